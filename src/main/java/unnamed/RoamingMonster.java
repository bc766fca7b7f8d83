package unnamed;

// a monster that roams round its home spot
public final class RoamingMonster extends Monster {
    public RoamingMonster(short id, int x, int y, MonsterDef def) {
        super(id, x, y);
        this.catalogId = def.id;
        // Unlike the guard, it chases within 72 and waits fewer ticks.
        this.chaseRange = 72;
        this.waitTicks = 40;
        this.applySpawn(def);
    }
}
