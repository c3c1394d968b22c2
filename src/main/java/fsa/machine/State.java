/*
 * Holds a state's name and whether it is final; a new state is not final until
 * setFinalState(true).
 */
package fsa.machine;

/**
 * A state of a finite state machine.
 */
public class State {
  String _name;
  boolean _finalState = false;

  public State(String name) {
    _name = name;
  }

  public String getName() {
    return _name;
  }

  public boolean isFinalState() {
    return _finalState;
  }

  public void setFinalState(boolean finalState) {
    _finalState = finalState;
  }
}
