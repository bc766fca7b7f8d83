/*
 * A single-line text box. keyPressed changes the text only while the field is focused, update
 * counts frames for the caret blink, and drawField paints the box, hint, text and caret. Focus
 * comes from a tap inside the box, from setFocused, or from the Edit menu item, whose listener
 * calls startEditing. maxLength caps the text; setText, setMaxLength and keyPressed each enforce
 * it.
 */
package com.silvershield.haitacVN;

import unnamed.BaseHandler;
import unnamed.Client;
import unnamed.MenuItem;

/** A one-line text field: typed keys go in while it has the focus, a tap gives it the focus. */
public class InputField {
    /**
     * This font fixes the field height and the caret length; the text itself may be drawn with
     * hintFont instead.
     */
    private static final GameFont font = GameFont.defaultFont;

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean bordered = true;
    public String hint;
    public MenuItem commandItem;

    private StringBuffer text = new StringBuffer();
    private int maxLength = 500;
    private int inputMode;
    private boolean focused;
    private int caretTicks;

    public InputField() {
        this(0, 0, 100);
    }

    public InputField(int x, int y, int width) {
        this.x = x;
        this.y = y;
        this.width = width;
        // The height is fixed here: the font's line height plus 10, leaving about 5 pixels above
        // and below the text.
        this.height = getFieldHeight();
        // Final local so that the anonymous listener can reach this field.
        final InputField field = this;
        commandItem = new MenuItem("Edit", 0);
        commandItem.listener = new BaseHandler() {
            public void onCommand(int id, int arg) {
                field.startEditing();
            }
        };
    }

    public static int getFieldHeight() {
        return font.getHeight() + 10;
    }

    public String getText() {
        return text.toString();
    }

    public void setText(String s) {
        text.setLength(0);
        if (s != null) {
            // Longer input is cut: 600 characters with the default limit of 500 keeps the first
            // 500.
            text.append(s.length() > maxLength ? s.substring(0, maxLength) : s);
        }
    }

    public void setMaxLength(int n) {
        maxLength = n;
        // Lowering the limit also cuts text already entered.
        if (text.length() > n) {
            text.setLength(n);
        }
    }

    /** 1: digits only; 2: password (shown as stars). */
    public void setInputMode(int mode) {
        inputMode = mode;
    }

    public void setCommandLabel(String label) {
        commandItem.text = label;
    }

    public MenuItem getCommandItem() {
        return commandItem;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean f) {
        focused = f;
        // Resetting the counter starts the blink in its visible phase, so the caret shows at once.
        caretTicks = 0;
    }

    public void startEditing() {
        setFocused(true);
    }

    public void keyPressed(int ch) {
        if (!focused) {
            return;
        }
        // Code 8 deletes the last character; on empty text it does nothing.
        if (ch == 8) {
            if (text.length() > 0) {
                text.setLength(text.length() - 1);
            }
        } else if (ch >= 32 && ch != 127 && text.length() < maxLength && (inputMode != 1 || (ch >= '0' && ch <= '9'))) {
            text.append((char) ch);
        }
        // Every key, accepted or not, restarts the blink, so the caret stays visible while typing.
        caretTicks = 0;
    }

    public void update() {
        caretTicks++;
    }

    public void handleTouch() {
        handleTouchAt(0);
    }

    /** A tap on the field, whose drawing is scrolled up by offset, gives it the focus; a tap elsewhere takes it away. */
    public void handleTouchAt(int offset) {
        // Acts only on a frame where Client.pointerReleased is set. offset is subtracted from y so
        // the hit box matches where the scrolled field is drawn. A tap outside clears the focus
        // only when Client.touchScreen is set.
        if (Client.pointerReleased) {
            if (Client.isPointerReleasedIn(x, y - offset, width, height)) {
                setFocused(true);
            } else if (Client.touchScreen) {
                focused = false;
            }
        }
    }

    public void drawField(Canvas g) {
        if (bordered) {
            // These colours carry an 0xFF alpha byte that Canvas.setColor masks off.
            g.setColor(0xFFF8E8C8);
            g.fillRect(x, y, width, height);
            g.setColor(focused ? 0xFFE08020 : 0xFF806040);
            g.drawRect(x, y, width - 1, height - 1);
        } else {
            g.setColor(0xFF203040);
            g.fillRect(x, y, width, height);
        }
        // ty centres one line of the field font vertically in the box.
        int ty = y + (height - font.getHeight()) / 2;
        // A bordered field draws its text in hintFont on the light fill; an unbordered one uses
        // the field font on the dark fill.
        GameFont ink = bordered ? GameFont.hintFont : font;
        // The hint shows only when the field is empty and unfocused. The empty text drawn after it
        // is skipped by drawString.
        if (text.length() == 0 && hint != null && !focused) {
            GameFont.hintFont.drawString(g, hint, x + 4, ty, 0);
        }
        String shown = text.toString();
        // Password mode draws one star per character, so width trimming and caret placement work
        // on the stars.
        if (inputMode == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < shown.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        // Leading characters are dropped until the text fits 10 pixels inside the box, so the end
        // of the text, where the caret sits, stays in view.
        while (shown.length() > 0 && ink.getWidth(shown) > width - 10) {
            shown = shown.substring(1);
        }
        ink.drawString(g, shown, x + 4, ty, 0);
        // The caret is shown for ticks 0 to 4, hidden for 5 to 9, and so on.
        if (focused && (caretTicks / 5) % 2 == 0) {
            g.setColor(bordered ? 0xFF000000 : 0xFFFFFFFF);
            // The caret sits one pixel after the end of the drawn text, since the text starts at x
            // + 4.
            int cx = x + 5 + ink.getWidth(shown);
            g.fillRect(cx, ty + 1, 1, font.getHeight() - 2);
        }
    }

    public void draw(Canvas g) {
        drawField(g);
    }

    /** Draws the field; its text only where the field is shown whole (showText). */
    public void draw(Canvas g, boolean showText) {
        // With showText false, nothing is drawn at all.
        if (showText) {
            drawField(g);
        }
    }
}
