package fsa;

import fsa.machine.StateMachine;
import fsa.machine.Transition;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * The figure of a transition: an arrow from its source to its destination, or a loop above the
 * state, labelled with its symbol (an empty transition with epsilon). The index-th transition
 * between one pair of states has its label and loop set further out, so labels don't overlap.
 */
public class TransitionConnector extends ClassifiedFigure {
  /** The frames a mover takes for a straight edge. */
  static final int STEPS = 20;

  Transition _transition;
  StateFigure _sourceFigure;
  StateFigure _destinationFigure;
  int _index;

  public TransitionConnector(Transition transition, StateFigure sourceFigure,
                             StateFigure destinationFigure, int index) {
    _transition = transition;
    _sourceFigure = sourceFigure;
    _destinationFigure = destinationFigure;
    _index = index;
  }

  /** Set the part of the string this transition is in. */
  public void setState(int portion) {
    setStringPortion(portion);
  }

  /** @return A new path from the source's centre to the destination's centre along the edge. */
  public AnimationPath getAnimationPath() {
    Point2D center = _sourceFigure.getCenter();
    if (_sourceFigure != _destinationFigure) {
      return new AnimationPath.Straight(center, _destinationFigure.getCenter(), STEPS);
    }
    Point2D[] loop = getPoints();
    return new CompositeAnimationPath(new AnimationPath[] {
      new AnimationPath.Straight(center, loop[1], STEPS / 2),
      new AnimationPath.Straight(loop[1], loop[2], STEPS / 2),
      new AnimationPath.Straight(loop[2], center, STEPS / 2)});
  }

  /** @return The points of the drawn edge, the arrow's tip last among them, and then the place
   * of the label.
   */
  Point2D[] getPoints() {
    Point2D from = _sourceFigure.getCenter();
    double r = StateFigure.RADIUS;
    if (_sourceFigure == _destinationFigure) {
      double x = from.getX(), y = from.getY();
      double top = y - r - 25 - 14 * _index;
      double side = Math.sqrt(r * r - 64);
      return new Point2D[] {
        new Point2D.Double(x - 8, y - side), new Point2D.Double(x - 14, top),
        new Point2D.Double(x + 14, top), new Point2D.Double(x + 8, y - side),
        new Point2D.Double(x + 22, top)};
    }
    Point2D to = _destinationFigure.getCenter();
    double length = Math.max(from.distance(to), 1);
    double ux = (to.getX() - from.getX()) / length;
    double uy = (to.getY() - from.getY()) / length;
    // Edges are moved 4 pixels to their left, so the two directions between a pair stay apart.
    double nx = uy * 4, ny = -ux * 4;
    double labelOffset = 3 + 3.5 * _index;
    return new Point2D[] {
      new Point2D.Double(from.getX() + r * ux + nx, from.getY() + r * uy + ny),
      new Point2D.Double(to.getX() - r * ux + nx, to.getY() - r * uy + ny),
      new Point2D.Double((from.getX() + to.getX()) / 2 + labelOffset * nx,
                         (from.getY() + to.getY()) / 2 + labelOffset * ny)};
  }

  public void paint(Graphics2D g) {
    Point2D[] points = getPoints();
    int last = points.length - 2;
    setPen(g);
    for (int i = 0; i < last - 1; i++) {
      g.draw(new Line2D.Double(points[i], points[i + 1]));
    }
    drawArrow(g, points[last - 1], points[last]);
    Character symbol = _transition.getSymbol();
    drawCentered(g, symbol.equals(StateMachine.EMPTY_SYMBOL) ? "\u03b5" : symbol.toString(),
                 points[last + 1].getX(), points[last + 1].getY());
  }
}
