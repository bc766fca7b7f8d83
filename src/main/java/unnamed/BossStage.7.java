package unnamed;

import com.silvershield.haitacVN.EffectSender;
import com.silvershield.haitacVN.ObjectList;

// finish(), isGone(int) and setRandomVelocity(int, int, int, boolean) are declared in the other parts of this class.
public final class BossStage extends SpriteBase {
    private ObjectList projectiles;
    private ObjectList particles;
    private Actor target;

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
            if (bullet.elapsed >= bullet.duration) {
                short eff = 25;
                GameScreen2.addEffect(eff, 4, bullet.x, bullet.y, (byte) bullet.layer, this.owner);
                this.projectiles.removeElementAt(i);
                --i;
            } else {
                Particle dotParticle;
                (dotParticle = new Particle(bullet.x, bullet.y)).lifetime = 5;
                this.particles.addElement(dotParticle);
            }
        }

        if (this.tick >= this.duration && this.particles.size() == 0) {
            this.finish();
        }
    }

    private void spawnRings() {
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            ++(particle = (Particle) this.particles.elementAt(i)).age;
            if (particle.state == 1 && particle.age >= 6) {
                particle.state = 0;
                particle.age = 0;
            }

            if (particle.age / 3 >= 4) {
                this.particles.removeElement(particle);
                --i;
            }
        }

        if (this.tick >= 12 && this.tick % 2 == 0 && this.tick <= 30) {
            int ring = (this.tick - 12) / 4;
            int count = ring + 4;
            int radius = 30 + ring * 35;
            int angleStep = 100 / count;
            if (this.tick % 4 == 0) {
                int angle = 180 + count * angleStep / 2;
                for (int k = 0; k < count; ++k) {
                    Particle particle1;
                    (particle1 = new Particle()).x = this.originX + MathUtil.cos(MathUtil.normalizeAngle(angle)) * radius / 1000;
                    particle1.y = this.originY + MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius / 1000;
                    if (this.skillId == 244) {
                        particle1.state = 1;
                    }

                    // only place ring pieces on tile types 0 and 2
                    int tile;
                    if ((tile = Client.map.getTileType(particle1.x, particle1.y)) == 0 || tile == 2) {
                        this.particles.addElement(particle1);
                        if (k % 2 == 0) {
                            GameScreen2.addEffect((short) 110, 0, particle1.x, particle1.y, this.effectLayer, this.owner);
                        }

                        GameScreen2.addEffect((short) 63, 0, particle1.x, particle1.y + 5, this.effectLayer, this.owner);
                    }
                    angle -= angleStep;
                }
            }

            if (this.tick % 4 == 2) {
                radius += 15;
                int angle = 360 - count * angleStep / 2;
                for (int k = 0; k < count; ++k) {
                    Particle particle1;
                    (particle1 = new Particle()).x = this.originX + MathUtil.cos(MathUtil.normalizeAngle(angle)) * radius / 1000;
                    particle1.y = this.originY + MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius / 1000;
                    if (this.skillId == 244) {
                        particle1.state = 1;
                    }

                    int tile;
                    if ((tile = Client.map.getTileType(particle1.x, particle1.y)) == 0 || tile == 2) {
                        this.particles.addElement(particle1);
                        if (k % 2 == 0) {
                            GameScreen2.addEffect((short) 110, 0, particle1.x, particle1.y, this.effectLayer, this.owner);
                        }

                        GameScreen2.addEffect((short) 63, 0, particle1.x, particle1.y + 5, this.effectLayer, this.owner);
                    }
                    angle += angleStep;
                }
            }
        }

        if (this.tick >= this.duration && this.particles.size() == 0) {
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
                GameScreen2.addEffect((short) 2, 0, p2.x, p2.y, this.effectLayer, this.owner);
                if (MathUtil.random(4) == 0) {
                    GameScreen2.addEffect((short) 110, 1, p2.x, p2.y, this.effectLayer, this.owner);
                    GameScreen2.addEffect((short) 63, 0, p2.x, p2.y + 5, this.effectLayer, this.owner);
                }
                --i;
            }
        }

        if (this.tick >= 7 && this.tick <= 12) {
            if (!this.isGone(1)) {
                this.caster.elevation = (this.tick - 6) * 30;
            }
        }

        if (this.tick >= 14 && this.tick <= 26) {
            if (this.tick == 14 && !this.isGone(3)) {
                this.targetY = this.target.posY;
                this.targetX = this.target.posX;
                this.casterX = this.caster.posX;
                this.casterY = this.caster.posY;
            }

            if (!this.isGone(1)) {
                this.caster.hovering = true;
            }
            if (this.tick > 15 && this.tick % 2 == 1 && this.tick <= 25) {
                for (int count = MathUtil.randomRange(2, 4), k = 0; k < count; ++k) {
                    Particle particle1;
                    (particle1 = new Particle()).vy = MathUtil.randomRange(25, 35);
                    particle1.x = this.targetX + MathUtil.randomBetween(0, 50);
                    particle1.y = this.targetY - particle1.vy * 3 + MathUtil.randomBetween(0, 20) + 5;
                    particle1.state = MathUtil.random(this.sparkImage.frameCount);
                    particle1.lifetime = 3;
                    this.projectiles.addElement(particle1);
                }
            }

            if (this.tick % 6 == 1) {
                this.hitTarget(0, this.target);
                this.setRandomVelocity(1, 6, 12, false);
            }
        }

        if (this.tick == 27 && !this.isGone(1)) {
            this.caster.elevation = 80;
            this.caster.hovering = false;
        }

        if (this.tick > 27 && this.tick <= 30 && !this.isGone(1)) {
            this.caster.elevation = 80 - (this.tick - 27) * 20;
        }

        if (this.tick >= this.duration) {
            if (!this.isGone(1)) {
                this.caster.hovering = false;
            }

            this.finish();
        }
    }

    private void runThirdPhase() {
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle1;
            ++(particle1 = (Particle) this.particles.elementAt(i)).age;
            particle1.y += particle1.vy;
            if (particle1.age >= this.smokeImage.frameCount) {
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
                    GameScreen2.addEffect((short) 141, 0, particle2.x, particle2.y, this.effectLayer, this.owner);
                } else {
                    GameScreen2.addEffect((short) 2, 0, particle2.x, particle2.y, this.effectLayer, this.owner);
                }

                if (MathUtil.random(2) == 0) {
                    GameScreen2.addEffect((short) 110, 1, particle2.x, particle2.y, this.effectLayer, this.owner);
                    GameScreen2.addEffect((short) 63, 0, particle2.x, particle2.y + 5, this.effectLayer, this.owner);
                }
                --i;
            }
        }

        if (this.tick >= 4 && this.tick <= 26) {
            this.caster.visible = false;
        }

        if (this.tick >= 7 && this.tick <= 12) {
            if (!this.isGone(1)) {
                this.caster.elevation = (this.tick - 6) * 40;
            }
        }

        if (this.tick >= 14 && this.tick <= 26) {
            if (this.tick == 14 && !this.isGone(3)) {
                this.targetY = this.target.posY;
                this.targetX = this.target.posX;
                this.casterX = this.caster.posX;
                this.casterY = this.caster.posY;
            }

            if (!this.isGone(1)) {
                this.caster.hovering = true;
            }
            if (this.tick > 15 && this.tick % 2 == 1 && this.tick <= 25) {
                for (int count = MathUtil.randomRange(2, 4), k = 0; k < count; ++k) {
                    Particle particle5;
                    (particle5 = new Particle()).vy = MathUtil.randomRange(25, 35);
                    particle5.x = this.targetX + MathUtil.randomBetween(0, 50);
                    particle5.y = this.targetY - particle5.vy * 3 + MathUtil.randomBetween(0, 20) + 5;
                    particle5.state = MathUtil.random(this.sparkImage.frameCount);
                    particle5.lifetime = 3;
                    this.projectiles.addElement(particle5);
                }
            }

            if (this.tick % 6 == 1) {
                this.hitTarget(0, this.target);
                this.setRandomVelocity(1, 6, 12, false);
            }
        }

        if (this.tick == 27 && !this.isGone(1)) {
            this.caster.elevation = 80;
            this.caster.hovering = false;
            this.caster.visible = true;
        }

        if (this.tick > 27 && this.tick <= 30 && !this.isGone(1)) {
            this.caster.elevation = 80 - (this.tick - 27) * 20;
        }

        if (this.tick >= this.duration) {
            if (!this.isGone(1)) {
                this.caster.hovering = false;
            }

            this.finish();
        }
    }

    private void runFourthPhase() {
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle1;
            (particle1 = (Particle) this.particles.elementAt(i)).update();
            if (particle1.state == 0) {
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
            if (particle2.state == 1 && this.tick % 4 == 0) {
                // projectile positions are kept in thousandths
                final Particle shockwave;
                (shockwave = new Particle()).x = particle2.x / 1000;
                shockwave.y = particle2.y / 1000;
                shockwave.state = 1;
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

        if (this.tick <= 10 && MathUtil.random(2) == 0) {
            final Particle particle3;
            (particle3 = new Particle()).x = this.originX + MathUtil.randomSigned(10);
            particle3.y = this.originY - 10 - MathUtil.random(20);
            particle3.vx = MathUtil.randomSigned(3);
            particle3.vy = -MathUtil.randomRange(3, 7);
            this.particles.addElement(particle3);
        }

        if (this.tick == 15) {
            int count = 12;
            if (this.skillId == 229) {
                count = 16;
            }

            for (int angle = 0, k = 0; k < count; ++k, angle %= 360) {
                final Particle particle4;
                (particle4 = new Particle(this.originX * 1000, this.originY * 1000)).vx = MathUtil.cos(angle) * this.speed;
                particle4.vy = MathUtil.sin(angle) * (this.speed / 2);
                particle4.lifetime = 7;
                particle4.state = 0;
                this.projectiles.addElement(particle4);
                angle += 360 / count;
            }
        }

        if (this.tick == 20) {
            this.setRandomVelocity(1, 6, 12, true);

            int angle = 15;
            int count = 16;
            if (this.skillId == 229) {
                count = 20;
            }

            for (int k = 0; k < count; ++k, angle %= 360) {
                final Particle particle5;
                (particle5 = new Particle(this.originX * 1000, this.originY * 1000)).vx = MathUtil.cos(angle) * this.speed;
                particle5.vy = MathUtil.sin(angle) * (this.speed / 2);
                particle5.lifetime = 12;
                particle5.delay = MathUtil.random(this.sparkImage.frameCount);
                particle5.state = 1;
                this.projectiles.addElement(particle5);
                angle += 360 / count;
            }
        }

        if (this.skillId == 229 && this.tick == 23) {
            this.setRandomVelocity(1, 6, 12, true);
            for (int angle = 30, k = 0; k < 24; ++k, angle %= 360) {
                final Particle particle6;
                (particle6 = new Particle(this.originX * 1000, this.originY * 1000)).vx = MathUtil.cos(angle) * this.speed;
                particle6.vy = MathUtil.sin(angle) * (this.speed / 2);
                particle6.lifetime = 16;
                particle6.delay = MathUtil.random(this.sparkImage.frameCount);
                particle6.state = 1;
                this.projectiles.addElement(particle6);
                angle += 15;
            }
        }

        if (this.tick == 26) {
            for (int i = 0; i < this.hitList.size(); ++i) {
                final SpawnEntry spawnEntry;
                if ((spawnEntry = (SpawnEntry) this.hitList.elementAt(i)) != null) {
                    this.hitTarget(1, Actor.find((int) spawnEntry.type, spawnEntry.id));
                }
            }
        }

        if (this.tick >= this.duration && this.projectiles.size() == 0 && this.particles.size() == 0) {
            if (!this.isGone(1)) {
                this.caster.hovering = false;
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
            if ((particle2 = (Particle) this.projectiles.elementAt(i)).age >= particle2.delay) {
                if (this.skillId == 230) {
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

            if (particle2.state == 0) {
                if (particle2.age >= particle2.lifetime) {
                    particle2.vy = 0;
                    particle2.state = 1;
                    particle2.lifetime = MathUtil.randomRange(10, 12);
                    particle2.age = 0;
                    GameScreen2.addEffect((short) 17, MathUtil.randomRange(20, 30), particle2.x, particle2.y, this.effectLayer, this.owner);
                    if (MathUtil.random(2) == 0) {
                        GameScreen2.addEffect((short) 110, 2, particle2.x, particle2.y, this.effectLayer, this.owner);
                    }
                }
            } else if (particle2.state == 1 && particle2.age == particle2.lifetime) {
                GameScreen2.addEffect((short) 14, 0, particle2.x, particle2.y, this.effectLayer, this.owner);
                this.projectiles.removeElement(particle2);
                --i;
            }
        }

        if (this.tick <= 25 && MathUtil.random(4) == 0) {
            final Particle particle4;
            (particle4 = new Particle()).x = this.originX + MathUtil.randomSigned(15);
            particle4.y = this.originY - MathUtil.random(20);
            particle4.vx = MathUtil.randomSigned(3);
            particle4.vy = -MathUtil.randomRange(3, 7);
            particle4.lifetime = 10;
            this.particles.addElement(particle4);
        }

        if (this.skillId == 230 && this.tick >= 16 && this.tick < 20) {
            final Particle particle5;
            (particle5 = new Particle()).vy = MathUtil.randomRange(30, 40);
            particle5.accel = MathUtil.randomRange(25, 35);
            particle5.delay = 10;
            particle5.x = this.caster.posX + MathUtil.randomSigned(EffectSender.screenWidth / 2);
            particle5.y = this.caster.posY - (particle5.vy << 2) - 60;
            particle5.state = 0;
            particle5.lifetime = 5 + particle5.delay + MathUtil.random(3);
            this.projectiles.addElement(particle5);
        }

        if (this.tick == 20) {
            for (int i = 0; i < this.hitList.size(); ++i) {
                final SpawnEntry spawnEntry;
                Actor actor;
                if ((spawnEntry = (SpawnEntry) this.hitList.elementAt(i)) != null && (actor = Actor.find((int) spawnEntry.type, spawnEntry.id)) != null) {
                    final Particle particle6;
                    (particle6 = new Particle()).vy = MathUtil.randomRange(30, 40);
                    particle6.accel = MathUtil.randomRange(25, 35);
                    particle6.lifetime = 4;
                    particle6.x = actor.posX;
                    particle6.y = actor.posY - particle6.vy * particle6.lifetime + MathUtil.random(5);
                    particle6.state = 0;
                    this.projectiles.addElement(particle6);
                }
            }

            if (!this.isGone(1)) {
                for (int k = 0; k < 5; ++k) {
                    final Particle particle7;
                    (particle7 = new Particle()).vy = MathUtil.randomRange(30, 40);
                    particle7.accel = MathUtil.randomRange(25, 35);
                    particle7.delay = k * 3;
                    particle7.x = this.caster.posX + MathUtil.randomSigned(EffectSender.screenWidth / 2);
                    particle7.y = this.caster.posY - (particle7.vy << 2) - 60;
                    particle7.state = 0;
                    particle7.lifetime = 5 + particle7.delay + MathUtil.random(3);
                    this.projectiles.addElement(particle7);
                }
            }
        }

        if (this.tick == 24) {
            this.setRandomVelocity(1, 6, 12, true);
            for (int i = 0; i < this.hitList.size(); ++i) {
                final SpawnEntry spawnEntry2;
                if ((spawnEntry2 = (SpawnEntry) this.hitList.elementAt(i)) != null) {
                    this.hitTarget(1, Actor.find((int) spawnEntry2.type, spawnEntry2.id));
                }
            }
        }

        if (this.tick >= this.duration && this.projectiles.size() == 0) {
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
            (particle2 = new Particle(bullet.x, bullet.y)).vx = MathUtil.randomSigned(3);
            particle2.vy = -MathUtil.randomRange(3, 7);
            this.particles.addElement(particle2);
            if (bullet.elapsed == bullet.duration) {
                if (!this.isGone(2)) {
                    this.hitTarget(1, this.target);
                }

                if (this.skillId == 231) {
                    if (!this.isGone(3) && Actor.distance(this.caster.posX, this.caster.posY, this.target.posX, this.target.posY) < 60) {
                        GameScreen2.addEffect((short) 142, 1, bullet.x - 30, bullet.y + 8, this.effectLayer, this.owner);
                        GameScreen2.addEffect((short) 142, 1, bullet.x + 30, bullet.y + 8, this.effectLayer, this.owner);
                    } else {
                        int slope = 1;
                        if (bullet.vy < 0) {
                            slope = -1;
                        }

                        if (bullet.vy == 0) {
                            slope = 0;
                        }

                        GameScreen2.addEffect((short) 142, 0, bullet.x - 40 * this.direction, bullet.y + 8 - slope * 15, this.effectLayer, this.owner);
                        GameScreen2.addEffect((short) 142, 1, bullet.x - 20 * this.direction, bullet.y + 8 - slope * 7, this.effectLayer, this.owner);
                    }
                }

                GameScreen2.addEffect((short) 88, 0, bullet.x, bullet.y + 8, this.effectLayer, this.owner);

                this.setRandomVelocity(2, 6, 12, true);

                this.projectiles.removeElement(bullet);
                --i;
            }
        }

        if (this.tick <= 15 && MathUtil.random(4) == 0) {
            final Particle particle4;
            (particle4 = new Particle()).x = this.originX + MathUtil.randomSigned(15);
            particle4.y = this.originY - MathUtil.random(20);
            particle4.vx = MathUtil.randomSigned(3);
            particle4.vy = -MathUtil.randomRange(3, 7);
            this.particles.addElement(particle4);
        }

        if (this.tick == 18) {
            if (!this.isGone(2)) {
                this.targetX = this.target.posX;
                this.targetY = this.target.posY;
            }

            final Bullet bullet2 = new Bullet();
            final Bullet forwardMissile = this.launchBullet(this.targetX - (this.originX + this.direction * 75), this.targetY - this.originY, bullet2, this.originX + this.direction * 75, this.originY, this.targetX, this.targetY);
            this.projectiles.addElement(forwardMissile);

            this.setRandomVelocity(2, 6, 12, true);
            GameScreen2.addEffect((short) 110, 2, forwardMissile.x, forwardMissile.y, this.effectLayer, this.owner);
            GameScreen2.addEffect((short) 110, 2, forwardMissile.x, forwardMissile.y, this.effectLayer, this.owner);
        }

        if (this.tick >= this.duration && this.particles.size() == 0) {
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
            if (this.skillId == 232 && this.tick % 2 == 0 && !Client.lowDetail) {
                final Particle particle2;
                (particle2 = new Particle()).x = bullet.x;
                particle2.y = bullet.y;
                particle2.lifetime = 7;
                particle2.state = 1;
                this.particles.addElement(particle2);
            }

            final Particle particle3;
            (particle3 = new Particle()).x = bullet.x + MathUtil.randomSigned(5);
            particle3.y = bullet.y;
            particle3.vx = 0;
            particle3.vy = -MathUtil.randomRange(1, 4);
            particle3.lifetime = MathUtil.randomRange(4, 7);
            this.particles.addElement(particle3);
            ++bullet.frame;
            if (bullet.elapsed >= bullet.duration) {
                // arrived: stop and snap to the target point
                bullet.vx = 0;
                bullet.vy = 0;
                bullet.x = bullet.targetX;
                bullet.y = bullet.targetY;
            } else if (bullet.frame / 2 > this.missileImage.frameCount - 1) {
                bullet.frame = this.missileImage.frameCount - 1 << 1;
            }

            if (bullet.elapsed >= bullet.duration && bullet.frame >= this.missileImage.frameCount) {
                if (!this.isGone(2)) {
                    this.hitTarget(2, this.target);
                }

                GameScreen2.addEffect((short) 18, 0, bullet.x, bullet.y, this.effectLayer, this.owner);
                GameScreen2.addEffect((short) 108, 4, bullet.x, bullet.y, this.effectLayer, this.owner);
                GameScreen2.addEffect((short) 54, 3, this.targetX, this.targetY, this.effectLayer, this.owner);
                if (this.skillId == 232) {
                    GameScreen2.addEffect((short) 146, 0, this.targetX, this.targetY, this.effectLayer, this.owner);
                }

                this.projectiles.removeElement(bullet);
                --i;
            }
        }

        if (this.tick > 10 && (this.tick <= 20 || this.tick >= 26)) {
            if (this.tick <= 20 && MathUtil.random(2) == 0) {
                final Particle particle4;
                (particle4 = new Particle()).x = this.originX + MathUtil.randomSigned(15) - this.direction * 10;
                particle4.y = this.originY + MathUtil.random(20);
                particle4.vx = MathUtil.randomSigned(4);
                particle4.vy = -MathUtil.randomRange(4, 8);
                particle4.lifetime = MathUtil.randomRange(8, 14);
                this.particles.addElement(particle4);
            }
        } else if (MathUtil.random(4) == 0) {
            final Particle particle5;
            (particle5 = new Particle()).x = this.originX + MathUtil.randomSigned(15);
            particle5.y = this.originY + MathUtil.random(20);
            particle5.vx = MathUtil.randomSigned(3);
            particle5.vy = -MathUtil.randomRange(3, 7);
            particle5.lifetime = MathUtil.randomRange(6, 10);
            this.particles.addElement(particle5);
        }

        if (this.tick == 24) {
            if (!this.isGone(2)) {
                this.targetX = this.target.posX;
                this.targetY = this.target.posY - this.target.height / 2;
            }

            final Bullet bullet3 = new Bullet();
            final Bullet vShapeRocket = this.launchBullet(this.targetX - this.originX, this.targetY - this.originY, bullet3, this.originX, this.originY, this.targetX, this.targetY);
            this.projectiles.addElement(vShapeRocket);
            this.setRandomVelocity(5, 6, 12, true);
        }

        if (this.tick >= this.duration && this.projectiles.size() == 0 && this.particles.size() == 0) {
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
            if (this.skillId == 234 && !Client.lowDetail) {
                final Particle particle2;
                (particle2 = new Particle()).x = bullet.x;
                particle2.y = bullet.y;
                particle2.lifetime = 3;
                particle2.state = 1;
                this.particles.addElement(particle2);
            }

            final Particle particle3;
            (particle3 = new Particle()).x = bullet.x;
            particle3.y = bullet.y;
            particle3.vx = 0;
            particle3.vy = -MathUtil.randomRange(1, 3);
            particle3.lifetime = MathUtil.randomRange(3, 6);
            this.particles.addElement(particle3);
            if (bullet.elapsed >= bullet.duration) {
                this.setRandomVelocity(5, 6, 12, true);

                Config.screenShake = MathUtil.randomRange(6, 12);
                GameScreen2.addEffect((short) 18, 0, bullet.x, bullet.y, this.effectLayer, this.owner);
                GameScreen2.addEffect((short) 63, 0, bullet.x, bullet.y, this.effectLayer, this.owner);
                GameScreen2.addEffect((short) 110, 0, bullet.x, bullet.y, this.effectLayer, this.owner);

                this.projectiles.removeElement(bullet);
                --i;
            }
        }

        if (this.tick <= 5 && MathUtil.random(3) == 0) {
            final Particle particle4;
            (particle4 = new Particle()).x = this.originX + MathUtil.randomSigned(15);
            particle4.y = this.originY + MathUtil.random(20);
            particle4.vx = MathUtil.randomSigned(3);
            particle4.vy = -MathUtil.randomRange(3, 7);
            particle4.lifetime = MathUtil.randomRange(6, 10);
            this.particles.addElement(particle4);
        }

        if (this.tick == 8) {
            if (!this.isGone(1)) {
                this.caster.visible = false;
            }
        }

        if (this.tick == 10) {
            if (!this.isGone(1)) {
                this.caster.hovering = true;
            }
        }

        if (this.tick == 15 || this.tick == 20 || (this.tick == 12 || this.tick == 17) && this.skillId == 234 && !Client.lowDetail) {
            final int startX = this.originX - this.direction * 40 + MathUtil.randomSigned(30);
            final int startY = this.originY - 160 + MathUtil.randomSigned(20);
            for (int i = 0; i < this.hitList.size(); ++i) {
                final SpawnEntry spawnEntry;
                Actor actor;
                if ((spawnEntry = (SpawnEntry) this.hitList.elementAt(i)) != null && (actor = Actor.find((int) spawnEntry.type, spawnEntry.id)) != null) {
                    final Bullet bullet = new Bullet();
                    final int offsetX = MathUtil.randomSigned(15);
                    final int offsetY = MathUtil.randomSigned(10);
                    final Bullet fallingBullet = this.launchBullet(actor.posX + offsetX - startX, actor.posY + offsetY - startY, bullet, startX, startY, actor.posX + offsetX, actor.posY + offsetY);
                    this.projectiles.addElement(fallingBullet);
                }
            }
        }

        if (this.tick == 26) {
            if (!this.isGone(1)) {
                this.caster.elevation = 0;
                this.caster.hovering = false;
                this.caster.visible = true;
            }
        }

        if (this.tick >= this.duration && this.projectiles.size() == 0 && this.particles.size() == 0) {
            this.finish();
        }
    }
}
