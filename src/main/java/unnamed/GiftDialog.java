/*
 * Shows a dialog of rewards in a layout chosen by mode. Modes 0 and 3 show a plain list; modes 1,
 * 2 and 10–19 reveal the list row by row; mode 20 reveals a three-column grid cell by cell; mode
 * 21 plays a box-opening animation and then shows a framed dialog. open() sizes and centers the
 * dialog and sets the starting reveal count. update() then moves the reveal and animation counters
 * forward and adds effects to effects2, and paint() reads the same counters to decide what to
 * draw. drawItemList writes listY during paint, and update() reads it to place each row's reveal
 * effect, so that effect follows the last painted layout.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameImage;
import com.silvershield.haitacVN.ObjectList;

public final class GiftDialog extends MessageDialog {

    /**
     * Rewards shown by the dialog; open() stores the caller's array directly.
     */
    private RewardItem[] gifts;
    /**
     * Row of panelColors (three ints per row) and frame of BaseHandler.giftSheet used for the
     * title banner; -1 selects the plain rounded banner. Set from modes 10–19, or in mode 3 from
     * the last reward's code minus 500.
     */
    private byte selectedSlot;
    /**
     * Image id passed to ResourceLoader.getImage to load the box sprite in mode 21.
     */
    private short giftId;
    private int frameCounter;  //a counter for animation
    /**
     * Y of the first reward row as last drawn by drawItemList; update() places each row-reveal
     * effect relative to it.
     */
    private int listY;
    /**
     * Shared by all dialogs; in mode 1 the use button is offered only when the first inventory
     * item with the same itemKind and category has a stack count above 1.
     */
    public static Item giftItem;
    /**
     * Text, not an image, drawn above the reward list by drawItemList.
     */
    private String headerImage;
    /**
     * Stage of the mode-21 animation: 0 draws the split box with offsets, 1 draws a single box
     * frame, 2 shows the normal dialog and allows input.
     */
    private byte phase;
    /**
     * Effects spawned by open() and update(); update() removes each one once finished. Entries
     * with layer -1 are drawn only behind the mode-21 animation, and the rest are drawn over the
     * rewards.
     */
    private ObjectList effects2 = new ObjectList("MsgShowGift.vecEffUni");
    /**
     * Box image for mode 21 cut by SpriteSheet; it stays null until ResourceLoader returns an
     * image, and update() retries the load.
     */
    private SpriteSheet effectSprite;
    /**
     * Number of rewards already revealed. It is set to gifts.length at once in modes 0, 3 and 21;
     * otherwise it starts at 0 and update() raises it by one every 10 ticks.
     */
    private int shownCount;
    private static int[] panelColors;
    private static int[] buttonColors;
    /**
     * One row per tick of phase 0 (38 rows), giving the vertical shift of the left, middle and
     * right box strip; phase 0 ends once frameCounter reaches this length.
     */
    private int[][] offsets;
    private byte mode;
    /**
     * Message s2 wrapped to the final width minus 20; null when there is no message.
     */
    private String[] wrappedLines;

    public GiftDialog() {
        this.headerImage = "";
        this.shownCount = 0;
        this.selectedSlot = -1;
        this.phase = 0;
        this.offsets = new int[][]{{-1, 0, 1}, {-1, 0, 1}, {0, 0, 0}, {0, 0, 0}, {1, 0, -1}, {1, 0, -1}, {-1, 0, 1}, {-1, 0, 1}, {0, 0, 0}, {0, 0, 0}, {1, 0, -1}, {1, 0, -1}, {-1, 0, 1}, {-1, 0, 1}, {0, 0, 0}, {0, 0, 0}, {1, 0, -1}, {1, 0, -1}, {-1, 0, 1}, {0, 0, 0}, {1, 0, -1}, {-1, 0, 1}, {0, 0, 0}, {1, 0, -1}, {-1, 0, 1}, {0, 0, 0}, {1, 0, -1}, {-1, 0, 1}, {0, 0, 0}, {1, 0, -1}, {0, 0, 0}, {1, 0, -1}, {-1, 0, 1}, {0, 0, 0}, {1, 0, -1}, {-1, 0, 1}, {0, 0, 0}, {1, 0, -1}};
    }

    /**
     * Sets up layout and reveal state for a new set of rewards and must run before update or
     * paint, which read gifts, width and height from here. s is the title, s2 an optional message
     * and giftId the box image id for mode 21.
     */
    public final void open(final byte mode, final String s, final String s2, final RewardItem[] array, final short giftId) {
        this.effectSprite = null;
        this.mode = mode;
        this.gifts = array;
        this.title = s;
        this.giftId = giftId;
        this.itemHeight = 22;
        this.effects2.clear();
        this.font = GameFont.defaultFont;
        int j = 0;
        this.frameCounter = 0;
        this.reset();
        this.items = new ObjectList();
        // Modes 1, 2 and every mode from 10 up start with nothing revealed and use 26-pixel rows;
        // mode 20 replaces the row height further down.
        if (mode != 0 && mode != 3) {
            if (mode == 1 || mode == 2 || mode >= 10) {
                this.itemHeight = 26;
                this.headerImage = Strings.headerMessage;
                this.shownCount = 0;
                // Modes 10–19 choose banner slot mode − 10, e.g. mode 13 gives slot 3.
                if (mode >= 10 && mode < 20) {
                    this.selectedSlot = (byte)(mode - 10);
                }
                if (mode == 1) {
                    // Only the first inventory match is checked; j becomes 1 when its stack holds
                    // more than one, which adds the use button with command 11.
                    if (GiftDialog.giftItem != null) {
                        for (int k = 0; k < PlayerCharacter.inventoryList.size(); ++k) {
                            final Item item;
                            if ((item = (Item) PlayerCharacter.inventoryList.get(k)).itemKind == GiftDialog.giftItem.itemKind && item.category == GiftDialog.giftItem.category) {
                                j = ((item.stackCount > 1) ? 1 : 0);
                                break;
                            }
                        }
                    }
                    if (j != 0) {
                        this.items.add(new MenuItem(Strings.useText, 11, this));
                    }
                } else if (mode == 21) {
                    this.effectSprite = null;
                    this.shownCount = this.gifts.length;
                    final ImageInfo image2;
                    if ((image2 = ResourceLoader.getImage(giftId, ResourceLoader.defaultBank, (short)23000)) != null && image2.image != null) {
                        this.effectSprite = new SpriteSheet(image2.image, 2);
                    }
                    this.effects2.add(GameScreen2.createFixedEffect((short)144, 1, GameCanvas.centerX, GameCanvas.centerY, 2300, (byte)0, null));
                }
            }
        } else {
            this.headerImage = Strings.giftHeader;
            this.shownCount = this.gifts.length;
        }
        // The close button is added after any use button, so it is the last entry of items.
        this.button = new MenuItem(Strings.closeText, 10, this);
        this.items.add(this.button);
        this.wrappedLines = null;
        // Width starts at 160 and grows to the widest reward label plus 60, e.g. a 130-pixel label
        // gives 190. A label is "count name", except kind 3, which shows the name alone, as
        // drawItemList does.
        this.width = 160;
        if (array != null) {
            for (int l = 0; l < array.length; ++l) {
                String string = array[l].count + " " + array[l].displayName;
                if (array[l].kind == 3) {
                    string = array[l].displayName;
                }
                final int stringWidth;
                if ((stringWidth = GameFont.smallFont.getWidth(string)) + 60 > this.width) {
                    this.width = stringWidth + 60;
                }
            }
        }
        // The screen cap applies before mode 20 sets its fixed 190.
        if (this.width > GameCanvas.screenWidth) {
            this.width = GameCanvas.screenWidth;
        }
        if (mode == 20) {
            this.width = 190;
            this.itemHeight = 44;
        }
        int m = 0;
        // Wrapping runs after the width is final, so lines fit the width that paint uses.
        if (s2 != null && s2.length() > 0) {
            this.wrappedLines = this.font.wrap(s2, this.width - 20);
            m = this.wrappedLines.length;
        }
        // The base height adds the message lines, the header, MenuItem.smallWidth plus one row
        // height, and the title height; reward rows are added below.
        this.height = Client.lineHeight * m + MessageDialog.headerHeight + (MenuItem.smallWidth + this.itemHeight);
        this.height += Client.titleHeight;
        if (this.gifts != null) {
            // Mode 3 gives each reward 50 pixels, matching the 50-pixel step in drawItemList; the
            // loop overwrites selectedSlot each time, so the last reward decides it.
            if (mode == 3) {
                this.height += this.gifts.length * 50;
                if (array != null) {
                    for (int n = 0; n < array.length; ++n) {
                        this.selectedSlot = (byte)(array[n].code - 500);
                    }
                }
            } else if (mode == 20) {
                // The grid height replaces everything before it: 7 rewards at itemHeight 44 give
                // (7/3+1)*44 = 132, plus MenuItem.smallWidth.
                this.height = (this.gifts.length / 3 + 1) * this.itemHeight + MenuItem.smallWidth;
            } else {
                this.height += this.gifts.length * this.itemHeight;
            }
        }
        // Keeps the slot inside giftSheet's frame range; a negative slot is left alone, so the
        // plain banner stays.
        if (!Client.compact && this.selectedSlot >= BaseHandler.giftSheet.frameCount) {
            this.selectedSlot = (byte)(BaseHandler.giftSheet.frameCount - 1);
        }
        this.fullWidth = this.width;
        // currentWidth starts at 5 while fullWidth holds the target width; the bar-style
        // background and its clip use currentWidth.
        this.currentWidth = 5;
        this.posX = GameCanvas.centerX - this.width / 2;
        this.posY = GameCanvas.centerY - this.height / 2 - 5;
        this.layoutButtons(-2, false);
    }

    // the close button (10) folds the dialog away, as MessageDialog's close (2) does, then MessageDialog carries on with 10
    @Override
    public final void onCommand(final int id, final int param) {
        if (id == 10) {
            this.dismissed = true;
        }
        super.onCommand(id, param);
    }

    /**
     * Either draws the full-screen box animation (mode 21, phases 0 and 1) and returns, or draws,
     * in this order, the background, the title banner, the message, the rewards, the foreground
     * effects and the menu items.
     */
    @Override
    public final void paint(final Canvas canvas) {
        Client.resetGraphics(canvas);
        if (this.mode == 21 && (this.phase == 0 || this.phase == 1)) {
            for (int i = 0; i < this.effects2.size(); ++i) {
                final Actor2 actor2;
                if ((actor2 = (Actor2) this.effects2.get(i)).layer == -1) {
                    actor2.drawAt(canvas, 0, 0);
                }
            }
            if (this.phase == 0) {
                if (this.effectSprite != null && this.frameCounter < this.offsets.length) {
                    // the gift box shakes harder as the opening animation goes on
                    int n = 0;
                    int n2 = 0;
                    if (this.frameCounter >= 10 && this.frameCounter < 24) {
                        n = MathUtil.random(2);
                        n2 = MathUtil.random(2);
                    } else if (this.frameCounter >= 24) {
                        n = MathUtil.random(3);
                        n2 = MathUtil.random(2);
                    }
                    // Cuts the sprite frame into three equal vertical strips and draws them side
                    // by side around the screen center. Each strip moves by its offsets entry plus
                    // the shared jitter; e.g. a 60-pixel frame puts strips at 0, 20 and 40 from
                    // centerX − 30. The effect frame is drawn after the middle strip, so the right
                    // strip covers it.
                    for (int j = 0; j < 3; ++j) {
                        final int n3 = j % 3 * this.effectSprite.frameWidth / 3;
                        final int n4 = this.effectSprite.frameHeight;
                        final int n5 = this.effectSprite.frameWidth / 3;
                        canvas.drawRegion(this.effectSprite.image, n3, 0, n5, n4, 0, GameCanvas.centerX - this.effectSprite.frameWidth / 2 + j % 3 * (this.effectSprite.frameWidth / 3) + n, GameCanvas.centerY - this.effectSprite.frameHeight / 2 + this.offsets[this.frameCounter][j % 3] + n2, 0);
                        if (j == 1) {
                            BaseHandler.effectSheet.drawFrame(this.frameCounter % BaseHandler.effectSheet.frameCount, GameCanvas.centerX + n, GameCanvas.centerY + n2, 0, 3, canvas);
                        }
                    }
                }
            } else if (this.phase == 1 && this.effectSprite != null) {
                this.effectSprite.drawFrame(1, GameCanvas.centerX, GameCanvas.centerY, 0, 3, canvas);
            }
            Client.resetGraphics(canvas);
            return;
        }
        // Background: a shadow for mode 21, a full frame for modes 2, 3 and 10–19, and otherwise a
        // bar currentWidth wide whose clip hides anything drawn outside it.
        if (this.mode == 21) {
            BaseHandler.drawShadow(canvas, GameCanvas.centerX - this.fullWidth / 2 - 4, this.posY - 4, this.fullWidth + 8, this.height + 8);
            Client.resetGraphics(canvas);
        } else {
            if (this.mode == 2 || this.mode == 3 || (this.mode >= 10 && this.mode <= 19)) {
                BaseHandler.drawFrame(canvas, GameCanvas.centerX - this.fullWidth / 2, this.posY, this.fullWidth, this.height);
                Client.resetGraphics(canvas);
            } else {
                BaseHandler.drawBar(canvas, GameCanvas.centerX - this.currentWidth / 2, this.posY, this.currentWidth, this.height);
                Client.resetGraphics(canvas);
                canvas.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
            }
        }
        // Title banner: modes 21 and 20 use fixed-width strips with an image at each end, the
        // right one mirrored by transform 2. A chosen slot, unless in compact mode, uses its three
        // panelColors from the outer rectangle inward. Any other case gets a rounded strip.
        if (this.mode == 21) {
            canvas.setColor(-1267638);
            canvas.fillRect(this.posX + this.width / 2 - 45, this.posY + 13, 90, 16);
            canvas.setColor(-6221);
            canvas.fillRect(this.posX + this.width / 2 - 45, this.posY + 14, 90, 14);
            canvas.setColor(-1826);
            canvas.fillRect(this.posX + this.width / 2 - 45, this.posY + 17, 90, 8);
            canvas.drawRegion(BaseHandler.arrowImage, 0, 0, 16, 16, 0, this.posX + this.width / 2 - 45 - 15, this.posY + 11 + 2, 0);
            canvas.drawRegion(BaseHandler.arrowImage, 0, 0, 16, 16, 2, this.posX + this.width / 2 + 45 - 1, this.posY + 11 + 2, 0);
        } else if (this.mode == 20) {
            if (BaseHandler.spinFrames == null) {
                loadButtonImages();
            }
            canvas.setColor(-6325937);
            canvas.fillRect(this.posX + this.width / 2 - 60, this.posY + 13, 120, 16);
            canvas.setColor(-4418715);
            canvas.fillRect(this.posX + this.width / 2 - 60, this.posY + 14, 120, 14);
            canvas.drawRegion(BaseHandler.spinFrames[0], 0, 0, 16, 16, 0, this.posX + this.width / 2 - 60 - 15, this.posY + 11 + 2, 0);
            canvas.drawRegion(BaseHandler.spinFrames[0], 0, 0, 16, 16, 2, this.posX + this.width / 2 + 60 - 1, this.posY + 11 + 2, 0);
        } else if (this.selectedSlot >= 0 && !Client.compact) {
            canvas.setColor(GiftDialog.panelColors[this.selectedSlot * 3]);
            canvas.fillRect(this.posX + 16, this.posY + 11, this.width - 30, 20);
            canvas.setColor(GiftDialog.panelColors[this.selectedSlot * 3 + 1]);
            canvas.fillRect(this.posX + 17, this.posY + 12, this.width - 32, 18);
            canvas.setColor(GiftDialog.panelColors[this.selectedSlot * 3 + 2]);
            canvas.fillRect(this.posX + 18, this.posY + 13, this.width - 34, 16);
            BaseHandler.giftSheet.drawFrame(this.selectedSlot, this.posX + 15, this.posY + 11 + 10, 0, 3, canvas);
            BaseHandler.giftSheet.drawFrame(this.selectedSlot, this.posX + 15 + (this.width - 28), this.posY + 11 + 10, 2, 3, canvas);
        } else {
            canvas.setColor(-805042);
            canvas.fillRoundRect(this.posX + 10, this.posY + 12, this.width - 20, 16, 4, 4);
        }
        BaseHandler.drawText(canvas, this.title, this.posX + this.width / 2, this.posY + 15, 2, 6, 5);
        int lineY = this.posY + Client.titleHeight + 10;
        if (this.wrappedLines != null) {
            for (int k = 0; k < this.wrappedLines.length; ++k) {
                // In mode 0 the first message line is centered in the small font; every other line
                // is left-aligned.
                if (k == 0 && this.mode == 0) {
                    GameFont.smallFont.drawString(canvas, this.wrappedLines[k], this.posX + this.width / 2, lineY, 2);
                } else {
                    this.font.drawString(canvas, this.wrappedLines[k], this.posX + 15, lineY, 0);
                }
                lineY += Client.lineHeight;
            }
        }
        if (this.gifts != null) {
            if (this.mode == 20) {
                final int n14 = lineY;
                if (BaseHandler.spinFrames == null) {
                    loadButtonImages();
                }
                // One background band per full row of three; bands alternate colors and side
                // images by row parity, and row n takes the 17-pixel slice at n*17 of
                // spinFrames[4].
                for (int n = 0; n < this.gifts.length / 3; ++n) {
                    canvas.setColor(GiftDialog.buttonColors[0 + n % 2]);
                    canvas.fillRect(this.posX + this.width / 2 - 50, n14 + n * this.itemHeight, 100, 36);
                    canvas.setColor(GiftDialog.buttonColors[2 + n % 2]);
                    canvas.fillRect(this.posX + this.width / 2 - 50, n14 + n * this.itemHeight, 100, 36);
                    canvas.drawRegion(BaseHandler.spinFrames[1 + n % 2], 0, 0, 36, 36, 0, this.posX + this.width / 2 - 80, n14 + n * this.itemHeight, 0);
                    canvas.drawRegion(BaseHandler.spinFrames[1 + n % 2], 0, 36, 36, 36, 0, this.posX + this.width / 2 + 80 - 36, n14 + n * this.itemHeight, 0);
                    canvas.drawRegion(BaseHandler.spinFrames[4], 0, n * 17, 13, 17, 0, this.posX + this.width / 2 - 70, n14 + n * this.itemHeight + this.itemHeight / 2 - 5, 3);
                }
                // Column is index % 3, at −itemHeight, 0 or +itemHeight from the center, and row
                // is index / 3. E.g. index 4 at itemHeight 44 lands in the middle column of row 1,
                // 22 + 44 − 4 = 62 below the grid top. Cell backgrounds are drawn for every
                // reward, but a reward appears only once revealed and when its code is not
                // negative.
                for (int n15 = 0; n15 < this.gifts.length; ++n15) {
                    final int n16 = this.posX + this.width / 2 - this.itemHeight + this.itemHeight * (n15 % 3);
                    final int n17 = n14 + this.itemHeight / 2 + this.itemHeight * (n15 / 3) - 4;
                    canvas.drawRegion(BaseHandler.spinFrames[3], 0, n15 / 3 % 2 * 30, 30, 30, 0, n16, n17, 3);
                    final RewardItem projectile;
                    if (n15 < this.shownCount && (projectile = this.gifts[n15]).code >= 0) {
                        if (projectile.kind == 99) {
                            canvas.drawImage(BaseHandler.specialIcon, n16, n17 - 3, 3);
                        } else {
                            projectile.draw(canvas, n16, n17 - 3);
                        }
                        BaseHandler.getFont(projectile.tier).drawString(canvas, new StringBuffer(String.valueOf(projectile.count)).toString(), n16 - 1, n17 + 3, 0);
                    }
                }
            } else {
                this.drawItemList(canvas, lineY);
            }
        }
        // Effects with layer -1 are skipped here; they are drawn only behind the mode-21
        // animation.
        for (int n18 = 0; n18 < this.effects2.size(); ++n18) {
            final Actor2 actor3;
            if ((actor3 = (Actor2) this.effects2.get(n18)).layer != -1) {
                actor3.paint(canvas);
                actor3.drawAt(canvas, 0, 0);
            }
        }
        if (this.items != null) {
            for (int n19 = 0; n19 < this.items.size(); ++n19) {
                final MenuItem menuItem;
                (menuItem = (MenuItem) this.items.get(n19)).draw(canvas, menuItem.posX, menuItem.posY);
            }
        }
    }

    /**
     * Draws the header text, a backing panel sized for every reward, including those not yet
     * revealed, and then the revealed rows starting one row below the header.
     */
    private void drawItemList(final Canvas canvas, int listY) {
        this.font.drawString(canvas, this.headerImage, this.posX + 15, listY, 0);
        // Mode 3 has no panel and centers each reward 50 pixels apart.
        if (this.mode != 3) {
            BaseHandler.drawPanel(canvas, this.posX + 10, listY + this.itemHeight / 2 + 5, this.width - 20, this.gifts.length * this.itemHeight, (byte) 0, 4);
        }
        listY += this.itemHeight;
        this.listY = listY;
        for (int i = 0; i < this.shownCount; ++i) {
            if (i < this.gifts.length) {
                final RewardItem projectile = this.gifts[i];
                if (this.mode == 3) {
                    projectile.draw(canvas, this.posX + this.width / 2, listY + 16);
                    listY += 50;
                } else {
                    // Kind 99 uses the shared special icon in place of the reward's own drawing.
                    if (projectile.kind == 99) {
                        canvas.drawImage(BaseHandler.specialIcon, this.posX + 28, listY + this.itemHeight / 4 + 1, 3);
                        BaseHandler.getFont(projectile.tier).drawString(canvas, new StringBuffer(" ").append(projectile.count).append(projectile.displayName).toString(), this.posX + 42, listY, 0);
                    } else {
                        projectile.draw(canvas, this.posX + 28, listY + this.itemHeight / 4);
                        String s3 = projectile.count + " " + projectile.displayName;
                        if (projectile.kind == 3) {
                            s3 = projectile.displayName;
                        }
                        BaseHandler.drawLabel(canvas, s3, this.posX + 43, listY, 0, projectile.tier);
                    }
                    listY += this.itemHeight;
                }
            }
        }
    }

    /**
     * Fills the shared BaseHandler.spinFrames with five images numbered 0 to 4 in their resource
     * names; paint calls it the first time mode 20 finds the array null.
     */
    private static void loadButtonImages() {
        BaseHandler.spinFrames = new GameImage[5];
        for (int i = 0; i < BaseHandler.spinFrames.length; ++i) {
            BaseHandler.spinFrames[i] = GameImage.createImage(new StringBuffer("/interface/diavongquay").append(i).append(".png").toString());
        }
    }

    /**
     * Each tick moves the effects forward and removes finished ones. It then either collapses a
     * dismissed dialog or expands it, handles input and runs the reveal or animation counter for
     * the mode.
     */
    @Override
    public final void update() {
        for (int i = 0; i < this.effects2.size(); ++i) {
            final Actor2 actor2;
            (actor2 = (Actor2) this.effects2.get(i)).update();
            if (actor2.finished) {
                this.effects2.remove(actor2);
                // Steps back so the entry that moved into this slot is not skipped.
                --i;
            }
        }
        // A dismissed dialog only collapses; input and reveal stop.
        if (this.dismissed) {
            this.collapse();
            return;
        }
        this.expand();
        if (Client.isKeyMode()) {
            this.handleKeys();
        }
        this.handlePointer();
        // Phase 0 lasts one tick per offsets row (38 ticks), and phase 1 lasts 3 ticks before
        // phase 2 allows input.
        if (this.mode == 21) {
            ++this.frameCounter;
            if (this.phase == 0) {
                if (this.frameCounter >= this.offsets.length) {
                    this.phase = 1;
                    this.frameCounter = 0;
                }
                // While there is no box sprite, the image lookup is retried every fifth tick; this
                // also happens on the tick phase 1 begins, because the counter was just reset to
                // 0.
                if (this.frameCounter % 5 == 0 && this.effectSprite == null) {
                    final ImageInfo image;
                    if ((image = ResourceLoader.getImage(this.giftId, ResourceLoader.defaultBank, (short)23000)) != null && image.image != null) {
                        this.effectSprite = new SpriteSheet(image.image, 2);
                        return;
                    }
                    return;
                }
            } else if (this.phase == 1 && this.frameCounter >= 3) {
                this.phase = 2;
                return;
            }
        } else if (this.mode != 1 && this.mode != 2 && (this.mode < 10 || this.mode > 19)) {
            // Tick 2 of each 10-tick cycle adds an effect at the next reward's cell, and tick 0
            // reveals that reward: ticks 2 and 10 handle reward 0, ticks 12 and 20 reward 1.
            if (this.mode == 20 && this.shownCount < this.gifts.length) {
                ++this.frameCounter;
                if (this.frameCounter % 10 == 2) {
                    final int n = this.posX + this.width / 2 - this.itemHeight + this.itemHeight * (this.shownCount % 3);
                    // Uses the same cell formula as paint's grid, measured from posY + titleHeight
                    // + 10.
                    final int n2 = this.posY + Client.titleHeight + 10 + this.itemHeight / 2 + this.itemHeight * (this.shownCount / 3) - 4;
                    final ObjectList list = this.effects2;
                    list.add(GameScreen2.createEffect((short) 53, 0, n, n2, (byte) 0, null));
                }
                if (this.frameCounter % 10 == 0) {
                    ++this.shownCount;
                    return;
                }
            }
        } else if (this.shownCount < this.gifts.length) {
            ++this.frameCounter;
            if (this.frameCounter % 10 == 2) {
                final ObjectList list2 = this.effects2;
                list2.add(GameScreen2.createEffect((short) 53, 0, this.posX + 30, this.listY + this.shownCount * this.itemHeight, (byte) 0, null));
            }
            if (this.frameCounter % 10 == 0) {
                ++this.shownCount;
            }
        }
    }

    /**
     * Keys 0 and 2 move the highlighted menu item and key 5 activates it; in mode 21 every key is
     * ignored until phase 2.
     */
    @Override
    public final void handleKeys() {
        if (this.mode == 21 && this.phase != 2) {
            return;
        }
        final int selectedIndex = this.selectedIndex;
        final int size = this.items.size();
        if (Client.isKeyDown(0)) {
            --this.selectedIndex;
            Client.resetKey(0);
        } else if (Client.isKeyDown(2)) {
            ++this.selectedIndex;
            Client.resetKey(2);
        }
        this.selectedIndex = BaseHandler.clamp(this.selectedIndex, size - 1, false);
        if (selectedIndex != this.selectedIndex && Client.isKeyMode()) {
            final MenuItem menuItem;
            // An item with empty text cannot take the highlight, which falls back to the first
            // item; after that exactly one item is marked hovered.
            if ((menuItem = (MenuItem) this.items.get(this.selectedIndex)).text.length() <= 0) {
                this.selectedIndex = 0;
            }
            for (int i = 0; i < size; ++i) {
                final MenuItem menuItem2 = (MenuItem) this.items.get(i);
                if (i == this.selectedIndex) {
                    menuItem2.hovered = true;
                } else {
                    menuItem2.hovered = false;
                }
            }
        }
        if (Client.keyStates[5]) {
            Client.clearKey(5);
            if (this.items != null && this.selectedIndex < this.items.size()) {
                ((MenuItem) this.items.get(this.selectedIndex)).activate();
            }
        }
    }

    @Override
    public final void handlePointer() {
        // The pointer is also ignored until the mode-21 animation reaches phase 2.
        if (this.mode == 21 && this.phase != 2) {
            return;
        }
        super.handlePointer();
    }

    static {
        // Six banner palettes of three colors each, for the outer, middle and inner rectangles,
        // indexed by selectedSlot * 3.
        GiftDialog.panelColors = new int[]{-9426176, -7714290, -7714290, -10158080, -7602176, -4784128, -15400104, -14283131,
                -12574276, -9947390, -6662127, -3373778, -15727484, -15597386, -13035009, -16513215, -15657359, -15195190};

        // Mode-20 row colors: entries 0–1 are the base fill and 2–3 the overlay, each chosen by
        // row parity.
        buttonColors = new int[]{-1392245, -3563155, -863583, -2968700};
    }

}
