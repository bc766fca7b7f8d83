package unnamed;

import com.silvershield.haitacVN.ObjectList;

/**
 * Boss sprite. Each routine below sets up one attack: its sprite sheets,
 * timers, offsets and the effects, particles or bullets it spawns.
 */
public final class BossStage extends SpriteBase {

	/** Position saved when a bolt is fired. */
	private int savedX;
	private int savedY;

	/** Per-hit x/y offsets of a multi-part attack; x is mirrored when facing the other way. */
	private int[][] attackOffsets;

	/** Actor being attacked. */
	private Actor target;

	/** Particles and bullets spawned by the attacks. */
	private ObjectList projectiles;

	private void setupIdle() {
		effect = new SpriteSheet(71, 64, 25);
		sheet = new SpriteSheet(88, 32, 70);
		timer = 20;
		stepLength = 12;
	}

	private void alignToPlayerY() {
		stepLength = 12;
		y = actor.posY + 5;
	}

	private void planPathToTarget() {
		sheet = new SpriteSheet(8, 40, 47, 40, 47);
		actor.hidden = true;
		if (actor.route != null) actor.route.setState((byte) 1);
		x = actor.posX;
		y = actor.posY;
		targetX = target.posX;
		targetY = target.posY;
		stepLength = 20;
		int angle = MathUtil.angleOf(targetX - x, targetY - y);
		targetX = x + 90 * MathUtil.cosTable(angle) / 1000;
		targetY = y + 90 * MathUtil.sinTable(angle) / 1000;
		int dx = targetX - x;
		int dy; if ((dy = targetY - y) == 0) dy = 1;
		if (dx == 0) dx = 1;
		int divisor; if ((divisor = Actor.distanceSq(dx, dy) / stepLength) == 0) divisor = 1;
		int stepX = dx / divisor;
		int stepY = dy / divisor;
		if (MathUtil.absValue(stepX) > MathUtil.absValue(dx)) stepX = dx;
		if (MathUtil.absValue(stepY) > MathUtil.absValue(dy)) stepY = dy;
		velocityX = stepX;
		velocityY = stepY;
		timer = divisor;
		if (timer > 0) midTick = (byte) (timer / 2);
	}

	private void engageTarget() {
		if (actor == GameScreen2.sharedState) GameScreen2.setHudHidden(true);
		timer = 11;
		if (!isGone(3)) {
			actor.posX = target.posX + actor.moveSpeed * 3 * 7;
			if (direction == 2) {
				actor.posX = target.posX - actor.moveSpeed * 3 * 7;
			}
			actor.posY = target.posY;
		}
		sheet = new SpriteSheet(4, 20, 20);
		overlay = new SpriteSheet(8, 40, 47, 40, 47);
	}

	private void spawnBurst() {
		direction = (byte) actor.facing;
		for (int i = 0; i < 2; i++) {
			int span = 25;
			if (actor.bodyHeight > 1) span = actor.bodyHeight / 2;
			Particle particle = new Particle(x + MathUtil.randomSigned(20), y + MathUtil.randomSigned(span));
			projectiles.add(particle);
		}
		timer = 16;
		if (direction == 0) x -= 20;
		else x += 20;
		overlay = new SpriteSheet(299, 26, 26, 2);
		sheet = new SpriteSheet(273, 24, 24, 4);
		lastAnimFrame = actor.animFrame;
	}

	private void prepareStrike() {
		timer = 20;
		stepLength = 10;
		auxX = x;
		if (actor.moveDirection == 0) x -= 20;
		else x += 20;
		lastAnimFrame = actor.animFrame;
		if (kind == 31) {
			sheet = new SpriteSheet(83, 14, 14);
			overlay = new SpriteSheet(298, 24, 24, 6);
		} else if (kind == 55 || kind == 56 || kind == 191 || kind == 223) {
			sheet = new SpriteSheet(81, 24, 24);
			overlay = new SpriteSheet(299, 26, 26, 2);
			effect = new SpriteSheet(27, 24, 24);
			if (kind == 56 || kind == 191 || kind == 223) {
				GameScreen2.spawnEffect((short) 30, 0, x, actor.posY - (actor.bodyHeight / 3 << 1), 1000, direction, ownerId);
				timer = 26;
			}
		}
	}

