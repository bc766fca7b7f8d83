package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameFont;

// the speech bubble over an actor: a said line or an emote, shown for a while
public final class ChatBubble {
    private static final int MAX_WIDTH = 120;
    private String[] lines;
    private int x;
    private int y;
    private int width;
    private int height;
    private int ticks;
    private int lifetime;
    private byte style;

    // the emote whose text this is, -1 when the text is not one of the emotes
    public static short findEmote(String text) {
        if (text == null) {
            return -1;
        }
        for (short i = 0; i < Strings.emotes.length; i++) {
            if (Strings.emotes[i].equals(text)) {
                return i;
            }
        }
        return -1;
    }

    public final void setText(String text, boolean wrap) {
        GameFont font = GameFont.smallFont;
        if (wrap) {
            this.lines = font.wrap(text, MAX_WIDTH);
        } else {
            this.lines = new String[] { text };
        }
        this.width = 0;
        for (int i = 0; i < this.lines.length; i++) {
            int w = font.getWidth(this.lines[i]);
            if (w > this.width) {
                this.width = w;
            }
        }
        this.width += 10;
        this.height = this.lines.length * (font.getHeight() + 1) + 6;
        this.style = 0;
        this.ticks = 0;
        this.lifetime = 40 + text.length() * 2;
    }

    public final void setEmote(short emote) {
        this.showEmote(emote, (byte) 1, (short) 0);
    }

    // type: bubble colour style; value: how many ticks it stays (0 = the usual time)
    public final void showEmote(short emote, byte type, short value) {
        if (emote < 0 || emote >= Strings.emotes.length) {
            return;
        }
        this.setText(Strings.emotes[emote], false);
        this.style = type;
        this.lifetime = value > 0 ? value : 50;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // asked once a frame by the actor, which drops the bubble when its time is over
    public final boolean isFinished() {
        return this.lines == null || ++this.ticks > this.lifetime;
    }

    public final void paint(Canvas g) {
        if (this.lines == null) {
            return;
        }
        int left = this.x - this.width / 2;
        int top = this.y - this.height;
        g.setColor(this.style == 0 ? -1 : -3342388);
        g.fillRoundRect(left, top, this.width, this.height, 6, 6);
        g.setColor(-10066330);
        g.drawRoundRect(left, top, this.width, this.height, 6, 6);
        g.setColor(this.style == 0 ? -1 : -3342388);
        g.fillRect(this.x - 3, this.y - 1, 6, 4);
        int lineHeight = GameFont.smallFont.getHeight() + 1;
        for (int i = 0; i < this.lines.length; i++) {
            GameFont.hintFont.drawString(g, this.lines[i], this.x, top + 3 + i * lineHeight, 2);
        }
    }
}
