/*
 * Keeps the conversations as three lists with a shared index: a name, a list of wrapped text
 * lines, and an unread flag. The constructor makes the world, map and server pages first, and
 * further pages are made on demand by name. addMessage wraps each message to the panel width,
 * keeps the newest 60 lines and flags the page unread when it is not on screen. send picks the
 * network call from the selected page's name, and paint draws the tab row and then the lines
 * bottom-up from the newest, offset by scroll.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.InputField;
import com.silvershield.haitacVN.ObjectList;

// the chat: pages for the world chat, the map chat and the server notices, then one page per private conversation; a line to type in
public final class ChatScreen extends GameScreen {
    /**
     * Cap on wrapped lines kept per page; the oldest are dropped first.
     */
    private static final int MAX_LINES = 60;
    // names of the conversations, and per conversation its lines (String) and unread flag
    private ObjectList names = new ObjectList("Chat.vecName");
    private ObjectList pages = new ObjectList("Chat.vecPage");
    /**
     * Only page() adds to these three lists, and it adds to all of them at once, so they stay the
     * same length.
     */
    private ObjectList unread = new ObjectList();
    /**
     * Index of the page on screen, shared by all three lists.
     */
    public int selected = 0;
    /**
     * How many lines back from the newest the view is shifted; 0 puts the newest line at the
     * bottom.
     */
    private int scroll = 0;
    InputField input;
    private MenuItem sendItem;
    private MenuItem closeItem;
    private int panelX, panelY, panelW, panelH;

    public ChatScreen() {
        // Screen width less a 20-pixel margin, capped at 360; a 240-wide screen gives 220.
        panelW = GameCanvas.screenWidth - 20;
        if (panelW > 360) {
            panelW = 360;
        }
        // Soft-key room is only taken off when not in touch mode.
        panelH = GameCanvas.screenHeight - 20 - (Client.touchMode ? 0 : Client.softKeyHeight);
        panelX = GameCanvas.centerX - panelW / 2;
        panelY = 10;
        // The input line sits just above the button row at the bottom of the panel.
        input = new InputField(panelX + 10, panelY + panelH - InputField.getFieldHeight() - MenuItem.smallWidth - 14, panelW - 20);
        input.setMaxLength(70);
        sendItem = new MenuItem(Strings.okLabel, 0, this);
        closeItem = new MenuItem(Strings.closeLabel, 1, this);
        // Only in touch mode are the two items placed as buttons either side of the panel's
        // centre.
        if (Client.touchMode) {
            sendItem.setLayout(panelX + panelW / 2 - MenuItem.defaultWidth / 2 - 4, panelY + panelH - MenuItem.smallWidth / 2 - 6, null, sendItem.text);
            closeItem.setLayout(panelX + panelW / 2 + MenuItem.defaultWidth / 2 + 4, panelY + panelH - MenuItem.smallWidth / 2 - 6, null, closeItem.text);
        }
        leftCommand = sendItem;
        rightCommand = closeItem;
        backCommand = closeItem;
        // This order puts world at index 0, map at 1 and server at 2.
        page(Strings.worldTitle);
        page(Strings.mapTitle);
        page(Strings.serverTitle);
    }

    // the conversation with name, made when there is none
    private int page(String name) {
        // A null name is treated as "", so it shares one page with any empty name.
        if (name == null) {
            name = "";
        }
        // Linear search by name, so asking twice for the same name reuses one page.
        for (int i = 0; i < names.size(); i++) {
            if (name.equals(names.get(i))) {
                return i;
            }
        }
        names.add(name);
        pages.add(new ObjectList());
        unread.add(Boolean.FALSE);
        return names.size() - 1;
    }

    // a line in the page called name (made when there is none)
    public final void addMessage(String name, String from, String text, byte style, boolean markUnread) {
        int p = page(name);
        ObjectList lines = (ObjectList) pages.get(p);
        StringBuffer line = new StringBuffer();
        if (from != null && from.length() > 0) {
            line.append(from);
            // Skips the separator when the sender already ends with one.
            if (!from.endsWith(": ")) {
                line.append(": ");
            }
        }
        line.append(text == null ? "" : text);
        // The width leaves room for margins, so one message can add several lines.
        String[] wrapped = GameFont.smallFont.wrap(line.toString(), panelW - 24);
        for (int i = 0; i < wrapped.length; i++) {
            lines.add(wrapped[i]);
        }
        // For example, 58 lines plus 3 new wrapped lines gives 61, and one old line is removed.
        while (lines.size() > MAX_LINES) {
            lines.removeAt(0);
        }
        // A page already on screen just jumps back to the newest line; otherwise it is flagged
        // when asked, or when the style is 2.
        if (p == selected && Client.currentScreen == this) {
            scroll = 0;
        } else if (markUnread || style == 2) {
            unread.setElementAt(Boolean.TRUE, p);
        }
    }

    // opens (or makes) the conversation with name; select shows it at once
    public final void openConversation(String name, String from, String text, byte style, boolean select) {
        int p = page(name);
        if (text != null && text.length() > 0) {
            // Passing !select flags a page opened in the background as unread.
            addMessage(name, from, text, style, !select);
        }
        if (select) {
            selected = p;
            scroll = 0;
            unread.setElementAt(Boolean.FALSE, p);
        }
    }

    // the conversation with name is the page on screen
    public final boolean isShowing(String name) {
        return Client.currentScreen == this && name != null && name.equals(names.get(selected));
    }

    public final void show() {
        super.show();
        input.setFocused(true);
        // Opening the screen counts as reading the selected page.
        unread.setElementAt(Boolean.FALSE, selected);
    }

    public final void onCommand(int id, int arg) {
        switch (id) {
            case 0:
                send();
                break;
            case 1:
                input.setFocused(false);
                // Closing returns to the parent screen, or to the main screen when there is none.
                if (parentScreen != null && parentScreen != this) {
                    parentScreen.show(parentScreen.parentScreen);
                } else {
                    Client.mainScreen.show();
                }
                break;
        }
    }

    private void send() {
        String text = input.getText().trim();
        String name = (String) names.get(selected);
        // The server page takes no input, and blank text is ignored.
        if (text.length() == 0 || name.equals(Strings.serverTitle)) {
            return;
        }
        if (name.equals(Strings.worldTitle)) {
            // Only map and private lines are echoed into the page here.
            NetworkSender.getInstance().sendChat((byte) 0, text);
        } else if (name.equals(Strings.mapTitle)) {
            NetworkSender.getInstance().sendText(text);
            addMessage(name, Client.playerName(), text, (byte) 1, false);
        } else {
            NetworkSender.getInstance().sendPrivateChat(name, text);
            // Also moves the conversation to the top of the message box; id -1 leaves its stored
            // id as it is.
            ChatMessage.add(-1, (byte) 2, name, text, 0, 0);
            addMessage(name, Client.playerName(), text, (byte) 2, false);
        }
        input.setText("");
    }

    public final void keyPressed(int ch) {
        input.keyPressed(ch);
    }

    public final void handleKeys() {
        // Keys 0 and 2 step between pages; key 1 raises scroll toward older lines, and key 3
        // lowers it but not below 0.
        if (Client.isKeyDown(0)) {
            Client.resetKey(0);
            select(selected - 1);
        } else if (Client.isKeyDown(2)) {
            Client.resetKey(2);
            select(selected + 1);
        } else if (Client.isKeyDown(1)) {
            Client.resetKey(1);
            scroll++;
        } else if (Client.isKeyDown(3)) {
            Client.resetKey(3);
            if (scroll > 0) {
                scroll--;
            }
        }
        // Key 5 sends the typed line, just like the send command.
        if (Client.isPressed(5)) {
            Client.clearKey(5);
            send();
        }
        super.handleKeys();
        handleCommandKeys();
    }

    private void select(int p) {
        selected = BaseHandler.clamp(p, names.size() - 1, true);
        scroll = 0;
        unread.setElementAt(Boolean.FALSE, selected);
    }

    public final void handlePointer() {
        // The panel is split into at least 4 tab slots; 360 pixels gives 90 each for 3 pages and
        // 60 each for 6.
        int tabW = panelW / (names.size() < 4 ? 4 : names.size());
        if (Client.isPointerIn(panelX, panelY + 4, panelW, Client.barHeight) && Client.pointerClicked) {
            Client.pointerHandled = false;
            // The tab index comes from the pointer's offset divided by the tab width.
            select((Client.pointerX - panelX) / tabW);
        }
        input.handleTouch();
        super.handlePointer();
    }

    public final void update() {
        input.update();
        super.update();
    }

    public final void paint(Canvas g) {
        if (parentScreen != null && parentScreen != this) {
            parentScreen.paint(g);
        }
        Client.paintBackground(g);
        BaseHandler.drawPanel(g, panelX, panelY, panelW, panelH);
        int tabW = panelW / (names.size() < 4 ? 4 : names.size());
        for (int i = 0; i < names.size(); i++) {
            int x = panelX + i * tabW;
            if (i == selected) {
                BaseHandler.drawHighlight(g, x + 2, panelY + 4, tabW - 4, Client.barHeight - 4);
            }
            // A tab with unread lines switches font every 5 ticks, so it blinks.
            GameFont font = unread.get(i) == Boolean.TRUE && Client.tick / 5 % 2 == 0 ? GameFont.highlightFont : GameFont.labelFont;
            // The clip keeps a long name inside its tab.
            g.setClip(x, panelY, tabW, Client.barHeight);
            font.drawString(g, (String) names.get(i), x + tabW / 2, panelY + 6, 2);
            Client.resetGraphics(g);
        }
        ObjectList lines = (ObjectList) pages.get(selected);
        int top = panelY + Client.barHeight + 4;
        int bottom = input.y - 4;
        // Number of text rows that fit between the tab row and the input line.
        int rows = (bottom - top) / Client.lineHeight;
        int last = lines.size() - 1 - scroll;
        // If the view is scrolled too far, scroll is pulled back so the oldest lines fill it: 30
        // lines, 10 rows and scroll 25 give last 4, then scroll 20 and last 9.
        if (scroll > 0 && last < rows - 1) {
            scroll = lines.size() - rows;
            if (scroll < 0) {
                scroll = 0;
            }
            last = lines.size() - 1 - scroll;
        }
        g.setClip(panelX + 4, top, panelW - 8, bottom - top);
        // Drawing goes upward from the bottom row, one line per step, until it passes the top.
        int y = bottom - Client.lineHeight;
        for (int i = last; i >= 0 && y >= top - Client.lineHeight; i--) {
            GameFont.smallFont.drawString(g, (String) lines.get(i), panelX + 10, y, 0);
            y -= Client.lineHeight;
        }
        Client.resetGraphics(g);
        input.draw(g);
        super.paint(g);
    }
}
