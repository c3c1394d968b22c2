package fsa;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * The input tape: a row of cells holding the string, with the machine's head above it and the
 * classification of each cell below it. While the tape is enabled, typing appends a symbol,
 * Backspace removes the last one, and a mouse drag selects a part of the string.
 */
public class Tape extends JComponent {
  static final int CELL = 28;
  static final int MARGIN = 20;
  static final int TOP = 14;

  /** Listens to changes of the string and of its classification. */
  public interface TapeListener {
    void stringModified();
    void classificationModified();
  }

  /** Listens to the selection of a part of the tape. */
  public interface SelectListener {
    void selectionStarted();
    void selectionEnded();
  }

  boolean _editable;
  boolean _leftLimited = false;
  StringBuffer _symbols = new StringBuffer();
  char[] _classificationList = new char[0];
  int _head = 0;
  int _uLength = 0;
  int _vLength = 0;
  // The cell a selection began on and the cell it reaches now; -1 when nothing was selected.
  int _selectAnchor = -1;
  int _selectCurrent = -1;
  boolean _selecting = false;
  Color _selectColor = Color.YELLOW;
  Vector _tapeListeners = new Vector();
  Vector _selectListeners = new Vector();

  public Tape(boolean editable) {
    _editable = editable;
    setFocusable(true);
    setPreferredSize(new Dimension(420, 64));
    addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (!_editable || !isEnabled() || ((c == '\b') ? (_symbols.length() == 0) : Character.isISOControl(c))) {
          return;
        }
        if (c == '\b') {
          _symbols.setLength(_symbols.length() - 1);
        } else {
          _symbols.append(c);
        }
        repaint();
        for (Iterator iterator = _tapeListeners.iterator(); iterator.hasNext(); ) {
          ((TapeListener) iterator.next()).stringModified();
        }
      }
    });
    MouseInputAdapter selector = new MouseInputAdapter() {
      public void mousePressed(MouseEvent e) {
        requestFocusInWindow();
        _selecting = isEnabled() && (_symbols.length() > 0);
        if (_selecting) {
          _selectAnchor = _selectCurrent = cellAt(e.getX());
          for (Iterator iterator = _selectListeners.iterator(); iterator.hasNext(); ) {
            ((SelectListener) iterator.next()).selectionStarted();
          }
        }
      }
      public void mouseDragged(MouseEvent e) {
        if (_selecting) {
          _selectCurrent = cellAt(e.getX());
          repaint();
        }
      }
      public void mouseReleased(MouseEvent e) {
        if (_selecting) {
          _selecting = false;
          _selectCurrent = cellAt(e.getX());
          for (Iterator iterator = _selectListeners.iterator(); iterator.hasNext(); ) {
            ((SelectListener) iterator.next()).selectionEnded();
          }
        }
      }
    };
    addMouseListener(selector);
    addMouseMotionListener(selector);
  }

  /** The symbol cell under an x coordinate, kept within the string. */
  int cellAt(int x) {
    return Math.max(0, Math.min(_symbols.length() - 1, (x - MARGIN) / CELL));
  }

  public void addTapeListener(TapeListener listener) {
    _tapeListeners.addElement(listener);
  }

  public void addSelectListener(SelectListener listener) {
    _selectListeners.addElement(listener);
  }

  /** Draw the tape closed on the left, or open. */
  public void setLeftLimited(boolean leftLimited) {
    _leftLimited = leftLimited;
    repaint();
  }

  public char[] getSymbolsOnTape() {
    return _symbols.toString().toCharArray();
  }

  public int getNumberOfSymbolsOnTape() {
    return _symbols.length();
  }

  public void moveHeadHome() {
    _head = 0;
    repaint();
  }

  public void moveHeadRight() {
    _head++;
    repaint();
  }

  /** @return The index of the symbol under the head. */
  public int getHeadPosition() {
    return _head;
  }

  /** @return The symbol under the head, or null past the last symbol. */
  public Character getSymbolAtHead() {
    return (_head < _symbols.length()) ? Character.valueOf(_symbols.charAt(_head)) : null;
  }

  public int getULength() {
    return _uLength;
  }

  public void setULength(int length) {
    _uLength = length;
    fireClassificationModified();
  }

  public int getVLength() {
    return _vLength;
  }

  public void setVLength(int length) {
    _vLength = length;
    fireClassificationModified();
  }

  void fireClassificationModified() {
    for (Iterator iterator = _tapeListeners.iterator(); iterator.hasNext(); ) {
      ((TapeListener) iterator.next()).classificationModified();
    }
  }

  /** Set the classification letters (u v w x y Y z) shown under the cells. */
  public void setClassificationList(char[] classificationList) {
    _classificationList = classificationList;
    repaint();
  }

  /** @return The first selected cell. */
  public int getSelectStart() {
    return Math.min(_selectAnchor, _selectCurrent);
  }

  /** @return The last selected cell. */
  public int getSelectEnd() {
    return Math.max(_selectAnchor, _selectCurrent);
  }

  /** Set the color that fills the selected cells. */
  public void setSelectColor(Color color) {
    _selectColor = color;
    repaint();
  }

  protected void paintComponent(Graphics graphics) {
    Graphics2D g = (Graphics2D) graphics;
    g.setColor(Color.white);
    g.fillRect(0, 0, getWidth(), getHeight());
    int cells = Math.max(_symbols.length() + 1, (getWidth() - MARGIN) / CELL);
    for (int i = 0; i < cells; i++) {
      int x = MARGIN + i * CELL;
      if ((_selectAnchor >= 0) && (getSelectStart() <= i) && (i <= getSelectEnd())) {
        g.setColor(_selectColor);
        g.fillRect(x, TOP, CELL, CELL);
      }
      g.setColor(Color.black);
      g.drawRect(x, TOP, CELL, CELL);
      if (i < _symbols.length()) {
        ClassifiedFigure.drawCentered(g, String.valueOf(_symbols.charAt(i)), x + CELL / 2.0, TOP + CELL / 2.0);
      }
      if (i < Math.min(_symbols.length(), _classificationList.length)) {
        g.setColor(Colors.getClassificationColor(_classificationList[i], 0, Colors.UNTOUCHED_LOOP));
        ClassifiedFigure.drawCentered(g, String.valueOf(_classificationList[i]), x + CELL / 2.0, TOP + CELL + 10);
      }
    }
    g.setColor(Color.black);
    if (_leftLimited) {
      g.setStroke(new BasicStroke(3));
      g.drawLine(MARGIN, TOP, MARGIN, TOP + CELL);
    } else {
      g.drawString("...", 2, TOP + CELL / 2);
    }
    int headX = MARGIN + _head * CELL + CELL / 2;
    g.fillPolygon(new int[] {headX - 6, headX + 6, headX}, new int[] {2, 2, TOP - 2}, 3);
  }
}
