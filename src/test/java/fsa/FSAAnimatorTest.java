/*
 * Checks FSAAnimator's static helpers on the states a run visits, one per input position. classify
 * labels each position, and getLoops and isLoop find positions that share a state.
 */
package fsa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FSAAnimatorTest {
  static final Object[] STATES = {"A", "B", "C", "B", "C", "B", "D"};

  @Test
  public void classifyFindsTheFirstRepeatedStateAsY() {
    // With u length 1 and v length 5, B first repeats at position 3. So y covers positions 1 and
    // 2, z runs to 5 and position 6 is w. With u length 0, the part of v before y is x.
    assertEquals("uyyzzzw", new String(FSAAnimator.classify(STATES, 7, 1, 5, false)));
    assertEquals("xyyz", new String(FSAAnimator.classify(new Object[] {"P", "Q", "R", "Q"}, 4, 0, 4, false)));
  }

  @Test
  public void classifyWithYRepeatsMarksEachRepeatOfY() {
    assertEquals("uyyYYzw", new String(FSAAnimator.classify(STATES, 7, 1, 5, true)));
  }

  @Test
  public void classifyTakesTheAmbiguousPositionsOfANondeterministicRunAsOneState() {
    // The two nulls compare as one state, so y is the lone position 1.
    assertEquals("xyz", new String(FSAAnimator.classify(new Object[] {"A", null, null}, 3, 0, 3, false)));
  }

  @Test
  public void classifyStopsInsideU() {
    assertEquals("uu", new String(FSAAnimator.classify(STATES, 2, 3, 1, false)));
  }

  @Test
  public void getLoopsPairsEveryVisitOfAState() {
    assertArrayEquals(new int[][] {{0, 2}, {1, 3}}, FSAAnimator.getLoops(new Object[] {"A", "B", "A", "B"}, 4));
    assertEquals(0, FSAAnimator.getLoops(new Object[] {"A", "B"}, 2).length);
  }

  @Test
  public void isLoopComparesTheStatesAtBothEnds() {
    Object[] states = {"A", "B", "A"};
    assertTrue(FSAAnimator.isLoop(states, 0, 2));
    assertFalse(FSAAnimator.isLoop(states, 0, 1));
    // An end past the array gives false instead of failing.
    assertFalse(FSAAnimator.isLoop(states, 0, 3));
  }
}
