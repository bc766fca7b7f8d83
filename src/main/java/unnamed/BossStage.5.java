package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;

public final class BossStage extends RuleKeeper {

    // --- Collections ---
    private ObjectList projectiles;
    private ObjectList particles;

    // ---- Render ----
    private void drawBottomLayers(Canvas c) {
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet p = (Bullet)projectiles.get(i);
            mainSprite.drawFrame(0, p.x, p.y, 0, 3, c);
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle f = (Particle)particles.get(i);
            mainSprite.drawFrame(f.frame, f.x, f.y, 0, 3, c);
        }
    }
    private void drawSpecialSprites(Canvas c) {
        for (int i = 0; i < particles.size(); i++) {
            Particle f = (Particle)particles.get(i);
            if (f.type == 0 && variant == 244) {
                effectSprite.paintFrame(f.frame / 3 % effectSprite.frameCount, f.x, f.y, tint, 33, c);
            } else {
                mainSprite.paintFrame(f.frame / 3 % mainSprite.frameCount, f.x, f.y, tint, 33, c);
            }
        }
    }
    // Draws a centred horizontal strip of each sprite image; the strip widens as the phase advances.
    private void drawBanner(Canvas c) {
        if (phase <= 20 || mainSprite.getImage() == null) return;
        int divisor = 1;
        int srcWidth;
        int srcX;
        if (phase < 24) {
            divisor = 3;
            srcWidth = mainSprite.width / 3;
            srcX = mainSprite.width / 2 - srcWidth / 2;
        } else if (phase < 27) {
            divisor = 2;
            srcWidth = mainSprite.width / 2;
            srcX = mainSprite.width / 2 - srcWidth / 2;
        } else {
            srcWidth = mainSprite.width;
            srcX = 0;
        }
        c.drawRegion(mainSprite.getImage(), srcX, 0, srcWidth, mainSprite.height, 0, GameScreen.camera.x + posX, GameScreen.camera.y + posY, 3);
        int effectWidth;
        int effectX;
        if (phase < 24) {
            effectWidth = effectSprite.width / divisor;
            effectX = effectSprite.width / 2 - effectWidth / 2;
        } else if (phase < 27) {
            effectWidth = effectSprite.width / divisor;
            effectX = effectSprite.width / 2 - effectWidth / 2;
        } else {
            effectWidth = effectSprite.width;
            effectX = 0;
        }
        c.drawRegion(effectSprite.getImage(), effectX, 0, effectWidth, effectSprite.height, 0, GameScreen.camera.x + anchorX, GameScreen.camera.y + anchorY, 3);
    }
    private void drawForeground(Canvas c) {
        if (phase <= maxPhase) mainSprite.drawFrame(0, posX, posY, 0, 3, c);
        for (int i = 0; i < projectiles.size(); i++) {
            Particle f = (Particle)projectiles.get(i);
            mainSprite.drawFrame(f.frame, f.x, f.y, 0, 3, c);
        }
    }
    private void drawStatusMarks(Canvas c) {
        if (form == 0) {
            mainSprite.paintFrame(4, posX - (unit<<2), posY + 14 - 4 - 8, tint, 33, c);
            mainSprite.paintFrame(4, posX + (unit<<2), posY + 14 - 2 - 8, tint, 33, c);
            mainSprite.paintFrame(5, posX + (unit<<3), posY + 14 - 8, tint, 33, c);
            mainSprite.paintFrame(5, posX + unit*12, posY + 14 + 2 - 8, tint, 33, c);
        } else if (form == 1) {
            mainSprite.paintFrame(2, posX - unit*5, posY - 6 - 24, tint, 33, c);
            mainSprite.paintFrame(2, posX + unit*5, posY - 3 - 8 - 8, tint, 33, c);
            mainSprite.paintFrame(3, posX + unit*15, posY + 2 - 10, tint, 33, c);
            mainSprite.paintFrame(3, posX + unit*25, posY + 13 - 10, tint, 33, c);
        } else if (form == 2) {
            mainSprite.paintFrame(0, posX - unit*5, posY - 6 - 24, tint, 33, c);
            mainSprite.paintFrame(0, posX + unit*5, posY - 3 - 6 - 10, tint, 33, c);
            mainSprite.paintFrame(0, posX + unit*15, posY + 2 - 10, tint, 33, c);
            mainSprite.paintFrame(0, posX + unit*25, posY + 13 - 10, tint, 33, c);
        }
        if (phase >= 10 && phase < 14 && !isGone(1)) {
            effectSprite.paintFrame(2 + (phase - 10) / 2, hero.x + unit*20, hero.y - 50, tint, 3, c);
        }
    }
    private void drawReversed(Canvas c) {
        for (int i = projectiles.size() - 1; i >= 0; i--) {
            Particle f = (Particle)projectiles.get(i);
            mainSprite.drawFrame(f.type, f.x, f.y, tint, 33, c);
        }
    }
    private void drawStatusIcons(Canvas c) {
        int v = 0;
        if (!isGone(1) && hero.state == 2) v = 2;
        if (phase < 6) {
            effectSprite.paintFrame(phase / 2 % effectSprite.frameCount, posX - 10*unit, posY, v, 3, c);
        }
        for (int i = projectiles.size() - 1; i >= 0; i--) {
            Bullet p = (Bullet)projectiles.get(i);
            mainSprite.drawFrame(p.age / 2 % mainSprite.frameCount, p.x, p.y, tint, 3, c);
        }
    }
    private void drawFramedIcons(Canvas c) {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle f = (Particle)projectiles.get(i);
            mainSprite.drawFrame(2 + f.frame % 3, f.x, f.y, tint, 33, c);
        }
    }
    private void drawOverlay(Canvas c) {
        // particle positions are stored scaled by 10
        for (int i = 0; i < particles.size(); i++) {
            Particle f = (Particle)particles.get(i);
            effectSprite.drawFrame(f.frame % effectSprite.frameCount, f.x / 10, f.y / 10, 0, 33, c);
        }
        if (phase <= 2) mainSprite.drawFrame(phase, posX, posY, 0, 33, c);
        if (phase >= 10 && phase <= 12) mainSprite.drawFrame(12 - phase, posX, posY, 0, 33, c);
    }
    private void drawPhaseText(Canvas c) {
        if (phase > 2 && phase < 5) {
            mainSprite.drawFrame(phase - 13, hero.x, hero.y - 10, tint, 33, c);
            return;
        }
        if (phase > 12 && phase < 15) {
            mainSprite.drawFrame(phase - 23, hero.x, hero.y - 10, tint, 33, c);
            return;
        }
        if (phase > 18 && phase < 21) {
            mainSprite.drawFrame(phase - 29, hero.x, hero.y - 10, tint, 33, c);
        }
    }
}