	private void advanceStrike() {
		timer = 16;
		if (direction == 0) x -= 20;
		else x += 20;
		lastAnimFrame = actor.animFrame;
		overlay = new SpriteSheet(298, 24, 24, 6);
		if (kind == 51) sheet = new SpriteSheet(299, 26, 26, 2);
	}

	private void throwProjectile() {
		if (direction == 0) x -= 30;
		else x += 30;
		y -= 15;
		sheet = new SpriteSheet(116, 38, 53);
		overlay = new SpriteSheet(117, 38, 22);
		timer = 10;
		int shotX = x;
		if (direction == 0) shotX += 45;
		else shotX -= 45;
		GameScreen2.spawnEffect((short) 30, 0, shotX, y - 30, 300, direction, ownerId);
	}

	private void retreatStep() {
		if (direction == 0) x -= 26;
		else x += 26;
		y -= 15;
		sheet = new SpriteSheet(116, 38, 53);
		timer = 2;
	}

	private void dashAway() {
		if (direction == 0) x -= 14;
		else x += 14;
		y -= 10;
		timer = 6;
		if (kind == 73) sheet = new SpriteSheet(115, 34, 27);
		else sheet = new SpriteSheet(35, 34, 27);
	}

	private void castSpell() {
		if (direction == 0) x -= 14;
		else x += 14;
		auxX = x;
		auxY = y - 10;
		stepLength = 14;
		sheet = new SpriteSheet(47, 41, 14);
		overlay = new SpriteSheet(35, 34, 27);
		fireBullet(targetX - x, targetY - y, null);
		phase = MathUtil.randomBelow(overlay.frameCount);
	}

	private void summonShot() {
		if (direction == 0) x -= 25;
		else x += 25;
		stepLength = 14;
		sheet = new SpriteSheet(20, 10, 10);
		fireBullet(targetX - x, targetY - y, null);
		GameScreen2.spawnEffect((short) 3, 0, x, y, direction, ownerId);
	}

	private void chargeAttack() {
		stepLength = 12;
		if (kind == 145) sheet = new SpriteSheet(60, 15, 15);
		else if (kind == 146) sheet = new SpriteSheet(59, 23, 23);
		else if (kind == 147) sheet = new SpriteSheet(20, 10, 10);
		else if (kind == 148) {
			sheet = new SpriteSheet(73, 20, 20);
			hitMode = 2;
			stepLength = 14;
		} else sheet = new SpriteSheet(114, 21, 14);
		fireBullet(targetX - x, targetY - y, null);
		actor.charging = false;
	}

	private void stunRecover() {
		timer = 44;
		stepLength = 12;
		sheet = new SpriteSheet(8, 40, 47, 40, 47);
		GameScreen2.spawnEffect((short) 30, 0, x, y, 300, direction, ownerId);
	}

	private void resetPosition() {
		timer = 50;
		stepLength = 12;
		sheet = new SpriteSheet(88, 32, 70);
		y = actor.posY;
	}

	private void trackPlayerY() {
		timer = 16;
		if (kind == 183 || kind == 215) timer = 18;
		stepLength = 12;
		sheet = new SpriteSheet(88, 32, 70);
		if (kind == 215) sheet = new SpriteSheet(319, 32, 70);
		y = actor.posY;
	}

	private void enterState() {
		variant = -1;
		timer = 30;
		if (kind == 182) sheet = new SpriteSheet(276, 90, 50);
		else if (kind == 214) {
			sheet = new SpriteSheet(317, 90, 50);
			variant = 0;
		} else sheet = new SpriteSheet(1, 80, 40);
		overlay = new SpriteSheet(27, 24, 32);
		effect = new SpriteSheet(8, 40, 47, 40, 47);
		direction = (byte) actor.facing;
	}

