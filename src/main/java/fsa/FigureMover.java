package fsa;

import diva.canvas.Figure;
import diva.canvas.FigureLayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * A dot that stands for one possibility of the running machine: it sits in a state and moves
 * along the transitions it takes.
 */
public class FigureMover extends Figure {
  static final double RADIUS = 6;

  Point2D _location = new Point2D.Double();
  fsa.machine.State _state;
  FigureLayer _moverLayer;
  AnimationPath _path;
  Color _color = Color.red;

  /** Put the mover at the centre of a state's figure. */
  public void setLocation(StateFigure figure) {
    _location = figure.getCenter();
    repaint();
  }

  public void setState(fsa.machine.State state) {
    _state = state;
  }

  public fsa.machine.State getState() {
    return _state;
  }

  /** Set the layer that attach() puts the mover into. */
  public void setLayer(FigureLayer layer) {
    _moverLayer = layer;
  }

  public void attach() {
    _moverLayer.add(this);
  }

  public void detach() {
    _moverLayer.remove(this);
  }

  /** Put the mover under the other movers of its layer. */
  public void demote() {
    detach();
    _moverLayer.add(0, this);
  }

  public void setPath(AnimationPath path) {
    _path = path;
  }

  public void setColor(Color color) {
    _color = color;
    repaint();
  }

  /** Move one frame along the path.
   * @return Whether the mover moved.
   */
  boolean step() {
    if ((_path == null) || _path.isDone()) {
      return false;
    }
    _location = _path.next();
    repaint();
    return true;
  }

  public void paint(Graphics2D g) {
    g.setColor(_color);
    g.fill(new Ellipse2D.Double(_location.getX() - RADIUS, _location.getY() - RADIUS, 2 * RADIUS, 2 * RADIUS));
  }
}
