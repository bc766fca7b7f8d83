/*
 * Base of every screen, dialog and menu: each handler holds up to six MenuItem commands and draws
 * and triggers them either as a bottom soft-key bar or, in Client.touchMode, as placed on-screen
 * buttons. paint shows the commands only for the one handler isInputTarget picks, handleKeys and
 * handlePointer press them, and update counts down the flash of a pressed key. The static side
 * loads every shared UI image once, when the class is first initialised, and offers drawing
 * helpers: fonts cached per colour, panels, frames, check marks, arrows and key cells, plus number
 * formatting. Subclasses override paint, update, the input methods and onCommand.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameImage;
import com.silvershield.haitacVN.GameMidlet;
import com.silvershield.haitacVN.ObjectList;

// base of everything that owns soft-key commands and receives their callbacks; also the shared UI images and draw helpers
public abstract class BaseHandler {
    // ---- shared images (a missing file is a blank image of the same size) ----
    public static GameImage arrowImage, badgeIcon, checkBoxImage, countBackground, cursorImage, eyeImage, flagIcon, frameImage;
    /**
     * Set by loadSharedImages, where a missing file becomes a blank image of the size given there.
     */
    public static GameImage levelBadges, slotSheet, smallShadow, specialIcon, arrowIcon, statusMark, safeIcon, titleImage;
    public static GameImage chatIcon, comboCells, comboCursor, comboDoneMark, helpIcon, slotFrame, tradeIcon, pvpTimerImage, pvpTimerSmallImage;
    /**
     * statusImages holds 2 entries and cardFrames 4, as loadSharedImages builds them.
     */
    public static GameImage[] statusImages, cardFrames, spinFrames;
    /**
     * Each sheet is built by sheet() from one image with its frames side by side.
     */
    public static SpriteSheet checkMark, checkedIcon, uncheckedIcon, effectIcons, effectSheet, elementIcons, giftSheet, guildFrames;
    public static SpriteSheet iconSheet, icons, itemSheet, levelUpSprite, loadingSprite, monsterSprites, particleSprites, gameIcons;
    public static SpriteSheet pkIcons, pkIcons2, pulseIcon, rankIcons, relationIcons, roleIcons, specialEffectIcons, starIcons;
    public static SpriteSheet statIcons, targetMarker, titleIcons, cursorAnimation, cooldownLarge, cooldownSmall, deathSheet;
    public static SpriteSheet borderSprite, comboFlash, lockedSlotSprite, menuToggleSprite, progressSprite, targetArrow, touchEffect;
    public static SpriteSheet loginIcon, registerIcon, settingsIcon, blinkIcon, selectorIcon;

    public static int cardWidth = 120;
    public static int cardHeight = 150;
    // ui colours: 0 panel, 1 panel light, 2 border, 3 title, 4 list separator, 5 selection
    public static int[] colors = { 0x1C2838, 0x2B3B52, 0xC8A060, 0xF3B74E, 0x3E5270, 0x6A5424 };

    // text colours by index (-1 = 0): white, green, blue, purple, orange, red-brown, yellow, black, night blue
    private static final int[] TEXT_COLORS = { 0xFFFFFF, 0x70F070, 0x60B0FF, 0xD080FF, 0xFFA030, 0xB02A10, 0xFFE040, 0x000000, 0x10204A };
    /**
     * Fills chosen by the color argument of drawPanel and drawFrame; an index out of range falls
     * back to entry 0.
     */
    private static final int[] PANEL_FILLS = { 0x1C2838, 0x2A1A0E, 0x3A2614, 0x14202C, 0x233449 };
    /**
     * Four font caches, one slot per text colour, each kind with its own size and flags; a font is
     * built on first use and reused after.
     */
    private static GameFont[] outlinedFonts = new GameFont[TEXT_COLORS.length];
    private static GameFont[] plainFonts = new GameFont[TEXT_COLORS.length];
    private static GameFont[] smallFonts = new GameFont[TEXT_COLORS.length];
    private static GameFont[] largeFonts = new GameFont[TEXT_COLORS.length];

    static {
        // Runs once, the first time this class or any subclass is used; it also sets
        // MessageDialog.sprite and maybe BattleHud.primaryBar.
        loadSharedImages();
    }

    // ---- soft-key commands ----
    public MenuItem leftCommand;
    public MenuItem centerCommand;
    public MenuItem rightCommand;
    public MenuItem backCommand;
    public MenuItem touchFireCommand;
    public MenuItem touchLeftCommand;
    // frames left of the press flash of the left, centre and right soft key
    private int[] pressTimers = new int[3];

    public void paint(Canvas g) {
        // Only the handler that gets the input draws its commands, so handlers behind a dialog or
        // menu show no bar.
        if (isInputTarget()) {
            paintCommands(g);
        }
    }

    public void paintCommands(Canvas g) {
        // Touch buttons are placed again each frame before they are drawn, so a change in screen
        // size or button width is picked up.
        if (Client.touchMode) {
            paintTouchCommand(g, leftCommand, 0);
            paintTouchCommand(g, centerCommand, 1);
            paintTouchCommand(g, rightCommand, 2);
            return;
        }
        // The right soft key falls back to the back command, matching handleKeys and
        // handlePointer.
        MenuItem right = rightCommand != null ? rightCommand : backCommand;
        if (leftCommand == null && centerCommand == null && right == null) {
            return;
        }
        int h = Client.barHeight;
        int y = GameCanvas.screenHeight - h;
        g.setColor(colors[0]);
        g.fillRect(0, y, GameCanvas.screenWidth, h);
        g.setColor(colors[2]);
        g.fillRect(0, y, GameCanvas.screenWidth, 1);
        // Text is centred in the bar: e.g. a 24 px bar and a 14 px font put it 5 px below the
        // bar's top.
        int ty = y + (h - GameFont.labelFont.getHeight()) / 2;
        paintSoftKey(g, leftCommand, 4, ty, 0, 0);
        // Anchors: 0 left edge at x, 2 centred on x, 1 right edge at x, as drawIconTitle also uses
        // them.
        paintSoftKey(g, centerCommand, GameCanvas.centerX, ty, 2, 1);
        paintSoftKey(g, right, GameCanvas.screenWidth - 4, ty, 1, 2);
    }

    private void paintSoftKey(Canvas g, MenuItem item, int x, int y, int align, int slot) {
        if (item == null) {
            return;
        }
        // The highlight font marks a key that was just pressed or is under the pointer.
        GameFont font = pressTimers[slot] > 0 || item.hovered ? GameFont.highlightFont : GameFont.labelFont;
        font.drawString(g, item.text, x, y, align);
    }

    private static void paintTouchCommand(Canvas g, MenuItem item, int slot) {
        if (item != null) {
            placeCommand(item, slot);
            item.draw(g, item.posX, item.posY);
        }
    }

    // a command without a layout goes to its corner of the bottom edge
    private static void placeCommand(MenuItem item, int slot) {
        // A command with its own layout keeps its own position; only the rest are placed at the
        // bottom.
        if (item.hasLayout()) {
            return;
        }
        int w = item.getWidth();
        // The button's centre sits 4 px above the bottom edge: e.g. a 480 px screen and a 32 px
        // button give y = 460.
        int y = GameCanvas.screenHeight - item.getHeight() / 2 - 4;
        if (slot == 0) {
            item.setPosition(4 + w / 2, y);
        } else if (slot == 1) {
            item.setPosition(GameCanvas.centerX, y);
        } else {
            item.setPosition(GameCanvas.screenWidth - 4 - w / 2, y);
        }
    }

    // true when this handler gets the input: the open dialog, else the open menu, else the chat bar, else the shown screen
    public final boolean isInputTarget() {
        // Only the first of these that applies decides; a handler that is not a GameScreen gets
        // true when none of them apply.
        if (Client.getDialog() != null) {
            return Client.getDialog() == this;
        }
        if (Client.popupMenu != null && Client.popupMenu.active) {
            return Client.popupMenu == this;
        }
        if (NameInputScreen.editing) {
            return this instanceof NameInputScreen;
        }
        if (this instanceof GameScreen) {
            return this == Client.currentScreen;
        }
        return true;
    }

    public void update() {
        // A subclass that overrides update must call this too, or a pressed key stays lit.
        for (int i = 0; i < pressTimers.length; i++) {
            if (pressTimers[i] > 0) {
                pressTimers[i]--;
            }
        }
    }

    public final void resetCommands() {
        for (int i = 0; i < pressTimers.length; i++) {
            pressTimers[i] = 0;
        }
    }

    // soft keys and fire press the commands of the soft-key bar; in touch mode those are on-screen buttons and
    // the keys go to the touch slots instead (handleCommandKeys)
    public void handleKeys() {
        if (Client.touchMode) {
            return;
        }
        // Key 5 (fire) presses the centre command, 12 the left one, and 13 the right one or else
        // back; each key is cleared so no other handler sees the same press.
        if (centerCommand != null && Client.isPressed(5)) {
            Client.clearKey(5);
            press(centerCommand, 1);
        }
        if (leftCommand != null && Client.isPressed(12)) {
            Client.clearKey(12);
            press(leftCommand, 0);
        }
        if (Client.isPressed(13)) {
            if (rightCommand != null) {
                Client.clearKey(13);
                press(rightCommand, 2);
            } else if (backCommand != null) {
                Client.clearKey(13);
                press(backCommand, 2);
            }
        }
    }

    public void handleCommandKeys() {
        if (touchFireCommand != null && Client.isPressed(5)) {
            Client.clearKey(5);
            press(touchFireCommand, 1);
        }
        if (touchLeftCommand != null && Client.isPressed(12)) {
            Client.clearKey(12);
            press(touchLeftCommand, 0);
        }
        if (backCommand != null && Client.isPressed(13)) {
            Client.clearKey(13);
            press(backCommand, 2);
        }
    }

    private void press(MenuItem item, int slot) {
        pressTimers[slot] = 4;
        item.activate();
    }

    public void handlePointer() {
        if (Client.touchMode) {
            touchCommand(leftCommand, 0);
            touchCommand(centerCommand, 1);
            touchCommand(rightCommand, 2);
            // The back command is touched here only when it has its own layout and is not one of
            // the three above, so it is never handled twice in a frame.
            if (backCommand != null && backCommand.hasLayout() && backCommand != leftCommand && backCommand != centerCommand && backCommand != rightCommand) {
                backCommand.handleTouch();
            }
            return;
        }
        if (Client.pointerReleased && Client.pointerY >= GameCanvas.screenHeight - Client.barHeight) {
            // The bar is split into thirds: on an 800 px screen x = 500 gives 500 * 3 / 800 = 1,
            // the centre key. Only x at or beyond the width gives more than 2, which press caps at
            // 2.
            int slot = Client.pointerX * 3 / GameCanvas.screenWidth;
            MenuItem item = slot == 0 ? leftCommand : slot == 1 ? centerCommand : rightCommand != null ? rightCommand : backCommand;
            if (item != null) {
                // The release is consumed so the same tap does nothing else.
                Client.pointerReleased = false;
                press(item, slot > 2 ? 2 : slot);
            }
        }
    }

    private static void touchCommand(MenuItem item, int slot) {
        if (item != null) {
            placeCommand(item, slot);
            item.handleTouch();
        }
    }

    /**
     * Called by a command's MenuItem with its id and argument; the default ignores it.
     */
    public void onCommand(int id, int arg) {
    }

    // the quick slots (keys 1, 3, 5, 7, 9) to choose from: the owner gets command id with the slot's index
    public static void openSlotMenu(BaseHandler owner, int id, String title) {
        ObjectList list = new ObjectList();
        for (int i = 0; i < PlayerCharacter.quickSlots[0].length; i++) {
            // Row i shows the slot number and its key, with i as the argument: i = 0 gives "1" and
            // "1", i = 2 gives "3" and "5". Needs quickSlots and popupMenu to exist; only the
            // first page's length is used.
            list.add(new MenuItem(GameMidlet.format(Strings.slotRowLabel, new String[] {String.valueOf(i + 1), String.valueOf(2 * i + 1)}), id, i, owner));
        }
        Client.popupMenu.openMenu(list, 2, title);
    }

    public void keyPressed(int keyCode) {
    }

    // ---- images ----
    public static void loadSharedImages() {
        arrowImage = image("/interface/arrow.png", 16, 16);
        badgeIcon = image("/interface/badge.png", 8, 8);
        checkBoxImage = image("/interface/checkbox.png", 12, 12);
        countBackground = image("/interface/countbg.png", 22, 12);
        cursorImage = image("/interface/cursor.png", 10, 10);
        eyeImage = image("/interface/eye.png", 20, 15);
        flagIcon = image("/interface/flag.png", 12, 12);
        frameImage = image("/interface/checkframe.png", 12, 12);
        levelBadges = image("/interface/levelbadge.png", 15, 150);
        slotSheet = image("/interface/slot.png", 20, 40);
        smallShadow = image("/interface/shadow.png", 20, 8);
        specialIcon = image("/interface/special.png", 16, 16);
        arrowIcon = image("/interface/arrowsmall.png", 8, 8);
        statusMark = image("/interface/statusmark.png", 10, 10);
        chatIcon = image("/interface/chaticon.png", 22, 48);
        comboCells = image("/interface/combocell.png", 120, 24);
        comboCursor = image("/interface/combocursor.png", 24, 24);
        comboDoneMark = image("/interface/combodone.png", 24, 24);
        helpIcon = image("/interface/help.png", 20, 20);
        slotFrame = image("/interface/slotframe.png", 30, 30);
        statusImages = new GameImage[2];
        statusImages[0] = image("/interface/status0.png", 63, 150);
        statusImages[1] = image("/interface/status1.png", 52, 150);
        cardFrames = new GameImage[4];
        for (int i = 0; i < cardFrames.length; i++) {
            // card0.png to card3.png, all with an 11 x 44 fallback.
            cardFrames[i] = image(new StringBuffer("/interface/card").append(i).append(".png").toString(), 11, 44);
        }
        checkMark = sheet("/interface/checkmark.png", 12, 12, 3);
        checkedIcon = sheet("/interface/checked.png", 12, 12, 3);
        uncheckedIcon = sheet("/interface/unchecked.png", 24, 24, 1);
        effectIcons = sheet("/interface/effecticon.png", 16, 16, 8);
        effectSheet = sheet("/interface/gifteffect.png", 40, 40, 6);
        elementIcons = sheet("/interface/element.png", 12, 12, 6);
        giftSheet = sheet("/interface/giftframe.png", 20, 20, 6);
        guildFrames = sheet("/interface/guildframe.png", 16, 16, 8);
        iconSheet = sheet("/interface/iconsheet.png", 16, 16, 30);
        icons = sheet("/interface/icons.png", 12, 12, 8);
        itemSheet = sheet("/interface/itemsheet.png", 16, 16, 8);
        loadingSprite = sheet("/interface/loading.png", 16, 16, 8);
        MessageDialog.sprite = loadingSprite;
        monsterSprites = sheet("/interface/monstermark.png", 16, 16, 4);
        particleSprites = sheet("/interface/particle.png", 8, 8, 8);
        gameIcons = sheet("/interface/gameicon.png", 16, 16, 8);
        pkIcons = sheet("/interface/iconpk.png", 12, 12, 4);
        pulseIcon = sheet("/interface/pulse.png", 12, 12, 4);
        rankIcons = sheet("/interface/rank.png", 12, 12, 10);
        relationIcons = sheet("/interface/relation.png", 12, 12, 4);
        roleIcons = sheet("/interface/role.png", 12, 12, 4);
        specialEffectIcons = sheet("/interface/specialeffect.png", 16, 16, 8);
        starIcons = sheet("/interface/star.png", 10, 10, 5);
        statIcons = sheet("/interface/staticon.png", 12, 12, 8);
        targetMarker = sheet("/interface/target.png", 30, 15, 4);
        titleIcons = sheet("/interface/titleicon.png", 16, 16, 10);
        cursorAnimation = sheet("/interface/selectcursor.png", 20, 20, 4);
        cooldownLarge = sheet("/interface/cooldown.png", 30, 30, 8);
        cooldownSmall = sheet("/interface/cooldownsmall.png", 20, 20, 8);
        deathSheet = sheet("/interface/death.png", 40, 40, 4);
        comboFlash = sheet("/interface/comboflash.png", 24, 24, 4);
        lockedSlotSprite = sheet("/interface/lockedslot.png", 30, 30, 1);
        menuToggleSprite = sheet("/interface/menutoggle.png", 20, 20, 2);
        targetArrow = sheet("/interface/targetarrow.png", 16, 16, 4);
        touchEffect = sheet("/interface/toucheffect.png", 30, 30, 4);
        loginIcon = sheet("/interface/loginbutton.png", 90, 32, 2);
        registerIcon = sheet("/interface/register.png", 24, 24, 2);
        settingsIcon = sheet("/interface/settings.png", 24, 24, 2);
        blinkIcon = sheet("/interface/loginblink.png", 90, 32, 3);
        selectorIcon = sheet("/interface/selector.png", 20, 20, 4);
        // Only filled when still empty, so an image set earlier is kept.
        if (BattleHud.primaryBar == null) {
            BattleHud.primaryBar = sheet("/interface/close.png", 22, 22, 2);
        }
    }

    private static GameImage image(String path, int w, int h) {
        return GameImage.createImage(path, w, h);
    }

    private static SpriteSheet sheet(String path, int frameW, int frameH, int frames) {
        // The blank fallback is as wide as all the frames side by side: e.g. iconSheet with 30
        // frames of 16 x 16 gives 480 x 16.
        return new SpriteSheet(GameImage.createImage(path, frameW * frames, frameH), frameW, frameH);
    }

    // ---- small helpers ----
    // keeps v in 0..max; with wrap, stepping past one end comes back at the other
    public static int clamp(int v, int max, boolean wrap) {
        // Any value past an end goes to the other end, not by remainder: with max 4 and wrap, both
        // -1 and -3 give 4, and 5 gives 0; without wrap they give 0 and 4.
        if (v < 0) {
            return wrap ? max : 0;
        }
        if (v > max) {
            return wrap ? 0 : max;
        }
        return v;
    }

    // style: 0 ok, 1 cancel, 2 close
    public static MenuItem styleButton(MenuItem item, int style) {
        // A null item is returned unchanged, so calls can be chained on a possibly missing
        // command.
        if (item != null) {
            item.style = style;
        }
        return item;
    }

    // fill, face and shine of a button of the given style
    public static int[] buttonColors(int style, boolean lit) {
        int[] c;
        // A new array each call, so callers may change it; any style other than 0 to 2 gets the
        // brown set.
        switch (style) {
            case 0:
                c = new int[] { 0x12381A, 0x2E8A3E, 0x45A855 };
                break;
            case 1:
                c = new int[] { 0x401010, 0x9A2E22, 0xB84434 };
                break;
            case 2:
                c = new int[] { 0x10203A, 0x30507E, 0x44689A };
                break;
            default:
                c = new int[] { 0x2A1A0E, 0x7A5226, 0x946A36 };
                break;
        }
        if (lit) {
            c[1] = brighten(c[1]);
            c[2] = brighten(c[2]);
        }
        return c;
    }

    private static int brighten(int rgb) {
        // Adds 40 to each channel and caps it at 255: e.g. 0x2E8A3E becomes 0x56B266.
        int r = Math.min(255, ((rgb >> 16) & 0xFF) + 40);
        int gr = Math.min(255, ((rgb >> 8) & 0xFF) + 40);
        int b = Math.min(255, (rgb & 0xFF) + 40);
        return (r << 16) | (gr << 8) | b;
    }

    public static String localize(long value) {
        boolean negative = value < 0;
        String digits = String.valueOf(negative ? -value : value);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            // A dot goes before every group of three digits counted from the right: 1234567 gives
            // "1.234.567" and -1000 gives "-1.000".
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                sb.append('.');
            }
            sb.append(digits.charAt(i));
        }
        return negative ? "-" + sb.toString() : sb.toString();
    }

    public static String formatShortNumber(long value) {
        long abs = value < 0 ? -value : value;
        String unit;
        long base;
        // Values below 10000 stay plain, so 9999 prints as is while 10000 gives "10K".
        if (abs >= 1000000000L) {
            unit = "B";
            base = 1000000000L;
        } else if (abs >= 1000000L) {
            unit = "M";
            base = 1000000L;
        } else if (abs >= 10000L) {
            unit = "K";
            base = 1000L;
        } else {
            return String.valueOf(value);
        }
        long whole = value / base;
        // The tenth is cut, not rounded: 12345 gives 12 and 345 * 10 / 1000 = 3, so "12.3K";
        // 1999999 gives "1.9M"; 2000000 gives "2M". A negative value keeps its sign on the whole
        // part, so -12345 gives "-12.3K".
        long tenth = (abs % base) * 10 / base;
        if (tenth == 0) {
            return whole + unit;
        }
        return new StringBuffer().append(whole).append('.').append(tenth).append(unit).toString();
    }

    // ---- text ----
    private static int colorIndex(int color) {
        // Out-of-range colours, -1 among them, draw white.
        return color < 0 || color >= TEXT_COLORS.length ? 0 : color;
    }

    public static GameFont getFont(int color) {
        int c = colorIndex(color);
        if (outlinedFonts[c] == null) {
            outlinedFonts[c] = new GameFont(TEXT_COLORS[c], 12, true, true);
        }
        return outlinedFonts[c];
    }

    private static GameFont plainFont(int color) {
        int c = colorIndex(color);
        if (plainFonts[c] == null) {
            plainFonts[c] = new GameFont(TEXT_COLORS[c], 12, true, false);
        }
        return plainFonts[c];
    }

    public static void drawText(Canvas g, String s, int x, int y, int anchor) {
        getFont(0).drawString(g, s, x, y, anchor);
    }

    public static void drawText(Canvas g, String s, int x, int y, int anchor, int color) {
        getFont(color).drawString(g, s, x, y, anchor);
    }

    // text in one colour with a one pixel rim in another
    public static void drawText(Canvas g, String s, int x, int y, int anchor, int color, int border) {
        // The rim colour is drawn at the four one-pixel offsets first, so the face drawn last
        // covers the middle.
        GameFont rim = plainFont(border);
        rim.drawString(g, s, x - 1, y, anchor);
        rim.drawString(g, s, x + 1, y, anchor);
        rim.drawString(g, s, x, y - 1, anchor);
        rim.drawString(g, s, x, y + 1, anchor);
        plainFont(color).drawString(g, s, x, y, anchor);
    }

    public static void drawSmallText(Canvas g, String s, int x, int y, int anchor, int color) {
        int c = colorIndex(color);
        if (smallFonts[c] == null) {
            smallFonts[c] = new GameFont(TEXT_COLORS[c], 11, false, true);
        }
        smallFonts[c].drawString(g, s, x, y, anchor);
    }

    public static void drawLargeText(Canvas g, String s, int x, int y, int anchor, int color) {
        int c = colorIndex(color);
        if (largeFonts[c] == null) {
            largeFonts[c] = new GameFont(TEXT_COLORS[c], 16, true, true);
        }
        largeFonts[c].drawString(g, s, x, y, anchor);
    }

    public static void drawLabel(Canvas g, String s, int x, int y, int anchor) {
        GameFont.labelFont.drawString(g, s, x, y, anchor);
    }

    // tier: 0 common (white), 1 green, 2 blue, 3 purple, 4 orange, 5 red
    public static void drawLabel(Canvas g, String s, int x, int y, int anchor, int tier) {
        getFont(tier).drawString(g, s, x, y, anchor);
    }

    // caption in its colour, then the name as a title
    public static void drawIconTitle(Canvas g, String caption, String name, int x, int y, int anchor, int color, int border) {
        String first = caption == null || caption.length() == 0 ? "" : caption + " ";
        // The width of both parts is measured first so the pair can be aligned as one string; the
        // name is always drawn in colour 6.
        int w = plainFont(color).getWidth(first) + plainFont(6).getWidth(name);
        int left = x;
        // Anchor 2 centres on x, anchor 1 ends at x, anything else starts at x.
        if (anchor == 2) {
            left = x - w / 2;
        } else if (anchor == 1) {
            left = x - w;
        }
        drawText(g, first, left, y, 0, color, border);
        drawText(g, name, left + plainFont(color).getWidth(first), y, 0, 6, border);
    }

    // ---- boxes ----
    public static void drawPanel(Canvas g, int x, int y, int w, int h) {
        // Three nested rounded rectangles: the rim colour, a 1 px dark line, then the panel face
        // inset by 3.
        g.setColor(colors[2]);
        g.fillRoundRect(x, y, w, h, 10, 10);
        g.setColor(0x0A0F18);
        g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 9, 9);
        g.setColor(colors[0]);
        g.fillRoundRect(x + 3, y + 3, w - 6, h - 6, 8, 8);
    }

    // a page of a paged list: style 0 = last page, 1 = first page, 2 = a middle page, 3 = the only page
    public static void drawPanel(Canvas g, int x, int y, int w, int h, int style) {
        drawPanel(g, x, y, w, h);
        int cy = y + h / 2;
        // A left arrow on styles 0 and 2 and a right arrow on styles 1 and 2, so style 3 has none.
        if (style == 0 || style == 2) {
            drawArrow(g, x - 2, cy, false);
        }
        if (style == 1 || style == 2) {
            drawArrow(g, x + w + 2, cy, true);
        }
    }

    // style: 0 plain, 1 raised (shadow under it), 2 with a header strip; color: the fill
    public static void drawPanel(Canvas g, int x, int y, int w, int h, int style, int color) {
        int fill = PANEL_FILLS[color < 0 || color >= PANEL_FILLS.length ? 0 : color];
        // The shadow is drawn first, 3 px down and right, so the panel covers all but its offset
        // edge.
        if (style == 1) {
            g.setColor(0x05080C);
            g.fillRoundRect(x + 3, y + 3, w, h, 10, 10);
        }
        g.setColor(colors[2]);
        g.fillRoundRect(x, y, w, h, 10, 10);
        g.setColor(0x0A0F18);
        g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 9, 9);
        g.setColor(fill);
        g.fillRoundRect(x + 3, y + 3, w - 6, h - 6, 8, 8);
        if (style == 2) {
            g.setColor(colors[1]);
            // An 18 px header strip with a 1 px rim-coloured line under it, at 22 px from the top.
            g.fillRect(x + 6, y + 4, w - 12, 18);
            g.setColor(colors[2]);
            g.fillRect(x + 6, y + 22, w - 12, 1);
        }
    }

    // a dialog frame: double gold rim around a blue face
    public static void drawFrame(Canvas g, int x, int y, int w, int h) {
        // Layers inward: dark outline, gold rim from 1 px, brown from 3 px, blue face from 5 px.
        g.setColor(0x0A0F18);
        g.fillRoundRect(x, y, w, h, 12, 12);
        g.setColor(colors[2]);
        g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 11, 11);
        g.setColor(0x5A3A1A);
        g.fillRoundRect(x + 3, y + 3, w - 6, h - 6, 10, 10);
        g.setColor(colors[1]);
        g.fillRoundRect(x + 5, y + 5, w - 10, h - 10, 8, 8);
    }

    public static void drawFrame(Canvas g, int x, int y, int w, int h, int style, int color) {
        drawFrame(g, x, y, w, h);
        int fill = PANEL_FILLS[color < 0 || color >= PANEL_FILLS.length ? 0 : color];
        g.setColor(fill);
        // The fill covers the face from 7 px in; style 2 adds a 2 px title-coloured line near the
        // top.
        g.fillRoundRect(x + 7, y + 7, w - 14, h - 14, 6, 6);
        if (style == 2) {
            g.setColor(colors[3]);
            g.fillRect(x + 10, y + 8, w - 20, 2);
        }
    }

    // a window: frame with a title bar
    public static void drawWindow(Canvas g, int x, int y, int w, int h) {
        drawFrame(g, x, y, w, h);
        g.setColor(0x5A3A1A);
        g.fillRoundRect(x + 8, y + 6, w - 16, 22, 6, 6);
        g.setColor(colors[3]);
        g.fillRoundRect(x + 10, y + 8, w - 20, 18, 6, 6);
    }

    // the frame of a popup menu; only the top `shown` pixels of it are drawn while it slides open
    public static void drawWindowFrame(Canvas g, int x, int y, int w, int h, int shown) {
        // Clipped to the shown height: e.g. a 200 px menu with shown = 60 draws a 60 px frame.
        if (shown < h) {
            h = shown;
        }
        if (h <= 0) {
            return;
        }
        drawFrame(g, x, y, w, h);
        g.setColor(colors[0]);
        // The body fill starts 26 px down, below the title area, and stops 7 px above the bottom.
        g.fillRect(x + 7, y + 26, w - 14, h - 33);
    }

    public static void drawShadow(Canvas g, int x, int y, int w, int h) {
        g.setColor(0x05080C);
        g.fillRoundRect(x, y, w, h, 14, 14);
        g.setColor(0x101820);
        g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 12, 12);
    }

    // the thin gold bar a dialog grows from
    public static void drawBar(Canvas g, int x, int y, int w, int h) {
        g.setColor(0x5A3A1A);
        g.fillRect(x, y, w, h);
        g.setColor(colors[2]);
        g.fillRect(x + 1, y, w - 2, h);
        g.setColor(colors[3]);
        // A 1 px title-coloured line marks the bar's centre.
        g.fillRect(x + w / 2, y, 1, h);
    }

    // a sunken cell
    public static void drawInset(Canvas g, int x, int y, int w, int h) {
        g.setColor(0x101820);
        g.fillRect(x, y, w, h);
        g.setColor(0x05080C);
        // Dark top and left edges with lighter bottom and right edges make the cell look sunken.
        g.fillRect(x, y, w, 1);
        g.fillRect(x, y, 1, h);
        g.setColor(colors[4]);
        g.fillRect(x, y + h - 1, w, 1);
        g.fillRect(x + w - 1, y, 1, h);
    }

    public static void drawTimerBox(Canvas g, int x, int y, int w, int h) {
        g.setColor(colors[2]);
        g.fillRoundRect(x, y, w, h, 8, 8);
        g.setColor(0x301808);
        g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 6, 6);
    }

    // the bar behind the selected row of a list
    public static void drawHighlight(Canvas g, int x, int y, int w, int h) {
        g.setColor(colors[3]);
        g.fillRoundRect(x, y, w, h, 6, 6);
        g.setColor(colors[5]);
        g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 5, 5);
    }

    public static void drawCheck(Canvas g, int cx, int cy) {
        g.setColor(0x70F070);
        // Two strokes of 2 px dots: three stepping down to the right, then five stepping up from
        // there.
        for (int i = 0; i < 3; i++) {
            g.fillRect(cx - 4 + i, cy + i - 1, 1, 2);
        }
        for (int i = 0; i < 5; i++) {
            g.fillRect(cx - 1 + i, cy + 1 - i, 1, 2);
        }
    }

    private static void drawArrow(Canvas g, int x, int cy, boolean right) {
        g.setColor(colors[3]);
        for (int i = 0; i < 6; i++) {
            // Six columns from 12 px down to 2 px tall, centred on cy, with the point away from x.
            int len = 12 - i * 2;
            if (right) {
                g.fillRect(x + i, cy - len / 2, 1, len);
            } else {
                g.fillRect(x - i, cy - len / 2, 1, len);
            }
        }
    }

    // a key hint in a combo cell: the digit, * or # of the key
    public static void drawKey(Canvas g, int x, int y, short key, byte style) {
        String label;
        // Keys 10 and 11 show as * and #, every other value as its number.
        if (key == 10) {
            label = "*";
        } else if (key == 11) {
            label = "#";
        } else {
            label = String.valueOf(key);
        }
        // Style 0 is a dark cell with yellow text; any other style is a selection-coloured cell
        // with white text.
        g.setColor(style == 0 ? 0x0A0F18 : colors[5]);
        g.fillRoundRect(x - 7, y - 7, 14, 14, 4, 4);
        drawText(g, label, x, y - 7, 2, style == 0 ? 6 : 0);
    }

    // a body part image of a character
    public static void drawPartImage(Canvas g, int partId, int x, int y, int flip, int anchor) {
        ImageInfo info = ResourceLoader.getImage((short) partId, ResourceLoader.partImages, (short) 10000);
        // Nothing is drawn when the image is unknown or not loaded yet; otherwise the whole image
        // is drawn, turned by flip.
        if (info != null && info.image != null) {
            g.drawRegion(info.image, 0, 0, info.image.width, info.image.height, flip, x, y, anchor);
        }
    }

    // one frame of an effect image (frames stacked downwards), lifted off the ground and turned by flip
    public static void drawEffect(Canvas g, short id, int frame, int x, int y, int lift, int flip) {
        ImageInfo info = ResourceLoader.getImage(id, ResourceLoader.effectImages, (short) 10000);
        if (info == null || info.image == null) {
            return;
        }
        int w = info.image.width;
        // Frame height comes from info.height, else the whole image is one frame: e.g. a 120 px
        // image with 40 px frames has 3 frames, and frame 7 becomes 7 % 3 = 1, read from source y
        // 40.
        int h = info.height > 0 ? info.height : info.image.height;
        int frames = info.image.height / h;
        // A frame taller than the image gives 0 frames; 1 keeps the modulo from dividing by zero.
        if (frames < 1) {
            frames = 1;
        }
        g.drawRegion(info.image, 0, frame % frames * h, w, h, flip, x, y - lift, 33);
    }
}
