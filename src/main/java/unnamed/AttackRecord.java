package unnamed;

// one target of an attack: the actor (id, kind) and what the hit did to it
public final class AttackRecord {
    public short id;
    public byte kind;
    public int damage;
    // the target's hp after the hit; above any hp until the server's result is in
    public int resultHp = Integer.MAX_VALUE;
    public int effectId;
    public int x;
    public int y;
    public boolean handled;
    // what else the hit did, one entry each: effect code, value, extra (a status and its seconds, 1010 a critical...)
    public int[] effectCodes = new int[0];
    public int[] effectValues = new int[0];
    public int[] effectExtra = new int[0];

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
