package unnamed;

public final class PendingState {
    // set by the server when the last session must be reset on the next character list
    public static int code;
}
