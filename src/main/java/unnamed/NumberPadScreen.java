/*
 * Lays out and drives a panel of ten equipment slots in two columns around a character preview,
 * with a stat block above it and a stat label list below. The constructor computes all geometry
 * once from the inherited panel size and Client flags and stores each slot's corner in the static
 * slotPositions table. The key, pointer, timeout, command and paint methods all index that table
 * by focusIndex. Moving focus reloads selectedItem from the shared stats map, which is keyed by
 * the slot number as a string. Confirming a slot filters the inventory for matching equipment and
 * opens an ItemListPanel beside that slot.
 */
package unnamed;

import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.ObjectList;

public final class NumberPadScreen extends BattleHud {

	// ── constructor ─────────────────────────────────────────────────────────

	public NumberPadScreen(String title) {
		// Wide layouts start with no slot focused (-1), so paint highlights nothing and command 0
		// does nothing until the user navigates; other layouts focus slot 0.
		this.name = title;
		if (Client.wide) {
			focusIndex = -1;
		} else {
			focusIndex = 0;
		}
		// cellSize defaults to the shared item height, but wide layouts replace it with 32 or 28
		// depending on the inherited compact flag.
		cellSize = BattleHud.itemHeight;
		if (Client.wide) {
			if (compact) {
				cellSize = 32;
			} else {
				cellSize = 28;
			}
		}

		panelHeight2 = panelHeight / 3;
		cellWidth = panelWidth / 5;
		lineHeight = Client.buttonSize;
		int margin = padding;

		// Caps the cell so that six cells plus one pixel fit the panel height; a panelHeight of
		// 150 gives a cap of 150 / 6 + 1 = 26.
		if (cellSize > panelHeight / 6 + 1) {
			cellSize = panelHeight / 6 + 1;
		}

		// Wide screens get a 23-pixel minimum cell, except retina displays under 240 pixels tall;
		// the yOffset of 3 then lifts both the slots and the stat frame.
		if (Client.wide && cellSize < 23 && (!Client.isRetina || GameCanvas.screenHeight >= 240)) {
			cellSize = 23;
			yOffset = 3;
		}

		// Forces an odd cell size, so 28 becomes 27 while 23 stays 23.
		if (cellSize % 2 == 0) {
			cellSize--;
		}

		rowHeight2 = Client.buttonSize;
		if (Client.compact) {
			margin = 2;
			rowHeight2 = Client.buttonSize - 4;
			yOffset = 2;
		}

		// The stat list starts below the top two thirds of the panel (panelHeight2 << 1), inset by
		// the margin.
		listX = originX + margin;
		listY = originY + (panelHeight2 << 1) + margin;
		slotCount = 10;
		// columns holds the rows per list column, because paint fills the list downward first;
		// pageCount is then the number of list columns, e.g. 9 labels in 4 rows gives (9 - 1) / 4
		// + 1 = 3. The guard catches an empty label array with one row, where (-1) / 1 + 1 = 0.
		columns = panelHeight2 / rowHeight2;
		pageCount = (PlayerCharacter.labels.length - 1) / columns + 1;
		if (pageCount <= 0) {
			pageCount = 1;
		}

		// step is the number of slots per grid row, so vertical key moves jump by two.
		step = 2;
		int cols = slotCount;
		if (cols > 8) {
			cols = 8;
		}

		// cols is capped at 8 to cover four grid rows. gridTop vertically centres (8 + 1) / 2 - 1
		// = 3 cell spans inside the top two thirds of the panel.
		gridTop = originY + ((panelHeight2 << 1) - ((cols + 1) / 2 - 1) * cellSize) / 2 - 2;
		gridLeft = originX + cellWidth / 2 - cellSize / 2;
		kind = 1;
		slotPositions = Buff.newMatrix(slotCount, 2);

		// Even slots sit in the left column at gridLeft, and odd slots sit 4 * cellWidth + 3
		// pixels to the right; the row is i / 2. Slots 8 and 9 would form a fifth row, so they are
		// lifted and pulled inward by 5/4 of a cell (33 px when cellSize is 27): slot 8 moves
		// right and slot 9 moves left.
		for (int i = 0; i < slotPositions.length; i++) {
			if (i == 8) {
				slotPositions[i][0] = gridLeft + i % 2 * ((cellWidth << 2) + 3) + cellSize * 5 / 4;
				slotPositions[i][1] = gridTop - cellSize / 2 + i / 2 * cellSize - cellSize * 5 / 4 - yOffset;
			} else if (i == 9) {
				slotPositions[i][0] = gridLeft + i % 2 * ((cellWidth << 2) + 3) - cellSize * 5 / 4;
				slotPositions[i][1] = gridTop - cellSize / 2 + i / 2 * cellSize - cellSize * 5 / 4 - yOffset;
			} else {
				slotPositions[i][0] = gridLeft + i % 2 * ((cellWidth << 2) + 3);
				slotPositions[i][1] = gridTop - cellSize / 2 + i / 2 * cellSize - yOffset;
			}
		}

		// Command ids 0 and 1 route these buttons back into onCommand on this screen.
		okButton = new MenuItem(Strings.okLabel, 0, this);
		okButton = BaseHandler.styleButton(okButton, 0);
		cancelButton = new MenuItem(Strings.cancelLabel, 1, this);
		cancelButton = BaseHandler.styleButton(cancelButton, 1);
	}

