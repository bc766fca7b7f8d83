package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossStage extends SpriteBase {

    private int[][] offsets;
    private int cooldown;
    private boolean active;
    private Actor target;
    private ObjectList effects;

    public final boolean updateFrame() {
        if (frameStart == null || target == null) {
            return false;
        }
        if (frameStart.isDead()) {
            return false;
        }
        if (target.isDead()) {
            return false;
        }
        if (frameStart == GameWorld.player || Rng.nextInt(3) == 0) {
            active = true;
        }
        frameEnd = frameStart;
        dir = -1;
        // skip the effect of another actor that is far from the player or when too many objects are alive
        if (Settings.reduceEffects && frameStart != GameWorld.player) {
            if (Actor.distance(GameWorld.player.posX, GameWorld.player.posY, frameStart.posX, frameStart.posY) > 120) {
                finish();
                return true;
            }
            if (GameWorld.objects.size() > 30) {
                finish();
                return true;
            }
        }
        if (centerX == 2) {
            dir = 1;
        }
        switch (lockFrames) {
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
                animFrame = 15;
                initDive();
            }
            case 12, 49, 50, 188, 220 -> initBarrage();
            case 13 -> initRoar();
            case 15, 38 -> initTimer();
            case 14, 44 -> animFrame = 9;
            case 16, 51 -> advanceStrike();
            case 18 -> initHeal();
            case 19 -> setupIdle();
            case 20 -> {
                animFrame = 24;
                stepIndex = -1;
                sheet = new SpriteSheet(171, 153, 84, 100, 54);
                GameWorld.spawnTimedEffect((short) 30, 0, originX, frameStart.posY - frameStart.bodyHeight / 2, 600, centerX, frameEnd);
                wantHp = frameStart.posY + 20;
            }
            case 21, 33, 176 -> animFrame = 8;
            case 22, 98 -> diveAttack();
            case 23 -> {
                animFrame = 3;
                sheet = new SpriteSheet(20, 10, 10);
                phaseAccum = 18;
                wantHp -= 5;
                if (centerX == 0) {
                    originX -= 10;
                } else {
                    originX += 10;
                }
                moveTowards(anchorX - originX, anchorY - wantHp, null);
                GameWorld.spawnEffect((short) 3, 0, originX, wantHp, centerX, frameEnd);
                cooldown = animFrame;
                if (animFrame < 5) {
                    animFrame = 5;
                }
            }
            case 24, 80 -> animFrame = 14;
            case 25, 235 -> initSpecial();
            case 26, 236 -> {
                configureAttack(10, 5, 10, true);
                animFrame = 20;
                sheet = new SpriteSheet(99, 32, 32);
                wantHp = frameStart.posY;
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
                animFrame = 20;
                alignToPlayerY();
            }
            case 42 -> {
                animFrame = 15;
                alignToPlayerY();
            }
            case 17 -> {
                done = true;
                animFrame = 20;
                sheet = new SpriteSheet(101, 40, 47);
                centerX = (byte) frameStart.facing;
                wantHp = frameStart.posY;
                frameStart.prevX = frameStart.posX;
                frameStart.prevY = frameStart.posY;
                return true;
            }
            case 10010, 10013 -> {
                originX = frameStart.posX;
                wantHp = frameStart.posY - (frameStart.bodyHeight / 2);
                sheet = new SpriteSheet(178, 70, 65);
                mode = 2;
            }
            case 45 -> initShout();
            case 46 -> {
                animFrame = 1;
                frameStart.prevX = frameStart.posX;
                frameStart.prevY = frameStart.posY;
                if (frameStart.pathX != null) {
                    frameStart.pathX = null;
                }
                GameWorld.spawnTimedEffect((short) 85, 0, originX, wantHp, 500, centerX, frameEnd);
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
            case 76 -> stunStrike();
            case 77 -> throwProjectile();
            case 78 -> animFrame = 6;
            case 79 -> animFrame = 8;
            case 81, 143, 149 -> slideKnockback();
            case 82, 144 -> sideStep();
            case 83 -> {
                animFrame = 16;
                if (frameStart.facing == 0) {
                    centerX = 0;
                    break;
                }
                centerX = 2;
            }
            case 84, 181, 213 -> guardStance();
            case 85, 182, 214 -> enterState();
            case 86, 183, 215 -> trackPlayerY();
            case 87, 184, 216 -> stunRecover();
            case 88 -> {
                GameWorld.spawnTimedEffect((short) 30, 0, originX, wantHp - 30, 300, centerX, frameEnd);
                animFrame = 8;
            }
            case 89 -> fireOrb();
            case 90, 91 -> animFrame = 1;
            case 93 -> {
                animFrame = 32;
                anchorY = target.posY;
                sheet = new SpriteSheet(8, 40, 47, 40, 47);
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
            case 111 -> initCounter();
            case 112 -> {
                mode = 2;
                sheet = new SpriteSheet(140, 70, 70);
                if (centerX == 0) {
                    originX -= 20;
                } else {
                    originX += 20;
                }
                animFrame = 15;
            }
            case 113, 150, 151, 152, 153 -> boltVariant();
            case 114 -> rearFlick();
            case 115 -> kickShot();
            case 116 -> bombardShot();
            case 117 -> ringShot();
            case 118 -> sidestepCharge();
            case 119 -> bigCharge();
            case 120 -> wideBurst();
            case 121 -> initCombo();
            case 122 -> multiAttack();
            case 123, 185, 217 -> initEnter();
            case 124, 186, 218 -> idleStand();
            case 125, 187 -> standBy();
            case 126, 192 -> fireBoltFast();
            case 127, 193, 225 -> summonPair();
            case 128 -> animFrame = 10;
            case 129, 130 -> animFrame = 16;
            case 131 -> animFrame = 6;
            case 132 -> animFrame = 10;
            case 133 -> {
                sheet = new SpriteSheet(193, 25, 15);
                endState = new SpriteSheet(68, 28, 44);
                animFrame = 15;
                phaseAccum = 18;
            }
            case 134, 135 -> {
                sheet = new SpriteSheet(193, 25, 15);
                endState = new SpriteSheet(68, 28, 44);
                flags = new SpriteSheet(194, 48, 34, 1);
                if (lockFrames == 135) {
                    holdState = new SpriteSheet(30, 38, 38);
                }
                animFrame = 20;
                phaseAccum = 18;
            }
            case 136 -> {
                sheet = new SpriteSheet(183, 20, 54);
                endState = new SpriteSheet(8, 40, 47, 40, 47);
                animFrame = 15;
                wantHp = frameStart.posY;
            }
            case 137, 138 -> {
                sheet = new SpriteSheet(183, 20, 54);
                endState = new SpriteSheet(8, 40, 47, 40, 47);
                animFrame = 20;
                wantHp = frameStart.posY;
            }
            case 139 -> {
                animFrame = 20;
                initDive();
            }
            case 140 -> {
                animFrame = 40;
                initSweep();
            }
            case 141 -> initDash();
            case 142 -> initLaunch();
            case 154 -> initApproach();
            case 155 -> initHover();
            case 156 -> animFrame = 33;
            case 157 -> resetPosition();
            case 158, 177 -> burstFire();
            case 159 -> fireBolt();
            case 160 -> shootFollowup();
            case 161 -> initRest();
            case 162 -> castFloor();
            case 164, 227 -> spawnSwarm();
            case 165 -> {
                done = true;
                centerX = (byte) frameStart.facing;
                GameWorld.spawnTimedEffect((short) 85, 0, originX, wantHp, 900, centerX, frameEnd);
                GameWorld.spawnTimedEffect((short) 85, 0, originX, wantHp, 900, centerX, frameEnd);
                wantHp = frameStart.posY;
                frameStart.prevX = frameStart.posX;
                frameStart.prevY = frameStart.posY;
                sheet = new SpriteSheet(101, 40, 47);
                animFrame = 40;
                return true;
            }
            case 166 -> {
                done = true;
                animFrame = 20;
                centerX = (byte) frameStart.facing;
                wantHp = frameStart.posY;
                frameStart.prevX = frameStart.posX;
                frameStart.prevY = frameStart.posY;
                sheet = new SpriteSheet(101, 40, 47);
                return true;
            }
            case 167 -> {
                sheet = new SpriteSheet(152, 25, 21);
                endState = new SpriteSheet(201, 64, 50, 45, 35);
                flags = new SpriteSheet(217, 39, 18);
                holdState = new SpriteSheet(92, 64, 126, 45, 89, 1);
                idleState = new SpriteSheet(218, 64, 64);
                animFrame = 30;
                originX = frameStart.posX;
                wantHp = frameStart.posY + 10;
                stepIndex = -1;
                homeX = originX;
                homeY = wantHp;
            }
            case 168 -> {
                animFrame = 10;
                sheet = new SpriteSheet(255, 42, 50, 3);
                wantHp = frameStart.posY;
            }
            case 169, 237 -> {
                sheet = new SpriteSheet(240, 30, 73, 1);
                endState = new SpriteSheet(241, 40, 27, 2);
                flags = new SpriteSheet(104, 30, 30);
                holdState = new SpriteSheet(242, 49, 28, 2);
                idleState = new SpriteSheet(243, 36, 39);
                animFrame = 33;
                originX = target.posX;
                wantHp = target.posY;
                homeY = 240;
            }
            case 171, 239 -> {
                wantHp = target.posY;
                originX = target.posX;
                sheet = new SpriteSheet(118, 62, 64, 47, 48);
                endState = new SpriteSheet(174, 40, 40);
                flags = new SpriteSheet(247, 49, 28);
                holdState = new SpriteSheet(254, 30, 40);
                phaseAccum = 16;
                animFrame = 24;
            }
            case 170, 238 -> {
                sheet = new SpriteSheet(244, 20, 37, 3);
                endState = new SpriteSheet(152, 25, 21);
                idleState = new SpriteSheet(243, 36, 39);
                flags = new SpriteSheet(240, 30, 73, 1);
                holdState = new SpriteSheet(241, 40, 27, 2);
                animFrame = 43;
                phaseAccum = 30;
                if (active) {
                }
            }
            case 240, 172 -> {
                animFrame = 24;
                sheet = new SpriteSheet(254, 30, 40);
                if (active) {
                }
            }
            case 173 -> {
                animFrame = 8;
                sheet = new SpriteSheet(257, 15, 51);
                endState = new SpriteSheet(3, 30, 50);
                phaseAccum = 12;
                originX += dir * 30;
            }
            case 174 -> {
                animFrame = 12;
                sheet = new SpriteSheet(219, 47, 7);
                phaseAccum = 7;
            }
            case 175 -> {
                stepIndex = -1;
                animFrame = 8;
                sheet = new SpriteSheet(258, 35, 28);
            }
            case 178 -> {
                sheet = new SpriteSheet(266, 80, 100, 64, 80, 2);
                endState = new SpriteSheet(201, 64, 50, 45, 35);
                animFrame = 35;
                GameWorld.spawnTimedEffect((short) 30, 0, originX, frameStart.posY - frameStart.bodyHeight, 200, centerX, frameEnd);
                originX -= dir * 15;
                wantHp = frameStart.posY;
                phaseAccum = 10;
                spriteVariant = -1;
            }
            case 179, 241 -> {
                animFrame = 26;
                // buff 2037 switches to the alternate sprite set
                if (frameStart.buffs != null) {
                    for (int i = 0; i < frameStart.buffs.size(); i++) {
                        BuffEntry buff;
                        if ((buff = (BuffEntry) frameStart.buffs.elementAt(i)).id == 2037) {
                            sheet = new SpriteSheet(267, 46, 53);
                            endState = new SpriteSheet(270, 80, 47);
                            flags = new SpriteSheet(271, 130, 80, 3);
                            holdState = new SpriteSheet(272, 50, 24);
                            if (lockFrames == 241) {
                                idleState = new SpriteSheet(224, 22, 28);
                            }
                            spriteVariant = 1;
                            break;
                        }
                    }
                }
                if (sheet == null) {
                    sheet = new SpriteSheet(10, 40, 47);
                    endState = new SpriteSheet(260, 54, 54, 1);
                    spriteVariant = 0;
                }
                if (lockFrames == 241) {
                    upgradeLevel = 1;
                }
            }
            case 204 -> {
                animFrame = 26;
                endState = new SpriteSheet(297, 83, 47);
                flags = new SpriteSheet(272, 50, 24);
            }
            case 180, 212 -> {
                animFrame = 20;
                if (frameStart.facing == 0) {
                    centerX = 0;
                } else {
                    centerX = 2;
                }
                if (lockFrames == 212) {
                    sheet = new SpriteSheet(61, 24, 30);
                }
            }
            case 195 -> {
                sheet = new SpriteSheet(238, 30, 73);
                endState = new SpriteSheet(195, 40, 27);
                animFrame = 20;
                GameWorld.spawnTimedEffect((short) 30, 0, originX - dir * 20, frameStart.posY - frameStart.bodyHeight / 2 - 5, 300, centerX, frameEnd);
            }
            case 196 -> {
                sheet = new SpriteSheet(225, 24, 32);
                endState = new SpriteSheet(286, 50, 100);
                flags = new SpriteSheet(98, 78, 70);
                GameWorld.spawnTimedEffect((short) 30, 0, originX, frameStart.posY - frameStart.bodyHeight / 2, 800, centerX, frameEnd);
                animFrame = 25;
            }
            case 197 -> {
                sheet = new SpriteSheet(287, 76, 27);
                animFrame = 8;
                originX += dir * 20;
                wantHp -= 10;
            }
            case 198 -> {
                sheet = new SpriteSheet(288, 30, 30);
                animFrame = 20;
                phaseAccum = 12;
                originX += dir * 25;
            }
            case 199 -> {
                sheet = new SpriteSheet(291, 47, 48);
                animFrame = 16;
                wantHp = frameEnd.posY;
            }
            case 200 -> {
                centerX = (byte) frameStart.facing;
                dir = -1;
                if (centerX == 2) {
                    dir = 1;
                }
                sheet = new SpriteSheet(292, 78, 24);
                endState = new SpriteSheet(293, 50, 14);
                animFrame = 16;
                phaseAccum = 10;
                frameStart.controllable = false;
                originX += dir * 30;
                wantHp -= 5;
                GameWorld.spawnTimedEffect((short) 30, 0, originX, wantHp, 800, centerX, frameEnd);
            }
            case 201 -> {
                animFrame = 16;
                phaseAccum = 10;
                GameWorld.spawnTimedEffect((short) 30, 0, originX, wantHp, 400, centerX, frameEnd);
                wantHp = frameStart.posY;
            }
            case 202 -> {
                sheet = new SpriteSheet(295, 34, 24);
                phaseAccum = 12;
                GameWorld.spawnTimedEffect((short) 30, 0, originX, frameStart.posY - frameStart.bodyHeight - 10, 400, centerX, frameEnd);
                animFrame = 16;
            }
            case 203 -> {
                sheet = new SpriteSheet(296, 36, 63);
                animFrame = 16;
                wantHp = frameEnd.posY;
            }
            case 205 -> {
                sheet = new SpriteSheet(224, 22, 28);
                endState = new SpriteSheet(32, 45, 45);
                animFrame = 60;
            }
            case 208 -> initBlast();
            case 209, 242 -> initFlurry();
            case 210, 243 -> initCrush();
            case 211, 244 -> initStorm();
            case 219 -> {
                sheet = new SpriteSheet(323, 92, 64);
                endState = new SpriteSheet(183, 20, 54);
                animFrame = 26;
                GameWorld.spawnTimedEffect((short) 30, 0, originX + dir * 15, wantHp, 200, centerX, frameEnd);
                frameOrder = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
                homeX = frameStart.posX;
                homeY = frameStart.posY;
            }
            case 224 -> initFlame();
            case 233 -> {
                sheet = new SpriteSheet(107, 50, 54);
                animFrame = 20;
            }
            case 245, 251 -> {
                sheet = new SpriteSheet(357, 100, 100, 2);
                endState = new SpriteSheet(358, 51, 22);
                animFrame = 22;
                originX += dir * 30;
                offsets = new int[][]{
                        {0, 0, 0}, {0, 10, 0}, {0, 25, 0},
                        {1, 0, -15}, {1, 10, -5}, {1, 20, 5},
                        {2, 10, 0}, {2, 15, 5}, {2, 30, 15},
                        {3, 0, 0}, {3, 10, 0}, {3, 30, 0}
                };
            }
            case 246, 253 -> {
                sheet = new SpriteSheet(351, 35, 62);
                endState = new SpriteSheet(354, 40, 47);
                animFrame = 26;
                GameWorld.spawnTimedEffect((short) 30, 0, originX, wantHp, 400, centerX, frameEnd);
            }
            case 247, 254 -> {
                wantHp = frameStart.posY - frameStart.bodyHeight + 8;
                sheet = new SpriteSheet(352, 52, 15);
                endState = new SpriteSheet(353, 9, 7);
                flags = new SpriteSheet(355, 9, 10);
                holdState = new SpriteSheet(224, 22, 28);
                animFrame = 24;
                GameWorld.spawnTimedEffect((short) 30, 0, originX, wantHp, 400, centerX, frameEnd);
                phaseAccum = 140;
                if (Rng.abs(frameStart.posX - target.posX) < 32) {
                    frameStart.posX -= dir << 5;
                }
            }
            case 248, 255 -> initRain();
            case 249, 252 -> {
                sheet = new SpriteSheet(357, 100, 100, 2);
                endState = new SpriteSheet(359, 64, 64);
                flags = new SpriteSheet(183, 20, 54);
                animFrame = 22;
                originX += dir * 30;
                offsets = new int[][]{
                        {0, 0, 0}, {0, 10, 0}, {0, 35, 0},
                        {1, 0, -15}, {1, 10, -5}, {1, 30, 5},
                        {2, 10, 0}, {2, 15, 5}, {2, 40, 15},
                        {3, 0, 0}, {3, 10, 0}, {3, 40, 0}
                };
            }
            case 250 -> initQuake();
            case 10011, 10006 -> {
                endState = new SpriteSheet(172, 60, 43);
                stepIndex = -1;
            }
            case 10001 -> {
                sheet = new SpriteSheet(173, 70, 42, 50, 30);
                endState = new SpriteSheet(172, 60, 43);
                originX = frameStart.posX;
                wantHp = frameStart.posY - frameStart.bodyHeight / 2;
                stepIndex = -1;
            }
            case 10002 -> {
                sheet = new SpriteSheet(76, 32, 70);
                endState = new SpriteSheet(129, 40, 80);
                originX = frameStart.posX;
                wantHp = frameStart.posY;
                animFrame = 22;
            }
            case 10003 -> {
                sheet = new SpriteSheet(77, 64, 75, 43, 50);
                originX = frameStart.posX;
                wantHp = frameStart.posY - frameStart.bodyHeight / 4;
            }
            case 10004 -> {
                sheet = new SpriteSheet(174, 40, 40);
                endState = new SpriteSheet(26, 40, 40);
                originX = frameStart.posX;
                wantHp = frameStart.posY;
                animFrame = 30;
            }
            case 10005 -> {
                frameStart.moveDirection = centerX;
                originX = frameStart.posX;
                wantHp = frameStart.posY - frameStart.bodyHeight / 2;
            }
            case 10008 -> {
                stepIndex = -1;
                sheet = new SpriteSheet(175, 13, 11);
                frameStart.moveDirection = centerX;
                originX = frameStart.posX;
                wantHp = frameStart.posY - frameStart.bodyHeight / 2;
            }
            case 10009 -> {
                frameStart.moveDirection = centerX;
                animFrame = 30;
            }
            case 10015 -> scatterBurst();
            case 10012 -> planInterceptRun();
            case 10017 -> {
                frameStart.moveDirection = centerX;
                originX = frameStart.posX;
                wantHp = frameStart.posY - frameStart.bodyHeight / 4;
                sheet = new SpriteSheet(180, 32, 63);
                mode = 3;
            }
            case 10018 -> {
                frameStart.moveDirection = centerX;
                originX = frameStart.posX;
                wantHp = frameStart.posY;
                sheet = new SpriteSheet(8, 40, 47, 40, 47);
            }
            case 10019 -> {
                frameStart.moveDirection = centerX;
                originX = frameStart.posX;
                wantHp = frameStart.posY;
                animFrame = 8;
            }
            case 10020 -> {
                frameStart.moveDirection = centerX;
                originX = frameStart.posX;
                wantHp = frameStart.posY - frameStart.bodyHeight / 2;
                sheet = new SpriteSheet(189, 37, 62);
                mode = 3;
                stepIndex = -1;
            }
            case 10021, 10022 -> {
                frameStart.moveDirection = centerX;
                originX = frameStart.posX;
                wantHp = frameStart.posY - frameStart.bodyHeight / 2;
                sheet = new SpriteSheet(181, 47, 63, 38, 51);
                mode = 3;
                stepIndex = -1;
            }
            case 10024 -> {
                prepareCast();
                frameStart.moveDirection = centerX;
                originX = frameStart.posX;
                wantHp = frameStart.posY - frameStart.bodyHeight / 2;
                sheet = new SpriteSheet(181, 47, 63, 38, 51);
                endState = new SpriteSheet(172, 60, 43);
                mode = 3;
                stepIndex = -1;
            }
            case 10025 -> {
                prepareCast();
                frameStart.moveDirection = centerX;
                slashDash();
            }
            case 10023 -> animFrame = 4;
            case 10026 -> {
                originX = frameStart.posX;
                wantHp = frameStart.posY - frameStart.bodyHeight / 2;
                sheet = new SpriteSheet(182, 56, 80, 40, 57);
                mode = 2;
                stepIndex = -1;
            }
            case 10007 -> {
                sheet = new SpriteSheet(118, 62, 64, 47, 48);
                endState = new SpriteSheet(173, 70, 42, 50, 30);
            }
            case 10027 -> {
                for (int i = 0; i < effects.size(); i++) {
                    HitEntry spawn = (HitEntry) effects.elementAt(i);
                    GameWorld.spawnOwnedEffect((short) 22, 0, spawn.x, spawn.y - 30, frameStart.id, frameStart.kind, (byte) frameStart.moveDirection, frameEnd);
                }
                animFrame = 10;
            }
        }
        // push close actors of kind 1 away from the player
        if (frameStart == GameWorld.player) {
            AttackRecord record;
            for (int i = 0; i < hits.size(); i++) {
                Actor other;
                if ((record = (AttackRecord) hits.elementAt(i)) == null) {
                    continue;
                }
                if ((other = Actor.findByKind((int) record.kind, record.id)) == null) {
                    continue;
                }
                if (other.kind != 1) {
                    continue;
                }
                int gap = Rng.abs(frameStart.posX - other.posX);
                if (gap < 32) {
                    other.posX += dir * (gap - 32 + 10);
                    other.pushSpeed = ((54 - gap) / 2) * dir;
                    if (other.state == 4 || other.state == 2 || other.maxHp <= 0) {
                        other.pushSpeed = 0;
                        other.jumpHeight = 0;
                    } else {
                        other.state = 3;
                        other.stunTimer = 0;
                        other.clearMotion();
                    }
                }
            }
        }
        if (done == false) {
            applyHits(hits, frameStart, false);
            if (hits.size() == 0) {
                frameDelay = true;
                return false;
            }
        }
        return true;
    }
}
