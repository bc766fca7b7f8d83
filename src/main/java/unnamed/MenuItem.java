/*
 * A button or list entry. It holds a caption, a command (actionId with argument actionIndex) and a
 * centre position, sizes itself from the font or its skin sprite, tracks the pointer, and draws
 * itself either as a centred button (draw) or as an anchored list row (drawAt). Pointer handling
 * takes two steps: touch arms the item when a press lands inside it, and on a later release still
 * inside it consumes that release and calls activate. activate sends onCommand to the first
 * handler found among listener, screen, the open dialog, the name-input screen and the current
 * screen. Hit tests use the explicit hit rectangle once one is set, otherwise the rectangle
 * centred on posX/posY.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameFont;

// a command: a caption with an id and an argument, pressed by a key, a tap or from a list
public class MenuItem {
    /**
     * Despite its name, this is the height of a one-line button in getHeight. defaultWidth is the
     * base width and also sets the wrap width. largeHeight is the height once the caption wraps.
     */
    public static int smallWidth = 26;
    public static int defaultWidth = 76;
    public static int largeHeight = 38;

    public String text;
    public int actionId;
    public int actionIndex;
    /**
     * Receives the command when listener is null.
     */
    public BaseHandler screen;
    // takes the command instead of the owner
    public BaseHandler listener;
    public boolean hovered;
    public int posX;
    public int posY;
    /**
     * Colour style passed to BaseHandler.buttonColors for the drawn button.
     */
    public int style = -1;
    /**
     * Each level takes 8 px off defaultWidth in getWidth.
     */
    public int stackLevel;
    /**
     * Makes the drawn button switch to its highlight colours every other 4-tick span.
     */
    public boolean animated;
    // true keeps a popup menu open after the item has run
    public boolean enabled;
    public boolean checked;
    public boolean important;
    /**
     * Sprite frame width plus gap, set by setIcon. draw shifts the text right by half of it, and
     * drawAt starts the text after it.
     */
    public int iconWidth;
    public SpriteSheet sprite;
    /**
     * drawAt draws this as a 16 px picture ahead of the caption, taking 20 px.
     */
    public Item item;
    /**
     * The caption as split by wrapText, or null when it fits on one line.
     */
    public String[] lines;

    /**
     * Set by setLayout or setPosition. Until then, and with no hit rectangle, touch ignores the
     * pointer.
     */
    private boolean placed;
    /**
     * Sprite drawn in place of the rounded button. With an empty caption the item is icon-only and
     * sized to this sprite.
     */
    private SpriteSheet skin;
    // the caption an icon button had before its icon replaced it, drawn when the icon art is absent
    private String iconLabel = "";
    private int iconFrames;
    private int iconFrame;
    private int iconGap;
    /**
     * Explicit hit rectangle. touch uses it instead of the centred one whenever hitW > 0.
     */
    private int hitX;
    private int hitY;
    private int hitW;
    private int hitH;
    private boolean blinking;
    /**
     * Set when a press lands inside the item. Only an armed item runs on release, and only an
     * armed item draws the pressed look while the pointer is held.
     */
    private boolean armed;

    public MenuItem(String text, int id) {
        this(text, id, 0, null);
    }

    public MenuItem(String text, int id, BaseHandler owner) {
        this(text, id, 0, owner);
    }

    public MenuItem(String text, int id, int arg, BaseHandler owner) {
        // A null caption becomes "", so later text.length() calls never see null.
        this.text = text == null ? "" : text;
        this.actionId = id;
        this.actionIndex = arg;
        this.screen = owner;
    }

    /**
     * The lookup stops at the first non-null handler, and with none at all the command is dropped.
     * For example, an item with no listener or screen pressed while a dialog is open sends its
     * command to that dialog.
     */
    public void activate() {
        BaseHandler target = listener;
        if (target == null) {
            target = screen;
        }
        if (target == null) {
            if (Client.getDialog() != null) {
                target = Client.getDialog();
            } else if (NameInputScreen.editing) {
                target = NameInputScreen.getInstance();
            } else {
                target = Client.currentScreen;
            }
        }
        if (target != null) {
            target.onCommand(actionId, actionIndex);
        }
    }

    /**
     * Example: an item with text "OK" laid out with an icon and caption "" saves "OK" in iconLabel
     * and ends with text "". Laying it out again with a null icon and "" brings "OK" back. A null
     * caption leaves text unchanged.
     */
    public final void setLayout(int cx, int cy, SpriteSheet icon, String caption) {
        posX = cx;
        posY = cy;
        skin = icon;
        if (icon != null && (caption == null || caption.length() == 0) && text.length() > 0) {
            iconLabel = text;
        }
        if (caption != null) {
            // laid out again without its icon and without a caption: the caption it had before the icon
            text = icon == null && caption.length() == 0 && iconLabel.length() > 0 ? iconLabel : caption;
        }
        placed = true;
    }

    /**
     * Moves the item only; skin and caption stay as they are.
     */
    public final void setPosition(int cx, int cy) {
        posX = cx;
        posY = cy;
        placed = true;
    }

    public final boolean hasLayout() {
        return placed;
    }

    public final void setHitRect(int x, int y, int w, int h) {
        hitX = x;
        hitY = y;
        hitW = w;
        hitH = h;
    }

    /**
     * draw and drawAt hide the item in alternating 6-tick spans while this is on.
     */
    public final void setBlinking(boolean on) {
        blinking = on;
    }

    /**
     * A frame count below 1 counts as 1, a still icon. firstFrame is where drawIcon starts
     * counting. A null sheet gives iconWidth 0.
     */
    public final void setIcon(SpriteSheet sheet, int frames, int firstFrame, int gap) {
        sprite = sheet;
        iconFrames = frames < 1 ? 1 : frames;
        iconFrame = firstFrame;
        iconGap = gap;
        iconWidth = sheet == null ? 0 : sheet.frameWidth + gap;
    }

    /**
     * Wraps to defaultWidth - 8, which is 68 px at the default 76. A caption that fits on one line
     * leaves lines null, so the button keeps the one-line height.
     */
    public final void wrapText() {
        String[] wrapped = GameFont.labelFont.wrap(text, defaultWidth - 8);
        lines = wrapped.length > 1 ? wrapped : null;
    }

    /**
     * Icon-only buttons take their sprite width, at least 18. Other buttons start at defaultWidth
     * - 8 × stackLevel and widen to text width + 12 only when not wrapped: stackLevel 1 gives 68,
     * and a 90 px caption raises it to 102.
     */
    public final int getWidth() {
        if (skin != null && text.length() == 0) {
            return skin.frameWidth < 18 ? 18 : skin.frameWidth;
        }
        int w = defaultWidth - stackLevel * 8;
        int tw = GameFont.labelFont.getWidth(text) + 12;
        if (lines == null && tw > w) {
            w = tw;
        }
        return w;
    }

    /**
     * Icon-only buttons take their sprite height, at least 18. Wrapped captions get largeHeight;
     * all others get smallWidth.
     */
    public final int getHeight() {
        if (skin != null && text.length() == 0) {
            return skin.frameHeight < 18 ? 18 : skin.frameHeight;
        }
        return lines != null ? largeHeight : smallWidth;
    }

    // press inside arms the button, release inside runs it
    public boolean handleTouch() {
        // No offsets are applied, so the item's own coordinates are used as screen coordinates.
        return touch(0, 0);
    }

    /**
     * For items in a scrolled view: dx and scroll are subtracted from x and y before the pointer
     * test. hovered always uses the centred rectangle, even when a hit rectangle is set.
     */
    public final void updateHover(int scroll, int dx) {
        hovered = Client.isPointerIn(posX - dx - getWidth() / 2, posY - scroll - getHeight() / 2, getWidth(), getHeight());
        touch(dx, scroll);
    }

    /**
     * A release outside the item disarms it without running. Clearing Client.pointerReleased
     * before activate means items tested later in the same frame no longer see this release.
     */
    private boolean touch(int dx, int dy) {
        if (!placed && hitW == 0) {
            return false;
        }
        boolean inside;
        if (hitW > 0) {
            inside = Client.isPointerIn(hitX - dx, hitY - dy, hitW, hitH);
        } else {
            inside = Client.isPointerIn(posX - dx - getWidth() / 2, posY - dy - getHeight() / 2, getWidth(), getHeight());
        }
        // The press check comes before the release check, so a press and release inside the item
        // in the same frame runs it at once.
        if (Client.pointerPressed && inside) {
            armed = true;
        }
        if (armed && Client.pointerReleased) {
            armed = false;
            if (inside) {
                Client.pointerReleased = false;
                Client.pointerHandled = false;
                activate();
                return true;
            }
        }
        return false;
    }

    public void draw(Canvas g, int cx, int cy) {
        // tick / 6 % 2 == 1 hides the item during ticks 6-11, 18-23 and so on: 6 ticks off, 6 on.
        if (blinking && Client.tick / 6 % 2 == 1) {
            return;
        }
        // The pressed look shifts the drawing 1 px down while an armed item is held.
        boolean down = armed && Client.pointerDown;
        if (skin != null) {
            if (text.length() == 0) {
                drawIconFace(g, cx, cy + (down ? 1 : 0));
            }
            // Uses the sheet's second frame as the pressed face when the sheet has one.
            int f = down && skin.frameCount > 1 ? 1 : 0;
            skin.drawFrame(f, cx, cy, 0, 3, g);
            if (text.length() == 0) {
                return;
            }
        }
        int w = getWidth();
        int h = getHeight();
        int x = cx - w / 2;
        int y = cy - h / 2;
        if (down) {
            y++;
        }
        if (skin == null) {
            // Three layers from buttonColors: an outer rounded rect, an inner one inset 2 px, and
            // a band over the upper half.
            int[] c = BaseHandler.buttonColors(style, hovered || animated && Client.tick / 4 % 2 == 0);
            g.setColor(c[0]);
            g.fillRoundRect(x, y, w, h, 8, 8);
            g.setColor(c[1]);
            g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 6, 6);
            g.setColor(c[2]);
            g.fillRect(x + 4, y + 3, w - 8, (h - 6) / 2);
            if (hovered) {
                g.setColor(0xFFF3B74E);
                g.drawRoundRect(x - 1, y - 1, w + 1, h + 1, 8, 8);
            }
        }
        GameFont font = hovered ? GameFont.highlightFont : GameFont.labelFont;
        int tx = cx;
        if (sprite != null) {
            int iw = sprite.frameWidth;
            // Moves the text centre right by half of iconWidth and draws the icon left of the
            // text, iconGap away, so icon and text together stay centred on cx.
            tx += iconWidth / 2;
            drawIcon(g, tx - font.getWidth(text) / 2 - iconGap - iw / 2, cy);
        }
        if (lines != null) {
            int lh = font.getHeight();
            // Centres the block of lines on cy: 3 lines of 12 px start 18 px above it.
            int ty = cy - lh * lines.length / 2;
            for (int i = 0; i < lines.length; i++) {
                font.drawString(g, lines[i], tx, ty + i * lh, 2);
            }
        } else {
            font.drawString(g, text, tx, cy - font.getHeight() / 2, 2);
        }
        if (checked) {
            // The check mark sits 10 px in from the right edge; the important dot sits at the
            // top-right corner, partly above the top edge.
            BaseHandler.drawCheck(g, x + w - 10, cy);
        }
        if (important) {
            g.setColor(0xFFFF3030);
            g.fillRoundRect(x + w - 8, y - 3, 8, 8, 8, 8);
        }
    }

    // a row of a list: icon, then the caption, placed by anchor (0 left, 1 right, 2 centre); y is the top of the text
    public final void drawAt(Canvas g, int x, int y, int anchor, boolean selected) {
        if (blinking && Client.tick / 6 % 2 == 1) {
            return;
        }
        GameFont font = selected ? GameFont.highlightFont : GameFont.defaultFont;
        int lh = font.getHeight();
        int tw = 0;
        // The widest line sets tw, so the check and the dot land past the longest line.
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                if (font.getWidth(lines[i]) > tw) {
                    tw = font.getWidth(lines[i]);
                }
            }
        } else {
            tw = font.getWidth(text);
        }
        // lead is the space before the text: iconWidth, plus 20 when there is an item picture.
        // Right-anchor example: x = 200, lead 20 and 50 px of text give left = 130, so the row
        // ends at x.
        int lead = iconWidth;
        if (item != null) {
            lead += 20;
        }
        int left = x;
        if (anchor == 2) {
            left = x - (lead + tw) / 2;
        } else if (anchor == 1) {
            left = x - lead - tw;
        }
        int mid = y + lh / 2;
        if (item != null) {
            // Draws the picture centred 8 px in at 16 px, then advances 20 px.
            item.drawItem(g, left + 8, mid, 16);
            left += 20;
        }
        if (sprite != null) {
            drawIcon(g, left + sprite.frameWidth / 2, mid);
            left += iconWidth;
        }
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                font.drawString(g, lines[i], left, y + i * lh, 0);
            }
        } else {
            font.drawString(g, text, left, y, 0);
        }
        if (checked) {
            BaseHandler.drawCheck(g, left + tw + 8, mid);
        }
        if (important) {
            g.setColor(0xFFFF3030);
            g.fillRoundRect(left + tw + 2, y - 2, 6, 6, 6, 6);
        }
    }

    // the face of an icon button under its icon: a close cross for the close icon, else its old caption
    private void drawIconFace(Canvas g, int cx, int cy) {
        int w = getWidth();
        int h = getHeight();
        // The close icon (skin equal to BattleHud.primaryBar) always uses style 1; other icons use
        // the item's style.
        int[] c = BaseHandler.buttonColors(skin == BattleHud.primaryBar ? 1 : style, hovered);
        g.setColor(c[0]);
        g.fillRoundRect(cx - w / 2, cy - h / 2, w, h, 8, 8);
        g.setColor(c[1]);
        g.fillRoundRect(cx - w / 2 + 2, cy - h / 2 + 2, w - 4, h - 4, 6, 6);
        if (skin == BattleHud.primaryBar) {
            g.setColor(0xFFFFFF);
            // Nine 2 px squares along each diagonal, with i from -4 to 4, form an X 10 px wide
            // centred on (cx, cy).
            for (int i = -4; i <= 4; i++) {
                g.fillRect(cx + i - 1, cy + i - 1, 2, 2);
                g.fillRect(cx + i - 1, cy - i - 1, 2, 2);
            }
        } else if (iconLabel.length() > 0) {
            GameFont.smallFont.drawString(g, iconLabel, cx, cy - GameFont.smallFont.getHeight() / 2, 2);
        }
    }

    private void drawIcon(Canvas g, int cx, int cy) {
        // Cycles through iconFrames frames starting at iconFrame, one step every 4 ticks, and
        // clamps to the sheet's last frame. Example: iconFrame 2 and iconFrames 3 at tick 20 give
        // 2 + 5 % 3 = 4, drawn as frame 3 on a 4-frame sheet.
        int f = iconFrame;
        if (iconFrames > 1) {
            f += Client.tick / 4 % iconFrames;
        }
        if (f >= sprite.frameCount) {
            f = sprite.frameCount - 1;
        }
        sprite.drawFrame(f, cx, cy, 0, 3, g);
    }
}
