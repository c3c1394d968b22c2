/*
 * A stand-in for the diva canvas library, which no package registry serves: only what the FSA
 * program calls, written from its callers.
 */
package diva.canvas;

import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Stand-in for a diva graphics pane: a stack of layers, the foreground layer at the bottom and
 * each added layer drawn above the ones before it.
 */
public class GraphicsPane {
  Vector _layers = new Vector();
  FigureLayer _foregroundLayer = new FigureLayer();
  JComponent _canvas;

  public GraphicsPane() {
    addLayer(_foregroundLayer);
  }

  /** Add a layer above the existing ones. */
  public void addLayer(FigureLayer layer) {
    layer._pane = this;
    _layers.add(layer);
  }

  public FigureLayer getForegroundLayer() {
    return _foregroundLayer;
  }

  /** Set the component that shows this pane. */
  public void setCanvas(JComponent canvas) {
    _canvas = canvas;
  }

  public void paint(Graphics2D g) {
    for (int i = 0; i < _layers.size(); i++) {
      ((FigureLayer) _layers.get(i)).paint(g);
    }
  }

  public void repaint() {
    if (_canvas != null) {
      _canvas.repaint();
    }
  }
}