	// ── state ───────────────────────────────────────────────────────────────

	private Item selectedItem = null;

	/**
	 * One third of the panel height; the top two thirds hold the slots and the bottom third holds
	 * the stat list.
	 */
	private int panelHeight2;
	private int cellWidth;
	private int lineHeight = 0;
	private int yOffset = 0;
	/**
	 * Rows per stat-list column, not columns; see the constructor.
	 */
	private int columns;
	private int step;
	private int pageCount;
	private int gridTop;
	private int gridLeft;
	private int listX;
	private int listY;
	private int rowHeight2;
	private int counter = 0;

	/**
	 * Static, so every instance shares the slot count and the position table, and each constructor
	 * rebuilds the table.
	 */
	public static int slotCount = 10;

	public static int[][] slotPositions;

	private MenuItem okButton;
	private MenuItem cancelButton;

	// ── slot type mapping ───────────────────────────────────────────────────

	/**
	 * Item slot type for each equipment slot, used when the slot is empty.
	 */
	private byte[] slotCodes = new byte[]{
		0,
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8
	};

	// ── update / interaction ────────────────────────────────────────────────

	public final void update() {
		// The timer only advances while an item is selected, because onTimeout reads the selected
		// item.
		if (selectedItem != null) {
			advanceTimer();
		}
		BattleHud.tickAll();
	}

	public final void handleKeys() {
		// previousSlot lets the slot 8/9 checks below undo a move onto an empty pair.
		boolean moved = false;
		int previousSlot = focusIndex;

		// Key 0 steps back one slot. From slot 8 it goes to 6, and from any even (left-column)
		// slot it hands focus to tab 0 instead of moving.
		if (Client.isKeyDown(0)) {
			if (focusIndex == 8) {
				focusIndex = 6;
			} else if (focusIndex % step == 0) {
				GameScreen.setTabFocus((byte)0);
			} else {
				focusIndex--;
			}
			Client.resetKey(0);
			moved = true;
		} else if (Client.isKeyDown(2)) {
			// Key 2 steps forward one slot, and slot 9 wraps back to 7. Other slots may step past
			// the last index, which the clamp below bounds with slotCount - 1.
			if (focusIndex == 9) {
				focusIndex = 7;
			} else {
				focusIndex++;
			}
			Client.resetKey(2);
			moved = true;
		} else if (Client.isKeyDown(1)) {
			// Up and down move a full row, and only when the target row exists; from slots 8 or 9,
			// down does nothing because 8 is not less than 10 - 2.
			if (focusIndex >= step) {
				focusIndex -= step;
			}
			Client.resetKey(1);
			moved = true;
		} else if (Client.isKeyDown(3)) {
			if (focusIndex < slotCount - step) {
				focusIndex += step;
			}
			Client.resetKey(3);
			moved = true;
		}

		if (moved) {
			idle = false;
			// idle is cleared so the item detail stays hidden until the timer runs again.
			focusIndex = BaseHandler.clamp(focusIndex, slotCount - 1, false);
			// Slots 8 and 9 can only be selected while something is equipped there.
			if (focusIndex == 8) {
				// Landing on an empty slot 8 jumps to slot 9 if slot 9 holds an item. Otherwise
				// focus reverts and the method returns without calling super.handleKeys; slot 9
				// mirrors this below.
				Item item = (Item)GameScreen2.sharedState.stats.get(focusIndex + "");
				if (item == null) {
					Item fallback = (Item)GameScreen2.sharedState.stats.get("9");
					if (fallback == null) {
						focusIndex = previousSlot;
						return;
					}
					focusIndex = 9;
				}
			} else if (focusIndex == 9) {
				Item item = (Item)GameScreen2.sharedState.stats.get(focusIndex + "");
				if (item == null) {
					Item fallback = (Item)GameScreen2.sharedState.stats.get("8");
					if (fallback == null) {
						focusIndex = previousSlot;
						return;
					}
					focusIndex = 8;
				}
			}

			// Keys are decimal strings, so slot 3 reads the entry "3"; an empty slot leaves
			// selectedItem null.
			selectedItem = (Item)GameScreen2.sharedState.stats.get(focusIndex + "");
		}

		super.handleKeys();
	}

