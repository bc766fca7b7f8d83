package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossStage extends Actor2 {
    private ObjectList particles;

    private Actor target;

    private ObjectList projectiles;

    private int spawnIndex;

    private int savedX;

    private void updateVolley4()
    {
        if ((this.tick == 10) && (!isGone(3)))
        {
            int j = this.aimX - this.x;
            int k = this.aimY - this.target.bodyHeight - this.y - 30;
            spawnBullet(j, k, null);
            this.aimDir = angleToDir(MathUtil.angleOf(j, k));
            if ((this.attackId != 69) && (this.attackId != 194)) {
                this.client.playEffect((short)5, 0, this.x, this.y, this.facing,
                        this.flag);
            }
            this.endTick += 10;
        }
        if (this.tick < this.endTick) {
            return;
        }
        int j = 0;
        if (this.attackId == 68) {
            j = 1;
        } else if (this.attackId == 69) {
            shakeScreen(5, 5, 10,
                    true);

            j = 2;
            this.client.playEffect((short)48, 0, this.x - 30 +
                    MathUtil.nextSigned(10), this.y - 30 + MathUtil.nextSigned(10),
                    this.facing, this.flag);

            this.client.playEffect((short)48, 0, this.x + 30 +
                    MathUtil.nextSigned(10), this.y - 30 + MathUtil.nextSigned(10),
                    this.facing, this.flag);
        }
        else if (this.attackId == 194) {
            shakeScreen(5, 5, 10,
                    true);

            j = 2;

            this.client.playEffect((short)120, 0, this.x - 30 +
                    MathUtil.nextSigned(10), this.y - 30 + MathUtil.nextSigned(10),
                    this.facing, this.flag);

            this.client.playEffect((short)120, 0, this.x + 30 +
                    MathUtil.nextSigned(10), this.y - 30 + MathUtil.nextSigned(10),
                    this.facing, this.flag);

            this.client.playEffect((short)120, 0, this.x - 60 +
                    MathUtil.nextSigned(10), this.y + MathUtil.nextSigned(10),
                    this.facing, this.flag);

            this.client.playEffect((short)120, 0, this.x + 60 +
                    MathUtil.nextSigned(10), this.y + MathUtil.nextSigned(10),
                    this.facing, this.flag);
        }

        this.client.playEffect((short)48, j, this.x, this.y, this.facing,
                this.flag);

        for (int k = 0; k < this.spawns.size(); k++) {
            SpawnEntry spawnEntry = (SpawnEntry)this.spawns.get(k);
            if (spawnEntry == null)
                continue;
            Actor actor = Actor.findByKind((int) spawnEntry.kind, spawnEntry.slot);
            if (actor == null)
                continue;
            if (this.attackId == 67) {
                playHitEffect(0, actor);
                this.client.playEffect((short)1, 0, actor.posX, actor.posY - actor.bodyHeight / 2, this.facing,
                        this.flag);
            }
            else if (this.attackId == 68) {
                playHitEffect(1, actor);
                this.client.playEffect((short)1, 0, actor.posX + MathUtil.nextSigned(10),
                        actor.posY - actor.bodyHeight / 2 + MathUtil.nextSigned(10),
                        this.facing, this.flag);

                this.client.playEffect((short)1, 0, actor.posX + MathUtil.nextSigned(10),
                        actor.posY - actor.bodyHeight / 2 + MathUtil.nextSigned(10),
                        this.facing, this.flag);
            }
            else if (this.attackId == 69) {
                if (k == 0) {
                    playHitEffect(2, actor);
                } else {
                    this.client.playEffect((short)49, 0, this.x, this.y, actor.id, actor.kind,
                            this.facing, this.flag);
                }

            }

            this.client.playEffect((short)93, 2, actor.posX + MathUtil.nextSigned(10),
                    actor.posY - actor.bodyHeight / 2 + MathUtil.nextSigned(10),
                    this.facing, this.flag);
        }

        finish();
    }

    private void updateFlashFrames() {
        if ((this.tick >= this.endTick) || (isGone(1))) {
            if (!isGone(1))
                this.body.hidden = false;
            finish();
            return;
        }
        if (((this.tick >= 3) && (this.tick <= 11)) || ((this.tick >= 26) && (this.tick <= 30))) {
            this.body.hidden = true;
        }
        else this.body.hidden = false;

        if (this.tick == 8) {
            int i = 20;
            if (this.facing == 2) i = -20;
            this.body.posX = (this.aimX + i);
            this.body.posY = this.aimY;
        }
        if (this.tick == 12) {
            this.client.playEffect((short)1, 0, this.aimX + MathUtil.nextSigned(10), this.aimY - 5 +
                    MathUtil.nextSigned(10), this.facing,
                    this.flag);
        }
        if (this.tick == 20) {
            this.client.playEffect((short)1, 0, this.aimX + MathUtil.nextSigned(10), this.aimY - 5 +
                    MathUtil.nextSigned(10), this.facing,
                    this.flag);

            playHitEffect(0, this.target);
        }
        if (this.tick == 30) {
            this.body.posX = this.x;
            this.body.posY = this.y;
        }
    }

    private void updateSwoop2() {
        if (this.tick == 2) {
            this.client.playEffect((short)1, 0, this.aimX + MathUtil.nextSigned(10), this.aimY +
                    MathUtil.nextSigned(10), this.facing,
                    this.flag);

            playHitEffect(0, this.target);
        }
        if (this.tick == 6) {
            this.client.playEffect((short)1, 0, this.aimX + MathUtil.nextSigned(10), this.aimY +
                    MathUtil.nextSigned(10), this.facing,
                    this.flag);

            playHitEffect(0, this.target);
        }
        if (this.tick >= this.endTick) finish();
    }

    private void updateHomingShots2()
    {
        if (this.tick == 2) {
            if ((!isGone(1)) && (this.body.route != null)) {
                this.body.route.setMode((byte)1);
            }

            Bullet bullet = new Bullet();
            int k = this.aimX - this.x;
            int j = this.aimY - this.y;
            bullet.facing = this.facing;
            bullet.kind = 1;
            spawnBullet(k, j, bullet);

            this.projectiles.add(bullet);
        }

        for (int i = 0; i < this.projectiles.size(); i++) {
            Bullet bullet = (Bullet)this.projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                if (bullet.kind == 1) {
                    Bullet returnBullet = new Bullet();

                    this.client.playEffect((short)1, 0, this.aimX, this.aimY, this.facing,
                            this.flag);

                    playHitEffect(1, this.target);

                    // swap start and aim points for the return shot
                    int k = this.x;
                    int i1 = this.y;

                    this.x = this.aimX;

                    this.y = this.aimY;

                    this.aimX = k;

                    this.aimY = i1;

                    int m = this.aimX - this.x;
                    int n = this.aimY - this.y;

                    returnBullet.facing = this.facing;

                    returnBullet.kind = 2;

                    spawnBullet(m, n, returnBullet);

                    this.projectiles.add(returnBullet);
                }

                this.projectiles.remove(bullet);
                i--;
            }
        }

        if ((this.tick >= this.endTick) && (this.projectiles.size() == 0)) {
            if ((!isGone(1)) && (this.body.route != null)) {
                this.body.route.setMode((byte)0);
            }
            finish();
        }
    }

    private void updateWaveShots() {
        if (this.tick == 18) {
            this.client.playEffect((short)30, 0, this.homeX, this.homeY, 300,
                    this.facing, this.flag);
        }if (this.tick == 28) {
            shakeScreen(2, 6, 10,
                    false);

            Bullet newBullet = new Bullet();
            int i = -260;
            if (this.facing == 2) i = 260;
            Bullet wave = spawnBullet(i, 0, newBullet);
            wave.y = this.homeY;
            this.projectiles.add(wave);
        }
        if ((this.tick >= this.endTick) && (this.projectiles.size() == 0)) finish();

        for (int i = 0; i < this.projectiles.size(); i++) {
            Bullet bullet = (Bullet)this.projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                this.projectiles.remove(bullet);
                i--;
            }
        }

        if ((this.tick > 28) && (this.tick % 2 == 0) && (this.spawnIndex < this.spawns.size())) {
            SpawnEntry spawnEntry = (SpawnEntry)this.spawns.get(this.spawnIndex);
            this.spawnIndex += 1;
            if (spawnEntry != null) {
                Actor actor = Actor.findByKind((int) spawnEntry.kind, spawnEntry.slot);
                if (actor != null) {
                    playHitEffect(1, actor);
                    this.client.playEffect((short)48, 1, actor.posX, actor.posY - actor.bodyHeight / 2,
                            this.facing, this.flag);
                }
            }
        }
    }

    private void updateAimedShots() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Bullet bullet = (Bullet)this.projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                this.client.playEffect((short)1, 0, bullet.victim.posX + MathUtil.nextSigned(5),
                        bullet.victim.posY - bullet.victim.bodyHeight / 2 +
                                MathUtil.nextSigned(5), this.facing,
                        this.flag);
                this.projectiles.remove(bullet);
                i--;
            }
        }

        if (this.tick == 2) {
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry spawnEntry = (SpawnEntry)this.spawns.get(i);
                if (spawnEntry == null)
                    continue;
                Actor actor = Actor.findByKind((int) spawnEntry.kind, spawnEntry.slot);
                if (actor == null) continue;
                Bullet newBullet = new Bullet();
                Bullet bullet = spawnBullet(actor.posX - this.x,
                        actor.posY - actor.bodyHeight / 2 - this.y,
                        newBullet);

                bullet.victim = actor;
                bullet.kind = MathUtil.nextInt(2);
                this.projectiles.add(bullet);
            }
        }

        if ((this.tick >= this.endTick) && (this.projectiles.size() == 0)) finish();
    }

    private void updateSpreadBurst() {
        if (this.tick == 18) {
            int i = -45;
            if (this.facing == 2) i = 45;
            this.client.playEffect((short)57, 0, this.x + i, this.y + 12,
                    this.facing, this.flag);
        }

        if ((this.tick > 18) && (this.tick < 28) && (this.tick % 2 == 1)) {
            int i = -40 - ((this.tick - 18) / 2 + 1) * 30;
            if (this.facing == 2) i = 40 + ((this.tick - 18) / 2 + 1) * 30;
            this.client.playEffect((short)58, 0, this.x + i, this.y + 30, this.facing, this.flag);
            this.client.playEffect((short)59, 0, this.x + i, this.y + 30, this.facing, this.flag);
            shakeScreen(2, 5, 10,
                    false);
        }

        if (this.tick >= this.endTick) finish();
    }

    private void updateSeekingShots() {
        if (this.tick == 2) {
            this.savedX += this.homeX;
        }

        if ((this.tick == 10) && (!isGone(2))) {
            shakeScreen(3, 5, 10,
                    false);

            Bullet newBullet = new Bullet();
            Bullet bullet = spawnBullet(this.target.posX - this.x,
                    this.target.posY - this.target.bodyHeight / 2 - this.y,
                    newBullet);

            this.client.playEffect((short)12, 1, this.x, this.y,
                    this.facing, this.flag);

            this.projectiles.add(bullet);
        }

        for (int i = 0; i < this.projectiles.size(); i++) {
            Bullet bullet = (Bullet)this.projectiles.get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                this.x = bullet.x;
                this.y = bullet.y;

                for (int j = 0; j < this.spawns.size(); j++) {
                    SpawnEntry spawnEntry = (SpawnEntry)this.spawns.get(j);
                    if (spawnEntry == null)
                        continue;
                    Actor actor = Actor.findByKind((int) spawnEntry.kind, spawnEntry.slot);
                    if (actor == null) continue;
                    this.tickCounter = (8 + MathUtil.nextInt(5));


                    Bullet newShard = new Bullet();
                    Bullet shard = spawnBullet(actor.posX - this.x,
                            actor.posY - actor.bodyHeight / 2 - this.y,
                            newShard);

                    shard.victim = actor;
                    this.particles.add(shard);
                }

                this.client.playEffect((short)57, 0, this.x, this.y, this.facing,
                        this.flag);

                if (this.particles.size() < 8) {
                    for (int j = 0; j < 8 - this.projectiles.size(); j++) {
                        this.tickCounter = (8 + MathUtil.nextInt(5));


                        Bullet newShard = new Bullet();
                        Bullet shard = spawnBullet(MathUtil.nextSigned(120), MathUtil.nextSigned(50), newShard);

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
            if ((shard.age == shard.lifetime) && (shard.victim != null)) {
                this.client.playEffect((short)1, 0, shard.x + MathUtil.nextSigned(5),
                        shard.y + MathUtil.nextSigned(5),
                        this.facing, this.flag);

                playHitEffect(0, shard.victim);
            }
            if (shard.age > shard.lifetime + 8) {
                this.particles.remove(shard);
                i--;
            }
        }

        if ((this.tick >= this.endTick) && (this.particles.size() == 0) && (this.projectiles.size() == 0))
            finish();
    }

    private void updateRowShots()
    {
        if (this.tick == 2) {
            this.x += this.homeX;
            this.homeX = this.x;
            this.homeY = this.y;
        }

        if (this.tick == 10) {
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry spawnEntry = (SpawnEntry)this.spawns.get(i);
                if (spawnEntry == null)
                    continue;
                Actor actor = Actor.findByKind((int) spawnEntry.kind, spawnEntry.slot);
                if (actor == null) continue;
                for (int k = 0; k < 2; k++) {
                    Bullet newBullet = new Bullet();



                    if (this.facing == 0) this.x += MathUtil.nextInt(10); else {
                        this.x -= MathUtil.nextInt(10);
                    }
                    this.y += MathUtil.nextSigned(25);
                    int m = actor.posX - this.x;
                    int n = actor.posY - actor.bodyHeight / 2 - this.y;

                    Bullet bullet = spawnBullet(m, n, newBullet);

                    bullet.kind = angleToDir(MathUtil.angleOf(m, n));
                    this.client.playEffect((short)3, 0, this.x, this.y,
                            this.facing, this.flag);

                    if (k == 0) {
                        bullet.victim = actor;
                    }
                    this.projectiles.add(bullet);
                    this.x = this.homeX;
                    this.y = this.homeY;
                }

            }

            if (this.projectiles.size() < 8) {
                for (int i = 0; i < 8 - this.projectiles.size(); i++) {
                    Bullet newBullet = new Bullet();

                    if (this.facing == 0) this.x += MathUtil.nextInt(10); else {
                        this.x -= MathUtil.nextInt(10);
                    }
                    this.y += MathUtil.nextSigned(25);

                    int j = 120 + MathUtil.nextSigned(30);
                    int k = MathUtil.nextSigned(50);
                    if (this.facing == 0) j = -j;

                    Bullet bullet = spawnBullet(j, k, newBullet);

                    bullet.kind = angleToDir(MathUtil.angleOf(j, k));
                    this.client.playEffect((short)3, 0, this.x, this.y,
                            this.facing, this.flag);

                    this.projectiles.add(bullet);
                    this.x = this.homeX;
                    this.y = this.homeY;
                }
            }

        }

        for (int i = 0; i < this.projectiles.size(); i++) {
            Bullet bullet = (Bullet)this.projectiles.get(i);
            bullet.update();
            if ((bullet.age == bullet.lifetime) && (bullet.victim != null)) {
                this.client.playEffect((short)1, 0, bullet.x + MathUtil.nextSigned(5),
                        bullet.y + MathUtil.nextSigned(5),
                        this.facing, this.flag);

                playHitEffect(0, bullet.victim);
            }
            if (bullet.age > bullet.lifetime + 10) {
                this.projectiles.remove(bullet);
                i--;
            }
        }

        if ((this.tick >= this.endTick) && (this.projectiles.size() == 0)) finish();
    }

    private void updateSwarm2()
    {
        if (((this.tick >= this.endTick) && (this.projectiles.size() == 0)) || (isGone(1))) {
            if (!isGone(1))
                this.body.hidden = false;
            finish();
        }
        if (this.tick <= 8) {
            if ((this.tick == 0) || (this.tick == 4)) {
                this.body.posX = (this.x + 3);
            }
            if ((this.tick == 2) || (this.tick == 8)) {
                this.body.posX = (this.x - 3);
            }
        } else if (this.tick < this.endTick) {
            if (this.tick == 10) {
                spawnLineOfShots(0, this.aimX + MathUtil.nextSigned(30), this.aimY - 10 +
                        MathUtil.nextSigned(30), MathUtil.nextRange(2, 5));

                playHitEffect(0, this.target);
            } else if (this.tick % 4 == 0) {
                spawnLineOfShots(MathUtil.nextInt(4), this.aimX + MathUtil.nextSigned(30), this.aimY - 10 + MathUtil.nextSigned(30), MathUtil.nextRange(2, 5));

                playHitEffect(0, this.target);
            }
            if (this.body.hidden) {
                if (MathUtil.nextInt(5) == 0)
                    this.body.hidden = false;
            } else if (MathUtil.nextInt(3) == 0) {
                this.body.hidden = true;
                this.body.posX = (this.aimX + MathUtil.nextSigned(30));
                this.body.posY = (this.aimY + MathUtil.nextSigned(30));
            }

            if (MathUtil.nextInt(5) == 0) {
                Particle particle = new Particle();
                particle.x = (this.aimX + MathUtil.nextSigned(30));
                particle.y = (this.aimY + MathUtil.nextSigned(30));
                particle.kind = 4;
                particle.lifetime = 3;
                particle.variant = (MathUtil.nextInt(2) == 0 ? 0 : 2);

                this.projectiles.add(particle);
                shakeScreen(3, 5, 10,
                        false);
            }
        }
        if (this.tick == this.endTick - 2) {
            Particle particle = new Particle();
            particle.x = this.homeX;
            particle.y = this.homeY;
            particle.kind = 4;
            particle.lifetime = 2;
            particle.variant = this.facing;
            this.projectiles.add(particle);
        }
        if (this.tick == this.endTick) {
            this.body.hidden = false;
            this.body.posX = this.homeX;
            this.body.posY = this.homeY;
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
                particle.variant = (MathUtil.nextInt(2) == 0 ? 0 : 2);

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
                particle.variant = (MathUtil.nextInt(2) == 0 ? 0 : 2);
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
                particle.variant = (MathUtil.nextInt(2) == 0 ? 0 : 2);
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
                particle.variant = (MathUtil.nextInt(2) == 0 ? 0 : 2);
                this.projectiles.add(particle);
            }
        }
    }

    private void updateDash() {
        if (this.tick == 2) {
            int i = 14;
            if (this.facing == 2) {
                i = -14;
            }
            this.x = (this.aimX + i);
            this.y = (this.aimY - this.body.bodyHeight / 2);
            this.body.posX = this.x;
            this.body.posY = this.aimY;
        }
        if (this.tick == 4) {
            this.body.hidden = false;
        }
        if (this.tick == 5) {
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
        if (this.tick > 5) {
            if (this.tick < 11) {
                this.body.jumpHeight = (10 * (this.tick - 6));
                this.target.jumpHeight = (12 * (this.tick - 6));
            } else if (this.tick < 15) {
                this.body.jumpHeight = 50;
                this.target.jumpHeight = 60;
                this.body.velX = -5;
                if (this.facing == 0) this.body.velX = 5;
            }
        }
        if (this.tick == 8) {
            playHitEffect(0, this.target);
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            Particle particle = (Particle)this.projectiles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.projectiles.remove(particle);
                i--;
            }
        }
        if (this.tick == 13) {
            playHitEffect(1, this.target);

            for (int j = 0; j < 3; j++) {
                Particle particle = new Particle();
                particle.y = (this.y - this.body.jumpHeight + j * 7);
                particle.x = this.x;
                particle.vy = -3;
                if (this.facing == 0) particle.vy = 3;
                particle.kind = 0;
                particle.lifetime = 4;
                this.projectiles.add(particle);
            }
        }
        if ((this.tick >= this.endTick) && (this.projectiles.size() == 0)) {
            shakeScreen(3, 5, 10,
                    false);
            this.body.jumpHeight = 0;
            finish();
        }
    }

    private void updateRush() {
        if ((this.tick > this.endTick) || (isGone(1))) {
            if (!isGone(1)) {
                this.body.anchorX = this.x;
                this.body.hidden = false;
                this.body.jumpHeight = 0;
            }
            playHitEffect(0, this.target);

            finish();
            return;
        }
        else if (this.tick < 5) {
            this.body.jumpHeight = (40 * this.tick);
            this.body.velX = this.speed;
        } else if (this.tick < 8) {
            this.body.hidden = true;
        }
        if (this.tick == 5) {
            this.body.posX = this.aimX;
            this.body.velX = 0;
            this.body.jumpHeight = 100;
        }
        if (this.tick == 6) {
            shakeScreen(2, 5, 10,
                    false);

            this.body.jumpHeight = 0;

            playHitEffect(1, this.target);

            this.client.playEffect((short)1, 0, this.aimX + MathUtil.nextSigned(5),
                    this.target.posY - this.target.bodyHeight / 2 +
                            MathUtil.nextSigned(5), this.facing,
                    this.flag);

            this.client.playEffect((short)90, 0, this.aimX, this.target.posY +
                    10, this.facing, this.flag);
        }
    }

    private void updateBlink()
    {
        if ((this.tick > this.endTick) || (isGone(1))) {
            if (!isGone(1)) {
                this.body.anchorX = this.x;
                this.body.jumpHeight = 0;
                this.body.velX = 0;
            }
            finish();
        }
        if (this.tick < 3) {
            this.body.jumpHeight = (10 * this.tick);
            this.body.velX = this.speed;
        } else if (this.tick < 6) {
            this.body.jumpHeight = (10 * (6 - this.tick));
            this.body.velX = this.speed;
        }
        if (this.tick == 6) {
            this.body.jumpHeight = 0;
            this.body.velX = 0;
        }
        if (this.tick == 17) {
            this.body.moveDirection = (this.body.moveDirection == 0 ? 2 : 0);

            this.speed = 20;
            if (this.body.moveDirection == 0) this.speed = -20;

            playHitEffect(0, this.target);
        }
        if ((this.tick == 8) || (this.tick == 13)) {
            this.client.playEffect((short)1, 0, this.aimX + MathUtil.nextSigned(5),
                    this.target.posY - this.target.bodyHeight / 2 +
                            MathUtil.nextSigned(5), this.facing,
                    this.flag);
        }

        if (this.tick > 17)
            if (this.tick < 22) {
                this.body.jumpHeight = (5 * (this.tick - 17));
                this.body.velX = this.speed;
            } else if (this.tick < 26) {
                this.body.jumpHeight = (5 * (25 - this.tick));
                this.body.velX = this.speed;
            }
    }

    private void updateRing2()
    {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Bullet bullet = (Bullet)this.projectiles.get(i);
            // leave a short-lived trail particle at the bullet's position
            Particle trail = new Particle(bullet.x,
                    bullet.y);
            trail.kind = MathUtil.nextInt(this.config.endTick);
            this.particles.add(trail);

            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                this.client.playEffect((short)1, 0, bullet.victim.posX +
                        MathUtil.nextSigned(5), bullet.victim.posY -
                        bullet.victim.bodyHeight / 2 +
                        MathUtil.nextSigned(5), this.facing,
                        this.flag);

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

        if (this.tick == 2) {
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry spawnEntry = (SpawnEntry)this.spawns.get(i);
                if (spawnEntry == null)
                    continue;
                Actor actor = Actor.findByKind((int) spawnEntry.kind, spawnEntry.slot);
                if (actor == null) continue;

                Bullet newBullet = new Bullet();

                int m = actor.posX - this.x;
                int n = actor.posY - actor.bodyHeight / 2 - this.y;
                Bullet bullet = spawnBullet(m, n, newBullet);

                bullet.victim = actor;
                this.projectiles.add(bullet);
            }
        }

        if ((this.tick >= this.endTick) && (this.projectiles.size() == 0))
            finish();
    }

    private void updateCharge()
    {
        if ((this.tick >= this.endTick) || (isGone(1))) {
            if (!isGone(1)) {
                this.body.anchorX = this.x;
            }
            finish();
            return;
        }

        if (this.tick < 5) {
            this.body.jumpHeight = (70 * this.tick);
        } else if ((this.tick >= 5) && (this.tick <= 10)) {
            this.body.jumpHeight = 330;
        } else if (this.tick <= 13) {
            this.body.jumpHeight = ((13 - this.tick) * 110);
        }

        if (this.tick == 10) {
            this.body.posX = this.aimX;
            this.body.posY = this.aimY;
        }

        if (this.tick == 13) {
            shakeScreen(3, 5, 10,
                    false);

            this.body.jumpHeight = 0;
            if (!isGone(2)) {
                this.client.playEffect((short)1, 0, this.aimX + MathUtil.nextSigned(5),
                        this.target.posY - this.target.bodyHeight / 2 +
                                MathUtil.nextSigned(5), this.facing,
                        this.flag);
            }
            this.client.playEffect((short)9, 0, this.aimX, this.aimY, this.facing,
                    this.flag);

            playHitEffect(2, this.target);
            if (this.attackId == 22)
                this.client.playEffect((short)45, 0, this.aimX, this.aimY + 20,
                        this.facing, this.flag);
        }
    }
}
