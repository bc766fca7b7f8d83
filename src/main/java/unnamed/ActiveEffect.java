package unnamed;

// one row of a list panel: a friend, a clan member, a dungeon party member or an event (ListPanel, ListPanel2)
public final class ActiveEffect {
    public short id;
    public short targetId;
    public short actorId;
    public String name = "";
    public String description = "";
    // level shown after the name; -1 = none
    public int level = -1;
    // number shown after the name in the dungeon list; -1 = none
    public int number = -1;
    // 0 none, 1 ready, 2 not ready (dungeon list icon)
    public int iconType;
    public int iconFrame;
    public int labelId;
    public short headPart = -1;
    public short bodyPart = -1;
    public short legPart = -1;
    // the character shown on a card page (ListPanel2)
    public Actor card;

    public ActiveEffect() {
    }

    public ActiveEffect(short id, String name) {
        this.id = id;
        this.targetId = id;
        this.actorId = id;
        this.name = name;
    }
}
