/*
 * A stand-in for the diva canvas library, which no package registry serves: only what the FSA
 * program calls, written from its callers.
 */
package diva.canvas;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Stand-in for a diva figure layer: an ordered list of figures, painted first to last.
 */
public class FigureLayer {
  Vector _figures = new Vector();
  GraphicsPane _pane;

  /** Add a figure on top of the others. */
  public void add(Figure figure) {
    add(_figures.size(), figure);
  }

  /** Add a figure at the given place; 0 is under all the others. */
  public void add(int index, Figure figure) {
    _figures.add(index, figure);
    figure._layer = this;
    repaint();
  }

  public void remove(Figure figure) {
    _figures.remove(figure);
    figure._layer = null;
    repaint();
  }

  /** The topmost figure that contains the point, or null. */
  public Figure pickFigure(Point2D point) {
    Object[] figures = _figures.toArray();
    for (int i = figures.length - 1; i >= 0; i--) {
      if (((Figure) figures[i]).contains(point)) {
        return (Figure) figures[i];
      }
    }
    return null;
  }

  public void paint(Graphics2D g) {
    // A copy, since the animation thread adds and removes figures while the screen paints.
    Object[] figures = _figures.toArray();
    for (int i = 0; i < figures.length; i++) {
      ((Figure) figures[i]).paint(g);
    }
  }

  public void repaint() {
    if (_pane != null) {
      _pane.repaint();
    }
  }
}
