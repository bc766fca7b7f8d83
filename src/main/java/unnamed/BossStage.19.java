package unnamed;

import com.silvershield.haitacVN.GameGraphics;
import com.silvershield.haitacVN.ObjectList;

// Drawing routines for the skill's burst, ring, slash, thrust, impact, spark, charge, release, trail,
// halo and aura effects, plus the static helpers that apply hits and hit effects to actors.
public final class BossStage extends EffectBase {
    private int saveSX;
    private int[][] saveOff;
    private ObjectList projectiles;
    private ObjectList particles;

    private void drawBurst(GameGraphics canvas) {
        if (cur >= 15 && cur <= 20) {
            ring.draw((cur - 11) / 3, actor.posX + cx, actor.posY + cy, face, 3, canvas);
        } else if (cur >= 25 && cur <= 30) {
            ring.draw((cur - 25) / 3, actor.posX + cx, actor.posY + cy + 10, face, 3, canvas);
        }
    }

    private void drawRing(GameGraphics canvas) {
        if (cur > 10 && cur < 18) {
            int sx = x + saveOff[1][0];
            int sy = y + saveOff[1][1];
            int g = 1;  // frame index
            if (cur < 13) {
                sx = x + saveOff[0][0];
                sy = y + saveOff[0][1];
                g = 0;
            }
            ring.draw(g, sx, sy, face, 3, canvas);
        }
    }

    private void drawSlash(GameGraphics canvas) {
        if (cur < n) {
            int sx = saveSX;
            int g = cur / 2;
            if (cur > 16) {
                g = 22 - cur;
                if (cur > 20) {
                    sx = saveSX + spread * 2;
                } else if (cur > 18) {
                    sx = saveSX + spread;
                }
            } else if (cur >= 4) {
                g = 2;
            }
            if (g == 2) {
                g = 3;
            }
            if (cur >= 10 && cur <= 12) {
                sx = saveSX + spread;
            }
            ring.draw(g, sx, y, face, 3, canvas);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            HitEffect he = (HitEffect) projectiles.get(i);
            flame.draw(0, he.x, he.y, face, 3, canvas);
        }
        for (int i = 0; i < particles.size(); i++) {
            HitEffect he = (HitEffect) particles.get(i);
            spark.draw(he.tick % spark.frameCount, he.x, he.y, face, 3, canvas);
        }
    }

    private void drawThrust(GameGraphics canvas) {
        if (cur < n) {
            int sx = x;
            int g = cur / 2;
            if (cur > 16) {
                g = 22 - cur;
                if (cur > 20) {
                    sx = x + spread * 2;
                } else if (cur > 18) {
                    sx = x + spread;
                }
            } else if (cur >= 4) {
                g = 2;
            }
            if (cur >= 10 && cur <= 12) {
                sx = x + spread;
            }
            ring.draw(g, sx, y, face, 3, canvas);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            HitEffect he = (HitEffect) projectiles.get(i);
            drawEntry(canvas, flame, he.frame, he.x, he.y);
        }
    }

