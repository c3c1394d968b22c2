package fsa;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status lights of a run: Running, Accepted and Rejected, at most one on at a time.
 */
public class LightPanel extends JPanel {
  static final Color OFF = Color.lightGray;

  JLabel _runningLight = light("Running");
  JLabel _acceptedLight = light("Accepted");
  JLabel _rejectedLight = light("Rejected");

  public LightPanel() {
    add(_runningLight);
    add(_acceptedLight);
    add(_rejectedLight);
  }

  JLabel light(String name) {
    JLabel label = new JLabel(name);
    label.setOpaque(true);
    label.setBackground(OFF);
    label.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
    return label;
  }

  public void allLightsOff() {
    lightOn(null);
  }

  public void runningLightOn() {
    lightOn(_runningLight);
  }

  public void acceptedLightOn() {
    lightOn(_acceptedLight);
  }

  public void rejectedLightOn() {
    lightOn(_rejectedLight);
  }

  /** Turn one light on, or none, and the others off. */
  void lightOn(JLabel on) {
    _runningLight.setBackground((on == _runningLight) ? Color.yellow : OFF);
    _acceptedLight.setBackground((on == _acceptedLight) ? Color.green : OFF);
    _rejectedLight.setBackground((on == _rejectedLight) ? Color.red : OFF);
  }
}
