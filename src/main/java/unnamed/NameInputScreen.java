/*
 * Provides one shared text-entry line across the bottom of the screen. submit sends a non-empty
 * line to the server, stores it as the shared state's chat text and empties the field. The static
 * editing flag records whether touch input is active: toggleEditing flips it, and cancel clears
 * it, as does submit on touch screens.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.InputField;

public final class NameInputScreen extends BaseHandler
{
    public InputField inputField;
    private static NameInputScreen instance;
    public static boolean editing = false;

    public static NameInputScreen getInstance()
    {
        if(instance == null)
            return instance = new NameInputScreen();
        else
            return instance;
    }

    /**
     * Flips editing, and starts the field's editing only when the flag turns on.
     */
    public final void toggleEditing()
    {
        if(editing = !editing)
            inputField.startEditing();
    }

    public final void onCommand(int i, int j)
    {
        switch(i)
        {
        // Cancel empties the field and ends editing. On touch screens it returns before focusing
        // the field again.
        case 0:
            Client.clearKeys();
            inputField.setText("");
            editing = false;
            if(Client.touchScreen)
                return;
            inputField.setFocused(true);
            break;

        case 1:
            submit();
            break;
        }
    }

    protected NameInputScreen()
    {
        inputField = new InputField();
        inputField.bordered = false;
        inputField.setFocused(true);
        NameInputScreen nameinputscreen;
        // The line sits above the small button row, 5 pixels higher, 10 pixels in from each side,
        // and holds at most 70 characters.
        inputField.y = GameCanvas.screenHeight - MenuItem.smallWidth - (nameinputscreen = this).inputField.height - 5;
        nameinputscreen.inputField.width = GameCanvas.screenWidth - 20;
        inputField.x = (GameCanvas.screenWidth - inputField.width) / 2;
        inputField.setMaxLength(70);
        inputField.setCommandLabel(Strings.okLabel);
        if(!Client.touchScreen)
        {
            leftCommand = new MenuItem(Strings.cancelLabel, 0);
            rightCommand = new MenuItem(Strings.okLabel, 1);
            centerCommand = inputField.getCommandItem();
        }
    }

    public final void keyPressed(int i)
    {
        // Enter: the line is done, as the text box's OK
        if(i == 10)
        {
            submit();
            return;
        }
        inputField.keyPressed(i);
    }

    public final void handleKeys()
    {
        inputField.update();
        super.handleKeys();
    }

    public final void paint(Canvas canvas)
    {
        super.paint(canvas);
        inputField.draw(canvas);
    }

    public final void handlePointer()
    {
        inputField.handleTouch();
        super.handlePointer();
    }

    /**
     * GameScreen2.sharedState must be set whenever the field holds text, because the text is
     * stored there before sending.
     */
    public final void submit()
    {
        if(inputField.getText().length() > 0)
        {
            GameScreen2.sharedState.chatText = inputField.getText();
            NetworkSender.getInstance().sendText(inputField.getText());
            inputField.setText("");
        }
        if(Client.touchScreen)
            editing = false;
    }
}