    private void drawImpact(GameGraphics canvas) {
        int y1 = 0;
        int x1 = 5;
        if (cur == 28) {
            y1 = -6;
        } else if (cur > 28) {
            y1 = 0;
            x1 = 10;
        } else {
            x1 = 0;
        }
        for (int i = 0; i < projectiles.size(); i++) {
            HitEffect he = (HitEffect) projectiles.get(i);
            if (face == 2) {
                canvas.setColor(0xFFF37A18);
                canvas.fillRect(cx - x1, cy - 7, MathUtil.abs(he.x - cx) + x1, 14);
                canvas.setColor(0xFFF3EB0B);
                canvas.fillRect(cx - x1, cy - 6, MathUtil.abs(he.x - cx) + x1, 12);
                canvas.setColor(0xFFFDFDFD);
                canvas.fillRect(cx - x1, cy - 4, MathUtil.abs(he.x - cx) + x1, 8);
            } else {
                canvas.setColor(0xFFF37A18);
                canvas.fillRect(cx - MathUtil.abs(he.x - cx), cy - 7, MathUtil.abs(he.x - cx) + x1, 14);
                canvas.setColor(0xFFF3EB0B);
                canvas.fillRect(cx - MathUtil.abs(he.x - cx), cy - 6, MathUtil.abs(he.x - cx) + x1, 12);
                canvas.setColor(0xFFFDFDFD);
                canvas.fillRect(cx - MathUtil.abs(he.x - cx), cy - 4, MathUtil.abs(he.x - cx) + x1, 8);
            }
            slash.draw(0, he.x, he.y, face, 3, canvas);
        }
        if (cur > 8 && cur < 42) {
            if (face == 2) {
                x1 = -x1;
            }
            int g = 0;
            if (cur < 16) {
                g = 2;
            } else if (cur == 16 || cur == 17) {
                g = 1;
            }
            flame.draw(g, x + x1, y + 38 + y1, face, 33, canvas);
        }
        if (cur >= 18 && cur <= 20) {
            spark.draw(cur % spark.frameCount, cx, cy, face, 3, canvas);
        }
        if (cur < 12) {
            int ani_id = 1 + cur / 2 % 2;
            if (cur < 2 || cur > 9) {
                ani_id = 0;
            }
            ring.draw(ani_id, x, y, face, 17, canvas);
        }
        if (cur > 40) {
            int ani_id = 1 + cur / 2 % 2;
            if (cur > 46) {
                ani_id = 0;
            }
            ring.draw(ani_id, x, y, face, 17, canvas);
        }
    }

    private void drawSpark(GameGraphics canvas) {
        for (int i = 0; i < particles.size(); i++) {
            Effect ef;
            if ((ef = (Effect) particles.get(i)).v < 3) {
                spark.draw(2 - ef.v, ef.x, ef.y, face, 33, canvas);
            } else {
                actor.drawNameTag(canvas, ef.x, ef.y, actor.frameIndex, actor.moveDirection, true);
            }
            int x1 = -20;
            if (face == 2) {
                x1 = 20;
            }
            if (cur > 20) {
                ring.draw(cur / cur_br % ring.frameCount, ef.x + x1, ef.y - actor.bodyHeight / 2, face, 3, canvas);
            }
        }
        if (cur > 20) {
            ring.draw(cur / cur_br % ring.frameCount, x, y, face, 3, canvas);
        }
    }

    private void drawCharge(GameGraphics canvas) {
        if (actor != null) {
            if (cur == 1) {
                flame.draw(0, x, y + actor.bodyHeight / 2, face, 33, canvas);
            }
            if (cur >= 9 && cur <= 11 || cur > 25 && cur < 33) {
                int xx = 16;
                if (face == 0) {
                    xx = -16;
                }
                ring.draw(2, actor.posX + xx, actor.posY - actor.bodyHeight / 2 + 2, face, 3, canvas);
            }
        }
        if (cur >= 12 && cur <= 15) {
            flame.draw((cur - 12) / 2, x, y, face, 3, canvas);
        }
        if (cur >= 17 && cur <= 20) {
            spark.draw((cur - 17) / 2, x, y, face, 3, canvas);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Effect ef = (Effect) projectiles.get(i);
            flame.draw(ef.v / 2, ef.x, ef.y, face, 33, canvas);
        }
    }

    private void drawRelease(GameGraphics canvas) {
        if (actor != null && (cur >= 2 && cur <= 3 || cur > 16 && cur < 22)) {
            int xx = 16;
            if (face == 0) {
                xx = -16;
            }
            ring.draw(2, actor.posX + xx, actor.posY - actor.bodyHeight / 2 + 2 - actor.jumpHeight, face, 3, canvas);
        }
        if (cur >= 3 && cur <= 6) {
            flame.draw((cur - 12) / 2, x, y, face, 3, canvas);
        }
        if (cur >= 8 && cur <= 11) {
            spark.draw((cur - 17) / 2, x, y, face, 3, canvas);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Effect ef = (Effect) projectiles.get(i);
            flame.draw(ef.v / 2, ef.x, ef.y, face, 33, canvas);
        }
        if (kind == 213) {
            for (int i = 0; i < particles.size(); i++) {
                Effect ef = (Effect) particles.get(i);
                slash.draw(ef.fl, ef.x, ef.y, face, 33, canvas);
            }
        }
    }

