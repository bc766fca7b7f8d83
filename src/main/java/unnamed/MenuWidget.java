/*
 * Holds public size, position, kind and label fields for a menu.
 */
package unnamed;

public class MenuWidget extends BaseHandler {
    public int width;
    public int height;
    public int posX;
    public int posY;
    public int kind;
    public String[] labels;

    public void setIndex(int index) {
    }
}
