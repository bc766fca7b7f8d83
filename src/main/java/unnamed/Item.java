/*
 * Holds one game item's stats and display state, builds the rows of its detail panel, and draws
 * its icon in slots with count, level, element, badge, enhancement and effect overlays. The add
 * and insert methods put BuffState rows into infoLines and then re-run updatePanelSize, so
 * panelHeight and scrollOffset follow the row count; addStatLine also widens panelWidth. Drawing
 * goes through getImage, which picks an image table by category, then drawImage, which turns tall
 * strips into animated frames the first time an image is available. The static modifierTable,
 * filled by loadItems, supplies stat names, value formats and colours to formatValue, addStatLine
 * and buildDiffList, so it must be loaded before any stat text is built.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameImage;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.StringMap;
import java.io.DataInputStream;

public class Item {
    public int attack;
    public int defense;
    public int magic;
    public int speed;
    public int price;

    public short itemKind;
    /**
     * -1 until set; getImage passes it as the index into the category's image table.
     */
    public short imageIndex = (short) -1;
    public short typeId;
    public short hp;
    /**
     * Defaults to 1 so a plain item shows no count; the three-argument constructor sets 0 instead.
     */
    public short stackCount = 1;
    public short mp;
    public short sp;
    public short weight;
    public short reqLevel;
    public short maxStack;

    public byte sortOrder = 0;
    public byte grade;
    public byte enhanceLevel;
    public byte tier;
    public byte extraRows;
    public byte badge;
    public byte equipSlot;
    public byte hpBonus;
    public byte mpBonus;
    /**
     * -1 means no element; drawOverlays draws an element icon only for 0, 1 or 2.
     */
    public byte element = -1;
    public byte hasHeader;
    public byte spBonus;

    public short[] effectIcons;
    public short[] extraIcons;

    public String baseName;
    public String displayName = "";
    public String description;
    public String tooltip;

    /**
     * Detail panel rows; stat rows from addStatLine carry an attribute id of 0 or more, plain text
     * rows carry -1, and buildDiffList uses this to tell them apart.
     */
    public ObjectList infoLines = new ObjectList("MainItem.vecInfo");

    public byte infoStyle;
    public byte socketCount;
    public byte rank;
    public byte sourceId;

    /**
     * Starts at 140 and only grows, when addStatLine meets a row wider than it; addText wraps text
     * to this width.
     */
    public int panelWidth = 140;
    public int panelHeight = 40;

    public short durability;
    public short bonusFlag = 0;

    public byte spriteIndex;
    public byte category;
    public byte levelBonus;

    public static ModifierEntry[] modifierTable;

    public static StringMap cacheA = new StringMap();
    public static StringMap cacheB = new StringMap();
    public static StringMap cacheC = new StringMap();
    public static StringMap stringCache = new StringMap();

    public boolean showDetails = false;
    public boolean equipped = false;
    public boolean hideCount = false;

    public static GameImage iconSheet;

    private SpriteSheet image = null;
    private boolean imageLoaded = false;

    private static EnhanceEffect enhanceDrawer = new EnhanceEffect();
    public static EnhanceEffect tagDrawer = new EnhanceEffect();
    private static EnhanceEffect enhanceDrawerB = new EnhanceEffect();

    public DetailBlock detailBlock = new DetailBlock();

    /**
     * How far the detail panel overflows the space left above the soft keys; 0 when it fits.
     */
    public int scrollOffset = 0;

    // where the item sits on the lucky wheel
    public int posX;
    public int posY;
    public short durationMinutes;
    public short extraValue;
    public short infoValue;
    public short[] stats;
    public byte itemType;
    public byte bindType;
    public byte descriptionId = -1;
    public byte state;
    public byte requiredJob;
    public byte filledSlots;
    // potions and buffs: which bar it restores (1 hp, 2 mp), by how much, its cooldown
    public byte restoreKind;
    public int value;
    public short cooldownId;
    public boolean expired;

    public Item() {
    }

    public Item(byte category, short imageIndex, short itemKind) {
        this.category = category;
        this.imageIndex = imageIndex;
        this.itemKind = itemKind;
        this.stackCount = 0;
    }

    public Item(byte category, short itemKind, short imageIndex, String baseName, byte infoStyle) {
        this.category = category;
        this.itemKind = itemKind;
        this.imageIndex = imageIndex;
        this.baseName = baseName;
        this.infoStyle = infoStyle;
    }

    /**
     * When enhanceLevel is positive the display name gets a suffix, so level 3 adds " +3";
     * otherwise the display name is baseName.
     */
    public Item(byte category, short itemKind, short imageIndex, short stackCount, byte spriteIndex, byte enhanceLevel) {
        this.category = category;
        this.itemKind = itemKind;
        this.imageIndex = imageIndex;
        this.stackCount = stackCount;
        this.spriteIndex = spriteIndex;
        this.enhanceLevel = enhanceLevel;
        if (this.enhanceLevel > 0) {
            this.displayName = new StringBuffer(String.valueOf(this.baseName)).append(" +").append(this.enhanceLevel).toString();
        } else {
            this.displayName = this.baseName;
        }
    }

    /**
     * Wraps the text to panelWidth and adds each piece as a colour-0 row, then a quantity row
     * unless hideCount is set and stackCount is 1 or less. An empty string returns at once and
     * adds nothing, not even the quantity row.
     */
    public final void addText(String string) {
        if (string.length() == 0) {
            return;
        }
        String[] strings = GameFont.infoFont.wrap(string, this.panelWidth);
        for (int i = 0; i < strings.length; ++i) {
            this.addLine(strings[i], (byte) 0);
        }
        if (!this.hideCount || this.stackCount > 1) {
            this.addLine(new StringBuffer(String.valueOf(Strings.quantityLabel)).append(": ").append(this.stackCount).toString(), (byte) 0);
        }
    }

    /**
     * Row text is the modifier's name, a space, then formatValue of the value. The needed width is
     * the text width plus 4, plus 12 for a badge, 12 for sockets and 16 for the enhancement
     * marker, e.g. 100 + 4 + 16 = 120 leaves the panel at 140. A style other than -1 replaces the
     * modifier's colour and is also passed into the row.
     */
    public final void addStatLine(short attributeId, int value, byte style) {
        String string = new StringBuffer(String.valueOf(modifierTable[attributeId].name)).append(" ").toString();
        String string1 = new StringBuffer(String.valueOf(string)).append(formatValue(value, modifierTable[attributeId].valueFormat)).toString();
        int width = GameFont.statFont.getWidth(string1) + 4;
        if (this.badge == 1) {
            width += 12;
        }
        if (this.socketCount > 0) {
            width += 12;
        }
        if (this.enhanceLevel > 0) {
            width += 16;
        }
        if (width > this.panelWidth) {
            this.panelWidth = width;
        }
        byte color = modifierTable[attributeId].color;
        if (style != -1) {
            color = style;
        }
        this.infoLines.addElement(new BuffState(attributeId, value, string1, color, style));
        this.updatePanelSize();
    }

    /**
     * Plain text row with attribute -1 and style -1, so buildDiffList gives it a blank diff line.
     */
    public final void addLine(String string, byte color) {
        this.infoLines.addElement(new BuffState(-1, 0, string, color, (byte) -1));
        this.updatePanelSize();
    }

    public void addLineStyled(String string, byte color, byte style) {
        this.infoLines.addElement(new BuffState(-1, 0, string, color, style));
        this.updatePanelSize();
    }

    /**
     * Same as addLine but puts the row at the top of the panel.
     */
    public final void insertLine(String string, byte color) {
        this.infoLines.insertElementAt(new BuffState(-1, 0, string, color, (byte) -1), 0);
        this.updatePanelSize();
    }

    /**
     * Height is one line per row plus one spare line, plus 22 when extraRows is set and 14 for a
     * header; e.g. 5 rows at a line height of 12 give 72. Whatever exceeds the HUD panel height
     * minus one and a half soft-key heights becomes scrollOffset.
     */
    private void updatePanelSize() {
        this.panelHeight = (this.infoLines.size() + 1) * Client.lineHeight;
        if (this.extraRows > 0) {
            this.panelHeight += 22;
        }
        if (this.hasHeader == 1) {
            this.panelHeight += 14;
        }
        if (this.panelHeight > BattleHud.panelHeight - Client.softKeyHeight * 3 / 2) {
            this.scrollOffset = this.panelHeight - (BattleHud.panelHeight - Client.softKeyHeight * 3 / 2);
        } else {
            this.scrollOffset = 0;
        }
    }

    /**
     * Format 0 is the plain integer; formats 1 and 10 split off tenths and format 2 hundredths
     * after a comma, adding % or s, e.g. 125 in format 1 gives "12,5%" and -37 gives "-3,7%". The
     * fraction uses the absolute value so the sign appears once. Any other format code gives an
     * empty string.
     */
    public static String formatValue(int value, byte format) {
        String string = "";
        if (format == 0) {
            string = new StringBuffer(String.valueOf(string)).append(value).toString();
        } else if (format == 1) {
            string = new StringBuffer(String.valueOf(string)).append(value / 10).append(",").append(MathUtil.abs(value) % 10).append("%").toString();
        } else if (format == 2) {
            string = new StringBuffer(String.valueOf(string)).append(value / 100).append(",").append(MathUtil.abs(value) % 100).append("%").toString();
        } else if (format == 10) {
            string = new StringBuffer(String.valueOf(string)).append(value / 10).append(",").append(MathUtil.abs(value) % 10).append("s").toString();
        }
        return string;
    }

    /**
     * Sprite rows sit 32 pixels apart in iconSheet; a row whose square would pass the sheet's
     * bottom is not drawn.
     */
    public final void drawSpriteRow(Canvas g, int x, int y, int size) {
        if (this.spriteIndex * 32 + size <= GameImage.getHeight(iconSheet.handle)) {
            g.drawRegion(iconSheet, 0, this.spriteIndex * 32, size, size, 0, x, y, 3);
        }
    }

    /**
     * While the image is not available a loading animation stands in, stepped by Client.tick;
     * overlays are drawn either way, with slot index 0.
     */
    public void drawItem(Canvas g, int x, int y, int size) {
        ImageInfo info;
        if ((info = this.getImageInfo()) != null && info.image != null) {
            this.drawImage(g, info, x, y);
        } else {
            BaseHandler.loadingSprite.drawFrame(Client.tick % BaseHandler.loadingSprite.frameCount, x, y, 0, 3, g);
        }
        this.drawOverlays(g, x, y, size, 0);
    }

    /**
     * Draws the count on its background left of the slot centre, offset by half the HUD item
     * height.
     */
    private static void drawNumber(Canvas g, int x, int y, short number) {
        g.drawImage(BaseHandler.countBackground, x + BattleHud.itemHeight / 2 - 11, y + BattleHud.itemHeight / 2 - 6, 3);
        GameFont.numberFont.drawString(g, new StringBuffer().append(number).toString(), x + BattleHud.itemHeight / 2 - 11, y + BattleHud.itemHeight / 2 - 9 - 2, 2);
    }

    public final void drawStackCount(Canvas g, int x, int y, int size) {
        if (this.stackCount > 1) {
            drawNumber(g, x, y, this.stackCount);
        }
    }

    /**
     * Same as drawItem except that the overlays get slot index 1.
     */
    public final void drawItemAlt(Canvas g, int x, int y, int size, int slotIndex) {
        ImageInfo info;
        if ((info = this.getImageInfo()) != null && info.image != null) {
            this.drawImage(g, info, x, y);
        } else {
            BaseHandler.loadingSprite.drawFrame(Client.tick % BaseHandler.loadingSprite.frameCount, x, y, 0, 3, g);
        }
        this.drawOverlays(g, x, y, size, 1);
    }

    /**
     * Draws only the icon and the enhancement marker, through its own drawer, without element,
     * badge or effect icons.
     */
    public final void drawEnhanced(Canvas g, int x, int y, int size, int slotIndex) {
        ImageInfo info;
        if ((info = this.getImageInfo()) != null && info.image != null) {
            this.drawImage(g, info, x, y);
        } else {
            BaseHandler.loadingSprite.drawFrame(Client.tick % BaseHandler.loadingSprite.frameCount, x, y, 0, 3, g);
        }
        if (this.enhanceLevel > 0) {
            enhanceDrawerB.draw(x, y, this.enhanceLevel, size - 4, g, 1, true);
        }
    }

    /**
     * Element icon goes at the bottom-left, badge at the top-right, and the enhancement marker
     * around the slot.
     */
    public final void drawOverlays(Canvas g, int x, int y, int size, int slotIndex) {
        if (this.element >= 0 && this.element <= 2) {
            BaseHandler.elementIcons.drawFrame(this.element, x - size / 2 + 2, y + size / 2 - 9, 0, 0, g);
        }
        if (this.badge == 1) {
            g.drawImage(BaseHandler.badgeIcon, x + size / 2 - 1 - 8, y - size / 2 + 2, 0);
        }
        if (this.enhanceLevel > 0) {
            enhanceDrawer.draw(x, y, this.enhanceLevel, size - 4, g, slotIndex, true);
        }
        if (this.effectIcons != null) {
            // Icons alternate corners: even indices start at the top-left and step 9 pixels right,
            // odd ones start at the bottom-right and step 9 pixels left, so index 2 sits 9 pixels
            // right of index 0.
            for (int i6 = 0; i6 < this.effectIcons.length; ++i6) {
                // Maps an icon id to a frame pair: ids below 241 use (id - 44) / 6, e.g. 50 gives
                // 1; ids from 241 use (id - 241) / 5, e.g. 251 gives 2; ids 324 to 326 cycle
                // through pairs 0 to 5, one step every 5 ticks.
                int i7 = (this.effectIcons[i6] - 44) / 6;
                if (this.effectIcons[i6] >= 324 && this.effectIcons[i6] <= 326) {
                    i7 = Client.tick / 5 % 6;
                } else if (this.effectIcons[i6] >= 241) {
                    i7 = (this.effectIcons[i6] - 241) / 5;
                }
                int i8 = x - size / 2 + 5 + i6 / 2 * 9;
                int i9 = y - size / 2 + 5;
                if (i6 % 2 == 1) {
                    i8 = x + size / 2 - 5 - i6 / 2 * 9;
                    i9 = y + size / 2 - 5;
                }
                // Each pair is two frames that swap every 5 ticks; ids from 241 draw from the
                // special sheet, the rest from the normal one.
                if (i7 >= 0 && i7 < BaseHandler.effectIcons.frameCount) {
                    if (this.effectIcons[i6] >= 241) {
                        BaseHandler.specialEffectIcons.drawFrame(i7 * 2 + Client.tick / 5 % 2, i8, i9, 0, 3, g);
                    } else {
                        BaseHandler.effectIcons.drawFrame(i7 * 2 + Client.tick / 5 % 2, i8, i9, 0, 3, g);
                    }
                }
            }
        }
    }

    /**
     * Categories 3, 4, 7, 100, 104 and 105 each use their own image table and constant; any other
     * category gives null, which the draw methods show as the loading animation.
     */
    public final ImageInfo getImage() {
        ImageInfo info = null;
        if (this.category == 3) {
            info = ResourceLoader.getImage(this.imageIndex, ResourceLoader.category3Images, (short) 3000);
        }
        if (this.category == 7) {
            info = ResourceLoader.getImage(this.imageIndex, ResourceLoader.category7Images, (short) 6500);
        }
        if (this.category == 4) {
            info = ResourceLoader.getImage(this.imageIndex, ResourceLoader.category4Images, (short) 2000);
        }
        if (this.category == 100) {
            info = ResourceLoader.getImage(this.imageIndex, ResourceLoader.category100Images, (short) 9000);
        }
        if (this.category == 104) {
            info = ResourceLoader.getImage(this.imageIndex, ResourceLoader.category104Images, (short) 4000);
        }
        if (this.category == 105) {
            info = ResourceLoader.getImage(this.imageIndex, ResourceLoader.category105Images, (short) 20000);
        }
        return info;
    }

    /**
     * Prints the given count even when it is 0 or 1 (category 3 shows its level instead) and
     * passes slot 0 to the overlays.
     */
    public final void drawSlot(Canvas g, int x, int y, int size, int slotIndex, byte bg, short count) {
        this.drawSlotImpl(g, x, y, size, 0, bg, count, true);
    }

    /**
     * Prints stackCount only when it is above 1.
     */
    public final void drawSlotDefault(Canvas g, int x, int y, int size, int slotIndex, byte bg) {
        this.drawSlotImpl(g, x, y, size, 0, bg, this.stackCount, false);
    }

    /**
     * Category 3 items show "Lv." and enhanceLevel, in the font picked by bg, in place of a count.
     */
    private void drawSlotImpl(Canvas g, int x, int y, int size, int slotIndex, byte bg, short count, boolean allowZero) {
        ImageInfo info = this.getImage();
        if (info != null && info.image != null) {
            this.drawImage(g, info, x, y);
        } else {
            BaseHandler.loadingSprite.drawFrame(Client.tick % BaseHandler.loadingSprite.frameCount, x, y, 0, 3, g);
        }
        if (this.category == 3) {
            BaseHandler.getFont(bg).drawString(g, new StringBuffer("Lv.").append(this.enhanceLevel).toString(), x + BattleHud.itemHeight / 2 - 2, y + BattleHud.itemHeight / 2 - 9 - 2, 1);
        } else if (count > 1 || allowZero) {
            drawNumber(g, x, y, count);
        }
        this.drawOverlays(g, x, y, size, slotIndex);
    }

    /**
     * The first time an image is available, a strip whose height is at least twice its width, e.g.
     * 16 by 64, becomes a sheet of 16-pixel square frames. imageLoaded is set only then, so this
     * check reruns on each draw until the image has loaded.
     */
    public final void drawImage(Canvas g, ImageInfo info, int x, int y) {
        if (!this.imageLoaded) {
            ImageInfo source = info;
            if (source != null && source.image != null) {
                int width = GameImage.getWidth(source.image.handle);
                int height;
                // A strip at least twice as tall as wide is treated as square animation frames
                if ((height = GameImage.getHeight(source.image.handle)) / 2 >= width) {
                    this.image = new SpriteSheet(source.image, width, width);
                }
                this.imageLoaded = true;
            }
        }
        if (this.image != null) {
            // Frames advance every 3 ticks over a cycle of 10; a frame past the sheet's last shows
            // frame 0, so a 4-frame sheet shows frames 0 to 3 and then frame 0 for the remaining
            // six steps.
            int frame;
            if ((frame = Client.tick / 3 % 10) > this.image.frameCount - 1) {
                frame = 0;
            }
            this.image.drawFrame(frame, x, y, 0, 3, g);
        } else {
            g.drawImage(info.image, x, y, 3);
        }
    }

    public void drawDefault(Canvas g, int x, int y, int size, int slotIndex) {
        this.drawSlotDefault(g, x, y, size, 0, (byte) 5);
    }

    public ImageInfo getImageInfo() {
        return this.getImage();
    }

    /**
     * Steps the index back after each removal so the element that shifts into the freed slot is
     * checked too.
     */
    public static void removeByCategory(byte category, ObjectList vector) {
        for (int i = 0; i < vector.size(); ++i) {
            Item item;
            if ((item = (Item) vector.elementAt(i)).category == category) {
                vector.removeElement(item);
                --i;
            }
        }
    }

    /**
     * Returns the first item matching both category and kind, or null when none does.
     */
    public static Item findItem(byte category, short itemKind, ObjectList vector) {
        for (int i = 0; i < vector.size(); ++i) {
            Item item;
            if ((item = (Item) vector.elementAt(i)).category == category && item.itemKind == itemKind) {
                return item;
            }
        }
        return null;
    }

    public void onSelected() {
    }

    public ObjectList getTypeItems(byte type) {
        return null;
    }

    public ObjectList getDefaultInfo(byte type) {
        ObjectList vector;
        (vector = new ObjectList()).addElement(ShopNpc.infoMenu);
        return vector;
    }

    public ObjectList getCombinedInfo() {
        return null;
    }

    public ObjectList getCkInfo() {
        return null;
    }

    public ObjectList getTInfo() {
        return null;
    }

    /**
     * Holds the current battle's command while a battle exists; otherwise the list is empty.
     */
    public static ObjectList getConfigInfo() {
        ObjectList vector = new ObjectList();
        if (Battle.current != null) {
            vector.addElement(Battle.current.command);
        }
        return vector;
    }

    /**
     * Returns the text "null" for a missing entry or an attribute id past the end of the table.
     */
    public static String formatModifier(ModifierEntry entry) {
        if (entry != null && entry.attributeId < modifierTable.length) {
            return new StringBuffer(String.valueOf(modifierTable[entry.attributeId].name)).append(" ").append(formatValue(entry.value, modifierTable[entry.attributeId].valueFormat)).toString();
        }
        return "null";
    }

    /**
     * Whole seconds and one tenth after a comma, e.g. 2350 gives "2,3s".
     */
    public static String formatTime(int millis) {
        return new StringBuffer(String.valueOf(millis / 1000)).append(",").append(millis % 1000 / 100).append("s").toString();
    }

    /**
     * With no stream, requests data kind 2 through NetworkSender instead. The stream holds a short
     * count, then for each modifier a UTF string and two bytes, and, when saveVersion is set, a
     * trailing short stored and saved as the attribute version. A read error is caught here;
     * entries not read by then stay null.
     */
    public static void loadItems(DataInputStream dataInputStream, boolean saveVersion) {
        if (dataInputStream == null) {
            NetworkSender.getInstance().requestData((byte) 2);
            return;
        }
        try {
            int n;
            modifierTable = new ModifierEntry[n = dataInputStream.readShort()];
            for (int i = 0; i < n; ++i) {
                modifierTable[i] = new ModifierEntry(dataInputStream.readUTF(), dataInputStream.readByte(), dataInputStream.readByte());
            }
            if (saveVersion) {
                Account.saveVersion(NetworkSender.attributeVersion = dataInputStream.readShort(), "VerdataAttri");
            }
            dataInputStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Two selection passes that sort in place and return the same list. The first orders by
     * sortOrder, ascending. The second, for each position, picks a later category-4 item whose
     * itemKind is below that of the best found so far and swaps it forward; items of other
     * categories are never picked as candidates.
     */
    public static ObjectList sortItems(ObjectList vector) {
        int i = vector.size();
        for (int i2 = 0; i2 < i - 1; ++i2) {
            int i3 = i2;
            for (int i4 = i2 + 1; i4 < i; ++i4) {
                if (((Item) vector.elementAt(i4)).sortOrder < ((Item) vector.elementAt(i3)).sortOrder) {
                    i3 = i4;
                }
            }
            if (i3 != i2) {
                swapItems(vector, i2, i3);
            }
        }
        for (int i2 = 0; i2 < i - 1; ++i2) {
            int i3 = i2;
            for (int i4 = i2 + 1; i4 < i; ++i4) {
                Item item;
                if ((item = (Item) vector.elementAt(i4)).category == 4 && ((Item) vector.elementAt(i4)).itemKind < ((Item) vector.elementAt(i3)).itemKind) {
                    i3 = i4;
                }
            }
            if (i3 != i2) {
                swapItems(vector, i2, i3);
            }
        }
        return vector;
    }

    /**
     * Exchanges the elements at the two indices.
     */
    private static void swapItems(ObjectList vector, int i, int i2) {
        Object object = vector.elementAt(i2);
        vector.setElementAt(vector.elementAt(i), i2);
        vector.setElementAt(object, i);
    }

    /**
     * Compares source's rows with the item stored in GameScreen2.sharedState.stats under
     * source.sourceId as a string key. Each source row yields exactly one output row so the lists
     * line up: a stat row with style -1 and a matching attribute gets the difference, e.g. 30
     * against 25 gives "+5" in colour 1, while a negative one keeps its minus sign in colour 6;
     * every other row gets a blank. A null source, no stored item or no rows give null.
     */
    public static ObjectList buildDiffList(Item source) {
        ObjectList vector = new ObjectList();
        if (source == null) {
            return null;
        }
        Item item2 = null;
        if ((item2 = (Item) GameScreen2.sharedState.stats.get(new StringBuffer().append(source.sourceId).toString())) != null) {
            for (int i = 0; i < source.infoLines.size(); ++i) {
                BuffState buff = (BuffState) source.infoLines.elementAt(i);
                boolean b1 = false;
                if (buff.attributeId >= 0 && buff.styleOverride == -1) {
                    for (int j = 0; j < item2.infoLines.size(); ++j) {
                        BuffState buff2 = (BuffState) item2.infoLines.elementAt(j);
                        if (buff.attributeId == buff2.attributeId) {
                            int n = buff.value - buff2.value;
                            byte b2 = 6;
                            String text = formatValue(n, modifierTable[buff.attributeId].valueFormat);
                            if (n >= 0) {
                                text = new StringBuffer("+").append(formatValue(n, modifierTable[buff.attributeId].valueFormat)).toString();
                                b2 = 1;
                            }
                            vector.addElement(new BuffState(-1, n, text, b2, (byte) -1));
                            b1 = true;
                            break;
                        }
                    }
                }
                if (!b1) {
                    vector.addElement(new BuffState(-1, 0, "", (byte) 0, (byte) -1));
                }
            }
        }
        if (vector.size() == 0) {
            vector = null;
        }
        return vector;
    }

    /**
     * Sends only itemKind and category to the server.
     */
    public void use() {
        NetworkSender.getInstance().sendUseItem(this.itemKind, this.category);
    }

    public boolean isUsable() {
        return false;
    }

    public void setDuration(int duration) {
    }

    /**
     * Looks up the card text by descriptionId. On the first miss it stores an empty placeholder
     * and sends one info request of kind 96, so later misses do not request again; while the text
     * is still empty the card is added to ItemCard.items on each call.
     */
    public static String getCardName(ItemCard card) {
        String str = null;
        if ((str = (String) stringCache.get(new StringBuffer().append(card.descriptionId).toString())) == null) {
            stringCache.put(new StringBuffer().append(card.descriptionId).toString(), "");
            NetworkSender.getInstance().requestInfo((byte) 96, card.descriptionId);
            str = "";
        }
        if (str.length() == 0) {
            ItemCard.items.addElement(card);
        }
        return str;
    }
}
