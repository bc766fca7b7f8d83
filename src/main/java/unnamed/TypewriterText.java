/*
 * Reveals wrapped text two characters per advance call, line by line. start wraps the text and
 * resets the position, advance is called each tick, and draw shows the finished lines in full plus
 * the current line up to charIndex.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;

// Typewriter text effect for multi-line text
public final class TypewriterText {
    private boolean running = false;

    private String[] lines;

    private int originY;

    private int lineY;

    private int charIndex;

    private int lineIndex;

    private int textWidth;

    private int textX;

    private GameFont textRenderer;

    public final void start(String text, int delay, int x, int y, int width, GameFont font) {
        this.textRenderer = font;
        // originY holds the x coordinate and lineY the top y; the width is capped at 10 pixels
        // less than the screen.
        this.originY = x;
        this.lineY = y;
        this.textWidth = width;
        if (this.textWidth > GameCanvas.screenWidth - 10) {
            this.textWidth = GameCanvas.screenWidth - 10;
        }
        this.lines = font.wrap(text, this.textWidth);
        this.textX = this.originY;
        this.running = true;
        this.charIndex = 0;
        this.lineIndex = 0;
    }

    /**
     * A first call while text is still revealing jumps to the end and returns false; a call after
     * that resets to the start and returns true.
     */
    public final boolean finished() {
        if (this.lineIndex < this.lines.length) {
            this.lineIndex = this.lines.length;
            this.charIndex = 0;
            return false;
        }
        this.lineIndex = 0;
        this.charIndex = 0;
        return true;
    }

    public final void advance() {
        if (this.running && this.lineIndex < this.lines.length) {
            // A 5-character line shows 2, then 4 characters; the next step reaches 6, so the line
            // counts as done and draw shows it whole.
            this.charIndex += 2;
            if (this.charIndex >= this.lines[this.lineIndex].length()) {
                this.charIndex = 0;
                ++this.lineIndex;
            }
        }
    }

    public final void draw(Canvas g, int anchor) {
        int y = this.lineY;
        int n6;
        // Anchor 2 centres each line on the middle of the text width; any other value left-aligns
        // at textX.
        if (anchor == 2) {
            for (n6 = 0; n6 < this.lineIndex; ++n6) {
                this.textRenderer.drawString(g, this.lines[n6], this.textX + this.textWidth / 2, y + n6 * Client.lineHeight, 2);
            }
            if (this.lineIndex < this.lines.length) {
                this.textRenderer.drawString(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.textX + this.textWidth / 2, y + this.lineIndex * Client.lineHeight, 2);
            }
        } else {
            for (int n = 0; n < this.lineIndex; ++n) {
                this.textRenderer.drawString(g, this.lines[n], this.textX, y + n * Client.lineHeight, 0);
            }
            if (this.lineIndex < this.lines.length) {
                this.textRenderer.drawString(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.textX, y + this.lineIndex * Client.lineHeight, 0);
            }
        }
    }
}
