/*
 * A singleton screen where a new character gets a name typed into an InputField, plus a job and a
 * look that are cycled through fixed lists, before the choice is sent to the server. The
 * constructor centres a fixed panel on the canvas once and creates four MenuItems whose ids 0 to 3
 * come back through onCommand. focusRow keeps the row index, the field's focus and the buttons'
 * hover flags in step, and both keys and taps go through it. A shared Tracker drawn behind
 * everything is created on show if Client.tracker has none, then updated and painted each frame.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.InputField;

// new character: a name, a job and a look; opened from an empty slot of CharSelectScreen
public final class CreateCharScreen extends GameScreen {
    /**
     * Created lazily by getInstance, so the layout reads GameCanvas.centerX and centerY as they
     * are on first access and never again.
     */
    private static CreateCharScreen instance;
    /**
     * The look index cycles from 0 to lookCount - 1, and its label shows look + 1.
     */
    private static int lookCount = 3;
    public InputField nameField;
    /**
     * Filled from the field only when OK is chosen; it is not kept in sync while typing.
     */
    public String name = "";
    /**
     * Index into Strings.jobNames; every write takes it modulo that array's length.
     */
    public byte job = 0;
    public byte look = 0;
    // 0 name, 1 job, 2 look
    private int row = 0;
    private int panelX;
    private int panelY;
    private int panelWidth = 180;
    private int panelHeight;
    private int rowHeight = 30;
    private MenuItem okButton;
    private MenuItem backButton;
    private MenuItem jobButton;
    private MenuItem lookButton;

    public static CreateCharScreen getInstance() {
        if (instance == null) {
            instance = new CreateCharScreen();
        }
        return instance;
    }

    private CreateCharScreen() {
        // Three rows plus 30 px gives 120, so with the 180 px width the panel spans centerX - 90
        // and centerY - 60.
        this.panelHeight = this.rowHeight * 3 + 30;
        this.panelX = GameCanvas.centerX - this.panelWidth / 2;
        this.panelY = GameCanvas.centerY - this.panelHeight / 2;
        // Puts the field 60 px in from the panel's left edge and 110 px wide, leaving a 10 px
        // margin on the right.
        this.nameField = new InputField(this.panelX + 60, this.panelY + 22, this.panelWidth - 70);
        this.nameField.setMaxLength(12);
        this.okButton = BaseHandler.styleButton(new MenuItem(Strings.okLabel, 0, this), 0);
        this.backButton = BaseHandler.styleButton(new MenuItem(Strings.backText, 1, this), 1);
        this.jobButton = new MenuItem("", 2, this);
        this.lookButton = new MenuItem("", 3, this);
        // Centres the button over the field column (panelX + 115); its y is the middle of the
        // second row less 4, which is panelY + 63 here.
        this.jobButton.setLayout(this.panelX + 60 + (this.panelWidth - 70) / 2, this.panelY + 22 + this.rowHeight + this.rowHeight / 2 - 4, null, "");
        this.lookButton.setLayout(this.panelX + 60 + (this.panelWidth - 70) / 2, this.panelY + 22 + (this.rowHeight << 1) + this.rowHeight / 2 - 4, null, "");
        // OK and Back sit 45 px either side of the centre, just below the panel.
        this.okButton.setLayout(GameCanvas.centerX - 45, this.panelY + this.panelHeight + MenuItem.smallWidth / 2 + 6, null, this.okButton.text);
        this.backButton.setLayout(GameCanvas.centerX + 45, this.panelY + this.panelHeight + MenuItem.smallWidth / 2 + 6, null, this.backButton.text);
        // Both buttons were created with empty text, so their labels must be set before the first
        // paint.
        updateLabels();
    }

    private void updateLabels() {
        this.jobButton.text = Strings.jobNames[this.job];
        // Look 0 shows as the look label followed by " 1".
        this.lookButton.text = new StringBuffer(Strings.lookLabel).append(" ").append(this.look + 1).toString();
    }

    /**
     * Row 0 is the only row whose focus reaches the name field, and keyPressed relies on that to
     * route typing.
     */
    private void focusRow(int index) {
        this.row = index;
        this.nameField.setFocused(index == 0);
        this.jobButton.hovered = index == 1;
        this.lookButton.hovered = index == 2;
    }

    public final void show() {
        // Only the name is cleared on each visit; job and look keep the values they had last time.
        this.nameField.setText("");
        focusRow(0);
        this.leftCommand = this.okButton;
        this.rightCommand = this.backButton;
        if (Client.tracker == null) {
            Client.tracker = new Tracker();
        }
        super.show();
    }

    public final void onCommand(int id, int arg) {
        switch (id) {
        case 0:
            // A name of only spaces trims to empty and is refused with a message, so nothing is
            // sent.
            this.name = this.nameField.getText().trim();
            if (this.name.length() == 0) {
                Client.showMessage(Strings.nameRequired);
                return;
            }
            NetworkSender.getInstance().sendCreateChar(this.name, this.job, this.look);
            Client.showWaiting(Strings.waitingText, true);
            return;
        case 1:
            // The parent is reshown with its own parent so its Back chain stays intact; with no
            // parent the screen falls back to the character select screen.
            if (this.parentScreen != null) {
                this.parentScreen.show(this.parentScreen.parentScreen);
            } else {
                CharSelectScreen.getInstance().show();
            }
            return;
        case 2:
            // With three jobs, job 2 wraps to 0; a tap also moves the focus to that row.
            this.job = (byte)((this.job + 1) % Strings.jobNames.length);
            focusRow(1);
            updateLabels();
            return;
        case 3:
            this.look = (byte)((this.look + 1) % lookCount);
            focusRow(2);
            updateLabels();
            return;
        default:
            super.onCommand(id, arg);
        }
    }

    public final void keyPressed(int keyCode) {
        // Keys reach the field only while row 0 has focus.
        if (this.nameField.isFocused()) {
            this.nameField.keyPressed(keyCode);
        }
    }

    public final void update() {
        LoginScreen2.scrollTo(LoginScreen2.defaultScroll);
        if (Client.tracker != null) {
            Client.tracker.update();
        }
        this.nameField.update();
    }

    public final void handleKeys() {
        if (Client.isKeyDown(1)) {
            // Up wraps from row 0 to row 2 and down wraps from row 2 to row 0, so the three rows
            // form a ring.
            focusRow(this.row == 0 ? 2 : this.row - 1);
            Client.resetKey(1);
        } else if (Client.isKeyDown(3)) {
            focusRow(this.row == 2 ? 0 : this.row + 1);
            Client.resetKey(3);
        } else if (this.row > 0 && (Client.isKeyDown(0) || Client.isKeyDown(2))) {
            boolean back = Client.isKeyDown(0);
            if (this.row == 1) {
                this.job = (byte)((this.job + (back ? Strings.jobNames.length - 1 : 1)) % Strings.jobNames.length);
            } else {
                this.look = (byte)((this.look + (back ? lookCount - 1 : 1)) % lookCount);
            }
            updateLabels();
            // Both keys are reset, whichever one was down.
            Client.resetKey(0);
            Client.resetKey(2);
        }
        // Key 5 fires the OK button from any row, not only when OK is in focus.
        if (Client.keyStates[5]) {
            Client.clearKey(5);
            this.okButton.activate();
        }
        super.handleKeys();
    }

    public final void handlePointer() {
        // A tap on the field moves the focus to row 0 before the field handles the touch.
        if (Client.isPointerIn(this.nameField.x, this.nameField.y, this.nameField.width, this.nameField.height)) {
            focusRow(0);
        }
        this.nameField.handleTouch();
        this.jobButton.handleTouch();
        this.lookButton.handleTouch();
        super.handlePointer();
    }

    public final void paint(Canvas g) {
        // The backdrop layers are drawn back to front, first of all, so the panel and its widgets
        // paint over them.
        if (Client.tracker != null) {
            Client.tracker.drawBack(g);
            Client.tracker.drawMiddle(g);
            Client.tracker.drawFront(g);
        }
        LoginScreen2.drawTitle(g, GameCanvas.centerX);
        Client.resetGraphics(g);
        BaseHandler.drawPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        BaseHandler.drawText(g, Strings.createCharTitle, GameCanvas.centerX, this.panelY + 4, 2, 0);
        int y = this.panelY + 22;
        GameFont.labelFont.drawString(g, Strings.nameLabel, this.panelX + 10, y + 2, 0);
        GameFont.labelFont.drawString(g, Strings.jobLabel, this.panelX + 10, y + this.rowHeight + 2, 0);
        GameFont.labelFont.drawString(g, Strings.lookLabel, this.panelX + 10, y + (this.rowHeight << 1) + 2, 0);
        this.nameField.draw(g);
        this.jobButton.draw(g, this.jobButton.posX, this.jobButton.posY);
        this.lookButton.draw(g, this.lookButton.posX, this.lookButton.posY);
        super.paint(g);
    }
}
