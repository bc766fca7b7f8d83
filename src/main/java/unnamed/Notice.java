/*
 * Floating text over the world such as damage numbers. The constructor's style picks the font
 * colour and how fast the text rises, and the text lives 24 frames. update() moves it up during
 * the first half of that life and marks it finished at the end. paint() draws it with an optional
 * icon before the text and skips odd frames near the end.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;

// a short text over the world (damage numbers, gains): it rises, holds a moment, then is gone
public final class Notice extends Actor2 {
    public String text;
    public int style;
    public int iconFrame;
    private int color;
    private int rise;

    public Notice(String text, int x, int y, int style) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.style = style;
        this.color = colorOf(style);
        // Critical hits (style 16) rise 3 pixels a frame, all others 2; over the 12 rising frames
        // that is 36 or 24 pixels.
        this.rise = style == 16 ? 3 : 2;
        this.endFrame = 24;
        this.layer = 0;
    }

    public Notice(String text, int x, int y, int style, SpriteSheet icon, int frame) {
        this(text, x, y, style);
        this.sprite = icon;
        this.iconFrame = frame;
    }

    // damage shown over an actor: colour 13 own hit, 14 taken from a monster, 15 others, 16 critical, 17 miss
    public Notice(int value, int effectId, int x, int y, byte colour) {
        // A miss (colour 17) shows the miss text in place of the number.
        this(colour == 17 ? Strings.missText : String.valueOf(value), x, y, colour);
        this.effectId = effectId;
    }

    /**
     * Styles not listed pass through when 0 to 8 and fall back to 0 otherwise; e.g. 14 gives 5, 7
     * gives 7, 20 gives 0.
     */
    private static int colorOf(int style) {
        switch (style) {
        case 10:
            return 1;
        case 13:
            return 6;
        case 14:
            return 5;
        case 16:
            return 4;
        case 17:
            return 2;
        case 15:
            return 0;
        }
        return style >= 0 && style < 9 ? style : 0;
    }

    public void update() {
        super.update();
        // With endFrame 24 the text rises on frames 0 to 11 and then holds.
        if (this.frame < this.endFrame / 2) {
            this.y -= this.rise;
        }
        if (this.frame >= this.endFrame) {
            this.finished = true;
        }
    }

    public void paint(Canvas g) {
        if (this.finished || this.hidden || this.text == null) {
            return;
        }
        // the second half blinks before the text goes
        if (this.frame > this.endFrame * 3 / 4 && this.frame % 2 == 1) {
            return;
        }
        int textX = this.x;
        if (this.sprite != null) {
            // The icon sits half the text width left of x, and the text then shifts right by half
            // an icon frame.
            int half = BaseHandler.getFont(this.color).getWidth(this.text) / 2;
            this.sprite.drawFrame(this.iconFrame, this.x - half - 1, this.y + 6, 0, 10, g);
            textX += this.sprite.frameWidth / 2;
        }
        if (this.style == 16) {
            BaseHandler.drawLargeText(g, this.text, textX, this.y, 2, this.color);
        } else {
            BaseHandler.drawText(g, this.text, textX, this.y, 2, this.color);
        }
    }
}
