package unnamed;

import com.silvershield.haitacVN.ObjectList;

/**
 * BossStage drives an owner actor through scripted boss attack patterns:
 * pounces, summons, teleport dashes and closing effect bursts.
 */
public final class BossStage extends SpriteBase
{

	/** Cursor into the spawn list or into the offset table. */
	private int spawnIndex;
	/** Effect offsets (dx, dy, variant) stepped through by the closing burst. */
	private int[][] offsets;
	/** Actor the attack is aimed at. */
	private Actor target;
	/** Outbound projectile list. */
	private ObjectList projectiles;
	/** Outbound particle list. */
	private ObjectList particles;
	/** Height step added to the target while it is lifted. */
	private int bounceStep;

	private void runAttackPatternA() {
		if (tick >= duration || isGone(3)) {
			if (!isGone(1)) {
				owner.velX = 0;
				owner.altitude = 0;
			}
			finish();
			return;
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Projectile projectile = (Projectile) projectiles.get(i);
			projectile.update();

			if (projectile.age == projectile.delay + 1) {
				projectile.velX = 0;
				projectile.velY = 0;
				projectile.x = target.posX;
				projectile.y = target.posY;
			}

			if (projectile.age > projectile.delay + 10) {
				projectiles.remove(projectile);
				i--;
			}
		}

		// Lift the target, then pull the owner next to it.
		if (tick <= duration) {
			if (tick == 0x15) bounceStep = 0xC;
			if (tick >= 0x15 && tick <= 0x1A) { target.altitude += bounceStep; bounceStep -= 2; }
			if (tick > 0x1A) {
				bounceStep = 0; attachTo(-1, target);
				owner.posY = target.posY;
				owner.velX = 0; owner.altitude = 0x28;
				target.altitude = 0x2D;
			} else if (tick == 0x18) {
				attachTo(-1, target); int offX = target.posX - 0xA;
				if (facing == 0) offX = target.posX + 0xA;
				int lockX = offX - owner.posX;
				owner.velX = lockX / 4;
			} else if (tick >= 0x16) {
				attachTo(-1, target);
			}
		}
		if (tick == 5 || tick == 0x25) {
			setRandomVelocity(5, 5, 10, true);
			if (tick == 5) attachTo(0, target);
			int legShift = 0x14;
			if (facing == 0) { legShift = -0x14; }
			World.spawnEffect((short) 10, 0, target.posX, target.posY - target.altitude - target.bodyHeight / 2, facing, sourceId);
			World.spawnEffect((short) 16, 1, owner.posX + legShift, owner.posY - owner.altitude - owner.bodyHeight / 2 - 0xA + 5, facing, sourceId);
		}
		if (tick == 0xA || tick == 0x2A) {
			if (tick == 0xA) attachTo(0, target);
			int legShift = 0x1E;
			if (facing == 0) { legShift = -0x1E; }
			World.spawnEffect((short) 10, 0, target.posX, target.posY - target.altitude - target.bodyHeight / 2, facing, sourceId);
			World.spawnEffect((short) 16, 2, owner.posX + legShift, owner.posY - owner.altitude - owner.bodyHeight / 2 + 5, facing, sourceId);
		}
		if (tick == 0x2F) {
			int legShift = 0x14;
			if (facing == 0) { legShift = -0x14; }
			World.spawnEffect((short) 19, 0, target.posX, target.posY - target.altitude - target.bodyHeight / 2, facing, sourceId);
			World.spawnEffect((short) 16, 1, owner.posX + legShift, owner.posY - owner.altitude - owner.bodyHeight / 2 - 0xA + 5, facing, sourceId);
		}
		if (tick == 0xC) {
			World.spawnTimedEffect((short) 30, 0, owner.posX, owner.posY - owner.bodyHeight / 2, 300, facing, sourceId);
		}
		if (tick == 0x16) {
			setRandomVelocity(5, 5, 10, true);
			int legShift = 0x14;
			if (facing == 0) { legShift = -0x14; }
			attachTo(0, target);
			World.spawnEffect((short) 19, 0, target.posX, target.posY - target.altitude - target.bodyHeight / 2, facing, sourceId);
			World.spawnEffect((short) 16, 1, originX + legShift, owner.posY - owner.altitude - owner.bodyHeight / 2 - 0xA + 5, facing, sourceId);
			Projectile bullet = spawnBullet(target.posX - originX, target.posY - originY, new Projectile());
			projectiles.add(bullet);
		}
	}

