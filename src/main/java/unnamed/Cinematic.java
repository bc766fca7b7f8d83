package unnamed;

public final class Cinematic {
    // a scripted scene moves the camera: it does not follow the player
    public static boolean playing;
}
