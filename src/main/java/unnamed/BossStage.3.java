package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossStage extends SpriteBase {

	private int[][] offsets;

	private Actor target;
	private ObjectList projectiles;

	private void spawnBursts() {
		mainSprite = new SpriteSheet(100, 15, 20);
		y = owner.posY - 55;
		if (owner.modelId == 58){
			mainSprite = new SpriteSheet(366, 15, 20);
			y = owner.posY - 80;
		}
		speed = 20;
		Actor fj1;
		for (int cc = 0; cc < spawnList.size(); cc++) {
			final SpawnEntry ce1 = (SpawnEntry) spawnList.get(cc);
			if (ce1 == null) {
				continue;
			}
			fj1 = Actor.findByKind((int) ce1.kind, ce1.index);
			if (fj1 != null) {
				final Bullet cr1 = new Bullet(x, y);
				launchBullet(fj1.posX - x, fj1.posY - fj1.bodyHeight / 2 - y, cr1, x, y, fj1.posX, fj1.posY - fj1.bodyHeight / 2);
				cr1.facing = 0;
				if (fj1.posX > x) {
					cr1.facing = 2;
				} 
				projectiles.add(cr1);
			}
		}
	}
	
	private void resetToTarget() {
		mainSprite = new SpriteSheet(356, 40, 80);
		effectSprite = new SpriteSheet(183, 20, 54);
		targetY = target.posY;
		duration = 22;
	}
	
	private void initSpecial() {
		duration = 20;
		y = owner.posY;
		mainSprite = new SpriteSheet(200, 54, 70, 40, 52);
		owner.hidden = true;
		if (skillId == 235) {
			speed = 120;
			effectSprite = new SpriteSheet(118, 62, 64);
		}
	}
	
	private void initOrbit() {
		mainSprite = new SpriteSheet(183, 20, 54);
		effectSprite = new SpriteSheet(330, 46, 49);
		offsets = new int[][]{{-5,-15},{5, 15},{15,-5}, {-15, 5},{-10,-10},{10,10}};
		y = owner.posY;
		duration = 18;
		speed = 24;
		
	}
	
	private void fireDoubleShot() {
		mainSprite = new SpriteSheet(118, 62, 64);
		if (skillId == 244) {
			effectSprite = new SpriteSheet(138, 62, 64);
		}
		duration = 30;
		GameScreen2.spawnEffect((short)30 ,0, x + 10, owner.posY - owner.bodyHeight / 2, 600, effectOwner, effectTarget);	
		GameScreen2.spawnEffect((short)30 ,0, x - 10, owner.posY - owner.bodyHeight / 2, 600, effectOwner, effectTarget);	
		y = owner.posY;
	}

	private void fireHeavyShot() {

		mainSprite = new SpriteSheet(310, 73, 59);
		effectSprite = new SpriteSheet(311, 149, 179);
		GameScreen2.spawnEffect((short)30  ,0, x + 10, owner.posY - owner.bodyHeight / 2, 400, effectOwner, effectTarget);	
		GameScreen2.spawnEffect((short)30  ,0, x - 10, owner.posY - owner.bodyHeight / 2, 400, effectOwner, effectTarget);	
		duration = 50;
		if (owner ==GameScreen2.sharedState){
			duration = 70;
		}
		
	}

	
	private void initSlots() {
		mainSprite = new SpriteSheet(274, 23, 74, 3);
		variant = 0;
		offsetX = direction * 12;
		originX = x;
		GameScreen2.spawnEffect((short)30  ,0, x + direction * 20, owner.posY - owner.bodyHeight / 2, 400, effectOwner, effectTarget);	
		x = originX - direction * 24;
		duration = 20;
		// item 2040 among the owner's buffs switches to the stronger variant
		for (int cc3 = 0; owner.effectBuffs != null && cc3 < owner.effectBuffs.size(); cc3++) {
			final Item3 fg1 = (Item3) owner.effectBuffs.get(cc3);
			if (fg1.itemId == 2040) {
				effectSprite = new SpriteSheet(273, 24, 24, 4);
				variant = 1;
				break;
			}
		}
		if (variant == 0) {
			frameSequence = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2,2,2,2,2,2 };
		} else {
			frameSequence = new int[] { 1,0, 1,0, 1,0, 0,1, 2,2, 3,3, 4,4,4,4,4,4,4,4 };
		}
		if (skillId == 242) {
			GameScreen2.spawnEffect((short)147 ,(byte)variant, x + direction * 120, owner.posY - owner.bodyHeight / 2, 400, effectOwner, effectTarget);	
		}
	}
	
	private void aimAtTarget() {
		mainSprite = new SpriteSheet(100, 15, 20);
		speed = 20;
		y = owner.posY - 55;
		aimTowards(targetX - x, targetY - y, null);
	}
	
	
	private void initRetreat() {
		mainSprite = new SpriteSheet(118, 62, 64, 47, 48);
		targetY = target.posY + 5;
		phase = 2;
		duration = 8;
	}
	
	
	
	
	private void resetAim() {
		speed = 16;
		mainSprite = new SpriteSheet(213, 15, 15);
		aimTowards(targetX - x, targetY - y, null);
	}

}
