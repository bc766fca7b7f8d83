/*
 * start must run before update, because it sets the font, width, position, speed and lifetime, and
 * empty text is marked finished at once. update is then called once per tick: it counts elapsed
 * ticks and moves x by speed until the time limit or the scroll end sets finished. The font comes
 * from an explicit argument, or else from the style.
 */
package unnamed;

import com.silvershield.haitacVN.GameFont;

// a line of a HUD banner: centred in the banner (GameHud.menuWidth wide) when it fits, else it scrolls through it
public final class ScrollingText {
    public String text;
    public byte style;
    public int x;
    private int width;
    private int speed;
    public boolean finished = false;
    public short layer = -1;
    public GameFont font = GameFont.defaultFont;
    private int duration;
    public int elapsed = 0;
    public int fadeAmount;

    public ScrollingText(String text, byte style) {
        this.text = text;
        this.style = style;
    }

    public final void start(GameFont font) {
        if (this.text == null || this.text.length() == 0) {
            this.finished = true;
            return;
        }
        this.elapsed = 0;
        this.finished = false;
        this.chooseFont(font);
        // Style 10 stays still at the banner centre for 100 ticks. Its width is not measured and
        // its fadeAmount is not reset.
        if (this.style == 10) {
            this.speed = 0;
            this.duration = 100;
            this.x = GameHud.menuWidth / 2;
            return;
        }
        this.width = this.font.getWidth(this.text);
        if (this.layer >= 0) {
            // A line with a layer gets 30 extra pixels of width.
            this.width += 30;
        }
        this.x = 0;
        this.duration = 500;
        this.fadeAmount = 25;
        if (this.width < GameHud.menuWidth) {
            this.speed = 0;
            this.duration = 150;
            // Text that fits stays put for 150 ticks with x at its right edge. For example, a
            // banner 176 wide and text 60 wide give x = 88 + 30 = 118.
            this.x = GameHud.menuWidth / 2 + this.width / 2;
            return;
        }
        // Text wider than the screen scrolls faster when more messages are queued.
        this.speed = 2;
        // More than 10 queued messages give speed 6 and more than 5 give speed 4. For example,
        // text 300 wide in a 176 banner needs x above 476: at speed 2 that takes 239 ticks, at
        // speed 4 it takes 120.
        if (GameHud.infoServer.size() > 10) {
            this.speed = 6;
            return;
        }
        if (GameHud.infoServer.size() > 5) {
            this.speed = 4;
        }
    }

    public final void chooseFont(GameFont font) {
        if (font != null) {
            this.font = font;
            return;
        }
        // Styles not listed here keep the current font, which starts as the default font.
        switch (this.style) {
            case 1: {
                this.font = GameFont.highlightFont;
                return;
            }
            case 5: {
                this.font = GameFont.highlightFont;
                return;
            }
            case 2: {
                this.font = GameFont.alertFont;
                return;
            }
            case 0: {
                this.font = GameFont.defaultFont;
                return;
            }
            case 10: {
                this.font = GameFont.defaultFont;
            }
        }
    }

    public final void update() {
        ++this.elapsed;
        this.x += this.speed;
        // elapsed is increased before the test, so a line with duration 150 ends on tick 151.
        if (this.elapsed > this.duration || this.x > this.width + GameHud.menuWidth) {
            this.finished = true;
            return;
        }
        if (this.fadeAmount > 0) {
            // Starting from 25, the fade goes 15, 5, then is clamped to 0 on the third tick.
            this.fadeAmount -= 10;
            if (this.fadeAmount < 0) {
                this.fadeAmount = 0;
            }
        }
    }
}
