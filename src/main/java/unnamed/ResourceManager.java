/*
 * Lazily created singleton that frees cached images. release() empties the world banks and asks
 * for garbage collection. clear() also empties the ui banks and the icon registry. isLoaded()
 * tells whether any world bank still holds an image.
 */
package unnamed;

public final class ResourceManager {
    private static ResourceManager instance;

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    // every cached image
    public final void clear() {
        release();
        for (int i = 0; i < ResourceLoader.ui.length; i++) {
            ResourceLoader.ui[i].clear();
        }
        IconRegistry.clear();
    }

    // the images of the world; the interface stays
    public final void release() {
        for (int i = 0; i < ResourceLoader.world.length; i++) {
            ResourceLoader.world[i].clear();
        }
        System.gc();
    }

    public final boolean isLoaded() {
        for (int i = 0; i < ResourceLoader.world.length; i++) {
            if (ResourceLoader.world[i].count > 0) {
                return true;
            }
        }
        return false;
    }
}
