package unnamed;

import com.silvershield.haitacVN.ObjectList;

// Scripted boss attack phases. Each update method plays one attack, driven by the running tick,
// and calls finish() once the attack is over.
public final class BossStage extends Actor2
{
    // Next entry of the spawn list to fire at.
    private int spawnIndex;
    // Per-shot launch offsets, indexed by (tick - 2) / 2.
    private int[][] offsets;
    // The locked target of the attack.
    private Actor target;
    // Live shots (or flame particles) spawned by this attack.
    private ObjectList projectiles;
    // Extra particles drawn while the attack runs.
    private ObjectList particles;
    // Lift added to the target each tick while she is bounced up; halves every tick.
    private int bounceStep;

    // -------------------------------------------------------------------
    // Barrage: every other tick after tick 3 a shot flies from beside the boss to the target;
    // each shot bursts when its lifetime is over.
    private void updateBarrage()
    {
        if (tick >= duration && projectiles.size() == 0 || isGone(1))
        {
            if (boss != null)
            {
                boss.hidden = false;
            }
            finish();
        }

        for (int i = 0; i < projectiles.size(); i++)
        {
            Bullet8 p = (Bullet8)projectiles.get(i);
            p.tick();
            if (p.age >= p.lifetime)
            {
                setRandomVelocity(5, 5, 10, true);
                int frame = 4;
                if (p.kind == 2)
                {
                    frame = 3;
                }
                GameScreen2.spawnEffect(((short)0x19), frame, p.x + MathUtil.randomUpTo(20), p.y + MathUtil.randomUpTo(20), facing, sideFlag);
                GameScreen2.spawnEffect(((short)0x6c), 7, p.x, p.y, facing, sideFlag);
                GameScreen2.spawnEffect(((short)0x23), 0, p.x, p.y, facing, sideFlag);
                projectiles.remove(p);
                i--;
            }
        }

        if (tick == 2)
        {
            boss.hidden = true;
        }
        else if (tick == 15)
        {
            boss.hidden = false;
        }

        if (tick > 3 && tick % 2 == 0 && !isGone(3))
        {
            int ahead = 25;
            if (facing == 0)
            {
                ahead = -25;
            }
            Bullet8 p = placeBulletBetween(
                    boss.posX + offsets[(tick - 2) / 2][0] - target.posX + ahead,
                    boss.posY - boss.bodyHeight / 2 + offsets[(tick - 2) / 2][0] - (target.posY - target.bodyHeight / 2),
                    new Bullet8(),
                    boss.posX + offsets[(tick - 2) / 2][0] + ahead, boss.posY - boss.bodyHeight / 2 + offsets[(tick - 2) / 2][0],
                    target.posX, target.posY - target.bodyHeight / 2);
            p.kind = 1;
            if (tick == 8 || tick == 14)
            {
                p.kind = 2;
            }
            GameScreen2.spawnEffect(((short)0x01), 0, boss.posX + offsets[(tick - 2) / 2][0] + ahead,
                    boss.posY - boss.bodyHeight / 2 + offsets[(tick - 2) / 2][0] - 10, facing, sideFlag);
            projectiles.add(p);
        }
    }

