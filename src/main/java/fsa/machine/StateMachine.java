package fsa.machine;

import java.util.Iterator;
import java.util.Vector;

/**
 * A finite state machine, possibly nondeterministic and with empty transitions.
 */
public class StateMachine {
  /** The symbol of an empty transition, which reads nothing from the tape. */
  public static final Character EMPTY_SYMBOL = Character.valueOf('\0');

  Vector _states = new Vector();
  Vector _transitions = new Vector();
  State _startState = null;

  /** The states possible after each symbol of a run, and the transitions taken on each symbol.
   */
  public static class RunResults {
    public State[][] statesList;
    public Transition[][] transitions;
  }

  public void addState(State state) {
    _states.addElement(state);
  }

  public void addTransition(Transition transition) {
    _transitions.addElement(transition);
  }

  /** @return The start state, or null when there is none. */
  public State getStartState() {
    return _startState;
  }

  public void setStartState(State state) {
    _startState = state;
  }

  public Iterator getStates() {
    return _states.iterator();
  }

  public Iterator getTransitions() {
    return _transitions.iterator();
  }

  /** The transitions out of a state on a symbol; none when the machine has none.
   */
  public Iterator transitionFunction(State state, Character symbol) {
    Vector found = new Vector();
    for (Iterator iterator = getTransitions(); iterator.hasNext(); ) {
      Transition transition = (Transition) iterator.next();
      if ((transition.getSource() == state) && transition.getSymbol().equals(symbol)) {
        found.addElement(transition);
      }
    }
    return found.iterator();
  }

  /** Run the machine over the symbols.
   * statesList[i] holds every state the machine can be in after i symbols, empty transitions
   * followed, up to the last position where a state is still active; transitions[i] holds the
   * transitions taken on symbol i.
   */
  public RunResults getRunResults(char[] symbols) {
    Vector statesList = new Vector();
    Vector transitionsList = new Vector();
    Vector states = new Vector();
    if (_startState != null) {
      states.addElement(_startState);
    }
    followEmptyTransitions(states);
    statesList.addElement(states);
    for (int i = 0; i < symbols.length; i++) {
      Vector nextStates = new Vector();
      Vector taken = new Vector();
      for (Iterator current = states.iterator(); current.hasNext(); ) {
        Iterator transitions = transitionFunction((State) current.next(), Character.valueOf(symbols[i]));
        while (transitions.hasNext()) {
          Transition transition = (Transition) transitions.next();
          taken.addElement(transition);
          if (!nextStates.contains(transition.getDestination())) {
            nextStates.addElement(transition.getDestination());
          }
        }
      }
      if (nextStates.isEmpty()) {
        break;
      }
      followEmptyTransitions(nextStates);
      statesList.addElement(nextStates);
      transitionsList.addElement(taken);
      states = nextStates;
    }
    RunResults results = new RunResults();
    results.statesList = new State[statesList.size()][];
    for (int i = 0; i < results.statesList.length; i++) {
      results.statesList[i] = (State[]) ((Vector) statesList.get(i)).toArray(new State[0]);
    }
    results.transitions = new Transition[transitionsList.size()][];
    for (int i = 0; i < results.transitions.length; i++) {
      results.transitions[i] = (Transition[]) ((Vector) transitionsList.get(i)).toArray(new Transition[0]);
    }
    return results;
  }

  /** Add to the list every state reached from it by empty transitions.
   */
  void followEmptyTransitions(Vector states) {
    for (int i = 0; i < states.size(); i++) {
      Iterator transitions = transitionFunction((State) states.get(i), EMPTY_SYMBOL);
      while (transitions.hasNext()) {
        State destination = ((Transition) transitions.next()).getDestination();
        if (!states.contains(destination)) {
          states.addElement(destination);
        }
      }
    }
  }
}
