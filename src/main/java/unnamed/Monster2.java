package unnamed;

// a monster that roams round its home spot
public final class Monster2 extends Monster {
    public Monster2(short id, int x, int y, MonsterDef def) {
        super(id, x, y);
        this.catalogId = def.id;
        this.chaseRange = 72;
        this.waitTicks = 40;
        this.applySpawn(def);
    }
}
