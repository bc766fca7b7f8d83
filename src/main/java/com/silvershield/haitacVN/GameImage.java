package com.silvershield.haitacVN;

import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import javax.imageio.ImageIO;

/**
 * An image, read from the class path. No art ships with the game: a file that is absent gives a blank
 * placeholder, of the size the caller asks for where it asks.
 */
public class GameImage {
    public BufferedImage handle;
    public int width;
    public int height;

    public GameImage(BufferedImage handle) {
        this.handle = handle;
        this.width = handle.getWidth();
        this.height = handle.getHeight();
    }

    public static GameImage createImage(String path) {
        return createImage(path, 16, 16);
    }

    /** Loads path, or makes a blank image of width x height when there is no such file. */
    public static GameImage createImage(String path, int width, int height) {
        BufferedImage image = read(path);
        if (image == null) {
            image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        }
        return new GameImage(image);
    }

    static BufferedImage read(String path) {
        try {
            InputStream in = GameImage.class.getResourceAsStream(path);
            if (in != null) {
                try {
                    return ImageIO.read(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            System.err.println("image " + path + ": " + e);
        }
        return null;
    }

    public static int getWidth(BufferedImage handle) {
        return handle == null ? 0 : handle.getWidth();
    }

    public static int getHeight(BufferedImage handle) {
        return handle == null ? 0 : handle.getHeight();
    }

    /** Turns the image into the screen's own pixel format, so that it draws fast. */
    public void prepare() {
        if (GraphicsEnvironment.isHeadless() || handle == null) {
            return;
        }
        BufferedImage fast = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().createCompatibleImage(handle.getWidth(), handle.getHeight(), Transparency.TRANSLUCENT);
        fast.getGraphics().drawImage(handle, 0, 0, null);
        handle = fast;
    }
}