	private void runAttackPatternB() {
		if (tick >= duration || isGone(3)) {
			if (!isGone(1)) {
				owner.velX = 0;
				owner.altitude = 0;
			}
			finish();
			return;
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Projectile projectile = (Projectile) projectiles.get(i);
			projectile.update();
			if (projectile.age == projectile.delay + 1) {
				projectile.velX = 0;
				projectile.velY = 0;
				if (kind == 0xB7 || kind == 0xD7) projectile.velY = -4;
				projectile.x = target.posX;
				projectile.y = target.posY;
			}
			if (kind == 0xB7 || kind == 0xD7) {
				if (projectile.age > projectile.delay + 7) { projectiles.remove(projectile); i--; }
			} else {
				if (projectile.age > projectile.delay + 5) { projectiles.remove(projectile); i--; }
			}
		}

		// Lift the target, then pull the owner next to it.
		if (tick <= 0xE) {
			if (tick == 1) bounceStep = 0xC;
			if (tick > 0 && tick <= 6) { target.altitude += bounceStep; bounceStep -= 2; }
			if (tick > 6) {
				bounceStep = 0; attachTo(-1, target);
				owner.posY = target.posY;
				owner.velX = 0; owner.altitude = 0x28;
				target.altitude = 0x2D;
			} else if (tick == 4) {
				attachTo(-1, target); int offX = target.posX - 0xA;
				if (facing == 0) offX = target.posX + 0xA;
				int lockX = offX - owner.posX;
				owner.velX = lockX / 4;
			} else if (tick >= 2) {
				attachTo(-1, target);
			}
		}
		if (tick == 8 || tick == 0xC) {
			setRandomVelocity(5, 5, 10, true);
			attachTo(1, target);
			int legShift = 0x14;
			if (facing == 0) { legShift = -0x14; }
			int type = 1;
			if (kind == 0xB7) type = -1;
			World.spawnEffect((short) 10, 0, target.posX, target.posY - target.altitude - target.bodyHeight / 2, facing, sourceId);
			World.spawnEffect((short) 108, 2, owner.posX + legShift, owner.posY - owner.altitude - owner.bodyHeight / 2 - 0xA + 5, facing, sourceId);
			if (kind == 0xD7) World.spawnEffect((short) 135, 0, owner.posX + legShift, owner.posY - owner.altitude - owner.bodyHeight / 2 - 5 + 5, facing, sourceId);
			else World.spawnEffect((short) 16, type, owner.posX + legShift, owner.posY - owner.altitude - owner.bodyHeight / 2 - 0xA + 5, facing, sourceId);
		}
		if (tick == 1) {
			Projectile bullet = spawnBullet(target.posX - originX, target.posY - originY, new Projectile());
			projectiles.add(bullet);
		}
	}

