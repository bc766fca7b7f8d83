package unnamed;

import com.silvershield.haitacVN.ItemList;

public final class BossStage extends BattleAction {
    private Unit target;
    private ItemList projectiles;
    private ItemList particles;
    private int spawnIndex;
    private int savedX;
    private int savedY;

    private void updateScript() {
        if (frame < duration && !isInvalid(1)) {
            labelX += stepX;
            if (frame == 0x6) {
                stepX = 8;
                if (facing == 0) {
                    stepX = -8;
                }
                body.velX = stepX;
            }
            if (frame == 0xa && spriteId == 0xd9 && !clock.paused) {
                client.spawnEffect((short) 137, 0, body.posX, body.posY + 10, facing, team);
            }
            if (frame == 0xc) {
                body.hidden = true;
            }
            if (frame == 0xe) {
                stepX = 0;
                body.velX = stepX;
                body.hidden = true;
            }
            if (frame == 0x14) {
                for (int i = 0; i < spawns.size(); ++i) {
                    SpawnEntry entry = (SpawnEntry)spawns.get(i);
                    if (entry != null) {
                        Unit unit = Unit.find((int)entry.unitId, entry.unitKind);
                        if (unit != null) {
                            client.spawnEffect((short) 108, 1, unit.posX, unit.posY - unit.bodyHeight / 2, facing, team);
                            client.spawnUnitEffect((short) 24, 0, unit.posX, unit.posY, unit.id, unit.kind, (byte) 0, null);
                        }
                    }
                }
            }
            if (frame >= 0x10 && (frame % 3) == 0 && spawnIndex < spawns.size()) {
                SpawnEntry entry = (SpawnEntry)spawns.get(spawnIndex);
                ++spawnIndex;
                if (entry != null) {
                    Unit unit = Unit.find((int)entry.unitId, entry.unitKind);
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
                body.moveDirection = facing;
                body.posX = savedX;
                body.posY = savedY;
                homeX = body.posX;
                homeY = body.posY - body.bodyHeight / 2;
                labelX = homeX - 0xf;
                labelY = body.posY - 0x16;
                int i = -(15);
                if (facing == 2) {
                    i = 15;
                    labelX = homeX - 63;
                }
                homeX += i;
                homeY -= 5;
            }
            if (frame == 0x1a) {
                body.hidden = false;
            }
        } else {
            shakeScreen(10, 5, 10, true);
            for (int i = 0; i < projectiles.size(); ++i) {
                Particle particle = (Particle)projectiles.get(i);
                int variant = 0;
                if (spriteId == 0xb9) {
                    variant = 1;
                }
                client.spawnEffect((short) 64, variant, particle.x, particle.y, facing, team);
                applyHit(1, particle.target);
            }
            finish();
        }
    }

    private void flipDirection() {
        facing =(byte) ((facing == 2)?0:2);
    }

    /** With a chance of one in i, shakes the screen by a random amount between j and k. */
    private void shakeScreen(int i, int j, int k, boolean flag) {
        if (!flag || !isInvalid(1)) {
            if (flag && body != client.player) {
                return;
            }
            if (GameMath.randomInt(i) == 0) {
                screen.mode = GameMath.randomRange(j, k);
            }
        }
    }

    private void updateAttackWave() {
        if (frame == 0xf) {
            for (int i = 0; i < spawns.size(); ++i) {
                SpawnEntry entry = (SpawnEntry)spawns.get(i);
                if (entry != null) {
                    Unit unit = Unit.find((int)entry.unitId, entry.unitKind);
                    if (unit != null) {
                        client.spawnUnitEffect((short) 24, 0, unit.posX, unit.posY, unit.id, unit.kind, (byte) 0, null);
                    }
                }
            }
        }
        if (frame > 0x14 && (frame % 3) == 0 && spawnIndex < spawns.size()) {
            SpawnEntry entry = (SpawnEntry)spawns.get(spawnIndex);
            ++spawnIndex;
            if (entry != null) {
                Unit unit = Unit.find((int)entry.unitId, entry.unitKind);
                if (unit != null) {
                    Bullet bullet = new Bullet();
                    int originY = homeY;
                    if (!isInvalid(1)) {
                        originY = body.posY;
                    }
                    Bullet aimed = launchBetween(unit.posX - homeX, unit.posY - originY, bullet, homeX, originY, unit.posX, unit.posY);
                    aimed.target = unit;
                    projectiles.add(aimed);
                }
            }
        }
        for (int i = 0; i < projectiles.size(); ++i) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            if (bullet.elapsed == bullet.lifetime) {
                applyHit(1, bullet.target);
                bullet.velX = 0;
                bullet.velY = 0;
                bullet.x = bullet.target.posX;
                bullet.y = bullet.target.posY;
            }
            if (bullet.elapsed > bullet.lifetime) {
                bullet.target.jumpHeight = GameMath.randomRange(20, 30);
                if (bullet.elapsed < bullet.lifetime + 4) {
                    applyHit(-1, bullet.target);
                }
                if (bullet.elapsed >= bullet.lifetime + 8) {
                    projectiles.remove(bullet);
                    --i;
                }
            }
        }

        if (frame >= duration)
            finish();
    }

