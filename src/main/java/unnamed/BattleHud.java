/*
 * Sizes, positions and draws a centered battle panel, its item cards and a roster of entries.
 * layoutPanel derives the panel size, row and item heights and origin from the screen size and
 * Client layout flags, storing them in static fields. drawHeader, drawRoster and placeAt read
 * those fields afterwards, so layoutPanel has to run before them. drawEntryCard scrolls
 * overflowing info lines using static scroll state that every card drawn shares. drawRoster casts
 * its list elements to this class and reads their name and kind, while advanceTimer drives each
 * instance's idle timer.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameImage;

public class BattleHud extends BaseHandler {
    public String name;
    public int state;
    public byte kind = 0;
    public int counter = 0;
    public static int itemHeight;
    public static int originX;
    public static int panelWidth = 225;
    public static int panelHeight = 194;
    public static int originY;
    public static int rowHeight;
    public static int selectedIndex = 0;
    public int focusIndex;
    public int cellSize;
    private int defaultWidth;
    private int defaultHeight;
    public int posX;
    public int posY;
    public int marginX;
    public int centerX;
    public int textY;
    public int innerWidth;
    public int innerHeight;
    public int padding;
    public int flashTicks = 0;
    public boolean idle = true;
    public boolean compact = false;
    public byte timer = 0;
    public static byte timeout = 0;
    public static int portraitX;
    public static int gap;
    public static GameImage[] icons;
    public static SpriteSheet primaryBar;
    public static SpriteSheet secondaryBar;
    /**
     * tickAll clears cacheA through cacheD each call; cacheE is not cleared there.
     */
    public static TextBuffer cacheA = new TextBuffer();
    public static TextBuffer cacheB = new TextBuffer();
    public static TextBuffer cacheC = new TextBuffer();
    public static TextBuffer cacheD = new TextBuffer();
    public static TextBuffer cacheE = new TextBuffer();
    /**
     * -1 means no scrolling is applied; zero or more is the upward pixel shift drawEntryCard
     * applies to the info lines, with scrollFrame counting the pause frames before it starts
     * moving.
     */
    private static int scrollOffset = -1;
    private static int scrollFrame;
    private static int highlightColor = -9809615;
    private static int borderColor = -399954;
    public static int frameCounter = 0;
    public static int blinkFrame = 0;
    /**
     * compact needs both a screen at least 300 pixels tall and retina mode. centerX and textY read
     * the static originX and originY as they stand at construction. Example: innerWidth is 225 -
     * 70 = 155, so centerX = originX + 112 - 77 + 10 = originX + 45.
     */
    public BattleHud() {
		if(GameCanvas.screenHeight >= 300 && Client.isRetina)
			compact = true;
		portraitX = GameCanvas.screenWidth - 77;
		gap = 4;
		padding = 5;
		defaultWidth = 100;
		defaultHeight = 40;
		innerWidth = panelWidth - 70;
		innerHeight = panelHeight - 32;
		centerX = originX + panelWidth / 2 - innerWidth / 2 + 10;
		textY = originY + 32;
		timeout = 15;
    }

    /**
     * The results persist in static fields and Character.maxCols/maxRows. Example with neither
     * retina nor narrow layout and a height of 194: 28 * 7 = 196 > 194 gives rowHeight 194 / 7 =
     * 27, and itemHeight is 24. Columns are (225 - 60) / 24 = 6, and rows are (194 - 10) / 24 = 7,
     * capped to 6.
     */
    public final void layoutPanel() {
		if(compact) {
			panelHeight = 240;
			panelWidth = 260;
		}
		if(panelWidth > GameCanvas.screenWidth)
			panelWidth = GameCanvas.screenWidth;
		// Keeps the panel 55 pixels plus Client.panelMargin shorter than the screen.
		if(panelHeight > (GameCanvas.screenHeight - 55) - Client.panelMargin)
			panelHeight = (GameCanvas.screenHeight - 55) - Client.panelMargin;
		if(Client.altLayout)
			panelHeight += 30;
		rowHeight = 28;
		// Seven rows have to fit in the panel here, while the retina branch requires only six.
		if(rowHeight * 7 > panelHeight)
			rowHeight = panelHeight / 7;
		if(Client.narrowLayout)
			rowHeight = 16;
		if(Client.isRetina) {
			if(compact) {
				itemHeight = 32;
				rowHeight = 32;
			} else {
				itemHeight = 28;
				rowHeight = 28;
			}
			if(rowHeight * 6 > panelHeight)
				rowHeight = panelHeight / 6;
		} else if(Client.narrowLayout)
			itemHeight = 20;
		else
			itemHeight = 24;
		// The assignment sits inside the test, so the computed count is stored first and then
		// capped at 6.
		if((Character.maxCols = (panelWidth - 60) / itemHeight) > 6)
			Character.maxCols = 6;
		if((Character.maxRows = (panelHeight - (padding << 1)) / itemHeight) > 6)
			Character.maxRows = 6;
		// Centers the panel horizontally, and vertically around a point 25 pixels below screen
		// center, lifted by half the margin.
		originX = GameCanvas.centerX - panelWidth / 2;
		originY = (GameCanvas.centerY + 25) - Client.panelMargin / 2 - panelHeight / 2;
		if(Client.altLayout)
			originY -= 15;
    }

    /**
     * Clearing idle lets advanceTimer start counting. state starts at 0 in key mode and at -1
     * otherwise.
     */
    public void activate() {
		idle = false;
		if(Client.isKeyMode())
			state = 0;
		else
			state = -1;
    }

    public void paint(Canvas canvas) {
		super.paint(canvas);
    }

    public void update() {
    }

    public void handleKeys() {
		super.handleKeys();
    }

    public void handlePointer() {
		super.handlePointer();
    }

    /**
     * The style argument is ignored and 0 is always passed. The default 100x40 size only matters
     * when item is null.
     */
    public final void drawBattleEntry(Canvas canvas, Item item, ObjectList list, byte style, int x, int y, boolean showName, Actor actor) {
		drawEntryCard(canvas, item, list, (byte)0, x, y, defaultWidth, defaultHeight, showName, actor);
    }

    public static void drawEntryCard(Canvas canvas, Item item, ObjectList list, byte style, int x, int y, int width, int height, boolean showName, Actor actor) {
		int cardW = width;
		int cardH = height;
		if(item != null) {
			cardW = item.panelWidth;
			cardH = item.panelHeight - item.scrollOffset;
			int scroll;
			// Overflowing info lines scroll upward after a 20-frame pause, restarting once past the end.
			if((scroll = item.scrollOffset) > 0) {
				if(scrollFrame >= 20)
					scrollOffset++;
				else {
					scrollOffset = 0;
					scrollFrame++;
				}
				// Example: item.scrollOffset 30 and rowSpacing 12. The offset is held at 0 for 20
				// calls, then grows by 1 per call until it reaches 43 > 42, when both values reset
				// and the pause repeats.
				if(scrollOffset > scroll + Client.rowSpacing) {
					scrollOffset = 0;
					scrollFrame = 0;
				}
			} else {
				scrollOffset = -1;
				scrollFrame = 0;
			}
		} else {
			scrollOffset = -1;
			scrollFrame = 0;
		}
		// The frame is drawn even without an item, padded 2 pixels on each side.
		BaseHandler.drawPanel(canvas, x - 2, y - 2, cardW + 4, cardH + 4, (byte)1, 6);
		if(item == null)
			return;
		// A flag alone shifts the name 4 pixels right and sockets alone shift it 4 pixels left,
		// while both together keep it centered.
		int flagShift = 0;
		int nameOffset = 0;
		if(item.badge == 1) {
			nameOffset = 4;
			flagShift = 1;
		}
		if(item.socketCount > 0 && item.socketCount <= 5) {
			if(item.badge == 1) {
				nameOffset = 0;
				flagShift = 2;
			} else {
				nameOffset = -4;
				flagShift = 1;
			}
		}
		if(showName)
			BaseHandler.drawText(canvas, (new StringBuffer(String.valueOf(item.displayName))).append(" ").append(Strings.ownerLabel).append(".").append(item.reqLevel).toString(), x + cardW / 2 + nameOffset, y, 2, item.grade);
		else if(item.hasHeader == 1 && item.element >= 0)
			BaseHandler.drawText(canvas, item.displayName, x + cardW / 2 + nameOffset, y, 2, 7);
		else
			BaseHandler.drawText(canvas, item.displayName, x + cardW / 2 + nameOffset, y, 2, item.grade);
		// From here nameOffset becomes the gap between the name and each badge: 8 pixels when both
		// badges show, otherwise 4. badgeSpace is the name's width measured in numberFont.
		int badgeSpace = 0;
		if(flagShift > 0) {
			badgeSpace = GameFont.numberFont.getWidth(item.displayName);
			if(flagShift == 2)
				nameOffset = 8;
			else
				nameOffset = MathUtil.abs(nameOffset);
		}
		if(item.badge == 1)
			canvas.drawImage(BaseHandler.flagIcon, x + cardW / 2 - badgeSpace / 2 - nameOffset, y + 5, 3);
		// Each socket count selects a 15-pixel row of levelBadges, e.g. 3 sockets reads from y 30.
		if(item.socketCount > 0 && item.socketCount <= 5)
			canvas.drawRegion(BaseHandler.levelBadges, 0, (item.socketCount - 1) * 15, 15, 15, 0, x + cardW / 2 + badgeSpace / 2 + nameOffset, y + 5, 3);
		int innerY;
		int remaining;
		if(style == 1) {
			innerY = y + BattleHud.itemHeight;
			remaining = cardH - BattleHud.itemHeight;
		} else {
			innerY = y + Client.rowSpacing;
			remaining = cardH - Client.rowSpacing;
		}
		// The header arrow takes 14 pixels from the space left for the info lines.
		if(item.hasHeader == 1) {
			canvas.drawImage(BaseHandler.arrowIcon, x + cardW / 2, innerY + 4, 3);
			innerY += 14;
			remaining -= 14;
		}
		if(item.extraIcons != null && item.extraRows > 0) {
			// Slots are 22 pixels apart and centered. For 3 rows slotShift is 22, giving offsets
			// -22, 0 and +22. The last filledSlots slots use the frame at y 20. An icon is drawn
			// only where extraIcons has an entry and the registry reports it loaded.
			int slotShift = ((item.extraRows - 1) * 22) / 2;
			for(int slot = 0; slot < item.extraRows; slot++) {
				if(slot >= item.extraRows - item.filledSlots)
					canvas.drawRegion(BaseHandler.slotSheet, 0, 20, 20, 20, 0, x + cardW / 2 + slot * 22 - slotShift, innerY + 10, 3);
				else
					canvas.drawRegion(BaseHandler.slotSheet, 0, 0, 20, 20, 0, x + cardW / 2 + slot * 22 - slotShift, innerY + 10, 3);
				IconRegistry icon;
				if(item.extraIcons != null && slot <= item.extraIcons.length - 1 && (icon = IconRegistry.find(item.extraIcons[slot])).loaded)
					icon.draw(canvas, x + cardW / 2 + slot * 22 - slotShift, innerY + 10, 20);
			}
			innerY += 24;
			remaining -= 22;
		}
		// The clip confines scrolled lines to the remaining height. resetGraphics below runs only
		// when this clip and translation were applied.
		if(scrollOffset >= 0) {
			canvas.clipRect(x, innerY - 2, cardW, remaining);
			canvas.translate(0, -scrollOffset);
		}
		for(int line = 0; line < item.infoLines.size(); line++) {
			BuffState buff = (BuffState)item.infoLines.get(line);
			int lineShift = 0;
			ImageInfo info;
			// Only the first line gets the element icon (image id element + 400), which shifts
			// that line's text 12 pixels right.
			if(item.element > 0 && line == 0 && (info = ResourceLoader.getImage((short)(item.element + 400), ResourceLoader.itemBank, (short)4500)) != null && info.image != null) {
				canvas.drawImage(info.image, x + 6, innerY + 5, 3);
				lineShift = 12;
			}
			// At or above timedThreshold, font 1 is used once the actor's effectLevel + 100
			// reaches styleOverride, and the buff's own color otherwise. centerMode centers the
			// line on the card.
			if(buff.styleOverride >= BuffState.timedThreshold) {
				if(actor != null && actor.effectLevel + 100 >= buff.styleOverride)
					BaseHandler.getFont(1).drawString(canvas, buff.text, x + lineShift + 4, innerY, 0);
				else
					BaseHandler.getFont(buff.color).drawString(canvas, buff.text, x + lineShift + 4, innerY, 0);
			} else if(buff.styleOverride == BuffState.centerMode)
				BaseHandler.getFont(buff.color).drawString(canvas, buff.text, x + lineShift + cardW / 2, innerY, 2);
			else
				BaseHandler.getFont(buff.color).drawString(canvas, buff.text, x + lineShift + 4, innerY, 0);
			// The entry of list at the same index is drawn right after this line's text, 7 pixels
			// past its width.
			if(list != null && line < list.size()) {
				BuffState other = (BuffState)list.get(line);
				int otherX = BaseHandler.getFont(buff.color).getWidth(buff.text) + 7;
				BaseHandler.getFont(other.color).drawString(canvas, other.text, x + otherX, innerY, 0);
			}
			innerY += Client.rowSpacing;
		}
		if(scrollOffset >= 0)
			Client.resetGraphics(canvas);
    }

    /**
     * In the alternate layout only the bottom bar is drawn before the frame. Otherwise a 74x43 box
     * at the right edge holds rows split by 1-pixel lines. Guild mode shows the guild name and tag
     * only when a guild exists and omits the third row; the other mode shows time, gem count and
     * ticket count. kind 0 selects drawFrame; any other value selects a plain panel.
     */
    public static void drawHeader(Canvas canvas, int x, boolean withGuild, byte kind) {
		boolean guildMode = withGuild;
		if(Client.altLayout)
			GameHud.paintBottomBar(canvas, GameCanvas.centerX - 160, 3 + GameScreen2.hudOffsetY);
		else {
			GameHud.paintHud(canvas, 3, 3 + GameScreen2.hudOffsetY, true, GameFont.panelFont);
			int panelX = GameCanvas.screenWidth - 78;
			int rowY = 4 + GameScreen2.hudOffsetY;
			boolean guild = guildMode;
			int y0 = rowY;
			int x0 = panelX;
			int y1 = y0;
			BaseHandler.drawPanel(canvas, x0, y0, 74, 43, (byte)1, 2);
			canvas.setColor(-8690870);
			BaseHandler.statIcons.drawFrame(0, x0 + 13, y0 + 7, 0, 3, canvas);
			if(guild) {
				if(GameScreen2.sharedState.guild != null)
					GameFont.nameFont.drawString(canvas, BaseHandler.localize(GameScreen2.sharedState.guild.nameText), x0 + 20, y0 + 2, 0);
			} else
				GameFont.nameFont.drawString(canvas, BaseHandler.localize(PlayerCharacter.timeValue), x0 + 20, y0 + 2, 0);
			y1 += 13;
			canvas.fillRect(x0 + 5, y1, 64, 1);
			BaseHandler.statIcons.drawFrame(1, x0 + 13, y1 + 7, 0, 3, canvas);
			if(guild) {
				if(GameScreen2.sharedState.guild != null)
					GameFont.nameFont.drawString(canvas, BaseHandler.localize(GameScreen2.sharedState.guild.tagText), x0 + 20, y1 + 2, 0);
			} else
				GameFont.valueFont.drawString(canvas, BaseHandler.localize(GameScreen2.sharedState.gemCount), x0 + 20, y1 + 2, 0);
			y1 += 13;
			canvas.fillRect(x0 + 5, y1, 64, 1);
			if(!guild) {
				BaseHandler.statIcons.drawFrame(7, x0 + 12, y1 + 7, 0, 3, canvas);
				GameFont.labelFont.drawString(canvas, BaseHandler.localize(GameScreen2.sharedState.ticketCount), x0 + 20, y1 + 2, 0);
			}
		}
		if(kind == 0)
			drawFrame(canvas, x, originY, panelWidth, panelHeight);
		else
			BaseHandler.drawPanel(canvas, x, originY, panelWidth, panelHeight, 0);
    }

    /**
     * Fills the body inset 9 pixels per side, then tiles 40-pixel side strips down both edges and
     * draws a shorter final piece. Example with h 194: tiles at rows 0, 40, 80 and 120 cover 160
     * pixels, and the 34-pixel remainder is drawn at y + 160. Caps of 9x3 from icons[1] close the
     * four corners.
     */
    public static void drawFrame(Canvas canvas, int x, int y, int w, int h) {
		canvas.setColor(borderColor);
		canvas.fillRect(x + 9, y, w - 18, h);
		for(int row = 0; row < h - 39; row += 40) {
			canvas.drawRegion(icons[0], 0, 0, 20, 40, 2, x, y + row, 0);
			canvas.drawImage(icons[0], x + w, y + row, 24);
		}
		if(h % 40 != 0) {
			canvas.drawRegion(icons[0], 0, 0, 20, h % 40, 2, x, y + h - h % 40, 0);
			canvas.drawRegion(icons[0], 0, 0, 20, h % 40, 0, x + w, y + h - h % 40, 24);
		}
		canvas.setColor(highlightColor);
		canvas.fillRect(x + 9, y - 1, w - 18, 1);
		canvas.fillRect(x + 9, y + h, w - 18, 1);
		canvas.drawRegion(icons[1], 0, 0, 9, 3, 3, x, y - 3, 0);
		canvas.drawRegion(icons[1], 0, 0, 9, 3, 1, x + w, y - 3, 24);
		canvas.drawRegion(icons[1], 0, 0, 9, 3, 2, x, y + h, 0);
		canvas.drawRegion(icons[1], 0, 0, 9, 3, 0, x + w, y + h, 24);
    }

    /**
     * The title bar spans three quarters of the panel width and changes color while tab 1 has
     * focus.
     */
    public static void drawRoster(Canvas canvas, int x, ObjectList list, int selected) {
		int rosterX = x + 22;
		int rosterY = originY + 36;
		canvas.setColor(-2573687);
		if(GameScreen.isTabFocus((byte)1))
			canvas.setColor(-805042);
		canvas.fillRoundRect(rosterX + (panelWidth - 22) / 2 - (panelWidth / 4 * 3) / 2, originY + 7, panelWidth / 4 * 3, 16, 4, 4);
		if(list == null)
			return;
		for(int i = 0; i < list.size(); i++) {
			BattleHud entry = (BattleHud)list.get(i);
			// Narrow layout uses icon ids from 260 instead of 200; rows are rowHeight apart.
			short iconId = (short)(200 + entry.kind);
			if(Client.narrowLayout)
				iconId = (short)(260 + entry.kind);
			ImageInfo info;
			if((info = ResourceLoader.getImage(iconId, ResourceLoader.uiBank, (short)9000)) != null && info.image != null)
				canvas.drawImage(info.image, rosterX, rosterY + i * rowHeight, 3);
			if(selected == i) {
				ImageInfo sel;
				// Without tab focus the selection overlay blinks, showing on 7 of every 16 values
				// of frameCounter. The name of a kind 2 entry is not drawn in the title bar.
				if((GameScreen.isTabFocus((byte)1) || frameCounter % 16 < 7) && (sel = ResourceLoader.getImage((short)(230 + entry.kind), ResourceLoader.uiBank, (short)9000)) != null && sel.image != null)
					canvas.drawImage(sel.image, rosterX, rosterY + i * rowHeight, 3);
				if(entry.kind != 2)
					if(GameScreen.isTabFocus((byte)1))
						BaseHandler.drawText(canvas, entry.name, rosterX + (panelWidth - 22) / 2, originY + 9, 2, 6, 5);
					else
						GameFont.hintFont.drawString(canvas, entry.name, rosterX + (panelWidth - 22) / 2, originY + 9, 2);
			}
			// Kinds 2, 3, 4 and 6 show a status mark when their condition holds, blinking on 8 of
			// every 10 ticks.
			if((entry.kind == 2 && PlayerCharacter.costPerLevel > 0 || entry.kind == 3 && PlayerCharacter.isSpecialMode || entry.kind == 4 && Flags.active || entry.kind == 6 && GameScreen2.playerCount > 0) && Client.tick % 10 < 8)
				canvas.drawImage(BaseHandler.statusMark, rosterX + 10, rosterY - 10 + i * rowHeight, 3);
		}
    }

    public static void tickAll() {
		// Keeps blinkFrame in the range 0 to 119.
		blinkFrame = Client.tick % 120;
		cacheA.clear();
		cacheB.clear();
		cacheC.clear();
		cacheD.clear();
    }

    /**
     * Counts frames while active. When it reaches timeout (15 after construction) the hud becomes
     * idle and onTimeout fires once, and while idle the timer stays at 0.
     */
    public void advanceTimer() {
		if(!idle) {
			timer++;
			if(timer >= timeout) {
				idle = true;
				onTimeout();
			}
		} else
			timer = 0;
    }

    public void onTimeout() {
    }

    /**
     * Centers on x, then clamps. The left clamp comes last, so it wins when the card is wider than
     * the screen allows: width 100 at x 30 gives -20, raised to 8. Likewise the bottom clamp
     * overrides the top one.
     */
    public final void placeAt(Item item, int x, int y) {
		int width = defaultWidth;
		int height = defaultHeight;
		if(item != null) {
			width = item.panelWidth;
			height = item.panelHeight - item.scrollOffset;
		}
		posX = x - width / 2;
		if(posX + width > GameCanvas.screenWidth - 4)
			posX = GameCanvas.screenWidth - width - 4;
		if(posX < 8)
			posX = 8;
		posY = y;
		if(posY < originY + Client.panelMargin)
			posY = originY + Client.panelMargin;
		if(posY + height > GameCanvas.screenHeight - Client.panelMargin - 8)
			posY = GameCanvas.screenHeight - Client.panelMargin - height - 8;
    }

    public void onRelease() {
    }

    /**
     * Unlike activate, this leaves the hud idle with its timer reset.
     */
    public void setMode(byte mode) {
		state = mode;
		idle = true;
		timer = 0;
    }

    public void handleInput(short keyCode, byte action) {
    }

    public void onPause() {
    }

    public void onRefresh() {
    }

    public MenuItem getTooltip() {
		return null;
    }

    public void bindList(ObjectList list) {
    }

}
