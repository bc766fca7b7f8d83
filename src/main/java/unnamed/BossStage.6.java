package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossStage extends SpriteBase {
    private int[][] pointTable;
    private int effectVariant;
    private int anchorX;
    private int anchorY;
    private int counter;
    private int[][] pathTable;
    private int[][] offsets;
    private int loopCount;
    private SpriteFrame[] frames;
    private boolean started;
    private Entity target;
    private ObjectList objects;
    private ObjectList trails;
    private ObjectList extraObjects;
    private int delay;
    private int interval;

    // Advances the effect by one frame; each phase id runs its own step.
    public final void update() {
        if (caster != null && (caster.canMove() || caster.state == 4)) {
            finish();
            return;
        }
        super.update();
        switch (phase) {
            case 0:
                beginAttack(target, 0);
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
                if (frame >= duration) {
                    if (!chance(1)) {
                        caster.hidden = false;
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
                    if (!chance(1)) {
                        caster.guarding = true;
                    }
                    Effects.spawn((short) 1, 0, initX + Rand.spread(15), initY + Rand.spread(15), facing, player);
                    if (phase == 24 && !chance(2)) {
                        Effects.spawn((short) 4, 0, target.posX + Rand.spread(15), (target.posY - Rand.between(0, (target.bodyHeight / 4) * 3)) - 10, facing, player);
                    }
                }
                if (frame >= duration) {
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
                if (frame >= duration) {
                    if (!chance(2)) {
                        applyEffect(0, target);
                        Effects.spawn((short) 36, 0, target.posX, target.posY - target.bodyHeight / 2, facing, player);
                    }
                    finish();
                    return;
                }
                break;
            case 28:
                if (frame >= duration) {
                    if (!chance(2)) {
                        applyEffect(0, target);
                        Effects.spawnLinked((short) 102, effectVariant, initX, initY, target.id, target.kind, facing, null);
                    }
                    finish();
                    return;
                }
                break;
            case 29:
                updateCannonPhase();
                return;
            case 30:
                if (frame >= duration) {
                    Effects.spawn((short) 3, 0, curX, curY, facing, player);
                    finish();
                    return;
                }
                break;
            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
                updateCannonBarrage();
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
                if (frame < duration) {
                    break;
                }
                applyEffect(1, target);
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
                if (frame >= duration) {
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
                updateSparks2();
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
                if (frame >= duration) {
                    finish();
                    return;
                }
                break;
            case 61:
                if (frame >= duration) {
                    Effects.spawn((short) 60, 2, initX, initY, facing, player);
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
                if (frame >= duration) {
                    setRandomVelocity(3, 5, 10, false);
                    Effects.spawn((short) 35, 0, initX, initY, facing, player);
                    Effects.spawn((short) 21, 0, initX, initY, facing, player);
                    Effects.spawn((short) 107, 0, initX, initY, facing, player);
                    applyEffect(2, target);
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
                    curX += dir * 20;
                    curY -= 10;
                    moveBy(initX - curX, initY - curY, null);
                    duration += 4;
                }
                if (frame >= duration) {
                    Effects.spawn((short) 4, 0, initX + Rand.spread(15), initY + Rand.spread(15), facing, player);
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
                if (frame >= duration) {
                    if (!chance(1)) {
                        caster.guarding = true;
                    }
                    Effects.spawn((short) 1, 0, initX + Rand.spread(15), initY + Rand.spread(15), facing, player);
                    finish();
                    return;
                }
                break;
            case 73:
            case 78:
                if (frame == 5 || frame == 0) {
                    if (!chance(1)) {
                        caster.guarding = true;
                    }
                    Effects.spawn((short) 1, 0, initX + Rand.spread(15), initY + Rand.spread(15), facing, player);
                }
                if (frame >= duration) {
                    finish();
                    return;
                }
                break;
            case 74:
                playEndingSounds();
                return;
            case 76:
                if (frame >= duration) {
                    Effects.spawn((short) 8, 0, initX, initY, facing, player);
                    finish();
                    return;
                }
                break;
            case 77:
                runEndingSequence();
                return;
            case 79:
                if (frame == 6 || frame == 0) {
                    if (!chance(1)) {
                        caster.guarding = true;
                    }
                    Effects.spawn((short) 1, 0, initX + Rand.spread(15), initY + Rand.spread(15), facing, player);
                }
                if (frame >= duration) {
                    finish();
                    return;
                }
                break;
            case 81:
            case 143:
            case 149:
                updateDrop();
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
                if (frame <= duration) {
                    break;
                }
                Effects.spawn((short) 3, 0, initX, initY, facing, player);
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
                    Effects.spawn((short) 3, 0, initX, initY, facing, player);
                }
                if (frame <= duration) {
                    break;
                }
                applyEffect(0, target);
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
                if (frame >= duration) {
                    setRandomVelocity(3, 5, 10, false);
                    Effects.spawn((short) 35, 0, curX, curY, facing, player);
                    applyEffect(1, target);
                    finish();
                    return;
                }
                break;
            case 106:
                updateHomingPhase();
                return;
            case 108:
                updateSweepPhase();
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
                updateSummonLoop();
                return;
            case 113:
            case 150:
            case 151:
            case 152:
            case 153:
                updateBurstLoop();
                return;
            case 114:
                updateAimedLoop();
                return;
            case 115:
                updateSpreadLoop();
                return;
            case 116:
                updateVolleyLoop();
                return;
            case 117:
                updateRetreatLoop();
                return;
            case 118:
                updateWarnLoop();
                return;
            case 119:
                updateShootLoop();
                return;
            case 120:
                updateIntroLoop();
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
                    Effects.spawn((short) 8, 0, initX + Rand.spread(15), initY + Rand.spread(15), facing, player);
                }
                if (frame >= duration) {
                    finish();
                    return;
                }
                break;
            case 129:
            case 130:
                if (frame == 0 || frame == 8 || frame == 14) {
                    Effects.spawn((short) 8, 0, initX + Rand.spread(15), initY + Rand.spread(15), facing, player);
                }
                if (frame >= duration) {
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
                updateSwoop();
                return;
            case 140:
                updateTaunt();
                return;
            case 141:
                updateLunge();
                return;
            case 142:
                updateRing();
                return;
            case 154:
                updateTauntAlt();
                return;
            case 155:
                updateLungeAlt();
                return;
            case 156:
                updateSwoopAlt();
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
                for (int i = 0; i < objects.size(); i++) {
                    Particle particle = (Particle) objects.get(i);
                    particle.update();
                    particle.step++;
                    if (particle.variant == 0) {
                        if (particle.step >= frameCount.duration) {
                            particle.step = 0;
                        }
                    } else if (particle.step >= duration2.duration) {
                        particle.step = 0;
                    }
                    if (particle.age >= particle.life) {
                        if (Rand.nextInt(2) == 1) {
                            applyEffect(0, target);
                        }
                        objects.remove(particle);
                        i--;
                    }
                }
                if (frame <= duration - 5 && frame % 3 == 0) {
                    Particle spark = new Particle();
                    spark.x = curX + (dir * 15);
                    spark.y = curY;
                    spark.speedX = dir * (5 + Rand.nextInt(2));
                    if (phase == 227) {
                        spark.speedX = dir * (5 + Rand.nextInt(2));
                    }
                    spark.speedY = Rand.spread(2);
                    spark.life = 6 + Rand.nextInt(3);
                    spark.variant = Rand.nextInt(3) == 0 ? 0 : 1;
                    objects.add(spark);
                    if (Rand.nextInt(2) == 0 && !chance(2)) {
                        Effects.spawn((short) 108, 1, target.posX, target.posY - target.bodyHeight / 2, facing, player);
                    }
                }
                if (frame >= duration && objects.size() == 0) {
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
                updateSpikes();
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
                updateSpiral();
                return;
            case 219:
                if (frame >= duration || chance(3)) {
                    caster.hidden = false;
                    finish();
                }
                if (frame == 5 || frame == 14) {
                    if (Entity.distance(caster.posX, caster.posY, target.posX, target.posY) < 160) {
                        caster.posX = target.posX;
                        caster.posY = target.posY;
                    }
                    caster.hidden = true;
                    updateEnemyPhase();
                    dir = -1;
                    if (facing == 2) {
                        dir = 1;
                    }
                    caster.moveDirection = facing;
                    curX = target.posX + (dir * 30);
                    curY = target.posY;
                }
                if (frame == 9 || frame == 19) {
                    caster.hidden = true;
                    updateEnemyPhase();
                    dir = -1;
                    if (facing == 2) {
                        dir = 1;
                    }
                    caster.moveDirection = facing;
                    curX = target.posX + (dir * 30);
                    curY = target.posY;
                }
                if (frame == 6 || frame == 11 || frame == 15 || frame == 20) {
                    int moved = 0;
                    if (frame == 6 || frame == 15) {
                        moved = 1;
                    }
                    Effects.spawn((short) 108, 7, target.posX - dir * 5, (target.posY - (target.bodyHeight / 2)) + Rand.spread(10), facing, player);
                    setRandomVelocity(5, 5, 10, true);
                    Effects.spawn((short) 36, moved, target.posX - dir * 5, (target.posY - (target.bodyHeight / 2)) + Rand.spread(10), facing, player);
                    Effects.spawn((short) 25, 4, target.posX - dir * 5, (target.posY - (target.bodyHeight / 2)) + Rand.spread(10), facing, player);
                    applyEffect(1, target);
                }
                if (frame == 24) {
                    caster.hidden = false;
                    caster.posX = homeX;
                    caster.posY = homeY;
                    return;
                }
                break;
            case 224:
                throwProjectiles();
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
                for (int i = 0; i < objects.size(); i++) {
                    Particle particle = (Particle) objects.get(i);
                    particle.age++;
                    if (particle.age >= particle.life) {
                        objects.removeAt(i);
                        i--;
                    }
                }
                if (frame == 6 && !chance(1)) {
                    caster.hidden = true;
                    Particle ghost = new Particle(caster.posX + (dir * 30), caster.posY - (caster.bodyHeight / 2));
                    ghost.life = 6;
                    ghost.variant = caster.facing;
                    objects.add(ghost);
                }
                if (frame == 7 && Entity.distance(player.posX, player.posY, target.posX, target.posY) < 260 && !chance(3)) {
                    caster.posX = target.posX - (dir * 30);
                    caster.posY = target.posY;
                    Particle ghost2 = new Particle(caster.posX - (dir * 30), caster.posY - (caster.bodyHeight / 2));
                    ghost2.life = 6;
                    ghost2.variant = caster.facing;
                    objects.add(ghost2);
                }
                if (frame == 8 && !chance(1)) {
                    caster.hidden = false;
                }
                if (phase == 251 && frame >= 8 && frame <= 20 && !chance(3)) {
                    caster.jumpHeight = ((frame - 8) / 3) * 12;
                    target.jumpHeight = caster.jumpHeight;
                }
                if (!chance(2) && (frame == 9 || frame == 12 || frame == 15 || frame == 18)) {
                    Effects.spawn((short) 10, 0, target.posX, (target.posY - target.jumpHeight) - (target.bodyHeight / 2), facing, player);
                    if (frame == 9 || frame == 15) {
                        applyEffect(1, target);
                    }
                }
                if (frame >= duration && objects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 246:
            case 253:
                for (int i = 0; i < objects.size(); i++) {
                    Particle particle = (Particle) objects.get(i);
                    particle.update();
                    if (particle.step == 0 && particle.age == particle.life) {
                        particle.step = 1;
                        particle.speedX = 0;
                        particle.speedY = 0;
                        particle.param = Rand.between(16, 24);
                        Effects.spawn((short) 133, 1, particle.x, particle.y, facing, player);
                        Effects.spawn((short) 59, 0, particle.x, particle.y + 5, facing, player);
                        if (particle.target != null) {
                            applyEffect(1, particle.target);
                        }
                    }
                    if (particle.step == 1 && particle.age == particle.life + particle.param) {
                        particle.step = 2;
                        particle.age = 0;
                    }
                    if (particle.step == 2 && particle.age == 4) {
                        particle.step = 3;
                        particle.age = 0;
                    }
                    if (particle.step == 3 && particle.age == 2) {
                        objects.remove(particle);
                        i--;
                    }
                }
                if (frame == 12) {
                    for (int i = 0; i < targetRefs.size(); i++) {
                        NodeLink def = (NodeLink) targetRefs.get(i);
                        if (def != null) {
                            Entity entity = Entity.find((int) def.x, def.y);
                            if (entity != null) {
                                Particle drop = new Particle();
                                drop.speedY = Rand.between(30, 40);
                                drop.variant = Rand.between(14, 26);
                                drop.life = i + 4;
                                drop.x = entity.posX;
                                drop.y = entity.posY + Rand.nextInt(5);
                                if (phase == 253) {
                                    for (int j = 0; j < 2; j++) {
                                        Particle side = new Particle();
                                        side.speedY = Rand.between(30, 40);
                                        side.variant = drop.variant + 10;
                                        side.life = i + 5 + j;
                                        side.x = (entity.posX - 25) + (j * 50);
                                        side.y = drop.y - (side.speedY * side.life);
                                        side.step = 0;
                                        objects.add(side);
                                    }
                                }
                                drop.y += (-drop.speedY) * drop.life;
                                drop.step = 0;
                                drop.target = entity;
                                objects.add(drop);
                            }
                        }
                    }
                    if (!chance(1)) {
                        int amt = Rand.between(1, 3);
                        for (int i2 = 0; i2 < amt; i2++) {
                            Particle stray = new Particle();
                            stray.speedY = Rand.between(30, 40);
                            stray.variant = Rand.between(14, 26);
                            stray.life = 4 + targetRefs.size() + i2;
                            stray.x = target.posX + Rand.spread(100);
                            stray.y = target.posY + Rand.spread(80);
                            stray.step = 0;
                            int mat = Client.terrain.tileAt(stray.x, stray.y);
                            if (mat == 0) {
                                stray.y += (-(stray.speedY * stray.life)) + Rand.nextInt(5);
                                objects.add(stray);
                            }
                        }
                    }
                }
                if (frame >= duration && objects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 247:
            case 254:
                for (int i = 0; i < trails.size(); i++) {
                    Particle particle = (Particle) trails.get(i);
                    particle.age++;
                    if (particle.age >= particle.life) {
                        trails.remove(particle);
                    }
                }
                for (int i = 0; i < objects.size(); i++) {
                    Bullet bullet = (Bullet) objects.get(i);
                    bullet.update();
                    if (bullet.age < bullet.life + 10) {
                        int amt2 = Rand.between(1, 4);
                        for (int j2 = 0; j2 < amt2; j2++) {
                            Particle trail = new Particle(((bullet.posX / 10) + Rand.spread(4)) - (bullet.velX / 10), ((bullet.posY / 10) + Rand.spread(4)) - (bullet.velY / 10));
                            trail.life = 4;
                            if (phase == 254 && j2 == 0 && Rand.nextInt(3) == 0) {
                                trail.life = 5;
                            }
                            trails.add(trail);
                        }
                    } else {
                        objects.remove(bullet);
                    }
                    if (bullet.age == bullet.life && !chance(2)) {
                        applyEffect(1, target);
                        Effects.spawn((short) 8, 0, bullet.posX / 10, bullet.posY / 10, facing, player);
                        if (phase == 254) {
                            Effects.spawn((short) 108, 1, bullet.posX / 10, (bullet.posY / 10) + Rand.spread(10), facing, player);
                        }
                    }
                }
                if (frame == 10 || frame == 15) {
                    Bullet origin = new Bullet(curX * 10, curY * 10);
                    if (!chance(2)) {
                        int d = target.posX - curX;
                        Bullet shot = aimBullet(d * 10, ((target.posY - (target.bodyHeight / 2)) - curY) * 10, origin, curX * 10, curY * 10, target.posX * 10, (target.posY - (target.bodyHeight / 2)) * 10);
                        shot.facing = 0;
                        if (d > 0) {
                            shot.facing = 2;
                        }
                        objects.add(shot);
                    }
                }
                if (frame >= duration && objects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 248:
            case 255:
                if (!chance(1)) {
                    if (frame == 6 || frame == 11) {
                        caster.hidden = true;
                    }
                    if (frame == 7) {
                        caster.hidden = false;
                    }
                    if (frame == 12 && Entity.distance(caster.posX, caster.posY, target.posX, target.posY) < 260) {
                        caster.posX = target.posX;
                        caster.posY = target.posY + 5;
                        caster.jumpHeight = 400;
                    }
                    if (frame == 14) {
                        caster.hidden = false;
                        caster.jumpHeight = 400;
                    }
                    if (frame >= 15 && frame <= 19) {
                        if (phase == 255) {
                            Effects.spawn((short) 108, 5, caster.posX, caster.posY - caster.jumpHeight, facing, player);
                            Effects.spawn((short) 108, 5, caster.posX, (caster.posY - caster.jumpHeight) + 40, facing, player);
                        }
                        if (caster.jumpHeight >= 0) {
                            caster.jumpHeight -= 80;
                        }
                    }
                    if (frame == 19) {
                        caster.jumpHeight = 0;
                        applyEffect(1, target);
                        Effects.spawn((short) 148, 0, caster.posX, caster.posY, facing, player);
                        if (phase == 255) {
                            Effects.spawn((short) 54, 12, caster.posX, caster.posY, facing, player);
                        }
                        Effects.spawn((short) 45, 0, caster.posX, caster.posY + 25, facing, player);
                    }
                }
                if (frame <= duration) {
                    break;
                }
                finish();
                return;
            case 249:
            case 252:
                for (int i = 0; i < objects.size(); i++) {
                    Particle particle = (Particle) objects.get(i);
                    particle.age++;
                    if (phase == 252) {
                        particle.lift = ((particle.age - 1) / 3) * 12;
                        particle.target.jumpHeight = particle.lift;
                    }
                    if (particle.age == 1 || particle.age == 4 || particle.age == 7 || particle.age == 10) {
                        Effects.spawn((short) 10, 0, particle.target.posX, (particle.target.posY - particle.target.jumpHeight) - (particle.target.bodyHeight / 2), facing, player);
                        if (particle.age == 1 || particle.age == 7) {
                            applyEffect(1, particle.target);
                        }
                    }
                    if (particle.age >= particle.life) {
                        objects.removeAt(i);
                        i--;
                    }
                }
                if (frame == 7 && !chance(1)) {
                    caster.hidden = true;
                }
                if (frame == 8) {
                    for (int i = 0; i < targetRefs.size(); i++) {
                        NodeLink def2 = (NodeLink) targetRefs.get(i);
                        if (def2 != null) {
                            Entity entity2 = Entity.find((int) def2.x, def2.y);
                            if (entity2 != null) {
                                Particle mark = new Particle();
                                mark.variant = Rand.nextInt(2) << 1;
                                mark.param = -1;
                                if (mark.variant == 2) {
                                    mark.param = 1;
                                }
                                int val = 30 * mark.param;
                                mark.x = entity2.posX - val;
                                mark.life = offsets.length;
                                mark.y = entity2.posY - (entity2.bodyHeight / 2);
                                mark.step = Rand.nextInt(4) * 3;
                                mark.target = entity2;
                                objects.add(mark);
                            }
                        }
                    }
                }
                if (!chance(2)) {
                    if (frame == 9 || frame == 12 || frame == 15 || frame == 18) {
                        Rand.nextInt(2);
                    }
                }
                if (frame == 20 && !chance(1)) {
                    caster.hidden = false;
                }
                if (frame >= duration && objects.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 250:
                runClosingPhase();
                return;
            case 10001:
                updateWanderPhase();
                return;
            case 10002:
                updateLeapPhase();
                return;
            case 10003:
            case 10017:
            case 10020:
            case 10021:
            case 10022:
            case 10026:
                if (Client.tick - startTick >= lifetime) {
                    finish();
                    return;
                }
                break;
            case 10004:
                updateFanStrikePhase();
                return;
            case 10005:
                updateLungePhase();
                return;
            case 10006:
                updateFanBladePhase();
                return;
            case 10007:
                updateRamPhase();
                return;
            case 10008:
                updateWaveSpawnPhase();
                return;
            case 10009:
                updateTeleportStrikePhase();
                return;
            case 10010:
            case 10013:
                updateHoverPhase();
                return;
            case 10011:
            case 10024:
                updateShieldPhase();
                return;
            case 10012:
                updateSpiralRunPhase();
                return;
            case 10015:
                updatePulsePhase();
                return;
            case 10018:
                updateWavePhase();
                return;
            case 10019:
                if (!chance(1)) {
                    caster.velX = dir * 15;
                }
                if (frame >= duration) {
                    if (!chance(1)) {
                        caster.velX = 0;
                    }
                    finish();
                    return;
                }
                break;
            case 10023:
                updateSweepBeamPhase();
                return;
            case 10025:
                if (frame >= duration) {
                    Effects.spawn((short) 57, 0, initX, initY, facing, player);
                    finish();
                    return;
                }
                break;
            case 10027:
                if (frame >= duration) {
                    finish();
                    return;
                }
                break;
            default:
                break;
        }
    }
}
