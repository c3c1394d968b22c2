package fsa;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import diva.canvas.FigureLayer;
import diva.graph.GraphView;

import fsa.machine.StateMachine;
import fsa.machine.Transition;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class animates the machine over the tape one Step at a time. It also listens to tape edits
 * and selections to color the u, v and w portions and to track the loops the user finds.
 */
class FSAAnimator implements Tape.TapeListener, Tape.SelectListener {

  AnimateAction _animateAction;
  AnimationControlPanel _animationControlPanel;
  FigureLayer _animationLayer;
  AnimationManager _animationManager;
  FSAGraphController _controller;
  FSAGraphPane _graphPane;
  FSAPanel _fsaPanel;
  GraphView _graphView;
  LightPanel _lightPanel;
  Semaphore _steppingLock;
  StateMachine _machine;
  StepAction _stepAction;
  CancelAction _cancelAction;
  Tape _ioTape;
  // These two vectors contain FigureMovers.
  Vector _deadMovers;
  Vector _movers;       // list of movers currently in operation

  // Vector of non-deterministically generated movers.
  Vector _newMovers;
  boolean _stopFlag;  // Flag that stop animation has been requested

  // Whether classify() also looks for repeats of y
  boolean _checkYRepeats = false;

  ///////////////////////////////////////
  // Loop variables

  // length(state list) = length(string) + 1 because length(string) is
  // the number of times that we move, and the state list begins with
  // the initial state and thereafter has one element per move.
  fsa.machine.State[] _stateList = null;
  Transition[] _transitionList = null;
  // The actual length(_stateList), in case _stateList.length is not equal
  // to the length(_stateList) = _statesSeen.
  int _statesSeen = 0;
  // Each loop is an int[]{start, end} of indices into _stateList
  // at which the same state is visited.
  int[][] _allLoops = null;
  boolean[] _loopsFound;

  // Loop hints
  public static final int LOOP_NOINFO = 0;
  public static final int LOOP_NUMBER_LOOPS = 1;
  public static final int LOOP_SHOW = 2;
  int _loopHints = LOOP_SHOW;


  /* A constructor.
   * @param fsaPanel The FSAPanel that contains this animator.
   * @param machine  The state machine
   * @param graphView controls the display of our machine
   */
  public FSAAnimator(FSAPanel fsaPanel, StateMachine machine, GraphView graphView) {
    _fsaPanel = fsaPanel;
    _animationManager = new AnimationManager();
    _controller = (FSAGraphController) graphView.getGraphController();
    _graphView = graphView;
    _graphPane = (FSAGraphPane) _graphView.getGraphicsPane();
    _animationLayer = _graphPane.getAnimationLayer();

    _ioTape = new Tape(true);
    _ioTape.setLeftLimited(true);
    _ioTape.addTapeListener(this);
    _ioTape.addSelectListener(this);
    _lightPanel = new LightPanel();
    _machine = machine;
    _movers = new Vector();
    _deadMovers = new Vector();
    _newMovers = new Vector();
    _stepAction = new StepAction(this);
    _cancelAction = new CancelAction(this);
    // This lock carries the Step and Cancel signals between the event thread and AnimationThread.
    // It never holds more than one permit.
    _steppingLock = new Semaphore(1);
    _animateAction = new AnimateAction(this);
    _animationControlPanel = new AnimationControlPanel(this);
  }

  static class AnimateAction extends AbstractAction {
    private final FSAAnimator animator;
    AnimateAction(FSAAnimator a) { animator = a; }
    public void actionPerformed (ActionEvent ae) {
      // The run happens off the event thread, so Step and Cancel clicks can be handled while it
      // blocks on _steppingLock.
      new AnimationThread(animator).start();
    }
  }

  public Action getAnimateAction() {
    return _animateAction;
  }

  /////////////////////////////////////////////////////////////////////////
  ////                         inner classes                           ////

  static class StepAction extends AbstractAction {
    private final FSAAnimator animator;
    StepAction(FSAAnimator a) { animator = a; }

    public void actionPerformed (ActionEvent ae) {
      //Post "step" event to AnimationThread
      if (animator._steppingLock.permits() == 0) {
        animator._steppingLock.release();
      }
    }
  }
  /** Get the action associated with stepping through an animation
   */
  public Action getStepAction() {
    return _stepAction;
  }

