package unnamed;

import com.silvershield.haitacVN.Canvas;

// one use of a skill: which skill, its effect and what the caster aims at
public final class AttackInfo {
    public short effectId;
    public short skillId;
    public short iconId;
    public short slot;
    public int type;
    public int kind;
    public int stage;
    public int skill;
    public int animationId;
    public int effectType;
    public int cooldownId;
    public int manaCost;
    public int range;
    public int radius;
    public int power;
    public int damage;
    public int hitCount;
    public int targets;
    public int repeat;
    public int sourceId;
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    // a buff skill (setEffect type 1): used on its own target without an attack
    public boolean isBuff;
    // how the quick slot shows it: 0 = its icon on the plain slot button
    public int style;

    public AttackInfo(short effectId, short skillId) {
        this.effectId = effectId;
        this.skillId = skillId;
        this.sourceId = skillId;
        this.skill = skillId;
    }

    // the effect the skill leaves on its targets: its type (1 a buff, which PathFollower casts at once), the effect id and its strength
    public final void setEffect(byte type, short kind, short power) {
        this.type = type;
        this.isBuff = type == 1;
        this.kind = kind;
        this.power = power;
    }

    // the skill's icon, centred on x, y
    public final void paint(Canvas g, int x, int y, int style) {
        ImageInfo icon;
        if ((icon = IconRegistry.getIcon(this.iconId)) != null && icon.image != null) {
            g.drawImage(icon.image, x, y, 3);
        }
    }

    // the move toward the target could not be made: nothing is repeated or sent any more
    public final void cancel() {
        this.repeat = 0;
        this.targets = 0;
        this.hitCount = 0;
    }
}
