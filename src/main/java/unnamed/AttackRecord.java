package unnamed;

// one target of an attack: the actor (id, kind) and what the hit did to it
public final class AttackRecord {
    public short id;
    public byte kind;
    public int damage;
    public int resultHp;
    public int effectId;
    public int x;
    public int y;
    public boolean handled;
    public int[] targetIds;
    public int[] damages;
    public int[] hitTypes;
    public int[] effectCodes;
    public int[] effectValues;
    public int[] effectExtra;

    public AttackRecord() {
    }

    public AttackRecord(short id, byte kind) {
        this.id = id;
        this.kind = kind;
    }

    public AttackRecord(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setDamage(int damage, int resultHp, int effectId) {
        this.damage = damage;
        this.resultHp = resultHp;
        this.effectId = effectId;
    }
}