    private void drawTrail(GameGraphics canvas) {
        if (cur >= 4 && cur < n) {
            ring.draw((cur - 4) / cur_br % ring.frameCount, x - spread, y, face, 3, canvas);
        }
        if (kind != 49 && kind != 50) {
            if (kind == 220) {
                if (cur > 1 && cur < n - 1 && flame != null) {
                    flame.draw(cur / 2 % flame.frameCount, cx, cy + 5, face, 33, canvas);
                }
                for (int i = 0; i < particles.size(); i++) {
                    Effect ef;
                    if ((ef = (Effect) particles.get(i)).v == 0) {
                        spark.draw(ef.fl, ef.x + sway * 5, ef.y + 4, face, 3, canvas);
                    } else {
                        if (ef.fl == 0) {
                            slash.draw(ef.v, ef.x, ef.y, face, 3, canvas);
                        } else {
                            dust.draw(ef.v, ef.x, ef.y, face, 3, canvas);
                        }
                    }
                }
            } else {
                if (cur > 1 && cur < n - 1 && flame != null) {
                    flame.draw(cur / 2 % flame.frameCount, cx, cy + 5, face, 33, canvas);
                }
                for (int i = 0; i < particles.size(); i++) {
                    Effect ef;
                    if ((ef = (Effect) particles.get(i)).v == 0) {
                        spark.draw(ef.v, ef.x, ef.y, face, 3, canvas);
                    } else {
                        slash.draw(ef.v, ef.x, ef.y, face, 3, canvas);
                    }
                }
            }
        } else {
            for (int i = 0; i < projectiles.size(); i++) {
                HitEffect he = (HitEffect) projectiles.get(i);
                if (flame != null) {
                    flame.draw(he.tick % flame.frameCount, he.x, he.y, face, 3, canvas);
                }
                spark.draw((he.tick + he.frame) % spark.frameCount, he.x, he.y, face, 3, canvas);
            }
        }
    }

    private void drawHalo(GameGraphics canvas) {
        int frames = 2;
        cur_br = 4;
        if (cur > 40) {
            frames = ring.frameCount;
            cur_br = 2;
        }
        ring.draw(cur / cur_br % frames, actor.posX, actor.posY - actor.bodyHeight / 2, face, 3, canvas);
    }

    private void drawAura(GameGraphics canvas) {
        int frames = 3;
        if (cur > 20) {
            frames = ring.frameCount;
        }
        ring.draw(cur / 2 % frames, actor.posX, actor.posY, face, 3, canvas);
        for (int i = 0; i < projectiles.size(); i++) {
            Effect ef = (Effect) projectiles.get(i);
            flame.draw(ef.fl + ef.v / 3 % 2, ef.x, ef.y, 0, 40, canvas);
            flame.draw(ef.fl + ef.v / 3 % 2, ef.x, ef.y, 2, 36, canvas);
            flame.draw(ef.fl + ef.v / 3 % 2, ef.x, ef.y, 1, 24, canvas);
            flame.draw(ef.fl + ef.v / 3 % 2, ef.x, ef.y, 3, 0, canvas);
        }
    }