	private void runShotPatternC() {
		if (tick >= duration && projectiles.size() == 0 || isGone(1)) {
			finish();
			return;
		}

		// Three helper copies appear around the owner.
		if (tick == 5) {
			int ox = 0x1E;
			if (facing == 2) ox = -0x1E;
			Particle pf = new Particle(owner.posX + ox, owner.posY);
			particles.add(pf);
		}
		if (tick == 0xA) {
			int ox = -0xA;
			if (facing == 2) ox = 0xA;
			Particle pf = new Particle(owner.posX + ox, owner.posY - 0x23);
			particles.add(pf);
		}
		if (tick == 0xF) {
			int ox = -0xA;
			if (facing == 2) ox = 0xA;
			Particle pf = new Particle(owner.posX + ox, owner.posY + 0x23);
			particles.add(pf);
		}

		// Every third tick fire at the next listed actor, or at random once the list is used up.
		if (tick >= 0x12) {
			if (tick % 3 == 0) {
				if (spawnIndex >= spawnList.size()) {
					int hOff = 0xC;
					if (facing == 0) hOff = -0xC;
					int type = 0;
					if (kind == 0xB6) type = 3;
					if (MathUtil.rand(3) == 0) {
						int tx = owner.posX + hOff + sign * 120 + MathUtil.randRange(20);
						int ty = owner.posY - owner.altitude - (owner.bodyHeight / 3 << 1) + 10 - owner.bodyHeight / 2 + MathUtil.randRange(80);
						World.spawnAimedEffect((short) 13, (byte) type, owner.posX + hOff, owner.posY - owner.altitude - (owner.bodyHeight / 3 << 1) + 10, tx, ty, facing, sourceId);
					}
					for (int i = 0; i < particles.size(); i++) {
						Particle pf = (Particle) particles.get(i);
						if (MathUtil.rand(3) == 0) {
							int ox = -0x14;
							if (facing == 2) ox = 0x14;
							int tx = pf.x + hOff + ox + sign * 120 + MathUtil.randRange(20);
							int ty = pf.y - owner.bodyHeight / 2 + MathUtil.randRange(80);
							World.spawnAimedEffect((short) 13, (byte) type, pf.x + hOff + ox, pf.y - owner.bodyHeight / 2, tx, ty, facing, sourceId);
						}
					}
				} else {
					SpawnEntry se = (SpawnEntry) spawnList.get(spawnIndex);
					spawnIndex++;
					if (se != null) {
						Actor obj = Actor.findByKind((int) se.type, se.id);
						if (obj != null) {
							int side = 0;
							if (owner.posX < obj.posX) side = 2;
							int hOff = 0xC;
							if (facing == 0) hOff = -0xC;
							int type = 2;
							if (kind == 0xB6) type = 3;
							World.spawnAimedEffect((short) 13, type, owner.posX + hOff, owner.posY - owner.altitude - (owner.bodyHeight / 3 << 1) + 10, obj.kindId, obj.instanceId, (byte) side, sourceId);
							for (int i = 0; i < particles.size(); i++) {
								Particle pf = (Particle) particles.get(i);
								int ox = -0x14;
								if (facing == 2) ox = 0x14;
								World.spawnAimedEffect((short) 13, type, pf.x + hOff + ox, pf.y - owner.bodyHeight / 2, obj.kindId, obj.instanceId, (byte) side, sourceId);
							}
						}
					}
				}
			}
			setRandomVelocity(0xF, 5, 10, true);
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle pf = (Particle) particles.get(i);
			pf.age++;
		}
		for (int i = 0; i < projectiles.size(); i++) {
			Particle tail = (Particle) projectiles.get(i);
			tail.age++;
			if (tail.age >= 3) { projectiles.remove(tail); i--; }
		}
	}

