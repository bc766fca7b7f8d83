/*
 * Global state of the current map and its event, with small lookups by id.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class Settings {
    public static int tileSize = 24;
    // map kind of the current map: 3 demo, 4 sea, 5 lane race, 7, 8 guild map, 10 team war, 11
    public static int gameMode;
    public static int mapIndex;
    public static String[] mapNames = new String[0];
    public static ObjectList items = new ObjectList("Map.vecItem");
    public static int[][] boatRoutes = new int[0][];
    public static String[] infoLines;
    public static byte[] data;
    public static int soundId;
    public static int eventValue;
    public static int eventMax;
    public static boolean sailMode;

    /**
     * Falls back to the loaded map's name when the table has no entry for that id, and to "" when
     * neither fits.
     */
    public static String getMapName(int id) {
        if (id >= 0 && id < mapNames.length && mapNames[id] != null) {
            return mapNames[id];
        }
        if (Client.map != null && Client.map.mapId == id && Client.map.name != null) {
            return Client.map.name;
        }
        return "";
    }

    /**
     * Only tiles 0 and 2 are passable; e.g. 1 or 3 is blocked.
     */
    public static boolean isBlocked(int tile) {
        return tile != 0 && tile != 2;
    }

    /**
     * An id outside the member state table gives "".
     */
    public static String label(int id) {
        if (id < 0 || id >= Strings.memberStates.length) {
            return "";
        }
        return Strings.memberStates[id];
    }

    public static String getEventName() {
        return EventState.eventLabel;
    }
}
