/*
 * Lets drawing calls written for a phone's graphics API run on a java.awt Graphics2D. Colours come
 * in as packed RGB ints. Images are placed by anchor bits and drawn through one of eight flip or
 * quarter-turn transforms. translate updates both the Graphics2D and two counters, so
 * getTranslateX and getTranslateY report the sum of shifts made through this class. drawRegion
 * saves and restores the Graphics2D transform, so none of its changes reach later calls.
 */
package com.silvershield.haitacVN;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/** The graphics the game draws with: MIDP-style calls over a java.awt Graphics2D. */
public class Canvas {
    /**
     * Anchor bits. Without HCENTER or RIGHT, x is the left edge; without VCENTER or BOTTOM, y is
     * the top. When both horizontal bits are set, HCENTER wins over RIGHT.
     */
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int RIGHT = 8;
    public static final int BOTTOM = 32;

    public static int scale = 1;

    /**
     * Package-private so GameFont can draw text straight onto the same Graphics2D.
     */
    final Graphics2D g;
    private int translateX;
    private int translateY;

    public Canvas(Graphics2D g) {
        this.g = g;
    }

    public int getTranslateX() { return translateX; }

    public int getTranslateY() { return translateY; }

    public void translate(int dx, int dy) {
        translateX += dx;
        translateY += dy;
        g.translate(dx, dy);
    }

    public void setColor(int rgb) {
        // The mask drops the top byte, so any alpha given is ignored and every colour is opaque;
        // 0xFFE08020 becomes 0xE08020.
        g.setColor(new Color(rgb & 0xFFFFFF));
    }

    public void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public void clipRect(int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }

    public void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        g.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        g.drawRoundRect(x, y, w, h, arcW, arcH);
    }

    public void drawImage(GameImage img, int x, int y, int anchor) {
        if (img != null) {
            drawRegion(img, 0, 0, img.width, img.height, 0, x, y, anchor);
        }
    }

    /** Draws the region (sx, sy, w, h) of img turned by one of the 8 MIDP transforms, placed by anchor at x, y. */
    public void drawRegion(GameImage img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        if (img == null || img.handle == null || w <= 0 || h <= 0) {
            return;
        }
        // Transforms 4 to 7 swap the axes, so the drawn box is h wide and w high, and anchoring
        // uses that swapped size. For a 10x20 region with transform 5 and HCENTER, x moves left by
        // 10, which is 20/2.
        boolean swap = transform >= 4;
        int tw = swap ? h : w;
        int th = swap ? w : h;
        if ((anchor & HCENTER) != 0) {
            x -= tw / 2;
        } else if ((anchor & RIGHT) != 0) {
            x -= tw;
        }
        if ((anchor & VCENTER) != 0) {
            y -= th / 2;
        } else if ((anchor & BOTTOM) != 0) {
            y -= th;
        }
        AffineTransform saved = g.getTransform();
        g.translate(x, y);
        switch (transform) {
            // Each matrix maps the w x h source back into the box at (0, 0). Case 1 sends y to h -
            // y, a top-bottom flip; case 2 sends x to w - x, a left-right flip; case 3 does both,
            // a half turn; case 4 swaps x and y.
            case 1: g.transform(new AffineTransform(1, 0, 0, -1, 0, h)); break;
            case 2: g.transform(new AffineTransform(-1, 0, 0, 1, w, 0)); break;
            case 3: g.transform(new AffineTransform(-1, 0, 0, -1, w, h)); break;
            case 4: g.transform(new AffineTransform(0, 1, 1, 0, 0, 0)); break;
            case 5: g.transform(new AffineTransform(0, 1, -1, 0, h, 0)); break;
            case 6: g.transform(new AffineTransform(0, -1, 1, 0, 0, w)); break;
            case 7: g.transform(new AffineTransform(0, -1, -1, 0, h, w)); break;
            default: break;
        }
        // Source and destination rectangles are the same size, so the region is copied unscaled
        // into the already transformed space.
        g.drawImage(img.handle, 0, 0, w, h, sx, sy, sx + w, sy + h, null);
        g.setTransform(saved);
    }
}
