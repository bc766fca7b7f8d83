package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.ObjectList;

// a skill the player has learnt (PlayerCharacter.skillList), as the server describes it
public final class SkillData extends Item {
    public short id;
    public short skillId;
    public short effectId;
    public short iconId;
    // 1 attack, 2 buff or heal, 4 sea skill
    public int type;
    // who a buff may go to: 1 self, 2 self or a party member, 3 an enemy
    public int targetType;
    public int kind;
    public int level = -1;
    public int slot = -1;
    public short itemId;
    public int cooldownId;
    // ms the skill waits before it can be used again
    public int cooldownTime;
    public int manaCost;
    public int range;
    public int maxTargets = 1;
    public int animationId;
    public int effectType;
    public int power;
    public String name = "";
    public String caption = "";
    // the description, broken into lines for the skill sheet (BuffState)
    public ObjectList lines = new ObjectList();

    public static SkillData lookup(short skillId) {
        return find(skillId);
    }

    public static SkillData find(int skillId) {
        ObjectList skills = PlayerCharacter.skillList;
        if (skills == null) {
            return null;
        }
        for (int i = 0; i < skills.size(); i++) {
            SkillData skill = (SkillData) skills.get(i);
            if (skill != null && skill.skillId == skillId) {
                return skill;
            }
        }
        return null;
    }

    // the learnt skill of that item id, as the auto fight settings show it (icon, name); its id is also the one lookup() takes
    public static Item findItem(short itemId) {
        ObjectList skills = PlayerCharacter.skillList;
        if (skills == null) {
            return null;
        }
        for (int i = 0; i < skills.size(); i++) {
            SkillData skill = (SkillData) skills.get(i);
            if (skill != null && skill.itemId == itemId) {
                return skill;
            }
        }
        return null;
    }

    public static void drawItemIcon(Canvas g, int x, int y, short imageIndex, byte category) {
        new Item(category, imageIndex, (short) 0).drawItem(g, x, y, 20);
    }

    // breaks the description into lines of the given width
    public final void layout(int width) {
        this.lines = new ObjectList();
        String text = this.description == null ? "" : this.description;
        String[] wrapped = GameFont.normal.wrap(text, width - 24);
        for (int i = 0; i < wrapped.length; i++) {
            this.lines.add(new BuffState(-1, 0, wrapped[i], (byte) 0, (byte) -1));
        }
    }
}
