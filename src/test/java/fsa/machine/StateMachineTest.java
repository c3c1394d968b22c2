/*
 * Checks StateMachine's lookup of transitions by state and symbol, and getRunResults. The run
 * gives, for each position read, the set of states it may be in, which is one more set than
 * symbols read. Between positions it gives the transitions taken. Each test starts from a fresh
 * machine holding q0, q1 and q2, and the helpers build and register each state and transition.
 */
package fsa.machine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Iterator;

import org.junit.Test;

public class StateMachineTest {
  StateMachine _machine = new StateMachine();
  State _q0 = state("q0");
  State _q1 = state("q1");
  State _q2 = state("q2");

  State state(String name) {
    State state = new State(name);
    _machine.addState(state);
    return state;
  }

  Transition transition(State source, State destination, Character symbol) {
    Transition transition = new Transition(source, destination, symbol);
    _machine.addTransition(transition);
    return transition;
  }

  @Test
  public void transitionFunctionGivesTheStatesTransitionsOnTheSymbol() {
    Transition a1 = transition(_q0, _q1, 'a');
    Transition a2 = transition(_q0, _q2, 'a');
    transition(_q0, _q1, 'b');
    transition(_q1, _q1, 'a');
    // Transitions come back in the order they were added, and only those from the given state on
    // the given symbol.
    Iterator transitions = _machine.transitionFunction(_q0, 'a');
    assertEquals(a1, transitions.next());
    assertEquals(a2, transitions.next());
    assertFalse(transitions.hasNext());
    assertFalse(_machine.transitionFunction(_q2, 'a').hasNext());
    assertFalse(_machine.transitionFunction(_q0, StateMachine.EMPTY_SYMBOL).hasNext());
  }

  @Test
  public void aDeterministicRunHasOneStateAndTransitionAPosition() {
    Transition a = transition(_q0, _q1, 'a');
    Transition b = transition(_q1, _q0, 'b');
    _machine.setStartState(_q0);
    StateMachine.RunResults results = _machine.getRunResults("aba".toCharArray());
    assertArrayEquals(new State[][] {{_q0}, {_q1}, {_q0}, {_q1}}, results.statesList);
    assertArrayEquals(new Transition[][] {{a}, {b}, {a}}, results.transitions);
  }

  @Test
  public void aNondeterministicRunKeepsEveryPossibleState() {
    Transition a1 = transition(_q0, _q0, 'a');
    Transition a2 = transition(_q0, _q1, 'a');
    Transition b = transition(_q1, _q2, 'b');
    _machine.setStartState(_q0);
    StateMachine.RunResults results = _machine.getRunResults("ab".toCharArray());
    // q0 has no b move, so only q1's branch carries on to q2.
    assertArrayEquals(new State[][] {{_q0}, {_q0, _q1}, {_q2}}, results.statesList);
    assertArrayEquals(new Transition[][] {{a1, a2}, {b}}, results.transitions);
  }

  @Test
  public void emptyTransitionsAreFollowedAtEveryPosition() {
    transition(_q0, _q1, StateMachine.EMPTY_SYMBOL);
    Transition a = transition(_q1, _q0, 'a');
    transition(_q0, _q2, StateMachine.EMPTY_SYMBOL);
    _machine.setStartState(_q0);
    StateMachine.RunResults results = _machine.getRunResults("a".toCharArray());
    // Empty moves from q0 add q1 and q2 to each set, at the start and again after a; only symbol
    // transitions are recorded.
    assertArrayEquals(new State[][] {{_q0, _q1, _q2}, {_q0, _q1, _q2}}, results.statesList);
    assertArrayEquals(new Transition[][] {{a}}, results.transitions);
  }

  @Test
  public void aRunEndsWhereNoStateIsLeft() {
    Transition a = transition(_q0, _q1, 'a');
    _machine.setStartState(_q0);
    StateMachine.RunResults results = _machine.getRunResults("aab".toCharArray());
    // The second a finds no move from q1, so the run stops with two sets rather than four.
    assertArrayEquals(new State[][] {{_q0}, {_q1}}, results.statesList);
    assertArrayEquals(new Transition[][] {{a}}, results.transitions);

    _machine.setStartState(null);
    results = _machine.getRunResults("a".toCharArray());
    // With no start state, the run holds one empty set and no transitions.
    assertArrayEquals(new State[][] {{}}, results.statesList);
    assertEquals(0, results.transitions.length);
  }
}