    public final void applyHitUpdates(ObjectList skillVictims) {
        for (int i = 0; i < attacks.size(); i++) {
            AttackRecord sv1;
            if ((sv1 = (AttackRecord) attacks.get(i)) == null) {
                continue;
            }
            for (int j = 0; j < skillVictims.size(); j++) {
                AttackRecord sv2;
                if ((sv2 = (AttackRecord) skillVictims.get(j)) == null) {
                    continue;
                }

                if (sv1.targetId == sv2.targetId) {
                    if (GameClient.debugDamage) {
                        GameState.chatLog.addLine(MessageStyle.DEBUG, "+DAM: ", sv1.damage + "", (byte) 1, false);
                    }
                    sv1.damage = sv2.damage;
                    sv1.resultHp = sv2.resultHp;
                    sv1.effectCodes = new int[sv2.effectCodes.length];
                    sv1.effectValues = new int[sv2.effectCodes.length];
                    sv1.effectExtra = new int[sv2.effectCodes.length];
                    for (int k = 0; k < sv1.effectCodes.length; k++) {
                        sv1.effectCodes[k] = sv2.effectCodes[k];
                        sv1.effectValues[k] = sv2.effectValues[k];
                        sv1.effectExtra[k] = sv2.effectExtra[k];
                    }
                    break;
                }
            }
        }
    }

    public static void applyHits(ObjectList actors, Actor actor, boolean showDamage) {
        Actor t;
        for (int i = 0; i < actors.size(); i++) {
            AttackRecord sv;
            if ((t = Actor.findByKind((int) (sv = (AttackRecord) actors.get(i)).targetId, sv.targetTag)) == null) {
                actors.remove(sv);
                i--;
                continue;
            }
            if (t.state == (short)0x4/*4*/) {
                continue;
            }
            if (sv.resultHp < t.maxHp) {
                t.maxHp = sv.resultHp;
            }
            if (showDamage) {
                boolean flag = BossStage.applyHitEffects(sv, t, actor, actor);
                int hpc = 15;
                int damage = sv.damage;
                if (actor == GameClient.player) {
                    hpc = 13;
                }
                if (actor.kind == 1) {
                    hpc = 14;
                    damage = -damage;
                }
                if (actor == GameClient.player && GameClient.debugDamage) {
                    GameState.chatLog.addLine(MessageStyle.DEBUG, "+DAM: ", sv.damage + "", (byte) 1, false);
                }
                if (actor == GameClient.player || t == GameClient.player || !GameState.ownDamageOnly) {
                    if (sv.damage == 0) {
                        GameClient.showDamage(damage, sv.effectId, t.posX, t.posY - t.bodyHeight, (byte) 17);
                    } else {
                        if (flag) {
                            hpc = 16;
                        }
                        GameClient.showDamage(damage, sv.effectId, t.posX, t.posY - t.bodyHeight, (byte) hpc);
                    }
                }
                if (t.maxHp <= 0) {
                    t.onKilled(actor);
                }
            }
        }
    }

    private static boolean applyHitEffects(AttackRecord sv, Actor target, Actor source, Actor uid) {
        boolean flag = false;
        if (sv != null && target != null && source != null) {
            for (int i = 0; i < sv.effectCodes.length; i++) {
                switch (sv.effectCodes[i]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        target.addEffectSpec((short) sv.effectCodes[i], (short) sv.effectExtra[i]);
                        break;
                    case 1010:
                        if (sv.damage <= 1) {
                            return false;
                        }
                        GameClient.spawnEffect((short) 20, 0, target.posX,
                                target.posY - target.bodyHeight / 2,
                                (byte) target.moveDirection, uid);
                        flag = true;
                        break;
                    case 1013:
                        GameClient.spawnEffect((short) 21, 0, target.posX,
                                target.posY - target.bodyHeight / 2,
                                (byte) target.moveDirection, uid);
                        break;
                    case 1014:
                        GameClient.spawnEffect((short) 23,
                                0, target.posX,
                                target.posY - target.bodyHeight / 2,
                                source.posX,
                                source.posY - source.bodyHeight / 2,
                                (byte) target.moveDirection, uid);
                        break;
                    case 1021:
                    case 1022:
                        GameClient.spawnEffect((short) 22,
                                (byte) (sv.effectCodes[i] == 1021 ? 1 : 0),
                                target.posX,
                                target.posY - target.bodyHeight / 2,
                                source.id,
                                source.kind,
                                (byte) source.moveDirection, uid);
                        break;
                }
            }
        }
        return flag;
    }

}
