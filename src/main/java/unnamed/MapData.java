/*
 * Holds one map's raw header and payload bytes with its count, kind and label, plus a named point
 * list; registry is a shared map for storing such entries.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.StringMap;

public final class MapData {
    public static StringMap registry = new StringMap() ;
    public byte[] header ;
    public byte[] payload ;
    public ObjectList pointMap ;
    public short count ;
    public byte kind ;
    public String label ;

    public MapData() {
        // The point list is created per instance, while header and payload stay null until their
        // setters are called.
        this.pointMap = new ObjectList("DataMap.vecPointMap") ;
    }

    public final void setPayload(byte[] payload) { this.payload = payload ; }
    public final void setHeader(byte[] header) { this.header = header ; }
}
