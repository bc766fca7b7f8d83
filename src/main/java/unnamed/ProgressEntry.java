package unnamed;

// one goal of a quest: kind 1 = defeat monsters of template id, 2 = bring items; current of total done
public final class ProgressEntry {
    public byte kind;
    public short id;
    public String name = "";
    public int current;
    public int total;

    // a monster goal sent without a name takes it from a monster of that template on the map
    public final void loadName() {
        Actor monster = Actor.findByTemplate(id);
        if (monster != null && monster.displayName != null) {
            name = monster.displayName;
        }
    }
}
