/*
 * Base screen for panels that lay out a row-based group of MenuItem buttons along the bottom of a
 * rectangle given by x, y, width and height. Subclasses override onCommand and paint.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;

public class ButtonPanel extends GameScreen {
    public byte kind;

    public int x;
    public int y;
    public int width;
    public int height;

    public int scrollY;

    private int startX;
    private int gap;

    public ButtonPanel(byte kind) {
        this.kind = kind;
    }

    public final void requestRedraw() {
        Client.runState = 2;
    }

    /**
     * Two columns: i % 2 picks the column and i / 2 the row. With two or more buttons the pair
     * straddles the centre with a 10-pixel gap, starting half a gap plus half a button left of
     * centre. A single button is centred. The first button is pre-hovered unless Client.readOnly
     * is set.
     */
    public final void layoutButtons(int shiftY, ObjectList list) {
        if (list == null) {
            return;
        }
        if (list.size() > 0) {
            int count;
            if ((count = list.size()) == 1) {
                this.startX = this.x + this.width / 2;
                this.gap = 0;
            } else {
                this.gap = 10;
                this.startX = this.x + this.width / 2 - this.gap / 2 - MenuItem.defaultWidth / 2;
            }

            // two buttons per row; a third one is centred on its own row
            for(int i = 0; i < count; ++i) {
                MenuItem button;
                (button = (MenuItem)list.get(i)).hovered = false;
                if(count == 3 && i == 2) {
                    button.setLayout(this.x + this.width / 2, this.y + this.height - MenuItem.smallWidth - (count - 1) / 2 * (MenuItem.smallWidth + 5) + MenuItem.smallWidth / 2 + 2 + i / 2 * (MenuItem.smallWidth + 5) + shiftY - 5, null, button.text);
                } else {
                    button.setLayout(this.startX + i % 2 * (MenuItem.defaultWidth + this.gap), this.y + this.height - MenuItem.smallWidth / 2 - ((count - 1) / 2 * MenuItem.smallWidth + 5) + 2 + i / 2 * (MenuItem.smallWidth + 5) + shiftY - 5, null, button.text);
                }

                if(i == 0 && !Client.readOnly) {
                    button.hovered = true;
                }
            }

        }
    }

    public void onCommand(int id, int value) {

    }

    public void paint(Canvas canvas) {

    }
}