	private void shootFollowup() {
		if (actor == GameScreen2.sharedState) GameScreen2.setHudHidden(true);
		if (!isGone(3)) {
			actor.posX = target.posX + 30;
			if (direction == 2) {
				actor.posX = target.posX - 30;
			}
			actor.posY = target.posY;
		}
		int offsetX = -15;
		if (direction == 0) offsetX = 15;
		GameScreen2.spawnEffect((short) 30, 0, x + offsetX, y, 300, direction, ownerId);
		sheet = new SpriteSheet(4, 20, 20);
		overlay = new SpriteSheet(8, 40, 47, 40, 47);
		effect = new SpriteSheet(11, 40, 50);
		timer = 34;
	}

	private void guardStance() {
		if (actor == GameScreen2.sharedState) GameScreen2.setHudHidden(true);
		if (!isGone(3)) {
			actor.posX = target.posX + 30;
			if (direction == 2) {
				actor.posX = target.posX - 30;
			}
			actor.posY = target.posY;
		}
		sheet = new SpriteSheet(4, 20, 20);
		overlay = new SpriteSheet(8, 40, 47, 40, 47);
		effect = new SpriteSheet(11, 40, 50);
		if (kind == 213) {
			extra = new SpriteSheet(316, 44, 47);
		}
		timer = 24;
	}

	private void jumpBack() {
		if (direction == 0) {
			auxX = x - 10;
			x -= 20;
		} else {
			auxX = x + 10;
			x += 20;
		}
		auxY = y - 12;
		sheet = new SpriteSheet(114, 16, 13);
		overlay = new SpriteSheet(35, 34, 27);
		timer = 6;
		velocityX = 3 * sign;
	}

	private void slideKnockback() {
		timer = 5;
		sheet = new SpriteSheet(120, 50, 25);
		if (kind == 143) sheet = new SpriteSheet(2, 53, 29);
		if (kind == 149) sheet = new SpriteSheet(68, 28, 44);
		hitMode = 1;
		if (direction == 0) x -= 10;
		else x += 10;
		if (direction == 0) velocityX = -8;
		else velocityX = 8;
	}

	private void sideStep() {
		hitMode = 1;
		if (direction == 0) x -= 10;
		else x += 10;
		if (direction == 0) stepX = -12;
		else stepX = 12;
		stepLength = 12;
		sheet = new SpriteSheet(120, 50, 25);
		if (kind == 144) sheet = new SpriteSheet(2, 53, 29);
		fireBullet(targetX - x, targetY - y, null);
	}

	private void spawnSwarm() {
		timer = 26;
		if (kind == 227) {
			sheet = new SpriteSheet(317, 90, 50);
			overlay = new SpriteSheet(334, 75, 42);
		} else {
			sheet = new SpriteSheet(1, 80, 40);
			overlay = new SpriteSheet(62, 48, 34);
		}
		if (!isGone(3)) {
			actor.posX = target.posX - sign * 48;
			actor.posY = target.posY;
			x = actor.posX;
			y = actor.posY - actor.bodyHeight / 2;
		}
		for (int i = 0; i < 2; i++) {
			Particle particle = new Particle();
			particle.x = x + sign * 15;
			particle.y = y;
			particle.vx = sign * (5 + MathUtil.randomBelow(2));
			particle.vy = MathUtil.randomSigned(2);
			particle.life = 6 + MathUtil.randomBelow(3);
			particle.style = MathUtil.randomBelow(3) == 0 ? 0 : 1;
			projectiles.add(particle);
		}
	}

	private void fireOrb() {
		int offsetX = 20;
		if (direction == 2) offsetX = -20;
		GameScreen2.spawnEffect((short) 30, 0, x + offsetX, y, 300, direction, ownerId);
		timer = 8;
	}

