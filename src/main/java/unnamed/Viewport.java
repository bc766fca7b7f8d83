/*
 * Holds the map view's top-left corner and a target, and each update closes about a quarter of the
 * gap between them. moveTo, follow and scrollTo only set the target, which is clamped to 0..maxX
 * and 0..maxY once setBounds has run and is left unclamped before that. jumpTo moves the view
 * straight to its target.
 */
package unnamed;

import com.silvershield.haitacVN.GameCanvas;

// the view over the map: top-left corner in world pixels, eased towards its target each frame
public final class Viewport {
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public int maxX;
    public int maxY;
    public int anchorX;
    public int anchorY;
    private boolean bounded;

    public final void setBounds(int worldWidth, int worldHeight) {
        // a world narrower or shorter than the screen gives 0, which pins the view at the origin.
        maxX = worldWidth - GameCanvas.screenWidth;
        maxY = worldHeight - GameCanvas.screenHeight;
        if (maxX < 0) {
            maxX = 0;
        }
        if (maxY < 0) {
            maxY = 0;
        }
        bounded = true;
        // the current position is clamped at once against the new bounds.
        jumpTo(x, y);
    }

    public final void moveTo(int tx, int ty) {
        targetX = clampX(tx);
        targetY = clampY(ty);
    }

    public final void follow(int tx, int ty) {
        anchorX = tx;
        anchorY = ty;
        moveTo(tx, ty);
    }

    public final void scrollTo(int tx, int ty) {
        moveTo(tx, ty);
    }

    // a fixed view keeps its height and only scrolls sideways
    public final void scrollTo(int tx, int ty, boolean fixedY) {
        if (fixedY) {
            ty = targetY;
        }
        moveTo(tx, ty);
    }

    public final void jumpTo(int tx, int ty) {
        moveTo(tx, ty);
        x = targetX;
        y = targetY;
    }

    public final void update() {
        x += step(targetX - x);
        y += step(targetY - y);
    }

    private static int step(int d) {
        if (d == 0) {
            return 0;
        }
        // d>>2 is a quarter of the gap, rounded toward negative infinity. A gap of 10 moves 2, and
        // a gap of 3 would move 0, so it is forced to 1. The step never overshoots, so the view
        // lands exactly on the target.
        int s = d >> 2;
        if (s == 0) {
            s = d > 0 ? 1 : -1;
        }
        return s;
    }

    private int clampX(int v) {
        if (!bounded) {
            return v;
        }
        if (v > maxX) {
            v = maxX;
        }
        return v < 0 ? 0 : v;
    }

    private int clampY(int v) {
        if (!bounded) {
            return v;
        }
        if (v > maxY) {
            v = maxY;
        }
        return v < 0 ? 0 : v;
    }
}
