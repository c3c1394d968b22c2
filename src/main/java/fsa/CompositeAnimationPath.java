/*
 * Plays several animation paths one after another as if they were one path, handing out each
 * path's points in order and moving to the next path as soon as the current one reports done.
 */
package fsa;

import java.awt.geom.Point2D;

public class CompositeAnimationPath extends AnimationPath {
    private AnimationPath[] _paths;
    private int _currentPath;
    
    public CompositeAnimationPath(AnimationPath[] paths) {
        _paths = new AnimationPath[paths.length];
        // Copies the array of references so later changes to the caller's array do not affect
        // playback; the paths themselves are shared.
        System.arraycopy(paths, 0, _paths, 0, paths.length);
        _currentPath = 0;
        //prepare for first next()
        while (_currentPath < _paths.length && _paths[_currentPath].isDone())
            _currentPath++;
    }
    
    public Point2D next() {
        Point2D nextPoint = null;
        // Once every path is done, next returns null instead of delegating.
        if (!isDone())
            nextPoint = _paths[_currentPath].next();
        // Skipping finished paths right after each point makes isDone true as soon as the last
        // path's final point is returned.
        while (_currentPath < _paths.length && _paths[_currentPath].isDone())
            _currentPath++;
        return nextPoint;
    }
    
    public boolean isDone() {
        // An empty array, or one whose paths are all already done, is done from construction.
        return _currentPath >= _paths.length;
    }
}
