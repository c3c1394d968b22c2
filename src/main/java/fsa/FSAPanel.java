/*
 * Builds one machine and its editor and runner, and wires them into a window. The constructor
 * makes each part from the ones made before it: the controller from the machine and the pane, the
 * view from the controller and the pane, and the animator from the view and the machine.
 * enterRunMode and exitRunMode switch the Animate action and the tape off and back on together.
 * Each menu item reports to a public handler whose name is given as a string.
 */
package fsa;

import diva.graph.GraphView;

import fsa.machine.StateMachine;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeEvent;

/**
 * The program's panel: the machine's canvas above, and below it the tape, the lights, the
 * Animate button and the Step and Cancel buttons.
 */
public class FSAPanel extends JPanel {
  StateMachine _machine;
  FSAGraphPane _graphPane;
  FSAGraphController _controller;
  GraphView _graphView;
  FSAAnimator _animator;

  public FSAPanel() {
    super(new BorderLayout());
    _machine = new StateMachine();
    _graphPane = new FSAGraphPane();
    _controller = new FSAGraphController(_machine, _graphPane);
    _graphView = new GraphView(_controller, _graphPane);
    _animator = new FSAAnimator(this, _machine, _graphView);

    _animator.getAnimateAction().putValue(Action.NAME, "Animate");
    JPanel buttons = new JPanel();
    buttons.add(new JButton(_animator.getAnimateAction()));
    buttons.add(_animator.getAnimationControlPanel());
    JPanel bottom = new JPanel(new BorderLayout());
    bottom.add(_animator.getLightPanel(), BorderLayout.NORTH);
    bottom.add(_animator.getIOTape(), BorderLayout.CENTER);
    bottom.add(buttons, BorderLayout.EAST);
    add(_graphView, BorderLayout.CENTER);
    add(bottom, BorderLayout.SOUTH);
  }

  /** Stop editing while the machine runs. */
  public void enterRunMode() {
    // The button was built from this action, so disabling the action also disables the button.
    _animator.getAnimateAction().setEnabled(false);
    // Tape ignores typing and selection while it is disabled, so the string stays fixed during the
    // run.
    _animator.getIOTape().setEnabled(false);
  }

  public void exitRunMode() {
    _animator.getAnimateAction().setEnabled(true);
    _animator.getIOTape().setEnabled(true);
  }

  /** Add the Loops and Coloring menus to a menu bar. */
  void addMenus(JMenuBar menuBar) {
    JMenu loops = new JMenu("Loops");
    JMenuItem status = new JMenuItem("Loop status");
    status.addActionListener(new ActionAdapter(this, "showLoopStatus"));
    loops.add(status);
    loops.addSeparator();
    // The constant selects an item by its index among these three names; a value outside 0 to 2
    // would leave no item selected.
    addChoices(loops, new String[] {"No hints", "Number of loops", "Show loops"},
               FSAAnimator.LOOP_SHOW, "chooseLoopHints");
    menuBar.add(loops);

    JMenu coloring = new JMenu("Coloring");
    addChoices(coloring, new String[] {"Compare", "Pumping", "Repeat", "Loop"},
               Colors.MODE_COMPARE, "chooseColoringMode");
    coloring.addSeparator();
    JCheckBoxMenuItem yRepeats = new JCheckBoxMenuItem("Check y repeats");
    yRepeats.addChangeListener(new ChangeAdapter(this, "checkYRepeats"));
    coloring.add(yRepeats);
    menuBar.add(coloring);
  }

  /** Add a group of radio items whose action commands are their indices, one selected. */
  void addChoices(JMenu menu, String[] names, int selected, String methodName) {
    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < names.length; i++) {
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(names[i], i == selected);
      // The handlers read the choice back with Integer.parseInt, so "Repeat" gives command "2" and
      // mode 2.
      item.setActionCommand(String.valueOf(i));
      item.addActionListener(new ActionAdapter(this, methodName));
      group.add(item);
      menu.add(item);
    }
  }

  public void showLoopStatus(ActionEvent ae) {
    _animator.displayLoopStatus();
  }

  public void chooseLoopHints(ActionEvent ae) {
    _animator.setLoopHints(Integer.parseInt(ae.getActionCommand()));
  }

  public void chooseColoringMode(ActionEvent ae) {
    Colors.setMode(Integer.parseInt(ae.getActionCommand()));
    // The canvas and the tape are drawn again, so they show the colors of the new mode.
    repaint();
  }

  public void checkYRepeats(ChangeEvent ce) {
    boolean check = ((JCheckBoxMenuItem) ce.getSource()).isSelected();
    // The item also reports being armed and rolled over; only a new value recolors.
    if (check != _animator._checkYRepeats) {
      _animator.setCheckYRepeats(check);
      _animator.classificationModified();
    }
  }

  public static void main(String[] args) {
    BasicWindow window = new BasicWindow("FSA");
    FSAPanel panel = new FSAPanel();
    panel.addMenus(window.getJMenuBar());
    window.getContentPane().add(panel);
    // pack runs after the panel is added, so the window takes the panel's preferred size.
    window.pack();
    window.setVisible(true);
  }
}
