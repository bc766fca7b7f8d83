/*
 * Two static fields: an event label and a level that starts at -1.
 */
package unnamed;

public final class EventState {
    public static String eventLabel = "";
    public static int eventLevel = -1;
}
