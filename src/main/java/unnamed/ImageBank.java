/*
 * Holds one folder's images in slots indexed by id, together with a lifetime value for each slot.
 * load builds the path "/folder/id.png", grows both arrays by doubling when the id is beyond them,
 * and records the image and its lifetime. find returns null for an id out of range. count tracks
 * loads minus drops, and clear resets it.
 */
package unnamed;

import com.silvershield.haitacVN.GameImage;

public final class ImageBank {
    public String folder;
    // size of the blank image that stands in for a missing file
    public int width;
    public int height;
    public int count;
    ImageInfo[] slots = new ImageInfo[16];
    int[] ttl = new int[16];

    public ImageBank(String folder, int width, int height) {
        this.folder = folder;
        this.width = width;
        this.height = height;
    }

    final ImageInfo find(int id) {
        // Negative or too-large ids return null instead of throwing.
        if (id < 0 || id >= slots.length) {
            return null;
        }
        return slots[id];
    }

    final ImageInfo load(int id, int lifetime) {
        if (id >= slots.length) {
            int n = slots.length;
            // Doubling until the id fits: 16 slots and id 40 grow to 32, then to 64.
            while (n <= id) {
                n <<= 1;
            }
            ImageInfo[] s = new ImageInfo[n];
            System.arraycopy(slots, 0, s, 0, slots.length);
            int[] t = new int[n];
            // ttl is copied along with slots so each lifetime stays at its id.
            System.arraycopy(ttl, 0, t, 0, ttl.length);
            slots = s;
            ttl = t;
        }
        GameImage image = GameImage.createImage(new StringBuffer("/").append(folder).append("/").append(id).append(".png").toString(), width, height);
        ImageInfo info = new ImageInfo(image);
        slots[id] = info;
        ttl[id] = lifetime;
        count++;
        return info;
    }

    final void drop(int id) {
        if (slots[id] != null) {
            slots[id] = null;
            count--;
        }
    }

    public final void clear() {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
        count = 0;
    }
}