	private void weaveLeft() {
		timer = 5;
		sheet = new SpriteSheet(186, 19, 22);
		overlay = new SpriteSheet(187, 20, 20);
		effect = new SpriteSheet(120, 50, 25);
		stepLength = 14;
		int offsetX = -14;
		if (direction == 2) offsetX = 14;
		x += offsetX;
	}

	private void summonMinion() {
		sheet = new SpriteSheet(125, 60, 44, 60, 44);
		overlay = new SpriteSheet(126, 45, 45);
		effect = new SpriteSheet(3, 30, 50);
		extra = new SpriteSheet(128, 16, 16);
		stepLength = 24;
		int offsetX = -14;
		if (direction == 2) offsetX = 14;
		auxX = x + offsetX;
		auxY = y + 14;
		timer = 49;
	}

	private void backstep() {
		timer = 5;
		int offsetX = -25;
		if (direction == 2) offsetX = 25;
		x += offsetX;
		sheet = new SpriteSheet(124, 27, 22);
		stepLength = 10;
	}

	private void retreatLong() {
		timer = 8;
		sheet = new SpriteSheet(120, 50, 25);
		int offsetX = -25;
		if (direction == 2) offsetX = 25;
		x += offsetX;
		y += 10;
	}

	private void lockOnTarget() {
		sheet = new SpriteSheet(45, 80, 25);
		overlay = new SpriteSheet(8, 40, 47, 40, 47);
		timer = 18;
		actor.hidden = true;
		targetY = target.posY;
		y = actor.posY;
	}

	private void dodgeLeft() {
		timer = 5;
		sheet = new SpriteSheet(131, 20, 10);
		overlay = new SpriteSheet(27, 12, 12);
		effect = new SpriteSheet(120, 50, 25);
		stepLength = 14;
		int offsetX = -14;
		if (direction == 2) offsetX = 14;
		x += offsetX;
	}

	private void glideToTarget() {
		sheet = new SpriteSheet(120, 50, 25);
		timer = 27;
		auxX = -15;
		if (direction == 2) auxX = 15;
		velocityX = (targetX - (x + auxX)) / 5;
	}

	private void lungeAtTarget() {
		sheet = new SpriteSheet(130, 48, 39);
		timer = 12;
		velocityX = (targetX - x) / 5;
	}

	private void strafe() {
		timer = 10;
		sheet = new SpriteSheet(120, 50, 25);
		int offsetX = -14;
		if (direction == 2) offsetX = 14;
		x += offsetX;
	}

	private void diveAttack() {
		sheet = new SpriteSheet(129, 40, 80);
		overlay = new SpriteSheet(76, 32, 70);
		targetY = target.posY;
		timer = 15;
	}

	private void bombardShot() {
		timer = 32;
		sheet = new SpriteSheet(144, 37, 55);
		auxX = -30;
		if (direction == 2) auxX = 30;
		y -= 5;
		GameScreen2.spawnEffect((short) 30, 0, x, y, 300, direction, ownerId);
	}

	private void kickShot() {
		stepLength = 14;
		sheet = new SpriteSheet(20, 10, 10);
		timer = 40;
		y -= 5;
		int offsetX = 10;
		if (direction == 2) offsetX = -10;
		x += offsetX;
		GameScreen2.spawnEffect((short) 30, 0, x, y, 300, direction, ownerId);
	}

	private void rearFlick() {
		stepLength = 14;
		sheet = new SpriteSheet(20, 10, 10);
		timer = 20;
		y -= 5;
		int offsetX = 10;
		if (direction == 2) offsetX = -10;
		x += offsetX;
	}

	private void boltVariant() {
		stepLength = 14;
		sheet = new SpriteSheet(81, 24, 24);
		if (kind == 150) sheet = new SpriteSheet(83, 14, 14);
		else if (kind == 151) {
			sheet = new SpriteSheet(80, 30, 15);
			phase = 0;
		} else if (kind == 152) {
			sheet = new SpriteSheet(80, 30, 15);
			phase = 1;
		} else if (kind == 153) {
			sheet = new SpriteSheet(80, 30, 15);
			phase = 2;
		}
		timer = 24;
		y -= 10;
		int offsetX = 10;
		if (direction == 2) offsetX = -10;
		if (kind == 113) {
			GameScreen2.spawnEffect((short) 30, 0, x, y, 600, direction, ownerId);
		} else {
			timer = 8;
			stepLength = 16;
		}
		x += offsetX;
	}

