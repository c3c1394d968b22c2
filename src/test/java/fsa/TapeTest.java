/*
 * Checks Tape through its own key and mouse listeners: typing and backspace, the read head, drag
 * selection, and the u and v lengths. The instance initializer logs each event to _events: s for a
 * string change, c for a classification change, and brackets for a selection's start and end.
 * Tests can then assert which events fired and in what order. FSAPanelTest reuses type and drag.
 */
package fsa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import org.junit.Test;

public class TapeTest {
  Tape _tape = new Tape(true);
  StringBuffer _events = new StringBuffer();

  {
    _tape.addTapeListener(new Tape.TapeListener() {
      public void stringModified() { _events.append('s'); }
      public void classificationModified() { _events.append('c'); }
    });
    _tape.addSelectListener(new Tape.SelectListener() {
      public void selectionStarted() { _events.append('['); }
      public void selectionEnded() { _events.append(']'); }
    });
  }

  static void type(Tape tape, String keys) {
    for (int i = 0; i < keys.length(); i++) {
      // Each character goes to the first key listener as a KEY_TYPED event, so \b acts as the
      // backspace key.
      tape.getKeyListeners()[0].keyTyped(new KeyEvent(tape, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, keys.charAt(i)));
    }
  }

  /** Drag the mouse over the tape from one cell to another. */
  static void drag(Tape tape, int from, int to) {
    MouseInputAdapter mouse = (MouseInputAdapter) tape.getMouseListeners()[0];
    mouse.mousePressed(mouseAt(tape, from));
    mouse.mouseDragged(mouseAt(tape, to));
    mouse.mouseReleased(mouseAt(tape, to));
  }

  static MouseEvent mouseAt(Tape tape, int cell) {
    // Five pixels inside the given cell and below the tape's top edge.
    return new MouseEvent(tape, 0, 0, 0, Tape.MARGIN + Tape.CELL * cell + 5, Tape.TOP + 5, 1, false, MouseEvent.BUTTON1);
  }

  @Test
  public void typingAppendsAndBackspaceRemovesTheLast() {
    // The leading backspace on the empty tape and the tab change nothing and fire no event. a, b,
    // c and the final backspace each fire one s.
    type(_tape, "\bab\tc\b");
    assertArrayEquals("ab".toCharArray(), _tape.getSymbolsOnTape());
    assertEquals("ssss", _events.toString());

    _tape.setEnabled(false);
    // A disabled tape ignores typing, so neither the count nor the log changes.
    type(_tape, "d\b");
    type(new Tape(false), "d");
    assertEquals(2, _tape.getNumberOfSymbolsOnTape());
    assertEquals("ssss", _events.toString());
  }

  @Test
  public void theHeadReadsEachSymbolThenNull() {
    type(_tape, "ab");
    _tape.moveHeadRight();
    _tape.moveHeadHome();
    assertEquals(Character.valueOf('a'), _tape.getSymbolAtHead());
    _tape.moveHeadRight();
    _tape.moveHeadRight();
    // Past the last symbol, the head reads null.
    assertNull(_tape.getSymbolAtHead());
  }

  @Test
  public void aDragSelectsTheCellsBetweenPressAndRelease() {
    type(_tape, "abcd");
    _events.setLength(0);
    // Dragging backwards still gives start before end, with the end cell included.
    drag(_tape, 2, 0);
    assertEquals("[]", _events.toString());
    assertEquals(0, _tape.getSelectStart());
    assertEquals(2, _tape.getSelectEnd());

    // A release past the string stops at its last symbol.
    drag(_tape, 1, 9);
    assertEquals(1, _tape.getSelectStart());
    assertEquals(3, _tape.getSelectEnd());
  }

  @Test
  public void aDragOnAnEmptyOrDisabledTapeSelectsNothing() {
    drag(_tape, 0, 1);
    type(_tape, "ab");
    _tape.setEnabled(false);
    drag(_tape, 0, 1);
    // Neither drag fires a selection event; only the two typed symbols are logged.
    assertEquals("ss", _events.toString());
  }

  @Test
  public void changingUOrVFiresClassificationModified() {
    _tape.setULength(1);
    _tape.setVLength(2);
    assertEquals("cc", _events.toString());
    assertEquals(1, _tape.getULength());
    assertEquals(2, _tape.getVLength());
  }
}
