package unnamed;

import com.silvershield.haitacVN.EffectSender;
import com.silvershield.haitacVN.Fonts;
import com.silvershield.haitacVN.GameGraphics;
import com.silvershield.haitacVN.ObjectList;

public final class NumberPadScreen extends BattleHud {

	// ── constructor ─────────────────────────────────────────────────────────

	public NumberPadScreen(String title) {
		this.title = title;
		if (GameState.wide) {
			focusIndex = -1;
		} else {
			focusIndex = 0;
		}
		cellSize = BattleHud.defaultCellSize;
		if (GameState.wide) {
			if (upscaled) {
				cellSize = 32;
			} else {
				cellSize = 28;
			}
		}

		panelHeight2 = panelHeight / 3;
		cellWidth = panelWidth / 5;
		lineHeight = GameState.buttonSize;
		int margin = padding;

		if (cellSize > panelHeight / 6 + 1) {
			cellSize = panelHeight / 6 + 1;
		}

		if (GameState.wide && cellSize < 23 && (!GameState.isHighRes() || EffectSender.height >= 240)) {
			cellSize = 23;
			yOffset = 3;
		}

		if (cellSize % 2 == 0) {
			cellSize--;
		}

		rowHeight2 = GameState.buttonSize;
		if (GameState.compact) {
			margin = 2;
			rowHeight2 = GameState.buttonSize - 4;
			yOffset = 2;
		}

		listX = panelX + margin;
		listY = panelY + (panelHeight2 << 1) + margin;
		slotCount = 10;
		columns = panelHeight2 / rowHeight2;
		pageCount = (PlayerCharacter.labels.length - 1) / columns + 1;
		if (pageCount <= 0) {
			pageCount = 1;
		}

		step = 2;
		int cols = slotCount;
		if (cols > 8) {
			cols = 8;
		}

		gridTop = panelY + ((panelHeight2 << 1) - ((cols + 1) / 2 - 1) * cellSize) / 2 - 2;
		gridLeft = panelX + cellWidth / 2 - cellSize / 2;
		style = 1;
		slotPositions = Buff.createGrid(slotCount, 2);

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

		okButton = new MenuItem(Strings.okLabel, 0, this);
		okButton = BaseHandler.bindButton(okButton, 0);
		cancelButton = new MenuItem(Strings.cancelLabel, 1, this);
		cancelButton = BaseHandler.bindButton(cancelButton, 1);
	}

	// ── state ───────────────────────────────────────────────────────────────

	private Item selectedItem = null;