	private void multiShot() {
		timer = 30;
		sheet = new SpriteSheet(137, 75, 65);
		attackOffsets = new int[2][];
		attackOffsets[0] = new int[2];
		attackOffsets[1] = new int[2];
		attackOffsets[0][0] = 0;
		attackOffsets[0][1] = -37;
		attackOffsets[1][0] = -28;
		attackOffsets[1][1] = -28;
		int offsetX = 25;
		if (direction == 2) {
			attackOffsets[1][0] = 28;
			offsetX = -25;
		}
		GameScreen2.spawnEffect((short) 30, 0, x + offsetX, y, 300, direction, ownerId);
	}

	private void retreatAndRecoil() {
		sheet = new SpriteSheet(134, 30, 42);
		overlay = new SpriteSheet(135, 20, 20);
		stepLength = 12;
		int offsetX = 10;
		auxX = 15;
		gap = -10;
		if (direction == 0) {
			offsetX = -10;
			auxX = -15;
			gap = 10;
		}
		x += offsetX;
		y -= 5;
		timer = 22;
	}

	private void backJumpSave() {
		sheet = new SpriteSheet(134, 30, 42);
		overlay = new SpriteSheet(136, 16, 12);
		effect = new SpriteSheet(131, 20, 10);
		stepLength = 8;
		int offsetX = 10;
		auxX = 15;
		gap = -10;
		if (direction == 0) {
			offsetX = -10;
			auxX = -15;
			gap = 10;
		}
		x += offsetX;
		y -= 5;
		timer = 22;
		savedX = x;
		savedY = y;
	}

	private void dropBombs() {
		actor.charging = false;
		timer = 30;
		sheet = new SpriteSheet(133, 36, 44);
		int offsetY = 3;
		velocityX = -8;
		if (direction == 2) {
			offsetY = -3;
			velocityX = 8;
		}
		Particle particle = new Particle(x - 15, y + offsetY);
		particle.slot = 0;
		particle.style = 4;
		projectiles.add(particle);
		Particle particle2 = new Particle(x + 15, y - offsetY);
		particle2.slot = 1;
		particle2.style = 4;
		projectiles.add(particle2);
	}

	private void roarPush() {
		sheet = new SpriteSheet(132, 60, 35);
		int offsetX = 25;
		int offsetY = 10;
		if (direction == 0) offsetX = -25;
		if (kind == 65 || kind == 70) {
			sheet = new SpriteSheet(215, 60, 35);
			if (kind == 70) {
				stepLength = 16;
				overlay = new SpriteSheet(216, 18, 18);
			}
			offsetX = 28;
			if (direction == 0) offsetX = -28;
			offsetY = 13;
			variant = -1;
		}
		timer = 6;
		x += offsetX;
		y += offsetY;
	}

	private void throwPair() {
		timer = 34;
		stepLength = 12;
		sheet = new SpriteSheet(78, 22, 28);
		overlay = new SpriteSheet(20, 10, 10);
		Particle particle = new Particle(x - 18, y - 10);
		particle.slot = MathUtil.randomBelow(3);
		projectiles.add(particle);
		Particle particle2 = new Particle(x + 18, y - 10);
		particle2.slot = MathUtil.randomBelow(3);
		projectiles.add(particle2);
	}

	private void pushBack() {
		timer = 10;
		int offsetX = 15;
		if (direction == 0) offsetX = -15;
		GameScreen2.spawnEffect((short) 30, 0, x - offsetX, y, 300, direction, ownerId);
		x += offsetX;
	}

