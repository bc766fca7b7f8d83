/*
 * Declares the image banks as static fields and groups them into a world set and a ui set that
 * ResourceManager frees separately. getImage() returns a cached image or loads it on a miss, and
 * stamps its last-use time on every call. release() trims one bank. It first drops entries whose
 * own ttl has run out, then drops the least recently used ones until no more than keep remain.
 */
package unnamed;

public final class ResourceLoader {
    public static ImageBank effectImages = new ImageBank("effect", 32, 32);
    public static ImageBank effectSprites = new ImageBank("effsprite", 32, 32);
    public static ImageBank effectFrames = new ImageBank("efframe", 32, 32);
    public static ImageBank mapImages = new ImageBank("map", 48, 48);
    public static ImageBank mapTiles = new ImageBank("maptile", 24, 24);
    public static ImageBank mapObjects = new ImageBank("mapobj", 48, 48);
    public static ImageBank tiles = new ImageBank("tile", 24, 24);
    public static ImageBank images = new ImageBank("obj", 32, 32);
    public static ImageBank numberImages = new ImageBank("number", 8, 10);
    public static ImageBank iconImages = new ImageBank("icon", 16, 16);
    public static ImageBank itemImages = new ImageBank("item", 24, 24);
    public static ImageBank skillImages = new ImageBank("skill", 24, 24);
    public static ImageBank monsterImages = new ImageBank("monster", 32, 32);
    public static ImageBank npcImages = new ImageBank("npc", 32, 32);
    public static ImageBank playerImages = new ImageBank("player", 24, 24);
    public static ImageBank petImages = new ImageBank("pet", 24, 24);
    public static ImageBank partImages = new ImageBank("part", 16, 16);
    public static ImageBank glowImages = new ImageBank("glow", 16, 16);
    public static ImageBank category3Images = new ImageBank("item3", 24, 24);
    public static ImageBank category4Images = new ImageBank("item4", 24, 24);
    public static ImageBank category7Images = new ImageBank("item7", 24, 24);
    public static ImageBank category100Images = new ImageBank("item100", 24, 24);
    public static ImageBank category104Images = new ImageBank("item104", 24, 24);
    public static ImageBank category105Images = new ImageBank("item105", 24, 24);
    public static ImageBank iconSet = new ImageBank("itemicon", 24, 24);
    public static ImageBank cardSet = new ImageBank("card", 60, 80);
    public static ImageBank itemBank = new ImageBank("itemline", 12, 12);
    public static ImageBank uiBank = new ImageBank("ui", 20, 20);
    public static ImageBank defaultBank = new ImageBank("gift", 24, 24);
    /**
     * A shared empty result for bad input, so callers get an object rather than null.
     */
    private static final ImageInfo none = new ImageInfo();

    // images of the world (maps, effects, actors), freed when leaving the game
    static final ImageBank[] world = {
        effectImages, effectSprites, effectFrames, mapImages, mapTiles, mapObjects, tiles, images, numberImages,
        monsterImages, npcImages, playerImages, petImages, partImages, glowImages
    };
    /**
     * UI banks survive release() and are emptied only by clear().
     */
    static final ImageBank[] ui = {
        iconImages, itemImages, skillImages, category3Images, category4Images, category7Images, category100Images,
        category104Images, category105Images, iconSet, cardSet, itemBank, uiBank, defaultBank
    };

    // ttl: ms the image stays cached after its last use, 0 = until released
    public static ImageInfo getImage(short id, ImageBank bank, short ttl) {
        // The none object's timestamp is never updated, since it returns before the stamp.
        if (bank == null || id < 0) {
            return none;
        }
        ImageInfo info = bank.find(id);
        if (info == null) {
            info = bank.load(id, ttl);
        }
        // The stamp is set on hits and misses alike; release() reads it for both ttl expiry and
        // least-recently-used order.
        info.timestamp = System.currentTimeMillis();
        return info;
    }

    /**
     * keep 0 empties the bank.
     */
    public static void release(ImageBank bank, int keep) {
        if (bank == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < bank.slots.length; i++) {
            ImageInfo info = bank.slots[i];
            // Entries with ttl 0 never expire here; e.g. ttl 5000 and last used 6000 ms ago means
            // dropped.
            if (info != null && bank.ttl[i] > 0 && now - info.timestamp > bank.ttl[i]) {
                bank.drop(i);
            }
        }
        // then the least recently used ones, down to keep
        while (bank.count > keep) {
            int oldest = -1;
            for (int i = 0; i < bank.slots.length; i++) {
                // Picks the smallest timestamp among filled slots, including ttl 0 entries.
                if (bank.slots[i] != null && (oldest < 0 || bank.slots[i].timestamp < bank.slots[oldest].timestamp)) {
                    oldest = i;
                }
            }
            // If count still exceeds keep but no slot is filled, the loop stops instead of
            // spinning.
            if (oldest < 0) {
                break;
            }
            bank.drop(oldest);
        }
    }
}
