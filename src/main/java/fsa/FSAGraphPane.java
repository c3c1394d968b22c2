package fsa;

import diva.canvas.FigureLayer;
import diva.canvas.GraphicsPane;

/**
 * The pane that shows the machine, with a layer for the movers above it.
 */
public class FSAGraphPane extends GraphicsPane {
  FigureLayer _animationLayer = new FigureLayer();

  public FSAGraphPane() {
    addLayer(_animationLayer);
  }

  public FigureLayer getAnimationLayer() {
    return _animationLayer;
  }
}
