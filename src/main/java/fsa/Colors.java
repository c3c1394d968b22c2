/*
 * Maps pumping-region letters and loop states to a stroke color and pixel width, and decides
 * whether a newer mark may replace an older one. The choice hinges on one static mode shared by
 * every caller: setMode picks it, and until then it stays 0, which is MODE_COMPARE. Letters reach
 * the color method as chars and are turned into portion numbers first.
 */
package fsa;

import java.awt.Color;

/**
 * This class contains the possible colors for comparisons or for pumping regions.
 * 
 */

public class Colors {
    /**
     * Portion numbers overlap the loop and mode numbers (all start at 0), so callers must pass
     * each kind in its own parameter.
     */
    public static final int U_PORTION = 0;
    public static final int X_PORTION = 1;
    public static final int Y_PORTION = 2;
    public static final int Z_PORTION = 3;
    public static final int W_PORTION = 4;
    public static final int V_PORTION = 5;
    public static final int UNKNOWN_PORTION = 6;
    public static final int UNTOUCHED_PORTION = 7;
    /**
     * Loop states, used only by MODE_LOOP coloring and by canOverwriteLoop.
     */
    public static final int NOT_LOOP = 0;
    public static final int START_LOOP = 1;
    public static final int END_LOOP = 2;
    public static final int IN_LOOP = 3;
    public static final int START_END_LOOP = 4; // both start and end
    public static final int UNTOUCHED_LOOP = 5; // gets thought of as UNKNOWN
    // MODE_COMPARE => comparison with classifications (drawn with different colors)
    // MODE_PUMPING => shows the pumping regions (they receive different colors)
    // MODE_REPEAT => shows the repeated word in r1 or r2 of \hat{r}_k
    // MODE_LOOP => shows the loops being failed on (sum of repetitions via w, over multiple iterations
    public static final int MODE_COMPARE = 0;
    public static final int MODE_PUMPING = 1;
    public static final int MODE_REPEAT = 2;
    public static final int MODE_LOOP = 3;

    /**
     * Shared by all callers; there is a single mode for the whole program.
     */
    static int _mode;

    static public Color getClassificationColor(char portion, int numReps, int loopInt) {
        // For example 'y' becomes Y_PORTION (2) and, in MODE_PUMPING, gives (255, 64, 64).
        return getClassificationColor(getClassificationInt(portion), numReps, loopInt);
    }

    static public Color getClassificationColor(int classification, int numReps, int loopInt) {
        // Compare mode ignores all three arguments and draws everything black.
        if (_mode == MODE_COMPARE) {
            return new Color(0, 0, 0);
        } else if (_mode == MODE_REPEAT) {
            // Colors by repetition count: 0 or less is black, 1 is blue, and 2 or more is red, so
            // numReps 5 gives (255, 0, 0).
            if (numReps <= 0) {
                return new Color(0, 0, 0);
            } else if (numReps == 1) {
                return new Color(0, 0, 255);
            } else {
                return new Color(255, 0, 0);
            }
        } else if (_mode == MODE_LOOP) {
            // Only the loop state matters here; IN_LOOP and START_END_LOOP share the same green,
            // and NOT_LOOP falls through to black.
            switch (loopInt) {
                case UNTOUCHED_LOOP:
                    return new Color(0, 0, 0);
                case START_LOOP:
                    return new Color(255, 127, 0);
                case END_LOOP:
                    return new Color(0, 0, 255);
                case IN_LOOP:
                    return new Color(0, 255, 0);
                case START_END_LOOP:
                    return new Color(0, 255, 0);

                default:
                    return new Color(0, 0, 0);
            }
        } else {
            // _mode == MODE_PUMPING
            switch (classification) {
                case U_PORTION:
                    return new Color(255, 127, 0);
                case X_PORTION:
                    return new Color(0, 0, 255);
                case Y_PORTION:
                    return new Color(255, 64, 64);
                case Z_PORTION:
                    return new Color(0, 160, 0);
                case W_PORTION:
                    return new Color(255, 0, 255);
                case V_PORTION:
                    return new Color(0, 127, 255);
                case UNKNOWN_PORTION:
                    // Unknown and untouched portions, like any unlisted number, are drawn black.
                    return new Color(0, 0, 0);
                case UNTOUCHED_PORTION:
                    return new Color(0, 0, 0);
                default:
                    return new Color(0, 0, 0);
            }
        }
    }

    static public int getClassificationWidth(int classification, int numReps, int loopInt) {
        
            // Widths track the color branches above, so a mark stands out by thickness as well as
            // hue.
            if (_mode == MODE_COMPARE) {
                return 1;
            } else if (_mode == MODE_REPEAT) {
                // For example numReps 3 in MODE_REPEAT gives width 3, matching the red stroke.
                if (numReps <= 0) {
                    return 1;
                } else if (numReps == 1) {
                    return 2;
                } else {
                    return 3;
                }
            } else if (_mode == MODE_LOOP) {
                return 2;       // 2 pixels
            } else {
                // _mode == MODE_PUMPING
                switch (classification) {
                    case U_PORTION:
                        return 2;
                    case X_PORTION:
                        return 2;
                    case Y_PORTION:
                        // Y is the only portion drawn 3 pixels wide in pumping mode.
                        return 3;
                    case Z_PORTION:
                        return 2;
                    case W_PORTION:
                        return 2;
                    case V_PORTION:
                        return 2;
                    case UNKNOWN_PORTION:
                        return 1;
                    case UNTOUCHED_PORTION:
                        return 1;
                    default:
                        return 1;
                }
            }
        }
    /**
     * 'Y' and 'y' both map to Y_PORTION; every other char, including 'U' or 'X' in capitals,
     * becomes UNKNOWN_PORTION.
     */
    static public int getClassificationInt(char classification) {
        switch (classification) {
            case 'u':
                return U_PORTION;
            case 'x':
                return X_PORTION;
            case 'z':
                return Z_PORTION;
            case 'w':
                return W_PORTION;
            case 'v':
                return V_PORTION;
            case 'Y':
            case 'y':
                return Y_PORTION;
            default:
                return UNKNOWN_PORTION;
        }

    }

    // gives whether one should overwrite when drawing, given the old and new classifications
    static public boolean canOverwrite(int newClass, int oldClass) {
        // An untouched mark always wins, so it can clear any earlier mark.
        if (newClass == UNTOUCHED_PORTION) {
            return true;
        } else if (oldClass == Y_PORTION) {
            return false;
        } else {
            // allow overwrites when old is unknown, u, x, w, v, z
            return true;
        }
    }

    static public boolean canOverwriteLoop(int newLoop, int oldLoop) {
        // Untouched, end and start-end states always overwrite whatever loop state is there.
        if (newLoop == UNTOUCHED_LOOP || newLoop == START_END_LOOP || newLoop == END_LOOP) {
            return true;
        } else {
            // START_LOOP and IN_LOOP, and NOT_LOOP as well, may replace only an empty slot; for
            // example a new IN_LOOP over an old START_LOOP returns false.
            if (oldLoop == UNTOUCHED_LOOP || oldLoop == NOT_LOOP) {
                return true;
            } else {
                return false;
            }
        }

    }
    static void setMode(int mode) {
        _mode = mode;
    }
    static int getMode() {
        return _mode;
    }
}
