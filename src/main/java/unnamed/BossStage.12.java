package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossStage extends Actor2 {
    private int stage;
    private int spawnIndex;
    private int savedX;
    private int savedY;
    private int[][] attackOffsets;
    private Actor target;
    private ObjectList projectiles;
    private ObjectList particles;

    // 1 checks the caster, 2 the target, 3 either of them
    private boolean isGone(int st) {
        return (st == 1 && (caster == null || caster.canMove()))
            || (st == 2 && (target == null || target.canMove()))
            || (st == 3 && ((caster == null || caster.canMove())
                || (target == null || target.canMove())));
    }

    private void initStart() {
        bodyAnim = new SpriteSheet(7, 34, 64, 24, 45);
        if (skillId == 228) {
            effectAnim = new SpriteSheet(336, 74, 30);
            hitAnim = new SpriteSheet(78, 22, 28);
        }
        duration = 30;
        GameScreen2.addEffect((short) 30, 0, curX, curY, 250, direction, context);
        destY = target.posY;
    }

    private void initHover2() {
        bodyAnim = new SpriteSheet(32, 45, 45, 34, 34);
        effectAnim = new SpriteSheet(78, 22, 28);
        hitAnim = new SpriteSheet(224, 22, 28);
        extraAnim = new SpriteSheet(38, 50, 80, 36, 58);
        duration = 30;
        speed = 12;
        curY = caster.posY;
        GameScreen2.addEffect((short) 30, 0, curX, curY - caster.bodyHeight / 2,
            1200, direction, context);
    }

    private void initJump() {
        bodyAnim = new SpriteSheet(37, 31, 74);
        hitAnim = new SpriteSheet(40, 63, 20);
        extraAnim = new SpriteSheet(41, 40, 40);
        curY = caster.posY;
        GameScreen2.addEffect((short) 30, 0, curX, curY - caster.bodyHeight / 2,
            1200, direction, context);
        yOffsets = new int[] {-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 1,
            1, 1, 0, 0, 0};
        duration = 30;
    }

    private void initSpread2() {
        bodyAnim = new SpriteSheet(5, 80, 50);
        extraAnim = new SpriteSheet(41, 40, 40);
        effectAnim = new SpriteSheet(43, 84, 110);
        attackOffsets = new int[3][2];
        attackOffsets[0][0] = -40;
        attackOffsets[0][1] = -35 + caster.headOffset;
        attackOffsets[1][0] = 20;
        attackOffsets[1][1] = -67;
        attackOffsets[2][0] = 47;
        attackOffsets[2][1] = -50 + caster.headOffset;
        duration = 30;
        speed = 10;
        curY = caster.posY;
        GameScreen2.addEffect((short) 30, 0, curX, curY - caster.bodyHeight / 2,
            1200, direction, context);
    }

    private void initCharge() {
        bodyAnim = new SpriteSheet(58, 40, 27);
        effectAnim = new SpriteSheet(57, 42, 50, 32, 38);
        hitAnim = new SpriteSheet(61, 24, 30);
        if (skillId == 232) {
            extraAnim = new SpriteSheet(85, 34, 34, 28, 28);
        }
        duration = 30;
        speed = 12;
    }

    private void initSlam() {
        bodyAnim = new SpriteSheet(64, 50, 45);
        effectAnim = new SpriteSheet(63, 71, 60, 50, 40);
        hitAnim = new SpriteSheet(65, 59, 65);
        extraAnim = new SpriteSheet(61, 24, 30);
        if (skillId == 234) {
            auraAnim = new SpriteSheet(85, 34, 34, 28, 28);
        }
        duration = 30;
        speed = 26;
    }

    private void initRoar() {
        bodyAnim = new SpriteSheet(64, 50, 45);
        effectAnim = new SpriteSheet(63, 71, 60, 51, 43);
        hitAnim = new SpriteSheet(86, 32, 79);
        extraAnim = new SpriteSheet(61, 24, 30);
        GameScreen2.addEffect((short) 30, 0, curX, curY, 100, direction, context);
        duration = 20;
        speed = 26;
    }

    private void initHeal() {
        bodyAnim = new SpriteSheet(86, 32, 79);
        effectAnim = new SpriteSheet(87, 35, 35, 28, 28);
        GameScreen2.addEffect((short) 30, 0, curX, curY, 100, direction, context);
        frame = 5;
        if (direction == 2) {
            frame = 6;
        }
        duration = 20;
        speed = 14;
    }

    private void initWait() {
        duration = 6;
    }

    private void initBurst() {
        bodyAnim = new SpriteSheet(212, 33, 24);
        duration = 24;
    }

    private void initVolley() {
        bodyAnim = new SpriteSheet(211, 35, 22);
        effectAnim = new SpriteSheet(32, 45, 45, 34, 34);
        hitAnim = new SpriteSheet(160, 9, 14);
        duration = 20;
        speed = 16;
    }

    private void initShout() {
        bodyAnim = new SpriteSheet(211, 35, 22);
        GameScreen2.addEffect((short) 30, 0, curX, curY, 300, direction, context);
        duration = 20;
        speed = 16;
    }

    private void initDash2() {
        bodyAnim = new SpriteSheet(20, 10, 10);
        if (direction == 0) {
            curX -= 25;
            velX = -48;
        } else {
            curX += 25;
            velX = 48;
        }
        curY += 7;
        anchorX = curX;
        duration = 20;
    }

    private void initDrop() {
        bodyAnim = new SpriteSheet(20, 10, 10);
        if (direction == 0) {
            curX -= 5;
        } else {
            curX += 5;
        }
        curY += 7;
        duration = 25;
        speed = 14;
    }

    private void initLeap() {
        bodyAnim = new SpriteSheet(209, 32, 46);
        if (direction == 0) {
            curX -= 10;
        } else {
            curX += 10;
        }
        curY -= 5;
        moveMode = 2;
        velY = -3;
        duration = 4;
    }

    private void initApproach2() {
        loopCount = -1;
        bodyAnim = new SpriteSheet(208, 50, 57);
        effectAnim = new SpriteSheet(144, 37, 55);
        speed = 14;
        curY = caster.posY;
        destY = target.posY;
        if (caster.route != null) {
            caster.route.setMode((byte) 1);
        }
        launch(destX - curX, destY - curY, null);
    }

    private void initStrike() {
        bodyAnim = new SpriteSheet(207, 14, 14);
        speed = 14;
        if (direction == 0) {
            curX -= 5;
        } else {
            curX += 5;
        }
        curY -= 20;
        if (MathUtil.nextInt(2) == 0) {
            stage = 0;
            destX += 6;
        } else {
            stage = 1;
            destX -= 6;
        }
        if (!isGone(2)) {
            destY = target.posY - target.bodyHeight / 2;
        }
        destY += 14;
        launch(destX - curX, destY - curY, null);
    }

    private void initSpit() {
        bodyAnim = new SpriteSheet(205, 20, 20);
        effectAnim = new SpriteSheet(206, 20, 20);
        speed = 18;
        if (direction == 0) {
            curX -= 10;
        } else {
            curX += 10;
        }
        curY -= 10;
        int del_x = destX - curX;
        int del_y = destY - curY;
        int dist = MathUtil.distance(del_x, del_y);
        launch(del_x, del_y, null);
        frame = setDuration(dist);
    }

    private void initEnter() {
        direction = (byte) caster.facing;
        if (skillId == 185 || skillId == 217) {
            bodyAnim = new SpriteSheet(280, 50, 74, 2);
        } else {
            bodyAnim = new SpriteSheet(165, 27, 50);
        }
        effectAnim = new SpriteSheet(167, 78, 22);
        hitAnim = new SpriteSheet(16, 55, 55);
        extraAnim = new SpriteSheet(17, 55, 55);
        auraAnim = new SpriteSheet(8, 40, 47, 40, 47);
        duration = 30;
        speed = 12;
        int offset_x = -15;
        savedX = caster.posX;
        savedY = caster.posY;
        anchorX = curX - 5;
        anchorY = caster.posY - 22;
        caster.jumpHeight = 0;
        if (direction == 2) {
            offset_x = 15;
            anchorX = curX - 73;
        }
        curX += offset_x;
        curY -= 5;
    }

    private void initRest() {
        duration = 24;
        speed = 12;
        bodyAnim = new SpriteSheet(8, 40, 47, 40, 47);
    }

    private void updateSpawns() {
        if (target != null) {
            if (tick % 3 == 0) {
                if (spawnIndex < spawnList.size()) {
                    SpawnEntry entry = (SpawnEntry) spawnList
                        .get(spawnIndex);
                    spawnIndex++;
                    if (entry != null) {
                        Actor spawned = Actor.findByKind(
                            (int) entry.actorId, entry.actorKind);
                        if (spawned != null) {
                            int move_dir = 0;
                            if (caster.posX < spawned.posX) {
                                move_dir = 2;
                            }
                            int warn_offset = 12;
                            if (direction == 0) {
                                warn_offset = -12;
                            }
                            int summon_frame = 0;
                            if (skillId == 37) {
                                summon_frame = 2;
                            }
                            GameScreen2.addEffect((short) 13,
                                summon_frame,
                                caster.posX + warn_offset,
                                caster.posY - caster.jumpHeight
                                    - ((caster.bodyHeight / 3) << 1) + 10,
                                spawned.id, spawned.kind,
                                (byte) move_dir, context);
                        }
                    }
                }
            }
        }
        if (tick >= duration) {
            if (projectiles.size() == 0) {
                finish();
            }
        } else {
            if (skillId == 37) {
                if (tick % 2 == 0) {
                    Particle particle = new Particle(
                        curX + MathUtil.randomSpread(15),
                        curY + MathUtil.randomSpread(20));
                    projectiles.add(particle);
                }
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles
                .get(i);
            particle.age++;
            if (particle.age >= 3) {
                projectiles.remove(particle);
                i--;
            }
        }
    }

    private void updateIntro() {
        if (tick == 1) {
            int xy = 15;
            if (direction == 0) {
                xy = -15;
            }
            GameScreen2.addEffect((short) 30, 0, curX + xy,
                curY - caster.bodyHeight / 2, 300, direction, context);
        }
        if (tick == 8) {
            if (caster != null) {
                int offsetX = 27;
                if (direction == 0) {
                    offsetX = -offsetX;
                }
                if (skillId == 47 || skillId == 48) {
                    int dir = 0;
                    if (skillId == 48) {
                        dir = 1;
                    }
                    if (!isGone(2)) {
                        GameScreen2.addEffect(
                            (short) 37, dir,
                            curX + offsetX,
                            curY - caster.bodyHeight / 2,
                            target.id, target.kind,
                            direction, context);
                    }
                }
            }
        }
        if (tick >= duration) {
            caster.originX = 0;
            finish();
        }
    }

    private void updateTaunt() {
        if (!isGone(1)) {
            caster.hidden = true;
            caster.state = 2;
            caster.velX = velX;
        }
        if (tick >= duration) {
            if (!isGone(1)) {
                caster.hidden = false;
                caster.state = 0;
            }
            GameScreen2.addEffect((short) 86, 0,
                curX + ((direction == 0) ? 20 : -20), curY,
                direction, context);
            GameScreen2.addEffect(
                (short) 9, 0, destX, destY + 25,
                direction, context);
            finish();
        }
    }

    private void updateLunge() {
        if (tick < 2) {
            heightOffset = -3 + tick * 3;
        }
        if (tick == 4) {
            if (!isGone(1)) {
                if (caster == GameScreen2.sharedState) {
                    int startX = curX;
                    int endX = destX;
                    int startY = curY;
                    int endY = destY + bodyAnim.height / 2;
                    int fromY = startY;
                    int toX = endX;
                    int fromX = startX;
                    Actor2 self = this;
                    if (caster == GameScreen2.sharedState) {
                        int dist = Actor.distance(
                            fromX, fromY, toX, endY);
                        if (dist <= 30) {
                            self.caster.posX = toX;
                            self.caster.posY = endY;
                        }
                        int largest = MathUtil.abs(fromX - toX);
                        if (largest < MathUtil
                            .abs(fromY - endY)) {
                            largest = MathUtil.abs(fromY - endY);
                        }
                        int steps = largest / 20;
                        if (steps == 0) {
                            steps = 1;
                        }
                        int stepX = (toX - fromX) / steps;
                        int stepY = (endY - fromY) / steps;
                        int step = 0;
                        for (; step < steps; step++) {
                            self.caster.posX += stepX;
                            self.caster.posY += stepY;
                            NetworkSender
                                .getInstance()
                                .sendPosition(
                                    (short) self.caster.posX,
                                    (short) self.caster.posY);
                        }
                        self.caster.posX = toX;
                        self.caster.posY = endY;
                        NetworkSender
                            .getInstance()
                            .sendPosition(
                                (short) self.caster.posX,
                                (short) self.caster.posY);
                    } else {
                        self.caster.posX = toX;
                        self.caster.posY = endY;
                    }
                }
            }
            heightOffset = 0;
            curX = destX;
            curY = destY;
        }
        if (tick > 5) {
            heightOffset = 3 - (tick - 5) * 3;
        }
        if (tick >= duration) {
            if (!isGone(1)) {
                caster.hidden = false;
                if (caster.route != null) {
                    caster.route.setMode((byte) 0);
                }
            }
            if (!isGone(2)) {
                GameScreen2.addEffect((short) 9, 0,
                    target.posX,
                    target.posY + 25,
                    direction, context);
            }
            GameScreen2.addEffect((short) 86, 0,
                curX + ((direction == 0) ? -10 : 10),
                curY - 25, direction, context);
            finish();
        }
    }

    private void updateBarrage() {
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet) projectiles
                .get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                projectiles.remove(bullet);
                GameScreen2.addEffect((short) 1, 0, bullet.x,
                    bullet.y, direction, context);
                i--;
            }
        }
        if (tick == 10 || tick == 13 || tick == 15) {
            if (!isGone(2)) {
                destX = target.posX;
                destY = target.posY
                    - target.bodyHeight / 2
                    + MathUtil.randomSpread(8);
            }
            updateFacing();
            if (!isGone(1)) {
                caster.moveDirection = direction;
            }
            int del_x = destX - curX;
            int del_y = destY - curY;
            int dist = MathUtil.distance(del_x, del_y);
            Bullet bullet = launch(del_x, del_y,
                new Bullet());
            bullet.frame = setDuration(dist);
            projectiles.add(bullet);
            GameScreen2.addEffect((short) 3, 0, curX, curY, direction,
                context);
            GameScreen2.addEffect((short) 93, 2, curX, curY,
                direction, context);
        }
        if (tick >= duration) {
            if (projectiles.size() == 0) {
                finish();
            }
        }
    }

    private void updateSwarm() {
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet) projectiles
                .get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                GameScreen2.addEffect(
                    (short) 81, 0, bullet.x, bullet.y, direction,
                    context);
                GameScreen2.addEffect((short) 1, 0, bullet.x,
                    bullet.y, direction, context);
                projectiles.remove(bullet);
                i--;
            }
        }
        if (tick == 4 || tick == 9 || tick == 14 || tick == 19) {
            if (!isGone(3)) {
                destX = target.posX;
                destY = target.posY
                    - target.bodyHeight / 2
                    + MathUtil.randomSpread(8);
                curY = caster.posY
                    - caster.bodyHeight / 2
                    - 6;
                if (direction == 0) {
                    curX = caster.posX - 22;
                } else {
                    curX = caster.posX + 22;
                }
            }
            GameScreen2.addEffect((short) 3, 0, curX, curY, direction,
                context);
            updateFacing();
            if (!isGone(1)) {
                caster.moveDirection = direction;
            }
            int shots = 1;
            if (tick == 9 || tick == 19) {
                shots = 2;
            }
            for (int shot = 0; shot < shots; shot++) {
                if (shot == 1) {
                    curY -= 10;
                }
                int del_x = destX - curX;
                int del_y = destY - curY;
                int dist = MathUtil.distance(del_x, del_y);
                Bullet bullet = launch(del_x, del_y,
                    new Bullet());
                bullet.frame = setDuration(dist);
                projectiles.add(bullet);
            }
        }
        if (tick >= duration) {
            if (projectiles.size() == 0) {
                finish();
            }
        }
    }

    private void updateRing() {
        if (tick == 10 && !isGone(2)) {
            GameScreen2.addEffect((short) 108, 1, target.posX,
                target.posY
                    - target.bodyHeight / 2,
                direction, context);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet) projectiles
                .get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                projectiles.remove(bullet);
                i--;
            }
        }
        if (tick > 4) {
            if (tick % 3 == 0) {
                if (tick <= 19) {
                    GameScreen2.addEffect((short) 3, 0, curX,
                        curY, direction, context);
                    int count = MathUtil.randomRange(6, 9);
                    for (int n = 0; n < count; n++) {
                        Bullet bullet = new Bullet();
                        bullet.fixedX = curX * 10;
                        bullet.fixedY = curY * 10;
                        bullet.velocity = speed * 10
                            * directionSign + MathUtil.randomSpread(7);
                        bullet.spread = -(count * 13) / 2 + n * 13;
                        bullet.frame = 0;
                        bullet.lifetime = 16;
                        bullet.direction = direction;
                        projectiles.add(bullet);
                    }
                    setRandomVelocity(5, 5, 10, true);
                }
            }
        }
        if (tick >= duration) {
            if (projectiles.size() == 0) {
                finish();
            }
        }
    }

    private void updateWarn() {
        if (tick == 3) {
            GameScreen2.addEffect((short) 3, 0, curX, curY, direction,
                context);
        }
        if (tick == duration - 2) {
            GameScreen2.addEffect((short) 1, 0, destX
                + MathUtil.randomSpread(12), destY
                + MathUtil.randomSpread(12), direction, context);
            GameScreen2.addEffect((short) 93, 1, destX
                + MathUtil.randomSpread(12), destY
                + MathUtil.randomSpread(12), direction, context);
        }
        if (tick >= duration) {
            GameScreen2.addEffect((short) 1, 0,
                destX + MathUtil.randomSpread(12),
                destY + MathUtil.randomSpread(12), direction, context);
            GameScreen2.addEffect((short) 93, 1,
                destX + MathUtil.randomSpread(12),
                destY + MathUtil.randomSpread(12), direction, context);
            finish();
        }
    }

    private void updateFinale() {
        if (tick == 1) {
            GameScreen2.addEffect((short) 5, 0, curX,
                curY, direction, context);
        }
        if (tick >= duration) {
            GameScreen2.addEffect((short) 1, 0, destX
                + MathUtil.randomSpread(12), destY
                + MathUtil.randomSpread(12), direction, context);
            if (skillId == 64) {
                GameScreen2.addEffect((short) 12, 1,
                    destX + MathUtil.randomSpread(12),
                    destY + MathUtil.randomSpread(12), direction, context);
            } else if (skillId == 66) {
                applyHit(1, target);
                GameScreen2.addEffect((short) 4, 2, destX
                    + MathUtil.randomSpread(12), destY
                    + MathUtil.randomSpread(12), direction, context);
            }
            GameScreen2.addEffect((short) 93, 2,
                destX + MathUtil.randomSpread(12),
                destY + MathUtil.randomSpread(12), direction, context);
            finish();
        }
    }

    private void updateCleanup() {
        if (tick > 1) {
            for (int i = 0; i < projectiles.size(); i++) {
                Bullet bullet = (Bullet) projectiles
                    .get(i);
                bullet.update();
                if (bullet.age >= bullet.lifetime) {
                    applyHit(1, target);
                    int pType = 0;
                    if (skillId == 9) {
                        GameScreen2.addEffect(
                            (short) 3, 0, destX, destY, direction, context);
                    } else {
                        if (skillId == 53) {
                            GameScreen2
                                .addEffect((short) 38,
                                    1,
                                    destX, destY, direction, context);
                            pType = 1;
                        } else {
                            if (skillId == 163) {
                                setRandomVelocity(
                                    5, 5, 10, true);
                                GameScreen2
                                    .addEffect((short) 42,
                                        0, destX,
                                        destY, direction, context);
                                pType = 1;
                            }
                        }
                    }
                    GameScreen2.addEffect((short) 6,
                        pType, destX, destY, direction, context);
                    GameScreen2.addEffect((short) 93, 1,
                        destX, destY, direction, context);
                    projectiles.remove(bullet);
                    i--;
                }
            }
        } else {
            return;
        }
        if (projectiles.size() == 0) {
            finish();
        }
    }

    private void updateVolley2() {
        if (tick == 12 || tick == 22) {
            curY += 5;
            Bullet bullet = launch(destX - curX, destY - curY,
                new Bullet());
            if (tick == 22) {
                bullet.frame = 1;
            }
            projectiles.add(bullet);
        }
        if (skillId == 222) {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles
                    .get(i);
                particle.age++;
                if (particle.age / 2 >= extraAnim.frameCount) {
                    particles.removeAt(i);
                    i--;
                }
            }
        }
        if (tick > 1) {
            for (int i = 0; i < projectiles.size(); i++) {
                Bullet bullet = (Bullet) projectiles
                    .get(i);
                if (skillId == 222) {
                    if (!Client.reducedEffects) {
                        Particle particle = new Particle(
                            bullet.fixedX, bullet.fixedY);
                        particles.add(particle);
                    }
                }
                bullet.update();
                if (bullet.age > bullet.lifetime) {
                    applyHit(1, target);
                    int exp_type = 1;
                    if (skillId == 190) {
                        exp_type = 2;
                    } else {
                        if (skillId == 222) {
                            exp_type = 3;
                        }
                    }
                    setRandomVelocity(5, 5, 10, true);
                    if (bullet.frame == 1) {
                        int real_exp = 2;
                        if (skillId == 190
                            || skillId == 222) {
                            real_exp = 8;
                            GameScreen2.addEffect(
                                (short) 108, 3, destX, destY, direction,
                                context);
                        }
                        GameScreen2.addEffect(
                            (short) 54,
                            real_exp, destX, destY, direction,
                            context);
                    } else {
                        if (skillId == 222) {
                            if (!Client.reducedEffects) {
                                GameScreen2
                                    .addEffect((short) 139,
                                        0, destX, destY,
                                        direction, context);
                            }
                        }
                    }
                    GameScreen2.addEffect((short) 42,
                        0, destX, destY, direction, context);
                    GameScreen2.addEffect((short) 6,
                        exp_type, destX, destY, direction, context);
                    GameScreen2.addEffect((short) 108, 8,
                        destX, destY, direction, context);
                    projectiles.remove(bullet);
                    i--;
                }
            }
        }
        if (tick >= duration) {
            if (projectiles.size() == 0) {
                finish();
            }
        }
    }

    private void updateShout() {
        if (tick == 10) {
            if (!isGone(2)) {
                Bullet bullet = launch(
                    target.posX - curX, target.posY
                        - curY, new Bullet());
                projectiles.add(bullet);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet) projectiles
                .get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                projectiles.remove(bullet);
                i--;
            }
        }
        if (tick >= duration) {
            if (projectiles.size() == 0) {
                if (!isGone(2)) {
                    GameScreen2.addEffect(
                        (short) 8, 0, target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        direction, context);
                    GameScreen2.addEffect(
                        (short) 93, 1,
                        target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        direction, context);
                }
                finish();
            }
        }
    }

    private void updateGuard() {
        if (tick >= 2 && tick <= 16) {
            if (!isGone(1)) {
                caster.controllable = false;
            }
        } else {
            caster.controllable = true;
        }
        if (tick == 14) {
            if (!isGone(2)) {
                Bullet bullet = launch(
                    target.posX - curX, target.posY
                        - curY, new Bullet());
                projectiles.add(bullet);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet) projectiles
                .get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                projectiles.remove(bullet);
                i--;
            }
        }
        if (tick >= duration) {
            if (projectiles.size() == 0) {
                if (!isGone(2)) {
                    GameScreen2.addEffect((short) 41, 0,
                        target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        direction, context);
                    GameScreen2.addEffect(
                        (short) 8, 0, target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        direction, context);
                }
                finish();
            }
        }
    }

    private void updateSummon() {
        if (tick >= 2 && tick <= 16) {
            if (!isGone(1)) {
                caster.controllable = false;
            }
        } else {
            caster.controllable = true;
        }
        if (tick >= 24 && tick <= 34) {
            if (!isGone(2)) {
                if (MathUtil.nextInt(4) != 0) {
                    int summons = MathUtil.randomRange(1, 3);
                    for (int i = 0; i < summons; i++) {
                        GameScreen2.addEffect((short) 90, 1,
                            MathUtil.randomOffset(0, 25)
                                + target.posX, target.posY
                                - 10, direction, context);
                    }
                }
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet bullet = (Bullet) projectiles
                .get(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                projectiles.remove(bullet);
                i--;
            }
        }
        if (tick == 10 || tick == 16) {
            if (!isGone(3)) {
                Bullet bullet = launchArc(
                    target.posX - curX, target.posY
                        - 60
                        - curY,
                    new Bullet(),
                    curX,
                    caster.posY
                        - caster.bodyHeight / 2,
                    target.posX, target.posY
                        - 70);
                bullet.frame = 1;
                projectiles.add(bullet);
            }
        }
        if (tick >= duration) {
            if (projectiles.size() == 0) {
                if (!isGone(2)) {
                    setRandomVelocity(5, 5, 10, true);
                    GameScreen2.addEffect(
                        (short) 41, 0,
                        target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        direction, context);
                    GameScreen2.addEffect(
                        (short) 8, 0,
                        target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        direction, context);
                    GameScreen2.addEffect(
                        (short) 108, 8,
                        target.posX,
                        target.posY
                            - target.bodyHeight / 2,
                        direction, context);
                }
                finish();
            }
        }
    }
}
