package unnamed;

// an equipment set of the player (PlayerCharacter.gifts, "switch equipment set"): state 1 = the set worn, 0 = not worn
public final class GiftBox {
    public short id;
    public int state;

    public GiftBox(short id) {
        this.id = id;
    }

    public final void open() {
        this.state = 1;
        NetworkSender.getInstance().sendEquipSet(this.id);
    }
}
