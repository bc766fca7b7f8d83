package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossStage extends SpriteBase {
    private ObjectList projectiles;
    private ObjectList particles;
    private ObjectList effects;
    private int tickCount;
    private int stepCount;
    private int stage;
    private int frameIndex;
    private boolean active;
    private int phase;
    private int offsetX;
    private int offsetY;
    private int[][] frameTable;
    private int[][] offsetTable;
    private EffectFrame[] frames;
    private Actor target;
    private int[][] pattern = {
            {3, -15, -35},
            {4, -25, -32},
            {5, -25, -27},
            {0, -30, -20},
            {1, -30, -20},
            {2, -30, -20}
    };

    public BossStage(AttackInfo attackInfo, Actor target, int x, int y, ObjectList effects) {
        this.phase = 0;
        this.frameIndex = 0;
        this.active = false;
        this.projectiles = new ObjectList();
        this.particles = new ObjectList();
        this.effects = new ObjectList();
        this.tickCount = 0;
        this.stepCount = 0;
        this.phase = 0;
        this.ticks = 0;
        if (Engine.ready) {
            this.curX = x;
            this.curY = y;
            this.effects = effects;
            this.sourceId = attackInfo.sourceId;
            HitEntry firstHit;
            // Aim at the first hit entry when one is given, otherwise at the start point
            if (this.effects != null && this.effects.size() > 0) {
                firstHit = (HitEntry)this.effects.elementAt(0);
                this.aimX = firstHit.x;
                this.aimY = firstHit.y;
            } else {
                this.aimX = x;
                this.aimY = y;
            }

            this.targetId = -1;
            this.target = target;
            this.done = false;
            this.paused = false;
            this.hitId = -1;
            this.kind = attackInfo.kind;
            this.stage = attackInfo.stage;
            this.radius = attackInfo.radius;
            this.power = attackInfo.power;
            this.owner = target;
            this.fromPlayer = true;
            this.speed = 1;
        }
    }

    public BossStage(int kind, int stage, Actor owner, ObjectList targets) {
        this.phase = 0;
        this.frameIndex = 0;
        this.active = false;
        this.projectiles = new ObjectList();
        this.particles = new ObjectList();
        this.effects = new ObjectList();
        this.tickCount = 0;
        this.stepCount = 0;
        this.phase = 0;
        this.ticks = 0;
        if (Engine.ready) {
            this.targetId = -1;
            this.target = null;
            this.stage = stage;
            this.done = false;
            this.paused = false;
            if (targets == null || targets.size() == 0) {
                return;
            }

            this.targetList = targets;
            this.hitId = -1;
            this.kind = kind;
            this.radius = GameState.defaultRadius;
            this.owner = owner;
            TargetRef firstTarget;
            if ((firstTarget = (TargetRef)this.targetList.elementAt(0)) != null) {
                this.target = Actor.findByKind((int)firstTarget.kind, firstTarget.id);
            }

            if (this.target != null && this.owner != null) {
                this.fromPlayer = false;
                if (this.owner == GameClient.player) {
                    byte mode = Settings.mode;
                    if (mode != 3) {
                        this.fromPlayer = true;
                    }
                }

                this.speed = 1;
                this.curX = this.owner.x;
                this.curY = this.owner.y - this.owner.height / 2;
                this.aimX = this.target.x;
                this.aimY = this.target.y - this.target.height / 2;
                if (this.owner != this.target) {
                    this.updateDirection();
                    this.owner.facing = this.sourceId;
                    this.owner.moveDirection = this.sourceId;
                }

            }
        }
    }
}