    // -------------------------------------------------------------------
    // Flame stream: the target is hurt every fifth tick while short-lived flame particles
    // pour out in front of the boss.
    private void updateFlameStream()
    {
        if (tick >= duration)
        {
            finish();
        }
        else
        {
            if (tick > 4 && tick % 5 == 0 && target != null)
            {
                setRandomVelocity(5, 5, 10, true);
                applyEffect(1, target);
                int frame = 1;
                if (bossKind == 221 && MathUtil.randomIndex(2) == 0)
                {
                    frame = 3;
                }
                GameScreen2.spawnEffect(((short)0x26), frame, target.posX + MathUtil.randomUpTo(15),
                        target.posY - MathUtil.randomBetween(0, target.bodyHeight / 4 * 3), facing, sideFlag);
                if (tick == 10 || bossKind == 221)
                {
                    int burst = 3;
                    if (bossKind == 221 && MathUtil.randomIndex(2) == 0)
                    {
                        burst = 8;
                    }
                    GameScreen2.spawnEffect(((short)0x6c), burst, target.posX + MathUtil.randomUpTo(15),
                            target.posY - MathUtil.randomBetween(0, target.bodyHeight / 4 * 3), facing, sideFlag);
                }
            }

            if ((bossKind == 189 || bossKind == 221) && tick > 4 && tick % 3 == 0 && target != null)
            {
                int effect = 38;
                if (bossKind == 221 && MathUtil.randomIndex(2) == 0)
                {
                    effect = 138;
                }
                GameScreen2.spawnEffect((short)effect, 2, target.posX + MathUtil.randomUpTo(15),
                        target.posY - MathUtil.randomBetween(0, target.bodyHeight / 4 * 3), facing, sideFlag);
            }

            if (boss != null && !Client.paused)
            {
                int x = centerX - 20;
                if (facing == 0)
                {
                    x = centerX + 20;
                }
                int spread = 25;
                if (boss.bodyHeight > 1)
                {
                    spread = boss.bodyHeight / 2;
                }
                Particle pt = new Particle(x + MathUtil.randomUpTo(20), centerY + MathUtil.randomUpTo(spread));
                if (bossKind == 221 && MathUtil.randomIndex(2) == 0)
                {
                    pt.variant = 1;
                }
                projectiles.add(pt);
            }
        }

        // Flame particles live for four ticks.
        for (int i = 0; i < projectiles.size(); i++)
        {
            Particle pt = (Particle)projectiles.get(i);
            pt.age++;
            if (pt.age >= 4)
            {
                projectiles.remove(pt);
                i--;
            }
        }
    }

    // -------------------------------------------------------------------
    // Spawned shots (boss kinds 49 and 50): every other tick a shot is aimed at the actor named by
    // the next spawn list entry; each shot bursts where it ends.
    private void updateSpawnedShots()
    {
        if (tick >= 4)
        {
            // While shots fly, flicker a random tint.
            if (boss != null && MathUtil.randomIndex(2) == 0)
            {
                boss.originX = MathUtil.randomUpTo(2);
                originSave = boss.originX;
            }

            // Launch the next shot every other tick.
            if (tick % 2 == 0 && spawnIndex < spawnList.size())
            {
                SpawnEntry sp = (SpawnEntry)spawnList.get(spawnIndex); spawnIndex++;
                if (sp != null)
                {
                    Actor tgt = Actor.findByKind((int)sp.kind, sp.tag);
                    if (tgt != null)
                    {
                        Bullet8 p = placeBullet(tgt.posX - centerX, tgt.posY - boss.bodyHeight / 2 - centerY, new Bullet8());
                        p.kind = MathUtil.randomIndex(6);
                        projectiles.add(p);
                    }
                }
            }
        }

        if (tick >= duration && projectiles.size() == 0)
        {
            if (boss != null) boss.originX = 0;
            finish();
        }

        int pn;
        for (pn = 0; pn < projectiles.size(); pn++)
        {
            Bullet8 p = (Bullet8)projectiles.get(pn);
            p.tick();
            if (p.age >= p.lifetime)
            {
                // Variant-dependent burst at the shot's end point.
                if (bossKind == 49)
                {
                    GameScreen2.spawnEffect(((short)0x01), 0, p.baseX, p.baseY, facing, sideFlag);
                }
                else if (bossKind == 50)
                {
                    GameScreen2.spawnEffect(((short)0x23), 0, p.baseX, p.baseY, facing, sideFlag);
                }
                GameScreen2.spawnEffect(((short)0x5d), 2, p.baseX, p.baseY, facing, sideFlag);
                projectiles.remove(p); pn--;
            }
        }
    }