  static class CancelAction extends AbstractAction {
    private final FSAAnimator animator;
    CancelAction(FSAAnimator a) { animator = a; }
    public void actionPerformed (ActionEvent ae) {
      // This will be read by the AnimationThread
      animator._stopFlag = true;
      // This wakes a thread blocked in acquire so it reads _stopFlag and leaves the loop. If the
      // thread is busy instead, it sees the flag at the next loop test.
      if (animator._steppingLock.permits() == 0 ) {
        animator._steppingLock.release();
      }
      animator._fsaPanel.exitRunMode();
    }
  }

  static class AnimationThread extends Thread {
    private final FSAAnimator animator;
    AnimationThread(FSAAnimator a) { animator = a; }
    public void run() {
      // There is one state per symbol plus the initial state, and one transition per symbol. For
      // "abc", that means 4 states and 3 transitions.
      animator._stateList = new fsa.machine.State[animator._ioTape.getNumberOfSymbolsOnTape() + 1];
      animator._transitionList = new Transition[animator._ioTape.getNumberOfSymbolsOnTape()];
      animator._statesSeen = 0;

      // Check for a Start State
      if (animator._machine.getStartState() == null) {
        String message = "No start state defined.  Can't run machine until one is.";
        JOptionPane.showMessageDialog (null, message, "No start state", JOptionPane.ERROR_MESSAGE);
        // This returns before run mode is entered, so there is nothing to undo.
        return;
      }
      // move the program into run mode
      animator._fsaPanel.enterRunMode();

      // Clear the lights.
      animator._lightPanel.allLightsOff();

      // Make the editor go away
      animator._controller.enterExecuteMode();

      // Move head to front of tape
      animator._ioTape.moveHeadHome();

      // Start the running
      animator._lightPanel.runningLightOn();
      animator._animationControlPanel.setStepButtonEnabled(true);
      animator._animationControlPanel.setCancelButtonEnabled(true);

      // Uncolor all the states & transitions.
      animator.uncolor();

      // Create a mover and put it at the start of the state machine.
      FigureMover mover = animator.createMover(animator._machine.getStartState());
      // Put the mover into the list of active movers.
      animator._movers.addElement(mover);

      // Move the mover as far as possible according to the
      // free (a.k.a. "empty") transitions.
      animator.handleEmptyTransitions();

      // Take the free permit, then wait for the first step
      try {
	// The lock starts with one permit, so the first acquire returns at once and the second blocks
	// until Step or Cancel releases. The empty-transition movers are already drawn before the user
	// sees this first pause.
	animator._steppingLock.acquire();
        animator._steppingLock.acquire();
      } catch (InterruptedException ie) {
	System.out.println("Interrupted Exception!");
	ie.printStackTrace();
      }

      // Main loop.  Step through the animation tape.
      while (!animator._movers.isEmpty() && !animator._stopFlag) {
	// Get rid of dead movers (only movers in the dead movers list
	// should be removed from the screen).
	animator.clearMovers(animator._deadMovers);

	// A null symbol means the head has moved past the last symbol.
	Character symbol = animator._ioTape.getSymbolAtHead();
	if (symbol != null) {
	  ListIterator movers = animator._movers.listIterator();
	  while (movers.hasNext()) {
	    FigureMover currentMover = (FigureMover) movers.next();
	    fsa.machine.State state = currentMover.getState();

	    animator.touchState(state);

	    Iterator transitions = animator._machine.transitionFunction(state, symbol);
	    if (transitions.hasNext()) {
	      // deal with first transition, by modifying the mover
	      // we already have
	      Transition transition = (Transition) transitions.next();
	      animator.prepareAnimation(currentMover, transition);
	      animator.touchTransition(transition);
	      // Steps are recorded only while exactly one mover is active, so _stateList holds a
	      // single path. While the run branches, recording pauses; it resumes at the head's position.
	      if (animator._movers.size() == 1) {
	        animator._statesSeen = animator._ioTape.getHeadPosition();
	        animator._stateList[animator._statesSeen] = state;
	        animator._statesSeen++;
	        // This slot is overwritten by the next step, which writes the same state as its
	        // source. With 3 symbols, three steps fill indices 0..3 of the 4-slot array.
	        animator._stateList[animator._statesSeen] = transition.getDestination();
	        animator._transitionList[animator._statesSeen - 1] = transition;
	        animator.updateColor();
	      }
	      // For non-deterministic cases, create and
	      // prepare new movers for each of the successor
	      // states and add the new movers to the list of
	      // active movers.
	      while (transitions.hasNext()) {
		Transition nextTransition = (Transition) transitions.next();
		animator.touchTransition(nextTransition);
		// state was read before prepareAnimation moved currentMover to its destination, so each
		// branch starts from the same source state.
		FigureMover newMover = animator.createMover(state);
		animator.prepareAnimation(newMover, nextTransition);
		// ListIterator.add inserts before the cursor, so the new mover is not visited again in
		// this pass. It starts stepping with the next symbol.
		movers.add(newMover);
	      }
	    } else {
	      // Mark mover as dead.
	      // It will be removed at the start of the next animation cycle.
	      movers.remove();
	      animator._deadMovers.addElement(currentMover);
	    }
	  }
	  // Dead movers stay visible, grayed, for one step. They are detached at the top of the next
	  // iteration or after the loop.
	  animator.colorMovers(animator._deadMovers, Color.gray);
	  animator.demoteMovers(animator._deadMovers);

	  if (!animator._movers.isEmpty()) {
	    animator.animateMovers(animator._movers);
	    // The head advances only if some mover survived the symbol. If none did, the loop ends at
	    // the next test.
	    animator._ioTape.moveHeadRight();
	  } else {
	    animator._lightPanel.rejectedLightOn();
	  }
	  // Follow all the free transitions.  This also handles
	  // the intended effect of non-deterministic selection
	  // of an arc out of a state to follow, just like we
	  // don't care whether a free transition brings us back
	  // into the same state or a new state.
	  animator.handleEmptyTransitions();
	} else { // At the end of the tape, so finish the run
	  // Grey out the cancel button.
	  animator._animationControlPanel.setCancelButtonEnabled(false);

	  if (animator._movers.size() == 1) {
	    FigureMover figureMover = (FigureMover) animator._movers.get(0);
	    fsa.machine.State state = figureMover.getState();
	    // This writes the final state at index n and raises _statesSeen to n+1, which is the full
	    // array length.
	    animator._statesSeen = animator._ioTape.getHeadPosition();
	    animator._stateList[animator._statesSeen] = state;
	    animator._statesSeen++;
	    animator.updateColor();
	  }
	  ListIterator movers = animator._movers.listIterator();
	  while (movers.hasNext()) {
	    FigureMover currentMover = (FigureMover) movers.next();
	    fsa.machine.State state = currentMover.getState();
	    animator.touchState(state);
	  }
	  // This checks the active movers and colors the accepting ones green.
	  if (animator.moverInFinalState(animator._movers)) {
	    animator._lightPanel.acceptedLightOn();
	  } else {
	    animator._lightPanel.rejectedLightOn();
	  }
	  // This empties _movers, so the loop ends after the user's final Step.
	  animator.killMovers();
	}
	// Step is enabled only while the thread waits for it.
	animator._animationControlPanel.setStepButtonEnabled(true);

	// Wait for the user to hit "Step";
	try {
	  animator._steppingLock.acquire();
	} catch (InterruptedException ie) {
	  System.out.println("Interrupted Exception!");
	  ie.printStackTrace();
	}
	animator._animationControlPanel.setStepButtonEnabled(false);
      } // end of animation loop

      // On cancel, any remaining active movers become dead so that they are detached just below.
      if (animator._stopFlag) {
        animator.killMovers();
        // We were asked to cancel, so stop animating and turn off buttons.
        animator._animationControlPanel.setStepButtonEnabled(false);
        animator._animationControlPanel.setCancelButtonEnabled(false);
      }

      animator.clearMovers(animator._deadMovers);

      animator._lightPanel.allLightsOff();

      // Make the editor appear
      animator._controller.enterEditMode();

      animator._stopFlag = false;
      // This restores the single permit that the next run's first acquire expects. Without it,
      // that run would wait for one extra Step before its first pause.
      animator._steppingLock.release();

      // Exit run mode on the FSAPanel
      animator._fsaPanel.exitRunMode();
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  ////		public variables and methods		  /////

  /** Get the panel with the status lights.
   */
  public LightPanel getLightPanel() {
    return _lightPanel;
  }

  /** Get the animator's tape.
   */
  public Tape getIOTape() {
    return _ioTape;
  }

  /** Get a JPanel with buttons for all the animation commands.
   */
  public JPanel getAnimationControlPanel() {
    return _animationControlPanel;
  }

  /** Set what hints are given about the loops, or don't give any.
   * @param loopHints One of LOOP_NOINFO, LOOP_NUMBER_LOOPS, LOOP_SHOW.
   */
  public void setLoopHints (int loopHints) {
    _loopHints = loopHints;
  }

  ///////////////////////////////////////////////////////////////////////
  ////		private variables and methods		  	/////

  // A class to contain the buttons controlling the tape movement.
  static class AnimationControlPanel extends JPanel {
    private final FSAAnimator animator;

    public AnimationControlPanel(FSAAnimator animator) {
      this.animator = animator;

      GridBagConstraints c = new GridBagConstraints();
      GridBagLayout gridbag = new GridBagLayout();

      setLayout(gridbag);
      c.gridwidth = GridBagConstraints.REMAINDER;

      _stepButton = new JButton("Step");
      _stepButton.addActionListener(animator._stepAction);
      _stepButton.setEnabled(false);
      gridbag.setConstraints(_stepButton, c);
      add(_stepButton);

      _cancelButton = new JButton("Cancel");
      _cancelButton.addActionListener(animator._cancelAction);
      _cancelButton.setEnabled(false);
      gridbag.setConstraints(_cancelButton, c);
      add(_cancelButton);
    }

    /** Set whether the Step Button is enabled or not.
     */
    public void setStepButtonEnabled (boolean enabled) {
      _stepButton.setEnabled(enabled);
    }

    /** Set whether the Cancel Button is enabled or not.
     */
    public void setCancelButtonEnabled (boolean enabled) {
      _cancelButton.setEnabled(enabled);
    }

    JButton _stepButton;
    JButton _cancelButton;
  }

  /** Move all active movers to the dead movers list.
   */
  void killMovers() {
    Iterator iterator = _movers.iterator();
    while (iterator.hasNext()) {
      FigureMover figureMover = ((FigureMover) iterator.next());
      iterator.remove();
      _deadMovers.addElement(figureMover);
    }
  }

  /** Check whether any active mover is in a final state; such movers
   * are colored green.
   */
  boolean moverInFinalState(Vector list) {
    boolean inFinalState = false;
    Iterator iterator = _movers.iterator();
    while (iterator.hasNext()) {
      FigureMover figureMover = ((FigureMover) iterator.next());
      fsa.machine.State state = figureMover.getState();
      if (state.isFinalState()) {
        inFinalState = true;
        figureMover.setColor(Color.green);
      }
    }
    return inFinalState;
  }

  /** Set the lights of all movers to a given color.
   * @param list The list of movers whose lights now need to change.
   * @param color The new color of the movers' lights.
   */
  void colorMovers(Vector list, java.awt.Color color) {
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      FigureMover figureMover = ((FigureMover) iterator.next());
      figureMover.setColor(color);
    }
  }

