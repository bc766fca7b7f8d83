package unnamed;

public final class Engine {
    // a map is loaded and the world runs
    public static boolean ready;
}