    // -------------------------------------------------------------------
    // Melee swing (boss kinds 33 and 176 have their own effects): every fifth tick the target is hurt
    // and a slash plays in front of the boss.
    private void updateMeleeSwing()
    {
        if (target != null && target.bodyHeight > 0)
        {
            if (tick % 5 == 0)
            {
                int dmgT = 0;
                if (bossKind == 33) dmgT = 2;

                if (bossKind == 33)
                {
                    if (!isGone(2))
                        GameScreen2.spawnEffect(((short)0x08),
                            0, target.posX, target.posY - target.bodyHeight / 2, facing, sideFlag);
                }

                applyEffect(dmgT, target);

                if (!isGone(1))
                {
                    // A slash just ahead of the boss.
                    int adv = 28; if (boss.moveDirection == 0) { adv = -28; }

                    if (bossKind == 176)
                    {
                        GameScreen2.spawnEffect(((short)0x72),
                            0,
                            boss.posX + adv - (stride<<3),
                            boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1) + 5,
                            (byte)boss.moveDirection, sideFlag);
                        GameScreen2.spawnEffect(((short)0x0a),
                            0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, sideFlag);
                    }
                    else
                    {
                        GameScreen2.spawnEffect(((short)0x19),
                            dmgT, boss.posX + adv, boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1) + 10, facing, sideFlag);
                        GameScreen2.spawnEffect(((short)0x5d),
                            0, boss.posX + adv, boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1) + 10, facing, sideFlag);
                    }
                }
            }
        }

        if (tick >= duration)
        {
            if (bossKind == 176 && isGone(1) == false)
                GameScreen2.spawnEffect(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, sideFlag);
            finish();
        }
    }

    // -------------------------------------------------------------------
    // Swoop: the target is chipped every fifth tick before tick 20, a timed effect plays at tick 20
    // and the final blow lands at tick 32.
    private void updateSwoop()
    {
        if (tick < 20)
        {
            if (tick % 5 == 0)
            {
                int d = 28; if (facing == 0) d = -28;

                if (!isGone(2))
                {
                    Actor2.applyStatus(-6, target);
                    if (target.kind == 1)
                    {
                        if (target.state != 4) target.state = 3;
                    }
                    GameScreen2.spawnEffect(((short)0x08), 0, target.posX, target.posY - boss.bodyHeight / 2, facing, sideFlag);
                }

                if (!isGone(1))
                {
                    GameScreen2.spawnEffect(((short)0x19), 2,
                        boss.posX + d, boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1)+10, facing, sideFlag);
                }
            }
        }

        if (tick == 20)
        {
            int d = -15; if (facing == 0) d = 15;
            GameScreen2.spawnTimedEffect(((short)0x1e), 0, centerX + d, centerY, 450, facing, sideFlag);
        }

        if (tick == 32)
        {
            setRandomVelocity(5, 5, 10, true);
            applyEffect(2, target);

            int d = 28; if (facing == 0) d = -28;

            if (!isGone(2))
            {
                GameScreen2.spawnEffect(((short)0x08),
                        0, target.posX, target.posY - boss.bodyHeight / 2, facing, sideFlag);
            }

            if (!isGone(1))
            {
                GameScreen2.spawnEffect(((short)0x19),
                        2, boss.posX + d, boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1)+10, facing, sideFlag);
                GameScreen2.spawnEffect(((short)0x36),
                        0,
                        boss.posX + d, boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1)+10, facing, sideFlag);
            }
        }

        if (tick < duration) return;

        finish();
    }

    // -------------------------------------------------------------------
    // Strike sequence (boss kinds 83, 180 and 212): a chip at tick 4, a timed effect at tick 5,
    // then variant-specific strikes.
    private void updateStrikeSequence()
    {
        if (tick == 4)
        {
            int d = 28; if (facing == 0) d = -28;

            if (!isGone(2))
            {
                Actor2.applyStatus(-6, target);
                if (target.kind == 1)
                {
                    if (target.state != 4) target.state = 3;
                }
                GameScreen2.spawnEffect(((short)0x08), 0, target.posX, target.posY - boss.bodyHeight / 2, facing, sideFlag);
            }

            if (!isGone(1))
            {
                GameScreen2.spawnEffect(((short)0x19), 2,
                    boss.posX + d, boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1)+10, facing, sideFlag);
            }
        }

        if (tick == 5)
        {
            int d = -15; if (facing == 0) d = 15;
            GameScreen2.spawnTimedEffect(((short)0x1e), 0, centerX + d, centerY, 150, facing, sideFlag);
        }

        if (bossKind == 83)
        {
            // A single strike at tick 15.
            if (tick == 15)
            {
                setRandomVelocity(5, 5, 10, true);
                applyEffect(2, target);

                int d = 28; if (facing == 0) d = -28;

                if (!isGone(2))
                {
                    GameScreen2.spawnEffect(((short)0x08),
                            0, target.posX, target.posY - boss.bodyHeight / 2, facing, sideFlag);
                    GameScreen2.spawnEffect(((short)0x6c),
                            0, target.posX, target.posY - boss.bodyHeight / 2, facing, sideFlag);
                }

                if (!isGone(1))
                {
                    GameScreen2.spawnEffect(((short)0x19),
                            2, boss.posX + d, boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1)+10, facing, sideFlag);
                    GameScreen2.spawnEffect(((short)0x36),
                            0,
                            boss.posX + d, boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1)+10, facing, sideFlag);
                }
            }
        }
        else if (bossKind == 180)
        {
            // Twin strikes at ticks 13 and 17.
            if (tick == 13 || tick == 17)
            {
                setRandomVelocity(5, 5, 10, true);
                applyEffect(2, target);

                int d = 28; if (facing == 0) d = -28;

                if (!isGone(2))
                {
                    GameScreen2.spawnEffect(((short)0x08),
                            0, target.posX, target.posY - boss.bodyHeight / 2, facing, sideFlag);
                    GameScreen2.spawnEffect(((short)0x6c),
                            0, target.posX, target.posY - boss.bodyHeight / 2, facing, sideFlag);
                }

                if (!isGone(1))
                {
                    GameScreen2.spawnEffect(((short)0x19),
                            2, boss.posX + d, boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1)+10, facing, sideFlag);
                    GameScreen2.spawnEffect(((short)0x36),
                            (tick == 13) ? 7 : 6,
                            boss.posX + d, boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1)+10, facing, sideFlag);
                }
            }
        }
        else if (bossKind == 212)
        {
            // Twin strikes plus rising particles for the whole attack.
            {
                int l;
                for (l = 0; l < particles.size(); l++)
                {
                    Particle pt = (Particle)particles.get(l);
                    pt.step();
                    if (pt.age >= pt.lifetime) { particles.remove(pt); l--; }
                }
            }

            // Every third tick while the attack runs, a particle starts near the boss and drifts up.
            if (tick < duration && tick % 3 == 0 && !Client.paused)
            {
                Particle pt = new Particle();
                pt.x = centerX + MathUtil.randomUpTo(15);
                pt.y = centerY + 15 + MathUtil.randomUpTo(5); pt.velX = MathUtil.randomUpTo(2);
                pt.velY = -MathUtil.randomBetween(1, 4);
                pt.lifetime = MathUtil.randomBetween(10, 14);
                particles.add(pt);
            }

            if (tick == 13 || tick == 17)
            {
                setRandomVelocity(5, 5, 10, true);
                applyEffect(2, target);

                int d = 28; if (facing == 0) d = -28;

                if (!isGone(2))
                {
                    GameScreen2.spawnEffect(((short)0x08),
                            0, target.posX, target.posY - boss.bodyHeight / 2, facing, sideFlag);
                    GameScreen2.spawnEffect(((short)0x6c),
                            0, target.posX, target.posY - boss.bodyHeight / 2, facing, sideFlag);
                }

                if (!isGone(1))
                {
                    GameScreen2.spawnEffect(((short)0x19),
                            2, boss.posX + d, boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1)+10, facing, sideFlag);
                    GameScreen2.spawnEffect(((short)0x36),
                            (tick == 13) ? 7 : 9,
                            boss.posX + d, boss.posY - boss.jumpHeight - (boss.bodyHeight/3<<1)+10, facing, sideFlag);
                }
            }

            // This variant also waits for its particles to die out.
            if (tick >= duration && particles.size() == 0) finish();
            return;
        }

        if (tick < duration) return;

        finish();
    }

    // -------------------------------------------------------------------
    // Volley: when the attack ends, three slashes play in front of the boss and the target is hurt.
    private void updateVolley()
    {
        if (tick >= duration)
        {
            if (!isGone(1))
            {
                {
                    int d = 20; if (facing == 0) d = -20;
                    GameScreen2.spawnEffect(((short)0x10),
                            1, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 - 10, facing, sideFlag);
                }

                {
                    int d = 13; if (facing == 0) d = -13;
                    GameScreen2.spawnEffect(((short)0x10),
                            1, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 - 10, facing, sideFlag);
                }

                {
                    int d = 5; if (facing == 0) d = -5;
                    GameScreen2.spawnEffect(((short)0x10),
                            1, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 - 10, facing, sideFlag);
                }
            }

            if (!isGone(2))
            {
                setRandomVelocity(3, 5, 10, false);
                applyEffect(1, target);
                GameScreen2.spawnEffect(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, sideFlag);
            }

            finish();
        }
    }

    // -------------------------------------------------------------------
    // Volley variant: three slashes stepping down toward the boss, then the target is hurt.
    private void updateVolleyAlt()
    {
        if (tick >= duration)
        {
            if (!isGone(1))
            {
                {
                    int d = 20; if (facing == 0) d = -20;
                    GameScreen2.spawnEffect(((short)0x10),
                            0, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 - 10, facing, sideFlag);
                }

                {
                    int d = 15; if (facing == 0) d = -13;
                    GameScreen2.spawnEffect(((short)0x10),
                            0, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 - 7, facing, sideFlag);
                }

                {
                    int d = 10; if (facing == 0) d = -5;
                    GameScreen2.spawnEffect(((short)0x10),
                            0, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 - 4, facing, sideFlag);
                }
            }

            if (!isGone(2))
            {
                applyEffect(1, target);
                GameScreen2.spawnEffect(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, sideFlag);
            }

            finish();
        }
    }

    // -------------------------------------------------------------------
    // Dash and strike (boss kinds 184 and 216 have their own effects): the boss blinks between
    // strikes at ticks 20, 26 and 32 while the target is lifted, then at tick 38 swaps anchor and
    // center and dashes back.
    private void updateDashAttack()
    {
        if (tick >= duration || isGone(3))
        {
            if (!isGone(2))
            {
                applyEffect(2, target);
                GameScreen2.spawnEffect(((short)0x13), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, sideFlag);
            }

            if (isGone(1)) { finish(); return; }
            {
                int d = 30; int nn = 0; if (facing == 0) d = -30;
                int epf = 0;
                if (bossKind == 184) { epf = 2; nn = 10; } else if (bossKind == 216) { epf = 3; nn = 10; }
                GameScreen2.spawnEffect(((short)0x1a), epf, boss.posX + d, boss.posY - 5 + nn, facing, sideFlag);
            }
            // Stop the boss where she is.
            boss.velX = 0;
            boss.velY = 0;
            boss.homeX = boss.posX;
            boss.homeY = boss.posY;
            boss.hidden = false;
            finish();
            return;
        }

        // The boss is hidden between the strikes.
        if( (tick >  12 && tick <  20)
           || (tick >  22 && tick <  26)
           || (tick >  28 && tick <  32)
           || (tick >  34 && tick <  38)
        ) boss.hidden = true;
        else boss.hidden = false;

        if (tick ==  17) { boss.posY = target.posY; bounceStep = 8; }

        if (tick <  20 && tick >= 17)
        {
            target.jumpHeight += bounceStep;
            bounceStep /= 2;
        }

        if (tick >= 20 && tick <  26)
        {
            bounceStep = 0;
            target.jumpHeight = 20; boss.jumpHeight = 15;
        }

        if (tick ==  20)
        {
            setRandomVelocity(5, 5, 10, true);
            int d = 20; if (facing == 0) d = -20;
            boss.posX = anchorX - d;
            boss.posY = anchorY + target.bodyHeight / 2;
            applyEffect(0, target);
            GameScreen2.spawnEffect(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, sideFlag);
            int epk = 1;
            if (bossKind == 184) { epk = -1; d = 10; if (facing == 0) d = -10; }
            GameScreen2.spawnEffect(((short)0x10), epk, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 - 10 + 5, facing, sideFlag);
            if (bossKind == 216)
            {
                GameScreen2.spawnEffect(((short)0x88), 0, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 - 10 + 5, facing, sideFlag);
            }
        }
        if (tick >= 26 && tick <  32)
        {
            target.jumpHeight = 30; boss.jumpHeight = 25;
        }

        if (tick ==  26)
        {
            setRandomVelocity(5, 5, 10, true);
            flipDirection();
            boss.moveDirection = facing;
            int d = 30; if (facing == 0) d = -30;
            boss.posX = anchorX - d;
            boss.posY = anchorY + target.bodyHeight / 2;
            applyEffect(0, target);
            GameScreen2.spawnEffect(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, sideFlag);
            int epk = 2;
            if (bossKind == 184) { epk = -2; d = 15; if (facing == 0) d = -15; }
            GameScreen2.spawnEffect(((short)0x10), epk, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 + 5, facing, sideFlag);
        }

        if (tick ==  32)
        {
            flipDirection();
            boss.moveDirection = facing;
            int d = 20; if (facing == 0) d = -20;
            boss.posX = anchorX - d;
            boss.posY = anchorY + target.bodyHeight / 2;
            applyEffect(0, target);
            target.jumpHeight = 40; boss.jumpHeight = 35;
            GameScreen2.spawnEffect(((short)0x13), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, sideFlag);
            int epk = 1;
            if (bossKind == 184) { epk = -1; d = 10; if (facing == 0) d = -10; }
            GameScreen2.spawnEffect(((short)0x10), epk, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 - 10 + 5, facing, sideFlag);
        }

        // Swap anchor and center, then launch the boss back toward the new anchor.
        if (tick ==  38)
        {
            flipDirection();
            boss.moveDirection = facing;
            Bullet8 pr = new Bullet8();
            int d = 20; if (facing == 0) d = -20;
            int tmpX = anchorX; int tmpY = anchorY;
            anchorX = centerX; anchorY = centerY;
            centerX = tmpX; centerY = tmpY;
            int dx = anchorX - (centerX - d);
            int dy = anchorY - centerY;
            boss.posX = centerX - d; boss.posY = centerY; boss.jumpHeight = 0; target.jumpHeight = 0;
            placeBullet(dx, dy, pr);
            boss.velX = pr.velX; boss.velY = -pr.velY; boss.homeX = pr.x; boss.homeY = pr.y;
        }

        // Stop once the boss is close enough to where she was sent.
        if (tick > 38)
        {
            if (Actor.inRange(boss.posX, boss.posY, boss.homeX, boss.homeY) < arriveRadius)
            {
                boss.velX = 0; boss.velY = 0; boss.homeX = boss.posX; boss.homeY = boss.posY;
            }
        }
    }

    // -------------------------------------------------------------------
    // Dash and strike variant: the same cycle, ten ticks earlier, with strikes at ticks 10, 16 and 22.
    private void updateDashAttackAlt()
    {
        if (tick >= duration || isGone(3))
        {
            if (isGone(1)) { finish(); return; }
            int d = 30; if (facing == 0) d = -30;
            int epf = 0;
            if (bossKind == 184) { epf = 2; }
            GameScreen2.spawnEffect(((short)0x1a), epf, boss.posX + d, boss.posY - 5, facing, sideFlag);
            GameScreen2.spawnEffect(((short)0x6c), 3, boss.posX + d, boss.posY - 35, facing, sideFlag);
            // Stop the boss where she is.
            boss.velX = 0;
            boss.velY = 0;
            boss.homeX = boss.posX;
            boss.homeY = boss.posY;
            boss.hidden = false;
            finish();
            return;
        }

        // The boss is hidden between the strikes.
        if( (tick >  2 && tick <  10)
           || (tick >  12 && tick <  16)
           || (tick >  18 && tick <  22)
        ) boss.hidden = true;
        else boss.hidden = false;

        if (tick ==  7) { boss.posY = target.posY; bounceStep = 8; }

        if (tick <  10 && tick >= 7)
        {
            target.jumpHeight += bounceStep;
            bounceStep /= 2;
        }

        if (tick >= 10 && tick <  16)
        {
            bounceStep = 0;
            target.jumpHeight = 20; boss.jumpHeight = 15;
        }

        if (tick ==  10)
        {
            setRandomVelocity(5, 5, 10, true);
            int d = 20; if (facing == 0) d = -20;
            boss.posX = anchorX - d;
            boss.posY = anchorY + target.bodyHeight / 2;
            applyEffect(0, target);
            GameScreen2.spawnEffect(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, sideFlag);
            GameScreen2.spawnEffect(((short)0x10), 1, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 - 10 + 5, facing, sideFlag);
        }
        if (tick >= 16 && tick <  22)
        {
            target.jumpHeight = 30; boss.jumpHeight = 25;
        }

        if (tick ==  16)
        {
            setRandomVelocity(5, 5, 10, true);
            flipDirection();
            boss.moveDirection = facing;
            int d = 30; if (facing == 0) d = -30;
            boss.posX = anchorX - d;
            boss.posY = anchorY + target.bodyHeight / 2;
            applyEffect(0, target);
            GameScreen2.spawnEffect(((short)0x0a), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, sideFlag);
            GameScreen2.spawnEffect(((short)0x10), 2, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 + 5, facing, sideFlag);
        }

        if (tick ==  22)
        {
            flipDirection();
            boss.moveDirection = facing;
            int d = 20; if (facing == 0) d = -20;
            boss.posX = anchorX - d;
            boss.posY = anchorY + target.bodyHeight / 2;
            applyEffect(0, target);
            target.jumpHeight = 40; boss.jumpHeight = 35;
            GameScreen2.spawnEffect(((short)0x13), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, sideFlag);
            GameScreen2.spawnEffect(((short)0x10), 1, boss.posX + d, boss.posY - boss.jumpHeight - boss.bodyHeight / 2 - 10 + 5, facing, sideFlag);
            if (!isGone(2)) {
                applyEffect(2, target);
                GameScreen2.spawnEffect(((short)0x13), 0, target.posX, target.posY - target.jumpHeight - target.bodyHeight / 2, facing, sideFlag); }
        }

        // Stop once the boss is close enough to where she was sent.
        if (tick > 23)
        {
            if (Actor.inRange(boss.posX, boss.posY, boss.homeX, boss.homeY) < arriveRadius)
            {
                boss.velX = 0; boss.velY = 0; boss.homeX = boss.posX; boss.homeY = boss.posY;
            }
        }
    }

}
