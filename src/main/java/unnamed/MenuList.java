/*
 * A popup list, bottom bar and dialog screen: it lays out MenuItem entries, turns key and pointer
 * input into selection and scrolling, animates and draws them, and sends the chosen item to a
 * command handler. Every opener calls reset first, sets the static mode (0 for lists, 1 for
 * dialogs), computes geometry, picks the starting selection from key mode and sets ready last.
 * Each tick handleKeys updates selectedIndex, the scroll goal or a pendingSelect countdown, then
 * update runs the fling and spring physics and fires pendingSelect through applyItem. The static
 * ready, mode and enabled flags are shared by every instance. scrollOffset is the scroll goal, and
 * targetScroll is the drawn offset that eases toward it.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.ObjectList;

// menu container screen for Menu instances
public class MenuList extends BaseHandler {
	/**
	 * Height of the title strip above y; paint and the outside-tap test use it to reach the title
	 * area.
	 */
	private int rowOffset;
	private int openDelay;
	private int type;
	/**
	 * Menu caption for lists, or the full message text for dialogs.
	 */
	private String title = "";
	private String[] lines;
	/**
	 * Number of rows that fit before scrolling starts; it also sets how many rows paint draws.
	 */
	public int visibleCount;
	/**
	 * Index into items of the highlighted entry; -1 means nothing is selected, which is the
	 * touch-mode default.
	 */
	public int selectedIndex;
	/**
	 * Static, so clearing it stops input handling and row drawing for every MenuList.
	 */
	private static boolean enabled = true;
	private int itemId;
	private byte style;
	private int padding = 10;
	private int rowSpan;
	private int holdFrames;
	private int lastTouch;
	/**
	 * Last three pointer samples on the drag axis, newest at [0]; fling speed is taken from how
	 * far the pointer moved since the oldest one.
	 */
	private int[] touchHistory = new int[3];
	private boolean dragging;
	private boolean wasFlinging;
	/**
	 * Countdown that fires the selected item in update; the touch handlers set it to 1, so the
	 * item fires on the next tick.
	 */
	private int pendingSelect;
	/**
	 * Fling speed in hundredths of a pixel per tick, set to ±1000 or 0 on release.
	 */
	private int velocity;
	/**
	 * Frames a vertical touch must be held still before it counts as a long press; handleDrag uses
	 * 5 instead.
	 */
	private int dragThreshold = 2;
	private int springDelta;
	/**
	 * Fractional remainder, in sixteenths of a pixel, carried between spring steps.
	 */
	private int springVelocity;

	public ObjectList items = new ObjectList("Menu.menuItems");
	/**
	 * Static and cleared by reset, so paint draws nothing and update stops after its open/close
	 * step until an opener finishes.
	 */
	private static boolean ready = true;
	/**
	 * Static layout/input mode: 0 is a list or bottom bar, 1 is a text dialog, 2 is the horizontal
	 * drag variant handled in handleKeys and update.
	 */
	private static byte mode;
	/**
	 * Ticks left after a selection; handleKeys counts it down once per call.
	 */
	public byte cooldown = 0;
	/**
	 * Close entry that reset rebuilds each time; openers either append it as the last row or turn
	 * it into the on-screen right command.
	 */
	public MenuItem cursorItem;

	public TypewriterText titleLabel;
	/**
	 * Positive while pressOffset grows toward width, negative while it shrinks toward 0 (and then
	 * closes), 0 when idle.
	 */
	private byte fallState = 0;
	private int pressOffset;
	public int x;
	public int y;
	public int slot;
	public int width;
	public int height;
	/**
	 * Drawn top edge during the opening slide; update moves it toward y.
	 */
	public int animY;
	/**
	 * Largest allowed scrollOffset, never negative; 0 means everything fits.
	 */
	private int maxScroll;
	/**
	 * Scroll goal in pixels. Drags, flings and key navigation move it, and it is clamped to
	 * 0..maxScroll.
	 */
	public int scrollOffset;
	/**
	 * Offset actually used to translate drawing. It eases toward scrollOffset and may overshoot
	 * the range while dragging, which gives the rubber-band effect.
	 */
	public int targetScroll;
	public int itemHeight;
	public boolean active;
	/**
	 * Passed to titleLabel.draw in dialog mode; openPrompt sets it to 0.
	 */
	private int titleFlags;

	/**
	 * Returns the screen to a blank state before any opener. It builds a new close entry, sets
	 * ready false, drops titleLabel and the right command, and empties the current list.
	 * backCommand is assigned last so it gets the new cursorItem rather than the old one.
	 * items.clear() empties whatever list was shown before, which may be a list the caller passed
	 * in.
	 */
	public final void reset() {
		this.cursorItem = new MenuItem(Strings.closeLabel, 1, this);
		ready = false;
		this.pendingSelect = 0;
		this.titleLabel = null;
		rightCommand = null;
		this.selectedIndex = 0;
		this.items.clear();
		backCommand = cursorItem;
	}

	// sets up the menu list with items, calculates its position based on type
	public final void openMenu(ObjectList items, int type, String title) {
		// reset leaves ready false, so on a null or empty list the early return leaves nothing
		// drawn.
		reset();
		mode = 0;
		this.title = title;
		this.type = type;

		if (items == null || items.size() == 0) {
			return;
		}

		// this.items and the parameter are now the same list, so adding cursorItem below also
		// changes the parameter's size.
		this.items = items;
		this.active = true;

		if (this.type == -1) {
			// bottom sliding bar layout
			this.items.add(this.cursorItem);
			this.rowOffset = 0;
			this.itemHeight = 60;
			this.height = this.itemHeight;
			for (int i = 0; i < items.size(); i++) {
				MenuItem mi = (MenuItem) items.get(i);
				int textW;
				if ((textW = GameFont.itemFont.getWidth(mi.text)) > this.itemHeight - 8) {
					// Labels wider than a 60 px cell minus 8 px of margin (52 px) are wrapped into
					// lines.
					mi.lines = GameFont.itemWrapFont.wrap(mi.text, this.itemHeight - 8);
				}
			}
			// One cell per item, each itemHeight wide. For example, 7 cells give 7*60-1 = 419,
			// capped at screenWidth-2 and then centred with x kept at 1 or more.
			this.width = this.items.size() * this.itemHeight - 1;
			if (this.width > GameCanvas.screenWidth - 2) {
				this.width = GameCanvas.screenWidth - 2;
			}
			this.x = GameCanvas.centerX - this.width / 2;
			if (this.x <= 0) {
				this.x = 1;
			}
			this.y = GameCanvas.screenHeight - this.height - (Client.barHeight + 1);
			if (Client.touchScreen) {
				this.y -= 3;
			}
			this.y += 27;
			this.animY = this.y;
			// Horizontal scroll range. For example, 7 cells on a 240 px screen give 420-240 = 180;
			// if every cell fits, the range is 0.
			this.maxScroll = this.items.size() * this.itemHeight - GameCanvas.screenWidth;
			if (this.maxScroll < 0) {
				this.maxScroll = 0;
			}
			this.scrollOffset = 0;
			this.targetScroll = 0;
			// update halves this each tick: 50, 25, 12, 6, 3, 1, 0.
			this.openDelay = 50;
		} else {
			// regular menu layout
			this.itemHeight = Client.barHeight;
			if (Client.touchScreen) {
				this.itemHeight = 32;
			}
			// Rows that fit in three quarters of the screen, minus one. For example, a 320 px high
			// screen with 32 px rows gives 240/32-1 = 6.
			this.visibleCount = GameCanvas.screenHeight / 4 * 3 / this.itemHeight - 1;
			this.width = GameCanvas.screenWidth / 3;
			// ensure minimum width based on the title
			if (this.width < GameFont.menuFont.getWidth(this.title) + 30) {
				this.width = GameFont.menuFont.getWidth(this.title) + 30;
			}

			this.rowOffset = Client.barHeight;
			// Width floor of 120 px that grows to the widest label plus 30 px, plus the icon width
			// when the item has one.
			int defaultWidth = 120;
			for (int i = 0; i < items.size(); i++) {
				MenuItem itm = (MenuItem) items.get(i);
				int w = GameFont.menuFont.getWidth(itm.text) + 30;
				if (w > defaultWidth) {
					defaultWidth = w;
				}
				if (itm.iconWidth > 0 && w + itm.iconWidth > defaultWidth) {
					defaultWidth = w + itm.iconWidth;
				}
			}

			// adjust width to fit items if items are wider
			if (this.width < defaultWidth) {
				this.width = defaultWidth;
			}
			// Whatever the title or items need, the menu is never wider than the screen.
			if (this.width > GameCanvas.screenWidth) {
				this.width = GameCanvas.screenWidth;
			}
			this.scrollOffset = 0;
			this.targetScroll = 0;
			MenuItem closeBtn = null;
			// On touch screens the close entry is not a row; it becomes the right command placed
			// at the top-right of the title strip. With keys it is the last selectable row.
			if (Client.touchScreen) {
				closeBtn = this.cursorItem;
			} else {
				this.items.add(this.cursorItem);
			}

			// calculate height and scroll range based on visible items
			if (items.size() > this.visibleCount) {
				this.height = this.visibleCount * this.itemHeight + 8;
				this.maxScroll = (items.size() - this.visibleCount) * this.itemHeight;
			} else {
				this.height = items.size() * this.itemHeight + 8;
				this.maxScroll = 0;
			}

			// calculate position based on menu type (left, right, center, top)
			layoutByType();
			// animY starts equal to y, so the slide-in step in update has nothing to do for this
			// menu.
			this.animY = this.y;

			if (closeBtn != null) {
				closeBtn.setLayout(this.x + this.width - 11,
						this.y - this.rowOffset + Client.barHeight / 2 + 1 + 3, BattleHud.primaryBar, "");
				rightCommand = closeBtn;
			}
		}

		// Key users start on the first row. Touch users start with no selection, so nothing is
		// highlighted until a tap.
		if (Client.isKeyMode()) {
			this.selectedIndex = 0;
		} else {
			this.selectedIndex = -1;
		}
		ready = true;
		clearInput();
		Client.applyMode(Client.menuMode);
	}

	// updates the menu's item list
	public final void setItems(ObjectList items) {
		this.items = items;
	}

	// opens a menu whose selection is sent to the server with the item id and slot
	public final void openSlotMenu(ObjectList items, int slotIndex, int slot, int itemId, String title) {
		// reset runs before the null check; a null list returns with ready false. An empty list is
		// still opened, with only the close entry.
		reset();
		if (items == null) {
			return;
		}

		this.title = title;
		mode = 0;
		this.slot = slot;
		this.itemId = itemId;
		// The slot index doubles as the layout type, so values 0 to 4 pick the corner or centre in
		// layoutByType.
		this.type = slotIndex;
		this.active = true;

		this.items = new ObjectList();
		this.itemHeight = Client.barHeight;
		if (Client.touchScreen) {
			this.itemHeight = 32;
		}
		this.visibleCount = GameCanvas.screenHeight / 4 * 3 / this.itemHeight - 1;
		this.width = GameCanvas.screenWidth / 3;
		this.rowOffset = Client.barHeight;
		int defaultWidth = 120;

		// Width floor is 120 px or the title width plus 45 px, whichever is larger.
		if (120 < GameFont.menuFont.getWidth(title) + 45) {
			defaultWidth = GameFont.menuFont.getWidth(title) + 45;
		}
		for (int i = 0; i < items.size(); i++) {
			MenuItem itm = (MenuItem) items.get(i);
			// Action 2 with screen set to this makes applyItem call onCommand(2, …), which sends
			// itemId, slot and the selected row to the server.
			itm.actionId = 2;
			itm.screen = this;
			int w = GameFont.menuFont.getWidth(itm.text) + 30;
			if (itm.sprite != null) {
				// Sprite frames and attached items widen the row: the frame width is added, plus
				// 20 px when an item is present.
				w += itm.sprite.frameWidth;
			}
			if (itm.item != null) {
				w += 20;
			}
			if (w > defaultWidth) {
				defaultWidth = w;
			}
		}
		this.items = items;
		MenuItem closeBtn = null;
		if (Client.touchScreen) {
			closeBtn = this.cursorItem;
		} else {
			this.items.add(this.cursorItem);
		}
		// Unlike openMenu, the width is only the content width here; the screenWidth/3 set earlier
		// is overwritten.
		this.width = defaultWidth;
		if (this.width > GameCanvas.screenWidth) {
			this.width = GameCanvas.screenWidth;
		}

		if (this.items.size() > this.visibleCount) {
			this.height = this.visibleCount * this.itemHeight + 8;
			this.maxScroll = (this.items.size() - this.visibleCount) * this.itemHeight;
		} else {
			this.height = this.items.size() * this.itemHeight + 8;
			this.maxScroll = 0;
		}
		this.scrollOffset = 0;
		this.targetScroll = 0;
		layoutByType();
		this.animY = this.y;
		if (closeBtn != null) {
			// Same title-strip placement as in openMenu, but 8 px in from the right edge instead
			// of 11.
			closeBtn.setLayout(this.x + this.width - 8,
					this.y - this.rowOffset + Client.barHeight / 2 + 1 + 3, BattleHud.primaryBar, "");
			rightCommand = closeBtn;
		}
		if (Client.isKeyMode()) {
			this.selectedIndex = 0;
		} else {
			this.selectedIndex = -1;
		}
		ready = true;
		clearInput();
		Client.applyMode(Client.menuMode);
	}

	// opens a text dialog with message + choice buttons
	public final void openTextDialog(ObjectList items, String actorName, int actorKind, byte item, boolean sprite,
			int itemCount, boolean loop) {
		reset();
		// Dialog mode: buttons are laid out in a row and the message is typed out by titleLabel.
		mode = 1;
		this.title = actorName;
		// actorKind and the byte style are the lookup keys paint passes to Actor.find to get the
		// speaker's name.
		this.itemId = actorKind;
		this.style = item;
		this.titleFlags = itemCount;
		if (items == null || items.size() == 0) {
			this.items = new ObjectList();
		} else {
			this.items = items;
		}
		for (int i = 0; i < this.items.size(); i++) {
			MenuItem mi = (MenuItem) this.items.get(i);
			// When sprite is false, each button's text is wrapped to fit.
			if (!sprite) {
				mi.wrapText();
			}
			// With loop set, each button sends its own position as the choice index through
			// onCommand case 3, not selectedIndex.
			if (loop) {
				mi.actionId = 3;
				mi.actionIndex = i;
				mi.screen = this;
			}
			// On non-touch devices the first button starts hovered.
			if (i == 0 && !Client.touchScreen) {
				mi.hovered = true;
			}
		}
		this.active = true;

		this.itemHeight = Client.barHeight;
		if (Client.touchScreen) {
			this.itemHeight = 32;
		}
		this.visibleCount = 0;
		// Screen width minus 10 px, at most 300 px; the message is wrapped 20 px narrower than the
		// box.
		this.width = GameCanvas.screenWidth - 10;
		if (this.width > 300) {
			this.width = 300;
		}
		this.lines = GameFont.dialogWrapFont.wrap(actorName, this.width - 20);
		this.rowOffset = Client.barHeight;
		this.scrollOffset = 0;
		this.targetScroll = 0;
		int lineCount = this.lines.length;
		MenuItem closeBtn = this.cursorItem;
		if (!sprite) {
			closeBtn.wrapText();
		}
		// The close entry always joins the button row as its last button.
		this.items.add(closeBtn);
		// Room for the wrapped lines plus two extra line heights, one button height and 5 px. The
		// box sits 10 px above the screen bottom.
		this.height = (lineCount + 2) * Client.lineHeight + MenuItem.largeHeight + 5;
		this.maxScroll = 0;
		this.x = GameCanvas.centerX - this.width / 2;
		this.y = GameCanvas.screenHeight - this.height - 10;
		this.animY = this.y;

		this.titleLabel = new TypewriterText();
		this.titleLabel.start(actorName, 0, this.x + 10, this.y + 10 + Client.lineHeight,
				this.width - 20, GameFont.dialogFont);

		// position choice buttons centered at bottom of dialog
		int btnHeight = MenuItem.largeHeight;
		int totalItems = this.items.size();
		// Half the row width. Button i is centred at x + defaultWidth/2 + width/2 - rowSpan +
		// i*(defaultWidth+6). For example, with defaultWidth 60, three buttons, width 300 and x
		// 10, rowSpan is 96 and the centres are 94, 160 and 226, symmetric about the box middle at
		// 160.
		this.rowSpan = totalItems * ((MenuItem.defaultWidth + 6) / 2) - 3;
		for (int i = 0; i < totalItems; i++) {
			MenuItem mi = (MenuItem) this.items.get(i);
			mi.setLayout(this.x + MenuItem.defaultWidth / 2 + this.width / 2
					- this.rowSpan + i * (MenuItem.defaultWidth + 6),
					this.y + this.height - btnHeight / 2 - 5, null, mi.text);
			if (Client.isKeyMode() && i == 0) {
				mi.hovered = true;
			}
		}

		if (Client.isKeyMode()) {
			this.selectedIndex = 0;
		} else {
			this.selectedIndex = -1;
		}
		ready = true;
		clearInput();
		Client.applyMode(Client.menuMode);
	}

	// opens a text dialog with its buttons in the bottom right corner
	public final void openPrompt(ObjectList items, String actorName, int actorKind, byte item, boolean sprite,
			int itemCount) {
		reset();
		mode = 1;
		this.title = actorName;
		this.itemId = actorKind;
		this.style = item;
		this.titleFlags = 0;
		if (items == null || items.size() == 0) {
			this.items = new ObjectList();
		} else {
			this.items = items;
		}
		this.active = true;

		this.itemHeight = Client.barHeight;
		if (Client.touchScreen) {
			this.itemHeight = 32;
		}
		this.visibleCount = 0;
		this.width = GameCanvas.screenWidth - 10;
		if (this.width > 300) {
			this.width = 300;
		}
		this.lines = GameFont.dialogWrapFont.wrap(actorName, this.width - 20);
		this.rowOffset = Client.barHeight;
		this.scrollOffset = 0;
		this.targetScroll = 0;
		int lineCount = this.lines.length;
		// The prompt box is always at least three text lines tall, even for short messages.
		if (lineCount < 3) {
			lineCount = 3;
		}
		this.height = (lineCount + 2) * Client.lineHeight + MenuItem.smallWidth / 2;
		this.maxScroll = 0;
		this.x = GameCanvas.centerX - this.width / 2;
		this.y = GameCanvas.screenHeight - this.height - 10;
		this.animY = this.y;

		this.titleLabel = new TypewriterText();
		this.titleLabel.start(actorName, 0, this.x + 10, this.y + 10 + Client.lineHeight,
				this.width - 20, GameFont.dialogFont);

		// Every prompt button is stacked on the same bottom-right point.
		for (int i = 0; i < this.items.size(); i++) {
			MenuItem mi = (MenuItem) this.items.get(i);
			mi.setLayout(this.x + this.width - MenuItem.defaultWidth / 2,
					this.y + this.height - MenuItem.smallWidth / 2, null, mi.text);
			// The hit area is the whole dialog, so a tap anywhere in the box reaches the buttons.
			mi.setHitRect(this.x, this.y, this.width, this.height);
			mi.setBlinking(true);
		}

		if (Client.isKeyMode()) {
			this.selectedIndex = 0;
		} else {
			this.selectedIndex = -1;
		}
		ready = true;
		clearInput();
		Client.applyMode(Client.menuMode);
	}

	// opens a scrollable list menu
	public final void openList(ObjectList items) {
		// Unlike the other openers, this keeps the existing height and itemHeight instead of
		// recomputing them, so both must already be set; an itemHeight of 0 makes the division
		// below throw ArithmeticException.
		reset();
		mode = 0;
		this.selectedIndex = 0;
		this.items = items;
		this.active = true;
		this.rowOffset = Client.barHeight;
		// For example, height 200 with 32 px rows gives 6 visible rows. When the list is longer
		// than 5 rows, the scroll range is the total row height minus the view height, floored at
		// 0 below.
		this.visibleCount = this.height / this.itemHeight;
		this.scrollOffset = 0;
		this.targetScroll = 0;

		if (this.visibleCount - 1 < items.size()) {
			this.maxScroll = items.size() * this.itemHeight - this.height;
		} else {
			this.maxScroll = 0;
		}

		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}

		if (Client.isKeyMode()) {
			this.selectedIndex = 0;
		} else {
			this.selectedIndex = -1;
		}
		ready = true;
		// Unlike the other openers, this does not call Client.applyMode.
		clearInput();
	}

	// clears all touch input state
	public final void clearInput() {
		// Zeroes every piece of drag tracking, so a touch already in progress when a menu opens
		// cannot carry over as a drag, tap or fling.
		for (int i = 0; i < this.touchHistory.length; i++) {
			this.touchHistory[i] = 0;
		}
		this.holdFrames = 0;
		this.lastTouch = 0;
		this.dragging = false;
		this.wasFlinging = false;
		this.pendingSelect = 0;
		this.velocity = 0;
		this.fallState = 0;
		// Also resets the touch state held in GameScreen2.sharedState when that exists.
		if (GameScreen2.sharedState != null) {
			GameScreen2.sharedState.resetTouch();
		}
	}

	// positions the menu based on its type (left, right, center, top)
	private void layoutByType() {
		// Type 0 is bottom-left, 1 bottom-right, 2 and 4 centred, 3 top-left; any other value
		// leaves x and y as they were. Bottom layouts move down by one bar height on touch
		// screens. For example, a centred menu with screenHeight 320, height 200, itemHeight 32
		// and barHeight 20 gets y = 160-100-2+16+6-10 = 70.
		switch (this.type) {
			case 0:
				this.x = 2;
				this.y = GameCanvas.screenHeight - Client.barHeight - this.height - 2;
				if (Client.touchScreen) {
					this.y += Client.barHeight;
				}
				break;
			case 1:
				this.x = GameCanvas.screenWidth - this.width - 2;
				this.y = GameCanvas.screenHeight - Client.barHeight - this.height - 2;
				if (Client.touchScreen) {
					this.y += Client.barHeight;
				}
				break;
			case 2:
			case 4:
				this.x = GameCanvas.centerX - this.width / 2;
				this.y = GameCanvas.screenHeight / 2 - this.height / 2 - 2 + this.itemHeight / 2 + 6 - Client.barHeight / 2;
				break;
			case 3:
				this.x = 2;
				this.y = 2;
				break;
		}
	}

	// handles menu actions dispatched to the item system
	public void onCommand(int action, int index) {
		// Action 0 uses the current selectedIndex and keeps the menu open only for checked items.
		// Action 1 closes. Actions 2 and 3 send the choice to the server, using selectedIndex or
		// the passed index, cast to byte, and then deactivate. The base class's onCommand always
		// runs afterwards.
		switch (action) {
			case 0:
				MenuItem mi = (MenuItem) this.items.get(this.selectedIndex);
				if (!mi.checked) {
					this.active = false;
				}
				applyItem(mi);
				break;
			case 1:
				this.closeMenu();
				break;
			case 2:
				NetworkSender.getInstance().sendMenuChoice((short) this.itemId, (byte) this.slot, (byte) this.selectedIndex);
				this.active = false;
				Client.pointerPressed = false;
				break;
			case 3:
				NetworkSender.getInstance().sendMenuChoice((short) this.itemId, (byte) this.slot, (byte) index);
				this.active = false;
				Client.pointerPressed = false;
				break;
		}
		super.onCommand(action, index);
	}

	// updates menu state each frame: input processing, scrolling, animation
	public void handleKeys() {
		// Input stops when the static enabled flag is off or this menu is inactive.
		if (!enabled) {
			return;
		}
		if (!this.active) {
			return;
		}
		if (this.cooldown > 0) {
			this.cooldown--;
		}

		boolean keyScrolled = false;
		if (mode == 1) {
			// dialog mode: dpad navigates between choice buttons
			int prevSelected = this.selectedIndex;
			// In dialogs, keys 0 and 1 move to the previous button and keys 2 and 3 to the next.
			// Each key is reset after use so one press moves one step.
			if (Client.isKeyDown(0) || Client.isKeyDown(1)) {
				this.selectedIndex--;
				Client.resetKey(0);
				Client.resetKey(1);
			} else if (Client.isKeyDown(2) || Client.isKeyDown(3)) {
				this.selectedIndex++;
				Client.resetKey(2);
				Client.resetKey(3);
			}
			this.selectedIndex = clamp(this.selectedIndex, this.items.size() - 1, false);
			// Hover flags are rewritten only in key mode and only when the selection changed, so
			// exactly one button shows as hovered.
			if (prevSelected != this.selectedIndex && Client.isKeyMode()) {
				for (int i = 0; i < this.items.size(); i++) {
					MenuItem mi = (MenuItem) this.items.get(i);
					if (i == this.selectedIndex) {
						mi.hovered = true;
					} else {
						mi.hovered = false;
					}
				}
			}

			// fire selected item on select key
			if (Client.keyStates[5]) {
				Client.clearKey(5);
				if (this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
					((MenuItem) this.items.get(this.selectedIndex)).activate();
				}
			}
		} else if (mode == 0) {
			// The bar steps with keys 0 and 2 and vertical lists with keys 1 and 3. Both wrap from
			// the first entry to the last and back.
			if (this.type == -1) {
				// bottom bar mode: horizontal dpad navigation
				if (Client.isKeyDown(0)) {
					keyScrolled = true;
					this.selectedIndex--;
					if (this.selectedIndex < 0) {
						this.selectedIndex = this.items.size() - 1;
					}
					Client.resetKey(0);
				} else if (Client.isKeyDown(2)) {
					keyScrolled = true;
					this.selectedIndex++;
					if (this.selectedIndex > this.items.size() - 1) {
						this.selectedIndex = 0;
					}
					Client.resetKey(2);
				}
			} else {
				// normal list mode: vertical dpad navigation
				if (Client.isKeyDown(1)) {
					keyScrolled = true;
					this.selectedIndex--;
					if (this.selectedIndex < 0) {
						this.selectedIndex = this.items.size() - 1;
					}
					Client.resetKey(1);
				} else if (Client.isKeyDown(3)) {
					keyScrolled = true;
					this.selectedIndex++;
					if (this.selectedIndex > this.items.size() - 1) {
						this.selectedIndex = 0;
					}
					Client.resetKey(3);
				}
			}
		}

		// smooth-scroll to selected item after dpad navigation
		if (keyScrolled) {
			if (this.type == -1) {
				// Sets the scroll goal so the selected entry sits near the screen centre. For
				// example, in a bar the 6th cell (index 5) with 60 px cells on a 240 px screen
				// gives 300+60-120 = 240, then clamped to maxScroll.
				this.scrollOffset = this.selectedIndex * this.itemHeight + this.itemHeight - GameCanvas.screenWidth / 2;
			} else {
				// For lists, row 7 (index 6) with 32 px rows and a 200 px view gives 224-100 = 124
				// before clamping.
				this.scrollOffset = (this.selectedIndex + 1) * this.itemHeight - this.height / 2;
			}
			if (this.scrollOffset > this.maxScroll) {
				this.scrollOffset = this.maxScroll;
			}
			if (this.scrollOffset < 0) {
				this.scrollOffset = 0;
			}
			// snap to target if at first/last item
			if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
				this.targetScroll = this.scrollOffset;
			}
		}

		// keyboard selection actions
		if (mode == 0) {
			if (this.type == -1) {
				// bottom bar drag/swipe handling
				handleDrag();
			} else {
				// select keys
				MenuItem mi;
				// Keys 5 and 12 behave the same: drop all pending input, then run the selected
				// row. The menu closes first unless the row is checked, and a null item does
				// nothing.
				if (Client.keyStates[5]) {
					Client.clearKeys();
					Client.clearPointerState();
					mi = this.selectedIndex >= 0 && this.selectedIndex < this.items.size() ? (MenuItem) this.items.get(this.selectedIndex) : null;
					if (mi != null && !mi.checked) {
						this.closeMenu();
					}
					applyItem(mi);
				} else if (Client.keyStates[12]) {
					Client.clearKeys();
					Client.clearPointerState();
					mi = this.selectedIndex >= 0 && this.selectedIndex < this.items.size() ? (MenuItem) this.items.get(this.selectedIndex) : null;
					if (mi != null && !mi.checked) {
						this.closeMenu();
					}
					applyItem(mi);
				}

				if (Client.pointerDown) {
					// A touch that begins inside the menu fills the history with its y, so the
					// first delta is 0. Touching during a fling stops it and marks the touch so it
					// cannot be taken as a tap.
					if (!this.dragging && Client.isPointerDownIn(this.x, this.y,
							this.width, this.height)) {
						// touch started inside menu bounds
						for (int i = 0; i < this.touchHistory.length; i++) {
							this.touchHistory[i] = Client.pointerY;
						}
						this.lastTouch = Client.pointerY;
						this.dragging = true;
						this.wasFlinging = this.velocity != 0;
						this.velocity = 0;
					} else if (this.dragging) {
						this.holdFrames++;
						// long-press selects item under finger
						if (this.holdFrames > this.dragThreshold
								&& this.lastTouch == Client.pointerY && !this.wasFlinging) {
							this.lastTouch = -1000;
							this.selectedIndex = (this.scrollOffset + Client.pointerY
									- this.y) / this.itemHeight;
						}

						int dragDelta = Client.pointerY - this.touchHistory[0];
						// Any movement drops the selection, so a drag never triggers a row.
						if (dragDelta != 0 && this.selectedIndex != -1) {
							this.selectedIndex = -1;
						}

						// shift the current touch into the history
						for (int i = this.touchHistory.length - 1; i > 0; i--) {
							this.touchHistory[i] = this.touchHistory[i - 1];
						}
						this.touchHistory[0] = Client.pointerY;
						// The scroll goal follows the finger inside 0..maxScroll, but the drawn
						// offset follows without clamping. Once it is already outside the range,
						// each move counts half, which gives the stretch past the ends.
						this.scrollOffset -= dragDelta;

						if (this.scrollOffset < 0) {
							this.scrollOffset = 0;
						}
						if (this.scrollOffset > this.maxScroll) {
							this.scrollOffset = this.maxScroll;
						}

						// rubber-band overscroll beyond bounds
						if (this.targetScroll < 0 || this.targetScroll > this.maxScroll) {
							dragDelta /= 2;
						}
						this.targetScroll -= dragDelta;
					}
				}

				// touch released: select item or compute fling velocity
				if (Client.pointerReleased && this.dragging) {
					int velSeed;
					velSeed = Client.pointerY - this.touchHistory[0];

					Client.pointerReleased = false;

					// tap vs. fling detection
					if (MathUtil.abs(velSeed) < 20
							&& MathUtil.abs(Client.pointerY - this.lastTouch) < 20
							&& !this.wasFlinging && Client.pointerPressed) {
						// tap: pick the item under the finger
						this.velocity = 0;
						// Setting the goal to the drawn offset stops the spring, so the row is
						// computed from what the user sees; pendingSelect then fires it on the
						// next update.
						this.scrollOffset = this.targetScroll;
						this.lastTouch = -1000;
						this.selectedIndex = (this.scrollOffset + Client.pointerY
								- this.y) / this.itemHeight;
						this.holdFrames = 0;
						this.pendingSelect = 1;
					} else if (this.selectedIndex != -1
							&& this.holdFrames > this.dragThreshold) {
						this.holdFrames = 0;
						this.pendingSelect = 1;
					} else if (this.selectedIndex == -1 && !this.wasFlinging) {
						this.cooldown = 0;
						// If the drag left the view past an end, the goal is pinned to that end
						// and the spring pulls the view back; otherwise the release becomes a
						// fling.
						if (this.targetScroll < 0) {
							this.scrollOffset = 0;
						} else if (this.targetScroll > this.maxScroll) {
							this.scrollOffset = this.maxScroll;
						} else {
							// compute fling velocity from touch history
							int flingVel = (Client.pointerY - this.touchHistory[0])
									+ (this.touchHistory[0] - this.touchHistory[1])
									+ (this.touchHistory[1] - this.touchHistory[2]);
							int fClamped;
							if (flingVel > 10) {
								fClamped = 10;
							} else if (flingVel < -10) {
								fClamped = -10;
							} else {
								fClamped = 0;
							}
							this.velocity = -fClamped * 100;
						}
					}
					this.dragging = false;
					this.holdFrames = 0;
				}

				// While a selected row is pressed without dragging, the cooldown stays held at 5.
				if (this.selectedIndex != -1 && Client.pointerDown && !Client.pointerDragged) {
					this.cooldown = 5;
				}
				if (Client.pointerCancelled && this.dragging) {
					this.dragging = false;
				}
			}

			// A press outside this popup, with a 5 px margin and the title strip included, closes
			// it.
			if (Client.pointerPressed && Client.popupMenu == this
					&& !Client.isPointerIn(this.x - 5,
							this.animY - 5 - this.rowOffset, this.width + 10,
							this.height + 10 + this.rowOffset)) {
				this.closeMenu();
			}
		} else if (mode == 2) {
			handleDrag();

			if (Client.pointerPressed && !Client.isPointerIn(this.x - 5, this.y - 5,
					this.width + 10, this.height + 10)) {
				// In mode 2 an outside press starts the closing fold in update instead of closing
				// at once.
				this.fallState = -1;
			}
		}

		super.handleKeys();
		handleCommandKeys();
	}

	/**
	 * Horizontal copy of the vertical touch logic, for the bottom bar and mode 2, driven by
	 * pointerX. It uses a fixed 5-frame hold and does not need the press flag for a tap. Rows are
	 * computed from x, so a finger 130 px past x with scrollOffset 50 and 60 px cells picks cell
	 * (50+130)/60 = 3.
	 */
	private void handleDrag() {
		if (Client.pointerDown) {
			if (!this.dragging && Client.isPointerDownIn(this.x, this.y, this.width,
					this.height)) {
				for (int i = 0; i < this.touchHistory.length; i++) {
					this.touchHistory[i] = Client.pointerX;
				}
				this.lastTouch = Client.pointerX;
				this.dragging = true;
				this.wasFlinging = this.velocity != 0;
				this.velocity = 0;
			} else if (this.dragging) {
				this.holdFrames++;
				if (this.holdFrames > 5 && this.lastTouch == Client.pointerX
						&& !this.wasFlinging) {
					this.lastTouch = -1000;
					this.selectedIndex = (this.scrollOffset + Client.pointerX
							- this.x) / this.itemHeight;
				}

				int flingDelta = Client.pointerX - this.touchHistory[0];
				if (flingDelta != 0 && this.selectedIndex != -1) {
					this.selectedIndex = -1;
				}

				for (int i = this.touchHistory.length - 1; i > 0; i--) {
					this.touchHistory[i] = this.touchHistory[i - 1];
				}
				this.touchHistory[0] = Client.pointerX;

				this.scrollOffset -= flingDelta;
				if (this.scrollOffset < 0) {
					this.scrollOffset = 0;
				}
				if (this.scrollOffset > this.maxScroll) {
					this.scrollOffset = this.maxScroll;
				}

				if (this.targetScroll < 0 || this.targetScroll > this.maxScroll) {
					flingDelta /= 2;
				}

				this.targetScroll -= flingDelta;
			}
		}

		if (Client.pointerReleased && this.dragging) {
			int lastDelta = Client.pointerX - this.touchHistory[0];

			Client.pointerReleased = false;
			if (MathUtil.abs(lastDelta) < 20
					&& MathUtil.abs(Client.pointerX - this.lastTouch) < 20
					&& !this.wasFlinging) {
				this.velocity = 0;
				this.scrollOffset = this.targetScroll;
				this.lastTouch = -1000;
				this.selectedIndex = (this.scrollOffset + Client.pointerX - this.x)
						/ this.itemHeight;
				this.holdFrames = 0;
				this.pendingSelect = 1;
			} else if (this.selectedIndex != -1 && this.holdFrames > 5) {
				this.holdFrames = 0;
				this.pendingSelect = 1;
			} else if (this.selectedIndex == -1 && !this.wasFlinging) {
				if (this.targetScroll < 0) {
					this.scrollOffset = 0;
				} else if (this.targetScroll > this.maxScroll) {
					this.scrollOffset = this.maxScroll;
				} else {
					int flingAccel = (Client.pointerX - this.touchHistory[0])
							+ (this.touchHistory[0] - this.touchHistory[1])
							+ (this.touchHistory[1] - this.touchHistory[2]);
					int flingClamped;
					if (flingAccel > 10) {
						flingClamped = 10;
					} else if (flingAccel < -10) {
						flingClamped = -10;
					} else {
						flingClamped = 0;
					}
					this.velocity = -flingClamped * 100;
				}
			}
			this.dragging = false;
			this.holdFrames = 0;
			Client.pointerReleased = false;
		}

		if (Client.pointerCancelled && this.dragging) {
			this.dragging = false;
		}
	}

	// draws the menu according to its mode (open animation, scroll, etc.)
	public void paint(Canvas graphics) {
		// Graphics are reset on every call, even when nothing is drawn because no opener has
		// finished.
		Client.resetGraphics(graphics);
		if (!ready) {
			return;
		}

		if (mode == 1) {
			// text dialog/prompt drawing
			int textX = this.x + 6;
			int textY = this.y + 8;
			BaseHandler.drawPanel(graphics, this.x, this.animY,
					this.width, this.height, (byte) 2, 4);

			// The speaker is looked up by itemId and style. If none is found only the empty panel
			// is drawn, without name, text or buttons.
			Actor actor = Actor.find(itemId, style);
			if (actor != null) {
				BaseHandler.drawLabel(graphics, actor.displayName,
						textX + 10, textY, 0);

				if (this.titleLabel != null) {
					this.titleLabel.draw(graphics, this.titleFlags);
				}

				Client.resetGraphics(graphics);
				for (int i = 0; i < this.items.size(); i++) {
					MenuItem item = (MenuItem) this.items.get(i);
					// Buttons are drawn at the positions setLayout gave them in the opener, not
					// recomputed here.
					item.draw(graphics, item.posX, item.posY);
				}
			}
		} else if (mode == 0) {
			// rounded window frame for menu list
			drawWindowFrame(graphics, this.x - padding, this.animY - Client.barHeight,
					this.width + (padding << 1), this.height + Client.barHeight + padding,
					this.height + Client.barHeight + padding);

			graphics.setColor(-805042);
			graphics.fillRoundRect(this.x + padding, this.animY - Client.barHeight + padding
					/ 2 + 3, this.width - (padding << 1), 16, 4, 4);

			BaseHandler.drawText(graphics, this.title, this.x + this.width
					/ 2, this.animY - this.rowOffset + Client.barHeight / 4 + 1
					+ 3, 2, 6, 5);

			// The frame and title are still drawn while input is disabled, but the rows are not.
			if (!enabled) {
				return;
			}

			if (this.type != -1) {
				graphics.setClip(this.x + 3, this.y + 3, this.width
						- 6, this.height - 6);

				// After the translate, rows are drawn at their unscrolled list positions, and the
				// clip hides those outside the window.
				graphics.translate(0, -this.targetScroll);

				// draw separator lines between items
				graphics.setColor(colors[4]);

				// Separators appear only for types 0, 2 and 4, one under each row except the last.
				if (this.type == 2 || this.type == 4 || this.type == 0) {
					for (int i = 0; i < this.items.size() - 1; i++) {
						graphics.setColor(colors[4]);
						graphics.fillRect(this.x + 8, this.y + 3
								+ this.itemHeight + i * this.itemHeight - 1,
								this.width - 16, 2);
						graphics.fillRect(this.x + 8 + 1, this.y + 3
								+ this.itemHeight + i * this.itemHeight - 2,
								this.width - 16 - 2, 4);
					}
				}

				// calculate visible range of items based on scroll
				int startIdx = this.targetScroll / this.itemHeight - 1;
				if (startIdx < 0) {
					startIdx = 0;
				}

				int endIdx = startIdx + this.visibleCount + 2;
				if (endIdx > this.items.size()) {
					endIdx = this.items.size();
					startIdx = endIdx - this.visibleCount - 2;
					if (startIdx < 0) {
						startIdx = 0;
					}
				}

				// highlight selected row background
				if (this.selectedIndex >= 0) {
					// The highlight is drawn before the rows so the row text lies on top of it.
					drawHighlight(graphics, this.x + 10, this.y + 7
							+ this.selectedIndex * this.itemHeight, this.width
							- 20, this.itemHeight - 8);
				}

				for (int i = startIdx; i < endIdx; i++) {
					MenuItem item = (MenuItem) this.items.get(i);
					boolean isSelected = false;

					if (this.selectedIndex == i) {
						isSelected = true;
					}

					// Alignment follows the layout type: type 2 is centred, 1 is right-aligned at
					// the right edge, and 0, 3 and 4 are left-aligned 12 px in.
					if (this.type == 2) {
						item.drawAt(graphics, this.x + this.width / 2, this.y + 6
								+ this.itemHeight / 4 + i * this.itemHeight, 2, isSelected);
					} else if (this.type == 0 || this.type == 3) {
						item.drawAt(graphics, this.x + 12, this.y + 6
								+ this.itemHeight / 4 + i * this.itemHeight, 0, isSelected);
					} else if (this.type == 1) {
						item.drawAt(graphics, this.x + this.width - 6, this.y + 6
								+ this.itemHeight / 4 + i * this.itemHeight, 1, isSelected);
					} else if (this.type == 4) {
						item.drawAt(graphics, this.x + 12, this.y + 6
								+ this.itemHeight / 4 + i * this.itemHeight, 0, isSelected);
					}
				}

				Client.resetGraphics(graphics);
				paintCommands(graphics);

				return;
			}

			// bottom bar: the items side by side, scrolled sideways
			graphics.setClip(this.x + 3, this.y + 3, this.width - 6, this.height - 6);
			graphics.translate(-this.targetScroll, 0);
			if (this.selectedIndex >= 0) {
				// The bar draws every cell without culling, each centred in its square, with the
				// highlight inset by 4 px.
				drawHighlight(graphics, this.x + 4 + this.selectedIndex * this.itemHeight, this.y + 4,
						this.itemHeight - 8, this.itemHeight - 8);
			}
			for (int i = 0; i < this.items.size(); i++) {
				MenuItem item = (MenuItem) this.items.get(i);
				item.drawAt(graphics, this.x + i * this.itemHeight + this.itemHeight / 2,
						this.y + this.itemHeight / 2, 2, this.selectedIndex == i);
			}
			Client.resetGraphics(graphics);
			paintCommands(graphics);
		}
	}

	// closes the menu and signals the game screen
	public final void closeMenu() {
		// Only the current popup is deactivated. In every case the pointer flags are cleared and
		// ignoreInput is set, so the same press does not reach the screen underneath.
		if (this == Client.popupMenu) {
			this.active = false;
		}
		Client.pointerPressed = false;
		Client.pointerReleased = false;
		Client.ignoreInput = true;
	}

	// per-tick animation: open/close slide, fling and scroll spring
	public void update() {
		// The fold runs before the ready check, so it still animates while ready is false.
		// pressOffset changes by height per tick. For example, width 150 and height 60 open as 60,
		// 120, 150; closing reaches 0 and then calls closeMenu.
		if (this.fallState > 0) {
			this.fallState++;
			if (this.pressOffset < this.width) {
				this.pressOffset += this.height;
				if (this.pressOffset >= this.width) {
					this.pressOffset = this.width;
					this.fallState = 0;
				}
			}
		} else if (this.fallState < 0) {
			this.fallState--;
			if (this.pressOffset > 0) {
				this.pressOffset -= this.height;
				if (this.pressOffset <= 0) {
					this.pressOffset = 0;
					this.fallState = 0;
					this.closeMenu();
				}
			}
		}
		if (!ready) {
			return;
		}

		// flicky scroll: apply velocity with friction decay
		if (this.velocity != 0 && !this.dragging) {
			this.scrollOffset += this.velocity / 100;
			if (this.scrollOffset < 0) {
				this.scrollOffset = 0;
			} else if (this.scrollOffset > this.maxScroll) {
				this.scrollOffset = this.maxScroll;
			} else {
				this.targetScroll = this.scrollOffset;
			}

			this.velocity *= 9;
			this.velocity /= 10;
			if (this.velocity < 100 && this.velocity > -100) {
				this.velocity = 0;
			}
		}

		// spring physics: smooth catch-up scroll
		if (this.targetScroll != this.scrollOffset && !this.dragging) {
			// Each tick moves the drawn offset by a quarter of the gap, keeping fractions in
			// sixteenths. For example, a gap of 100 adds 400, moves 25 and carries 0; the next gap
			// of 75 adds 300, moves 18 and carries 12.
			this.springDelta = this.scrollOffset - this.targetScroll;
			this.springDelta <<= 2;
			this.springVelocity += this.springDelta;
			this.targetScroll += this.springVelocity >> 4;
			this.springVelocity &= 0xF;
		}

		if (mode == 1) {
			// dialog animations and item hover states
			if (this.titleLabel != null) {
				this.titleLabel.advance();
			}
			for (int i = 0; i < this.items.size(); i++) {
				MenuItem mi = (MenuItem) this.items.get(i);
				// Dialog buttons get their touch and hover handling here, once per tick.
				mi.handleTouch();
			}
		} else if (mode == 2 && !Client.pointerDragged && this.fallState == 0) {
			for (int i = 0; i < this.items.size(); i++) {
				MenuItem mi = (MenuItem) this.items.get(i);
				mi.updateHover(this.targetScroll, 0);
			}
		}

		// open animation: slide menu up into view
		if (this.animY > this.y) {
			int aStep;
			// Closes half the remaining gap each tick, at least 1 px. For example, animY 200
			// toward y 100 goes 150, 125, 113 and so on.
			aStep = this.animY - this.y >> 1;
			if (aStep <= 0) {
				aStep = 1;
			}
			this.animY -= aStep;
		}

		// decay of the opening delay
		if (this.openDelay != 0) {
			this.openDelay >>= 1;
			if (this.openDelay < 0) {
				this.openDelay = 0;
			}
		}

		// resolve pending tap/drag selection after a short delay
		if (this.pendingSelect > 0) {
			this.pendingSelect--;
			if (this.pendingSelect == 0) {
				if (this.selectedIndex >= 0
						&& this.selectedIndex < this.items.size()) {
					MenuItem selItem = (MenuItem) this.items
							.get(this.selectedIndex);
					// Checked items keep the menu open; others close it or, for the current popup,
					// deactivate it before the action runs.
					if (!selItem.checked) {
						if (this == Client.popupMenu) {
							this.active = false;
						} else {
							this.closeMenu();
						}
					}
					applyItem(selItem);
					// Afterwards all input is dropped and cooldown is set, so the finishing touch
					// cannot also act on the next screen.
					this.cooldown = 5;
					Client.clearKeys();
					Client.clearPointerState();
					Client.ignoreInput = true;
					Client.pointerPressed = false;
				} else {
					if (this == Client.popupMenu) {
						this.active = false;
					} else {
						this.closeMenu();
					}
				}
			}
		}
		super.update();
	}

	// runs the item's action through its screen when it has no listener
	private static void applyItem(MenuItem item) {
		// Only items without a listener are sent through the onCommand of their own screen, which
		// may be a different screen from this one. The press flag is cleared for any non-null
		// item.
		if (item != null) {
			if (item.listener == null && item.screen != null) {
				item.screen.onCommand(item.actionId,
						item.actionIndex);
			}
			Client.pointerPressed = false;
		}
	}
}
