package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossStage extends Actor2 {
   private int stage;
   private int spawnIndex;
   private int cooldown;
   private SpriteSheet[] frames;
   private Actor target;
   private ObjectList projectiles;
   private ObjectList particles;
   private int animationCounter;
   private int bounceStep;

   private void updateShots() {
      for(int i = 0; i < this.projectiles.size(); ++i) {
         Bullet bullet = (Bullet)this.projectiles.get(i);
         bullet.update();
         if(bullet.elapsed >= bullet.flightTime) {
            GameScreen2.spawnEffect((short)103, 0, bullet.targetX, bullet.targetY, this.direction, this.owner);
            this.projectiles.remove(bullet);
            --i;
         }
      }

      // fire the shot once, aimed just in front of the target
      if(this.tick == 9 && !this.isGone(2)) {
         if(this.direction == 0) {
            this.targetX = this.target.x + 10;
         } else {
            this.targetX = this.target.x - 10;
         }

         this.targetY = this.target.y + 5;
         Bullet shot = new Bullet();
         shot = this.launch(this.targetX - this.x, this.targetY - this.y, shot);
         shot.delay = this.direction;
         this.projectiles.add(shot);
         this.duration = 15 + shot.flightTime;
      }

      if(this.tick >= this.duration) {
         if(!this.isGone(2)) {
            this.applyEffect(2, this.target);
            GameScreen2.spawnEffect((short)8, 0, this.target.x, this.target.y - this.target.bodyHeight / 2, this.direction, this.owner);
         }

         this.finish();
      }

   }

   private void updateBombs() {
      if(this.tick == 1 || this.tick == 10) {
         for(int i = 0; i < this.hits.size(); ++i) {
            HitRecord hit = (HitRecord)this.hits.get(i);
            if(hit != null) {
               Actor victim = Actor.findByKind((int)hit.targetId, hit.targetType);
               if(victim != null) {
                  Bullet bomb = new Bullet();
                  bomb.target = victim;
                  bomb = this.launch(victim.x - this.x, victim.y - victim.bodyHeight / 2 - this.y, bomb);
                  if(this.tick == 1) {
                     bomb.frame = 0;
                  }

                  if(this.tick == 10) {
                     bomb.frame = 1;
                  }

                  this.projectiles.add(bomb);
               }
            }
         }
      }

      if(this.tick == 6 && !this.isGone(1)) {
         this.caster.setChat(Strings.bombTaunt, true);
      }

      int i;
      for(i = 0; i < this.projectiles.size(); ++i) {
         Bullet bomb = (Bullet)this.projectiles.get(i);
         bomb.update();
         if(bomb.elapsed >= bomb.flightTime) {
            if(bomb.frame == 0) {
               Particle blast = new Particle();
               blast.variant = bomb.frame;
               blast.lifetime = (bomb.flightTime << 1) + 10;
               blast.target = bomb.target;
               this.particles.add(blast);
            } else {
               Particle blast = new Particle();
               blast.variant = bomb.frame;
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

      if(this.tick >= this.duration && this.projectiles.size() == 0 && this.particles.size() == 0) {
         this.finish();
      }

   }

   private void updateEffects() {
      if(this.tick >= 30) {
         if(!this.isGone(1) && this.tick == 30) {
            this.caster.hidden = false;
            this.caster.ascending = false;
            this.caster.jumpHeight = -20;
         }

         if(!this.isGone(1) && this.tick == 31) {
            this.caster.hidden = false;
            this.caster.ascending = false;
            this.caster.jumpHeight = -10;
         }

         if(!this.isGone(1) && this.tick == 32) {
            this.caster.hidden = false;
            this.caster.ascending = true;
            this.caster.jumpHeight = 10;
         }

         if(!this.isGone(1) && this.tick == 33) {
            this.caster.hidden = false;
            this.caster.ascending = true;
            this.caster.jumpHeight = 20;
         }
      } else if(this.tick >= 2 && this.tick < 30) {
         if(!this.isGone(1)) {
            this.caster.hidden = true;
         }
      }

      // every fifth tick strike the next hit target
      if(this.tick >= 8 && this.tick % 5 == 0 && this.spawnIndex < this.hits.size()) {
         HitRecord hit = (HitRecord)this.hits.get(this.spawnIndex);
         ++this.spawnIndex;
         if(hit != null) {
            Actor victim = Actor.findByKind((int)hit.targetId, hit.targetType);
            if(victim != null) {
               Particle flash = new Particle();
               flash.x = victim.x;
               flash.y = victim.y;
               flash.lifetime = 12;
               this.projectiles.add(flash);
               flash = new Particle();
               flash.x = victim.x;
               flash.y = victim.y + 10;
               flash.lifetime = 20;
               this.particles.add(flash);
               this.applyEffect(2, victim);
            }
         }

         this.setRandomVelocity(3, 5, 10, false);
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
            flash.variant = flash.age;
         }

         if(flash.age > flash.lifetime - 3) {
            flash.variant = flash.lifetime - flash.age;
         }

         if(flash.age >= flash.lifetime) {
            this.particles.remove(flash);
            --i;
         }
      }

      if(this.tick >= this.duration) {
         if(!this.isGone(1)) {
            this.caster.hidden = false;
         }

         this.finish();
      }

   }

   private void updateExplosions() {
      int i;
      if(this.tick == 10 || this.tick == 16 && this.skillId == 237) {
         for(i = 0; i < 4; ++i) {
            Particle particle = new Particle();
            // positions are kept in tenths of a pixel
            if(i == 0) {
               particle.x = (this.x - 80) * 10;
               particle.y = this.y * 10;
               particle.velocityX = MathUtil.randomRange(30, 50);
               particle.velocityY = MathUtil.randomRange(30, 50);
            } else if(i == 1) {
               particle.x = this.x * 10;
               particle.y = (this.y - 40) * 10;
               particle.velocityX = -MathUtil.randomRange(40, 60);
               particle.velocityY = MathUtil.randomRange(20, 40);
            } else if(i == 2) {
               particle.x = this.x * 10;
               particle.y = (this.y + 40) * 10;
               particle.velocityX = MathUtil.randomRange(40, 60);
               particle.velocityY = -MathUtil.randomRange(25, 45);
            } else if(i == 3) {
               particle.x = (this.x + 80) * 10;
               particle.y = this.y * 10;
               particle.velocityX = -MathUtil.randomRange(30, 50);
               particle.velocityY = -MathUtil.randomRange(30, 50);
            }

            if(this.skillId == 237 && (i % 2 == 1 && this.tick == 10 || i % 2 == 0 && this.tick == 16)) {
               particle.variant = 1;
            }

            particle.lifetime = 22;
            this.particles.add(particle);
         }
      }

      if(this.tick == this.duration - 5) {
         this.applyEffect(2, this.target);
         GameScreen2.spawnEffect((short)112, 0, this.x, this.y + 10, this.direction, this.owner);
      }

      if(this.tick >= this.duration && this.projectiles.size() == 0) {
         this.finish();
      }

      Particle particle;
      for(i = 0; i < this.projectiles.size(); ++i) {
         particle = (Particle)this.projectiles.get(i);
         ++particle.age;
         if(particle.age >= this.thirdSprite.frameCount << 1) {
            this.projectiles.remove(particle);
            --i;
         }
      }

      for(i = 0; i < this.particles.size(); ++i) {
         particle = (Particle)this.particles.get(i);
         particle.update();
         if(particle.age % 5 == 0) {
            int tile = Client.tileMap.tileAt(particle.x / 10, particle.y / 10);
            if(tile == 0 || tile == 2) {
               GameScreen2.spawnEffect((short)63, 0, particle.x / 10, particle.y / 10, this.direction, this.owner);
            }
         }

         if(particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --i;
         }
      }

      if(this.tick > 16) {
         if(this.anchorY > 0) {
            this.anchorY -= 120;
            if(this.anchorY < 0) {
               this.anchorY = 0;
            }
         }

         if(this.anchorY == 0 && this.tick < this.duration) {
            GameScreen2.spawnEffect((short)108, 6, this.x, this.y - MathUtil.random(240), this.direction, this.owner);
            if(MathUtil.random(2) == 0) {
               particle = new Particle(this.x + MathUtil.randomSigned(20), this.y + 5 + MathUtil.randomSigned(10));
               this.projectiles.add(particle);
            }

            if(this.tick % 4 == 0) {
               Config.effectCode = 105;
               GameScreen2.spawnEffect((short)110, 0, this.x + MathUtil.randomSigned(15), this.y + 5 + MathUtil.randomSigned(5), this.direction, this.owner);
            }
         }
      }

   }

   private void updateRain() {
      int i;
      int n;
      if(this.tick >= 10 && this.tick <= 20) {
         int count;
         if(this.spawnIndex < this.hits.size()) {
            HitRecord hit = (HitRecord)this.hits.get(this.spawnIndex);
            ++this.spawnIndex;
            if(hit != null) {
               Actor victim = Actor.findByKind((int)hit.targetId, hit.targetType);
               if(victim != null) {
                  i = 1 + MathUtil.random(2);

                  for(n = 0; n < i; ++n) {
                     Bullet drop = new Bullet();
                     // drops fall in from high above the target
                     drop.x = victim.x + 300;
                     if(this.direction == 2) {
                        drop.x = victim.x - 300;
                     }

                     drop.y = victim.y - 400;
                     drop.targetX = victim.x + MathUtil.randomSigned(20);
                     drop.targetY = victim.y + MathUtil.randomSigned(10);
                     drop = this.launchFrom(drop.targetX - drop.x, drop.targetY - drop.y, drop, drop.x, drop.y, drop.targetX, drop.targetY);
                     drop.delay = MathUtil.randomRange(16, 30);
                     drop.size = MathUtil.randomRange(10, 25);
                     drop.frame = MathUtil.random(this.primarySprite.frameCount);
                     if(n == 0) {
                        drop.leader = 1;
                     }

                     if(this.skillId == 238 && MathUtil.random(2) == 0) {
                        drop.variant = 1;
                     }

                     this.projectiles.add(drop);
                  }
               }
            }
         } else if(!this.isGone(2)) {
            count = 1 + MathUtil.random(4) / 3;

            for(n = 0; n < count; ++n) {
               Bullet drop = new Bullet();
               drop.x = this.target.x + 300;
               if(this.direction == 2) {
                  drop.x = this.target.x - 300;
               }

               drop.y = this.target.y - 400;
               drop.targetX = this.target.x + MathUtil.randomSigned(160);
               drop.targetY = this.target.y + MathUtil.randomSigned(80);
               drop = this.launchFrom(drop.targetX - drop.x, drop.targetY - drop.y, drop, drop.x, drop.y, drop.targetX, drop.targetY);
               drop.delay = MathUtil.randomRange(16, 30);
               drop.size = MathUtil.randomRange(10, 25);
               drop.frame = MathUtil.random(this.primarySprite.frameCount);
               if(this.skillId == 238 && MathUtil.random(2) == 0) {
                  drop.variant = 1;
               }

               this.projectiles.add(drop);
            }
         }
      }

      for(i = 0; i < this.projectiles.size(); ++i) {
         Bullet drop = (Bullet)this.projectiles.get(i);
         drop.update();
         // on landing the drop stops at its target point
         if(drop.elapsed == drop.flightTime) {
            drop.velocityX = 0;
            drop.velocityY = 0;
            drop.x = drop.targetX;
            drop.y = drop.targetY;
            if(MathUtil.random(3) == 0 || drop.leader == 1) {
               Particle splash = new Particle();
               splash.x = drop.x * 10;
               splash.y = drop.y * 10;
               splash.velocityX = MathUtil.randomSigned(30);
               splash.velocityY = MathUtil.randomSigned(30);
               splash.lifetime = 14 + MathUtil.random(6);
               splash.variant = drop.variant;
               this.particles.add(splash);
               GameScreen2.spawnEffect((short)59, 0, drop.x, drop.y, this.direction, this.owner);
            }

            int tile = Client.tileMap.tileAt(drop.x, drop.y);
            if(tile == -1) {
               drop.removed = true;
            } else {
               GameScreen2.spawnEffect((short)63, 0, drop.x, drop.y, this.direction, this.owner);
            }
         }

         if(drop.elapsed % 2 == 0) {
            ++drop.frame;
            if(drop.frame >= this.primarySprite.maxFrame) {
               drop.frame = 0;
            }
         }

         if(drop.elapsed >= drop.flightTime + drop.delay || drop.removed) {
            this.projectiles.remove(drop);
            --i;
         }
      }

      for(i = 0; i < this.particles.size(); ++i) {
         Particle splash = (Particle)this.particles.get(i);
         splash.update();
         if(splash.age % 8 == 0) {
            n = Client.tileMap.tileAt(splash.x / 10, splash.y / 10);
            if(n == 0 || n == 2) {
               GameScreen2.spawnEffect((short)63, 0, splash.x / 10, splash.y / 10, this.direction, this.owner);
            }
         }

         if(splash.age >= splash.lifetime) {
            this.particles.remove(splash);
            --i;
         }
      }

      if(this.tick >= this.duration && this.projectiles.size() == 0 && this.particles.size() == 0) {
         this.finish();
      }

   }

   private void updateSpecialEffects() {
      if(this.tick == 1) {
         GameScreen2.spawnEffect((short)16, 0, this.caster.x, this.caster.y - this.caster.jumpHeight - this.caster.bodyHeight / 2, this.direction, this.owner);
      }

      if(this.tick == 2) {
         GameScreen2.spawnEffect((short)26, 1, this.target.x, this.target.y, (byte)0, this.owner);
      }

      if(this.tick == 4) {
         int offset = 10;
         if(this.direction == 0) {
            offset = -10;
         }

         GameScreen2.spawnEffect((short)16, 1, this.caster.x + offset, this.caster.y - this.caster.jumpHeight - this.caster.bodyHeight / 2, this.direction, this.owner);
      }

      if(this.tick == 5) {
         GameScreen2.spawnEffect((short)26, 1, this.target.x, this.target.y, (byte)2, this.owner);
      }

      if(this.tick >= this.duration) {
         this.finish();
      }

   }

   public final void forceFinish() {
      this.finish();
   }

   public final void finish() {
      // apply the recorded hits and show their damage numbers
      if(!this.skipDamage) {
         ObjectList hitList = this.hits;
         BossStage self = this;
         if(hitList != null && hitList.size() != 0) {
            for(int i = 0; i < hitList.size(); ++i) {
               HitRecord hit = (HitRecord)hitList.get(i);
               Actor victim = Actor.findByKind((int)hit.targetId, hit.targetType);
               if(victim != null && !victim.canMove()) {
                  boolean critical = applyHit(hit, victim, self.caster, self.owner);
                  if(victim.maxHp <= 0 && victim.state != 4) {
                     victim.onKilled(self.caster);
                  }

                  int color = 15;
                  if(!self.isGone(1) && self.caster == GameScreen2.sharedState) {
                     color = 13;
                  }

                  int shownDamage = hit.damage;
                  if(self.caster.kind == 1) {
                     color = 14;
                     shownDamage = -shownDamage;
                  }

                  if(self.caster == GameScreen2.sharedState || victim == GameScreen2.sharedState || !Client.hideOtherDamage) {
                     if(hit.damage == 0) {
                        GameScreen2.showDamage(shownDamage, hit.effect, victim.x, victim.y - victim.bodyHeight, (byte)17);
                     } else {
                        if(critical) {
                           color = 16;
                        }

                        GameScreen2.showDamage(shownDamage, hit.effect, victim.x, victim.y - victim.bodyHeight, (byte)color);
                     }
                  }
               }
            }

            if(self.caster != GameScreen2.sharedState && self.caster.maxHp <= 0 && self.caster.state != 4) {
               self.caster.onKilled(self.caster);
            }
         }
      }

      this.projectiles.clear();
      this.particles.clear();
      this.finished = true;
      this.tick = -1;
   }

   private void initPosition() {
      this.duration = 60;
      switch(this.stage) {
      case 0:
         this.primarySprite = new SpriteSheet(0, 14, 14);
      default:
         this.speed = 8000;
         this.renderMode = 2;
         Actor casterActor = this.caster;
         Actor2 self = this;
         if(casterActor != null) {
            switch(casterActor.moveDirection) {
            case 0:
               self.angle = 180;
               break;
            case 1:
               self.angle = 270;
               break;
            case 2:
               self.angle = 0;
               break;
            case 3:
               self.angle = 90;
            }
         } else {
            self.angle = 0;
         }

         self.magnitude = 4096;
         self.stepX = 0;
         self.stepY = 0;
         self.acceleration = 0;
         // fixed-point velocity along the angle
         self.velocityX = self.magnitude * MathUtil.cos(self.angle) >> 10;
         self.velocityY = self.magnitude * MathUtil.sin(self.angle) >> 10;
      }
   }

   private void initBomber() {
      this.y -= 6;
      if(this.direction == 0) {
         this.x -= 30;
      } else {
         this.x += 30;
      }

      this.duration = 20;
      this.speed = 10;
      this.renderMode = 2;
      this.primarySprite = new SpriteSheet(111, 40, 30, 40, 30);
      GameScreen2.spawnTimedEffect((short)30, 0, this.x, this.caster.y - this.caster.bodyHeight / 2 - 3, 300, this.direction, this.owner);
   }

   private void initGuard() {
      this.duration = this.hits.size() * 3 + 6;
      if(this.duration < 12) {
         this.duration = 12;
      }

      this.primarySprite = new SpriteSheet(1, 80, 40);
      if(this.skillId == 37) {
         this.secondarySprite = new SpriteSheet(27, 24, 32);
      }

      if(this.direction == 0) {
         this.x -= 20;
      } else {
         this.x += 20;
      }

   }

   private void initFollower() {
      this.y = this.caster.y;
      this.duration = 12;
   }

   private void initApproach() {
      this.primarySprite = new SpriteSheet(10, 40, 47);
      int gap = this.caster.x - this.target.x;
      if(MathUtil.abs(gap) > 50) {
         this.duration = 5;
         this.stepX = (MathUtil.abs(gap) - 24) / this.duration;
      } else if(MathUtil.abs(gap) > 24) {
         this.stepX = 5;
         this.duration = (MathUtil.abs(gap) - 24) / this.stepX;
      } else {
         this.duration = 1;
         this.stepX = 0;
      }

      if(this.direction == 0) {
         this.auxX = 20;
         this.stepX = -this.stepX;
      } else {
         this.auxX = -20;
      }

   }

   private void initHover() {
      this.primarySprite = new SpriteSheet(10, 40, 47);
      this.secondarySprite = new SpriteSheet(11, 40, 50);
      this.duration = 7;
      this.auxY = this.target.bodyHeight / 2;
      if(this.caster != null) {
         this.caster.hidden = true;
         if(this.caster.route != null) {
            this.caster.route.setState((byte)1);
         }
      }

      if(this.direction == 0) {
         this.targetX += 30;
      } else {
         this.targetX -= 30;
      }

   }

   private void initShot() {
      this.primarySprite = new SpriteSheet(12, 15, 15);
      this.speed = 24;
      this.duration = 15;
      this.y -= 6;
      if(this.direction == 0) {
         this.x -= 20;
      } else {
         this.x += 20;
      }

      GameScreen2.spawnTimedEffect((short)30, 0, this.x, this.caster.y - this.caster.bodyHeight / 2, 300, this.direction, this.owner);
   }

   private void initDash() {
      this.primarySprite = new SpriteSheet(196, 15, 15);
      this.speed = 24;
      this.duration = 20;
      this.y -= 6;
      if(this.direction == 0) {
         this.x -= 20;
      } else {
         this.x += 20;
      }

   }

   private void initLaunch() {
      this.primarySprite = new SpriteSheet(197, 15, 10);
      this.direction = (byte)this.caster.facing;
      this.speed = 12;
      this.duration = 20;
      this.y -= 6;
      if(this.direction == 0) {
         this.x -= 20;
      } else {
         this.x += 20;
      }

      GameScreen2.spawnTimedEffect((short)30, 0, this.x, this.caster.y - this.caster.bodyHeight / 2, 600, this.direction, this.owner);
   }

   private void initHoming() {
      this.primarySprite = new SpriteSheet(20, 10, 10);
      this.speed = 24;
      if(this.skillId == 206) {
         this.resetSprites();
         this.primarySprite = new SpriteSheet(305, 16, 12);
         this.secondarySprite = new SpriteSheet(304, 10, 7);
         this.speed = 16;
      } else if(this.skillId == 207) {
         this.resetSprites();
         this.primarySprite = new SpriteSheet(20, 10, 10);
         this.secondarySprite = new SpriteSheet(304, 10, 7);
         this.speed = 16;
      }

      this.duration = 5;
      this.y -= 6;
      if(this.direction == 0) {
         this.x -= 30;
      } else {
         this.x += 30;
      }

      int dx = this.targetX - this.x;
      int dy = this.targetY - this.y;
      this.launch(dx, dy, null);
      if(this.skillId == 206) {
         this.rotationFrame = this.frameForAngle(MathUtil.angleOf(dx, dy));
      }

      GameScreen2.spawnEffect((short)3, 0, this.x, this.y, this.direction, this.owner);
      this.cooldown = this.duration;
      if(this.duration < 5) {
         this.duration = 5;
      }

   }

   private void initRocket() {
      this.primarySprite = new SpriteSheet(53, 9, 9);
      this.secondarySprite = new SpriteSheet(20, 10, 10);
      this.speed = 24;
      this.duration = 5;
      this.y -= 6;
      if(this.direction == 0) {
         this.x -= 30;
      } else {
         this.x += 30;
      }

      Bullet rocket = new Bullet();
      rocket = this.launch(this.targetX - this.x, this.targetY - this.y, rocket);
      rocket.frame = 1;
      GameScreen2.spawnEffect((short)1, 0, this.x, this.y, this.direction, this.owner);
      this.projectiles.add(rocket);
   }

   private void initSupport() {
      this.primarySprite = new SpriteSheet(22, 70, 50);
      this.secondarySprite = new SpriteSheet(298, 24, 24, 6);
      this.duration = 10;
      if(this.skillId == 53 || this.skillId == 163) {
         this.thirdSprite = new SpriteSheet(27, 24, 24);
      }

      this.level = this.caster.skillLevel;
      this.speed = 12;
      this.y += 5;
      Bullet shot = new Bullet();
      shot = this.launch(this.targetX - this.x, this.targetY - this.y, shot);
      shot.frame = 0;
      this.projectiles.add(shot);
   }

   private void initSpread() {
      this.primarySprite = new SpriteSheet(22, 70, 50);
      this.secondarySprite = new SpriteSheet(298, 24, 24, 6);
      if(this.skillId == 190 || this.skillId == 222) {
         this.secondarySprite = new SpriteSheet(299, 26, 26, 2);
         if(this.skillId == 222) {
            this.primarySprite = new SpriteSheet(324, 70, 50);
            this.fourthSprite = new SpriteSheet(326, 26, 26, 3);
         }
      }

      this.level = this.caster.skillLevel;
      this.duration = 24;
      this.thirdSprite = new SpriteSheet(27, 24, 24);
      this.speed = 12;
      int offset;
      if(this.direction == 0) {
         offset = 15;
      } else {
         offset = -15;
      }

      GameScreen2.spawnTimedEffect((short)30, 0, this.x + offset, this.caster.y - this.caster.bodyHeight / 2, 500, this.direction, this.owner);
   }

   private void initDive() {
      this.auxY = this.y;
      this.y += this.caster.bodyHeight / 2;
      this.speed = 12;
      this.primarySprite = new SpriteSheet(28, 46, 50, 46, 50);
      this.secondarySprite = new SpriteSheet(29, 28, 30, 28, 30);
      this.thirdSprite = new SpriteSheet(298, 24, 24, 6);
      this.level = this.caster.skillLevel;
      if(this.direction == 0) {
         this.auxX = this.x - 20;
      } else {
         this.auxX = this.x + 20;
      }

      if(this.direction == 0) {
         this.x -= 30;
      } else {
         this.x += 30;
      }

      if(this.skillId == 139) {
         this.fourthSprite = new SpriteSheet(27, 24, 24);
         GameScreen2.spawnTimedEffect((short)30, 0, this.x, this.caster.y - this.caster.bodyHeight / 2, 500, this.direction, this.owner);
      } else {
         this.fourthSprite = new SpriteSheet(13, 24, 24);
         GameScreen2.spawnTimedEffect((short)30, 0, this.x, this.caster.y - this.caster.bodyHeight / 2, 300, this.direction, this.owner);
      }

   }

   private void initSweep() {
      this.auxY = this.y;
      this.y += this.caster.bodyHeight / 2;
      this.speed = 12;
      this.thirdSprite = new SpriteSheet(298, 24, 24, 6);
      this.level = this.caster.skillLevel;
      if(this.direction == 0) {
         this.auxX = this.x - 20;
      } else {
         this.auxX = this.x + 20;
      }

      if(this.direction == 0) {
         this.x -= 30;
      } else {
         this.x += 30;
      }

      this.fourthSprite = new SpriteSheet(27, 24, 24);
      GameScreen2.spawnTimedEffect((short)30, 0, this.x, this.caster.y - this.caster.bodyHeight / 2, 500, this.direction, this.owner);
      this.frames = new SpriteSheet[3];
      this.frames[0] = new SpriteSheet(25, 80, 40, 60, 30);
      this.frames[1] = new SpriteSheet(24, 15, 60);
      this.frames[2] = new SpriteSheet(81, 24, 24);
   }

   private void initBarrage() {
      this.renderMode = 2;
      this.speed = 16;
      this.duration = 16;
      this.primarySprite = new SpriteSheet(31, 70, 70);
      this.direction = (byte)this.caster.facing;
      int effectTime = 300;
      if(this.skillId == 12) {
         this.secondarySprite = new SpriteSheet(77, 64, 75, 43, 50);
         this.thirdSprite = new SpriteSheet(224, 22, 28);
         this.fourthSprite = new SpriteSheet(78, 22, 28);
         this.duration = 24;
         effectTime = 600;
      } else if(this.skillId == 188 || this.skillId == 220) {
         this.secondarySprite = new SpriteSheet(282, 64, 75);
         if(this.skillId == 220) {
            this.thirdSprite = new SpriteSheet(325, 32, 31);
            this.fifthSprite = new SpriteSheet(224, 22, 28);
         } else {
            this.thirdSprite = new SpriteSheet(224, 22, 28);
         }

         this.fourthSprite = new SpriteSheet(283, 22, 28);
         this.primarySprite = new SpriteSheet(284, 70, 70);
         this.duration = 24;
         effectTime = 600;
      } else if(this.skillId == 49) {
         this.secondarySprite = new SpriteSheet(78, 22, 28);
         this.thirdSprite = new SpriteSheet(102, 35, 19);
      } else if(this.skillId == 50) {
         this.thirdSprite = new SpriteSheet(103, 35, 19, 35, 19);
         this.secondarySprite = new SpriteSheet(78, 22, 28);
      }

      this.anchorX = this.x;
      this.anchorY = this.caster.y;
      if(this.direction == 0) {
         this.x -= 16;
      } else {
         this.x += 16;
      }

      GameScreen2.spawnTimedEffect((short)30, 0, this.x, this.caster.y - (this.caster.bodyHeight / 3 << 1), effectTime, this.direction, this.owner);
   }

   private void initTimer() {
      this.duration = 12;
      if(this.skillId == 15) {
         this.duration = 15;
      }

   }
}
