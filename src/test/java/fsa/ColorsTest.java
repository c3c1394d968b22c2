/*
 * Checks the static rules in Colors that give a colour and stroke width for a portion, a touch
 * count and a loop position under each mode, and that decide which portion or loop position may
 * replace another. The mode is static state shared by every test, so compareAgain puts
 * MODE_COMPARE back after each one. Tests that set no mode rely on that reset.
 */
package fsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.After;
import org.junit.Test;

public class ColorsTest {
  /**
   * Built from its components so that assertEquals matches any black Color by its RGB value, not
   * by identity.
   */
  static final Color BLACK = new Color(0, 0, 0);

  @After
  public void compareAgain() {
    Colors.setMode(Colors.MODE_COMPARE);
  }

  @Test
  public void compareModeDrawsEverythingBlackAndThin() {
    // Even a Y portion touched twice inside a loop stays black and one pixel wide in compare mode.
    assertEquals(BLACK, Colors.getClassificationColor(Colors.Y_PORTION, 2, Colors.IN_LOOP));
    assertEquals(1, Colors.getClassificationWidth(Colors.Y_PORTION, 2, Colors.IN_LOOP));
  }

  @Test
  public void pumpingModeColorsByPortion() {
    Colors.setMode(Colors.MODE_PUMPING);
    // Pumping mode takes the portion characters themselves: lower-case u and upper-case Y get
    // colours, while upper-case U gets black.
    assertEquals(new Color(255, 64, 64), Colors.getClassificationColor('Y', 0, Colors.NOT_LOOP));
    assertEquals(new Color(255, 127, 0), Colors.getClassificationColor('u', 0, Colors.NOT_LOOP));
    assertEquals(BLACK, Colors.getClassificationColor('U', 0, Colors.NOT_LOOP));
    assertEquals(3, Colors.getClassificationWidth(Colors.Y_PORTION, 0, Colors.NOT_LOOP));
    assertEquals(1, Colors.getClassificationWidth(Colors.UNTOUCHED_PORTION, 0, Colors.NOT_LOOP));
  }

  @Test
  public void repeatModeColorsByTouchCount() {
    Colors.setMode(Colors.MODE_REPEAT);
    // Repeat mode keys the colour on the touch count for the same U portion: black at 0, and a
    // different colour at 1 and at 2.
    assertEquals(BLACK, Colors.getClassificationColor(Colors.U_PORTION, 0, Colors.NOT_LOOP));
    assertEquals(new Color(0, 0, 255), Colors.getClassificationColor(Colors.U_PORTION, 1, Colors.NOT_LOOP));
    assertEquals(new Color(255, 0, 0), Colors.getClassificationColor(Colors.U_PORTION, 2, Colors.NOT_LOOP));
    assertEquals(3, Colors.getClassificationWidth(Colors.U_PORTION, 2, Colors.NOT_LOOP));
  }

  @Test
  public void loopModeColorsByLoopPortion() {
    Colors.setMode(Colors.MODE_LOOP);
    // Loop mode keys the colour on the loop position, and NOT_LOOP stays black.
    assertEquals(new Color(255, 127, 0), Colors.getClassificationColor(Colors.U_PORTION, 0, Colors.START_LOOP));
    assertEquals(new Color(0, 0, 255), Colors.getClassificationColor(Colors.U_PORTION, 0, Colors.END_LOOP));
    assertEquals(new Color(0, 255, 0), Colors.getClassificationColor(Colors.U_PORTION, 0, Colors.START_END_LOOP));
    assertEquals(BLACK, Colors.getClassificationColor(Colors.U_PORTION, 0, Colors.NOT_LOOP));
  }

  @Test
  public void nothingButUntouchedOverwritesY() {
    assertFalse(Colors.canOverwrite(Colors.U_PORTION, Colors.Y_PORTION));
    assertTrue(Colors.canOverwrite(Colors.UNTOUCHED_PORTION, Colors.Y_PORTION));
    assertTrue(Colors.canOverwrite(Colors.Y_PORTION, Colors.Z_PORTION));
  }

  @Test
  public void loopEndsOverwriteAnyLoopPortion() {
    // End marks replace start and inner loop marks, and IN_LOOP replaces NOT_LOOP, but NOT_LOOP
    // cannot clear IN_LOOP.
    assertTrue(Colors.canOverwriteLoop(Colors.END_LOOP, Colors.START_LOOP));
    assertTrue(Colors.canOverwriteLoop(Colors.START_END_LOOP, Colors.IN_LOOP));
    assertFalse(Colors.canOverwriteLoop(Colors.NOT_LOOP, Colors.IN_LOOP));
    assertTrue(Colors.canOverwriteLoop(Colors.IN_LOOP, Colors.NOT_LOOP));
  }
}