	private void recallToStart() {
		sheet = new SpriteSheet(45, 80, 25);
		overlay = new SpriteSheet(8, 40, 47, 40, 47);
		timer = 38;
		y = actor.posY;
		auxX = x;
		auxY = y;
	}

	private void wideBurst() {
		sheet = new SpriteSheet(148, 104, 85);
		overlay = new SpriteSheet(149, 73, 73);
		effect = new SpriteSheet(150, 66, 70, 42, 45);
		attackOffsets = new int[5][];
		attackOffsets[0] = new int[2];
		attackOffsets[1] = new int[2];
		attackOffsets[2] = new int[2];
		attackOffsets[3] = new int[2];
		attackOffsets[4] = new int[2];
		attackOffsets[0][0] = -15;
		attackOffsets[0][1] = -30;
		attackOffsets[1][0] = -30;
		attackOffsets[1][1] = 10;
		attackOffsets[2][0] = 38;
		attackOffsets[2][1] = -30;
		attackOffsets[3][0] = -30;
		attackOffsets[3][1] = -20;
		attackOffsets[4][0] = -20;
		attackOffsets[4][1] = 20;
		if (direction == 2) {
			for (int i = 0; i < attackOffsets.length; i++) {
				attackOffsets[i][0] = -attackOffsets[i][0];
			}
		}
		GameScreen2.spawnEffect((short) 30, 0, x + attackOffsets[2][0], y + attackOffsets[2][1], 350, direction, ownerId);
		timer = 20;
	}

	private void bigCharge() {
		sheet = new SpriteSheet(146, 96, 24);
		overlay = new SpriteSheet(147, 48, 12);
		effect = new SpriteSheet(256, 80, 40);
		timer = 40;
		stepLength = 30;
	}

	private void sidestepCharge() {
		sheet = new SpriteSheet(145, 80, 80, 60, 60);
		timer = 12;
		int offsetX = -15;
		if (direction == 2) offsetX = 15;
		x += offsetX;
		y -= 10;
	}

	private void ringShot() {
		sheet = new SpriteSheet(144, 37, 55);
		timer = 30;
		auxX = -25;
		auxY = -25;
		if (direction == 2) auxX = 25;
		velocityX = (targetX - (x + auxX)) / 5;
		GameScreen2.spawnEffect((short) 30, 0, x, y, 300, direction, ownerId);
	}

	private void scatterBurst() {
		timer = 40;
		sheet = new SpriteSheet(179, 54, 25);
		for (int i = 0; i < 5; i++) {
			Particle particle = new Particle();
			particle.y = -MathUtil.randomBelow(30);
			particle.vy = MathUtil.randomRange(3, 8);
			particle.slot = MathUtil.randomBelow(3);
			projectiles.add(particle);
		}
	}

	/** Plans a ballistic arc: rises by gap * steps and lands on the target after timer ticks. */
	private void planInterceptRun() {
		gap = 4;
		steps = 6;
		int total = 0;
		for (int step = 1; step <= steps; step++) {
			total -= step * gap;
		}
		sheet = new SpriteSheet(83, 14, 14);
		overlay = new SpriteSheet(51, 9, 9);
		effect = new SpriteSheet(52, 5, 5);
		x = actor.posX;
		y = actor.posY - actor.bodyHeight / 2;
		auxX = x * 1000;
		auxY = y;
		int remaining = total - (targetY - y);
		int count2 = steps - 1;
		if (remaining < 0) {
			for (int extraStep = 1; extraStep < 60; extraStep++) {
				if ((remaining += extraStep * gap) >= 0) {
					count2 += extraStep;
					break;
				}
			}
		}
		stepY = -(gap * steps);
		stepX = (targetX - x) * 1000 / count2;
		timer = count2;
	}

