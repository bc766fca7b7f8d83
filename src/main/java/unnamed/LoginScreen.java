/*
 * Runs the pre-game login screen: a background animation and title, plus buttons that start a
 * saved-account login, a fresh login or a quick login, or open a server picker. The buttons live
 * in widgets, which rebuildButtons and the server-picker command replace wholesale. selectedIndex
 * marks the highlighted button for keypad navigation, and key 5 activates it. Saved data comes
 * from records for the last user, the password and a first login. Every login attempt goes through
 * the login screen held by Client.
 */
package unnamed;

import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class LoginScreen extends GameScreen
{
    public MenuItem header;
    private MenuItem loginButton;
    private MenuItem summaryLabel;
    private MenuItem backButton;
    private ObjectList widgets = new ObjectList();
    private static String savedUser = "";
    /**
     * Dialog whose fields command 3 reads; it must be assigned before that command runs.
     */
    public static ChoiceDialog choiceDialog;
    public static MenuItem optionsButton;
    private int labelOffset;
    private int selectedIndex;

    public LoginScreen()
    {
        labelOffset = 0;
        selectedIndex = 0;
        header = new MenuItem(Strings.accountLabel, 0, 0, this);
        Account.lastUser = "";
        // Without a saved last user, the last server of the current group is chosen. Either way
        // the index is then clamped to that group's range.
        if(MathUtil.loadRecord("MAIN_user_last") != null)
            Account.loadLastUser();
        else
            Client.serverIndex = Client.serverNames[Client.serverGroup].length - 1;
        if(Client.serverIndex >= Client.serverNames[Client.serverGroup].length)
            Client.serverIndex = Client.serverNames[Client.serverGroup].length - 1;
        optionsButton = new MenuItem(Strings.submitLabel, 3, this);
        summaryLabel = new MenuItem((new StringBuffer(String.valueOf(Strings.serverLabel))).append("\n").append(Client.serverNames[Client.serverGroup][Client.serverIndex]).toString(), 4, this);
        // Half the width of the server row, used to centre it. With three servers it is 76, so the
        // buttons sit at centre −76, centre and centre +76.
        labelOffset = (Client.serverNames[Client.serverGroup].length - 1) * 38;
        rebuildButtons();
        if(LoginScreen2.scrollX == 0)
            LoginScreen2.scrollX = LoginScreen2.defaultScroll;
    }

    /**
     * Prepares the screen each time it is shown: it closes dialogs, resets the tracker, drops
     * shared game state and cached resources, and highlights the first button on keypad devices.
     */
    public final void show()
    {
        if(Client.dialog != null)
            Client.closeDialogs();
        if(Client.tracker == null)
            Client.tracker = new Tracker();
        Client.tracker.reset();
        GameScreen2.sharedState = null;
        ResourceManager.getInstance().clear();
        selectedIndex = 0;
        if(!Client.touchScreen || Client.hasKeyNavigation())
        {
            for(int i = 0; i < widgets.size(); i++)
            {
                MenuItem menuitem = (MenuItem)widgets.get(i);
                if(i == selectedIndex)
                    menuitem.hovered = true;
                else
                    menuitem.hovered = false;
            }
        }
        // Background effects are cleared only when coming from a screen other than this one or the
        // server selector, so moving between those two keeps them running.
        if(Client.currentScreen != null && Client.currentScreen != Client.loginScreen && Client.currentScreen != Client.serverSelectScreen)
            LoginScreen2.clearEffects();
        super.show();
    }

    public final void onQuit()
    {
        Client.runState = 2;
    }

    /**
     * With a stored password, logs in at once in mode 0 using what the login screen's fields hold.
     * Otherwise it tries the first-login record and rebuilds the buttons.
     */
    public final void autoLogin()
    {
        if(MathUtil.loadRecord("MAIN_user_pass") != null)
        {
            Client.loginScreen.show();
            Client.loginScreen.attemptLogin(true, (byte)0, Client.loginScreen.userField.getText(), Client.loginScreen.passField.getText());
        } else
        {
            loadSavedLogin(false);
            rebuildButtons();
        }
    }

    // Reads the stored user name and server index, then starts a login with them.
    public static void loadSavedLogin(boolean force)
    {
        byte data[] = null;
        // Without force, nothing happens when the record is absent. With force and no record,
        // building the stream from null throws, the catch leaves savedUser empty, and the login is
        // tried with an empty name.
        if((data = MathUtil.loadRecord("MAIN_frist_login")) != null || force)
        {
            CharSelectScreen.lastSelectedIndex = -1;
            savedUser = "";
            try
            {
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                DataInputStream datainputstream;
                savedUser = (datainputstream = new DataInputStream(bytearrayinputstream)).readUTF();
                // The server byte is optional and is read only when bytes remain after the name.
                if(datainputstream.available() > 0)
                    Client.serverIndex = datainputstream.readByte();
            }
            catch(Exception exception)
            {
                savedUser = "";
            }
            Client.loginScreen.attemptLogin(true, (byte)1, savedUser, "");
        }
    }

    public final void onCommand(int i, int j)
    {
        switch(i)
        {
        case 0:
            // Same reading as loadSavedLogin without force, except that with no record the login
            // still runs with an empty name.
            CharSelectScreen.lastSelectedIndex = -1;
            savedUser = "";
            byte data[];
            if((data = MathUtil.loadRecord("MAIN_frist_login")) != null)
                try
                {
                    ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                    DataInputStream datainputstream;
                    savedUser = (datainputstream = new DataInputStream(bytearrayinputstream)).readUTF();
                    if(datainputstream.available() > 0)
                        Client.serverIndex = datainputstream.readByte();
                }
                catch(Exception exception)
                {
                    savedUser = "";
                }
            Client.loginScreen.attemptLogin(true, (byte)1, savedUser, "");
            break;

        case 1:
            Client.loginScreen.show();
            break;

        // Quick login in mode 1 with an empty user and password.
        case 2:
            Client.loginScreen.attemptLogin(true, (byte)1, "", "");
            break;

        case 3:
            // Collects every field of choiceDialog in order, with empty text sent as an empty
            // string, and sends them together.
            String texts[] = new String[choiceDialog.choiceFields.length];
            for(int k = 0; k < texts.length; k++)
                if(choiceDialog.choiceFields[k].getText().length() > 0)
                    texts[k] = choiceDialog.choiceFields[k].getText();
                else
                    texts[k] = "";

            NetworkSender.getInstance().sendFields(texts);
            break;

        case 4:
            // A single server leaves nothing to pick, so the command ends here without reaching
            // super.onCommand.
            if(Client.serverNames[Client.serverGroup].length == 1)
                return;
            // Replace the buttons with one entry per server.
            widgets.clear();
            for(int l = 0; l < Client.serverNames[Client.serverGroup].length; l++)
            {
                MenuItem menuitem = new MenuItem((new StringBuffer(String.valueOf(Strings.serverLabel))).append("\n").append(Client.serverNames[Client.serverGroup][l]).toString(), 5, l, this);
                // Server buttons sit in one row 60 pixels above the screen bottom, 76 pixels apart
                // and centred by labelOffset.
                menuitem.setLayout(GameCanvas.centerX - labelOffset + l * 76, GameCanvas.screenHeight - 60, null, menuitem.text);
                menuitem.wrapText();
                widgets.add(menuitem);
            }

            break;

        case 5:
            // Server buttons are built with command 5 and their index, which arrives here as j.
            // rebuildButtons then restores the normal buttons showing the new server name.
            Client.serverIndex = j;
            rebuildButtons();
            break;
        }
        super.onCommand(i, j);
    }

    /**
     * With a remembered user, builds a 2 × 2 grid at centre ±38 on rows 98 and 46 pixels above the
     * bottom. Otherwise it builds one row of quick login, login and server at centre −76, 0 and
     * +76.
     */
    private void rebuildButtons()
    {
        widgets.clear();
        if(Account.lastUser.length() > 0)
        {
            header.text = (new StringBuffer(String.valueOf(Strings.accountLabel))).append("\n ").append(Account.lastUser).toString();
            header.setLayout(GameCanvas.centerX - 38, GameCanvas.screenHeight - 98, null, header.text);
            header.wrapText();
            widgets.add(header);
            backButton = new MenuItem(Strings.quickLogin, 2, 0, this);
            backButton.setLayout(GameCanvas.centerX + 38, GameCanvas.screenHeight - 98, null, backButton.text);
            backButton.wrapText();
            widgets.add(backButton);
            loginButton = new MenuItem(Strings.loginLabel, 1, 0, this);
            loginButton.setLayout(GameCanvas.centerX - 38, GameCanvas.screenHeight - 46, null, loginButton.text);
            loginButton.wrapText();
            widgets.add(loginButton);
            summaryLabel.text = (new StringBuffer(String.valueOf(Strings.serverLabel))).append("\n").append(Client.serverNames[Client.serverGroup][Client.serverIndex]).toString();
            summaryLabel.setLayout(GameCanvas.centerX + 38, GameCanvas.screenHeight - 46, null, summaryLabel.text);
            summaryLabel.wrapText();
            widgets.add(summaryLabel);
        } else
        {
            backButton = new MenuItem(Strings.quickLogin, 2, 0, this);
            backButton.setLayout(GameCanvas.centerX - 76, GameCanvas.screenHeight - 60, null, backButton.text);
            backButton.wrapText();
            widgets.add(backButton);
            loginButton = new MenuItem(Strings.loginLabel, 1, 0, this);
            loginButton.setLayout(GameCanvas.centerX, GameCanvas.screenHeight - 60, null, loginButton.text);
            loginButton.wrapText();
            widgets.add(loginButton);
            summaryLabel.text = (new StringBuffer(String.valueOf(Strings.serverLabel))).append("\n").append(Client.serverNames[Client.serverGroup][Client.serverIndex]).toString();
            summaryLabel.setLayout(GameCanvas.centerX + 76, GameCanvas.screenHeight - 60, null, summaryLabel.text);
            summaryLabel.wrapText();
            widgets.add(summaryLabel);
        }
        // Selection returns to the first button, and on keypad devices only that button is
        // highlighted.
        selectedIndex = 0;
        if(!Client.touchScreen || Client.hasKeyNavigation())
        {
            for(int i = 0; i < widgets.size(); i++)
            {
                MenuItem menuitem = (MenuItem)widgets.get(i);
                if(i == selectedIndex)
                    menuitem.hovered = true;
                else
                    menuitem.hovered = false;
            }

        }
    }

    public final void paint(Canvas canvas)
    {
        if(Client.tracker != null)
        {
            Client.tracker.drawBack(canvas);
            Client.tracker.drawMiddle(canvas);
            Client.tracker.drawFront(canvas);
        }
        LoginScreen2.drawEffects(canvas);
        LoginScreen2.drawTitle(canvas, GameCanvas.centerX);
        Client.resetGraphics(canvas);
        for(int i = 0; i < widgets.size(); i++)
        {
            MenuItem menuitem = (MenuItem)widgets.get(i);
            menuitem.draw(canvas, menuitem.posX, menuitem.posY);
        }

        super.paint(canvas);
    }

    public final void update()
    {
        // Keeps the background pinned at its default scroll and advances its effects every frame.
        LoginScreen2.scrollTo(LoginScreen2.defaultScroll);
        LoginScreen2.updateEffects();
    }

    public final void handleKeys()
    {
        // Key 0 moves the selection back and key 2 moves it forward. The index is clamped to the
        // button count, and highlights are redone only when it actually changed.
        int i = widgets.size();
        if((!Client.touchScreen || Client.hasKeyNavigation()) && i > 0)
        {
            int j = selectedIndex;
            if(Client.isKeyDown(0))
            {
                selectedIndex--;
                Client.resetKey(0);
            } else
            if(Client.isKeyDown(2))
            {
                selectedIndex++;
                Client.clearKey(6);
                Client.resetKey(2);
            }
            selectedIndex = BaseHandler.clamp(selectedIndex, i - 1, false);
            if(j != selectedIndex && (!Client.touchScreen || Client.hasKeyNavigation()))
            {
                for(int k = 0; k < i; k++)
                {
                    MenuItem menuitem = (MenuItem)widgets.get(k);
                    if(k == selectedIndex)
                        menuitem.hovered = true;
                    else
                        menuitem.hovered = false;
                }

            }
        }
        if(Client.keyStates[5])
        {
            Client.clearKey(5);
            // Guards against a selection past the end of the list, since case 4 replaces the
            // buttons without resetting selectedIndex.
            if(widgets != null && selectedIndex < widgets.size())
                ((MenuItem)widgets.get(selectedIndex)).activate();
        }
        super.handleKeys();
        handleCommandKeys();
    }

    public final void handlePointer()
    {
        // Every button gets its touch check each frame.
        for(int i = 0; i < widgets.size(); i++)
        {
            MenuItem menuitem = (MenuItem)widgets.get(i);
            menuitem.handleTouch();
        }

        super.handlePointer();
    }
}
