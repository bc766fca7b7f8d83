/*
 * Caches body part data by id; get() returns null for an id not received yet and asks the server's
 * catalog, and put() stores the answer.
 */
package unnamed;

import com.silvershield.haitacVN.StringMap;

public final class PartRegistry {
    private static StringMap parts = new StringMap();
    private static StringMap requested = new StringMap();

    public static PartData get(short id) {
        String key = String.valueOf(id);
        PartData part = (PartData)parts.get(key);
        if (part == null) {
            // ask the server, and again when the answer is 20 s late
            Long at = (Long)requested.get(key);
            long now = System.currentTimeMillis();
            // Repeated calls for one missing id send at most one request per 20000 ms.
            if (at == null || now - at.longValue() > 20000L) {
                requested.put(key, new Long(now));
                NetworkSender.getInstance().requestCatalog((byte)2, id);
            }
        }
        return part;
    }

    public static void put(short id, PartData part) {
        parts.put(String.valueOf(id), part);
    }
}
