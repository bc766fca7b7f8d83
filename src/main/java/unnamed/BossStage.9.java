package unnamed;

import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.Scene;

// Step-driven effect sequences: each update method advances one sequence by one step per call.
public final class BossStage extends SpriteBase {

  private int[][] attackOffsets;
  private int stage;
  private int spawnIndex;         // next entry of spawns to aim at
  private int subStage;
  private int stageLimit;
  private int[][] offsets;
  private int[][] timings;
  private int cooldown;           // step at which updateEighthPhase plays its final effect
  private SpriteSheet[] frames;
  private boolean active;
  private Actor target;           // actor hit by the single-target sequences
  private ObjectList projectiles; // bullets or particles of the running sequence
  private ObjectList particles;
  private ObjectList effects;
  private int animationCounter;   // counts the particle rings of updateTwelfthPhase

  // Hides the player for steps 0-3 and 9-12, moves the player beside the target at step 2
  // and back at step 11, and hits the target at step 7
  private void updateFirstPhase() {
    if (step >= 4 && (step < 9 || step >= 13)) {
      player.hidden = false;
    } else {
      player.hidden = true;
    }

    // Step 2: remember the player's position and move the player beside the target
    if (step == 2 && !isGone(3)) {
      restX = player.posX; restY = player.posY;
      player.posX = target.posX-scale*30;player.posY = target.posY;
      posX = player.posX; posY = player.posY;
    }

    // Step 11: return the player to the remembered position
    if (step == 11 && !isGone(3)) {
      player.posX =restX; player.posY = restY;
      posX = player.posX; posY = player.posY;
    }

    // Step 7: hit effect and damage on the target
    if (step == 7) {
      EffectSender.play((short) 123, 1, target.posX + MathUtil.randomBelow( 15), target.posY - target.bodyHeight / 2 - 10 + MathUtil.randomBelow(15), side, depth);
      applyEffect(2, target);
    }

    if (step >= endStep) {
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
        EffectSender.play((short) 123, 3, bullet.x, bullet.y, side, depth);
        applyEffect(2, bullet.target);
      }

      // Remove bullets 3 ticks after their lifetime
      if (bullet.age >= bullet.lifetime + 3) {
        projectiles.removeAt(i);
        i--;
      }
    }

    // Even steps from 10 to 18: while spawnIndex is below the list size, one bullet at each listed target;
    // afterwards one bullet towards a random point ahead
    if (step >= 10 && step % 2 == 0 && step < 20) {
      if (spawnIndex < spawns.size()) {
        for (int i = 0; i < spawns.size(); i++) {
          SpawnEntry entry = (SpawnEntry) spawns.get(i);
          if (entry != null) {
            Actor actor = Actor.findByKind((int) entry.kind, entry.tag);
            if (actor != null) {
              Bullet origin = new Bullet();
              origin.x = posX;
              origin.y = posY;
              Bullet shot = launchBullet(actor.posX - origin.x, actor.posY - actor.bodyHeight / 2 - origin.y, origin);
              shot.target = actor;
              shot.kind = MathUtil.rollDie(4);
              projectiles.add(shot);
            }
            spawnIndex++;
          }
        }
      } else {
        Bullet origin = new Bullet();
        origin.x = posX;
        origin.y = posY;
        Bullet shot = launchBullet(150*scale + MathUtil.randomBelow(50), MathUtil.randomBelow(40), origin);
        shot.target = null;
        shot.kind = MathUtil.rollDie(4);
        shot.lifetime += 5;
        projectiles.add(shot);
      }
    }

    // Step 20: mark the player as cleared
    if (step == 20) {
      player.cleared = true;
    }

    // Finish once the end step is reached and no projectiles are left
    if (step >= endStep && projectiles.size() == 0) {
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
        EffectSender.play((short) 66, 0, bullet.x, bullet.y, side, depth);
      }

