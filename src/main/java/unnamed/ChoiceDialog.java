/*
 * Shows a modal box that either asks for one line of text under a wrapped message (showInput) or
 * asks for several answers, one field per prompt, with an optional note (showChoices). Each show
 * call resets the commands and fields and lays the box out from the screen size. After that,
 * hasChoices decides which branch paint, update, keyPressed, handleKeys and handlePointer follow.
 * When the choice box is taller than the screen, a ScrollBar is created: paint shifts the content
 * by its offset and touches are passed that offset. Command 0 sends the typed texts with choiceId
 * and closes the dialog, and command -1 dismisses it.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.InputField;
import com.silvershield.haitacVN.GameFont;

public final class ChoiceDialog extends MenuWidget
{
    public InputField inputField;
    private MenuItem closeButton;
    public InputField choiceFields[];
    private boolean hasChoices;
    private boolean dismissed;
    private String title;
    private String wrappedLines[];
    /**
     * These two are static and set by every constructor call, so all dialogs share the last
     * values. headerHeight stays 0 on non-touch devices, which leaves no room for the touch button
     * row.
     */
    private static int headerHeight = 0;
    private static int padding = 0;
    /**
     * Identifier sent back with the answers; only showChoices assigns it.
     */
    private short choiceId;
    private GameFont font;
    private static MenuItem defaultButton;
    private ScrollBar scrollView;

    public ChoiceDialog()
    {
        hasChoices = false;
        dismissed = false;
        font = GameFont.defaultFont;
        // The -1 and 0 given here match the two cases that onCommand handles: dismiss and submit.
        closeButton = new MenuItem(Strings.cancelLabel, -1);
        defaultButton = new MenuItem(Strings.confirmLabel, 0);
        padding = 15;
        if(Client.touchScreen)
            headerHeight = MenuItem.smallWidth + 5;
    }

    public final void onCommand(int i, int j)
    {
        switch(i)
        {
        // Dismiss closes only the topmost layer: the top dialog if one is open, otherwise the main
        // dialog.
        case -1:
            if(Client.topDialog != null)
            {
                Client.topDialog = null;
                break;
            }
            Client.dialog = null;
            break;

        case 0:
            String texts[];
            // Multi-field answers take priority over the single field. With neither present
            // nothing is sent, and the return also skips super.onCommand.
            if(choiceFields != null)
            {
                texts = new String[choiceFields.length];
                for(int k = 0; k < choiceFields.length; k++)
                    texts[k] = choiceFields[k].getText();

            } else
            if(inputField == null)
                return;
            else
            {
                texts = new String[1];
                texts[0] = inputField.getText();
            }
            // All answers go out together in field order with choiceId; only then is the dialog
            // closed and the submitted notice shown.
            NetworkSender.getInstance().sendInputResponse(choiceId, texts);
            Client.closeDialog();
            Client.showMessage(Strings.submittedText, true);
            break;
        }
        super.onCommand(i, j);
    }

    /**
     * A null button means the stock confirm button is used and any top dialog is cleared first.
     * specialMode switches the field to input mode 1.
     */
    public final void showInput(String message, MenuItem button, boolean specialMode, String caption)
    {
        scrollView = null;
        hasChoices = false;
        dismissed = false;
        leftCommand = null;
        centerCommand = null;
        rightCommand = null;
        choiceFields = null;
        if(button == null)
        {
            Client.topDialog = null;
            button = defaultButton;
        }
        // Width is the screen less a 15-pixel margin on each side, capped at 200. A 240-pixel
        // screen gives 210, which is cut to 200, and text wraps at 180.
        width = GameCanvas.screenWidth - 30;
        if(width > 200)
            width = 200;
        labels = font.wrap(message, width - 20);
        title = caption;
        // Height adds 15 pixels per wrapped line, 10 spare pixels, the field, one bar, the touch
        // header and the padding.
        height = 15 * labels.length + 10 + InputField.getFieldHeight() + Client.barHeight;
        height += headerHeight + padding;
        posX = GameCanvas.centerX - width / 2;
        // Anchors the box by its bottom edge, which ends at screenHeight − 2 × barHeight + 15
        // whatever the height is.
        posY = GameCanvas.screenHeight - (Client.barHeight << 1) - height + 15;
        // The field sits at the bottom of the box, above the touch header area, with 8 pixels
        // below it.
        inputField = new InputField(posX + 10, (posY + height) - headerHeight - (InputField.getFieldHeight() + 8), width - 20);
        inputField.setMaxLength(100);
        if(specialMode)
            inputField.setInputMode(1);
        inputField.setText("");
        // On touch screens the confirm button is centred at the bottom, close sits in the
        // top-right corner, and back and fire map to close and confirm. On keypads the soft keys
        // take cancel and confirm, and the centre key belongs to the field.
        if(Client.touchScreen)
        {
            button.setLayout(posX + width / 2, (posY + height) - MenuItem.smallWidth / 2 - 5, null, button.text);
            closeButton.setLayout((posX + width) - 13, posY + 13, BattleHud.primaryBar, "");
            centerCommand = closeButton;
            leftCommand = button;
            inputField.hint = message;
            if(Client.isKeyboardFocus())
                inputField.setFocused(true);
            backCommand = centerCommand;
            touchFireCommand = leftCommand;
        } else
        {
            rightCommand = button;
            leftCommand = closeButton;
            inputField.setFocused(true);
            centerCommand = inputField.commandItem;
        }
    }

    /**
     * prompts must hold at least one entry, because the first field is focused unconditionally on
     * keypad devices.
     */
    public final void showChoices(String prompts[], String caption, short id, MenuItem button, String note)
    {
        if(button == null)
            button = defaultButton;
        scrollView = null;
        wrappedLines = null;
        choiceId = id;
        hasChoices = true;
        dismissed = false;
        leftCommand = null;
        centerCommand = null;
        rightCommand = null;
        // Capped at 160 pixels, narrower than the single-input box.
        width = GameCanvas.screenWidth - 30;
        if(width > 160)
            width = 160;
        choiceFields = new InputField[prompts.length];
        labels = prompts;
        title = caption;
        // Each prompt takes the field height plus 18 pixels for its label. A wrapped note in the
        // small font adds one line height per line.
        height = (InputField.getFieldHeight() + 18) * labels.length + 6 + Client.barHeight;
        height += headerHeight + padding;
        if(note != null && note.length() > 0)
        {
            wrappedLines = GameFont.smallFont.wrap(note, width - 10);
            height += Client.lineHeight * wrappedLines.length;
        }
        // Full content height when the dialog has to scroll, otherwise 0.
        int i = 0;
        // Example with field height 20, bar height 20, padding 15 and no header: eight prompts
        // need 38 × 8 + 6 + 20 + 15 = 345 pixels. On a 320-pixel keypad screen the limit is 280,
        // so height becomes 280 and the ScrollBar gets a range of 65.
        if(Client.touchScreen)
        {
            if(height > GameCanvas.screenHeight - Client.barHeight)
            {
                i = height;
                height = GameCanvas.screenHeight - Client.barHeight;
            }
        } else
        if(height > GameCanvas.screenHeight - (Client.barHeight << 1))
        {
            i = height;
            height = GameCanvas.screenHeight - (Client.barHeight << 1);
        }
        posX = GameCanvas.centerX - width / 2;
        posY = GameCanvas.screenHeight - (Client.barHeight << 1) - height + 15;
        // On keypads this repeats the default position. On touch screens the scrolling box ends
        // one bar height from the bottom instead of two, matching the larger limit used above.
        if(i > 0)
        {
            if(Client.touchScreen)
                posY = GameCanvas.screenHeight - Client.barHeight - height + 15;
            else
                posY = GameCanvas.screenHeight - (Client.barHeight << 1) - height + 15;
            scrollView = new ScrollBar(posX, posY, width, height, 0, 0, i - height, true);
        }
        for(int j = 0; j < choiceFields.length; j++)
        {
            // Fields are placed in unscrolled coordinates, one slot of field height + 18 apart,
            // starting below the padding and one bar. paint and handlePointer apply the scroll
            // offset to them.
            choiceFields[j] = new InputField(posX + 10, posY + 8 + (InputField.getFieldHeight() + 18) * j + padding + Client.barHeight, width - 20);
            choiceFields[j].setText("");
        }

        if(Client.touchScreen)
        {
            closeButton.setLayout((posX + width) - 13, posY + 13, BattleHud.primaryBar, "");
            centerCommand = closeButton;
            button.setLayout(posX + width / 2, (posY + height) - MenuItem.smallWidth / 2 - 3, null, button.text);
            leftCommand = button;
            // Without keyboard focus no field is focused on touch screens, so keyPressed and the
            // focus keys find no focused field.
            if(Client.isKeyboardFocus())
            {
                choiceFields[0].setFocused(true);
                backCommand = centerCommand;
                touchFireCommand = leftCommand;
            }
        } else
        {
            rightCommand = button;
            leftCommand = closeButton;
        }
        if(!Client.touchScreen)
        {
            choiceFields[0].setFocused(true);
            centerCommand = choiceFields[0].commandItem;
        }
    }

    /**
     * Prefills the fields in order. Extra texts are ignored, and fields past the end of texts keep
     * their current text.
     */
    public final void setChoiceTexts(String texts[])
    {
        if(choiceFields != null)
        {
            for(int i = 0; i < choiceFields.length; i++)
                if(i < texts.length)
                    choiceFields[i].setText(texts[i]);

        }
    }

    public final void paint(Canvas canvas)
    {
        Client.resetGraphics(canvas);
        BaseHandler.drawPanel(canvas, posX, posY, width, height, (byte)2, 4);
        canvas.setColor(-805042);
        canvas.fillRoundRect(posX + 15, posY + 5, width - 25, 16, 4, 4);
        GameFont.titleFont.drawString(canvas, title, posX + width / 2, posY + 7, 2);
        // Content top: labels are drawn 5 pixels above their slot and each field 13 pixels below
        // its label, matching the positions set in showChoices.
        int i = posY + padding + Client.barHeight;
        // The clip keeps scrolled content out of the title and button rows. The translate shifts
        // everything drawn until resetGraphics by the scroll offset.
        if(scrollView != null)
        {
            if(Client.touchScreen)
                canvas.setClip(posX, i - Client.barHeight / 2, width, height - (Client.barHeight << 1) - Client.barHeight / 2);
            else
                canvas.setClip(posX, i - Client.barHeight / 2, width, (height - Client.barHeight) - Client.barHeight / 2);
            canvas.translate(0, -scrollView.offset);
        }
        if(hasChoices)
        {
            for(int j = 0; j < choiceFields.length; j++)
            {
                font.drawString(canvas, labels[j], GameCanvas.screenWidth / 2, (i - 5) + j * (InputField.getFieldHeight() + 18), 2);
                choiceFields[j].drawField(canvas);
            }

            if(wrappedLines != null)
            {
                // The note starts right after the last field slot, left-aligned 5 pixels inside
                // the box.
                int k = (i - 5) + choiceFields.length * (InputField.getFieldHeight() + 18);
                for(int l = 0; l < wrappedLines.length; l++)
                    GameFont.textFont.drawString(canvas, wrappedLines[l], posX + 5, k + l * Client.lineHeight, 0);

            }
        } else
        {
            for(int i1 = 0; i1 < labels.length; i1++)
                font.drawString(canvas, labels[i1], GameCanvas.screenWidth / 2, (i + i1 * 15) - 5, 2);

            inputField.draw(canvas);
        }
        if(scrollView != null)
            Client.resetGraphics(canvas);
        super.paint(canvas);
    }

    public final void keyPressed(int i)
    {
        // Only the first focused field receives the key.
        if(hasChoices)
        {
            for(int j = 0; j < choiceFields.length; j++)
            {
                if(!choiceFields[j].isFocused())
                    continue;
                choiceFields[j].keyPressed(i);
                break;
            }

        } else
        {
            inputField.keyPressed(i);
        }
    }

    public final void update()
    {
        handleKeys();
        handlePointer();
        if(hasChoices)
        {
            if(scrollView != null)
                scrollView.update();
            for(int i = 0; i < choiceFields.length; i++)
                choiceFields[i].update();

        } else
        if(inputField != null)
        {
            inputField.update();
            // On keypads the centre command is re-pointed at the field's command item every frame,
            // so it follows whatever item the field currently exposes.
            if(!Client.touchScreen && centerCommand != inputField.commandItem)
                centerCommand = inputField.commandItem;
        }
        super.update();
    }

    public final void handleKeys()
    {
        if(hasChoices)
        {
            // Moves the focus to the next field, wrapping to the first one.
            if(Client.keyStates[8])
            {
                int i = 0;
                do
                {
                    if(i >= choiceFields.length)
                        break;
                    if(choiceFields[i].isFocused())
                    {
                        choiceFields[i].setFocused(false);
                        if(i < choiceFields.length - 1)
                        {
                            choiceFields[i + 1].setFocused(true);
                            if(!Client.touchScreen)
                                centerCommand = choiceFields[i + 1].commandItem;
                            // Scrolls so the newly focused field sits a quarter of the box height
                            // below the top. With 38-pixel slots and height 280, moving to field 3
                            // scrolls to 114 − 70 = 44.
                            if(scrollView != null)
                                scrollView.scrollTo((i + 1) * (InputField.getFieldHeight() + 18) - height / 4);
                        } else
                        {
                            choiceFields[0].setFocused(true);
                            if(!Client.touchScreen)
                                centerCommand = choiceFields[0].commandItem;
                            if(scrollView != null)
                                scrollView.scrollTo(0);
                        }
                        break;
                    }
                    i++;
                } while(true);
                // Clearing the key means one press moves the focus by one field only.
                Client.clearKey(8);
            } else
            // Moves the focus to the previous field, wrapping to the last one.
            if(Client.keyStates[2])
            {
                int j = 0;
                do
                {
                    if(j >= choiceFields.length)
                        break;
                    if(choiceFields[j].isFocused())
                    {
                        choiceFields[j].setFocused(false);
                        if(j > 0)
                        {
                            choiceFields[j - 1].setFocused(true);
                            if(!Client.touchScreen)
                                centerCommand = choiceFields[j - 1].commandItem;
                            if(scrollView != null)
                                scrollView.scrollTo((j - 1) * (InputField.getFieldHeight() + 18) - height / 4);
                        } else
                        {
                            choiceFields[choiceFields.length - 1].setFocused(true);
                            if(!Client.touchScreen)
                                centerCommand = choiceFields[choiceFields.length - 1].commandItem;
                            // Wrapping backwards to the last field scrolls to the end of the
                            // range.
                            if(scrollView != null)
                                scrollView.scrollTo(scrollView.maxScroll);
                        }
                        break;
                    }
                    j++;
                } while(true);
                Client.clearKey(2);
            }
        }
        super.handleKeys();
        handleCommandKeys();
    }

    public final void handlePointer()
    {
        if(hasChoices)
        {
            if(scrollView == null)
            {
                for(int i = 0; i < choiceFields.length; i++)
                    choiceFields[i].handleTouch();

            } else
            {
                scrollView.handleTouch();
                // Touches reach the fields only inside the visible content band, and they carry
                // the scroll offset so they hit the shifted fields.
                int j = posY + padding + Client.barHeight / 2;
                if(Client.isPointerIn(posX, j, width, height - (Client.barHeight << 1)))
                {
                    for(int k = 0; k < choiceFields.length; k++)
                        choiceFields[k].handleTouchAt(scrollView.offset);

                }
            }
        } else
        if(inputField != null)
            inputField.handleTouch();
        super.handlePointer();
    }
}
