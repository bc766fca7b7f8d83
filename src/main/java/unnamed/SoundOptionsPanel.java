/*
 * Shows a small dialog with two check boxes that flip AudioSettings.soundEnabled and
 * effectsEnabled at once, by keys or by tapping a row. init must run first to build the confirm
 * button and set the size and the centred position. update then expands or collapses the panel and
 * routes input. Confirm writes both flags as two bytes, 1 or 0, to the MAIN_SOUND record and hides
 * the dialog.
 */
package unnamed;

import com.silvershield.haitacVN.AudioSettings;
import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;

public final class SoundOptionsPanel extends MessageDialog {
    private boolean soundEnabled;

    /**
     * The panel is 100 by 130, centred and 5 pixels above the centre. currentWidth starts at 5,
     * and paint draws and clips to it.
     */
    public final void init() {
        font = GameFont.menuFont;
        reset();
        items = new com.silvershield.haitacVN.ObjectList();
        MenuItem item = new MenuItem(Strings.confirm, 12, this);
        items.add(item);
        centerCommand = item;
        width = 100;
        fullWidth = width;
        currentWidth = 5;
        itemHeight = 28;
        height = 130;
        posX = GameCanvas.centerX - width / 2;
        posY = GameCanvas.centerY - height / 2 - 5;
        soundEnabled = AudioSettings.soundEnabled;
        layoutButtons(-2, false);
    }

    public final void onCommand(int command, int value) {
        switch (command) {
            case 12: //CONFIRM
                // Stored in the order sound then effects. The flags already changed when toggled,
                // so confirm only saves them.
                byte[] bytes = new byte[2];
                bytes[0] = (byte)(AudioSettings.soundEnabled ? 1 : 0);
                bytes[1] = (byte)(AudioSettings.effectsEnabled ? 1 : 0);
                MathUtil.writeRecord("MAIN_SOUND", bytes);
                hideDialog();
                break;
            default:
                break;
        }
    }

    public final void paint(Canvas canvas) {
        Client.paintBackground(canvas);
        int top = posY;
        int left = posX + 20;
        BaseHandler.drawPanel(canvas, GameCanvas.centerX - currentWidth / 2,
                top, currentWidth, height);
        // Clipping to the current width keeps content hidden beyond the panel's present width.
        canvas.setClip(GameCanvas.centerX - currentWidth / 2,
                        0, currentWidth, GameCanvas.screenHeight);
        top += 12;
        canvas.setColor(-805042);
        canvas.fillRoundRect(posX + 10, top, width - 20, 16, 4, 4);
        top += 3;
        BaseHandler.drawText(canvas, Strings.soundSettingsTitle,
                posX + width / 2, top, 2, 6, 5);
        // The first row (sound) sits one itemHeight below the title.
        top += itemHeight;
        // In key mode, a bar highlights the row given by spacing, 0 for sound and 1 for effects,
        // moving down one itemHeight per row.
        if (Client.isKeyMode()) {
            int cursorColor = -2458;
            canvas.setColor(cursorColor);
            int cursorY = top - itemHeight / 4 - 1;
            int cursorX = left - itemHeight / 2 + padding / 2;
            int cursorWidth = 58 + itemHeight;
            canvas.fillRect(cursorX, cursorY + spacing * itemHeight,
                    cursorWidth - padding / 2, itemHeight);
        }
        canvas.drawImage(BaseHandler.checkBoxImage, left, top + 5, 3);
        drawBox(canvas, left, top + 5, AudioSettings.soundEnabled);
        GameFont.textFont.drawString(canvas, Strings.soundLabel, left + 12, top, 0);
        if (AudioSettings.soundEnabled) {
            BaseHandler.checkMark.drawFrame(2, left,
                    top + 5, 0, 3, canvas);
        }
        // The effects row is one itemHeight, 28 pixels, lower.
        top += itemHeight;
        canvas.drawImage(BaseHandler.checkBoxImage, left, top + 5, 3);
        drawBox(canvas, left, top + 5, AudioSettings.effectsEnabled);
        if (AudioSettings.effectsEnabled) {
            BaseHandler.checkMark.drawFrame(2, left,
                    top + 5, 0, 3, canvas);
        }
        GameFont.textFont.drawString(canvas, Strings.effectsLabel, left + 12, top, 0);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MenuItem menuItem = (MenuItem) items
                        .get(i);
                menuItem.draw(canvas, menuItem.posX, menuItem.posY);
            }
        }
    }

    // the box and its tick, drawn over the check-box image
    private static void drawBox(Canvas canvas, int cx, int cy, boolean on) {
        canvas.setColor(0xF8E8C8);
        canvas.drawRect(cx - 6, cy - 6, 11, 11);
        if (on) {
            BaseHandler.drawCheck(canvas, cx, cy);
        }
    }

    /**
     * A dismissed dialog only collapses and takes no input. Otherwise keys are read in key mode,
     * and the pointer is always read.
     */
    public final void update() {
        tickHint();
        if (dismissed) {
            collapse();
            return;
        } else {
            expand();
            if (Client.isKeyMode()) {
                handleKeys();
            }

            handlePointer();
        }
    }

    public final void handleKeys() {
        if (Client.isKeyDown(1)) {
            // spacing serves as the focused row: up lowers it only above 0 and down raises it only
            // from 0 or below, so key moves keep it at 0 or 1.
            if (spacing > 0) {
                spacing--;
            }

            Client.resetKey(1);
        } else if (Client.isKeyDown(3)) {
            if (spacing <= 0) {
                spacing++;
            }

            Client.resetKey(3);
        } else if (Client.isKeyDown(0) || Client.isKeyDown(2)) {
            // Keys 0 and 2 flip the flag of the focused row.
            boolean settingValue = spacing == 0;
            if (settingValue) {
                AudioSettings.soundEnabled =
                        !AudioSettings.soundEnabled;
            } else {
                settingValue = spacing == 1;
                if (settingValue) {
                    AudioSettings.effectsEnabled =
                            !AudioSettings.effectsEnabled;
                }
            }

            Client.resetKey(0);
            Client.resetKey(2);
        } else if (Client.keyStates[5]) {
            // Key 5 activates the button at selectedIndex, but only when that index is within
            // items.
            Client.clearKey(5);
            if (items != null &&
                    selectedIndex < items.size()) {
                ((MenuItem) items
                                .get(selectedIndex)).activate();
            }
        }

        // Command keys are handled after the row keys on every call.
        handleCommandKeys();
    }

    /**
     * The hit rows match the painted rows. Top is posY + 15 + 28 - 7 = posY + 36 for sound and
     * posY + 64 for effects, each 80 wide from posX + 10 and itemHeight tall.
     */
    public final void handlePointer() {
        int top = posY;
        int left = posX;
        top += 15;
        top += itemHeight;
        top -= itemHeight / 4;
        if (Client.isPointerReleasedIn(left + 10, top, 80,
                itemHeight)) {
            AudioSettings.soundEnabled =
                    !AudioSettings.soundEnabled;
        } else if (Client.isPointerReleasedIn(left + 10,
                top + itemHeight, 80,
                itemHeight)) {
            AudioSettings.effectsEnabled =
                    !AudioSettings.effectsEnabled;
        }

        // The base handler still runs, so the confirm button reacts to the pointer.
        super.handlePointer();
    }
}
