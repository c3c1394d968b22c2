package fsa;

import diva.canvas.Figure;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A figure of the machine, drawn with the Colors of its part of the string, the number of times
 * it was touched and its part of the loop.
 */
abstract class ClassifiedFigure extends Figure {
  int _stringPortion = Colors.UNTOUCHED_PORTION;
  int _loopPortion = Colors.UNTOUCHED_LOOP;
  int _numReps = 0;

  public void touch() {
    _numReps++;
    repaint();
  }

  public void resetTouchCount() {
    _numReps = 0;
    repaint();
  }

  /** Set the part of the string, where Colors lets it overwrite the old one. */
  public void setStringPortion(int portion) {
    if (Colors.canOverwrite(portion, _stringPortion)) {
      _stringPortion = portion;
      repaint();
    }
  }

  /** Set the part of the loop, where Colors lets it overwrite the old one. */
  public void setLoopPortion(int loopPortion) {
    if (Colors.canOverwriteLoop(loopPortion, _loopPortion)) {
      _loopPortion = loopPortion;
      repaint();
    }
  }

  /** Take up the color and the width of this figure's classification. */
  void setPen(Graphics2D g) {
    g.setColor(Colors.getClassificationColor(_stringPortion, _numReps, _loopPortion));
    g.setStroke(new BasicStroke(Colors.getClassificationWidth(_stringPortion, _numReps, _loopPortion)));
  }

  /** Draw a line with an arrowhead at its end. */
  static void drawArrow(Graphics2D g, Point2D from, Point2D to) {
    g.draw(new Line2D.Double(from, to));
    double length = from.distance(to);
    double ux = (to.getX() - from.getX()) / length;
    double uy = (to.getY() - from.getY()) / length;
    for (int side = -1; side <= 1; side += 2) {
      g.draw(new Line2D.Double(to, new Point2D.Double(to.getX() - 9 * ux - side * 4 * uy,
                                                      to.getY() - 9 * uy + side * 4 * ux)));
    }
  }

  /** Draw a text centred on a point. */
  static void drawCentered(Graphics2D g, String text, double x, double y) {
    g.drawString(text, (float) (x - g.getFontMetrics().stringWidth(text) / 2.0),
                 (float) (y + g.getFontMetrics().getAscent() / 2.0 - 1));
  }
}
