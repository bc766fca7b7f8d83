package unnamed;

// a request in the clan panel: the player who asked, and whether the request still waits for an answer
public final class PartyEntry {
    public short id;
    public String name;
    public boolean pending;

    public PartyEntry(short id, String name, boolean pending) {
        this.id = id;
        this.name = name;
        this.pending = pending;
    }
}