    private void updateChargeEffects() {
        if (frame == 0xf) {
            for (int i = 0; i < spawns.size(); ++i) {
                SpawnEntry entry = (SpawnEntry)spawns.get(i);
                if (entry != null) {
                    Unit unit = Unit.find((int)entry.unitId, entry.unitKind);
                    if (unit != null) {
                        client.spawnUnitEffect((short) 24, 0, unit.posX, unit.posY, unit.id, unit.kind, (byte) 0, null);
                    }
                }
            }
        }
        if (frame == 0x17) {
            for (int i = 0; i < spawns.size(); ++i) {
                SpawnEntry entry = (SpawnEntry)spawns.get(i);
                if (entry != null) {
                    Unit unit = Unit.find((int)entry.unitId, entry.unitKind);
                    if (unit != null) {
                        client.spawnEffect((short) 11, 0, unit.posX, unit.posY - unit.bodyHeight / 2, facing, team);
                        applyHit(0, unit);
                    }
                }
            }
        }

        if (frame >= duration)
            finish();
    }

    private void updateHopSounds() {
        if (frame == 1 || frame == 5 || frame == 0xa) {
            int i = 20;

            if (facing == 0)
                i = -(20);
            applyHit(0, target);

            if (!isInvalid(2)) {
                client.spawnEffect((short) 35, 0, target.posX, target.posY - target.bodyHeight / 2, facing, team);
            }

            if (!isInvalid(1)) {
                client.spawnEffect((short) 72, (frame == 5)?2:1, homeX + i, body.posY - body.bodyHeight / 2, facing, team);
            }
        }

        if (frame >= duration)
            finish();
    }

    private void updateBurst() {
        for (int i = 0; i < projectiles.size(); ++i) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            if (bullet.elapsed >= bullet.lifetime) {
                client.spawnEffect((short) 93, 0, bullet.x, bullet.y, facing, team);
                client.spawnEffect((short) 8, 0, bullet.x, bullet.y, facing, team);
                projectiles.remove(bullet);
                --i;
            }
        }

        if ((frame == 3 || frame == 0xb) && !isInvalid(2)) {
            for (int i = 0; i < 2; ++i) {
                Bullet bullet = new Bullet(homeX, homeY);
                Bullet aimed = launch(target.posX - homeX, (target.posY - target.bodyHeight / 2) - homeY, bullet);
                aimed.rate = GameMath.randomInt(3);
                aimed.side = facing;
                projectiles.add(aimed);
            }

        }


