/*
 * Keeps one cached entry per icon id in a static list. find searches it linearly and creates and
 * appends an entry for an unknown id. Every lookup reloads the image through ResourceLoader, so
 * loaded reflects the current image. draw shows the middle of the image, cut to a square box.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;

public final class IconRegistry {
    private static ObjectList entries = new ObjectList("Icon.vecIcon");
    public int id;
    public boolean loaded;
    public ImageInfo info;

    private IconRegistry(int id) {
        this.id = id;
    }

    public static ImageInfo getIcon(int id) {
        return ResourceLoader.getImage((short)id, ResourceLoader.iconImages, (short)0);
    }

    public static IconRegistry find(int id) {
        IconRegistry icon;
        for (int i = 0; i < entries.size(); i++) {
            if ((icon = (IconRegistry)entries.get(i)).id == id) {
                // A found entry is refreshed too, so an image loaded after the first lookup
                // becomes drawable.
                icon.refresh();
                return icon;
            }
        }
        icon = new IconRegistry(id);
        icon.refresh();
        entries.add(icon);
        return icon;
    }

    static void clear() {
        entries.clear();
    }

    private void refresh() {
        info = getIcon(id);
        // An entry with no image stays in the list, and draw skips it.
        loaded = info.image != null;
    }

    // centred on (cx, cy), cut to a size x size box
    public final void draw(Canvas g, int cx, int cy, int size) {
        if (!loaded) {
            return;
        }
        // A 40 x 30 icon in a 24 box draws a 24 x 24 region starting at (8, 3), its centre part.
        int w = info.width < size ? info.width : size;
        int h = info.height < size ? info.height : size;
        g.drawRegion(info.image, (info.width - w) / 2, (info.height - h) / 2, w, h, 0, cx, cy, 3);
    }
}
