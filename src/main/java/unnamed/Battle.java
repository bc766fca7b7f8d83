/*
 * Wraps one menu command; the static current field can hold the active instance.
 */
package unnamed;

public final class Battle {
    public static Battle current;
    public MenuItem command;

    public Battle(MenuItem command) {
        this.command = command;
    }
}