	private void runShotPatternD() {
		if (tick >= duration && projectiles.size() == 0 || isGone(1)) {
			finish();
			return;
		}

		// Leap back, hover, then come down.
		if (tick < 4) {
			owner.velX = -(sign * 7);
			owner.altitude += 0x14 - tick * 3;
		} else if (tick < duration - 3) {
			owner.altitude = 0x3C;
			owner.velX = 0;
		} else {
			if (owner.altitude <= 0xA) { owner.altitude = 0; }
			if (owner.altitude != 0) owner.altitude /= 3;
		}

		// Three helper copies appear around the owner.
		if (tick == 5) {
			int ox = 0x28;
			if (facing == 2) ox = -0x28;
			Particle pf = new Particle(owner.posX + ox, owner.posY - owner.altitude);
			particles.add(pf);
		}
		if (tick == 0xA) {
			int ox = 0xF;
			if (facing == 2) ox = -0xF;
			Particle pf = new Particle(owner.posX + ox, owner.posY - owner.altitude - 0x2D);
			particles.add(pf);
		}
		if (tick == 0xF) {
			int ox = 0xF;
			if (facing == 2) ox = -0xF;
			Particle pf = new Particle(owner.posX + ox, owner.posY - owner.altitude + 0x2D);
			particles.add(pf);
		}

		// Every third tick fire at the next listed actor, or at random once the list is used up.
		if (tick >= 0x12) {
			if (tick % 3 == 0) {
				if (spawnIndex < spawnList.size()) {
					SpawnEntry se = (SpawnEntry) spawnList.get(spawnIndex);
					spawnIndex++;
					if (se != null) {
						Actor obj = Actor.findByKind((int) se.type, se.id);
						if (obj != null) {
							int side = 0;
							if (owner.posX < obj.posX) side = 2;
							int hOff = 0xC;
							if (facing == 0) hOff = -0xC;
							World.spawnAimedEffect((short) 13, 4, owner.posX + hOff, owner.posY - owner.altitude - (owner.bodyHeight / 3 << 1) + 10, obj.kindId, obj.instanceId, (byte) side, sourceId);
							for (int i = 0; i < particles.size(); i++) {
								Particle pf = (Particle) particles.get(i);
								int ox = -0x14;
								if (facing == 2) ox = 0x14;
								World.spawnAimedEffect((short) 13, 4, pf.x + hOff + ox, pf.y - owner.bodyHeight / 2, obj.kindId, obj.instanceId, (byte) side, sourceId);
							}
						}
					}
				} else if (!GameState.lowEffects) {
					int hOff = 0xC;
					if (facing == 0) hOff = -0xC;
					if (MathUtil.rand(3) == 0) {
						int tx = owner.posX + hOff + sign * 120 + MathUtil.randRange(20);
						int ty = owner.posY - owner.altitude - (owner.bodyHeight / 3 << 1) + 10 - owner.bodyHeight / 2 + MathUtil.randRange(80);
						World.spawnAimedEffect((short) 13, 4, owner.posX + hOff, owner.posY - owner.altitude - (owner.bodyHeight / 3 << 1) + 10, tx, ty, facing, sourceId);
					}
					for (int i = 0; i < particles.size(); i++) {
						Particle pf = (Particle) particles.get(i);
						if (MathUtil.rand(3) == 0) {
							int ox = -0x14;
							if (facing == 2) ox = 0x14;
							int tx = pf.x + hOff + ox + sign * 120 + MathUtil.randRange(20);
							int ty = pf.y - owner.bodyHeight / 2 + MathUtil.randRange(80);
							World.spawnAimedEffect((short) 13, 4, pf.x + hOff + ox, pf.y - owner.bodyHeight / 2, tx, ty, facing, sourceId);
						}
					}
				}
			}
			setRandomVelocity(0xF, 5, 10, true);
		}
		for (int i = 0; i < particles.size(); i++) {
			Particle pf = (Particle) particles.get(i);
			pf.age++;
		}
		for (int i = 0; i < projectiles.size(); i++) {
			Particle tail = (Particle) projectiles.get(i);
			tail.age++;
			if (tail.age >= 3) { projectiles.remove(tail); i--; }
		}
	}

	private void runDivePattern() {
		// Cycle: vanish, teleport to the other side, strike, dash back.
		if (tick >= duration || isGone(1)) {
			finish();
			if (owner == World.player) World.setPlayerControl(true);
			return;
		}
		// Owner is hidden and auto mode is paused while it teleports.
		if (tick >= 0xC && tick <= 0x14) {
			owner.sinking = true;
			if (owner == World.player) PlayerCharacter.autoMode = false;
		} else {
			owner.sinking = false;
		}
		if (tick == 0x10) {
			int tp = 0xDC;
			if (facing == 0) tp = -0xDC;
			owner.posX += tp;
			originX = owner.posX;
			facing = (byte) (facing == 0 ? 2 : 0);
			owner.moveDirection = facing;
		}
		if (tick == 0xC) {
			SpriteBase.pushBack(-10, target);
			int mineOff = 0x14;
			if (facing == 0) mineOff = -0x14;
			World.spawnEffect((short) 0, 0, owner.posX + mineOff, owner.posY - owner.bodyHeight / 2 + 2, facing, sourceId);
		}
		if (tick == 0x1D) {
			setRandomVelocity(5, 5, 10, true);
			attachTo(2, target);
			int mineOff = 0x14;
			if (facing == 0) mineOff = -0x14;
			if (!isGone(2))
				World.spawnEffect((short) 8, 0, target.posX, target.posY - target.bodyHeight / 2, facing, sourceId);
			World.spawnEffect((short) 0, 0, owner.posX + mineOff, owner.posY - owner.bodyHeight / 2 + 2, facing, sourceId);
		}
		// Dash movement phase, leaving a trail behind.
		if (tick > 0x14) {
			if (tick < 0x1B) {
				if (facing == 0) {
					owner.velX = -owner.moveSpeed << 2;
				} else {
					owner.velX = owner.moveSpeed << 2;
				}
				if (tick % 2 == 0 || kind == 0x23) {
					Particle tail = new Particle(owner.posX - owner.velX / 2, owner.posY);
					projectiles.add(tail);
				}
			} else {
				if (owner == World.player) PlayerCharacter.autoMode = true;
				owner.velX = 0;
			}
			for (int i = 0; i < projectiles.size(); i++) {
				Particle tail = (Particle) projectiles.get(i);
				tail.age += 1;
				if (tail.age / 2 >= 3) { projectiles.remove(tail); i--; }
			}
		}
	}

