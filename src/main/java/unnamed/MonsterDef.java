package unnamed;

// a monster template from the server's catalog (Monster.findCatalog); loaded once the answer came
public final class MonsterDef {
    public int id;
    // 1 a guard that keeps its spot, else a monster that roams round its home
    public int typeCode;
    public String name = "";
    public int level;
    public int maxHp;
    public int damage;
    // pixels a step when it walks
    public int speed;
    public boolean loaded;
    public long loadTime;

    public MonsterDef(int id) {
        this.id = id;
    }
}