        if (frame >= duration && projectiles.size() == 0)
            finish();
    }

    private void updateVolley3() {
        for (int i = 0; i < projectiles.size(); ++i) {
            Bullet bullet = (Bullet)projectiles.get(i);
            bullet.update();
            if (bullet.elapsed >= bullet.lifetime) {
                client.spawnEffect((short) 8, 0, bullet.x, bullet.y, facing, team);
                client.spawnEffect((short) 108, 4, bullet.x, bullet.y, facing, team);
                projectiles.remove(bullet);
                --i;
            } else if (spriteId == 0x87) {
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

        if (frame >= 0xa && frame <= 0xd && !isInvalid(1)) {
            body.jumpHeight = frame - 9 << 3;
        }
        if (frame >= 0xe && frame <= 0x10 && !isInvalid(1)) {
            body.jumpHeight = 32;
        }
        if (frame >= 0x11 && frame <= 0x14 && !isInvalid(1)) {
            body.jumpHeight = 20 - frame << 3;
        }
        if ((frame == 3 || frame == 6) && !isInvalid(2)) {
            for (int i = 0; i < 2; ++i) {
                Bullet bullet = new Bullet(homeX, homeY);
                Bullet aimed = launch(target.posX - homeX, (target.posY - target.bodyHeight / 2) - homeY, bullet);
                aimed.rate = GameMath.randomInt(3);
                aimed.side = facing;
                if (spriteId == 0x87) {
                    aimed.homing = 1;
                }
                projectiles.add(aimed);
            }
        }
        if (frame == 0xf && !isInvalid(3)) {
            Bullet bullet = new Bullet(homeX, homeY);
            Bullet aimed = launchBetween(target.posX - homeX, (target.posY - target.bodyHeight / 2) - (homeY - body.jumpHeight), bullet, homeX, homeY - body.jumpHeight, target.posX, target.posY - target.bodyHeight / 2);
            aimed.homing = 1;
            aimed.rate = GameMath.randomInt(4);
            aimed.side = facing;
            projectiles.add(aimed);
        }

        if (frame >= duration && projectiles.size() == 0) {
            if (!isInvalid(1)) {
                body.jumpHeight = 0;
            }
            finish();
        }
    }

    private void updateApproach() {
        if ((frame <= 4 || (frame >= 0xb && frame <= 0xf)) && !isInvalid(1)) {
            body.hidden = true;
        } else if (!isInvalid(1)) {
            body.hidden = false;
        }
        if (frame == 2 && !isInvalid(3)) {
            int i = target.posX - 20;
            if (facing == 0) {
                i = target.posX + 20;
            }
            body.posX = i;
            body.posY = target.posY;
        }
        if (frame == 0xc && !isInvalid(1)) {
            body.posX = homeX;
            body.posY = homeY;
        }
        if (target != null && target.bodyHeight > 0 && (frame == 6 || frame == 9) && !isInvalid(2)) {
            client.spawnEffect((short) 1, 0, target.posX + GameMath.randomSpread(15), target.posY - GameMath.randomRange(0, target.bodyHeight / 4 * 3), facing, team);
            client.spawnEffect((short) 93, 2, target.posX + GameMath.randomSpread(15), target.posY - GameMath.randomRange(0, target.bodyHeight / 4 * 3), facing, team);
        }
        if (frame >= duration) {
            if (!isInvalid(1)) {
                body.posX = homeX;
                body.posY = homeY;
            }
            finish();
        }
    }

    private void updateRetreat() {
        if ((frame <= 4 || (frame >= 8 && frame <= 0xd) || frame == 0x13) && !isInvalid(1)) {
            body.hidden = true;
        } else if (!isInvalid(1)) {
            body.hidden = false;
        }
        if (frame == 2 && !isInvalid(3)) {
            int i = target.posX - 20;
            if (facing == 0) {
                i = target.posX + 20;
            }
            body.posX = i;
            body.posY = target.posY;
            body.moveDirection = facing;
        }
        if (frame == 12 && !isInvalid(3)) {
            int i = target.posX + 20;
            if (facing == 0) {
                i = target.posX - 20;
            }
            body.posX = i;
            body.posY = target.posY;
            body.moveDirection = (facing == 0)?2:0;
        }
        if (frame == 0x13 && !isInvalid(1)) {
            body.posX = homeX;
            body.posY = homeY;
            body.moveDirection = facing;
        }
        if (target != null && target.bodyHeight > 0 && (frame == 4 || frame == 6 || frame == 0xe || frame == 0x10) && !isInvalid(3)) {
            if (body.bodyHeight > 0) {
                int i = 25;
                if (body.moveDirection == 0) {
                    i = -(25);
                }
                client.spawnEffect((short) 36, 0, body.posX + i, (body.posY - body.jumpHeight - ((body.bodyHeight / 3) << 1)) + 10, facing, team);
            }
            if (spriteId == 0x89) {
                client.spawnEffect((short) 1, 0, target.posX + GameMath.randomSpread(15), target.posY - GameMath.randomRange(0, target.bodyHeight / 4 * 3), facing, team);
            } else {
                client.spawnEffect((short) 4, 0, target.posX + GameMath.randomSpread(15), (target.posY - GameMath.randomRange(0, target.bodyHeight / 4 * 3)) - 10, facing, team);
                shakeScreen(5, 5, 10, true);
            }
        }
        if (frame >= duration) {
            if (!isInvalid(1)) {
                body.posX = homeX;
                body.posY = homeY;
                body.moveDirection = facing;
                body.hidden = false;
            }
            finish();
        }
    }

    private void updateScan() {
        if (frame == 1 && !isInvalid(1)) {
            for (int i = 0; i < client.units.size(); ++i) {
                Unit unit = (Unit)client.units.get(i);
                if (unit.kind == 0 && Unit.distance(unit.posX, unit.posY, body.posX, body.posY) <= 60) {
                    applyHit(-1, unit);
                    client.spawnEffect((short) 3, 0, unit.posX, unit.posY - unit.bodyHeight / 2, facing, team);
                }
            }

        }
        if (frame >= duration)
            finish();
    }

    private void updateStrike() {
        if (frame >= duration)
            finish();
        else {
            if (frame == 0xf) {
                targetX = target.posX;
                targetY = target.posY - target.bodyHeight / 2;
                homeY -= 6;
                if (facing == 0) {
                    homeX -= 30;
                } else {
                    homeX += 30;
                }
                if (targetX > homeX) {
                    stepX = 12;
                } else {
                    stepX = -12;
                }
                if (targetY > homeY) {
                    stepY = 2;
                } else {
                    stepY = -2;
                }
                launchCharge();
                client.spawnEffect((short) 57, 0, homeX, homeY, facing, team);
                shakeScreen(5, 5, 10, true);
            }

            if (frame > 0xf && frame < duration && spriteId == 0xe1 && !clock.paused) {
                client.spawnEffect((short) 140, 0, homeX, homeY + 40, facing, team);
            }

            if ((spriteId != 0xe1 && frame == duration - 10)
                    || (spriteId == 0xe1 && frame == duration - 16)) {
                applyHit(2, target);
                if (!isInvalid(2)) {
                    client.spawnEffect((short) 4, 2, target.posX + GameMath.randomSpread(12), target.posY - target.bodyHeight / 2 + GameMath.randomSpread(12), facing, team);
                    client.spawnEffect((short) 108, 7, target.posX, target.posY - target.bodyHeight / 2, facing, team);
                }

            }

        }
    }

    private void updateSpawnAndExpire() {
        if (frame > 0xc && (frame % 0xc) == 0) {
            Particle particle = new Particle();
            particle.offset = dir * 15;

            if (!isInvalid(1)) {
                particle.y = body.posY;
                particle.x = body.posX + particle.offset;
            } else {
                particle.y = homeY;
                particle.x = homeX + particle.offset;
            }
            projectiles.add(particle);
        }

        for (int i = 0; i < projectiles.size(); ++i) {
            Particle particle = (Particle)projectiles.get(i);
            particle.update();
            if (particle.age > 6) {
                ++particle.frames;
            }
            if (particle.frames >= 3) {
                projectiles.remove(particle);
                --i;
            }
        }
        if (clock.clock - startClock >= waitTime) {
            finish();
        }
    }

    private void updateStage3() {
        if (frame < duration && !isInvalid(3)) {
            if ((frame % 0xa <= 9 && frame % 0xa > 1) || frame <= 5 || frame >= 0x23) {
                body.hidden = false;
            } else {
                body.hidden = true;
            }
            if (frame == 0xa || frame == 0x14 || frame == 0x1e) {
                if (frame > 0xa) {
                    flipDirection();
                    dir = -1;
                    if (facing == 2) {
                        dir = 1;
                    }
                    body.moveDirection = facing;
                }
                body.posX = target.posX - dir * 30;
                body.posY = target.posY;
            }

            if ((frame < 0x28) && (frame >= 0xa) && (frame % 0xa == 2 || frame % 0xa == 7)) {
                shakeScreen(5, 5, 10, true);
                client.spawnEffect((short) 36, 0, body.posX + dir * 25, (body.posY - body.jumpHeight - ((body.bodyHeight / 3) << 1)) + 10, facing, team);

                client.spawnEffect((short) 25, 0, target.posX - dir * 5, target.posY - target.bodyHeight / 2 + GameMath.randomSpread(10), facing, team);
                applyHit(0, target);
            }
            if (frame == 0x2a) {
                body.hidden = true;
                flipDirection();
                dir = -1;
                if (facing == 2) {
                    dir = 1;
                }
                body.moveDirection = facing;
                body.posX = homeX;
                body.posY = homeY;
            }
        } else {
            if (!isInvalid(1)) {
                body.hidden = false;
            }
            finish();
        }
    }

    private void updateStage2() {
        if (frame < duration && !isInvalid(3)) {
            if ((frame % 0xa <= 9 && frame % 0xa > 1) || frame <= 5 || frame >= 0x19) {
                body.hidden = false;
            } else {
                body.hidden = true;
            }
            if (frame == 1 || frame == 0xa || frame == 0x14) {
                flipDirection();
                dir = -1;
                if (facing == 2) {
                    dir = 1;
                }
                body.moveDirection = facing;

                body.posX = target.posX - dir * 30;
                body.posY = target.posY;
            }

            if ((frame < 0x18) && (frame % 0xa == 2 || frame % 0xa == 7)) {
                if (frame % 0xa == 2 || spriteId == 0xbb) {
                    client.spawnEffect((short) 108, 7, target.posX - dir * 5, target.posY - target.bodyHeight / 2 + GameMath.randomSpread(10), facing, team);
                }
                shakeScreen(5, 5, 10, true);
                client.spawnEffect((short) 36, 0, body.posX + dir * 25, (body.posY - body.jumpHeight - ((body.bodyHeight / 3) << 1)) + 10, facing, team);
                int variant = 0;
                if (spriteId == 0xbb) {
                    variant = 4;
                }

                client.spawnEffect((short) 25, variant, target.posX - dir * 5, target.posY - target.bodyHeight / 2 + GameMath.randomSpread(10), facing, team);
                if (spriteId == 0xbb) {
                    client.spawnEffect((short) 119, 2, body.posX + dir * 25, (body.posY - body.bodyHeight / 2) + 2, (byte)body.moveDirection, team);
                }
                applyHit(0, target);
            }
            if (frame == 0x16) {
                body.hidden = true;
                flipDirection();
                dir = -1;
                if (facing == 2) {
                    dir = 1;
                }
                body.moveDirection = facing;
                body.posX = homeX;
                body.posY = homeY;
            }
        } else {
            if (!isInvalid(1)) {
                body.hidden = false;
            }

            finish();
        }
    }

    private void updateStage4() {
        if (frame < duration && !isInvalid(3)) {
            if (frame == 0xa) {
                body.posX = target.posX - dir * 30;
                body.posY = target.posY;
            }
            if (frame == 0xc || frame == 0x11) {
                if (spriteId == 0xb1) {
                    client.spawnEffect((short) 19, 0, body.posX + dir * 25, (body.posY - body.jumpHeight - ((body.bodyHeight / 3) << 1)) + 10, facing, team);
                    client.spawnEffect((short) 108, 1, body.posX + dir * 25, (body.posY - body.jumpHeight - ((body.bodyHeight / 3) << 1)) + 10, facing, team);
                } else {
                    client.spawnEffect((short) 36, 0, body.posX + dir * 25, (body.posY - body.jumpHeight - ((body.bodyHeight / 3) << 1)) + 10, facing, team);
                }

                client.spawnEffect((short) 25, 0, target.posX - dir * 5, target.posY - target.bodyHeight / 2 + GameMath.randomSpread(10), facing, team);
            }
            if (frame == 0x14) {
                gravity = 35;
                body.hidden = true;
            }
            if (frame >= 0x14 && frame <= 0x1b) {
                target.jumpHeight = gravityY;
                gravityY += gravity;
                if (gravity > 0) {
                    gravity -= 5;
                }
                applyHit(-1, target);
            }
            if (frame == 0x19) {
                body.hidden = false;
            }
            if (frame == 0x17) {
                body.jumpHeight = 105;
                flipDirection();
                dir = -1;
                if (facing == 2) {
                    dir = 1;
                }
                body.moveDirection = facing;
                body.posX = target.posX - dir * 30;

                client.spawnTimedEffect((short) 30, 0, body.posX - dir * 5, body.posY - body.bodyHeight / 2 - body.jumpHeight, 400, facing, team);
            }
            if (frame >= 0x17 && frame <= 0x28) {
                body.jumpHeight = 105;
                if (frame >= 0x1b) {
                    target.jumpHeight = 105;
                }
                applyHit(-1, target);
            }
            if (frame == 0x28) {
                shakeScreen(5, 5, 10, true);
                if (spriteId == 0xb1) {
                    client.spawnEffect((short) 19, 0, body.posX + dir * 25, (body.posY - body.jumpHeight - ((body.bodyHeight / 3) << 1)) + 10, facing, team);
                    client.spawnEffect((short) 108, 1, body.posX + dir * 25, (body.posY - body.jumpHeight - ((body.bodyHeight / 3) << 1)) + 10, facing, team);
                } else {
                    client.spawnEffect((short) 36, 0, body.posX + dir * 25, (body.posY - body.jumpHeight - ((body.bodyHeight / 3) << 1)) + 10, facing, team);
                    client.spawnEffect((short) 35, 0, target.posX - dir * 5, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, team);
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
                body.refreshMeter();
            }
            if (frame > 0x2f) {
                target.velX = 0;
            }
        } else {
            if (!isInvalid(3)) {
                body.hidden = false;
                target.velX = 0;
            }
            finish();
        }
    }

    private void updateStage5() {
        if (frame < duration && !isInvalid(3)) {
            if (frame == 1) {
                body.posX = target.posX - dir * 30;
                body.posY = target.posY;
            }
            if (frame == 7 || frame == 0xa || frame == 0xd) {
                applyHit(0, target);
                int variant = 1;
                if (spriteId != 0xda || frame == 0xa) {
                    variant = 0;
                }
                client.spawnEffect((short) 36, variant, body.posX + dir * 25, (body.posY - body.jumpHeight - ((body.bodyHeight / 3) << 1)) + 10, facing, team);
                int hitVariant = 0;
                if (spriteId == 0xba) {
                    hitVariant = 4;
                }
                client.spawnEffect((short) 25, hitVariant, target.posX - dir * 5, target.posY - target.bodyHeight / 2 + GameMath.randomSpread(10), facing, team);
                if (frame == 0xa) {
                    client.spawnEffect((short) 108, 7, body.posX + dir * 25, (body.posY - body.jumpHeight - ((body.bodyHeight / 3) << 1)) + 10, facing, team);
                    if (spriteId == 0xba) {
                        client.spawnEffect((short) 119, 1, body.posX + dir * 25, (body.posY - body.bodyHeight / 2) + 2, facing, team);
                    }
                    if (spriteId == 0xda) {
                        client.spawnEffect((short) 119, 4, body.posX + dir * 20, (body.posY - body.bodyHeight / 2) + 2, facing, team);
                    }
                }
            }
        } else {
            if (!isInvalid(3)) {
                body.hidden = false;
                target.velX = 0;
            }
            finish();
        }
    }
}
