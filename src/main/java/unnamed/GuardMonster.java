package unnamed;

// a guard monster: it keeps its home spot and only turns to face the player
public final class GuardMonster extends Monster {
    public GuardMonster(short id, int x, int y, MonsterDef def) {
        super(id, x, y);
        this.catalogId = def.id;
        // Zero chase and move range keep it standing on its spawn point.
        this.chaseRange = 0;
        this.moveRange = 0;
        this.waitTicks = 1000;
        this.applySpawn(def);
    }
}
