/*
 * Holds one global on/off switch, active, with no logic.
 */
package unnamed;

public final class Flags {
    public static boolean active;
}
