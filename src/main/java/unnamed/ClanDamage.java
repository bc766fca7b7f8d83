package unnamed;

// one row of the clan damage table on the HUD (boss fights): the clan, its icon and the damage it dealt
public final class ClanDamage {
    public String name;
    public short iconId;
    public int damage;

    public ClanDamage(String name, short iconId, int damage) {
        this.name = name;
        this.iconId = iconId;
        this.damage = damage;
    }
}
