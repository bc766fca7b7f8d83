/*
 * Runs a lucky-wheel screen inside a fixed 260 by 215 window centred on the canvas. The
 * constructor lays out the window, loads the shared wheel images and builds the spin, two slot and
 * close buttons, whose commands onCommand turns into lucky requests. The public state, wheelItems
 * and prizes fields drive the animation. update steps a tick-counted state machine from 1 (an
 * effect flies from a slot button) through 2 (ring items vanish one by one), 3 (three items scroll
 * through the centre) and 4 (a gift dialog of prizes) back to 0. paint draws the frames that
 * state, frameIndex and the step tables select.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameImage;
import com.silvershield.haitacVN.ObjectList;

public final class LuckyWheelScreen extends GameScreen {
    public static LuckyWheelScreen instance;
    /**
     * Buttons in key-navigation order: spin, slot A, slot B, close; selectedIndex indexes this
     * list.
     */
    private ObjectList buttons;
    /**
     * Running effects; update advances each one and drops finished ones, and renderEffects draws
     * them.
     */
    private ObjectList effects;
    private int originX;
    private int originY;
    private int width;
    private int height;
    /**
     * Index into buttons of the key-focused button, or -1 when there is no focus; key moves keep
     * it between 0 and 2 once set.
     */
    private int selectedIndex;
    /**
     * Position in the current step table; it is advanced once per update in states 2 and 3 and
     * clamped to that table's last entry.
     */
    private int frameIndex;
    private int centerX;
    private int centerY;
    private int textX;
    private int textY;
    private int rowHeight;
    /**
     * Index of the wheelItems entry drawn at the centre during state 3; it wraps to 0 at the list
     * size.
     */
    private int spinOffset;
    /**
     * Update counter; it is reset on each state change, sometimes to a negative value so the next
     * phase starts later.
     */
    public int tickCount;
    /**
     * 0 launches the state 1 effect from slot button A; any other value launches it from slot
     * button B.
     */
    public int chosenSlot;
    public int state;
    private MenuItem closeButton;
    private MenuItem slotButtonA;
    private MenuItem slotButtonB;
    private MenuItem spinButton;
    private SpriteSheet sheet8;
    private SpriteSheet sheet6;
    private SpriteSheet sheet7;
    /**
     * Shared by every instance; loadImages fills the six lucky images only while this is null.
     */
    private static GameImage[] sprites;
    /**
     * Tables of 0 and 1 indexed by frameIndex: A picks the hub sprite row in state 2, B the wheel
     * strip and C the centre sprite row in state 3.
     */
    private int[] frameStepsA;
    private int[] frameStepsB;
    private int[] frameStepsC;
    public static ObjectList wheelItems = null;
    /**
     * Ring items below this index are hidden in states 0 to 2; it grows during state 2 and is
     * reset to 0 on entering states 2 and 4.
     */
    private int revealCount;
    /**
     * Cached inventory item whose stack count is shown as the counter; see getTargetValue.
     */
    private Item targetSlot;
    /**
     * When true, the next getTargetValue call rescans the inventory, and a match clears it again.
     */
    public static boolean targetFound = false;
    public RewardItem[] prizes;

    public LuckyWheelScreen() {
        // Each table starts all zero; only the frames listed below are set to 1.
        int[] steps = new int[38];
        steps[5] = 1;
        steps[6] = 1;
        steps[12] = 1;
        steps[13] = 1;
        steps[17] = 1;
        steps[18] = 1;
        steps[19] = 1;
        steps[22] = 1;
        steps[23] = 1;
        frameStepsA = steps;
        int[] steps1 = new int[139];
        steps1[3] = 1;
        steps1[4] = 1;
        steps1[5] = 1;
        steps1[8] = 1;
        steps1[9] = 1;
        steps1[12] = 1;
        steps1[13] = 1;
        steps1[16] = 1;
        steps1[17] = 1;
        steps1[20] = 1;
        steps1[21] = 1;
        steps1[24] = 1;
        steps1[25] = 1;
        steps1[29] = 1;
        steps1[31] = 1;
        steps1[33] = 1;
        steps1[35] = 1;
        steps1[37] = 1;
        steps1[39] = 1;
        steps1[41] = 1;
        steps1[43] = 1;
        steps1[45] = 1;
        steps1[47] = 1;
        steps1[49] = 1;
        steps1[51] = 1;
        steps1[53] = 1;
        steps1[55] = 1;
        steps1[57] = 1;
        steps1[59] = 1;
        steps1[61] = 1;
        steps1[63] = 1;
        steps1[65] = 1;
        steps1[67] = 1;
        steps1[69] = 1;
        steps1[71] = 1;
        steps1[73] = 1;
        steps1[75] = 1;
        steps1[77] = 1;
        steps1[79] = 1;
        steps1[81] = 1;
        steps1[83] = 1;
        steps1[85] = 1;
        steps1[87] = 1;
        steps1[89] = 1;
        steps1[91] = 1;
        steps1[93] = 1;
        steps1[95] = 1;
        steps1[97] = 1;
        steps1[99] = 1;
        steps1[101] = 1;
        steps1[103] = 1;
        steps1[105] = 1;
        steps1[107] = 1;
        steps1[109] = 1;
        steps1[111] = 1;
        steps1[113] = 1;
        steps1[115] = 1;
        steps1[117] = 1;
        steps1[119] = 1;
        steps1[121] = 1;
        steps1[123] = 1;
        steps1[125] = 1;
        steps1[127] = 1;
        steps1[129] = 1;
        steps1[131] = 1;
        steps1[133] = 1;
        steps1[135] = 1;
        steps1[137] = 1;
        frameStepsB = steps1;
        int[] steps2 = new int[186];
        steps2[3] = 1;
        steps2[4] = 1;
        steps2[5] = 1;
        steps2[8] = 1;
        steps2[9] = 1;
        steps2[12] = 1;
        steps2[13] = 1;
        steps2[16] = 1;
        steps2[17] = 1;
        steps2[20] = 1;
        steps2[21] = 1;
        steps2[24] = 1;
        steps2[25] = 1;
        steps2[28] = 1;
        steps2[29] = 1;
        steps2[32] = 1;
        steps2[33] = 1;
        steps2[36] = 1;
        steps2[37] = 1;
        steps2[40] = 1;
        steps2[41] = 1;
        steps2[44] = 1;
        steps2[45] = 1;
        steps2[48] = 1;
        steps2[49] = 1;
        steps2[52] = 1;
        steps2[53] = 1;
        steps2[56] = 1;
        steps2[57] = 1;
        steps2[60] = 1;
        steps2[61] = 1;
        steps2[64] = 1;
        steps2[65] = 1;
        steps2[68] = 1;
        steps2[69] = 1;
        steps2[72] = 1;
        steps2[73] = 1;
        steps2[76] = 1;
        steps2[77] = 1;
        steps2[80] = 1;
        steps2[81] = 1;
        steps2[84] = 1;
        steps2[85] = 1;
        steps2[88] = 1;
        steps2[89] = 1;
        steps2[92] = 1;
        steps2[93] = 1;
        steps2[96] = 1;
        steps2[97] = 1;
        steps2[100] = 1;
        steps2[101] = 1;
        steps2[104] = 1;
        steps2[105] = 1;
        steps2[108] = 1;
        steps2[109] = 1;
        steps2[112] = 1;
        steps2[113] = 1;
        steps2[116] = 1;
        steps2[117] = 1;
        steps2[120] = 1;
        steps2[121] = 1;
        steps2[124] = 1;
        steps2[125] = 1;
        steps2[128] = 1;
        steps2[129] = 1;
        steps2[132] = 1;
        steps2[133] = 1;
        steps2[136] = 1;
        steps2[137] = 1;
        steps2[140] = 1;
        steps2[141] = 1;
        steps2[144] = 1;
        steps2[145] = 1;
        steps2[148] = 1;
        steps2[149] = 1;
        steps2[152] = 1;
        steps2[153] = 1;
        steps2[156] = 1;
        steps2[157] = 1;
        steps2[160] = 1;
        steps2[161] = 1;
        steps2[164] = 1;
        steps2[165] = 1;
        steps2[168] = 1;
        steps2[169] = 1;
        steps2[172] = 1;
        steps2[173] = 1;
        steps2[176] = 1;
        steps2[177] = 1;
        steps2[180] = 1;
        steps2[181] = 1;
        steps2[184] = 1;
        steps2[185] = 1;
        frameStepsC = steps2;
        buttons = new ObjectList();
        effects = new ObjectList("LuckyScreen.vecEff");
        spinOffset = 0;
        // -1 means no key focus; the key-mode branch below moves focus to slot button A.
        selectedIndex = -1;
        revealCount = 0;
        state = 0;
        // Layout example: with width 260 and height 215, rowHeight is (215 - 25) / 5 + 5 = 43,
        // textX is originX + 220, textY is originY + 58, and the wheel centre sits at originX +
        // 100, originY + 119.
        width = 260;
        height = 215;
        originX = GameCanvas.centerX - width / 2;
        originY = GameCanvas.centerY - height / 2;
        centerX = originX + 100;
        centerY = originY + height / 2 + 12;
        rowHeight = (height - 25) / 5 + 5;
        textX = originX + width - 40;
        textY = originY + 15 + rowHeight;
        // Images must be loaded here because the button layouts below take the sprite sheets.
        loadImages();
        closeButton = new MenuItem(Strings.close, -1, this);
        spinButton = new MenuItem("", 1, this);
        // Both slot buttons share command 2, which onCommand forwards with its value as the lucky
        // request type.
        slotButtonA = new MenuItem("", 2, 1, this);
        slotButtonB = new MenuItem("", 2, 2, this);
        // With rowHeight 43, the spin and slot buttons stack below the counter at textY + 48, + 86
        // and + 129.
        spinButton.setLayout(textX,
                textY + rowHeight + 5, sheet8, "");
        slotButtonA.setLayout(textX, textY +
                (rowHeight << 1), sheet6, "");
        slotButtonB.setLayout(textX, textY
                + rowHeight * 3, sheet7, "");
        buttons.add(spinButton);
        buttons.add(slotButtonA);
        buttons.add(slotButtonB);
        buttons.add(closeButton);
        // On touch screens, close sits at the window's top-right corner, pulled in to stay 9
        // pixels inside the screen edge. Otherwise it becomes the right command, and key focus
        // starts on slot button A at index 1.
        if (Client.touchScreen) {
            int x = originX + width - 13;
            if (x > GameCanvas.screenWidth - 9) {
                x = GameCanvas.screenWidth - 9;
            }
            closeButton.setLayout(x,
                    originY + 13, BattleHud.primaryBar, "");
        } else {
            BaseHandler.styleButton(closeButton, 2);
            rightCommand = closeButton;
            selectedIndex = 1;
            slotButtonA.animated = true;
        }

        Item item;
        for (int i = 0; i < PlayerCharacter.inventoryList.size()
                && ((item = (Item) PlayerCharacter.inventoryList.get(i)).category != 4
                        || item.itemKind != 0); i++) {
        }

        prizes = null;
    }

    public final void onCommand(int command, int value) {
        switch (command) {
            // Closing shows the parent screen, passing the parent's own parent, or shows the main
            // screen when there is no parent.
            case -1:
                if (parentScreen != null) {
                    parentScreen.show(parentScreen.parentScreen);
                    return;
                } else {
                    Client.mainScreen.show();
                    return;
                }
            // The spin button always sends request type 4.
            case 1:
                NetworkSender.getInstance().sendLuckyRequest((byte)4);
                return;
            case 2:
                NetworkSender.getInstance().sendLuckyRequest((byte)value);
            default:
                return;
        }
    }

    /**
     * Places the first eight wheelItems at 45-degree steps on an outer ring, using cos and sin
     * times 66 / 1000 around the centre. Any later items go at 60-degree steps offset by 30 on an
     * inner ring scaled by 32 / 1000, one pixel to the right; for example, item 8 gets 30 + 480 =
     * 510 before normalizeAngle. In states 0 to 2, paint draws items at these positions.
     */
    public final void layoutWheel() {
        for (int i = 0; i < wheelItems.size(); i++) {
            Item item = (Item) wheelItems.get(i);
            if (i < 8) {
                item.posX = centerX + MathUtil.cos(MathUtil.normalizeAngle(i * 360 / 8)) * 66 / 1000;
                item.posY = centerY + MathUtil.sin(MathUtil.normalizeAngle(i * 360 / 8)) * 66 / 1000;
            } else {
                item.posX = centerX + 1 + (MathUtil
                        .cos(MathUtil.normalizeAngle(30 +
                                i * 360 / 6)) << 5) / 1000;
                item.posY = centerY + (MathUtil
                        .sin(MathUtil.normalizeAngle(30 + i * 360 / 6))
                        << 5) / 1000;
            }
        }

    }

    public final void paint(Canvas canvas) {
        // The parent is painted first so this window overlays it.
        if (parentScreen != null) {
            parentScreen.paint(canvas);
        }

        Client.paintBackground(canvas);
        if (!Client.lowGraphics) {
            BaseHandler.drawWindow(canvas, originX, originY,
                    width, height);
        }

        // If the shared images are missing, they are loaded and the wheel is skipped for this
        // frame, while buttons and effects are still drawn.
        if (sprites == null) {
            loadImages();
        } else {
            // The counter image and the value from getTargetValue are drawn in the right column.
            canvas.drawImage(sprites[5], textX, textY, 3);
            String str = String.valueOf(getTargetValue());
            BaseHandler.drawText(canvas, str, textX, textY + 12, 2, 5);
            // In state 3, the item at spinOffset is drawn at the centre with its neighbours 14
            // pixels above and below, with positions wrapping. For example, spinOffset 0 with 8
            // items puts item 7 below the centre and item 1 above it.
            if (state == 3 && wheelItems != null) {
                for (int i = -1; i < 2; i++) {
                    int position = spinOffset + i;
                    int count = wheelItems.size();
                    if (position < 0) {
                        position += count;
                    } else if (position >= count) {
                        position -= count;
                    }
                    Item item = (Item) wheelItems.get(position);
                    item.drawSlotDefault(canvas, centerX, centerY - i * 14, 24, 0, (byte)0);
                }
            }

            // Outside state 3, both frame selectors stay 0.
            int frameX = 0;
            int frameY = 0;
            if (state == 3) {
                frameX = frameStepsB[frameIndex];
                frameY = frameStepsC[frameIndex];
            }

            // One 95x190 strip of sprites[0] forms the left half of the wheel and is drawn again
            // with transform 2 as the right half; frameX picks the strip at x = frameX * 95.
            canvas.drawRegion(sprites[0], frameX * 95, 0, 95, 190, 0, centerX - 94, centerY - 94, 0);
            canvas.drawRegion(sprites[0], frameX * 95, 0, 95, 190, 2, centerX, centerY - 94, 0);
            canvas.drawRegion(sprites[1], 0, frameY * 99, 99, 99, 0, centerX, centerY, 3);
            // The hub shows a still sprite in states 0 and 1, and frameStepsA frames in state 2 up
            // to tick 23. After that it switches to two rows of sprites[4]; other states show that
            // sprite's first row.
            if (state == 1 || state == 0) {
                canvas.drawRegion(sprites[3], 0, 0, 33, 33, 0, centerX, centerY, 3);
            } else if (state == 2) {
                if (tickCount <= 23) {
                    canvas.drawRegion(sprites[2], 0, frameStepsA[frameIndex] * 33, 33, 33, 0, centerX, centerY, 3);
                } else {
                    canvas.drawRegion(sprites[4], 0, 33, 33, 33, 0, centerX, centerY + 1, 3);
                    canvas.drawRegion(sprites[4], 0, 0, 33, 33, 0, centerX, centerY, 3);
                }
            } else {
                canvas.drawRegion(sprites[4], 0, 0, 33, 33, 0, centerX, centerY, 3);
            }

            // In states 0 to 2, ring items are drawn at their layoutWheel positions, skipping the
            // first revealCount items.
            if (state == 2 || state == 0 || state == 1) {
                for (int i = 0; i < wheelItems.size(); i++) {
                    Item item = (Item) wheelItems.get(i);
                    if (i >= revealCount) {
                        item.drawSlotDefault(canvas, item.posX, item.posY, 24, 0, (byte)0);
                    }
                }
            }
        }

        for (int i = 0; i < buttons.size(); i++) {
            MenuItem menuItem = (MenuItem) buttons.get(i);
            menuItem.draw(canvas, menuItem.posX,
                    menuItem.posY);
        }

        renderEffects(canvas, 0);
    }

    /**
     * Draws effects whose layer is 0 or more, or exactly -1; layers below -1 are not drawn.
     */
    private void renderEffects(Canvas canvas,
                               int type) {
        for (int i1 = 0; i1 < effects.size();
             i1++) {
            SpriteBase effect = (SpriteBase)
                    effects.get(i1);
            if (effect.layer >= 0) {
                effect.paint(canvas);
            } else if (effect.layer ==
                    -1) {
                effect.paint(canvas);
            }
        }
    }

    /**
     * sprites is static and loaded once for all instances. The three button sheets belong to each
     * instance and are loaded together when sheet8 is null, with sizes 37, 27 for spin and 40, 42
     * for the slots.
     */
    private void loadImages() {
        int i;
        if (sprites == null) {
            sprites = new
                    GameImage[6];

            for (i = 0; i < sprites.length; i++) {
                sprites[i] = GameImage.createImage("/interface/lucky" + i + ".png");
            }
        }

        if (sheet8 == null) {
            sheet8 = new SpriteSheet(GameImage
                            .createImage("/interface/lucky" +
                                    8 + ".png"), 37,
                    27);
            sheet6 = new SpriteSheet(GameImage
                            .createImage("/interface/lucky" +
                                    6 + ".png"), 40,
                    42);
            sheet7 = new SpriteSheet(GameImage
                            .createImage("/interface/lucky" +
                                    7 + ".png"), 40,
                    42);
        }

    }

    public final void update() {
        // The parent keeps updating underneath this screen.
        if (parentScreen != null) {
            parentScreen.update();
        }

        int i;
        // Removing a finished effect shifts later ones down, so i is stepped back to avoid
        // skipping the next one.
        for (i = 0; i < effects.size();
             ++i) {
            SpriteBase fx = (SpriteBase)
                    effects.get(i);
            fx.update();
            if (fx.finished) {
                effects.remove(fx);
                --i;
            }
        }

        // tickCount grows before the state checks, so the state 1 effect is added on the update
        // where it reaches 5.
        ++tickCount;
        if (state == 1) {
            if (tickCount == 5) {
                if (chosenSlot == 0) {
                    effects.add(GameScreen2.createAreaEffect((short)78, 1,
                            slotButtonA.posX, slotButtonA
                                    .posY, centerX -
                                    5, centerY - 5));
                } else {
                    effects.add(GameScreen2.createAreaEffect((short)78, 2,
                            slotButtonB.posX,
                            slotButtonB.posY,
                            centerX - 5,
                            centerY - 5));
                }
            }

            // At tick 33 the wheel moves to state 2; tickCount -10 delays the frames and the
            // vanishing of items by ten updates.
            if (tickCount == 33) {
                state = 2;
                tickCount = -10;
                frameIndex = 0;
                effects.add(GameScreen2.createAreaEffect((short)53, 0, centerX, centerY, centerX, centerY));
                revealCount = 0;
            }

            // Catches a tickCount that was already past 33 when state 1 began, since it could
            // never equal 33.
            if (tickCount >= 100) {
                state = 2;
                tickCount = -10;
                frameIndex = 0;
                effects.add(GameScreen2.createAreaEffect((short)53, 0, centerX, centerY, centerX, centerY));
                revealCount = 0;
                return;
            }
        } else {
            if (state == 2) {
                if (tickCount >= 0) {
                    ++frameIndex;
                }

                // Clamped to the last entry, 37, so paint can keep reading frameStepsA.
                if (frameIndex >= frameStepsA.length) {
                    frameIndex = frameStepsA.length
                            - 1;
                }

                // At tick 30 state 3 begins, but the reveal step below still runs in this same
                // update.
                if (tickCount >= 30) {
                    state = 3;
                    tickCount = -5;
                    frameIndex = 0;
                }

                // Items vanish at ticks 0 and 5, then every third tick (6, 9, 12, 15), then every
                // second tick from 16 to 30, so revealCount reaches 2 + 4 + 8 = 14.
                if (tickCount >= 0) {
                    int previousCount = revealCount;
                    if (tickCount < 6) {
                        if (tickCount % 5 == 0) {
                            ++revealCount;
                        }
                    } else if (tickCount < 16) {
                        if (tickCount % 3 == 0) {
                            ++revealCount;
                        }
                    } else if (tickCount % 2 == 0) {
                        ++revealCount;
                    }
                    if (revealCount != previousCount) {
                        return;
                    }
                }
            } else if (state == 3) {
                // spinOffset advances only on updates where Client.tick is even, which slows the
                // scroll.
                if (Client.tick % 2 == 0) {
                    ++spinOffset;
                }

                if (wheelItems != null &&
                        spinOffset >= wheelItems
                                .size()) {
                    spinOffset = 0;
                }

                if (tickCount >= 0) {
                    ++frameIndex;
                }

                // Clamped to the last entry, 138, so paint's reads of frameStepsB and frameStepsC
                // stay in range.
                if (frameIndex >= frameStepsB
                        .length) {
                    frameIndex =
                            frameStepsB.length -
                                    1;
                }

                if (tickCount >= 100) {
                    state = 4;
                    tickCount = 0;
                }
            } else {
                // State 0 has no per-tick work.
                if (state != 4) {
                    return;
                }

                // revealCount resets so all ring items show again in state 0; the state returns to
                // 0 once tickCount reaches 5.
                revealCount = 0;
                if (tickCount >= 5) {
                    state = 0;
                    tickCount = 0;
                }

                // Opens a gift dialog listing the prizes array given to setPrizes.
                GiftDialog giftDialog = new GiftDialog();
                giftDialog.open((byte)20,
                        Strings.luckyRewardTitle, "",
                        prizes, (short)-1);
                Client.showDialog(giftDialog);
            }
        }
    }

    /**
     * Keys 1 and 3 move focus up and down but only within indexes 0 to 2, so close is reached only
     * as the right command. Key 5 activates the focused button. After a move, only the focused
     * button is animated, and the base handler then sees the keys.
     */
    public final void handleKeys() {
        boolean moved = false;
        if (Client.isKeyDown(1)) {
            if (selectedIndex > 0) {
                --selectedIndex;
            }

            Client.resetKey(1);
            moved = true;
        } else if (Client.isKeyDown(3)) {
            if (selectedIndex < 2) {
                ++selectedIndex;
            }

            Client.resetKey(3);
            moved = true;
        }

        if (Client.keyStates[5]) {
            Client.clearKey(5);
            MenuItem menuItem = (MenuItem)
                    buttons.get(selectedIndex);
            menuItem.activate();
        }

        if (moved) {
            for (int i = 0; i < buttons.size(); i++) {
                MenuItem menuItem = (MenuItem) buttons.get(i);
                if (i == selectedIndex) {
                    menuItem.animated = true;
                } else {
                    menuItem.animated = false;
                }
            }
        }

        super.handleKeys();
    }

    /**
     * Buttons and the base handler take touches only in state 0, so taps during an animation are
     * ignored.
     */
    public final void handlePointer() {
        if (state == 0) {
            if (buttons != null) {
                for (int i = 0; i <
                        buttons.size(); i++) {
                    MenuItem menuItem =
                            (MenuItem) buttons.get(i);
                    menuItem.handleTouch();
                }
            }

            super.handlePointer();
        }

    }

    /**
     * Returns the stack count of the first inventory item with category 4 and kind 232, or 0 if
     * there is none. The match is cached in targetSlot. paint calls this every frame, so the
     * inventory is rescanned only while nothing is cached or targetFound is true.
     */
    private int getTargetValue() {
        if (targetSlot == null || targetFound) {
            targetSlot = null;
            for (int i = 0; i < PlayerCharacter.inventoryList.size(); ++i) {
                Item item = (Item) PlayerCharacter.inventoryList.get(i);
                if (item.category == 4 && item.itemKind == 232) {
                    targetSlot = item;
                    targetFound = false;
                    break;
                }
            }
        }

        if (targetSlot != null) {
            return targetSlot.stackCount;
        }

        return 0;
    }

    public final void setPrizes(RewardItem[] array) {
        prizes = null;
        prizes = array;
    }
}
