package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossStage extends Actor2 {

    private int spawnIndex;               // index of the next target entry to handle
    private Actor target;                 // actor the effect is aimed at
    private ObjectList projectiles;       // main effect objects (bullets or particles)
    private ObjectList particles;         // trail and secondary particles

    private void updateSpawns2() {
        int i;
        Particle part;
        Bullet bullet;

        // Update trail particles and remove expired
        for (i = 0; i < particles.size(); i++) {
            part = (Particle) particles.get(i);
            part.update();
            if (part.age >= part.life) {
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
            part.vy = -rng.randomRange(1, 3);
            part.life = rng.randomRange(3, 6);
            particles.add(part);

            // Bullet reached its end point - explosion
            if (bullet.step >= bullet.steps) {
                setRandomVelocity(5, 5, 10, false);
                client.spawnEffect((short) 18, 0, bullet.x, bullet.y, facing, team);
                projectiles.remove(bullet);
                i--;
            }
        }

        // Random rising particles around the origin during the first 7 frames (25% chance per frame)
        if (frame <= 7 && rng.randomInt(4) == 0) {
            part = new Particle();
            part.x = originX + rng.randomSpread(15);
            part.y = originY + rng.randomInt(20);
            part.vx = rng.randomSpread(3);
            part.vy = -rng.randomRange(3, 7);
            part.life = rng.randomRange(6, 10);
            particles.add(part);
        }

        if (frame == 9 && !isGone(1)) {
            caster.visible = false;
        }
        if (frame == 11 && !isGone(1)) {
            caster.hidden = true;
        }

        // Frame 15: launch a bullet from above toward each target
        if (frame == 15) {
            int targetY = originY - 160 + rng.randomSpread(20);  // origin Y - 160 + offset
            for (int j = 0; j < targetEntries.size(); j++) {
                SpawnEntry te = (SpawnEntry) targetEntries.get(j);
                if (te != null) {
                    Actor t2 = Actor.findByKind((int) te.kind, te.id);
                    if (t2 != null) {
                        Bullet bullet2 = new Bullet();
                        // Randomize the landing point around the target
                        int tOffX = rng.randomSpread(15);
                        int tOffY = rng.randomSpread(10);
                        Bullet projB = aimFrom(t2.posX + tOffX - t2.posX, t2.posY + tOffY - targetY, bullet2, t2.posX, targetY, t2.posX + tOffX, t2.posY + tOffY);
                        projectiles.add(projB);
                    }
                }
            }
        }

        if (frame == 18 && !isGone(1)) {
            caster.jumpHeight = 0;
            caster.hidden = false;
            caster.visible = true;
        }

        // Finish when all effects are done
        if (frame >= duration && projectiles.size() == 0 && particles.size() == 0) {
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
            if (part.age / 2 >= linked.duration) {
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

            if (bullet.step == bullet.steps) {
                client.spawnEffect((short) 18, 0, bullet.x, bullet.y, facing, team);
                projectiles.remove(bullet);
                i--;
            }
        }

        // At frame 8, shoot a bullet from the origin to the destination
        if (frame == 8) {
            Bullet bullet2 = new Bullet();
            Bullet projB = aimFrom(destX - originX, destY - originY, bullet2, originX, originY, destX, destY);
            projectiles.add(projB);
        }

        // Finish when all effects are done
        if (frame >= duration && projectiles.size() == 0 && particles.size() == 0) {
            finish();
        }
    }

    private void playEndingSounds() {
        // Frame 3: effect next to the origin on the facing side, at the caster's mid height
        if (frame == 3 && !isGone(1)) {
            int warriorX = 20;
            if (facing == 0) warriorX = -20;
            client.spawnEffect((short) 72, 2, originX + warriorX, caster.posY - caster.bodyHeight / 2, facing, team);
        }

        if (frame >= duration) {
            if (!isGone(1)) {
                caster.effectDone = true;
            }
            client.spawnEffect((short) 1, 0, destX + rng.randomSpread(15), destY + rng.randomSpread(15), facing, team);
            finish();
        }
    }

    private void updateReward() {
        int i;
        SpawnEntry te;
        Actor t;

        // Frame 16: effects and a hit on every target
        if (frame == 16) {
            for (i = 0; i < targetEntries.size(); i++) {
                te = (SpawnEntry) targetEntries.get(i);
                if (te != null) {
                    t = Actor.findByKind((int) te.kind, te.id);
                    if (t != null) {
                        client.spawnEffect((short) 63, 0, t.posX, t.posY, facing, team);
                        client.spawnEffect((short) 59, 0, t.posX, t.posY, facing, team);
                        hitTarget(1, t);
                    }
                }
            }
            settings.timer = 10;
            // Move the caster down by 4
            if (!isGone(1)) {
                caster.posY += 4;
            }
        }

        if (frame >= duration) {
            finish();
        }
    }

    private void drawTargetBursts() {
        int i;
        SpawnEntry te;
        Actor t;

        if (frame >= duration) {
            finish();
            // Effect and hit on each target
            for (i = 0; i < targetEntries.size(); i++) {
                te = (SpawnEntry) targetEntries.get(i);
                if (te != null) {
                    t = Actor.findByKind((int) te.kind, te.id);
                    if (t != null) {
                        // Effect at a random height within the target
                        client.spawnEffect((short) 4, 0, t.posX + rng.randomSpread(15), t.posY - rng.randomRange(0, t.bodyHeight / 4 * 3) - 10, facing, team);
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
            if (part.age >= part.life) {
                particles.removeAt(i);
                i--;
            }
        }

        // Update bullets - spawn trail particles, remove when done
        for (i = 0; i < projectiles.size(); i++) {
            bullet = (Bullet) projectiles.get(i);
            bullet.update();

            // Spawn a trail particle every other step
            if (bullet.step % 2 == 0) {
                part = new Particle(bullet.x, bullet.y);
                part.life = 4;
                particles.add(part);
            }

            // Bullet finished traveling
            if (bullet.step >= bullet.steps) {
                projectiles.removeAt(i);
                i--;
            }
        }

        // Frame 9: move the caster in front of the target
        if (frame == 9 && !isGone(2)) {
            if (effectId == 235 && !gameState.restricted) {
                int aimX = target.posX - direction * 48 - caster.posX;
                int aimY = target.posY - caster.posY;
                Bullet bullet2 = new Bullet(caster.posX * 10, caster.posY * 10);
                aimFrom(aimX * 10, aimY * 10, bullet2, caster.posX * 10, caster.posY * 10, (target.posX - direction * 48) * 10, target.posY);
                projectiles.add(bullet2);
            }
            caster.posX = target.posX - direction * 48;
            caster.posY = target.posY;
        }

        if (frame == 12 && !isGone(1)) {
            caster.hidden = false;
        }

        // Frame 15: effects on the target and hit
        if (frame == 15) {
            if (!isGone(2)) {
                setRandomVelocity(10, 5, 10, true);
                client.spawnEffect((short) 63, 0, target.posX, target.posY, facing, team);
                client.spawnEffect((short) 63, 0, target.posX - 10, target.posY, facing, team);
                client.spawnEffect((short) 63, 0, target.posX + 10, target.posY, facing, team);
                client.spawnEffect((short) 98, 0, target.posX, target.posY + 5, facing, team);
                client.spawnEffect((short) 59, 0, target.posX, target.posY + 5, facing, team);
                client.spawnEffect((short) 110, 0, target.posX, target.posY + 5, facing, team);
                client.spawnEffect((short) 108, 5, target.posX, target.posY - target.bodyHeight / 2, facing, team);

                if (effectId == 235 && !gameState.restricted) {
                    client.spawnEffect((short) 54, 10, target.posX, target.posY, facing, team);
                }
            }
            hitTarget(2, target);
        }

        if (frame >= duration) {
            if (!isGone(1)) {
                caster.hidden = false;
            }
            finish();
        }
    }

    private void updateBlasts() {
        int i;
        Particle part;
        SpawnEntry te;

        // Spawn rising particles every other frame until 3 frames before the end
        if (frame % 2 == 0 && frame <= duration - 3) {
            part = new Particle(originX + rng.randomSpread(10), originY + 10 + rng.randomSpread(10));
            part.vx = rng.randomSpread(3);
            part.vy = -rng.randomRange(3, 5);
            part.life = rng.randomRange(10, 14);
            projectiles.add(part);
        }

        // Finish when all particles are gone
        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }

        // Update all particles
        for (i = 0; i < projectiles.size(); i++) {
            part = (Particle) projectiles.get(i);
            part.update();
            if (part.age >= part.life) {
                projectiles.remove(part);
                i--;
            }
        }

        // Frame 13: effect on the caster, variant 11 for effect 236
        if (frame == 13 && !isGone(1)) {
            int effectType = 1;
            if (effectId == 236 && !gameState.restricted) {
                effectType = 11;
            }
            client.spawnEffect((short) 54, effectType, caster.posX, caster.posY - caster.bodyHeight / 2, facing, team);
        }

        // Frame 15: effects and a hit on each target
        if (frame == 15) {
            for (i = 0; i < targetEntries.size(); i++) {
                te = (SpawnEntry) targetEntries.get(i);
                if (te != null) {
                    Actor t = Actor.findByKind((int) te.kind, te.id);
                    if (t != null) {
                        client.spawnEffect((short) 63, 0, target.posX, target.posY, facing, team);
                        client.spawnEffect((short) 99, 0, t.posX, t.posY, facing, team);
                        client.spawnEffect((short) 59, 0, t.posX, t.posY, facing, team);
                        hitTarget(1, t);
                    }
                }
            }
        }
    }

    private void updateTrail() {
        // Frame 5: effect on the target and hit
        if (frame == 5 && !isGone(2)) {
            client.spawnEffect((short) 57, 0, target.posX, target.posY - target.bodyHeight / 2, facing, team);
            hitTarget(1, target);
        }

        // Frame 8: stop moving
        if (frame == 8) {
            moveSpeed = 0;
        }

        if (frame >= duration) {
            finish();
        }
    }

    private void updateTargetSequence() {
        int i;
        SpawnEntry te;
        Actor t;

        // Every 3rd frame after frame 10
        if (frame > 10 && frame % 3 == 0) {
            int cloakPurple = 0;
            if (effectId == 240) {
                cloakPurple = 1;
            }

            // Hit the next target if there is one left
            if (spawnIndex < targetEntries.size()) {
                te = (SpawnEntry) targetEntries.get(spawnIndex);
                spawnIndex++;
                if (te != null) {
                    t = Actor.findByKind((int) te.kind, te.id);
                    if (t != null) {
                        client.spawnEffect((short) 113, cloakPurple, t.posX, t.posY, facing, team);
                        hitTarget(2, t);
                    }
                }
            } else if (rng.randomInt(2) == 0) {
                // Random effect around the target
                client.spawnEffect((short) 113, cloakPurple, target.posX + rng.randomSpread(160), target.posY + rng.randomSpread(80), facing, team);
            }

            setRandomVelocity(3, 5, 10, false);
        }

        if (frame >= duration) {
            finish();
        }
    }

    private void updateSparks() {
        if (frame >= duration) {
            finish();
        } else if (frame % 4 == 0) {
            hitTarget(1, target);
            if (!isGone(2)) {
                client.spawnEffect((short) 1, 0, target.posX + rng.randomSpread(10), target.posY - target.bodyHeight / 2 + rng.randomSpread(10), facing, team);
            }
        }
    }

    private void updateHomingShots() {
        int i;
        SpawnEntry te;
        Actor t;
        Bullet bullet;

        // Update all bullets
        for (i = 0; i < projectiles.size(); i++) {
            bullet = (Bullet) projectiles.get(i);
            bullet.update();

            // Impact effect and hit when the bullet arrives
            if (bullet.step == bullet.steps) {
                client.spawnEffect((short) 1, 0, bullet.x + rng.randomSpread(10), bullet.y + rng.randomSpread(10), facing, team);
                hitTarget(1, bullet.target);
            }

            // Remove 6 steps after arrival
            if (bullet.step >= bullet.steps + 6) {
                projectiles.remove(bullet);
                i--;
            }
        }

        // Frame 2: fire a bullet at each target
        if (frame == 2) {
            for (i = 0; i < targetEntries.size(); i++) {
                te = (SpawnEntry) targetEntries.get(i);
                if (te != null) {
                    t = Actor.findByKind((int) te.kind, te.id);
                    if (t != null) {
                        bullet = new Bullet();
                        bullet.x = originX;
                        bullet.y = originY;
                        Bullet projB = aim(t.posX - bullet.x, t.posY - t.bodyHeight / 2 - bullet.y, bullet);
                        projB.target = t;
                        projectiles.add(projB);
                    }
                }
            }
        }

        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }
    }

    private void updateMeter() {
        if (!isGone(1)) {
            // Caster moves during frames 4-10
            if (frame >= 4 && frame <= 10) {
                caster.velocityX = speed * direction;
            } else {
                caster.velocityX = 0;
            }
        }

        if (frame >= duration) {
            if (!isGone(2)) {
                client.spawnEffect((short) 10, 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, team);
            }
            finish();
        }
    }

    private void updateDebris() {
        int i;
        SpawnEntry te;
        Actor t;
        Particle part;

        // Update all particles
        for (i = 0; i < projectiles.size(); i++) {
            part = (Particle) projectiles.get(i);
            part.update();

            // Frame grows in the first 4 ticks, stays at 2, shrinks at the end
            if (part.age < 4) {
                part.frame = part.age / 2;
            } else if (part.age >= 4 && part.age <= part.life - 2) {
                part.frame = 2;
            } else {
                part.frame = part.life - part.age;
            }

            if (part.age >= part.life) {
                projectiles.removeAt(i);
                i--;
            }
        }

        // Frame 2: particles and effect at each target
        if (frame == 2) {
            for (i = 0; i < targetEntries.size(); i++) {
                te = (SpawnEntry) targetEntries.get(i);
                if (te != null) {
                    t = Actor.findByKind((int) te.kind, te.id);
                    if (t != null) {
                        part = new Particle();
                        part.x = t.posX;
                        part.y = t.posY + 4;
                        part.life = 30 + rng.randomInt(12);
                        client.spawnEffect((short) 10, 0, t.posX, t.posY - t.jumpHeight - t.bodyHeight / 2, facing, team);
                        projectiles.add(part);
                    }
                }
            }
            // 4 random particles around the target
            if (target != null) {
                for (i = 0; i < 4; i++) {
                    part = new Particle();
                    part.x = target.posX + rng.randomSpread(160);
                    part.y = target.posY + 4 + rng.randomSpread(80);
                    part.life = 30 + rng.randomInt(12);
                    projectiles.add(part);
                }
            }
        }

        // Finish when all particles are gone
        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }
    }

    private void updateLaserBeams() {
        // Frame 10: start moving
        if (frame == 10 && !isGone(2)) {
            moveSpeed = direction * speed;
        }

        // Frame 15: 4 stacked beams
        if (frame == 15) {
            client.spawnLineEffect((short) 62, 0, originX, originY - 30, originX + moveSpeed * 20, originY - 30, facing, team);
            client.spawnLineEffect((short) 62, 0, originX + 10 * direction, originY - 20, originX + moveSpeed * 20, originY - 20, facing, team);
            client.spawnLineEffect((short) 62, 0, originX + 20 * direction, originY - 10, originX + moveSpeed * 20, originY - 10, facing, team);
            client.spawnLineEffect((short) 62, 0, originX + 30 * direction, originY, originX + moveSpeed * 20, originY, facing, team);
        }

        // Phase used for rendering
        if (frame < 10) {
            phase = -1;
        } else if (frame < 14) {
            phase = 0;
        } else if (frame < 30) {
            phase = 1;
        } else if (frame < 35) {
            phase = 2;
        }

        if (frame >= duration) {
            finish();
        }
    }

    private void updateExplosion() {
        int i;
        Particle part;

        // Hide the caster during frames 2-25
        if (frame > 1 && frame < 26) {
            caster.hidden = true;
        } else {
            caster.hidden = false;
        }

        // Update secondary particles
        for (i = 0; i < particles.size(); i++) {
            part = (Particle) particles.get(i);
            part.update();
            if (phase == 1) {
                part.frame = rng.randomInt(2);
            }
            if (part.age >= part.life) {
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
                if (phase == 1) {
                    part2.x = part.x + part.vx + rng.randomSpread(5);
                    part2.y = part.y + part.vy + 5 + rng.randomSpread(15);
                    part2.life = 10;
                    part2.vx = rng.randomSpread(2);
                    part2.vy = -rng.randomBetween(2, 5);

                    Particle part3 = new Particle(part.x + part.vx + rng.randomSpread(5), part.y + part.vy + 5 + rng.randomSpread(15));
                    part3.life = 10;
                    part3.vx = rng.randomSpread(2);
                    part3.vy = -rng.randomBetween(2, 5);
                    particles.add(part3);
                } else {
                    part2.life = 3;
                    part2.frame = rng.randomInt(3);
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
                if (phase == 1) {
                    client.spawnEffect((short) 118, 0, target.posX, target.posY - target.bodyHeight / 2, facing, team);
                    client.spawnEffect((short) 54, 0, target.posX, target.posY - target.bodyHeight / 2, facing, team);
                } else {
                    client.spawnEffect((short) 1, 0, target.posX, target.posY - target.bodyHeight / 2, facing, team);
                }
                hitTarget(2, target);
            }

            if (part.age >= part.life) {
                projectiles.remove(part);
                i--;
            }
        }

        // Frame 4: launch a particle toward the target (or the destination if the target is gone)
        if (frame == 4) {
            part = new Particle();
            int lineX = destX;
            int lineY = destY;
            if (!isGone(2)) {
                lineX = target.posX;
                lineY = target.posY - target.bodyHeight / 2;
            }
            part.x = lineX - direction * 240;
            part.vx = 24 * direction;
            part.y = lineY - 55;
            part.vy = 9;
            part.facing = facing;
            part.life = 20;
            projectiles.add(part);
        }

        if (frame >= duration && projectiles.size() == 0) {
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
            if (part.age >= part.life) {
                projectiles.removeAt(i);
                i--;
            }
        }

        // Spawn smoke every other frame after frame 10 until the end
        if (frame > 10 && frame < duration && frame % 2 == 0) {
            if (spawnIndex < targetEntries.size()) {
                // Smoke, effect and hit at the targets
                SpawnEntry te;
                Actor t;
                for (i = 0; i < targetEntries.size(); i++) {
                    te = (SpawnEntry) targetEntries.get(spawnIndex);
                    if (te != null) {
                        t = Actor.findByKind((int) te.kind, te.id);
                        if (t != null) {
                            part = new Particle();
                            part.x = t.posX * 10;  // fixed-point x10
                            part.y = (t.posY + 4) * 10;
                            part.vx = rng.randomSpread(30);
                            part.vy = rng.randomSpread(30);
                            part.life = 15 + rng.randomInt(6);
                            client.spawnEffect((short) 10, 0, t.posX, t.posY - t.jumpHeight - t.bodyHeight / 2, facing, team);
                            hitTarget(2, t);
                            projectiles.add(part);
                        }
                    }
                    spawnIndex++;
                }
            } else {
                // Random smoke near the target
                part = new Particle();
                part.x = (target.posX + rng.randomSpread(100)) * 10;
                part.y = (target.posY + rng.randomSpread(80)) * 10;
                part.vx = rng.randomSpread(30);
                part.vy = rng.randomSpread(30);
                part.life = 10 + rng.randomInt(6);
                projectiles.add(part);
            }
        }

        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }
    }

    private void updateRings() {
        int i;
        Particle part;

        if (frame >= duration) {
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
            if (part.age >= part.life) {
                particles.remove(part);
                i--;
            }
        }

        // Frames 0 and 9: ring of 8 particles
        if (frame == 0 || frame == 9) {
            int angle = 0;
            for (i = 0; i < 8; i++) {
                part = new Particle(originX + rng.cos(angle) * 30 / 1000, originY + rng.sin(angle) * 25 / 1000);
                projectiles.add(part);
                angle += 45;
            }
        }

        // Frames 3 and 12: ring of 12 particles
        if (frame == 3 || frame == 12) {
            int angle = 0;
            for (i = 0; i < 12; i++) {
                part = new Particle(originX + rng.cos(angle) * 40 / 1000, originY + rng.sin(angle) * 30 / 1000);
                projectiles.add(part);
                angle += 30;
            }
        }

        // Frame 15: ring of 16 particles + center marker
        if (frame == 15) {
            int angle = 0;
            for (i = 0; i < 16; i++) {
                part = new Particle(originX + rng.cos(angle) * 55 / 1000, originY + rng.sin(angle) * 35 / 1000);
                projectiles.add(part);
                angle += 22;
            }
            part = new Particle(originX, originY);
            part.frame = 0;
            part.life = 4;
            particles.add(part);
        }

        // Frame 18: second center marker
        if (frame == 18) {
            part = new Particle(originX, originY);
            part.frame = 1;
            part.life = 4;
            particles.add(part);
        }

        // Frame 22: hit every target
        if (frame == 22) {
            SpawnEntry te;
            for (i = 0; i < targetEntries.size(); i++) {
                te = (SpawnEntry) targetEntries.get(i);
                if (te != null) {
                    Actor t = Actor.findByKind((int) te.kind, te.id);
                    hitTarget(2, t);
                }
            }
            client.spawnEffect((short) 121, 0, originX, originY, facing, team);
        }
    }

    private void updateBoost() {
        // Frame 4: set speed, hit the target
        if (frame == 4) {
            moveSpeed = direction << 3;  // 8 in the facing direction
            hitTarget(2, target);
            client.spawnEffect((short) 42, 0, destX, destY, facing, team);
        }

        if (frame >= duration) {
            finish();
        }
    }

    private void updateMissiles() {
        int i;
        SpawnEntry te;
        Actor t;
        Bullet bullet;

        // Update all bullets
        for (i = 0; i < projectiles.size(); i++) {
            bullet = (Bullet) projectiles.get(i);
            bullet.update();
            // Alternate between sprites 2 and 3
            bullet.sprite = 2 + bullet.step % 2;

            // Remove when arrived
            if (bullet.step >= bullet.steps) {
                client.spawnEffect((short) 122, 0, bullet.x, bullet.y, facing, team);
                projectiles.removeAt(i);
                i--;
            }
        }

        // Frame 8: fire at each target, then fill up to 5 bullets with random shots
        if (frame == 8) {
            for (i = 0; i < targetEntries.size(); i++) {
                te = (SpawnEntry) targetEntries.get(i);
                if (te != null) {
                    t = Actor.findByKind((int) te.kind, te.id);
                    if (t != null) {
                        bullet = new Bullet();
                        bullet.x = originX;
                        bullet.y = originY;
                        Bullet projB = aim(t.posX - bullet.x, t.posY - t.bodyHeight / 2 - bullet.y, bullet);
                        projB.target = t;
                        projB.sprite = 1;
                        if (projB.steps < 3) {
                            projB.steps = 3;
                        }
                        projectiles.add(projB);
                    }
                }
                spawnIndex++;
            }
            for (i = spawnIndex; i < 5; i++) {
                bullet = new Bullet();
                bullet.x = originX;
                bullet.y = originY;
                Bullet projB = aim(110 * direction + rng.randomSpread(50), rng.randomSpread(40), bullet);
                projB.target = null;
                projB.sprite = 1;
                if (projB.steps < 3) {
                    projB.steps = 3;
                }
                projectiles.add(projB);
            }
        }

        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }
    }

}