	private int panelHeight2;
	private int cellWidth;
	private int lineHeight = 0;
	private int yOffset = 0;
	private int columns;
	private int step;
	private int pageCount;
	private int gridTop;
	private int gridLeft;
	private int listX;
	private int listY;
	private int rowHeight2;
	private int counter = 0;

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
		if (selectedItem != null) {
			advanceTimer();
		}
		BattleHud.tickAll();
	}

	public final void handleInput() {
		boolean moved = false;
		int previousSlot = focusIndex;

		if (GameState.isPressed(0)) {
			if (focusIndex == 8) {
				focusIndex = 6;
			} else if (focusIndex % step == 0) {
				GameScreen.moveCursor((byte)0);
			} else {
				focusIndex--;
			}
			GameState.consumeKey(0);
			moved = true;
		} else if (GameState.isPressed(2)) {
			if (focusIndex == 9) {
				focusIndex = 7;
			} else {
				focusIndex++;
			}
			GameState.consumeKey(2);
			moved = true;
		} else if (GameState.isPressed(1)) {
			if (focusIndex >= step) {
				focusIndex -= step;
			}
			GameState.consumeKey(1);
			moved = true;
		} else if (GameState.isPressed(3)) {
			if (focusIndex < slotCount - step) {
				focusIndex += step;
			}
			GameState.consumeKey(3);
			moved = true;
		}

		if (moved) {
			idle = false;
			focusIndex = BaseHandler.clamp(focusIndex, slotCount - 1, false);
			// Slots 8 and 9 can only be selected while something is equipped there.
			if (focusIndex == 8) {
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

			selectedItem = (Item)GameScreen2.sharedState.stats.get(focusIndex + "");
		}

		super.handleInput();
	}

	public final void handlePointer() {
		if (GameState.isPointerIn(panelX, panelY, panelWidth, panelHeight)) {
			for (int i = 0; i < slotCount; i++) {
				if (GameState.isPointerIn(slotPositions[i][0] - 2, slotPositions[i][1] - 2, cellSize, cellSize)) {
					if (i == 8 || i == 9) {
						Item item = (Item)GameScreen2.sharedState.stats.get(i + "");
						if (item == null) {
							GameState.pointerHandled = false;
							break;
						}
					}

					if (i != focusIndex) {
						focusIndex = i;
						selectedItem = (Item)GameScreen2.sharedState.stats.get(focusIndex + "");
						activeButton = okButton;
						hoverButton = activeButton;
						idle = false;
					} else {
						okButton.activate();
					}

					GameState.pointerHandled = false;
					break;
				}
			}
		}
		super.handlePointer();
	}

	public final void showItemInfo() {
		if (EffectSender.width >= 400) {
			drawPanelAt(selectedItem, panelX + BattleHud.infoOffset, slotPositions[focusIndex][1] + 1);
			return;
		}

		if (focusIndex % 2 == 0) {
			drawPanelAt(selectedItem, slotPositions[focusIndex][0] + cellSize + selectedItem.panelWidth / 2 + 2, slotPositions[focusIndex][1] + cellSize);
		} else {
			drawPanelAt(selectedItem, slotPositions[focusIndex][0] - selectedItem.panelWidth / 2 - 6, slotPositions[focusIndex][1] + cellSize);
		}
	}

	public final void refreshSelection() {
		Item current;
		if ((current = (Item)GameScreen2.sharedState.stats.get(focusIndex + "")) != null && selectedItem != null && current != selectedItem) {
			selectedItem = current;
			idle = false;
		}
	}

	public final void onShow() {
		idle = false;
		if (GameState.isTouchMode()) {
			focusIndex = 0;
			selectedItem = (Item)GameScreen2.sharedState.stats.get(focusIndex + "");
		} else {
			focusIndex = -1;
			selectedItem = null;
		}

		activeButton = okButton;
		pageCount = (PlayerCharacter.labels.length - 1) / columns + 1;
		if (pageCount <= 0) {
			pageCount = 1;
		}

		fallbackButton = cancelButton;
	}

	public final void onCommand(int cmd, int param) {
		switch (cmd) {
			case 0: {
				if (focusIndex < 0) {
					return;
				}

				NumberPadScreen screen = this;

				ObjectList result = new ObjectList();
				byte slotCode = screen.slotCodes[screen.focusIndex];
				if (screen.selectedItem != null) {
					slotCode = screen.selectedItem.slotType;
				}

				for (int i = 0; i < PlayerCharacter.inventoryList.size(); i++) {
					Item item;
					item = (Item)PlayerCharacter.inventoryList.get(i);
					if (item.category == 3 && item.slotType == slotCode) {
						boolean add = true;
						if (item.requiredJob != 0 && item.requiredJob != GameScreen2.sharedState.jobClass) {
							add = false;
						}
						if (add) {
							result.add(item);
						}
					}
				}

				if (result.size() == 0) {
					GameState.showMessage(Strings.noItemsMessage);
					return;
				}

				ItemListPanel panel = new ItemListPanel();
				int x = slotPositions[focusIndex][0];
				int y = slotPositions[focusIndex][1] + BattleHud.listRowHeight / 2;
				int rowSize = cellSize;
				int direction = (focusIndex % 2 == 0) ? 2 : 0;

				panel.direction = direction;
				panel.items3 = result;
				if (panel.items3 == null || panel.items3.size() == 0) {
					GameState.openPanel(panel);
					return;
				}

				panel.button = new MenuItem(Strings.dropLabel, -1, panel);
				panel.button = BaseHandler.bindButton(panel.button, 2);
				panel.extraButton = new MenuItem(Strings.extraLabel, 3, panel);
				panel.extraButton = BaseHandler.bindButton(panel.extraButton, 0);
				panel.width = rowSize;
				panel.height = panel.items3.size() * rowSize;
				if (panel.height > rowSize * 5) {
					panel.height = rowSize * 5;
				}

				panel.posX = x + rowSize + 2;
				if (direction == 0) {
					panel.posX = x - rowSize - 4;
				}

				panel.posY = y - panel.height / 2;
				if (panel.posY < 2) {
					panel.posY = 2;
				}

				if (panel.posY + panel.height + 2 > EffectSender.height - GameState.rightMargin) {
					panel.posY = EffectSender.height - panel.height - 2 - GameState.rightMargin;
				}

				panel.scrollBar = new ScrollBar(panel.posX, panel.posY, panel.width, panel.height, 0, 0, panel.items3.size() * rowSize - panel.height, true);
				panel.itemHeight = rowSize;
				if (GameState.isTouchMode()) {
					panel.selectedIndex = 0;
					panel.onShow();
					panel.focusButton = panel.button;
					panel.activeButton = panel.extraButton;
					panel.lastFocus = panel.focusButton;
					panel.hoverButton = panel.extraButton;
				} else {
					panel.selectedIndex = -1;
				}

				GameState.openPanel(panel);
				return;
			}
			case 1: {
				ObjectList labels = new ObjectList();
				for (int i = 0; i < Strings.listLabels.length; i++) {
					labels.add(new MenuItem(Strings.listLabels[i], 2, i, this));
				}
				GameState.dialog.showList(labels, 2, Strings.cancelLabel);
				return;
			}
			case 2: {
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

	public final void draw(GameGraphics graphics) {
		int shift = 0;
		if (GameState.compact) {
			shift = 3;
		}

		BaseHandler.drawFrame(graphics, panelX + panelWidth / 2 - cellWidth * 3 / 2 - shift, panelY + padding - yOffset, cellWidth * 3, (panelHeight2 << 1) - (padding << 1) + yOffset, (byte)0, 3);
		int x = panelX + panelWidth / 2 - cellWidth * 3 / 2 - shift + 3 + 14;
		int y = panelY + padding + 4 - yOffset;
		BaseHandler.icons.drawFrame(2, x - 8, y + 5, 0, 3, graphics);
		if (BattleHud.cacheA.count <= 0 || BattleHud.blinkFrame < 60) {
			Fonts.small.drawText(graphics, new StringBuffer().append(PlayerCharacter.strength).append("/").append(PlayerCharacter.vitality).toString(), x, y, 0);
		} else {
			BattleHud.cacheA.drawValue(graphics, Fonts.large, x, y, 0);
		}

		BaseHandler.icons.drawFrame(4, x - 8, y + this.lineHeight + 5, 0, 3, graphics);
		if (BattleHud.cacheB.count <= 0 || BattleHud.blinkFrame < 60) {
			Fonts.small.drawText(graphics, new StringBuffer().append(PlayerCharacter.intelligence).append("/").append(PlayerCharacter.wisdom).toString(), x, y + this.lineHeight, 0);
		} else {
			BattleHud.cacheB.drawValue(graphics, Fonts.large, x, y + this.lineHeight, 0);
		}

		BaseHandler.icons.drawFrame(3, x - 8, y + (lineHeight << 1) + 5, 0, 3, graphics);
		if (BattleHud.cacheC.count <= 0 || BattleHud.blinkFrame < 60) {
			Fonts.small.drawText(graphics, new StringBuffer().append(PlayerCharacter.agility).append("/").append(PlayerCharacter.luck).toString(), x, y + (lineHeight << 1), 0);
		} else {
			BattleHud.cacheC.drawValue(graphics, Fonts.large, x, y + (lineHeight << 1), 0);
		}

		BaseHandler.icons.drawFrame(6, x - 8, y + lineHeight * 3 + 5, 0, 3, graphics);
		if (BattleHud.cacheD.count <= 0) {
			Fonts.small.drawText(graphics, "00:00", x, y + lineHeight * 3, 0);
		} else {
			BattleHud.cacheD.drawValue(graphics, Fonts.large, x, y + lineHeight * 3, 0);
		}

		BaseHandler.icons.drawFrame(5, x - 8, y + 5 + (lineHeight << 2), 0, 3, graphics);
		Fonts.small.drawText(graphics, new StringBuffer().append(GameScreen2.sharedState.displayName).toString(), x, y + (lineHeight << 2), 0);
		for (int i = 0; i < slotCount; i++) {
			if (i < 8) {
				BaseHandler.drawFrame(graphics, slotPositions[i][0] - 1, slotPositions[i][1] - 1, cellSize - 2, cellSize - 2, (byte)0, 3);
			}

			Item item;
			if ((item = (Item)GameScreen2.sharedState.stats.get(i + "")) != null) {
				item.drawIcon(graphics, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, cellSize - 3);
				item.drawCount(graphics, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, cellSize, 1);
			} else if (BaseHandler.iconSheet != null) {
				BaseHandler.iconSheet.drawFrame(i, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, 0, 3, graphics);
			}

			if (focusIndex == i && GameScreen.isActive((byte)1)) {
				graphics.setColor(-1);
				graphics.drawRect(slotPositions[i][0], slotPositions[i][1], cellSize - 4, cellSize - 4);
				graphics.drawRect(slotPositions[i][0] + 1, slotPositions[i][1] + 1, cellSize - 6, cellSize - 6);
			}
		}

		graphics.drawImage(Actor.shadowImage, panelX + panelWidth / 5 * 3 + 1 - shift, panelY + panelHeight2 + GameScreen2.sharedState.bodyHeight / 4, 3);
		GameScreen2.sharedState.drawAvatar(graphics, panelX + panelWidth / 5 * 3 - shift, panelY + panelHeight2 + GameScreen2.sharedState.bodyHeight / 4, 0, true);
		BaseHandler.drawFrame(graphics, panelX, panelY + (panelHeight2 << 1), panelWidth, panelHeight2 - padding, (byte)0, 4);
		if (!GameState.compact && (columns != 2 || GameState.isHighRes())) {
			for (int i = 0; i < PlayerCharacter.labels.length; i++) {
				Fonts.body.drawText(graphics, Strings.statLabels[i], listX + i / columns * panelWidth / pageCount, listY + i % columns * rowHeight2, 0);
				Fonts.small.drawText(graphics, new StringBuffer().append(PlayerCharacter.labels[i]).toString(), listX + i / columns * panelWidth / pageCount + 25, listY + i % columns * rowHeight2, 0);
			}
		} else {
			// Narrow layout: alternate between each label and its value.
			for (int i = 0; i < PlayerCharacter.labels.length; i++) {
				if (GameState.frameCounter % 60 < 20) {
					Fonts.small.drawText(graphics, Strings.statLabels[i], listX + i / columns * panelWidth / pageCount, listY + i % columns * rowHeight2, 0);
				} else {
					Fonts.small.drawText(graphics, new StringBuffer().append(PlayerCharacter.labels[i]).toString(), listX + i / columns * panelWidth / pageCount, listY + i % columns * rowHeight2, 0);
				}
			}
		}

		GameState.drawOverlay(graphics);
		if (GameScreen.isActive((byte)1) && !GameState.dialog.visible && GameState.overlay == null && focusIndex >= 0) {
			if (idle && selectedItem != null) {
				drawBattleEntry(graphics, selectedItem, null, (byte)0, infoX, infoY, false, GameScreen2.sharedState);
			}

			super.draw(graphics);
		}
	}
}
