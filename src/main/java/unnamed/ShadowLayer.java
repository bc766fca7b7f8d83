package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;

// weather over the map (kind 0 rain, 1 snow, 2 falling leaves): drops in two depths that drift across the view
// and come back in on the other side; the far drops move with advance() and are drawn by paintUnder(),
// the near ones move with step() and are drawn by paintOver()
public final class ShadowLayer {
    public int kind;
    private int[] farX;
    private int[] farY;
    private int[] nearX;
    private int[] nearY;
    private int color;
    private int speedX;
    private int speedY;
    private int ticks;

    public ShadowLayer(int kind, int count) {
        this.kind = kind;
        if (kind == 0) {
            this.color = 0x9DB8D8;
            this.speedX = -2;
            this.speedY = 9;
        } else if (kind == 1) {
            this.color = 0xF4F8FF;
            this.speedX = 0;
            this.speedY = 2;
        } else {
            this.color = 0xC87A2A;
            this.speedX = 1;
            this.speedY = 1;
        }
        this.farX = new int[count];
        this.farY = new int[count];
        // Near drops are half as many, rounded down, so a count of 1 gives far drops only.
        this.nearX = new int[count / 2];
        this.nearY = new int[count / 2];
        scatter(this.farX, this.farY);
        scatter(this.nearX, this.nearY);
    }

    private static void scatter(int[] xs, int[] ys) {
        for (int i = 0; i < xs.length; ++i) {
            // Drops start inside the current view, so the camera must exist before a layer is
            // made.
            xs[i] = GameScreen.camera.x + MathUtil.random(GameCanvas.screenWidth);
            ys[i] = GameScreen.camera.y + MathUtil.random(GameCanvas.screenHeight);
        }
    }

    // keeps a drop inside the view: one that left it comes in again from the opposite edge
    private static void wrap(int[] xs, int[] ys, int i) {
        int left = GameScreen.camera.x;
        int top = GameScreen.camera.y;
        if (ys[i] > top + GameCanvas.screenHeight) {
            // A drop that falls out of the bottom moves up one screen and gets a new column. Each
            // call shifts a drop by one screen only, so after a larger camera jump drops need
            // several calls to come back.
            ys[i] -= GameCanvas.screenHeight;
            xs[i] = left + MathUtil.random(GameCanvas.screenWidth);
        } else if (ys[i] < top) {
            ys[i] += GameCanvas.screenHeight;
        }
        if (xs[i] < left) {
            xs[i] += GameCanvas.screenWidth;
        } else if (xs[i] > left + GameCanvas.screenWidth) {
            xs[i] -= GameCanvas.screenWidth;
        }
    }

    public final void advance() {
        ++this.ticks;
        for (int i = 0; i < this.farX.length; ++i) {
            // Far drops move at half speed, one pixel more downward. Rain moves -1, 5 per call,
            // snow 0, 2, and leaves 0, 1 plus sway.
            this.farX[i] += this.speedX / 2;
            this.farY[i] += this.speedY / 2 + 1;
            if (this.kind != 0) {
                this.farX[i] += sway(i);
            }
            wrap(this.farX, this.farY, i);
        }
    }

    public final void step() {
        ++this.ticks;
        for (int i = 0; i < this.nearX.length; ++i) {
            this.nearX[i] += this.speedX;
            this.nearY[i] += this.speedY;
            if (this.kind != 0) {
                this.nearX[i] += sway(i);
            }
            wrap(this.nearX, this.nearY, i);
        }
    }

    // snow and leaves drift from side to side, each drop in its own phase
    private int sway(int i) {
        // Both advance() and step() count ticks, so when both run each frame the direction flips
        // every 6 frames, not 12. The i * 7 keeps neighbouring drops out of step.
        return (this.ticks + i * 7) / 12 % 2 == 0 ? 1 : -1;
    }

    public final void paintUnder(Canvas g) {
        g.setColor(this.color);
        for (int i = 0; i < this.farX.length; ++i) {
            if (this.kind == 0) {
                // Rain streaks are 4 pixels long far away and 8 near, slanted by the sideways
                // speed.
                g.drawLine(this.farX[i], this.farY[i], this.farX[i] + this.speedX / 2, this.farY[i] + 4);
            } else {
                g.fillRect(this.farX[i], this.farY[i], 1, 1);
            }
        }
    }

    public final void paintOver(Canvas g) {
        g.setColor(this.color);
        for (int i = 0; i < this.nearX.length; ++i) {
            if (this.kind == 0) {
                g.drawLine(this.nearX[i], this.nearY[i], this.nearX[i] + this.speedX, this.nearY[i] + 8);
            } else if (this.kind == 1) {
                g.fillRect(this.nearX[i], this.nearY[i], 2, 2);
            } else {
                g.fillRect(this.nearX[i], this.nearY[i], 3, 2);
            }
        }
    }
}
