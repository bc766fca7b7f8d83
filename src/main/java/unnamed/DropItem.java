package unnamed;

// an item lying on the map; the server knows it by its place, so a pick-up sends x and y
public final class DropItem {
    public int x;
    public int y;

    public DropItem(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
