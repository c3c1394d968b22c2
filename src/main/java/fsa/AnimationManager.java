package fsa;

import java.util.Iterator;
import java.util.Vector;

/**
 * Moves movers along their paths, all together, one frame at a time.
 */
public class AnimationManager {
  /** The time between two frames, in milliseconds. */
  static final int FRAME_DELAY = 25;

  Vector _animationObjects = new Vector();

  /** Queue a mover for the next start(). */
  public void addAnimationObject(FigureMover mover) {
    _animationObjects.addElement(mover);
  }

  /** Move the queued movers on the calling thread until all have arrived, then empty the queue.
   */
  public void start() {
    boolean moving = true;
    while (moving) {
      moving = false;
      for (Iterator iterator = _animationObjects.iterator(); iterator.hasNext(); ) {
        moving |= ((FigureMover) iterator.next()).step();
      }
      if (moving) {
        try {
          Thread.sleep(FRAME_DELAY);
        } catch (InterruptedException ie) {
          break;
        }
      }
    }
    _animationObjects.clear();
  }
}
