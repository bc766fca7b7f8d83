package com.silvershield.haitacVN;

/** The screen's size and centre, set by GameMidlet before the game starts. */
public final class GameCanvas {
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;

    static void setSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // Integer halves, so a width of 801 gives centerX 400.
        centerX = width / 2;
        centerY = height / 2;
    }
}
