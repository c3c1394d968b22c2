package fsa.machine;

/**
 * A transition from one state to another on a symbol, or on StateMachine.EMPTY_SYMBOL.
 */
public class Transition {
  State _source;
  State _destination;
  Character _symbol;

  public Transition(State source, State destination, Character symbol) {
    _source = source;
    _destination = destination;
    _symbol = symbol;
  }

  public State getSource() {
    return _source;
  }

  public State getDestination() {
    return _destination;
  }

  public Character getSymbol() {
    return _symbol;
  }
}
