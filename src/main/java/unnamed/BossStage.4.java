package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;

// Draws the visual effect selected by the current stage id.
public final class BossStage extends SpriteBase {
    private int[][] shakeOffsets;
    private int[][] offsets;
    private int[][] frameOffsets;
    private int timer;
    private SpriteSheet[] frames;
    private Actor lockedTarget;
    private ObjectList projectiles;
    private ObjectList particles;
    private ObjectList effects;

    public final void draw(Canvas g) {
        try {
            switch (stage) {
                case 0:
                case 36:
                case 61:
                case 71:
                case 76:
                case 81:
                case 143:
                case 145:
                case 146:
                case 148:
                    sheetA.draw(this.tick / stride % sheetA.frameCount, posX, posY, this.mirror, 3, g);
                    break;
                case 1:
                case 37:
                    sheetA.draw(this.tick / stride % sheetA.frameCount, posX, posY, this.mirror, 3, g);
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetB.draw(p.age % sheetB.frameCount, p.x, p.y, this.mirror, 3, g);
                    }
                    break;
                case 2:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.draw(p.kind, p.x, p.y, 0, 33, g);
                    }
                    break;
                case 3:
                case 229:
                    // Projectile coordinates are stored in thousandths of a pixel.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).kind == 0) {
                            int fIdx;
                            if (p.age < p.lifetime - 3) fIdx = p.age % 2;
                            else fIdx = sheetB.frameCount - (p.lifetime - p.age);
                            sheetB.draw(fIdx, p.x / 1000, p.y / 1000, 0, 3, g);
                        } else {
                            int fIdx;
                            if (p.age < p.lifetime - 3) fIdx = (p.age + p.speed) % 3;
                            else fIdx = sheetA.frameCount - (p.lifetime - p.age);
                            sheetA.draw(fIdx, p.x / 1000, p.y / 1000, 0, 3, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).kind == 0) {
                            sheetB.draw(p.age, p.x, p.y, 0, 3, g);
                        } else if (p.kind == 1) {
                            sheetC.draw(p.age / 2 % 3, p.x, p.y, 0, 33, g);
                        }
                    }

                    if (this.tick >= 13 && this.tick <= 23) {
                        sheetD.draw(this.tick / 2 % 3, posX, posY + 8, 0, 33, g);
                    } else if (this.tick >= 8 && this.tick <= 28) {
                        sheetA.draw(this.tick % 5, posX, posY + 3, 0, 33, g);
                    }
                    break;
                case 4:
                case 230:
                    if (this.tick >= 0 && this.tick < sequence.length) {
                        sheetC.draw(sequence[this.tick], posX, posY + 4, 0, 33, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetD.draw(p.age / 2 % sheetD.frameCount, p.x, p.y, 0, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).age >= p.speed) {
                            if (p.kind == 0) {
                                sheetA.draw(0, p.x, p.y, 0, 3, g);
                            } else if (p.kind == 1 && sheetA.getImage() != null) {
                                g.drawImage(sheetA.getImage(), 0, 0, sheetA.width, sheetA.height - p.mirror, 0, p.x, p.y, 33);
                            }
                        }
                    }
                    break;
                case 5:
                case 231:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetD.draw(p.age / 2 % sheetD.frameCount, p.x, p.y, 0, 3, g);
                    }

                    if (this.tick >= 10 && this.tick <= 15) {
                        sheetA.draw(0, posX + offsets[0][0] * scale, posY + offsets[0][1], this.mirror, 3, g);
                    }

                    if (this.tick > 15 && this.tick <= 17) {
                        sheetA.draw(1, posX + offsets[1][0] * scale, posY + offsets[1][1], this.mirror, 3, g);
                    }

                    if (this.tick > 17 && this.tick <= 26) {
                        sheetB.draw((this.tick - 18) / 3, posX + offsets[2][0] * scale, posY + offsets[2][1], this.mirror, 3, g);
                    }
                    break;
                case 6:
                case 232:
                    if (this.tick >= 20 && this.tick <= 24) {
                        sheetA.draw((this.tick - 30) / 2, posX, posY, this.mirror, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 1) {
                            sheetD.draw(3 + p.age % 3, p.x, p.y, 0, 3, g);
                        } else {
                            sheetC.draw(p.age % sheetC.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetB.draw(b.frame / 2, b.x, b.y, this.mirror, 3, g);
                    }
                    break;
                case 7:
                case 141:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        drawSheet(g, sheetA, b.frame, b.x, b.y);
                    }
                    break;
                case 9:
                case 53:
                case 163:
                    if (this.tick < 3) sheetA.draw(this.tick, posX, posY, this.mirror, 3, g);
                    else {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Bullet b = (Bullet) projectiles.get(i);
                            sheetB.drawAt(row * sheetB.framesPerRow + b.age % sheetB.framesPerRow, b.x, b.y, 0, 3, g);
                            if (stage != 9) {
                                sheetC.draw(MathUtil.nextInt(sheetC.frameCount), b.x, b.y, 0, 3, g);
                            }
                        }
                    }
                    break;
                case 10:
                case 234:
                    if (!isGone(1)) {
                        if (this.tick >= 7) sheetA.draw((this.tick - 7) / 2, target.posX, target.posY, this.mirror, 33, g);
                        if (this.tick >= 7 && this.tick <= 16) {
                            sheetB.draw((this.tick - 11) / 2 % sheetB.frameCount, target.posX, target.posY - target.jumpHeight + 5, this.mirror, 33, g);
                        }

                        if (this.tick >= 24 && this.tick <= 29) {
                            sheetB.draw((2 - (this.tick - 34)) / 2 % sheetB.frameCount, target.posX, target.posY - target.jumpHeight + 5, this.mirror, 33, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).kind == 1) {
                            sheetE.draw(3 + p.age % 3, p.x, p.y, 0, 3, g);
                        } else {
                            sheetD.draw(p.age % sheetD.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetC.draw(b.age / 2 % sheetC.frameCount, b.x, b.y, this.mirror, 3, g);
                    }
                    break;
                case 11:
                    if (this.tick > 3 && this.tick < 12) {
                        sheetC.drawAt(row * sheetC.framesPerRow + this.tick % sheetC.framesPerRow, shiftX, shiftY, this.mirror, 3, g);
                        sheetD.draw(MathUtil.nextInt(sheetD.frameCount), shiftX, shiftY, this.mirror, 3, g);
                        sheetB.draw(this.tick % sheetB.frameCount, posX, posY, 0, 33, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(b.age % sheetA.frameCount, b.x, b.y, 0, 33, g);
                    }
                    break;
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                    drawTrail(g);
                    break;
                case 13:
                    if (!isGone(1)) {
                        if (this.tick >= 7 && this.tick <= 12) {
                            sheetA.draw((this.tick - 7) / 2, target.posX, target.posY, this.mirror, 33, g);
                        }

                        if (this.tick >= 9 && this.tick <= 11) {
                            sheetB.draw((this.tick - 9) % sheetB.frameCount, target.posX, target.posY - target.jumpHeight + 5, this.mirror, 33, g);
                        }

                        if (this.tick >= 18 && this.tick <= 20) {
                            sheetB.draw((2 - (this.tick - 18)) % sheetB.frameCount, target.posX, target.posY - target.jumpHeight + 5, this.mirror, 33, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetC.draw(b.age / 2 % sheetC.frameCount, b.x, b.y, this.mirror, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle pt = (Particle) particles.get(i);
                        sheetD.draw(pt.age % sheetD.frameCount, pt.x, pt.y, 0, 3, g);
                    }
                    break;
                case 16:
                case 51:
                    if (this.tick < limit) {
                        sheetB.drawAt(row * sheetB.framesPerRow + this.tick % sheetB.framesPerRow, posX, posY, this.mirror, 3, g);
                        if (sheetA != null) {
                            sheetA.drawAt(row * sheetA.framesPerRow + MathUtil.nextInt(sheetA.framesPerRow), posX, posY, this.mirror, 3, g);
                        }
                    }
                    break;
                case 18:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetB.draw(p.age / 2 % sheetB.frameCount, p.x, p.y, this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(0, b.x, b.y, this.variant, 3, g);
                    }
                    break;
                case 19:
                    if (!isGone(1)) {
                        if (this.tick > 0 && this.tick <= 12) {
                            sheetA.draw(this.tick / 2 % sheetA.frameCount, target.posX, target.posY, 0, 33, g);
                        }
                    }
                    break;
                case 20:
                    if (this.tick >= 17 && this.tick <= 24) {
                        sheetA.draw((this.tick - 17) / 2, posX, posY, this.mirror, 33, g);
                    }
                    break;
                case 22:
                case 98:
                    if (!isGone(1)) {
                        if (this.tick < 5) {
                            sheetB.draw(this.tick % sheetB.frameCount, target.posX, target.posY - target.jumpHeight, 0, 33, g);
                        }

                        if (this.tick >= 10 && this.tick <= 14) {
                            sheetA.draw(this.tick % sheetA.frameCount, target.posX, target.posY - target.jumpHeight, 0, 33, g);
                        }
                    }
                    break;
                case 23:
                    if (this.tick < timer) {
                        sheetA.draw(3, posX, posY, 0, 3, g);
                    }
                    break;
                case 25:
                case 235:
                    drawOverlay(g);
                    break;
                case 26:
                case 236:
                    drawFramedIcons(g);
                    break;
                case 27:
                    if (this.tick % 4 < 2) {
                        drawSheet(g, sheetA, this.variant, posX, posY);
                    } else {
                        drawSheet(g, sheetB, this.variant, posX, posY);
                    }
                    break;
                case 28:
                    sheetA.draw(this.tick / 2 % sheetA.frameCount, posX, posY, 0, 3, g);
                    break;
                case 29:
                    sheetA.draw(this.tick % sheetA.frameCount, target.posX, target.posY + 5, this.mirror, 33, g);
                    break;
                case 30:
                    if (this.tick < 3) {
                        sheetA.draw(this.tick / stride % sheetA.frameCount, posX, posY, this.mirror, 3, g);
                    } else {
                        sheetB.draw(0, this.anchorX, this.anchorY, this.mirror, 3, g);
                    }
                    break;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                    if (this.tick < limit) {
                        sheetB.drawAt(row * sheetB.framesPerRow + this.tick % sheetB.framesPerRow, posX, posY, this.mirror, 3, g);
                        if (sheetC != null) {
                            sheetC.draw(this.tick % sheetB.frameCount, posX, posY, this.mirror, 3, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(b.age % sheetA.frameCount, b.x, b.y, this.mirror, 3, g);
                        if (sheetC != null) {
                            sheetC.draw(b.age % sheetC.frameCount, b.x, b.y, this.mirror, 3, g);
                        }
                    }
                    break;
                case 32:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).kind == 0) {
                            sheetA.draw(0, p.x, p.y, this.mirror, 33, g);
                        } else {
                            sheetB.draw(p.age / 2 % sheetB.frameCount, p.x, p.y, this.mirror, 33, g);
                        }
                    }
                    break;
                case 34:
                    if (this.tick <= 1 && target != null) {
                        if (this.tick == 0) {
                            sheetB.draw(this.tick, posX, posY + target.bodyHeight / 2, this.mirror, 33, g);
                        } else {
                            sheetB.draw(this.tick, target.posX, target.posY, this.mirror, 33, g);
                        }
                    }

                    if (this.tick >= 7 && target != null) {
                        byte fa = 16;
                        if (this.mirror == 0) fa = -16;
                        sheetA.draw(2, target.posX + fa, target.posY - target.bodyHeight / 2 + 2, this.mirror, 3, g);
                    }
                    break;
                case 35:
                    if (this.tick == 0 && target != null) {
                        sheetB.draw(0, posX, posY + target.bodyHeight / 2, this.mirror, 33, g);
                    }

                    if (this.tick >= 5 && target != null) {
                        byte fa = 16;
                        if (this.mirror == 0) fa = -16;
                        sheetA.draw(2, target.posX + fa, target.posY - target.bodyHeight / 2 + 2, this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetB.draw(p.age / 2, p.x, p.y, this.mirror, 33, g);
                    }
                    break;
                case 39:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(2, b.x, b.y, this.mirror, 33, g);
                    }
                    break;
                case 40:
                    if (this.mirror == 0) {
                        g.setColor(-820712);
                        g.fillRect(posX, posY - 3, this.anchorX - posX, 6);
                        g.setColor(-791797);
                        g.fillRect(posX, posY - 2, this.anchorX - posX, 4);
                        g.setColor(-1);
                        g.fillRect(posX, posY - 1, this.anchorX - posX, 2);
                    } else {
                        g.setColor(-820712);
                        g.fillRect(this.anchorX, posY - 3, posX, 6);
                        g.setColor(-791797);
                        g.fillRect(this.anchorX, posY - 2, posX, 4);
                        g.setColor(-1);
                        g.fillRect(this.anchorX, posY - 1, posX, 2);
                    }
                    break;
                case 45:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(1, b.x, b.y, b.mirror, 3, g);
                    }
                    break;
                case 52:
                case 189:
                case 221:
                    if (this.tick < limit) {
                        sheetB.drawAt(row * sheetB.framesPerRow + this.tick % sheetB.framesPerRow, posX, posY, this.mirror, 3, g);
                        int ix = 12 + MathUtil.nextInt(sheetA.framesPerRow);
                        if (stage == 221 && MathUtil.nextInt(2) == 0) {
                            ix -= 4;
                        }
                        sheetA.drawAt(ix, posX, posY, this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.drawAt(12 - (p.kind << 2) + p.age, p.x, p.y, this.mirror, 3, g);
                    }
                    break;
                case 54:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b;
                        if ((b = (Bullet) projectiles.get(i)).frame == 0) {
                            sheetA.draw(0, b.x, b.y, b.mirror, 3, g);
                        } else {
                            sheetC.draw(b.age / 2 % 3, b.x, b.y, b.mirror, 3, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).actor != null && !p.actor.canMove()) {
                            if (p.kind == 0) {
                                sheetA.draw(2, p.actor.posX, p.actor.posY - p.actor.bodyHeight / 2, p.mirror, 3, g);
                            } else if (p.kind == 1) {
                                sheetB.draw(p.age / 2 % sheetB.frameCount, p.actor.posX, p.actor.posY - p.actor.bodyHeight / 2 + 5, p.mirror, 33, g);
                            }
                        }
                    }
                    break;
                case 57:
                case 64:
                case 66:
                    if (this.tick < timer) {
                        sheetA.draw(0, posX, posY, 0, 3, g);
                    }
                    break;
                case 58:
                    sheetA.draw(2, posX, posY, 0, 3, g);
                    break;
                case 59:
                    if (!isGone(2)) {
                        if (this.tick < 6) {
                            sheetA.draw(this.tick / 2, lockedTarget.posX, lockedTarget.posY - lockedTarget.bodyHeight / 2, 0, 3, g);
                        } else if (this.tick % 4 < 2) {
                            sheetA.draw(3, lockedTarget.posX, lockedTarget.posY - lockedTarget.bodyHeight / 2, 0, 3, g);
                        }
                    }
                    break;
                case 60:
                    if (!isGone(2)) {
                        if (this.tick < 9) sheetA.draw(4 + this.tick / 3, lockedTarget.posX, lockedTarget.posY - lockedTarget.bodyHeight / 2, 0, 3, g);
                        else if (this.tick % 4 < 3) sheetA.draw(7, lockedTarget.posX, lockedTarget.posY - lockedTarget.bodyHeight / 2, 0, 3, g);
                    }
                    break;
                case 62:
                    sheetA.draw(this.tick / stride % sheetA.frameCount, fixedX, fixedY, 0, 33, g);
                    break;
                case 63:
                case 190:
                case 222:
                    if (this.tick >= 20 && this.tick < 23 || this.tick >= 10 && this.tick < 13) {
                        sheetA.draw(this.tick % 10, posX, posY, this.mirror, 3, g);
                    }

                    if (stage == 222) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.get(i);
                            sheetD.draw(p.age / 2, p.x, p.y, 0, 3, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetB.drawAt(row * sheetB.framesPerRow + b.age % sheetB.framesPerRow, b.x, b.y, 0, 3, g);
                        sheetC.draw(MathUtil.nextInt(sheetC.frameCount), b.x, b.y, 0, 3, g);
                    }
                    break;
                case 65:
                case 107:
                    if (this.tick < 4) {
                        sheetA.draw(this.tick / 2, posX, posY, this.mirror, 33, g);
                    }
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    if (this.tick >= 10 && this.tick <= limit) {
                        drawSheet(g, sheetA, this.variant, posX, posY);
                    }
                    break;
                case 70:
                    if (this.tick < 4) sheetA.draw(this.tick / 2, posX, posY, this.mirror, 33, g);
                    else sheetB.draw(this.tick % sheetB.frameCount, posX, posY, this.mirror, 33, g);
                    break;
                case 72:
                case 92:
                    sheetA.draw(3, posX, posY, this.mirror, 3, g);
                    break;
                case 73:
                case 74:
                    if (this.tick < 2) {
                        sheetA.draw(0, posX, posY, this.mirror, 3, g);
                    }
                    break;
                case 75:
                    if (this.tick < 2) {
                        sheetB.draw(0, this.anchorX, this.anchorY, this.mirror, 3, g);
                    }

                    sheetA.draw(this.variant, posX, posY, this.mirror, 3, g);
                    break;
                case 77: {
                    int fa = posX;
                    int fb = posY;
                    if (this.tick > 7) {
                        sheetA.draw(0, fa, fb, this.mirror, 3, g);
                        fb += 15;
                        sheetB.draw(0, fa, fb, this.mirror, 3, g);
                    }
                    break;
                }
                case 82:
                case 144:
                    if (this.tick <= limit) {
                        sheetA.draw(this.tick / stride % sheetA.frameCount, posX, posY, this.mirror, 3, g);
                    }
                    break;
                case 84:
                case 181:
                case 213:
                    drawRelease(g);
                    break;
                case 85:
                case 182:
                case 214:
                    drawSpark(g);
                    break;
                case 86:
                case 157:
                case 183:
                case 215:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b;
                        int kh;
                        if ((kh = (b = (Bullet) projectiles.get(i)).age * sheetA.height / 3 + sheetA.height / 3) > sheetA.height) {
                            kh = sheetA.height;
                        }

                        if (sheetA.getImage() != null) {
                            int off = b.age % sheetA.frameCount * sheetA.height;
                            g.drawImage(sheetA.getImage(), 0, sheetA.height - kh + off, sheetA.width, kh, 0, b.x, b.y, 33);
                        }
                    }
                    break;
                case 87:
                case 184:
                case 216:
                    if (this.tick > 12 && this.tick < 15) {
                        sheetA.draw(this.tick - 13, target.posX, target.posY - 10, this.mirror, 33, g);
                    } else if (this.tick > 22 && this.tick < 25) {
                        sheetA.draw(this.tick - 23, target.posX, target.posY - 10, this.mirror, 33, g);
                    } else if (this.tick > 28 && this.tick < 31) {
                        sheetA.draw(this.tick - 29, target.posX, target.posY - 10, this.mirror, 33, g);
                    } else if (this.tick > 34 && this.tick < 37) {
                        sheetA.draw(this.tick - 35, target.posX, target.posY - 10, this.mirror, 33, g);
                    }
                    break;
                case 93:
                    if (this.tick > 2 && this.tick < 6) {
                        sheetA.draw(this.tick - 3, target.posX, target.posY - 10, this.mirror, 33, g);
                    }

                    if (this.tick > 8 && this.tick < 12) {
                        sheetA.draw(11 - this.tick, target.posX, target.posY - 10, this.mirror, 33, g);
                    }

                    if (this.tick > 26 && this.tick < 29) {
                        sheetA.draw(this.tick - 27, target.posX, target.posY - 10, this.mirror, 33, g);
                    }
                    break;
                case 94:
                    if (this.tick <= 3) {
                        sheetA.draw(this.tick / 2, posX, posY, this.mirror, 33, g);
                    }

                    if (this.tick > 3 && this.tick <= 7) {
                        sheetA.draw((this.tick - 4) / 2, posX, posY, this.mirror == 0 ? 2 : 0, 33, g);
                    }
                    break;
                case 95:
                    if (this.tick < 2) {
                        sheetA.draw(this.tick, posX, posY + 3, this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(b.frame, b.x, b.y, this.mirror, 3, g);
                    }
                    break;
                case 96:
                    drawImpact(g);
                    break;
                case 97:
                    if (this.tick < 4) {
                        sheetC.draw(this.tick, posX, posY, this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b;
                        if ((b = (Bullet) projectiles.get(i)).frame == 0) {
                            sheetA.draw(this.tick % sheetA.frameCount, b.x, b.y, this.mirror, 3, g);
                        } else {
                            sheetB.draw(this.tick % sheetB.frameCount, b.x, b.y, this.mirror, 3, g);
                        }
                    }
                    break;
                case 99: {
                    if (this.tick % 4 < 4 && this.tick < 8) {
                        int f = this.tick % 4;
                        sheetA.draw(f, posX, posY - (f << 1) + 5, this.mirror, 3, g);
                        int e = 1;
                        if (this.mirror == 2) {
                            e = 3;
                        }
                        sheetA.draw(f, posX, posY - (f << 1) - 15, e, 3, g);
                    }
                    break;
                }
                case 100:
                    if (this.tick >= 5 && this.tick <= 11) {
                        sheetA.draw(0, target.posX, target.posY, this.mirror, 33, g);
                    }
                    break;
                case 101:
                    if (this.tick >= 6 && this.tick <= 15) {
                        int i = (this.tick - 2) % 4;
                        sheetA.draw(i, target.posX + this.anchorX, target.posY - target.bodyHeight / 2 - (i << 1) + 5, this.mirror, 3, g);
                        int e = 1;
                        if (this.mirror == 2) {
                            e = 3;
                        }
                        sheetA.draw(i, target.posX + this.anchorX, target.posY - target.bodyHeight / 2 - (i << 1) - 15, e, 3, g);
                    }
                    break;
                case 102:
                    if (this.tick < 4) {
                        sheetC.draw(this.tick, posX, posY, this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(b.age % sheetA.frameCount, b.x, b.y, this.mirror, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle pt = (Particle) particles.get(i);
                        sheetB.draw((pt.kind + pt.age) % sheetB.frameCount, pt.x, pt.y, this.mirror, 3, g);
                    }
                    break;
                case 103:
                    if (this.tick < 4) {
                        sheetB.draw(0, posX, posY, this.mirror, 33, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        byte df = this.mirror;
                        if (p.kind == 2) {
                            df = 5;
                        }
                        sheetA.draw(p.kind, p.x, p.y, df, 3, g);
                    }
                    break;
                case 104:
                    if (this.tick < 8 && this.tick % 2 == 1) {
                        sheetB.draw(0, posX, posY, this.mirror, 33, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).kind == 4) {
                            sheetB.draw(0, p.x, p.y, this.mirror, 33, g);
                        } else {
                            int df = p.mirror;
                            int sk = p.kind;
                            if (p.kind == 2) df = 5;
                            else if (p.kind == 3) sk = 2;
                            sheetA.draw(sk, p.x, p.y, df, 3, g);
                        }
                    }
                    break;
                case 106:
                    if (this.tick < 10 || this.tick % 4 > 1) {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle p = (Particle) projectiles.get(i);
                            sheetA.draw((this.tick / 2 + p.kind) % 3, p.x, p.y, this.mirror, 3, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Bullet pb = (Bullet) particles.get(i);
                        sheetA.draw((this.tick + pb.frame) % 3, pb.x, pb.y - 4, this.mirror, 3, g);
                        if (pb.age % 2 == 0) {
                            sheetB.draw(0, pb.x, pb.y + 4, this.mirror, 3, g);
                        }
                    }
                    break;
                case 108:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.draw((p.kind + this.tick / p.mirror) % sheetA.frameCount, p.x, p.y, this.mirror, 3, g);
                    }
                    break;
                case 109:
                    drawBottomLayers(g);
                    break;
                case 110:
                    drawThrust(g);
                    break;
                case 111:
                    drawRing(g);
                    break;
                case 112:
                    sheetA.draw(this.tick / stride % sheetA.frameCount, posX, posY, this.mirror, 3, g);
                    break;
                case 113:
                case 150:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(this.tick % sheetA.frameCount, b.x, b.y, this.mirror, 3, g);
                    }
                    break;
                case 114:
                case 115:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(4, b.x, b.y, this.mirror, 3, g);
                    }
                    break;
                case 116:
                    if (this.tick >= 11 && this.tick <= 16) {
                        sheetA.draw((this.tick - 11) / 3, posX + this.anchorX, posY, this.mirror, 3, g);
                    } else if (this.tick >= 26 && this.tick <= 31) {
                        sheetA.draw((this.tick - 26) / 3, posX + this.anchorX, posY, this.mirror, 3, g);
                    }
                    break;
                case 117:
                    drawHalo(g);
                    break;
                case 118:
                    sheetA.draw(this.tick / 2, posX, posY, this.mirror, 3, g);
                    break;
                case 119:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(0, b.x, b.y, b.mirror, 3, g);
                        sheetB.draw(0, b.x, b.y + 30, b.mirror, 3, g);
                        if (this.tick % 2 == 0) {
                            if (b.mirror == 0) {
                                sheetC.draw(MathUtil.nextInt(2), b.x - 25, b.y, 0, 3, g);
                            } else if (b.mirror == 2) {
                                sheetC.draw(MathUtil.nextInt(2), b.x + 25, b.y, 2, 3, g);
                            }
                        }
                    }
                    break;
                case 120:
                    if (this.tick <= 9) {
                        sheetB.draw(0, posX + offsets[2][0], posY + offsets[2][1], this.mirror, 3, g);
                    } else if (this.tick >= 10 && this.tick <= 11) {
                        sheetA.draw(0, posX + offsets[0][0], posY + offsets[0][1], this.mirror, 3, g);
                        sheetB.draw(1, posX + offsets[3][0], posY + offsets[3][1], this.mirror, 3, g);
                    } else if (this.tick >= 12 && this.tick <= 13) {
                        sheetA.draw(1, posX + offsets[1][0], posY + offsets[1][1], this.mirror, 3, g);
                        sheetB.draw(2, posX + offsets[4][0], posY + offsets[4][1], this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetC.draw(p.kind, p.x, p.y, this.mirror, 33, g);
                    }
                    break;
                case 121:
                    if (this.tick >= 13) {
                        sheetA.draw(this.tick / 2 % sheetA.frameCount, posX, posY, this.mirror, 3, g);
                    }
                    break;
                case 122:
                    if (this.tick >= 16) {
                        sheetA.draw(this.tick / 2 % sheetA.frameCount, posX, posY, this.mirror, 3, g);
                        sheetB.draw(this.tick / 2 % 2, this.anchorX, this.anchorY, this.mirror, 0, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetC.draw(b.age % sheetC.frameCount, b.x, b.y, this.mirror, 33, g);
                    }
                    break;
                case 123:
                case 185:
                case 217:
                    if (this.tick >= 9 && this.tick <= 11 || this.tick >= 24 && this.tick <= 26) {
                        sheetE.draw(0, target.posX, target.posY, this.mirror, 33, g);
                    }

                    if (this.tick <= 11 || this.tick >= 26) {
                        if (stage != 185 && stage != 217) {
                            sheetA.draw(this.tick / 2 % sheetA.frameCount, posX, posY, this.mirror, 3, g);
                        } else {
                            int idx = this.tick / 2 % sheetA.frameCount;
                            if (stage == 217) idx += 2;
                            sheetA.drawAt(idx, posX + scale * 5, posY, this.mirror, 3, g);
                        }
                        sheetB.draw(this.tick / 2 % 2, this.anchorX, this.anchorY, this.mirror, 0, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).age >= 3 && (p.age - 3) / 2 < 3) {
                            sheetC.draw((p.age - 3) / 2, p.x, p.y, this.mirror, 3, g);
                        }

                        if (p.age / 2 < 3) {
                            sheetD.draw(p.age / 2, p.x, p.y, this.mirror, 3, g);
                        }
                    }
                    break;
                case 124:
                case 186:
                case 218:
                    if (this.tick >= 0 && this.tick <= 5) {
                        sheetA.draw(0, target.posX, target.posY - target.jumpHeight, this.mirror, 33, g);
                    }
                    break;
                case 125:
                case 162:
                case 187:
                    if (target.hidden) {
                        sheetA.draw(0, target.posX, target.posY - target.jumpHeight, this.mirror, 33, g);
                    }
                    break;
                case 126:
                case 159:
                case 192:
                    for (int i = 0; i < projectiles.size(); i++) {
                        sheetA.draw(2, posX, posY, 0, 3, g);
                    }

                    if (target.hidden) {
                        sheetB.draw(0, target.posX, target.posY - target.jumpHeight, this.mirror, 33, g);
                    }
                    break;
                case 127:
                case 193:
                case 225:
                    if (this.tick >= 7 && this.tick <= 15) {
                        sheetA.draw(this.tick / 2 % sheetA.frameCount, target.posX + scale * 40, target.posY - target.bodyHeight / 2 - 10, this.mirror, 3, g);
                    }

                    if (this.tick >= 15) {
                        sheetC.draw(0, posX, posY + 50, this.mirror, 3, g);
                        sheetB.draw(sequence[this.tick / 2 % sequence.length], posX, posY, this.mirror, 3, g);
                    }
                    break;
                case 133:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw((b.frame + b.age / 2) % sheetA.frameCount, b.x + MathUtil.nextOffset(3), b.y + MathUtil.nextOffset(3), b.mirror, 3, g);
                    }

                    if (this.tick >= 2 && this.tick <= 4) {
                        sheetB.draw(this.tick - 7, posX + scale * 17, posY, this.mirror == 2 ? 0 : 2, 3, g);
                    }

                    if (this.tick >= 10 && this.tick <= 12) {
                        sheetB.draw(this.tick - 15, posX + scale * 17, posY, this.mirror == 2 ? 0 : 2, 3, g);
                    }
                    break;
                case 134:
                case 135:
                    if (sheetD != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.get(i);
                            sheetD.draw(1 + p.age / 2, p.x, p.y, 0, 3, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b;
                        if ((b = (Bullet) projectiles.get(i)).size == 1) {
                            sheetC.drawAt(b.frame % sheetC.frameCount, b.x + MathUtil.nextOffset(5), b.y + MathUtil.nextOffset(5), b.mirror, 3, g);
                        } else {
                            sheetA.draw((b.frame + b.age / 2) % sheetA.frameCount, b.x + MathUtil.nextOffset(5), b.y + MathUtil.nextOffset(5), b.mirror, 3, g);
                        }
                    }

                    if (this.tick >= 2 && this.tick <= 4) {
                        sheetB.draw(this.tick - 7, posX + scale * 17, posY, this.mirror == 2 ? 0 : 2, 3, g);
                    }

                    if (this.tick >= 5 && this.tick <= 7) {
                        sheetB.draw(this.tick - 15, posX + scale * 17, posY, this.mirror == 2 ? 0 : 2, 3, g);
                    }

                    if (!isGone(1)) {
                        if (this.tick >= 10 && this.tick <= 13) {
                            sheetB.draw(this.tick - 15, posX + scale * 17, posY - target.jumpHeight, this.mirror == 2 ? 0 : 2, 3, g);
                        }
                    }
                    break;
                case 136:
                    if (this.tick == 4 || this.tick == 10 || this.tick == 14) {
                        sheetB.draw(0, target.posX, target.posY, this.mirror, 33, g);
                    }

                    if (this.tick == 1 || this.tick == 3 || this.tick == 11 || this.tick == 13) {
                        sheetA.draw(0, target.posX, target.posY, 0, 33, g);
                    }
                    break;
                case 137:
                case 138:
                    if (this.tick == 2 || this.tick == 13 || this.tick == 18) {
                        sheetB.draw(0, target.posX, target.posY, this.mirror, 33, g);
                    }

                    if (this.tick == 3 || this.tick == 12 || this.tick == 19) {
                        sheetA.draw(0, target.posX, target.posY, 0, 33, g);
                    }
                    break;
                case 139:
                    if (this.tick > 2 && this.tick < 16) {
                        sheetC.drawAt(row * sheetC.framesPerRow + this.tick % sheetC.framesPerRow, shiftX, shiftY, this.mirror, 3, g);
                        sheetD.draw(MathUtil.nextInt(sheetD.frameCount), shiftX, shiftY, this.mirror, 3, g);
                        sheetB.draw(this.tick % sheetB.frameCount, posX, posY, 0, 33, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(b.age % sheetA.frameCount, b.x, b.y, 0, 33, g);
                        sheetD.draw(MathUtil.nextInt(sheetD.frameCount), b.x + MathUtil.nextOffset(10), b.y - MathUtil.nextInt(10), 0, 33, g);
                    }
                    break;
                case 140:
                    if (this.tick > 2 && this.tick < 18) {
                        sheetC.drawAt(row * sheetC.framesPerRow + this.tick % sheetC.framesPerRow, shiftX, shiftY, this.mirror, 3, g);
                        sheetD.draw(MathUtil.nextInt(sheetD.frameCount), shiftX, shiftY, this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        frames[2].draw(b.age % frames[2].frameCount, b.x, b.y, 0, 3, g);
                    }

                    if (this.tick >= 32 && this.tick <= 36 && !isGone(2) && MathUtil.nextInt(4) != 0) {
                        int c = MathUtil.range(1, 5);
                        for (int i = 0; i < c; i++) {
                            int fx = MathUtil.between(0, 25) + lockedTarget.posX;
                            frames[1].draw(MathUtil.nextInt(frames[1].frameCount), fx, lockedTarget.posY - 70, 0, 0, g);
                        }
                    }

                    if (this.tick >= 20 && this.tick <= 38) {
                        if (this.tick < 24 || this.tick >= 36) {
                            frames[0].draw(0, lockedTarget.posX, lockedTarget.posY - 60, 0, 33, g);
                        } else if (this.tick < 28) {
                            frames[0].draw(1, lockedTarget.posX, lockedTarget.posY - 60, 0, 33, g);
                        } else if (this.tick < 36) {
                            frames[0].draw(2, lockedTarget.posX, lockedTarget.posY - 60, 0, 33, g);
                        }
                    }
                    break;
                case 142:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw((b.frame + this.tick) % sheetA.frameCount, b.x / 10, b.y / 10, b.mirror, 3, g);
                    }
                    break;
                case 147:
                    sheetA.draw(5, posX, posY, this.mirror, 3, g);
                    break;
                case 149: {
                    int dx = this.tick;
                    if (dx > 2) dx = 2;
                    sheetA.draw(dx, posX, posY, this.mirror, 3, g);
                    break;
                }
                case 151:
                case 152:
                case 153:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(this.variant * 3 + this.tick / 2 % 2, b.x, b.y, this.mirror, 3, g);
                    }
                    break;
                case 154:
                    sheetA.draw(this.tick % sheetA.frameCount, posX, posY, this.mirror, 3, g);
                    break;
                case 155:
                    if (this.tick < 2 || this.tick > 5) {
                        sheetA.draw(this.tick % sheetA.frameCount, posX + shiftX, posY, this.mirror, 3, g);
                    }

                    if (this.tick < 6 && this.tick > 1) {
                        sheetB.draw((this.tick + (this.tick > 3 ? 1 : 0)) % 2, posX + shiftX, posY, 0, 3, g);
                    }
                    break;
                case 158:
                case 177:
                    if (this.tick >= 20 && this.tick <= 25) {
                        sheetA.draw(0, target.posX, target.posY - target.jumpHeight, this.mirror, 33, g);
                    }
                    break;
                case 160:
                    drawCharge(g);
                    break;
                case 161:
                    drawBurst(g);
                    break;
                case 164:
                case 227:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).mirror == 0) {
                            sheetA.draw(p.kind, p.x, p.y, this.mirror, 3, g);
                        } else {
                            sheetB.draw(p.kind, p.x, p.y, this.mirror, 3, g);
                        }
                    }
                    break;
                case 165:
                case 166: {
                    int e;
                    if ((e = this.tick / 2 % 6) < 2) {
                        sheetA.draw(e, posX, posY, this.mirror, 33, g);
                    }
                    break;
                }
                case 167:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetC.draw(p.kind, p.x, p.y, 0, 33, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetD.drawAt(p.age / 3, p.x, p.y, 0, 33, g);
                    }

                    if (this.tick >= 4 && this.tick <= 5) {
                        g.drawImage(sheetE.getImage(), 0, 0, sheetE.width, sheetE.height / (this.tick - 3), 0, this.anchorX, this.anchorY, 33);
                    }

                    if (this.tick > 4) {
                        if (this.tick > limit - 4) {
                            sheetC.draw(limit - this.tick, this.anchorX, this.anchorY, 0, 33, g);
                        } else {
                            sheetC.draw(3, this.anchorX, this.anchorY, 0, 33, g);
                        }
                    }

                    if (this.tick < 8) {
                        sheetB.draw(this.tick / 2, this.anchorX, this.anchorY, 0, 33, g);
                    }
                    break;
                case 168:
                    if (this.tick < 12) {
                        int sx = shakeOffsets[this.tick / 2][1];
                        int sy = shakeOffsets[this.tick / 2][2];
                        int msc = 0;
                        if (!isGone(1) && target.direction == 2) {
                            msc = 2;
                            sx = -shakeOffsets[this.tick / 2][1];
                        }
                        sheetA.drawAt(this.tick / 2 % sheetA.frameCount, posX + sx, posY + sy, msc, 3, g);
                    }
                    break;
                case 169:
                case 237:
                    if (this.tick <= 20 && !isGone(1)) {
                        sheetE.draw(MathUtil.nextInt(sheetE.frameCount), target.posX, target.posY - target.bodyHeight / 2 + 3, 0, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        if (i % 2 == 1) {
                            Particle p = (Particle) particles.get(i);
                            sheetB.drawAt(p.kind * sheetB.framesPerRow + Game.clock / 2 % sheetB.framesPerRow, p.x / 10, p.y / 10, 0, 3, g);

                            for (int e = 0; e < 4; e++) {
                                sheetA.drawAt(p.kind * sheetA.framesPerRow, p.x / 10, p.y / 10 - e * 73, MathUtil.nextInt(2) == 0 ? 0 : 2, 33, g);
                            }
                        }
                    }

                    if (this.tick > 16) {
                        int os = Game.clock % 2 << 1;
                        if (anchorY == 0) {
                            sheetD.drawAt(Game.clock / 3 % sheetD.frameCount, posX, posY + 7, 0, 3, g);
                        }
                        g.setColor(-16369695);
                        g.fillRect(posX - 20 - -4, posY - 350 - anchorY, 32, 360);
                        g.setColor(-16745233);
                        g.fillRect(posX - 18 - -4, posY - 350 - anchorY, 28, 360);
                        g.setColor(-5116164);
                        g.fillRect(posX - 16 - -4, posY - 350 - anchorY, 24, 360);
                        g.setColor(-16745233);
                        g.fillRect(posX - 14 - -4 + os, posY - 350 - anchorY, 20 - (os << 1), 360);
                        g.setColor(-5116164);
                        g.fillRect(posX - 12 - -4 + os, posY - 350 - anchorY, 16 - (os << 1), 360);
                        g.setColor(-262402);
                        g.fillRect(posX - 10 - -4 + os, posY - 350 - anchorY, 12 - (os << 1), 360);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetC.draw(p.age / 2, p.x, p.y, 0, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        if (i % 2 == 0) {
                            Particle p = (Particle) particles.get(i);
                            sheetB.drawAt(p.kind * sheetB.framesPerRow + Game.clock / 2 % sheetB.framesPerRow, p.x / 10, p.y / 10, 0, 3, g);

                            for (int e = 0; e < 4; e++) {
                                sheetA.drawAt(p.kind * sheetA.framesPerRow, p.x / 10, p.y / 10 - e * 73, MathUtil.nextInt(2) == 0 ? 0 : 2, 33, g);
                            }
                        }
                    }
                    break;
                case 170:
                case 238:
                    if (this.tick <= 20 && !isGone(1)) {
                        sheetE.draw(MathUtil.nextInt(sheetE.frameCount), target.posX, target.posY - target.bodyHeight / 2 + 3, 0, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        int f = 0;
                        if (this.mirror == 2) {
                            f = 2;
                        }

                        if (b.age >= b.lifetime) {
                            if (sheetA.getImage() != null && b.age % 5 != 2 && b.age < b.lifetime + 8) {
                                g.drawImage(sheetA.getImage(), b.col * sheetA.width, b.frame * sheetA.height, sheetA.width, b.size, f, b.x, b.y, 33);
                            }
                        } else if (b.age % 5 != 2) {
                            sheetA.drawAt(b.col * sheetA.framesPerRow + b.frame, b.x, b.y, f, 3, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetD.drawAt(p.kind * sheetD.framesPerRow + Game.clock / 2 % sheetD.framesPerRow, p.x / 10, p.y / 10, 0, 3, g);

                        for (int e = 0; e < 4; e++) {
                            sheetC.drawAt(p.kind * sheetC.framesPerRow, p.x / 10, p.y / 10 - e * 73, MathUtil.nextInt(2) == 0 ? 0 : 2, 33, g);
                        }
                    }
                    break;
                case 171:
                case 239:
                    if (this.tick < 20 && !isGone(1) && (this.tick <= 8 || this.tick >= 13)) {
                        sheetD.draw(this.tick / 2 % sheetD.frameCount, target.posX, target.posY + target.jumpHeight, this.mirror, 33, g);
                    }

                    for (int i = projectiles.size() - 1; i >= 0; i--) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).kind == 0 && p.speed >= 2) {
                            sheetA.draw(p.age / 2 % sheetA.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        } else if (p.kind == 1 && p.speed == 3) {
                            sheetB.draw(p.age / 2 % sheetB.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        }
                    }

                    if (this.tick > 6 && this.tick < limit) {
                        int osx = Game.clock % 2 << 1;
                        sheetC.draw(Game.clock / 3 % sheetC.frameCount, posX, posY - 3, 0, 3, g);
                        g.setColor(-54784);
                        g.fillRect(posX - 20 - -4, posY - anchorY, 32, anchorY);
                        g.setColor(-31744);
                        g.fillRect(posX - 18 - -4, posY - anchorY, 28, anchorY);
                        g.setColor(-12032);
                        g.fillRect(posX - 16 - -4, posY - anchorY, 24, anchorY);
                        g.setColor(-31744);
                        g.fillRect(posX - 14 - -4 + osx, posY - anchorY, 20 - (osx << 1), anchorY);
                        g.setColor(-12032);
                        g.fillRect(posX - 12 - -4 + osx, posY - anchorY, 16 - (osx << 1), anchorY);
                        g.setColor(-131);
                        g.fillRect(posX - 10 - -4 + osx, posY - anchorY, 12 - (osx << 1), anchorY);
                    }

                    for (int i = projectiles.size() - 1; i >= 0; i--) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).kind == 0 && p.speed < 2) {
                            sheetA.draw(p.age / 2 % sheetA.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        } else if (p.kind == 1 && p.speed != 3) {
                            sheetB.draw(p.age / 2 % sheetB.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        }
                    }
                    break;
                case 172:
                case 240:
                    if (this.tick < 20 && !isGone(1) && (this.tick <= 8 || this.tick >= 13)) {
                        sheetA.draw(this.tick / 2 % sheetA.frameCount, target.posX, target.posY + target.jumpHeight, this.mirror, 33, g);
                    }
                    break;
                case 173:
                    drawStatusIcons(g);
                    break;
                case 174:
                    if (this.tick >= 4 && this.tick <= limit && !isGone(1)) {
                        int ix = 1;
                        if (this.tick < 6) ix = 0;
                        sheetA.draw(ix, target.posX + scale * 36, target.posY - 25, target.facing, 3, g);
                    }
                    break;
                case 175:
                    drawReversed(g);
                    break;
                case 178:
                    drawStatusMarks(g);
                    break;
                case 179:
                case 241:
                    if (this.tick > 0 && this.tick <= 2 || this.tick >= 24 && this.tick <= 25) {
                        sheetA.draw(0, posX + scale * 5, posY, this.mirror, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).kind == 0) {
                            if (this.variant == 1) {
                                sheetE.drawAt(p.age / 2 % sheetE.frameCount, p.x, p.y, p.mirror, 3, g);
                            } else {
                                sheetB.drawAt((p.age + p.kind) % sheetB.frameCount, p.x, p.y, p.mirror, 3, g);
                            }
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        if (this.variant == 1) {
                            sheetB.draw(p.age % sheetB.frameCount, p.x, p.y, p.mirror, 3, g);
                            sheetD.draw(0, p.x, p.y + 60, p.mirror, 3, g);
                            if (p.age % 2 == 0) {
                                sheetC.drawAt(pad * sheetC.framesPerRow + p.age / 3 % sheetC.framesPerRow, p.x + scale * 10, p.y + 5, p.mirror, 3, g);
                            }
                        } else {
                            sheetB.drawAt(p.age % sheetB.frameCount, p.x, p.y, p.mirror, 3, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).kind == 1 && this.variant == 1) {
                            sheetE.drawAt(p.age / 2 % sheetE.frameCount, p.x, p.y, p.mirror, 3, g);
                        }
                    }
                    break;
                case 195:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);

                        for (int e = 0; e < 4; e++) {
                            sheetA.draw(0, p.x / 10, p.y / 10 - 73 - e * 73, MathUtil.nextInt(2) << 1, 0, g);
                        }

                        sheetB.draw(p.age / 2 % sheetB.frameCount, p.x / 10 + 15, p.y / 10 + 4, MathUtil.nextInt(2) << 1, 33, g);
                    }
                    break;
                case 196:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.draw(p.age % sheetA.frameCount, p.x, p.y, this.mirror, 3, g);
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).kind == 0) {
                            sheetC.draw(p.age % sheetC.frameCount, p.x, p.y, this.mirror, 3, g);
                        } else {
                            sheetB.draw(p.age / 2 % sheetB.frameCount, p.x - 50, p.y - 50, 0, 0, g);
                            sheetB.draw(p.age / 2 % sheetB.frameCount, p.x, p.y - 50, 2, 0, g);
                        }
                    }
                    break;
                case 197: {
                    int bs = 30 + this.tick / 2 * 15;
                    int dif = 0;
                    if (bs > 76) {
                        bs = 76;
                    }
                    if (this.mirror == 0) {
                        dif = bs;
                    }
                    if (sheetA.getImage() != null) {
                        g.drawImage(sheetA.getImage(), 0, 0, bs, 27, this.mirror, posX - dif, posY - 13, 0);
                    }
                    break;
                }
                case 198:
                    if (this.tick < 8) {
                        sheetA.draw(this.tick / 4, posX, posY, this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(b.frame, b.x, b.y, 0, 3, g);
                    }
                    break;
                case 199:
                    if (!isGone(1) && target.hidden) {
                        sheetA.draw(0, posX, posY, this.mirror, 33, g);
                    }
                    break;
                case 200:
                    if (this.tick < 20) {
                        sheetB.draw(this.tick / 2 % sheetB.frameCount, posX + 4 * scale, posY - this.tick % 4 / 2 * 3 + 2, this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw((b.frame + b.age) % sheetA.frameCount, b.x, b.y, this.mirror, 3, g);
                    }
                    break;
                case 202:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        sheetA.draw(b.age / 2 % 2, b.x, b.y, 0, 3, g);
                    }

                    if (!isGone(1)) {
                        if (this.tick < 10) {
                            sheetA.draw(this.tick / 2, posX, target.posY - target.bodyHeight - 15, 0, 3, g);
                        } else if (this.tick < 12) {
                            sheetA.draw(2, posX + scale * 20, target.posY - target.bodyHeight / 2 - 20, 0, 3, g);
                        }
                    }
                    break;
                case 203:
                    if (!isGone(1) && target.hidden) {
                        sheetA.draw(0, posX, posY, this.mirror, 33, g);
                    }
                    break;
                case 204:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetB.draw(p.age % sheetB.frameCount, p.x, p.y, p.mirror, 3, g);
                        sheetC.draw(0, p.x, p.y + 60, p.mirror, 3, g);
                    }
                    break;
                case 205: {
                    if (this.tick > 10 && this.tick <= limit) {
                        sheetA.draw(0, posX + this.anchorX / 1000, posY + this.anchorY / 1000, 0, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.draw(1 + p.age / 3, p.x, p.y, 0, 3, g);
                    }
                    break;
                }
                case 206:
                    if (this.tick < timer) {
                        drawSheet(g, sheetA, this.variant, posX, posY);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetB.draw(p.age / 2 % sheetB.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 207:
                    if (this.tick < timer) {
                        sheetA.draw(3, posX, posY, 0, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetB.draw(p.age / 2 % sheetB.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 208:
                    drawForeground(g);
                    break;
                case 209:
                case 242:
                    if (stage == 242 && target != null && this.tick < 11) {
                        target.drawSprite(g, target.posX + scale * 120, target.posY, target.frameIndex, target.facing == 0 ? 2 : 0, true);
                    }

                    if (this.variant == 1) {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle p = (Particle) projectiles.get(i);
                            if (sheetB != null && sheetB.image != null) {
                                sheetB.drawAt(MathUtil.nextInt(sheetB.framesPerRow), p.x, p.y, 0, 3, g);
                            }
                            sheetA.drawAt(6 + p.kind, p.x, p.y, 0, 3, g);
                        }
                    } else {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle p = (Particle) projectiles.get(i);
                            sheetA.drawAt(6 + p.kind, p.x, p.y, 0, 3, g);
                        }
                    }

                    if (this.tick < limit) {
                        sheetA.drawAt(6 + sequence[this.tick], posX, posY, this.mirror, 3, g);
                    }
                    break;
                case 210:
                case 243:
                    drawBanner(g);
                    break;
                case 211:
                case 244:
                    drawSpecialSprites(g);
                    break;
                case 212:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetA.draw(p.age % sheetA.frameCount, p.x, p.y, 0, 3, g);
                    }
                    break;
                case 219:
                    if (this.tick == 4) {
                        sheetB.draw(0, posX, posY, this.mirror, 3, g);
                    }

                    if (this.tick == 24) {
                        sheetB.draw(0, this.anchorX, this.anchorY, this.mirror, 33, g);
                    }

                    if (sequence[this.tick] >= 0) {
                        sheetA.draw(sequence[this.tick], posX, posY + 5, this.mirror, 33, g);
                    }
                    break;
                case 224:
                    if (this.tick == 1 || this.tick == 15) {
                        sheetA.draw(0, posX, posY, 0, 33, g);
                    }

                    if (target.hidden) {
                        sheetB.draw(this.tick / 2 % sheetB.frameCount, posX + frameOffsets[(this.tick - 2) / 2][0], posY + frameOffsets[(this.tick - 2) / 2][1], this.mirror, 33, g);
                    }
                    break;
                case 228:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetC.draw(p.age, p.x, p.y, 0, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.draw(p.kind, p.x, p.y, 0, 33, g);
                    }

                    if (!isGone(1) && this.tick >= 4 && this.tick <= 12) {
                        sheetB.draw(this.tick % sheetB.frameCount, target.posX - scale * 20, target.posY - target.jumpHeight - 15, target.facing, 3, g);
                    }
                    break;
                case 233:
                    break;
                case 245:
                case 251:
                    if (!isGone(1) && this.tick >= 8 && this.tick <= 19 && this.tick - 8 < frameOffsets.length) {
                        sheetA.drawAt(frameOffsets[this.tick - 8][0], target.posX + scale * (frameOffsets[this.tick - 8][1] + 20), target.posY - target.bodyHeight / 2 - frameOffsets[this.tick - 8][2] - target.jumpHeight, target.facing, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetB.draw(p.age / 2 % sheetB.frameCount, p.x, p.y, p.mirror, 3, g);
                    }
                    break;
                case 246:
                case 253:
                    if (this.tick >= 10 && this.tick <= limit - 4 && this.tick % 3 != 2) {
                        sheetB.draw(this.tick / 2 % sheetB.frameCount, posX, posY + 3, this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) projectiles.get(i)).kind == 0) {
                            sheetA.draw(0, p.x, p.y, 0, 3, g);
                        } else if (p.kind == 1) {
                            if (sheetA.getImage() != null) {
                                g.drawImage(sheetA.getImage(), 0, 0, sheetA.width, sheetA.height - p.mirror, 0, p.x, p.y, 33);
                            }
                        } else if (p.kind == 2 || p.kind == 3) {
                            if (sheetA.getImage() != null) {
                                g.drawImage(sheetA.getImage(), 0, (p.kind - 1) * sheetA.height, sheetA.width, sheetA.height - p.mirror, 0, p.x, p.y, 33);
                            }
                        }
                    }
                    break;
                case 247:
                case 254:
                    if (this.tick >= 5 && this.tick <= 7) {
                        if (sheetA.getImage() != null) {
                            g.drawImage(sheetA.getImage(), 0, 0, sheetA.width / 4 * (this.tick - 4), sheetA.height, this.mirror, posX, posY, 3);
                        }

                        if (!isGone(1)) {
                            sheetC.draw(0, posX - scale * 10, target.posY - target.bodyHeight + 10, this.mirror, 3, g);
                        }
                    }

                    if (this.tick == 7 || this.tick == 8 || this.tick == 14 || this.tick == 15) {
                        sheetA.draw(this.tick / 2 % sheetA.frameCount, posX - scale * 14, posY, this.mirror, 3, g);
                        if (!isGone(1)) {
                            sheetC.draw(0, posX - scale * 10, target.posY - target.bodyHeight + 10, this.mirror, 3, g);
                        }
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Bullet b = (Bullet) projectiles.get(i);
                        if (stage == 254 && MathUtil.nextInt(2) == 0) {
                            sheetD.draw(MathUtil.nextInt(5), b.x / 10 + MathUtil.nextOffset(5) + scale * 5, b.y / 10 - 8, b.facing, 3, g);
                        }
                        sheetA.draw(b.age / 2 % sheetA.frameCount, b.x / 10, b.y / 10, b.facing, 3, g);
                        if (stage == 254 && MathUtil.nextInt(2) == 0) {
                            sheetD.draw(MathUtil.nextInt(5), b.x / 10 + MathUtil.nextOffset(5) + scale * 20, b.y / 10 - 8, b.facing, 3, g);
                        }
                    }

                    for (int i = 0; i < particles.size(); i++) {
                        Particle p;
                        if ((p = (Particle) particles.get(i)).lifetime == 5) {
                            sheetD.draw(p.age % sheetD.frameCount, p.x, p.y, 0, 3, g);
                        } else {
                            sheetB.draw(p.age % sheetB.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    break;
                case 248:
                case 255:
                    if (!isGone(1)) {
                        if (this.tick == 5 || this.tick == 6 || this.tick == 10 || this.tick == 11 || this.tick == 14) {
                            sheetB.draw(0, target.posX, target.posY - target.jumpHeight, 0, 33, g);
                        }

                        if (this.tick >= 15 && this.tick <= 19) {
                            sheetA.draw(this.tick / 2 % sheetA.frameCount, target.posX, target.posY - target.jumpHeight, 0, 33, g);
                        }
                    }
                    break;
                case 249:
                case 252:
                    if (!isGone(1) && (this.tick == 6 || this.tick == 8 || this.tick == 19 || this.tick == 21)) {
                        sheetC.draw(0, target.posX, target.posY, 0, 33, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p;
                        int oi = ((p = (Particle) projectiles.get(i)).age + p.kind) % frameOffsets.length;
                        sheetB.drawAt(p.age % sheetB.frameCount, p.x, p.y - p.lift, p.mirror, 3, g);
                        sheetA.drawAt(frameOffsets[oi][0], p.x + p.speed * (frameOffsets[oi][1] + 20), p.y - frameOffsets[oi][2] - p.lift, p.mirror, 3, g);
                    }
                    break;
                case 250:
                    drawSweep(g);
                    break;
                case 10001:
                    drawAura(g);
                    break;
                case 10002:
                    if (this.tick < 6) {
                        sheetA.draw(this.tick % sheetA.frameCount, posX, posY - target.jumpHeight, this.mirror, 33, g);
                    }

                    if (this.tick >= 13 && this.tick <= 18) {
                        sheetB.draw(this.tick % sheetB.frameCount, target.posX, target.posY - target.jumpHeight, this.mirror, 33, g);
                    }
                    break;
                case 10003:
                    drawGlow(g);
                    break;
                case 10004:
                    if (this.tick < 4) {
                        sheetB.draw(this.tick / 2 % sheetB.frameCount, posX, posY, this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.draw(p.age / 2 % sheetA.frameCount, p.x, p.y, this.mirror, 33, g);
                    }
                    break;
                case 10006:
                case 10011:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet b = (Bullet) effects.get(i);
                        sheetB.draw(b.frame + b.age / 3 % 2, b.x, b.y, 0, 40, g);
                        sheetB.draw(b.frame + b.age / 3 % 2, b.x, b.y, 2, 36, g);
                        sheetB.draw(b.frame + b.age / 3 % 2, b.x, b.y, 1, 24, g);
                        sheetB.draw(b.frame + b.age / 3 % 2, b.x, b.y, 3, 0, g);
                        g.setColor(0);
                        g.fillRect(b.x - 1, b.y - 1, 3, 3);
                    }
                    break;
                case 10007:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet b = (Bullet) effects.get(i);
                        sheetA.draw(b.age / 2 % sheetA.frameCount, b.x, b.y, this.mirror, 33, g);
                        sheetB.draw(b.age / 2 % sheetB.frameCount, b.x, b.y, this.mirror, 3, g);
                    }
                    break;
                case 10008:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sheetA.draw(p.kind, p.x, p.y, this.mirror, 3, g);
                    }
                    break;
                case 10010:
                case 10013:
                    sheetA.draw(Game.clock / stride % sheetA.frameCount, target.posX, target.posY - target.bodyHeight / 2, this.mirror, 3, g);
                    break;
                case 10012:
                    if (this.tick <= limit) {
                        sheetA.draw(1, this.anchorX / 1000, this.anchorY, this.mirror, 3, g);
                    }

                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        p.sprite.draw(p.age / 2, p.x, p.y, this.mirror, 3, g);
                    }
                    break;
                case 10015:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.draw(p.kind, target.posX, target.posY + p.y, this.mirror, 33, g);
                    }
                    break;
                case 10017:
                    sheetA.draw(Game.clock / stride % sheetA.frameCount, target.posX, target.posY - target.bodyHeight / 4, this.mirror, 3, g);
                    break;
                case 10018:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sheetA.draw(p.kind, p.x, p.y, this.mirror, 33, g);
                    }
                    break;
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    sheetA.draw(Game.clock / stride % sheetA.frameCount, target.posX, target.posY - target.bodyHeight / 2, this.mirror, 3, g);
                    break;
                case 10024:
                    sheetA.draw(Game.clock / stride % sheetA.frameCount, target.posX, target.posY - target.bodyHeight / 2, this.mirror, 3, g);

                    for (int i = 0; i < effects.size(); i++) {
                        Bullet b = (Bullet) effects.get(i);
                        sheetB.draw(b.frame + b.age / 3 % 2, b.x, b.y, 0, 40, g);
                        sheetB.draw(b.frame + b.age / 3 % 2, b.x, b.y, 2, 36, g);
                        sheetB.draw(b.frame + b.age / 3 % 2, b.x, b.y, 1, 24, g);
                        sheetB.draw(b.frame + b.age / 3 % 2, b.x, b.y, 3, 0, g);
                    }
                    break;
                case 10025:
                    sheetA.draw(this.tick / 2 % sheetA.frameCount, posX, posY, this.mirror, 3, g);
            }
        } catch (Exception e) {
        }
    }
}