  void updateColor() {
      colorStates(_stateList, _statesSeen, _transitionList);
  }

  void uncolor() {
    // Touch counts are reset so that they reflect only the current run.
    for (Iterator iterator = _machine.getTransitions(); iterator.hasNext(); ) {
      Transition transition = (Transition) iterator.next();
      setTransitionState(transition, Colors.UNTOUCHED_PORTION);
      resetTransitionTouchCount(transition);
    }

    for(Iterator iterator=_machine.getStates(); iterator.hasNext();) {
      fsa.machine.State state = (fsa.machine.State) iterator.next();
      colorState(state, Colors.UNTOUCHED_PORTION);
      resetStateTouchCount(state);
    }
  }

  void colorStates (fsa.machine.State[] stateList, int numberSeen, Transition[] transitionList) {
    char[] classification;
    // Without a recorded run, classification comes from tape lengths alone. For example, 6 symbols
    // with U=2 and V=3 give u u v v v w.
    if ((stateList != null) && (numberSeen > 0) && (transitionList != null)) {
      // Each index i colors stateList[i] and transitionList[i]. The transition list is one
      // shorter, which is why the bound is checked below.
      classification = classify(stateList, numberSeen,
        _ioTape.getULength(), _ioTape.getVLength(),
        _checkYRepeats);
      for (int i=0; i<classification.length; i++) {
        int portion = Colors.getClassificationInt(classification[i]);
        if(stateList[i] != null) {
          colorState(stateList[i], portion);
        }

        if ((i < transitionList.length) && (transitionList[i] != null)) {
          setTransitionState(transitionList[i], portion);
        }
      }
    } else {
      classification = new char[_ioTape.getNumberOfSymbolsOnTape()];
      for (int i=0; i<classification.length; i++) {
        if (i < _ioTape.getULength()) {
	  classification[i] = 'u';
	} else if (i < _ioTape.getULength() + _ioTape.getVLength()) {
	  classification[i] = 'v';
	} else {
	  classification[i] = 'w';
	}
      }
    }
    _ioTape.setClassificationList(classification);
  }

