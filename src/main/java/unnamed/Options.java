/*
 * Global option flags; smoothScroll starts on.
 */
package unnamed;

public final class Options {
    public static boolean smoothScroll = true;
}