      if (bullet.age == bullet.lifetime) {
        // Ground blast only on tile types 0 and 2
        int tile = Client.map.tileAt(bullet.x, bullet.y);
        if (tile == 0 || tile == 2) {
          EffectSender.play((short) 124, 0, bullet.x, bullet.y, side, depth);
          EffectSender.play((short) 125, 0, bullet.x, bullet.y + 8, side, depth);
        }

        if (bullet.target != null) {
          applyEffect(2, bullet.target);
        }

        projectiles.removeAt(i);
        i--;
      }
    }


    // Step 10: one bullet at each listed target, then random bullets from spawnIndex up to five
    if (step == 10) {
      int j;
      for (j = 0; j < spawns.size(); j++) {
        SpawnEntry entry = (SpawnEntry) spawns.get(j);
        Actor actor;
        if (entry != null && (actor = Actor.findByKind((int) entry.kind, entry.tag)) != null) {
          Bullet origin = new Bullet();
          origin.x = posX;
          origin.y = posY;
          Bullet shot = launchBullet(actor.posX - origin.x, actor.posY - actor.bodyHeight / 2 - origin.y, origin);
          shot.target = actor;
          shot.kind = 1;
          if (shot.lifetime < 3) {
            shot.lifetime = 3;
          }
          projectiles.add(shot);
        }
        spawnIndex++;
      }
      for (j = spawnIndex; j < 5; j++) {
        Bullet origin = new Bullet();
        origin.x = posX;
        origin.y = posY;
        Bullet shot = launchBullet(MathUtil.randomRange(60, 140), MathUtil.randomBelow(60), origin);
        shot.target = null;
        shot.kind = 1;
        if (shot.lifetime < 3) {
          shot.lifetime = 3;
        }
        projectiles.add(shot);
      }
    }

    // Finish once the end step is reached and no projectiles are left
    if (step >= endStep && projectiles.size() == 0) {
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
        EffectSender.play((short) 123, 0, bullet.x, bullet.y, side, depth);
        applyEffect(2, bullet.target);
        projectiles.removeAt(i);
        i--;
      }

      if (bullet.age == bullet.lifetime) {
        if (bullet.target == null) {
          EffectSender.play((short) 123, 0, bullet.x, bullet.y, side, depth);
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
    if (step == 11 && !isGone(1)) {
      int i;
      for (i = 0; i < spawns.size(); i++) {
        SpawnEntry entry = (SpawnEntry) spawns.get(i);
        Actor actor;
        if (entry != null && (actor = Actor.findByKind((int) entry.kind, entry.tag)) != null) {
          Bullet origin = new Bullet();
          origin.x = (player.posX + 30*scale);
          origin.y = (player.posY - player.bodyHeight / 2 - 10);
          Bullet shot = launchBullet(actor.posX - origin.x, actor.posY - actor.bodyHeight / 2 - origin.y, origin);
          shot.target = actor;
          shot.kind = 1;
          projectiles.add(shot);
        }
        spawnIndex++;
      }
      for (i = spawnIndex; i < 5; i++) {
        Bullet origin = new Bullet();
        origin.x = (player.posX + 30*scale);
        origin.y = (player.posY - player.bodyHeight / 2 - 10);
        Bullet shot = launchBullet(MathUtil.randomRange(60, 140), MathUtil.randomBelow(60), origin);
        shot.target = null;
        shot.kind = 0;
        if (shot.lifetime < 3) {
          shot.lifetime = 3;
        }
        projectiles.add(shot);
      }
    }

    // Finish once the end step is reached and no projectiles are left
    if (step >= endStep && projectiles.size() == 0) {
      finish();
    }
  }

  // The player moves beside the target and hits it
  private void updateFifthPhase() {
    // Player hidden before step 4
    if (step < 4) {
      player.hidden = true;
    } else {
      player.hidden = false;
    }

    // Step 2: remember the player's position, move the player beside the target and play effect 30 there
    if (step == 2 && !isGone(3)) {
      restX = player.posX; restY = player.posY;

      if (!isGone(2)) {
        player.posX = target.posX-scale*30;player.posY = target.posY;posX = player.posX; posY = player.posY;
      }

      EffectSender.playWithParam((short) 30, 0, posX, posY - player.bodyHeight / 2 - 10, 140, side, depth);
    }

    // Step 14: hit effect with random scatter on the target, then damage
    if (step == 14) {
      EffectSender.play((short) 123, 0, target.posX + MathUtil.randomBelow(15), target.posY - target.bodyHeight / 2 - 15 + MathUtil.randomBelow(15), side, depth);
      applyEffect(2, target);
    }

    if (step >= endStep) {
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
        EffectSender.play((short) 123, 0, target.posX, target.posY - target.bodyHeight / 2, side, depth);
        applyEffect(2, target);
      }

      // Remove the particle once its lifespan is reached
      if (particle.age >= particle.lifespan) {
        projectiles.removeObject(particle);
        i--;
      }
    }

    // Step 10: add one particle offset from the target, or from the origin when isGone(2)
    if (step == 10) {
      Particle particle = new Particle();

      int k = originX;
      int m = originY;

      if (!isGone(2)) {
        k = target.posX;
        m = target.posY - target.bodyHeight / 2;
      }

      particle.x = k - 240*scale;
      particle.size = 24*scale;
      particle.y = m - 55;
      particle.delay = 9;
      particle.variant = side;
      particle.lifespan = 20;

      projectiles.add(particle);
    }

    // Finish once the end step is reached and no particles are left
    if (step >= endStep && projectiles.size() == 0) {
      finish();
    }
  }

  // Particles placed on a widening circle around the current position
  private void updateSeventhPhase() {
    // Age each particle; remove it when its lifespan is reached
    for (int i = 0; i < projectiles.size(); i++) {
      Particle particle = (Particle) projectiles.get(i);
      particle.age++;
      if (particle.age >= particle.lifespan) {
        projectiles.removeAt(i);
        i--;
      }
    }

    // Step 10: shift the position by 20*scale (minus 30 more when side is 0) and set speed and spread
    if (step == 10) {
      posX += 20*scale;

      if (side == 0) {
        posX -= 30;
      }

      speed = 5;
      spread = scale*speed;
    }

    // After step 10: the angle turns back 30 degrees per step (12 steps per circle)
    // and the radius grows by 3 every four steps
    if (step > 10) {
      int i = 360 - step % 12 * 30;
      int j = 26 + step / 4 * 3;
      restX = MathUtil.cos(MathUtil.wrapAngle(i)) * ((j << 1) / 3);
      restY = MathUtil.sin(MathUtil.wrapAngle(i)) * j;
      if (step < endStep) {
        Particle particle = new Particle(posX + restX / 1000, posY + restY / 1000);
        particle.lifespan = 12;
        projectiles.add(particle);
      }
    }

    // Step 20: apply effect 1 to every listed target
    if (step == 20) {
      for (int j = 0; j < spawns.size(); j++) {
        SpawnEntry entry = (SpawnEntry) spawns.get(j);
        if (entry == null) {
          continue;
        }
        Actor actor = Actor.findByKind((int) entry.kind, entry.tag);
        if (actor == null) {
          continue;
        }
        applyEffect(1, actor);
      }
    }

    // Finish once the end step is reached and no particles are left
    if (step >= endStep && projectiles.size() == 0) {
      finish();
    }
  }

  // Particles at the current position until the cooldown step, then one effect near the origin
  private void updateEighthPhase() {
    for (int i = 0; i < projectiles.size(); i++){
      Particle p = (Particle) projectiles.get(i);
      p.update();
      if (p.age >= p.lifespan) {
        projectiles.removeAt(i); i--;
      }
    }

    // At the cooldown step: effect 1 near the origin
    if (step == cooldown) {
      EffectSender.play((short) 1, 0, originX + MathUtil.randomBelow(12), originY + MathUtil.randomBelow(12), side, depth);
    } else if (step < cooldown) {
      // Before it: one particle per step at the current position
      Particle particle = new Particle();
      particle.x = posX;
      particle.y = posY;
      particle.lifespan = 6;
      projectiles.add(particle);
    }

    // Finish once the end step is reached and no particles are left
    if (step >= endStep && projectiles.size() == 0) {
      finish();
    }
  }

  // A trail of particles at the current position, then an effect at the origin
  private void updateNinthPhase() {
    // Age particles; remove them when their lifespan is reached
    for (int i = 0; i < projectiles.size(); i++) {
      Particle particle = (Particle) projectiles.get(i);
      particle.age++;
      if (particle.age >= particle.lifespan) {
        projectiles.removeAt(i);
        i--;
      }
    }
    // One particle per step before the end step
    if (step < endStep) {
      Particle particle = new Particle(posX, posY);
      particle.lifespan = 5;
      projectiles.add(particle);
    }
    // At the end step: effect 25 at the origin
    if (step == endStep) {
      EffectSender.play((short) 25, 4, originX, originY, side, depth);
    }
    // Finish once the end step is reached and no particles are left
    if (step >= endStep && projectiles.size() == 0) {
      finish();
    }
  }

  // Columns of particles driven by waves[step], with a strike on the target at step 8
  private void updateTenthPhase() {
    // Steps 2, 4 and 6: set X relative to the remembered position
    if (step == 2 || step == 4 || step == 6) {
      posX = restX-scale*24;
    }

    // From step 7 on: grow spread by 2*scale while it is at most 20
    if (step >= 7 && spread <= 20) {
      spread += scale<<1;
    }

    // Step 8: damage on the target and effect 132 in front of the player
    if (step == 8) {
      applyEffect(2, target);
      EffectSender.playWithParam((short) 132, (byte) mode, posX + 10*scale, player.posY - player.bodyHeight / 2 - 5, 0, side, depth);
    }

    // Age all particles; in mode 0 particles switch to style 0 at age 2
    for (int i = 0; i < projectiles.size(); i++) {
      Particle particle = (Particle) projectiles.get(i);
      particle.update();

      if (mode == 0 && particle.age == 2) {
        particle.style = 0;
      }

      if (particle.age >= particle.lifespan) {
        projectiles.removeObject(particle);
        i--;
      }
    }

    // Each step before the end step:
    if (step < endStep) {
      if (mode == 1) {
        // A vertical column of waves[step] + 1 particles; the middle ones live longer
        int i = 0;
        while (i <= waves[step]) {
          Particle particle = new Particle();
          particle.x = posX;
          particle.y = posY - waves[step]*10 + i*20;
          if (waves[step] >= 2) {
            if (waves[step] == 2) {
              if (i == 1) {
                particle.lifespan = 4;
              } else {
                particle.lifespan = 2;
              }
            } else if (waves[step] == 3) {
              if (i == 1 || i == 2) {
                particle.lifespan = 4;
              } else {
                particle.lifespan = 2;
              }
            } else {
              if (i == 2) {
                particle.lifespan = 6;
              } else if (i == 1 || i == 3) {
                particle.lifespan = 4;
              } else {
                particle.lifespan = 2;
              }
            }
          } else {
            particle.lifespan = 2;
          }
          projectiles.add(particle);
          i++;
        }
      } else if (waves[step] == 2) { // One style-1 particle at the current position
        Particle particle = new Particle();
        particle.x = posX;
        particle.y = posY;
        particle.style = 1;
        particle.lifespan = 4;
        projectiles.add(particle);
      }
    }

    // Finish once the end step is reached and no particles are left
    if (step >= endStep && projectiles.size() == 0) {
      finish();
    }
  }

  // Repositions near the scene at step 15, then strikes the listed targets on even steps 22-32
  private void updateEleventhPhase() {
    // Steps 2 to 22: keep randomising the velocity
    if (step >= 2 && step <= 22) {
      setRandomVelocity(2, 5, 12, true);
    }
    // Step 15: place the position by the scene origin plus the player's offset from the leader
    if (step == 15) {
      int j = player.posX - EffectSender.leader.posX;
      int k = (player.posY - EffectSender.leader.posY) / 2;
      posX = (Scene.sceneX + 30) + MathUtil.randomBelow(10) + j;
      posY = Scene.sceneY + MathUtil.randomBelow(10) + k;
      restX = posX - 90 + MathUtil.randomBelow(10);
      restY = posY + MathUtil.randomBelow(10);
    }
    // Step 22: effect 133 on the player (and 113 for boss 243), then lower the player by 3
    if (step == 22) {
      EffectSender.play((short) 133, 0, player.posX, player.posY, side, depth);
      if (bossId == 243) {
        EffectSender.play((short) 113, 2, player.posX, player.posY, side, depth);
      }
      player.posY += 3;
    }
    int i = 0;
    // Even steps 22-32: strike the listed targets while spawnIndex is below the list size,
    // else strike a random point in front of the player
    if (step >= 22 && step % 2 == 0 && step <= 32) {
      if (spawnIndex < spawns.size()) {
        for (int j = 0; j < spawns.size(); j++) {
          SpawnEntry entry = (SpawnEntry) spawns.get(spawnIndex);
          if (bossId == 243 && MathUtil.rollDie(2) == 0) {
            i = 1;
          }
          if (entry != null) {
            Actor actor = Actor.findByKind((int) entry.kind, entry.tag);
            if (actor != null) {
              applyEffect(2, actor);
              EffectSender.play((short) 134, i, actor.posX, actor.posY, side, depth);
            }
          }
          spawnIndex++;
        }
      } else {
        if (bossId == 243 && MathUtil.rollDie(2) == 0) {
          i = 1;
        }
        EffectSender.play((short) 134, i, player.posX + MathUtil.randomRange(110, 140), player.posY + MathUtil.randomRange(10, 40), side, depth);
      }
    }
    // Finish once the end step is reached and no projectiles are left
    if (step >= endStep && projectiles.size() == 0) {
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
        if (particle.variant == 0) {
          int tile = Client.map.tileAt(particle.x / 1000, particle.y / 1000);
          if (tile != 0 && tile != 2) {
            particle.consumed = true;
          } else {
            if (particle.style == 0) {
              EffectSender.play((short) 63, 0, particle.x / 1000, particle.y / 1000, side, depth);
            }
            if (particle.style == 1){
              EffectSender.play((short) 63, 3, particle.x / 1000, particle.y / 1000, side, depth);
            }
          }
        }
        if (MathUtil.rollDie(6) == 0) {
          EffectSender.play((short) 110, particle.style, particle.x / 1000, particle.y / 1000, side, depth);
        }
      }
      if (particle.age / 2 >= owner.endStep || particle.consumed) {
        projectiles.removeObject(particle);
        i--;
      }
    }
    // Steps 0 to 6: four particles on a ring that shrinks each step; boss 239 turns the ring
    if (step < 7) {
      int i = 0;
      if (bossId == 239) {
        i = step*10;
      }
      Particle p1 = new Particle();
      p1.x = (posX*1000 + MathUtil.cos(i+35) * (6-step)*speed);
      p1.y = (posY*1000 + MathUtil.sin(i+35) * (6-step)*(speed - 4));
      p1.variant = step % 2;
      p1.index = 0;
      projectiles.add(p1);
      Particle p2 = new Particle();
      p2.x = (posX*1000 + MathUtil.cos(i+145) * (6-step)*speed);
      p2.y = (posY*1000 + MathUtil.sin(i+145) * (6-step)*(speed - 4));
      p2.variant = step % 2;
      p2.index = 1;
      projectiles.add(p2);
      Particle p3 = new Particle();
      p3.x = (posX*1000 + MathUtil.cos(i+215) * (6-step)*speed);
      p3.y = (posY*1000 + MathUtil.sin(i+215) * (6-step)*(speed - 4));
      p3.variant = step % 2;
      p3.index = 2;
      projectiles.add(p3);
      Particle p4 = new Particle();
      p4.x = (posX*1000 + MathUtil.cos(MathUtil.wrapAngle(i+325)) * (6-step)*speed);
      p4.y = (posY*1000 + MathUtil.sin(MathUtil.wrapAngle(i+325)) * (6-step)*(speed - 4));
      p4.variant = step % 2;
      p4.index = 3;
      projectiles.add(p4);
      int tile = 0;
      if (p1.age % 2 == 1) {
        if ((tile = Client.map.tileAt(p1.x / 10, p1.y / 10)) == 0 || tile == 2) {
          EffectSender.play((short) 63, 0, p1.x/10, p1.y/10, side, depth);
        }
      }
      if (step % 4 == 2 && active) {}
    
    // Steps 7 to 19: effects at the current position and, on odd steps, a widening ring of four particles
    } else if (step < 20) {
      // Step 7: damage on the target
      if (step == 7 && !isGone(2)) {
        applyEffect(2, target);
      }
      EffectSender.play((short) 108, 7, posX, posY - MathUtil.rollDie(240), side, depth);
      if (MathUtil.rollDie(3) == 0){
        EffectSender.play((short) 110, 1, posX, posY, side, depth);
      } 
      restY += 60;
      if (restY > 480) {
        restY = 480;
      }
      if (step % 2 == 1) {
        int i = 0;
        if (bossId == 239) {
          i = (step - 7) / 2 * 5;
        }
        animationCounter++;
        Particle p1 = new Particle();
        p1.x = posX*1000+MathUtil.cos(MathUtil.wrapAngle(i+0)) * ((step - 5)/2) * speed;
        p1.y = posY*1000+MathUtil.sin(MathUtil.wrapAngle(i+0)) * ((step - 5)/2) * (speed - 4);
        p1.style = 1;
        p1.variant = animationCounter % 2;
        p1.index = 0;
        projectiles.add(p1);
        Particle p2 = new Particle();
        p2.x = posX*1000+MathUtil.cos(i+90) * ((step-5)/2) * speed;
        p2.y = posY*1000+MathUtil.sin(i+90) * ((step-5)/2) * (speed - 4);
        p2.style = 1;
        p2.index = 1;
        p2.variant = animationCounter%2;
        projectiles.add(p2);
        Particle p3 = new Particle();
        p3.x = posX*1000+MathUtil.cos(i+180) * ((step-5)/2) * speed;
        p3.y = posY*1000+MathUtil.sin(i+180) * ((step-5)/2) * (speed - 4);
        p3.style = 1;
        p3.variant = animationCounter%2;
        p3.index = 2;
        projectiles.add(p3);
        Particle p4 = new Particle();
        p4.x = posX*1000+MathUtil.cos(MathUtil.wrapAngle(i+270)) * ((step-5)/2) * speed;
        p4.y = posY*1000+MathUtil.sin(MathUtil.wrapAngle(i+270)) * ((step-5)/2) * (speed - 4);
        p4.style = 1;
        p4.index = 3;
        p4.variant = animationCounter%2;
        projectiles.add(p4);
      }
    }
    // Five steps before the end: damage on the target and effect 112 at the current position
    if (step == endStep - 5) {
      applyEffect(2, target);
      EffectSender.play((short) 112, 1, posX, posY, side, depth);
    }
    if (step >= endStep) { finish(); return; }
    // Every fourth step: sound 105 and effect 59 near the current position
    if (step % 4 == 0) {
      Config.soundId = 105;EffectSender.play((short) 59, 0, posX + MathUtil.randomBelow(15), posY + 5 + MathUtil.randomBelow(5), side, depth);
    }
  }

  // Holds the player at the current position while particles appear, then releases the player
  private void updateThirteenthPhase(){
    if (step < endStep) {
      // Keep the player at the current position
      if (!isGone(1)) {
        player.posX = posX;
        player.posY = posY;
        player.jumpHeight = 4;
      }
      // Every odd step: one particle at the current position
      if (step % 2 == 1) {
        Particle particle = new Particle(posX, posY);
        particle.style = 0;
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
    if (step == endStep) {
      player.route.setMode((byte) 0);
      spread = 0;
      pulse = 0;

      if (!isGone(1)) {
        player.jumpHeight = 0;
      }

      Particle particle = new Particle(originX, originY - 24);
      particle.style = 1;
      projectiles.add(particle);
    }

    if (step >= endStep && projectiles.size() == 0){
      finish();
    } 
  } 

  // Effect 30 at step 4, then bullets every third step from step 9 to the end step
  private void updateFourteenthPhase() {
    // Step 4: effect 30 at the current position
    if (step == 4) {
      EffectSender.playWithParam((short) 30, 0, posX, posY, 200, side, depth);
    }
    // Every third step from 9 to the end step: a bullet at the next listed target,
    // or towards a random point once the list is used up
    if (step >= 9 && step <= endStep && step % 3 == 0) {
      if (spawnIndex < spawns.size()) {
        SpawnEntry entry = (SpawnEntry) spawns.get(spawnIndex);
        spawnIndex++;
        if (entry != null) {
          Actor actor = Actor.findByKind((int) entry.kind, entry.tag);
          if (actor != null) {
            Bullet origin = new Bullet();
            Bullet shot = launchBullet(actor.posX - posX, actor.posY - actor.bodyHeight / 2 - posY, origin);
            projectiles.add(shot);
          }
        }
      } else {
        Bullet origin = new Bullet();
        int j = 120 + MathUtil.randomBelow(30);
        int k = MathUtil.randomBelow(50);
        if (side == 0) {
          j = -j;
        }
        Bullet shot = launchBullet(j, k, origin);
        projectiles.add(shot);
      }
    }
    // Advance all bullets; effect 57 and removal when the lifetime is reached
    for (int i = 0; i < projectiles.size(); i++) {
      Bullet bullet = (Bullet) projectiles.get(i);
      bullet.update();
      if (bullet.age >= bullet.lifetime) {
        EffectSender.play((short) 57, 0, bullet.x, bullet.y, side, depth);
        projectiles.removeObject(bullet);
        i--;
      }
    }
    // Finish once the end step is reached and no projectiles are left
    if (step >= endStep && projectiles.size() == 0) {
      finish();
    }
  }
}
