package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossStage extends SpriteBase {
    private int spawnIndex;
    private int savedX;
    private int savedY;
    private Actor target;
    private ObjectList projectiles;
    private ObjectList particles;


    private void updateSpawnAndEffects() {
        if (frame == 4) {
            shakeScreen(5, 5, 10, true);
        }
        if (frame >= 6 && frame <= endFrame) {
            if (!isGone(1) && MathUtil.chance(2) == 0) {
                owner.pose = MathUtil.random(2);
                savedOrigin = owner.pose;
            }
            if (frame % 3 == 0) {
                if (spawnIndex < spawns.size()) {
                    SpawnEntry entry = (SpawnEntry)spawns.get(spawnIndex);
                    spawnIndex++;
                    if (entry != null) {
                        Actor target = Actor.findByKind((int) entry.kind, entry.id);
                        if (target != null) {
                            int dx = target.posX - aimX;
                            int dy = target.posY - owner.bodyHeight / 2 - aimY;
                            Bullet bullet = new Bullet();
                            // launch height is jittered for this shot only
                            int oldY = aimY;
                            aimY += MathUtil.random(15);
                            bullet = launch(dx, dy, bullet);
                            aimY = oldY;
                            bullet.mode = 1;
                            bullet.delay = 0;
                            if (attackId == 220) {
                                bullet.delay = 5;
                            }
                            bullet.variant = spawnIndex % 2;
                            projectiles.add(bullet);
                        }
                    }
                } else if (!client.stopped) {
                    spawnIndex++;
                    int dx = step * 140 + MathUtil.random(20);
                    int dy = MathUtil.random(80);
                    Bullet bullet = new Bullet();
                    int oldY = aimY;
                    aimY += MathUtil.random(15);
                    bullet = launch(dx, dy, bullet);
                    aimY = oldY;
                    bullet.mode = 0;
                    if (attackId == 220) {
                        bullet.delay = 5;
                    }
                    bullet.variant = spawnIndex % 2;
                    projectiles.add(bullet);
                }
            }
        }
        if (frame >= endFrame && particles.size() == 0) {
            if (!isGone(1)) {
                owner.pose = 0;
            }
            finish();
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle)particles.get(i);
            particle.age++;
            if (particle.age >= particleSpec.lifetime) {
                particles.remove(particle);
                i--;
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            Particle particle = new Particle(bullet.x, bullet.y);
            particle.variant = bullet.variant;
            particles.add(particle);
            if (bullet.age == bullet.life && bullet.mode == 1) {
                screen.addEffect((short)0x23, 0, bullet.x, bullet.y, facing, layer);
                screen.addEffect((short)0x6c, 7, bullet.x, bullet.y, facing, layer);
            }
            if (bullet.age >= bullet.life + bullet.delay) {
                projectiles.remove(bullet);
                i--;
            }
        }
    }

    private void updateTargetAttack() {
        if (target != null && target.bodyHeight > 0 && frame % 4 == 0) {
            if (attackId == 14) {
                hitTarget(0, target);
            }
            if (!isGone(2)) {
                screen.addEffect((short)1, 0, target.posX + MathUtil.random(15), target.posY - MathUtil.randomBetween(0, target.bodyHeight / 4 * 3), facing, layer);
                screen.addEffect((short)0x5d, 2, target.posX + MathUtil.random(15), target.posY - MathUtil.randomBetween(0, target.bodyHeight / 4 * 3), facing, layer);
            }
            if (attackId == 44) {
                hitTarget(1, target);
                if (!isGone(2)) {
                    screen.addEffect((short)1, 0, target.posX + MathUtil.random(15), target.posY - MathUtil.randomBetween(0, target.bodyHeight / 4 * 3), facing, layer);
                }
                int ox = 25;
                if (facing == 0) {
                    ox = -25;
                }
                if (!isGone(1)) {
                    screen.addEffect((short)0x23, 0, owner.posX + ox, owner.posY - owner.elevation - (owner.bodyHeight / 3 << 1) + 10, facing, layer);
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
                screen.addTimedEffect((short)0x1e, 0, owner.posX, owner.posY - owner.bodyHeight / 2, 200, facing, layer);
            }
        }
        if (frame > 0 && frame <= 4) {
            if (!isGone(1)) {
                owner.elevation = frame * 14;
            }
        }
        if (frame >= 5 && frame <= 13) {
            if (!isGone(1)) {
                owner.elevation = 56;
            }
        }
        if (frame >= 14 && frame <= 17) {
            if (!isGone(1)) {
                owner.elevation = (17 - frame) * 14;
            }
        }
        if (frame == 5 || frame == 11) {
            int ox = 20;
            if (facing == 0) {
                ox = -20;
            }
            if (!isGone(1)) {
                screen.addEffect((short)0x10, 0, aimX, owner.posY - owner.bodyHeight / 2 - 10 - owner.elevation, facing, layer);
                screen.addEffect((short)0x10, 1, aimX + ox, owner.posY - owner.bodyHeight / 2 - 10 - owner.elevation, facing, layer);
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
            screen.addTargetedEffect((short)0x1b, 2, owner.posX + ox, owner.posY - owner.elevation - owner.bodyHeight / 2, target.id, target.kind, (byte)mode, layer);
        }
        if (frame >= endFrame && projectiles.size() == 0) {
            if (!isGone(1)) {
                owner.elevation = 0;
            }
            screen.addEffect((short)1, 0, targetX, targetY, facing, layer);
            finish();
        }
    }

    private void updateShotPhase() {
        if (frame == 1) {
            if (!isGone(1)) {
                screen.addTimedEffect((short)0x1e, 0, owner.posX, owner.posY - owner.bodyHeight / 2, 300, facing, layer);
            }
        }
        if (frame == 11) {
            int ox = 20;
            if (facing == 0) {
                ox = -20;
            }
            if (!isGone(1)) {
                screen.addEffect((short)0x10, 0, aimX, owner.posY - owner.bodyHeight / 2 - 10, facing, layer);
                screen.addEffect((short)0x10, 1, aimX + ox, owner.posY - owner.bodyHeight / 2 - 10, facing, layer);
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
            screen.addTargetedEffect((short)0x1b, 0, owner.posX + ox, owner.posY - owner.elevation - owner.bodyHeight / 2, target.id, target.kind, (byte)mode, layer);
        }
        if (frame >= endFrame && projectiles.size() == 0) {
            screen.addEffect((short)1, 0, targetX, targetY, facing, layer);
            finish();
        }
    }

    private void updateSpreadPhase() {
        if (frame == 7) {
            if (!isGone(1)) {
                screen.addTimedEffect((short)0x1e, 0, owner.posX, owner.posY - owner.bodyHeight, 250, facing, layer);
            }
        }
        if (frame == 4 || frame == 16) {
            if (!isGone(1)) {
                int ox = 20;
                if (facing == 0) {
                    ox = -20;
                }
                if (!isGone(1)) {
                    screen.addEffect((short)0x10, 0, aimX, owner.posY - owner.bodyHeight / 2 - 10, facing, layer);
                    screen.addEffect((short)0x10, 1, aimX + ox, owner.posY - owner.bodyHeight / 2 - 10, facing, layer);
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
            screen.addTargetedEffect((short)0x1b, 1, owner.posX + ox, owner.posY - owner.elevation - owner.bodyHeight / 2, target.id, target.kind, (byte)mode, layer);
        }
        if (frame >= endFrame && projectiles.size() == 0) {
            screen.addEffect((short)1, 0, targetX, targetY, facing, layer);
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
                screen.addEffect((short)0xa, 0, target.posX, target.posY - target.bodyHeight / 2, facing, layer);
                screen.addEffect((short)0x5d, 0, target.posX, target.posY - target.bodyHeight / 2, facing, layer);
            }
            if (!isGone(1)) {
                screen.addEffect((short)0x10, 1, aimX + ox, owner.posY - owner.bodyHeight / 2 - 10 + 5, facing, layer);
            }
        }
        if (frame == 10) {
            int ox = 30;
            if (facing == 0) {
                ox = -30;
            }
            hitTarget(0, target);
            if (!isGone(2)) {
                screen.addEffect((short)0xa, 0, target.posX, target.posY - target.bodyHeight / 2, facing, layer);
                screen.addEffect((short)0x5d, 0, target.posX, target.posY - target.bodyHeight / 2, facing, layer);
            }
            if (!isGone(1)) {
                screen.addEffect((short)0x10, 2, aimX + ox, owner.posY - owner.bodyHeight / 2 + 5, facing, layer);
            }
        }
        if (frame == 15) {
            int ox = 20;
            if (facing == 0) {
                ox = -20;
            }
            hitTarget(1, target);
            if (!isGone(2)) {
                screen.addEffect((short)0x13, 0, target.posX, target.posY - target.bodyHeight / 2, facing, layer);
                screen.addEffect((short)0x5d, 0, target.posX, target.posY - target.bodyHeight / 2, facing, layer);
            }
            if (!isGone(1)) {
                screen.addEffect((short)0x10, 1, aimX + ox, owner.posY - owner.bodyHeight / 2 - 10 + 5, facing, layer);
            }
        }
        if (frame >= endFrame) {
            finish();
        }
    }

    private void updateChargePhase() {
        if (frame >= endFrame || isGone(1)) {
            finish();
            if (owner == screen.sharedState) {
                screen.setHudHidden(false);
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
            screen.addEffect((short)1, 0, target.posX + MathUtil.random(15), target.posY - MathUtil.randomBetween(0, target.bodyHeight / 4 * 3), facing, layer);
            screen.addEffect((short)0x5d, 0, target.posX + MathUtil.random(15), target.posY - MathUtil.randomBetween(0, target.bodyHeight / 4 * 3), facing, layer);
            screen.addEffect((short)0, 0, owner.posX + ox, owner.posY - owner.bodyHeight / 2 + 2, facing, layer);
        }
    }

    private void updateRetreatPhase() {
        if (frame >= endFrame || isGone(1)) {
            finish();
            if (owner == screen.sharedState) {
                screen.setHudHidden(false);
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
            screen.addEffect((short)0x8, 0, target.posX, target.posY - owner.bodyHeight / 2, facing, layer);
            screen.addEffect((short)0, 0, owner.posX + ox, owner.posY - owner.bodyHeight / 2 + 2, facing, layer);
        }
    }

    private void updateCannonPhase() {
        if (!isGone(1)) {
            if (owner.facing == 0) {
                aimX = anchorX - 20;
            } else {
                aimX = anchorX + 20;
            }
        }
        if (frame > 5 && (attackId == 55 || attackId == 31 || frame >= 10) && frame % 3 == 0 && frame <= endFrame) {
            if (spawnIndex < spawns.size()) {
                SpawnEntry entry = (SpawnEntry)spawns.get(spawnIndex);
                spawnIndex++;
                if (entry != null) {
                    Actor target = Actor.findByKind((int) entry.kind, entry.id);
                    if (target != null) {
                        int oy = target.bodyHeight / 2;
                        if (attackId == 56 || attackId == 191 || attackId == 223) {
                            oy = target.bodyHeight + 20;
                        }
                        Bullet bullet = launch(target.posX - aimX, target.posY - oy - aimY, new Bullet());
                        bullet.homingTarget = target;
                        projectiles.add(bullet);
                    }
                }
            } else if (attackId == 223 && !client.stopped) {
                Bullet bullet = launch(MathUtil.random(100), -50 + MathUtil.random(60), new Bullet());
                projectiles.add(bullet);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.life) {
                if (attackId == 31) {
                    screen.addEffect((short)0x26, 0, bullet.x, bullet.y, facing, layer);
                } else if (attackId == 55) {
                    screen.addEffect((short)0x29, 0, bullet.x, bullet.y, facing, layer);
                } else if (attackId == 56 || attackId == 191 || attackId == 191 || attackId == 223) {
                    shakeScreen(5, 5, 10, true);
                    int variant = 0;
                    if (attackId == 191) {
                        variant = 1;
                    } else if (attackId == 223) {
                        variant = 2;
                    }
                    if (bullet.homingTarget == null) {
                        screen.addEffect((short)0x27, variant, bullet.x, bullet.y, facing, layer);
                    } else {
                        screen.addTargetedEffect((short)0x27, variant, bullet.homingTarget.posX, bullet.homingTarget.posY - bullet.homingTarget.bodyHeight - 20, bullet.homingTarget.id, bullet.homingTarget.kind, (byte)0, layer);
                    }
                }
                screen.addEffect((short)0x5d, 1, bullet.x, bullet.y, facing, layer);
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
                if (attackId == 16) {
                    hitTarget(0, target);
                    screen.addEffect((short)0x3, 0, target.posX + MathUtil.random(15), target.posY - MathUtil.randomBetween(0, target.bodyHeight / 4 * 3), facing, layer);
                } else if (attackId == 51) {
                    hitTarget(1, target);
                    screen.addEffect((short)1, 0, target.posX + MathUtil.random(15), target.posY - MathUtil.randomBetween(0, target.bodyHeight / 4 * 3), facing, layer);
                }
                screen.addEffect((short)0x5d, 1, target.posX + MathUtil.random(15), target.posY - MathUtil.randomBetween(0, target.bodyHeight / 4 * 3), facing, layer);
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
                    owner.route.setState((byte)0);
                }
            }
            int ox = 30;
            if (facing == 0) {
                ox = -30;
            }
            if (!isGone(1)) {
                if (attackId == 29) {
                    hitTarget(2, target);
                    screen.addEffect((short)0x1a, 0, owner.posX + ox, owner.posY - 5, facing, layer);
                } else {
                    screen.addEffect((short)0x13, 0, owner.posX + ox, owner.posY - owner.bodyHeight / 2, facing, layer);
                    hitTarget(1, target);
                }
                screen.addEffect((short)0x5d, 0, owner.posX + ox, owner.posY - owner.bodyHeight / 2, facing, layer);
            }
            finish();
        } else {
            owner.velX = dashX;
            owner.velY = dashY;
            // stop the dash before running into a blocked tile
            if (Config.isBlocked(client.map.tileAt(owner.posX + owner.velX, owner.posY + owner.velY))) {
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
            if (bullet.age >= bullet.life) {
                if (bullet.variant == 0) {
                    screen.addEffect((short)1, 0, targetX + MathUtil.random(20), targetY + MathUtil.random(20), facing, layer);
                    screen.addEffect((short)0x23, 0, targetX, targetY, facing, layer);
                } else if (bullet.variant == 1) {
                    screen.addEffect((short)1, 0, targetX + MathUtil.random(20), targetY + MathUtil.random(20), facing, layer);
                    screen.addEffect((short)0x23, 0, targetX, targetY, facing, layer);
                }
                projectiles.remove(bullet);
                i--;
            }
        }
        if (frame == 3) {
            Bullet bullet = launch(targetX - aimX, targetY - aimY, new Bullet());
            bullet.variant = 1;
            screen.addEffect((short)1, 0, aimX, aimY, facing, layer);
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
            if (bullet.age >= bullet.life) {
                shakeScreen(5, 5, 10, true);
                if (bullet.variant == 0) {
                    screen.addEffect((short)1, 0, bullet.startX + MathUtil.random(20), bullet.startY + MathUtil.random(20), facing, layer);
                    screen.addEffect((short)0x23, 0, bullet.startX, bullet.startY, facing, layer);
                } else if (bullet.variant == 1) {
                    screen.addEffect((short)1, 0, bullet.startX + MathUtil.random(20), bullet.startY + MathUtil.random(20), facing, layer);
                    screen.addEffect((short)0x23, 0, bullet.startX, bullet.startY, facing, layer);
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
            owner.posX -= step * 10;
            owner.posY += MathUtil.randomPick(1, 2) * 20;
            aimY = owner.posY - owner.bodyHeight / 2;
            aimX = owner.posX;
            aimY -= 6;
            if (facing == 0) {
                aimX -= 30;
            } else {
                aimX += 30;
            }
        }
        if (frame == 9 || frame == 19) {
            owner.hidden = false;
        }
        if (frame == 17) {
            owner.posX = savedX;
            owner.posY = savedY;
            aimY = owner.posY - owner.bodyHeight / 2;
            aimX = owner.posX;
            aimY -= 6;
            if (facing == 0) {
                aimX -= 30;
            } else {
                aimX += 30;
            }
        }
        if ((frame == 3 || frame == 10 || frame == 13 || frame == 20 || frame == 13) && !isGone(3)) {
            int ox = 30;
            if (facing == 0) {
                ox = -30;
            }
            Bullet bullet = launchBetween(
                    target.posX - (owner.posX + ox), target.posY - target.bodyHeight / 2 - (owner.posY - owner.bodyHeight / 2),
                    new Bullet(),
                    owner.posX + ox, owner.posY - owner.bodyHeight / 2,
                    target.posX, target.posY - target.bodyHeight / 2
            );
            bullet.variant = 1;
            screen.addEffect((short)1, 0, aimX, aimY, facing, layer);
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
            if (bullet.age >= bullet.life) {
                shakeScreen(5, 5, 10, true);
                if (attackId == 192) {
                    screen.addEffect((short)0x19, 4, bullet.startX + MathUtil.random(20), bullet.startY + MathUtil.random(20), facing, layer);
                    screen.addEffect((short)0x6c, 7, bullet.startX, bullet.startY, facing, layer);
                } else {
                    screen.addEffect((short)1, 0, bullet.startX + MathUtil.random(20), bullet.startY + MathUtil.random(20), facing, layer);
                    if (bullet.variant == 2) {
                        screen.addEffect((short)0x6c, 5, bullet.startX, bullet.startY, facing, layer);
                    }
                }
                screen.addEffect((short)0x23, 0, bullet.startX, bullet.startY, facing, layer);
                projectiles.remove(bullet);
                i--;
            }
        }
        if (frame == 5 || frame == 14) {
            owner.hidden = true;
        }
        if (frame == 7) {
            owner.posX -= step * 10;
            owner.posY += MathUtil.randomPick(1, 2) * 20;
            aimY = owner.posY - owner.bodyHeight / 2;
            aimX = owner.posX;
            aimY -= 6;
            if (facing == 0) {
                aimX -= 30;
            } else {
                aimX += 30;
            }
        }
        if (frame == 15) {
            owner.posX = savedX;
            owner.posY = savedY;
            aimY = owner.posY - owner.bodyHeight / 2;
            aimX = owner.posX;
            aimY -= 6;
            if (facing == 0) {
                aimX -= 30;
            } else {
                aimX += 30;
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
            Bullet bullet = launchBetween(
                    target.posX - (owner.posX + ox), target.posY - target.bodyHeight / 2 - (owner.posY - owner.bodyHeight / 2),
                    new Bullet(),
                    owner.posX + ox, owner.posY - owner.bodyHeight / 2,
                    target.posX, target.posY - target.bodyHeight / 2
            );
            bullet.variant = 1;
            if (frame == 10) {
                bullet.variant = 2;
            }
            screen.addEffect((short)1, 0, aimX, aimY, facing, layer);
            projectiles.add(bullet);
        }
    }
}
