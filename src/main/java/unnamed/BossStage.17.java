package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossStage extends SpriteBase {
    private int spawnIndex;
    private int[][] attackOffsets;
    private Actor target;
    private ObjectList projectiles;
    private ObjectList particles;
    private ObjectList effects;

    private void tickIntroPhase() {
        if (tick == 12) {
            emitCue(1, target);
            screen.playEffect((short) 8, 0, homeX, homeY, facing, layer);
            Particle sw2 = new Particle(centerX + attackOffsets[4][0], centerY + 30);
            sw2.velX = -10;
            if (facing == 2) {
                sw2.velX = 10;
            }
            sw2.lifetime = 12;
            projectiles.add(sw2);
        }
        if (tick == 13) {
            setRandomVelocity(1, 6, 12, false);
            int velX = (facing == 2) ? 10 : -10;
            screen.playEffect((short) 62, 0, centerX + attackOffsets[4][0],
                    centerY + 30, centerX + attackOffsets[4][0] + velX * 12,
                    centerY + 30, facing, layer);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.update();
            if (p.age < p.lifetime - 2) {
                p.frame = MathUtil.nextInt(2);
            } else {
                p.frame = 2;
            }

            if (tick % 3 == 0) {
                screen.playEffect((short) 59, 0, p.x, p.y, facing, layer);
            }

            if (p.age >= p.lifetime) {
                projectiles.remove(p);
                i--;
            }
        }

        if (tick >= endTick && projectiles.size() == 0) {
            finish();
        }
    }

    private void tickShootingPhase() {
        if ((tick >= endTick && projectiles.size() == 0) || isGone(3)) {
            if (!isGone(1)) {
                if (self.route != null) {
                    self.route.onEvent((byte) 0);
                }
            }
            finish();
        }

        if (tick == 2) {
            setRandomVelocity(3, 5, 10, false);
            self.hidden = true;
            if (self.route != null) {
                self.route.onEvent((byte) 1);
            }
            Bullet proj = new Bullet();
            int vx = target.posX - centerX;
            int vy = target.posY - target.bodyHeight / 2 - centerY;
            proj.target = target;
            proj = spawnBullet(vx, vy, proj);
            proj.mode = 0;
            proj.side = facing;

            projectiles.add(proj);
        }

        // mode 0 leaves the caster, 1 is redirected at the target, 2 flies back to the caster
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet it = (Bullet) projectiles.get(i);
            it.update();
            if (it.age >= it.lifetime) {
                if (it.mode == 2) {
                    self.hidden = false;
                    if (self.route != null) {
                        self.route.onEvent((byte) 0);
                    }
                    projectiles.remove(it);
                    i--;
                } else if (it.age == it.lifetime) {
                    screen.playEffect((short) 8, 0, homeX, homeY, facing, layer);
                    emitCue(1, target);
                }
            }
            if (it.mode == 0 && it.age >= 8) {
                Bullet b2 = new Bullet();
                int vx = target.posX - it.x;
                int vy = target.posY - target.bodyHeight / 2 - it.y;
                b2.target = target;
                b2 = spawnHomingBullet(vx, vy, b2, it.x, it.y, target.posX, target.posY - target.bodyHeight / 2);
                b2.mode = 1;
                b2.side = (facing == 0) ? 2 : 0;
                projectiles.add(b2);
                projectiles.remove(it);
                i--;
            } else if (it.age >= 22 && it.mode == 1) {
                cooldown = 20;
                Bullet b2 = new Bullet();
                b2 = spawnHomingBullet(centerX - it.x, centerY - it.y, b2, it.x, it.y, centerX, centerY);
                b2.mode = 2;
                b2.side = facing;
                projectiles.add(b2);
                projectiles.remove(it);
                i--;
            }
        }
    }

    private void tickWarnPhase() {
        if (tick == 6) {
            setRandomVelocity(3, 5, 10, false);
            screen.playEffect((short) 8, 0, homeX, homeY, facing, layer);
            emitCue(1, target);
        }
        if (tick >= endTick) {
            finish();
        }
    }

    private void tickRetreatPhase() {
        if (tick >= endTick || isGone(1)) {
            finish();
            return;
        }
        if (tick >= 10 && tick <= 16) {
            if (tick < 13) {
                self.jumpHeight = 10 * (tick - 10);
                self.velX = dashSpeed;
            } else if (tick < 16) {
                self.jumpHeight = 10 * (16 - tick);
                self.velX = dashSpeed;
            }
            if (tick == 16) {
                if (!isGone(2)) {
                    screen.playEffect(
                            (short) 25, 0, target.posX,
                            target.posY - (target.bodyHeight / 3 << 1) + 10, facing, layer);
                }
                self.jumpHeight = 0;
                self.velX = 0;
                emitCue(1, target);
            }
        }
        if (tick == 18) {
            screen.playEffect((short) 30, 0, centerX, centerY + 10, 200, facing, layer);
        }
        if (tick == 26) {
            if (!isGone(2)) {
                setRandomVelocity(2, 5, 10, false);
                screen.playEffect(
                        (short) 25, 0, target.posX,
                        target.posY - (target.bodyHeight / 3 << 1) + 5, facing, layer);
            }
            self.jumpHeight = 0;
            self.velX = 0;
            emitCue(1, target);
        }
    }

    private void tickVolleyPhase() {
        if (tick == 12 || tick == 27) {
            if (!isGone(2)) {
                setRandomVelocity(2, 5, 10, false);
                screen.playEffect(
                        (short) 25, 0, target.posX,
                        target.posY - (target.bodyHeight / 3 << 1) + 10, facing, layer);
                emitCue(0, target);
            }
        }
        if (tick == 15) {
            screen.playEffect((short) 30, 0, centerX, centerY, 300, facing, layer);
        }
        if (tick >= endTick && projectiles.size() == 0) {
            finish();
        }
    }

    private void tickSpreadPhase() {
        if (tick >= 10 && tick < endTick && tick % 4 == 0) {
            if (tick % 8 == 0 && spawnIndex < spawns.size()) {
                AttackRecord r = (AttackRecord) spawns.get(spawnIndex);
                spawnIndex++;
                Actor tt;
                if (r != null && (tt = Actor.findByKind((int) r.kind, r.level)) != null) {
                    Bullet b2 = new Bullet();
                    int vx = tt.posX - centerX;
                    int vy = tt.posY - tt.bodyHeight / 2 - centerY;
                    b2.target = tt;
                    b2 = spawnBullet(vx, vy, b2);
                    projectiles.add(b2);
                }
                setRandomVelocity(3, 5, 10, false);
            } else {
                for (int k = 0; k < 2; k++) {
                    Bullet b = new Bullet();
                    int vx = 120 + MathUtil.jitter(30);
                    int vy = MathUtil.jitter(50);
                    if (facing == 0) {
                        vx = -vx;
                    }
                    b = spawnBullet(vx, vy, b);
                    projectiles.add(b);
                }
            }
        }
        for (int m = 0; m < projectiles.size(); m++) {
            Bullet it = (Bullet) projectiles.get(m);
            it.update();
            if (it.age >= it.lifetime) {
                screen.playEffect((short) 61, 0, it.x, it.y, facing, layer);
                if (it.target != null) {
                    emitCue(0, it.target);
                }
                projectiles.remove(it);
                m--;
            }
        }

        if (tick >= endTick && projectiles.size() == 0) {
            finish();
        }
    }

    private void tickAimedPhase() {
        if (tick == 10 || tick == 14 || tick == 18) {
            if (!isGone(2)) {
                Bullet b = new Bullet();
                int vx = target.posX - centerX;
                int vy = target.posY - target.bodyHeight / 2 - centerY;
                b = spawnBullet(vx, vy, b);
                projectiles.add(b);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet it = (Bullet) projectiles.get(i);
            it.update();
            if (it.age >= it.lifetime) {
                screen.playEffect((short) 61, 0, it.x, it.y, facing, layer);
                if (MathUtil.nextInt(3) == 0) {
                    emitCue(0, target);
                }
                projectiles.remove(it);
                i--;
            }
        }
        if (tick >= endTick && projectiles.size() == 0) {
            finish();
        }
    }

    private void tickBurstPhase() {
        if (tick == endTick - 4) {
            if (!isGone(2)) {
                Bullet b = new Bullet();
                int vx = target.posX - centerX;
                int vy = target.posY - target.bodyHeight / 2 - centerY;
                b = spawnBullet(vx, vy, b);
                projectiles.add(b);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet it = (Bullet) projectiles.get(i);
            it.update();
            int tone = animId == 150 ? 1 : animId == 113 ? 0 : 2;
            if (it.age >= it.lifetime) {
                if (tone < 2) {
                    screen.playEffect((short) 60, tone, it.x, it.y, facing, layer);
                } else {
                    screen.playEffect((short) 34, 0, it.x, it.y, facing, layer);
                    screen.playEffect((short) 87, this.tone, it.x, it.y, facing, layer);
                }
                projectiles.remove(it);
                i--;
            }
        }
        if (tick >= endTick && projectiles.size() == 0) {
            finish();
        }
    }

    private void tickSummonPhase() {
        if (tick < 10) {
            if (tick % 3 == 0) {
                emitCue(0, target);
                screen.playEffect((short) 1, 0, homeX + MathUtil.jitter(15),
                        homeY + MathUtil.jitter(15), facing, layer);
                setRandomVelocity(3, 5, 10, false);
            }
        }
        if (tick >= endTick) {
            finish();
        }
    }

    private void tickSweepPhase() {
        if (tick == 4) {
            for (int i = 0; i < projectiles.size(); i++) {
                Particle p = (Particle) projectiles.get(i);
                p.style = 2;
            }
        }
        if (tick == 12) {
            for (int i = 0; i < projectiles.size(); i++) {
                Particle p = (Particle) projectiles.get(i);
                if (!isGone(1)) {
                    if (facing == 0) {
                        p.x = self.posX + 20;
                    } else {
                        p.x = self.posX - 20;
                    }
                } else {
                    p.x = centerX;
                }
                p.y = self.posY - 28 + i * 4;
                p.velX = dashSpeed;
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.update();

            if (!isGone(2) && i == 0 && tick % 4 == 0 && MathUtil.absValue(p.x - target.posX) < 30) {
                screen.playEffect((short) 1, 0, target.posX + MathUtil.jitter(5),
                        target.posY - target.bodyHeight / 2 + MathUtil.jitter(5), facing, layer);
                emitCue(0, target);
            }

        }
        if (tick >= endTick) {
            if (!isGone(1)) {
                self.invincible = true;
                self.velX = 0;
            }
            finish();
        } else if (tick >= 12) {
            if (!isGone(1)) {
                self.velX = dashSpeed;
            }
        }
    }

    private void tickHomingPhase() {
        if (tick > 10 && tick < endTick && tick % 4 == 0) {
            if (spawnIndex < spawns.size()) {
                AttackRecord r = (AttackRecord) spawns.get(spawnIndex);
                spawnIndex++;
                if (r != null) {
                    Actor tt = Actor.findByKind((int) r.kind, r.level);
                    Bullet b2 = new Bullet();
                    int vx = tt.posX - centerX;
                    int vy = tt.posY - tt.bodyHeight / 2 - centerY;
                    b2 = spawnBullet(vx, vy, b2);
                    b2.mode = MathUtil.nextInt(3);
                    b2.target = tt;
                    particles.add(b2);
                }
            } else {
                if (!isGone(2)) {
                    Bullet b2 = new Bullet();
                    int vx = target.posX + MathUtil.jitter(30) - centerX;
                    int vy = target.posY + MathUtil.jitter(30) - target.bodyHeight / 2 - centerY;
                    b2 = spawnBullet(vx, vy, b2);
                    b2.mode = MathUtil.nextInt(3);
                    particles.add(b2);
                }
            }
        }

        for (int i = 0; i < particles.size(); i++) {
            Bullet b2 = (Bullet) particles.get(i);
            b2.update();
            if (b2.age >= b2.lifetime) {
                if (b2.target != null) {
                    screen.playEffect((short) 55, 0, b2.target.posX,
                            b2.target.posY - b2.target.bodyHeight / 2, b2.target.id, b2.target.kind,
                            facing,
                            layer);
                } else {
                    screen.playEffect((short) 55, 0, b2.x, b2.y, facing, layer);
                }
                particles.remove(b2);
                i--;
            }
        }
        if (tick >= endTick && particles.size() == 0) {
            finish();
        }
    }

    private void tickSpiralPhase() {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            if (p.velY > 0 && p.y >= 0 || p.velY < 0 && p.y <= -30) {
                p.velY = -p.velY;
            }
            p.y += p.velY;
        }
        if (tick == 30 && !isGone(1)) {
            self.posX = homeX;
            self.posY = homeY;
        }
        if (tick >= endTick) {
            finish();
        }
    }

    private void tickRingPhase() {
        // the horizontal position is kept in thousandths
        fixedY += accelY;
        velocityX += fixedX;
        velocityY += fixedY;

        if (tick == endTick) {
            velocityX = homeX * 1000;
            velocityY = homeY;
            screen.playEffect((short) 68, 0, homeX, homeY + 10, facing, layer);
        }
        if (tick < endTick) {
            for (int i = 0; i <= 0; i++) {
                Particle p2 = new Particle();
                p2.x = velocityX / 1000;
                p2.y = velocityY;
                if (MathUtil.nextInt(3) == 0) {
                    p2.variant = spriteA;
                } else {
                    p2.variant = spriteB;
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
        if (tick > 10) {
            for (int i = 0; i < effects.size(); i++) {
                Bullet b = (Bullet) effects.get(i);
                b.age++;
            }
        }
        if (client.elapsed - startTime >= duration) {
            finish();
        }
    }

    private void tickChargePhase() {
        if (tick == 5 && !isGone(1)) {
            screen.playEffect((short) 30, 2, self.posX, self.posY - self.bodyHeight / 2,
                    (short) (int) (duration - (client.elapsed - startTime) - 200L), facing, layer);
        }
        if (client.elapsed - startTime >= duration) {
            finish();
        }
    }

    private void tickDashPhase() {
        if (tick == 5 && !isGone(1)) {
            screen.playEffect((short) 30, 2, self.posX, self.posY - self.bodyHeight / 2,
                    (short) (int) (duration - (client.elapsed - startTime) - 200L), facing, layer);
            centerX = self.posX;
            centerY = self.posY;
        }
        if (tick == 20 || tick == 40) {
            for (int i = 0; i < 4; i++) {
                Particle p = new Particle();
                p.x = centerX + dir * 20;
                p.y = centerY - 30 + i * 20;
                p.velX = dir * 40;
                projectiles.add(p);
            }
        }

        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age > 6 && p.age % 2 == 0) {
                p.frame++;
            }
            if (p.frame > 2) {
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
                p.x += p.velX;
            }
            if (p.age > 13) {
                projectiles.remove(p);
            }
        }
        if (client.elapsed - startTime >= duration) {
            finish();
        }
    }

    private void tickBarragePhase() {
        if (tick < 30 && tick % 6 == 3) {
            setRandomVelocity(3, 5, 10, false);
            for (int i = 0; i < 4; i++) {
                screen.playEffect((short) 52, 0, centerX + dir * 20 + dir * (tick / 6) * 40,
                        centerY - 30 + i * 20, facing, layer);
            }
        }
        if (tick >= endTick) {
            finish();
        }
    }

    private void tickShockPhase() {
        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.get(i);
            if (b.age == 0) {
                setRandomVelocity(2, 6, 10, false);
                screen.playEffect((short) 63, 0, b.x, b.y, facing, layer);
                screen.playEffect((short) 59, 0, b.x, b.y, facing, layer);
            }

            b.age++;
            if (b.age >= 8) {
                effects.remove(b);
                i--;
            }
        }

        if (tick >= endTick && effects.size() == 0) {
            finish();
        }
    }

    private void tickPulsePhase() {
        if (tick > 25) {
            for (int i = 0; i < effects.size(); i++) {
                Bullet b = (Bullet) effects.get(i);
                b.age++;
            }
        }
        if (client.elapsed - startTime >= duration) {
            finish();
        }
    }

    private void tickTargetPhase() {
        if (tick == 5) {
            screen.playEffect((short) 30, 2, self.posX, self.posY - self.bodyHeight / 2,
                    (short) (int) (duration - (client.elapsed - startTime) - 200L), facing, layer);
        }
        if (MathUtil.nextInt(6) == 0) {
            for (int i = spawnIndex; i < screen.players.size(); i++) {
                Actor t = (Actor) screen.players.get(i);
                if (spawnIndex == screen.players.size() - 1) {
                    spawnIndex = 0;
                }
                if (t != self) {
                    if (Actor.distanceBetween(self.posX, self.posY, t.posX,
                            t.posY) <= 220) {
                        spawnIndex = i + 1;
                        if (spawnIndex >= screen.players.size()) {
                            spawnIndex = 0;
                        }
                        screen.playEffect((short) 22, 0, t.posX, t.posY - t.bodyHeight / 2, self.id,
                                self.kind, (byte) self.moveDirection, layer);
                        break;
                    }
                }
            }
        }
        if (client.elapsed - startTime >= duration || isGone(1)) {
            finish();
        }
    }

    private void tickBurstRingPhase() {
        if (tick == 2) {
            int angle = 0;
            for (int i = 0; i < 8; i++) {
                angle %= 360;
                Particle p = new Particle(centerX + (MathUtil.cos(angle) * 43) / 1000,
                        centerY + (MathUtil.sin(angle) * 23) / 1000);
                projectiles.add(p);
                screen.playEffect((short) 66, 0, p.x, p.y, facing, layer);
                angle += 45;
            }
        }
        if (tick == 8) {
            int angle = 22;
            for (int i = 0; i < 12; i++) {
                angle %= 360;
                Particle p = new Particle(centerX + (MathUtil.cos(angle) * 65) / 1000,
                        centerY + (MathUtil.sin(angle) * 40) / 1000);
                projectiles.add(p);
                screen.playEffect((short) 66, 0, p.x, p.y, facing, layer);
                angle += 30;
            }
        }
        if (tick == 14) {
            int angle = 45;
            setRandomVelocity(2, 6, 12, false);
            for (int i = 0; i < 16; i++) {
                angle %= 360;
                Particle p = new Particle(centerX + (MathUtil.cos(angle) * 100) / 1000,
                        centerY + (MathUtil.sin(angle) * 65) / 1000);
                projectiles.add(p);
                screen.playEffect((short) 66, 0, p.x, p.y, facing, layer);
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
        if (tick >= endTick) {
            finish();
        }

    }

    private void tickCooldownPhase() {
        if (tick >= endTick || isGone(1)) {
            finish();
            return;
        }
        if (tick < 6) {
            self.jumpHeight = tick * 40;
        }
        if (tick >= 6 && tick <= 12) {
            self.jumpHeight = 480;
            self.hidden = true;
        }
        if (tick == 13) {
            self.hidden = false;
            self.posX = homeX;
            self.posY = homeY;
        }
        if (tick > 13 && tick < 18) {
            self.jumpHeight = (17 - tick) * 120;
        }
        if (tick >= 18) {
            self.jumpHeight = 0;
        }

        if (tick == 18) {
            setRandomVelocity(2, 6, 10, false);
            screen.playEffect((short) 65, 0, self.posX, self.posY + 22, facing, layer);
            screen.playEffect((short) 59, 0, self.posX + MathUtil.jitter(10), self.posY, facing,
                    layer);
            screen.playEffect((short) 59, 0, self.posX + MathUtil.jitter(10), self.posY, facing,
                    layer);
        }
    }

    private void tickFinalPhase() {
        if (tick == 15) {
            Particle p = new Particle(homeX, homeY);
            projectiles.add(p);
        }
        if (client.elapsed - startTime >= duration) {
            finish();
        }
        if (tick == 17) {
            Particle p = new Particle(homeX, homeY);
            p.frame = 2;
            projectiles.add(p);
        }
        if (tick == 19 || tick == 21 || tick > 25) {
            for (int i = 0; i < projectiles.size(); i++) {
                Particle p = (Particle) projectiles.get(i);
                if (tick >= 25) {
                    p.age++;
                } else {
                    if (p.frame == 2 || p.frame == 4) {
                        p.frame += 2;
                    }
                }
            }
        }
    }
}
