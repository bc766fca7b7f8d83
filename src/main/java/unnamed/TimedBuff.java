package unnamed;

// the HUD banner of a buff (GameHud's buff row): its icon, the buff item, and the cooldown slot that counts its time
public final class TimedBuff extends Item {
    public TimedBuff(int iconId, int itemId, int cooldownBase) {
        this.category = 9;
        this.imageIndex = (short) iconId;
        this.itemKind = (short) itemId;
        this.cooldownId = (short) (cooldownBase + itemId);
    }
}
