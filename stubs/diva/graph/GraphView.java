/*
 * A stand-in for the diva graph library, which no package registry serves: only what the FSA
 * program calls, written from its callers.
 */
package diva.graph;

import diva.canvas.GraphicsPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Stand-in for a diva graph view: a Swing component that paints its graphics pane and hands
 * itself to its controller.
 */
public class GraphView extends JComponent {
  GraphController _graphController;
  GraphicsPane _graphicsPane;

  public GraphView(GraphController controller, GraphicsPane pane) {
    _graphController = controller;
    _graphicsPane = pane;
    setPreferredSize(new Dimension(600, 400));
    pane.setCanvas(this);
    controller.setGraphView(this);
  }

  public GraphController getGraphController() {
    return _graphController;
  }

  public GraphicsPane getGraphicsPane() {
    return _graphicsPane;
  }

  protected void paintComponent(Graphics graphics) {
    Graphics2D g = (Graphics2D) graphics;
    g.setColor(Color.white);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    _graphicsPane.paint(g);
  }
}