  StateFigure getState(fsa.machine.State s) {
    return _controller.getStateFigure(s);
  }

  // This resets the touch counter of a state.
  // It doesn't set any object attributes of states or transitions.
  void resetStateTouchCount(fsa.machine.State s) {
    if (s != null) {
      getState(s).resetTouchCount();
    }
  }

  // This increments the touch counter of a state.
  // It doesn't set any object attributes of states or transitions.
  void touchState(fsa.machine.State s) {
      if (s != null) {
          getState(s).touch();
      }
  }

  // This sets the color of a state.
  // It doesn't set any object attributes of states or transitions.
  void colorState(fsa.machine.State s, int paletteIndex) {
      if (s != null) {
          getState(s).setStringPortion(paletteIndex);
      }
  }

  void setStateLoopPortion(fsa.machine.State state, int paletteIndex) {
    if (state != null) {
      getState(state).setLoopPortion(paletteIndex);
    }
  }

  void setCheckYRepeats(boolean check) {
    _checkYRepeats = check;
  }

  static int[][] getLoops(Object[] states, int lengthSymbols) {
    // This is the upper bound on state pairs, n(n-1)/2. For example, 4 states give 6 pairs, and 0
    // or 1 state gives 0.
    int[][] loopsStore = new int[((lengthSymbols*(lengthSymbols-1))/2)][];
    int loopCount = 0;
    for(int start=0; start<lengthSymbols; start++) {
      for(int end=start+1; end<lengthSymbols; end++) {
        // States are compared by identity. For example, A B A B gives the loops {0,2} and {1,3}.
        if(states[start] == states[end]) {
          loopsStore[loopCount] = new int[]{start, end};
          loopCount++;
        }
      }
    }

    int[][] loopsReturn = new int[loopCount][];
    for(int i=0; i<loopsReturn.length; i++) {
      loopsReturn[i] = loopsStore[i];
    }
    return loopsReturn;
  }

