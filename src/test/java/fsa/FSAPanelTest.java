/*
 * Drives the program end to end through a new FSAPanel per test, using its controller, animator
 * and tape, with states q0 and q1 already added. Tests act as a user would: clicks on the graph
 * view, keys and drags on the tape, menu items and the animator's actions. Colors keeps its mode
 * in static state, so the mode is reset after each test.
 */
package fsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fsa.machine.State;
import fsa.machine.StateMachine;
import fsa.machine.Transition;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Test;

/** The program's jobs, through the panel as main builds it. */
public class FSAPanelTest {
  FSAPanel _panel = new FSAPanel();
  /**
   * Field initializers run in order, so the controller must be taken from the panel before the two
   * states below use it.
   */
  FSAGraphController _controller = _panel._controller;
  FSAAnimator _animator = _panel._animator;
  Tape _tape = _animator.getIOTape();
  State _q0 = _controller.addState(100, 100);
  /**
   * States are named in order of creation, so a third one becomes q2.
   */
  State _q1 = _controller.addState(300, 100);

  @After
  public void compareAgain() {
    Colors.setMode(Colors.MODE_COMPARE);
  }

  /** q0 -a-> q1 -b-> q0, q0 the start state and final. */
  void abMachine() {
    // Accepts the empty string and any repeat of ab, since q0 is both start and final.
    _controller.addTransitions(_q0, _q1, "a");
    _controller.addTransitions(_q1, _q0, "b");
    _panel._machine.setStartState(_q0);
    _q0.setFinalState(true);
  }

  /** Animate, pressing Step at each pause, and give the light that was on at the last pause. */
  String animate() throws InterruptedException {
    _animator.getAnimateAction().actionPerformed(null);
    Thread thread = null;
    // The animation thread is found by its class among all live threads; if several match, the
    // last one listed wins.
    for (Iterator threads = Thread.getAllStackTraces().keySet().iterator(); threads.hasNext(); ) {
      Object next = threads.next();
      thread = (next instanceof FSAAnimator.AnimationThread) ? (Thread) next : thread;
    }
    String light = null;
    while (true) {
      // Polls every 5 ms until the thread either ends or blocks waiting for Step.
      while (thread.isAlive() && (thread.getState() != Thread.State.WAITING)) {
        Thread.sleep(5);
      }
      if (!thread.isAlive()) {
        // A finished run returns the light read at the last pause, or null if it never paused.
        return light;
      }
      light = null;
      Component[] lights = _animator.getLightPanel().getComponents();
      for (int i = 0; i < lights.length; i++) {
        // Keeps the text of the last label whose background is not LightPanel.OFF.
        light = (lights[i].getBackground() != LightPanel.OFF) ? ((JLabel) lights[i]).getText() : light;
      }
      _animator.getStepAction().actionPerformed(null);
    }
  }

  @Test
  public void aClickOnEmptyCanvasAddsAStateOnlyInEditMode() {
    MouseEvent onEmpty = new MouseEvent(_panel._graphView, MouseEvent.MOUSE_CLICKED, 0, 0, 200, 250, 1, false, MouseEvent.BUTTON1);
    MouseEvent onQ0 = new MouseEvent(_panel._graphView, MouseEvent.MOUSE_CLICKED, 0, 0, 105, 95, 1, false, MouseEvent.BUTTON1);
    // A click on q0 adds nothing, and neither does a click on empty canvas in execute mode; only
    // the last click adds a state.
    _panel._graphView.getMouseListeners()[0].mouseClicked(onQ0);
    _controller.enterExecuteMode();
    _panel._graphView.getMouseListeners()[0].mouseClicked(onEmpty);
    _controller.enterEditMode();
    _panel._graphView.getMouseListeners()[0].mouseClicked(onEmpty);
    Iterator states = _panel._machine.getStates();
    states.next();
    states.next();
    assertEquals("q2", ((State) states.next()).getName());
    assertFalse(states.hasNext());
  }

  @Test
  public void eachSymbolTypedGivesATransitionAndNoneGivesAnEmptyOne() {
    _controller.addTransitions(_q0, _q1, "ab");
    _controller.addTransitions(_q1, _q1, "");
    assertEquals('b', ((Transition) _panel._machine.transitionFunction(_q0, 'b').next()).getSymbol().charValue());
    assertTrue(_panel._machine.transitionFunction(_q0, 'a').hasNext());
    assertTrue(_panel._machine.transitionFunction(_q1, StateMachine.EMPTY_SYMBOL).hasNext());
  }

