/*
 * Single-method receiver that handles one Packet in accept.
 */
package unnamed;

public interface Callback {
   void accept(Packet packet);
}