  boolean validPossibility(int start, int end) {
      // Only end is checked here. If end equals _statesSeen, the call passes this test, but isLoop
      // then returns false when the list is exactly that long.
      return ((_stateList != null) && (end <= _statesSeen));
  }

  boolean isLoop(int start, int end) {
    if(validPossibility(start, end)) {
      return isLoop(_stateList, start, end);
    }
      return false;
  }

  static boolean isLoop(Object[] states, int start, int end) {
    // An out-of-range start or end is never a loop.
    if ((0<=start) && (start<states.length)) {
      if ((0<=end) && (end<states.length)) {
        return (states[start] == states[end]);
      }
      return false;
    }
    return false;
  }

  /** Classify a given FSA into u, v, w, x, y, and z.
   *
   * Note: _checkYRepeats only checks for basic repeats of y; it does
   * not check for y y^{-1} y or other possibilities.
   *
   * @param states        A list of the states of the machine
   * @param lengthSymbols The number of symbols input in the run.
   * @param checkYRepeats Control the "if"-suite around the for loop checking y-repeats.
   * @return A list (char[]) of the appropriate classification chars for each symbol.
   */
  static char[] classify(Object[] states, int lengthSymbols, int lengthU, int lengthV,
                         boolean checkYRepeats) {
    // This returns one char per entry, covering positions 0..lengthSymbols-1. For example, with
    // states P Q R Q, U=0 and V=4, the result is x y y z.
    char[] classification = new char[lengthSymbols];
    // This is only a warning. Classification goes on regardless.
    if (states.length < (lengthSymbols - 1)) {
      System.out.println("Too few states");
    }
    // If the run ends inside u, every position is u.
    if (lengthSymbols < lengthU) {
      for (int i=0; i<lengthSymbols; i++) {
	classification[i] = 'u';
      }
      return classification;
    }
    // Classify u
    for (int i=0; i<lengthU; i++) {
      classification[i] = 'u';
    }
    int index = lengthU;

    // A HashMap, since positions of a nondeterministic run are null and must be usable as keys.
    HashMap statesDict = new HashMap();

    // Find x's
    if (lengthU+lengthV > lengthSymbols) {
      lengthV = lengthSymbols - lengthU;
    }
    // Each v position is an x until a state repeats. Each state's first index is recorded so the y
    // span can start there.
    for (; ((index < lengthU + lengthV) && !statesDict.containsKey(states[index])); index++) {
	classification[index] = 'x';
	statesDict.put(states[index], new Integer(index));
    }
    if (index < states.length) {
      if (statesDict.containsKey(states[index])) {
	// A state we've already seen has been repeated, so our y begins.
	// Mark the initial part of y, which begins at the repeated state.
	int startIndex = ((Integer) statesDict.get(states[index])).intValue();
	for (int i=startIndex; i<index; i++) {
	  classification[i] = 'y';
	}
	// Assuming checkYRepeats is true, go lengthY by lengthY
	// checking state*Y. As long as we alternate between state*Y
	// and state*yy, we classify Y's and y's as such.
	if (checkYRepeats) {
	  int endIndex = index;
	  int yLength = endIndex - startIndex;
	  int currentStart = index;
	  int offset;
	  boolean uppercase = true;
	  while (currentStart + yLength < lengthU + lengthV) {
	    // Positions are marked z as long as they match the first y span. A full match below
	    // overwrites them with Y or y.
	    for (offset=0; (offset<yLength) && (states[(startIndex+offset)] == states[(currentStart+offset)]); offset++) {
	      classification[(currentStart+offset)] = 'z';
	    }
	    // A full repeat also needs the state after the span to match, which closes the loop again.
	    if ((offset==yLength) && (states[(startIndex+offset)] == states[(currentStart+offset)])) {
	      for (int i=0; i<yLength; i++) {
		// Y and y alternate so that adjacent repeats can be told apart.
		classification[currentStart+i] = uppercase ? 'Y' : 'y';
	      }
	      uppercase = !uppercase;
	      currentStart += yLength;
	      index = currentStart;
	    } else {
	      // The repeat broke off offset symbols after currentStart
	      index = currentStart + offset;
	      break;
	    }
	  }
	}
	// classify z for this run
	for (int i=index; i<lengthU+lengthV; i++) {
	  classification[i] = 'z';
	}
      }
    }

    // classify w
    for (int i=lengthU+lengthV; i<lengthSymbols; i++) {
      classification[i] = 'w';
    }
    return classification;
  }

