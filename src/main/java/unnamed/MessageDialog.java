/*
 * Runs a modal dialog that shows wrapped text, a grid of MenuItem buttons and extra content that
 * depends on its kind: event progress, a scrollable skill description, a bonus list, a clan-style
 * info sheet, item choices, or a timed or animated wait. Each show method resets the dialog, sets
 * kind, fills items, works out size and position from the screen size and line count, then places
 * the buttons. paint switches on kind to draw the body and then draws every button. update runs
 * the open and close width animation, the timers for each kind, keys, pointer input and the static
 * effects list, which all instances share. Buttons are created with a command id and this dialog,
 * and onCommand handles those ids.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameMidlet;
import com.silvershield.haitacVN.ObjectList;

public class MessageDialog extends MenuWidget
{
    /**
     * Static list shared by all dialogs: reset empties it, addEffect adds to it at the shared
     * spawn point, and update drops entries once they report finished.
     */
    private static ObjectList effects = new ObjectList("MsgDialog.vecEff");
    /**
     * The buttons. Several show methods adopt the caller's list and append a close button to it,
     * so that caller's list is changed.
     */
    public ObjectList items = new ObjectList();
    public MenuItem button, extraButton;
    public static SpriteSheet sprite, frameSprite;
    /**
     * Static flag, set only by show with type 9 while PlayerCharacter.navState is not 6, and never
     * cleared in this class. update auto-closes kind 9 only while it is set.
     */
    public static boolean autoClose = false;
    /**
     * Set by command 2. From then on update only collapses the dialog, and key and pointer
     * handling return at once.
     */
    public boolean dismissed = false;
    /**
     * Target width that expand grows currentWidth toward. Each show method sets it to the clamped
     * width.
     */
    public int fullWidth = 160;
    /**
     * Index into items of the key-mode hovered button. layoutButtons resets it to 0 and handleKeys
     * keeps it within 0..size-1.
     */
    public int selectedIndex;
    // the selected row of a panel built on this dialog
    public int spacing;
    public int extraValue;
    public int padding = 5;
    /**
     * Static spawn point for addEffect. Only showTitled and showItemInfo set it: horizontally
     * centred, three title heights above the dialog bottom.
     */
    private static int effectX, effectY;
    /**
     * Static and shared. Only the constructor sets it, and only on touch screens, so on other
     * devices it keeps its default of 0 in every height formula.
     */
    public static int headerHeight;
    public GameFont font = GameFont.normal;
    public int itemHeight;
    /**
     * Left-column x and the gap between the two columns, both computed in layoutButtons.
     */
    private int optionX, optionGap;
    /**
     * Animated frame width. paint centres the frame and clip on centerX at this width, so the
     * dialog opens from the middle. It starts at 5 when no top dialog exists.
     */
    public int currentWidth;
    /**
     * Step added to or removed from currentWidth on each expand or collapse call. It grows by 15
     * per call up to 100.
     */
    private int scrollSpeed = 6;
    /**
     * Counts update calls for kinds 1, 8 and 9. For kinds 1 and 8 it also picks the animation
     * frame.
     */
    private int timer = 0;
    private String hint = "";
    private int hintWidth = 0;
    /**
     * Set to 100 by setHint. tickHint clears the hint when it counts down to 0.
     */
    private int hintTimer = 0;
    private SkillData menu;
    private TextBuffer countdown;
    private ClanInfo itemInfo;
    /**
     * Opened by command 0, and only when it is not empty.
     */
    private String url = "";
    /**
     * Pixel width of each clan label in the small font. Kind 10 draws each value at this offset
     * from its label.
     */
    private int[] itemOffsets;
    private ItemList infoData;
    private boolean hasTitle = false;
    /**
     * Item list for kind 7. Entry 0 is drawn in the title bar, and entries from 1 on are drawn as
     * rows under the text.
     */
    private ObjectList choices;
    public ScrollBar scrollBar = new ScrollBar();
    public String title = "";

	/**
	 * headerHeight is static, so building any dialog on a touch screen changes the header space
	 * for all of them.
	 */
	public MessageDialog() {
		if (Client.touchScreen)
			headerHeight = MenuItem.smallWidth + 5;
	}

	/**
	 * Client.beginCommand runs before every id. Ids 3, 4, 6 to 9, 12, 13 and any unknown id do
	 * nothing further. Id 2 starts the collapse animation rather than closing at once, while -1,
	 * 1, 5 and 11 close straight away.
	 */
	public void onCommand(int id, int param) {
		Client.beginCommand();
		switch (id) {
			case -1:
				Client.closeDialog();
				return;
			case 0:
				if (this.url.length() > 0) {
					GameMidlet.openUrl(this.url);
					return;
				}
				return;
			case 1:
				if (this.infoData == null) {
					return;
				}
				// Requests info of type 2 for the stored event, then closes. Nothing happens if
				// showEvent has not stored an event yet.
				NetworkSender.getInstance().requestInfo((byte) 2, this.infoData.id);
				Client.closeDialog();
				return;
			case 2:
				this.dismissed = true;
				// For an event dialog opened while GameScreen2.selectedMenu is 18, the menu panel
				// is closed as well.
				if (kind == 2 && GameScreen2.selectedMenu == 18) {
					MenuPanel.setOpen(false);
					return;
				}
				return;
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			case 12:
			case 13:
			default:
				return;
			case 5:
				if (this.menu != null) {
					NetworkSender.getInstance().requestSkill((byte) 0, this.menu.id);
					Client.closeDialog();
					return;
				}
				return;
			case 10:
				Client.clearFocus();
				// Acts only when the last target's toId still equals lastSkillId. Setting
				// lastSkillId to -1 afterwards makes a second press do nothing.
				if (PlayerCharacter.lastTarget != null && PlayerCharacter.lastSkillId == PlayerCharacter.lastTarget.toId) {
					Client.pendingAction.active = false;
					Client.pendingAction.target = null;
					PlayerCharacter.lastTarget.respond((short) PlayerCharacter.lastTarget.toId);
					PlayerCharacter.lastSkillId = -1;
					return;
				}
				return;
			case 11:
				if (GiftDialog.giftItem != null) {
					NetworkSender.getInstance().sendGift(GiftDialog.giftItem.itemKind);
				}
				Client.closeDialog();
				return;
			case 14:
				// param is narrowed to a byte, so values outside -128..127 wrap; for example 200
				// is sent as -56.
				NetworkSender.getInstance().sendChoice((byte) param);
				return;
		}
	}

	/**
	 * Clears the item list in place, which may be a list a caller passed to an earlier show call,
	 * and also empties the effects shared by every dialog.
	 */
	public final void reset() {
		this.leftCommand = null;
		this.centerCommand = null;
		this.rightCommand = null;
		this.hasTitle = false;
		this.items.clear();
		effects.clear();
		if (GameScreen2.sharedState != null) {
			GameScreen2.sharedState.stopMoving();
		}
	}

	/**
	 * Makes a kind 0 dialog with a link button (id 0) plus the close button that show adds because
	 * hasConfirm is true.
	 */
	public final void showLink(String text, String url) {
		this.url = url;
		ObjectList items2 = new ObjectList();
		items2.add(new MenuItem(Strings.linkButton, 0, this));
		show(text, items2, true, (byte) 0);
	}

	/**
	 * The general text dialog. Button rows are (n-1)/2+1, which is n/2 rounded up; for example 3
	 * buttons need 2 rows of smallWidth+5 each. The dialog's bottom sits 5 pixels above
	 * screenHeight minus two title heights.
	 */
	public final void show(String text, ObjectList options, boolean hasConfirm, byte type) {
		reset();
		this.kind = type;
		if (type == 9 && PlayerCharacter.navState != 6) {
			autoClose = true;
		}
		if (options != null) {
			this.items = options;
		} else {
			this.items = new ObjectList();
		}
		if (hasConfirm) {
			this.button = new MenuItem(Strings.close, 2, this);
			this.items.add(this.button);
			this.backCommand = this.button;
		}
		// With no buttons at all, the dialog closes right away and nothing is laid out.
		if (this.items.size() == 0) {
			Client.closeDialog();
			return;
		}
		// Width is the screen width minus a 15-pixel margin on each side, capped at 200. A
		// 176-pixel screen gives 146.
		this.width = GameCanvas.screenWidth - 30;
		if (this.width > 200) {
			this.width = 200;
		}
		this.fullWidth = this.width;
		// A first dialog opens from width 5 and expands. A dialog stacked over an existing top
		// dialog appears at full width.
		if (Client.topDialog == null) {
			this.currentWidth = 5;
		} else {
			this.currentWidth = this.fullWidth;
		}
		int nOptions = this.items.size();
		this.labels = this.font.wrap(text, this.width - 20);
		this.height = (Client.lineHeight * this.labels.length) + headerHeight + (((((nOptions - 1) / 2) + 1) * (MenuItem.smallWidth + 5)));
		this.posX = GameCanvas.centerX - (this.width / 2);
		this.posY = (GameCanvas.screenHeight - (Client.titleHeight << 1)) - this.height - 5;
		layoutButtons(0, false);
	}

	/**
	 * Always uses kind 7 and always adds a close button, so the empty check below cannot trigger.
	 * choices2 must not be null. Each choice after the first adds a 22-pixel row to the height.
	 */
	public final void showChoices(String text, ObjectList choices2, ObjectList options, boolean hasConfirm) {
		reset();
		this.kind = (byte) 7;
		this.hasTitle = true;
		this.choices = choices2;
		if (options != null) {
			this.items = options;
		} else {
			this.items = new ObjectList();
		}
		this.button = new MenuItem(Strings.close, 2, this);
		this.items.add(this.button);
		this.backCommand = this.button;
		if (this.items.size() == 0) {
			Client.closeDialog();
			return;
		}
		this.itemHeight = 22;
		this.width = GameCanvas.screenWidth - 30;
		if (this.width > 180) {
			this.width = 180;
		}
		this.fullWidth = this.width;
		if (Client.topDialog == null) {
			this.currentWidth = 5;
		} else {
			this.currentWidth = this.fullWidth;
		}
		int nOptions = this.items.size();
		this.labels = this.font.wrap(text, this.width - 20);
		this.height = (Client.lineHeight * this.labels.length) + ((choices2.size() - 1) * this.itemHeight) + (((((nOptions - 1) / 2) + 1) * (MenuItem.smallWidth + 5)) + 5);
		this.posX = GameCanvas.centerX - (this.width / 2);
		this.posY = (GameCanvas.screenHeight - (Client.titleHeight << 1)) - this.height - 5;
		layoutButtons(0, false);
	}

	/**
	 * Without a touch screen this is plain show with kind 0 and no title. With a touch screen, the
	 * buttons go on one row and the close button sits at the top right with empty text.
	 * layoutButtons is not called, so selectedIndex keeps its old value.
	 */
	public final void showTitled(String text, ObjectList options, boolean hasConfirm, String title2) {
		if (!Client.touchScreen) {
			show(text, options, hasConfirm, (byte) 0);
		} else {
			reset();
			this.hasTitle = true;
			this.title = title2;
			this.kind = 0;
			if (options != null) {
				this.items = options;
			} else {
				this.items = new ObjectList();
			}
			this.width = GameCanvas.screenWidth - 30;
			if (this.width > 200) {
				this.width = 200;
			}
			this.fullWidth = this.width;
			if (Client.topDialog == null) {
				this.currentWidth = 5;
			} else {
				this.currentWidth = this.fullWidth;
			}
			int nOptions = this.items.size();
			this.labels = this.font.wrap(text, this.width - 20);
			// Leaves room for exactly one button row, because the loop below puts all buttons side
			// by side.
			this.height = (Client.lineHeight * this.labels.length) + headerHeight + (MenuItem.smallWidth + 5);
			this.posX = GameCanvas.centerX - (this.width / 2);
			this.posY = (GameCanvas.screenHeight - (Client.titleHeight << 1)) - this.height - 5;
			int optionWidth = MenuItem.defaultWidth;
			int offsetX = 0;
			// Buttons sit optionWidth apart and are symmetric about centerX. With 2 buttons they
			// sit at centerX-w/2 and centerX+w/2; with 3 at centerX-w, centerX and centerX+w.
			if (nOptions % 2 == 0) {
				offsetX = optionWidth / 2;
			}
			for (int i = 0; i < nOptions; i++) {
				MenuItem option = (MenuItem) this.items.get(i);
				option.hovered = false;
				option.setLayout((GameCanvas.centerX - ((this.items.size() / 2) * optionWidth)) + (i * optionWidth) + offsetX, (this.posY + this.height) - Client.titleHeight, null, option.text);
				if (i == 0 && Client.isKeyMode()) {
					option.hovered = true;
				}
			}
			if (hasConfirm) {
				this.button = new MenuItem(Strings.close, 2, this);
				// The close button is added after the row loop, so it keeps this top-right
				// position and is not placed in the row.
				this.button.setLayout(GameCanvas.centerX + ((this.width - 50) / 2), ((this.posY - (Client.titleHeight / 2)) + 3) + 4, BattleHud.primaryBar, "");
				this.items.add(this.button);
				this.backCommand = this.button;
			}
		}
		// Both branches set the effect spawn point, so effects added after a titled dialog appear
		// centred above its bottom.
		effectX = this.posX + (this.width / 2);
		effectY = (this.posY + this.height) - (Client.titleHeight * 3);
	}

	/**
	 * Height is the text lines plus smallWidth when there is a close button, plus 28 and the
	 * header. A positive iconIndex starts a countdown with that value and adds 24 pixels for it.
	 * The row layout in the loop is then replaced by layoutButtons, which places every item on the
	 * two-column grid and hovers the first.
	 */
	public final void showWithIcon(String text, ObjectList options, boolean hasConfirm, byte type, int iconIndex) {
		reset();
		this.kind = type;
		if (options != null) {
			this.items = options;
		} else {
			this.items = new ObjectList();
		}
		if (hasConfirm) {
			this.button = new MenuItem(Strings.close, 2, this);
			this.items.add(this.button);
			this.backCommand = this.button;
		}
		this.width = GameCanvas.screenWidth - 30;
		if (this.width > 200) {
			this.width = 200;
		}
		this.fullWidth = this.width;
		this.currentWidth = this.fullWidth;
		this.labels = this.font.wrap(text, this.width - 20);
		this.height = (Client.lineHeight * this.labels.length) + ((hasConfirm ? MenuItem.smallWidth : 0)) + 22 + 6 + headerHeight;
		if (iconIndex > 0) {
			this.height += 24;
			this.countdown = new TextBuffer();
			this.countdown.start(iconIndex);
		}
		this.posX = GameCanvas.centerX - (this.width / 2);
		this.posY = (GameCanvas.screenHeight - (Client.titleHeight << 1)) - this.height - 5;
		int nOptions = this.items.size();
		int optionWidth = MenuItem.defaultWidth;
		int offsetX = 0;
		if (nOptions % 2 == 0) {
			offsetX = optionWidth / 2;
		}
		for (int i = 0; i < nOptions; i++) {
			MenuItem option = (MenuItem) this.items.get(i);
			option.hovered = false;
			option.setLayout((GameCanvas.centerX - ((this.items.size() / 2) * optionWidth)) + (i * optionWidth) + offsetX, (this.posY + this.height) - Client.titleHeight, null, option.text);
			if (i == 0 && Client.isKeyMode()) {
				option.hovered = true;
			}
		}
		layoutButtons(0, false);
	}

	/**
	 * infoData is stored before reset, which leaves it alone. An accept button (id 1) appears only
	 * when the event's type and status are both non-zero and the party button is not disabled.
	 * layoutButtons(0, true) then hovers the last button, which is close.
	 */
	public final void showEvent(ItemList info, boolean disablePartyBtn) {
		this.infoData = info;
		this.font = GameFont.normal;
		reset();
		this.kind = 2;
		this.items = new ObjectList();
		this.button = new MenuItem(Strings.close, 2, this);
		this.button.stackLevel = 1;
		if (info.type != 0 && info.status != 0 && !disablePartyBtn) {
			MenuItem acceptButton = new MenuItem(Strings.accept, 1, this);
			acceptButton.stackLevel = 1;
			this.items.add(acceptButton);
		}
		this.items.add(this.button);
		this.backCommand = this.button;
		this.width = GameCanvas.screenWidth - 30;
		if (this.width > 160) {
			this.width = 160;
		}
		this.fullWidth = this.width;
		if (Client.topDialog == null) {
			this.currentWidth = 5;
		} else {
			this.currentWidth = this.fullWidth;
		}
		int nOptions = this.items.size();
		this.title = Strings.infoTitle;
		String body = "";
		// Status 0 shows the list title and the formatted detail. Status 2 shows the name and
		// description, a done header and the detail. Any other status lists progress lines.
		if (info.status != 0) {
			if (info.status == 2) {
				body = new StringBuffer(String.valueOf(info.name)).append("\n").append(info.description).toString();
				boolean hasRewards = false;
				int i = 0;
				// Stops at the first entry of kind 1 or 2. A single such entry is enough to add
				// the done header and the detail line.
				while (true) {
					if (i >= info.entries.size()) {
						break;
					}
					ProgressEntry entry = (ProgressEntry) info.entries.get(i);
					if (entry.kind != 2) {
						if (entry.kind != 1) {
							i++;
						} else {
							body = new StringBuffer(String.valueOf(body)).append("\n ").append(Strings.doneHeader).toString();
							hasRewards = true;
							break;
						}
					} else {
						body = new StringBuffer(String.valueOf(body)).append("\n ").append(Strings.doneHeader).toString();
						hasRewards = true;
						break;
					}
				}
				if (hasRewards) {
					body = new StringBuffer(String.valueOf(body)).append("\n ").append(Strings.detailPrefix).append(info.detail).toString();
				}
			} else {
				body = new StringBuffer(String.valueOf(info.name)).append("\n").append(info.description).toString();
				boolean hasEntries = false;
				int i2 = 0;
				while (i2 < info.entries.size()) {
					ProgressEntry info_Entry = (ProgressEntry) info.entries.get(i2);
					if (info_Entry.kind != 2) {
						if (info_Entry.kind != 1) {
							i2++;
							continue;
						}
					}
					// The header goes in once, before the first counted entry. Unless the type is
					// 2 or 3, the formatted time limit is first appended in brackets to the
					// description's last line.
					if (!hasEntries) {
						if (!(info.type == 2 || info.type == 3)) {
							body = new StringBuffer(String.valueOf(body)).append("(").append(MathUtil.formatTime(info.limit)).append(")").toString();
						}
						body = new StringBuffer(String.valueOf(body)).append("\n ").append(Strings.progressHeader).toString();
						hasEntries = true;
					}
					if (info_Entry.kind == 2) {
						body = new StringBuffer(String.valueOf(body)).append("\n  ").append(info_Entry.name).append(": ").append(info_Entry.current).append("/").append(info_Entry.total).toString();
					}
					if (info_Entry.kind == 1) {
						// An entry of kind 1 whose name is empty but not null loads its name
						// before printing. Both kinds print as "name: current/total".
						if (info_Entry.name != null && info_Entry.name.length() == 0) {
							info_Entry.loadName();
						}
						body = new StringBuffer(String.valueOf(body)).append("\n  ").append(info_Entry.name).append(": ").append(info_Entry.current).append("/").append(info_Entry.total).toString();
					}
					i2++;
				}
			}
		} else {
			// Only type 0 adds info.getLabel() to the list title.
			this.title = new StringBuffer(String.valueOf(Strings.listTitle)).append(info.type == 0 ? info.getLabel() : "").toString();
			body = GameMidlet.format(Strings.descriptionFormat, new String[] { info.detail });
		}
		this.labels = this.font.wrap(body, this.width - 20);
		this.height = (Client.lineHeight * this.labels.length) + headerHeight + (((((nOptions - 1) / 2) + 1) * (MenuItem.smallWidth + 5)));
		// Extra titleHeight makes room for the title bar that paint draws in kind 2. The dialog is
		// then centred vertically rather than placed near the bottom.
		this.height += Client.titleHeight;
		this.posX = GameCanvas.centerX - (this.width / 2);
		this.posY = (GameCanvas.screenHeight / 2) - (this.height / 2);
		layoutButtons(0, true);
	}

	/**
	 * skill.layout fills skill.lines for this width. The close button uses id -1, so it closes at
	 * once rather than collapsing, and it also becomes the centre command.
	 */
	public final void showMenu(SkillData skill) {
		this.menu = skill;
		this.font = GameFont.normal;
		reset();
		this.kind = (byte) 4;
		this.items = new ObjectList();
		MenuItem buyButton = new MenuItem(Strings.skillButton, 5, this);
		buyButton.stackLevel = 1;
		this.items.add(buyButton);
		this.button = new MenuItem(Strings.close, -1, this);
		this.button.stackLevel = 1;
		this.items.add(this.button);
		this.backCommand = this.button;
		this.width = GameCanvas.screenWidth - 30;
		if (this.width > 160) {
			this.width = 160;
		}
		this.fullWidth = this.width;
		int nOptions = this.items.size();
		skill.layout(this.width);
		this.height = (Client.lineHeight * skill.lines.size()) + headerHeight + (((((nOptions - 1) / 2) + 1) * (MenuItem.smallWidth + 5)));
		this.height += Client.titleHeight;
		int scrollHeight = 0;
		// The height is clamped to the screen minus two title heights, and the overflow becomes
		// the scroll range. For example, 300 on a 320 screen with titleHeight 20 becomes 280, with
		// 20 pixels to scroll. With no overflow, the earlier scrollBar instance is kept.
		if (this.height > GameCanvas.screenHeight - (Client.titleHeight << 1)) {
			scrollHeight = this.height - (GameCanvas.screenHeight - (Client.titleHeight << 1));
			this.height = GameCanvas.screenHeight - (Client.titleHeight << 1);
		}
		this.posX = GameCanvas.centerX - (this.width / 2);
		this.posY = GameCanvas.centerY - (this.height / 2);
		if (scrollHeight > 0) {
			this.scrollBar = new ScrollBar(this.posX, this.posY, this.width, this.height, 0, 0, scrollHeight, true);
		}
		this.currentWidth = this.fullWidth;
		layoutButtons(0, false);
		this.centerCommand = this.button;
	}

	/**
	 * Does nothing for a null or empty list. Each entry must be a ModifierEntry, formatted by
	 * Item.formatModifier. This uses the list that reset emptied rather than a new one.
	 */
	public final void showStrings(ObjectList strings) {
		if (strings != null && strings.size() != 0) {
			reset();
			this.font = GameFont.small;
			this.title = Strings.bonusTitle;
			this.kind = 5;
			this.button = new MenuItem(Strings.close, 2, this);
			this.items.add(this.button);
			this.backCommand = this.button;
			this.width = GameCanvas.screenWidth - 30;
			if (this.width > 160) {
				this.width = 160;
			}
			this.fullWidth = this.width;
			if (Client.topDialog == null) {
				this.currentWidth = 5;
			} else {
				this.currentWidth = this.fullWidth;
			}
			int nOptions = this.items.size();
			this.labels = new String[strings.size()];
			for (int i = 0; i < strings.size(); i++) {
				ModifierEntry bonus = (ModifierEntry) strings.get(i);
				this.labels[i] = Item.formatModifier(bonus);
			}
			// On non-touch screens button rows are smallWidth+15 tall. On touch screens only 20
			// pixels are added, because the close button moves to the top right.
			this.height = (Client.lineHeight * this.labels.length) + headerHeight + ((((nOptions - 1) / 2) + 1) * (MenuItem.smallWidth + 15));
			if (Client.touchScreen) {
				this.height = (Client.lineHeight * this.labels.length) + headerHeight + 20;
			}
			this.posX = GameCanvas.centerX - (this.width / 2);
			this.posY = GameCanvas.centerY - (this.height / 2);
			if (Client.touchScreen) {
				this.button.setLayout((this.posX + this.width) - 25, this.posY + 4 + 8, BattleHud.primaryBar, "");
			} else {
				layoutButtons(0, false);
			}
		}
	}

	public final void showItemInfo(ClanInfo info) {
		this.itemInfo = info;
		// Label widths are measured before reset. paint reads indices 1 to 5, so clanLabels needs
		// at least six entries.
		this.itemOffsets = new int[Strings.clanLabels.length];
		this.itemHeight = Client.lineHeight + 4;
		for (int i = 0; i < Strings.clanLabels.length; i++) {
			this.itemOffsets[i] = GameFont.small.getWidth(Strings.clanLabels[i]);
		}
		reset();
		this.hasTitle = true;
		this.title = new StringBuffer(String.valueOf(Strings.clanTitle)).append(" ").append(this.itemInfo.name).toString();
		// Kind 10 has a fixed height of 120 and no layoutButtons call. Only the close button is
		// added: positioned at the top right on touch screens, otherwise restyled by
		// BaseHandler.styleButton.
		this.kind = 10;
		this.items = new ObjectList();
		this.width = GameCanvas.screenWidth - 30;
		if (this.width > 180) {
			this.width = 180;
		}
		this.fullWidth = this.width;
		if (Client.topDialog == null) {
			this.currentWidth = 5;
		} else {
			this.currentWidth = this.fullWidth;
		}
		this.height = 120;
		this.posX = GameCanvas.centerX - (this.width / 2);
		this.posY = (GameCanvas.screenHeight / 2) - (this.height / 2) - 5;
		this.button = new MenuItem(Strings.close, 2, this);
		if (Client.touchScreen) {
			this.button.setLayout(GameCanvas.centerX + ((this.width - 50) / 2), this.posY + 4 + 7, BattleHud.primaryBar, "");
		} else {
			this.button = BaseHandler.styleButton(this.button, 2);
		}
		this.items.add(this.button);
		this.backCommand = this.button;
		effectX = this.posX + (this.width / 2);
		effectY = (this.posY + this.height) - (Client.titleHeight * 3);
	}

	// Buttons go two to a row; the third of three is centred on its own row.
	public final void layoutButtons(int yOffset, boolean buttonSelected) {
		this.selectedIndex = 0;
		if (this.items.size() > 0) {
			int nOptions = this.items.size();
			// A single button is centred with no gap. Otherwise the two column centres land at the
			// dialog centre ± (5 + defaultWidth/2), with a 10-pixel gap between them.
			if (nOptions == 1) {
				this.optionX = this.posX + (this.width / 2);
				this.optionGap = 0;
			} else {
				this.optionGap = 10;
				this.optionX = ((this.posX + (this.width / 2)) - (this.optionGap / 2)) - (MenuItem.defaultWidth / 2);
			}
			for (int i = 0; i < nOptions; i++) {
				MenuItem option = (MenuItem) this.items.get(i);
				option.hovered = false;
				if (nOptions == 3 && i == 2) {
					option.setLayout(this.posX + (this.width / 2), (((this.posY + this.height) - MenuItem.smallWidth) - ((((nOptions - 1) / 2) * (MenuItem.smallWidth + 5)))) + (MenuItem.smallWidth / 2) + 2 + ((i / 2) * (MenuItem.smallWidth + 5)) + yOffset + -8, null, option.text);
				} else {
					// Y starts near the dialog bottom and moves up by one row of smallWidth+5 for
					// each row above the last, then down by this button's row. The last row
					// therefore stays nearest the bottom; with 4 buttons, row 0 is smallWidth+5
					// higher than row 1.
					option.setLayout(this.optionX + ((i % 2) * (MenuItem.defaultWidth + this.optionGap)), ((((this.posY + this.height) - (MenuItem.smallWidth / 2)) - ((((nOptions - 1) / 2) * (MenuItem.smallWidth + 5)))) + 2) + ((i / 2) * (MenuItem.smallWidth + 5)) + yOffset + -8, null, option.text);
				}
				// Only in key mode is a button hovered: the last one when buttonSelected is true,
				// otherwise the first. Either way selectedIndex matches it.
				if (buttonSelected) {
					if (i == nOptions - 1 && Client.isKeyMode()) {
						option.hovered = true;
						this.selectedIndex = i;
					}
				} else if (i == 0 && Client.isKeyMode()) {
					option.hovered = true;
					this.selectedIndex = 0;
				}
			}
		}
	}

	/**
	 * Each kind draws its own frame and body. Kinds not listed, such as 3, draw only the buttons.
	 * The clip set here is currentWidth wide around centerX, so text appears as the open animation
	 * widens.
	 */
	public void paint(Canvas g) {
		Client.resetGraphics(g);
		int extraHeight = 0;
		switch (this.kind) {
			case 0:
			case 9:
				// A title moves the frame's top up by one titleHeight, so the title bar sits above
				// the text.
				if (this.hasTitle) {
					extraHeight = Client.titleHeight;
				}
				BaseHandler.drawFrame(g, GameCanvas.centerX - (this.currentWidth / 2), (this.posY - this.padding) - extraHeight, this.currentWidth, this.height + (this.padding << 1) + extraHeight);
				g.setClip(GameCanvas.centerX - (this.currentWidth / 2), 0, this.currentWidth, GameCanvas.screenHeight);
				if (this.hasTitle) {
					g.setColor(-805042);
					g.fillRoundRect(this.posX + 25, (this.posY - extraHeight) + 12, this.width - 50, 16, 4, 4);
					BaseHandler.drawText(g, this.title, (this.posX + (this.width / 2)), ((this.posY + 15) - extraHeight) + 0, 2, 6, 5);
				}
				for (int i = 0; i < this.labels.length; i++) {
					this.font.drawString(g, this.labels[i], GameCanvas.screenWidth / 2, this.posY + 10 + (Client.lineHeight * i), 2);
				}
				// Effects are painted only by kinds 0 and 9, though update advances them for every
				// kind.
				for (int i2 = 0; i2 < effects.size(); i2++) {
					((Actor2) effects.get(i2)).paint(g);
				}
				break;
			case 1:
			case 6:
			case 8:
				BaseHandler.drawFrame(g, GameCanvas.centerX - (this.currentWidth / 2), this.posY - this.padding, this.currentWidth, this.height + (this.padding << 1));
				g.setClip(GameCanvas.centerX - (this.currentWidth / 2), 0, this.currentWidth, GameCanvas.screenHeight);
				for (int i3 = 0; i3 < this.labels.length; i3++) {
					this.font.drawString(g, this.labels[i3], GameCanvas.screenWidth / 2, this.posY + 10 + (Client.lineHeight * i3), 2);
				}
				if (this.kind == 1 || this.kind == 8) {
					// The frame advances every second update; for example timer 7 with 4 frames
					// shows frame 3. The static sprite must be loaded before a kind 1 or 8 dialog
					// paints.
					sprite.drawFrame((this.timer / 2) % sprite.frameCount, GameCanvas.centerX, this.posY + 22 + (Client.lineHeight * this.labels.length), 0, 3, g);
				} else if (this.kind == 6 && this.countdown != null) {
					this.countdown.paint(g, GameFont.bold, GameCanvas.centerX, this.posY + 12 + (Client.lineHeight * this.labels.length), 2);
				}
				break;
			case 2:
				BaseHandler.drawFrame(g, GameCanvas.centerX - (this.currentWidth / 2), this.posY, this.currentWidth, this.height);
				Client.resetGraphics(g);
				g.setClip(GameCanvas.centerX - (this.currentWidth / 2), 0, this.currentWidth, GameCanvas.screenHeight);
				g.setColor(-805042);
				g.fillRoundRect(this.posX + 10, this.posY + 12, this.width - 20, 16, 4, 4);
				if (this.infoData != null) {
					BaseHandler.drawText(g, this.title, (this.posX + (this.width / 2)), this.posY + 15 + 0, 2, 6, 5);
				}
				for (int i4 = 0; i4 < this.labels.length; i4++) {
					// When status is not 0, the first line (the event name) is bold and centred.
					// All other lines are left-aligned under the title bar.
					if (i4 == 0 && this.infoData.status != 0) {
						GameFont.bold.drawString(g, this.labels[i4], GameCanvas.screenWidth / 2, this.posY + Client.titleHeight + 10 + (Client.lineHeight * i4), 2);
					} else {
						this.font.drawString(g, this.labels[i4], this.posX + 10, this.posY + Client.titleHeight + 10 + (Client.lineHeight * i4), 0);
					}
				}
				break;
			case 4:
				BaseHandler.drawFrame(g, GameCanvas.centerX - (this.currentWidth / 2), this.posY, this.currentWidth, this.height);
				g.setColor(-2573687);
				g.fillRoundRect(this.posX + 10, this.posY + 12, this.width - 20, 16, 4, 4);
				if (this.menu != null) {
					BaseHandler.drawIconTitle(g, this.menu.caption, this.menu.name, this.posX + (this.width / 2), this.posY + 15, 2, 3, 5);
					// The clip leaves out the title and button row, and the translation scrolls
					// the lines. resetGraphics below undoes both before the buttons are drawn.
					g.setClip(this.posX, this.posY + Client.titleHeight + 10, this.width, this.height - ((Client.titleHeight + MenuItem.smallWidth) + 20));
					if (this.scrollBar != null) {
						g.translate(0, -this.scrollBar.offset);
					}
					for (int i5 = 0; i5 < this.menu.lines.size(); i5++) {
						BuffState bonus = (BuffState) this.menu.lines.get(i5);
						this.font.drawString(g, bonus.text, this.posX + 12, this.posY + Client.titleHeight + 10 + (Client.lineHeight * i5), 0);
					}
				}
				Client.resetGraphics(g);
				break;
			case 5:
				BaseHandler.drawPanel(g, GameCanvas.centerX - (this.currentWidth / 2), this.posY - this.padding, this.currentWidth, (this.height + (this.padding << 1)) - 5, (byte) 1, 4);
				g.setClip(GameCanvas.centerX - (this.currentWidth / 2), 0, this.currentWidth, GameCanvas.screenHeight);
				g.setColor(-805042);
				g.fillRoundRect(this.posX + 25, this.posY + 4, this.width - 50, 16, 4, 4);
				BaseHandler.drawText(g, this.title, (this.posX + (this.width / 2)), (this.posY + 7) + 0, 2, 6, 5);
				for (int i6 = 0; i6 < this.labels.length; i6++) {
					this.font.drawString(g, this.labels[i6], this.posX + 4, (this.posY + 27) + (Client.lineHeight * i6), 0);
				}
				break;
			case 7:
				if (this.hasTitle) {
					extraHeight = Client.titleHeight;
				}
				BaseHandler.drawFrame(g, GameCanvas.centerX - (this.currentWidth / 2), (this.posY - this.padding) - extraHeight, this.currentWidth, this.height + (this.padding << 1) + extraHeight);
				g.setClip(GameCanvas.centerX - (this.currentWidth / 2), 0, this.currentWidth, GameCanvas.screenHeight);
				if (this.choices != null) {
					if (this.hasTitle) {
						g.setColor(-805042);
						g.fillRoundRect(this.posX + 25, (this.posY - extraHeight) + 10, this.width - 50, 20, 4, 4);
						// The icon of choice 0 is drawn left of its name so that the pair centres
						// in the title bar; the name is pushed right by half an item height.
						Item item = (Item) this.choices.get(0);
						int titleWidth = GameFont.bold.getWidth(item.displayName);
						item.drawSlotDefault(g, ((this.posX + (this.width / 2)) - (titleWidth / 2)), ((this.posY + 9) + (this.itemHeight / 2)) - extraHeight, this.itemHeight, 0, (byte) 0);
						BaseHandler.drawText(g, item.displayName, this.posX + (this.width / 2) + (this.itemHeight / 2), ((this.posY + 15) - extraHeight) + 0, 2, 6, 5);
					}
					int y = this.posY + 10;
					for (int i7 = 0; i7 < this.labels.length; i7++) {
						this.font.drawString(g, this.labels[i7], GameCanvas.screenWidth / 2, y, 2);
						y += Client.lineHeight;
					}
					// Rows begin just below the last text line, and each remaining choice takes
					// itemHeight, with its icon at the left and its bold name beside it.
					for (int i8 = 1; i8 < this.choices.size(); i8++) {
						Item item2 = (Item) this.choices.get(i8);
						item2.drawSlotDefault(g, this.posX + 10 + (this.itemHeight / 2), ((y + 5) + ((i8 - 1) * this.itemHeight)) - 0, this.itemHeight, 0, (byte) 0);
						GameFont.bold.drawString(g, item2.displayName, (this.posX + 10) + 1 + this.itemHeight, y + ((i8 - 1) * this.itemHeight) + 0, 0);
					}
				}
				break;
			case 10:
				BaseHandler.drawFrame(g, GameCanvas.centerX - (this.currentWidth / 2), this.posY - this.padding, this.currentWidth, this.height + (this.padding << 1));
				g.setClip(GameCanvas.centerX - (this.currentWidth / 2), 0, this.currentWidth, GameCanvas.screenHeight);
				g.setColor(-805042);
				g.fillRoundRect(this.posX + 25, this.posY + 4, this.width - 50, 16, 4, 4);
				BaseHandler.drawText(g, this.title, (this.posX + (this.width / 2)), (this.posY + 7) + 0, 2, 6, 5);
				int infoY = this.posY + 10 + Client.lineHeight;
				int infoX = this.posX + 10;
				// Rows 1 to 5 are drawn and label 0 is skipped. Each value starts at its label's
				// measured width; row 2 shows an icon image instead of text, and only if the image
				// is loaded.
				for (int i9 = 1; i9 < 6; i9++) {
					GameFont.normal.drawString(g, Strings.clanLabels[i9], infoX, infoY, 0);
					if (i9 == 1) {
						GameFont.highlight.drawString(g, this.itemInfo.leaderName, infoX + this.itemOffsets[i9], infoY, 0);
					} else if (i9 == 2) {
						ImageInfo imageInfo = IconRegistry.getIcon(this.itemInfo.iconId);
						if (imageInfo != null && imageInfo.image != null) {
							g.drawImage(imageInfo.image, infoX + this.itemOffsets[i9] + 14, infoY + 4, 3);
						}
					} else if (i9 == 3) {
						GameFont.highlight.drawString(g, new StringBuffer(String.valueOf(this.itemInfo.level)).toString(), infoX + this.itemOffsets[3], infoY, 0);
					} else if (i9 == 4) {
						GameFont.highlight.drawString(g, new StringBuffer(String.valueOf(this.itemInfo.memberCount)).append("/").append(this.itemInfo.maxMembers).toString(), infoX + this.itemOffsets[4], infoY, 0);
					} else if (i9 == 5) {
						GameFont.highlight.drawString(g, new StringBuffer(String.valueOf(this.itemInfo.score)).toString(), infoX + this.itemOffsets[5], infoY, 0);
					}
					infoY += this.itemHeight;
				}
				break;
		}
		// Buttons are drawn last, on top of the body, at the positions set by layoutButtons or by
		// setLayout.
		if (this.items != null) {
			for (int i10 = 0; i10 < this.items.size(); i10++) {
				MenuItem option = (MenuItem) this.items.get(i10);
				option.draw(g, option.posX, option.posY);
			}
		}
	}

	/**
	 * From width 5 with the initial speed of 6 toward 146, the width goes 11, 32, 68, 119, then
	 * 185, clamped to 146. Speed drops to 15 at the clamp and the same call adds 15, leaving 30
	 * for the next animation.
	 */
	public final void expand() {
		if (this.currentWidth < this.fullWidth) {
			this.currentWidth += this.scrollSpeed;
			if (this.currentWidth > this.fullWidth) {
				this.currentWidth = this.fullWidth;
				this.scrollSpeed = 15;
			}
			if (this.scrollSpeed < 100) {
				this.scrollSpeed += 15;
				if (this.scrollSpeed > 100) {
					this.scrollSpeed = 100;
				}
			}
		}
	}

	/**
	 * Once the width is at 5 or less, the dialog is hidden, and the width is still reduced and
	 * floored at 5. Widths above 5 shrink with the same speed-up as expand.
	 */
	public final void collapse() {
		if (this.currentWidth > 0) {
			if (this.currentWidth <= 5) {
				hideDialog();
			}
			this.currentWidth -= this.scrollSpeed;
			if (this.currentWidth < 5) {
				this.currentWidth = 5;
				this.scrollSpeed = 15;
			}
			if (this.scrollSpeed < 100) {
				this.scrollSpeed += 15;
				if (this.scrollSpeed > 100) {
					this.scrollSpeed = 100;
				}
			}
		}
	}

	/**
	 * A dismissed dialog only collapses. Kinds 1 and 8 time out after 1200 updates: they reconnect
	 * when disconnected or on the login or server select screen, and otherwise show a timeout
	 * message. Kind 6 closes when its countdown runs out or is missing. Kind 4 updates its scroll
	 * bar instead of animating its width.
	 */
	public void update() {
		if (this.dismissed) {
			collapse();
			return;
		}
		if (this.kind == 1 || this.kind == 8) {
			this.timer++;
			if (this.timer > 1200) {
				hideDialog();
				if (!NetworkSender.getInstance().isConnected() || Client.currentScreen == Client.loginScreen || Client.currentScreen == Client.serverSelectScreen) {
					Client.reconnect();
				} else {
					Client.showMessage(Strings.timeoutMessage);
				}
			}
		} else if (this.kind == 6) {
			if (this.countdown != null) {
				this.countdown.tick();
				if (this.countdown.remaining <= 0) {
					hideDialog();
				}
			} else {
				hideDialog();
			}
		} else if (this.kind == 9) {
			this.timer++;
			if (this.timer >= 300 && autoClose) {
				hideDialog();
				this.timer = 0;
			}
		}
		if (this.kind == 4) {
			if (this.scrollBar != null) {
				this.scrollBar.update();
			}
		} else {
			expand();
		}
		handleKeys();
		handlePointer();
		int i = 0;
		// Stepping the index back after a removal keeps the effect that shifts into this slot from
		// being skipped.
		while (i < effects.size()) {
			Actor2 effect = (Actor2) effects.get(i);
			effect.update();
			if (effect.finished) {
				effects.remove(effect);
				i--;
			}
			i++;
		}
	}

	/**
	 * Keys 0 and 2 move the selection by one and keys 1 and 3 by two, which is one row of the
	 * two-column grid. In a scrollable kind 4, keys 1 and 3 scroll by one line instead. Key 5
	 * activates the selected button before the base and command key handling run.
	 */
	public void handleKeys() {
		if (this.dismissed) {
			return;
		}
		if (this.kind == 4 && this.scrollBar != null) {
			if (Client.isKeyDown(1)) {
				Client.resetKey(1);
				this.scrollBar.scrollTo(this.scrollBar.target - Client.lineHeight);
			} else if (Client.isKeyDown(3)) {
				Client.resetKey(3);
				this.scrollBar.scrollTo(this.scrollBar.target + Client.lineHeight);
			}
		}
		if (this.items != null) {
			int j = this.items.size();
			if (Client.isKeyMode() && j > 0) {
				int oldIndex = this.selectedIndex;
				if (Client.isKeyDown(0)) {
					this.selectedIndex--;
					Client.resetKey(0);
				} else if (Client.isKeyDown(2)) {
					this.selectedIndex++;
					Client.resetKey(2);
				}
				if (this.scrollBar == null || this.scrollBar.maxScroll <= 0) {
					if (Client.isKeyDown(1)) {
						Client.resetKey(1);
						this.selectedIndex -= 2;
					} else if (Client.isKeyDown(3)) {
						Client.resetKey(3);
						this.selectedIndex += 2;
					}
				}
				this.selectedIndex = BaseHandler.clamp(this.selectedIndex, j - 1, false);
				if (oldIndex != this.selectedIndex && Client.isKeyMode()) {
					// Landing on a button with empty text sends the selection back to the first
					// button. The hover flags are then rebuilt so exactly the selected index is
					// hovered.
					if (((MenuItem) this.items.get(this.selectedIndex)).text.length() == 0) {
						this.selectedIndex = 0;
					}
					for (int i = 0; i < j; i++) {
						MenuItem button = (MenuItem) this.items.get(i);
						if (i == this.selectedIndex) {
							button.hovered = true;
						} else {
							button.hovered = false;
						}
					}
				}
			}
		}
		if (Client.keyStates[5] && this.items != null && this.selectedIndex < this.items.size()) {
			((MenuItem) this.items.get(this.selectedIndex)).activate();
			Client.clearKey(5);
		}
		super.handleKeys();
		handleCommandKeys();
	}

	/**
	 * Every button gets the touch check each update, with no check for which one is hovered. Kind
	 * 4 also passes touches to its scroll bar.
	 */
	public void handlePointer() {
		if (this.dismissed) {
			return;
		}
		if (this.kind == 4) {
			this.scrollBar.handleTouch();
		}
		if (this.items != null) {
			for (int i = 0; i < this.items.size(); i++) {
				((MenuItem) this.items.get(i)).handleTouch();
			}
		}
	}

	/**
	 * Static, so it closes whichever dialog is on top, no matter which instance calls it: the top
	 * dialog when there is one, otherwise the base dialog.
	 */
	public static void hideDialog() {
		if (Client.topDialog != null) {
			Client.topDialog = null;
		} else {
			Client.dialog = null;
		}
	}

	/**
	 * Null is ignored. The effect is moved to the shared spawn point of the last titled or clan
	 * dialog shown.
	 */
	public static void addEffect(Actor2 effect) {
		if (effect != null) {
			effect.x = effectX;
			effect.y = effectY;
			effects.add(effect);
		}
	}

	/**
	 * Six pixels of padding are added to the text width for the backing box. A new hint restarts
	 * the 100-tick life.
	 */
	public final void setHint(String hint2) {
		this.hint = hint2;
		this.hintWidth = GameFont.small.getWidth(hint2) + 6;
		this.hintTimer = 100;
	}

	/**
	 * Draws the hint box centred just under the dialog's bottom edge, with the text 5 pixels below
	 * the box's top.
	 */
	public final void paintHint(Canvas g) {
		if (this.hint.length() > 0) {
			GameHud.drawMessage(g, this.posX + (this.width / 2), this.posY + this.height + 5, this.hintWidth);
			GameFont.small.drawString(g, this.hint, this.posX + (this.width / 2), this.posY + this.height + 5 + 5, 2);
		}
	}

	/**
	 * Counts down only while a hint is showing, so the timer stops at 0 after clearing it.
	 */
	public final void tickHint() {
		if (this.hint.length() > 0) {
			this.hintTimer--;
			if (this.hintTimer == 0) {
				this.hint = "";
			}
		}
	}

	/**
	 * Runs only the base class key handling, skipping this class's scrolling, selection and
	 * activation.
	 */
	public final void updateBase() {
		super.handleKeys();
	}
}
