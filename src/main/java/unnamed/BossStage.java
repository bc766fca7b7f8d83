package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.ObjectList;

public final class BossStage extends Actor2 {
    // --- Collections ---
    // Live shots, particles and bullets spawned by the attacks.
    private ObjectList projectiles;
    // Extra particles drawn while the attack runs.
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
    private SpriteSheet[] frames;
    // The locked target of the attack: the actor being attacked.
    private Actor target;
    private int[][] shakeOffsets = {
            {3, -15, -35},
            {4, -25, -32},
            {5, -25, -27},
            {0, -30, -20},
            {1, -30, -20},
            {2, -30, -20}
    };
    // Per-shot launch offsets, indexed by (tick - 2) / 2; the closing burst steps through its effect offsets (dx, dy, variant).
    private int[][] offsets;
    // Per-hit x/y offsets of a multi-part attack; x is mirrored when facing the other way.
    private int[][] attackOffsets;
    private int cooldown;
    private int[][] pointTable;
    private int anchorX;
    private int anchorY;
    private int counter;
    private int[][] pathTable;
    private int loopCount;
    private boolean started;
    private int delay;
    private int interval;
    // Next entry of the spawn list to fire at (or of the offset table).
    private int spawnIndex;
    private int subStage;
    private int stageLimit;
    private int[][] timings;
    private int animationCounter;
    // Lift added to the target each tick while it is bounced up; halves every tick.
    private int bounceStep;
    // Position saved when a bolt is fired.
    private int savedX;
    private int savedY;
    private Actor spawnOwner;
    private boolean done;
    private int hitId;
    private boolean fromPlayer;
    private int radius;
    private int power;
    private int variant;
    private int[] sequence;
    private SpriteSheet sheetA;
    private SpriteSheet sheetB;
    private SpriteSheet sheetC;
    private SpriteSheet sheetD;
    private SpriteSheet sheetE;
    private int row;
    private int upgradeLevel;
    private int shiftX;
    private int shiftY;
    private int spread;
    private int steps;
    private int hitMode;
    private int midTick;
    private int savedOrigin;
    private int pose;
    private int tickCounter;
    private int gravity;
    private int gravityY;
    private int pulse;
    private int tone;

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
        this.frame = 0;
        if (Engine.ready) {
            this.x = x;
            this.y = y;
            this.effects = effects;
            this.facing = (byte) attackInfo.sourceId;
            AttackRecord firstHit;
            // Aim at the first hit entry when one is given, otherwise at the start point
            if (this.effects != null && this.effects.size() > 0) {
                firstHit = (AttackRecord)this.effects.elementAt(0);
                this.targetX = firstHit.x;
                this.targetY = firstHit.y;
            } else {
                this.targetX = x;
                this.targetY = y;
            }

            this.targetId = -1;
            this.target = target;
            this.done = false;
            this.pending = false;
            this.hitId = -1;
            this.effectId = attackInfo.kind;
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
        this.frame = 0;
        if (Engine.ready) {
            this.targetId = -1;
            this.target = null;
            this.stage = stage;
            this.done = false;
            this.pending = false;
            if (targets == null || targets.size() == 0) {
                return;
            }

            this.targetList = targets;
            this.hitId = -1;
            this.effectId = kind;
            this.radius = Client.defaultRadius;
            this.owner = owner;
            AttackRecord firstTarget;
            if ((firstTarget = (AttackRecord)this.targetList.elementAt(0)) != null) {
                this.target = Actor.find(firstTarget.id, firstTarget.kind);
            }

            if (this.target != null && this.owner != null) {
                this.fromPlayer = false;
                if (this.owner == GameScreen2.sharedState) {
                    byte mode = (byte) Settings.gameMode;
                    if (mode != 3) {
                        this.fromPlayer = true;
                    }
                }

                this.speed = 1;
                this.x = this.owner.posX;
                this.y = this.owner.posY - this.owner.bodyHeight / 2;
                this.targetX = this.target.posX;
                this.targetY = this.target.posY - this.target.bodyHeight / 2;
                if (this.owner != this.target) {
                    this.faceTarget();
                    this.owner.facing = this.facing;
                    this.owner.moveDirection = this.facing;
                }

            }
        }
    }

    public final boolean start() {
        if (owner == null || target == null) {
            return false;
        }
        if (owner.isDead()) {
            return false;
        }
        if (target.isDead()) {
            return false;
        }
        if (owner == GameScreen2.sharedState || MathUtil.random(3) == 0) {
            active = true;
        }
        spawnOwner = owner;
        dir = -1;
        // skip the effect of another actor that is far from the player or when too many objects are alive
        if (Client.lowGraphics && owner != GameScreen2.sharedState) {
            if (Actor.distance(GameScreen2.sharedState.posX, GameScreen2.sharedState.posY, owner.posX, owner.posY) > 120) {
                finish();
                return true;
            }
            if (GameScreen2.effects.size() > 30) {
                finish();
                return true;
            }
        }
        if (facing == 2) {
            dir = 1;
        }
        switch (effectId) {
            case 0 -> initPosition();
            case 1, 37 -> initGuard();
            case 2, 228 -> initStart();
            case 3, 229 -> initHover2();
            case 4, 230 -> initJump();
            case 5, 231 -> initSpread2();
            case 6, 232 -> initCharge();
            case 7 -> initShot();
            case 9, 53, 163 -> initSupport();
            case 10, 234 -> initSlam();
            case 11 -> {
                endFrame = 15;
                initDive();
            }
            case 12, 49, 50, 188, 220 -> initBarrage();
            case 13 -> initRoar();
            case 15, 38 -> initTimer();
            case 14, 44 -> endFrame = 9;
            case 16, 51 -> advanceStrike();
            case 18 -> initHeal();
            case 19 -> setupIdle();
            case 20 -> {
                endFrame = 24;
                loopCount = -1;
                sheetA = new SpriteSheet(171, 153, 84, 100, 54);
                GameScreen2.addEffect((short) 30, 0, x, owner.posY - owner.bodyHeight / 2, 600, facing, spawnOwner);
                y = owner.posY + 20;
            }
            case 21, 33, 176 -> endFrame = 8;
            case 22, 98 -> diveAttack();
            case 23 -> {
                endFrame = 3;
                sheetA = new SpriteSheet(20, 10, 10);
                speed = 18;
                y -= 5;
                if (facing == 0) {
                    x -= 10;
                } else {
                    x += 10;
                }
                aimShot(targetX - x, targetY - y, null);
                GameScreen2.addEffectAt((short) 3, 0, x, y, facing, spawnOwner);
                cooldown = endFrame;
                if (endFrame < 5) {
                    endFrame = 5;
                }
            }
            case 24, 80 -> endFrame = 14;
            case 25, 235 -> initSpecial();
            case 26, 236 -> {
                shakeScreen(10, 5, 10, true);
                endFrame = 20;
                sheetA = new SpriteSheet(99, 32, 32);
                y = owner.posY;
                if (active) {
                }
            }
            case 27 -> initSpit();
            case 28 -> initStrike();
            case 29 -> planPathToTarget();
            case 30 -> jumpBack();
            case 31, 55, 56, 191, 223 -> prepareStrike();
            case 32 -> initApproach2();
            case 34, 35 -> engageTarget();
            case 36 -> initLeap();
            case 39 -> initDrop();
            case 40 -> initDash2();
            case 41 -> initWait();
            case 43 -> {
                endFrame = 20;
                alignToPlayerY();
            }
            case 42 -> {
                endFrame = 15;
                alignToPlayerY();
            }
            case 17 -> {
                done = true;
                endFrame = 20;
                sheetA = new SpriteSheet(101, 40, 47);
                facing = (byte) owner.facing;
                y = owner.posY;
                owner.auxX = owner.posX;
                owner.auxY = owner.posY;
                return true;
            }
            case 10010, 10013 -> {
                x = owner.posX;
                y = owner.posY - (owner.bodyHeight / 2);
                sheetA = new SpriteSheet(178, 70, 65);
                frameDiv = 2;
            }
            case 45 -> initShout();
            case 46 -> {
                endFrame = 1;
                owner.auxX = owner.posX;
                owner.auxY = owner.posY;
                if (owner.path != null) {
                    owner.path = null;
                }
                GameScreen2.addEffect((short) 85, 0, x, y, 500, facing, spawnOwner);
                done = true;
                return true;
            }
            case 47, 48 -> initFollower();
            case 52, 189, 221 -> spawnBurst();
            case 54 -> initVolley();
            case 57, 64, 66, 206, 207 -> initHoming();
            case 58 -> initRocket();
            case 59, 60 -> initBurst();
            case 61 -> resetAim();
            case 62 -> initRetreat();
            case 63, 190, 222 -> initSpread();
            case 65, 70, 107 -> roarPush();
            case 67, 68, 69, 194, 226 -> initBomber();
            case 71, 145, 146, 147, 148 -> chargeAttack();
            case 72, 92 -> summonShot();
            case 73, 74 -> dashAway();
            case 75 -> castSpell();
            case 76 -> retreatStep();
            case 77 -> throwProjectile();
            case 78 -> endFrame = 6;
            case 79 -> endFrame = 8;
            case 81, 143, 149 -> slideKnockback();
            case 82, 144 -> sideStep();
            case 83 -> {
                endFrame = 16;
                if (owner.facing == 0) {
                    facing = 0;
                    break;
                }
                facing = 2;
            }
            case 84, 181, 213 -> guardStance();
            case 85, 182, 214 -> enterState();
            case 86, 183, 215 -> trackPlayerY();
            case 87, 184, 216 -> stunRecover();
            case 88 -> {
                GameScreen2.addEffect((short) 30, 0, x, y - 30, 300, facing, spawnOwner);
                endFrame = 8;
            }
            case 89 -> fireOrb();
            case 90, 91 -> endFrame = 1;
            case 93 -> {
                endFrame = 32;
                targetY = target.posY;
                sheetA = new SpriteSheet(8, 40, 47, 40, 47);
            }
            case 95 -> backstep();
            case 94 -> retreatLong();
            case 96 -> summonMinion();
            case 97 -> weaveLeft();
            case 99 -> strafe();
            case 100 -> lungeAtTarget();
            case 101 -> glideToTarget();
            case 103 -> lockOnTarget();
            case 104 -> recallToStart();
            case 102 -> dodgeLeft();
            case 105 -> pushBack();
            case 106 -> throwPair();
            case 108 -> dropBombs();
            case 109 -> retreatAndRecoil();
            case 110 -> backJumpSave();
            case 111 -> multiShot();
            case 112 -> {
                frameDiv = 2;
                sheetA = new SpriteSheet(140, 70, 70);
                if (facing == 0) {
                    x -= 20;
                } else {
                    x += 20;
                }
                endFrame = 15;
            }
            case 113, 150, 151, 152, 153 -> boltVariant();
            case 114 -> rearFlick();
            case 115 -> kickShot();
            case 116 -> bombardShot();
            case 117 -> ringShot();
            case 118 -> sidestepCharge();
            case 119 -> bigCharge();
            case 120 -> wideBurst();
            case 121 -> shotVolley();
            case 122 -> multiAttack();
            case 123, 185, 217 -> initEnter();
            case 124, 186, 218 -> idleStand();
            case 125, 187 -> standBy();
            case 126, 192 -> fireBoltFast();
            case 127, 193, 225 -> summonPair();
            case 128 -> endFrame = 10;
            case 129, 130 -> endFrame = 16;
            case 131 -> endFrame = 6;
            case 132 -> endFrame = 10;
            case 133 -> {
                sheetA = new SpriteSheet(193, 25, 15);
                sheetB = new SpriteSheet(68, 28, 44);
                endFrame = 15;
                speed = 18;
            }
            case 134, 135 -> {
                sheetA = new SpriteSheet(193, 25, 15);
                sheetB = new SpriteSheet(68, 28, 44);
                sheetC = new SpriteSheet(194, 48, 34, 1);
                if (effectId == 135) {
                    sheetD = new SpriteSheet(30, 38, 38);
                }
                endFrame = 20;
                speed = 18;
            }
            case 136 -> {
                sheetA = new SpriteSheet(183, 20, 54);
                sheetB = new SpriteSheet(8, 40, 47, 40, 47);
                endFrame = 15;
                y = owner.posY;
            }
            case 137, 138 -> {
                sheetA = new SpriteSheet(183, 20, 54);
                sheetB = new SpriteSheet(8, 40, 47, 40, 47);
                endFrame = 20;
                y = owner.posY;
            }
            case 139 -> {
                endFrame = 20;
                initDive();
            }
            case 140 -> {
                endFrame = 40;
                initSweep();
            }
            case 141 -> initDash();
            case 142 -> initLaunch();
            case 154 -> initApproach();
            case 155 -> initHover();
            case 156 -> endFrame = 33;
            case 157 -> resetPosition();
            case 158, 177 -> burstFire();
            case 159 -> fireBolt();
            case 160 -> shootFollowup();
            case 161 -> initRest();
            case 162 -> castFloor();
            case 164, 227 -> spawnSwarm();
            case 165 -> {
                done = true;
                facing = (byte) owner.facing;
                GameScreen2.addEffect((short) 85, 0, x, y, 900, facing, spawnOwner);
                GameScreen2.addEffect((short) 85, 0, x, y, 900, facing, spawnOwner);
                y = owner.posY;
                owner.auxX = owner.posX;
                owner.auxY = owner.posY;
                sheetA = new SpriteSheet(101, 40, 47);
                endFrame = 40;
                return true;
            }
            case 166 -> {
                done = true;
                endFrame = 20;
                facing = (byte) owner.facing;
                y = owner.posY;
                owner.auxX = owner.posX;
                owner.auxY = owner.posY;
                sheetA = new SpriteSheet(101, 40, 47);
                return true;
            }
            case 167 -> {
                sheetA = new SpriteSheet(152, 25, 21);
                sheetB = new SpriteSheet(201, 64, 50, 45, 35);
                sheetC = new SpriteSheet(217, 39, 18);
                sheetD = new SpriteSheet(92, 64, 126, 45, 89, 1);
                sheetE = new SpriteSheet(218, 64, 64);
                endFrame = 30;
                x = owner.posX;
                y = owner.posY + 10;
                loopCount = -1;
                anchorX = x;
                anchorY = y;
            }
            case 168 -> {
                endFrame = 10;
                sheetA = new SpriteSheet(255, 42, 50, 3);
                y = owner.posY;
            }
            case 169, 237 -> {
                sheetA = new SpriteSheet(240, 30, 73, 1);
                sheetB = new SpriteSheet(241, 40, 27, 2);
                sheetC = new SpriteSheet(104, 30, 30);
                sheetD = new SpriteSheet(242, 49, 28, 2);
                sheetE = new SpriteSheet(243, 36, 39);
                endFrame = 33;
                x = target.posX;
                y = target.posY;
                anchorY = 240;
            }
            case 171, 239 -> {
                y = target.posY;
                x = target.posX;
                sheetA = new SpriteSheet(118, 62, 64, 47, 48);
                sheetB = new SpriteSheet(174, 40, 40);
                sheetC = new SpriteSheet(247, 49, 28);
                sheetD = new SpriteSheet(254, 30, 40);
                speed = 16;
                endFrame = 24;
            }
            case 170, 238 -> {
                sheetA = new SpriteSheet(244, 20, 37, 3);
                sheetB = new SpriteSheet(152, 25, 21);
                sheetE = new SpriteSheet(243, 36, 39);
                sheetC = new SpriteSheet(240, 30, 73, 1);
                sheetD = new SpriteSheet(241, 40, 27, 2);
                endFrame = 43;
                speed = 30;
                if (active) {
                }
            }
            case 240, 172 -> {
                endFrame = 24;
                sheetA = new SpriteSheet(254, 30, 40);
                if (active) {
                }
            }
            case 173 -> {
                endFrame = 8;
                sheetA = new SpriteSheet(257, 15, 51);
                sheetB = new SpriteSheet(3, 30, 50);
                speed = 12;
                x += dir * 30;
            }
            case 174 -> {
                endFrame = 12;
                sheetA = new SpriteSheet(219, 47, 7);
                speed = 7;
            }
            case 175 -> {
                loopCount = -1;
                endFrame = 8;
                sheetA = new SpriteSheet(258, 35, 28);
            }
            case 178 -> {
                sheetA = new SpriteSheet(266, 80, 100, 64, 80, 2);
                sheetB = new SpriteSheet(201, 64, 50, 45, 35);
                endFrame = 35;
                GameScreen2.addEffect((short) 30, 0, x, owner.posY - owner.bodyHeight, 200, facing, spawnOwner);
                x -= dir * 15;
                y = owner.posY;
                speed = 10;
                variant = -1;
            }
            case 179, 241 -> {
                endFrame = 26;
                // buff 2037 switches to the alternate sprite set
                if (owner.effectBuffs != null) {
                    for (int i = 0; i < owner.effectBuffs.size(); i++) {
                        ActorBuff buff;
                        if ((buff = (ActorBuff) owner.effectBuffs.elementAt(i)).id == 2037) {
                            sheetA = new SpriteSheet(267, 46, 53);
                            sheetB = new SpriteSheet(270, 80, 47);
                            sheetC = new SpriteSheet(271, 130, 80, 3);
                            sheetD = new SpriteSheet(272, 50, 24);
                            if (effectId == 241) {
                                sheetE = new SpriteSheet(224, 22, 28);
                            }
                            variant = 1;
                            break;
                        }
                    }
                }
                if (sheetA == null) {
                    sheetA = new SpriteSheet(10, 40, 47);
                    sheetB = new SpriteSheet(260, 54, 54, 1);
                    variant = 0;
                }
                if (effectId == 241) {
                    upgradeLevel = 1;
                }
            }
            case 204 -> {
                endFrame = 26;
                sheetB = new SpriteSheet(297, 83, 47);
                sheetC = new SpriteSheet(272, 50, 24);
            }
            case 180, 212 -> {
                endFrame = 20;
                if (owner.facing == 0) {
                    facing = 0;
                } else {
                    facing = 2;
                }
                if (effectId == 212) {
                    sheetA = new SpriteSheet(61, 24, 30);
                }
            }
            case 195 -> {
                sheetA = new SpriteSheet(238, 30, 73);
                sheetB = new SpriteSheet(195, 40, 27);
                endFrame = 20;
                GameScreen2.addEffect((short) 30, 0, x - dir * 20, owner.posY - owner.bodyHeight / 2 - 5, 300, facing, spawnOwner);
            }
            case 196 -> {
                sheetA = new SpriteSheet(225, 24, 32);
                sheetB = new SpriteSheet(286, 50, 100);
                sheetC = new SpriteSheet(98, 78, 70);
                GameScreen2.addEffect((short) 30, 0, x, owner.posY - owner.bodyHeight / 2, 800, facing, spawnOwner);
                endFrame = 25;
            }
            case 197 -> {
                sheetA = new SpriteSheet(287, 76, 27);
                endFrame = 8;
                x += dir * 20;
                y -= 10;
            }
            case 198 -> {
                sheetA = new SpriteSheet(288, 30, 30);
                endFrame = 20;
                speed = 12;
                x += dir * 25;
            }
            case 199 -> {
                sheetA = new SpriteSheet(291, 47, 48);
                endFrame = 16;
                y = spawnOwner.posY;
            }
            case 200 -> {
                facing = (byte) owner.facing;
                dir = -1;
                if (facing == 2) {
                    dir = 1;
                }
                sheetA = new SpriteSheet(292, 78, 24);
                sheetB = new SpriteSheet(293, 50, 14);
                endFrame = 16;
                speed = 10;
                owner.controllable = false;
                x += dir * 30;
                y -= 5;
                GameScreen2.addEffect((short) 30, 0, x, y, 800, facing, spawnOwner);
            }
            case 201 -> {
                endFrame = 16;
                speed = 10;
                GameScreen2.addEffect((short) 30, 0, x, y, 400, facing, spawnOwner);
                y = owner.posY;
            }
            case 202 -> {
                sheetA = new SpriteSheet(295, 34, 24);
                speed = 12;
                GameScreen2.addEffect((short) 30, 0, x, owner.posY - owner.bodyHeight - 10, 400, facing, spawnOwner);
                endFrame = 16;
            }
            case 203 -> {
                sheetA = new SpriteSheet(296, 36, 63);
                endFrame = 16;
                y = spawnOwner.posY;
            }
            case 205 -> {
                sheetA = new SpriteSheet(224, 22, 28);
                sheetB = new SpriteSheet(32, 45, 45);
                endFrame = 60;
            }
            case 208 -> aimAtTarget();
            case 209, 242 -> initSlots();
            case 210, 243 -> fireHeavyShot();
            case 211, 244 -> fireDoubleShot();
            case 219 -> {
                sheetA = new SpriteSheet(323, 92, 64);
                sheetB = new SpriteSheet(183, 20, 54);
                endFrame = 26;
                GameScreen2.addEffect((short) 30, 0, x + dir * 15, y, 200, facing, spawnOwner);
                sequence = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
                anchorX = owner.posX;
                anchorY = owner.posY;
            }
            case 224 -> initOrbit();
            case 233 -> {
                sheetA = new SpriteSheet(107, 50, 54);
                endFrame = 20;
            }
            case 245, 251 -> {
                sheetA = new SpriteSheet(357, 100, 100, 2);
                sheetB = new SpriteSheet(358, 51, 22);
                endFrame = 22;
                x += dir * 30;
                offsets = new int[][]{
                        {0, 0, 0}, {0, 10, 0}, {0, 25, 0},
                        {1, 0, -15}, {1, 10, -5}, {1, 20, 5},
                        {2, 10, 0}, {2, 15, 5}, {2, 30, 15},
                        {3, 0, 0}, {3, 10, 0}, {3, 30, 0}
                };
            }
            case 246, 253 -> {
                sheetA = new SpriteSheet(351, 35, 62);
                sheetB = new SpriteSheet(354, 40, 47);
                endFrame = 26;
                GameScreen2.addEffect((short) 30, 0, x, y, 400, facing, spawnOwner);
            }
            case 247, 254 -> {
                y = owner.posY - owner.bodyHeight + 8;
                sheetA = new SpriteSheet(352, 52, 15);
                sheetB = new SpriteSheet(353, 9, 7);
                sheetC = new SpriteSheet(355, 9, 10);
                sheetD = new SpriteSheet(224, 22, 28);
                endFrame = 24;
                GameScreen2.addEffect((short) 30, 0, x, y, 400, facing, spawnOwner);
                speed = 140;
                if (MathUtil.abs(owner.posX - target.posX) < 32) {
                    owner.posX -= dir << 5;
                }
            }
            case 248, 255 -> resetToTarget();
            case 249, 252 -> {
                sheetA = new SpriteSheet(357, 100, 100, 2);
                sheetB = new SpriteSheet(359, 64, 64);
                sheetC = new SpriteSheet(183, 20, 54);
                endFrame = 22;
                x += dir * 30;
                offsets = new int[][]{
                        {0, 0, 0}, {0, 10, 0}, {0, 35, 0},
                        {1, 0, -15}, {1, 10, -5}, {1, 30, 5},
                        {2, 10, 0}, {2, 15, 5}, {2, 40, 15},
                        {3, 0, 0}, {3, 10, 0}, {3, 40, 0}
                };
            }
            case 250 -> spawnBursts();
            case 10011, 10006 -> {
                sheetB = new SpriteSheet(172, 60, 43);
                loopCount = -1;
            }
            case 10001 -> {
                sheetA = new SpriteSheet(173, 70, 42, 50, 30);
                sheetB = new SpriteSheet(172, 60, 43);
                x = owner.posX;
                y = owner.posY - owner.bodyHeight / 2;
                loopCount = -1;
            }
            case 10002 -> {
                sheetA = new SpriteSheet(76, 32, 70);
                sheetB = new SpriteSheet(129, 40, 80);
                x = owner.posX;
                y = owner.posY;
                endFrame = 22;
            }
            case 10003 -> {
                sheetA = new SpriteSheet(77, 64, 75, 43, 50);
                x = owner.posX;
                y = owner.posY - owner.bodyHeight / 4;
            }
            case 10004 -> {
                sheetA = new SpriteSheet(174, 40, 40);
                sheetB = new SpriteSheet(26, 40, 40);
                x = owner.posX;
                y = owner.posY;
                endFrame = 30;
            }
            case 10005 -> {
                owner.moveDirection = facing;
                x = owner.posX;
                y = owner.posY - owner.bodyHeight / 2;
            }
            case 10008 -> {
                loopCount = -1;
                sheetA = new SpriteSheet(175, 13, 11);
                owner.moveDirection = facing;
                x = owner.posX;
                y = owner.posY - owner.bodyHeight / 2;
            }
            case 10009 -> {
                owner.moveDirection = facing;
                endFrame = 30;
            }
            case 10015 -> scatterBurst();
            case 10012 -> planInterceptRun();
            case 10017 -> {
                owner.moveDirection = facing;
                x = owner.posX;
                y = owner.posY - owner.bodyHeight / 4;
                sheetA = new SpriteSheet(180, 32, 63);
                frameDiv = 3;
            }
            case 10018 -> {
                owner.moveDirection = facing;
                x = owner.posX;
                y = owner.posY;
                sheetA = new SpriteSheet(8, 40, 47, 40, 47);
            }
            case 10019 -> {
                owner.moveDirection = facing;
                x = owner.posX;
                y = owner.posY;
                endFrame = 8;
            }
            case 10020 -> {
                owner.moveDirection = facing;
                x = owner.posX;
                y = owner.posY - owner.bodyHeight / 2;
                sheetA = new SpriteSheet(189, 37, 62);
                frameDiv = 3;
                loopCount = -1;
            }
            case 10021, 10022 -> {
                owner.moveDirection = facing;
                x = owner.posX;
                y = owner.posY - owner.bodyHeight / 2;
                sheetA = new SpriteSheet(181, 47, 63, 38, 51);
                frameDiv = 3;
                loopCount = -1;
            }
            case 10024 -> {
                faceTarget();
                owner.moveDirection = facing;
                x = owner.posX;
                y = owner.posY - owner.bodyHeight / 2;
                sheetA = new SpriteSheet(181, 47, 63, 38, 51);
                sheetB = new SpriteSheet(172, 60, 43);
                frameDiv = 3;
                loopCount = -1;
            }
            case 10025 -> {
                faceTarget();
                owner.moveDirection = facing;
                slashDash();
            }
            case 10023 -> endFrame = 4;
            case 10026 -> {
                x = owner.posX;
                y = owner.posY - owner.bodyHeight / 2;
                sheetA = new SpriteSheet(182, 56, 80, 40, 57);
                frameDiv = 2;
                loopCount = -1;
            }
            case 10007 -> {
                sheetA = new SpriteSheet(118, 62, 64, 47, 48);
                sheetB = new SpriteSheet(173, 70, 42, 50, 30);
            }
            case 10027 -> {
                for (int i = 0; i < effects.size(); i++) {
                    AttackRecord spawn = (AttackRecord) effects.elementAt(i);
                    GameScreen2.addTargetEffect((short) 22, 0, spawn.x, spawn.y - 30, owner.id, owner.kind, (byte) owner.moveDirection, spawnOwner);
                }
                endFrame = 10;
            }
        }
        // push close actors of kind 1 away from the player
        if (owner == GameScreen2.sharedState) {
            AttackRecord record;
            for (int i = 0; i < targetList.size(); i++) {
                Actor other;
                if ((record = (AttackRecord) targetList.elementAt(i)) == null) {
                    continue;
                }
                if ((other = Actor.find(record.id, record.kind)) == null) {
                    continue;
                }
                if (other.kind != 1) {
                    continue;
                }
                int gap = MathUtil.abs(owner.posX - other.posX);
                if (gap < 32) {
                    other.posX += dir * (gap - 32 + 10);
                    other.stepSize = ((54 - gap) / 2) * dir;
                    if (other.state == 4 || other.state == 2 || other.hp <= 0) {
                        other.stepSize = 0;
                        other.jumpHeight = 0;
                    } else {
                        other.state = 3;
                        other.specialTimer = 0;
                        other.stopMoving();
                    }
                }
            }
        }
        if (done == false) {
            applyHits(targetList, owner, false);
            if (targetList.size() == 0) {
                pending = true;
                return false;
            }
        }
        return true;
    }

	private void spawnBursts() {
		sheetA = new SpriteSheet(100, 15, 20);
		y = owner.posY - 55;
		if (owner.typeId == 58){
			sheetA = new SpriteSheet(366, 15, 20);
			y = owner.posY - 80;
		}
		speed = 20;
		Actor fj1;
		for (int cc = 0; cc < targetList.size(); cc++) {
			final AttackRecord ce1 = (AttackRecord) targetList.get(cc);
			if (ce1 == null) {
				continue;
			}
			fj1 = Actor.find(ce1.id, ce1.kind);
			if (fj1 != null) {
				final Bullet cr1 = new Bullet(x, y);
				aimShotPath(fj1.posX - x, fj1.posY - fj1.bodyHeight / 2 - y, cr1, x, y, fj1.posX, fj1.posY - fj1.bodyHeight / 2);
				cr1.facing = 0;
				if (fj1.posX > x) {
					cr1.facing = 2;
				} 
				projectiles.add(cr1);
			}
		}
	}

	// Each bullet flies to the target it was aimed at, leaving a trail; where it lands the nearest target is hit
	private void runClosingPhase() {
		for (int i = 0; i < particles.size(); i++) {
			Particle trail = (Particle) particles.get(i);
			trail.age++;
			if (trail.age >= trail.lifetime) {
				particles.removeAt(i);
				i--;
			}
		}
		for (int i = 0; i < projectiles.size(); i++) {
			Bullet shot = (Bullet) projectiles.get(i);
			shot.update();
			if (shot.age < shot.lifetime) {
				Particle trail = new Particle(shot.x, shot.y);
				trail.lifetime = 5;
				particles.add(trail);
				continue;
			}
			GameScreen2.addEffectAt((short) 25, 4, shot.targetX, shot.targetY, (byte) shot.facing, spawnOwner);
			Actor hit = null;
			for (int j = 0; j < targetList.size(); j++) {
				AttackRecord record = (AttackRecord) targetList.get(j);
				Actor t;
				if (record == null || (t = Actor.find(record.id, record.kind)) == null) {
					continue;
				}
				if (hit == null || Actor.distance(t.posX, t.posY - t.bodyHeight / 2, shot.targetX, shot.targetY)
						< Actor.distance(hit.posX, hit.posY - hit.bodyHeight / 2, shot.targetX, shot.targetY)) {
					hit = t;
				}
			}
			hitTarget(1, hit);
			projectiles.removeAt(i);
			i--;
		}
		if (projectiles.size() == 0 && particles.size() == 0) {
			finish();
		}
	}
	
	private void resetToTarget() {
		sheetA = new SpriteSheet(356, 40, 80);
		sheetB = new SpriteSheet(183, 20, 54);
		targetY = target.posY;
		endFrame = 22;
	}
	
	private void initSpecial() {
		endFrame = 20;
		y = owner.posY;
		sheetA = new SpriteSheet(200, 54, 70, 40, 52);
		owner.hidden = true;
		if (effectId == 235) {
			speed = 120;
			sheetB = new SpriteSheet(118, 62, 64);
		}
	}
	
	private void initOrbit() {
		sheetA = new SpriteSheet(183, 20, 54);
		sheetB = new SpriteSheet(330, 46, 49);
		offsets = new int[][]{{-5,-15},{5, 15},{15,-5}, {-15, 5},{-10,-10},{10,10}};
		y = owner.posY;
		endFrame = 18;
		speed = 24;
		
	}
	
	private void fireDoubleShot() {
		sheetA = new SpriteSheet(118, 62, 64);
		if (effectId == 244) {
			sheetB = new SpriteSheet(138, 62, 64);
		}
		endFrame = 30;
		GameScreen2.addEffect((short)30 ,0, x + 10, owner.posY - owner.bodyHeight / 2, 600, facing, spawnOwner);	
		GameScreen2.addEffect((short)30 ,0, x - 10, owner.posY - owner.bodyHeight / 2, 600, facing, spawnOwner);	
		y = owner.posY;
	}

	private void fireHeavyShot() {

		sheetA = new SpriteSheet(310, 73, 59);
		sheetB = new SpriteSheet(311, 149, 179);
		GameScreen2.addEffect((short)30  ,0, x + 10, owner.posY - owner.bodyHeight / 2, 400, facing, spawnOwner);	
		GameScreen2.addEffect((short)30  ,0, x - 10, owner.posY - owner.bodyHeight / 2, 400, facing, spawnOwner);	
		endFrame = 50;
		if (owner ==GameScreen2.sharedState){
			endFrame = 70;
		}
		
	}

	
	private void initSlots() {
		sheetA = new SpriteSheet(274, 23, 74, 3);
		variant = 0;
		offsetX = dir * 12;
		anchorX = x;
		GameScreen2.addEffect((short)30  ,0, x + dir * 20, owner.posY - owner.bodyHeight / 2, 400, facing, spawnOwner);	
		x = anchorX - dir * 24;
		endFrame = 20;
		// item 2040 among the owner's buffs switches to the stronger variant
		for (int cc3 = 0; owner.effectBuffs != null && cc3 < owner.effectBuffs.size(); cc3++) {
			final ActorBuff fg1 = (ActorBuff) owner.effectBuffs.get(cc3);
			if (fg1.id == 2040) {
				sheetB = new SpriteSheet(273, 24, 24, 4);
				variant = 1;
				break;
			}
		}
		if (variant == 0) {
			sequence = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2,2,2,2,2,2 };
		} else {
			sequence = new int[] { 1,0, 1,0, 1,0, 0,1, 2,2, 3,3, 4,4,4,4,4,4,4,4 };
		}
		if (effectId == 242) {
			GameScreen2.addEffect((short)147 ,(byte)variant, x + dir * 120, owner.posY - owner.bodyHeight / 2, 400, facing, spawnOwner);	
		}
	}
	
	private void aimAtTarget() {
		sheetA = new SpriteSheet(100, 15, 20);
		speed = 20;
		y = owner.posY - 55;
		aimShot(targetX - x, targetY - y, null);
	}
	
	
	private void initRetreat() {
		sheetA = new SpriteSheet(118, 62, 64, 47, 48);
		targetY = target.posY + 5;
		frameDiv = 2;
		endFrame = 8;
	}
	
	
	
	
	private void resetAim() {
		speed = 16;
		sheetA = new SpriteSheet(213, 15, 15);
		aimShot(targetX - x, targetY - y, null);
	}

   private void updateShots() {
      for(int i = 0; i < this.projectiles.size(); ++i) {
         Bullet bullet = (Bullet)this.projectiles.get(i);
         bullet.update();
         if(bullet.age >= bullet.lifetime) {
            GameScreen2.addEffectAt((short)103, 0, bullet.targetX, bullet.targetY, this.facing, this.spawnOwner);
            this.projectiles.remove(bullet);
            --i;
         }
      }

      // fire the shot once, aimed just in front of the target
      if(this.frame == 9 && !this.isGone(2)) {
         if(this.facing == 0) {
            this.targetX = this.target.posX + 10;
         } else {
            this.targetX = this.target.posX - 10;
         }

         this.targetY = this.target.posY + 5;
         Bullet shot = new Bullet();
         shot = this.aimShot(this.targetX - this.x, this.targetY - this.y, shot);
         shot.facing = this.facing;
         this.projectiles.add(shot);
         this.endFrame = 15 + shot.lifetime;
      }

      if(this.frame >= this.endFrame) {
         if(!this.isGone(2)) {
            this.hitTarget(2, this.target);
            GameScreen2.addEffectAt((short)8, 0, this.target.posX, this.target.posY - this.target.bodyHeight / 2, this.facing, this.spawnOwner);
         }

         this.finish();
      }

   }

   private void updateBombs() {
      if(this.frame == 1 || this.frame == 10) {
         for(int i = 0; i < this.targetList.size(); ++i) {
            AttackRecord hit = (AttackRecord)this.targetList.get(i);
            if(hit != null) {
               Actor victim = Actor.find(hit.id, hit.kind);
               if(victim != null) {
                  Bullet bomb = new Bullet();
                  bomb.target = victim;
                  bomb = this.aimShot(victim.posX - this.x, victim.posY - victim.bodyHeight / 2 - this.y, bomb);
                  if(this.frame == 1) {
                     bomb.frame = 0;
                  }

                  if(this.frame == 10) {
                     bomb.frame = 1;
                  }

                  this.projectiles.add(bomb);
               }
            }
         }
      }

      if(this.frame == 6 && !this.isGone(1)) {
         this.owner.say(Strings.bombTaunt, true);
      }

      int i;
      for(i = 0; i < this.projectiles.size(); ++i) {
         Bullet bomb = (Bullet)this.projectiles.get(i);
         bomb.update();
         if(bomb.age >= bomb.lifetime) {
            if(bomb.frame == 0) {
               Particle blast = new Particle();
               blast.kind = bomb.frame;
               blast.lifetime = (bomb.lifetime << 1) + 10;
               blast.target = bomb.target;
               this.particles.add(blast);
            } else {
               Particle blast = new Particle();
               blast.kind = bomb.frame;
               blast.lifetime = MathUtil.randomRange(12, 20);
               blast.target = bomb.target;
               this.particles.add(blast);
            }

            this.projectiles.remove(bomb);
            --i;
         }
      }

      for(i = 0; i < this.particles.size(); ++i) {
         Particle blast = (Particle)this.particles.get(i);
         blast.update();
         if(blast.age >= blast.lifetime) {
            this.particles.remove(blast);
            --i;
         }
      }

      if(this.frame >= this.endFrame && this.projectiles.size() == 0 && this.particles.size() == 0) {
         this.finish();
      }

   }

   private void updateEffects() {
      if(this.frame >= 30) {
         if(!this.isGone(1) && this.frame == 30) {
            this.owner.hidden = false;
            this.owner.ascending = false;
            this.owner.jumpHeight = -20;
         }

         if(!this.isGone(1) && this.frame == 31) {
            this.owner.hidden = false;
            this.owner.ascending = false;
            this.owner.jumpHeight = -10;
         }

         if(!this.isGone(1) && this.frame == 32) {
            this.owner.hidden = false;
            this.owner.ascending = true;
            this.owner.jumpHeight = 10;
         }

         if(!this.isGone(1) && this.frame == 33) {
            this.owner.hidden = false;
            this.owner.ascending = true;
            this.owner.jumpHeight = 20;
         }
      } else if(this.frame >= 2 && this.frame < 30) {
         if(!this.isGone(1)) {
            this.owner.hidden = true;
         }
      }

      // every fifth tick strike the next hit target
      if(this.frame >= 8 && this.frame % 5 == 0 && this.spawnIndex < this.targetList.size()) {
         AttackRecord hit = (AttackRecord)this.targetList.get(this.spawnIndex);
         ++this.spawnIndex;
         if(hit != null) {
            Actor victim = Actor.find(hit.id, hit.kind);
            if(victim != null) {
               Particle flash = new Particle();
               flash.x = victim.posX;
               flash.y = victim.posY;
               flash.lifetime = 12;
               this.projectiles.add(flash);
               flash = new Particle();
               flash.x = victim.posX;
               flash.y = victim.posY + 10;
               flash.lifetime = 20;
               this.particles.add(flash);
               this.hitTarget(2, victim);
            }
         }

         this.shakeScreen(3, 5, 10, false);
      }

      int i;
      for(i = 0; i < this.projectiles.size(); ++i) {
         Particle flash = (Particle)this.projectiles.get(i);
         flash.update();
         if(flash.age >= flash.lifetime) {
            this.projectiles.remove(flash);
            --i;
         }
      }

      for(i = 0; i < this.particles.size(); ++i) {
         Particle flash = (Particle)this.particles.get(i);
         flash.update();
         // fade in over the first ticks and out over the last ones
         if(flash.age < 3) {
            flash.kind = flash.age;
         }

         if(flash.age > flash.lifetime - 3) {
            flash.kind = flash.lifetime - flash.age;
         }

         if(flash.age >= flash.lifetime) {
            this.particles.remove(flash);
            --i;
         }
      }

      if(this.frame >= this.endFrame) {
         if(!this.isGone(1)) {
            this.owner.hidden = false;
         }

         this.finish();
      }

   }

   private void updateExplosions() {
      int i;
      if(this.frame == 10 || this.frame == 16 && this.effectId == 237) {
         for(i = 0; i < 4; ++i) {
            Particle particle = new Particle();
            // positions are kept in tenths of a pixel
            if(i == 0) {
               particle.x = (this.x - 80) * 10;
               particle.y = this.y * 10;
               particle.vx = MathUtil.randomRange(30, 50);
               particle.vy = MathUtil.randomRange(30, 50);
            } else if(i == 1) {
               particle.x = this.x * 10;
               particle.y = (this.y - 40) * 10;
               particle.vx = -MathUtil.randomRange(40, 60);
               particle.vy = MathUtil.randomRange(20, 40);
            } else if(i == 2) {
               particle.x = this.x * 10;
               particle.y = (this.y + 40) * 10;
               particle.vx = MathUtil.randomRange(40, 60);
               particle.vy = -MathUtil.randomRange(25, 45);
            } else if(i == 3) {
               particle.x = (this.x + 80) * 10;
               particle.y = this.y * 10;
               particle.vx = -MathUtil.randomRange(30, 50);
               particle.vy = -MathUtil.randomRange(30, 50);
            }

            if(this.effectId == 237 && (i % 2 == 1 && this.frame == 10 || i % 2 == 0 && this.frame == 16)) {
               particle.kind = 1;
            }

            particle.lifetime = 22;
            this.particles.add(particle);
         }
      }

      if(this.frame == this.endFrame - 5) {
         this.hitTarget(2, this.target);
         GameScreen2.addEffectAt((short)112, 0, this.x, this.y + 10, this.facing, this.spawnOwner);
      }

      if(this.frame >= this.endFrame && this.projectiles.size() == 0) {
         this.finish();
      }

      Particle particle;
      for(i = 0; i < this.projectiles.size(); ++i) {
         particle = (Particle)this.projectiles.get(i);
         ++particle.age;
         if(particle.age >= this.sheetC.frameCount << 1) {
            this.projectiles.remove(particle);
            --i;
         }
      }

      for(i = 0; i < this.particles.size(); ++i) {
         particle = (Particle)this.particles.get(i);
         particle.update();
         if(particle.age % 5 == 0) {
            int tile = Client.map.tileAt(particle.x / 10, particle.y / 10);
            if(tile == 0 || tile == 2) {
               GameScreen2.addEffectAt((short)63, 0, particle.x / 10, particle.y / 10, this.facing, this.spawnOwner);
            }
         }

         if(particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --i;
         }
      }

      if(this.frame > 16) {
         if(this.anchorY > 0) {
            this.anchorY -= 120;
            if(this.anchorY < 0) {
               this.anchorY = 0;
            }
         }

         if(this.anchorY == 0 && this.frame < this.endFrame) {
            GameScreen2.addEffectAt((short)108, 6, this.x, this.y - MathUtil.random(240), this.facing, this.spawnOwner);
            if(MathUtil.random(2) == 0) {
               particle = new Particle(this.x + MathUtil.randomSpread(20), this.y + 5 + MathUtil.randomSpread(10));
               this.projectiles.add(particle);
            }

            if(this.frame % 4 == 0) {
               Settings.soundId = 105;
               GameScreen2.addEffectAt((short)110, 0, this.x + MathUtil.randomSpread(15), this.y + 5 + MathUtil.randomSpread(5), this.facing, this.spawnOwner);
            }
         }
      }

   }

   private void updateRain() {
      int i;
      int n;
      if(this.frame >= 10 && this.frame <= 20) {
         int count;
         if(this.spawnIndex < this.targetList.size()) {
            AttackRecord hit = (AttackRecord)this.targetList.get(this.spawnIndex);
            ++this.spawnIndex;
            if(hit != null) {
               Actor victim = Actor.find(hit.id, hit.kind);
               if(victim != null) {
                  i = 1 + MathUtil.random(2);

                  for(n = 0; n < i; ++n) {
                     Bullet drop = new Bullet();
                     // drops fall in from high above the target
                     drop.x = victim.posX + 300;
                     if(this.facing == 2) {
                        drop.x = victim.posX - 300;
                     }

                     drop.y = victim.posY - 400;
                     drop.targetX = victim.posX + MathUtil.randomSpread(20);
                     drop.targetY = victim.posY + MathUtil.randomSpread(10);
                     drop = this.aimShotPath(drop.targetX - drop.x, drop.targetY - drop.y, drop, drop.x, drop.y, drop.targetX, drop.targetY);
                     drop.delay = MathUtil.randomRange(16, 30);
                     drop.size = MathUtil.randomRange(10, 25);
                     drop.frame = MathUtil.random(this.sheetA.frameCount);
                     if(n == 0) {
                        drop.leader = 1;
                     }

                     if(this.effectId == 238 && MathUtil.random(2) == 0) {
                        drop.col = 1;
                     }

                     this.projectiles.add(drop);
                  }
               }
            }
         } else if(!this.isGone(2)) {
            count = 1 + MathUtil.random(4) / 3;

            for(n = 0; n < count; ++n) {
               Bullet drop = new Bullet();
               drop.x = this.target.posX + 300;
               if(this.facing == 2) {
                  drop.x = this.target.posX - 300;
               }

               drop.y = this.target.posY - 400;
               drop.targetX = this.target.posX + MathUtil.randomSpread(160);
               drop.targetY = this.target.posY + MathUtil.randomSpread(80);
               drop = this.aimShotPath(drop.targetX - drop.x, drop.targetY - drop.y, drop, drop.x, drop.y, drop.targetX, drop.targetY);
               drop.delay = MathUtil.randomRange(16, 30);
               drop.size = MathUtil.randomRange(10, 25);
               drop.frame = MathUtil.random(this.sheetA.frameCount);
               if(this.effectId == 238 && MathUtil.random(2) == 0) {
                  drop.col = 1;
               }

               this.projectiles.add(drop);
            }
         }
      }

      for(i = 0; i < this.projectiles.size(); ++i) {
         Bullet drop = (Bullet)this.projectiles.get(i);
         drop.update();
         // on landing the drop stops at its target point
         if(drop.age == drop.lifetime) {
            drop.vx = 0;
            drop.vy = 0;
            drop.x = drop.targetX;
            drop.y = drop.targetY;
            if(MathUtil.random(3) == 0 || drop.leader == 1) {
               Particle splash = new Particle();
               splash.x = drop.x * 10;
               splash.y = drop.y * 10;
               splash.vx = MathUtil.randomSpread(30);
               splash.vy = MathUtil.randomSpread(30);
               splash.lifetime = 14 + MathUtil.random(6);
               splash.kind = drop.col;
               this.particles.add(splash);
               GameScreen2.addEffectAt((short)59, 0, drop.x, drop.y, this.facing, this.spawnOwner);
            }

            int tile = Client.map.tileAt(drop.x, drop.y);
            if(tile == -1) {
               drop.removed = true;
            } else {
               GameScreen2.addEffectAt((short)63, 0, drop.x, drop.y, this.facing, this.spawnOwner);
            }
         }

         if(drop.age % 2 == 0) {
            ++drop.frame;
            if(drop.frame >= this.sheetA.frameCount) {
               drop.frame = 0;
            }
         }

         if(drop.age >= drop.lifetime + drop.delay || drop.removed) {
            this.projectiles.remove(drop);
            --i;
         }
      }

      for(i = 0; i < this.particles.size(); ++i) {
         Particle splash = (Particle)this.particles.get(i);
         splash.update();
         if(splash.age % 8 == 0) {
            n = Client.map.tileAt(splash.x / 10, splash.y / 10);
            if(n == 0 || n == 2) {
               GameScreen2.addEffectAt((short)63, 0, splash.x / 10, splash.y / 10, this.facing, this.spawnOwner);
            }
         }

         if(splash.age >= splash.lifetime) {
            this.particles.remove(splash);
            --i;
         }
      }

      if(this.frame >= this.endFrame && this.projectiles.size() == 0 && this.particles.size() == 0) {
         this.finish();
      }

   }

   private void updateSpecialEffects() {
      if(this.frame == 1) {
         GameScreen2.addEffectAt((short)16, 0, this.owner.posX, this.owner.posY - this.owner.jumpHeight - this.owner.bodyHeight / 2, this.facing, this.spawnOwner);
      }

      if(this.frame == 2) {
         GameScreen2.addEffectAt((short)26, 1, this.target.posX, this.target.posY, (byte)0, this.spawnOwner);
      }

      if(this.frame == 4) {
         int offset = 10;
         if(this.facing == 0) {
            offset = -10;
         }

         GameScreen2.addEffectAt((short)16, 1, this.owner.posX + offset, this.owner.posY - this.owner.jumpHeight - this.owner.bodyHeight / 2, this.facing, this.spawnOwner);
      }

      if(this.frame == 5) {
         GameScreen2.addEffectAt((short)26, 1, this.target.posX, this.target.posY, (byte)2, this.spawnOwner);
      }

      if(this.frame >= this.endFrame) {
         this.finish();
      }

   }

   public final void forceFinish() {
      this.finish();
   }

   public final void finish() {
      // apply the recorded hits and show their damage numbers
      if(!this.done) {
         ObjectList hitList = this.targetList;
         if(hitList != null && hitList.size() != 0) {
            for(int i = 0; i < hitList.size(); ++i) {
               AttackRecord hit = (AttackRecord)hitList.get(i);
               Actor victim = Actor.find(hit.id, hit.kind);
               if(victim != null && !victim.canMove()) {
                  boolean critical = applyHitEffects(hit, victim, this.owner, this.spawnOwner);
                  if(victim.hp <= 0 && victim.state != 4) {
                     victim.addDamage(this.owner);
                  }

                  int color = 15;
                  if(!this.isGone(1) && this.owner == GameScreen2.sharedState) {
                     color = 13;
                  }

                  int shownDamage = hit.damage;
                  if(this.owner.kind == 1) {
                     color = 14;
                     shownDamage = -shownDamage;
                  }

                  if(this.owner == GameScreen2.sharedState || victim == GameScreen2.sharedState || !Client.hideOtherDamage) {
                     if(hit.damage == 0) {
                        GameScreen2.addNumber(shownDamage, hit.effectId, victim.posX, victim.posY - victim.bodyHeight, (byte)17);
                     } else {
                        if(critical) {
                           color = 16;
                        }

                        GameScreen2.addNumber(shownDamage, hit.effectId, victim.posX, victim.posY - victim.bodyHeight, (byte)color);
                     }
                  }
               }
            }

            if(this.owner != GameScreen2.sharedState && this.owner.hp <= 0 && this.owner.state != 4) {
               this.owner.addDamage(this.owner);
            }
         }
      }

      this.projectiles.clear();
      this.particles.clear();
      this.finished = true;
      this.frame = -1;
   }

   private void initPosition() {
      this.endFrame = 60;
      switch(this.stage) {
      case 0:
         this.sheetA = new SpriteSheet(0, 14, 14);
      default:
         this.speed = 8000;
         this.frameDiv = 2;
         Actor casterActor = this.owner;
         if(casterActor != null) {
            switch(casterActor.moveDirection) {
            case 0:
               this.angle = 180;
               break;
            case 1:
               this.angle = 270;
               break;
            case 2:
               this.angle = 0;
               break;
            case 3:
               this.angle = 90;
            }
         } else {
            this.angle = 0;
         }

         this.magnitude = 4096;
         this.dx = 0;
         this.dy = 0;
         this.baseX = 0;
         // fixed-point velocity along the angle
         this.stepX = this.magnitude * MathUtil.cos(this.angle) >> 10;
         this.stepY = this.magnitude * MathUtil.sin(this.angle) >> 10;
      }
   }

   private void initBomber() {
      this.y -= 6;
      if(this.facing == 0) {
         this.x -= 30;
      } else {
         this.x += 30;
      }

      this.endFrame = 20;
      this.speed = 10;
      this.frameDiv = 2;
      this.sheetA = new SpriteSheet(111, 40, 30, 40, 30);
      GameScreen2.addEffect((short)30, 0, this.x, this.owner.posY - this.owner.bodyHeight / 2 - 3, 300, this.facing, this.spawnOwner);
   }

   private void initGuard() {
      this.endFrame = this.targetList.size() * 3 + 6;
      if(this.endFrame < 12) {
         this.endFrame = 12;
      }

      this.sheetA = new SpriteSheet(1, 80, 40);
      if(this.effectId == 37) {
         this.sheetB = new SpriteSheet(27, 24, 32);
      }

      if(this.facing == 0) {
         this.x -= 20;
      } else {
         this.x += 20;
      }

   }

   private void initFollower() {
      this.y = this.owner.posY;
      this.endFrame = 12;
   }

   private void initApproach() {
      this.sheetA = new SpriteSheet(10, 40, 47);
      int gap = this.owner.posX - this.target.posX;
      if(MathUtil.abs(gap) > 50) {
         this.endFrame = 5;
         this.dx = (MathUtil.abs(gap) - 24) / this.endFrame;
      } else if(MathUtil.abs(gap) > 24) {
         this.dx = 5;
         this.endFrame = (MathUtil.abs(gap) - 24) / this.dx;
      } else {
         this.endFrame = 1;
         this.dx = 0;
      }

      if(this.facing == 0) {
         this.shiftX = 20;
         this.dx = -this.dx;
      } else {
         this.shiftX = -20;
      }

   }

   private void initHover() {
      this.sheetA = new SpriteSheet(10, 40, 47);
      this.sheetB = new SpriteSheet(11, 40, 50);
      this.endFrame = 7;
      this.shiftY = this.target.bodyHeight / 2;
      if(this.owner != null) {
         this.owner.hidden = true;
         if(this.owner.route != null) {
            this.owner.route.setMode((byte)1);
         }
      }

      if(this.facing == 0) {
         this.targetX += 30;
      } else {
         this.targetX -= 30;
      }

   }

   private void initShot() {
      this.sheetA = new SpriteSheet(12, 15, 15);
      this.speed = 24;
      this.endFrame = 15;
      this.y -= 6;
      if(this.facing == 0) {
         this.x -= 20;
      } else {
         this.x += 20;
      }

      GameScreen2.addEffect((short)30, 0, this.x, this.owner.posY - this.owner.bodyHeight / 2, 300, this.facing, this.spawnOwner);
   }

   private void initDash() {
      this.sheetA = new SpriteSheet(196, 15, 15);
      this.speed = 24;
      this.endFrame = 20;
      this.y -= 6;
      if(this.facing == 0) {
         this.x -= 20;
      } else {
         this.x += 20;
      }

   }

   private void initLaunch() {
      this.sheetA = new SpriteSheet(197, 15, 10);
      this.facing = (byte)this.owner.facing;
      this.speed = 12;
      this.endFrame = 20;
      this.y -= 6;
      if(this.facing == 0) {
         this.x -= 20;
      } else {
         this.x += 20;
      }

      GameScreen2.addEffect((short)30, 0, this.x, this.owner.posY - this.owner.bodyHeight / 2, 600, this.facing, this.spawnOwner);
   }

   private void initHoming() {
      this.sheetA = new SpriteSheet(20, 10, 10);
      this.speed = 24;
      if(this.effectId == 206) {
         this.faceTarget();
         this.sheetA = new SpriteSheet(305, 16, 12);
         this.sheetB = new SpriteSheet(304, 10, 7);
         this.speed = 16;
      } else if(this.effectId == 207) {
         this.faceTarget();
         this.sheetA = new SpriteSheet(20, 10, 10);
         this.sheetB = new SpriteSheet(304, 10, 7);
         this.speed = 16;
      }

      this.endFrame = 5;
      this.y -= 6;
      if(this.facing == 0) {
         this.x -= 30;
      } else {
         this.x += 30;
      }

      int dx = this.targetX - this.x;
      int dy = this.targetY - this.y;
      this.aimShot(dx, dy, null);
      if(this.effectId == 206) {
         this.variant = this.angleIndex(MathUtil.angleOf(dx, dy));
      }

      GameScreen2.addEffectAt((short)3, 0, this.x, this.y, this.facing, this.spawnOwner);
      this.cooldown = this.endFrame;
      if(this.endFrame < 5) {
         this.endFrame = 5;
      }

   }

   private void initRocket() {
      this.sheetA = new SpriteSheet(53, 9, 9);
      this.sheetB = new SpriteSheet(20, 10, 10);
      this.speed = 24;
      this.endFrame = 5;
      this.y -= 6;
      if(this.facing == 0) {
         this.x -= 30;
      } else {
         this.x += 30;
      }

      Bullet rocket = new Bullet();
      rocket = this.aimShot(this.targetX - this.x, this.targetY - this.y, rocket);
      rocket.frame = 1;
      GameScreen2.addEffectAt((short)1, 0, this.x, this.y, this.facing, this.spawnOwner);
      this.projectiles.add(rocket);
   }

   private void initSupport() {
      this.sheetA = new SpriteSheet(22, 70, 50);
      this.sheetB = new SpriteSheet(298, 24, 24, 6);
      this.endFrame = 10;
      if(this.effectId == 53 || this.effectId == 163) {
         this.sheetC = new SpriteSheet(27, 24, 24);
      }

      this.row = this.owner.effectLevel;
      this.speed = 12;
      this.y += 5;
      Bullet shot = new Bullet();
      shot = this.aimShot(this.targetX - this.x, this.targetY - this.y, shot);
      shot.frame = 0;
      this.projectiles.add(shot);
   }

   private void initSpread() {
      this.sheetA = new SpriteSheet(22, 70, 50);
      this.sheetB = new SpriteSheet(298, 24, 24, 6);
      if(this.effectId == 190 || this.effectId == 222) {
         this.sheetB = new SpriteSheet(299, 26, 26, 2);
         if(this.effectId == 222) {
            this.sheetA = new SpriteSheet(324, 70, 50);
            this.sheetD = new SpriteSheet(326, 26, 26, 3);
         }
      }

      this.row = this.owner.effectLevel;
      this.endFrame = 24;
      this.sheetC = new SpriteSheet(27, 24, 24);
      this.speed = 12;
      int offset;
      if(this.facing == 0) {
         offset = 15;
      } else {
         offset = -15;
      }

      GameScreen2.addEffect((short)30, 0, this.x + offset, this.owner.posY - this.owner.bodyHeight / 2, 500, this.facing, this.spawnOwner);
   }

   private void initDive() {
      this.shiftY = this.y;
      this.y += this.owner.bodyHeight / 2;
      this.speed = 12;
      this.sheetA = new SpriteSheet(28, 46, 50, 46, 50);
      this.sheetB = new SpriteSheet(29, 28, 30, 28, 30);
      this.sheetC = new SpriteSheet(298, 24, 24, 6);
      this.row = this.owner.effectLevel;
      if(this.facing == 0) {
         this.shiftX = this.x - 20;
      } else {
         this.shiftX = this.x + 20;
      }

      if(this.facing == 0) {
         this.x -= 30;
      } else {
         this.x += 30;
      }

      if(this.effectId == 139) {
         this.sheetD = new SpriteSheet(27, 24, 24);
         GameScreen2.addEffect((short)30, 0, this.x, this.owner.posY - this.owner.bodyHeight / 2, 500, this.facing, this.spawnOwner);
      } else {
         this.sheetD = new SpriteSheet(13, 24, 24);
         GameScreen2.addEffect((short)30, 0, this.x, this.owner.posY - this.owner.bodyHeight / 2, 300, this.facing, this.spawnOwner);
      }

   }

   private void initSweep() {
      this.shiftY = this.y;
      this.y += this.owner.bodyHeight / 2;
      this.speed = 12;
      this.sheetC = new SpriteSheet(298, 24, 24, 6);
      this.row = this.owner.effectLevel;
      if(this.facing == 0) {
         this.shiftX = this.x - 20;
      } else {
         this.shiftX = this.x + 20;
      }

      if(this.facing == 0) {
         this.x -= 30;
      } else {
         this.x += 30;
      }

      this.sheetD = new SpriteSheet(27, 24, 24);
      GameScreen2.addEffect((short)30, 0, this.x, this.owner.posY - this.owner.bodyHeight / 2, 500, this.facing, this.spawnOwner);
      this.frames = new SpriteSheet[3];
      this.frames[0] = new SpriteSheet(25, 80, 40, 60, 30);
      this.frames[1] = new SpriteSheet(24, 15, 60);
      this.frames[2] = new SpriteSheet(81, 24, 24);
   }

   private void initBarrage() {
      this.frameDiv = 2;
      this.speed = 16;
      this.endFrame = 16;
      this.sheetA = new SpriteSheet(31, 70, 70);
      this.facing = (byte)this.owner.facing;
      int effectTime = 300;
      if(this.effectId == 12) {
         this.sheetB = new SpriteSheet(77, 64, 75, 43, 50);
         this.sheetC = new SpriteSheet(224, 22, 28);
         this.sheetD = new SpriteSheet(78, 22, 28);
         this.endFrame = 24;
         effectTime = 600;
      } else if(this.effectId == 188 || this.effectId == 220) {
         this.sheetB = new SpriteSheet(282, 64, 75);
         if(this.effectId == 220) {
            this.sheetC = new SpriteSheet(325, 32, 31);
            this.sheetE = new SpriteSheet(224, 22, 28);
         } else {
            this.sheetC = new SpriteSheet(224, 22, 28);
         }

         this.sheetD = new SpriteSheet(283, 22, 28);
         this.sheetA = new SpriteSheet(284, 70, 70);
         this.endFrame = 24;
         effectTime = 600;
      } else if(this.effectId == 49) {
         this.sheetB = new SpriteSheet(78, 22, 28);
         this.sheetC = new SpriteSheet(102, 35, 19);
      } else if(this.effectId == 50) {
         this.sheetC = new SpriteSheet(103, 35, 19, 35, 19);
         this.sheetB = new SpriteSheet(78, 22, 28);
      }

      this.anchorX = this.x;
      this.anchorY = this.owner.posY;
      if(this.facing == 0) {
         this.x -= 16;
      } else {
         this.x += 16;
      }

      GameScreen2.addEffect((short)30, 0, this.x, this.owner.posY - (this.owner.bodyHeight / 3 << 1), effectTime, this.facing, this.spawnOwner);
   }

   private void initTimer() {
      this.endFrame = 12;
      if(this.effectId == 15) {
         this.endFrame = 15;
      }

   }

    // Boss sprite. Each routine below sets up one attack: its sprite sheets,
    // timers, offsets and the effects, particles or bullets it spawns.
	private void setupIdle() {
		sheetC = new SpriteSheet(71, 64, 25);
		sheetA = new SpriteSheet(88, 32, 70);
		endFrame = 20;
		speed = 12;
	}

	private void alignToPlayerY() {
		speed = 12;
		y = owner.posY + 5;
	}

	private void planPathToTarget() {
		sheetA = new SpriteSheet(8, 40, 47, 40, 47);
		owner.hidden = true;
		if (owner.route != null) owner.route.setMode((byte) 1);
		x = owner.posX;
		y = owner.posY;
		targetX = target.posX;
		targetY = target.posY;
		speed = 20;
		int angle = MathUtil.angleOf(targetX - x, targetY - y);
		targetX = x + 90 * MathUtil.cos(angle) / 1000;
		targetY = y + 90 * MathUtil.sin(angle) / 1000;
		int dx = targetX - x;
		int dy; if ((dy = targetY - y) == 0) dy = 1;
		if (dx == 0) dx = 1;
		int divisor; if ((divisor = MathUtil.distance(dx, dy) / speed) == 0) divisor = 1;
		int stepX = dx / divisor;
		int stepY = dy / divisor;
		if (MathUtil.abs(stepX) > MathUtil.abs(dx)) stepX = dx;
		if (MathUtil.abs(stepY) > MathUtil.abs(dy)) stepY = dy;
		this.dx = stepX;
		this.dy = stepY;
		endFrame = divisor;
		if (endFrame > 0) midTick = (byte) (endFrame / 2);
	}

	private void engageTarget() {
		if (owner == GameScreen2.sharedState) GameScreen2.setHudHidden(true);
		endFrame = 11;
		if (!isGone(3)) {
			owner.posX = target.posX + owner.moveSpeed * 3 * 7;
			if (facing == 2) {
				owner.posX = target.posX - owner.moveSpeed * 3 * 7;
			}
			owner.posY = target.posY;
		}
		sheetA = new SpriteSheet(4, 20, 20);
		sheetB = new SpriteSheet(8, 40, 47, 40, 47);
	}

	private void spawnBurst() {
		facing = (byte) owner.facing;
		for (int i = 0; i < 2; i++) {
			int span = 25;
			if (owner.bodyHeight > 1) span = owner.bodyHeight / 2;
			Particle particle = new Particle(x + MathUtil.randomSpread(20), y + MathUtil.randomSpread(span));
			projectiles.add(particle);
		}
		endFrame = 16;
		if (facing == 0) x -= 20;
		else x += 20;
		sheetB = new SpriteSheet(299, 26, 26, 2);
		sheetA = new SpriteSheet(273, 24, 24, 4);
		row = owner.effectLevel;
	}

	private void prepareStrike() {
		endFrame = 20;
		speed = 10;
		anchorX = x;
		if (owner.moveDirection == 0) x -= 20;
		else x += 20;
		row = owner.effectLevel;
		if (effectId == 31) {
			sheetA = new SpriteSheet(83, 14, 14);
			sheetB = new SpriteSheet(298, 24, 24, 6);
		} else if (effectId == 55 || effectId == 56 || effectId == 191 || effectId == 223) {
			sheetA = new SpriteSheet(81, 24, 24);
			sheetB = new SpriteSheet(299, 26, 26, 2);
			sheetC = new SpriteSheet(27, 24, 24);
			if (effectId == 56 || effectId == 191 || effectId == 223) {
				GameScreen2.addEffect((short) 30, 0, x, owner.posY - (owner.bodyHeight / 3 << 1), 1000, facing, spawnOwner);
				endFrame = 26;
			}
		}
	}

	private void advanceStrike() {
		endFrame = 16;
		if (facing == 0) x -= 20;
		else x += 20;
		row = owner.effectLevel;
		sheetB = new SpriteSheet(298, 24, 24, 6);
		if (effectId == 51) sheetA = new SpriteSheet(299, 26, 26, 2);
	}

	private void throwProjectile() {
		if (facing == 0) x -= 30;
		else x += 30;
		y -= 15;
		sheetA = new SpriteSheet(116, 38, 53);
		sheetB = new SpriteSheet(117, 38, 22);
		endFrame = 10;
		int shotX = x;
		if (facing == 0) shotX += 45;
		else shotX -= 45;
		GameScreen2.addEffect((short) 30, 0, shotX, y - 30, 300, facing, spawnOwner);
	}

	private void retreatStep() {
		if (facing == 0) x -= 26;
		else x += 26;
		y -= 15;
		sheetA = new SpriteSheet(116, 38, 53);
		endFrame = 2;
	}

	private void dashAway() {
		if (facing == 0) x -= 14;
		else x += 14;
		y -= 10;
		endFrame = 6;
		if (effectId == 73) sheetA = new SpriteSheet(115, 34, 27);
		else sheetA = new SpriteSheet(35, 34, 27);
	}

	private void castSpell() {
		if (facing == 0) x -= 14;
		else x += 14;
		anchorX = x;
		anchorY = y - 10;
		speed = 14;
		sheetA = new SpriteSheet(47, 41, 14);
		sheetB = new SpriteSheet(35, 34, 27);
		aimShot(targetX - x, targetY - y, null);
		variant = MathUtil.random(sheetB.frameCount);
	}

	private void summonShot() {
		if (facing == 0) x -= 25;
		else x += 25;
		speed = 14;
		sheetA = new SpriteSheet(20, 10, 10);
		aimShot(targetX - x, targetY - y, null);
		GameScreen2.addEffectAt((short) 3, 0, x, y, facing, spawnOwner);
	}

	private void chargeAttack() {
		speed = 12;
		if (effectId == 145) sheetA = new SpriteSheet(60, 15, 15);
		else if (effectId == 146) sheetA = new SpriteSheet(59, 23, 23);
		else if (effectId == 147) sheetA = new SpriteSheet(20, 10, 10);
		else if (effectId == 148) {
			sheetA = new SpriteSheet(73, 20, 20);
			hitMode = 2;
			speed = 14;
		} else sheetA = new SpriteSheet(114, 21, 14);
		aimShot(targetX - x, targetY - y, null);
		owner.charging = false;
	}

	private void stunRecover() {
		endFrame = 44;
		speed = 12;
		sheetA = new SpriteSheet(8, 40, 47, 40, 47);
		GameScreen2.addEffect((short) 30, 0, x, y, 300, facing, spawnOwner);
	}

	private void resetPosition() {
		endFrame = 50;
		speed = 12;
		sheetA = new SpriteSheet(88, 32, 70);
		y = owner.posY;
	}

	private void trackPlayerY() {
		endFrame = 16;
		if (effectId == 183 || effectId == 215) endFrame = 18;
		speed = 12;
		sheetA = new SpriteSheet(88, 32, 70);
		if (effectId == 215) sheetA = new SpriteSheet(319, 32, 70);
		y = owner.posY;
	}

	private void enterState() {
		loopCount = -1;
		endFrame = 30;
		if (effectId == 182) sheetA = new SpriteSheet(276, 90, 50);
		else if (effectId == 214) {
			sheetA = new SpriteSheet(317, 90, 50);
			loopCount = 0;
		} else sheetA = new SpriteSheet(1, 80, 40);
		sheetB = new SpriteSheet(27, 24, 32);
		sheetC = new SpriteSheet(8, 40, 47, 40, 47);
		facing = (byte) owner.facing;
	}

	private void shootFollowup() {
		if (owner == GameScreen2.sharedState) GameScreen2.setHudHidden(true);
		if (!isGone(3)) {
			owner.posX = target.posX + 30;
			if (facing == 2) {
				owner.posX = target.posX - 30;
			}
			owner.posY = target.posY;
		}
		int offsetX = -15;
		if (facing == 0) offsetX = 15;
		GameScreen2.addEffect((short) 30, 0, x + offsetX, y, 300, facing, spawnOwner);
		sheetA = new SpriteSheet(4, 20, 20);
		sheetB = new SpriteSheet(8, 40, 47, 40, 47);
		sheetC = new SpriteSheet(11, 40, 50);
		endFrame = 34;
	}

	private void guardStance() {
		if (owner == GameScreen2.sharedState) GameScreen2.setHudHidden(true);
		if (!isGone(3)) {
			owner.posX = target.posX + 30;
			if (facing == 2) {
				owner.posX = target.posX - 30;
			}
			owner.posY = target.posY;
		}
		sheetA = new SpriteSheet(4, 20, 20);
		sheetB = new SpriteSheet(8, 40, 47, 40, 47);
		sheetC = new SpriteSheet(11, 40, 50);
		if (effectId == 213) {
			sheetD = new SpriteSheet(316, 44, 47);
		}
		endFrame = 24;
	}

	private void jumpBack() {
		if (facing == 0) {
			anchorX = x - 10;
			x -= 20;
		} else {
			anchorX = x + 10;
			x += 20;
		}
		anchorY = y - 12;
		sheetA = new SpriteSheet(114, 16, 13);
		sheetB = new SpriteSheet(35, 34, 27);
		endFrame = 6;
		dx = 3 * dir;
	}

	private void slideKnockback() {
		endFrame = 5;
		sheetA = new SpriteSheet(120, 50, 25);
		if (effectId == 143) sheetA = new SpriteSheet(2, 53, 29);
		if (effectId == 149) sheetA = new SpriteSheet(68, 28, 44);
		hitMode = 1;
		if (facing == 0) x -= 10;
		else x += 10;
		if (facing == 0) dx = -8;
		else dx = 8;
	}

	private void sideStep() {
		hitMode = 1;
		if (facing == 0) x -= 10;
		else x += 10;
		if (facing == 0) stepX = -12;
		else stepX = 12;
		speed = 12;
		sheetA = new SpriteSheet(120, 50, 25);
		if (effectId == 144) sheetA = new SpriteSheet(2, 53, 29);
		aimShot(targetX - x, targetY - y, null);
	}

	private void spawnSwarm() {
		endFrame = 26;
		if (effectId == 227) {
			sheetA = new SpriteSheet(317, 90, 50);
			sheetB = new SpriteSheet(334, 75, 42);
		} else {
			sheetA = new SpriteSheet(1, 80, 40);
			sheetB = new SpriteSheet(62, 48, 34);
		}
		if (!isGone(3)) {
			owner.posX = target.posX - dir * 48;
			owner.posY = target.posY;
			x = owner.posX;
			y = owner.posY - owner.bodyHeight / 2;
		}
		for (int i = 0; i < 2; i++) {
			Particle particle = new Particle();
			particle.x = x + dir * 15;
			particle.y = y;
			particle.vx = dir * (5 + MathUtil.random(2));
			particle.vy = MathUtil.randomSpread(2);
			particle.lifetime = 6 + MathUtil.random(3);
			particle.facing = MathUtil.random(3) == 0 ? 0 : 1;
			projectiles.add(particle);
		}
	}

	private void fireOrb() {
		int offsetX = 20;
		if (facing == 2) offsetX = -20;
		GameScreen2.addEffect((short) 30, 0, x + offsetX, y, 300, facing, spawnOwner);
		endFrame = 8;
	}

	private void weaveLeft() {
		endFrame = 5;
		sheetA = new SpriteSheet(186, 19, 22);
		sheetB = new SpriteSheet(187, 20, 20);
		sheetC = new SpriteSheet(120, 50, 25);
		speed = 14;
		int offsetX = -14;
		if (facing == 2) offsetX = 14;
		x += offsetX;
	}

	private void summonMinion() {
		sheetA = new SpriteSheet(125, 60, 44, 60, 44);
		sheetB = new SpriteSheet(126, 45, 45);
		sheetC = new SpriteSheet(3, 30, 50);
		sheetD = new SpriteSheet(128, 16, 16);
		speed = 24;
		int offsetX = -14;
		if (facing == 2) offsetX = 14;
		anchorX = x + offsetX;
		anchorY = y + 14;
		endFrame = 49;
	}

	private void backstep() {
		endFrame = 5;
		int offsetX = -25;
		if (facing == 2) offsetX = 25;
		x += offsetX;
		sheetA = new SpriteSheet(124, 27, 22);
		speed = 10;
	}

	private void retreatLong() {
		endFrame = 8;
		sheetA = new SpriteSheet(120, 50, 25);
		int offsetX = -25;
		if (facing == 2) offsetX = 25;
		x += offsetX;
		y += 10;
	}

	private void lockOnTarget() {
		sheetA = new SpriteSheet(45, 80, 25);
		sheetB = new SpriteSheet(8, 40, 47, 40, 47);
		endFrame = 18;
		owner.hidden = true;
		targetY = target.posY;
		y = owner.posY;
	}

	private void dodgeLeft() {
		endFrame = 5;
		sheetA = new SpriteSheet(131, 20, 10);
		sheetB = new SpriteSheet(27, 12, 12);
		sheetC = new SpriteSheet(120, 50, 25);
		speed = 14;
		int offsetX = -14;
		if (facing == 2) offsetX = 14;
		x += offsetX;
	}

	private void glideToTarget() {
		sheetA = new SpriteSheet(120, 50, 25);
		endFrame = 27;
		anchorX = -15;
		if (facing == 2) anchorX = 15;
		dx = (targetX - (x + anchorX)) / 5;
	}

	private void lungeAtTarget() {
		sheetA = new SpriteSheet(130, 48, 39);
		endFrame = 12;
		dx = (targetX - x) / 5;
	}

	private void strafe() {
		endFrame = 10;
		sheetA = new SpriteSheet(120, 50, 25);
		int offsetX = -14;
		if (facing == 2) offsetX = 14;
		x += offsetX;
	}

	private void diveAttack() {
		sheetA = new SpriteSheet(129, 40, 80);
		sheetB = new SpriteSheet(76, 32, 70);
		targetY = target.posY;
		endFrame = 15;
	}

	private void bombardShot() {
		endFrame = 32;
		sheetA = new SpriteSheet(144, 37, 55);
		anchorX = -30;
		if (facing == 2) anchorX = 30;
		y -= 5;
		GameScreen2.addEffect((short) 30, 0, x, y, 300, facing, spawnOwner);
	}

	private void kickShot() {
		speed = 14;
		sheetA = new SpriteSheet(20, 10, 10);
		endFrame = 40;
		y -= 5;
		int offsetX = 10;
		if (facing == 2) offsetX = -10;
		x += offsetX;
		GameScreen2.addEffect((short) 30, 0, x, y, 300, facing, spawnOwner);
	}

	private void rearFlick() {
		speed = 14;
		sheetA = new SpriteSheet(20, 10, 10);
		endFrame = 20;
		y -= 5;
		int offsetX = 10;
		if (facing == 2) offsetX = -10;
		x += offsetX;
	}

	private void boltVariant() {
		speed = 14;
		sheetA = new SpriteSheet(81, 24, 24);
		if (effectId == 150) sheetA = new SpriteSheet(83, 14, 14);
		else if (effectId == 151) {
			sheetA = new SpriteSheet(80, 30, 15);
			variant = 0;
		} else if (effectId == 152) {
			sheetA = new SpriteSheet(80, 30, 15);
			variant = 1;
		} else if (effectId == 153) {
			sheetA = new SpriteSheet(80, 30, 15);
			variant = 2;
		}
		endFrame = 24;
		y -= 10;
		int offsetX = 10;
		if (facing == 2) offsetX = -10;
		if (effectId == 113) {
			GameScreen2.addEffect((short) 30, 0, x, y, 600, facing, spawnOwner);
		} else {
			endFrame = 8;
			speed = 16;
		}
		x += offsetX;
	}

	private void multiShot() {
		endFrame = 30;
		sheetA = new SpriteSheet(137, 75, 65);
		attackOffsets = new int[2][];
		attackOffsets[0] = new int[2];
		attackOffsets[1] = new int[2];
		attackOffsets[0][0] = 0;
		attackOffsets[0][1] = -37;
		attackOffsets[1][0] = -28;
		attackOffsets[1][1] = -28;
		int offsetX = 25;
		if (facing == 2) {
			attackOffsets[1][0] = 28;
			offsetX = -25;
		}
		GameScreen2.addEffect((short) 30, 0, x + offsetX, y, 300, facing, spawnOwner);
	}

	private void retreatAndRecoil() {
		sheetA = new SpriteSheet(134, 30, 42);
		sheetB = new SpriteSheet(135, 20, 20);
		speed = 12;
		int offsetX = 10;
		anchorX = 15;
		spread = -10;
		if (facing == 0) {
			offsetX = -10;
			anchorX = -15;
			spread = 10;
		}
		x += offsetX;
		y -= 5;
		endFrame = 22;
	}

	private void backJumpSave() {
		sheetA = new SpriteSheet(134, 30, 42);
		sheetB = new SpriteSheet(136, 16, 12);
		sheetC = new SpriteSheet(131, 20, 10);
		speed = 8;
		int offsetX = 10;
		anchorX = 15;
		spread = -10;
		if (facing == 0) {
			offsetX = -10;
			anchorX = -15;
			spread = 10;
		}
		x += offsetX;
		y -= 5;
		endFrame = 22;
		savedX = x;
		savedY = y;
	}

	private void dropBombs() {
		owner.charging = false;
		endFrame = 30;
		sheetA = new SpriteSheet(133, 36, 44);
		int offsetY = 3;
		dx = -8;
		if (facing == 2) {
			offsetY = -3;
			dx = 8;
		}
		Particle particle = new Particle(x - 15, y + offsetY);
		particle.kind = 0;
		particle.facing = 4;
		projectiles.add(particle);
		Particle particle2 = new Particle(x + 15, y - offsetY);
		particle2.kind = 1;
		particle2.facing = 4;
		projectiles.add(particle2);
	}

	private void roarPush() {
		sheetA = new SpriteSheet(132, 60, 35);
		int offsetX = 25;
		int offsetY = 10;
		if (facing == 0) offsetX = -25;
		if (effectId == 65 || effectId == 70) {
			sheetA = new SpriteSheet(215, 60, 35);
			if (effectId == 70) {
				speed = 16;
				sheetB = new SpriteSheet(216, 18, 18);
			}
			offsetX = 28;
			if (facing == 0) offsetX = -28;
			offsetY = 13;
			loopCount = -1;
		}
		endFrame = 6;
		x += offsetX;
		y += offsetY;
	}

	private void throwPair() {
		endFrame = 34;
		speed = 12;
		sheetA = new SpriteSheet(78, 22, 28);
		sheetB = new SpriteSheet(20, 10, 10);
		Particle particle = new Particle(x - 18, y - 10);
		particle.kind = MathUtil.random(3);
		projectiles.add(particle);
		Particle particle2 = new Particle(x + 18, y - 10);
		particle2.kind = MathUtil.random(3);
		projectiles.add(particle2);
	}

	private void pushBack() {
		endFrame = 10;
		int offsetX = 15;
		if (facing == 0) offsetX = -15;
		GameScreen2.addEffect((short) 30, 0, x - offsetX, y, 300, facing, spawnOwner);
		x += offsetX;
	}

	private void recallToStart() {
		sheetA = new SpriteSheet(45, 80, 25);
		sheetB = new SpriteSheet(8, 40, 47, 40, 47);
		endFrame = 38;
		y = owner.posY;
		anchorX = x;
		anchorY = y;
	}

	private void wideBurst() {
		sheetA = new SpriteSheet(148, 104, 85);
		sheetB = new SpriteSheet(149, 73, 73);
		sheetC = new SpriteSheet(150, 66, 70, 42, 45);
		attackOffsets = new int[5][];
		attackOffsets[0] = new int[2];
		attackOffsets[1] = new int[2];
		attackOffsets[2] = new int[2];
		attackOffsets[3] = new int[2];
		attackOffsets[4] = new int[2];
		attackOffsets[0][0] = -15;
		attackOffsets[0][1] = -30;
		attackOffsets[1][0] = -30;
		attackOffsets[1][1] = 10;
		attackOffsets[2][0] = 38;
		attackOffsets[2][1] = -30;
		attackOffsets[3][0] = -30;
		attackOffsets[3][1] = -20;
		attackOffsets[4][0] = -20;
		attackOffsets[4][1] = 20;
		if (facing == 2) {
			for (int i = 0; i < attackOffsets.length; i++) {
				attackOffsets[i][0] = -attackOffsets[i][0];
			}
		}
		GameScreen2.addEffect((short) 30, 0, x + attackOffsets[2][0], y + attackOffsets[2][1], 350, facing, spawnOwner);
		endFrame = 20;
	}

	private void bigCharge() {
		sheetA = new SpriteSheet(146, 96, 24);
		sheetB = new SpriteSheet(147, 48, 12);
		sheetC = new SpriteSheet(256, 80, 40);
		endFrame = 40;
		speed = 30;
	}

	private void sidestepCharge() {
		sheetA = new SpriteSheet(145, 80, 80, 60, 60);
		endFrame = 12;
		int offsetX = -15;
		if (facing == 2) offsetX = 15;
		x += offsetX;
		y -= 10;
	}

	private void ringShot() {
		sheetA = new SpriteSheet(144, 37, 55);
		endFrame = 30;
		anchorX = -25;
		anchorY = -25;
		if (facing == 2) anchorX = 25;
		dx = (targetX - (x + anchorX)) / 5;
		GameScreen2.addEffect((short) 30, 0, x, y, 300, facing, spawnOwner);
	}

	private void scatterBurst() {
		endFrame = 40;
		sheetA = new SpriteSheet(179, 54, 25);
		for (int i = 0; i < 5; i++) {
			Particle particle = new Particle();
			particle.y = -MathUtil.random(30);
			particle.vy = MathUtil.randomRange(3, 8);
			particle.kind = MathUtil.random(3);
			projectiles.add(particle);
		}
	}

	/** Plans a ballistic arc: rises by gap * steps and lands on the target after timer ticks. */
	private void planInterceptRun() {
		spread = 4;
		steps = 6;
		int total = 0;
		for (int step = 1; step <= steps; step++) {
			total -= step * spread;
		}
		sheetA = new SpriteSheet(83, 14, 14);
		sheetB = new SpriteSheet(51, 9, 9);
		sheetC = new SpriteSheet(52, 5, 5);
		x = owner.posX;
		y = owner.posY - owner.bodyHeight / 2;
		anchorX = x * 1000;
		anchorY = y;
		int remaining = total - (targetY - y);
		int count2 = steps - 1;
		if (remaining < 0) {
			for (int extraStep = 1; extraStep < 60; extraStep++) {
				if ((remaining += extraStep * spread) >= 0) {
					count2 += extraStep;
					break;
				}
			}
		}
		stepY = -(spread * steps);
		stepX = (targetX - x) * 1000 / count2;
		endFrame = count2;
	}

	private void multiAttack() {
		sheetA = new SpriteSheet(165, 27, 50);
		sheetB = new SpriteSheet(167, 78, 22);
		sheetC = new SpriteSheet(166, 50, 60);
		endFrame = 36;
		speed = 12;
		GameScreen2.addEffect((short) 30, 0, x, y, 500, facing, spawnOwner);
		int offsetX = -15;
		anchorX = x + 15;
		anchorY = owner.posY - 22;
		if (facing == 2) {
			offsetX = 15;
			anchorX = x - 63;
		}
		x += offsetX;
		y -= 5;
	}

	private void shotVolley() {
		sheetA = new SpriteSheet(165, 27, 50);
		endFrame = 30;
		GameScreen2.addEffect((short) 30, 0, x, y, 400, facing, spawnOwner);
		int offsetX = -15;
		if (facing == 2) offsetX = 15;
		x += offsetX;
		y -= 5;
	}

	private void slashDash() {
		sheetA = new SpriteSheet(188, 9, 16);
		speed = 12;
		y = owner.posY - target.bodyHeight / 2;
		if (facing == 0) x -= 15;
		else x += 15;
		aimShot(targetX - x, targetY - y, null);
	}

	private void summonPair() {
		speed = 12;
		endFrame = 34;
		GameScreen2.addEffect((short) 30, 0, x + dir * 25, y - 5, 400, facing, spawnOwner);
		sheetA = new SpriteSheet(185, 55, 25);
		if (effectId == 193) {
			sheetB = new SpriteSheet(285, 111, 90);
			int[] sequence = new int[4];
			sequence[1] = 1;
			sequence[2] = 2;
			sequence[3] = 1;
			this.sequence = sequence;
		} else if (effectId == 225) {
			endFrame = 40;
			sheetA = new SpriteSheet(333, 55, 25);
			sheetB = new SpriteSheet(332, 111, 90);
			int[] sequence = new int[4];
			sequence[1] = 1;
			sequence[2] = 2;
			sequence[3] = 1;
			this.sequence = sequence;
		} else {
			sheetB = new SpriteSheet(184, 111, 70, 79, 50);
			int[] sequence = new int[2];
			sequence[1] = 1;
			this.sequence = sequence;
		}
		sheetC = new SpriteSheet(251, 52, 21);
	}

	private void fireBolt() {
		sheetA = new SpriteSheet(53, 9, 9);
		sheetB = new SpriteSheet(183, 20, 54);
		speed = 24;
		endFrame = 25;
		y -= 6;
		if (facing == 0) x -= 30;
		else x += 30;
		Bullet bullet = aimShot(targetX - x, targetY - y, new Bullet());
		bullet.hitType = 1;
		GameScreen2.addEffectAt((short) 1, 0, x, y, facing, spawnOwner);
		projectiles.add(bullet);
		savedX = owner.posX;
		savedY = owner.posY;
	}

	private void fireBoltFast() {
		sheetA = new SpriteSheet(53, 9, 9);
		sheetB = new SpriteSheet(183, 20, 54);
		speed = 24;
		endFrame = 16;
		y -= 6;
		if (facing == 0) x -= 30;
		else x += 30;
		Bullet bullet = aimShot(targetX - x, targetY - y, new Bullet());
		bullet.hitType = 1;
		GameScreen2.addEffectAt((short) 1, 0, x, y, facing, spawnOwner);
		projectiles.add(bullet);
		savedX = owner.posX;
		savedY = owner.posY;
	}

	private void castFloor() {
		y = owner.posY;
		sheetA = new SpriteSheet(183, 20, 54);
		endFrame = 44;
		GameScreen2.addEffect((short) 30, 0, x, y - owner.bodyHeight / 2, 300, facing, spawnOwner);
	}

	private void standBy() {
		y = owner.posY;
		sheetA = new SpriteSheet(183, 20, 54);
		endFrame = 24;
	}

	private void burstFire() {
		sheetA = new SpriteSheet(183, 20, 54);
		if (effectId == 177) sheetA = new SpriteSheet(265, 20, 54);
		endFrame = 50;
		GameScreen2.addEffect((short) 30, 0, x, y, 300, facing, spawnOwner);
	}

	private void idleStand() {
		sheetA = new SpriteSheet(183, 20, 54);
		endFrame = 16;
	}

    // 1 checks the caster, 2 the target, 3 either of them
    private boolean isGone(int st) {
        return (st == 1 && (owner == null || owner.canMove()))
            || (st == 2 && (target == null || target.canMove()))
            || (st == 3 && ((owner == null || owner.canMove())
                || (target == null || target.canMove())));
    }

    private void initStart() {
        sheetA = new SpriteSheet(7, 34, 64, 24, 45);
        if (effectId == 228) {
            sheetB = new SpriteSheet(336, 74, 30);
            sheetC = new SpriteSheet(78, 22, 28);
        }
        endFrame = 30;
        GameScreen2.addEffect((short) 30, 0, x, y, 250, facing, spawnOwner);
        targetY = target.posY;
    }

    private void initHover2() {
        sheetA = new SpriteSheet(32, 45, 45, 34, 34);
        sheetB = new SpriteSheet(78, 22, 28);
        sheetC = new SpriteSheet(224, 22, 28);
        sheetD = new SpriteSheet(38, 50, 80, 36, 58);
        endFrame = 30;
        speed = 12;
        y = owner.posY;
        GameScreen2.addEffect((short) 30, 0, x, y - owner.bodyHeight / 2,
            1200, facing, spawnOwner);
    }

    private void initJump() {
        sheetA = new SpriteSheet(37, 31, 74);
        sheetC = new SpriteSheet(40, 63, 20);
        sheetD = new SpriteSheet(41, 40, 40);
        y = owner.posY;
        GameScreen2.addEffect((short) 30, 0, x, y - owner.bodyHeight / 2,
            1200, facing, spawnOwner);
        sequence = new int[] {-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 1,
            1, 1, 0, 0, 0};
        endFrame = 30;
    }

    private void initSpread2() {
        sheetA = new SpriteSheet(5, 80, 50);
        sheetD = new SpriteSheet(41, 40, 40);
        sheetB = new SpriteSheet(43, 84, 110);
        attackOffsets = new int[3][2];
        attackOffsets[0][0] = -40;
        attackOffsets[0][1] = -35 + owner.headOffset;
        attackOffsets[1][0] = 20;
        attackOffsets[1][1] = -67;
        attackOffsets[2][0] = 47;
        attackOffsets[2][1] = -50 + owner.headOffset;
        endFrame = 30;
        speed = 10;
        y = owner.posY;
        GameScreen2.addEffect((short) 30, 0, x, y - owner.bodyHeight / 2,
            1200, facing, spawnOwner);
    }

    private void initCharge() {
        sheetA = new SpriteSheet(58, 40, 27);
        sheetB = new SpriteSheet(57, 42, 50, 32, 38);
        sheetC = new SpriteSheet(61, 24, 30);
        if (effectId == 232) {
            sheetD = new SpriteSheet(85, 34, 34, 28, 28);
        }
        endFrame = 30;
        speed = 12;
    }

    private void initSlam() {
        sheetA = new SpriteSheet(64, 50, 45);
        sheetB = new SpriteSheet(63, 71, 60, 50, 40);
        sheetC = new SpriteSheet(65, 59, 65);
        sheetD = new SpriteSheet(61, 24, 30);
        if (effectId == 234) {
            sheetE = new SpriteSheet(85, 34, 34, 28, 28);
        }
        endFrame = 30;
        speed = 26;
    }

    private void initRoar() {
        sheetA = new SpriteSheet(64, 50, 45);
        sheetB = new SpriteSheet(63, 71, 60, 51, 43);
        sheetC = new SpriteSheet(86, 32, 79);
        sheetD = new SpriteSheet(61, 24, 30);
        GameScreen2.addEffect((short) 30, 0, x, y, 100, facing, spawnOwner);
        endFrame = 20;
        speed = 26;
    }

    private void initHeal() {
        sheetA = new SpriteSheet(86, 32, 79);
        sheetB = new SpriteSheet(87, 35, 35, 28, 28);
        GameScreen2.addEffect((short) 30, 0, x, y, 100, facing, spawnOwner);
        variant = 5;
        if (facing == 2) {
            variant = 6;
        }
        endFrame = 20;
        speed = 14;
    }

    private void initWait() {
        endFrame = 6;
    }

    private void initBurst() {
        sheetA = new SpriteSheet(212, 33, 24);
        endFrame = 24;
    }

    private void initVolley() {
        sheetA = new SpriteSheet(211, 35, 22);
        sheetB = new SpriteSheet(32, 45, 45, 34, 34);
        sheetC = new SpriteSheet(160, 9, 14);
        endFrame = 20;
        speed = 16;
    }

    private void initShout() {
        sheetA = new SpriteSheet(211, 35, 22);
        GameScreen2.addEffect((short) 30, 0, x, y, 300, facing, spawnOwner);
        endFrame = 20;
        speed = 16;
    }

    private void initDash2() {
        sheetA = new SpriteSheet(20, 10, 10);
        if (facing == 0) {
            x -= 25;
            dx = -48;
        } else {
            x += 25;
            dx = 48;
        }
        y += 7;
        anchorX = x;
        endFrame = 20;
    }

    private void initDrop() {
        sheetA = new SpriteSheet(20, 10, 10);
        if (facing == 0) {
            x -= 5;
        } else {
            x += 5;
        }
        y += 7;
        endFrame = 25;
        speed = 14;
    }

    private void initLeap() {
        sheetA = new SpriteSheet(209, 32, 46);
        if (facing == 0) {
            x -= 10;
        } else {
            x += 10;
        }
        y -= 5;
        frameDiv = 2;
        dy = -3;
        endFrame = 4;
    }

    private void initApproach2() {
        loopCount = -1;
        sheetA = new SpriteSheet(208, 50, 57);
        sheetB = new SpriteSheet(144, 37, 55);
        speed = 14;
        y = owner.posY;
        targetY = target.posY;
        if (owner.route != null) {
            owner.route.setMode((byte) 1);
        }
        aimShot(targetX - x, targetY - y, null);
    }

    private void initStrike() {
        sheetA = new SpriteSheet(207, 14, 14);
        speed = 14;
        if (facing == 0) {
            x -= 5;
        } else {
            x += 5;
        }
        y -= 20;
        if (MathUtil.random(2) == 0) {
            stage = 0;
            targetX += 6;
        } else {
            stage = 1;
            targetX -= 6;
        }
        if (!isGone(2)) {
            targetY = target.posY - target.bodyHeight / 2;
        }
        targetY += 14;
        aimShot(targetX - x, targetY - y, null);
    }

    private void initSpit() {
        sheetA = new SpriteSheet(205, 20, 20);
        sheetB = new SpriteSheet(206, 20, 20);
        speed = 18;
        if (facing == 0) {
            x -= 10;
        } else {
            x += 10;
        }
        y -= 10;
        int del_x = targetX - x;
        int del_y = targetY - y;
        int dist = MathUtil.angleOf(del_x, del_y);
        aimShot(del_x, del_y, null);
        variant = angleIndex(dist);
    }

    private void initEnter() {
        facing = (byte) owner.facing;
        if (effectId == 185 || effectId == 217) {
            sheetA = new SpriteSheet(280, 50, 74, 2);
        } else {
            sheetA = new SpriteSheet(165, 27, 50);
        }
        sheetB = new SpriteSheet(167, 78, 22);
        sheetC = new SpriteSheet(16, 55, 55);
        sheetD = new SpriteSheet(17, 55, 55);
        sheetE = new SpriteSheet(8, 40, 47, 40, 47);
        endFrame = 30;
        speed = 12;
        int offset_x = -15;
        savedX = owner.posX;
        savedY = owner.posY;
        anchorX = x - 5;
        anchorY = owner.posY - 22;
        owner.jumpHeight = 0;
        if (facing == 2) {
            offset_x = 15;
            anchorX = x - 73;
        }
        x += offset_x;
        y -= 5;
    }

    private void initRest() {
        endFrame = 24;
        speed = 12;
        sheetA = new SpriteSheet(8, 40, 47, 40, 47);
    }

    private void updateSpawns() {
        if (target != null) {
            if (frame % 3 == 0) {
                if (spawnIndex < targetList.size()) {
                    AttackRecord entry = (AttackRecord) targetList
                        .get(spawnIndex);
                    spawnIndex++;
                    if (entry != null) {
                        Actor spawned = Actor.find(
                            (int) entry.id, entry.kind);
                        if (spawned != null) {
                            int move_dir = 0;
                            if (owner.posX < spawned.posX) {
                                move_dir = 2;
                            }
                            int warn_offset = 12;
                            if (facing == 0) {
                                warn_offset = -12;
                            }
                            int summon_frame = 0;
                            if (effectId == 37) {
                                summon_frame = 2;
                            }
                            GameScreen2.addTargetEffect((short) 13,
                                summon_frame,
                                owner.posX + warn_offset,
                                owner.posY - owner.jumpHeight
                                    - ((owner.bodyHeight / 3) << 1) + 10,
                                spawned.id, spawned.kind,
                                (byte) move_dir, spawnOwner);
                        }
                    }
                }
            }
        }
        if (frame >= endFrame) {
            if (projectiles.size() == 0) {
                finish();
            }
        } else {
            if (effectId == 37) {
                if (frame % 2 == 0) {
                    Particle particle = new Particle(
                        x + MathUtil.randomSpread(15),
                        y + MathUtil.randomSpread(20));
                    projectiles.add(particle);
                }
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles
                .get(i);
            particle.age++;
            if (particle.age >= 3) {
                projectiles.remove(particle);
                i--;
            }
        }
    }

    private void updateIntro() {
        if (frame == 1) {
            int xy = 15;
            if (facing == 0) {
                xy = -15;
            }
            GameScreen2.addEffect((short) 30, 0, x + xy,
                y - owner.bodyHeight / 2, 300, facing, spawnOwner);
        }
        if (frame == 8) {
            if (owner != null) {
                int offsetX = 27;
                if (facing == 0) {
                    offsetX = -offsetX;
                }
                if (effectId == 47 || effectId == 48) {
                    int dir = 0;
                    if (effectId == 48) {
                        dir = 1;
                    }
                    if (!isGone(2)) {
                        GameScreen2.addTargetEffect(
                            (short) 37, dir,
                            x + offsetX,
                            y - owner.bodyHeight / 2,
                            target.id, target.kind,
                            facing, spawnOwner);
                    }
                }
            }
        }
        if (frame >= endFrame) {
            owner.originX = 0;
            finish();
        }
    }

    private void updateTaunt() {
        if (!isGone(1)) {
            owner.hidden = true;
            owner.state = 2;
            owner.velX = dx;
        }
        if (frame >= endFrame) {
            if (!isGone(1)) {
                owner.hidden = false;
                owner.state = 0;
            }
            GameScreen2.addEffectAt((short) 86, 0,
                x + ((facing == 0) ? 20 : -20), y,
                facing, spawnOwner);
            GameScreen2.addEffectAt(
                (short) 9, 0, targetX, targetY + 25,
                facing, spawnOwner);
            finish();
        }
    }

    private void updateLunge() {
        if (frame < 2) {
            shiftX = -3 + frame * 3;
        }
        if (frame == 4) {
            if (!isGone(1)) {
                if (owner == GameScreen2.sharedState) {
                    int startX = x;
                    int endX = targetX;
                    int startY = y;
                    int endY = targetY + sheetA.frameHeight / 2;
                    int fromY = startY;
                    int toX = endX;
                    int fromX = startX;
                    if (owner == GameScreen2.sharedState) {
                        int dist = Actor.distance(
                            fromX, fromY, toX, endY);
                        if (dist <= 30) {
                            this.owner.posX = toX;
                            this.owner.posY = endY;
                        }
                        int largest = MathUtil.abs(fromX - toX);
                        if (largest < MathUtil
                            .abs(fromY - endY)) {
                            largest = MathUtil.abs(fromY - endY);
                        }
                        int steps = largest / 20;
                        if (steps == 0) {
                            steps = 1;
                        }
                        int stepX = (toX - fromX) / steps;
                        int stepY = (endY - fromY) / steps;
                        int step = 0;
                        for (; step < steps; step++) {
                            this.owner.posX += stepX;
                            this.owner.posY += stepY;
                            NetworkSender
                                .getInstance()
                                .sendPosition(
                                    (short) this.owner.posX,
                                    (short) this.owner.posY);
                        }
                        this.owner.posX = toX;
                        this.owner.posY = endY;
                        NetworkSender
                            .getInstance()
                            .sendPosition(
                                (short) this.owner.posX,
                                (short) this.owner.posY);
                    } else {
                        this.owner.posX = toX;
                        this.owner.posY = endY;
                    }
                }
            }
            shiftX = 0;
            x = targetX;
            y = targetY;
        }
        if (frame > 5) {
            shiftX = 3 - (frame - 5) * 3;
        }
        if (frame >= endFrame) {
            if (!isGone(1)) {
                owner.hidden = false;
                if (owner.route != null) {
                    owner.route.setMode((byte) 0);
                }
            }
            if (!isGone(2)) {
                GameScreen2.addEffectAt((short) 9, 0,
                    target.posX,
                    target.posY + 25,
                    facing, spawnOwner);
            }
            GameScreen2.addEffectAt((short) 86, 0,
                x + ((facing == 0) ? -10 : 10),
                y - 25, facing, spawnOwner);
            finish();
        }
    }

    private void updateBarrage() {
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet) projectiles
                .get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                projectiles.remove(bullet);
                GameScreen2.addEffectAt((short) 1, 0, bullet.x,
                    bullet.y, facing, spawnOwner);
                i--;
            }
        }
        if (frame == 10 || frame == 13 || frame == 15) {
            if (!isGone(2)) {
                targetX = target.posX;
                targetY = target.posY
                    - target.bodyHeight / 2
                    + MathUtil.randomSpread(8);
            }
            faceTarget();
            if (!isGone(1)) {
                owner.moveDirection = facing;
            }
            int del_x = targetX - x;
            int del_y = targetY - y;
            int dist = MathUtil.angleOf(del_x, del_y);
            Bullet bullet = aimShot(del_x, del_y,
                new Bullet());
            bullet.frame = angleIndex(dist);
            projectiles.add(bullet);
            GameScreen2.addEffectAt((short) 3, 0, x, y, facing,
                spawnOwner);
            GameScreen2.addEffectAt((short) 93, 2, x, y,
                facing, spawnOwner);
        }
        if (frame >= endFrame) {
            if (projectiles.size() == 0) {
                finish();
            }
        }
    }

    private void updateSwarm() {
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet) projectiles
                .get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                GameScreen2.addEffectAt(
                    (short) 81, 0, bullet.x, bullet.y, facing,
                    spawnOwner);
                GameScreen2.addEffectAt((short) 1, 0, bullet.x,
                    bullet.y, facing, spawnOwner);
                projectiles.remove(bullet);
                i--;
            }
        }
        if (frame == 4 || frame == 9 || frame == 14 || frame == 19) {
            if (!isGone(3)) {
                targetX = target.posX;
                targetY = target.posY
                    - target.bodyHeight / 2
                    + MathUtil.randomSpread(8);
                y = owner.posY
                    - owner.bodyHeight / 2
                    - 6;
                if (facing == 0) {
                    x = owner.posX - 22;
                } else {
                    x = owner.posX + 22;
                }
            }
            GameScreen2.addEffectAt((short) 3, 0, x, y, facing,
                spawnOwner);
            faceTarget();
            if (!isGone(1)) {
                owner.moveDirection = facing;
            }
            int shots = 1;
            if (frame == 9 || frame == 19) {
                shots = 2;
            }
            for (int shot = 0; shot < shots; shot++) {
                if (shot == 1) {
                    y -= 10;
                }
                int del_x = targetX - x;
                int del_y = targetY - y;
                int dist = MathUtil.angleOf(del_x, del_y);
                Bullet bullet = aimShot(del_x, del_y,
                    new Bullet());
                bullet.frame = angleIndex(dist);
                projectiles.add(bullet);
            }
        }
        if (frame >= endFrame) {
            if (projectiles.size() == 0) {
                finish();
            }
        }
    }

    private void updateRing() {
        if (frame == 10 && !isGone(2)) {
            GameScreen2.addEffectAt((short) 108, 1, target.posX,
                target.posY
                    - target.bodyHeight / 2,
                facing, spawnOwner);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet) projectiles
                .get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                projectiles.remove(bullet);
                i--;
            }
        }
        if (frame > 4) {
            if (frame % 3 == 0) {
                if (frame <= 19) {
                    GameScreen2.addEffectAt((short) 3, 0, x,
                        y, facing, spawnOwner);
                    int count = MathUtil.randomRange(6, 9);
                    for (int n = 0; n < count; n++) {
                        Bullet bullet = new Bullet();
                        bullet.x = x * 10;
                        bullet.y = y * 10;
                        bullet.velocity = speed * 10
                            * dir + MathUtil.randomSpread(7);
                        bullet.spread = -(count * 13) / 2 + n * 13;
                        bullet.frame = 0;
                        bullet.lifetime = 16;
                        bullet.facing = facing;
                        projectiles.add(bullet);
                    }
                    shakeScreen(5, 5, 10, true);
                }
            }
        }
        if (frame >= endFrame) {
            if (projectiles.size() == 0) {
                finish();
            }
        }
    }

    private void updateWarn() {
        if (frame == 3) {
            GameScreen2.addEffectAt((short) 3, 0, x, y, facing,
                spawnOwner);
        }
        if (frame == endFrame - 2) {
            GameScreen2.addEffectAt((short) 1, 0, targetX
                + MathUtil.randomSpread(12), targetY
                + MathUtil.randomSpread(12), facing, spawnOwner);
            GameScreen2.addEffectAt((short) 93, 1, targetX
                + MathUtil.randomSpread(12), targetY
                + MathUtil.randomSpread(12), facing, spawnOwner);
        }
        if (frame >= endFrame) {
            GameScreen2.addEffectAt((short) 1, 0,
                targetX + MathUtil.randomSpread(12),
                targetY + MathUtil.randomSpread(12), facing, spawnOwner);
            GameScreen2.addEffectAt((short) 93, 1,
                targetX + MathUtil.randomSpread(12),
                targetY + MathUtil.randomSpread(12), facing, spawnOwner);
            finish();
        }
    }

    private void updateFinale() {
        if (frame == 1) {
            GameScreen2.addEffectAt((short) 5, 0, x,
                y, facing, spawnOwner);
        }
        if (frame >= endFrame) {
            GameScreen2.addEffectAt((short) 1, 0, targetX
                + MathUtil.randomSpread(12), targetY
                + MathUtil.randomSpread(12), facing, spawnOwner);
            if (effectId == 64) {
                GameScreen2.addEffectAt((short) 12, 1,
                    targetX + MathUtil.randomSpread(12),
                    targetY + MathUtil.randomSpread(12), facing, spawnOwner);
            } else if (effectId == 66) {
                hitTarget(1, target);
                GameScreen2.addEffectAt((short) 4, 2, targetX
                    + MathUtil.randomSpread(12), targetY
                    + MathUtil.randomSpread(12), facing, spawnOwner);
            }
            GameScreen2.addEffectAt((short) 93, 2,
                targetX + MathUtil.randomSpread(12),
                targetY + MathUtil.randomSpread(12), facing, spawnOwner);
            finish();
        }
    }

    private void updateCleanup() {
        if (frame > 1) {
            for (int i = 0; i < projectiles.size(); i++) {
                Bullet bullet = (Bullet) projectiles
                    .get(i);
                bullet.update();
                if (bullet.age >= bullet.lifetime) {
                    hitTarget(1, target);
                    int pType = 0;
                    if (effectId == 9) {
                        GameScreen2.addEffectAt(
                            (short) 3, 0, targetX, targetY, facing, spawnOwner);
                    } else {
                        if (effectId == 53) {
                            GameScreen2.addEffectAt((short) 38,
                                    1,
                                    targetX, targetY, facing, spawnOwner);
                            pType = 1;
                        } else {
                            if (effectId == 163) {
                                shakeScreen(
                                    5, 5, 10, true);
                                GameScreen2.addEffectAt((short) 42,
                                        0, targetX,
                                        targetY, facing, spawnOwner);
                                pType = 1;
                            }
                        }
                    }
                    GameScreen2.addEffectAt((short) 6,
                        pType, targetX, targetY, facing, spawnOwner);
                    GameScreen2.addEffectAt((short) 93, 1,
                        targetX, targetY, facing, spawnOwner);
                    projectiles.remove(bullet);
                    i--;
                }
            }
        } else {
            return;
        }
        if (projectiles.size() == 0) {
            finish();
        }
    }

    private void updateVolley2() {
        if (frame == 12 || frame == 22) {
            y += 5;
            Bullet bullet = aimShot(targetX - x, targetY - y,
                new Bullet());
            if (frame == 22) {
                bullet.frame = 1;
            }
            projectiles.add(bullet);
        }
        if (effectId == 222) {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles
                    .get(i);
                particle.age++;
                if (particle.age / 2 >= sheetD.frameCount) {
                    particles.removeAt(i);
                    i--;
                }
            }
        }
        if (frame > 1) {
            for (int i = 0; i < projectiles.size(); i++) {
                Bullet bullet = (Bullet) projectiles
                    .get(i);
                if (effectId == 222) {
                    if (!Client.lowGraphics) {
                        Particle particle = new Particle(
                            bullet.x, bullet.y);
                        particles.add(particle);
                    }
                }
                bullet.update();
                if (bullet.age > bullet.lifetime) {
                    hitTarget(1, target);
                    int exp_type = 1;
                    if (effectId == 190) {
                        exp_type = 2;
                    } else {
                        if (effectId == 222) {
                            exp_type = 3;
                        }
                    }
                    shakeScreen(5, 5, 10, true);
                    if (bullet.frame == 1) {
                        int real_exp = 2;
                        if (effectId == 190
                            || effectId == 222) {
                            real_exp = 8;
                            GameScreen2.addEffectAt(
                                (short) 108, 3, targetX, targetY, facing,
                                spawnOwner);
                        }
                        GameScreen2.addEffectAt(
                            (short) 54,
                            real_exp, targetX, targetY, facing,
                            spawnOwner);
                    } else {
                        if (effectId == 222) {
                            if (!Client.lowGraphics) {
                                GameScreen2.addEffectAt((short) 139,
                                        0, targetX, targetY,
                                        facing, spawnOwner);
                            }
                        }
                    }
                    GameScreen2.addEffectAt((short) 42,
                        0, targetX, targetY, facing, spawnOwner);
                    GameScreen2.addEffectAt((short) 6,
                        exp_type, targetX, targetY, facing, spawnOwner);
                    GameScreen2.addEffectAt((short) 108, 8,
                        targetX, targetY, facing, spawnOwner);
                    projectiles.remove(bullet);
                    i--;
                }
            }
        }
        if (frame >= endFrame) {
            if (projectiles.size() == 0) {
                finish();
            }
        }
    }

    private void updateShout() {
        if (frame == 10) {
            if (!isGone(2)) {
                Bullet bullet = aimShot(
                    target.posX - x, target.posY
                        - y, new Bullet());
                projectiles.add(bullet);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet) projectiles
                .get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                projectiles.remove(bullet);
                i--;
            }
        }
        if (frame >= endFrame) {
            if (projectiles.size() == 0) {
                if (!isGone(2)) {
                    GameScreen2.addEffectAt(
                        (short) 8, 0, target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        facing, spawnOwner);
                    GameScreen2.addEffectAt(
                        (short) 93, 1,
                        target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        facing, spawnOwner);
                }
                finish();
            }
        }
    }

    private void updateGuard() {
        if (frame >= 2 && frame <= 16) {
            if (!isGone(1)) {
                owner.controllable = false;
            }
        } else {
            owner.controllable = true;
        }
        if (frame == 14) {
            if (!isGone(2)) {
                Bullet bullet = aimShot(
                    target.posX - x, target.posY
                        - y, new Bullet());
                projectiles.add(bullet);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet) projectiles
                .get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                projectiles.remove(bullet);
                i--;
            }
        }
        if (frame >= endFrame) {
            if (projectiles.size() == 0) {
                if (!isGone(2)) {
                    GameScreen2.addEffectAt((short) 41, 0,
                        target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        facing, spawnOwner);
                    GameScreen2.addEffectAt(
                        (short) 8, 0, target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        facing, spawnOwner);
                }
                finish();
            }
        }
    }

    private void updateSummon() {
        if (frame >= 2 && frame <= 16) {
            if (!isGone(1)) {
                owner.controllable = false;
            }
        } else {
            owner.controllable = true;
        }
        if (frame >= 24 && frame <= 34) {
            if (!isGone(2)) {
                if (MathUtil.random(4) != 0) {
                    int summons = MathUtil.randomRange(1, 3);
                    for (int i = 0; i < summons; i++) {
                        GameScreen2.addEffectAt((short) 90, 1,
                            MathUtil.randomSpread(0, 25)
                                + target.posX, target.posY
                                - 10, facing, spawnOwner);
                    }
                }
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet) projectiles
                .get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                projectiles.remove(bullet);
                i--;
            }
        }
        if (frame == 10 || frame == 16) {
            if (!isGone(3)) {
                Bullet bullet = aimShotPath(
                    target.posX - x, target.posY
                        - 60
                        - y,
                    new Bullet(),
                    x,
                    owner.posY
                        - owner.bodyHeight / 2,
                    target.posX, target.posY
                        - 70);
                bullet.frame = 1;
                projectiles.add(bullet);
            }
        }
        if (frame >= endFrame) {
            if (projectiles.size() == 0) {
                if (!isGone(2)) {
                    shakeScreen(5, 5, 10, true);
                    GameScreen2.addEffectAt(
                        (short) 41, 0,
                        target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        facing, spawnOwner);
                    GameScreen2.addEffectAt(
                        (short) 8, 0,
                        target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        facing, spawnOwner);
                    GameScreen2.addEffectAt(
                        (short) 108, 8,
                        target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        facing, spawnOwner);
                }
                finish();
            }
        }
    }

    // Advances the effect by one frame; each phase id runs its own step.
    public final void update() {
        if (owner != null && (owner.canMove() || owner.state == 4)) {
            finish();
            return;
        }
        super.update();
        switch (effectId) {
            case 0:
                trackTarget(target, 0);
                return;
            case 1:
            case 37:
                updateSpawns();
                return;
            case 2:
                runSecondPhase();
                return;
            case 3:
            case 229:
                runFourthPhase();
                return;
            case 4:
            case 230:
                runFifthPhase();
                return;
            case 5:
            case 231:
                runSixthPhase();
                return;
            case 6:
            case 232:
                runSeventhPhase();
                return;
            case 7:
                updateBarrage();
                return;
            case 9:
            case 53:
            case 163:
                updateCleanup();
                return;
            case 10:
            case 234:
                runEighthPhase();
                return;
            case 11:
                updateShout();
                return;
            case 12:
            case 188:
            case 220:
                updateSpawnAndEffects();
                return;
            case 13:
                updateSpawns2();
                return;
            case 14:
            case 44:
                updateTargetAttack();
                return;
            case 15:
            case 38:
                updateSummonPhase();
                return;
            case 16:
            case 51:
                updateTauntPhase();
                return;
            case 17:
            case 165:
            case 166:
                if (frame >= endFrame) {
                    if (!isGone(1)) {
                        owner.hidden = false;
                    }
                    finish();
                    return;
                }
                break;
            case 18:
                updateSwarm3();
                return;
            case 19:
                updateVolleyPhase();
                return;
            case 20:
                updateReward();
                return;
            case 21:
            case 33:
            case 176:
                updateMeleeSwing();
                return;
            case 22:
            case 98:
                updateCharge();
                return;
            case 23:
                drawTargetBursts();
                return;
            case 24:
            case 80:
                if (frame == 7 || frame == 2 || frame == 12) {
                    if (!isGone(1)) {
                        owner.guarding = true;
                    }
                    GameScreen2.addEffectAt((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, spawnOwner);
                    if (effectId == 24 && !isGone(2)) {
                        GameScreen2.addEffectAt((short) 4, 0, target.posX + MathUtil.randomSpread(15), (target.posY - MathUtil.randomRange(0, (target.bodyHeight / 4) * 3)) - 10, facing, spawnOwner);
                    }
                }
                if (frame >= endFrame) {
                    finish();
                    return;
                }
                break;
            case 25:
            case 235:
                updatePlayerShots();
                return;
            case 26:
            case 236:
                updateBlasts();
                return;
            case 27:
                if (frame >= endFrame) {
                    if (!isGone(2)) {
                        hitTarget(0, target);
                        GameScreen2.addEffectAt((short) 36, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
                    }
                    finish();
                    return;
                }
                break;
            case 28:
                if (frame >= endFrame) {
                    if (!isGone(2)) {
                        hitTarget(0, target);
                        GameScreen2.addTargetEffect((short) 102, stage, targetX, targetY, target.id, target.kind, facing, null);
                    }
                    finish();
                    return;
                }
                break;
            case 29:
                updateDashPhase();
                return;
            case 30:
                if (frame >= endFrame) {
                    GameScreen2.addEffectAt((short) 3, 0, x, y, facing, spawnOwner);
                    finish();
                    return;
                }
                break;
            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
                updateCannonPhase();
                return;
            case 32:
                updateThirteenthPhase();
                return;
            case 34:
                updateChargePhase();
                return;
            case 35:
                updateRetreatPhase();
                return;
            case 36:
                if (frame < endFrame) {
                    break;
                }
                hitTarget(1, target);
                finish();
                return;
            case 39:
                updateFourteenthPhase();
                return;
            case 40:
                updateTrail();
                return;
            case 41:
                updateSpecialEffects();
                return;
            case 42:
                updateShotPhase();
                return;
            case 43:
                updateSpreadPhase();
                return;
            case 45:
                updateShots();
                return;
            case 46:
                if (frame >= endFrame) {
                    finish();
                    return;
                }
                break;
            case 47:
            case 48:
                updateIntro();
                return;
            case 49:
            case 50:
                updateSpawnedShots();
                return;
            case 52:
            case 189:
            case 221:
                updateFlameStream();
                return;
            case 54:
                updateBombs();
                return;
            case 57:
                updateWarn();
                return;
            case 58:
                updateBombPhase();
                return;
            case 59:
            case 60:
            case 62:
                if (frame >= endFrame) {
                    finish();
                    return;
                }
                break;
            case 61:
                if (frame >= endFrame) {
                    GameScreen2.addEffectAt((short) 60, 2, targetX, targetY, facing, spawnOwner);
                    finish();
                    return;
                }
                break;
            case 63:
            case 190:
            case 222:
                updateVolley2();
                return;
            case 64:
            case 66:
                updateFinale();
                return;
            case 65:
                if (frame >= endFrame) {
                    shakeScreen(3, 5, 10, false);
                    GameScreen2.addEffectAt((short) 35, 0, targetX, targetY, facing, spawnOwner);
                    GameScreen2.addEffectAt((short) 21, 0, targetX, targetY, facing, spawnOwner);
                    GameScreen2.addEffectAt((short) 107, 0, targetX, targetY, facing, spawnOwner);
                    hitTarget(2, target);
                    finish();
                    return;
                }
                break;
            case 67:
            case 68:
            case 69:
            case 194:
                updateVolley4();
                return;
            case 70:
                if (frame == 4) {
                    x += dir * 20;
                    y -= 10;
                    aimShot(targetX - x, targetY - y, null);
                    endFrame += 4;
                }
                if (frame >= endFrame) {
                    GameScreen2.addEffectAt((short) 4, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, spawnOwner);
                    finish();
                    return;
                }
                break;
            case 71:
            case 72:
            case 75:
            case 92:
            case 145:
            case 146:
            case 147:
            case 148:
                if (frame >= endFrame) {
                    if (!isGone(1)) {
                        owner.guarding = true;
                    }
                    GameScreen2.addEffectAt((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, spawnOwner);
                    finish();
                    return;
                }
                break;
            case 73:
            case 78:
                if (frame == 5 || frame == 0) {
                    if (!isGone(1)) {
                        owner.guarding = true;
                    }
                    GameScreen2.addEffectAt((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, spawnOwner);
                }
                if (frame >= endFrame) {
                    finish();
                    return;
                }
                break;
            case 74:
                playEndingSounds();
                return;
            case 76:
                if (frame >= endFrame) {
                    GameScreen2.addEffectAt((short) 8, 0, targetX, targetY, facing, spawnOwner);
                    finish();
                    return;
                }
                break;
            case 77:
                runEndingSequence();
                return;
            case 79:
                if (frame == 6 || frame == 0) {
                    if (!isGone(1)) {
                        owner.guarding = true;
                    }
                    GameScreen2.addEffectAt((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, spawnOwner);
                }
                if (frame >= endFrame) {
                    finish();
                    return;
                }
                break;
            case 81:
            case 143:
            case 149:
                runDropPattern();
                return;
            case 82:
            case 144:
                runChargePattern();
                return;
            case 83:
            case 180:
            case 212:
                updateStrikeSequence();
                return;
            case 84:
            case 181:
            case 213:
                runSweepPattern();
                return;
            case 85:
            case 182:
                runShotPatternC();
                return;
            case 86:
            case 183:
            case 215:
                runAttackPatternB();
                return;
            case 87:
            case 184:
            case 216:
                updateDashAttack();
                return;
            case 88:
                updateVolley();
                return;
            case 89:
                updateVolleyAlt();
                return;
            case 90:
            case 91:
                if (frame <= endFrame) {
                    break;
                }
                GameScreen2.addEffectAt((short) 3, 0, targetX, targetY, facing, spawnOwner);
                finish();
                return;
            case 93:
                updateFlashFrames();
                return;
            case 94:
                updateSwoop2();
                return;
            case 95:
                updateHomingShots2();
                return;
            case 96:
                updateWaveShots();
                return;
            case 97:
                updateAimedShots();
                return;
            case 99:
                if (frame == 2 || frame == 8) {
                    GameScreen2.addEffectAt((short) 3, 0, targetX, targetY, facing, spawnOwner);
                }
                if (frame <= endFrame) {
                    break;
                }
                hitTarget(0, target);
                finish();
                return;
            case 100:
                updateRush();
                return;
            case 101:
                updateBlink();
                return;
            case 102:
                updateRing2();
                return;
            case 103:
                updateDash();
                return;
            case 104:
                updateSwarm2();
                return;
            case 105:
            case 107:
                if (frame >= endFrame) {
                    shakeScreen(3, 5, 10, false);
                    GameScreen2.addEffectAt((short) 35, 0, x, y, facing, spawnOwner);
                    hitTarget(1, target);
                    finish();
                    return;
                }
                break;
            case 106:
                tickHomingPhase();
                return;
            case 108:
                tickSweepPhase();
                return;
            case 109:
                updateRowShots();
                return;
            case 110:
                updateSeekingShots();
                return;
            case 111:
                updateSpreadBurst();
                return;
            case 112:
                tickSummonPhase();
                return;
            case 113:
            case 150:
            case 151:
            case 152:
            case 153:
                tickBurstPhase();
                return;
            case 114:
                tickAimedPhase();
                return;
            case 115:
                tickSpreadPhase();
                return;
            case 116:
                tickVolleyPhase();
                return;
            case 117:
                tickRetreatPhase();
                return;
            case 118:
                tickWarnPhase();
                return;
            case 119:
                tickShootingPhase();
                return;
            case 120:
                tickIntroPhase();
                return;
            case 121:
                updateChargeEffects();
                return;
            case 122:
                updateAttackWave();
                return;
            case 123:
            case 185:
            case 217:
                updateScript();
                return;
            case 124:
            case 186:
            case 218:
                updateStage5();
                return;
            case 125:
            case 187:
                updateStage2();
                return;
            case 126:
            case 192:
                updateFirePhase();
                return;
            case 127:
            case 193:
            case 225:
                updateStrike();
                return;
            case 128:
                if (frame == 0 || frame == 8) {
                    GameScreen2.addEffectAt((short) 8, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, spawnOwner);
                }
                if (frame >= endFrame) {
                    finish();
                    return;
                }
                break;
            case 129:
            case 130:
                if (frame == 0 || frame == 8 || frame == 14) {
                    GameScreen2.addEffectAt((short) 8, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, spawnOwner);
                }
                if (frame >= endFrame) {
                    finish();
                    return;
                }
                break;
            case 131:
            case 132:
                updateHopSounds();
                return;
            case 133:
                updateBurst();
                return;
            case 134:
            case 135:
                updateVolley3();
                return;
            case 136:
                updateApproach();
                return;
            case 137:
            case 138:
                updateRetreat();
                return;
            case 139:
                updateGuard();
                return;
            case 140:
                updateSwoop();
                return;
            case 141:
                updateSwarm();
                return;
            case 142:
                updateRing();
                return;
            case 154:
                updateTaunt();
                return;
            case 155:
                updateLunge();
                return;
            case 156:
                updateSummon();
                return;
            case 157:
                runAttackPatternA();
                return;
            case 158:
            case 177:
                updateStage4();
                return;
            case 159:
                updateTrailPhase();
                return;
            case 160:
                runDivePattern();
                return;
            case 161:
                updateDashAttackAlt();
                return;
            case 162:
                updateStage3();
                return;
            case 164:
            case 227:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle particle = (Particle) projectiles.get(i);
                    particle.update();
                    particle.kind++;
                    if (particle.facing == 0) {
                        if (particle.kind >= sheetA.frameCount) {
                            particle.kind = 0;
                        }
                    } else if (particle.kind >= sheetB.frameCount) {
                        particle.kind = 0;
                    }
                    if (particle.age >= particle.lifetime) {
                        if (MathUtil.random(2) == 1) {
                            hitTarget(0, target);
                        }
                        projectiles.remove(particle);
                        i--;
                    }
                }
                if (frame <= endFrame - 5 && frame % 3 == 0) {
                    Particle spark = new Particle();
                    spark.x = x + (dir * 15);
                    spark.y = y;
                    spark.vx = dir * (5 + MathUtil.random(2));
                    if (effectId == 227) {
                        spark.vx = dir * (5 + MathUtil.random(2));
                    }
                    spark.vy = MathUtil.randomSpread(2);
                    spark.lifetime = 6 + MathUtil.random(3);
                    spark.facing = MathUtil.random(3) == 0 ? 0 : 1;
                    projectiles.add(spark);
                    if (MathUtil.random(2) == 0 && !isGone(2)) {
                        GameScreen2.addEffectAt((short) 108, 1, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
                    }
                }
                if (frame >= endFrame && projectiles.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 167:
                updateEffects();
                return;
            case 168:
                updateSparks();
                return;
            case 169:
            case 237:
                updateExplosions();
                return;
            case 170:
            case 238:
                updateRain();
                return;
            case 171:
            case 239:
                updateTwelfthPhase();
                return;
            case 172:
            case 240:
                updateTargetSequence();
                return;
            case 173:
                updateHomingShots();
                return;
            case 174:
                updateMeter();
                return;
            case 175:
                updateDebris();
                return;
            case 178:
                updateLaserBeams();
                return;
            case 179:
            case 241:
                updateExplosion();
                return;
            case 195:
                updateSmoke();
                return;
            case 196:
                updateRings();
                return;
            case 197:
                updateBoost();
                return;
            case 198:
                updateMissiles();
                return;
            case 199:
                updateFirstPhase();
                return;
            case 200:
                updateSecondPhase();
                return;
            case 201:
                updateThirdPhase();
                return;
            case 202:
                updateFourthPhase();
                return;
            case 203:
                updateFifthPhase();
                return;
            case 204:
                updateSixthPhase();
                return;
            case 205:
                updateSeventhPhase();
                return;
            case 206:
            case 207:
                updateEighthPhase();
                return;
            case 208:
                updateNinthPhase();
                return;
            case 209:
            case 242:
                updateTenthPhase();
                return;
            case 210:
            case 243:
                updateEleventhPhase();
                return;
            case 211:
            case 244:
                spawnRings();
                return;
            case 214:
                runShotPatternD();
                return;
            case 219:
                if (frame >= endFrame || isGone(3)) {
                    owner.hidden = false;
                    finish();
                }
                if (frame == 5 || frame == 14) {
                    if (Actor.distance(owner.posX, owner.posY, target.posX, target.posY) < 160) {
                        owner.posX = target.posX;
                        owner.posY = target.posY;
                    }
                    owner.hidden = true;
                    updateEnemyPhase();
                    dir = -1;
                    if (facing == 2) {
                        dir = 1;
                    }
                    owner.moveDirection = facing;
                    x = target.posX + (dir * 30);
                    y = target.posY;
                }
                if (frame == 9 || frame == 19) {
                    owner.hidden = true;
                    updateEnemyPhase();
                    dir = -1;
                    if (facing == 2) {
                        dir = 1;
                    }
                    owner.moveDirection = facing;
                    x = target.posX + (dir * 30);
                    y = target.posY;
                }
                if (frame == 6 || frame == 11 || frame == 15 || frame == 20) {
                    int moved = 0;
                    if (frame == 6 || frame == 15) {
                        moved = 1;
                    }
                    GameScreen2.addEffectAt((short) 108, 7, target.posX - dir * 5, (target.posY - (target.bodyHeight / 2)) + MathUtil.randomSpread(10), facing, spawnOwner);
                    shakeScreen(5, 5, 10, true);
                    GameScreen2.addEffectAt((short) 36, moved, target.posX - dir * 5, (target.posY - (target.bodyHeight / 2)) + MathUtil.randomSpread(10), facing, spawnOwner);
                    GameScreen2.addEffectAt((short) 25, 4, target.posX - dir * 5, (target.posY - (target.bodyHeight / 2)) + MathUtil.randomSpread(10), facing, spawnOwner);
                    hitTarget(1, target);
                }
                if (frame == 24) {
                    owner.hidden = false;
                    owner.posX = anchorX;
                    owner.posY = anchorY;
                    return;
                }
                break;
            case 224:
                updateOrbitBarrage();
                return;
            case 226:
                runSpawnSequence();
                return;
            case 228:
                runThirdPhase();
                return;
            case 233:
                return;
            case 245:
            case 251:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle particle = (Particle) projectiles.get(i);
                    particle.age++;
                    if (particle.age >= particle.lifetime) {
                        projectiles.removeAt(i);
                        i--;
                    }
                }
                if (frame == 6 && !isGone(1)) {
                    owner.hidden = true;
                    Particle ghost = new Particle(owner.posX + (dir * 30), owner.posY - (owner.bodyHeight / 2));
                    ghost.lifetime = 6;
                    ghost.facing = owner.facing;
                    projectiles.add(ghost);
                }
                if (frame == 7 && Actor.distance(spawnOwner.posX, spawnOwner.posY, target.posX, target.posY) < 260 && !isGone(3)) {
                    owner.posX = target.posX - (dir * 30);
                    owner.posY = target.posY;
                    Particle ghost2 = new Particle(owner.posX - (dir * 30), owner.posY - (owner.bodyHeight / 2));
                    ghost2.lifetime = 6;
                    ghost2.facing = owner.facing;
                    projectiles.add(ghost2);
                }
                if (frame == 8 && !isGone(1)) {
                    owner.hidden = false;
                }
                if (effectId == 251 && frame >= 8 && frame <= 20 && !isGone(3)) {
                    owner.jumpHeight = ((frame - 8) / 3) * 12;
                    target.jumpHeight = owner.jumpHeight;
                }
                if (!isGone(2) && (frame == 9 || frame == 12 || frame == 15 || frame == 18)) {
                    GameScreen2.addEffectAt((short) 10, 0, target.posX, (target.posY - target.jumpHeight) - (target.bodyHeight / 2), facing, spawnOwner);
                    if (frame == 9 || frame == 15) {
                        hitTarget(1, target);
                    }
                }
                if (frame >= endFrame && projectiles.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 246:
            case 253:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle particle = (Particle) projectiles.get(i);
                    particle.update();
                    if (particle.kind == 0 && particle.age == particle.lifetime) {
                        particle.kind = 1;
                        particle.vx = 0;
                        particle.vy = 0;
                        particle.speed = MathUtil.randomRange(16, 24);
                        GameScreen2.addEffectAt((short) 133, 1, particle.x, particle.y, facing, spawnOwner);
                        GameScreen2.addEffectAt((short) 59, 0, particle.x, particle.y + 5, facing, spawnOwner);
                        if (particle.target != null) {
                            hitTarget(1, particle.target);
                        }
                    }
                    if (particle.kind == 1 && particle.age == particle.lifetime + particle.speed) {
                        particle.kind = 2;
                        particle.age = 0;
                    }
                    if (particle.kind == 2 && particle.age == 4) {
                        particle.kind = 3;
                        particle.age = 0;
                    }
                    if (particle.kind == 3 && particle.age == 2) {
                        projectiles.remove(particle);
                        i--;
                    }
                }
                if (frame == 12) {
                    for (int i = 0; i < targetList.size(); i++) {
                        AttackRecord def = (AttackRecord) targetList.get(i);
                        if (def != null) {
                            Actor entity = Actor.find(def.id, def.kind);
                            if (entity != null) {
                                Particle drop = new Particle();
                                drop.vy = MathUtil.randomRange(30, 40);
                                drop.facing = MathUtil.randomRange(14, 26);
                                drop.lifetime = i + 4;
                                drop.x = entity.posX;
                                drop.y = entity.posY + MathUtil.random(5);
                                if (effectId == 253) {
                                    for (int j = 0; j < 2; j++) {
                                        Particle side = new Particle();
                                        side.vy = MathUtil.randomRange(30, 40);
                                        side.facing = drop.facing + 10;
                                        side.lifetime = i + 5 + j;
                                        side.x = (entity.posX - 25) + (j * 50);
                                        side.y = drop.y - (side.vy * side.lifetime);
                                        side.kind = 0;
                                        projectiles.add(side);
                                    }
                                }
                                drop.y += (-drop.vy) * drop.lifetime;
                                drop.kind = 0;
                                drop.target = entity;
                                projectiles.add(drop);
                            }
                        }
                    }
                    if (!isGone(1)) {
                        int amt = MathUtil.randomRange(1, 3);
                        for (int i2 = 0; i2 < amt; i2++) {
                            Particle stray = new Particle();
                            stray.vy = MathUtil.randomRange(30, 40);
                            stray.facing = MathUtil.randomRange(14, 26);
                            stray.lifetime = 4 + targetList.size() + i2;
                            stray.x = target.posX + MathUtil.randomSpread(100);
                            stray.y = target.posY + MathUtil.randomSpread(80);
                            stray.kind = 0;
                            int mat = Client.map.tileAt(stray.x, stray.y);
                            if (mat == 0) {
                                stray.y += (-(stray.vy * stray.lifetime)) + MathUtil.random(5);
                                projectiles.add(stray);
                            }
                        }
                    }
                }
                if (frame >= endFrame && projectiles.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 247:
            case 254:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age++;
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Bullet bullet = (Bullet) projectiles.get(i);
                    bullet.update();
                    if (bullet.age < bullet.lifetime + 10) {
                        int amt2 = MathUtil.randomRange(1, 4);
                        for (int j2 = 0; j2 < amt2; j2++) {
                            Particle trail = new Particle(((bullet.x / 10) + MathUtil.randomSpread(4)) - (bullet.vx / 10), ((bullet.y / 10) + MathUtil.randomSpread(4)) - (bullet.vy / 10));
                            trail.lifetime = 4;
                            if (effectId == 254 && j2 == 0 && MathUtil.random(3) == 0) {
                                trail.lifetime = 5;
                            }
                            particles.add(trail);
                        }
                    } else {
                        projectiles.remove(bullet);
                    }
                    if (bullet.age == bullet.lifetime && !isGone(2)) {
                        hitTarget(1, target);
                        GameScreen2.addEffectAt((short) 8, 0, bullet.x / 10, bullet.y / 10, facing, spawnOwner);
                        if (effectId == 254) {
                            GameScreen2.addEffectAt((short) 108, 1, bullet.x / 10, (bullet.y / 10) + MathUtil.randomSpread(10), facing, spawnOwner);
                        }
                    }
                }
                if (frame == 10 || frame == 15) {
                    Bullet origin = new Bullet(x * 10, y * 10);
                    if (!isGone(2)) {
                        int d = target.posX - x;
                        Bullet shot = aimShotPath(d * 10, ((target.posY - (target.bodyHeight / 2)) - y) * 10, origin, x * 10, y * 10, target.posX * 10, (target.posY - (target.bodyHeight / 2)) * 10);
                        shot.facing = 0;
                        if (d > 0) {
                            shot.facing = 2;
                        }
                        projectiles.add(shot);
                    }
                }
                if (frame >= endFrame && projectiles.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 248:
            case 255:
                if (!isGone(1)) {
                    if (frame == 6 || frame == 11) {
                        owner.hidden = true;
                    }
                    if (frame == 7) {
                        owner.hidden = false;
                    }
                    if (frame == 12 && Actor.distance(owner.posX, owner.posY, target.posX, target.posY) < 260) {
                        owner.posX = target.posX;
                        owner.posY = target.posY + 5;
                        owner.jumpHeight = 400;
                    }
                    if (frame == 14) {
                        owner.hidden = false;
                        owner.jumpHeight = 400;
                    }
                    if (frame >= 15 && frame <= 19) {
                        if (effectId == 255) {
                            GameScreen2.addEffectAt((short) 108, 5, owner.posX, owner.posY - owner.jumpHeight, facing, spawnOwner);
                            GameScreen2.addEffectAt((short) 108, 5, owner.posX, (owner.posY - owner.jumpHeight) + 40, facing, spawnOwner);
                        }
                        if (owner.jumpHeight >= 0) {
                            owner.jumpHeight -= 80;
                        }
                    }
                    if (frame == 19) {
                        owner.jumpHeight = 0;
                        hitTarget(1, target);
                        GameScreen2.addEffectAt((short) 148, 0, owner.posX, owner.posY, facing, spawnOwner);
                        if (effectId == 255) {
                            GameScreen2.addEffectAt((short) 54, 12, owner.posX, owner.posY, facing, spawnOwner);
                        }
                        GameScreen2.addEffectAt((short) 45, 0, owner.posX, owner.posY + 25, facing, spawnOwner);
                    }
                }
                if (frame <= endFrame) {
                    break;
                }
                finish();
                return;
            case 249:
            case 252:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle particle = (Particle) projectiles.get(i);
                    particle.age++;
                    if (effectId == 252) {
                        particle.lift = ((particle.age - 1) / 3) * 12;
                        particle.target.jumpHeight = particle.lift;
                    }
                    if (particle.age == 1 || particle.age == 4 || particle.age == 7 || particle.age == 10) {
                        GameScreen2.addEffectAt((short) 10, 0, particle.target.posX, (particle.target.posY - particle.target.jumpHeight) - (particle.target.bodyHeight / 2), facing, spawnOwner);
                        if (particle.age == 1 || particle.age == 7) {
                            hitTarget(1, particle.target);
                        }
                    }
                    if (particle.age >= particle.lifetime) {
                        projectiles.removeAt(i);
                        i--;
                    }
                }
                if (frame == 7 && !isGone(1)) {
                    owner.hidden = true;
                }
                if (frame == 8) {
                    for (int i = 0; i < targetList.size(); i++) {
                        AttackRecord def2 = (AttackRecord) targetList.get(i);
                        if (def2 != null) {
                            Actor entity2 = Actor.find(def2.id, def2.kind);
                            if (entity2 != null) {
                                Particle mark = new Particle();
                                mark.facing = MathUtil.random(2) << 1;
                                mark.speed = -1;
                                if (mark.facing == 2) {
                                    mark.speed = 1;
                                }
                                int val = 30 * mark.speed;
                                mark.x = entity2.posX - val;
                                mark.lifetime = offsets.length;
                                mark.y = entity2.posY - (entity2.bodyHeight / 2);
                                mark.kind = MathUtil.random(4) * 3;
                                mark.target = entity2;
                                projectiles.add(mark);
                            }
                        }
                    }
                }
                if (!isGone(2)) {
                    if (frame == 9 || frame == 12 || frame == 15 || frame == 18) {
                        MathUtil.random(2);
                    }
                }
                if (frame == 20 && !isGone(1)) {
                    owner.hidden = false;
                }
                if (frame >= endFrame && projectiles.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 250:
                runClosingPhase();
                return;
            case 10001:
                tickFinalPhase();
                return;
            case 10002:
                tickCooldownPhase();
                return;
            case 10003:
            case 10017:
            case 10020:
            case 10021:
            case 10022:
            case 10026:
                if (Client.now - createdAt >= lifetime) {
                    finish();
                    return;
                }
                break;
            case 10004:
                tickBurstRingPhase();
                return;
            case 10005:
                tickTargetPhase();
                return;
            case 10006:
                tickPulsePhase();
                return;
            case 10007:
                tickShockPhase();
                return;
            case 10008:
                tickDashPhase();
                return;
            case 10009:
                tickBarragePhase();
                return;
            case 10010:
            case 10013:
                tickChargePhase();
                return;
            case 10011:
            case 10024:
                tickEffectAgePhase();
                return;
            case 10012:
                tickRingPhase();
                return;
            case 10015:
                tickSpiralPhase();
                return;
            case 10018:
                updateSpawnAndExpire();
                return;
            case 10019:
                if (!isGone(1)) {
                    owner.velX = dir * 15;
                }
                if (frame >= endFrame) {
                    if (!isGone(1)) {
                        owner.velX = 0;
                    }
                    finish();
                    return;
                }
                break;
            case 10023:
                updateScan();
                return;
            case 10025:
                if (frame >= endFrame) {
                    GameScreen2.addEffectAt((short) 57, 0, targetX, targetY, facing, spawnOwner);
                    finish();
                    return;
                }
                break;
            case 10027:
                if (frame >= endFrame) {
                    finish();
                    return;
                }
                break;
            default:
                break;
        }
    }

    // finish(), isGone(int) and shakeScreen(int, int, int, boolean) are declared in the other parts of this class.
    private void updateEnemyPhase() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            ++(particle = (Particle) this.particles.elementAt(i)).age;
            if (particle.age >= particle.lifetime) {
                this.particles.removeElementAt(i);
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Bullet bullet = (Bullet) this.projectiles.elementAt(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                short eff = 25;
                GameScreen2.addEffectAt(eff, 4, bullet.x, bullet.y, (byte) bullet.facing, this.spawnOwner);
                this.projectiles.removeElementAt(i);
                --i;
            } else {
                Particle dotParticle;
                (dotParticle = new Particle(bullet.x, bullet.y)).lifetime = 5;
                this.particles.addElement(dotParticle);
            }
        }

        if (this.frame >= this.endFrame && this.particles.size() == 0) {
            this.finish();
        }
    }

    private void spawnRings() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            ++(particle = (Particle) this.particles.elementAt(i)).age;
            if (particle.kind == 1 && particle.age >= 6) {
                particle.kind = 0;
                particle.age = 0;
            }

            if (particle.age / 3 >= 4) {
                this.particles.removeElement(particle);
                --i;
            }
        }

        if (this.frame >= 12 && this.frame % 2 == 0 && this.frame <= 30) {
            int ring = (this.frame - 12) / 4;
            int count = ring + 4;
            int radius = 30 + ring * 35;
            int angleStep = 100 / count;
            if (this.frame % 4 == 0) {
                int angle = 180 + count * angleStep / 2;
                for (int k = 0; k < count; ++k) {
                    Particle particle1;
                    (particle1 = new Particle()).x = this.x + MathUtil.cos(MathUtil.normalizeAngle(angle)) * radius / 1000;
                    particle1.y = this.y + MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius / 1000;
                    if (this.effectId == 244) {
                        particle1.kind = 1;
                    }

                    // only place ring pieces on tile types 0 and 2
                    int tile;
                    if ((tile = Client.map.tileAt(particle1.x, particle1.y)) == 0 || tile == 2) {
                        this.particles.addElement(particle1);
                        if (k % 2 == 0) {
                            GameScreen2.addEffectAt((short) 110, 0, particle1.x, particle1.y, this.facing, this.spawnOwner);
                        }

                        GameScreen2.addEffectAt((short) 63, 0, particle1.x, particle1.y + 5, this.facing, this.spawnOwner);
                    }
                    angle -= angleStep;
                }
            }

            if (this.frame % 4 == 2) {
                radius += 15;
                int angle = 360 - count * angleStep / 2;
                for (int k = 0; k < count; ++k) {
                    Particle particle1;
                    (particle1 = new Particle()).x = this.x + MathUtil.cos(MathUtil.normalizeAngle(angle)) * radius / 1000;
                    particle1.y = this.y + MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius / 1000;
                    if (this.effectId == 244) {
                        particle1.kind = 1;
                    }

                    int tile;
                    if ((tile = Client.map.tileAt(particle1.x, particle1.y)) == 0 || tile == 2) {
                        this.particles.addElement(particle1);
                        if (k % 2 == 0) {
                            GameScreen2.addEffectAt((short) 110, 0, particle1.x, particle1.y, this.facing, this.spawnOwner);
                        }

                        GameScreen2.addEffectAt((short) 63, 0, particle1.x, particle1.y + 5, this.facing, this.spawnOwner);
                    }
                    angle += angleStep;
                }
            }
        }

        if (this.frame >= this.endFrame && this.particles.size() == 0) {
            this.finish();
        }
    }

    private void runSecondPhase() {
        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Particle p2;
            (p2 = (Particle) this.projectiles.elementAt(i)).update();
            if (p2.age >= p2.lifetime) {
                MathUtil.random(2);
                this.projectiles.removeElement(p2);
                GameScreen2.addEffectAt((short) 2, 0, p2.x, p2.y, this.facing, this.spawnOwner);
                if (MathUtil.random(4) == 0) {
                    GameScreen2.addEffectAt((short) 110, 1, p2.x, p2.y, this.facing, this.spawnOwner);
                    GameScreen2.addEffectAt((short) 63, 0, p2.x, p2.y + 5, this.facing, this.spawnOwner);
                }
                --i;
            }
        }

        if (this.frame >= 7 && this.frame <= 12) {
            if (!this.isGone(1)) {
                this.owner.jumpHeight = (this.frame - 6) * 30;
            }
        }

        if (this.frame >= 14 && this.frame <= 26) {
            if (this.frame == 14 && !this.isGone(3)) {
                this.targetY = this.target.posY;
                this.targetX = this.target.posX;
                this.anchorX = this.owner.posX;
                this.anchorY = this.owner.posY;
            }

            if (!this.isGone(1)) {
                this.owner.hovering = true;
            }
            if (this.frame > 15 && this.frame % 2 == 1 && this.frame <= 25) {
                for (int count = MathUtil.randomRange(2, 4), k = 0; k < count; ++k) {
                    Particle particle1;
                    (particle1 = new Particle()).vy = MathUtil.randomRange(25, 35);
                    particle1.x = this.targetX + MathUtil.randomRange(0, 50);
                    particle1.y = this.targetY - particle1.vy * 3 + MathUtil.randomRange(0, 20) + 5;
                    particle1.kind = MathUtil.random(this.sheetA.frameCount);
                    particle1.lifetime = 3;
                    this.projectiles.addElement(particle1);
                }
            }

            if (this.frame % 6 == 1) {
                this.hitTarget(0, this.target);
                this.shakeScreen(1, 6, 12, false);
            }
        }

        if (this.frame == 27 && !this.isGone(1)) {
            this.owner.jumpHeight = 80;
            this.owner.hovering = false;
        }

        if (this.frame > 27 && this.frame <= 30 && !this.isGone(1)) {
            this.owner.jumpHeight = 80 - (this.frame - 27) * 20;
        }

        if (this.frame >= this.endFrame) {
            if (!this.isGone(1)) {
                this.owner.hovering = false;
            }

            this.finish();
        }
    }

    private void runThirdPhase() {
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle1;
            ++(particle1 = (Particle) this.particles.elementAt(i)).age;
            particle1.y += particle1.vy;
            if (particle1.age >= this.sheetC.frameCount) {
                this.particles.removeElementAt(i);
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Particle particle2 = (Particle) this.projectiles.elementAt(i);
            final Particle particle3;
            (particle3 = new Particle(particle2.x, particle2.y - 30)).vy = -4;
            this.particles.addElement(particle3);
            particle2.update();
            if (particle2.age >= particle2.lifetime) {
                MathUtil.random(2);
                this.projectiles.removeElement(particle2);
                if (MathUtil.random(2) == 0) {
                    GameScreen2.addEffectAt((short) 141, 0, particle2.x, particle2.y, this.facing, this.spawnOwner);
                } else {
                    GameScreen2.addEffectAt((short) 2, 0, particle2.x, particle2.y, this.facing, this.spawnOwner);
                }

                if (MathUtil.random(2) == 0) {
                    GameScreen2.addEffectAt((short) 110, 1, particle2.x, particle2.y, this.facing, this.spawnOwner);
                    GameScreen2.addEffectAt((short) 63, 0, particle2.x, particle2.y + 5, this.facing, this.spawnOwner);
                }
                --i;
            }
        }

        if (this.frame >= 4 && this.frame <= 26) {
            this.owner.hidden = true;
        }

        if (this.frame >= 7 && this.frame <= 12) {
            if (!this.isGone(1)) {
                this.owner.jumpHeight = (this.frame - 6) * 40;
            }
        }

        if (this.frame >= 14 && this.frame <= 26) {
            if (this.frame == 14 && !this.isGone(3)) {
                this.targetY = this.target.posY;
                this.targetX = this.target.posX;
                this.anchorX = this.owner.posX;
                this.anchorY = this.owner.posY;
            }

            if (!this.isGone(1)) {
                this.owner.hovering = true;
            }
            if (this.frame > 15 && this.frame % 2 == 1 && this.frame <= 25) {
                for (int count = MathUtil.randomRange(2, 4), k = 0; k < count; ++k) {
                    Particle particle5;
                    (particle5 = new Particle()).vy = MathUtil.randomRange(25, 35);
                    particle5.x = this.targetX + MathUtil.randomRange(0, 50);
                    particle5.y = this.targetY - particle5.vy * 3 + MathUtil.randomRange(0, 20) + 5;
                    particle5.kind = MathUtil.random(this.sheetA.frameCount);
                    particle5.lifetime = 3;
                    this.projectiles.addElement(particle5);
                }
            }

            if (this.frame % 6 == 1) {
                this.hitTarget(0, this.target);
                this.shakeScreen(1, 6, 12, false);
            }
        }

        if (this.frame == 27 && !this.isGone(1)) {
            this.owner.jumpHeight = 80;
            this.owner.hovering = false;
            this.owner.hidden = false;
        }

        if (this.frame > 27 && this.frame <= 30 && !this.isGone(1)) {
            this.owner.jumpHeight = 80 - (this.frame - 27) * 20;
        }

        if (this.frame >= this.endFrame) {
            if (!this.isGone(1)) {
                this.owner.hovering = false;
            }

            this.finish();
        }
    }

    private void runFourthPhase() {
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle1;
            (particle1 = (Particle) this.particles.elementAt(i)).update();
            if (particle1.kind == 0) {
                if (particle1.age / 2 >= 5) {
                    this.particles.removeElement(particle1);
                    --i;
                }
            } else if (particle1.age >= particle1.lifetime) {
                this.particles.removeElement(particle1);
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Particle particle2;
            (particle2 = (Particle) this.projectiles.elementAt(i)).update();
            if (particle2.kind == 1 && this.frame % 4 == 0) {
                // projectile positions are kept in thousandths
                final Particle shockwave;
                (shockwave = new Particle()).x = particle2.x / 1000;
                shockwave.y = particle2.y / 1000;
                shockwave.kind = 1;
                shockwave.lifetime = MathUtil.randomRange(8, 10);

                shockwave.age = MathUtil.random(3);
                shockwave.lifetime += shockwave.age;
                this.particles.addElement(shockwave);
            }

            if (particle2.age >= particle2.lifetime) {
                this.projectiles.removeElement(particle2);
                --i;
            }
        }

        if (this.frame <= 10 && MathUtil.random(2) == 0) {
            final Particle particle3;
            (particle3 = new Particle()).x = this.x + MathUtil.randomSpread(10);
            particle3.y = this.y - 10 - MathUtil.random(20);
            particle3.vx = MathUtil.randomSpread(3);
            particle3.vy = -MathUtil.randomRange(3, 7);
            this.particles.addElement(particle3);
        }

        if (this.frame == 15) {
            int count = 12;
            if (this.effectId == 229) {
                count = 16;
            }

            for (int angle = 0, k = 0; k < count; ++k, angle %= 360) {
                final Particle particle4;
                (particle4 = new Particle(this.x * 1000, this.y * 1000)).vx = MathUtil.cos(angle) * this.speed;
                particle4.vy = MathUtil.sin(angle) * (this.speed / 2);
                particle4.lifetime = 7;
                particle4.kind = 0;
                this.projectiles.addElement(particle4);
                angle += 360 / count;
            }
        }

        if (this.frame == 20) {
            this.shakeScreen(1, 6, 12, true);

            int angle = 15;
            int count = 16;
            if (this.effectId == 229) {
                count = 20;
            }

            for (int k = 0; k < count; ++k, angle %= 360) {
                final Particle particle5;
                (particle5 = new Particle(this.x * 1000, this.y * 1000)).vx = MathUtil.cos(angle) * this.speed;
                particle5.vy = MathUtil.sin(angle) * (this.speed / 2);
                particle5.lifetime = 12;
                particle5.speed = MathUtil.random(this.sheetA.frameCount);
                particle5.kind = 1;
                this.projectiles.addElement(particle5);
                angle += 360 / count;
            }
        }

        if (this.effectId == 229 && this.frame == 23) {
            this.shakeScreen(1, 6, 12, true);
            for (int angle = 30, k = 0; k < 24; ++k, angle %= 360) {
                final Particle particle6;
                (particle6 = new Particle(this.x * 1000, this.y * 1000)).vx = MathUtil.cos(angle) * this.speed;
                particle6.vy = MathUtil.sin(angle) * (this.speed / 2);
                particle6.lifetime = 16;
                particle6.speed = MathUtil.random(this.sheetA.frameCount);
                particle6.kind = 1;
                this.projectiles.addElement(particle6);
                angle += 15;
            }
        }

        if (this.frame == 26) {
            for (int i = 0; i < this.targetList.size(); ++i) {
                final AttackRecord spawnEntry;
                if ((spawnEntry = (AttackRecord) this.targetList.elementAt(i)) != null) {
                    this.hitTarget(1, Actor.find(spawnEntry.id, spawnEntry.kind));
                }
            }
        }

        if (this.frame >= this.endFrame && this.projectiles.size() == 0 && this.particles.size() == 0) {
            if (!this.isGone(1)) {
                this.owner.hovering = false;
            }

            this.finish();
        }
    }

    private void runFifthPhase() {
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle1;
            (particle1 = (Particle) this.particles.elementAt(i)).update();
            if (particle1.age >= particle1.lifetime) {
                this.particles.removeElement(particle1);
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Particle particle2;
            if ((particle2 = (Particle) this.projectiles.elementAt(i)).age >= particle2.speed) {
                if (this.effectId == 230) {
                    final Particle particle3;
                    (particle3 = new Particle(particle2.x, particle2.y - 25)).vy = -4;
                    particle3.age = MathUtil.random(2);
                    particle3.lifetime = 6;
                    this.particles.addElement(particle3);
                }
                particle2.update();
            } else {
                ++particle2.age;
            }

            if (particle2.kind == 0) {
                if (particle2.age >= particle2.lifetime) {
                    particle2.vy = 0;
                    particle2.kind = 1;
                    particle2.lifetime = MathUtil.randomRange(10, 12);
                    particle2.age = 0;
                    GameScreen2.addEffectAt((short) 17, MathUtil.randomRange(20, 30), particle2.x, particle2.y, this.facing, this.spawnOwner);
                    if (MathUtil.random(2) == 0) {
                        GameScreen2.addEffectAt((short) 110, 2, particle2.x, particle2.y, this.facing, this.spawnOwner);
                    }
                }
            } else if (particle2.kind == 1 && particle2.age == particle2.lifetime) {
                GameScreen2.addEffectAt((short) 14, 0, particle2.x, particle2.y, this.facing, this.spawnOwner);
                this.projectiles.removeElement(particle2);
                --i;
            }
        }

        if (this.frame <= 25 && MathUtil.random(4) == 0) {
            final Particle particle4;
            (particle4 = new Particle()).x = this.x + MathUtil.randomSpread(15);
            particle4.y = this.y - MathUtil.random(20);
            particle4.vx = MathUtil.randomSpread(3);
            particle4.vy = -MathUtil.randomRange(3, 7);
            particle4.lifetime = 10;
            this.particles.addElement(particle4);
        }

        if (this.effectId == 230 && this.frame >= 16 && this.frame < 20) {
            final Particle particle5;
            (particle5 = new Particle()).vy = MathUtil.randomRange(30, 40);
            particle5.facing = MathUtil.randomRange(25, 35);
            particle5.speed = 10;
            particle5.x = this.owner.posX + MathUtil.randomSpread(GameCanvas.screenWidth / 2);
            particle5.y = this.owner.posY - (particle5.vy << 2) - 60;
            particle5.kind = 0;
            particle5.lifetime = 5 + particle5.speed + MathUtil.random(3);
            this.projectiles.addElement(particle5);
        }

        if (this.frame == 20) {
            for (int i = 0; i < this.targetList.size(); ++i) {
                final AttackRecord spawnEntry;
                Actor actor;
                if ((spawnEntry = (AttackRecord) this.targetList.elementAt(i)) != null && (actor = Actor.find(spawnEntry.id, spawnEntry.kind)) != null) {
                    final Particle particle6;
                    (particle6 = new Particle()).vy = MathUtil.randomRange(30, 40);
                    particle6.facing = MathUtil.randomRange(25, 35);
                    particle6.lifetime = 4;
                    particle6.x = actor.posX;
                    particle6.y = actor.posY - particle6.vy * particle6.lifetime + MathUtil.random(5);
                    particle6.kind = 0;
                    this.projectiles.addElement(particle6);
                }
            }

            if (!this.isGone(1)) {
                for (int k = 0; k < 5; ++k) {
                    final Particle particle7;
                    (particle7 = new Particle()).vy = MathUtil.randomRange(30, 40);
                    particle7.facing = MathUtil.randomRange(25, 35);
                    particle7.speed = k * 3;
                    particle7.x = this.owner.posX + MathUtil.randomSpread(GameCanvas.screenWidth / 2);
                    particle7.y = this.owner.posY - (particle7.vy << 2) - 60;
                    particle7.kind = 0;
                    particle7.lifetime = 5 + particle7.speed + MathUtil.random(3);
                    this.projectiles.addElement(particle7);
                }
            }
        }

        if (this.frame == 24) {
            this.shakeScreen(1, 6, 12, true);
            for (int i = 0; i < this.targetList.size(); ++i) {
                final AttackRecord spawnEntry2;
                if ((spawnEntry2 = (AttackRecord) this.targetList.elementAt(i)) != null) {
                    this.hitTarget(1, Actor.find(spawnEntry2.id, spawnEntry2.kind));
                }
            }
        }

        if (this.frame >= this.endFrame && this.projectiles.size() == 0) {
            this.finish();
        }
    }

    private void runSixthPhase() {
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle1;
            (particle1 = (Particle) this.particles.elementAt(i)).update();
            if (particle1.age / 2 >= 5) {
                this.particles.removeElement(particle1);
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Bullet bullet;
            (bullet = (Bullet) this.projectiles.elementAt(i)).update();

            final Particle particle2;
            (particle2 = new Particle(bullet.x, bullet.y)).vx = MathUtil.randomSpread(3);
            particle2.vy = -MathUtil.randomRange(3, 7);
            this.particles.addElement(particle2);
            if (bullet.age == bullet.lifetime) {
                if (!this.isGone(2)) {
                    this.hitTarget(1, this.target);
                }

                if (this.effectId == 231) {
                    if (!this.isGone(3) && Actor.distance(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY) < 60) {
                        GameScreen2.addEffectAt((short) 142, 1, bullet.x - 30, bullet.y + 8, this.facing, this.spawnOwner);
                        GameScreen2.addEffectAt((short) 142, 1, bullet.x + 30, bullet.y + 8, this.facing, this.spawnOwner);
                    } else {
                        int slope = 1;
                        if (bullet.vy < 0) {
                            slope = -1;
                        }

                        if (bullet.vy == 0) {
                            slope = 0;
                        }

                        GameScreen2.addEffectAt((short) 142, 0, bullet.x - 40 * this.dir, bullet.y + 8 - slope * 15, this.facing, this.spawnOwner);
                        GameScreen2.addEffectAt((short) 142, 1, bullet.x - 20 * this.dir, bullet.y + 8 - slope * 7, this.facing, this.spawnOwner);
                    }
                }

                GameScreen2.addEffectAt((short) 88, 0, bullet.x, bullet.y + 8, this.facing, this.spawnOwner);

                this.shakeScreen(2, 6, 12, true);

                this.projectiles.removeElement(bullet);
                --i;
            }
        }

        if (this.frame <= 15 && MathUtil.random(4) == 0) {
            final Particle particle4;
            (particle4 = new Particle()).x = this.x + MathUtil.randomSpread(15);
            particle4.y = this.y - MathUtil.random(20);
            particle4.vx = MathUtil.randomSpread(3);
            particle4.vy = -MathUtil.randomRange(3, 7);
            this.particles.addElement(particle4);
        }

        if (this.frame == 18) {
            if (!this.isGone(2)) {
                this.targetX = this.target.posX;
                this.targetY = this.target.posY;
            }

            final Bullet bullet2 = new Bullet();
            final Bullet forwardMissile = this.aimShotPath(this.targetX - (this.x + this.dir * 75), this.targetY - this.y, bullet2, this.x + this.dir * 75, this.y, this.targetX, this.targetY);
            this.projectiles.addElement(forwardMissile);

            this.shakeScreen(2, 6, 12, true);
            GameScreen2.addEffectAt((short) 110, 2, forwardMissile.x, forwardMissile.y, this.facing, this.spawnOwner);
            GameScreen2.addEffectAt((short) 110, 2, forwardMissile.x, forwardMissile.y, this.facing, this.spawnOwner);
        }

        if (this.frame >= this.endFrame && this.particles.size() == 0) {
            this.finish();
        }
    }

    private void runSeventhPhase() {
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle1;
            (particle1 = (Particle) this.particles.elementAt(i)).update();
            if (particle1.age >= particle1.lifetime) {
                this.particles.removeElement(particle1);
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Bullet bullet;
            (bullet = (Bullet) this.projectiles.elementAt(i)).update();
            if (this.effectId == 232 && this.frame % 2 == 0 && !Client.lowGraphics) {
                final Particle particle2;
                (particle2 = new Particle()).x = bullet.x;
                particle2.y = bullet.y;
                particle2.lifetime = 7;
                particle2.kind = 1;
                this.particles.addElement(particle2);
            }

            final Particle particle3;
            (particle3 = new Particle()).x = bullet.x + MathUtil.randomSpread(5);
            particle3.y = bullet.y;
            particle3.vx = 0;
            particle3.vy = -MathUtil.randomRange(1, 4);
            particle3.lifetime = MathUtil.randomRange(4, 7);
            this.particles.addElement(particle3);
            ++bullet.frame;
            if (bullet.age >= bullet.lifetime) {
                // arrived: stop and snap to the target point
                bullet.vx = 0;
                bullet.vy = 0;
                bullet.x = bullet.targetX;
                bullet.y = bullet.targetY;
            } else if (bullet.frame / 2 > this.sheetB.frameCount - 1) {
                bullet.frame = this.sheetB.frameCount - 1 << 1;
            }

            if (bullet.age >= bullet.lifetime && bullet.frame >= this.sheetB.frameCount) {
                if (!this.isGone(2)) {
                    this.hitTarget(2, this.target);
                }

                GameScreen2.addEffectAt((short) 18, 0, bullet.x, bullet.y, this.facing, this.spawnOwner);
                GameScreen2.addEffectAt((short) 108, 4, bullet.x, bullet.y, this.facing, this.spawnOwner);
                GameScreen2.addEffectAt((short) 54, 3, this.targetX, this.targetY, this.facing, this.spawnOwner);
                if (this.effectId == 232) {
                    GameScreen2.addEffectAt((short) 146, 0, this.targetX, this.targetY, this.facing, this.spawnOwner);
                }

                this.projectiles.removeElement(bullet);
                --i;
            }
        }

        if (this.frame > 10 && (this.frame <= 20 || this.frame >= 26)) {
            if (this.frame <= 20 && MathUtil.random(2) == 0) {
                final Particle particle4;
                (particle4 = new Particle()).x = this.x + MathUtil.randomSpread(15) - this.dir * 10;
                particle4.y = this.y + MathUtil.random(20);
                particle4.vx = MathUtil.randomSpread(4);
                particle4.vy = -MathUtil.randomRange(4, 8);
                particle4.lifetime = MathUtil.randomRange(8, 14);
                this.particles.addElement(particle4);
            }
        } else if (MathUtil.random(4) == 0) {
            final Particle particle5;
            (particle5 = new Particle()).x = this.x + MathUtil.randomSpread(15);
            particle5.y = this.y + MathUtil.random(20);
            particle5.vx = MathUtil.randomSpread(3);
            particle5.vy = -MathUtil.randomRange(3, 7);
            particle5.lifetime = MathUtil.randomRange(6, 10);
            this.particles.addElement(particle5);
        }

        if (this.frame == 24) {
            if (!this.isGone(2)) {
                this.targetX = this.target.posX;
                this.targetY = this.target.posY - this.target.bodyHeight / 2;
            }

            final Bullet bullet3 = new Bullet();
            final Bullet vShapeRocket = this.aimShotPath(this.targetX - this.x, this.targetY - this.y, bullet3, this.x, this.y, this.targetX, this.targetY);
            this.projectiles.addElement(vShapeRocket);
            this.shakeScreen(5, 6, 12, true);
        }

        if (this.frame >= this.endFrame && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.finish();
        }
    }

    private void runEighthPhase() {
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle1;
            (particle1 = (Particle) this.particles.elementAt(i)).update();
            if (particle1.age >= particle1.lifetime) {
                this.particles.removeElement(particle1);
                --i;
            }
        }

        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Bullet bullet;
            (bullet = (Bullet) this.projectiles.elementAt(i)).update();
            if (this.effectId == 234 && !Client.lowGraphics) {
                final Particle particle2;
                (particle2 = new Particle()).x = bullet.x;
                particle2.y = bullet.y;
                particle2.lifetime = 3;
                particle2.kind = 1;
                this.particles.addElement(particle2);
            }

            final Particle particle3;
            (particle3 = new Particle()).x = bullet.x;
            particle3.y = bullet.y;
            particle3.vx = 0;
            particle3.vy = -MathUtil.randomRange(1, 3);
            particle3.lifetime = MathUtil.randomRange(3, 6);
            this.particles.addElement(particle3);
            if (bullet.age >= bullet.lifetime) {
                this.shakeScreen(5, 6, 12, true);

                GameScreen2.shakeTicks = MathUtil.randomRange(6, 12);
                GameScreen2.addEffectAt((short) 18, 0, bullet.x, bullet.y, this.facing, this.spawnOwner);
                GameScreen2.addEffectAt((short) 63, 0, bullet.x, bullet.y, this.facing, this.spawnOwner);
                GameScreen2.addEffectAt((short) 110, 0, bullet.x, bullet.y, this.facing, this.spawnOwner);

                this.projectiles.removeElement(bullet);
                --i;
            }
        }

        if (this.frame <= 5 && MathUtil.random(3) == 0) {
            final Particle particle4;
            (particle4 = new Particle()).x = this.x + MathUtil.randomSpread(15);
            particle4.y = this.y + MathUtil.random(20);
            particle4.vx = MathUtil.randomSpread(3);
            particle4.vy = -MathUtil.randomRange(3, 7);
            particle4.lifetime = MathUtil.randomRange(6, 10);
            this.particles.addElement(particle4);
        }

        if (this.frame == 8) {
            if (!this.isGone(1)) {
                this.owner.hidden = true;
            }
        }

        if (this.frame == 10) {
            if (!this.isGone(1)) {
                this.owner.hovering = true;
            }
        }

        if (this.frame == 15 || this.frame == 20 || (this.frame == 12 || this.frame == 17) && this.effectId == 234 && !Client.lowGraphics) {
            final int startX = this.x - this.dir * 40 + MathUtil.randomSpread(30);
            final int startY = this.y - 160 + MathUtil.randomSpread(20);
            for (int i = 0; i < this.targetList.size(); ++i) {
                final AttackRecord spawnEntry;
                Actor actor;
                if ((spawnEntry = (AttackRecord) this.targetList.elementAt(i)) != null && (actor = Actor.find(spawnEntry.id, spawnEntry.kind)) != null) {
                    final Bullet bullet = new Bullet();
                    final int offsetX = MathUtil.randomSpread(15);
                    final int offsetY = MathUtil.randomSpread(10);
                    final Bullet fallingBullet = this.aimShotPath(actor.posX + offsetX - startX, actor.posY + offsetY - startY, bullet, startX, startY, actor.posX + offsetX, actor.posY + offsetY);
                    this.projectiles.addElement(fallingBullet);
                }
            }
        }

        if (this.frame == 26) {
            if (!this.isGone(1)) {
                this.owner.jumpHeight = 0;
                this.owner.hovering = false;
                this.owner.hidden = false;
            }
        }

        if (this.frame >= this.endFrame && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.finish();
        }
    }

    private void updateSpawns2() {
        int i;
        Particle part;
        Bullet bullet;

        // Update trail particles and remove expired
        for (i = 0; i < particles.size(); i++) {
            part = (Particle) particles.get(i);
            part.update();
            if (part.age >= part.lifetime) {
                particles.remove(part);
                i--;
            }
        }

        // Update bullets - spawn trail particles, remove when done
        for (i = 0; i < projectiles.size(); i++) {
            bullet = (Bullet) projectiles.get(i);
            bullet.update();

            // Spawn a small rising particle at the bullet's current position
            part = new Particle();
            part.x = bullet.x;
            part.y = bullet.y;
            part.vx = 0;
            part.vy = -MathUtil.randomRange(1, 3);
            part.lifetime = MathUtil.randomRange(3, 6);
            particles.add(part);

            // Bullet reached its end point - explosion
            if (bullet.age >= bullet.lifetime) {
                shakeScreen(5, 5, 10, false);
                GameScreen2.addEffectAt((short) 18, 0, bullet.x, bullet.y, facing, spawnOwner);
                projectiles.remove(bullet);
                i--;
            }
        }

        // Random rising particles around the origin during the first 7 frames (25% chance per frame)
        if (frame <= 7 && MathUtil.random(4) == 0) {
            part = new Particle();
            part.x = x + MathUtil.randomSpread(15);
            part.y = y + MathUtil.random(20);
            part.vx = MathUtil.randomSpread(3);
            part.vy = -MathUtil.randomRange(3, 7);
            part.lifetime = MathUtil.randomRange(6, 10);
            particles.add(part);
        }

        if (frame == 9 && !isGone(1)) {
            owner.hidden = true;
        }
        if (frame == 11 && !isGone(1)) {
            owner.hidden = true;
        }

        // Frame 15: launch a bullet from above toward each target
        if (frame == 15) {
            int targetY = y - 160 + MathUtil.randomSpread(20);  // origin Y - 160 + offset
            for (int j = 0; j < targetList.size(); j++) {
                AttackRecord te = (AttackRecord) targetList.get(j);
                if (te != null) {
                    Actor t2 = Actor.find(te.id, te.kind);
                    if (t2 != null) {
                        Bullet bullet2 = new Bullet();
                        // Randomize the landing point around the target
                        int tOffX = MathUtil.randomSpread(15);
                        int tOffY = MathUtil.randomSpread(10);
                        Bullet projB = aimShotPath(t2.posX + tOffX - t2.posX, t2.posY + tOffY - targetY, bullet2, t2.posX, targetY, t2.posX + tOffX, t2.posY + tOffY);
                        projectiles.add(projB);
                    }
                }
            }
        }

        if (frame == 18 && !isGone(1)) {
            owner.jumpHeight = 0;
            owner.hidden = false;
            owner.hidden = false;
        }

        // Finish when all effects are done
        if (frame >= endFrame && projectiles.size() == 0 && particles.size() == 0) {
            finish();
        }
    }

    private void updateSwarm3() {
        int i;
        Particle part;
        Bullet bullet;

        // Age trail particles - remove after twice the linked effect's duration
        for (i = 0; i < particles.size(); i++) {
            part = (Particle) particles.get(i);
            part.age++;
            if (part.age / 2 >= sheetB.frameCount) {
                particles.remove(part);
                i--;
            }
        }

        // Update bullets - spawn trail, remove when landed
        for (i = 0; i < projectiles.size(); i++) {
            bullet = (Bullet) projectiles.get(i);
            bullet.update();

            // Spawn trail particle every other frame
            if (frame % 2 == 0) {
                part = new Particle();
                part.x = bullet.x;
                part.y = bullet.y;
                particles.add(part);
            }

            if (bullet.age == bullet.lifetime) {
                GameScreen2.addEffectAt((short) 18, 0, bullet.x, bullet.y, facing, spawnOwner);
                projectiles.remove(bullet);
                i--;
            }
        }

        // At frame 8, shoot a bullet from the origin to the destination
        if (frame == 8) {
            Bullet bullet2 = new Bullet();
            Bullet projB = aimShotPath(targetX - x, targetY - y, bullet2, x, y, targetX, targetY);
            projectiles.add(projB);
        }

        // Finish when all effects are done
        if (frame >= endFrame && projectiles.size() == 0 && particles.size() == 0) {
            finish();
        }
    }

    private void playEndingSounds() {
        // Frame 3: effect next to the origin on the facing side, at the caster's mid height
        if (frame == 3 && !isGone(1)) {
            int warriorX = 20;
            if (facing == 0) warriorX = -20;
            GameScreen2.addEffectAt((short) 72, 2, x + warriorX, owner.posY - owner.bodyHeight / 2, facing, spawnOwner);
        }

        if (frame >= endFrame) {
            if (!isGone(1)) {
                owner.effectDone = true;
            }
            GameScreen2.addEffectAt((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, spawnOwner);
            finish();
        }
    }

    private void updateReward() {
        int i;
        AttackRecord te;
        Actor t;

        // Frame 16: effects and a hit on every target
        if (frame == 16) {
            for (i = 0; i < targetList.size(); i++) {
                te = (AttackRecord) targetList.get(i);
                if (te != null) {
                    t = Actor.find(te.id, te.kind);
                    if (t != null) {
                        GameScreen2.addEffectAt((short) 63, 0, t.posX, t.posY, facing, spawnOwner);
                        GameScreen2.addEffectAt((short) 59, 0, t.posX, t.posY, facing, spawnOwner);
                        hitTarget(1, t);
                    }
                }
            }
            GameScreen2.shakeTicks = 10;
            // Move the caster down by 4
            if (!isGone(1)) {
                owner.posY += 4;
            }
        }

        if (frame >= endFrame) {
            finish();
        }
    }

    private void drawTargetBursts() {
        int i;
        AttackRecord te;
        Actor t;

        if (frame >= endFrame) {
            finish();
            // Effect and hit on each target
            for (i = 0; i < targetList.size(); i++) {
                te = (AttackRecord) targetList.get(i);
                if (te != null) {
                    t = Actor.find(te.id, te.kind);
                    if (t != null) {
                        // Effect at a random height within the target
                        GameScreen2.addEffectAt((short) 4, 0, t.posX + MathUtil.randomSpread(15), t.posY - MathUtil.randomRange(0, t.bodyHeight / 4 * 3) - 10, facing, spawnOwner);
                        hitTarget(1, t);
                    }
                }
            }
        }
    }

    private void updatePlayerShots() {
        int i;
        Particle part;
        Bullet bullet;

        // Update particles and remove expired
        for (i = 0; i < particles.size(); i++) {
            part = (Particle) particles.get(i);
            part.update();
            if (part.age >= part.lifetime) {
                particles.removeAt(i);
                i--;
            }
        }

        // Update bullets - spawn trail particles, remove when done
        for (i = 0; i < projectiles.size(); i++) {
            bullet = (Bullet) projectiles.get(i);
            bullet.update();

            // Spawn a trail particle every other step
            if (bullet.age % 2 == 0) {
                part = new Particle(bullet.x, bullet.y);
                part.lifetime = 4;
                particles.add(part);
            }

            // Bullet finished traveling
            if (bullet.age >= bullet.lifetime) {
                projectiles.removeAt(i);
                i--;
            }
        }

        // Frame 9: move the caster in front of the target
        if (frame == 9 && !isGone(2)) {
            if (effectId == 235 && !Client.paused) {
                int aimX = target.posX - dir * 48 - owner.posX;
                int aimY = target.posY - owner.posY;
                Bullet bullet2 = new Bullet(owner.posX * 10, owner.posY * 10);
                aimShotPath(aimX * 10, aimY * 10, bullet2, owner.posX * 10, owner.posY * 10, (target.posX - dir * 48) * 10, target.posY);
                projectiles.add(bullet2);
            }
            owner.posX = target.posX - dir * 48;
            owner.posY = target.posY;
        }

        if (frame == 12 && !isGone(1)) {
            owner.hidden = false;
        }

        // Frame 15: effects on the target and hit
        if (frame == 15) {
            if (!isGone(2)) {
                shakeScreen(10, 5, 10, true);
                GameScreen2.addEffectAt((short) 63, 0, target.posX, target.posY, facing, spawnOwner);
                GameScreen2.addEffectAt((short) 63, 0, target.posX - 10, target.posY, facing, spawnOwner);
                GameScreen2.addEffectAt((short) 63, 0, target.posX + 10, target.posY, facing, spawnOwner);
                GameScreen2.addEffectAt((short) 98, 0, target.posX, target.posY + 5, facing, spawnOwner);
                GameScreen2.addEffectAt((short) 59, 0, target.posX, target.posY + 5, facing, spawnOwner);
                GameScreen2.addEffectAt((short) 110, 0, target.posX, target.posY + 5, facing, spawnOwner);
                GameScreen2.addEffectAt((short) 108, 5, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);

                if (effectId == 235 && !Client.paused) {
                    GameScreen2.addEffectAt((short) 54, 10, target.posX, target.posY, facing, spawnOwner);
                }
            }
            hitTarget(2, target);
        }

        if (frame >= endFrame) {
            if (!isGone(1)) {
                owner.hidden = false;
            }
            finish();
        }
    }

    private void updateBlasts() {
        int i;
        Particle part;
        AttackRecord te;

        // Spawn rising particles every other frame until 3 frames before the end
        if (frame % 2 == 0 && frame <= endFrame - 3) {
            part = new Particle(x + MathUtil.randomSpread(10), y + 10 + MathUtil.randomSpread(10));
            part.vx = MathUtil.randomSpread(3);
            part.vy = -MathUtil.randomRange(3, 5);
            part.lifetime = MathUtil.randomRange(10, 14);
            projectiles.add(part);
        }

        // Finish when all particles are gone
        if (frame >= endFrame && projectiles.size() == 0) {
            finish();
        }

        // Update all particles
        for (i = 0; i < projectiles.size(); i++) {
            part = (Particle) projectiles.get(i);
            part.update();
            if (part.age >= part.lifetime) {
                projectiles.remove(part);
                i--;
            }
        }

        // Frame 13: effect on the caster, variant 11 for effect 236
        if (frame == 13 && !isGone(1)) {
            int effectType = 1;
            if (effectId == 236 && !Client.paused) {
                effectType = 11;
            }
            GameScreen2.addEffectAt((short) 54, effectType, owner.posX, owner.posY - owner.bodyHeight / 2, facing, spawnOwner);
        }

        // Frame 15: effects and a hit on each target
        if (frame == 15) {
            for (i = 0; i < targetList.size(); i++) {
                te = (AttackRecord) targetList.get(i);
                if (te != null) {
                    Actor t = Actor.find(te.id, te.kind);
                    if (t != null) {
                        GameScreen2.addEffectAt((short) 63, 0, target.posX, target.posY, facing, spawnOwner);
                        GameScreen2.addEffectAt((short) 99, 0, t.posX, t.posY, facing, spawnOwner);
                        GameScreen2.addEffectAt((short) 59, 0, t.posX, t.posY, facing, spawnOwner);
                        hitTarget(1, t);
                    }
                }
            }
        }
    }

    private void updateTrail() {
        // Frame 5: effect on the target and hit
        if (frame == 5 && !isGone(2)) {
            GameScreen2.addEffectAt((short) 57, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
            hitTarget(1, target);
        }

        // Frame 8: stop moving
        if (frame == 8) {
            dx = 0;
        }

        if (frame >= endFrame) {
            finish();
        }
    }

    private void updateTargetSequence() {
        int i;
        AttackRecord te;
        Actor t;

        // Every 3rd frame after frame 10
        if (frame > 10 && frame % 3 == 0) {
            int cloakPurple = 0;
            if (effectId == 240) {
                cloakPurple = 1;
            }

            // Hit the next target if there is one left
            if (spawnIndex < targetList.size()) {
                te = (AttackRecord) targetList.get(spawnIndex);
                spawnIndex++;
                if (te != null) {
                    t = Actor.find(te.id, te.kind);
                    if (t != null) {
                        GameScreen2.addEffectAt((short) 113, cloakPurple, t.posX, t.posY, facing, spawnOwner);
                        hitTarget(2, t);
                    }
                }
            } else if (MathUtil.random(2) == 0) {
                // Random effect around the target
                GameScreen2.addEffectAt((short) 113, cloakPurple, target.posX + MathUtil.randomSpread(160), target.posY + MathUtil.randomSpread(80), facing, spawnOwner);
            }

            shakeScreen(3, 5, 10, false);
        }

        if (frame >= endFrame) {
            finish();
        }
    }

    private void updateSparks() {
        if (frame >= endFrame) {
            finish();
        } else if (frame % 4 == 0) {
            hitTarget(1, target);
            if (!isGone(2)) {
                GameScreen2.addEffectAt((short) 1, 0, target.posX + MathUtil.randomSpread(10), target.posY - target.bodyHeight / 2 + MathUtil.randomSpread(10), facing, spawnOwner);
            }
        }
    }

    private void updateHomingShots() {
        int i;
        AttackRecord te;
        Actor t;
        Bullet bullet;

        // Update all bullets
        for (i = 0; i < projectiles.size(); i++) {
            bullet = (Bullet) projectiles.get(i);
            bullet.update();

            // Impact effect and hit when the bullet arrives
            if (bullet.age == bullet.lifetime) {
                GameScreen2.addEffectAt((short) 1, 0, bullet.x + MathUtil.randomSpread(10), bullet.y + MathUtil.randomSpread(10), facing, spawnOwner);
                hitTarget(1, bullet.target);
            }

            // Remove 6 steps after arrival
            if (bullet.age >= bullet.lifetime + 6) {
                projectiles.remove(bullet);
                i--;
            }
        }

        // Frame 2: fire a bullet at each target
        if (frame == 2) {
            for (i = 0; i < targetList.size(); i++) {
                te = (AttackRecord) targetList.get(i);
                if (te != null) {
                    t = Actor.find(te.id, te.kind);
                    if (t != null) {
                        bullet = new Bullet();
                        bullet.x = x;
                        bullet.y = y;
                        Bullet projB = aimShot(t.posX - bullet.x, t.posY - t.bodyHeight / 2 - bullet.y, bullet);
                        projB.target = t;
                        projectiles.add(projB);
                    }
                }
            }
        }

        if (frame >= endFrame && projectiles.size() == 0) {
            finish();
        }
    }

    private void updateMeter() {
        if (!isGone(1)) {
            // Caster moves during frames 4-10
            if (frame >= 4 && frame <= 10) {
                owner.velX = speed * dir;
            } else {
                owner.velX = 0;
            }
        }

        if (frame >= endFrame) {
            if (!isGone(2)) {
                GameScreen2.addEffectAt((short) 10, 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
            }
            finish();
        }
    }

    private void updateDebris() {
        int i;
        AttackRecord te;
        Actor t;
        Particle part;

        // Update all particles
        for (i = 0; i < projectiles.size(); i++) {
            part = (Particle) projectiles.get(i);
            part.update();

            // Frame grows in the first 4 ticks, stays at 2, shrinks at the end
            if (part.age < 4) {
                part.kind = part.age / 2;
            } else if (part.age >= 4 && part.age <= part.lifetime - 2) {
                part.kind = 2;
            } else {
                part.kind = part.lifetime - part.age;
            }

            if (part.age >= part.lifetime) {
                projectiles.removeAt(i);
                i--;
            }
        }

        // Frame 2: particles and effect at each target
        if (frame == 2) {
            for (i = 0; i < targetList.size(); i++) {
                te = (AttackRecord) targetList.get(i);
                if (te != null) {
                    t = Actor.find(te.id, te.kind);
                    if (t != null) {
                        part = new Particle();
                        part.x = t.posX;
                        part.y = t.posY + 4;
                        part.lifetime = 30 + MathUtil.random(12);
                        GameScreen2.addEffectAt((short) 10, 0, t.posX, t.posY - t.jumpHeight - t.bodyHeight / 2, facing, spawnOwner);
                        projectiles.add(part);
                    }
                }
            }
            // 4 random particles around the target
            if (target != null) {
                for (i = 0; i < 4; i++) {
                    part = new Particle();
                    part.x = target.posX + MathUtil.randomSpread(160);
                    part.y = target.posY + 4 + MathUtil.randomSpread(80);
                    part.lifetime = 30 + MathUtil.random(12);
                    projectiles.add(part);
                }
            }
        }

        // Finish when all particles are gone
        if (frame >= endFrame && projectiles.size() == 0) {
            finish();
        }
    }

    private void updateLaserBeams() {
        // Frame 10: start moving
        if (frame == 10 && !isGone(2)) {
            dx = dir * speed;
        }

        // Frame 15: 4 stacked beams
        if (frame == 15) {
            GameScreen2.addEffectArea((short) 62, 0, x, y - 30, x + dx * 20, y - 30, facing, spawnOwner);
            GameScreen2.addEffectArea((short) 62, 0, x + 10 * dir, y - 20, x + dx * 20, y - 20, facing, spawnOwner);
            GameScreen2.addEffectArea((short) 62, 0, x + 20 * dir, y - 10, x + dx * 20, y - 10, facing, spawnOwner);
            GameScreen2.addEffectArea((short) 62, 0, x + 30 * dir, y, x + dx * 20, y, facing, spawnOwner);
        }

        // Phase used for rendering
        if (frame < 10) {
            variant = -1;
        } else if (frame < 14) {
            variant = 0;
        } else if (frame < 30) {
            variant = 1;
        } else if (frame < 35) {
            variant = 2;
        }

        if (frame >= endFrame) {
            finish();
        }
    }

    private void updateExplosion() {
        int i;
        Particle part;

        // Hide the caster during frames 2-25
        if (frame > 1 && frame < 26) {
            owner.hidden = true;
        } else {
            owner.hidden = false;
        }

        // Update secondary particles
        for (i = 0; i < particles.size(); i++) {
            part = (Particle) particles.get(i);
            part.update();
            if (variant == 1) {
                part.kind = MathUtil.random(2);
            }
            if (part.age >= part.lifetime) {
                particles.remove(part);
                i--;
            }
        }

        // Update falling particles
        for (i = 0; i < projectiles.size(); i++) {
            part = (Particle) projectiles.get(i);
            part.update();

            // Effect 241: leave particles behind the falling one
            if (effectId == 241) {
                Particle part2 = new Particle(part.x, part.y);
                if (variant == 1) {
                    part2.x = part.x + part.vx + MathUtil.randomSpread(5);
                    part2.y = part.y + part.vy + 5 + MathUtil.randomSpread(15);
                    part2.lifetime = 10;
                    part2.vx = MathUtil.randomSpread(2);
                    part2.vy = -MathUtil.randomRange(2, 5);

                    Particle part3 = new Particle(part.x + part.vx + MathUtil.randomSpread(5), part.y + part.vy + 5 + MathUtil.randomSpread(15));
                    part3.lifetime = 10;
                    part3.vx = MathUtil.randomSpread(2);
                    part3.vy = -MathUtil.randomRange(2, 5);
                    particles.add(part3);
                } else {
                    part2.lifetime = 3;
                    part2.kind = MathUtil.random(3);
                }
                particles.add(part2);
            }

            // Vertical speed drops faster after age 10
            if (part.age > 10) {
                part.vy -= 2;
            } else {
                part.vy--;
            }

            // At age 10, impact effect on the target and hit
            if (part.age == 10 && !isGone(2)) {
                if (variant == 1) {
                    GameScreen2.addEffectAt((short) 118, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
                    GameScreen2.addEffectAt((short) 54, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
                } else {
                    GameScreen2.addEffectAt((short) 1, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
                }
                hitTarget(2, target);
            }

            if (part.age >= part.lifetime) {
                projectiles.remove(part);
                i--;
            }
        }

        // Frame 4: launch a particle toward the target (or the destination if the target is gone)
        if (frame == 4) {
            part = new Particle();
            int lineX = targetX;
            int lineY = targetY;
            if (!isGone(2)) {
                lineX = target.posX;
                lineY = target.posY - target.bodyHeight / 2;
            }
            part.x = lineX - dir * 240;
            part.vx = 24 * dir;
            part.y = lineY - 55;
            part.vy = 9;
            part.facing = facing;
            part.lifetime = 20;
            projectiles.add(part);
        }

        if (frame >= endFrame && projectiles.size() == 0) {
            finish();
        }
    }

    private void updateSmoke() {
        int i;
        Particle part;

        // Update all particles
        for (i = 0; i < projectiles.size(); i++) {
            part = (Particle) projectiles.get(i);
            part.update();
            if (part.age >= part.lifetime) {
                projectiles.removeAt(i);
                i--;
            }
        }

        // Spawn smoke every other frame after frame 10 until the end
        if (frame > 10 && frame < endFrame && frame % 2 == 0) {
            if (spawnIndex < targetList.size()) {
                // Smoke, effect and hit at the targets
                AttackRecord te;
                Actor t;
                for (i = 0; i < targetList.size(); i++) {
                    te = (AttackRecord) targetList.get(spawnIndex);
                    if (te != null) {
                        t = Actor.find(te.id, te.kind);
                        if (t != null) {
                            part = new Particle();
                            part.x = t.posX * 10;  // fixed-point x10
                            part.y = (t.posY + 4) * 10;
                            part.vx = MathUtil.randomSpread(30);
                            part.vy = MathUtil.randomSpread(30);
                            part.lifetime = 15 + MathUtil.random(6);
                            GameScreen2.addEffectAt((short) 10, 0, t.posX, t.posY - t.jumpHeight - t.bodyHeight / 2, facing, spawnOwner);
                            hitTarget(2, t);
                            projectiles.add(part);
                        }
                    }
                    spawnIndex++;
                }
            } else {
                // Random smoke near the target
                part = new Particle();
                part.x = (target.posX + MathUtil.randomSpread(100)) * 10;
                part.y = (target.posY + MathUtil.randomSpread(80)) * 10;
                part.vx = MathUtil.randomSpread(30);
                part.vy = MathUtil.randomSpread(30);
                part.lifetime = 10 + MathUtil.random(6);
                projectiles.add(part);
            }
        }

        if (frame >= endFrame && projectiles.size() == 0) {
            finish();
        }
    }

    private void updateRings() {
        int i;
        Particle part;

        if (frame >= endFrame) {
            finish();
        }

        // Ring particles live 3 ticks
        for (i = 0; i < projectiles.size(); i++) {
            part = (Particle) projectiles.get(i);
            part.age++;
            if (part.age >= 3) {
                projectiles.remove(part);
                i--;
            }
        }

        // Age the center markers
        for (i = 0; i < particles.size(); i++) {
            part = (Particle) particles.get(i);
            part.age++;
            if (part.age >= part.lifetime) {
                particles.remove(part);
                i--;
            }
        }

        // Frames 0 and 9: ring of 8 particles
        if (frame == 0 || frame == 9) {
            int angle = 0;
            for (i = 0; i < 8; i++) {
                part = new Particle(x + MathUtil.cos(angle) * 30 / 1000, y + MathUtil.sin(angle) * 25 / 1000);
                projectiles.add(part);
                angle += 45;
            }
        }

        // Frames 3 and 12: ring of 12 particles
        if (frame == 3 || frame == 12) {
            int angle = 0;
            for (i = 0; i < 12; i++) {
                part = new Particle(x + MathUtil.cos(angle) * 40 / 1000, y + MathUtil.sin(angle) * 30 / 1000);
                projectiles.add(part);
                angle += 30;
            }
        }

        // Frame 15: ring of 16 particles + center marker
        if (frame == 15) {
            int angle = 0;
            for (i = 0; i < 16; i++) {
                part = new Particle(x + MathUtil.cos(angle) * 55 / 1000, y + MathUtil.sin(angle) * 35 / 1000);
                projectiles.add(part);
                angle += 22;
            }
            part = new Particle(x, y);
            part.kind = 0;
            part.lifetime = 4;
            particles.add(part);
        }

        // Frame 18: second center marker
        if (frame == 18) {
            part = new Particle(x, y);
            part.kind = 1;
            part.lifetime = 4;
            particles.add(part);
        }

        // Frame 22: hit every target
        if (frame == 22) {
            AttackRecord te;
            for (i = 0; i < targetList.size(); i++) {
                te = (AttackRecord) targetList.get(i);
                if (te != null) {
                    Actor t = Actor.find(te.id, te.kind);
                    hitTarget(2, t);
                }
            }
            GameScreen2.addEffectAt((short) 121, 0, x, y, facing, spawnOwner);
        }
    }

    private void updateBoost() {
        // Frame 4: set speed, hit the target
        if (frame == 4) {
            dx = dir << 3;  // 8 in the facing direction
            hitTarget(2, target);
            GameScreen2.addEffectAt((short) 42, 0, targetX, targetY, facing, spawnOwner);
        }

        if (frame >= endFrame) {
            finish();
        }
    }

    private void updateMissiles() {
        int i;
        AttackRecord te;
        Actor t;
        Bullet bullet;

        // Update all bullets
        for (i = 0; i < projectiles.size(); i++) {
            bullet = (Bullet) projectiles.get(i);
            bullet.update();
            // Alternate between sprites 2 and 3
            bullet.frame = 2 + bullet.age % 2;

            // Remove when arrived
            if (bullet.age >= bullet.lifetime) {
                GameScreen2.addEffectAt((short) 122, 0, bullet.x, bullet.y, facing, spawnOwner);
                projectiles.removeAt(i);
                i--;
            }
        }

        // Frame 8: fire at each target, then fill up to 5 bullets with random shots
        if (frame == 8) {
            for (i = 0; i < targetList.size(); i++) {
                te = (AttackRecord) targetList.get(i);
                if (te != null) {
                    t = Actor.find(te.id, te.kind);
                    if (t != null) {
                        bullet = new Bullet();
                        bullet.x = x;
                        bullet.y = y;
                        Bullet projB = aimShot(t.posX - bullet.x, t.posY - t.bodyHeight / 2 - bullet.y, bullet);
                        projB.target = t;
                        projB.frame = 1;
                        if (projB.lifetime < 3) {
                            projB.lifetime = 3;
                        }
                        projectiles.add(projB);
                    }
                }
                spawnIndex++;
            }
            for (i = spawnIndex; i < 5; i++) {
                bullet = new Bullet();
                bullet.x = x;
                bullet.y = y;
                Bullet projB = aimShot(110 * dir + MathUtil.randomSpread(50), MathUtil.randomSpread(40), bullet);
                projB.target = null;
                projB.frame = 1;
                if (projB.lifetime < 3) {
                    projB.lifetime = 3;
                }
                projectiles.add(projB);
            }
        }

        if (frame >= endFrame && projectiles.size() == 0) {
            finish();
        }
    }

    // Step-driven effect sequences: each update method advances one sequence by one step per call.
  // Hides the player for steps 0-3 and 9-12, moves the player beside the target at step 2
  // and back at step 11, and hits the target at step 7
  private void updateFirstPhase() {
    if (frame >= 4 && (frame < 9 || frame >= 13)) {
      owner.hidden = false;
    } else {
      owner.hidden = true;
    }

    // Step 2: remember the player's position and move the player beside the target
    if (frame == 2 && !isGone(3)) {
      anchorX = owner.posX; anchorY = owner.posY;
      owner.posX = target.posX-dir*30;owner.posY = target.posY;
      x = owner.posX; y = owner.posY;
    }

    // Step 11: return the player to the remembered position
    if (frame == 11 && !isGone(3)) {
      owner.posX =anchorX; owner.posY = anchorY;
      x = owner.posX; y = owner.posY;
    }

    // Step 7: hit effect and damage on the target
    if (frame == 7) {
      GameScreen2.addEffectAt((short) 123, 1, target.posX + MathUtil.random( 15), target.posY - target.bodyHeight / 2 - 10 + MathUtil.random(15), facing, spawnOwner);
      hitTarget(2, target);
    }

    if (frame >= endFrame) {
      finish();
    }
  }

  // Bullets on even steps 10-18, aimed at the listed targets or at random points ahead
  private void updateSecondPhase() {
    // Advance all bullets; hit the bullet's target when its lifetime is reached
    for (int i = 0; i < projectiles.size(); i++) {
      Bullet bullet = (Bullet) projectiles.get(i);
      bullet.update();

      if (bullet.age == bullet.lifetime && bullet.target != null) {
        GameScreen2.addEffectAt((short) 123, 3, bullet.x, bullet.y, facing, spawnOwner);
        hitTarget(2, bullet.target);
      }

      // Remove bullets 3 ticks after their lifetime
      if (bullet.age >= bullet.lifetime + 3) {
        projectiles.removeAt(i);
        i--;
      }
    }

    // Even steps from 10 to 18: while spawnIndex is below the list size, one bullet at each listed target;
    // afterwards one bullet towards a random point ahead
    if (frame >= 10 && frame % 2 == 0 && frame < 20) {
      if (spawnIndex < targetList.size()) {
        for (int i = 0; i < targetList.size(); i++) {
          AttackRecord entry = (AttackRecord) targetList.get(i);
          if (entry != null) {
            Actor actor = Actor.find(entry.id, entry.kind);
            if (actor != null) {
              Bullet origin = new Bullet();
              origin.x = x;
              origin.y = y;
              Bullet shot = aimShot(actor.posX - origin.x, actor.posY - actor.bodyHeight / 2 - origin.y, origin);
              shot.target = actor;
              shot.frame = MathUtil.random(4);
              projectiles.add(shot);
            }
            spawnIndex++;
          }
        }
      } else {
        Bullet origin = new Bullet();
        origin.x = x;
        origin.y = y;
        Bullet shot = aimShot(150*dir + MathUtil.random(50), MathUtil.random(40), origin);
        shot.target = null;
        shot.frame = MathUtil.random(4);
        shot.lifetime += 5;
        projectiles.add(shot);
      }
    }

    // Step 20: mark the player as cleared
    if (frame == 20) {
      owner.cleared = true;
    }

    // Finish once the end step is reached and no projectiles are left
    if (frame >= endFrame && projectiles.size() == 0) {
      finish();
    }
  }

  // At step 10, bullets at the listed targets plus random ones up to five in all;
  // each one lands with a ground blast
  private void updateThirdPhase() {
    // Advance all bullets: sparkle on odd ticks, land when the lifetime is reached
    for (int i = 0; i < projectiles.size(); i++) {
      Bullet bullet = (Bullet) projectiles.get(i);
      bullet.update();

      if (bullet.age % 2 == 1) {
        GameScreen2.addEffectAt((short) 66, 0, bullet.x, bullet.y, facing, spawnOwner);
      }

      if (bullet.age == bullet.lifetime) {
        // Ground blast only on tile types 0 and 2
        int tile = Client.map.tileAt(bullet.x, bullet.y);
        if (tile == 0 || tile == 2) {
          GameScreen2.addEffectAt((short) 124, 0, bullet.x, bullet.y, facing, spawnOwner);
          GameScreen2.addEffectAt((short) 125, 0, bullet.x, bullet.y + 8, facing, spawnOwner);
        }

        if (bullet.target != null) {
          hitTarget(2, bullet.target);
        }

        projectiles.removeAt(i);
        i--;
      }
    }


    // Step 10: one bullet at each listed target, then random bullets from spawnIndex up to five
    if (frame == 10) {
      int j;
      for (j = 0; j < targetList.size(); j++) {
        AttackRecord entry = (AttackRecord) targetList.get(j);
        Actor actor;
        if (entry != null && (actor = Actor.find(entry.id, entry.kind)) != null) {
          Bullet origin = new Bullet();
          origin.x = x;
          origin.y = y;
          Bullet shot = aimShot(actor.posX - origin.x, actor.posY - actor.bodyHeight / 2 - origin.y, origin);
          shot.target = actor;
          shot.frame = 1;
          if (shot.lifetime < 3) {
            shot.lifetime = 3;
          }
          projectiles.add(shot);
        }
        spawnIndex++;
      }
      for (j = spawnIndex; j < 5; j++) {
        Bullet origin = new Bullet();
        origin.x = x;
        origin.y = y;
        Bullet shot = aimShot(MathUtil.randomRange(60, 140), MathUtil.random(60), origin);
        shot.target = null;
        shot.frame = 1;
        if (shot.lifetime < 3) {
          shot.lifetime = 3;
        }
        projectiles.add(shot);
      }
    }

    // Finish once the end step is reached and no projectiles are left
    if (frame >= endFrame && projectiles.size() == 0) {
      finish();
    }
  }

  // Bullets that stick to their target for a while before hitting it
  private void updateFourthPhase() {
    // Advance all bullets
    // past the lifetime: follow the target's position
    // more than 5 ticks past the lifetime: hit effect, damage and removal
    // at the lifetime: bullets without a target burst and go; others stop moving
    for (int i = 0; i < projectiles.size(); i++) {
      Bullet bullet = (Bullet) projectiles.get(i);
      bullet.update();

      if (bullet.age > bullet.lifetime && bullet.target != null) {
        bullet.x = bullet.target.posX;
        bullet.y = bullet.target.posY - bullet.target.bodyHeight / 2;
      }

      if (bullet.age > bullet.lifetime + 5) {
        GameScreen2.addEffectAt((short) 123, 0, bullet.x, bullet.y, facing, spawnOwner);
        hitTarget(2, bullet.target);
        projectiles.removeAt(i);
        i--;
      }

      if (bullet.age == bullet.lifetime) {
        if (bullet.target == null) {
          GameScreen2.addEffectAt((short) 123, 0, bullet.x, bullet.y, facing, spawnOwner);
          projectiles.removeAt(i);
          i--;
        } else {
          bullet.vx = 0;
          bullet.vy = 0;

          bullet.x = bullet.target.posX;
          bullet.y = bullet.target.posY - bullet.target.bodyHeight / 2;
        }
      }
    }

    // Step 11: bullets from in front of the player at each listed target,
    // then random bullets from spawnIndex up to five
    if (frame == 11 && !isGone(1)) {
      int i;
      for (i = 0; i < targetList.size(); i++) {
        AttackRecord entry = (AttackRecord) targetList.get(i);
        Actor actor;
        if (entry != null && (actor = Actor.find(entry.id, entry.kind)) != null) {
          Bullet origin = new Bullet();
          origin.x = (owner.posX + 30*dir);
          origin.y = (owner.posY - owner.bodyHeight / 2 - 10);
          Bullet shot = aimShot(actor.posX - origin.x, actor.posY - actor.bodyHeight / 2 - origin.y, origin);
          shot.target = actor;
          shot.frame = 1;
          projectiles.add(shot);
        }
        spawnIndex++;
      }
      for (i = spawnIndex; i < 5; i++) {
        Bullet origin = new Bullet();
        origin.x = (owner.posX + 30*dir);
        origin.y = (owner.posY - owner.bodyHeight / 2 - 10);
        Bullet shot = aimShot(MathUtil.randomRange(60, 140), MathUtil.random(60), origin);
        shot.target = null;
        shot.frame = 0;
        if (shot.lifetime < 3) {
          shot.lifetime = 3;
        }
        projectiles.add(shot);
      }
    }

    // Finish once the end step is reached and no projectiles are left
    if (frame >= endFrame && projectiles.size() == 0) {
      finish();
    }
  }

  // The player moves beside the target and hits it
  private void updateFifthPhase() {
    // Player hidden before step 4
    if (frame < 4) {
      owner.hidden = true;
    } else {
      owner.hidden = false;
    }

    // Step 2: remember the player's position, move the player beside the target and play effect 30 there
    if (frame == 2 && !isGone(3)) {
      anchorX = owner.posX; anchorY = owner.posY;

      if (!isGone(2)) {
        owner.posX = target.posX-dir*30;owner.posY = target.posY;x = owner.posX; y = owner.posY;
      }

      GameScreen2.addEffect((short) 30, 0, x, y - owner.bodyHeight / 2 - 10, 140, facing, spawnOwner);
    }

    // Step 14: hit effect with random scatter on the target, then damage
    if (frame == 14) {
      GameScreen2.addEffectAt((short) 123, 0, target.posX + MathUtil.random(15), target.posY - target.bodyHeight / 2 - 15 + MathUtil.random(15), facing, spawnOwner);
      hitTarget(2, target);
    }

    if (frame >= endFrame) {
      finish();
    }
  }

  // One particle added at step 10 that hits the target when it reaches age 10
  private void updateSixthPhase() {
    for (int i = 0; i < projectiles.size(); i++) {
      Particle particle = (Particle) projectiles.get(i);
      particle.update();

      // Delay drops by 2 per tick after age 10, by 1 before
      if (particle.age > 10) {
        particle.delay -= 2;
      } else {
        particle.delay -= 1;
      }

      if (particle.age == 10 && !isGone(2)) {
        GameScreen2.addEffectAt((short) 123, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
        hitTarget(2, target);
      }

      // Remove the particle once its lifespan is reached
      if (particle.age >= particle.lifetime) {
        projectiles.removeObject(particle);
        i--;
      }
    }

    // Step 10: add one particle offset from the target, or from the origin when isGone(2)
    if (frame == 10) {
      Particle particle = new Particle();

      int k = targetX;
      int m = targetY;

      if (!isGone(2)) {
        k = target.posX;
        m = target.posY - target.bodyHeight / 2;
      }

      particle.x = k - 240*dir;
      particle.size = 24*dir;
      particle.y = m - 55;
      particle.delay = 9;
      particle.facing = facing;
      particle.lifetime = 20;

      projectiles.add(particle);
    }

    // Finish once the end step is reached and no particles are left
    if (frame >= endFrame && projectiles.size() == 0) {
      finish();
    }
  }

  // Particles placed on a widening circle around the current position
  private void updateSeventhPhase() {
    // Age each particle; remove it when its lifespan is reached
    for (int i = 0; i < projectiles.size(); i++) {
      Particle particle = (Particle) projectiles.get(i);
      particle.age++;
      if (particle.age >= particle.lifetime) {
        projectiles.removeAt(i);
        i--;
      }
    }

    // Step 10: shift the position by 20*scale (minus 30 more when side is 0) and set speed and spread
    if (frame == 10) {
      x += 20*dir;

      if (facing == 0) {
        x -= 30;
      }

      speed = 5;
      spread = dir*speed;
    }

    // After step 10: the angle turns back 30 degrees per step (12 steps per circle)
    // and the radius grows by 3 every four steps
    if (frame > 10) {
      int i = 360 - frame % 12 * 30;
      int j = 26 + frame / 4 * 3;
      anchorX = MathUtil.cos(MathUtil.normalizeAngle(i)) * ((j << 1) / 3);
      anchorY = MathUtil.sin(MathUtil.normalizeAngle(i)) * j;
      if (frame < endFrame) {
        Particle particle = new Particle(x + anchorX / 1000, y + anchorY / 1000);
        particle.lifetime = 12;
        projectiles.add(particle);
      }
    }

    // Step 20: apply effect 1 to every listed target
    if (frame == 20) {
      for (int j = 0; j < targetList.size(); j++) {
        AttackRecord entry = (AttackRecord) targetList.get(j);
        if (entry == null) {
          continue;
        }
        Actor actor = Actor.find(entry.id, entry.kind);
        if (actor == null) {
          continue;
        }
        hitTarget(1, actor);
      }
    }

    // Finish once the end step is reached and no particles are left
    if (frame >= endFrame && projectiles.size() == 0) {
      finish();
    }
  }

  // Particles at the current position until the cooldown step, then one effect near the origin
  private void updateEighthPhase() {
    for (int i = 0; i < projectiles.size(); i++){
      Particle p = (Particle) projectiles.get(i);
      p.update();
      if (p.age >= p.lifetime) {
        projectiles.removeAt(i); i--;
      }
    }

    // At the cooldown step: effect 1 near the origin
    if (frame == cooldown) {
      GameScreen2.addEffectAt((short) 1, 0, targetX + MathUtil.random(12), targetY + MathUtil.random(12), facing, spawnOwner);
    } else if (frame < cooldown) {
      // Before it: one particle per step at the current position
      Particle particle = new Particle();
      particle.x = x;
      particle.y = y;
      particle.lifetime = 6;
      projectiles.add(particle);
    }

    // Finish once the end step is reached and no particles are left
    if (frame >= endFrame && projectiles.size() == 0) {
      finish();
    }
  }

  // A trail of particles at the current position, then an effect at the origin
  private void updateNinthPhase() {
    // Age particles; remove them when their lifespan is reached
    for (int i = 0; i < projectiles.size(); i++) {
      Particle particle = (Particle) projectiles.get(i);
      particle.age++;
      if (particle.age >= particle.lifetime) {
        projectiles.removeAt(i);
        i--;
      }
    }
    // One particle per step before the end step
    if (frame < endFrame) {
      Particle particle = new Particle(x, y);
      particle.lifetime = 5;
      projectiles.add(particle);
    }
    // At the end step: effect 25 at the origin
    if (frame == endFrame) {
      GameScreen2.addEffectAt((short) 25, 4, targetX, targetY, facing, spawnOwner);
    }
    // Finish once the end step is reached and no particles are left
    if (frame >= endFrame && projectiles.size() == 0) {
      finish();
    }
  }

  // Columns of particles driven by waves[step], with a strike on the target at step 8
  private void updateTenthPhase() {
    // Steps 2, 4 and 6: set X relative to the remembered position
    if (frame == 2 || frame == 4 || frame == 6) {
      x = anchorX-dir*24;
    }

    // From step 7 on: grow spread by 2*scale while it is at most 20
    if (frame >= 7 && spread <= 20) {
      spread += dir<<1;
    }

    // Step 8: damage on the target and effect 132 in front of the player
    if (frame == 8) {
      hitTarget(2, target);
      GameScreen2.addEffect((short) 132, (byte) variant, x + 10*dir, owner.posY - owner.bodyHeight / 2 - 5, 0, facing, spawnOwner);
    }

    // Age all particles; in mode 0 particles switch to style 0 at age 2
    for (int i = 0; i < projectiles.size(); i++) {
      Particle particle = (Particle) projectiles.get(i);
      particle.update();

      if (variant == 0 && particle.age == 2) {
        particle.kind = 0;
      }

      if (particle.age >= particle.lifetime) {
        projectiles.removeObject(particle);
        i--;
      }
    }

    // Each step before the end step:
    if (frame < endFrame) {
      if (variant == 1) {
        // A vertical column of waves[step] + 1 particles; the middle ones live longer
        int i = 0;
        while (i <= sequence[frame]) {
          Particle particle = new Particle();
          particle.x = x;
          particle.y = y - sequence[frame]*10 + i*20;
          if (sequence[frame] >= 2) {
            if (sequence[frame] == 2) {
              if (i == 1) {
                particle.lifetime = 4;
              } else {
                particle.lifetime = 2;
              }
            } else if (sequence[frame] == 3) {
              if (i == 1 || i == 2) {
                particle.lifetime = 4;
              } else {
                particle.lifetime = 2;
              }
            } else {
              if (i == 2) {
                particle.lifetime = 6;
              } else if (i == 1 || i == 3) {
                particle.lifetime = 4;
              } else {
                particle.lifetime = 2;
              }
            }
          } else {
            particle.lifetime = 2;
          }
          projectiles.add(particle);
          i++;
        }
      } else if (sequence[frame] == 2) { // One style-1 particle at the current position
        Particle particle = new Particle();
        particle.x = x;
        particle.y = y;
        particle.kind = 1;
        particle.lifetime = 4;
        projectiles.add(particle);
      }
    }

    // Finish once the end step is reached and no particles are left
    if (frame >= endFrame && projectiles.size() == 0) {
      finish();
    }
  }

  // Repositions near the scene at step 15, then strikes the listed targets on even steps 22-32
  private void updateEleventhPhase() {
    // Steps 2 to 22: keep randomising the velocity
    if (frame >= 2 && frame <= 22) {
      shakeScreen(2, 5, 12, true);
    }
    // Step 15: place the position by the scene origin plus the player's offset from the leader
    if (frame == 15) {
      int j = owner.posX - GameScreen2.sharedState.posX;
      int k = (owner.posY - GameScreen2.sharedState.posY) / 2;
      x = (Scene.sceneX + 30) + MathUtil.random(10) + j;
      y = Scene.sceneY + MathUtil.random(10) + k;
      anchorX = x - 90 + MathUtil.random(10);
      anchorY = y + MathUtil.random(10);
    }
    // Step 22: effect 133 on the player (and 113 for boss 243), then lower the player by 3
    if (frame == 22) {
      GameScreen2.addEffectAt((short) 133, 0, owner.posX, owner.posY, facing, spawnOwner);
      if (effectId == 243) {
        GameScreen2.addEffectAt((short) 113, 2, owner.posX, owner.posY, facing, spawnOwner);
      }
      owner.posY += 3;
    }
    int i = 0;
    // Even steps 22-32: strike the listed targets while spawnIndex is below the list size,
    // else strike a random point in front of the player
    if (frame >= 22 && frame % 2 == 0 && frame <= 32) {
      if (spawnIndex < targetList.size()) {
        for (int j = 0; j < targetList.size(); j++) {
          AttackRecord entry = (AttackRecord) targetList.get(spawnIndex);
          if (effectId == 243 && MathUtil.random(2) == 0) {
            i = 1;
          }
          if (entry != null) {
            Actor actor = Actor.find(entry.id, entry.kind);
            if (actor != null) {
              hitTarget(2, actor);
              GameScreen2.addEffectAt((short) 134, i, actor.posX, actor.posY, facing, spawnOwner);
            }
          }
          spawnIndex++;
        }
      } else {
        if (effectId == 243 && MathUtil.random(2) == 0) {
          i = 1;
        }
        GameScreen2.addEffectAt((short) 134, i, owner.posX + MathUtil.randomRange(110, 140), owner.posY + MathUtil.randomRange(10, 40), facing, spawnOwner);
      }
    }
    // Finish once the end step is reached and no projectiles are left
    if (frame >= endFrame && projectiles.size() == 0) {
      finish();
    }
  }
  
  // Rings of four particles closing in (steps 0-6), then widening rings (odd steps 7-19)
  private void updateTwelfthPhase() {
    // Age all particles; at age 1 variant-0 particles on blocked tiles are consumed,
    // others play their ground effect
    for (int i = 0; i < projectiles.size(); i++) {
      Particle particle = (Particle) projectiles.get(i);
      particle.age++;
      if (particle.age == 1) {
        if (particle.facing == 0) {
          int tile = Client.map.tileAt(particle.x / 1000, particle.y / 1000);
          if (tile != 0 && tile != 2) {
            particle.consumed = true;
          } else {
            if (particle.kind == 0) {
              GameScreen2.addEffectAt((short) 63, 0, particle.x / 1000, particle.y / 1000, facing, spawnOwner);
            }
            if (particle.kind == 1){
              GameScreen2.addEffectAt((short) 63, 3, particle.x / 1000, particle.y / 1000, facing, spawnOwner);
            }
          }
        }
        if (MathUtil.random(6) == 0) {
          GameScreen2.addEffectAt((short) 110, particle.kind, particle.x / 1000, particle.y / 1000, facing, spawnOwner);
        }
      }
      if (particle.age / 2 >= sheetA.frameCount || particle.consumed) {
        projectiles.removeObject(particle);
        i--;
      }
    }
    // Steps 0 to 6: four particles on a ring that shrinks each step; boss 239 turns the ring
    if (frame < 7) {
      int i = 0;
      if (effectId == 239) {
        i = frame*10;
      }
      Particle p1 = new Particle();
      p1.x = (x*1000 + MathUtil.cos(i+35) * (6-frame)*speed);
      p1.y = (y*1000 + MathUtil.sin(i+35) * (6-frame)*(speed - 4));
      p1.facing = frame % 2;
      p1.speed = 0;
      projectiles.add(p1);
      Particle p2 = new Particle();
      p2.x = (x*1000 + MathUtil.cos(i+145) * (6-frame)*speed);
      p2.y = (y*1000 + MathUtil.sin(i+145) * (6-frame)*(speed - 4));
      p2.facing = frame % 2;
      p2.speed = 1;
      projectiles.add(p2);
      Particle p3 = new Particle();
      p3.x = (x*1000 + MathUtil.cos(i+215) * (6-frame)*speed);
      p3.y = (y*1000 + MathUtil.sin(i+215) * (6-frame)*(speed - 4));
      p3.facing = frame % 2;
      p3.speed = 2;
      projectiles.add(p3);
      Particle p4 = new Particle();
      p4.x = (x*1000 + MathUtil.cos(MathUtil.normalizeAngle(i+325)) * (6-frame)*speed);
      p4.y = (y*1000 + MathUtil.sin(MathUtil.normalizeAngle(i+325)) * (6-frame)*(speed - 4));
      p4.facing = frame % 2;
      p4.speed = 3;
      projectiles.add(p4);
      int tile = 0;
      if (p1.age % 2 == 1) {
        if ((tile = Client.map.tileAt(p1.x / 10, p1.y / 10)) == 0 || tile == 2) {
          GameScreen2.addEffectAt((short) 63, 0, p1.x/10, p1.y/10, facing, spawnOwner);
        }
      }
      if (frame % 4 == 2 && active) {}
    
    // Steps 7 to 19: effects at the current position and, on odd steps, a widening ring of four particles
    } else if (frame < 20) {
      // Step 7: damage on the target
      if (frame == 7 && !isGone(2)) {
        hitTarget(2, target);
      }
      GameScreen2.addEffectAt((short) 108, 7, x, y - MathUtil.random(240), facing, spawnOwner);
      if (MathUtil.random(3) == 0){
        GameScreen2.addEffectAt((short) 110, 1, x, y, facing, spawnOwner);
      } 
      anchorY += 60;
      if (anchorY > 480) {
        anchorY = 480;
      }
      if (frame % 2 == 1) {
        int i = 0;
        if (effectId == 239) {
          i = (frame - 7) / 2 * 5;
        }
        animationCounter++;
        Particle p1 = new Particle();
        p1.x = x*1000+MathUtil.cos(MathUtil.normalizeAngle(i+0)) * ((frame - 5)/2) * speed;
        p1.y = y*1000+MathUtil.sin(MathUtil.normalizeAngle(i+0)) * ((frame - 5)/2) * (speed - 4);
        p1.kind = 1;
        p1.facing = animationCounter % 2;
        p1.speed = 0;
        projectiles.add(p1);
        Particle p2 = new Particle();
        p2.x = x*1000+MathUtil.cos(i+90) * ((frame-5)/2) * speed;
        p2.y = y*1000+MathUtil.sin(i+90) * ((frame-5)/2) * (speed - 4);
        p2.kind = 1;
        p2.speed = 1;
        p2.facing = animationCounter%2;
        projectiles.add(p2);
        Particle p3 = new Particle();
        p3.x = x*1000+MathUtil.cos(i+180) * ((frame-5)/2) * speed;
        p3.y = y*1000+MathUtil.sin(i+180) * ((frame-5)/2) * (speed - 4);
        p3.kind = 1;
        p3.facing = animationCounter%2;
        p3.speed = 2;
        projectiles.add(p3);
        Particle p4 = new Particle();
        p4.x = x*1000+MathUtil.cos(MathUtil.normalizeAngle(i+270)) * ((frame-5)/2) * speed;
        p4.y = y*1000+MathUtil.sin(MathUtil.normalizeAngle(i+270)) * ((frame-5)/2) * (speed - 4);
        p4.kind = 1;
        p4.speed = 3;
        p4.facing = animationCounter%2;
        projectiles.add(p4);
      }
    }
    // Five steps before the end: damage on the target and effect 112 at the current position
    if (frame == endFrame - 5) {
      hitTarget(2, target);
      GameScreen2.addEffectAt((short) 112, 1, x, y, facing, spawnOwner);
    }
    if (frame >= endFrame) { finish(); return; }
    // Every fourth step: sound 105 and effect 59 near the current position
    if (frame % 4 == 0) {
      Settings.soundId = 105;GameScreen2.addEffectAt((short) 59, 0, x + MathUtil.random(15), y + 5 + MathUtil.random(5), facing, spawnOwner);
    }
  }

  // Holds the player at the current position while particles appear, then releases the player
  private void updateThirteenthPhase(){
    if (frame < endFrame) {
      // Keep the player at the current position
      if (!isGone(1)) {
        owner.posX = x;
        owner.posY = y;
        owner.jumpHeight = 4;
      }
      // Every odd step: one particle at the current position
      if (frame % 2 == 1) {
        Particle particle = new Particle(x, y);
        particle.kind = 0;
        projectiles.add(particle);
      }
    }
    // Age all particles and remove them at age 4
    for (int i = 0; i < projectiles.size(); i++) {
      Particle particle = (Particle) projectiles.get(i);
      particle.age++;
      if (particle.age >= 4) {
        projectiles.removeObject(particle);
        i--;
      }
    }
    // At the end step: reset the player's route mode, spread and pulse, and add a last particle above the origin
    if (frame == endFrame) {
      owner.route.setMode((byte) 0);
      spread = 0;
      pulse = 0;

      if (!isGone(1)) {
        owner.jumpHeight = 0;
      }

      Particle particle = new Particle(targetX, targetY - 24);
      particle.kind = 1;
      projectiles.add(particle);
    }

    if (frame >= endFrame && projectiles.size() == 0){
      finish();
    } 
  } 

  // Effect 30 at step 4, then bullets every third step from step 9 to the end step
  private void updateFourteenthPhase() {
    // Step 4: effect 30 at the current position
    if (frame == 4) {
      GameScreen2.addEffect((short) 30, 0, x, y, 200, facing, spawnOwner);
    }
    // Every third step from 9 to the end step: a bullet at the next listed target,
    // or towards a random point once the list is used up
    if (frame >= 9 && frame <= endFrame && frame % 3 == 0) {
      if (spawnIndex < targetList.size()) {
        AttackRecord entry = (AttackRecord) targetList.get(spawnIndex);
        spawnIndex++;
        if (entry != null) {
          Actor actor = Actor.find(entry.id, entry.kind);
          if (actor != null) {
            Bullet origin = new Bullet();
            Bullet shot = aimShot(actor.posX - x, actor.posY - actor.bodyHeight / 2 - y, origin);
            projectiles.add(shot);
          }
        }
      } else {
        Bullet origin = new Bullet();
        int j = 120 + MathUtil.random(30);
        int k = MathUtil.random(50);
        if (facing == 0) {
          j = -j;
        }
        Bullet shot = aimShot(j, k, origin);
        projectiles.add(shot);
      }
    }
    // Advance all bullets; effect 57 and removal when the lifetime is reached
    for (int i = 0; i < projectiles.size(); i++) {
      Bullet bullet = (Bullet) projectiles.get(i);
      bullet.update();
      if (bullet.age >= bullet.lifetime) {
        GameScreen2.addEffectAt((short) 57, 0, bullet.x, bullet.y, facing, spawnOwner);
        projectiles.removeObject(bullet);
        i--;
      }
    }
    // Finish once the end step is reached and no projectiles are left
    if (frame >= endFrame && projectiles.size() == 0) {
      finish();
    }
  }

    private void updateSpawnAndEffects() {
        if (frame == 4) {
            shakeScreen(5, 5, 10, true);
        }
        if (frame >= 6 && frame <= endFrame) {
            if (!isGone(1) && MathUtil.random(2) == 0) {
                owner.originX = MathUtil.random(2);
                savedOrigin = owner.originX;
            }
            if (frame % 3 == 0) {
                if (spawnIndex < targetList.size()) {
                    AttackRecord entry = (AttackRecord)targetList.get(spawnIndex);
                    spawnIndex++;
                    if (entry != null) {
                        Actor target = Actor.find(entry.id, entry.kind);
                        if (target != null) {
                            int dx = target.posX - x;
                            int dy = target.posY - owner.bodyHeight / 2 - y;
                            Bullet bullet = new Bullet();
                            // launch height is jittered for this shot only
                            int oldY = y;
                            y += MathUtil.random(15);
                            bullet = aimShot(dx, dy, bullet);
                            y = oldY;
                            bullet.mode = 1;
                            bullet.delay = 0;
                            if (effectId == 220) {
                                bullet.delay = 5;
                            }
                            bullet.variant = spawnIndex % 2;
                            projectiles.add(bullet);
                        }
                    }
                } else if (!Client.paused) {
                    spawnIndex++;
                    int dx = dir * 140 + MathUtil.random(20);
                    int dy = MathUtil.random(80);
                    Bullet bullet = new Bullet();
                    int oldY = y;
                    y += MathUtil.random(15);
                    bullet = aimShot(dx, dy, bullet);
                    y = oldY;
                    bullet.mode = 0;
                    if (effectId == 220) {
                        bullet.delay = 5;
                    }
                    bullet.variant = spawnIndex % 2;
                    projectiles.add(bullet);
                }
            }
        }
        if (frame >= endFrame && particles.size() == 0) {
            if (!isGone(1)) {
                owner.originX = 0;
            }
            finish();
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle)particles.get(i);
            particle.age++;
            if (particle.age >= sheetD.frameCount) {
                particles.remove(particle);
                i--;
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            Particle particle = new Particle(bullet.x, bullet.y);
            particle.kind = bullet.variant;
            particles.add(particle);
            if (bullet.age == bullet.lifetime && bullet.mode == 1) {
                GameScreen2.addEffectAt((short)0x23, 0, bullet.x, bullet.y, facing, spawnOwner);
                GameScreen2.addEffectAt((short)0x6c, 7, bullet.x, bullet.y, facing, spawnOwner);
            }
            if (bullet.age >= bullet.lifetime + bullet.delay) {
                projectiles.remove(bullet);
                i--;
            }
        }
    }

    private void updateTargetAttack() {
        if (target != null && target.bodyHeight > 0 && frame % 4 == 0) {
            if (effectId == 14) {
                hitTarget(0, target);
            }
            if (!isGone(2)) {
                GameScreen2.addEffectAt((short)1, 0, target.posX + MathUtil.random(15), target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
                GameScreen2.addEffectAt((short)0x5d, 2, target.posX + MathUtil.random(15), target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
            }
            if (effectId == 44) {
                hitTarget(1, target);
                if (!isGone(2)) {
                    GameScreen2.addEffectAt((short)1, 0, target.posX + MathUtil.random(15), target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
                }
                int ox = 25;
                if (facing == 0) {
                    ox = -25;
                }
                if (!isGone(1)) {
                    GameScreen2.addEffectAt((short)0x23, 0, owner.posX + ox, owner.posY - owner.jumpHeight - (owner.bodyHeight / 3 << 1) + 10, facing, spawnOwner);
                }
            }
        }
        if (frame >= endFrame) {
            finish();
        }
    }

    private void updateVolleyPhase() {
        if (frame == 4 || frame == 10) {
            if (!isGone(1)) {
                GameScreen2.addEffect((short)0x1e, 0, owner.posX, owner.posY - owner.bodyHeight / 2, 200, facing, spawnOwner);
            }
        }
        if (frame > 0 && frame <= 4) {
            if (!isGone(1)) {
                owner.jumpHeight = frame * 14;
            }
        }
        if (frame >= 5 && frame <= 13) {
            if (!isGone(1)) {
                owner.jumpHeight = 56;
            }
        }
        if (frame >= 14 && frame <= 17) {
            if (!isGone(1)) {
                owner.jumpHeight = (17 - frame) * 14;
            }
        }
        if (frame == 5 || frame == 11) {
            int ox = 20;
            if (facing == 0) {
                ox = -20;
            }
            if (!isGone(1)) {
                GameScreen2.addEffectAt((short)0x10, 0, x, owner.posY - owner.bodyHeight / 2 - 10 - owner.jumpHeight, facing, spawnOwner);
                GameScreen2.addEffectAt((short)0x10, 1, x + ox, owner.posY - owner.bodyHeight / 2 - 10 - owner.jumpHeight, facing, spawnOwner);
            }
        }
        if (!isGone(3) && (frame == 6 || frame == 12)) {
            shakeScreen(5, 5, 10, true);
            int mode = 0;
            if (owner.posX < target.posX) {
                mode = 2;
            }
            int ox = 18;
            if (facing == 0) {
                ox = -18;
            }
            GameScreen2.addTargetEffect((short)0x1b, 2, owner.posX + ox, owner.posY - owner.jumpHeight - owner.bodyHeight / 2, target.id, target.kind, (byte)mode, spawnOwner);
        }
        if (frame >= endFrame && projectiles.size() == 0) {
            if (!isGone(1)) {
                owner.jumpHeight = 0;
            }
            GameScreen2.addEffectAt((short)1, 0, targetX, targetY, facing, spawnOwner);
            finish();
        }
    }

    private void updateShotPhase() {
        if (frame == 1) {
            if (!isGone(1)) {
                GameScreen2.addEffect((short)0x1e, 0, owner.posX, owner.posY - owner.bodyHeight / 2, 300, facing, spawnOwner);
            }
        }
        if (frame == 11) {
            int ox = 20;
            if (facing == 0) {
                ox = -20;
            }
            if (!isGone(1)) {
                GameScreen2.addEffectAt((short)0x10, 0, x, owner.posY - owner.bodyHeight / 2 - 10, facing, spawnOwner);
                GameScreen2.addEffectAt((short)0x10, 1, x + ox, owner.posY - owner.bodyHeight / 2 - 10, facing, spawnOwner);
            }
        }
        if (!isGone(3) && frame == 12) {
            int mode = 0;
            if (owner.posX < target.posX) {
                mode = 2;
            }
            int ox = 18;
            if (facing == 0) {
                ox = -18;
            }
            GameScreen2.addTargetEffect((short)0x1b, 0, owner.posX + ox, owner.posY - owner.jumpHeight - owner.bodyHeight / 2, target.id, target.kind, (byte)mode, spawnOwner);
        }
        if (frame >= endFrame && projectiles.size() == 0) {
            GameScreen2.addEffectAt((short)1, 0, targetX, targetY, facing, spawnOwner);
            finish();
        }
    }

    private void updateSpreadPhase() {
        if (frame == 7) {
            if (!isGone(1)) {
                GameScreen2.addEffect((short)0x1e, 0, owner.posX, owner.posY - owner.bodyHeight, 250, facing, spawnOwner);
            }
        }
        if (frame == 4 || frame == 16) {
            if (!isGone(1)) {
                int ox = 20;
                if (facing == 0) {
                    ox = -20;
                }
                if (!isGone(1)) {
                    GameScreen2.addEffectAt((short)0x10, 0, x, owner.posY - owner.bodyHeight / 2 - 10, facing, spawnOwner);
                    GameScreen2.addEffectAt((short)0x10, 1, x + ox, owner.posY - owner.bodyHeight / 2 - 10, facing, spawnOwner);
                }
            }
        }
        if (!isGone(3) && (frame == 5 || frame == 17)) {
            int mode = 0;
            if (owner.posX < target.posX) {
                mode = 2;
            }
            int ox = 18;
            if (facing == 0) {
                ox = -18;
            }
            GameScreen2.addTargetEffect((short)0x1b, 1, owner.posX + ox, owner.posY - owner.jumpHeight - owner.bodyHeight / 2, target.id, target.kind, (byte)mode, spawnOwner);
        }
        if (frame >= endFrame && projectiles.size() == 0) {
            GameScreen2.addEffectAt((short)1, 0, targetX, targetY, facing, spawnOwner);
            finish();
        }
    }

    private void updateSummonPhase() {
        if (frame == 5) {
            int ox = 20;
            if (facing == 0) {
                ox = -20;
            }
            hitTarget(0, target);
            if (!isGone(2)) {
                GameScreen2.addEffectAt((short)0xa, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
                GameScreen2.addEffectAt((short)0x5d, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
            }
            if (!isGone(1)) {
                GameScreen2.addEffectAt((short)0x10, 1, x + ox, owner.posY - owner.bodyHeight / 2 - 10 + 5, facing, spawnOwner);
            }
        }
        if (frame == 10) {
            int ox = 30;
            if (facing == 0) {
                ox = -30;
            }
            hitTarget(0, target);
            if (!isGone(2)) {
                GameScreen2.addEffectAt((short)0xa, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
                GameScreen2.addEffectAt((short)0x5d, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
            }
            if (!isGone(1)) {
                GameScreen2.addEffectAt((short)0x10, 2, x + ox, owner.posY - owner.bodyHeight / 2 + 5, facing, spawnOwner);
            }
        }
        if (frame == 15) {
            int ox = 20;
            if (facing == 0) {
                ox = -20;
            }
            hitTarget(1, target);
            if (!isGone(2)) {
                GameScreen2.addEffectAt((short)0x13, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
                GameScreen2.addEffectAt((short)0x5d, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
            }
            if (!isGone(1)) {
                GameScreen2.addEffectAt((short)0x10, 1, x + ox, owner.posY - owner.bodyHeight / 2 - 10 + 5, facing, spawnOwner);
            }
        }
        if (frame >= endFrame) {
            finish();
        }
    }

    private void updateChargePhase() {
        if (frame >= endFrame || isGone(1)) {
            finish();
            if (owner == GameScreen2.sharedState) {
                GameScreen2.setHudHidden(false);
            }
        }
        if (frame < 7) {
            if (facing == 0) {
                owner.velX = -owner.moveSpeed * 3;
            } else {
                owner.velX = owner.moveSpeed * 3;
            }
        } else {
            owner.velX = 0;
        }
        if (frame == 7) {
            hitTarget(1, target);
            int ox = 20;
            if (facing == 0) {
                ox = -20;
            }
            GameScreen2.addEffectAt((short)1, 0, target.posX + MathUtil.random(15), target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
            GameScreen2.addEffectAt((short)0x5d, 0, target.posX + MathUtil.random(15), target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
            GameScreen2.addEffectAt((short)0, 0, owner.posX + ox, owner.posY - owner.bodyHeight / 2 + 2, facing, spawnOwner);
        }
    }

    private void updateRetreatPhase() {
        if (frame >= endFrame || isGone(1)) {
            finish();
            if (owner == GameScreen2.sharedState) {
                GameScreen2.setHudHidden(false);
            }
            return;
        }
        if (frame < 6) {
            if (facing == 0) {
                owner.velX = -owner.moveSpeed * 3;
            } else {
                owner.velX = owner.moveSpeed * 3;
            }
            if (frame % 2 == 1) {
                Particle particle = new Particle(owner.posX - owner.velX / 2, owner.posY);
                projectiles.add(particle);
            }
        } else {
            owner.velX = 0;
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle)projectiles.get(i);
            particle.age++;
            if (particle.age / 2 >= 3) {
                projectiles.remove(particle);
                i--;
            }
        }
        if (frame == 6) {
            hitTarget(2, target);
            int ox = 20;
            if (facing == 0) {
                ox = -20;
            }
            GameScreen2.addEffectAt((short)0x8, 0, target.posX, target.posY - owner.bodyHeight / 2, facing, spawnOwner);
            GameScreen2.addEffectAt((short)0, 0, owner.posX + ox, owner.posY - owner.bodyHeight / 2 + 2, facing, spawnOwner);
        }
    }

    private void updateCannonPhase() {
        if (!isGone(1)) {
            if (owner.facing == 0) {
                x = anchorX - 20;
            } else {
                x = anchorX + 20;
            }
        }
        if (frame > 5 && (effectId == 55 || effectId == 31 || frame >= 10) && frame % 3 == 0 && frame <= endFrame) {
            if (spawnIndex < targetList.size()) {
                AttackRecord entry = (AttackRecord)targetList.get(spawnIndex);
                spawnIndex++;
                if (entry != null) {
                    Actor target = Actor.find(entry.id, entry.kind);
                    if (target != null) {
                        int oy = target.bodyHeight / 2;
                        if (effectId == 56 || effectId == 191 || effectId == 223) {
                            oy = target.bodyHeight + 20;
                        }
                        Bullet bullet = aimShot(target.posX - x, target.posY - oy - y, new Bullet());
                        bullet.target = target;
                        projectiles.add(bullet);
                    }
                }
            } else if (effectId == 223 && !Client.paused) {
                Bullet bullet = aimShot(MathUtil.random(100), -50 + MathUtil.random(60), new Bullet());
                projectiles.add(bullet);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                if (effectId == 31) {
                    GameScreen2.addEffectAt((short)0x26, 0, bullet.x, bullet.y, facing, spawnOwner);
                } else if (effectId == 55) {
                    GameScreen2.addEffectAt((short)0x29, 0, bullet.x, bullet.y, facing, spawnOwner);
                } else if (effectId == 56 || effectId == 191 || effectId == 191 || effectId == 223) {
                    shakeScreen(5, 5, 10, true);
                    int variant = 0;
                    if (effectId == 191) {
                        variant = 1;
                    } else if (effectId == 223) {
                        variant = 2;
                    }
                    if (bullet.target == null) {
                        GameScreen2.addEffectAt((short)0x27, variant, bullet.x, bullet.y, facing, spawnOwner);
                    } else {
                        GameScreen2.addTargetEffect((short)0x27, variant, bullet.target.posX, bullet.target.posY - bullet.target.bodyHeight - 20, bullet.target.id, bullet.target.kind, (byte)0, spawnOwner);
                    }
                }
                GameScreen2.addEffectAt((short)0x5d, 1, bullet.x, bullet.y, facing, spawnOwner);
                projectiles.remove(bullet);
                i--;
            }
        }
        if (frame > endFrame && projectiles.size() == 0) {
            finish();
        }
    }

    private void updateTauntPhase() {
        if (frame >= endFrame) {
            finish();
            return;
        }
        if (frame > 4 && frame % 5 == 0) {
            if (!isGone(2)) {
                if (effectId == 16) {
                    hitTarget(0, target);
                    GameScreen2.addEffectAt((short)0x3, 0, target.posX + MathUtil.random(15), target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
                } else if (effectId == 51) {
                    hitTarget(1, target);
                    GameScreen2.addEffectAt((short)1, 0, target.posX + MathUtil.random(15), target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
                }
                GameScreen2.addEffectAt((short)0x5d, 1, target.posX + MathUtil.random(15), target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
            }
        }
    }

    private void updateDashPhase() {
        if (frame >= endFrame || isGone(1)) {
            if (!isGone(1)) {
                owner.velX = 0;
                owner.velY = 0;
                owner.hidden = false;
                if (owner.route != null) {
                    owner.route.setMode((byte)0);
                }
            }
            int ox = 30;
            if (facing == 0) {
                ox = -30;
            }
            if (!isGone(1)) {
                if (effectId == 29) {
                    hitTarget(2, target);
                    GameScreen2.addEffectAt((short)0x1a, 0, owner.posX + ox, owner.posY - 5, facing, spawnOwner);
                } else {
                    GameScreen2.addEffectAt((short)0x13, 0, owner.posX + ox, owner.posY - owner.bodyHeight / 2, facing, spawnOwner);
                    hitTarget(1, target);
                }
                GameScreen2.addEffectAt((short)0x5d, 0, owner.posX + ox, owner.posY - owner.bodyHeight / 2, facing, spawnOwner);
            }
            finish();
        } else {
            owner.velX = dx;
            owner.velY = dy;
            // stop the dash before running into a blocked tile
            if (Settings.isBlocked(Client.map.tileAt(owner.posX + owner.velX, owner.posY + owner.velY))) {
                owner.velX = 0;
                owner.velY = 0;
            }
        }
    }

    private void updateBombPhase() {
        if (frame >= endFrame && projectiles.size() == 0) {
            finish();
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                if (bullet.variant == 0) {
                    GameScreen2.addEffectAt((short)1, 0, targetX + MathUtil.random(20), targetY + MathUtil.random(20), facing, spawnOwner);
                    GameScreen2.addEffectAt((short)0x23, 0, targetX, targetY, facing, spawnOwner);
                } else if (bullet.variant == 1) {
                    GameScreen2.addEffectAt((short)1, 0, targetX + MathUtil.random(20), targetY + MathUtil.random(20), facing, spawnOwner);
                    GameScreen2.addEffectAt((short)0x23, 0, targetX, targetY, facing, spawnOwner);
                }
                projectiles.remove(bullet);
                i--;
            }
        }
        if (frame == 3) {
            Bullet bullet = aimShot(targetX - x, targetY - y, new Bullet());
            bullet.variant = 1;
            GameScreen2.addEffectAt((short)1, 0, x, y, facing, spawnOwner);
            projectiles.add(bullet);
        }
    }

    private void updateTrailPhase() {
        if ((frame >= endFrame && projectiles.size() == 0) || isGone(1)) {
            finish();
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                shakeScreen(5, 5, 10, true);
                if (bullet.variant == 0) {
                    GameScreen2.addEffectAt((short)1, 0, bullet.startX + MathUtil.random(20), bullet.startY + MathUtil.random(20), facing, spawnOwner);
                    GameScreen2.addEffectAt((short)0x23, 0, bullet.startX, bullet.startY, facing, spawnOwner);
                } else if (bullet.variant == 1) {
                    GameScreen2.addEffectAt((short)1, 0, bullet.startX + MathUtil.random(20), bullet.startY + MathUtil.random(20), facing, spawnOwner);
                    GameScreen2.addEffectAt((short)0x23, 0, bullet.startX, bullet.startY, facing, spawnOwner);
                }
                projectiles.remove(bullet);
                i--;
            }
        }
        if (frame == 5 || frame == 15) {
            owner.hidden = true;
        }
        // blink to a side spot, later return to the saved position
        if (frame == 7) {
            owner.posX -= dir * 10;
            owner.posY += MathUtil.randomRange(1, 2) * 20;
            y = owner.posY - owner.bodyHeight / 2;
            x = owner.posX;
            y -= 6;
            if (facing == 0) {
                x -= 30;
            } else {
                x += 30;
            }
        }
        if (frame == 9 || frame == 19) {
            owner.hidden = false;
        }
        if (frame == 17) {
            owner.posX = savedX;
            owner.posY = savedY;
            y = owner.posY - owner.bodyHeight / 2;
            x = owner.posX;
            y -= 6;
            if (facing == 0) {
                x -= 30;
            } else {
                x += 30;
            }
        }
        if ((frame == 3 || frame == 10 || frame == 13 || frame == 20 || frame == 13) && !isGone(3)) {
            int ox = 30;
            if (facing == 0) {
                ox = -30;
            }
            Bullet bullet = aimShotPath(
                    target.posX - (owner.posX + ox), target.posY - target.bodyHeight / 2 - (owner.posY - owner.bodyHeight / 2),
                    new Bullet(),
                    owner.posX + ox, owner.posY - owner.bodyHeight / 2,
                    target.posX, target.posY - target.bodyHeight / 2
            );
            bullet.variant = 1;
            GameScreen2.addEffectAt((short)1, 0, x, y, facing, spawnOwner);
            projectiles.add(bullet);
        }
    }

    private void updateFirePhase() {
        if ((frame >= endFrame && projectiles.size() == 0) || isGone(1)) {
            finish();
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                shakeScreen(5, 5, 10, true);
                if (effectId == 192) {
                    GameScreen2.addEffectAt((short)0x19, 4, bullet.startX + MathUtil.random(20), bullet.startY + MathUtil.random(20), facing, spawnOwner);
                    GameScreen2.addEffectAt((short)0x6c, 7, bullet.startX, bullet.startY, facing, spawnOwner);
                } else {
                    GameScreen2.addEffectAt((short)1, 0, bullet.startX + MathUtil.random(20), bullet.startY + MathUtil.random(20), facing, spawnOwner);
                    if (bullet.variant == 2) {
                        GameScreen2.addEffectAt((short)0x6c, 5, bullet.startX, bullet.startY, facing, spawnOwner);
                    }
                }
                GameScreen2.addEffectAt((short)0x23, 0, bullet.startX, bullet.startY, facing, spawnOwner);
                projectiles.remove(bullet);
                i--;
            }
        }
        if (frame == 5 || frame == 14) {
            owner.hidden = true;
        }
        if (frame == 7) {
            owner.posX -= dir * 10;
            owner.posY += MathUtil.randomRange(1, 2) * 20;
            y = owner.posY - owner.bodyHeight / 2;
            x = owner.posX;
            y -= 6;
            if (facing == 0) {
                x -= 30;
            } else {
                x += 30;
            }
        }
        if (frame == 15) {
            owner.posX = savedX;
            owner.posY = savedY;
            y = owner.posY - owner.bodyHeight / 2;
            x = owner.posX;
            y -= 6;
            if (facing == 0) {
                x -= 30;
            } else {
                x += 30;
            }
        }
        if (frame == 9 || frame == 15) {
            owner.hidden = false;
        }
        if ((frame == 3 || frame == 10 || frame == 13) && !isGone(3)) {
            int ox = 30;
            if (facing == 0) {
                ox = -30;
            }
            Bullet bullet = aimShotPath(
                    target.posX - (owner.posX + ox), target.posY - target.bodyHeight / 2 - (owner.posY - owner.bodyHeight / 2),
                    new Bullet(),
                    owner.posX + ox, owner.posY - owner.bodyHeight / 2,
                    target.posX, target.posY - target.bodyHeight / 2
            );
            bullet.variant = 1;
            if (frame == 10) {
                bullet.variant = 2;
            }
            GameScreen2.addEffectAt((short)1, 0, x, y, facing, spawnOwner);
            projectiles.add(bullet);
        }
    }

    // Scripted boss attack phases. Each update method plays one attack, driven by the running tick,
    // and calls finish() once the attack is over.
    // -------------------------------------------------------------------
    // Barrage: every other tick after tick 3 a shot flies from beside the boss to the target;
    // each shot bursts when its lifetime is over.
    private void updateOrbitBarrage()
    {
        if (frame >= endFrame && projectiles.size() == 0 || isGone(1))
        {
            if (owner != null)
            {
                owner.hidden = false;
            }
            finish();
        }

        for (int i = 0; i < projectiles.size(); i++)
        {
            Bullet p = (Bullet)projectiles.get(i);
            p.update();
            if (p.age >= p.lifetime)
            {
                shakeScreen(5, 5, 10, true);
                int frame = 4;
                if (p.frame == 2)
                {
                    frame = 3;
                }
                GameScreen2.addEffectAt(((short)0x19), frame, p.x + MathUtil.random(20), p.y + MathUtil.random(20), facing, spawnOwner);
                GameScreen2.addEffectAt(((short)0x6c), 7, p.x, p.y, facing, spawnOwner);
                GameScreen2.addEffectAt(((short)0x23), 0, p.x, p.y, facing, spawnOwner);
                projectiles.remove(p);
                i--;
            }
        }

        if (frame == 2)
        {
            owner.hidden = true;
        }
        else if (frame == 15)
        {
            owner.hidden = false;
        }

        if (frame > 3 && frame % 2 == 0 && !isGone(3))
        {
            int ahead = 25;
            if (facing == 0)
            {
                ahead = -25;
            }
            Bullet p = aimShotPath(
                    owner.posX + offsets[(frame - 2) / 2][0] - target.posX + ahead,
                    owner.posY - owner.bodyHeight / 2 + offsets[(frame - 2) / 2][0] - (target.posY - target.bodyHeight / 2),
                    new Bullet(),
                    owner.posX + offsets[(frame - 2) / 2][0] + ahead, owner.posY - owner.bodyHeight / 2 + offsets[(frame - 2) / 2][0],
                    target.posX, target.posY - target.bodyHeight / 2);
            p.frame = 1;
            if (frame == 8 || frame == 14)
            {
                p.frame = 2;
            }
            GameScreen2.addEffectAt(((short)0x01), 0, owner.posX + offsets[(frame - 2) / 2][0] + ahead,
                    owner.posY - owner.bodyHeight / 2 + offsets[(frame - 2) / 2][0] - 10, facing, spawnOwner);
            projectiles.add(p);
        }
    }

    // -------------------------------------------------------------------
    // Flame stream: the target is hurt every fifth tick while short-lived flame particles
    // pour out in front of the boss.
    private void updateFlameStream()
    {
        if (frame >= endFrame)
        {
            finish();
        }
        else
        {
            if (frame > 4 && frame % 5 == 0 && target != null)
            {
                shakeScreen(5, 5, 10, true);
                hitTarget(1, target);
                int frame = 1;
                if (effectId == 221 && MathUtil.random(2) == 0)
                {
                    frame = 3;
                }
                GameScreen2.addEffectAt(((short)0x26), frame, target.posX + MathUtil.random(15),
                        target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
                if (this.frame == 10 || effectId == 221)
                {
                    int burst = 3;
                    if (effectId == 221 && MathUtil.random(2) == 0)
                    {
                        burst = 8;
                    }
                    GameScreen2.addEffectAt(((short)0x6c), burst, target.posX + MathUtil.random(15),
                            target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
                }
            }

            if ((effectId == 189 || effectId == 221) && frame > 4 && frame % 3 == 0 && target != null)
            {
                int effect = 38;
                if (effectId == 221 && MathUtil.random(2) == 0)
                {
                    effect = 138;
                }
                GameScreen2.addEffectAt((short)effect, 2, target.posX + MathUtil.random(15),
                        target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
            }

            if (owner != null && !Client.paused)
            {
                int x = this.x - 20;
                if (facing == 0)
                {
                    x = this.x + 20;
                }
                int spread = 25;
                if (owner.bodyHeight > 1)
                {
                    spread = owner.bodyHeight / 2;
                }
                Particle pt = new Particle(x + MathUtil.random(20), y + MathUtil.random(spread));
                if (effectId == 221 && MathUtil.random(2) == 0)
                {
                    pt.kind = 1;
                }
                projectiles.add(pt);
            }
        }

        // Flame particles live for four ticks.
        for (int i = 0; i < projectiles.size(); i++)
        {
            Particle pt = (Particle)projectiles.get(i);
            pt.age++;
            if (pt.age >= 4)
            {
                projectiles.remove(pt);
                i--;
            }
        }
    }

    // -------------------------------------------------------------------
    // Spawned shots (boss kinds 49 and 50): every other tick a shot is aimed at the actor named by
    // the next spawn list entry; each shot bursts where it ends.
    private void updateSpawnedShots()
    {
        if (frame >= 4)
        {
            // While shots fly, flicker a random tint.
            if (owner != null && MathUtil.random(2) == 0)
            {
                owner.originX = MathUtil.random(2);
                savedOrigin = owner.originX;
            }

            // Launch the next shot every other tick.
            if (frame % 2 == 0 && spawnIndex < targetList.size())
            {
                AttackRecord sp = (AttackRecord)targetList.get(spawnIndex); spawnIndex++;
                if (sp != null)
                {
                    Actor tgt = Actor.find(sp.id, sp.kind);
                    if (tgt != null)
                    {
                        Bullet p = aimShot(tgt.posX - x, tgt.posY - owner.bodyHeight / 2 - y, new Bullet());
                        p.frame = MathUtil.random(6);
                        projectiles.add(p);
                    }
                }
            }
        }

        if (frame >= endFrame && projectiles.size() == 0)
        {
            if (owner != null) owner.originX = 0;
            finish();
        }

        int pn;
        for (pn = 0; pn < projectiles.size(); pn++)
        {
            Bullet p = (Bullet)projectiles.get(pn);
            p.update();
            if (p.age >= p.lifetime)
            {
                // Variant-dependent burst at the shot's end point.
                if (effectId == 49)
                {
                    GameScreen2.addEffectAt(((short)0x01), 0, p.startX, p.startY, facing, spawnOwner);
                }
                else if (effectId == 50)
                {
                    GameScreen2.addEffectAt(((short)0x23), 0, p.startX, p.startY, facing, spawnOwner);
                }
                GameScreen2.addEffectAt(((short)0x5d), 2, p.startX, p.startY, facing, spawnOwner);
                projectiles.remove(p); pn--;
            }
        }
    }

    // -------------------------------------------------------------------
    // Melee swing (boss kinds 33 and 176 have their own effects): every fifth tick the target is hurt
    // and a slash plays in front of the boss.
    private void updateMeleeSwing()
    {
        if (target != null && target.bodyHeight > 0)
        {
            if (frame % 5 == 0)
            {
                int dmgT = 0;
                if (effectId == 33) dmgT = 2;

                if (effectId == 33)
                {
                    if (!isGone(2))
                        GameScreen2.addEffectAt(((short)0x08),
                            0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
                }

                hitTarget(dmgT, target);

                if (!isGone(1))
                {
                    // A slash just ahead of the boss.
                    int adv = 28; if (owner.moveDirection == 0) { adv = -28; }

                    if (effectId == 176)
                    {
                        GameScreen2.addEffectAt(((short)0x72),
                            0,
                            owner.posX + adv - (frameDiv<<3),
                            owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1) + 5,
                            (byte)owner.moveDirection, spawnOwner);
                        GameScreen2.addEffectAt(((short)0x0a),
                            0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
                    }
                    else
                    {
                        GameScreen2.addEffectAt(((short)0x19),
                            dmgT, owner.posX + adv, owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1) + 10, facing, spawnOwner);
                        GameScreen2.addEffectAt(((short)0x5d),
                            0, owner.posX + adv, owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1) + 10, facing, spawnOwner);
                    }
                }
            }
        }

        if (frame >= endFrame)
        {
            if (effectId == 176 && isGone(1) == false)
                GameScreen2.addEffectAt(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
            finish();
        }
    }

    // -------------------------------------------------------------------
    // Swoop: the target is chipped every fifth tick before tick 20, a timed effect plays at tick 20
    // and the final blow lands at tick 32.
    private void updateSwoop()
    {
        if (frame < 20)
        {
            if (frame % 5 == 0)
            {
                int d = 28; if (facing == 0) d = -28;

                if (!isGone(2))
                {
                    Actor2.pushBack(-6, target);
                    if (target.kind == 1)
                    {
                        if (target.state != 4) target.state = 3;
                    }
                    GameScreen2.addEffectAt(((short)0x08), 0, target.posX, target.posY - owner.bodyHeight / 2, facing, spawnOwner);
                }

                if (!isGone(1))
                {
                    GameScreen2.addEffectAt(((short)0x19), 2,
                        owner.posX + d, owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1)+10, facing, spawnOwner);
                }
            }
        }

        if (frame == 20)
        {
            int d = -15; if (facing == 0) d = 15;
            GameScreen2.addEffect(((short)0x1e), 0, x + d, y, 450, facing, spawnOwner);
        }

        if (frame == 32)
        {
            shakeScreen(5, 5, 10, true);
            hitTarget(2, target);

            int d = 28; if (facing == 0) d = -28;

            if (!isGone(2))
            {
                GameScreen2.addEffectAt(((short)0x08),
                        0, target.posX, target.posY - owner.bodyHeight / 2, facing, spawnOwner);
            }

            if (!isGone(1))
            {
                GameScreen2.addEffectAt(((short)0x19),
                        2, owner.posX + d, owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1)+10, facing, spawnOwner);
                GameScreen2.addEffectAt(((short)0x36),
                        0,
                        owner.posX + d, owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1)+10, facing, spawnOwner);
            }
        }

        if (frame < endFrame) return;

        finish();
    }

    // -------------------------------------------------------------------
    // Strike sequence (boss kinds 83, 180 and 212): a chip at tick 4, a timed effect at tick 5,
    // then variant-specific strikes.
    private void updateStrikeSequence()
    {
        if (frame == 4)
        {
            int d = 28; if (facing == 0) d = -28;

            if (!isGone(2))
            {
                Actor2.pushBack(-6, target);
                if (target.kind == 1)
                {
                    if (target.state != 4) target.state = 3;
                }
                GameScreen2.addEffectAt(((short)0x08), 0, target.posX, target.posY - owner.bodyHeight / 2, facing, spawnOwner);
            }

            if (!isGone(1))
            {
                GameScreen2.addEffectAt(((short)0x19), 2,
                    owner.posX + d, owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1)+10, facing, spawnOwner);
            }
        }

        if (frame == 5)
        {
            int d = -15; if (facing == 0) d = 15;
            GameScreen2.addEffect(((short)0x1e), 0, x + d, y, 150, facing, spawnOwner);
        }

        if (effectId == 83)
        {
            // A single strike at tick 15.
            if (frame == 15)
            {
                shakeScreen(5, 5, 10, true);
                hitTarget(2, target);

                int d = 28; if (facing == 0) d = -28;

                if (!isGone(2))
                {
                    GameScreen2.addEffectAt(((short)0x08),
                            0, target.posX, target.posY - owner.bodyHeight / 2, facing, spawnOwner);
                    GameScreen2.addEffectAt(((short)0x6c),
                            0, target.posX, target.posY - owner.bodyHeight / 2, facing, spawnOwner);
                }

                if (!isGone(1))
                {
                    GameScreen2.addEffectAt(((short)0x19),
                            2, owner.posX + d, owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1)+10, facing, spawnOwner);
                    GameScreen2.addEffectAt(((short)0x36),
                            0,
                            owner.posX + d, owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1)+10, facing, spawnOwner);
                }
            }
        }
        else if (effectId == 180)
        {
            // Twin strikes at ticks 13 and 17.
            if (frame == 13 || frame == 17)
            {
                shakeScreen(5, 5, 10, true);
                hitTarget(2, target);

                int d = 28; if (facing == 0) d = -28;

                if (!isGone(2))
                {
                    GameScreen2.addEffectAt(((short)0x08),
                            0, target.posX, target.posY - owner.bodyHeight / 2, facing, spawnOwner);
                    GameScreen2.addEffectAt(((short)0x6c),
                            0, target.posX, target.posY - owner.bodyHeight / 2, facing, spawnOwner);
                }

                if (!isGone(1))
                {
                    GameScreen2.addEffectAt(((short)0x19),
                            2, owner.posX + d, owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1)+10, facing, spawnOwner);
                    GameScreen2.addEffectAt(((short)0x36),
                            (frame == 13) ? 7 : 6,
                            owner.posX + d, owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1)+10, facing, spawnOwner);
                }
            }
        }
        else if (effectId == 212)
        {
            // Twin strikes plus rising particles for the whole attack.
            {
                int l;
                for (l = 0; l < particles.size(); l++)
                {
                    Particle pt = (Particle)particles.get(l);
                    pt.update();
                    if (pt.age >= pt.lifetime) { particles.remove(pt); l--; }
                }
            }

            // Every third tick while the attack runs, a particle starts near the boss and drifts up.
            if (frame < endFrame && frame % 3 == 0 && !Client.paused)
            {
                Particle pt = new Particle();
                pt.x = x + MathUtil.random(15);
                pt.y = y + 15 + MathUtil.random(5); pt.vx = MathUtil.random(2);
                pt.vy = -MathUtil.randomRange(1, 4);
                pt.lifetime = MathUtil.randomRange(10, 14);
                particles.add(pt);
            }

            if (frame == 13 || frame == 17)
            {
                shakeScreen(5, 5, 10, true);
                hitTarget(2, target);

                int d = 28; if (facing == 0) d = -28;

                if (!isGone(2))
                {
                    GameScreen2.addEffectAt(((short)0x08),
                            0, target.posX, target.posY - owner.bodyHeight / 2, facing, spawnOwner);
                    GameScreen2.addEffectAt(((short)0x6c),
                            0, target.posX, target.posY - owner.bodyHeight / 2, facing, spawnOwner);
                }

                if (!isGone(1))
                {
                    GameScreen2.addEffectAt(((short)0x19),
                            2, owner.posX + d, owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1)+10, facing, spawnOwner);
                    GameScreen2.addEffectAt(((short)0x36),
                            (frame == 13) ? 7 : 9,
                            owner.posX + d, owner.posY - owner.jumpHeight - (owner.bodyHeight/3<<1)+10, facing, spawnOwner);
                }
            }

            // This variant also waits for its particles to die out.
            if (frame >= endFrame && particles.size() == 0) finish();
            return;
        }

        if (frame < endFrame) return;

        finish();
    }

    // -------------------------------------------------------------------
    // Volley: when the attack ends, three slashes play in front of the boss and the target is hurt.
    private void updateVolley()
    {
        if (frame >= endFrame)
        {
            if (!isGone(1))
            {
                {
                    int d = 20; if (facing == 0) d = -20;
                    GameScreen2.addEffectAt(((short)0x10),
                            1, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 10, facing, spawnOwner);
                }

                {
                    int d = 13; if (facing == 0) d = -13;
                    GameScreen2.addEffectAt(((short)0x10),
                            1, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 10, facing, spawnOwner);
                }

                {
                    int d = 5; if (facing == 0) d = -5;
                    GameScreen2.addEffectAt(((short)0x10),
                            1, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 10, facing, spawnOwner);
                }
            }

            if (!isGone(2))
            {
                shakeScreen(3, 5, 10, false);
                hitTarget(1, target);
                GameScreen2.addEffectAt(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
            }

            finish();
        }
    }

    // -------------------------------------------------------------------
    // Volley variant: three slashes stepping down toward the boss, then the target is hurt.
    private void updateVolleyAlt()
    {
        if (frame >= endFrame)
        {
            if (!isGone(1))
            {
                {
                    int d = 20; if (facing == 0) d = -20;
                    GameScreen2.addEffectAt(((short)0x10),
                            0, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 10, facing, spawnOwner);
                }

                {
                    int d = 15; if (facing == 0) d = -13;
                    GameScreen2.addEffectAt(((short)0x10),
                            0, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 7, facing, spawnOwner);
                }

                {
                    int d = 10; if (facing == 0) d = -5;
                    GameScreen2.addEffectAt(((short)0x10),
                            0, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 4, facing, spawnOwner);
                }
            }

            if (!isGone(2))
            {
                hitTarget(1, target);
                GameScreen2.addEffectAt(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
            }

            finish();
        }
    }

    // -------------------------------------------------------------------
    // Dash and strike (boss kinds 184 and 216 have their own effects): the boss blinks between
    // strikes at ticks 20, 26 and 32 while the target is lifted, then at tick 38 swaps anchor and
    // center and dashes back.
    private void updateDashAttack()
    {
        if (frame >= endFrame || isGone(3))
        {
            if (!isGone(2))
            {
                hitTarget(2, target);
                GameScreen2.addEffectAt(((short)0x13), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
            }

            if (isGone(1)) { finish(); return; }
            {
                int d = 30; int nn = 0; if (facing == 0) d = -30;
                int epf = 0;
                if (effectId == 184) { epf = 2; nn = 10; } else if (effectId == 216) { epf = 3; nn = 10; }
                GameScreen2.addEffectAt(((short)0x1a), epf, owner.posX + d, owner.posY - 5 + nn, facing, spawnOwner);
            }
            // Stop the boss where she is.
            owner.velX = 0;
            owner.velY = 0;
            owner.homeX = owner.posX;
            owner.homeY = owner.posY;
            owner.hidden = false;
            finish();
            return;
        }

        // The boss is hidden between the strikes.
        if( (frame >  12 && frame <  20)
           || (frame >  22 && frame <  26)
           || (frame >  28 && frame <  32)
           || (frame >  34 && frame <  38)
        ) owner.hidden = true;
        else owner.hidden = false;

        if (frame ==  17) { owner.posY = target.posY; bounceStep = 8; }

        if (frame <  20 && frame >= 17)
        {
            target.jumpHeight += bounceStep;
            bounceStep /= 2;
        }

        if (frame >= 20 && frame <  26)
        {
            bounceStep = 0;
            target.jumpHeight = 20; owner.jumpHeight = 15;
        }

        if (frame ==  20)
        {
            shakeScreen(5, 5, 10, true);
            int d = 20; if (facing == 0) d = -20;
            owner.posX = targetX - d;
            owner.posY = targetY + target.bodyHeight / 2;
            hitTarget(0, target);
            GameScreen2.addEffectAt(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
            int epk = 1;
            if (effectId == 184) { epk = -1; d = 10; if (facing == 0) d = -10; }
            GameScreen2.addEffectAt(((short)0x10), epk, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 10 + 5, facing, spawnOwner);
            if (effectId == 216)
            {
                GameScreen2.addEffectAt(((short)0x88), 0, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 10 + 5, facing, spawnOwner);
            }
        }
        if (frame >= 26 && frame <  32)
        {
            target.jumpHeight = 30; owner.jumpHeight = 25;
        }

        if (frame ==  26)
        {
            shakeScreen(5, 5, 10, true);
            flipDirection();
            owner.moveDirection = facing;
            int d = 30; if (facing == 0) d = -30;
            owner.posX = targetX - d;
            owner.posY = targetY + target.bodyHeight / 2;
            hitTarget(0, target);
            GameScreen2.addEffectAt(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
            int epk = 2;
            if (effectId == 184) { epk = -2; d = 15; if (facing == 0) d = -15; }
            GameScreen2.addEffectAt(((short)0x10), epk, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 + 5, facing, spawnOwner);
        }

        if (frame ==  32)
        {
            flipDirection();
            owner.moveDirection = facing;
            int d = 20; if (facing == 0) d = -20;
            owner.posX = targetX - d;
            owner.posY = targetY + target.bodyHeight / 2;
            hitTarget(0, target);
            target.jumpHeight = 40; owner.jumpHeight = 35;
            GameScreen2.addEffectAt(((short)0x13), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
            int epk = 1;
            if (effectId == 184) { epk = -1; d = 10; if (facing == 0) d = -10; }
            GameScreen2.addEffectAt(((short)0x10), epk, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 10 + 5, facing, spawnOwner);
        }

        // Swap anchor and center, then launch the boss back toward the new anchor.
        if (frame ==  38)
        {
            flipDirection();
            owner.moveDirection = facing;
            Bullet pr = new Bullet();
            int d = 20; if (facing == 0) d = -20;
            int tmpX = targetX; int tmpY = targetY;
            targetX = x; targetY = y;
            x = tmpX; y = tmpY;
            int dx = targetX - (x - d);
            int dy = targetY - y;
            owner.posX = x - d; owner.posY = y; owner.jumpHeight = 0; target.jumpHeight = 0;
            aimShot(dx, dy, pr);
            owner.velX = pr.vx; owner.velY = -pr.vy; owner.homeX = pr.x; owner.homeY = pr.y;
        }

        // Stop once the boss is close enough to where she was sent.
        if (frame > 38)
        {
            if (Actor.distance(owner.posX, owner.posY, owner.homeX, owner.homeY) < speed)
            {
                owner.velX = 0; owner.velY = 0; owner.homeX = owner.posX; owner.homeY = owner.posY;
            }
        }
    }

    // -------------------------------------------------------------------
    // Dash and strike variant: the same cycle, ten ticks earlier, with strikes at ticks 10, 16 and 22.
    private void updateDashAttackAlt()
    {
        if (frame >= endFrame || isGone(3))
        {
            if (isGone(1)) { finish(); return; }
            int d = 30; if (facing == 0) d = -30;
            int epf = 0;
            if (effectId == 184) { epf = 2; }
            GameScreen2.addEffectAt(((short)0x1a), epf, owner.posX + d, owner.posY - 5, facing, spawnOwner);
            GameScreen2.addEffectAt(((short)0x6c), 3, owner.posX + d, owner.posY - 35, facing, spawnOwner);
            // Stop the boss where she is.
            owner.velX = 0;
            owner.velY = 0;
            owner.homeX = owner.posX;
            owner.homeY = owner.posY;
            owner.hidden = false;
            finish();
            return;
        }

        // The boss is hidden between the strikes.
        if( (frame >  2 && frame <  10)
           || (frame >  12 && frame <  16)
           || (frame >  18 && frame <  22)
        ) owner.hidden = true;
        else owner.hidden = false;

        if (frame ==  7) { owner.posY = target.posY; bounceStep = 8; }

        if (frame <  10 && frame >= 7)
        {
            target.jumpHeight += bounceStep;
            bounceStep /= 2;
        }

        if (frame >= 10 && frame <  16)
        {
            bounceStep = 0;
            target.jumpHeight = 20; owner.jumpHeight = 15;
        }

        if (frame ==  10)
        {
            shakeScreen(5, 5, 10, true);
            int d = 20; if (facing == 0) d = -20;
            owner.posX = targetX - d;
            owner.posY = targetY + target.bodyHeight / 2;
            hitTarget(0, target);
            GameScreen2.addEffectAt(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
            GameScreen2.addEffectAt(((short)0x10), 1, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 10 + 5, facing, spawnOwner);
        }
        if (frame >= 16 && frame <  22)
        {
            target.jumpHeight = 30; owner.jumpHeight = 25;
        }

        if (frame ==  16)
        {
            shakeScreen(5, 5, 10, true);
            flipDirection();
            owner.moveDirection = facing;
            int d = 30; if (facing == 0) d = -30;
            owner.posX = targetX - d;
            owner.posY = targetY + target.bodyHeight / 2;
            hitTarget(0, target);
            GameScreen2.addEffectAt(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
            GameScreen2.addEffectAt(((short)0x10), 2, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 + 5, facing, spawnOwner);
        }

        if (frame ==  22)
        {
            flipDirection();
            owner.moveDirection = facing;
            int d = 20; if (facing == 0) d = -20;
            owner.posX = targetX - d;
            owner.posY = targetY + target.bodyHeight / 2;
            hitTarget(0, target);
            target.jumpHeight = 40; owner.jumpHeight = 35;
            GameScreen2.addEffectAt(((short)0x13), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
            GameScreen2.addEffectAt(((short)0x10), 1, owner.posX + d, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 10 + 5, facing, spawnOwner);
            if (!isGone(2)) {
                hitTarget(2, target);
                GameScreen2.addEffectAt(((short)0x13), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner); }
        }

        // Stop once the boss is close enough to where she was sent.
        if (frame > 23)
        {
            if (Actor.distance(owner.posX, owner.posY, owner.homeX, owner.homeY) < speed)
            {
                owner.velX = 0; owner.velY = 0; owner.homeX = owner.posX; owner.homeY = owner.posY;
            }
        }
    }

    // BossStage drives an owner actor through scripted boss attack patterns:
    // pounces, summons, teleport dashes and closing effect bursts.
	private void runAttackPatternA() {
		if (frame >= endFrame || isGone(3)) {
			if (!isGone(1)) {
				owner.velX = 0;
				owner.jumpHeight = 0;
			}
			finish();
			return;
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Bullet projectile = (Bullet) projectiles.get(i);
			projectile.update();

			if (projectile.age == projectile.lifetime + 1) {
				projectile.vx = 0;
				projectile.vy = 0;
				projectile.x = target.posX;
				projectile.y = target.posY;
			}

			if (projectile.age > projectile.lifetime + 10) {
				projectiles.remove(projectile);
				i--;
			}
		}

		// Lift the target, then pull the owner next to it.
		if (frame <= endFrame) {
			if (frame == 0x15) bounceStep = 0xC;
			if (frame >= 0x15 && frame <= 0x1A) { target.jumpHeight += bounceStep; bounceStep -= 2; }
			if (frame > 0x1A) {
				bounceStep = 0; hitTarget(-1, target);
				owner.posY = target.posY;
				owner.velX = 0; owner.jumpHeight = 0x28;
				target.jumpHeight = 0x2D;
			} else if (frame == 0x18) {
				hitTarget(-1, target); int offX = target.posX - 0xA;
				if (facing == 0) offX = target.posX + 0xA;
				int lockX = offX - owner.posX;
				owner.velX = lockX / 4;
			} else if (frame >= 0x16) {
				hitTarget(-1, target);
			}
		}
		if (frame == 5 || frame == 0x25) {
			shakeScreen(5, 5, 10, true);
			if (frame == 5) hitTarget(0, target);
			int legShift = 0x14;
			if (facing == 0) { legShift = -0x14; }
			GameScreen2.addEffectAt((short) 10, 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
			GameScreen2.addEffectAt((short) 16, 1, owner.posX + legShift, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 0xA + 5, facing, spawnOwner);
		}
		if (frame == 0xA || frame == 0x2A) {
			if (frame == 0xA) hitTarget(0, target);
			int legShift = 0x1E;
			if (facing == 0) { legShift = -0x1E; }
			GameScreen2.addEffectAt((short) 10, 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
			GameScreen2.addEffectAt((short) 16, 2, owner.posX + legShift, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 + 5, facing, spawnOwner);
		}
		if (frame == 0x2F) {
			int legShift = 0x14;
			if (facing == 0) { legShift = -0x14; }
			GameScreen2.addEffectAt((short) 19, 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
			GameScreen2.addEffectAt((short) 16, 1, owner.posX + legShift, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 0xA + 5, facing, spawnOwner);
		}
		if (frame == 0xC) {
			GameScreen2.addEffect((short) 30, 0, owner.posX, owner.posY - owner.bodyHeight / 2, 300, facing, spawnOwner);
		}
		if (frame == 0x16) {
			shakeScreen(5, 5, 10, true);
			int legShift = 0x14;
			if (facing == 0) { legShift = -0x14; }
			hitTarget(0, target);
			GameScreen2.addEffectAt((short) 19, 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
			GameScreen2.addEffectAt((short) 16, 1, x + legShift, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 0xA + 5, facing, spawnOwner);
			Bullet bullet = aimShot(target.posX - x, target.posY - y, new Bullet());
			projectiles.add(bullet);
		}
	}

	private void runAttackPatternB() {
		if (frame >= endFrame || isGone(3)) {
			if (!isGone(1)) {
				owner.velX = 0;
				owner.jumpHeight = 0;
			}
			finish();
			return;
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Bullet projectile = (Bullet) projectiles.get(i);
			projectile.update();
			if (projectile.age == projectile.lifetime + 1) {
				projectile.vx = 0;
				projectile.vy = 0;
				if (effectId == 0xB7 || effectId == 0xD7) projectile.vy = -4;
				projectile.x = target.posX;
				projectile.y = target.posY;
			}
			if (effectId == 0xB7 || effectId == 0xD7) {
				if (projectile.age > projectile.lifetime + 7) { projectiles.remove(projectile); i--; }
			} else {
				if (projectile.age > projectile.lifetime + 5) { projectiles.remove(projectile); i--; }
			}
		}

		// Lift the target, then pull the owner next to it.
		if (frame <= 0xE) {
			if (frame == 1) bounceStep = 0xC;
			if (frame > 0 && frame <= 6) { target.jumpHeight += bounceStep; bounceStep -= 2; }
			if (frame > 6) {
				bounceStep = 0; hitTarget(-1, target);
				owner.posY = target.posY;
				owner.velX = 0; owner.jumpHeight = 0x28;
				target.jumpHeight = 0x2D;
			} else if (frame == 4) {
				hitTarget(-1, target); int offX = target.posX - 0xA;
				if (facing == 0) offX = target.posX + 0xA;
				int lockX = offX - owner.posX;
				owner.velX = lockX / 4;
			} else if (frame >= 2) {
				hitTarget(-1, target);
			}
		}
		if (frame == 8 || frame == 0xC) {
			shakeScreen(5, 5, 10, true);
			hitTarget(1, target);
			int legShift = 0x14;
			if (facing == 0) { legShift = -0x14; }
			int type = 1;
			if (effectId == 0xB7) type = -1;
			GameScreen2.addEffectAt((short) 10, 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
			GameScreen2.addEffectAt((short) 108, 2, owner.posX + legShift, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 0xA + 5, facing, spawnOwner);
			if (effectId == 0xD7) GameScreen2.addEffectAt((short) 135, 0, owner.posX + legShift, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 5 + 5, facing, spawnOwner);
			else GameScreen2.addEffectAt((short) 16, type, owner.posX + legShift, owner.posY - owner.jumpHeight - owner.bodyHeight / 2 - 0xA + 5, facing, spawnOwner);
		}
		if (frame == 1) {
			Bullet bullet = aimShot(target.posX - x, target.posY - y, new Bullet());
			projectiles.add(bullet);
		}
	}

	private void runShotPatternC() {
		if (frame >= endFrame && projectiles.size() == 0 || isGone(1)) {
			finish();
			return;
		}

		// Three helper copies appear around the owner.
		if (frame == 5) {
			int ox = 0x1E;
			if (facing == 2) ox = -0x1E;
			Particle pf = new Particle(owner.posX + ox, owner.posY);
			particles.add(pf);
		}
		if (frame == 0xA) {
			int ox = -0xA;
			if (facing == 2) ox = 0xA;
			Particle pf = new Particle(owner.posX + ox, owner.posY - 0x23);
			particles.add(pf);
		}
		if (frame == 0xF) {
			int ox = -0xA;
			if (facing == 2) ox = 0xA;
			Particle pf = new Particle(owner.posX + ox, owner.posY + 0x23);
			particles.add(pf);
		}

		// Every third tick fire at the next listed actor, or at random once the list is used up.
		if (frame >= 0x12) {
			if (frame % 3 == 0) {
				if (spawnIndex >= targetList.size()) {
					int hOff = 0xC;
					if (facing == 0) hOff = -0xC;
					int type = 0;
					if (effectId == 0xB6) type = 3;
					if (MathUtil.random(3) == 0) {
						int tx = owner.posX + hOff + dir * 120 + MathUtil.randomSpread(20);
						int ty = owner.posY - owner.jumpHeight - (owner.bodyHeight / 3 << 1) + 10 - owner.bodyHeight / 2 + MathUtil.randomSpread(80);
						GameScreen2.addEffectArea((short) 13, (byte) type, owner.posX + hOff, owner.posY - owner.jumpHeight - (owner.bodyHeight / 3 << 1) + 10, tx, ty, facing, spawnOwner);
					}
					for (int i = 0; i < particles.size(); i++) {
						Particle pf = (Particle) particles.get(i);
						if (MathUtil.random(3) == 0) {
							int ox = -0x14;
							if (facing == 2) ox = 0x14;
							int tx = pf.x + hOff + ox + dir * 120 + MathUtil.randomSpread(20);
							int ty = pf.y - owner.bodyHeight / 2 + MathUtil.randomSpread(80);
							GameScreen2.addEffectArea((short) 13, (byte) type, pf.x + hOff + ox, pf.y - owner.bodyHeight / 2, tx, ty, facing, spawnOwner);
						}
					}
				} else {
					AttackRecord se = (AttackRecord) targetList.get(spawnIndex);
					spawnIndex++;
					if (se != null) {
						Actor obj = Actor.find(se.id, se.kind);
						if (obj != null) {
							int side = 0;
							if (owner.posX < obj.posX) side = 2;
							int hOff = 0xC;
							if (facing == 0) hOff = -0xC;
							int type = 2;
							if (effectId == 0xB6) type = 3;
							GameScreen2.addTargetEffect((short) 13, type, owner.posX + hOff, owner.posY - owner.jumpHeight - (owner.bodyHeight / 3 << 1) + 10, obj.id, obj.kind, (byte) side, spawnOwner);
							for (int i = 0; i < particles.size(); i++) {
								Particle pf = (Particle) particles.get(i);
								int ox = -0x14;
								if (facing == 2) ox = 0x14;
								GameScreen2.addTargetEffect((short) 13, type, pf.x + hOff + ox, pf.y - owner.bodyHeight / 2, obj.id, obj.kind, (byte) side, spawnOwner);
							}
						}
					}
				}
			}
			shakeScreen(0xF, 5, 10, true);
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle pf = (Particle) particles.get(i);
			pf.age++;
		}
		for (int i = 0; i < projectiles.size(); i++) {
			Particle tail = (Particle) projectiles.get(i);
			tail.age++;
			if (tail.age >= 3) { projectiles.remove(tail); i--; }
		}
	}

	private void runShotPatternD() {
		if (frame >= endFrame && projectiles.size() == 0 || isGone(1)) {
			finish();
			return;
		}

		// Leap back, hover, then come down.
		if (frame < 4) {
			owner.velX = -(dir * 7);
			owner.jumpHeight += 0x14 - frame * 3;
		} else if (frame < endFrame - 3) {
			owner.jumpHeight = 0x3C;
			owner.velX = 0;
		} else {
			if (owner.jumpHeight <= 0xA) { owner.jumpHeight = 0; }
			if (owner.jumpHeight != 0) owner.jumpHeight /= 3;
		}

		// Three helper copies appear around the owner.
		if (frame == 5) {
			int ox = 0x28;
			if (facing == 2) ox = -0x28;
			Particle pf = new Particle(owner.posX + ox, owner.posY - owner.jumpHeight);
			particles.add(pf);
		}
		if (frame == 0xA) {
			int ox = 0xF;
			if (facing == 2) ox = -0xF;
			Particle pf = new Particle(owner.posX + ox, owner.posY - owner.jumpHeight - 0x2D);
			particles.add(pf);
		}
		if (frame == 0xF) {
			int ox = 0xF;
			if (facing == 2) ox = -0xF;
			Particle pf = new Particle(owner.posX + ox, owner.posY - owner.jumpHeight + 0x2D);
			particles.add(pf);
		}

		// Every third tick fire at the next listed actor, or at random once the list is used up.
		if (frame >= 0x12) {
			if (frame % 3 == 0) {
				if (spawnIndex < targetList.size()) {
					AttackRecord se = (AttackRecord) targetList.get(spawnIndex);
					spawnIndex++;
					if (se != null) {
						Actor obj = Actor.find(se.id, se.kind);
						if (obj != null) {
							int side = 0;
							if (owner.posX < obj.posX) side = 2;
							int hOff = 0xC;
							if (facing == 0) hOff = -0xC;
							GameScreen2.addTargetEffect((short) 13, 4, owner.posX + hOff, owner.posY - owner.jumpHeight - (owner.bodyHeight / 3 << 1) + 10, obj.id, obj.kind, (byte) side, spawnOwner);
							for (int i = 0; i < particles.size(); i++) {
								Particle pf = (Particle) particles.get(i);
								int ox = -0x14;
								if (facing == 2) ox = 0x14;
								GameScreen2.addTargetEffect((short) 13, 4, pf.x + hOff + ox, pf.y - owner.bodyHeight / 2, obj.id, obj.kind, (byte) side, spawnOwner);
							}
						}
					}
				} else if (!Client.lowGraphics) {
					int hOff = 0xC;
					if (facing == 0) hOff = -0xC;
					if (MathUtil.random(3) == 0) {
						int tx = owner.posX + hOff + dir * 120 + MathUtil.randomSpread(20);
						int ty = owner.posY - owner.jumpHeight - (owner.bodyHeight / 3 << 1) + 10 - owner.bodyHeight / 2 + MathUtil.randomSpread(80);
						GameScreen2.addEffectArea((short) 13, 4, owner.posX + hOff, owner.posY - owner.jumpHeight - (owner.bodyHeight / 3 << 1) + 10, tx, ty, facing, spawnOwner);
					}
					for (int i = 0; i < particles.size(); i++) {
						Particle pf = (Particle) particles.get(i);
						if (MathUtil.random(3) == 0) {
							int ox = -0x14;
							if (facing == 2) ox = 0x14;
							int tx = pf.x + hOff + ox + dir * 120 + MathUtil.randomSpread(20);
							int ty = pf.y - owner.bodyHeight / 2 + MathUtil.randomSpread(80);
							GameScreen2.addEffectArea((short) 13, 4, pf.x + hOff + ox, pf.y - owner.bodyHeight / 2, tx, ty, facing, spawnOwner);
						}
					}
				}
			}
			shakeScreen(0xF, 5, 10, true);
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle pf = (Particle) particles.get(i);
			pf.age++;
		}
		for (int i = 0; i < projectiles.size(); i++) {
			Particle tail = (Particle) projectiles.get(i);
			tail.age++;
			if (tail.age >= 3) { projectiles.remove(tail); i--; }
		}
	}

	private void runDivePattern() {
		// Cycle: vanish, teleport to the other side, strike, dash back.
		if (frame >= endFrame || isGone(1)) {
			finish();
			if (owner == GameScreen2.sharedState) GameScreen2.setHudHidden(false);
			return;
		}
		// Owner is hidden and auto mode is paused while it teleports.
		if (frame >= 0xC && frame <= 0x14) {
			owner.sinking = true;
			if (owner == GameScreen2.sharedState) PlayerCharacter.autoMode = false;
		} else {
			owner.sinking = false;
		}
		if (frame == 0x10) {
			int tp = 0xDC;
			if (facing == 0) tp = -0xDC;
			owner.posX += tp;
			x = owner.posX;
			facing = (byte) (facing == 0 ? 2 : 0);
			owner.moveDirection = facing;
		}
		if (frame == 0xC) {
			Actor2.pushBack(-10, target);
			int mineOff = 0x14;
			if (facing == 0) mineOff = -0x14;
			GameScreen2.addEffectAt((short) 0, 0, owner.posX + mineOff, owner.posY - owner.bodyHeight / 2 + 2, facing, spawnOwner);
		}
		if (frame == 0x1D) {
			shakeScreen(5, 5, 10, true);
			hitTarget(2, target);
			int mineOff = 0x14;
			if (facing == 0) mineOff = -0x14;
			if (!isGone(2))
				GameScreen2.addEffectAt((short) 8, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
			GameScreen2.addEffectAt((short) 0, 0, owner.posX + mineOff, owner.posY - owner.bodyHeight / 2 + 2, facing, spawnOwner);
		}
		// Dash movement phase, leaving a trail behind.
		if (frame > 0x14) {
			if (frame < 0x1B) {
				if (facing == 0) {
					owner.velX = -owner.moveSpeed << 2;
				} else {
					owner.velX = owner.moveSpeed << 2;
				}
				if (frame % 2 == 0 || effectId == 0x23) {
					Particle tail = new Particle(owner.posX - owner.velX / 2, owner.posY);
					projectiles.add(tail);
				}
			} else {
				if (owner == GameScreen2.sharedState) PlayerCharacter.autoMode = true;
				owner.velX = 0;
			}
			for (int i = 0; i < projectiles.size(); i++) {
				Particle tail = (Particle) projectiles.get(i);
				tail.age += 1;
				if (tail.age / 2 >= 3) { projectiles.remove(tail); i--; }
			}
		}
	}

	private void runSweepPattern() {
		if (frame >= endFrame && (effectId != 0xD5 || particles.size() == 0) || isGone(1)) {
			finish();
			if (owner == GameScreen2.sharedState) GameScreen2.setHudHidden(false);
			return;
		}

		// Owner is hidden and auto mode is paused while it teleports.
		if (frame >= 4 && frame <= 0xB) {
			owner.sinking = true;
			if (owner == GameScreen2.sharedState) PlayerCharacter.autoMode = false;
		} else {
			owner.sinking = false;
		}

		if (frame == 7) {
			int tp = 0xDC;
			if (facing == 0) tp = -0xDC;
			owner.posX += tp;
			x = owner.posX;
			facing = (byte) (facing == 0 ? 2 : 0);
			owner.moveDirection = facing;
		}
		if (frame == 3) {
			Actor2.pushBack(-10, target);
			int mineOff = 0x14;
			if (facing == 0) mineOff = -0x14;
			GameScreen2.addEffectAt((short) 0, 0, owner.posX + mineOff, owner.posY - owner.bodyHeight / 2 + 2, facing, spawnOwner);
		}
		if (frame == 0x14) {
			shakeScreen(5, 5, 10, true);
			hitTarget(2, target);
			int mineOff = 0x14;
			if (facing == 0) mineOff = -0x14;
			if (!isGone(2)) {
				GameScreen2.addEffectAt((short) 8, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
				GameScreen2.addEffectAt((short) 108, 5, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
			}
			if (!isGone(1)) {
				GameScreen2.addEffectAt((short) 0, 0, owner.posX + mineOff, owner.posY - owner.bodyHeight / 2 + 2, facing, spawnOwner);
				if (effectId == 0xB5 || effectId == 0xD5) {
					int pr = 0xA;
					if (facing == 0) pr = -0xA;
					int pf = 0;
					if (effectId == 0xD5) pf = 3;
					GameScreen2.addEffectAt((short) 119, pf, owner.posX + pr, owner.posY - owner.bodyHeight / 2 + 2, facing, spawnOwner);
				}
			}
		}
		// Dash movement phase, leaving a trail behind.
		if (frame > 0xB) {
			if (frame < 0x12) {
				if (facing == 0) {
					owner.velX = -owner.moveSpeed << 2;
				} else {
					owner.velX = owner.moveSpeed << 2;
				}
				if (frame % 2 == 0 || effectId == 0x23) {
					Particle tail = new Particle(owner.posX - owner.velX / 2, owner.posY);
					projectiles.add(tail);
				}
				if (!isGone(1)) {
					GameScreen2.addEffectAt((short) 109, 0, owner.posX, owner.posY + 5, facing, spawnOwner);
				}
				if (effectId == 0xD5) {
					// Afterimage whose frame follows the dash progress.
					Particle fade = new Particle(owner.posX, owner.posY + 2);
					fade.kind = (frame - 0xC) / 2;
					if (fade.kind >= sheetD.frameCount) fade.kind = sheetD.frameCount - 1;
					particles.add(fade);
				}
			} else {
				if (owner == GameScreen2.sharedState) PlayerCharacter.autoMode = true;
				owner.velX = 0;
			}
			for (int i = 0; i < projectiles.size(); i++) {
				Particle tail = (Particle) projectiles.get(i);
				tail.age += 1;
				if (tail.age / 2 >= 3) { projectiles.remove(tail); i--; }
			}
			if (effectId == 0xD5) {
				for (int i = 0; i < particles.size(); i++) {
					Particle fade = (Particle) particles.get(i);
					fade.age += 1;
					if (fade.age >= 5) { particles.removeAt(i); i--; }
				}
			}
		}
	}

	private void runChargePattern() {
		if (!isGone(1)) {
			if (frame < 2) {
				owner.velX = speed;
			} else if (frame < 5) {
				owner.velX = -speed;
			} else {
				owner.velX = 0;
			}
		}

		if (frame == endFrame) {
			if (!isGone(1)) owner.velX = 0;

			if (effectId == 0x90) {
				GameScreen2.addEffectAt((short) 11, 0, targetX + MathUtil.randomSpread(5), targetY + MathUtil.randomSpread(10), facing, spawnOwner);
				hitTarget(0, target);
			} else {
				GameScreen2.addEffectAt((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, spawnOwner);
			}
			if (endFrame >= 4) {
				if (!isGone(1)) owner.velX = 0;
				finish();
			}
		}

		if (endFrame < 4 && frame == 4) {
			if (!isGone(1)) owner.velX = 0;
			finish();
		}
	}

	private void runDropPattern() {
		if (!isGone(1)) {
			if (frame < 2) {
				owner.velX = dx;
			} else {
				owner.velX = -dx;
			}
		}

		if (frame >= endFrame) {
			if (!isGone(1)) owner.velX = 0;

			if (effectId == 0x95) {
				GameScreen2.addEffectAt((short) 8, 0, targetX + MathUtil.randomSpread(5), targetY + MathUtil.randomSpread(10), facing, spawnOwner);
				hitTarget(0, target);
			} else if (effectId == 0x8F) {
				GameScreen2.addEffectAt((short) 11, 0, targetX + MathUtil.randomSpread(5), targetY + MathUtil.randomSpread(10), facing, spawnOwner);
				hitTarget(0, target);
			} else {
				GameScreen2.addEffectAt((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, spawnOwner);
			}
			finish();
		}
	}

	private void runEndingSequence() {
		if (frame == 7) {
			int lx = x;
			if (facing == 0) lx -= 0xF; else lx += 0xF;
			GameScreen2.addEffectAt((short) 89, 0, lx, y + 0x14, facing, spawnOwner);
		}
		if (frame >= 7) pose = 6;
		if (frame >= endFrame) {
			shakeScreen(3, 5, 10, false);
			for (int i = 0; i < targetList.size(); i++) {
				AttackRecord se = (AttackRecord) targetList.get(i);
				if (se == null) continue;
				Actor obj = Actor.find(se.id, se.kind);
				if (obj == null) continue;
				GameScreen2.addEffectAt((short) 52, 0, obj.posX, obj.posY + 10, facing, spawnOwner);
				GameScreen2.addEffectAt((short) 8, 0, obj.posX, obj.posY - obj.bodyHeight / 2, facing, spawnOwner);
			}
			finish();
		}
	}

	private void runSpawnSequence() {
		if (frame == 1) {
			offsets = new int[][]{
				{0x22, -0x1E, 1}, {0x43, -0x2C, 1}, {0x64, -0x2A, 2}, {0x7E, -0x11, 1}
			};
		}
		if (frame == 0xA && !isGone(3)) {
			int dx = targetX - x;
			int dy = targetY - target.bodyHeight - y - 30;
			aimShot(dx, dy, null);
			this.variant = angleIndex(MathUtil.angleOf(dx, dy));
			endFrame += 10;
		}
		if (frame == endFrame) {
			shakeScreen(5, 5, 10, true);
			GameScreen2.addEffectAt((short) 120, 0, x, y, facing, spawnOwner);
			for (int i = 0; i < targetList.size(); i++) {
				AttackRecord se = (AttackRecord) targetList.get(i);
				if (se == null) continue;
				Actor obj = Actor.find(se.id, se.kind);
				if (obj == null) continue;
				GameScreen2.addEffectAt((short) 93, 2, obj.posX + MathUtil.randomSpread(10), obj.posY - obj.bodyHeight / 2 + MathUtil.randomSpread(10), facing, spawnOwner);
			}
			spawnIndex = 0;
			dx = 0;
			pose = 0;
		}
		// Every other tick after the hit, one mirrored pair of effects from the offset table.
		if (frame > endFrame && frame % 2 == 1) {
			if (!Client.lowGraphics) {
				for (int k = 0; k < 2; k++) {
					GameScreen2.addEffectAt((short) 120, offsets[spawnIndex][2], x + offsets[spawnIndex][0] * (k == 0 ? 1 : -1), y + offsets[spawnIndex][1], facing, spawnOwner);
				}
			}
			spawnIndex++;
			if (spawnIndex >= offsets.length) finish();
		}
	}

    private void updateVolley4()
    {
        if ((this.frame == 10) && (!isGone(3)))
        {
            int j = this.targetX - this.x;
            int k = this.targetY - this.target.bodyHeight - this.y - 30;
            aimShot(j, k, null);
            this.variant = angleIndex(MathUtil.angleOf(j, k));
            if ((this.effectId != 69) && (this.effectId != 194)) {
                GameScreen2.addEffectAt((short)5, 0, this.x, this.y, this.facing,
                        this.spawnOwner);
            }
            this.endFrame += 10;
        }
        if (this.frame < this.endFrame) {
            return;
        }
        int j = 0;
        if (this.effectId == 68) {
            j = 1;
        } else if (this.effectId == 69) {
            shakeScreen(5, 5, 10,
                    true);

            j = 2;
            GameScreen2.addEffectAt((short)48, 0, this.x - 30 +
                    MathUtil.randomSpread(10), this.y - 30 + MathUtil.randomSpread(10),
                    this.facing, this.spawnOwner);

            GameScreen2.addEffectAt((short)48, 0, this.x + 30 +
                    MathUtil.randomSpread(10), this.y - 30 + MathUtil.randomSpread(10),
                    this.facing, this.spawnOwner);
        }
        else if (this.effectId == 194) {
            shakeScreen(5, 5, 10,
                    true);

            j = 2;

            GameScreen2.addEffectAt((short)120, 0, this.x - 30 +
                    MathUtil.randomSpread(10), this.y - 30 + MathUtil.randomSpread(10),
                    this.facing, this.spawnOwner);

            GameScreen2.addEffectAt((short)120, 0, this.x + 30 +
                    MathUtil.randomSpread(10), this.y - 30 + MathUtil.randomSpread(10),
                    this.facing, this.spawnOwner);

            GameScreen2.addEffectAt((short)120, 0, this.x - 60 +
                    MathUtil.randomSpread(10), this.y + MathUtil.randomSpread(10),
                    this.facing, this.spawnOwner);

            GameScreen2.addEffectAt((short)120, 0, this.x + 60 +
                    MathUtil.randomSpread(10), this.y + MathUtil.randomSpread(10),
                    this.facing, this.spawnOwner);
        }

        GameScreen2.addEffectAt((short)48, j, this.x, this.y, this.facing,
                this.spawnOwner);

        for (int k = 0; k < this.targetList.size(); k++) {
            AttackRecord spawnEntry = (AttackRecord)this.targetList.get(k);
            if (spawnEntry == null)
                continue;
            Actor actor = Actor.find(spawnEntry.id, spawnEntry.kind);
            if (actor == null)
                continue;
            if (this.effectId == 67) {
                hitTarget(0, actor);
                GameScreen2.addEffectAt((short)1, 0, actor.posX, actor.posY - actor.bodyHeight / 2, this.facing,
                        this.spawnOwner);
            }
            else if (this.effectId == 68) {
                hitTarget(1, actor);
                GameScreen2.addEffectAt((short)1, 0, actor.posX + MathUtil.randomSpread(10),
                        actor.posY - actor.bodyHeight / 2 + MathUtil.randomSpread(10),
                        this.facing, this.spawnOwner);

                GameScreen2.addEffectAt((short)1, 0, actor.posX + MathUtil.randomSpread(10),
                        actor.posY - actor.bodyHeight / 2 + MathUtil.randomSpread(10),
                        this.facing, this.spawnOwner);
            }
            else if (this.effectId == 69) {
                if (k == 0) {
                    hitTarget(2, actor);
                } else {
                    GameScreen2.addTargetEffect((short)49, 0, this.x, this.y, actor.id, actor.kind,
                            this.facing, this.spawnOwner);
                }

            }

            GameScreen2.addEffectAt((short)93, 2, actor.posX + MathUtil.randomSpread(10),
                    actor.posY - actor.bodyHeight / 2 + MathUtil.randomSpread(10),
                    this.facing, this.spawnOwner);
        }

        finish();
    }

    private void updateFlashFrames() {
        if ((this.frame >= this.endFrame) || (isGone(1))) {
            if (!isGone(1))
                this.owner.hidden = false;
            finish();
            return;
        }
        if (((this.frame >= 3) && (this.frame <= 11)) || ((this.frame >= 26) && (this.frame <= 30))) {
            this.owner.hidden = true;
        }
        else this.owner.hidden = false;

        if (this.frame == 8) {
            int i = 20;
            if (this.facing == 2) i = -20;
            this.owner.posX = (this.targetX + i);
            this.owner.posY = this.targetY;
        }
        if (this.frame == 12) {
            GameScreen2.addEffectAt((short)1, 0, this.targetX + MathUtil.randomSpread(10), this.targetY - 5 +
                    MathUtil.randomSpread(10), this.facing,
                    this.spawnOwner);
        }
        if (this.frame == 20) {
            GameScreen2.addEffectAt((short)1, 0, this.targetX + MathUtil.randomSpread(10), this.targetY - 5 +
                    MathUtil.randomSpread(10), this.facing,
                    this.spawnOwner);

            hitTarget(0, this.target);
        }
        if (this.frame == 30) {
            this.owner.posX = this.x;
            this.owner.posY = this.y;
        }
    }

    private void updateSwoop2() {
        if (this.frame == 2) {
            GameScreen2.addEffectAt((short)1, 0, this.targetX + MathUtil.randomSpread(10), this.targetY +
                    MathUtil.randomSpread(10), this.facing,
                    this.spawnOwner);

            hitTarget(0, this.target);
        }
        if (this.frame == 6) {
            GameScreen2.addEffectAt((short)1, 0, this.targetX + MathUtil.randomSpread(10), this.targetY +
                    MathUtil.randomSpread(10), this.facing,
                    this.spawnOwner);

            hitTarget(0, this.target);
        }
        if (this.frame >= this.endFrame) finish();
    }

    private void updateHomingShots2()
    {
        if (this.frame == 2) {
            if ((!isGone(1)) && (this.owner.route != null)) {
                this.owner.route.setMode((byte)1);
            }

            Bullet bullet = new Bullet();
            int k = this.targetX - this.x;
            int j = this.targetY - this.y;
            bullet.facing = this.facing;
            bullet.frame = 1;
            aimShot(k, j, bullet);

            this.projectiles.add(bullet);
        }

        for (int i = 0; i < this.projectiles.size(); i++) {
            Bullet bullet = (Bullet)this.projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                if (bullet.frame == 1) {
                    Bullet returnBullet = new Bullet();

                    GameScreen2.addEffectAt((short)1, 0, this.targetX, this.targetY, this.facing,
                            this.spawnOwner);

                    hitTarget(1, this.target);

                    // swap start and aim points for the return shot
                    int k = this.x;
                    int i1 = this.y;

                    this.x = this.targetX;

                    this.y = this.targetY;

                    this.targetX = k;

                    this.targetY = i1;

                    int m = this.targetX - this.x;
                    int n = this.targetY - this.y;

                    returnBullet.facing = this.facing;

                    returnBullet.frame = 2;

                    aimShot(m, n, returnBullet);

                    this.projectiles.add(returnBullet);
                }

                this.projectiles.remove(bullet);
                i--;
            }
        }

        if ((this.frame >= this.endFrame) && (this.projectiles.size() == 0)) {
            if ((!isGone(1)) && (this.owner.route != null)) {
                this.owner.route.setMode((byte)0);
            }
            finish();
        }
    }

    private void updateWaveShots() {
        if (this.frame == 18) {
            GameScreen2.addEffect((short)30, 0, this.anchorX, this.anchorY, 300,
                    this.facing, this.spawnOwner);
        }if (this.frame == 28) {
            shakeScreen(2, 6, 10,
                    false);

            Bullet newBullet = new Bullet();
            int i = -260;
            if (this.facing == 2) i = 260;
            Bullet wave = aimShot(i, 0, newBullet);
            wave.y = this.anchorY;
            this.projectiles.add(wave);
        }
        if ((this.frame >= this.endFrame) && (this.projectiles.size() == 0)) finish();

        for (int i = 0; i < this.projectiles.size(); i++) {
            Bullet bullet = (Bullet)this.projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                this.projectiles.remove(bullet);
                i--;
            }
        }

        if ((this.frame > 28) && (this.frame % 2 == 0) && (this.spawnIndex < this.targetList.size())) {
            AttackRecord spawnEntry = (AttackRecord)this.targetList.get(this.spawnIndex);
            this.spawnIndex += 1;
            if (spawnEntry != null) {
                Actor actor = Actor.find(spawnEntry.id, spawnEntry.kind);
                if (actor != null) {
                    hitTarget(1, actor);
                    GameScreen2.addEffectAt((short)48, 1, actor.posX, actor.posY - actor.bodyHeight / 2,
                            this.facing, this.spawnOwner);
                }
            }
        }
    }

    private void updateAimedShots() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Bullet bullet = (Bullet)this.projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                GameScreen2.addEffectAt((short)1, 0, bullet.target.posX + MathUtil.randomSpread(5),
                        bullet.target.posY - bullet.target.bodyHeight / 2 +
                                MathUtil.randomSpread(5), this.facing,
                        this.spawnOwner);
                this.projectiles.remove(bullet);
                i--;
            }
        }

        if (this.frame == 2) {
            for (int i = 0; i < this.targetList.size(); i++) {
                AttackRecord spawnEntry = (AttackRecord)this.targetList.get(i);
                if (spawnEntry == null)
                    continue;
                Actor actor = Actor.find(spawnEntry.id, spawnEntry.kind);
                if (actor == null) continue;
                Bullet newBullet = new Bullet();
                Bullet bullet = aimShot(actor.posX - this.x,
                        actor.posY - actor.bodyHeight / 2 - this.y,
                        newBullet);

                bullet.target = actor;
                bullet.frame = MathUtil.random(2);
                this.projectiles.add(bullet);
            }
        }

        if ((this.frame >= this.endFrame) && (this.projectiles.size() == 0)) finish();
    }

    private void updateSpreadBurst() {
        if (this.frame == 18) {
            int i = -45;
            if (this.facing == 2) i = 45;
            GameScreen2.addEffectAt((short)57, 0, this.x + i, this.y + 12,
                    this.facing, this.spawnOwner);
        }

        if ((this.frame > 18) && (this.frame < 28) && (this.frame % 2 == 1)) {
            int i = -40 - ((this.frame - 18) / 2 + 1) * 30;
            if (this.facing == 2) i = 40 + ((this.frame - 18) / 2 + 1) * 30;
            GameScreen2.addEffectAt((short)58, 0, this.x + i, this.y + 30, this.facing, this.spawnOwner);
            GameScreen2.addEffectAt((short)59, 0, this.x + i, this.y + 30, this.facing, this.spawnOwner);
            shakeScreen(2, 5, 10,
                    false);
        }

        if (this.frame >= this.endFrame) finish();
    }

    private void updateSeekingShots() {
        if (this.frame == 2) {
            this.savedX += this.anchorX;
        }

        if ((this.frame == 10) && (!isGone(2))) {
            shakeScreen(3, 5, 10,
                    false);

            Bullet newBullet = new Bullet();
            Bullet bullet = aimShot(this.target.posX - this.x,
                    this.target.posY - this.target.bodyHeight / 2 - this.y,
                    newBullet);

            GameScreen2.addEffectAt((short)12, 1, this.x, this.y,
                    this.facing, this.spawnOwner);

            this.projectiles.add(bullet);
        }

        for (int i = 0; i < this.projectiles.size(); i++) {
            Bullet bullet = (Bullet)this.projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                this.x = bullet.x;
                this.y = bullet.y;

                for (int j = 0; j < this.targetList.size(); j++) {
                    AttackRecord spawnEntry = (AttackRecord)this.targetList.get(j);
                    if (spawnEntry == null)
                        continue;
                    Actor actor = Actor.find(spawnEntry.id, spawnEntry.kind);
                    if (actor == null) continue;
                    this.tickCounter = (8 + MathUtil.random(5));


                    Bullet newShard = new Bullet();
                    Bullet shard = aimShot(actor.posX - this.x,
                            actor.posY - actor.bodyHeight / 2 - this.y,
                            newShard);

                    shard.target = actor;
                    this.particles.add(shard);
                }

                GameScreen2.addEffectAt((short)57, 0, this.x, this.y, this.facing,
                        this.spawnOwner);

                if (this.particles.size() < 8) {
                    for (int j = 0; j < 8 - this.projectiles.size(); j++) {
                        this.tickCounter = (8 + MathUtil.random(5));


                        Bullet newShard = new Bullet();
                        Bullet shard = aimShot(MathUtil.randomSpread(120), MathUtil.randomSpread(50), newShard);

                        this.particles.add(shard);
                    }
                }

                this.projectiles.remove(bullet);
                i--;
            }
        }

        for (int i = 0; i < this.particles.size(); i++) {
            Bullet shard = (Bullet)this.particles.get(i);
            shard.update();
            if ((shard.age == shard.lifetime) && (shard.target != null)) {
                GameScreen2.addEffectAt((short)1, 0, shard.x + MathUtil.randomSpread(5),
                        shard.y + MathUtil.randomSpread(5),
                        this.facing, this.spawnOwner);

                hitTarget(0, shard.target);
            }
            if (shard.age > shard.lifetime + 8) {
                this.particles.remove(shard);
                i--;
            }
        }

        if ((this.frame >= this.endFrame) && (this.particles.size() == 0) && (this.projectiles.size() == 0))
            finish();
    }

    private void updateRowShots()
    {
        if (this.frame == 2) {
            this.x += this.anchorX;
            this.anchorX = this.x;
            this.anchorY = this.y;
        }

        if (this.frame == 10) {
            for (int i = 0; i < this.targetList.size(); i++) {
                AttackRecord spawnEntry = (AttackRecord)this.targetList.get(i);
                if (spawnEntry == null)
                    continue;
                Actor actor = Actor.find(spawnEntry.id, spawnEntry.kind);
                if (actor == null) continue;
                for (int k = 0; k < 2; k++) {
                    Bullet newBullet = new Bullet();



                    if (this.facing == 0) this.x += MathUtil.random(10); else {
                        this.x -= MathUtil.random(10);
                    }
                    this.y += MathUtil.randomSpread(25);
                    int m = actor.posX - this.x;
                    int n = actor.posY - actor.bodyHeight / 2 - this.y;

                    Bullet bullet = aimShot(m, n, newBullet);

                    bullet.frame = angleIndex(MathUtil.angleOf(m, n));
                    GameScreen2.addEffectAt((short)3, 0, this.x, this.y,
                            this.facing, this.spawnOwner);

                    if (k == 0) {
                        bullet.target = actor;
                    }
                    this.projectiles.add(bullet);
                    this.x = this.anchorX;
                    this.y = this.anchorY;
                }

            }

            if (this.projectiles.size() < 8) {
                for (int i = 0; i < 8 - this.projectiles.size(); i++) {
                    Bullet newBullet = new Bullet();

                    if (this.facing == 0) this.x += MathUtil.random(10); else {
                        this.x -= MathUtil.random(10);
                    }
                    this.y += MathUtil.randomSpread(25);

                    int j = 120 + MathUtil.randomSpread(30);
                    int k = MathUtil.randomSpread(50);
                    if (this.facing == 0) j = -j;

                    Bullet bullet = aimShot(j, k, newBullet);

                    bullet.frame = angleIndex(MathUtil.angleOf(j, k));
                    GameScreen2.addEffectAt((short)3, 0, this.x, this.y,
                            this.facing, this.spawnOwner);

                    this.projectiles.add(bullet);
                    this.x = this.anchorX;
                    this.y = this.anchorY;
                }
            }

        }

        for (int i = 0; i < this.projectiles.size(); i++) {
            Bullet bullet = (Bullet)this.projectiles.get(i);
            bullet.update();
            if ((bullet.age == bullet.lifetime) && (bullet.target != null)) {
                GameScreen2.addEffectAt((short)1, 0, bullet.x + MathUtil.randomSpread(5),
                        bullet.y + MathUtil.randomSpread(5),
                        this.facing, this.spawnOwner);

                hitTarget(0, bullet.target);
            }
            if (bullet.age > bullet.lifetime + 10) {
                this.projectiles.remove(bullet);
                i--;
            }
        }

        if ((this.frame >= this.endFrame) && (this.projectiles.size() == 0)) finish();
    }

    private void updateSwarm2()
    {
        if (((this.frame >= this.endFrame) && (this.projectiles.size() == 0)) || (isGone(1))) {
            if (!isGone(1))
                this.owner.hidden = false;
            finish();
        }
        if (this.frame <= 8) {
            if ((this.frame == 0) || (this.frame == 4)) {
                this.owner.posX = (this.x + 3);
            }
            if ((this.frame == 2) || (this.frame == 8)) {
                this.owner.posX = (this.x - 3);
            }
        } else if (this.frame < this.endFrame) {
            if (this.frame == 10) {
                spawnLineOfShots(0, this.targetX + MathUtil.randomSpread(30), this.targetY - 10 +
                        MathUtil.randomSpread(30), MathUtil.randomRange(2, 5));

                hitTarget(0, this.target);
            } else if (this.frame % 4 == 0) {
                spawnLineOfShots(MathUtil.random(4), this.targetX + MathUtil.randomSpread(30), this.targetY - 10 + MathUtil.randomSpread(30), MathUtil.randomRange(2, 5));

                hitTarget(0, this.target);
            }
            if (this.owner.hidden) {
                if (MathUtil.random(5) == 0)
                    this.owner.hidden = false;
            } else if (MathUtil.random(3) == 0) {
                this.owner.hidden = true;
                this.owner.posX = (this.targetX + MathUtil.randomSpread(30));
                this.owner.posY = (this.targetY + MathUtil.randomSpread(30));
            }

            if (MathUtil.random(5) == 0) {
                Particle particle = new Particle();
                particle.x = (this.targetX + MathUtil.randomSpread(30));
                particle.y = (this.targetY + MathUtil.randomSpread(30));
                particle.kind = 4;
                particle.lifetime = 3;
                particle.facing = (MathUtil.random(2) == 0 ? 0 : 2);

                this.projectiles.add(particle);
                shakeScreen(3, 5, 10,
                        false);
            }
        }
        if (this.frame == this.endFrame - 2) {
            Particle particle = new Particle();
            particle.x = this.anchorX;
            particle.y = this.anchorY;
            particle.kind = 4;
            particle.lifetime = 2;
            particle.facing = this.facing;
            this.projectiles.add(particle);
        }
        if (this.frame == this.endFrame) {
            this.owner.hidden = false;
            this.owner.posX = this.anchorX;
            this.owner.posY = this.anchorY;
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle particle = (Particle)this.projectiles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.projectiles.remove(particle);
                i--;
            }
        }
    }

    private void spawnLineOfShots(int pattern, int startX, int startY, int count)
    {
        Particle particle;
        int i;
        if (pattern == 0) {
            for (i = 0; i < count; i++) {
                particle = new Particle();
                particle.y = startY;
                if (this.facing == 2) particle.x = (startX + i * 7); else {
                    particle.x = (startX - i * 7);
                }
                particle.vx = -7;
                particle.kind = 2;
                particle.lifetime = 5;
                particle.facing = (MathUtil.random(2) == 0 ? 0 : 2);

                this.projectiles.add(particle);
            }
        } else if (pattern == 1) {
            for (i = 0; i < count; i++) {
                particle = new Particle();
                particle.y = (startY + i * 7);
                particle.x = startX;
                particle.vy = -5;
                particle.kind = 3;
                particle.lifetime = 5;
                particle.facing = (MathUtil.random(2) == 0 ? 0 : 2);
                this.projectiles.add(particle);
            }
        } else if (pattern == 2) {
            for (i = 0; i < count; i++) {
                particle = new Particle();
                particle.y = (startY + i * 7);
                particle.x = startX;
                particle.vy = -3;
                if (this.facing == 0) particle.vy = 3;
                particle.kind = 0;
                particle.lifetime = 4;
                particle.facing = (MathUtil.random(2) == 0 ? 0 : 2);
                this.projectiles.add(particle);
            }
        } else if (pattern == 3) {
            for (i = 0; i < count; i++) {
                particle = new Particle();
                particle.y = (startY + i * 7);
                particle.x = startX;
                particle.vy = -3;
                if (this.facing == 0) particle.vy = 3;
                particle.kind = 1;
                particle.lifetime = 4;
                particle.facing = (MathUtil.random(2) == 0 ? 0 : 2);
                this.projectiles.add(particle);
            }
        }
    }

    private void updateDash() {
        if (this.frame == 2) {
            int i = 14;
            if (this.facing == 2) {
                i = -14;
            }
            this.x = (this.targetX + i);
            this.y = (this.targetY - this.owner.bodyHeight / 2);
            this.owner.posX = this.x;
            this.owner.posY = this.targetY;
        }
        if (this.frame == 4) {
            this.owner.hidden = false;
        }
        if (this.frame == 5) {
            int i = -14;
            if (this.facing == 2) i = 14;
            this.x += i;

            for (int j = 0; j < 3; j++) {
                Particle particle = new Particle();
                particle.y = this.y;
                if (this.facing == 2) particle.x = (this.x + j * 7); else {
                    particle.x = (this.x - j * 7);
                }
                particle.vx = -10;
                particle.kind = 2;
                particle.lifetime = 5;
                this.projectiles.add(particle);
            }
        }
        if (this.frame > 5) {
            if (this.frame < 11) {
                this.owner.jumpHeight = (10 * (this.frame - 6));
                this.target.jumpHeight = (12 * (this.frame - 6));
            } else if (this.frame < 15) {
                this.owner.jumpHeight = 50;
                this.target.jumpHeight = 60;
                this.owner.velX = -5;
                if (this.facing == 0) this.owner.velX = 5;
            }
        }
        if (this.frame == 8) {
            hitTarget(0, this.target);
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle particle = (Particle)this.projectiles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.projectiles.remove(particle);
                i--;
            }
        }
        if (this.frame == 13) {
            hitTarget(1, this.target);

            for (int j = 0; j < 3; j++) {
                Particle particle = new Particle();
                particle.y = (this.y - this.owner.jumpHeight + j * 7);
                particle.x = this.x;
                particle.vy = -3;
                if (this.facing == 0) particle.vy = 3;
                particle.kind = 0;
                particle.lifetime = 4;
                this.projectiles.add(particle);
            }
        }
        if ((this.frame >= this.endFrame) && (this.projectiles.size() == 0)) {
            shakeScreen(3, 5, 10,
                    false);
            this.owner.jumpHeight = 0;
            finish();
        }
    }

    private void updateRush() {
        if ((this.frame > this.endFrame) || (isGone(1))) {
            if (!isGone(1)) {
                this.owner.homeX = this.x;
                this.owner.hidden = false;
                this.owner.jumpHeight = 0;
            }
            hitTarget(0, this.target);

            finish();
            return;
        }
        else if (this.frame < 5) {
            this.owner.jumpHeight = (40 * this.frame);
            this.owner.velX = this.speed;
        } else if (this.frame < 8) {
            this.owner.hidden = true;
        }
        if (this.frame == 5) {
            this.owner.posX = this.targetX;
            this.owner.velX = 0;
            this.owner.jumpHeight = 100;
        }
        if (this.frame == 6) {
            shakeScreen(2, 5, 10,
                    false);

            this.owner.jumpHeight = 0;

            hitTarget(1, this.target);

            GameScreen2.addEffectAt((short)1, 0, this.targetX + MathUtil.randomSpread(5),
                    this.target.posY - this.target.bodyHeight / 2 +
                            MathUtil.randomSpread(5), this.facing,
                    this.spawnOwner);

            GameScreen2.addEffectAt((short)90, 0, this.targetX, this.target.posY +
                    10, this.facing, this.spawnOwner);
        }
    }

    private void updateBlink()
    {
        if ((this.frame > this.endFrame) || (isGone(1))) {
            if (!isGone(1)) {
                this.owner.homeX = this.x;
                this.owner.jumpHeight = 0;
                this.owner.velX = 0;
            }
            finish();
        }
        if (this.frame < 3) {
            this.owner.jumpHeight = (10 * this.frame);
            this.owner.velX = this.speed;
        } else if (this.frame < 6) {
            this.owner.jumpHeight = (10 * (6 - this.frame));
            this.owner.velX = this.speed;
        }
        if (this.frame == 6) {
            this.owner.jumpHeight = 0;
            this.owner.velX = 0;
        }
        if (this.frame == 17) {
            this.owner.moveDirection = (this.owner.moveDirection == 0 ? 2 : 0);

            this.speed = 20;
            if (this.owner.moveDirection == 0) this.speed = -20;

            hitTarget(0, this.target);
        }
        if ((this.frame == 8) || (this.frame == 13)) {
            GameScreen2.addEffectAt((short)1, 0, this.targetX + MathUtil.randomSpread(5),
                    this.target.posY - this.target.bodyHeight / 2 +
                            MathUtil.randomSpread(5), this.facing,
                    this.spawnOwner);
        }

        if (this.frame > 17)
            if (this.frame < 22) {
                this.owner.jumpHeight = (5 * (this.frame - 17));
                this.owner.velX = this.speed;
            } else if (this.frame < 26) {
                this.owner.jumpHeight = (5 * (25 - this.frame));
                this.owner.velX = this.speed;
            }
    }

    private void updateRing2()
    {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Bullet bullet = (Bullet)this.projectiles.get(i);
            // leave a short-lived trail particle at the bullet's position
            Particle trail = new Particle(bullet.x,
                    bullet.y);
            trail.kind = MathUtil.random(this.sheetB.frameCount);
            this.particles.add(trail);

            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                GameScreen2.addEffectAt((short)1, 0, bullet.target.posX +
                        MathUtil.randomSpread(5), bullet.target.posY -
                        bullet.target.bodyHeight / 2 +
                        MathUtil.randomSpread(5), this.facing,
                        this.spawnOwner);

                this.projectiles.remove(bullet);
                i--;
            }
        }

        for (int i = 0; i < this.particles.size(); i++) {
            Particle trail = (Particle)this.particles.get(i);
            trail.age += 1;
            if (trail.age >= 2) {
                this.particles.remove(trail);
                i--;
            }
        }

        if (this.frame == 2) {
            for (int i = 0; i < this.targetList.size(); i++) {
                AttackRecord spawnEntry = (AttackRecord)this.targetList.get(i);
                if (spawnEntry == null)
                    continue;
                Actor actor = Actor.find(spawnEntry.id, spawnEntry.kind);
                if (actor == null) continue;

                Bullet newBullet = new Bullet();

                int m = actor.posX - this.x;
                int n = actor.posY - actor.bodyHeight / 2 - this.y;
                Bullet bullet = aimShot(m, n, newBullet);

                bullet.target = actor;
                this.projectiles.add(bullet);
            }
        }

        if ((this.frame >= this.endFrame) && (this.projectiles.size() == 0))
            finish();
    }

    private void updateCharge()
    {
        if ((this.frame >= this.endFrame) || (isGone(1))) {
            if (!isGone(1)) {
                this.owner.homeX = this.x;
            }
            finish();
            return;
        }

        if (this.frame < 5) {
            this.owner.jumpHeight = (70 * this.frame);
        } else if ((this.frame >= 5) && (this.frame <= 10)) {
            this.owner.jumpHeight = 330;
        } else if (this.frame <= 13) {
            this.owner.jumpHeight = ((13 - this.frame) * 110);
        }

        if (this.frame == 10) {
            this.owner.posX = this.targetX;
            this.owner.posY = this.targetY;
        }

        if (this.frame == 13) {
            shakeScreen(3, 5, 10,
                    false);

            this.owner.jumpHeight = 0;
            if (!isGone(2)) {
                GameScreen2.addEffectAt((short)1, 0, this.targetX + MathUtil.randomSpread(5),
                        this.target.posY - this.target.bodyHeight / 2 +
                                MathUtil.randomSpread(5), this.facing,
                        this.spawnOwner);
            }
            GameScreen2.addEffectAt((short)9, 0, this.targetX, this.targetY, this.facing,
                    this.spawnOwner);

            hitTarget(2, this.target);
            if (this.effectId == 22)
                GameScreen2.addEffectAt((short)45, 0, this.targetX, this.targetY + 20,
                        this.facing, this.spawnOwner);
        }
    }

    private void tickIntroPhase() {
        if (frame == 12) {
            hitTarget(1, target);
            GameScreen2.addEffectAt((short) 8, 0, targetX, targetY, facing, spawnOwner);
            Particle sw2 = new Particle(x + attackOffsets[4][0], y + 30);
            sw2.vx = -10;
            if (facing == 2) {
                sw2.vx = 10;
            }
            sw2.lifetime = 12;
            projectiles.add(sw2);
        }
        if (frame == 13) {
            shakeScreen(1, 6, 12, false);
            int velX = (facing == 2) ? 10 : -10;
            GameScreen2.addEffectArea((short) 62, 0, x + attackOffsets[4][0],
                    y + 30, x + attackOffsets[4][0] + velX * 12,
                    y + 30, facing, spawnOwner);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.update();
            if (p.age < p.lifetime - 2) {
                p.kind = MathUtil.random(2);
            } else {
                p.kind = 2;
            }

            if (frame % 3 == 0) {
                GameScreen2.addEffectAt((short) 59, 0, p.x, p.y, facing, spawnOwner);
            }

            if (p.age >= p.lifetime) {
                projectiles.remove(p);
                i--;
            }
        }

        if (frame >= endFrame && projectiles.size() == 0) {
            finish();
        }
    }

    private void tickShootingPhase() {
        if ((frame >= endFrame && projectiles.size() == 0) || isGone(3)) {
            if (!isGone(1)) {
                if (owner.route != null) {
                    owner.route.setMode((byte) 0);
                }
            }
            finish();
        }

        if (frame == 2) {
            shakeScreen(3, 5, 10, false);
            owner.hidden = true;
            if (owner.route != null) {
                owner.route.setMode((byte) 1);
            }
            Bullet proj = new Bullet();
            int vx = target.posX - x;
            int vy = target.posY - target.bodyHeight / 2 - y;
            proj.target = target;
            proj = aimShot(vx, vy, proj);
            proj.frame = 0;
            proj.facing = facing;

            projectiles.add(proj);
        }

        // mode 0 leaves the caster, 1 is redirected at the target, 2 flies back to the caster
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet it = (Bullet) projectiles.get(i);
            it.update();
            if (it.age >= it.lifetime) {
                if (it.frame == 2) {
                    owner.hidden = false;
                    if (owner.route != null) {
                        owner.route.setMode((byte) 0);
                    }
                    projectiles.remove(it);
                    i--;
                } else if (it.age == it.lifetime) {
                    GameScreen2.addEffectAt((short) 8, 0, targetX, targetY, facing, spawnOwner);
                    hitTarget(1, target);
                }
            }
            if (it.frame == 0 && it.age >= 8) {
                Bullet b2 = new Bullet();
                int vx = target.posX - it.x;
                int vy = target.posY - target.bodyHeight / 2 - it.y;
                b2.target = target;
                b2 = aimShotPath(vx, vy, b2, it.x, it.y, target.posX, target.posY - target.bodyHeight / 2);
                b2.frame = 1;
                b2.facing = (facing == 0) ? 2 : 0;
                projectiles.add(b2);
                projectiles.remove(it);
                i--;
            } else if (it.age >= 22 && it.frame == 1) {
                cooldown = 20;
                Bullet b2 = new Bullet();
                b2 = aimShotPath(x - it.x, y - it.y, b2, it.x, it.y, x, y);
                b2.frame = 2;
                b2.facing = facing;
                projectiles.add(b2);
                projectiles.remove(it);
                i--;
            }
        }
    }

    private void tickWarnPhase() {
        if (frame == 6) {
            shakeScreen(3, 5, 10, false);
            GameScreen2.addEffectAt((short) 8, 0, targetX, targetY, facing, spawnOwner);
            hitTarget(1, target);
        }
        if (frame >= endFrame) {
            finish();
        }
    }

    private void tickRetreatPhase() {
        if (frame >= endFrame || isGone(1)) {
            finish();
            return;
        }
        if (frame >= 10 && frame <= 16) {
            if (frame < 13) {
                owner.jumpHeight = 10 * (frame - 10);
                owner.velX = dx;
            } else if (frame < 16) {
                owner.jumpHeight = 10 * (16 - frame);
                owner.velX = dx;
            }
            if (frame == 16) {
                if (!isGone(2)) {
                    GameScreen2.addEffectAt(
                            (short) 25, 0, target.posX,
                            target.posY - (target.bodyHeight / 3 << 1) + 10, facing, spawnOwner);
                }
                owner.jumpHeight = 0;
                owner.velX = 0;
                hitTarget(1, target);
            }
        }
        if (frame == 18) {
            GameScreen2.addEffect((short) 30, 0, x, y + 10, 200, facing, spawnOwner);
        }
        if (frame == 26) {
            if (!isGone(2)) {
                shakeScreen(2, 5, 10, false);
                GameScreen2.addEffectAt(
                        (short) 25, 0, target.posX,
                        target.posY - (target.bodyHeight / 3 << 1) + 5, facing, spawnOwner);
            }
            owner.jumpHeight = 0;
            owner.velX = 0;
            hitTarget(1, target);
        }
    }

    private void tickVolleyPhase() {
        if (frame == 12 || frame == 27) {
            if (!isGone(2)) {
                shakeScreen(2, 5, 10, false);
                GameScreen2.addEffectAt(
                        (short) 25, 0, target.posX,
                        target.posY - (target.bodyHeight / 3 << 1) + 10, facing, spawnOwner);
                hitTarget(0, target);
            }
        }
        if (frame == 15) {
            GameScreen2.addEffect((short) 30, 0, x, y, 300, facing, spawnOwner);
        }
        if (frame >= endFrame && projectiles.size() == 0) {
            finish();
        }
    }

    private void tickSpreadPhase() {
        if (frame >= 10 && frame < endFrame && frame % 4 == 0) {
            if (frame % 8 == 0 && spawnIndex < targetList.size()) {
                AttackRecord r = (AttackRecord) targetList.get(spawnIndex);
                spawnIndex++;
                Actor tt;
                if (r != null && (tt = Actor.find(r.id, r.kind)) != null) {
                    Bullet b2 = new Bullet();
                    int vx = tt.posX - x;
                    int vy = tt.posY - tt.bodyHeight / 2 - y;
                    b2.target = tt;
                    b2 = aimShot(vx, vy, b2);
                    projectiles.add(b2);
                }
                shakeScreen(3, 5, 10, false);
            } else {
                for (int k = 0; k < 2; k++) {
                    Bullet b = new Bullet();
                    int vx = 120 + MathUtil.randomSpread(30);
                    int vy = MathUtil.randomSpread(50);
                    if (facing == 0) {
                        vx = -vx;
                    }
                    b = aimShot(vx, vy, b);
                    projectiles.add(b);
                }
            }
        }
        for (int m = 0; m < projectiles.size(); m++) {
            Bullet it = (Bullet) projectiles.get(m);
            it.update();
            if (it.age >= it.lifetime) {
                GameScreen2.addEffectAt((short) 61, 0, it.x, it.y, facing, spawnOwner);
                if (it.target != null) {
                    hitTarget(0, it.target);
                }
                projectiles.remove(it);
                m--;
            }
        }

        if (frame >= endFrame && projectiles.size() == 0) {
            finish();
        }
    }

    private void tickAimedPhase() {
        if (frame == 10 || frame == 14 || frame == 18) {
            if (!isGone(2)) {
                Bullet b = new Bullet();
                int vx = target.posX - x;
                int vy = target.posY - target.bodyHeight / 2 - y;
                b = aimShot(vx, vy, b);
                projectiles.add(b);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet it = (Bullet) projectiles.get(i);
            it.update();
            if (it.age >= it.lifetime) {
                GameScreen2.addEffectAt((short) 61, 0, it.x, it.y, facing, spawnOwner);
                if (MathUtil.random(3) == 0) {
                    hitTarget(0, target);
                }
                projectiles.remove(it);
                i--;
            }
        }
        if (frame >= endFrame && projectiles.size() == 0) {
            finish();
        }
    }

    private void tickBurstPhase() {
        if (frame == endFrame - 4) {
            if (!isGone(2)) {
                Bullet b = new Bullet();
                int vx = target.posX - x;
                int vy = target.posY - target.bodyHeight / 2 - y;
                b = aimShot(vx, vy, b);
                projectiles.add(b);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet it = (Bullet) projectiles.get(i);
            it.update();
            int tone = effectId == 150 ? 1 : effectId == 113 ? 0 : 2;
            if (it.age >= it.lifetime) {
                if (tone < 2) {
                    GameScreen2.addEffectAt((short) 60, tone, it.x, it.y, facing, spawnOwner);
                } else {
                    GameScreen2.addEffectAt((short) 34, 0, it.x, it.y, facing, spawnOwner);
                    GameScreen2.addEffectAt((short) 87, this.tone, it.x, it.y, facing, spawnOwner);
                }
                projectiles.remove(it);
                i--;
            }
        }
        if (frame >= endFrame && projectiles.size() == 0) {
            finish();
        }
    }

    private void tickSummonPhase() {
        if (frame < 10) {
            if (frame % 3 == 0) {
                hitTarget(0, target);
                GameScreen2.addEffectAt((short) 1, 0, targetX + MathUtil.randomSpread(15),
                        targetY + MathUtil.randomSpread(15), facing, spawnOwner);
                shakeScreen(3, 5, 10, false);
            }
        }
        if (frame >= endFrame) {
            finish();
        }
    }

    private void tickSweepPhase() {
        if (frame == 4) {
            for (int i = 0; i < projectiles.size(); i++) {
                Particle p = (Particle) projectiles.get(i);
                p.style = 2;
            }
        }
        if (frame == 12) {
            for (int i = 0; i < projectiles.size(); i++) {
                Particle p = (Particle) projectiles.get(i);
                if (!isGone(1)) {
                    if (facing == 0) {
                        p.x = owner.posX + 20;
                    } else {
                        p.x = owner.posX - 20;
                    }
                } else {
                    p.x = x;
                }
                p.y = owner.posY - 28 + i * 4;
                p.vx = dx;
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.update();

            if (!isGone(2) && i == 0 && frame % 4 == 0 && MathUtil.abs(p.x - target.posX) < 30) {
                GameScreen2.addEffectAt((short) 1, 0, target.posX + MathUtil.randomSpread(5),
                        target.posY - target.bodyHeight / 2 + MathUtil.randomSpread(5), facing, spawnOwner);
                hitTarget(0, target);
            }

        }
        if (frame >= endFrame) {
            if (!isGone(1)) {
                owner.invincible = true;
                owner.velX = 0;
            }
            finish();
        } else if (frame >= 12) {
            if (!isGone(1)) {
                owner.velX = dx;
            }
        }
    }

    private void tickHomingPhase() {
        if (frame > 10 && frame < endFrame && frame % 4 == 0) {
            if (spawnIndex < targetList.size()) {
                AttackRecord r = (AttackRecord) targetList.get(spawnIndex);
                spawnIndex++;
                if (r != null) {
                    Actor tt = Actor.find(r.id, r.kind);
                    Bullet b2 = new Bullet();
                    int vx = tt.posX - x;
                    int vy = tt.posY - tt.bodyHeight / 2 - y;
                    b2 = aimShot(vx, vy, b2);
                    b2.frame = MathUtil.random(3);
                    b2.target = tt;
                    particles.add(b2);
                }
            } else {
                if (!isGone(2)) {
                    Bullet b2 = new Bullet();
                    int vx = target.posX + MathUtil.randomSpread(30) - x;
                    int vy = target.posY + MathUtil.randomSpread(30) - target.bodyHeight / 2 - y;
                    b2 = aimShot(vx, vy, b2);
                    b2.frame = MathUtil.random(3);
                    particles.add(b2);
                }
            }
        }

        for (int i = 0; i < particles.size(); i++) {
            Bullet b2 = (Bullet) particles.get(i);
            b2.update();
            if (b2.age >= b2.lifetime) {
                if (b2.target != null) {
                    GameScreen2.addTargetEffect((short) 55, 0, b2.target.posX,
                            b2.target.posY - b2.target.bodyHeight / 2, b2.target.id, b2.target.kind,
                            facing,
                            spawnOwner);
                } else {
                    GameScreen2.addEffectAt((short) 55, 0, b2.x, b2.y, facing, spawnOwner);
                }
                particles.remove(b2);
                i--;
            }
        }
        if (frame >= endFrame && particles.size() == 0) {
            finish();
        }
    }

    private void tickSpiralPhase() {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            if (p.vy > 0 && p.y >= 0 || p.vy < 0 && p.y <= -30) {
                p.vy = -p.vy;
            }
            p.y += p.vy;
        }
        if (frame == 30 && !isGone(1)) {
            owner.posX = targetX;
            owner.posY = targetY;
        }
        if (frame >= endFrame) {
            finish();
        }
    }

    private void tickRingPhase() {
        // the horizontal position is kept in thousandths
        stepY += spread;
        anchorX += stepX;
        anchorY += stepY;

        if (frame == endFrame) {
            anchorX = targetX * 1000;
            anchorY = targetY;
            GameScreen2.addEffectAt((short) 68, 0, targetX, targetY + 10, facing, spawnOwner);
        }
        if (frame < endFrame) {
            for (int i = 0; i <= 0; i++) {
                Particle p2 = new Particle();
                p2.x = anchorX / 1000;
                p2.y = anchorY;
                if (MathUtil.random(3) == 0) {
                    p2.sprite = sheetB;
                } else {
                    p2.sprite = sheetC;
                }
                projectiles.add(p2);
            }
        } else if (projectiles.size() == 0) {
            finish();
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.age++;
            if (p.age >= 8) {
                projectiles.remove(p);
                i--;
            }
        }
    }

    private void tickEffectAgePhase() {
        if (frame > 10) {
            for (int i = 0; i < effects.size(); i++) {
                Bullet b = (Bullet) effects.get(i);
                b.age++;
            }
        }
        if (Client.now - createdAt >= lifetime) {
            finish();
        }
    }

    private void tickChargePhase() {
        if (frame == 5 && !isGone(1)) {
            GameScreen2.addEffect((short) 30, 2, owner.posX, owner.posY - owner.bodyHeight / 2,
                    (short) (int) (lifetime - (Client.now - createdAt) - 200L), facing, spawnOwner);
        }
        if (Client.now - createdAt >= lifetime) {
            finish();
        }
    }

    private void tickDashPhase() {
        if (frame == 5 && !isGone(1)) {
            GameScreen2.addEffect((short) 30, 2, owner.posX, owner.posY - owner.bodyHeight / 2,
                    (short) (int) (lifetime - (Client.now - createdAt) - 200L), facing, spawnOwner);
            x = owner.posX;
            y = owner.posY;
        }
        if (frame == 20 || frame == 40) {
            for (int i = 0; i < 4; i++) {
                Particle p = new Particle();
                p.x = x + dir * 20;
                p.y = y - 30 + i * 20;
                p.vx = dir * 40;
                projectiles.add(p);
            }
        }

        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age > 6 && p.age % 2 == 0) {
                p.kind++;
            }
            if (p.kind > 2) {
                particles.remove(p);
                i--;
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.age++;
            if (p.age % 3 == 1) {
                Particle p2 = new Particle();
                p2.x = p.x;
                p2.y = p.y;
                particles.add(p2);
                p.x += p.vx;
            }
            if (p.age > 13) {
                projectiles.remove(p);
            }
        }
        if (Client.now - createdAt >= lifetime) {
            finish();
        }
    }

    private void tickBarragePhase() {
        if (frame < 30 && frame % 6 == 3) {
            shakeScreen(3, 5, 10, false);
            for (int i = 0; i < 4; i++) {
                GameScreen2.addEffectAt((short) 52, 0, x + dir * 20 + dir * (frame / 6) * 40,
                        y - 30 + i * 20, facing, spawnOwner);
            }
        }
        if (frame >= endFrame) {
            finish();
        }
    }

    private void tickShockPhase() {
        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.get(i);
            if (b.age == 0) {
                shakeScreen(2, 6, 10, false);
                GameScreen2.addEffectAt((short) 63, 0, b.x, b.y, facing, spawnOwner);
                GameScreen2.addEffectAt((short) 59, 0, b.x, b.y, facing, spawnOwner);
            }

            b.age++;
            if (b.age >= 8) {
                effects.remove(b);
                i--;
            }
        }

        if (frame >= endFrame && effects.size() == 0) {
            finish();
        }
    }

    private void tickPulsePhase() {
        if (frame > 25) {
            for (int i = 0; i < effects.size(); i++) {
                Bullet b = (Bullet) effects.get(i);
                b.age++;
            }
        }
        if (Client.now - createdAt >= lifetime) {
            finish();
        }
    }

    private void tickTargetPhase() {
        if (frame == 5) {
            GameScreen2.addEffect((short) 30, 2, owner.posX, owner.posY - owner.bodyHeight / 2,
                    (short) (int) (lifetime - (Client.now - createdAt) - 200L), facing, spawnOwner);
        }
        if (MathUtil.random(6) == 0) {
            for (int i = spawnIndex; i < GameScreen2.players.size(); i++) {
                Actor t = (Actor) GameScreen2.players.get(i);
                if (spawnIndex == GameScreen2.players.size() - 1) {
                    spawnIndex = 0;
                }
                if (t != owner) {
                    if (Actor.distance(owner.posX, owner.posY, t.posX,
                            t.posY) <= 220) {
                        spawnIndex = i + 1;
                        if (spawnIndex >= GameScreen2.players.size()) {
                            spawnIndex = 0;
                        }
                        GameScreen2.addTargetEffect((short) 22, 0, t.posX, t.posY - t.bodyHeight / 2, owner.id,
                                owner.kind, (byte) owner.moveDirection, spawnOwner);
                        break;
                    }
                }
            }
        }
        if (Client.now - createdAt >= lifetime || isGone(1)) {
            finish();
        }
    }

    private void tickBurstRingPhase() {
        if (frame == 2) {
            int angle = 0;
            for (int i = 0; i < 8; i++) {
                angle %= 360;
                Particle p = new Particle(x + (MathUtil.cos(angle) * 43) / 1000,
                        y + (MathUtil.sin(angle) * 23) / 1000);
                projectiles.add(p);
                GameScreen2.addEffectAt((short) 66, 0, p.x, p.y, facing, spawnOwner);
                angle += 45;
            }
        }
        if (frame == 8) {
            int angle = 22;
            for (int i = 0; i < 12; i++) {
                angle %= 360;
                Particle p = new Particle(x + (MathUtil.cos(angle) * 65) / 1000,
                        y + (MathUtil.sin(angle) * 40) / 1000);
                projectiles.add(p);
                GameScreen2.addEffectAt((short) 66, 0, p.x, p.y, facing, spawnOwner);
                angle += 30;
            }
        }
        if (frame == 14) {
            int angle = 45;
            shakeScreen(2, 6, 12, false);
            for (int i = 0; i < 16; i++) {
                angle %= 360;
                Particle p = new Particle(x + (MathUtil.cos(angle) * 100) / 1000,
                        y + (MathUtil.sin(angle) * 65) / 1000);
                projectiles.add(p);
                GameScreen2.addEffectAt((short) 66, 0, p.x, p.y, facing, spawnOwner);
                angle += 22;
            }
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.age++;
            if (p.age >= 8) {
                projectiles.remove(p);
                i--;
            }
        }
        if (frame >= endFrame) {
            finish();
        }

    }

    private void tickCooldownPhase() {
        if (frame >= endFrame || isGone(1)) {
            finish();
            return;
        }
        if (frame < 6) {
            owner.jumpHeight = frame * 40;
        }
        if (frame >= 6 && frame <= 12) {
            owner.jumpHeight = 480;
            owner.hidden = true;
        }
        if (frame == 13) {
            owner.hidden = false;
            owner.posX = targetX;
            owner.posY = targetY;
        }
        if (frame > 13 && frame < 18) {
            owner.jumpHeight = (17 - frame) * 120;
        }
        if (frame >= 18) {
            owner.jumpHeight = 0;
        }

        if (frame == 18) {
            shakeScreen(2, 6, 10, false);
            GameScreen2.addEffectAt((short) 65, 0, owner.posX, owner.posY + 22, facing, spawnOwner);
            GameScreen2.addEffectAt((short) 59, 0, owner.posX + MathUtil.randomSpread(10), owner.posY, facing,
                    spawnOwner);
            GameScreen2.addEffectAt((short) 59, 0, owner.posX + MathUtil.randomSpread(10), owner.posY, facing,
                    spawnOwner);
        }
    }

    private void tickFinalPhase() {
        if (frame == 15) {
            Particle p = new Particle(targetX, targetY);
            projectiles.add(p);
        }
        if (Client.now - createdAt >= lifetime) {
            finish();
        }
        if (frame == 17) {
            Particle p = new Particle(targetX, targetY);
            p.kind = 2;
            projectiles.add(p);
        }
        if (frame == 19 || frame == 21 || frame > 25) {
            for (int i = 0; i < projectiles.size(); i++) {
                Particle p = (Particle) projectiles.get(i);
                if (frame >= 25) {
                    p.age++;
                } else {
                    if (p.kind == 2 || p.kind == 4) {
                        p.kind += 2;
                    }
                }
            }
        }
    }

    private void updateScript() {
        if (frame < endFrame && !isGone(1)) {
            anchorX += dx;
            if (frame == 0x6) {
                dx = 8;
                if (facing == 0) {
                    dx = -8;
                }
                owner.velX = dx;
            }
            if (frame == 0xa && effectId == 0xd9 && !Client.paused) {
                GameScreen2.addEffectAt((short) 137, 0, owner.posX, owner.posY + 10, facing, spawnOwner);
            }
            if (frame == 0xc) {
                owner.hidden = true;
            }
            if (frame == 0xe) {
                dx = 0;
                owner.velX = dx;
                owner.hidden = true;
            }
            if (frame == 0x14) {
                for (int i = 0; i < targetList.size(); ++i) {
                    AttackRecord entry = (AttackRecord)targetList.get(i);
                    if (entry != null) {
                        Actor unit = Actor.find(entry.id, entry.kind);
                        if (unit != null) {
                            GameScreen2.addEffectAt((short) 108, 1, unit.posX, unit.posY - unit.bodyHeight / 2, facing, spawnOwner);
                            GameScreen2.addTargetEffect((short) 24, 0, unit.posX, unit.posY, unit.id, unit.kind, (byte) 0, null);
                        }
                    }
                }
            }
            if (frame >= 0x10 && (frame % 3) == 0 && spawnIndex < targetList.size()) {
                AttackRecord entry = (AttackRecord)targetList.get(spawnIndex);
                ++spawnIndex;
                if (entry != null) {
                    Actor unit = Actor.find(entry.id, entry.kind);
                    if (unit != null) {
                        Particle particle = new Particle(unit.posX, unit.posY - unit.bodyHeight / 2);
                        particle.target = unit;
                        projectiles.add(particle);
                    }
                }
            }
            for (int i = 0; i < projectiles.size(); ++i) {
                Particle particle = (Particle)projectiles.get(i);
                ++particle.age;
                particle.x = particle.target.posX;
                particle.y = particle.target.posY - particle.target.bodyHeight / 2;
            }
            if (frame == 0x18) {
                flipDirection();
                owner.moveDirection = facing;
                owner.posX = savedX;
                owner.posY = savedY;
                x = owner.posX;
                y = owner.posY - owner.bodyHeight / 2;
                anchorX = x - 0xf;
                anchorY = owner.posY - 0x16;
                int i = -(15);
                if (facing == 2) {
                    i = 15;
                    anchorX = x - 63;
                }
                x += i;
                y -= 5;
            }
            if (frame == 0x1a) {
                owner.hidden = false;
            }
        } else {
            shakeScreen(10, 5, 10, true);
            for (int i = 0; i < projectiles.size(); ++i) {
                Particle particle = (Particle)projectiles.get(i);
                int variant = 0;
                if (effectId == 0xb9) {
                    variant = 1;
                }
                GameScreen2.addEffectAt((short) 64, variant, particle.x, particle.y, facing, spawnOwner);
                hitTarget(1, particle.target);
            }
            finish();
        }
    }

    private void flipDirection() {
        facing =(byte) ((facing == 2)?0:2);
    }

    /** With a chance of one in i, shakes the screen by a random amount between j and k. */
    private void shakeScreen(int i, int j, int k, boolean flag) {
        if (!flag || !isGone(1)) {
            if (flag && owner != GameScreen2.sharedState) {
                return;
            }
            if (MathUtil.random(i) == 0) {
                GameScreen2.shakeTicks = MathUtil.randomRange(j, k);
            }
        }
    }

    private void updateAttackWave() {
        if (frame == 0xf) {
            for (int i = 0; i < targetList.size(); ++i) {
                AttackRecord entry = (AttackRecord)targetList.get(i);
                if (entry != null) {
                    Actor unit = Actor.find(entry.id, entry.kind);
                    if (unit != null) {
                        GameScreen2.addTargetEffect((short) 24, 0, unit.posX, unit.posY, unit.id, unit.kind, (byte) 0, null);
                    }
                }
            }
        }
        if (frame > 0x14 && (frame % 3) == 0 && spawnIndex < targetList.size()) {
            AttackRecord entry = (AttackRecord)targetList.get(spawnIndex);
            ++spawnIndex;
            if (entry != null) {
                Actor unit = Actor.find(entry.id, entry.kind);
                if (unit != null) {
                    Bullet bullet = new Bullet();
                    int originY = y;
                    if (!isGone(1)) {
                        originY = owner.posY;
                    }
                    Bullet aimed = aimShotPath(unit.posX - x, unit.posY - originY, bullet, x, originY, unit.posX, unit.posY);
                    aimed.target = unit;
                    projectiles.add(aimed);
                }
            }
        }
        for (int i = 0; i < projectiles.size(); ++i) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            if (bullet.age == bullet.lifetime) {
                hitTarget(1, bullet.target);
                bullet.vx = 0;
                bullet.vy = 0;
                bullet.x = bullet.target.posX;
                bullet.y = bullet.target.posY;
            }
            if (bullet.age > bullet.lifetime) {
                bullet.target.jumpHeight = MathUtil.randomRange(20, 30);
                if (bullet.age < bullet.lifetime + 4) {
                    hitTarget(-1, bullet.target);
                }
                if (bullet.age >= bullet.lifetime + 8) {
                    projectiles.remove(bullet);
                    --i;
                }
            }
        }

        if (frame >= endFrame)
            finish();
    }

    private void updateChargeEffects() {
        if (frame == 0xf) {
            for (int i = 0; i < targetList.size(); ++i) {
                AttackRecord entry = (AttackRecord)targetList.get(i);
                if (entry != null) {
                    Actor unit = Actor.find(entry.id, entry.kind);
                    if (unit != null) {
                        GameScreen2.addTargetEffect((short) 24, 0, unit.posX, unit.posY, unit.id, unit.kind, (byte) 0, null);
                    }
                }
            }
        }
        if (frame == 0x17) {
            for (int i = 0; i < targetList.size(); ++i) {
                AttackRecord entry = (AttackRecord)targetList.get(i);
                if (entry != null) {
                    Actor unit = Actor.find(entry.id, entry.kind);
                    if (unit != null) {
                        GameScreen2.addEffectAt((short) 11, 0, unit.posX, unit.posY - unit.bodyHeight / 2, facing, spawnOwner);
                        hitTarget(0, unit);
                    }
                }
            }
        }

        if (frame >= endFrame)
            finish();
    }

    private void updateHopSounds() {
        if (frame == 1 || frame == 5 || frame == 0xa) {
            int i = 20;

            if (facing == 0)
                i = -(20);
            hitTarget(0, target);

            if (!isGone(2)) {
                GameScreen2.addEffectAt((short) 35, 0, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
            }

            if (!isGone(1)) {
                GameScreen2.addEffectAt((short) 72, (frame == 5)?2:1, x + i, owner.posY - owner.bodyHeight / 2, facing, spawnOwner);
            }
        }

        if (frame >= endFrame)
            finish();
    }

    private void updateBurst() {
        for (int i = 0; i < projectiles.size(); ++i) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                GameScreen2.addEffectAt((short) 93, 0, bullet.x, bullet.y, facing, spawnOwner);
                GameScreen2.addEffectAt((short) 8, 0, bullet.x, bullet.y, facing, spawnOwner);
                projectiles.remove(bullet);
                --i;
            }
        }

        if ((frame == 3 || frame == 0xb) && !isGone(2)) {
            for (int i = 0; i < 2; ++i) {
                Bullet bullet = new Bullet(x, y);
                Bullet aimed = aimShot(target.posX - x, (target.posY - target.bodyHeight / 2) - y, bullet);
                aimed.frame = MathUtil.random(3);
                aimed.facing = facing;
                projectiles.add(aimed);
            }

        }


        if (frame >= endFrame && projectiles.size() == 0)
            finish();
    }

    private void updateVolley3() {
        for (int i = 0; i < projectiles.size(); ++i) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                GameScreen2.addEffectAt((short) 8, 0, bullet.x, bullet.y, facing, spawnOwner);
                GameScreen2.addEffectAt((short) 108, 4, bullet.x, bullet.y, facing, spawnOwner);
                projectiles.remove(bullet);
                --i;
            } else if (effectId == 0x87) {
                Particle particle = new Particle(bullet.x, bullet.y);
                particles.add(particle);
            }
        }

        for (int i = 0; i < particles.size(); ++i) {
            Particle particle = (Particle)particles.get(i);
            ++particle.age;
            if (particle.age >= 4) {
                particles.remove(particle);
                --i;
            }
        }

        if (frame >= 0xa && frame <= 0xd && !isGone(1)) {
            owner.jumpHeight = frame - 9 << 3;
        }
        if (frame >= 0xe && frame <= 0x10 && !isGone(1)) {
            owner.jumpHeight = 32;
        }
        if (frame >= 0x11 && frame <= 0x14 && !isGone(1)) {
            owner.jumpHeight = 20 - frame << 3;
        }
        if ((frame == 3 || frame == 6) && !isGone(2)) {
            for (int i = 0; i < 2; ++i) {
                Bullet bullet = new Bullet(x, y);
                Bullet aimed = aimShot(target.posX - x, (target.posY - target.bodyHeight / 2) - y, bullet);
                aimed.frame = MathUtil.random(3);
                aimed.facing = facing;
                if (effectId == 0x87) {
                    aimed.size = 1;
                }
                projectiles.add(aimed);
            }
        }
        if (frame == 0xf && !isGone(3)) {
            Bullet bullet = new Bullet(x, y);
            Bullet aimed = aimShotPath(target.posX - x, (target.posY - target.bodyHeight / 2) - (y - owner.jumpHeight), bullet, x, y - owner.jumpHeight, target.posX, target.posY - target.bodyHeight / 2);
            aimed.size = 1;
            aimed.frame = MathUtil.random(4);
            aimed.facing = facing;
            projectiles.add(aimed);
        }

        if (frame >= endFrame && projectiles.size() == 0) {
            if (!isGone(1)) {
                owner.jumpHeight = 0;
            }
            finish();
        }
    }

    private void updateApproach() {
        if ((frame <= 4 || (frame >= 0xb && frame <= 0xf)) && !isGone(1)) {
            owner.hidden = true;
        } else if (!isGone(1)) {
            owner.hidden = false;
        }
        if (frame == 2 && !isGone(3)) {
            int i = target.posX - 20;
            if (facing == 0) {
                i = target.posX + 20;
            }
            owner.posX = i;
            owner.posY = target.posY;
        }
        if (frame == 0xc && !isGone(1)) {
            owner.posX = x;
            owner.posY = y;
        }
        if (target != null && target.bodyHeight > 0 && (frame == 6 || frame == 9) && !isGone(2)) {
            GameScreen2.addEffectAt((short) 1, 0, target.posX + MathUtil.randomSpread(15), target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
            GameScreen2.addEffectAt((short) 93, 2, target.posX + MathUtil.randomSpread(15), target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
        }
        if (frame >= endFrame) {
            if (!isGone(1)) {
                owner.posX = x;
                owner.posY = y;
            }
            finish();
        }
    }

    private void updateRetreat() {
        if ((frame <= 4 || (frame >= 8 && frame <= 0xd) || frame == 0x13) && !isGone(1)) {
            owner.hidden = true;
        } else if (!isGone(1)) {
            owner.hidden = false;
        }
        if (frame == 2 && !isGone(3)) {
            int i = target.posX - 20;
            if (facing == 0) {
                i = target.posX + 20;
            }
            owner.posX = i;
            owner.posY = target.posY;
            owner.moveDirection = facing;
        }
        if (frame == 12 && !isGone(3)) {
            int i = target.posX + 20;
            if (facing == 0) {
                i = target.posX - 20;
            }
            owner.posX = i;
            owner.posY = target.posY;
            owner.moveDirection = (facing == 0)?2:0;
        }
        if (frame == 0x13 && !isGone(1)) {
            owner.posX = x;
            owner.posY = y;
            owner.moveDirection = facing;
        }
        if (target != null && target.bodyHeight > 0 && (frame == 4 || frame == 6 || frame == 0xe || frame == 0x10) && !isGone(3)) {
            if (owner.bodyHeight > 0) {
                int i = 25;
                if (owner.moveDirection == 0) {
                    i = -(25);
                }
                GameScreen2.addEffectAt((short) 36, 0, owner.posX + i, (owner.posY - owner.jumpHeight - ((owner.bodyHeight / 3) << 1)) + 10, facing, spawnOwner);
            }
            if (effectId == 0x89) {
                GameScreen2.addEffectAt((short) 1, 0, target.posX + MathUtil.randomSpread(15), target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3), facing, spawnOwner);
            } else {
                GameScreen2.addEffectAt((short) 4, 0, target.posX + MathUtil.randomSpread(15), (target.posY - MathUtil.randomRange(0, target.bodyHeight / 4 * 3)) - 10, facing, spawnOwner);
                shakeScreen(5, 5, 10, true);
            }
        }
        if (frame >= endFrame) {
            if (!isGone(1)) {
                owner.posX = x;
                owner.posY = y;
                owner.moveDirection = facing;
                owner.hidden = false;
            }
            finish();
        }
    }

    private void updateScan() {
        if (frame == 1 && !isGone(1)) {
            for (int i = 0; i < GameScreen2.players.size(); ++i) {
                Actor unit = (Actor)GameScreen2.players.get(i);
                if (unit.kind == 0 && Actor.distance(unit.posX, unit.posY, owner.posX, owner.posY) <= 60) {
                    hitTarget(-1, unit);
                    GameScreen2.addEffectAt((short) 3, 0, unit.posX, unit.posY - unit.bodyHeight / 2, facing, spawnOwner);
                }
            }

        }
        if (frame >= endFrame)
            finish();
    }

    private void updateStrike() {
        if (frame >= endFrame)
            finish();
        else {
            if (frame == 0xf) {
                targetX = target.posX;
                targetY = target.posY - target.bodyHeight / 2;
                y -= 6;
                if (facing == 0) {
                    x -= 30;
                } else {
                    x += 30;
                }
                if (targetX > x) {
                    dx = 12;
                } else {
                    dx = -12;
                }
                if (targetY > y) {
                    dy = 2;
                } else {
                    dy = -2;
                }
                faceTarget();
                GameScreen2.addEffectAt((short) 57, 0, x, y, facing, spawnOwner);
                shakeScreen(5, 5, 10, true);
            }

            if (frame > 0xf && frame < endFrame && effectId == 0xe1 && !Client.paused) {
                GameScreen2.addEffectAt((short) 140, 0, x, y + 40, facing, spawnOwner);
            }

            if ((effectId != 0xe1 && frame == endFrame - 10)
                    || (effectId == 0xe1 && frame == endFrame - 16)) {
                hitTarget(2, target);
                if (!isGone(2)) {
                    GameScreen2.addEffectAt((short) 4, 2, target.posX + MathUtil.randomSpread(12), target.posY - target.bodyHeight / 2 + MathUtil.randomSpread(12), facing, spawnOwner);
                    GameScreen2.addEffectAt((short) 108, 7, target.posX, target.posY - target.bodyHeight / 2, facing, spawnOwner);
                }

            }

        }
    }

    private void updateSpawnAndExpire() {
        if (frame > 0xc && (frame % 0xc) == 0) {
            Particle particle = new Particle();
            particle.offset = dir * 15;

            if (!isGone(1)) {
                particle.y = owner.posY;
                particle.x = owner.posX + particle.offset;
            } else {
                particle.y = y;
                particle.x = x + particle.offset;
            }
            projectiles.add(particle);
        }

        for (int i = 0; i < projectiles.size(); ++i) {
            Particle particle = (Particle)projectiles.get(i);
            particle.update();
            if (particle.age > 6) {
                ++particle.kind;
            }
            if (particle.kind >= 3) {
                projectiles.remove(particle);
                --i;
            }
        }
        if (Client.now - createdAt >= lifetime) {
            finish();
        }
    }

    private void updateStage3() {
        if (frame < endFrame && !isGone(3)) {
            if ((frame % 0xa <= 9 && frame % 0xa > 1) || frame <= 5 || frame >= 0x23) {
                owner.hidden = false;
            } else {
                owner.hidden = true;
            }
            if (frame == 0xa || frame == 0x14 || frame == 0x1e) {
                if (frame > 0xa) {
                    flipDirection();
                    dir = -1;
                    if (facing == 2) {
                        dir = 1;
                    }
                    owner.moveDirection = facing;
                }
                owner.posX = target.posX - dir * 30;
                owner.posY = target.posY;
            }

            if ((frame < 0x28) && (frame >= 0xa) && (frame % 0xa == 2 || frame % 0xa == 7)) {
                shakeScreen(5, 5, 10, true);
                GameScreen2.addEffectAt((short) 36, 0, owner.posX + dir * 25, (owner.posY - owner.jumpHeight - ((owner.bodyHeight / 3) << 1)) + 10, facing, spawnOwner);

                GameScreen2.addEffectAt((short) 25, 0, target.posX - dir * 5, target.posY - target.bodyHeight / 2 + MathUtil.randomSpread(10), facing, spawnOwner);
                hitTarget(0, target);
            }
            if (frame == 0x2a) {
                owner.hidden = true;
                flipDirection();
                dir = -1;
                if (facing == 2) {
                    dir = 1;
                }
                owner.moveDirection = facing;
                owner.posX = x;
                owner.posY = y;
            }
        } else {
            if (!isGone(1)) {
                owner.hidden = false;
            }
            finish();
        }
    }

    private void updateStage2() {
        if (frame < endFrame && !isGone(3)) {
            if ((frame % 0xa <= 9 && frame % 0xa > 1) || frame <= 5 || frame >= 0x19) {
                owner.hidden = false;
            } else {
                owner.hidden = true;
            }
            if (frame == 1 || frame == 0xa || frame == 0x14) {
                flipDirection();
                dir = -1;
                if (facing == 2) {
                    dir = 1;
                }
                owner.moveDirection = facing;

                owner.posX = target.posX - dir * 30;
                owner.posY = target.posY;
            }

            if ((frame < 0x18) && (frame % 0xa == 2 || frame % 0xa == 7)) {
                if (frame % 0xa == 2 || effectId == 0xbb) {
                    GameScreen2.addEffectAt((short) 108, 7, target.posX - dir * 5, target.posY - target.bodyHeight / 2 + MathUtil.randomSpread(10), facing, spawnOwner);
                }
                shakeScreen(5, 5, 10, true);
                GameScreen2.addEffectAt((short) 36, 0, owner.posX + dir * 25, (owner.posY - owner.jumpHeight - ((owner.bodyHeight / 3) << 1)) + 10, facing, spawnOwner);
                int variant = 0;
                if (effectId == 0xbb) {
                    variant = 4;
                }

                GameScreen2.addEffectAt((short) 25, variant, target.posX - dir * 5, target.posY - target.bodyHeight / 2 + MathUtil.randomSpread(10), facing, spawnOwner);
                if (effectId == 0xbb) {
                    GameScreen2.addEffectAt((short) 119, 2, owner.posX + dir * 25, (owner.posY - owner.bodyHeight / 2) + 2, (byte)owner.moveDirection, spawnOwner);
                }
                hitTarget(0, target);
            }
            if (frame == 0x16) {
                owner.hidden = true;
                flipDirection();
                dir = -1;
                if (facing == 2) {
                    dir = 1;
                }
                owner.moveDirection = facing;
                owner.posX = x;
                owner.posY = y;
            }
        } else {
            if (!isGone(1)) {
                owner.hidden = false;
            }

            finish();
        }
    }

    private void updateStage4() {
        if (frame < endFrame && !isGone(3)) {
            if (frame == 0xa) {
                owner.posX = target.posX - dir * 30;
                owner.posY = target.posY;
            }
            if (frame == 0xc || frame == 0x11) {
                if (effectId == 0xb1) {
                    GameScreen2.addEffectAt((short) 19, 0, owner.posX + dir * 25, (owner.posY - owner.jumpHeight - ((owner.bodyHeight / 3) << 1)) + 10, facing, spawnOwner);
                    GameScreen2.addEffectAt((short) 108, 1, owner.posX + dir * 25, (owner.posY - owner.jumpHeight - ((owner.bodyHeight / 3) << 1)) + 10, facing, spawnOwner);
                } else {
                    GameScreen2.addEffectAt((short) 36, 0, owner.posX + dir * 25, (owner.posY - owner.jumpHeight - ((owner.bodyHeight / 3) << 1)) + 10, facing, spawnOwner);
                }

                GameScreen2.addEffectAt((short) 25, 0, target.posX - dir * 5, target.posY - target.bodyHeight / 2 + MathUtil.randomSpread(10), facing, spawnOwner);
            }
            if (frame == 0x14) {
                gravity = 35;
                owner.hidden = true;
            }
            if (frame >= 0x14 && frame <= 0x1b) {
                target.jumpHeight = gravityY;
                gravityY += gravity;
                if (gravity > 0) {
                    gravity -= 5;
                }
                hitTarget(-1, target);
            }
            if (frame == 0x19) {
                owner.hidden = false;
            }
            if (frame == 0x17) {
                owner.jumpHeight = 105;
                flipDirection();
                dir = -1;
                if (facing == 2) {
                    dir = 1;
                }
                owner.moveDirection = facing;
                owner.posX = target.posX - dir * 30;

                GameScreen2.addEffect((short) 30, 0, owner.posX - dir * 5, owner.posY - owner.bodyHeight / 2 - owner.jumpHeight, 400, facing, spawnOwner);
            }
            if (frame >= 0x17 && frame <= 0x28) {
                owner.jumpHeight = 105;
                if (frame >= 0x1b) {
                    target.jumpHeight = 105;
                }
                hitTarget(-1, target);
            }
            if (frame == 0x28) {
                shakeScreen(5, 5, 10, true);
                if (effectId == 0xb1) {
                    GameScreen2.addEffectAt((short) 19, 0, owner.posX + dir * 25, (owner.posY - owner.jumpHeight - ((owner.bodyHeight / 3) << 1)) + 10, facing, spawnOwner);
                    GameScreen2.addEffectAt((short) 108, 1, owner.posX + dir * 25, (owner.posY - owner.jumpHeight - ((owner.bodyHeight / 3) << 1)) + 10, facing, spawnOwner);
                } else {
                    GameScreen2.addEffectAt((short) 36, 0, owner.posX + dir * 25, (owner.posY - owner.jumpHeight - ((owner.bodyHeight / 3) << 1)) + 10, facing, spawnOwner);
                    GameScreen2.addEffectAt((short) 35, 0, target.posX - dir * 5, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, spawnOwner);
                }

                gravity = 10;
                gravityY = 120;
            }
            if (frame >= 0x29 && frame <= 0x2e) {
                gravityY -= gravity;
                target.jumpHeight = gravityY;
                gravity += 5;
                if (target.jumpHeight < 0) {
                    target.jumpHeight = 0;
                }
                target.velX = dir * 15;
                owner.refreshMeter();
            }
            if (frame > 0x2f) {
                target.velX = 0;
            }
        } else {
            if (!isGone(3)) {
                owner.hidden = false;
                target.velX = 0;
            }
            finish();
        }
    }

    private void updateStage5() {
        if (frame < endFrame && !isGone(3)) {
            if (frame == 1) {
                owner.posX = target.posX - dir * 30;
                owner.posY = target.posY;
            }
            if (frame == 7 || frame == 0xa || frame == 0xd) {
                hitTarget(0, target);
                int variant = 1;
                if (effectId != 0xda || frame == 0xa) {
                    variant = 0;
                }
                GameScreen2.addEffectAt((short) 36, variant, owner.posX + dir * 25, (owner.posY - owner.jumpHeight - ((owner.bodyHeight / 3) << 1)) + 10, facing, spawnOwner);
                int hitVariant = 0;
                if (effectId == 0xba) {
                    hitVariant = 4;
                }
                GameScreen2.addEffectAt((short) 25, hitVariant, target.posX - dir * 5, target.posY - target.bodyHeight / 2 + MathUtil.randomSpread(10), facing, spawnOwner);
                if (frame == 0xa) {
                    GameScreen2.addEffectAt((short) 108, 7, owner.posX + dir * 25, (owner.posY - owner.jumpHeight - ((owner.bodyHeight / 3) << 1)) + 10, facing, spawnOwner);
                    if (effectId == 0xba) {
                        GameScreen2.addEffectAt((short) 119, 1, owner.posX + dir * 25, (owner.posY - owner.bodyHeight / 2) + 2, facing, spawnOwner);
                    }
                    if (effectId == 0xda) {
                        GameScreen2.addEffectAt((short) 119, 4, owner.posX + dir * 20, (owner.posY - owner.bodyHeight / 2) + 2, facing, spawnOwner);
                    }
                }
            }
        } else {
            if (!isGone(3)) {
                owner.hidden = false;
                target.velX = 0;
            }
            finish();
        }
    }

    // Draws the visual effect selected by the current stage id.
    public final void paint(Canvas g) {
        try {
            switch (effectId) {
                case 0:
                case 36:
                case 61:
                case 71:
                case 76:
                case 81:
                case 143:
                case 145:
                case 146:
                case 148:
                    sheetA.drawFrame(this.frame / frameDiv % sheetA.frameCount, x, y, this.facing, 3, g);
                    break;
                case 1:
                case 37:
                    sheetA.drawFrame(this.frame / frameDiv % sheetA.frameCount, x, y, this.facing, 3, g);
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetB.drawFrame(p.age % sheetB.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 2:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.drawFrame(p.kind, p.x, p.y, 0, 33, g);
                    }
                    break;
                case 3:
                case 229:
                    // Projectile coordinates are stored in thousandths of a pixel.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).kind == 0) {
                            int fIdx;
                            if (p.age < p.lifetime - 3) fIdx = p.age % 2;
                            else fIdx = sheetB.frameCount - (p.lifetime - p.age);
                            sheetB.drawFrame(fIdx, p.x / 1000, p.y / 1000, 0, 3, g);
                        } else {
                            int fIdx;
                            if (p.age < p.lifetime - 3) fIdx = (p.age + p.speed) % 3;
                            else fIdx = sheetA.frameCount - (p.lifetime - p.age);
                            sheetA.drawFrame(fIdx, p.x / 1000, p.y / 1000, 0, 3, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).kind == 0) {
                            sheetB.drawFrame(p.age, p.x, p.y, 0, 3, g);
                        } else if (p.kind == 1) {
                            sheetC.drawFrame(p.age / 2 % 3, p.x, p.y, 0, 33, g);
                        }
                    }

                    if (this.frame >= 13 && this.frame <= 23) {
                        sheetD.drawFrame(this.frame / 2 % 3, x, y + 8, 0, 33, g);
                    } else if (this.frame >= 8 && this.frame <= 28) {
                        sheetA.drawFrame(this.frame % 5, x, y + 3, 0, 33, g);
                    }
                    break;
                case 4:
                case 230:
                    if (this.frame >= 0 && this.frame < sequence.length) {
                        sheetC.drawFrame(sequence[this.frame], x, y + 4, 0, 33, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetD.drawFrame(p.age / 2 % sheetD.frameCount, p.x, p.y, 0, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).age >= p.speed) {
                            if (p.kind == 0) {
                                sheetA.drawFrame(0, p.x, p.y, 0, 3, g);
                            } else if (p.kind == 1 && sheetA.image != null) {
                                g.drawRegion(sheetA.image, 0, 0, sheetA.frameWidth, sheetA.frameHeight - p.facing, 0, p.x, p.y, 33);
                            }
                        }
                    }
                    break;
                case 5:
                case 231:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetD.drawFrame(p.age / 2 % sheetD.frameCount, p.x, p.y, 0, 3, g);
                    }

                    if (this.frame >= 10 && this.frame <= 15) {
                        sheetA.drawFrame(0, x + attackOffsets[0][0] * dir, y + attackOffsets[0][1], this.facing, 3, g);
                    }

                    if (this.frame > 15 && this.frame <= 17) {
                        sheetA.drawFrame(1, x + attackOffsets[1][0] * dir, y + attackOffsets[1][1], this.facing, 3, g);
                    }

                    if (this.frame > 17 && this.frame <= 26) {
                        sheetB.drawFrame((this.frame - 18) / 3, x + attackOffsets[2][0] * dir, y + attackOffsets[2][1], this.facing, 3, g);
                    }
                    break;
                case 6:
                case 232:
                    if (this.frame >= 20 && this.frame <= 24) {
                        sheetA.drawFrame((this.frame - 30) / 2, x, y, this.facing, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 1) {
                            sheetD.drawFrame(3 + p.age % 3, p.x, p.y, 0, 3, g);
                        } else {
                            sheetC.drawFrame(p.age % sheetC.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetB.drawFrame(b.frame / 2, b.x, b.y, this.facing, 3, g);
                    }
                    break;
                case 7:
                case 141:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        drawPiece(g, sheetA, b.frame, b.x, b.y);
                    }
                    break;
                case 9:
                case 53:
                case 163:
                    if (this.frame < 3) sheetA.drawFrame(this.frame, x, y, this.facing, 3, g);
                    else {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Bullet b = (Bullet) projectiles.get(i);
                            sheetB.drawFrame(row * sheetB.framesPerRow + b.age % sheetB.framesPerRow, b.x, b.y, 0, 3, g);
                            if (effectId != 9) {
                                sheetC.drawFrame(MathUtil.random(sheetC.frameCount), b.x, b.y, 0, 3, g);
                            }
                        }
                    }
                    break;
                case 10:
                case 234:
                    if (!isGone(1)) {
                        if (this.frame >= 7) sheetA.drawFrame((this.frame - 7) / 2, owner.posX, owner.posY, this.facing, 33, g);
                        if (this.frame >= 7 && this.frame <= 16) {
                            sheetB.drawFrame((this.frame - 11) / 2 % sheetB.frameCount, owner.posX, owner.posY - owner.jumpHeight + 5, this.facing, 33, g);
                        }

                        if (this.frame >= 24 && this.frame <= 29) {
                            sheetB.drawFrame((2 - (this.frame - 34)) / 2 % sheetB.frameCount, owner.posX, owner.posY - owner.jumpHeight + 5, this.facing, 33, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).kind == 1) {
                            sheetE.drawFrame(3 + p.age % 3, p.x, p.y, 0, 3, g);
                        } else {
                            sheetD.drawFrame(p.age % sheetD.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetC.drawFrame(b.age / 2 % sheetC.frameCount, b.x, b.y, this.facing, 3, g);
                    }
                    break;
                case 11:
                    if (this.frame > 3 && this.frame < 12) {
                        sheetC.drawFrame(row * sheetC.framesPerRow + this.frame % sheetC.framesPerRow, shiftX, shiftY, this.facing, 3, g);
                        sheetD.drawFrame(MathUtil.random(sheetD.frameCount), shiftX, shiftY, this.facing, 3, g);
                        sheetB.drawFrame(this.frame % sheetB.frameCount, x, y, 0, 33, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(b.age % sheetA.frameCount, b.x, b.y, 0, 33, g);
                    }
                    break;
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                    drawTrail(g);
                    break;
                case 13:
                    if (!isGone(1)) {
                        if (this.frame >= 7 && this.frame <= 12) {
                            sheetA.drawFrame((this.frame - 7) / 2, owner.posX, owner.posY, this.facing, 33, g);
                        }

                        if (this.frame >= 9 && this.frame <= 11) {
                            sheetB.drawFrame((this.frame - 9) % sheetB.frameCount, owner.posX, owner.posY - owner.jumpHeight + 5, this.facing, 33, g);
                        }

                        if (this.frame >= 18 && this.frame <= 20) {
                            sheetB.drawFrame((2 - (this.frame - 18)) % sheetB.frameCount, owner.posX, owner.posY - owner.jumpHeight + 5, this.facing, 33, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetC.drawFrame(b.age / 2 % sheetC.frameCount, b.x, b.y, this.facing, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle pt = (Particle) particles.get(i);
                        sheetD.drawFrame(pt.age % sheetD.frameCount, pt.x, pt.y, 0, 3, g);
                    }
                    break;
                case 16:
                case 51:
                    if (this.frame < endFrame) {
                        sheetB.drawFrame(row * sheetB.framesPerRow + this.frame % sheetB.framesPerRow, x, y, this.facing, 3, g);
                        if (sheetA != null) {
                            sheetA.drawFrame(row * sheetA.framesPerRow + MathUtil.random(sheetA.framesPerRow), x, y, this.facing, 3, g);
                        }
                    }
                    break;
                case 18:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetB.drawFrame(p.age / 2 % sheetB.frameCount, p.x, p.y, this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(0, b.x, b.y, this.variant, 3, g);
                    }
                    break;
                case 19:
                    if (!isGone(1)) {
                        if (this.frame > 0 && this.frame <= 12) {
                            sheetA.drawFrame(this.frame / 2 % sheetA.frameCount, owner.posX, owner.posY, 0, 33, g);
                        }
                    }
                    break;
                case 20:
                    if (this.frame >= 17 && this.frame <= 24) {
                        sheetA.drawFrame((this.frame - 17) / 2, x, y, this.facing, 33, g);
                    }
                    break;
                case 22:
                case 98:
                    if (!isGone(1)) {
                        if (this.frame < 5) {
                            sheetB.drawFrame(this.frame % sheetB.frameCount, owner.posX, owner.posY - owner.jumpHeight, 0, 33, g);
                        }

                        if (this.frame >= 10 && this.frame <= 14) {
                            sheetA.drawFrame(this.frame % sheetA.frameCount, owner.posX, owner.posY - owner.jumpHeight, 0, 33, g);
                        }
                    }
                    break;
                case 23:
                    if (this.frame < cooldown) {
                        sheetA.drawFrame(3, x, y, 0, 3, g);
                    }
                    break;
                case 25:
                case 235:
                    drawOverlay(g);
                    break;
                case 26:
                case 236:
                    drawFramedIcons(g);
                    break;
                case 27:
                    if (this.frame % 4 < 2) {
                        drawPiece(g, sheetA, this.variant, x, y);
                    } else {
                        drawPiece(g, sheetB, this.variant, x, y);
                    }
                    break;
                case 28:
                    sheetA.drawFrame(this.frame / 2 % sheetA.frameCount, x, y, 0, 3, g);
                    break;
                case 29:
                    sheetA.drawFrame(this.frame % sheetA.frameCount, owner.posX, owner.posY + 5, this.facing, 33, g);
                    break;
                case 30:
                    if (this.frame < 3) {
                        sheetA.drawFrame(this.frame / frameDiv % sheetA.frameCount, x, y, this.facing, 3, g);
                    } else {
                        sheetB.drawFrame(0, this.anchorX, this.anchorY, this.facing, 3, g);
                    }
                    break;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                    if (this.frame < endFrame) {
                        sheetB.drawFrame(row * sheetB.framesPerRow + this.frame % sheetB.framesPerRow, x, y, this.facing, 3, g);
                        if (sheetC != null) {
                            sheetC.drawFrame(this.frame % sheetB.frameCount, x, y, this.facing, 3, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(b.age % sheetA.frameCount, b.x, b.y, this.facing, 3, g);
                        if (sheetC != null) {
                            sheetC.drawFrame(b.age % sheetC.frameCount, b.x, b.y, this.facing, 3, g);
                        }
                    }
                    break;
                case 32:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).kind == 0) {
                            sheetA.drawFrame(0, p.x, p.y, this.facing, 33, g);
                        } else {
                            sheetB.drawFrame(p.age / 2 % sheetB.frameCount, p.x, p.y, this.facing, 33, g);
                        }
                    }
                    break;
                case 34:
                    if (this.frame <= 1 && owner != null) {
                        if (this.frame == 0) {
                            sheetB.drawFrame(this.frame, x, y + owner.bodyHeight / 2, this.facing, 33, g);
                        } else {
                            sheetB.drawFrame(this.frame, owner.posX, owner.posY, this.facing, 33, g);
                        }
                    }

                    if (this.frame >= 7 && owner != null) {
                        byte fa = 16;
                        if (this.facing == 0) fa = -16;
                        sheetA.drawFrame(2, owner.posX + fa, owner.posY - owner.bodyHeight / 2 + 2, this.facing, 3, g);
                    }
                    break;
                case 35:
                    if (this.frame == 0 && owner != null) {
                        sheetB.drawFrame(0, x, y + owner.bodyHeight / 2, this.facing, 33, g);
                    }

                    if (this.frame >= 5 && owner != null) {
                        byte fa = 16;
                        if (this.facing == 0) fa = -16;
                        sheetA.drawFrame(2, owner.posX + fa, owner.posY - owner.bodyHeight / 2 + 2, this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetB.drawFrame(p.age / 2, p.x, p.y, this.facing, 33, g);
                    }
                    break;
                case 39:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(2, b.x, b.y, this.facing, 33, g);
                    }
                    break;
                case 40:
                    if (this.facing == 0) {
                        g.setColor(-820712);
                        g.fillRect(x, y - 3, this.anchorX - x, 6);
                        g.setColor(-791797);
                        g.fillRect(x, y - 2, this.anchorX - x, 4);
                        g.setColor(-1);
                        g.fillRect(x, y - 1, this.anchorX - x, 2);
                    } else {
                        g.setColor(-820712);
                        g.fillRect(this.anchorX, y - 3, x, 6);
                        g.setColor(-791797);
                        g.fillRect(this.anchorX, y - 2, x, 4);
                        g.setColor(-1);
                        g.fillRect(this.anchorX, y - 1, x, 2);
                    }
                    break;
                case 45:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(1, b.x, b.y, b.facing, 3, g);
                    }
                    break;
                case 52:
                case 189:
                case 221:
                    if (this.frame < endFrame) {
                        sheetB.drawFrame(row * sheetB.framesPerRow + this.frame % sheetB.framesPerRow, x, y, this.facing, 3, g);
                        int ix = 12 + MathUtil.random(sheetA.framesPerRow);
                        if (effectId == 221 && MathUtil.random(2) == 0) {
                            ix -= 4;
                        }
                        sheetA.drawFrame(ix, x, y, this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.drawFrame(12 - (p.kind << 2) + p.age, p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 54:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b;
                        if ((b = (Bullet) projectiles.get(i)).frame == 0) {
                            sheetA.drawFrame(0, b.x, b.y, b.facing, 3, g);
                        } else {
                            sheetC.drawFrame(b.age / 2 % 3, b.x, b.y, b.facing, 3, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).target != null && !p.target.canMove()) {
                            if (p.kind == 0) {
                                sheetA.drawFrame(2, p.target.posX, p.target.posY - p.target.bodyHeight / 2, p.facing, 3, g);
                            } else if (p.kind == 1) {
                                sheetB.drawFrame(p.age / 2 % sheetB.frameCount, p.target.posX, p.target.posY - p.target.bodyHeight / 2 + 5, p.facing, 33, g);
                            }
                        }
                    }
                    break;
                case 57:
                case 64:
                case 66:
                    if (this.frame < cooldown) {
                        sheetA.drawFrame(0, x, y, 0, 3, g);
                    }
                    break;
                case 58:
                    sheetA.drawFrame(2, x, y, 0, 3, g);
                    break;
                case 59:
                    if (!isGone(2)) {
                        if (this.frame < 6) {
                            sheetA.drawFrame(this.frame / 2, target.posX, target.posY - target.bodyHeight / 2, 0, 3, g);
                        } else if (this.frame % 4 < 2) {
                            sheetA.drawFrame(3, target.posX, target.posY - target.bodyHeight / 2, 0, 3, g);
                        }
                    }
                    break;
                case 60:
                    if (!isGone(2)) {
                        if (this.frame < 9) sheetA.drawFrame(4 + this.frame / 3, target.posX, target.posY - target.bodyHeight / 2, 0, 3, g);
                        else if (this.frame % 4 < 3) sheetA.drawFrame(7, target.posX, target.posY - target.bodyHeight / 2, 0, 3, g);
                    }
                    break;
                case 62:
                    sheetA.drawFrame(this.frame / frameDiv % sheetA.frameCount, targetX, targetY, 0, 33, g);
                    break;
                case 63:
                case 190:
                case 222:
                    if (this.frame >= 20 && this.frame < 23 || this.frame >= 10 && this.frame < 13) {
                        sheetA.drawFrame(this.frame % 10, x, y, this.facing, 3, g);
                    }

                    if (effectId == 222) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.get(i);
                            sheetD.drawFrame(p.age / 2, p.x, p.y, 0, 3, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetB.drawFrame(row * sheetB.framesPerRow + b.age % sheetB.framesPerRow, b.x, b.y, 0, 3, g);
                        sheetC.drawFrame(MathUtil.random(sheetC.frameCount), b.x, b.y, 0, 3, g);
                    }
                    break;
                case 65:
                case 107:
                    if (this.frame < 4) {
                        sheetA.drawFrame(this.frame / 2, x, y, this.facing, 33, g);
                    }
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    if (this.frame >= 10 && this.frame <= endFrame) {
                        drawPiece(g, sheetA, this.variant, x, y);
                    }
                    break;
                case 70:
                    if (this.frame < 4) sheetA.drawFrame(this.frame / 2, x, y, this.facing, 33, g);
                    else sheetB.drawFrame(this.frame % sheetB.frameCount, x, y, this.facing, 33, g);
                    break;
                case 72:
                case 92:
                    sheetA.drawFrame(3, x, y, this.facing, 3, g);
                    break;
                case 73:
                case 74:
                    if (this.frame < 2) {
                        sheetA.drawFrame(0, x, y, this.facing, 3, g);
                    }
                    break;
                case 75:
                    if (this.frame < 2) {
                        sheetB.drawFrame(0, this.anchorX, this.anchorY, this.facing, 3, g);
                    }

                    sheetA.drawFrame(this.variant, x, y, this.facing, 3, g);
                    break;
                case 77: {
                    int fa = x;
                    int fb = y;
                    if (this.frame > 7) {
                        sheetA.drawFrame(0, fa, fb, this.facing, 3, g);
                        fb += 15;
                        sheetB.drawFrame(0, fa, fb, this.facing, 3, g);
                    }
                    break;
                }
                case 82:
                case 144:
                    if (this.frame <= endFrame) {
                        sheetA.drawFrame(this.frame / frameDiv % sheetA.frameCount, x, y, this.facing, 3, g);
                    }
                    break;
                case 84:
                case 181:
                case 213:
                    drawRelease(g);
                    break;
                case 85:
                case 182:
                case 214:
                    drawSpark(g);
                    break;
                case 86:
                case 157:
                case 183:
                case 215:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b;
                        int kh;
                        if ((kh = (b = (Bullet) projectiles.get(i)).age * sheetA.frameHeight / 3 + sheetA.frameHeight / 3) > sheetA.frameHeight) {
                            kh = sheetA.frameHeight;
                        }

                        if (sheetA.image != null) {
                            int off = b.age % sheetA.frameCount * sheetA.frameHeight;
                            g.drawRegion(sheetA.image, 0, sheetA.frameHeight - kh + off, sheetA.frameWidth, kh, 0, b.x, b.y, 33);
                        }
                    }
                    break;
                case 87:
                case 184:
                case 216:
                    if (this.frame > 12 && this.frame < 15) {
                        sheetA.drawFrame(this.frame - 13, owner.posX, owner.posY - 10, this.facing, 33, g);
                    } else if (this.frame > 22 && this.frame < 25) {
                        sheetA.drawFrame(this.frame - 23, owner.posX, owner.posY - 10, this.facing, 33, g);
                    } else if (this.frame > 28 && this.frame < 31) {
                        sheetA.drawFrame(this.frame - 29, owner.posX, owner.posY - 10, this.facing, 33, g);
                    } else if (this.frame > 34 && this.frame < 37) {
                        sheetA.drawFrame(this.frame - 35, owner.posX, owner.posY - 10, this.facing, 33, g);
                    }
                    break;
                case 93:
                    if (this.frame > 2 && this.frame < 6) {
                        sheetA.drawFrame(this.frame - 3, owner.posX, owner.posY - 10, this.facing, 33, g);
                    }

                    if (this.frame > 8 && this.frame < 12) {
                        sheetA.drawFrame(11 - this.frame, owner.posX, owner.posY - 10, this.facing, 33, g);
                    }

                    if (this.frame > 26 && this.frame < 29) {
                        sheetA.drawFrame(this.frame - 27, owner.posX, owner.posY - 10, this.facing, 33, g);
                    }
                    break;
                case 94:
                    if (this.frame <= 3) {
                        sheetA.drawFrame(this.frame / 2, x, y, this.facing, 33, g);
                    }

                    if (this.frame > 3 && this.frame <= 7) {
                        sheetA.drawFrame((this.frame - 4) / 2, x, y, this.facing == 0 ? 2 : 0, 33, g);
                    }
                    break;
                case 95:
                    if (this.frame < 2) {
                        sheetA.drawFrame(this.frame, x, y + 3, this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(b.frame, b.x, b.y, this.facing, 3, g);
                    }
                    break;
                case 96:
                    drawImpact(g);
                    break;
                case 97:
                    if (this.frame < 4) {
                        sheetC.drawFrame(this.frame, x, y, this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b;
                        if ((b = (Bullet) projectiles.get(i)).frame == 0) {
                            sheetA.drawFrame(this.frame % sheetA.frameCount, b.x, b.y, this.facing, 3, g);
                        } else {
                            sheetB.drawFrame(this.frame % sheetB.frameCount, b.x, b.y, this.facing, 3, g);
                        }
                    }
                    break;
                case 99: {
                    if (this.frame % 4 < 4 && this.frame < 8) {
                        int f = this.frame % 4;
                        sheetA.drawFrame(f, x, y - (f << 1) + 5, this.facing, 3, g);
                        int e = 1;
                        if (this.facing == 2) {
                            e = 3;
                        }
                        sheetA.drawFrame(f, x, y - (f << 1) - 15, e, 3, g);
                    }
                    break;
                }
                case 100:
                    if (this.frame >= 5 && this.frame <= 11) {
                        sheetA.drawFrame(0, owner.posX, owner.posY, this.facing, 33, g);
                    }
                    break;
                case 101:
                    if (this.frame >= 6 && this.frame <= 15) {
                        int i = (this.frame - 2) % 4;
                        sheetA.drawFrame(i, owner.posX + this.anchorX, owner.posY - owner.bodyHeight / 2 - (i << 1) + 5, this.facing, 3, g);
                        int e = 1;
                        if (this.facing == 2) {
                            e = 3;
                        }
                        sheetA.drawFrame(i, owner.posX + this.anchorX, owner.posY - owner.bodyHeight / 2 - (i << 1) - 15, e, 3, g);
                    }
                    break;
                case 102:
                    if (this.frame < 4) {
                        sheetC.drawFrame(this.frame, x, y, this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(b.age % sheetA.frameCount, b.x, b.y, this.facing, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle pt = (Particle) particles.get(i);
                        sheetB.drawFrame((pt.kind + pt.age) % sheetB.frameCount, pt.x, pt.y, this.facing, 3, g);
                    }
                    break;
                case 103:
                    if (this.frame < 4) {
                        sheetB.drawFrame(0, x, y, this.facing, 33, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        byte df = this.facing;
                        if (p.kind == 2) {
                            df = 5;
                        }
                        sheetA.drawFrame(p.kind, p.x, p.y, df, 3, g);
                    }
                    break;
                case 104:
                    if (this.frame < 8 && this.frame % 2 == 1) {
                        sheetB.drawFrame(0, x, y, this.facing, 33, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).kind == 4) {
                            sheetB.drawFrame(0, p.x, p.y, this.facing, 33, g);
                        } else {
                            int df = p.facing;
                            int sk = p.kind;
                            if (p.kind == 2) df = 5;
                            else if (p.kind == 3) sk = 2;
                            sheetA.drawFrame(sk, p.x, p.y, df, 3, g);
                        }
                    }
                    break;
                case 106:
                    if (this.frame < 10 || this.frame % 4 > 1) {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle p = (Particle) projectiles.get(i);
                            sheetA.drawFrame((this.frame / 2 + p.kind) % 3, p.x, p.y, this.facing, 3, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Bullet pb = (Bullet) particles.get(i);
                        sheetA.drawFrame((this.frame + pb.frame) % 3, pb.x, pb.y - 4, this.facing, 3, g);
                        if (pb.age % 2 == 0) {
                            sheetB.drawFrame(0, pb.x, pb.y + 4, this.facing, 3, g);
                        }
                    }
                    break;
                case 108:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.drawFrame((p.kind + this.frame / p.facing) % sheetA.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 109:
                    drawThrust(g);
                    break;
                case 110:
                    drawSlash(g);
                    break;
                case 111:
                    drawRing(g);
                    break;
                case 112:
                    sheetA.drawFrame(this.frame / frameDiv % sheetA.frameCount, x, y, this.facing, 3, g);
                    break;
                case 113:
                case 150:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(this.frame % sheetA.frameCount, b.x, b.y, this.facing, 3, g);
                    }
                    break;
                case 114:
                case 115:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(4, b.x, b.y, this.facing, 3, g);
                    }
                    break;
                case 116:
                    if (this.frame >= 11 && this.frame <= 16) {
                        sheetA.drawFrame((this.frame - 11) / 3, x + this.anchorX, y, this.facing, 3, g);
                    } else if (this.frame >= 26 && this.frame <= 31) {
                        sheetA.drawFrame((this.frame - 26) / 3, x + this.anchorX, y, this.facing, 3, g);
                    }
                    break;
                case 117:
                    drawHalo(g);
                    break;
                case 118:
                    sheetA.drawFrame(this.frame / 2, x, y, this.facing, 3, g);
                    break;
                case 119:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(0, b.x, b.y, b.facing, 3, g);
                        sheetB.drawFrame(0, b.x, b.y + 30, b.facing, 3, g);
                        if (this.frame % 2 == 0) {
                            if (b.facing == 0) {
                                sheetC.drawFrame(MathUtil.random(2), b.x - 25, b.y, 0, 3, g);
                            } else if (b.facing == 2) {
                                sheetC.drawFrame(MathUtil.random(2), b.x + 25, b.y, 2, 3, g);
                            }
                        }
                    }
                    break;
                case 120:
                    if (this.frame <= 9) {
                        sheetB.drawFrame(0, x + attackOffsets[2][0], y + attackOffsets[2][1], this.facing, 3, g);
                    } else if (this.frame >= 10 && this.frame <= 11) {
                        sheetA.drawFrame(0, x + attackOffsets[0][0], y + attackOffsets[0][1], this.facing, 3, g);
                        sheetB.drawFrame(1, x + attackOffsets[3][0], y + attackOffsets[3][1], this.facing, 3, g);
                    } else if (this.frame >= 12 && this.frame <= 13) {
                        sheetA.drawFrame(1, x + attackOffsets[1][0], y + attackOffsets[1][1], this.facing, 3, g);
                        sheetB.drawFrame(2, x + attackOffsets[4][0], y + attackOffsets[4][1], this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetC.drawFrame(p.kind, p.x, p.y, this.facing, 33, g);
                    }
                    break;
                case 121:
                    if (this.frame >= 13) {
                        sheetA.drawFrame(this.frame / 2 % sheetA.frameCount, x, y, this.facing, 3, g);
                    }
                    break;
                case 122:
                    if (this.frame >= 16) {
                        sheetA.drawFrame(this.frame / 2 % sheetA.frameCount, x, y, this.facing, 3, g);
                        sheetB.drawFrame(this.frame / 2 % 2, this.anchorX, this.anchorY, this.facing, 0, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetC.drawFrame(b.age % sheetC.frameCount, b.x, b.y, this.facing, 33, g);
                    }
                    break;
                case 123:
                case 185:
                case 217:
                    if (this.frame >= 9 && this.frame <= 11 || this.frame >= 24 && this.frame <= 26) {
                        sheetE.drawFrame(0, owner.posX, owner.posY, this.facing, 33, g);
                    }

                    if (this.frame <= 11 || this.frame >= 26) {
                        if (effectId != 185 && effectId != 217) {
                            sheetA.drawFrame(this.frame / 2 % sheetA.frameCount, x, y, this.facing, 3, g);
                        } else {
                            int idx = this.frame / 2 % sheetA.frameCount;
                            if (effectId == 217) idx += 2;
                            sheetA.drawFrame(idx, x + dir * 5, y, this.facing, 3, g);
                        }
                        sheetB.drawFrame(this.frame / 2 % 2, this.anchorX, this.anchorY, this.facing, 0, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).age >= 3 && (p.age - 3) / 2 < 3) {
                            sheetC.drawFrame((p.age - 3) / 2, p.x, p.y, this.facing, 3, g);
                        }

                        if (p.age / 2 < 3) {
                            sheetD.drawFrame(p.age / 2, p.x, p.y, this.facing, 3, g);
                        }
                    }
                    break;
                case 124:
                case 186:
                case 218:
                    if (this.frame >= 0 && this.frame <= 5) {
                        sheetA.drawFrame(0, owner.posX, owner.posY - owner.jumpHeight, this.facing, 33, g);
                    }
                    break;
                case 125:
                case 162:
                case 187:
                    if (owner.hidden) {
                        sheetA.drawFrame(0, owner.posX, owner.posY - owner.jumpHeight, this.facing, 33, g);
                    }
                    break;
                case 126:
                case 159:
                case 192:
                    for (int i = 0; i < projectiles.size(); i++) {
                        sheetA.drawFrame(2, x, y, 0, 3, g);
                    }

                    if (owner.hidden) {
                        sheetB.drawFrame(0, owner.posX, owner.posY - owner.jumpHeight, this.facing, 33, g);
                    }
                    break;
                case 127:
                case 193:
                case 225:
                    if (this.frame >= 7 && this.frame <= 15) {
                        sheetA.drawFrame(this.frame / 2 % sheetA.frameCount, owner.posX + dir * 40, owner.posY - owner.bodyHeight / 2 - 10, this.facing, 3, g);
                    }

                    if (this.frame >= 15) {
                        sheetC.drawFrame(0, x, y + 50, this.facing, 3, g);
                        sheetB.drawFrame(sequence[this.frame / 2 % sequence.length], x, y, this.facing, 3, g);
                    }
                    break;
                case 133:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame((b.frame + b.age / 2) % sheetA.frameCount, b.x + MathUtil.randomSpread(3), b.y + MathUtil.randomSpread(3), b.facing, 3, g);
                    }

                    if (this.frame >= 2 && this.frame <= 4) {
                        sheetB.drawFrame(this.frame - 7, x + dir * 17, y, this.facing == 2 ? 0 : 2, 3, g);
                    }

                    if (this.frame >= 10 && this.frame <= 12) {
                        sheetB.drawFrame(this.frame - 15, x + dir * 17, y, this.facing == 2 ? 0 : 2, 3, g);
                    }
                    break;
                case 134:
                case 135:
                    if (sheetD != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.get(i);
                            sheetD.drawFrame(1 + p.age / 2, p.x, p.y, 0, 3, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b;
                        if ((b = (Bullet) projectiles.get(i)).size == 1) {
                            sheetC.drawFrame(b.frame % sheetC.frameCount, b.x + MathUtil.randomSpread(5), b.y + MathUtil.randomSpread(5), b.facing, 3, g);
                        } else {
                            sheetA.drawFrame((b.frame + b.age / 2) % sheetA.frameCount, b.x + MathUtil.randomSpread(5), b.y + MathUtil.randomSpread(5), b.facing, 3, g);
                        }
                    }

                    if (this.frame >= 2 && this.frame <= 4) {
                        sheetB.drawFrame(this.frame - 7, x + dir * 17, y, this.facing == 2 ? 0 : 2, 3, g);
                    }

                    if (this.frame >= 5 && this.frame <= 7) {
                        sheetB.drawFrame(this.frame - 15, x + dir * 17, y, this.facing == 2 ? 0 : 2, 3, g);
                    }

                    if (!isGone(1)) {
                        if (this.frame >= 10 && this.frame <= 13) {
                            sheetB.drawFrame(this.frame - 15, x + dir * 17, y - owner.jumpHeight, this.facing == 2 ? 0 : 2, 3, g);
                        }
                    }
                    break;
                case 136:
                    if (this.frame == 4 || this.frame == 10 || this.frame == 14) {
                        sheetB.drawFrame(0, owner.posX, owner.posY, this.facing, 33, g);
                    }

                    if (this.frame == 1 || this.frame == 3 || this.frame == 11 || this.frame == 13) {
                        sheetA.drawFrame(0, owner.posX, owner.posY, 0, 33, g);
                    }
                    break;
                case 137:
                case 138:
                    if (this.frame == 2 || this.frame == 13 || this.frame == 18) {
                        sheetB.drawFrame(0, owner.posX, owner.posY, this.facing, 33, g);
                    }

                    if (this.frame == 3 || this.frame == 12 || this.frame == 19) {
                        sheetA.drawFrame(0, owner.posX, owner.posY, 0, 33, g);
                    }
                    break;
                case 139:
                    if (this.frame > 2 && this.frame < 16) {
                        sheetC.drawFrame(row * sheetC.framesPerRow + this.frame % sheetC.framesPerRow, shiftX, shiftY, this.facing, 3, g);
                        sheetD.drawFrame(MathUtil.random(sheetD.frameCount), shiftX, shiftY, this.facing, 3, g);
                        sheetB.drawFrame(this.frame % sheetB.frameCount, x, y, 0, 33, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(b.age % sheetA.frameCount, b.x, b.y, 0, 33, g);
                        sheetD.drawFrame(MathUtil.random(sheetD.frameCount), b.x + MathUtil.randomSpread(10), b.y - MathUtil.random(10), 0, 33, g);
                    }
                    break;
                case 140:
                    if (this.frame > 2 && this.frame < 18) {
                        sheetC.drawFrame(row * sheetC.framesPerRow + this.frame % sheetC.framesPerRow, shiftX, shiftY, this.facing, 3, g);
                        sheetD.drawFrame(MathUtil.random(sheetD.frameCount), shiftX, shiftY, this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        frames[2].drawFrame(b.age % frames[2].frameCount, b.x, b.y, 0, 3, g);
                    }

                    if (this.frame >= 32 && this.frame <= 36 && !isGone(2) && MathUtil.random(4) != 0) {
                        int c = MathUtil.randomRange(1, 5);
                        for (int i = 0; i < c; i++) {
                            int fx = MathUtil.randomRange(0, 25) + target.posX;
                            frames[1].drawFrame(MathUtil.random(frames[1].frameCount), fx, target.posY - 70, 0, 0, g);
                        }
                    }

                    if (this.frame >= 20 && this.frame <= 38) {
                        if (this.frame < 24 || this.frame >= 36) {
                            frames[0].drawFrame(0, target.posX, target.posY - 60, 0, 33, g);
                        } else if (this.frame < 28) {
                            frames[0].drawFrame(1, target.posX, target.posY - 60, 0, 33, g);
                        } else if (this.frame < 36) {
                            frames[0].drawFrame(2, target.posX, target.posY - 60, 0, 33, g);
                        }
                    }
                    break;
                case 142:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame((b.frame + this.frame) % sheetA.frameCount, b.x / 10, b.y / 10, b.facing, 3, g);
                    }
                    break;
                case 147:
                    sheetA.drawFrame(5, x, y, this.facing, 3, g);
                    break;
                case 149: {
                    int dx = this.frame;
                    if (dx > 2) dx = 2;
                    sheetA.drawFrame(dx, x, y, this.facing, 3, g);
                    break;
                }
                case 151:
                case 152:
                case 153:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(this.variant * 3 + this.frame / 2 % 2, b.x, b.y, this.facing, 3, g);
                    }
                    break;
                case 154:
                    sheetA.drawFrame(this.frame % sheetA.frameCount, x, y, this.facing, 3, g);
                    break;
                case 155:
                    if (this.frame < 2 || this.frame > 5) {
                        sheetA.drawFrame(this.frame % sheetA.frameCount, x + shiftX, y, this.facing, 3, g);
                    }

                    if (this.frame < 6 && this.frame > 1) {
                        sheetB.drawFrame((this.frame + (this.frame > 3 ? 1 : 0)) % 2, x + shiftX, y, 0, 3, g);
                    }
                    break;
                case 158:
                case 177:
                    if (this.frame >= 20 && this.frame <= 25) {
                        sheetA.drawFrame(0, owner.posX, owner.posY - owner.jumpHeight, this.facing, 33, g);
                    }
                    break;
                case 160:
                    drawCharge(g);
                    break;
                case 161:
                    drawBurst(g);
                    break;
                case 164:
                case 227:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).facing == 0) {
                            sheetA.drawFrame(p.kind, p.x, p.y, this.facing, 3, g);
                        } else {
                            sheetB.drawFrame(p.kind, p.x, p.y, this.facing, 3, g);
                        }
                    }
                    break;
                case 165:
                case 166: {
                    int e;
                    if ((e = this.frame / 2 % 6) < 2) {
                        sheetA.drawFrame(e, x, y, this.facing, 33, g);
                    }
                    break;
                }
                case 167:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetC.drawFrame(p.kind, p.x, p.y, 0, 33, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetD.drawFrame(p.age / 3, p.x, p.y, 0, 33, g);
                    }

                    if (this.frame >= 4 && this.frame <= 5) {
                        g.drawRegion(sheetE.image, 0, 0, sheetE.frameWidth, sheetE.frameHeight / (this.frame - 3), 0, this.anchorX, this.anchorY, 33);
                    }

                    if (this.frame > 4) {
                        if (this.frame > endFrame - 4) {
                            sheetC.drawFrame(endFrame - this.frame, this.anchorX, this.anchorY, 0, 33, g);
                        } else {
                            sheetC.drawFrame(3, this.anchorX, this.anchorY, 0, 33, g);
                        }
                    }

                    if (this.frame < 8) {
                        sheetB.drawFrame(this.frame / 2, this.anchorX, this.anchorY, 0, 33, g);
                    }
                    break;
                case 168:
                    if (this.frame < 12) {
                        int sx = shakeOffsets[this.frame / 2][1];
                        int sy = shakeOffsets[this.frame / 2][2];
                        int msc = 0;
                        if (!isGone(1) && owner.facing == 2) {
                            msc = 2;
                            sx = -shakeOffsets[this.frame / 2][1];
                        }
                        sheetA.drawFrame(this.frame / 2 % sheetA.frameCount, x + sx, y + sy, msc, 3, g);
                    }
                    break;
                case 169:
                case 237:
                    if (this.frame <= 20 && !isGone(1)) {
                        sheetE.drawFrame(MathUtil.random(sheetE.frameCount), owner.posX, owner.posY - owner.bodyHeight / 2 + 3, 0, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        if (i % 2 == 1) {
                            Particle p = (Particle) particles.get(i);
                            sheetB.drawFrame(p.kind * sheetB.framesPerRow + Client.tick / 2 % sheetB.framesPerRow, p.x / 10, p.y / 10, 0, 3, g);

                            for (int e = 0; e < 4; e++) {
                                sheetA.drawFrame(p.kind * sheetA.framesPerRow, p.x / 10, p.y / 10 - e * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                            }
                        }
                    }

                    if (this.frame > 16) {
                        int os = Client.tick % 2 << 1;
                        if (anchorY == 0) {
                            sheetD.drawFrame(Client.tick / 3 % sheetD.frameCount, x, y + 7, 0, 3, g);
                        }
                        g.setColor(-16369695);
                        g.fillRect(x - 20 - -4, y - 350 - anchorY, 32, 360);
                        g.setColor(-16745233);
                        g.fillRect(x - 18 - -4, y - 350 - anchorY, 28, 360);
                        g.setColor(-5116164);
                        g.fillRect(x - 16 - -4, y - 350 - anchorY, 24, 360);
                        g.setColor(-16745233);
                        g.fillRect(x - 14 - -4 + os, y - 350 - anchorY, 20 - (os << 1), 360);
                        g.setColor(-5116164);
                        g.fillRect(x - 12 - -4 + os, y - 350 - anchorY, 16 - (os << 1), 360);
                        g.setColor(-262402);
                        g.fillRect(x - 10 - -4 + os, y - 350 - anchorY, 12 - (os << 1), 360);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetC.drawFrame(p.age / 2, p.x, p.y, 0, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        if (i % 2 == 0) {
                            Particle p = (Particle) particles.get(i);
                            sheetB.drawFrame(p.kind * sheetB.framesPerRow + Client.tick / 2 % sheetB.framesPerRow, p.x / 10, p.y / 10, 0, 3, g);

                            for (int e = 0; e < 4; e++) {
                                sheetA.drawFrame(p.kind * sheetA.framesPerRow, p.x / 10, p.y / 10 - e * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                            }
                        }
                    }
                    break;
                case 170:
                case 238:
                    if (this.frame <= 20 && !isGone(1)) {
                        sheetE.drawFrame(MathUtil.random(sheetE.frameCount), owner.posX, owner.posY - owner.bodyHeight / 2 + 3, 0, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        int f = 0;
                        if (this.facing == 2) {
                            f = 2;
                        }

                        if (b.age >= b.lifetime) {
                            if (sheetA.image != null && b.age % 5 != 2 && b.age < b.lifetime + 8) {
                                g.drawRegion(sheetA.image, b.col * sheetA.frameWidth, b.frame * sheetA.frameHeight, sheetA.frameWidth, b.size, f, b.x, b.y, 33);
                            }
                        } else if (b.age % 5 != 2) {
                            sheetA.drawFrame(b.col * sheetA.framesPerRow + b.frame, b.x, b.y, f, 3, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetD.drawFrame(p.kind * sheetD.framesPerRow + Client.tick / 2 % sheetD.framesPerRow, p.x / 10, p.y / 10, 0, 3, g);

                        for (int e = 0; e < 4; e++) {
                            sheetC.drawFrame(p.kind * sheetC.framesPerRow, p.x / 10, p.y / 10 - e * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                        }
                    }
                    break;
                case 171:
                case 239:
                    if (this.frame < 20 && !isGone(1) && (this.frame <= 8 || this.frame >= 13)) {
                        sheetD.drawFrame(this.frame / 2 % sheetD.frameCount, owner.posX, owner.posY + owner.jumpHeight, this.facing, 33, g);
                    }

                    for (int i = projectiles.size() - 1; i >= 0; i--) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).kind == 0 && p.speed >= 2) {
                            sheetA.drawFrame(p.age / 2 % sheetA.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        } else if (p.kind == 1 && p.speed == 3) {
                            sheetB.drawFrame(p.age / 2 % sheetB.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        }
                    }

                    if (this.frame > 6 && this.frame < endFrame) {
                        int osx = Client.tick % 2 << 1;
                        sheetC.drawFrame(Client.tick / 3 % sheetC.frameCount, x, y - 3, 0, 3, g);
                        g.setColor(-54784);
                        g.fillRect(x - 20 - -4, y - anchorY, 32, anchorY);
                        g.setColor(-31744);
                        g.fillRect(x - 18 - -4, y - anchorY, 28, anchorY);
                        g.setColor(-12032);
                        g.fillRect(x - 16 - -4, y - anchorY, 24, anchorY);
                        g.setColor(-31744);
                        g.fillRect(x - 14 - -4 + osx, y - anchorY, 20 - (osx << 1), anchorY);
                        g.setColor(-12032);
                        g.fillRect(x - 12 - -4 + osx, y - anchorY, 16 - (osx << 1), anchorY);
                        g.setColor(-131);
                        g.fillRect(x - 10 - -4 + osx, y - anchorY, 12 - (osx << 1), anchorY);
                    }

                    for (int i = projectiles.size() - 1; i >= 0; i--) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).kind == 0 && p.speed < 2) {
                            sheetA.drawFrame(p.age / 2 % sheetA.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        } else if (p.kind == 1 && p.speed != 3) {
                            sheetB.drawFrame(p.age / 2 % sheetB.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        }
                    }
                    break;
                case 172:
                case 240:
                    if (this.frame < 20 && !isGone(1) && (this.frame <= 8 || this.frame >= 13)) {
                        sheetA.drawFrame(this.frame / 2 % sheetA.frameCount, owner.posX, owner.posY + owner.jumpHeight, this.facing, 33, g);
                    }
                    break;
                case 173:
                    drawStatusIcons(g);
                    break;
                case 174:
                    if (this.frame >= 4 && this.frame <= endFrame && !isGone(1)) {
                        int ix = 1;
                        if (this.frame < 6) ix = 0;
                        sheetA.drawFrame(ix, owner.posX + dir * 36, owner.posY - 25, owner.facing, 3, g);
                    }
                    break;
                case 175:
                    drawReversed(g);
                    break;
                case 178:
                    drawStatusMarks(g);
                    break;
                case 179:
                case 241:
                    if (this.frame > 0 && this.frame <= 2 || this.frame >= 24 && this.frame <= 25) {
                        sheetA.drawFrame(0, x + dir * 5, y, this.facing, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).kind == 0) {
                            if (this.variant == 1) {
                                sheetE.drawFrame(p.age / 2 % sheetE.frameCount, p.x, p.y, p.facing, 3, g);
                            } else {
                                sheetB.drawFrame((p.age + p.kind) % sheetB.frameCount, p.x, p.y, p.facing, 3, g);
                            }
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        if (this.variant == 1) {
                            sheetB.drawFrame(p.age % sheetB.frameCount, p.x, p.y, p.facing, 3, g);
                            sheetD.drawFrame(0, p.x, p.y + 60, p.facing, 3, g);
                            if (p.age % 2 == 0) {
                                sheetC.drawFrame(upgradeLevel * sheetC.framesPerRow + p.age / 3 % sheetC.framesPerRow, p.x + dir * 10, p.y + 5, p.facing, 3, g);
                            }
                        } else {
                            sheetB.drawFrame(p.age % sheetB.frameCount, p.x, p.y, p.facing, 3, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).kind == 1 && this.variant == 1) {
                            sheetE.drawFrame(p.age / 2 % sheetE.frameCount, p.x, p.y, p.facing, 3, g);
                        }
                    }
                    break;
                case 195:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);

                        for (int e = 0; e < 4; e++) {
                            sheetA.drawFrame(0, p.x / 10, p.y / 10 - 73 - e * 73, MathUtil.random(2) << 1, 0, g);
                        }

                        sheetB.drawFrame(p.age / 2 % sheetB.frameCount, p.x / 10 + 15, p.y / 10 + 4, MathUtil.random(2) << 1, 33, g);
                    }
                    break;
                case 196:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.drawFrame(p.age % sheetA.frameCount, p.x, p.y, this.facing, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).kind == 0) {
                            sheetC.drawFrame(p.age % sheetC.frameCount, p.x, p.y, this.facing, 3, g);
                        } else {
                            sheetB.drawFrame(p.age / 2 % sheetB.frameCount, p.x - 50, p.y - 50, 0, 0, g);
                            sheetB.drawFrame(p.age / 2 % sheetB.frameCount, p.x, p.y - 50, 2, 0, g);
                        }
                    }
                    break;
                case 197: {
                    int bs = 30 + this.frame / 2 * 15;
                    int dif = 0;
                    if (bs > 76) {
                        bs = 76;
                    }
                    if (this.facing == 0) {
                        dif = bs;
                    }
                    if (sheetA.image != null) {
                        g.drawRegion(sheetA.image, 0, 0, bs, 27, this.facing, x - dif, y - 13, 0);
                    }
                    break;
                }
                case 198:
                    if (this.frame < 8) {
                        sheetA.drawFrame(this.frame / 4, x, y, this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(b.frame, b.x, b.y, 0, 3, g);
                    }
                    break;
                case 199:
                    if (!isGone(1) && owner.hidden) {
                        sheetA.drawFrame(0, x, y, this.facing, 33, g);
                    }
                    break;
                case 200:
                    if (this.frame < 20) {
                        sheetB.drawFrame(this.frame / 2 % sheetB.frameCount, x + 4 * dir, y - this.frame % 4 / 2 * 3 + 2, this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame((b.frame + b.age) % sheetA.frameCount, b.x, b.y, this.facing, 3, g);
                    }
                    break;
                case 202:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.drawFrame(b.age / 2 % 2, b.x, b.y, 0, 3, g);
                    }

                    if (!isGone(1)) {
                        if (this.frame < 10) {
                            sheetA.drawFrame(this.frame / 2, x, owner.posY - owner.bodyHeight - 15, 0, 3, g);
                        } else if (this.frame < 12) {
                            sheetA.drawFrame(2, x + dir * 20, owner.posY - owner.bodyHeight / 2 - 20, 0, 3, g);
                        }
                    }
                    break;
                case 203:
                    if (!isGone(1) && owner.hidden) {
                        sheetA.drawFrame(0, x, y, this.facing, 33, g);
                    }
                    break;
                case 204:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetB.drawFrame(p.age % sheetB.frameCount, p.x, p.y, p.facing, 3, g);
                        sheetC.drawFrame(0, p.x, p.y + 60, p.facing, 3, g);
                    }
                    break;
                case 205: {
                    if (this.frame > 10 && this.frame <= endFrame) {
                        sheetA.drawFrame(0, x + this.anchorX / 1000, y + this.anchorY / 1000, 0, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.drawFrame(1 + p.age / 3, p.x, p.y, 0, 3, g);
                    }
                    break;
                }
                case 206:
                    if (this.frame < cooldown) {
                        drawPiece(g, sheetA, this.variant, x, y);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetB.drawFrame(p.age / 2 % sheetB.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 207:
                    if (this.frame < cooldown) {
                        sheetA.drawFrame(3, x, y, 0, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetB.drawFrame(p.age / 2 % sheetB.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 208:
                    drawForeground(g);
                    break;
                case 209:
                case 242:
                    if (effectId == 242 && owner != null && this.frame < 11) {
                        owner.drawParts(g, owner.posX + dir * 120, owner.posY, owner.frameIndex, owner.facing == 0 ? 2 : 0, true);
                    }

                    if (this.variant == 1) {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle p = (Particle) projectiles.get(i);
                            if (sheetB != null && sheetB.image != null) {
                                sheetB.drawFrame(MathUtil.random(sheetB.framesPerRow), p.x, p.y, 0, 3, g);
                            }
                            sheetA.drawFrame(6 + p.kind, p.x, p.y, 0, 3, g);
                        }
                    } else {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle p = (Particle) projectiles.get(i);
                            sheetA.drawFrame(6 + p.kind, p.x, p.y, 0, 3, g);
                        }
                    }

                    if (this.frame < endFrame) {
                        sheetA.drawFrame(6 + sequence[this.frame], x, y, this.facing, 3, g);
                    }
                    break;
                case 210:
                case 243:
                    drawBanner(g);
                    break;
                case 211:
                case 244:
                    drawSpecialSprites(g);
                    break;
                case 212:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetA.drawFrame(p.age % sheetA.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 219:
                    if (this.frame == 4) {
                        sheetB.drawFrame(0, x, y, this.facing, 3, g);
                    }

                    if (this.frame == 24) {
                        sheetB.drawFrame(0, this.anchorX, this.anchorY, this.facing, 33, g);
                    }

                    if (sequence[this.frame] >= 0) {
                        sheetA.drawFrame(sequence[this.frame], x, y + 5, this.facing, 33, g);
                    }
                    break;
                case 224:
                    if (this.frame == 1 || this.frame == 15) {
                        sheetA.drawFrame(0, x, y, 0, 33, g);
                    }

                    if (owner.hidden) {
                        sheetB.drawFrame(this.frame / 2 % sheetB.frameCount, x + offsets[(this.frame - 2) / 2][0], y + offsets[(this.frame - 2) / 2][1], this.facing, 33, g);
                    }
                    break;
                case 228:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetC.drawFrame(p.age, p.x, p.y, 0, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.drawFrame(p.kind, p.x, p.y, 0, 33, g);
                    }

                    if (!isGone(1) && this.frame >= 4 && this.frame <= 12) {
                        sheetB.drawFrame(this.frame % sheetB.frameCount, owner.posX - dir * 20, owner.posY - owner.jumpHeight - 15, owner.facing, 3, g);
                    }
                    break;
                case 233:
                    break;
                case 245:
                case 251:
                    if (!isGone(1) && this.frame >= 8 && this.frame <= 19 && this.frame - 8 < offsets.length) {
                        sheetA.drawFrame(offsets[this.frame - 8][0], owner.posX + dir * (offsets[this.frame - 8][1] + 20), owner.posY - owner.bodyHeight / 2 - offsets[this.frame - 8][2] - owner.jumpHeight, owner.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetB.drawFrame(p.age / 2 % sheetB.frameCount, p.x, p.y, p.facing, 3, g);
                    }
                    break;
                case 246:
                case 253:
                    if (this.frame >= 10 && this.frame <= endFrame - 4 && this.frame % 3 != 2) {
                        sheetB.drawFrame(this.frame / 2 % sheetB.frameCount, x, y + 3, this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).kind == 0) {
                            sheetA.drawFrame(0, p.x, p.y, 0, 3, g);
                        } else if (p.kind == 1) {
                            if (sheetA.image != null) {
                                g.drawRegion(sheetA.image, 0, 0, sheetA.frameWidth, sheetA.frameHeight - p.facing, 0, p.x, p.y, 33);
                            }
                        } else if (p.kind == 2 || p.kind == 3) {
                            if (sheetA.image != null) {
                                g.drawRegion(sheetA.image, 0, (p.kind - 1) * sheetA.frameHeight, sheetA.frameWidth, sheetA.frameHeight - p.facing, 0, p.x, p.y, 33);
                            }
                        }
                    }
                    break;
                case 247:
                case 254:
                    if (this.frame >= 5 && this.frame <= 7) {
                        if (sheetA.image != null) {
                            g.drawRegion(sheetA.image, 0, 0, sheetA.frameWidth / 4 * (this.frame - 4), sheetA.frameHeight, this.facing, x, y, 3);
                        }

                        if (!isGone(1)) {
                            sheetC.drawFrame(0, x - dir * 10, owner.posY - owner.bodyHeight + 10, this.facing, 3, g);
                        }
                    }

                    if (this.frame == 7 || this.frame == 8 || this.frame == 14 || this.frame == 15) {
                        sheetA.drawFrame(this.frame / 2 % sheetA.frameCount, x - dir * 14, y, this.facing, 3, g);
                        if (!isGone(1)) {
                            sheetC.drawFrame(0, x - dir * 10, owner.posY - owner.bodyHeight + 10, this.facing, 3, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        if (effectId == 254 && MathUtil.random(2) == 0) {
                            sheetD.drawFrame(MathUtil.random(5), b.x / 10 + MathUtil.randomSpread(5) + dir * 5, b.y / 10 - 8, b.facing, 3, g);
                        }
                        sheetA.drawFrame(b.age / 2 % sheetA.frameCount, b.x / 10, b.y / 10, b.facing, 3, g);
                        if (effectId == 254 && MathUtil.random(2) == 0) {
                            sheetD.drawFrame(MathUtil.random(5), b.x / 10 + MathUtil.randomSpread(5) + dir * 20, b.y / 10 - 8, b.facing, 3, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).lifetime == 5) {
                            sheetD.drawFrame(p.age % sheetD.frameCount, p.x, p.y, 0, 3, g);
                        } else {
                            sheetB.drawFrame(p.age % sheetB.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    break;
                case 248:
                case 255:
                    if (!isGone(1)) {
                        if (this.frame == 5 || this.frame == 6 || this.frame == 10 || this.frame == 11 || this.frame == 14) {
                            sheetB.drawFrame(0, owner.posX, owner.posY - owner.jumpHeight, 0, 33, g);
                        }

                        if (this.frame >= 15 && this.frame <= 19) {
                            sheetA.drawFrame(this.frame / 2 % sheetA.frameCount, owner.posX, owner.posY - owner.jumpHeight, 0, 33, g);
                        }
                    }
                    break;
                case 249:
                case 252:
                    if (!isGone(1) && (this.frame == 6 || this.frame == 8 || this.frame == 19 || this.frame == 21)) {
                        sheetC.drawFrame(0, owner.posX, owner.posY, 0, 33, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        int oi = ((p = (Particle) projectiles.get(i)).age + p.kind) % offsets.length;
                        sheetB.drawFrame(p.age % sheetB.frameCount, p.x, p.y - p.lift, p.facing, 3, g);
                        sheetA.drawFrame(offsets[oi][0], p.x + p.speed * (offsets[oi][1] + 20), p.y - offsets[oi][2] - p.lift, p.facing, 3, g);
                    }
                    break;
                case 250:
                    drawBottomLayers(g);
                    break;
                case 10001:
                    drawAura(g);
                    break;
                case 10002:
                    if (this.frame < 6) {
                        sheetA.drawFrame(this.frame % sheetA.frameCount, x, y - owner.jumpHeight, this.facing, 33, g);
                    }

                    if (this.frame >= 13 && this.frame <= 18) {
                        sheetB.drawFrame(this.frame % sheetB.frameCount, owner.posX, owner.posY - owner.jumpHeight, this.facing, 33, g);
                    }
                    break;
                case 10003:
                    drawPhaseText(g);
                    break;
                case 10004:
                    if (this.frame < 4) {
                        sheetB.drawFrame(this.frame / 2 % sheetB.frameCount, x, y, this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.drawFrame(p.age / 2 % sheetA.frameCount, p.x, p.y, this.facing, 33, g);
                    }
                    break;
                case 10006:
                case 10011:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet b = (Bullet) effects.get(i);
                        sheetB.drawFrame(b.frame + b.age / 3 % 2, b.x, b.y, 0, 40, g);
                        sheetB.drawFrame(b.frame + b.age / 3 % 2, b.x, b.y, 2, 36, g);
                        sheetB.drawFrame(b.frame + b.age / 3 % 2, b.x, b.y, 1, 24, g);
                        sheetB.drawFrame(b.frame + b.age / 3 % 2, b.x, b.y, 3, 0, g);
                        g.setColor(0);
                        g.fillRect(b.x - 1, b.y - 1, 3, 3);
                    }
                    break;
                case 10007:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet b = (Bullet) effects.get(i);
                        sheetA.drawFrame(b.age / 2 % sheetA.frameCount, b.x, b.y, this.facing, 33, g);
                        sheetB.drawFrame(b.age / 2 % sheetB.frameCount, b.x, b.y, this.facing, 3, g);
                    }
                    break;
                case 10008:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetA.drawFrame(p.kind, p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 10010:
                case 10013:
                    sheetA.drawFrame(Client.tick / frameDiv % sheetA.frameCount, owner.posX, owner.posY - owner.bodyHeight / 2, this.facing, 3, g);
                    break;
                case 10012:
                    if (this.frame <= endFrame) {
                        sheetA.drawFrame(1, this.anchorX / 1000, this.anchorY, this.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        p.sprite.drawFrame(p.age / 2, p.x, p.y, this.facing, 3, g);
                    }
                    break;
                case 10015:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.drawFrame(p.kind, owner.posX, owner.posY + p.y, this.facing, 33, g);
                    }
                    break;
                case 10017:
                    sheetA.drawFrame(Client.tick / frameDiv % sheetA.frameCount, owner.posX, owner.posY - owner.bodyHeight / 4, this.facing, 3, g);
                    break;
                case 10018:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.drawFrame(p.kind, p.x, p.y, this.facing, 33, g);
                    }
                    break;
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    sheetA.drawFrame(Client.tick / frameDiv % sheetA.frameCount, owner.posX, owner.posY - owner.bodyHeight / 2, this.facing, 3, g);
                    break;
                case 10024:
                    sheetA.drawFrame(Client.tick / frameDiv % sheetA.frameCount, owner.posX, owner.posY - owner.bodyHeight / 2, this.facing, 3, g);

                    for (int i = 0; i < effects.size(); i++) {
                        Bullet b = (Bullet) effects.get(i);
                        sheetB.drawFrame(b.frame + b.age / 3 % 2, b.x, b.y, 0, 40, g);
                        sheetB.drawFrame(b.frame + b.age / 3 % 2, b.x, b.y, 2, 36, g);
                        sheetB.drawFrame(b.frame + b.age / 3 % 2, b.x, b.y, 1, 24, g);
                        sheetB.drawFrame(b.frame + b.age / 3 % 2, b.x, b.y, 3, 0, g);
                    }
                    break;
                case 10025:
                    sheetA.drawFrame(this.frame / 2 % sheetA.frameCount, x, y, this.facing, 3, g);
            }
        } catch (Exception e) {
        }
    }

    // ---- Render ----
    private void drawBottomLayers(Canvas c) {
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet p = (Bullet)projectiles.get(i);
            sheetA.drawFrame(0, p.x, p.y, 0, 3, c);
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle f = (Particle)particles.get(i);
            sheetA.drawFrame(f.age, f.x, f.y, 0, 3, c);
        }
    }
    private void drawSpecialSprites(Canvas c) {
        for (int i = 0; i < particles.size(); i++) {
            Particle f = (Particle)particles.get(i);
            if (f.kind == 0 && effectId == 244) {
                sheetB.drawFrame(f.age / 3 % sheetB.frameCount, f.x, f.y, facing, 33, c);
            } else {
                sheetA.drawFrame(f.age / 3 % sheetA.frameCount, f.x, f.y, facing, 33, c);
            }
        }
    }
    // Draws a centred horizontal strip of each sprite image; the strip widens as the phase advances.
    private void drawBanner(Canvas c) {
        if (frame <= 20 || sheetA.image == null) return;
        int divisor = 1;
        int srcWidth;
        int srcX;
        if (frame < 24) {
            divisor = 3;
            srcWidth = sheetA.frameWidth / 3;
            srcX = sheetA.frameWidth / 2 - srcWidth / 2;
        } else if (frame < 27) {
            divisor = 2;
            srcWidth = sheetA.frameWidth / 2;
            srcX = sheetA.frameWidth / 2 - srcWidth / 2;
        } else {
            srcWidth = sheetA.frameWidth;
            srcX = 0;
        }
        c.drawRegion(sheetA.image, srcX, 0, srcWidth, sheetA.frameHeight, 0, GameScreen.camera.x + x, GameScreen.camera.y + y, 3);
        int effectWidth;
        int effectX;
        if (frame < 24) {
            effectWidth = sheetB.frameWidth / divisor;
            effectX = sheetB.frameWidth / 2 - effectWidth / 2;
        } else if (frame < 27) {
            effectWidth = sheetB.frameWidth / divisor;
            effectX = sheetB.frameWidth / 2 - effectWidth / 2;
        } else {
            effectWidth = sheetB.frameWidth;
            effectX = 0;
        }
        c.drawRegion(sheetB.image, effectX, 0, effectWidth, sheetB.frameHeight, 0, GameScreen.camera.x + anchorX, GameScreen.camera.y + anchorY, 3);
    }
    private void drawForeground(Canvas c) {
        if (frame <= endFrame) sheetA.drawFrame(0, x, y, 0, 3, c);
        for (int i = 0; i < projectiles.size(); i++) {
            Particle f = (Particle)projectiles.get(i);
            sheetA.drawFrame(f.age, f.x, f.y, 0, 3, c);
        }
    }
    private void drawStatusMarks(Canvas c) {
        if (variant == 0) {
            sheetA.drawFrame(4, x - (dir<<2), y + 14 - 4 - 8, facing, 33, c);
            sheetA.drawFrame(4, x + (dir<<2), y + 14 - 2 - 8, facing, 33, c);
            sheetA.drawFrame(5, x + (dir<<3), y + 14 - 8, facing, 33, c);
            sheetA.drawFrame(5, x + dir*12, y + 14 + 2 - 8, facing, 33, c);
        } else if (variant == 1) {
            sheetA.drawFrame(2, x - dir*5, y - 6 - 24, facing, 33, c);
            sheetA.drawFrame(2, x + dir*5, y - 3 - 8 - 8, facing, 33, c);
            sheetA.drawFrame(3, x + dir*15, y + 2 - 10, facing, 33, c);
            sheetA.drawFrame(3, x + dir*25, y + 13 - 10, facing, 33, c);
        } else if (variant == 2) {
            sheetA.drawFrame(0, x - dir*5, y - 6 - 24, facing, 33, c);
            sheetA.drawFrame(0, x + dir*5, y - 3 - 6 - 10, facing, 33, c);
            sheetA.drawFrame(0, x + dir*15, y + 2 - 10, facing, 33, c);
            sheetA.drawFrame(0, x + dir*25, y + 13 - 10, facing, 33, c);
        }
        if (frame >= 10 && frame < 14 && !isGone(1)) {
            sheetB.drawFrame(2 + (frame - 10) / 2, owner.posX + dir*20, owner.posY - 50, facing, 3, c);
        }
    }
    private void drawReversed(Canvas c) {
        for (int i = projectiles.size() - 1; i >= 0; i--) {
            Particle f = (Particle)projectiles.get(i);
            sheetA.drawFrame(f.kind, f.x, f.y, facing, 33, c);
        }
    }
    private void drawStatusIcons(Canvas c) {
        int v = 0;
        if (!isGone(1) && owner.state == 2) v = 2;
        if (frame < 6) {
            sheetB.drawFrame(frame / 2 % sheetB.frameCount, x - 10*dir, y, v, 3, c);
        }
        for (int i = projectiles.size() - 1; i >= 0; i--) {
            Bullet p = (Bullet)projectiles.get(i);
            sheetA.drawFrame(p.age / 2 % sheetA.frameCount, p.x, p.y, facing, 3, c);
        }
    }
    private void drawFramedIcons(Canvas c) {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle f = (Particle)projectiles.get(i);
            sheetA.drawFrame(2 + f.age % 3, f.x, f.y, facing, 33, c);
        }
    }
    private void drawOverlay(Canvas c) {
        // particle positions are stored scaled by 10
        for (int i = 0; i < particles.size(); i++) {
            Particle f = (Particle)particles.get(i);
            sheetB.drawFrame(f.age % sheetB.frameCount, f.x / 10, f.y / 10, 0, 33, c);
        }
        if (frame <= 2) sheetA.drawFrame(frame, x, y, 0, 33, c);
        if (frame >= 10 && frame <= 12) sheetA.drawFrame(12 - frame, x, y, 0, 33, c);
    }
    private void drawPhaseText(Canvas c) {
        if (frame > 2 && frame < 5) {
            sheetA.drawFrame(frame - 13, owner.posX, owner.posY - 10, facing, 33, c);
            return;
        }
        if (frame > 12 && frame < 15) {
            sheetA.drawFrame(frame - 23, owner.posX, owner.posY - 10, facing, 33, c);
            return;
        }
        if (frame > 18 && frame < 21) {
            sheetA.drawFrame(frame - 29, owner.posX, owner.posY - 10, facing, 33, c);
        }
    }

    // Drawing routines for the skill's burst, ring, slash, thrust, impact, spark, charge, release, trail,
    // halo and aura effects, plus the static helpers that apply hits and hit effects to actors.
    private void drawBurst(Canvas canvas) {
        if (frame >= 15 && frame <= 20) {
            sheetA.drawFrame((frame - 11) / 3, owner.posX + anchorX, owner.posY + anchorY, facing, 3, canvas);
        } else if (frame >= 25 && frame <= 30) {
            sheetA.drawFrame((frame - 25) / 3, owner.posX + anchorX, owner.posY + anchorY + 10, facing, 3, canvas);
        }
    }

    private void drawRing(Canvas canvas) {
        if (frame > 10 && frame < 18) {
            int sx = x + attackOffsets[1][0];
            int sy = y + attackOffsets[1][1];
            int g = 1;  // frame index
            if (frame < 13) {
                sx = x + attackOffsets[0][0];
                sy = y + attackOffsets[0][1];
                g = 0;
            }
            sheetA.drawFrame(g, sx, sy, facing, 3, canvas);
        }
    }

    private void drawSlash(Canvas canvas) {
        if (frame < endFrame) {
            int sx = savedX;
            int g = frame / 2;
            if (frame > 16) {
                g = 22 - frame;
                if (frame > 20) {
                    sx = savedX + spread * 2;
                } else if (frame > 18) {
                    sx = savedX + spread;
                }
            } else if (frame >= 4) {
                g = 2;
            }
            if (g == 2) {
                g = 3;
            }
            if (frame >= 10 && frame <= 12) {
                sx = savedX + spread;
            }
            sheetA.drawFrame(g, sx, y, facing, 3, canvas);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet he = (Bullet) projectiles.get(i);
            sheetB.drawFrame(0, he.x, he.y, facing, 3, canvas);
        }
        for (int i = 0; i < particles.size(); i++) {
            Bullet he = (Bullet) particles.get(i);
            sheetC.drawFrame(he.age % sheetC.frameCount, he.x, he.y, facing, 3, canvas);
        }
    }

    private void drawThrust(Canvas canvas) {
        if (frame < endFrame) {
            int sx = x;
            int g = frame / 2;
            if (frame > 16) {
                g = 22 - frame;
                if (frame > 20) {
                    sx = x + spread * 2;
                } else if (frame > 18) {
                    sx = x + spread;
                }
            } else if (frame >= 4) {
                g = 2;
            }
            if (frame >= 10 && frame <= 12) {
                sx = x + spread;
            }
            sheetA.drawFrame(g, sx, y, facing, 3, canvas);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet he = (Bullet) projectiles.get(i);
            drawPiece(canvas, sheetB, he.frame, he.x, he.y);
        }
    }

    private void drawImpact(Canvas canvas) {
        int y1 = 0;
        int x1 = 5;
        if (frame == 28) {
            y1 = -6;
        } else if (frame > 28) {
            y1 = 0;
            x1 = 10;
        } else {
            x1 = 0;
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet he = (Bullet) projectiles.get(i);
            if (facing == 2) {
                canvas.setColor(0xFFF37A18);
                canvas.fillRect(anchorX - x1, anchorY - 7, MathUtil.abs(he.x - anchorX) + x1, 14);
                canvas.setColor(0xFFF3EB0B);
                canvas.fillRect(anchorX - x1, anchorY - 6, MathUtil.abs(he.x - anchorX) + x1, 12);
                canvas.setColor(0xFFFDFDFD);
                canvas.fillRect(anchorX - x1, anchorY - 4, MathUtil.abs(he.x - anchorX) + x1, 8);
            } else {
                canvas.setColor(0xFFF37A18);
                canvas.fillRect(anchorX - MathUtil.abs(he.x - anchorX), anchorY - 7, MathUtil.abs(he.x - anchorX) + x1, 14);
                canvas.setColor(0xFFF3EB0B);
                canvas.fillRect(anchorX - MathUtil.abs(he.x - anchorX), anchorY - 6, MathUtil.abs(he.x - anchorX) + x1, 12);
                canvas.setColor(0xFFFDFDFD);
                canvas.fillRect(anchorX - MathUtil.abs(he.x - anchorX), anchorY - 4, MathUtil.abs(he.x - anchorX) + x1, 8);
            }
            sheetD.drawFrame(0, he.x, he.y, facing, 3, canvas);
        }
        if (frame > 8 && frame < 42) {
            if (facing == 2) {
                x1 = -x1;
            }
            int g = 0;
            if (frame < 16) {
                g = 2;
            } else if (frame == 16 || frame == 17) {
                g = 1;
            }
            sheetB.drawFrame(g, x + x1, y + 38 + y1, facing, 33, canvas);
        }
        if (frame >= 18 && frame <= 20) {
            sheetC.drawFrame(frame % sheetC.frameCount, anchorX, anchorY, facing, 3, canvas);
        }
        if (frame < 12) {
            int ani_id = 1 + frame / 2 % 2;
            if (frame < 2 || frame > 9) {
                ani_id = 0;
            }
            sheetA.drawFrame(ani_id, x, y, facing, 17, canvas);
        }
        if (frame > 40) {
            int ani_id = 1 + frame / 2 % 2;
            if (frame > 46) {
                ani_id = 0;
            }
            sheetA.drawFrame(ani_id, x, y, facing, 17, canvas);
        }
    }

    private void drawSpark(Canvas canvas) {
        for (int i = 0; i < particles.size(); i++) {
            Particle ef;
            if ((ef = (Particle) particles.get(i)).age < 3) {
                sheetC.drawFrame(2 - ef.age, ef.x, ef.y, facing, 33, canvas);
            } else {
                owner.drawParts(canvas, ef.x, ef.y, owner.frameIndex, owner.moveDirection, true);
            }
            int x1 = -20;
            if (facing == 2) {
                x1 = 20;
            }
            if (frame > 20) {
                sheetA.drawFrame(frame / frameDiv % sheetA.frameCount, ef.x + x1, ef.y - owner.bodyHeight / 2, facing, 3, canvas);
            }
        }
        if (frame > 20) {
            sheetA.drawFrame(frame / frameDiv % sheetA.frameCount, x, y, facing, 3, canvas);
        }
    }

    private void drawCharge(Canvas canvas) {
        if (owner != null) {
            if (frame == 1) {
                sheetB.drawFrame(0, x, y + owner.bodyHeight / 2, facing, 33, canvas);
            }
            if (frame >= 9 && frame <= 11 || frame > 25 && frame < 33) {
                int xx = 16;
                if (facing == 0) {
                    xx = -16;
                }
                sheetA.drawFrame(2, owner.posX + xx, owner.posY - owner.bodyHeight / 2 + 2, facing, 3, canvas);
            }
        }
        if (frame >= 12 && frame <= 15) {
            sheetB.drawFrame((frame - 12) / 2, x, y, facing, 3, canvas);
        }
        if (frame >= 17 && frame <= 20) {
            sheetC.drawFrame((frame - 17) / 2, x, y, facing, 3, canvas);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle ef = (Particle) projectiles.get(i);
            sheetB.drawFrame(ef.age / 2, ef.x, ef.y, facing, 33, canvas);
        }
    }

    private void drawRelease(Canvas canvas) {
        if (owner != null && (frame >= 2 && frame <= 3 || frame > 16 && frame < 22)) {
            int xx = 16;
            if (facing == 0) {
                xx = -16;
            }
            sheetA.drawFrame(2, owner.posX + xx, owner.posY - owner.bodyHeight / 2 + 2 - owner.jumpHeight, facing, 3, canvas);
        }
        if (frame >= 3 && frame <= 6) {
            sheetB.drawFrame((frame - 12) / 2, x, y, facing, 3, canvas);
        }
        if (frame >= 8 && frame <= 11) {
            sheetC.drawFrame((frame - 17) / 2, x, y, facing, 3, canvas);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle ef = (Particle) projectiles.get(i);
            sheetB.drawFrame(ef.age / 2, ef.x, ef.y, facing, 33, canvas);
        }
        if (effectId == 213) {
            for (int i = 0; i < particles.size(); i++) {
                Particle ef = (Particle) particles.get(i);
                sheetD.drawFrame(ef.kind, ef.x, ef.y, facing, 33, canvas);
            }
        }
    }

    private void drawTrail(Canvas canvas) {
        if (frame >= 4 && frame < endFrame) {
            sheetA.drawFrame((frame - 4) / frameDiv % sheetA.frameCount, x - spread, y, facing, 3, canvas);
        }
        if (effectId != 49 && effectId != 50) {
            if (effectId == 220) {
                if (frame > 1 && frame < endFrame - 1 && sheetB != null) {
                    sheetB.drawFrame(frame / 2 % sheetB.frameCount, anchorX, anchorY + 5, facing, 33, canvas);
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle ef;
                    if ((ef = (Particle) particles.get(i)).age == 0) {
                        sheetC.drawFrame(ef.kind, ef.x + dir * 5, ef.y + 4, facing, 3, canvas);
                    } else {
                        if (ef.kind == 0) {
                            sheetD.drawFrame(ef.age, ef.x, ef.y, facing, 3, canvas);
                        } else {
                            sheetE.drawFrame(ef.age, ef.x, ef.y, facing, 3, canvas);
                        }
                    }
                }
            } else {
                if (frame > 1 && frame < endFrame - 1 && sheetB != null) {
                    sheetB.drawFrame(frame / 2 % sheetB.frameCount, anchorX, anchorY + 5, facing, 33, canvas);
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle ef;
                    if ((ef = (Particle) particles.get(i)).age == 0) {
                        sheetC.drawFrame(ef.age, ef.x, ef.y, facing, 3, canvas);
                    } else {
                        sheetD.drawFrame(ef.age, ef.x, ef.y, facing, 3, canvas);
                    }
                }
            }
        } else {
            for (int i = 0; i < projectiles.size(); i++) {
                Bullet he = (Bullet) projectiles.get(i);
                if (sheetB != null) {
                    sheetB.drawFrame(he.age % sheetB.frameCount, he.x, he.y, facing, 3, canvas);
                }
                sheetC.drawFrame((he.age + he.frame) % sheetC.frameCount, he.x, he.y, facing, 3, canvas);
            }
        }
    }

    private void drawHalo(Canvas canvas) {
        int frames = 2;
        frameDiv = 4;
        if (frame > 40) {
            frames = sheetA.frameCount;
            frameDiv = 2;
        }
        sheetA.drawFrame(frame / frameDiv % frames, owner.posX, owner.posY - owner.bodyHeight / 2, facing, 3, canvas);
    }

    private void drawAura(Canvas canvas) {
        int frames = 3;
        if (frame > 20) {
            frames = sheetA.frameCount;
        }
        sheetA.drawFrame(frame / 2 % frames, owner.posX, owner.posY, facing, 3, canvas);
        for (int i = 0; i < projectiles.size(); i++) {
            Particle ef = (Particle) projectiles.get(i);
            sheetB.drawFrame(ef.kind + ef.age / 3 % 2, ef.x, ef.y, 0, 40, canvas);
            sheetB.drawFrame(ef.kind + ef.age / 3 % 2, ef.x, ef.y, 2, 36, canvas);
            sheetB.drawFrame(ef.kind + ef.age / 3 % 2, ef.x, ef.y, 1, 24, canvas);
            sheetB.drawFrame(ef.kind + ef.age / 3 % 2, ef.x, ef.y, 3, 0, canvas);
        }
    }

    public final void setTargets(ObjectList skillVictims) {
        for (int i = 0; i < targetList.size(); i++) {
            AttackRecord sv1;
            if ((sv1 = (AttackRecord) targetList.get(i)) == null) {
                continue;
            }
            for (int j = 0; j < skillVictims.size(); j++) {
                AttackRecord sv2;
                if ((sv2 = (AttackRecord) skillVictims.get(j)) == null) {
                    continue;
                }

                if (sv1.id == sv2.id) {
                    if (GameScreen2.debugView) {
                        Client.chatLog.addMessage(MessageStyle.DEBUG, "+DAM: ", sv1.damage + "", (byte) 1, false);
                    }
                    sv1.damage = sv2.damage;
                    sv1.resultHp = sv2.resultHp;
                    sv1.effectCodes = new int[sv2.effectCodes.length];
                    sv1.effectValues = new int[sv2.effectCodes.length];
                    sv1.effectExtra = new int[sv2.effectCodes.length];
                    for (int k = 0; k < sv1.effectCodes.length; k++) {
                        sv1.effectCodes[k] = sv2.effectCodes[k];
                        sv1.effectValues[k] = sv2.effectValues[k];
                        sv1.effectExtra[k] = sv2.effectExtra[k];
                    }
                    break;
                }
            }
        }
    }

    public static void applyHits(ObjectList actors, Actor actor, boolean showDamage) {
        Actor t;
        for (int i = 0; i < actors.size(); i++) {
            AttackRecord sv;
            if ((t = Actor.find((sv = (AttackRecord) actors.get(i)).id, sv.kind)) == null) {
                actors.remove(sv);
                i--;
                continue;
            }
            if (t.state == (short)0x4/*4*/) {
                continue;
            }
            if (sv.resultHp < t.hp) {
                t.hp = sv.resultHp;
            }
            if (showDamage) {
                boolean flag = BossStage.applyHitEffects(sv, t, actor, actor);
                int hpc = 15;
                int damage = sv.damage;
                if (actor == GameScreen2.sharedState) {
                    hpc = 13;
                }
                if (actor.kind == 1) {
                    hpc = 14;
                    damage = -damage;
                }
                if (actor == GameScreen2.sharedState && GameScreen2.debugView) {
                    Client.chatLog.addMessage(MessageStyle.DEBUG, "+DAM: ", sv.damage + "", (byte) 1, false);
                }
                if (actor == GameScreen2.sharedState || t == GameScreen2.sharedState || !Client.hideOtherDamage) {
                    if (sv.damage == 0) {
                        GameScreen2.addNumber(damage, sv.effectId, t.posX, t.posY - t.bodyHeight, (byte) 17);
                    } else {
                        if (flag) {
                            hpc = 16;
                        }
                        GameScreen2.addNumber(damage, sv.effectId, t.posX, t.posY - t.bodyHeight, (byte) hpc);
                    }
                }
                if (t.hp <= 0) {
                    t.addDamage(actor);
                }
            }
        }
    }

    private static boolean applyHitEffects(AttackRecord sv, Actor target, Actor source, Actor uid) {
        boolean flag = false;
        if (sv != null && target != null && source != null) {
            for (int i = 0; i < sv.effectCodes.length; i++) {
                switch (sv.effectCodes[i]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        target.addSpecialEffect((short) sv.effectCodes[i], (short) sv.effectExtra[i]);
                        break;
                    case 1010:
                        if (sv.damage <= 1) {
                            return false;
                        }
                        GameScreen2.addEffectAt((short) 20, 0, target.posX,
                                target.posY - target.bodyHeight / 2,
                                (byte) target.moveDirection, uid);
                        flag = true;
                        break;
                    case 1013:
                        GameScreen2.addEffectAt((short) 21, 0, target.posX,
                                target.posY - target.bodyHeight / 2,
                                (byte) target.moveDirection, uid);
                        break;
                    case 1014:
                        GameScreen2.addEffectArea((short) 23,
                                0, target.posX,
                                target.posY - target.bodyHeight / 2,
                                source.posX,
                                source.posY - source.bodyHeight / 2,
                                (byte) target.moveDirection, uid);
                        break;
                    case 1021:
                    case 1022:
                        GameScreen2.addTargetEffect((short) 22,
                                (byte) (sv.effectCodes[i] == 1021 ? 1 : 0),
                                target.posX,
                                target.posY - target.bodyHeight / 2,
                                source.id,
                                source.kind,
                                (byte) source.moveDirection, uid);
                        break;
                }
            }
        }
        return flag;
    }
}
