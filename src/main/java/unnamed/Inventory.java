/*
 * Wraps one menu command; static fields hold a shared entry list and the selected instance.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class Inventory {
    public static ObjectList entries;
    public static Inventory selected;
    public MenuItem command;

    public Inventory(MenuItem command) {
        this.command = command;
    }
}
