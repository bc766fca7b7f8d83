package unnamed;

// an item attribute: a row of Item.modifierTable (name, value format, colour)
// or one modifier of an item (attributeId, value, text, style, colour)
public final class ModifierEntry {
    public String name = "";
    public byte valueFormat;
    public byte color;
    public int attributeId;
    public int value;
    public String text = "";
    public byte style = -1;

    public ModifierEntry(String name, byte valueFormat, byte color) {
        this.name = name;
        this.valueFormat = valueFormat;
        this.color = color;
    }

    public ModifierEntry(int attributeId, int value, byte style) {
        this.attributeId = attributeId;
        this.value = value;
        this.style = style;
        this.text = Item.formatModifier(this);
        if (Item.modifierTable != null && attributeId >= 0 && attributeId < Item.modifierTable.length) {
            this.color = Item.modifierTable[attributeId].color;
        }
    }
}
