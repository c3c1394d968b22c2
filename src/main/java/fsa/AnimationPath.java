package fsa;

import java.awt.geom.Point2D;

/**
 * A path that a mover follows, one point a frame.
 */
public abstract class AnimationPath {
  /** @return The next point of the path. */
  public abstract Point2D next();

  /** @return Whether the last point has been given. */
  public abstract boolean isDone();

  /** A straight path from one point to another in a number of steps, ending on the second.
   */
  public static class Straight extends AnimationPath {
    private Point2D _from;
    private Point2D _to;
    private int _steps;
    private int _step = 0;

    public Straight(Point2D from, Point2D to, int steps) {
      _from = from;
      _to = to;
      _steps = steps;
    }

    public Point2D next() {
      _step++;
      double fraction = (double) _step / _steps;
      return new Point2D.Double(_from.getX() + (_to.getX() - _from.getX()) * fraction,
                                _from.getY() + (_to.getY() - _from.getY()) * fraction);
    }

    public boolean isDone() {
      return _step >= _steps;
    }
  }
}
