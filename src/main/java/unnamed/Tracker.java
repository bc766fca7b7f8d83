/*
 * Draws a three-layer scrolling sea background and advances the two offsets that make it move.
 * Each call to update moves the far layer one pixel every third tick and the near layer two pixels
 * per tick, wrapping each offset to 0 at the screen width. drawBack fills the whole screen, so it
 * has to be called before drawMiddle and drawFront, which read those offsets.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameImage;

// the sea behind the login and character screens: sky, far islands and clouds, near waves
public final class Tracker {
    private GameImage sky;
    private GameImage islands;
    private GameImage waves;
    private int farX;
    private int nearX;
    private int ticks;

    public Tracker() {
        int w = GameCanvas.screenWidth;
        int h = GameCanvas.screenHeight;
        // the three images are created once, at the screen size read here.
        sky = GameImage.createImage("/bg/sky.png", w, h * 2 / 3);
        islands = GameImage.createImage("/bg/island.png", w, h / 4);
        waves = GameImage.createImage("/bg/wave.png", w, h / 6);
        reset();
    }

    public final void reset() {
        farX = 0;
        nearX = 0;
        ticks = 0;
    }

    public final void update() {
        ticks++;
        // the far layer moves a third as fast as the near one: after 9 ticks farX is 3 and nearX
        // is 18.
        if (ticks % 3 == 0) {
            farX++;
        }
        nearX += 2;
        // each offset stays below the width, so the copies drawn at -offset and w-offset together
        // cover the screen.
        if (farX >= GameCanvas.screenWidth) {
            farX = 0;
        }
        if (nearX >= GameCanvas.screenWidth) {
            nearX = 0;
        }
    }

    private int horizon() {
        return GameCanvas.screenHeight * 2 / 3;
    }

    public final void drawBack(Canvas g) {
        int w = GameCanvas.screenWidth;
        int h = GameCanvas.screenHeight;
        int top = horizon();
        int[] bands = {0xFF2D6FB3, 0xFF4B8BC9, 0xFF74A9DA, 0xFFA6CDEB};
        for (int i = 0; i < bands.length; i++) {
            g.setColor(bands[i]);
            // each band is one pixel taller than top/4, so rounding leaves no gap: with top 213,
            // the bands start at 0, 53, 106 and 159, are 54 tall, and end at 213.
            g.fillRect(0, top * i / bands.length, w, top / bands.length + 1);
        }
        g.drawImage(sky, 0, 0, 0);
        g.setColor(0xFF1E5D8E);
        g.fillRect(0, top, w, h - top);
    }

    public final void drawMiddle(Canvas g) {
        int w = GameCanvas.screenWidth;
        int top = horizon();
        // clouds and islands drift slowly to the left
        g.setColor(0xFFEFF5FA);
        for (int i = 0; i < 3; i++) {
            // w is added before subtracting farX so the value stays non-negative under %: with w
            // 240 and farX 100, the clouds sit at 140, 220 and 60.
            int x = (i * w / 3 + w - farX) % w;
            g.fillRoundRect(x, top / 5 + i * 17, 70, 14, 12, 12);
        }
        g.setColor(0xFF3F6B3A);
        for (int i = 0; i < 2; i++) {
            int x = (i * w / 2 + w / 4 + w - farX) % w;
            g.fillRoundRect(x, top - 14, 90, 22, 30, 30);
        }
        g.drawImage(islands, w - farX, top, 36);
        g.drawImage(islands, -farX, top, 36);
    }

    public final void drawFront(Canvas g) {
        int w = GameCanvas.screenWidth;
        int h = GameCanvas.screenHeight;
        int top = horizon();
        g.setColor(0xFF8FC3E8);
        for (int row = 0; row < 4; row++) {
            int y = top + 12 + row * (h - top) / 4;
            // lower rows drift faster (row 0 by nearX/2, row 3 by 2*nearX), and row*37 staggers
            // the rows; taking the value mod 40 matches the dash spacing.
            int shift = (nearX * (row + 1) / 2 + row * 37) % 40;
            // starting at -shift lets the first dash sit partly off the left edge.
            for (int x = -shift; x < w; x += 40) {
                g.fillRect(x, y, 16, 2);
            }
        }
        g.drawImage(waves, w - nearX, h, 36);
        g.drawImage(waves, -nearX, h, 36);
    }
}
