package fsa;

import fsa.machine.StateMachine;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * The figure of a state: a circle with the state's name, doubled when the state is final, with an
 * arrow pointing at it when it is the start state.
 */
public class StateFigure extends ClassifiedFigure {
  static final double RADIUS = 20;

  fsa.machine.State _state;
  StateMachine _machine;
  double _x, _y;

  public StateFigure(fsa.machine.State state, StateMachine machine, double x, double y) {
    _state = state;
    _machine = machine;
    _x = x;
    _y = y;
  }

  public fsa.machine.State getState() {
    return _state;
  }

  /** @return A new point at the centre of the circle. */
  public Point2D getCenter() {
    return new Point2D.Double(_x, _y);
  }

  public boolean contains(Point2D point) {
    return point.distance(_x, _y) <= RADIUS;
  }

  public void paint(Graphics2D g) {
    Ellipse2D circle = new Ellipse2D.Double(_x - RADIUS, _y - RADIUS, 2 * RADIUS, 2 * RADIUS);
    g.setColor(Color.white);
    g.fill(circle);
    setPen(g);
    g.draw(circle);
    if (_state.isFinalState()) {
      g.draw(new Ellipse2D.Double(_x - RADIUS + 4, _y - RADIUS + 4, 2 * RADIUS - 8, 2 * RADIUS - 8));
    }
    if (_machine.getStartState() == _state) {
      drawArrow(g, new Point2D.Double(_x - RADIUS - 25, _y), new Point2D.Double(_x - RADIUS, _y));
    }
    g.setColor(Color.black);
    drawCentered(g, _state.getName(), _x, _y);
  }
}