	public final void handlePointer() {
		// The hit box of each slot is a cellSize square that starts 2 pixels above and left of the
		// slot's stored corner.
		if (Client.isPointerIn(originX, originY, panelWidth, panelHeight)) {
			for (int i = 0; i < slotCount; i++) {
				if (Client.isPointerIn(slotPositions[i][0] - 2, slotPositions[i][1] - 2, cellSize, cellSize)) {
					// A tap on an empty slot 8 or 9 clears Client.pointerHandled and stops the
					// scan without changing focus.
					if (i == 8 || i == 9) {
						Item item = (Item)GameScreen2.sharedState.stats.get(i + "");
						if (item == null) {
							Client.pointerHandled = false;
							break;
						}
					}

					// The first tap on a slot focuses it and makes OK the centre and left command;
					// a second tap on the same slot presses OK.
					if (i != focusIndex) {
						focusIndex = i;
						selectedItem = (Item)GameScreen2.sharedState.stats.get(focusIndex + "");
						centerCommand = okButton;
						leftCommand = centerCommand;
						idle = false;
					} else {
						okButton.activate();
					}

					Client.pointerHandled = false;
					break;
				}
			}
		}
		super.handlePointer();
	}

	public final void onTimeout() {
		// Screens at least 400 wide place the item box just right of the whole panel, level with
		// the slot. Narrower screens put it one cell below the slot, to the right of left-column
		// slots and to the left of right-column slots. That branch reads selectedItem.panelWidth,
		// so it needs a selected item.
		if (GameCanvas.screenWidth >= 400) {
			placeAt(selectedItem, originX + BattleHud.panelWidth, slotPositions[focusIndex][1] + 1);
			return;
		}

		if (focusIndex % 2 == 0) {
			placeAt(selectedItem, slotPositions[focusIndex][0] + cellSize + selectedItem.panelWidth / 2 + 2, slotPositions[focusIndex][1] + cellSize);
		} else {
			placeAt(selectedItem, slotPositions[focusIndex][0] - selectedItem.panelWidth / 2 - 6, slotPositions[focusIndex][1] + cellSize);
		}
	}

	public final void refreshSelection() {
		Item current;
		// The selection is replaced only when an item is already selected and the focused slot now
		// holds a different non-null object; an emptied slot keeps the old selectedItem.
		if ((current = (Item)GameScreen2.sharedState.stats.get(focusIndex + "")) != null && selectedItem != null && current != selectedItem) {
			selectedItem = current;
			idle = false;
		}
	}

	public final void activate() {
		idle = false;
		// Touch mode preselects slot 0 and its item. Key mode starts with no focus, matching the
		// wide-layout start in the constructor.
		if (Client.touchMode) {
			focusIndex = 0;
			selectedItem = (Item)GameScreen2.sharedState.stats.get(focusIndex + "");
		} else {
			focusIndex = -1;
			selectedItem = null;
		}

		centerCommand = okButton;
		// pageCount is recomputed on each activation from the current label count, using the same
		// formula and guard as the constructor.
		pageCount = (PlayerCharacter.labels.length - 1) / columns + 1;
		if (pageCount <= 0) {
			pageCount = 1;
		}

		rightCommand = cancelButton;
	}

