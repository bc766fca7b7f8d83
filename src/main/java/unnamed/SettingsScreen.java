/*
 * Shows a small centred dialog with volume and brightness bars, a two-choice mode toggle and a
 * single back button. The three values live in static fields, so they outlast any one dialog; keys
 * and pointer change them and each change shows a hint. update ticks the hint and animates the
 * dialog open or closed. It routes key input only in key mode, but handles pointer input every
 * frame. The back button (command 4) sets dismissed, after which update only collapses the dialog.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameImage;
import com.silvershield.haitacVN.ObjectList;

public final class SettingsScreen extends MessageDialog {
	public static int brightness = 30;
	public static int volume = 30;
	public static int modeIndex = 0;
	private int buttonIndex;
	private int holdTicks;


	// ==================== Lifecycle ====================

	public final void init() {
		this.font = GameFont.body;
		reset();
		this.items = new ObjectList();
		MenuItem backBtn = new MenuItem(Strings.backLabel, 4, this);
		this.items.add(backBtn);
		this.backCommand = backBtn;
		this.width = 160;
		this.fullWidth = this.width;
		// paint draws and clips to currentWidth rather than width, so the dialog begins 5 pixels
		// wide and widens from there.
		this.currentWidth = 5;
		this.itemHeight = 28;
		this.height = 160;
		this.posX = GameCanvas.centerX - this.width / 2;
		this.posY = GameCanvas.centerY - this.height / 2 - 5;
		layoutButtons(-2, false);
	}

	// ==================== Update ====================

	public final void update() {
		tickHint();

		// Once dismissed, the dialog only collapses and takes no more input.
		if (dismissed) {
			collapse();
			return;
		}

		expand();

		if (Client.isKeyMode()) {
			handleKeys();
		}

		handlePointer();
	}

	public final void handleKeys() {
		// Up and down move between the three rows 0 to 2 and stop at either end.
		if (Client.isKeyDown(1)) {
			if (this.selectedIndex > 0) {
				this.selectedIndex--;
			}
			Client.resetKey(1);
		} else if (Client.isKeyDown(3)) {
			if (this.selectedIndex < 2) {
				this.selectedIndex++;
			}
			Client.resetKey(3);
		} else if (Client.isKeyDown(0)) {
			adjustValue(-1);
			Client.resetKey(0);
		} else if (Client.isKeyDown(2)) {
			adjustValue(1);
			Client.resetKey(2);
		} else if (Client.keysDown[5]) {
			Client.release(5);
			if (this.items != null && this.buttonIndex < this.items.size()) {
				MenuItem btn = (MenuItem) this.items.get(this.buttonIndex);
				btn.activate();
			}
		}

		handleCommandKeys();
	}

	private void adjustValue(int direction) {
		// Each press moves the value by 10 within 0 to 90, so 80 + 10 gives 90 and a further press
		// keeps 90.
		if (this.selectedIndex == 0) {
			volume += direction * 10;
			if (volume > 90) {
				volume = 90;
			}
			if (volume < 0) {
				volume = 0;
			}

			String label = Strings.settingLabels[0];
			setHint(new StringBuffer(String.valueOf(label)).append(volume).append("%").toString());
		} else if (this.selectedIndex == 1) {
			brightness += direction * 10;
			if (brightness > 90) {
				brightness = 90;
			}
			if (brightness < 0) {
				brightness = 0;
			}

			String label = Strings.settingLabels[1];
			setHint(new StringBuffer(String.valueOf(label)).append(brightness).append("%").toString());
		} else if (this.selectedIndex == 2) {
			// The mode row toggles between 0 and 1 whichever direction key is pressed.
			modeIndex++;
			if (modeIndex > 1) {
				modeIndex = 0;
			}

			setHint(Strings.settingLabels[2 + modeIndex]);
		}
	}

	public final void handlePointer() {
		int x = this.posX + 30;
		// Rows are itemHeight apart. Each bar's hit area is 90 pixels wide, starting 10 pixels
		// right of x, which matches where paint draws the bars.
		int y = this.posY + (15 + this.itemHeight - this.itemHeight / 4);

		if (Client.isPointerIn(x + 10, y, 90, this.itemHeight)) {
			if (Client.pointerDown || Client.pointerPressed) {
				// The pointer offset plus 5 is divided by 9 (rounding down) and multiplied by 10:
				// an offset of 44 gives 49 / 9 = 5, so 50. The value tracks the pointer while it
				// is held.
				volume = BaseHandler.clamp((Client.pointerX - (x + 10) + 5) / 9 * 10, 90, false);
				setHint(new StringBuffer(String.valueOf(Strings.settingLabels[0])).append(volume).append("%").toString());
			}
		} else if (Client.isPointerIn(x + 10, y + this.itemHeight, 90, this.itemHeight)) {
			if (Client.pointerDown || Client.pointerPressed) {
				brightness = BaseHandler.clamp((Client.pointerX - (x + 10) + 5) / 9 * 10, 90, false);
				setHint(new StringBuffer(String.valueOf(Strings.settingLabels[1])).append(brightness).append("%").toString());
			}
		} else {
			// The mode row reacts only to a release inside its 60-pixel span starting at x + 40. A
			// release left of x + 70 picks mode 0 and anything else picks 1, matching the icons at
			// x + 55 and x + 85.
			boolean inModeArea = Client.isPointerReleasedIn(x + 55 - 15, y + (this.itemHeight << 1), 60, this.itemHeight);
			if (inModeArea && Client.pointerHandled) {
				if (Client.pointerX < x + 55 + 15) {
					modeIndex = 0;
				} else {
					modeIndex = 1;
				}
				Client.pointerHandled = false;
				setHint(Strings.settingLabels[2 + modeIndex]);
			}
		}

		super.handlePointer();
	}

	// ==================== Draw ====================

	public final void paint(Canvas g) {
		Client.resetGraphics(g);

		int yCursor = this.posY;
		int x = this.posX + 30;

		// The clip keeps later drawing inside the animated width across the full screen height.
		BaseHandler.drawPanel(g, GameCanvas.centerX - this.currentWidth / 2, yCursor, this.currentWidth, this.height);
		g.clipRect(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);

		int detailTop = yCursor + 10 + 2;
		int detailLeft = this.posX + 10;
		int statusTop = detailTop + 3;
		int headerWidth = this.width - 20;

		g.setColor(-805042);
		g.drawRoundRect(detailLeft, detailTop, headerWidth, 16, 4, 4);

		BaseHandler.drawText(g, Strings.volumeTitle, this.posX + this.width / 2, statusTop, 2, 6, 5);

		int itemAreaTop = statusTop + this.itemHeight;
		// In key mode the selected row gets a filled highlight that moves down by itemHeight per
		// row index.
		if (Client.isKeyMode()) {
			// Highlight the selected row.
			g.setColor(-2458);
			g.fillRect(x - this.itemHeight / 2 + this.holdTicks / 2, itemAreaTop - this.itemHeight / 4 - 1 + this.selectedIndex * this.itemHeight, 100 + this.itemHeight - this.holdTicks / 2, this.itemHeight);
		}

		g.drawRegion(GameHud.normalIcon, 0, 0, 10, 10, 0, x + 4, itemAreaTop + 6, 3);
		GameHud.paintHpBar(g, (byte) 1, volume * 10, 100, x + 10, itemAreaTop, 0, 12, 90, 1, false, 0, false);

		itemAreaTop += this.itemHeight;

		g.drawRegion(GameHud.normalIcon, 0, 10, 10, 10, 0, x + 4, itemAreaTop + 6, 3);
		GameHud.paintHpBar(g, (byte) 2, brightness * 10, 100, x + 10, itemAreaTop, 0, 12, 90, 1, false, 0, false);

		itemAreaTop += this.itemHeight;

		GameFont.title.drawString(g, Strings.statusLabel, x, itemAreaTop, 0);
		// The cursor sits 30 pixels right for each mode index, lining up with the icons drawn at x
		// + 55 and x + 85.
		g.drawImage(BaseHandler.cursorImage, x + 55 + 30 * modeIndex, itemAreaTop + 6, 3);

		// The sprite sheet loads on the first paint, and the mode icons appear from the next frame
		// onward.
		if (MessageDialog.frameSprite == null) {
			MessageDialog.frameSprite = new SpriteSheet(GameImage.createImage("/interface/automphp.png"), 20, 20);
		} else {
			MessageDialog.frameSprite.drawFrame(0, x + 55, itemAreaTop + 6, 0, 3, g);
			MessageDialog.frameSprite.drawFrame(1, x + 85, itemAreaTop + 6, 0, 3, g);
		}

		paintHint(g);

		if (this.items != null) {
			for (int i = 0; i < this.items.size(); i++) {
				MenuItem btn = (MenuItem) this.items.get(i);
				btn.draw(g, btn.posX, btn.posY);
			}
		}
	}

	// ==================== Command Handling ====================

	public final void onCommand(int cmd, int param) {
		switch (cmd) {
			// Back turns automatic skills on, marks the dialog dismissed so update collapses it,
			// clears both summon references and saves the account.
			case 4:
				PlayerCharacter.autoSkillEnabled = true;
				this.dismissed = true;
				GameScreen2.sharedState.summonA = null;
				GameScreen2.sharedState.summonB = null;
				Account.save();
				break;
			default:
				break;
		}
	}
}