  void demoteMovers(Vector list) {
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      FigureMover figureMover = ((FigureMover) iterator.next());
      figureMover.demote();
    }
  }

  void clearMovers(Vector list) {
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      FigureMover figureMover = ((FigureMover) iterator.next());
      figureMover.detach();
    }
    list.clear();
  }

  AnimationPath getAnimationPath(Transition transition) {
    TransitionConnector figure = _controller.getEdgeFigure(transition);
    return figure.getAnimationPath();
  }


  FigureMover createMover(fsa.machine.State s) {
    FigureMover mover = new FigureMover();
    mover.setLocation(_controller.getStateFigure(s));
    mover.setState(s);
    mover.setLayer(_animationLayer);
    mover.attach();
    return mover;
  }

  // Follow the empty transitions out of every mover, creating a new
  // mover for each one, until no more empty transitions lead to a state without a mover.
  void handleEmptyTransitions() {
    // The work list starts as a copy of the active movers. Each pass removes the movers it has
    // processed and keeps only those it created. The original movers stay in _movers, because an
    // empty transition is optional.
    Vector newMovers = new Vector(_movers);
    do {
      ListIterator movers = newMovers.listIterator();
      while (movers.hasNext()) {
	FigureMover mover = (FigureMover) movers.next();
	movers.remove();
	fsa.machine.State state = mover.getState();
	Iterator transitions = _machine.transitionFunction(state,StateMachine.EMPTY_SYMBOL);
	// A state with no empty transitions may yield null here.
	if (transitions == null) {
	  continue;
	}
	while (transitions.hasNext()) {
	  Transition transition = (Transition) transitions.next();
	  // A state that already holds a mover is not entered again, so a cycle of empty
	  // transitions ends.
	  boolean reached = false;
	  for (Iterator all = _movers.iterator(); !reached && all.hasNext(); ) {
	    reached = (((FigureMover) all.next()).getState() == transition.getDestination());
	  }
	  if (reached) {
	    continue;
	  }

	  FigureMover newMover =  createMover(state);
	  prepareAnimation(newMover, transition);
	  movers.add(newMover);
	  _movers.add(newMover);
	}
      }
      // Only the movers created in this pass are animated. The pass repeats until one creates
      // none.
      animateMovers(newMovers);
    } while (!newMovers.isEmpty());
  }

  TransitionConnector getEdge(Transition transition) {
    return _controller.getEdgeFigure(transition);
  }

  void touchTransition(Transition transition) {
    getEdge(transition).touch();
  }

  void resetTransitionTouchCount(Transition transition) {
    getEdge(transition).resetTouchCount();
  }

  // This sets the loop color of a transition.
  // It doesn't affect any object attributes of the edge.
  void setTransitionLoopPortion(Transition transition, int paletteIndex) {
      getEdge(transition).setLoopPortion(paletteIndex);
  }

  // This sets the color of a transition.
  // It doesn't affect any object attributes of the edge.
  void setTransitionState(Transition transition, int paletteIndex) {
      getEdge(transition).setState(paletteIndex);
  }

  void prepareAnimation(FigureMover mover, Transition transition) {
    // Mark the transition as being taken.
    setTransitionState(transition, Colors.UNKNOWN_PORTION);
    // Set up the mover to follow this transition
    mover.setState(transition.getDestination());
    mover.setPath(getAnimationPath(transition));
  }


  /** Animate a list of movers.
   */
  void animateMovers(java.util.Vector list) {
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      FigureMover figureMover = ((FigureMover) iterator.next());
      _animationManager.addAnimationObject(figureMover);
    }
    // All movers are queued before the manager starts, so they move together.
    _animationManager.start();
  }

  public void stringModified() {
    // A changed string invalidates the recorded run and the loops. Nulling _allLoops makes the
    // next updateLoops recompute them.
    _stateList = null;
    _transitionList = null;
    _statesSeen = 0;
    _allLoops = null;
    _loopsFound = null;
    uncolor();
    updateColor();
  }

  public void classificationModified() {
    uncolor();
    updateColor();
  }

  /** Notify the listener that a selection has begun.
   * This is sent when any part is bound to the selection.
   */
  public void selectionStarted() {
    _ioTape.setSelectColor(Color.YELLOW);
  }

  /** Notify the listener that a selection has ended.
   * This is sent when a selection has completed and is no
   * longer bound.
   */
  public void selectionEnded() {
    // Get the beginning index and final index of the selection.
    int start = _ioTape.getSelectStart();
    // The +1 makes end exclusive and turns it into a state index, since state i sits before symbol
    // i. Selecting symbols 2..4 gives the loop {2,5}.
    int end = _ioTape.getSelectEnd()+1;

    // Update what the states and transitions of our FSA are.
    updateFSA();

    // Color the selection green for a loop and red otherwise,
    // and record a found loop.
    if (validPossibility(start, end)) {
      if (isLoop(start,end)) {
        _ioTape.setSelectColor(Color.GREEN);
      } else {
        _ioTape.setSelectColor(Color.RED);
      }
      updateLoops();
      // A selection counts as found only if it matches a computed loop exactly.
      for (int i=0; i<_allLoops.length; i++) {
	if ((_allLoops[i][0] == start) && (_allLoops[i][1] == end)) {
	  _loopsFound[i] = true;
	}
      }
    }
    // The selection becomes v; everything before it is u.
    _ioTape.setULength(start);
    _ioTape.setVLength(end-start);

    updateLoopColoring(start, end);
  }

  private void unloop() {
    // clear the loop coloring of all the states & transitions
    for (Iterator iterator = _machine.getTransitions(); iterator.hasNext(); ) {
      Transition transition = (Transition) iterator.next();
      setTransitionLoopPortion(transition, Colors.UNTOUCHED_LOOP);
    }

    for(Iterator iterator=_machine.getStates(); iterator.hasNext();) {
      fsa.machine.State state = (fsa.machine.State) iterator.next();
      setStateLoopPortion(state, Colors.UNTOUCHED_LOOP);
    }
  }

  // Define the loopable section by start & end
  private void updateLoopColoring(int start, int end) {
    // Start by clearing all loop coloring
    unloop();
    boolean loopP = isLoop(start,end);
    for (int i = 0; i < _statesSeen; i++) {
      if (_stateList[i] != null) {
        fsa.machine.State state = _stateList[i];
        if (i < start) { //Outside Loop
          setStateLoopPortion(state, Colors.NOT_LOOP);
        } else if (i == start) { //Start State
          setStateLoopPortion(state, Colors.START_LOOP);
        } else if ((start < i) && (i < end)) { //Inside
          setStateLoopPortion(state, Colors.IN_LOOP);
        } else if ((!loopP) && (i == end)) { //Not a Loop
          setStateLoopPortion(state, Colors.END_LOOP);
        } else if (i == end) { //End State
          setStateLoopPortion(state, Colors.START_END_LOOP);
        } else { //Not Reached
          setStateLoopPortion(state, Colors.NOT_LOOP);
        }
      }
      // Transition i leads from state i to state i+1, so transitions start..end-1 lie inside the
      // selection.
      if ((i < _transitionList.length) && (_transitionList[i] != null)) {
        Transition transition = _transitionList[i];
        if ((start <= i) && (i < end)) {
          setTransitionLoopPortion(transition, Colors.IN_LOOP);
        } else {
          setTransitionLoopPortion(transition, Colors.NOT_LOOP);
        }
      }
    }
  }

  // Rebuild the state and transition lists from a run over the tape;
  // positions with more than one possibility are left null.
  private void updateFSA () {
    StateMachine.RunResults runResults = _machine.getRunResults(_ioTape.getSymbolsOnTape());
    _statesSeen = runResults.statesList.length;
    _stateList = new fsa.machine.State[_statesSeen];
    for (int i=0; i<_statesSeen; i++) {
      // A position reached by more than one state or transition is left null. The coloring code
      // skips null entries.
      if (runResults.statesList[i].length == 1) {
        _stateList[i] = runResults.statesList[i][0];
      } else {
        _stateList[i] = null;
      }
    }
    _transitionList = new Transition[_statesSeen - 1];
    for (int i=0; i<_transitionList.length; i++) {
      if (runResults.transitions[i].length == 1) {
        _transitionList[i] = runResults.transitions[i][0];
      } else {
        _transitionList[i] = null;
      }
    }
  }

  /* Update our knowledge of the loops of our FSA.
   * The loops are computed only when none are known yet.
   */
    private void updateLoops() {
    // Loops are cached until stringModified clears _allLoops.
    if (_allLoops == null) {
      updateFSA();
      _allLoops = getLoops(_stateList, _statesSeen);
      _loopsFound = new boolean[_allLoops.length];
    } else if (_allLoops.length != _loopsFound.length) {
      _loopsFound = new boolean[_allLoops.length];
    }
  }

  private String getSingleLoopStatus(int index)
  {
    String s = new String(_ioTape.getSymbolsOnTape());
    String retValue = "";

    int start = _allLoops[index][0];
    int end = _allLoops[index][1];
    // For "abcab" and loop {1,3}, this gives "a→bc←ab". A check mark is added for loops the user
    // has found.
    retValue = retValue + s.substring(0, start) + "\u2192" +
	       s.substring(start, end) + "\u2190" + s.substring(end, s.length());
    if (_loopsFound[index]) {
      retValue += " \u2713\n";
    } else {
      retValue += "\n";
    }
    return retValue;
  }

  /** Display a dialog with the status of all loops.
   * The hints can be none, the number of loops, or all loops.
   */
  public void displayLoopStatus()
  {
    updateLoops();
    // Get number of loops found (= number of "true" in _loopsFound)
    int numberLoopsFound = 0;
    for (int i=0; i<_allLoops.length; i++) {
      if (_loopsFound[i] == true) {
	numberLoopsFound++;
      }
    }
    int loopsLeft = _allLoops.length - numberLoopsFound;
    boolean allFound = (loopsLeft == 0);
    String message;
    switch (_loopHints) {
      case LOOP_NOINFO:
        if (allFound) {
          message = "All the loops have been found.\n";
        } else {
          message = numberLoopsFound + " loops have been found,\n"
                    + "but there are still more loops to find.\n";
        }
        break;
      case LOOP_NUMBER_LOOPS:
        if (allFound) {
          message = "All the loops have been found.\n";
        } else {
          message = numberLoopsFound + " loops have been found,\n"
                    + "but there are still " + loopsLeft + " loops left to find.\n";
        }
        break;
      case LOOP_SHOW:
        message = "Here are all the loops:\n";
        break;
      default:
        message = "Here are all the loops::\n";
        break;
    }
    for (int i=0; i<_allLoops.length; i++) {
      // NOINFO and NUMBER_LOOPS list only found loops. LOOP_SHOW and unknown values list all of
      // them.
      switch (_loopHints) {
        case LOOP_NOINFO:
        case LOOP_NUMBER_LOOPS:
          if (_loopsFound[i]) {
            message += getSingleLoopStatus(i);
          }
          break;
        case LOOP_SHOW:
        default:
          message += getSingleLoopStatus(i);
          break;
      }
    }
    JOptionPane.showMessageDialog (null, message, "Loop Status", JOptionPane.INFORMATION_MESSAGE);
  }
}