	public final void onCommand(int cmd, int param) {
		switch (cmd) {
			case 0: {
				// Nothing happens when no slot is focused.
				if (focusIndex < 0) {
					return;
				}


				ObjectList result = new ObjectList();
				// The slot's default code comes from slotCodes, and an equipped item's own
				// equipSlot overrides it.
				byte slotCode = this.slotCodes[this.focusIndex];
				if (this.selectedItem != null) {
					slotCode = this.selectedItem.equipSlot;
				}

				// The filter keeps inventory items of category 3 whose equipSlot matches and whose
				// requiredJob is either 0 or the current job class.
				for (int i = 0; i < PlayerCharacter.inventoryList.size(); i++) {
					Item item;
					item = (Item)PlayerCharacter.inventoryList.get(i);
					if (item.category == 3 && item.equipSlot == slotCode) {
						boolean add = true;
						if (item.requiredJob != 0 && item.requiredJob != GameScreen2.sharedState.jobClass) {
							add = false;
						}
						if (add) {
							result.add(item);
						}
					}
				}

				// With no candidates, a message is shown and no panel opens.
				if (result.size() == 0) {
					Client.showMessage(Strings.noItemsMessage);
					return;
				}

				ItemListPanel panel = new ItemListPanel();
				int x = slotPositions[focusIndex][0];
				int y = slotPositions[focusIndex][1] + BattleHud.rowHeight / 2;
				int rowSize = cellSize;
				// Left-column slots (even) open the list with direction 2, and right-column slots
				// with direction 0.
				int direction = (focusIndex % 2 == 0) ? 2 : 0;

				panel.direction = direction;
				panel.items3 = result;
				if (panel.items3 == null || panel.items3.size() == 0) {
					Client.openPanel(panel);
					return;
				}

				panel.button = new MenuItem(Strings.dropLabel, -1, panel);
				panel.button = BaseHandler.styleButton(panel.button, 2);
				panel.extraButton = new MenuItem(Strings.extraLabel, 3, panel);
				panel.extraButton = BaseHandler.styleButton(panel.extraButton, 0);
				// The list is one cell wide and one cell per item tall, capped at five rows; 7
				// items with a 27-pixel cell give 7 * 27 = 189, capped to 135.
				panel.width = rowSize;
				panel.height = panel.items3.size() * rowSize;
				if (panel.height > rowSize * 5) {
					panel.height = rowSize * 5;
				}

				// The panel sits right of a left-column slot and left of a right-column slot.
				panel.posX = x + rowSize + 2;
				if (direction == 0) {
					panel.posX = x - rowSize - 4;
				}

				// The panel is centred on the slot, then clamped to 2 pixels from the top and to 2
				// pixels above the bottom edge less Client.rightMargin.
				panel.posY = y - panel.height / 2;
				if (panel.posY < 2) {
					panel.posY = 2;
				}

				if (panel.posY + panel.height + 2 > GameCanvas.screenHeight - Client.rightMargin) {
					panel.posY = GameCanvas.screenHeight - panel.height - 2 - Client.rightMargin;
				}

				// The scroll range is the full content height minus the visible height: 189 - 135
				// = 54 in the example above, and 0 when there are five or fewer items.
				panel.scrollBar = new ScrollBar(panel.posX, panel.posY, panel.width, panel.height, 0, 0, panel.items3.size() * rowSize - panel.height, true);
				panel.itemHeight = rowSize;
				// Touch mode preselects the first row and wires the soft keys to the panel's two
				// buttons; key mode starts with no row selected.
				if (Client.touchMode) {
					panel.selectedIndex = 0;
					panel.selectItem();
					panel.rightCommand = panel.button;
					panel.centerCommand = panel.extraButton;
					panel.backCommand = panel.rightCommand;
					panel.leftCommand = panel.extraButton;
				} else {
					panel.selectedIndex = -1;
				}

				Client.openPanel(panel);
				return;
			}
			case 1: {
				// Builds one menu entry per list label, each with command 2 and its index as the
				// parameter, so a pick comes back into case 2 below.
				ObjectList labels = new ObjectList();
				for (int i = 0; i < Strings.listLabels.length; i++) {
					labels.add(new MenuItem(Strings.listLabels[i], 2, i, this));
				}
				Client.popupMenu.openMenu(labels, 2, Strings.cancelLabel);
				return;
			}
			case 2: {
				// Updates the first uniform entry whose value equals the picked index, or appends
				// a new entry when none matches. Both paths refresh UniformEntry and save the
				// account.
				for (int i = 0; i < PlayerCharacter.uniformList.size(); i++) {
					UniformEntry s;
					if ((s = (UniformEntry)PlayerCharacter.uniformList.get(i)).value == param) {
						s.setRank((byte)param);
						UniformEntry.refresh();
						Account.save();
						return;
					}
				}

				UniformEntry s;
				(s = new UniformEntry()).setRank((byte)param);
				PlayerCharacter.uniformList.add(s);
				UniformEntry.refresh();
				Account.save();
				break;
			}
			default:
				break;
		}
	}