	private void runSweepPattern() {
		if (tick >= duration && (kind != 0xD5 || particles.size() == 0) || isGone(1)) {
			finish();
			if (owner == World.player) World.setPlayerControl(true);
			return;
		}

		// Owner is hidden and auto mode is paused while it teleports.
		if (tick >= 4 && tick <= 0xB) {
			owner.sinking = true;
			if (owner == World.player) PlayerCharacter.autoMode = false;
		} else {
			owner.sinking = false;
		}

		if (tick == 7) {
			int tp = 0xDC;
			if (facing == 0) tp = -0xDC;
			owner.posX += tp;
			originX = owner.posX;
			facing = (byte) (facing == 0 ? 2 : 0);
			owner.moveDirection = facing;
		}
		if (tick == 3) {
			SpriteBase.pushBack(-10, target);
			int mineOff = 0x14;
			if (facing == 0) mineOff = -0x14;
			World.spawnEffect((short) 0, 0, owner.posX + mineOff, owner.posY - owner.bodyHeight / 2 + 2, facing, sourceId);
		}
		if (tick == 0x14) {
			setRandomVelocity(5, 5, 10, true);
			attachTo(2, target);
			int mineOff = 0x14;
			if (facing == 0) mineOff = -0x14;
			if (!isGone(2)) {
				World.spawnEffect((short) 8, 0, target.posX, target.posY - target.bodyHeight / 2, facing, sourceId);
				World.spawnEffect((short) 108, 5, target.posX, target.posY - target.bodyHeight / 2, facing, sourceId);
			}
			if (!isGone(1)) {
				World.spawnEffect((short) 0, 0, owner.posX + mineOff, owner.posY - owner.bodyHeight / 2 + 2, facing, sourceId);
				if (kind == 0xB5 || kind == 0xD5) {
					int pr = 0xA;
					if (facing == 0) pr = -0xA;
					int pf = 0;
					if (kind == 0xD5) pf = 3;
					World.spawnEffect((short) 119, pf, owner.posX + pr, owner.posY - owner.bodyHeight / 2 + 2, facing, sourceId);
				}
			}
		}
		// Dash movement phase, leaving a trail behind.
		if (tick > 0xB) {
			if (tick < 0x12) {
				if (facing == 0) {
					owner.velX = -owner.moveSpeed << 2;
				} else {
					owner.velX = owner.moveSpeed << 2;
				}
				if (tick % 2 == 0 || kind == 0x23) {
					Particle tail = new Particle(owner.posX - owner.velX / 2, owner.posY);
					projectiles.add(tail);
				}
				if (!isGone(1)) {
					World.spawnEffect((short) 109, 0, owner.posX, owner.posY + 5, facing, sourceId);
				}
				if (kind == 0xD5) {
					// Afterimage whose frame follows the dash progress.
					Particle fade = new Particle(owner.posX, owner.posY + 2);
					fade.frame = (tick - 0xC) / 2;
					if (fade.frame >= fadeAnimation.frameCount) fade.frame = fadeAnimation.frameCount - 1;
					particles.add(fade);
				}
			} else {
				if (owner == World.player) PlayerCharacter.autoMode = true;
				owner.velX = 0;
			}
			for (int i = 0; i < projectiles.size(); i++) {
				Particle tail = (Particle) projectiles.get(i);
				tail.age += 1;
				if (tail.age / 2 >= 3) { projectiles.remove(tail); i--; }
			}
			if (kind == 0xD5) {
				for (int i = 0; i < particles.size(); i++) {
					Particle fade = (Particle) particles.get(i);
					fade.age += 1;
					if (fade.age >= 5) { particles.removeAt(i); i--; }
				}
			}
		}
	}