  @Test
  public void aSelfLoopAnimatesAlongItsSegmentsBackToTheState() {
    _controller.addTransitions(_q0, _q0, "a");
    AnimationPath path = _controller.getEdgeFigure((Transition) _panel._machine.getTransitions().next()).getAnimationPath();
    assertTrue(path instanceof CompositeAnimationPath);
    // Screen y grows downward, so the minimum y is the loop's highest point. The path must rise
    // more than a radius above the centre and end back at the state's centre.
    double highest = 100;
    Point2D point = null;
    while (!path.isDone()) {
      point = path.next();
      highest = Math.min(highest, point.getY());
    }
    assertEquals(new Point2D.Double(100, 100), point);
    assertTrue(highest < 100 - StateFigure.RADIUS);
  }

  @Test(timeout = 20000)
  public void aRunThatEndsInAFinalStateIsAccepted() throws InterruptedException {
    abMachine();
    // A nondeterministic branch and a cycle of empty moves into a dead end beside the accepting path.
    State q2 = _controller.addState(200, 300);
    // q1 gets a second b move, to q2, and empty moves between q1 and q2 form a cycle, yet ab must
    // still be accepted.
    _controller.addTransitions(_q1, q2, "b");
    _controller.addTransitions(_q1, q2, "");
    _controller.addTransitions(q2, _q1, "");
    TapeTest.type(_tape, "ab");
    assertEquals("Accepted", animate());
    // After the run, the Animate action is enabled again and the controller is back in edit mode.
    assertTrue(_animator.getAnimateAction().isEnabled());
    assertTrue(_controller._editMode);
  }

  @Test
  public void aRunThatDiesOrEndsOutsideAFinalStateIsRejected() throws InterruptedException {
    abMachine();
    TapeTest.type(_tape, "aa");
    assertEquals("Rejected", animate());
    // Typing appends to what is already on the tape, so two backspaces leave a, which ends in q1,
    // which is not final.
    TapeTest.type(_tape, "\b\ba");
    assertEquals("Rejected", animate());
  }

  @Test
  public void aRunWhoseBranchDiesColorsTheTapeAsTheSelectionDid() throws InterruptedException {
    abMachine();
    // A dead branch: q0 also goes on a to a state that has no moves.
    _controller.addTransitions(_q0, _controller.addState(200, 300), "a");
    TapeTest.type(_tape, "abab");
    TapeTest.drag(_tape, 0, 1);
    // Five entries for four symbols. The selection of cells 0 and 1 gives yy, and animating must
    // leave the classification as it was.
    assertEquals("yywww", new String(_tape._classificationList));
    assertEquals("Accepted", animate());
    assertEquals("yywww", new String(_tape._classificationList));
  }

  @Test
  public void aSelectionThatReturnsToItsStateIsALoop() {
    abMachine();
    TapeTest.type(_tape, "abab");
    // Cells 2 and 3 read ab from q0 back to q0, so the selection is a loop: green, with u and v of
    // length 2, and q0 marked as both start and end.
    TapeTest.drag(_tape, 2, 3);
    assertEquals(Color.GREEN, _tape._selectColor);
    assertEquals(2, _tape.getULength());
    assertEquals(2, _tape.getVLength());
    assertTrue(_animator._loopsFound[3]);
    assertEquals(Colors.START_END_LOOP, _controller.getStateFigure(_q0)._loopPortion);
    assertEquals("uuyy", new String(_tape._classificationList, 0, 4));

    // Cell 0 alone takes q0 to q1, which is no loop, so the colour turns red and q1 is marked as
    // the end.
    TapeTest.drag(_tape, 0, 0);
    assertEquals(Color.RED, _tape._selectColor);
    assertEquals(Colors.END_LOOP, _controller.getStateFigure(_q1)._loopPortion);
  }

  @Test
  public void theMenusSetLoopHintsColoringAndYRepeats() {
    JMenuBar menuBar = new JMenuBar();
    _panel.addMenus(menuBar);
    item(menuBar, "No hints").doClick();
    assertEquals(FSAAnimator.LOOP_NOINFO, _animator._loopHints);
    item(menuBar, "Pumping").doClick();
    assertEquals(Colors.MODE_PUMPING, Colors.getMode());

    abMachine();
    TapeTest.type(_tape, "ababab");
    // With all of ababab selected, checking y repeats reclassifies at once: y is the first ab, the
    // second ab repeats it as YY, and the last ab is z.
    TapeTest.drag(_tape, 0, 5);
    item(menuBar, "Check y repeats").doClick();
    assertEquals("yyYYzz", new String(_tape._classificationList, 0, 6));
  }

  static AbstractButton item(JMenuBar menuBar, String name) {
    for (int i = 0; i < menuBar.getMenuCount(); i++) {
      JMenu menu = menuBar.getMenu(i);
      for (int j = 0; j < menu.getItemCount(); j++) {
        // JMenu.getItem gives null for entries that are not menu items, such as separators, so
        // those are skipped.
        if ((menu.getItem(j) != null) && menu.getItem(j).getText().equals(name)) {
          return menu.getItem(j);
        }
      }
    }
    throw new AssertionError(name);
  }
}