	// ── rendering ───────────────────────────────────────────────────────────

	public final void paint(Canvas graphics) {
		// Compact mode shifts the stat frame and the preview 3 pixels left.
		int shift = 0;
		if (Client.compact) {
			shift = 3;
		}

		// The stat frame is three cellWidths wide, centred horizontally, and fills the top two
		// thirds of the panel less padding.
		BaseHandler.drawFrame(graphics, originX + panelWidth / 2 - cellWidth * 3 / 2 - shift, originY + padding - yOffset, cellWidth * 3, (panelHeight2 << 1) - (padding << 1) + yOffset, (byte)0, 3);
		int x = originX + panelWidth / 2 - cellWidth * 3 / 2 - shift + 3 + 14;
		int y = originY + padding + 4 - yOffset;
		BaseHandler.icons.drawFrame(2, x - 8, y + 5, 0, 3, graphics);
		// Each stat pair is drawn as plain "a/b" text unless its cache still has time remaining
		// and blinkFrame is at least 60; in that case the cache paints itself in the large font.
		if (BattleHud.cacheA.remaining <= 0 || BattleHud.blinkFrame < 60) {
			GameFont.small.drawString(graphics, new StringBuffer().append(PlayerCharacter.strength).append("/").append(PlayerCharacter.vitality).toString(), x, y, 0);
		} else {
			BattleHud.cacheA.paint(graphics, GameFont.large, x, y, 0);
		}

		BaseHandler.icons.drawFrame(4, x - 8, y + this.lineHeight + 5, 0, 3, graphics);
		if (BattleHud.cacheB.remaining <= 0 || BattleHud.blinkFrame < 60) {
			GameFont.small.drawString(graphics, new StringBuffer().append(PlayerCharacter.intelligence).append("/").append(PlayerCharacter.wisdom).toString(), x, y + this.lineHeight, 0);
		} else {
			BattleHud.cacheB.paint(graphics, GameFont.large, x, y + this.lineHeight, 0);
		}

		BaseHandler.icons.drawFrame(3, x - 8, y + (lineHeight << 1) + 5, 0, 3, graphics);
		if (BattleHud.cacheC.remaining <= 0 || BattleHud.blinkFrame < 60) {
			GameFont.small.drawString(graphics, new StringBuffer().append(PlayerCharacter.agility).append("/").append(PlayerCharacter.luck).toString(), x, y + (lineHeight << 1), 0);
		} else {
			BattleHud.cacheC.paint(graphics, GameFont.large, x, y + (lineHeight << 1), 0);
		}

		BaseHandler.icons.drawFrame(6, x - 8, y + lineHeight * 3 + 5, 0, 3, graphics);
		// The fourth cache has no blink check and shows "00:00" once it has no time remaining.
		if (BattleHud.cacheD.remaining <= 0) {
			GameFont.small.drawString(graphics, "00:00", x, y + lineHeight * 3, 0);
		} else {
			BattleHud.cacheD.paint(graphics, GameFont.large, x, y + lineHeight * 3, 0);
		}

		BaseHandler.icons.drawFrame(5, x - 8, y + 5 + (lineHeight << 2), 0, 3, graphics);
		GameFont.small.drawString(graphics, new StringBuffer().append(GameScreen2.sharedState.displayName).toString(), x, y + (lineHeight << 2), 0);
		// Slots 8 and 9 get no frame, only their item or placeholder icon.
		for (int i = 0; i < slotCount; i++) {
			if (i < 8) {
				BaseHandler.drawFrame(graphics, slotPositions[i][0] - 1, slotPositions[i][1] - 1, cellSize - 2, cellSize - 2, (byte)0, 3);
			}

			Item item;
			// A filled slot draws the item and its stack count centred in the cell. An empty slot
			// draws frame i of iconSheet when that sheet is loaded.
			if ((item = (Item)GameScreen2.sharedState.stats.get(i + "")) != null) {
				item.drawItem(graphics, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, cellSize - 3);
				item.drawStackCount(graphics, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, cellSize);
			} else if (BaseHandler.iconSheet != null) {
				BaseHandler.iconSheet.drawFrame(i, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, 0, 3, graphics);
			}

			// The focus box is drawn only while tab 1 has focus: two nested white (-1) rectangles.
			if (focusIndex == i && GameScreen.isTabFocus((byte)1)) {
				graphics.setColor(-1);
				graphics.drawRect(slotPositions[i][0], slotPositions[i][1], cellSize - 4, cellSize - 4);
				graphics.drawRect(slotPositions[i][0] + 1, slotPositions[i][1] + 1, cellSize - 6, cellSize - 6);
			}
		}

		// The shadow is drawn first so the character preview lands on top of it, at three fifths
		// of the panel width.
		graphics.drawImage(Actor.shadowImage, originX + panelWidth / 5 * 3 + 1 - shift, originY + panelHeight2 + GameScreen2.sharedState.bodyHeight / 4, 3);
		GameScreen2.sharedState.drawPreview(graphics, originX + panelWidth / 5 * 3 - shift, originY + panelHeight2 + GameScreen2.sharedState.bodyHeight / 4, 0, true);
		BaseHandler.drawFrame(graphics, originX, originY + (panelHeight2 << 1), panelWidth, panelHeight2 - padding, (byte)0, 4);
		// The wide layout prints each label with its value 25 pixels to the right. Compact mode,
		// or exactly two rows on a non-retina screen, uses the narrow layout instead.
		if (!Client.compact && (columns != 2 || Client.isRetina)) {
			for (int i = 0; i < PlayerCharacter.labels.length; i++) {
				GameFont.body.drawString(graphics, Strings.statLabels[i], listX + i / columns * panelWidth / pageCount, listY + i % columns * rowHeight2, 0);
				GameFont.small.drawString(graphics, new StringBuffer().append(PlayerCharacter.labels[i]).toString(), listX + i / columns * panelWidth / pageCount + 25, listY + i % columns * rowHeight2, 0);
			}
		} else {
			// Narrow layout: alternate between each label and its value.
			for (int i = 0; i < PlayerCharacter.labels.length; i++) {
				// In a 60-tick cycle the label shows for 20 ticks and the value for the other 40.
				if (Client.tick % 60 < 20) {
					GameFont.small.drawString(graphics, Strings.statLabels[i], listX + i / columns * panelWidth / pageCount, listY + i % columns * rowHeight2, 0);
				} else {
					GameFont.small.drawString(graphics, new StringBuffer().append(PlayerCharacter.labels[i]).toString(), listX + i / columns * panelWidth / pageCount, listY + i % columns * rowHeight2, 0);
				}
			}
		}

		Client.resetGraphics(graphics);
		// The item detail and the inherited overlay are painted only while tab 1 has focus, no
		// popup or dialog is open and a slot is focused; the detail also needs idle and a selected
		// item.
		if (GameScreen.isTabFocus((byte)1) && !Client.popupMenu.active && Client.dialog == null && focusIndex >= 0) {
			if (idle && selectedItem != null) {
				drawBattleEntry(graphics, selectedItem, null, (byte)0, posX, posY, false, GameScreen2.sharedState);
			}

			super.paint(graphics);
		}
	}
}