	private void multiAttack() {
		sheet = new SpriteSheet(165, 27, 50);
		overlay = new SpriteSheet(167, 78, 22);
		effect = new SpriteSheet(166, 50, 60);
		timer = 36;
		stepLength = 12;
		GameScreen2.spawnEffect((short) 30, 0, x, y, 500, direction, ownerId);
		int offsetX = -15;
		auxX = x + 15;
		auxY = actor.posY - 22;
		if (direction == 2) {
			offsetX = 15;
			auxX = x - 63;
		}
		x += offsetX;
		y -= 5;
	}

	private void shotVolley() {
		sheet = new SpriteSheet(165, 27, 50);
		timer = 30;
		GameScreen2.spawnEffect((short) 30, 0, x, y, 400, direction, ownerId);
		int offsetX = -15;
		if (direction == 2) offsetX = 15;
		x += offsetX;
		y -= 5;
	}

	private void slashDash() {
		sheet = new SpriteSheet(188, 9, 16);
		stepLength = 12;
		y = actor.posY - target.bodyHeight / 2;
		if (direction == 0) x -= 15;
		else x += 15;
		fireBullet(targetX - x, targetY - y, null);
	}

	private void summonPair() {
		stepLength = 12;
		timer = 34;
		GameScreen2.spawnEffect((short) 30, 0, x + sign * 25, y - 5, 400, direction, ownerId);
		sheet = new SpriteSheet(185, 55, 25);
		if (kind == 193) {
			overlay = new SpriteSheet(285, 111, 90);
			int[] sequence = new int[4];
			sequence[1] = 1;
			sequence[2] = 2;
			sequence[3] = 1;
			pattern = sequence;
		} else if (kind == 225) {
			timer = 40;
			sheet = new SpriteSheet(333, 55, 25);
			overlay = new SpriteSheet(332, 111, 90);
			int[] sequence = new int[4];
			sequence[1] = 1;
			sequence[2] = 2;
			sequence[3] = 1;
			pattern = sequence;
		} else {
			overlay = new SpriteSheet(184, 111, 70, 79, 50);
			int[] sequence = new int[2];
			sequence[1] = 1;
			pattern = sequence;
		}
		effect = new SpriteSheet(251, 52, 21);
	}

	private void fireBolt() {
		sheet = new SpriteSheet(53, 9, 9);
		overlay = new SpriteSheet(183, 20, 54);
		stepLength = 24;
		timer = 25;
		y -= 6;
		if (direction == 0) x -= 30;
		else x += 30;
		Bullet bullet = fireBullet(targetX - x, targetY - y, new Bullet());
		bullet.hitType = 1;
		GameScreen2.spawnEffect((short) 1, 0, x, y, direction, ownerId);
		projectiles.add(bullet);
		savedX = actor.posX;
		savedY = actor.posY;
	}

	private void fireBoltFast() {
		sheet = new SpriteSheet(53, 9, 9);
		overlay = new SpriteSheet(183, 20, 54);
		stepLength = 24;
		timer = 16;
		y -= 6;
		if (direction == 0) x -= 30;
		else x += 30;
		Bullet bullet = fireBullet(targetX - x, targetY - y, new Bullet());
		bullet.hitType = 1;
		GameScreen2.spawnEffect((short) 1, 0, x, y, direction, ownerId);
		projectiles.add(bullet);
		savedX = actor.posX;
		savedY = actor.posY;
	}

	private void castFloor() {
		y = actor.posY;
		sheet = new SpriteSheet(183, 20, 54);
		timer = 44;
		GameScreen2.spawnEffect((short) 30, 0, x, y - actor.bodyHeight / 2, 300, direction, ownerId);
	}

	private void standBy() {
		y = actor.posY;
		sheet = new SpriteSheet(183, 20, 54);
		timer = 24;
	}

	private void burstFire() {
		sheet = new SpriteSheet(183, 20, 54);
		if (kind == 177) sheet = new SpriteSheet(265, 20, 54);
		timer = 50;
		GameScreen2.spawnEffect((short) 30, 0, x, y, 300, direction, ownerId);
	}

	private void idleStand() {
		sheet = new SpriteSheet(183, 20, 54);
		timer = 16;
	}
}
