/*
 * Shows a panel with the text of the chosen event message at the top and a scrolling list of
 * conversations below it. The constructor sets the panel width to at most 320 px and picks the
 * commands to suit touch or key mode. update wraps the event text again only when selectedMessage
 * changes, and scrolls first so the selected row stays in view. listTop and visibleRows work out
 * the list's geometry from the height of the event block, and the pointer hit test and paint both
 * use them. Opening a row marks it read and passes it to the chat screen with this box as parent,
 * while closing clears selectedMessage and goes back.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.ObjectList;

// the message box: the event message picked from a notice on top, then the conversations (ChatMessage), newest first
public final class MessageBox extends GameScreen {
    /**
     * Holds ChatMessage objects; open and paint cast to that type.
     */
    public ObjectList messages = new ObjectList("MessageBox.vecMsg");
    public EventMessage selectedMessage;
    private String[] eventLines;
    /**
     * The message eventLines were last wrapped for, compared by reference in update.
     */
    private EventMessage wrappedFor;
    private int selected = 0;
    /**
     * Index of the first visible row; update moves it to follow selected.
     */
    private int first = 0;
    private MenuItem openItem;
    private MenuItem closeItem;
    private int panelX, panelY, panelW, panelH, rowH;

    public MessageBox() {
        // A 240 px screen gives a 220 px panel, and a 400 px screen is capped at 320.
        panelW = GameCanvas.screenWidth - 20;
        if (panelW > 320) {
            panelW = 320;
        }
        // Touch mode reserves no soft-key bar at the bottom.
        panelH = GameCanvas.screenHeight - 20 - (Client.touchMode ? 0 : Client.softKeyHeight);
        panelX = GameCanvas.centerX - panelW / 2;
        panelY = 10;
        // Each row holds two text lines, the name and the message, plus 6 px.
        rowH = Client.lineHeight * 2 + 6;
        openItem = new MenuItem(Strings.okLabel, 0, this);
        closeItem = new MenuItem(Strings.closeLabel, 1, this);
        // In touch mode Close is an on-screen button; otherwise Open goes on the left soft key. In
        // both modes the right and back commands close the box.
        if (Client.touchMode) {
            closeItem.setLayout(panelX + panelW / 2, panelY + panelH - MenuItem.smallWidth / 2 - 6, null, closeItem.text);
        } else {
            leftCommand = openItem;
        }
        rightCommand = closeItem;
        backCommand = closeItem;
    }

    public final void show() {
        super.show();
        // The selection goes back to 0 if the list has shrunk since the box was last shown.
        if (selected >= messages.size()) {
            selected = 0;
        }
    }

    public final void onCommand(int id, int arg) {
        switch (id) {
            case 0:
                open(selected);
                break;
            case 1:
                // Clearing selectedMessage makes the next update drop the event lines.
                selectedMessage = null;
                // The parent is reshown only if it is not this box, and otherwise the main screen
                // is shown.
                if (parentScreen != null && parentScreen != this) {
                    parentScreen.show(parentScreen.parentScreen);
                } else {
                    Client.mainScreen.show();
                }
                break;
        }
    }

    // the conversation in row i goes to the chat screen
    private void open(int i) {
        // Out-of-range indexes are ignored, and this covers the empty list.
        if (i < 0 || i >= messages.size()) {
            return;
        }
        ChatMessage msg = (ChatMessage) messages.get(i);
        msg.unread = false;
        Client.chatScreen.openConversation(msg.name, "", "", msg.type, true);
        // The box is passed as parent so going back from the chat screen returns here.
        Client.chatScreen.show(this);
    }

    private int listTop() {
        int top = panelY + Client.barHeight + 6;
        if (eventLines != null) {
            // The event block takes its lines plus one spare line, where paint draws the divider,
            // plus 6 px.
            top += (eventLines.length + 1) * Client.lineHeight + 6;
        }
        return top;
    }

    private int visibleRows() {
        int bottom = panelY + panelH - (Client.touchMode ? MenuItem.smallWidth + 12 : 6);
        // With 200 px free and rowH 30 this gives 6 rows; the floor of 1 keeps scrolling working
        // when the event text fills the panel.
        int rows = (bottom - listTop()) / rowH;
        return rows < 1 ? 1 : rows;
    }

    public final void handleKeys() {
        int n = messages.size();
        if (n > 0) {
            if (Client.isKeyDown(1)) {
                Client.resetKey(1);
                selected = BaseHandler.clamp(selected - 1, n - 1, true);
            } else if (Client.isKeyDown(3)) {
                Client.resetKey(3);
                selected = BaseHandler.clamp(selected + 1, n - 1, true);
            }
            if (Client.isPressed(5)) {
                Client.clearKey(5);
                open(selected);
            }
        }
        super.handleKeys();
        handleCommandKeys();
    }

    public final void handlePointer() {
        int top = listTop();
        // Only the visible rows take taps.
        if (Client.pointerClicked && Client.isPointerIn(panelX, top, panelW, visibleRows() * rowH)) {
            Client.pointerHandled = false;
            // With first 3, a tap 45 px below the top with rowH 30 picks row 3 + 1 = 4.
            int i = first + (Client.pointerY - top) / rowH;
            if (i < messages.size()) {
                selected = i;
                open(i);
            }
        }
        super.handlePointer();
    }

    public final void update() {
        // Wrapping happens only when the message changes, not every frame.
        if (selectedMessage != wrappedFor) {
            wrappedFor = selectedMessage;
            eventLines = null;
            if (selectedMessage != null) {
                // A missing title counts as empty, and the body follows on a new line only when it
                // has text.
                String text = selectedMessage.title == null ? "" : selectedMessage.title;
                if (selectedMessage.text != null && selectedMessage.text.length() > 0) {
                    text = text + "\n" + selectedMessage.text;
                }
                eventLines = GameFont.defaultFont.wrap(text, panelW - 20);
            }
        }
        int rows = visibleRows();
        // With 5 visible rows, first 2 and selected 7, first becomes 7 - 5 + 1 = 3.
        if (selected < first) {
            first = selected;
        } else if (selected >= first + rows) {
            first = selected - rows + 1;
        }
        super.update();
    }

    public final void paint(Canvas g) {
        // The parent is painted underneath so the box sits over it.
        if (parentScreen != null && parentScreen != this) {
            parentScreen.paint(g);
        }
        Client.paintBackground(g);
        BaseHandler.drawPanel(g, panelX, panelY, panelW, panelH);
        BaseHandler.drawText(g, Strings.messagesText, panelX + panelW / 2, panelY + 6, 2);
        int y = panelY + Client.barHeight + 6;
        if (eventLines != null) {
            for (int i = 0; i < eventLines.length; i++) {
                GameFont.defaultFont.drawString(g, eventLines[i], panelX + 10, y, 0);
                y += Client.lineHeight;
            }
            g.setColor(0x6A5424);
            // The divider falls half a line below the last event line, inside the spare line
            // listTop allows for.
            g.fillRect(panelX + 8, y + Client.lineHeight / 2, panelW - 16, 1);
        }
        int top = listTop();
        int rows = visibleRows();
        if (messages.size() == 0) {
            GameFont.smallFont.drawString(g, Strings.emptyLabel, panelX + panelW / 2, top, 2);
        }
        for (int i = first; i < messages.size() && i < first + rows; i++) {
            ChatMessage msg = (ChatMessage) messages.get(i);
            int ry = top + (i - first) * rowH;
            // The highlight is drawn only in key mode; touch mode shows no selection.
            if (i == selected && Client.isKeyMode()) {
                BaseHandler.drawHighlight(g, panelX + 6, ry, panelW - 12, rowH - 2);
            }
            // Unread conversations use the highlight font for their name.
            GameFont font = msg.unread ? GameFont.highlightFont : GameFont.labelFont;
            font.drawString(g, msg.name == null ? "" : msg.name, panelX + 12, ry + 2, 0);
            // Clipping keeps long message text inside its row, and resetGraphics afterwards
            // restores the state for the next row.
            g.setClip(panelX + 12, ry, panelW - 24, rowH);
            GameFont.smallFont.drawString(g, msg.text == null ? "" : msg.text, panelX + 12, ry + 2 + Client.lineHeight, 0);
            Client.resetGraphics(g);
        }
        super.paint(g);
    }
}
