package fsa;

import diva.canvas.FigureLayer;
import diva.graph.GraphController;
import diva.graph.GraphView;

import fsa.machine.StateMachine;
import fsa.machine.Transition;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Creates the states and transitions of the machine together with their figures, and edits them
 * with the mouse while in edit mode: a click on empty canvas adds a state, a drag from a state to
 * a state adds transitions, and a right-click on a state makes it the start state or final.
 */
public class FSAGraphController extends GraphController {
  StateMachine _machine;
  FigureLayer _layer;
  Hashtable _stateFigures = new Hashtable();
  Hashtable _edgeFigures = new Hashtable();
  boolean _editMode = true;
  // The state a drag started on, and the state a popup menu was opened on.
  fsa.machine.State _dragState;
  fsa.machine.State _popupState;

  public FSAGraphController(StateMachine machine, FSAGraphPane pane) {
    _machine = machine;
    _layer = pane.getForegroundLayer();
  }

  public void setGraphView(GraphView graphView) {
    super.setGraphView(graphView);
    MouseInputAdapter editor = new MouseInputAdapter() {
      public void mousePressed(MouseEvent e) {
        _dragState = (_editMode && SwingUtilities.isLeftMouseButton(e)) ? stateAt(e.getPoint()) : null;
        showPopup(e);
      }
      public void mouseReleased(MouseEvent e) {
        fsa.machine.State destination = stateAt(e.getPoint());
        if (_editMode && (_dragState != null) && (destination != null)) {
          String symbols = JOptionPane.showInputDialog(getGraphView(), "Symbols of the transition (none for an empty one):");
          if (symbols != null) {
            addTransitions(_dragState, destination, symbols);
          }
        }
        _dragState = null;
        showPopup(e);
      }
      public void mouseClicked(MouseEvent e) {
        if (_editMode && SwingUtilities.isLeftMouseButton(e) && (stateAt(e.getPoint()) == null)) {
          addState(e.getX(), e.getY());
        }
      }
    };
    graphView.addMouseListener(editor);
  }

  public StateFigure getStateFigure(fsa.machine.State state) {
    return (StateFigure) _stateFigures.get(state);
  }

  public TransitionConnector getEdgeFigure(Transition transition) {
    return (TransitionConnector) _edgeFigures.get(transition);
  }

  /** Let the mouse edit the machine again. */
  public void enterEditMode() {
    _editMode = true;
  }

  /** Stop the mouse from editing the machine while it runs. */
  public void enterExecuteMode() {
    _editMode = false;
  }

  /** Add a state, named q0, q1, ... in order, with its figure centred on a point. */
  fsa.machine.State addState(double x, double y) {
    fsa.machine.State state = new fsa.machine.State("q" + _stateFigures.size());
    StateFigure figure = new StateFigure(state, _machine, x, y);
    _machine.addState(state);
    _stateFigures.put(state, figure);
    _layer.add(figure);
    return state;
  }

  /** Add one transition for each symbol, or one empty transition when there is none. */
  void addTransitions(fsa.machine.State source, fsa.machine.State destination, String symbols) {
    if (symbols.length() == 0) {
      addTransition(source, destination, StateMachine.EMPTY_SYMBOL);
    }
    for (int i = 0; i < symbols.length(); i++) {
      addTransition(source, destination, Character.valueOf(symbols.charAt(i)));
    }
  }

  void addTransition(fsa.machine.State source, fsa.machine.State destination, Character symbol) {
    Transition transition = new Transition(source, destination, symbol);
    // The transitions already between these two states set this one's label further out.
    int index = 0;
    for (Iterator iterator = _edgeFigures.keySet().iterator(); iterator.hasNext(); ) {
      Transition other = (Transition) iterator.next();
      if ((other.getSource() == source) && (other.getDestination() == destination)) {
        index++;
      }
    }
    TransitionConnector figure = new TransitionConnector(transition, getStateFigure(source),
                                                         getStateFigure(destination), index);
    _machine.addTransition(transition);
    _edgeFigures.put(transition, figure);
    // Edges go under the states, so each arrow ends at a circle's edge.
    _layer.add(0, figure);
  }

  fsa.machine.State stateAt(Point2D point) {
    Object figure = _layer.pickFigure(point);
    return (figure instanceof StateFigure) ? ((StateFigure) figure).getState() : null;
  }

  void showPopup(MouseEvent e) {
    fsa.machine.State state = stateAt(e.getPoint());
    if (!_editMode || !e.isPopupTrigger() || (state == null)) {
      return;
    }
    _popupState = state;
    JPopupMenu popup = new JPopupMenu();
    JCheckBoxMenuItem start = new JCheckBoxMenuItem("Start state", _machine.getStartState() == _popupState);
    start.addActionListener(new ActionAdapter(this, "toggleStartState"));
    popup.add(start);
    JCheckBoxMenuItem finalState = new JCheckBoxMenuItem("Final state", _popupState.isFinalState());
    finalState.addActionListener(new ActionAdapter(this, "toggleFinalState"));
    popup.add(finalState);
    popup.show(e.getComponent(), e.getX(), e.getY());
  }

  public void toggleStartState(ActionEvent ae) {
    _machine.setStartState((_machine.getStartState() == _popupState) ? null : _popupState);
    getGraphView().repaint();
  }

  public void toggleFinalState(ActionEvent ae) {
    _popupState.setFinalState(!_popupState.isFinalState());
    getGraphView().repaint();
  }
}
