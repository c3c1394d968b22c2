/*
 * A stand-in for the diva canvas library, which no package registry serves: only what the FSA
 * program calls, written from its callers.
 */
package diva.canvas;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Stand-in for a diva figure: something that paints itself on a layer.
 */
public abstract class Figure {
  FigureLayer _layer;

  /** Paint the figure. */
  public abstract void paint(Graphics2D g);

  /** Whether the point lies on the figure; used to pick a figure under the mouse. */
  public boolean contains(Point2D point) {
    return false;
  }

  /** Ask the canvas that shows this figure to repaint. */
  public void repaint() {
    if (_layer != null) {
      _layer.repaint();
    }
  }
}