	private void runChargePattern() {
		if (!isGone(1)) {
			if (tick < 2) {
				owner.velX = speed;
			} else if (tick < 5) {
				owner.velX = -speed;
			} else {
				owner.velX = 0;
			}
		}

		if (tick == duration) {
			if (!isGone(1)) owner.velX = 0;

			if (kind == 0x90) {
				World.spawnEffect((short) 11, 0, targetX + MathUtil.randRange(5), targetY + MathUtil.randRange(10), facing, sourceId);
				attachTo(0, target);
			} else {
				World.spawnEffect((short) 1, 0, targetX + MathUtil.randRange(15), targetY + MathUtil.randRange(15), facing, sourceId);
			}
			if (duration >= 4) {
				if (!isGone(1)) owner.velX = 0;
				finish();
			}
		}

		if (duration < 4 && tick == 4) {
			if (!isGone(1)) owner.velX = 0;
			finish();
		}
	}

	private void runDropPattern() {
		if (!isGone(1)) {
			if (tick < 2) {
				owner.velX = swing;
			} else {
				owner.velX = -swing;
			}
		}

		if (tick >= duration) {
			if (!isGone(1)) owner.velX = 0;

			if (kind == 0x95) {
				World.spawnEffect((short) 8, 0, targetX + MathUtil.randRange(5), targetY + MathUtil.randRange(10), facing, sourceId);
				attachTo(0, target);
			} else if (kind == 0x8F) {
				World.spawnEffect((short) 11, 0, targetX + MathUtil.randRange(5), targetY + MathUtil.randRange(10), facing, sourceId);
				attachTo(0, target);
			} else {
				World.spawnEffect((short) 1, 0, targetX + MathUtil.randRange(15), targetY + MathUtil.randRange(15), facing, sourceId);
			}
			finish();
		}
	}

	private void runEndingSequence() {
		if (tick == 7) {
			int lx = originX;
			if (facing == 0) lx -= 0xF; else lx += 0xF;
			World.spawnEffect((short) 89, 0, lx, originY + 0x14, facing, sourceId);
		}
		if (tick >= 7) pose = 6;
		if (tick >= duration) {
			setRandomVelocity(3, 5, 10, false);
			for (int i = 0; i < spawnList.size(); i++) {
				SpawnEntry se = (SpawnEntry) spawnList.get(i);
				if (se == null) continue;
				Actor obj = Actor.findByKind((int) se.type, se.id);
				if (obj == null) continue;
				World.spawnEffect((short) 52, 0, obj.posX, obj.posY + 10, facing, sourceId);
				World.spawnEffect((short) 8, 0, obj.posX, obj.posY - obj.bodyHeight / 2, facing, sourceId);
			}
			finish();
		}
	}

	private void runSpawnSequence() {
		if (tick == 1) {
			offsets = new int[][]{
				{0x22, -0x1E, 1}, {0x43, -0x2C, 1}, {0x64, -0x2A, 2}, {0x7E, -0x11, 1}
			};
		}
		if (tick == 0xA && !isGone(3)) {
			int dx = targetX - originX;
			int dy = targetY - target.bodyHeight - originY - 30;
			spawnBullet(dx, dy, null);
			this.direction = toDirection(MathUtil.angle(dx, dy));
			duration += 10;
		}
		if (tick == duration) {
			setRandomVelocity(5, 5, 10, true);
			World.spawnEffect((short) 120, 0, originX, originY, facing, sourceId);
			for (int i = 0; i < spawnList.size(); i++) {
				SpawnEntry se = (SpawnEntry) spawnList.get(i);
				if (se == null) continue;
				Actor obj = Actor.findByKind((int) se.type, se.id);
				if (obj == null) continue;
				World.spawnEffect((short) 93, 2, obj.posX + MathUtil.randRange(10), obj.posY - obj.bodyHeight / 2 + MathUtil.randRange(10), facing, sourceId);
			}
			spawnIndex = 0;
			swing = 0;
			pose = 0;
		}
		// Every other tick after the hit, one mirrored pair of effects from the offset table.
		if (tick > duration && tick % 2 == 1) {
			if (!GameState.lowEffects) {
				for (int k = 0; k < 2; k++) {
					World.spawnEffect((short) 120, offsets[spawnIndex][2], originX + offsets[spawnIndex][0] * (k == 0 ? 1 : -1), originY + offsets[spawnIndex][1], facing, sourceId);
				}
			}
			spawnIndex++;
			if (spawnIndex >= offsets.length) finish();
		}
	}
}
