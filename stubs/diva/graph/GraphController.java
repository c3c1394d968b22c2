/*
 * A stand-in for the diva graph library, which no package registry serves: only what the FSA
 * program calls, written from its callers.
 */
package diva.graph;

/**
 * Stand-in for a diva graph controller: the object that edits the graph shown in a view.
 */
public class GraphController {
  GraphView _graphView;

  public GraphView getGraphView() {
    return _graphView;
  }

  /** Called by the view that this controller works in. */
  public void setGraphView(GraphView graphView) {
    _graphView = graphView;
  }
}
