package unnamed;

// detail lines of an item, kept with the item
public final class DetailBlock {
}
