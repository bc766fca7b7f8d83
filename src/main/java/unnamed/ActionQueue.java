/*
 * One global pause flag, set through setPaused and readable directly.
 */
package unnamed;

public final class ActionQueue {
    public static boolean paused;

    public static void setPaused(boolean p) {
        paused = p;
    }
}
