package unnamed;

import com.silvershield.haitacVN.ObjectList;

// the attack animation an actor plays (Actor.route), one pose per tick; the skill's effect starts with it
public final class Skill {
    private int[] poses;
    private int index;
    private byte mode;

    public Skill(AttackInfo attack, Actor actor, ObjectList targets) {
        this(attack, actor, targets, false);
    }

    // idle: only the animation, no effect (an NPC showing off)
    public Skill(AttackInfo attack, Actor actor, ObjectList targets, boolean idle) {
        this.poses = actor.getActionFrames(attack.animationId);
        this.index = 0;
        this.mode = 0;
        if (!idle && targets != null && targets.size() > 0) {
            GameScreen2.addSkillEffect(attack, actor, targets);
        }
    }

    // 1: the effect holds the actor in its current pose, 0: the animation goes on
    public final void setMode(byte mode) {
        this.mode = mode;
    }

    // the pose for this tick, -1 when the animation is over
    public final int nextFrame() {
        if (this.poses == null || this.poses.length == 0) {
            return -1;
        }
        if (this.mode == 1) {
            int held = this.index > 0 ? this.index - 1 : 0;
            return this.poses[held];
        }
        if (this.index >= this.poses.length) {
            return -1;
        }
        return this.poses[this.index++];
    }
}
