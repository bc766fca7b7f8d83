/*
 * Runs one short-lived visual effect whose numeric type selects its sprites, motion, child
 * particles, companion effects and lifetime from a large set of cases. A constructor records
 * position, facing and owner, plus a target point, a looked-up target actor or a run time
 * depending on the overload, and then initByType prepares sprite sheets, frame limits, velocities
 * and any initial particles for that type. On each tick update advances frame and runs the type's
 * movement, particle ageing, spawning through GameScreen2 and end test, while paint (or drawAt for
 * the few types that need a caller's offset) draws from the same fields. The frame counter
 * measured against endFrame and frameDiv and the particles list, whose element class depends on
 * the type, are the state all of these share. kill marks the effect finished and sets frame to -1,
 * and dismiss does the same except for type 22, which is left to fade out first.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.GameImage;

/**
 * Position, velocity, frame, endFrame, frameDiv, the sprite sheets, owner and anchor are inherited
 * from Actor2. For each type, the switches in initByType, update and paint must agree on which of
 * these fields that type uses and in what units, because some types hold x and y in hundredths or
 * thousandths of a pixel.
 */
public final class TypedEffect extends Actor2 {
   /**
    * Per-type sub-option supplied by the caller. Some types rewrite it during init: type 11
    * replaces it with a sheet id of 14 or 16, type 123 clamps it to at most 3, and type 54 resets
    * it to 0 when the client is disabled. Several paint cases multiply it into a sprite row or
    * column index.
    */
   private byte variant = 0;
   /**
    * Child pieces of the effect. Depending on the type this list holds Particle, Bullet or Segment
    * objects. The casts in update, paint and drawAt assume the class that initByType or the spawn
    * helpers stored for that type, so a type's element class must stay the same across all three
    * switches.
    */
   private ObjectList particles = new ObjectList();
   /**
    * Used only by type 54. Ring points that land on tile 0 or 2 are also kept here for eight ticks
    * so paint can draw them with subSprite, and type 63 marks are spawned as they expire.
    */
   private ObjectList extraParticles = new ObjectList();
   /**
    * Start offset added to the animation index for types 13 and 23. Type 20 instead passes it
    * where drawFrame takes the facing value, choosing it once with MathUtil.random(8) at init.
    */
   private int frameOffset = 0;
   /**
    * Actor the effect follows or hits. The field is private and assigned only by the constructor
    * that looks up a target id, so effects built by the other three constructors see null here.
    * Types that dereference it without a check, such as 24, 49, 56, 69, 70, 83, 97, 127 and 149 to
    * 153, must be created through that constructor.
    */
   private Actor target;
   /**
    * Live flag read only by type 22. dismiss clears it instead of killing, which stops the head
    * from drawing and lets updateFade2 end the effect once the trail particles have expired.
    */
   private boolean active = true;
   /**
    * Table of frame numbers indexed by frame, or by particle age for type 119. A -1 entry means
    * nothing is drawn that tick for types 139 and 152, and type 121 stores fill colours here
    * instead. Several types set endFrame to the table's length so that the table is played exactly
    * once.
    */
   private int[] frameIndices;
   /**
    * Used only by type 136. Each row lists the sprite frames drawn on top of each other at the
    * same spot for that tick, and an empty row draws nothing.
    */
   private int[][] subFrames;
   /**
    * Client.now at creation for timed effects. Only the two constructors that take a duration set
    * it, so it stays 0 otherwise.
    */
   private long startTime;
   /**
    * Run time compared against Client.now - startTime, in units that depend on the type. Types 30,
    * 85, 96, 144 and 145 compare raw Client.now units, types 130, 131, 150 and 152 divide by 1000,
    * and type 156 divides by 100. It is 0 for constructors without a duration, so the segment
    * types then pass their end test at the end of the first burst whenever Client.now is not
    * negative.
    */
   private int duration;
   /**
    * Per-frame lift for type 127. initTrap builds it as a rising then falling arc, and paint
    * subtracts it from y while frame is inside the array.
    */
   private int[] yOffsets;
   /**
    * Number of segment pairs per burst for types 30, 85, 144 and 145, passed again each time
    * updateRipple2 or updateSpread4 respawns. Type 130 records its particle total here.
    */
   private int count = 0;
   /**
    * Colour rows for the segment types, selected by paletteIndex, so the variant that picks a row
    * must be 0, 1 or 2. spawnSegments reads entry 2 for every segment that loses its coin toss,
    * and the random draw can also pick it, so that entry is the most common colour.
    */
   private static int[][] palettes = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1},
         {-14369793, -4790017, -1}};
   /**
    * One colour per segment pair for the segment types; paint reads colors[i / 2] because
    * spawnSegments adds two segments for each colour. For types 154 and 155 it is the seven-entry
    * cycle set by initOrbit2 and indexed by frame.
    */
   private int[] colors;
   /**
    * Row of palettes used by this effect, copied from variant by the segment types before
    * spawnSegments runs.
    */
   private int paletteIndex = 0;
   /**
    * Shortest segment length passed to spawnSegments on every burst.
    */
   private int innerRadius;
   /**
    * Longest segment length for spawnSegments. A value not above innerRadius is treated as
    * innerRadius + 1 inside that method.
    */
   private int outerRadius;

   /**
    * Timed constructor. It stamps startTime with Client.now so the duration tests in update can
    * measure elapsed time. frameDiv is set to 1 before initByType, so a type that does not set it
    * advances one sprite frame per tick.
    */
   public TypedEffect(short type, byte variant, int x, int y, int duration, byte facing, Actor owner) {
      this.frame = 0;
      this.type = type;
      this.variant = variant;
      this.x = x;
      this.y = y;
      this.facing = facing;
      this.duration = duration;
      this.startTime = Client.now;
      this.owner = owner;
      this.frameDiv = 1;
      this.initByType();
   }

   /**
    * Untimed constructor without a destination. startTime, duration, targetX and targetY are left
    * as they are, and target stays null.
    */
   public TypedEffect(short type, byte variant, int x, int y, byte facing, Actor owner) {
      this.frame = 0;
      this.type = type;
      this.variant = variant;
      this.x = x;
      this.y = y;
      this.facing = facing;
      this.owner = owner;
      this.frameDiv = 1;
      this.initByType();
   }

   /**
    * Constructor with a destination point. targetX and targetY are set before initByType because
    * the aiming types, including 13, 23, 49, 62, 73, 74, 75 and 78, compute their offsets from
    * them during init.
    */
   public TypedEffect(short type, byte variant, int x, int y, int targetX, int targetY, byte facing, Actor owner) {
      this.frame = 0;
      this.type = type;
      this.variant = variant;
      this.x = x;
      this.y = y;
      this.targetX = targetX;
      this.targetY = targetY;
      this.facing = facing;
      this.owner = owner;
      this.frameDiv = 1;
      this.initByType();
   }

   /**
    * Target constructor. It resolves the actor from an id and a kind, aims at the actor's current
    * position and turns toward it before type setup.
    */
   public TypedEffect(short type, byte variant, int x, int y, short targetId, byte targetType, byte facing, Actor owner,
         int duration) {
      this.frame = 0;
      this.type = type;
      this.variant = variant;
      this.x = x;
      this.y = y;
      this.facing = facing;
      this.owner = owner;
      this.target = Actor.find(targetId, targetType);
      // When no actor is found, the effect is killed and returns before initByType. Its sprites
      // stay unset, finished is true and frame is -1, so the owner of the effect list must drop it
      // by checking finished.
      if (this.target == null) {
         this.kill();
         return;
      }

      this.duration = duration;
      this.startTime = Client.now;
      // The actor's feet position is copied before faceTarget and initByType run, so both use
      // where the actor stands now. Some types, such as 13, then raise the aim point to mid-body.
      this.targetX = this.target.posX;
      this.targetY = this.target.posY;
      this.faceTarget();
      this.frameDiv = 1;
      this.initByType();
   }

   /**
    * Configures sprite sheets, endFrame, frameDiv, speed and velocities for the chosen type. Some
    * types also fill particles or spawn companion effects through GameScreen2. A type without a
    * case keeps the values set by the constructor. Most cases return right after setup; the few
    * that break reach the end of the switch with the same result.
    */
   private void initByType() {
      // Offset from the start point to the destination. Only type 23 reads it; the other aiming
      // cases recompute their offset after refreshing the target point.
      int distX = this.targetX - this.x;
      int distY = this.targetY - this.y;
      switch (this.type) {
         case 0:
            // frameDiv 2 shows each sprite frame for two ticks. With endFrame 6, paint shows
            // indices 0, 0, 1, 1, 2, 2 (wrapped by frameCount) before update kills the effect on
            // the sixth call.
            this.frameDiv = 2;
            this.endFrame = 6;
            this.sprite = new SpriteSheet(3, 30, 50);
            return;
         case 1:
            this.frameDiv = 1;
            this.endFrame = 4;
            this.sprite = new SpriteSheet(6, 38, 38);
            return;
         case 2:
            // Two layers. paint shows sprite at half rate during the first four ticks and
            // subSprite at full rate until endFrame.
            this.sprite = new SpriteSheet(195, 40, 27, 40, 27);
            this.subSprite = new SpriteSheet(32, 45, 45, 34, 34);
            this.endFrame = 5;
            return;
         case 3:
            this.sprite = new SpriteSheet(18, 20, 21);
            this.frameDiv = 1;
            this.endFrame = 4;
            return;
         case 4:
            this.sprite = new SpriteSheet(19, 50, 54, 35, 38);
            // A positive variant swaps in another sheet and also launches a type 47 burst with
            // variant - 1. Variant 1 therefore adds the two-shot spawnShots burst and variant 2
            // the four-shot one.
            if (this.variant > 0) {
               this.sprite = new SpriteSheet(107, 50, 54, 38, 41);
               GameScreen2.addEffectAt((short) 47, (byte) (this.variant - 1), this.x, this.y, this.facing, this.owner);
            }

            this.frameDiv = 1;
            this.endFrame = 5;
            return;
         case 5:
            this.sprite = new SpriteSheet(21, 20, 21);
            this.frameDiv = 1;
            this.endFrame = 4;
            return;
         case 6:
            // speed acts as gravity here. update adds it to dy every tick, in the same
            // hundredths-of-a-pixel units as x and y.
            this.speed = 100;
            this.sprite = new SpriteSheet(298, 24, 24, 6);
            // Variants 1 to 3 add a flickering glow layer; variants 2 and 3 also use a smaller
            // head sheet, and variant 3 adds a trail drawn by its own particles.
            if (this.variant == 1 || this.variant == 2 || this.variant == 3) {
               if (this.variant == 2 || this.variant == 3) {
                  this.sprite = new SpriteSheet(299, 26, 26, 2);
               }

               this.subSprite = new SpriteSheet(27, 24, 24);
               if (this.variant == 3) {
                  this.topSprite = new SpriteSheet(326, 26, 26, 3);
               }
            }

            if (this.owner != null) {
               // The owner's colorIndex picks the sprite row. paint multiplies rowOffset by
               // framesPerRow to reach it.
               this.rowOffset = this.owner.colorIndex;
            }

            this.frameDiv = 1;
            // The flight lasts randomRange(12, 20) ticks. With variant 3 the effect also waits
            // until its trail particles have expired.
            this.endFrame = MathUtil.randomRange(12, 20);
            // From here on, position is held in hundredths of a pixel so the small per-tick
            // gravity gives a smooth arc. paint divides both coordinates by 100 again.
            this.x *= 100;
            this.y *= 100;
            this.randomizeVelocity();
            return;
         case 7:
            // Anchored to the owner. x moves 20 px toward the facing side (left for facing 0), and
            // y is then set to the middle of the anchor's body, which replaces the earlier y -= 6.
            // update fires the actual bullets later.
            this.anchor = this.owner;
            this.sprite = new SpriteSheet(12, 15, 15);
            this.speed = 24;
            this.endFrame = 20;
            this.y -= 6;
            if (this.facing == 0) {
               this.x -= 20;
            } else {
               this.x += 20;
            }

            this.y = this.anchor.posY - this.anchor.bodyHeight / 2;
            return;
         case 8:
            this.sprite = new SpriteSheet(30, 38, 38);
            this.frameDiv = 2;
            this.endFrame = 6;
            return;
         case 9:
            this.sprite = new SpriteSheet(34, 62, 64, 45, 46);
            this.frameDiv = 2;
            this.endFrame = 6;
            return;
         case 10:
            this.sprite = new SpriteSheet(15 + MathUtil.random(3), 55, 55, 40, 40);
            this.frameDiv = 2;
            this.endFrame = 6;
            return;
         case 11: {
            // variant is replaced by a sheet id, 14 or 16 (14 plus 0 or 2). updateBoltsChain later
            // loads sheet variant + 1 for its follow-up particle. Id 14 is built without the extra
            // size arguments and id 16 with them.
            this.variant = (byte) (14 + (MathUtil.random(2) << 1));
            Particle particle = new Particle();
            particle.x = this.x;
            particle.y = this.y;
            particle.lifetime = 6;
            if (this.variant == 14) {
               particle.sprite = new SpriteSheet(this.variant, 55, 55);
            } else {
               particle.sprite = new SpriteSheet(this.variant, 55, 55, 40, 40);
            }

            this.particles.add(particle);
            this.frameDiv = 2;
            this.endFrame = 6;
            // Companion type 93 dust burst (variant 0) at the same spot.
            GameScreen2.addEffectAt((short) 93, 0, this.x, this.y, this.facing, this.owner);
            return;
         }
         case 12:
            this.sprite = new SpriteSheet(36, 28, 28);
            if (this.variant == 1) {
               this.sprite = new SpriteSheet(106, 28, 28);
               GameScreen2.addEffectAt((short) 36, 0, this.x, this.y, this.facing, this.owner);
            }

            this.frameDiv = 2;
            this.endFrame = 6;
            return;
         case 13: {
            // Aims at the vertical middle of the target's body rather than the feet position the
            // constructor copied.
            if (this.target != null) {
               this.targetX = this.target.posX;
               this.targetY = this.target.posY - this.target.bodyHeight / 2;
            }

            int aimX = this.targetX - this.x;
            int aimY = this.targetY - this.y;
            // Variants 3 and 4 carry both a trail layer (subSprite) and a cap layer (topSprite)
            // with a larger head, and variant 4 changes the head sheet. Variants 1 and 2 add the
            // trail, and variant 2 also the cap, to the small head. Any other variant draws the
            // head alone.
            if (this.variant != 3 && this.variant != 4) {
               if (this.variant == 1 || this.variant == 2) {
                  this.subSprite = new SpriteSheet(69, 14, 48);
                  if (this.variant == 2) {
                     this.topSprite = new SpriteSheet(27, 24, 32);
                  }
               }

               this.sprite = new SpriteSheet(44, 25, 15);
            } else {
               this.subSprite = new SpriteSheet(69, 14, 48);
               this.topSprite = new SpriteSheet(27, 24, 32);
               this.sprite = new SpriteSheet(275, 35, 25);
               if (this.variant == 4) {
                  this.sprite = new SpriteSheet(318, 35, 25);
               }
            }

            this.frameDiv = 1;
            this.speed = 12;
            this.aimShot(aimX, aimY, null);
            // Random starting frame. paint adds it to frame / frameDiv, so projectiles created in
            // the same tick need not show the same frame.
            this.frameOffset = MathUtil.random(this.sprite.frameCount);
            return;
         }
         case 14:
            this.sprite = new SpriteSheet(42, 53, 48);
            // Drifts down 4 px per tick in update while paint shows the first four ticks.
            this.dy = 4;
            this.endFrame = 4;
            this.frameDiv = 2;
            return;
         case 15:
            // Has no sprite of its own. update spawns three type 16 slashes at ticks 5, 10 and 15
            // relative to the anchor, and kills the effect at tick 15.
            this.anchor = this.owner;
            this.endFrame = 15;
            return;
         case 16:
            this.endFrame = 3;
            // A negative variant selects the taller sheet. paint uses the absolute value of
            // variant as the column, so -1 and 1 show the same column on different sheets.
            if (this.variant < 0) {
               this.sprite = new SpriteSheet(301, 80, 32, 3);
            } else {
               this.sprite = new SpriteSheet(300, 80, 25, 3);
            }

            if (this.owner != null) {
               this.rowOffset = this.owner.colorIndex;
            }

            this.frameDiv = 2;
            // Slides 4 px per tick to the left, or to the right when facing is 2.
            this.dx = -4;
            if (this.facing == 2) {
               this.dx = 4;
               return;
            }
            break;
         case 17:
            this.sprite = new SpriteSheet(39, 53, 28);
            // variant is the hold length. paint climbs to frame 2, holds it until endFrame, then
            // steps back down, and update kills the effect at endFrame + 6. Types 88 and 142 spawn
            // it with a random 20 to 30 as this value.
            this.endFrame = this.variant;
            this.layer = -1;
            return;
         case 18:
            this.sprite = new SpriteSheet(33, 62, 42, 40, 27);
            this.endFrame = 10;
            this.frameDiv = 2;
            // Rises 2 px per tick for ten ticks, each frame shown twice.
            this.dy = -2;
            return;
         case 19:
            // Variants 0 and 1 select the burst sheet and afterglow sheet pair. paint draws the
            // burst during the first six ticks and the afterglow from tick 2.
            if (this.variant == 0) {
               this.sprite = new SpriteSheet(14, 55, 55);
               this.subSprite = new SpriteSheet(15, 55, 55, 40, 40);
            } else if (this.variant == 1) {
               this.sprite = new SpriteSheet(16, 55, 55, 40, 40);
               this.subSprite = new SpriteSheet(17, 55, 55, 40, 40);
            }

            this.endFrame = 8;
            this.frameDiv = 2;
            return;
         case 20:
            this.sprite = new SpriteSheet(49, 70, 70, 50, 50);
            this.frameDiv = 2;
            this.endFrame = 6;
            // A random value passed where paint normally gives the facing, chosen once per effect.
            this.frameOffset = MathUtil.random(8);
            return;
         case 21:
            this.initSmoke();
            return;
         case 22:
            this.initSpark();
            return;
         case 23:
            // speed must be set before aimShot, which is given the raw offset to targetX/targetY
            // computed at the top of this method.
            this.speed = 14;
            this.initTrail();
            this.aimShot(distX, distY, null);
            return;
         case 24:
            this.initFollow();
            return;
         case 25:
            // Variant 4 uses its own sheet. On the default sheet, variants 1 to 3 add a trail
            // layer, and variants 2 and 3 also load the particle layer.
            if (this.variant == 4) {
               this.sprite = new SpriteSheet(281, 29, 50);
            } else {
               this.sprite = new SpriteSheet(68, 28, 44);
               if (this.variant == 1 || this.variant == 2 || this.variant == 3) {
                  this.subSprite = new SpriteSheet(69, 14, 48);
                  if (this.variant == 2 || this.variant == 3) {
                     this.topSprite = new SpriteSheet(27, 24, 32);
                  }
               }
            }

            // originX is 5 px to the side: x + 5 for facing 0, otherwise x - 5. paint draws the
            // trail layer there during the first four ticks.
            this.originX = this.x - 5;
            if (this.facing == 0) {
               this.originX = this.x + 5;
            }

            this.frameDiv = 2;
            this.endFrame = 6;
            // Variant 3 is shortened to four ticks.
            if (this.variant == 3) {
               this.endFrame = 4;
               return;
            }
            break;
         case 26:
            if (this.variant == 2) {
               this.sprite = new SpriteSheet(278, 70, 70);
            } else if (this.variant == 3) {
               this.sprite = new SpriteSheet(279, 70, 70);
            } else {
               this.sprite = new SpriteSheet(70, 52, 60, 36, 41);
            }

            this.frameDiv = 1;
            this.endFrame = 6;
            // Frame table read once per tick. paint also draws the previous entry mirrored, so the
            // effect runs one tick longer than the table: endFrame 6 for five entries. Variant 1
            // uses a three-entry table with endFrame 4 for the same reason.
            this.frameIndices = new int[] { 0, 1, 2, 0, 3 };
            if (this.variant == 1) {
               this.endFrame = 4;
               this.frameIndices = new int[] { 0, 2, 0 };
               return;
            }
            break;
         case 27: {
            // Aims at the target's feet position, not at mid-body as type 13 does.
            if (this.target != null) {
               this.targetX = this.target.posX;
               this.targetY = this.target.posY;
            }

            int aimX = this.targetX - this.x;
            int aimY = this.targetY - this.y;
            this.sprite = new SpriteSheet(72, 32, 60);
            this.subSprite = new SpriteSheet(27, 24, 32);
            // paint caps the shown frame at variant, so a higher variant plays further into the
            // sheet.
            this.frameDiv = 2;
            this.speed = 12;
            this.aimShot(aimX, aimY, null);
            return;
         }
         case 28:
            this.frameDiv = 1;
            // Rises 3 px per tick for 24 ticks. While the target is alive update keeps re-centring
            // it on the target's body, and it adds type 50 sparks early in the run.
            this.sprite = new SpriteSheet(9, 63, 21);
            this.endFrame = 24;
            this.dy = -3;
            if (this.anchor != null) {
               this.x = this.anchor.posX;
               this.y = this.anchor.posY - this.anchor.bodyHeight / 2;
            }

            // Opening type 50 spark at the start position.
            GameScreen2.addEffectAt((short) 50, 0, this.x, this.y, this.facing, this.owner);
            return;
         case 29:
            // The launch point stays in originX/originY for the muzzle frames. updateSpray2 aims
            // the head at tick 1.
            this.originX = this.x;
            this.originY = this.y;
            this.endFrame = 20;
            this.sprite = new SpriteSheet(74, 60, 74);
            this.subSprite = new SpriteSheet(75, 82, 25);
            this.topSprite = new SpriteSheet(18, 20, 21);
            return;
         case 30:
            // Segment burst. Coordinates are kept in thousandths of a pixel (x * 1000) to match
            // the Segment coordinates that paint divides by 1000. Four segment pairs of length 10
            // to 20 start now, and updateRipple2 respawns them every 4 to 6 ticks until the
            // duration runs out.
            this.paletteIndex = this.variant;
            this.originX = this.x * 1000;
            this.originY = this.y * 1000;
            this.endFrame = MathUtil.randomRange(4, 6);
            this.speed = 5;
            this.innerRadius = 10;
            this.outerRadius = 20;
            this.count = 4;
            // The last argument to spawnSegments is the number of pairs, and the 0 before it means
            // no random styles.
            this.spawnSegments(this.speed, this.innerRadius, this.outerRadius, 0, this.count);
            return;
         case 31:
            this.spawnBubbles3();
            return;
         case 32:
            this.spawnBubbles2();
            return;
         case 33:
            // Spawns a type 25 variant 2 every fifth tick in front of the owner, over eight ticks.
            this.endFrame = 8;
            this.anchor = this.owner;
            return;
         case 34:
            this.sprite = new SpriteSheet(104, 30, 30);
            this.frameDiv = 2;
            this.endFrame = 6;
            return;
         case 35:
            this.sprite = new SpriteSheet(89, 28, 44);
            this.frameDiv = 2;
            this.endFrame = 6;
            return;
         case 36:
            if (this.variant == 1) {
               this.sprite = new SpriteSheet(283, 22, 28);
            } else {
               this.sprite = new SpriteSheet(78, 22, 28);
            }

            // Pops upward 3 px per tick with a small random sideways drift for randomRange(7, 12)
            // ticks.
            this.dx = MathUtil.randomSpread(2);
            this.dy = -3;
            this.endFrame = MathUtil.randomRange(7, 12);
            return;
         case 37:
            // Like type 29, it keeps the launch point for the muzzle frames and has updateBurst2
            // aim the head at tick 1. Variant 1 also loads a particle layer and lays a trail.
            this.originX = this.x;
            this.originY = this.y;
            this.endFrame = 20;
            this.sprite = new SpriteSheet(69, 14, 48);
            if (this.variant == 1) {
               this.subSprite = new SpriteSheet(103, 35, 19, 35, 19);
               this.topSprite = new SpriteSheet(18, 20, 21);
               return;
            }

            this.subSprite = new SpriteSheet(102, 35, 19);
            return;
         case 38:
            this.endFrame = 5;
            // Only the sheet depends on variant; variants 0 and 3 use the same sheet.
            if (this.variant == 1) {
               this.sprite = new SpriteSheet(104, 30, 30);
               return;
            }

            if (this.variant == 2) {
               this.sprite = new SpriteSheet(243, 36, 36);
               return;
            }

            if (this.variant == 3) {
               this.sprite = new SpriteSheet(82, 30, 30);
               return;
            }

            this.sprite = new SpriteSheet(82, 30, 30);
            return;
         case 39:
            this.endFrame = 8;
            // Hovers 20 px above the target's head. update keeps it there and hands over to type
            // 40 when it ends.
            if (this.target != null) {
               this.x = this.target.posX;
               this.y = this.target.posY - this.target.bodyHeight - 20;
            }

            if (this.variant == 2) {
               this.sprite = new SpriteSheet(328, 38, 27);
               return;
            }

            this.sprite = new SpriteSheet(95, 32, 27);
            return;
         case 40:
            this.endFrame = 6;
            if (this.target != null) {
               this.x = this.target.posX;
               this.y = this.target.posY - this.target.bodyHeight - 20;
            }

            // Variant 2 selects a different sheet pair. The shared topSprite is the column that
            // paint drops 14 px per tick.
            if (this.variant == 2) {
               this.sprite = new SpriteSheet(328, 38, 27);
               this.subSprite = new SpriteSheet(329, 56, 31);
            } else {
               this.sprite = new SpriteSheet(95, 32, 27);
               this.subSprite = new SpriteSheet(97, 56, 31);
            }

            this.topSprite = new SpriteSheet(96, 28, 79, 1);
            return;
         case 41:
            this.endFrame = 4;
            this.sprite = new SpriteSheet(93, 64, 48, 41, 31);
            return;
         case 42:
            this.endFrame = 4;
            this.sprite = new SpriteSheet(98, 78, 70, 56, 50);
            return;
         case 44:
            this.endFrame = 9;
            // update uses the anchor's position to spawn type 35 pieces every fourth tick for nine
            // ticks.
            this.anchor = this.owner;
            return;
         case 45:
            this.layer = -1;
            this.sprite = new SpriteSheet(168, 112, 69, 89, 55);
            this.endFrame = 8;
            this.frameDiv = 2;
            return;
         case 46:
            // Setup for types 46 to 50 and other multi-part types lives in the helper methods
            // further down.
            this.initFollow2();
            return;
         case 47:
            this.spawnShots();
            return;
         case 48:
            this.initTwinkle();
            return;
         case 49:
            this.initSpread2();
            return;
         case 50:
            this.initLayers();
            return;
         case 51:
            // Same placement as type 7, 20 px ahead of the anchor at mid-body height, but drawn as
            // a 16-tick flicker with no bullets.
            this.anchor = this.owner;
            this.endFrame = 16;
            if (this.facing == 0) {
               this.x -= 20;
            } else {
               this.x += 20;
            }

            this.y = this.anchor.posY - this.anchor.bodyHeight / 2;
            this.subSprite = new SpriteSheet(23, 24, 24);
            this.sprite = new SpriteSheet(27, 24, 24);
            return;
         case 52:
            this.sprite = new SpriteSheet(118, 62, 64, 47, 48);
            this.endFrame = 8;
            this.frameDiv = 2;
            // Companion type 63 glint at the same spot. Type 58 does the same with a different
            // sheet.
            GameScreen2.addEffectAt((short) 63, 0, this.x, this.y, this.facing, this.owner);
            return;
         case 53:
            this.sprite = new SpriteSheet(121, 32, 32);
            this.endFrame = 12;
            this.frameDiv = 2;
            return;
         case 54:
            this.initOrbit();
            return;
         case 55:
            this.sprite = new SpriteSheet(100, 15, 20);
            this.endFrame = 10;
            this.frameDiv = 2;
            // Starts on the target when there is one, and update keeps it there.
            if (this.target != null) {
               this.x = this.target.posX;
               this.y = this.target.posY;
               return;
            }
            break;
         case 56:
            this.sprite = new SpriteSheet(8, 40, 47, 40, 47);
            this.endFrame = 4;
            // Hides a living target, one whose state is not 4, while the effect runs. update moves
            // the target at tick 3 and sets hidden back to false when the effect ends. paint shows
            // the first frames at targetX/targetY and the rest at x/y.
            if (this.target != null && this.target.state != 4) {
               this.target.hidden = true;
               return;
            }
            break;
         case 57:
            this.sprite = new SpriteSheet(107, 50, 54, 38, 41);
            this.endFrame = 10;
            this.frameDiv = 2;
            return;
         case 58:
            this.sprite = new SpriteSheet(138, 62, 64, 47, 48);
            this.endFrame = 8;
            this.frameDiv = 2;
            GameScreen2.addEffectAt((short) 63, 0, this.x, this.y, this.facing, this.owner);
            return;
         case 59:
            this.spawnBolts2();
            return;
         case 60:
            this.initStar();
            return;
         case 61:
            this.frameDiv = 1;
            this.endFrame = 4;
            this.sprite = new SpriteSheet(143, 38, 38);
            return;
         case 62:
            this.layer = -1;
            // The larger sheet is used when Canvas.scale is 2, otherwise the smaller one.
            if (Canvas.scale == 2) {
               this.sprite = new SpriteSheet(154, 25, 21);
            } else {
               this.sprite = new SpriteSheet(151, 20, 15);
            }

            // Length grows with horizontal distance. It is made odd so endFrame - 20 is odd too,
            // and update, which spawns particles only on odd ticks, places the end-cap particle
            // exactly on that tick. Example: a 100 px run gives 10 + 20 = 30, bumped to 31, with
            // the cap spawned at tick 11.
            this.endFrame = MathUtil.abs(this.targetX - this.x) / 10 + 20;
            if (this.endFrame % 2 == 0) {
               ++this.endFrame;
            }

            // Travels 10 px per tick toward targetX.
            this.dx = 10;
            if (this.targetX < this.x) {
               this.dx = -10;
               return;
            }
            break;
         case 63:
            this.layer = -1;
            // Variants up to 2 pick one of three rows at random; larger variants name their row
            // directly. renderSprite then draws frame index * 3 + step.
            if (this.variant <= 2) {
               this.index = MathUtil.random(3);
            } else {
               this.index = this.variant;
            }

            this.sprite = new SpriteSheet(245, 25, 21, 3);
            this.endFrame = MathUtil.randomRange(30, 50);
            return;
         case 64:
            if (this.variant == 1) {
               this.sprite = new SpriteSheet(279, 70, 70);
            } else {
               this.sprite = new SpriteSheet(169, 52, 60, 40, 46);
            }

            this.frameDiv = 1;
            this.endFrame = 4;
            return;
         case 65:
            this.sprite = new SpriteSheet(171, 153, 84, 100, 54);
            this.frameDiv = 2;
            this.endFrame = 8;
            this.layer = -1;
            return;
         case 66:
            this.layer = -1;
            // paint picks a three-frame row from variant and fades at both ends. The effect
            // lingers randomRange(15, 20) ticks.
            this.sprite = new SpriteSheet(226, 13, 11, 3);
            this.endFrame = MathUtil.randomRange(15, 20);
            return;
         case 68:
            this.sprite = new SpriteSheet(177, 48, 56, 40, 47);
            this.endFrame = 8;
            this.frameDiv = 2;
            // Companion type 59, 10 px above the spot.
            GameScreen2.addEffectAt((short) 59, 0, this.x, this.y - 10, this.facing, this.owner);
            return;
         case 69:
            // Ends by wall-clock time. update kills it once Client.now - createdAt reaches the
            // 3000 set below, whatever endFrame is.
            this.createdAt = Client.now;
            this.spawnDebris(2);
            this.lifetime = 3000;
            return;
         case 70:
            this.endFrame = 40;
            // spawnDebris moves the effect onto the target and stores the original spawn point in
            // targetX/targetY. update moves the target to that point at tick 30.
            this.spawnDebris(5);
            return;
         case 71:
            this.sprite = new SpriteSheet(190, 30, 30);
            this.endFrame = 6;
            this.frameDiv = 2;
            return;
         case 72:
            this.endFrame = 3;
            this.sprite = new SpriteSheet(191, 60, 17);
            this.frameDiv = 2;
            // Slides 3 px per tick to the left, or to the right when facing is 2; paint uses
            // abs(variant) as the column.
            this.dx = -3;
            if (this.facing == 2) {
               this.dx = 3;
               return;
            }
            break;
         case 73:
            this.speed = 2;
            // One tick per 2 px of horizontal distance, plus one, because update slides the line
            // ends by speed each tick. Example: a 40 px span gives 40 / 2 + 1 = 21 ticks.
            this.endFrame = MathUtil.abs(this.targetX - this.x) / this.speed + 1;
            return;
         case 74:
            this.speed = 2;
            this.endFrame = MathUtil.abs(this.targetX - this.x) / this.speed + 1;
            this.layer = -1;
            return;
         case 75:
            this.speed = 5;
            this.sprite = new SpriteSheet(192, 25, 25);
            this.subSprite = new SpriteSheet(51, 9, 9);
            this.topSprite = new SpriteSheet(52, 5, 5);
            // speed is set before aimShot, which reads it. Type 78 differs only by a speed of 8.
            this.aimShot(this.targetX - this.x, this.targetY - this.y, null);
            return;
         case 76:
            this.spawnEmbers();
            return;
         case 77:
            this.frameDiv = 2;
            this.sprite = new SpriteSheet(85, 34, 34, 28, 28);
            this.endFrame = 12;
            return;
         case 78:
            this.speed = 8;
            this.sprite = new SpriteSheet(192, 25, 25);
            this.subSprite = new SpriteSheet(51, 9, 9);
            this.topSprite = new SpriteSheet(52, 5, 5);
            this.aimShot(this.targetX - this.x, this.targetY - this.y, null);
            return;
         case 79:
            // The level-up sheet is loaded once from the bundled image and stored in BaseHandler,
            // so every later effect of this type reuses it.
            if (BaseHandler.levelUpSprite == null) {
               BaseHandler.levelUpSprite = new SpriteSheet(GameImage.createImage("/interface/levelup.png"), 115, 35);
            }

            this.sprite = BaseHandler.levelUpSprite;
            this.dy = -3;
            // Odd variants rise 2 px per tick instead of 3. variant is also the frame index paint
            // draws.
            if (this.variant % 2 == 1) {
               this.dy = -2;
            }

            this.endFrame = 18;
            this.index = this.variant;
            return;
         case 80:
            this.sprite = new SpriteSheet(11, 40, 50);
            this.endFrame = 4;
            this.frameDiv = 2;
            return;
         case 81:
            this.sprite = new SpriteSheet(106, 28, 28);
            this.endFrame = 6;
            this.frameDiv = 2;
            return;
         case 82:
            this.sprite = new SpriteSheet(198, 40, 40);
            this.subSprite = new SpriteSheet(85, 34, 34, 28, 28);
            this.endFrame = 6;
            this.frameDiv = 2;
            return;
         case 83:
            this.spawnWisps();
            return;
         case 84:
            this.spawnRising();
            return;
         case 85:
            this.paletteIndex = this.variant;
            this.originX = this.x * 1000;
            this.originY = this.y * 1000;
            this.endFrame = MathUtil.randomRange(4, 6);
            this.speed = 5;
            this.innerRadius = 10;
            this.outerRadius = 20;
            this.count = 4;
            // Same burst as type 30, but spawnSegments gets 10 styles. paint draws styles 0 to 3
            // with sprite, 4 to 7 with subSprite, and the rest as coloured lines.
            this.spawnSegments(this.speed, this.innerRadius, this.outerRadius, 10, this.count);
            this.sprite = new SpriteSheet(51, 9, 9);
            this.subSprite = new SpriteSheet(52, 5, 5);
            return;
         case 86:
            this.frameDiv = 2;
            this.endFrame = 6;
            this.sprite = new SpriteSheet(84, 64, 40);
            return;
         case 87:
            this.speed = 100;
            this.sprite = new SpriteSheet(80, 30, 15);
            this.frameDiv = 2;
            this.endFrame = MathUtil.randomRange(6, 12);
            // Same hundredths-of-a-pixel arc as type 6, with a random 6 to 12 tick flight.
            this.x *= 100;
            this.y *= 100;
            this.randomizeVelocity();
            return;
         case 88:
            this.sprite = new SpriteSheet(46, 70, 100, 49, 70);
            // A 21-step frame table played once. paint cuts its columns straight out of the sheet
            // image. A type 17 with a random 20 to 30 hold is spawned alongside it.
            this.frameIndices = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4 };
            this.endFrame = this.frameIndices.length;
            GameScreen2.addEffectAt((short) 17, MathUtil.randomRange(20, 30), this.x, this.y, this.facing, this.owner);
            return;
         case 89:
            this.sprite = new SpriteSheet(34, 62, 64, 45, 46);
            this.endFrame = 6;
            this.frameDiv = 2;
            return;
         case 90:
            if (this.variant == 1) {
               this.sprite = new SpriteSheet(195, 40, 27, 40, 27);
            } else {
               this.sprite = new SpriteSheet(26, 40, 20);
            }

            this.frameDiv = 2;
            this.endFrame = 4;
            return;
         case 91:
            this.endFrame = 4;
            // Plays four table entries once, backwards through the sheet; type 92 below holds
            // frames 4 and 5 instead.
            this.frameIndices = new int[] { 4, 3, 2, 0 };
            this.sprite = new SpriteSheet(121, 32, 32);
            return;
         case 92:
            this.endFrame = 4;
            this.frameIndices = new int[] { 4, 4, 5, 5 };
            this.sprite = new SpriteSheet(85, 34, 34, 28, 28);
            return;
         case 93:
            this.spawnDust();
            return;
         case 95: {
            // Particles hold offsets from the point given to drawAt, not world positions. update
            // lets each rise and puts it back at startY after 60 px, and update has no end test
            // for this type.
            int total = MathUtil.randomRange(5, 8);

            for (int i = 0; i < total; ++i) {
               Particle particle = new Particle(MathUtil.randomSpread(20), MathUtil.random(10));
               particle.startY = particle.y;
               particle.vy = -MathUtil.randomRange(2, 4);
               this.particles.add(particle);
            }

            return;
         }
         case 96:
            // Delegated setups. Types 96 and 97 need a target: initSlash dereferences it, and
            // initHoming sets noTarget when it is missing.
            this.initHoming();
            return;
         case 97:
            this.initSlash();
            return;
         case 98:
            this.sprite = new SpriteSheet(92, 64, 126, 45, 89, 1);
            this.subSprite = new SpriteSheet(99, 32, 32);
            this.endFrame = 16;
            return;
         case 99:
            this.sprite = new SpriteSheet(201, 64, 50, 45, 35);
            this.subSprite = new SpriteSheet(202, 40, 92, 30, 69, 1);
            this.topSprite = new SpriteSheet(99, 32, 32);
            this.endFrame = 12;
            return;
         case 100:
            this.sprite = new SpriteSheet(144, 37, 55);
            // Drawn only through drawAt, since paint has no case for this type.
            this.frameDiv = 3;
            this.endFrame = 6;
            return;
         case 101:
            this.spawnCloud();
            return;
         case 102:
            this.initStar2();
            return;
         case 103:
            this.initChain();
            return;
         case 104:
            this.spawnBoltsAlt();
            return;
         case 105:
            this.spawnBoltsAlt2();
            return;
         case 106:
            this.endFrame = 10;
            this.sprite = new SpriteSheet(101, 40, 47);
            return;
         case 107:
            this.spawnBolts2();
            return;
         case 108:
            // When Client.isDisabled, the effect is marked finished but setup still runs, so its
            // sprites and particles are valid for any code that reads them before it is removed.
            if (Client.isDisabled()) {
               this.finished = true;
            }

            this.spawnDrops();
            return;
         case 109:
            if (Client.isDisabled()) {
               this.finished = true;
            }

            this.sprite = new SpriteSheet(223, 19, 15);
            this.frameDiv = 2;
            // frameCount * frameDiv plays every frame of the sheet once, two ticks each. The
            // position is raised by one frame height and, for facing 2, moved left by one frame
            // width before paint draws it with anchor value 0.
            this.endFrame = this.sprite.frameCount * this.frameDiv;
            this.y -= this.sprite.frameHeight;
            if (this.facing == 2) {
               this.x -= this.sprite.frameWidth;
               return;
            }
            break;
         case 110:
         case 115:
            if (Client.isDisabled()) {
               this.finished = true;
            }

            this.spawnBolts2();
            return;
         case 111:
            // Sixty-tick column. Three rising bits start now with random frames, and update adds
            // three more on every odd tick.
            this.endFrame = 60;
            this.sprite = new SpriteSheet(238, 30, 73);
            this.subSprite = new SpriteSheet(67, 3, 25, 1);
            this.topSprite = new SpriteSheet(239, 38, 22, 38, 22);

            for (int i = 0; i < 3; ++i) {
               Particle particle = new Particle(MathUtil.randomSpread(20), -5 + MathUtil.random(10));
               particle.vy = -MathUtil.randomRange(12, 20);
               particle.frame = MathUtil.random(this.subSprite.frameCount);
               this.particles.add(particle);
            }

            return;
         case 112:
            this.layer = -1;
            // update changes index over the last six ticks, and paint draws frame (variant << 2) +
            // index.
            this.sprite = new SpriteSheet(246, 49, 21, 35, 15, 4);
            this.endFrame = 40;
            return;
         case 113:
            this.sprite = new SpriteSheet(252, 62, 64, 40, 41);
            this.subSprite = new SpriteSheet(174, 40, 40, 4);
            // update multiplies speed by the tick number to get the horizontal radius of each
            // spiral ring, and uses speed - 4 vertically, so the rings are wider than tall.
            // Variant 2 widens them further.
            this.speed = 12;
            if (this.variant == 2) {
               this.speed = 14;
            }

            this.endFrame = 10;
            this.angle = MathUtil.random(90);
            return;
         case 114:
            this.dx = 3;
            if (this.facing == 0) {
               this.dx = -3;
            }

            this.sprite = new SpriteSheet(259, 30, 14);
            this.endFrame = 4;
            this.frameDiv = 2;
            return;
         case 116:
            if (this.variant == 1) {
               this.layer = -1;
            }

            this.sprite = new SpriteSheet(268, 24, 32);
            this.endFrame = 20;
            return;
         case 117:
            this.layer = -1;
            this.sprite = new SpriteSheet(269, 24, 10);
            // One time in three index is set to 1.
            if (MathUtil.random(3) == 0) {
               this.index = 1;
            }

            this.endFrame = MathUtil.randomRange(16, 30);
            return;
         case 118:
            this.sprite = new SpriteSheet(144, 37, 55);
            this.frameDiv = 3;
            this.endFrame = 6;
            return;
         case 119:
            this.initDart();
            return;
         case 120:
            this.initSparkle2();
            return;
         case 121:
            // frameIndices holds flash colours here
            this.frameIndices = new int[] { -1448732, -659216, -198408, -1, -1 };
            this.endFrame = 16;
            return;
         case 122:
            this.endFrame = 10;
            this.frameDiv = 2;
            this.sprite = new SpriteSheet(289, 60, 60, 3);
            return;
         case 123:
            this.endFrame = 8;
            this.frameDiv = 2;
            this.sprite = new SpriteSheet(290, 60, 60, 4);
            // variant selects the sprite row in paint and is clamped to 3 here.
            if (this.variant > 3) {
               this.variant = 3;
               return;
            }
            break;
         case 124:
            this.sprite = new SpriteSheet(246, 49, 21, 4);
            // Entries of 5 are not sheet frames. For them, paint draws two 30 px slices of the
            // image side by side.
            this.frameIndices = new int[] { 3, 1, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0,
                  1, 2, 3 };
            this.endFrame = this.frameIndices.length;
            this.layer = -1;
            return;
         case 125:
            // Rises through frames 0 to 4, holds, and falls back. paint jitters x during the first
            // three ticks and ticks 11 to 13.
            this.frameIndices = new int[] { 0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0 };
            this.endFrame = this.frameIndices.length;
            this.sprite = new SpriteSheet(294, 57, 57, 3);
            return;
         case 126:
            this.initSplash();
            return;
         case 127:
            this.initTrap();
            return;
         case 128:
            this.initFlame();
            return;
         case 129:
            // Nothing is set up. update and paint have no case for this type, so it only counts
            // frames.
            return;
         case 130:
            this.initSparkle();
            return;
         case 131:
            this.sprite = new SpriteSheet(306, 38, 22, 3);
            return;
         case 132:
            this.sprite = new SpriteSheet(309, 78, 70, 4);
            // Variant 0 is a 4-tick dash at 6 px per tick that counts its frame down. Other
            // variants slide 16 px per tick for 16 ticks and show a random column each draw.
            if (this.variant == 0) {
               this.endFrame = 4;
               this.frameDiv = 1;
               this.dx = -6;
               if (this.facing == 2) {
                  this.dx = 6;
                  return;
               }
               break;
            }

            this.endFrame = 16;
            this.frameDiv = 1;
            this.dx = -16;
            if (this.facing == 2) {
               this.dx = 16;
               return;
            }
            break;
         case 133:
            if (this.variant == 1) {
               this.sprite = new SpriteSheet(314, 96, 39);
            } else {
               this.sprite = new SpriteSheet(312, 121, 77);
            }

            // Thirty ticks on a back layer. paint shows frame 0 at both ends and frame 1 in
            // between.
            this.endFrame = 30;
            this.layer = -1;
            return;
         case 134:
            this.sprite = new SpriteSheet(314, 96, 39);
            this.subSprite = new SpriteSheet(315, 77, 54, 3);
            this.endFrame = 30;
            this.layer = -1;
            return;
         case 135:
            this.sprite = new SpriteSheet(320, 62, 44);
            this.endFrame = 4;
            this.frameDiv = 2;
            this.dx = -20;
            if (this.facing == 2) {
               this.dx = 20;
               return;
            }
            break;
         case 136:
            this.sprite = new SpriteSheet(321, 52, 70, 3);
            this.frameDiv = 1;
            // Twenty ticks of stacked frames. endFrame follows the table length so each row is
            // shown once.
            this.subFrames = new int[][] { { 0 }, { 3 }, {}, {}, {}, { 1 }, { 4 }, {}, {}, {}, { 2 }, { 5 }, {},
                  { 3, 2, 1 }, { 0, 2, 4 }, { 3, 5, 4 }, {}, { 3, 2, 1 }, { 0, 2, 4 }, { 3, 5, 4 } };
            this.endFrame = this.subFrames.length;
            return;
         case 137:
            this.initWaveShot();
            return;
         case 138:
            this.endFrame = 5;
            this.sprite = new SpriteSheet(243, 36, 36, 4);
            return;
         case 139:
            this.sprite = new SpriteSheet(327, 38, 198, 1);
            // The -1 entries leave blank ticks, so the column flickers between poses.
            this.frameIndices = new int[] { 0, 0, -1, 1, -1, 2, 2, -1, 3 };
            this.endFrame = this.frameIndices.length;
            return;
         case 140:
            this.initSpread();
            return;
         case 141:
            this.sprite = new SpriteSheet(335, 80, 80, 2);
            this.endFrame = 8;
            this.frameDiv = 2;
            return;
         case 142:
            this.sprite = new SpriteSheet(46, 70, 100, 49, 70);
            // Variant 1 holds frame 1 longer. Entries of 4 are drawn as the lower half of the
            // column only.
            if (this.variant == 1) {
               this.frameIndices = new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4 };
            } else {
               this.frameIndices = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4 };
            }

            this.endFrame = this.frameIndices.length;
            GameScreen2.addEffectAt((short) 17, MathUtil.randomRange(20, 30), this.x, this.y, this.facing, this.owner);
            return;
         case 143:
            // Only variants 0 to 11 have a sheet (ids 338 to 349); any other variant finishes at
            // once. It starts rising at about 9 px per tick plus a random spread, and update slows
            // it by 1 per tick.
            if (this.variant >= 0 && this.variant <= 11) {
               this.sprite = new SpriteSheet(338 + this.variant, 1);
               this.endFrame = 30;
               this.dy = -9 + MathUtil.randomSpread(3);
               return;
            }

            this.finished = true;
            return;
         case 144:
            // Wider burst: eight segment pairs of length 15 to 20 at speed 7. spawnSegments uses a
            // larger gap of 50 to 70 for eight-pair bursts.
            this.paletteIndex = this.variant;
            this.layer = -1;
            this.originX = this.x * 1000;
            this.originY = this.y * 1000;
            this.endFrame = MathUtil.randomRange(4, 6);
            this.speed = 7;
            this.innerRadius = 15;
            this.outerRadius = 20;
            this.count = 8;
            this.spawnSegments(this.speed, this.innerRadius, this.outerRadius, 0, this.count);
            return;
         case 145:
            // Same burst as type 30 but with shorter segments of 10 to 15 and drawn on the back
            // layer through drawAt.
            this.paletteIndex = this.variant;
            this.layer = -1;
            this.originX = this.x * 1000;
            this.originY = this.y * 1000;
            this.endFrame = MathUtil.randomRange(4, 6);
            this.speed = 5;
            this.innerRadius = 10;
            this.outerRadius = 15;
            this.count = 4;
            this.spawnSegments(this.speed, this.innerRadius, this.outerRadius, 0, this.count);
            return;
         case 146: {
            this.sprite = new SpriteSheet(85, 34, 34, 28, 28);
            // Two rings from the centre, in thousandths of a pixel. Four slow particles go out at
            // headings 30, 150, 210 and 330, because the step alternates 120 and 60. Four faster
            // ones then go out at 0, 90, 180 and 270.
            int heading = 30;

            for (int i = 0; i < 4; ++i) {
               Particle particle = new Particle(this.x * 1000, this.y * 1000);
               particle.vx = MathUtil.cos(heading) * 7;
               particle.vy = MathUtil.sin(heading) * 7;
               this.particles.add(particle);
               if (i != 0 && i != 2) {
                  heading += 60;
               } else {
                  heading += 120;
               }
            }

            int crossHeading = 0;

            for (int i = 0; i < 4; ++i) {
               Particle particle = new Particle(this.x * 1000, this.y * 1000);
               particle.vx = MathUtil.cos(crossHeading) * 12;
               particle.vy = MathUtil.sin(crossHeading) * 12;
               this.particles.add(particle);
               crossHeading += 90;
            }

            this.endFrame = 10;
            return;
         }
         case 147:
            this.initLayers2();
            return;
         case 148:
            this.sprite = new SpriteSheet(312, 121, 77);
            this.endFrame = 20;
            this.layer = -1;
            return;
         case 149:
            this.sprite = new SpriteSheet(327, 38, 198, 1);
            this.endFrame = 4;
            this.frameDiv = 1;
            // Reads the target's feet height without a check, so this type needs the target
            // constructor.
            this.y = this.target.posY;
            return;
         case 150:
            this.sprite = new SpriteSheet(367, 35, 14);
            // endFrame 1000 is only a ceiling. update ends the effect by duration in seconds, or
            // when the target is gone.
            this.endFrame = 1000;
            this.frameDiv = 2;
            this.y = this.target.posY - this.target.bodyHeight;
            return;
         case 151:
            this.sprite = new SpriteSheet(87, 35, 35, 5);
            this.endFrame = 5;
            this.frameDiv = 1;
            this.y = this.target.posY - this.target.bodyHeight / 2;
            return;
         case 152:
            this.sprite = new SpriteSheet(368, 56, 92);
            this.endFrame = 1000;
            // The table is cycled modulo its length. Its two -1 entries blank the first two ticks
            // of each cycle.
            this.frameIndices = new int[] { -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1 };
            this.y = this.target.posY + 4;
            return;
         case 153: {
            this.sprite = new SpriteSheet(369, 37, 59);
            this.subSprite = new SpriteSheet(370, 14, 16);
            this.topSprite = new SpriteSheet(221, 5, 5, 4);
            // Scripted sequence lasting 250 ticks. The target is put into state 2 and given a
            // Skill route built from a fixed AttackInfo. The effect stands 3 px to the target's
            // right, or to its left when the target's facing is 0.
            this.endFrame = 250;
            this.target.state = 2;
            AttackInfo skill = new AttackInfo((short) 9999, (short) 256);
            this.target.route = new Skill(skill, this.target, null);
            this.x = this.target.posX + 3;
            if (this.target.facing == 0) {
               this.x = this.target.posX - 3;
               return;
            }
            break;
         }
         case 154:
         case 155:
            this.initOrbit2();
            return;
         case 156:
            this.sprite = new SpriteSheet(381, 64, 35);
            // originY is a separate vertical offset that starts at 0 and that update moves by dy,
            // which decays from -6. x and y follow the target.
            this.dy = -6;
            this.y = this.target.posY - this.target.bodyHeight;
            this.originY = 0;
            this.endFrame = 1000;
            break;
         default:
            break;
      }

   }

   /**
    * Places five points 72 degrees apart, starting at 270, around the effect, with speed as the
    * radius factor divided by 1000 like the other MathUtil trig uses in this class. update turns
    * them 30 degrees per tick and lowers speed by 2, so over the 20 ticks the ring spirals into
    * the centre.
    */
   private void initOrbit2() {
      // Cycled by frame in paint, one colour per tick.
      this.colors = new int[] { -1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841 };
      this.speed = 40;
      this.endFrame = 20;
      this.layer = -1;
      int heading = 270;

      for (int i = 0; i < 5; ++i) {
         Particle particle = new Particle();
         particle.kind = heading;
         particle.x = MathUtil.cos(MathUtil.normalizeAngle(particle.kind)) * this.speed / 1000 + this.x;
         particle.y = MathUtil.sin(MathUtil.normalizeAngle(particle.kind)) * this.speed / 1000 + this.y;
         this.particles.add(particle);
         heading += 72;
      }

      // Type 155 also draws a sprite at each point; type 154 draws only the connecting lines.
      if (this.type == 155) {
         this.sprite = new SpriteSheet(220, 9, 9, 4);
      }

   }

   /**
    * Type 147 setup. dir is +1 unless facing is 2. The effect starts 24 px behind originX and
    * moves dir * 12 per tick. index is 0, or 1 for variant 1, and selects both the particle style
    * and which levels table drives the bands.
    */
   private void initLayers2() {
      this.dir = 1;
      if (this.facing == 2) {
         this.dir = -1;
      }

      this.sprite = new SpriteSheet(274, 23, 74, 3);
      this.index = 0;
      this.dx = this.dir * 12;
      this.originX = this.x;
      this.x = this.originX - this.dir * 24;
      this.endFrame = 20;
      if (this.variant == 1) {
         this.subSprite = new SpriteSheet(273, 24, 24, 4);
         this.index = 1;
      }

      // levels holds one band height per tick and needs at least endFrame (20) entries, because
      // updateBands2 and renderDebris index it by frame while frame < endFrame.
      if (this.index == 0) {
         this.levels = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
         return;
      }

      this.levels = new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 };
   }

   /**
    * Draws the effect for the current frame according to its type. Apart from types 121 and 140,
    * which store index while drawing, it does not change the effect's fields. Any exception is
    * printed and swallowed, so a bad frame index or missing sheet costs that draw for one tick
    * without stopping the caller.
    */
   public final void paint(Canvas canvas) {
      try {
         switch (this.type) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 8:
            case 10:
            case 12:
            case 18:
            case 24:
            case 28:
            case 34:
            case 36:
            case 41:
            case 42:
            case 53:
            case 55:
            case 57:
            case 61:
            case 71:
            case 77:
            case 80:
            case 81:
            case 86:
            case 89:
            case 90:
            case 114:
            case 118:
            case 135:
            case 143:
            case 150:
               // Shared plain case: one sprite animated at frame / frameDiv, wrapped by frameCount
               // and mirrored by facing.
               this.sprite.drawFrame(this.frame / this.frameDiv % this.sprite.frameCount, this.x, this.y, this.facing, 3,
                     canvas);
               return;
            case 2:
               // The opening layer runs at half rate for the first four ticks, 5 px above the
               // afterglow layer.
               if (this.frame < 4) {
                  this.sprite.drawFrame(this.frame / 2, this.x, this.y - 5, 0, 3, canvas);
               }

               this.subSprite.drawFrame(this.frame, this.x, this.y, 0, 33, canvas);
               return;
            case 6:
               // Variant 3 trail sparks use the head's row (rowOffset) and step along it by their
               // own age.
               if (this.variant == 3) {
                  for (int i = 0; i < this.particles.size(); ++i) {
                     Particle particle = (Particle) this.particles.get(i);
                     this.topSprite.drawFrame(this.rowOffset * this.sprite.framesPerRow
                           + particle.age % this.sprite.framesPerRow, particle.x / 100, particle.y / 100, 0, 3, canvas);
                  }
               }

               // Coordinates are in hundredths here, so they are divided by 100.
               this.sprite.drawFrame(this.rowOffset * this.sprite.framesPerRow
                     + this.frame / this.frameDiv % this.sprite.framesPerRow, this.x / 100, this.y / 100, this.facing, 3,
                     canvas);
               if (this.subSprite != null) {
                  // The glow layer shows a random frame on every draw, so it flickers.
                  this.subSprite.drawFrame(MathUtil.random(this.subSprite.frameCount), this.x / 100, this.y / 100,
                        this.facing, 3, canvas);
                  return;
               }
               break;
            case 7:
               // Each bullet draws the sprite piece named by its kind, which update set from the
               // bullet's heading through angleIndex.
               for (int i = 0; i < this.particles.size(); ++i) {
                  Bullet bullet = (Bullet) this.particles.get(i);
                  this.drawPiece(canvas, this.sprite, bullet.kind, bullet.x, bullet.y);
               }

               return;
            case 9:
            case 45:
            case 52:
            case 58:
            case 65:
            case 68:
               this.sprite.drawFrame(this.frame / this.frameDiv % this.sprite.frameCount, this.x, this.y, this.facing, 33,
                     canvas);
               return;
            case 11:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  // Each particle carries its own sheet, loaded by init or by updateBoltsChain,
                  // and animates by its own age.
                  particle.sprite.drawFrame(particle.age / this.frameDiv % particle.sprite.frameCount, particle.x,
                        particle.y, 0, 3, canvas);
               }

               return;
            case 13:
               // Trail specks first so the head draws over them.
               if (this.subSprite != null) {
                  for (int i = 0; i < this.particles.size(); ++i) {
                     Particle particle = (Particle) this.particles.get(i);
                     this.subSprite.drawFrame(particle.age % this.subSprite.frameCount, particle.x, particle.y,
                           this.facing, 3, canvas);
                  }
               }

               // The head is drawn only up to endFrame. After that only the fading trail remains,
               // while updateSpread2 waits for it to empty.
               if (this.frame <= this.endFrame) {
                  this.sprite.drawFrame((this.frame / this.frameDiv + this.frameOffset) % this.sprite.frameCount, this.x,
                        this.y, this.facing, 3, canvas);
                  if (this.topSprite != null) {
                     this.topSprite.drawFrame(this.frame % this.topSprite.frameCount, this.x, this.y, this.facing, 3,
                           canvas);
                     return;
                  }
               }
               break;
            case 14:
               // Only the first four ticks are drawn; the later ticks of its run are blank.
               if (this.frame < 4) {
                  this.sprite.drawFrame(this.frame / this.frameDiv, this.x, this.y, 0, 33, canvas);
                  return;
               }
               break;
            case 16:
               // Fixed column abs(variant) in the owner's colour row; the slash does not animate.
               this.sprite.drawFrame(this.rowOffset * this.sprite.framesPerRow + MathUtil.abs(this.variant), this.x,
                     this.y, this.facing, 3, canvas);
               return;
            case 17: {
               // Example with endFrame 5: ticks 0 to 2 show frames 0 to 2, ticks 3 and 4 hold 2,
               // ticks 5 to 7 show 2, ticks 8 to 10 show 1, and update kills the effect at 11.
               int shown = this.frame;
               if (this.frame >= this.endFrame) {
                  shown = 2 - (this.frame - this.endFrame) / 3;
               } else if (shown > 2) {
                  shown = 2;
               }

               this.sprite.drawFrame(shown, this.x, this.y, 0, 3, canvas);
               return;
            }
            case 19:
               // The burst sheet runs for the first six ticks and the afterglow from tick 2, so
               // the two overlap briefly.
               if (this.frame < 6) {
                  this.sprite.drawFrame(this.frame / this.frameDiv % this.sprite.frameCount, this.x, this.y, this.facing,
                        3, canvas);
               }

               if (this.frame > 1) {
                  this.subSprite.drawFrame((this.frame - 2 / this.frameDiv) % this.subSprite.frameCount, this.x, this.y,
                        this.facing, 3, canvas);
                  return;
               }
               break;
            case 20:
               // frameOffset goes where other cases pass facing, so every hit keeps its random
               // value from init.
               this.sprite.drawFrame(this.frame / this.frameDiv % this.sprite.frameCount, this.x, this.y,
                     this.frameOffset, 3, canvas);
               return;
            case 21:
               // Smoke puffs keep their fixed random frames. The flash layer runs for the first
               // six ticks.
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.sprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, canvas);
               }

               if (this.frame < 6) {
                  this.subSprite.drawFrame(this.frame / this.frameDiv % this.subSprite.frameCount, this.x, this.y,
                        this.facing, 3, canvas);
                  return;
               }
               break;
            case 22:
               // Trail first. The head is drawn only while active, so after dismiss only the trail
               // remains.
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.subSprite.drawFrame(particle.age / this.frameDiv % this.subSprite.frameCount, particle.x,
                        particle.y, this.facing, 3, canvas);
               }

               if (this.active) {
                  this.sprite.drawFrame(this.frame / this.frameDiv % this.sprite.frameCount, this.x, this.y, this.facing,
                        3, canvas);
                  return;
               }
               break;
            case 23:
               // Muzzle flash at the saved launch point for six ticks, then the head until
               // endFrame, then the trail specks.
               if (this.frame < 6) {
                  this.topSprite.drawFrame((this.frame / this.frameDiv + this.frameOffset) % this.topSprite.frameCount,
                        this.originX, this.originY, this.facing, 3, canvas);
               }

               if (this.frame <= this.endFrame) {
                  this.sprite.drawFrame((this.frame / this.frameDiv + this.frameOffset) % this.sprite.frameCount, this.x,
                        this.y, this.facing, 3, canvas);
               }

               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.subSprite.drawFrame(particle.age / this.frameDiv % this.subSprite.frameCount, particle.x,
                        particle.y, this.facing, 3, canvas);
               }

               return;
            case 25:
               // Variants other than 1 to 3 draw only the head.
               this.sprite.drawFrame(this.frame / this.frameDiv % this.sprite.frameCount, this.x, this.y, this.facing, 3,
                     canvas);
               if (this.variant != 1 && this.variant != 2 && this.variant != 3) {
                  break;
               }

               // Trail layer at originX for the first four ticks. Variant 2 also draws its
               // particles.
               if (this.frame < 4) {
                  this.subSprite.drawFrame(this.frame % this.subSprite.frameCount, this.originX, this.y, this.facing, 3,
                        canvas);
               }

               if (this.variant == 2) {
                  for (int i = 0; i < this.particles.size(); ++i) {
                     Particle particle = (Particle) this.particles.get(i);
                     this.topSprite.drawFrame(particle.age % this.topSprite.frameCount, particle.x, particle.y,
                           this.facing, 3, canvas);
                  }

                  return;
               }
               break;
            case 26:
               // Current table entry at normal facing, then the previous entry mirrored (facing 0
               // becomes 2, anything else 0), so each pose lingers one extra tick reversed.
               if (this.frame < this.frameIndices.length) {
                  this.sprite.drawFrame(this.frameIndices[this.frame], this.x, this.y, this.facing, 33, canvas);
               }

               if (this.frame > 0 && this.frame < this.frameIndices.length + 1) {
                  this.sprite.drawFrame(this.frameIndices[this.frame - 1], this.x, this.y, this.facing == 0 ? 2 : 0, 33,
                        canvas);
                  return;
               }
               break;
            case 27:
               if (this.frame <= this.endFrame) {
                  int shown;
                  // Example with variant 2: ticks 0 to 5 show frames 0, 0, 1, 1, 2, 2, and frame 2
                  // holds from then on.
                  if ((shown = this.frame / 2) > this.variant) {
                     shown = this.variant;
                  }

                  this.sprite.drawFrame(shown, this.x, this.y, this.facing, 3, canvas);
               }

               // Only variant 2 draws the twin trail laid by updateFan2.
               if (this.variant == 2) {
                  for (int i = 0; i < this.particles.size(); ++i) {
                     Particle particle = (Particle) this.particles.get(i);
                     this.subSprite.drawFrame(particle.age % this.subSprite.frameCount, particle.x, particle.y,
                           this.facing, 3, canvas);
                  }

                  return;
               }
               break;
            case 29:
               // Muzzle frames at the launch point for the first four ticks, then the head's
               // single frame while it flies.
               if (this.frame >= 0 && this.frame < 4) {
                  this.sprite.drawFrame(this.frame / 2, this.originX, this.originY, this.facing, 3, canvas);
               }

               if (this.frame < this.endFrame && this.frame > 1) {
                  this.subSprite.drawFrame(0, this.x, this.y, this.facing, 3, canvas);
               }

               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.topSprite.drawFrame(particle.age % this.topSprite.frameCount, particle.x, particle.y, this.facing,
                        3, canvas);
               }

               return;
            case 30:
               // Segment coordinates are in thousandths of a pixel.
               for (int i = 0; i < this.particles.size(); ++i) {
                  Segment segment;
                  if ((segment = (Segment) this.particles.get(i)) != null) {
                     int color = 0;
                     // Segments come in pairs, so pair i / 2 takes one colour. A missing colour
                     // falls back to 0.
                     if (i / 2 < this.colors.length) {
                        color = this.colors[i / 2];
                     }

                     canvas.setColor(color);
                     canvas.drawLine(segment.x1 / 1000, segment.y1 / 1000, segment.x2 / 1000, segment.y2 / 1000);
                     // A thick segment is drawn twice, the second line one pixel to the right.
                     if (segment.thick) {
                        canvas.drawLine(segment.x1 / 1000 + 1, segment.y1 / 1000, segment.x2 / 1000 + 1,
                              segment.y2 / 1000);
                     }
                  }
               }

               return;
            case 31:
               // kind 1 is the beam, drawn with sprite at half rate. kind 0 are the bubbles, drawn
               // with subSprite from their random start frame.
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle;
                  if ((particle = (Particle) this.particles.get(i)).kind == 1) {
                     this.sprite.drawFrame(particle.age / 2 % this.sprite.frameCount, particle.x, particle.y, 0, 33,
                           canvas);
                  } else if (particle.kind == 0) {
                     this.subSprite.drawFrame((particle.frame + particle.age / 2) % this.subSprite.frameCount,
                           particle.x, particle.y, 0, 3, canvas);
                  }
               }

               return;
            case 32:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  // kind 1 steps backwards through the sheet, using frameCount minus the half-rate
                  // age.
                  if (this.sprite.frameCount != 0) {
                     if (particle.kind == 1) {
                        this.sprite.drawFrame(this.sprite.frameCount - particle.age / 2 % this.sprite.frameCount,
                              particle.x, particle.y, 0, 33, canvas);
                     } else if (particle.kind == 0) {
                        this.subSprite.drawFrame((particle.frame + particle.age / 2) % this.subSprite.frameCount,
                              particle.x, particle.y, 0, 3, canvas);
                     }
                  }
               }

               return;
            case 35:
               this.sprite.drawFrame(this.frame / this.frameDiv % this.sprite.frameCount, this.x, this.y, this.facing, 3,
                     canvas);
               return;
            case 37:
               // Trail particles, then the muzzle at the launch point for six ticks, then the
               // head.
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.topSprite.drawFrame(particle.age % this.topSprite.frameCount, particle.x, particle.y, this.facing,
                        3, canvas);
               }

               if (this.frame >= 0 && this.frame < 6) {
                  this.sprite.drawFrame(this.frame / 2, this.originX, this.originY, this.facing, 3, canvas);
               }

               // The head plays frames 0 to 2 at half rate and holds 2 until endFrame.
               if (this.frame < this.endFrame && this.frame > 1) {
                  int shown;
                  if ((shown = this.frame / 2) > 2) {
                     shown = 2;
                  }

                  this.subSprite.drawFrame(shown, this.x, this.y, this.facing, 3, canvas);
                  return;
               }
               break;
            case 38:
               // Each puff animates by its own age; there is no central sprite.
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.sprite.drawFrame(particle.age % this.sprite.frameCount, particle.x, particle.y, this.facing, 3,
                        canvas);
               }

               return;
            case 39: {
               // Frames 0 to 2 in order, then 2 plus MathUtil.random(2) on each draw, so the last
               // frames alternate at random.
               int shown;
               if ((shown = this.frame) > 2) {
                  shown = 2 + MathUtil.random(2);
               }

               this.sprite.drawFrame(shown, this.x, this.y, this.facing, 3, canvas);
               return;
            }
            case 40:
               // On every even tick the base is drawn 12 px down, over the fixed frame 3, and a
               // column moves down 14 px per tick. Variants 1 and 2 draw two columns 12 px to
               // either side, variant 2 with frame 1 on the right.
               if (this.frame % 2 == 0) {
                  this.subSprite.drawFrame(0, this.x, this.y + 12, this.facing, 3, canvas);
               }

               this.sprite.drawFrame(3, this.x, this.y, this.facing, 3, canvas);
               if (this.frame % 2 == 0) {
                  if (this.variant != 1 && this.variant != 2) {
                     this.topSprite.drawFrame(0, this.x, this.y + 12 + this.frame * 14, this.facing, 33, canvas);
                     return;
                  }

                  this.topSprite.drawFrame(0, this.x - 12, this.y + 12 + this.frame * 14, this.facing, 33, canvas);
                  if (this.variant == 2) {
                     this.topSprite.drawFrame(1, this.x + 12, this.y + 12 + this.frame * 14, this.facing, 33,
                           canvas);
                     return;
                  }

                  this.topSprite.drawFrame(0, this.x + 12, this.y + 12 + this.frame * 14, this.facing, 33, canvas);
                  return;
               }
               break;
            case 46:
               // The main sprite blinks off when frame % 3 is 2, until tick 6. subSprite shows
               // frame 0 for ticks 2 to 4 and frame 1 for ticks 5 to 7.
               if (this.frame % 3 <= 1 || this.frame >= 6) {
                  this.sprite.drawFrame(0, this.x, this.y, this.facing, 33, canvas);
               }

               if (this.frame >= 2 && this.frame <= 7) {
                  this.subSprite.drawFrame((this.frame - 2) / 3, this.x, this.y + 5, this.facing, 33, canvas);
                  return;
               }
               break;
            case 47:
               // Each shot animates by its own age.
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.sprite.drawFrame(particle.age / this.frameDiv % this.sprite.frameCount, particle.x, particle.y, 0,
                        3, canvas);
               }

               return;
            case 48:
            case 50:
               // The head runs for the first ten ticks at half rate. Particles with frame 0 or 1
               // use subSprite and the rest topSprite, both stepped through subSprite's
               // frameCount.
               if (this.frame < 10) {
                  this.sprite.drawFrame(this.frame / 2, this.x, this.y, this.facing, 3, canvas);
               }

               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle;
                  if ((particle = (Particle) this.particles.get(i)).frame < 2) {
                     this.subSprite.drawFrame(particle.age / 2 % this.subSprite.frameCount, particle.x, particle.y, 0, 3,
                           canvas);
                  } else {
                     this.topSprite.drawFrame(particle.age / 2 % this.subSprite.frameCount, particle.x, particle.y, 0, 3,
                           canvas);
                  }
               }

               return;
            case 49:
               // A single piece chosen once at init from the heading.
               this.drawPiece(canvas, this.sprite, this.index, this.x, this.y);
               return;
            case 51:
               // The ring layer cycles by frame, and the core shows a random frame over it.
               if (this.frame < this.endFrame) {
                  this.subSprite.drawFrame(this.frame % this.subSprite.frameCount, this.x, this.y, this.facing, 3,
                        canvas);
                  if (this.sprite != null) {
                     this.sprite.drawFrame(MathUtil.random(this.sprite.frameCount), this.x, this.y, this.facing, 3,
                           canvas);
                     return;
                  }
               }
               break;
            case 54:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  // Variants 1, 3, 10, 11 and 12 draw fixed frame 3 at each ring point. Variants 4
                  // to 7 use row index, variant 8 alternates rows 2 and 3, and variant 9
                  // alternates rows index and index + 1. Others animate by age.
                  if (this.variant != 1 && this.variant != 3 && this.variant != 10 && this.variant != 11
                        && this.variant != 12) {
                     if (this.variant >= 4 && this.variant <= 7) {
                        this.sprite.drawFrame(this.index * this.sprite.framesPerRow
                              + particle.age % this.sprite.framesPerRow, particle.x, particle.y, this.facing, 3, canvas);
                     } else if (this.variant == 8) {
                        this.sprite.drawFrame((2 + i % 2) * this.sprite.framesPerRow
                              + particle.age % this.sprite.framesPerRow, particle.x, particle.y, this.facing, 3, canvas);
                     } else if (this.variant == 9) {
                        this.sprite.drawFrame((this.index + i % 2) * this.sprite.framesPerRow
                              + particle.age % this.sprite.framesPerRow, particle.x, particle.y, this.facing, 3, canvas);
                     } else {
                        this.sprite.drawFrame(particle.age % this.sprite.frameCount, particle.x, particle.y, this.facing,
                              3, canvas);
                     }
                  } else {
                     this.sprite.drawFrame(3, particle.x, particle.y, this.facing, 3, canvas);
                  }
               }

               // Ground points kept in extraParticles get the splash layer at half rate.
               if (this.subSprite != null) {
                  for (int i = 0; i < this.extraParticles.size(); ++i) {
                     Particle particle = (Particle) this.extraParticles.get(i);
                     this.subSprite.drawFrame(particle.age / 2 % this.subSprite.frameCount, particle.x, particle.y,
                           this.facing, 33, canvas);
                  }

                  return;
               }
               break;
            case 56:
               // Frames 0 to 2 at the start point (targetX/targetY), then counting back down at
               // the destination x/y, where update moved the target at tick 3.
               if (this.frame < 3) {
                  this.sprite.drawFrame(this.frame, this.targetX, this.targetY, this.facing, 33, canvas);
                  return;
               }

               this.sprite.drawFrame(5 - this.frame, this.x, this.y, this.facing, 33, canvas);
               return;
            case 59:
            case 107:
               for (int i = 0; i < this.particles.size(); ++i) {
                  // Each particle keeps the random frame it was given at spawn.
                  Particle particle = (Particle) this.particles.get(i);
                  this.sprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, canvas);
               }

               return;
            case 60:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.sprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, canvas);
               }

               // Variant 2 plays its larger flash through its full frame count; other variants
               // show the flash for six ticks.
               if (this.variant == 2) {
                  if (this.frame < this.subSprite.frameCount) {
                     this.subSprite.drawFrame(this.frame / this.frameDiv % this.subSprite.frameCount, this.x, this.y,
                           this.facing, 3, canvas);
                     return;
                  }
                  break;
               }

               if (this.frame < 6) {
                  this.subSprite.drawFrame(this.frame / this.frameDiv % this.subSprite.frameCount, this.x, this.y,
                        this.facing, 3, canvas);
                  return;
               }
               break;
            case 62:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  int shown = particle.frame;
                  // During the last three ticks every particle shifts to the frame three further
                  // on.
                  if (this.frame > this.endFrame - 4) {
                     shown += 3;
                  }

                  this.sprite.drawFrame(shown, particle.x, particle.y, this.facing, 3, canvas);
               }

               return;
            case 63:
               this.renderSprite(canvas);
               return;
            case 64:
               // The same frame drawn with facing 0 and facing 2, so the two copies mirror each
               // other.
               this.sprite.drawFrame(this.frame / this.frameDiv, this.x, this.y, 0, 3, canvas);
               this.sprite.drawFrame(this.frame / this.frameDiv, this.x, this.y, 2, 3, canvas);
               return;
            case 66: {
               // Example with endFrame 20: ticks 0 and 1 use step 1, ticks 2 to 16 step 0, ticks
               // 17 and 18 step 1, and tick 19 step 2.
               int step = 0;
               if (this.frame < 2) {
                  step = 1;
               } else if (this.frame > this.endFrame - 4) {
                  step = 2 - (this.endFrame - this.frame) / 2;
               }

               this.sprite.drawFrame(this.variant * 3 + step, this.x, this.y, this.facing, 3, canvas);
               return;
            }
            case 69:
            case 70:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  // Particle y is an offset from the target's feet that bounces between 0 and -30.
                  // All particles share the target's x.
                  this.sprite.drawFrame(particle.frame, this.target.posX, this.target.posY + particle.y, this.facing, 33,
                        canvas);
               }

               return;
            case 72:
               this.sprite.drawFrame(MathUtil.abs(this.variant), this.x, this.y, this.facing, 3, canvas);
               return;
            case 73:
               // A single straight line whose ends update slides; type 74 draws it with colour -1
               // on the back layer.
               canvas.setColor(0);
               canvas.drawLine(this.x, this.y, this.targetX, this.targetY);
               return;
            case 74:
               canvas.setColor(-1);
               canvas.drawLine(this.x, this.y, this.targetX, this.targetY);
               return;
            case 75:
            case 78:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle;
                  // Sparks with frame 0 use subSprite, others topSprite.
                  if ((particle = (Particle) this.particles.get(i)).frame == 0) {
                     this.subSprite.drawFrame(particle.age % this.subSprite.frameCount, particle.x, particle.y, 0, 3,
                           canvas);
                  } else {
                     this.topSprite.drawFrame(particle.age % this.topSprite.frameCount, particle.x, particle.y, 0, 3,
                           canvas);
                  }
               }

               // The head alternates frames 0 and 1 every two ticks and stops ten ticks after
               // endFrame, when update also stops adding sparks.
               if (this.frame < this.endFrame + 10) {
                  this.sprite.drawFrame(this.frame / 2 % 2, this.x, this.y, 0, 3, canvas);
                  return;
               }
               break;
            case 76:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle;
                  if ((particle = (Particle) this.particles.get(i)).frame == 0) {
                     this.sprite.drawFrame(particle.age % this.sprite.frameCount, particle.x, particle.y, 0, 3, canvas);
                  } else {
                     this.subSprite.drawFrame(particle.age % this.subSprite.frameCount, particle.x, particle.y, 0, 3,
                           canvas);
                  }
               }

               return;
            case 79:
               // Hidden on odd ticks up to 6, so it blinks before settling.
               if (this.frame <= 6 && this.frame % 2 != 0) {
                  break;
               }

               this.sprite.drawFrame(this.index, this.x, this.y, 0, 3, canvas);
               return;
            case 82:
               // The outer layer starts three frames into its sheet; the core shows only for the
               // first four ticks.
               this.subSprite.drawFrame((this.frame / this.frameDiv + 3) % this.subSprite.frameCount, this.x, this.y,
                     this.facing, 33, canvas);
               if (this.frame < 4) {
                  this.sprite.drawFrame(this.frame / this.frameDiv % this.sprite.frameCount, this.x, this.y, this.facing,
                        33, canvas);
                  return;
               }
               break;
            case 83:
               if (this.frame < 6) {
                  // Opening flash at the target's mid-body for six ticks, then the wisps bobbing
                  // at the target's feet.
                  this.subSprite.drawFrame(this.frame, this.target.posX, this.target.posY - this.target.bodyHeight / 2,
                        this.facing, 3, canvas);
               }

               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.sprite.drawFrame(particle.frame, this.target.posX, this.target.posY + particle.y, this.facing, 33,
                        canvas);
               }

               return;
            case 84:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  // Each particle's kind is passed where facing goes.
                  this.sprite.drawFrame(particle.frame, particle.x, particle.y, particle.kind, 3, canvas);
               }

               return;
            case 85:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Segment segment;
                  if ((segment = (Segment) this.particles.get(i)) != null) {
                     // Styles below 4 use sprite, 4 to 7 use subSprite, and the rest draw as
                     // coloured line pairs like type 30.
                     if (segment.style < 4) {
                        this.sprite.drawFrame(segment.age % this.sprite.frameCount, segment.x1 / 1000, segment.y1 / 1000,
                              0, 3, canvas);
                     } else if (segment.style < 8) {
                        this.subSprite.drawFrame(segment.age % this.subSprite.frameCount, segment.x1 / 1000,
                              segment.y1 / 1000, 0, 3, canvas);
                     } else {
                        int color = 0;
                        if (i / 2 < this.colors.length) {
                           color = this.colors[i / 2];
                        }

                        canvas.setColor(color);
                        canvas.drawLine(segment.x1 / 1000, segment.y1 / 1000, segment.x2 / 1000, segment.y2 / 1000);
                        if (segment.thick) {
                           canvas.drawLine(segment.x1 / 1000 + 1, segment.y1 / 1000, segment.x2 / 1000 + 1,
                                 segment.y2 / 1000);
                        }
                     }
                  }
               }

               return;
            case 87:
               // Always the third frame of the variant's three-frame group; the piece does not
               // animate.
               this.sprite.drawFrame(this.variant * 3 + 2, this.x / 100, this.y / 100, this.facing, 3, canvas);
               return;
            case 88:
               // Draws the column straight from the image at frameIndices[frame] * frameWidth.
               // Nothing is drawn if the image did not load.
               if (this.frame < this.frameIndices.length && this.sprite.image != null) {
                  canvas.drawRegion(this.sprite.image, this.frameIndices[this.frame] * this.sprite.frameWidth, 0,
                        this.sprite.frameWidth, this.sprite.frameHeight, 0, this.x, this.y, 33);
                  return;
               }
               break;
            case 91:
            case 92:
               // Plays the table once, after which nothing is drawn.
               if (this.frame < this.frameIndices.length) {
                  this.sprite.drawFrame(this.frameIndices[this.frame], this.x, this.y, this.facing, 3, canvas);
                  return;
               }
               break;
            case 93:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.sprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, canvas);
               }

               return;
            case 96:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Bullet bullet = (Bullet) this.particles.get(i);
                  // Every bullet shows the same three-frame cycle, one frame per three ticks.
                  this.sprite.drawFrame(this.frame / 3 % 3, bullet.x, bullet.y, 0, 3, canvas);
               }

               return;
            case 97:
               // Alternates the two sheets each tick for a flicker.
               if (this.frame % 2 == 1) {
                  this.subSprite.drawFrame(0, this.x, this.y, this.facing, 33, canvas);
                  return;
               }

               this.sprite.drawFrame(0, this.x, this.y, this.facing, 33, canvas);
               return;
            case 98:
               // The main sheet plays four frames at one frame per three ticks. Particles cycle
               // five frames by age.
               if (this.frame < 12) {
                  this.sprite.drawFrame(this.frame / 3, this.x, this.y, 0, 33, canvas);
               }

               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.subSprite.drawFrame(particle.age % 5, particle.x, particle.y, 0, 3, canvas);
               }

               return;
            case 99:
               if (this.frame < 8) {
                  this.subSprite.drawFrame(this.frame / 2, this.x, this.y, 0, 33, canvas);
                  this.sprite.drawFrame(this.frame / 2, this.x, this.y, 0, 33, canvas);
               }

               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.topSprite.drawFrame(particle.age % 5, particle.x, particle.y, 0, 3, canvas);
               }

               return;
            case 101:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  // Particle positions are added to the target's position, and nothing is drawn
                  // when there is no target.
                  if (this.target != null) {
                     this.sprite.drawFrame(particle.age, this.target.posX + particle.x, this.target.posY + particle.y, 0,
                           3, canvas);
                  }
               }

               return;
            case 102:
               // Three stages: sprite for ten ticks, then subSprite frames 0 to 2 until tick 26,
               // then alternating frames 3 and 4.
               if (this.frame < 10) {
                  this.sprite.drawFrame(this.frame / 2 % this.sprite.frameCount, this.x, this.y, 0, 3, canvas);
                  return;
               }

               if (this.frame < 26) {
                  this.subSprite.drawFrame(this.frame / 2 % 3, this.x, this.y, 0, 3, canvas);
                  return;
               }

               this.subSprite.drawFrame(3 + this.frame / 2 % 2, this.x, this.y, 0, 3, canvas);
               return;
            case 103:
               if (this.frame < this.frameIndices.length && this.frame >= 0) {
                  this.sprite.drawFrame(this.frameIndices[this.frame], this.x, this.y, this.facing, 33, canvas);
                  return;
               }
               break;
            case 104:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  // Particles hold screen x, and camera.x turns it into world x. y gets no camera
                  // offset.
                  this.sprite.drawFrame(particle.age, GameScreen.camera.x + particle.x, particle.y, 0, 3, canvas);
               }

               return;
            case 105:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.sprite.drawFrame(particle.frame, GameScreen.camera.x + particle.x, particle.y, 0, 3, canvas);
               }

               return;
            case 106:
               this.sprite.drawFrame(this.frame / 2 % this.sprite.frameCount, this.x, this.y, 0, 33, canvas);
               return;
            case 108:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle;
                  if ((particle = (Particle) this.particles.get(i)).kind == 0) {
                     // Each variant owns a block of four frames (variant << 2). kind 0 particles
                     // use the larger subSprite.
                     this.subSprite.drawFrame(particle.frame + (this.variant << 2), particle.x, particle.y, 0, 3,
                           canvas);
                  } else {
                     this.sprite.drawFrame(particle.frame + (this.variant << 2), particle.x, particle.y, 0, 3, canvas);
                  }
               }

               return;
            case 109:
               this.sprite.drawFrame(this.frame / this.frameDiv % this.sprite.frameCount, this.x, this.y, this.facing, 0,
                     canvas);
               return;
            case 110:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle;
                  if ((particle = (Particle) this.particles.get(i)).state == 1) {
                     // state 1 marks a particle that landed and is splashing, drawn from
                     // three-frame blocks of subSprite. Otherwise it uses four-frame blocks of
                     // sprite.
                     this.subSprite.drawFrame(this.variant * 3 + particle.frame, particle.x, particle.y, 0, 3, canvas);
                  } else {
                     this.sprite.drawFrame((this.variant << 2) + particle.frame, particle.x, particle.y, 0, 3, canvas);
                  }
               }

               return;
            case 111:
               for (int i = 0; i < 5; ++i) {
                  // Five segments stacked upward, each drawn at facing 0 or 2 at random on every
                  // draw.
                  this.sprite.drawFrame(0, this.x, this.y - i * this.sprite.frameHeight + 5, MathUtil.random(2) << 1, 33,
                        canvas);
               }

               this.topSprite.drawFrame(this.frame / 2 % this.topSprite.frameCount, this.x, this.y + 9, 0, 33, canvas);

               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.subSprite.drawFrame(particle.frame, this.x + particle.x, this.y + particle.y, this.facing, 33,
                        canvas);
               }

               return;
            case 112:
               this.sprite.drawFrame((this.variant << 2) + this.index, this.x, this.y, this.facing, 3, canvas);
               return;
            case 113:
               // Walks backwards through the list, so the oldest particles are drawn last and end
               // up on top.
               for (int i = this.particles.size() - 1; i >= 0; --i) {
                  Particle particle = (Particle) this.particles.get(i);
                  // frame picks the row and age / 3 the column. Positions are in thousandths of a
                  // pixel.
                  this.subSprite.drawFrame(particle.frame * this.subSprite.framesPerRow
                        + particle.age / 3 % this.subSprite.framesPerRow, particle.x / 1000, particle.y / 1000, 0, 33,
                        canvas);
               }

               // Centre burst at one frame per three ticks until the sheet runs out.
               if (this.frame / 3 < this.sprite.frameCount) {
                  this.sprite.drawFrame(this.frame / 3, this.x, this.y, this.facing, 33, canvas);
                  return;
               }
               break;
            case 115:
               this.subSprite.drawFrame(0, this.x, this.y, 0, 33, canvas);

               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.sprite.drawFrame(particle.frame, particle.x, particle.y, 0, 3, canvas);
               }

               return;
            case 116:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  this.sprite.drawFrame(particle.age % this.sprite.frameCount, particle.x, particle.y, 0, 3, canvas);
               }

               return;
            case 117:
               // One tick before endFrame shows frame 1; otherwise frame 0.
               if (this.frame > this.endFrame - 2 && this.frame <= this.endFrame) {
                  this.sprite.drawFrame(this.endFrame - this.frame, this.x, this.y, 0, 3, canvas);
                  return;
               }

               this.sprite.drawFrame(0, this.x, this.y, 0, 3, canvas);
               return;
            case 119:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle;
                  // Each dart shows the table entry for its age, so the table is played once per
                  // dart.
                  if ((particle = (Particle) this.particles.get(i)).age < this.frameIndices.length) {
                     this.sprite.drawFrame(this.frameIndices[particle.age], particle.x, particle.y, 0, 3, canvas);
                  }
               }

               return;
            case 120:
               if (this.frame < 10) {
                  this.sprite.drawFrame(this.frame / 2, this.x, this.y, this.facing, 3, canvas);
               }

               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle;
                  if ((particle = (Particle) this.particles.get(i)).frame < 2) {
                     // Particles with frame 0 or 1 use subSprite and the others topSprite. phase
                     // selects the row, which initSparkle2 sets only for index 1.
                     this.subSprite.drawFrame(particle.phase * this.subSprite.framesPerRow
                           + particle.age / 2 % this.subSprite.framesPerRow, particle.x, particle.y, 0, 3, canvas);
                  } else {
                     this.topSprite.drawFrame(particle.phase * this.topSprite.framesPerRow
                           + particle.age / 2 % this.topSprite.framesPerRow, particle.x, particle.y, 0, 3, canvas);
                  }
               }

               return;
            case 121:
               // index is frame / 2 capped at the last colour. Example: tick 7 uses colour 3. From
               // tick 10 the fill shows only on even ticks, so the flash strobes until endFrame
               // 16.
               this.index = this.frame / 2;
               if (this.index >= this.frameIndices.length) {
                  this.index = this.frameIndices.length - 1;
               }

               if (this.frame >= 10 && this.frame % 2 != 0) {
                  break;
               }

               canvas.setColor(this.frameIndices[this.index]);
               // Fills the whole visible screen at the camera position.
               canvas.fillRect(GameScreen.camera.x, GameScreen.camera.y, GameCanvas.screenWidth,
                     GameCanvas.screenHeight);
               return;
            case 122:
               this.sprite.drawFrame(this.frame / this.frameDiv, this.x, this.y, this.facing, 3, canvas);
               return;
            case 123:
               // variant selects the row and the frame steps along it at frame / frameDiv.
               this.sprite.drawFrame(this.variant * this.sprite.framesPerRow + this.frame / this.frameDiv, this.x,
                     this.y, this.facing, 3, canvas);
               return;
            case 124:
               // For an entry of 5, the left slice comes from the image's left edge and the right
               // slice from x = 19, each 30 px wide and placed 15 px to either side of x.
               if (this.frameIndices[this.frame] == 5) {
                  if (this.sprite.image != null) {
                     canvas.drawRegion(this.sprite.image, 0, 0, 30, 21, 0, this.x - 15, this.y, 3);
                     canvas.drawRegion(this.sprite.image, 19, 0, 30, 21, 0, this.x + 15, this.y, 3);
                     return;
                  }
                  break;
               }

               this.sprite.drawFrame(this.frameIndices[this.frame], this.x, this.y, 0, 3, canvas);
               return;
            case 125: {
               int shakeX = this.x;
               // Jitters x during the first three ticks and ticks 11 to 13, while the sprite is
               // moving between frames 0 and 4.
               if (this.frame < 3 || this.frame > 10 && this.frame < 14) {
                  shakeX += MathUtil.randomSpread(3);
               }

               this.sprite.drawFrame(this.frameIndices[this.frame], shakeX, this.y, 0, 33, canvas);
               return;
            }
            case 126:
               // Phases 1 and 2 (waiting, then being pulled) show the second frame of the
               // variant's pair, and phases 0 and 3 the first.
               if (this.phase != 0 && this.phase != 3) {
                  this.sprite.drawFrame((this.variant << 1) + 1, this.x / 100, this.y / 100, this.facing, 3, canvas);
               } else {
                  this.sprite.drawFrame(this.variant << 1, this.x / 100, this.y / 100, this.facing, 3, canvas);
               }

               if (this.index == 1) {
                  this.subSprite.drawFrame(this.index / 2 % this.subSprite.frameCount, this.originX, this.originY,
                        this.facing, 3, canvas);
               }

               for (int i = 0; i < this.particles.size(); ++i) {
                  Bullet bullet;
                  // Bullet kind 0 is the pull line drawn with subSprite, and kind 1 the final lift
                  // drawn with topSprite.
                  if ((bullet = (Bullet) this.particles.get(i)).kind == 0) {
                     this.subSprite.drawFrame(bullet.age / 2 % this.subSprite.frameCount, bullet.x, bullet.y,
                           this.facing, 3, canvas);
                  }

                  if (bullet.kind == 1) {
                     this.topSprite.drawFrame(0, bullet.x, bullet.y, this.facing, 3, canvas);
                  }
               }

               return;
            case 127: {
               int liftY = this.y;
               // liftY raises the thrown item along the precomputed arc. When the ones digit of
               // variant is above 3, the item animates between two frames.
               if (this.frame < this.yOffsets.length) {
                  liftY -= this.yOffsets[this.frame];
               }

               if (this.variant % 10 > 3) {
                  this.sprite.drawFrame((this.index << 1) + this.frame / 3 % 2, this.x, liftY, 0, 3, canvas);
                  return;
               }

               this.sprite.drawFrame(this.index << 1, this.x, liftY, 0, 3, canvas);
               return;
            }
            case 128:
               // Coordinates are in hundredths, as set up by initFlame.
               this.sprite.drawFrame(this.variant << 1, this.x / 100, this.y / 100, this.facing, 3, canvas);
               return;
            case 130:
               // Sparkles are offsets from the target's feet, and nothing is drawn without a
               // target.
               if (this.target != null) {
                  for (int i = 0; i < this.particles.size(); ++i) {
                     Particle particle = (Particle) this.particles.get(i);
                     this.sprite.drawFrame(particle.frame, this.target.posX + particle.x,
                           this.target.posY + particle.y, 0, 33, canvas);
                  }

                  return;
               }
               break;
            case 131:
               if (this.target != null) {
                  // Loops through the row starting at frame 3, 4 px below the target's feet.
                  this.sprite.drawFrame(3 + this.frame / 2 % this.sprite.framesPerRow, this.target.posX,
                        this.target.posY + 4, 0, 33, canvas);
                  return;
               }
               break;
            case 132:
               // Variant 1 shows a random column on each draw. Others count down from 3 as frame
               // rises.
               if (this.variant == 1) {
                  this.sprite.drawFrame(this.variant * this.sprite.framesPerRow + MathUtil.random(3), this.x, this.y,
                        0, 3, canvas);
                  return;
               }

               this.sprite.drawFrame(this.variant * this.sprite.framesPerRow + (3 - this.frame), this.x, this.y, 0, 3,
                     canvas);
               return;
            case 133: {
               int shown = 1;
               // Frame 0 for the first two and last three ticks, frame 1 in between.
               if (this.frame < 2 || this.frame > this.endFrame - 3) {
                  shown = 0;
               }

               this.sprite.drawFrame(shown, this.x, this.y, 0, 3, canvas);
               return;
            }
            case 134:
               // While open, the body is drawn with a random piece of the variant's row above and
               // to the left of it.
               if (this.frame >= 2 && this.frame <= this.endFrame - 3) {
                  this.sprite.drawFrame(1, this.x, this.y, 0, 3, canvas);
                  this.subSprite.drawFrame(this.variant * this.subSprite.framesPerRow + MathUtil.random(3),
                        this.x - 38, this.y - 40, 0, 0, canvas);
                  return;
               }

               this.sprite.drawFrame(0, this.x, this.y, 0, 3, canvas);
               return;
            case 136:
               // Draws every frame listed for this tick at the same spot.
               if (this.frame < this.subFrames.length) {
                  for (int i = 0; i < this.subFrames[this.frame].length; ++i) {
                     this.sprite.drawFrame(this.subFrames[this.frame][i], this.x, this.y, 0, 3, canvas);
                  }

                  return;
               }
               break;
            case 137:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  // Each wave row animates at one frame per four ticks.
                  this.sprite.drawFrame(particle.age / 4 % this.sprite.frameCount, particle.x, particle.y,
                        this.facing, 33, canvas);
               }

               return;
            case 138:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  // frame selects a four-frame block and age steps within it.
                  this.sprite.drawFrame((particle.frame << 2) + particle.age % this.sprite.frameCount, particle.x,
                        particle.y, this.facing, 3, canvas);
               }

               return;
            case 139:
               // Negative table entries leave a blank tick.
               if (this.frameIndices[this.frame] >= 0) {
                  this.sprite.drawFrame(this.frameIndices[this.frame], this.x, this.y, 0, 33, canvas);
                  return;
               }
               break;
            case 140: {
               // Drawing starts at a random offset. With the two particles initSpread creates, an
               // offset of 1 draws the second first and wraps to slot 0 next. During the last tick
               // before endFrame both show frame 3.
               int startOffset = MathUtil.random(2);

               for (int i = 0; i < this.particles.size(); ++i) {
                  int slot;
                  if ((slot = i + startOffset) >= this.particles.size()) {
                     slot = 0;
                  }

                  Particle particle;
                  if ((particle = (Particle) this.particles.get(slot)).frame == 1) {
                     if (this.frame > this.endFrame - 2) {
                        this.index = 3;
                     } else {
                        this.index = MathUtil.random(3);
                     }

                     this.sprite.drawFrame(this.index, particle.x, particle.y, 0, 33, canvas);
                  } else {
                     if (this.frame > this.endFrame - 2) {
                        this.index = 3;
                     } else {
                        this.index = MathUtil.random(3);
                     }

                     this.subSprite.drawFrame(this.index, particle.x, particle.y, 0, 33, canvas);
                  }
               }

               return;
            }
            case 141:
            case 149:
               // Plain case like the shared one above, but drawn with anchor value 33.
               this.sprite.drawFrame(this.frame / this.frameDiv % this.sprite.frameCount, this.x, this.y,
                     this.facing, 33, canvas);
               return;
            case 142:
               if (this.frame < this.frameIndices.length && this.sprite.image != null) {
                  // Entries of 4 draw only the lower half of the column.
                  if (this.frameIndices[this.frame] == 4) {
                     canvas.drawRegion(this.sprite.image, this.frameIndices[this.frame] * this.sprite.frameWidth,
                           this.sprite.frameHeight - this.sprite.frameHeight / 2, this.sprite.frameWidth, this.sprite.frameHeight / 2, 0,
                           this.x, this.y, 33);
                     return;
                  }

                  canvas.drawRegion(this.sprite.image, this.frameIndices[this.frame] * this.sprite.frameWidth, 0,
                        this.sprite.frameWidth, this.sprite.frameHeight, 0, this.x, this.y, 33);
                  return;
               }
               break;
            case 146:
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  // Positions are in thousandths. Frames 3 to 5 cycle by age.
                  this.sprite.drawFrame(3 + particle.age % 3, particle.x / 1000, particle.y / 1000, this.facing, 3,
                        canvas);
               }

               return;
            case 147:
               this.renderDebris(canvas);
               return;
            case 148:
               this.sprite.drawFrame(0, this.x, this.y, 0, 3, canvas);
               return;
            case 151:
               // variant selects the row, and the frame cycles within it at frame / frameDiv.
               this.sprite.drawFrame(this.variant * this.sprite.framesPerRow
                     + this.frame / this.frameDiv % this.sprite.framesPerRow, this.x, this.y, this.facing, 3, canvas);
               return;
            case 152:
               // The table is indexed modulo its length, so it repeats until update ends the
               // effect by time.
               if (this.frameIndices[this.frame % this.frameIndices.length] >= 0) {
                  this.sprite.drawFrame(this.frameIndices[this.frame % this.frameIndices.length], this.x, this.y,
                        this.facing, 33, canvas);
                  return;
               }
               break;
            case 153:
               // Pose set by index, a random flame above it and, at random half of the time, a
               // random frame from each rain particle's group.
               this.sprite.drawFrame(this.index, this.x, this.y, 0, 33, canvas);
               this.subSprite.drawFrame(MathUtil.random(4), this.x, this.y - 4, 0, 33, canvas);

               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  if (MathUtil.random(2) == 0) {
                     this.topSprite.drawFrame(MathUtil.random(4) + (particle.frame << 2), particle.x, particle.y,
                           this.facing, 3, canvas);
                  }
               }

               return;
            case 154:
               // One colour per tick from colors. Lines join each point to the next and the last
               // point back to the first, closing the five-point ring.
               canvas.setColor(this.colors[this.frame % this.colors.length]);

               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  Particle next;
                  if (i < this.particles.size() - 1) {
                     next = (Particle) this.particles.get(i + 1);
                  } else {
                     next = (Particle) this.particles.get(0);
                  }

                  canvas.drawLine(particle.x, particle.y, next.x, next.y);
               }

               return;
            case 155:
               canvas.setColor(this.colors[this.frame % this.colors.length]);

               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  // Each point animates from its age offset by the tick.
                  this.sprite.drawFrame(particle.age % 9 + this.frame % this.sprite.frameCount, particle.x,
                        particle.y, 0, 3, canvas);
               }

               return;
            case 156:
               // Animated by the global Client.tick rather than the effect's own frame. originY is
               // the rising offset.
               this.sprite.drawFrame(Client.tick, this.x, this.y + this.originY, this.facing, 33, canvas);
               return;
            default:
               return;
         }
      } catch (Exception ex) {
         (new StringBuffer("loi End typeeff=")).append(this.type).toString();
         ex.printStackTrace();
      }

   }

   /**
    * Draws type 147. Band particles use frames from 6 upward, and the head shows frame 6 +
    * levels[frame] while frame is below endFrame. With index 1, each particle also gets a random
    * glow column from subSprite when that sheet has an image.
    */
   private void renderDebris(Canvas canvas) {
      if (this.index == 1) {
         for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            if (this.subSprite != null && this.subSprite.image != null) {
               this.subSprite.drawFrame(MathUtil.random(this.subSprite.framesPerRow), particle.x, particle.y, 0, 3,
                     canvas);
            }

            this.sprite.drawFrame(6 + particle.frame, particle.x, particle.y, 0, 3, canvas);
         }
      } else {
         for (int i = 0; i < this.particles.size(); ++i) {
            Particle particle = (Particle) this.particles.get(i);
            this.sprite.drawFrame(6 + particle.frame, particle.x, particle.y, 0, 3, canvas);
         }
      }

      if (this.frame < this.endFrame) {
         this.sprite.drawFrame(6 + this.levels[this.frame], this.x, this.y, this.facing, 3, canvas);
      }

   }

   /**
    * Step is 1 for the first two ticks, 0 in the middle, and then 1, 1, 2 over the last three
    * ticks before endFrame. The row starts at index * 3.
    */
   private void renderSprite(Canvas canvas) {
      int step = 0;
      if (this.frame < 2) {
         step = 1;
      } else if (this.frame > this.endFrame - 4) {
         step = 2 - (this.endFrame - this.frame) / 2;
      }

      this.sprite.drawFrame(this.index * 3 + step, this.x, this.y, this.facing, 3, canvas);
   }

   /**
    * Draws the types paint skips (95, 100, 144 and 145), relative to an offset supplied by the
    * caller instead of the effect's own world position. Other types draw nothing here.
    */
   public final void drawAt(Canvas canvas, int offsetX, int offsetY) {
      switch (this.type) {
         case 95:
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle = (Particle) this.particles.get(i);
               canvas.setColor(-1767416);
               // Each particle is a one-pixel-wide bar at its offset, with its kind as the height.
               canvas.fillRect(particle.x + offsetX, particle.y + offsetY, 1, particle.kind);
            }

            return;
         case 100:
            this.sprite.drawFrame(this.frame / this.frameDiv % this.sprite.frameCount, this.x + offsetX,
                  this.y + offsetY, this.facing, 3, canvas);
            return;
         case 144:
         case 145:
            // Same pair-coloured segment drawing as type 30 in paint, with the offset added to
            // every endpoint.
            for (int i = 0; i < this.particles.size(); ++i) {
               Segment segment;
               if ((segment = (Segment) this.particles.get(i)) != null) {
                  int color = 0;
                  if (i / 2 < this.colors.length) {
                     color = this.colors[i / 2];
                  }

                  canvas.setColor(color);
                  canvas.drawLine(offsetX + segment.x1 / 1000, offsetY + segment.y1 / 1000, offsetX + segment.x2 / 1000,
                        offsetY + segment.y2 / 1000);
                  if (segment.thick) {
                     canvas.drawLine(offsetX + segment.x1 / 1000 + 1, offsetY + segment.y1 / 1000,
                           offsetX + segment.x2 / 1000 + 1, offsetY + segment.y2 / 1000);
                  }
               }
            }
            break;
         default:
            break;
      }

   }

   /**
    * One step of the effect. frame is incremented first, so every end test below compares the new
    * value; a type with endFrame 6 is killed on the sixth call. Many types end as soon as frame
    * reaches endFrame, while others wait for their particle list to empty so trails fade out
    * first. Several branches call kill without returning, so the rest of that tick's code still
    * runs.
    */
   public final void update() {
      ++this.frame;
      switch (this.type) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 8:
         case 9:
         case 10:
         case 12:
         case 19:
         case 20:
         case 26:
         case 34:
         case 42:
         case 45:
         case 46:
         case 52:
         case 53:
         case 57:
         case 58:
         case 61:
         case 63:
         case 64:
         case 65:
         case 66:
         case 68:
         case 71:
         case 77:
         case 80:
         case 81:
         case 82:
         case 86:
         case 89:
         case 90:
         case 91:
         case 92:
         case 100:
         case 109:
         case 118:
         case 121:
         case 122:
         case 123:
         case 124:
         case 125:
         case 133:
         case 134:
         case 136:
         case 139:
         case 141:
         case 142:
         case 148:
         case 149:
         case 151:
            // Plain timed types: they end once frame reaches endFrame.
            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 6:
            // Variant 3 ages its trail sparks, removing each once it has stepped through a whole
            // sprite row.
            if (this.variant == 3) {
               for (int i = 0; i < this.particles.size(); ++i) {
                  Particle particle = (Particle) this.particles.get(i);
                  particle.age++;
                  if (particle.age >= this.topSprite.framesPerRow) {
                     this.particles.removeAt(i);
                  }
               }

               // A new trail spark every third tick while in flight, skipped while the client is
               // paused.
               if (this.frame < this.endFrame && this.frame % 3 == 0 && !Client.paused) {
                  Particle particle = new Particle(this.x, this.y);
                  this.particles.add(particle);
               }
            }

            this.x += this.dx;
            this.y += this.dy;
            // Gravity in hundredths of a pixel per tick.
            this.dy += this.speed;
            // Variant 3 also waits for its trail to drain after the flight time.
            if (this.frame >= this.endFrame && (this.variant != 3 || this.particles.size() == 0)) {
               if (this.type == 128) {
                  GameScreen2.addEffectAt((short) 92, 0, this.x / 100, this.y / 100, this.facing, this.owner);
               }

               this.kill();
               return;
            }
            break;
         case 7:
            // Expired bullets are removed and leave a type 1 impact at the point they were aimed
            // at. --i keeps the loop on the element that moved into this slot.
            for (int i = 0; i < this.particles.size(); ++i) {
               Bullet bullet;
               (bullet = (Bullet) this.particles.get(i)).update();
               if (bullet.age >= bullet.lifetime) {
                  this.particles.remove(bullet);
                  GameScreen2.addEffectAt((short) 1, 0, bullet.targetX, bullet.targetY, this.facing, this.owner);
                  --i;
               }
            }

            // Four volleys at ticks 10, 13, 16 and 19, each aimed 140 px ahead in the anchor's
            // move direction (left when moveDirection is 0) at the same height, with a type 3
            // flash at the muzzle.
            if (this.frame == 10 || this.frame == 13 || this.frame == 16 || this.frame == 19) {
               this.targetX = this.x + (this.anchor.moveDirection == 0 ? -140 : 140);
               this.targetY = this.y;
               this.faceTarget();
               int aimX = this.targetX - this.x;
               int aimY = this.targetY - this.y;
               int heading = MathUtil.angleOf(aimX, aimY);
               Bullet shot;
               (shot = this.aimShot(aimX, aimY, new Bullet())).kind = this.angleIndex(heading);
               this.particles.add(shot);
               GameScreen2.addEffectAt((short) 3, 0, this.x, this.y, this.facing, this.owner);
            }

            // Ends only after the last volley and after every bullet has landed.
            if (this.frame >= this.endFrame && this.particles.size() == 0) {
               this.kill();
               return;
            }
            break;
         case 11:
            this.updateBoltsChain();
            return;
         case 13:
            this.updateSpread2();
            return;
         case 14:
         case 18:
            // Types 14 and 18 drift by dy and end at endFrame.
            this.y += this.dy;
            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 15:
            // Three strikes: variant 1 at ticks 5 and 15, 20 px ahead, and variant 2 at tick 10,
            // 30 px ahead, mirrored when facing is 0. The first uses the owner's y with the
            // anchor's body height and the others the anchor's y; init sets anchor to the owner,
            // so these agree.
            if (this.frame == 5) {
               int offset = 20;
               if (this.facing == 0) {
                  offset = -20;
               }

               GameScreen2.addEffectAt((short) 16, 1, this.x + offset,
                     this.owner.posY - this.anchor.bodyHeight / 2 - 10 + 5, this.facing, this.owner);
            }

            if (this.frame == 10) {
               int offset = 30;
               if (this.facing == 0) {
                  offset = -30;
               }

               GameScreen2.addEffectAt((short) 16, 2, this.x + offset, this.anchor.posY - this.anchor.bodyHeight / 2 + 5,
                     this.facing, this.owner);
            }

            if (this.frame == 15) {
               int offset = 20;
               if (this.facing == 0) {
                  offset = -20;
               }

               GameScreen2.addEffectAt((short) 16, 1, this.x + offset,
                     this.anchor.posY - this.anchor.bodyHeight / 2 - 10 + 5, this.facing, this.owner);
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 16:
         case 72:
            // Types 16 and 72 slide by dx each tick until endFrame.
            this.x += this.dx;
            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 17:
            // Lingers six ticks past endFrame while paint steps the frame back down.
            if (this.frame >= this.endFrame + 6) {
               this.kill();
               return;
            }
            break;
         case 21:
         case 105:
            this.updateFlash2();
            return;
         case 22:
            this.updateFade2();
            return;
         case 23:
            this.updateTrack2();
            return;
         case 24:
            this.updateFollow2();
            return;
         case 25:
            this.updateDrop2();
            return;
         case 27:
            this.updateFan2();
            return;
         case 28:
            // kill does not return here, so the spark spawning and target following below still
            // run on this last tick.
            this.y += this.dy;
            if (this.frame >= this.endFrame) {
               this.kill();
            }

            // Extra sparks at ticks 3, 9 and 15, within 20 px of centre.
            if (this.frame % 6 == 3 && this.frame < 16) {
               GameScreen2.addEffectAt((short) 50, 0, this.x + MathUtil.randomSpread(20), this.y, this.facing,
                     this.owner);
            }

            // Stays on the middle of a living target.
            if (this.target != null && this.target.state != 4) {
               this.x = this.target.posX;
               this.y = this.target.posY - this.target.bodyHeight / 2;
               return;
            }
            break;
         case 29:
            this.updateSpray2();
            return;
         case 30:
         case 144:
         case 145:
            this.updateRipple2();
            return;
         case 31:
            this.y += this.dy;
            // At tick 6 a beam particle (kind 1) is added. Its vy is copied from the effect's dy
            // every tick below, and from tick 8 both rise at 25 px per tick.
            if (this.frame == 6) {
               Particle beam;
               (beam = new Particle(this.x, this.y)).vy = 0;
               beam.kind = 1;
               beam.frame = 0;
               beam.lifetime = 10;
               this.particles.add(beam);
            }

            if (this.frame == 8) {
               this.dy = -25;
            }

            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               if (particle.kind == 1) {
                  particle.vy = this.dy;
               }

               if (particle.age >= particle.lifetime) {
                  this.particles.remove(particle);
                  --i;
               }
            }

            // Clusters of four bubbles at ticks 2, 5 and 8.
            if (this.frame < 10 && this.frame % 3 == 2) {
               for (int i = 0; i < 4; ++i) {
                  Particle particle;
                  (particle = new Particle(this.x + MathUtil.randomSpread(20), this.y - MathUtil.random(30) + 10)).vy =
                        -2 - MathUtil.random(4);
                  particle.kind = 0;
                  particle.frame = MathUtil.random(this.subSprite.frameCount);
                  particle.lifetime = MathUtil.randomRange(12, 20);
                  this.particles.add(particle);
               }
            }

            if (this.frame >= this.endFrame && this.particles.size() == 0) {
               this.kill();
               return;
            }
            break;
         case 32:
            // Follows the target's feet after tick 5.
            if (this.target != null && this.frame > 5) {
               this.x = this.target.posX;
               this.y = this.target.posY;
            }

            // Bubbles at ticks 1 and 2 and then every third tick (5, 8, 11, ...) until endFrame.
            if (this.frame < this.endFrame && (this.frame % 3 == 2 || this.frame < 3)) {
               for (int i = 0; i < 4; ++i) {
                  Particle particle;
                  (particle = new Particle(this.x + MathUtil.randomSpread(20), this.y + MathUtil.random(30) - 72)).vy =
                        2 + MathUtil.random(4);
                  particle.kind = 0;
                  particle.frame = MathUtil.random(this.subSprite.frameCount);
                  particle.lifetime = MathUtil.randomRange(12, 20);
                  this.particles.add(particle);
               }
            }

            // spawnBubbles2 starts the beam 150 px up with dy 30, so ticks 1 to 4 drop it 120 px
            // before it stops at tick 5.
            if (this.frame == 5) {
               this.dy = 0;
            }

            this.y += this.dy;

            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               if (particle.kind == 1) {
                  particle.vy = this.dy;
               }

               if (particle.age >= particle.lifetime) {
                  this.particles.remove(particle);
                  --i;
               }
            }

            if (this.frame >= this.endFrame && this.particles.size() == 0) {
               this.kill();
               return;
            }
            break;
         case 33:
            // Spawns a type 25 variant 2 every fifth tick, 28 px ahead of the owner.
            if (this.frame % 5 == 0) {
               int offset = 28;
               if (this.facing == 0) {
                  offset = -28;
               }

               // Height is two thirds of the body height above the jump-adjusted feet, plus 10.
               GameScreen2.addEffectAt((short) 25, 2, this.owner.posX + offset,
                     this.owner.posY - this.owner.jumpHeight - (this.owner.bodyHeight / 3 << 1) + 10, this.facing,
                     this.owner);
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 35:
            if (this.frame >= this.endFrame && this.particles.size() == 0) {
               this.kill();
               return;
            }
            break;
         case 36:
            // Moves until endFrame and is killed one tick later.
            if (this.frame <= this.endFrame) {
               this.x += this.dx;
               this.y += this.dy;
            }

            if (this.frame > this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 37:
            this.updateBurst2();
            return;
         case 38:
         case 138:
            this.updateSpread3();
            return;
         case 39:
            // Follows the target 20 px above its head.
            if (this.target != null) {
               this.x = this.target.posX;
               this.y = this.target.posY - this.target.bodyHeight - 20;
            }

            // After the last frame the effect hands over to a type 40 on the target and a type 108
            // variant 8 burst at its middle. Without a target, type 40 is spawned at the effect's
            // last spot.
            if (this.frame > this.endFrame) {
               this.kill();
               if (this.target != null) {
                  GameScreen2.addTargetEffect((short) 40, this.variant, this.target.posX,
                        this.target.posY - this.target.bodyHeight - 20, this.target.id, this.target.kind,
                        this.variant, this.owner);
                  GameScreen2.addEffectAt((short) 108, 8, this.target.posX,
                        this.target.posY - this.target.bodyHeight / 2, (byte) 0, this.owner);
                  return;
               }

               GameScreen2.addEffectAt((short) 40, this.variant, this.x, this.y, this.facing, this.owner);
               return;
            }
            break;
         case 40: {
            // Follows the target. At tick 4 it adds a type 38 spray at the target's mid-body.
            if (this.target != null) {
               this.x = this.target.posX;
               this.y = this.target.posY - this.target.bodyHeight - 20;
               if (this.frame == 4) {
                  GameScreen2.addEffectAt((short) 38, 0, this.target.posX,
                        this.target.posY - this.target.bodyHeight / 2, this.facing, this.owner);
               }
            }

            int tile;
            // At tick 4, if the tile 85 px below is 0 or 2, ground marks (types 63, 110 and 63)
            // are spawned 75 px down, 10 px apart. This is skipped while the client is paused.
            if (this.frame == 4 && !Client.paused
                  && ((tile = Client.map.tileAt(this.x, this.y + 85)) == 0 || tile == 2)) {
               GameScreen2.addEffectAt((short) 63, 0, this.x - 10, this.y + 75, this.facing, this.owner);
               GameScreen2.addEffectAt((short) 110, 0, this.x, this.y + 75, this.facing, this.owner);
               GameScreen2.addEffectAt((short) 63, 0, this.x + 10, this.y + 75, this.facing, this.owner);
            }

            if (this.frame > this.endFrame) {
               this.kill();
               return;
            }
            break;
         }
         case 41:
            // Variant 1 moves above the target at tick 1 and starts a type 39 on it.
            if (this.variant == 1 && this.frame == 1 && this.target != null) {
               this.x = this.target.posX;
               this.y = this.target.posY - this.target.bodyHeight - 20;
               GameScreen2.addTargetEffect((short) 39, 0, this.target.posX,
                     this.target.posY - this.target.bodyHeight - 20, this.target.id, this.target.kind,
                     (byte) 0, this.owner);
            }

            if (this.frame > this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 44:
            // Spawns type 35 every fourth tick, 25 px ahead of the anchor, during its nine ticks.
            if (this.frame % 4 == 0) {
               int offset = 25;
               if (this.facing == 0) {
                  offset = -25;
               }

               GameScreen2.addEffectAt((short) 35, 0, this.anchor.posX + offset,
                     this.anchor.posY - this.anchor.jumpHeight - (this.anchor.bodyHeight / 3 << 1) + 10, this.facing,
                     this.owner);
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 47:
            // Lives until every shot from spawnShots has expired.
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               if (particle.age >= particle.lifetime) {
                  this.particles.remove(particle);
                  --i;
               }
            }

            if (this.particles.size() == 0) {
               this.kill();
               return;
            }
            break;
         case 48:
         case 50:
         case 120:
            // Gravity: every particle's vy grows by 1 per tick.
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               particle.vy++;
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 49:
            // Flies straight for endFrame ticks, then spawns type 50 on the target's mid-body and
            // calls hitTarget with 2 before ending.
            this.x += this.dx;
            this.y += this.dy;
            if (this.frame >= this.endFrame) {
               GameScreen2.addEffectAt((short) 50, 0, this.target.posX, this.target.posY - this.target.bodyHeight / 2,
                     this.facing, this.owner);
               this.hitTarget(2, this.target);
               this.kill();
               return;
            }
            break;
         case 51:
            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 54:
            this.updateRipple3();
            return;
         case 55:
            // Stays on the target's feet while it exists.
            if (this.target != null) {
               this.x = this.target.posX;
               this.y = this.target.posY;
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 56:
            // Only a living target is moved. markX/markY are set together with posX/posY.
            if (this.frame == 3 && this.target != null && this.target.state != 4) {
               this.target.posX = this.x;
               this.target.posY = this.y;
               this.target.markX = this.x;
               this.target.markY = this.y;
            }

            // The target is made visible again when the effect ends.
            if (this.frame >= this.endFrame) {
               this.target.hidden = false;
               this.kill();
               return;
            }
            break;
         case 59:
            this.updateSwarm2();
            return;
         case 60:
         case 107:
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 62:
            // Lays a trail particle on each odd tick up to endFrame - 20. The first is frame 0
            // (start cap), the one at endFrame - 20 is frame 2 (end cap), and the rest are frame
            // 1.
            if (this.frame <= this.endFrame - 20 && this.frame % 2 == 1) {
               Particle particle = new Particle(this.x, this.y);
               if (this.frame == 1) {
                  particle.frame = 0;
               } else if (this.frame == this.endFrame - 20) {
                  particle.frame = 2;
               } else {
                  particle.frame = 1;
               }

               this.particles.add(particle);
            }

            this.x += this.dx;
            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 69:
         case 83:
            // Ends by elapsed Client.now time, but kill does not return, so the bobbing below
            // still runs this tick. Each particle's y bounces between 0 and -30 by reversing vy at
            // the limits.
            if (Client.now - this.createdAt >= this.lifetime) {
               this.kill();
            }

            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               if ((particle = (Particle) this.particles.get(i)).vy > 0 && particle.y >= 0
                     || particle.vy < 0 && particle.y <= -30) {
                  particle.vy = -particle.vy;
               }

               particle.y += particle.vy;
            }

            return;
         case 70:
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               if ((particle = (Particle) this.particles.get(i)).vy > 0 && particle.y >= 0
                     || particle.vy < 0 && particle.y <= -30) {
                  particle.vy = -particle.vy;
               }

               particle.y += particle.vy;
            }

            // At tick 30 the target is moved to the spawn point that spawnDebris saved.
            if (this.frame == 30) {
               this.target.posX = this.targetX;
               this.target.posY = this.targetY;
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 73:
         case 74:
            // Each of variants 0 to 4 slides one end of the line along one axis and the other end
            // along the other axis by speed per tick. Other variants keep the line still.
            if (this.variant == 3) {
               this.x += this.speed;
               this.targetY += this.speed;
            } else if (this.variant == 0) {
               this.targetX -= this.speed;
               this.y += this.speed;
            } else if (this.variant == 1) {
               this.x -= this.speed;
               this.targetY -= this.speed;
            } else if (this.variant == 2) {
               this.targetX += this.speed;
               this.y -= this.speed;
            } else if (this.variant == 4) {
               this.targetX += this.speed;
               this.y += this.speed;
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 75:
         case 78:
            // The shot waits ten ticks before moving.
            if (this.frame > 10) {
               this.x += this.dx;
               this.y += this.dy;
            }

            // Trail sparks until ten ticks after endFrame: one per tick for variant 0, none for
            // variant 1, and randomRange(1, 4) for the others.
            if (this.variant != 1 && this.frame < this.endFrame + 10) {
               int total = MathUtil.randomRange(1, 4);
               if (this.variant == 0) {
                  total = 1;
               }

               for (int i = 0; i < total; ++i) {
                  Particle particle;
                  (particle = new Particle(this.x + MathUtil.randomSpread(4), this.y + MathUtil.randomSpread(4))).frame =
                        MathUtil.random(3);
                  particle.vy = -1 + MathUtil.random(3);
                  particle.vx = MathUtil.randomSpread(2);
                  particle.lifetime = 8 + MathUtil.random(4);
                  this.particles.add(particle);
               }
            }

            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               particle.vy++;
               if (particle.age >= particle.lifetime) {
                  this.particles.remove(particle);
                  --i;
               }
            }

            // Ends ten ticks after endFrame, once the sparks have fallen away.
            if (this.frame >= this.endFrame + 10 && this.particles.size() == 0) {
               this.kill();
               return;
            }
            break;
         case 76:
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               if (particle.age >= particle.lifetime) {
                  this.particles.remove(particle);
                  --i;
               }
            }

            if (this.particles.size() == 0) {
               this.kill();
               return;
            }
            break;
         case 79:
            this.y += this.dy;
            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 84:
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               // After its lifetime, each particle shows frame 2 two ticks later and frame 3 four
               // ticks later, and is removed six ticks later.
               if (particle.age > particle.lifetime) {
                  if (particle.age - particle.lifetime == 2) {
                     particle.frame = 2;
                  }

                  if (particle.age - particle.lifetime == 4) {
                     particle.frame = 3;
                  }

                  if (particle.age - particle.lifetime == 6) {
                     this.particles.remove(particle);
                     --i;
                  }
               }
            }

            if (this.particles.size() == 0 && this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 85:
            this.updateSpread4();
            return;
         case 87:
         case 128:
            // Fixed-point arc as in type 6. Type 128 leaves a type 92 at its landing point,
            // converted back to pixels.
            this.x += this.dx;
            this.y += this.dy;
            this.dy += this.speed;
            if (this.frame >= this.endFrame) {
               if (this.type == 128) {
                  GameScreen2.addEffectAt((short) 92, 0, this.x / 100, this.y / 100, this.facing, this.owner);
               }

               this.kill();
               return;
            }
            break;
         case 88:
            this.y += this.dy;
            // Once the table reaches entry 4 while dy is still 0, the column starts sinking 3 px
            // per tick.
            if (this.dy == 0 && this.frameIndices[this.frame] == 4) {
               this.dy = 3;
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 93:
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               particle.vy++;
               if (particle.age >= particle.lifetime) {
                  this.particles.remove(particle);
                  --i;
               }
            }

            // frame is at least 1 after the increment, so this ends as soon as every particle has
            // expired.
            if (this.frame > 0 && this.particles.size() == 0) {
               this.kill();
               return;
            }
            break;
         case 95:
            // Particles rise and go back to startY after 60 px. There is no end test for this
            // type.
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               if (particle.y < particle.startY - 60) {
                  particle.y = particle.startY;
               }
            }

            return;
         case 96:
            // Bullets fly until their lifetime, then stay pinned to the target's mid-body. The
            // effect ends early once the target is gone, dead (state 4) or able to move again.
            for (int i = 0; i < this.particles.size(); ++i) {
               Bullet bullet = (Bullet) this.particles.get(i);
               bullet.age++;
               if (bullet.age < bullet.lifetime) {
                  bullet.x += bullet.vx;
                  bullet.y += bullet.vy;
               } else {
                  if (this.target != null) {
                     bullet.vx = 0;
                     bullet.vy = 0;
                     bullet.x = this.target.posX;
                     bullet.y = this.target.posY - this.target.bodyHeight / 2;
                  }

                  if (this.target == null || this.target.state == 4 || this.target.canMove()) {
                     this.particles.clear();
                     this.kill();
                  }
               }
            }

            // When the duration (in Client.now units) runs out, each remaining bullet bursts into
            // three type 4 effects at (-20, -20), (0, 0) and (+20, -20) around it, and then the
            // effect ends.
            if (Client.now - this.startTime >= this.duration) {
               for (int i = 0; i < this.particles.size(); ++i) {
                  Bullet bullet = (Bullet) this.particles.get(i);

                  for (int k = 0; k < 3; ++k) {
                     GameScreen2.addEffectAt((short) 4, 0, bullet.x - 20 + k * 20, bullet.y - 20 + k % 2 * 20,
                           this.facing, this.owner);
                  }
               }

               this.particles.clear();
               this.kill();
               return;
            }
            break;
         case 97:
            // Moves each tick. Exactly at endFrame it spawns a type 35 hit on the target, and it
            // ends five ticks later.
            this.x += this.dx;
            this.y += this.dy;
            if (this.frame == this.endFrame && this.target != null) {
               GameScreen2.addEffectAt((short) 35, 0, this.target.posX, this.target.posY - this.target.bodyHeight / 2,
                     this.facing, this.owner);
            }

            if (this.frame >= this.endFrame + 5) {
               this.kill();
               return;
            }
            break;
         case 98:
         case 99:
            // A particle every third tick until five ticks before the end. Each lives five ticks.
            if (this.frame % 3 == 0 && this.frame <= this.endFrame - 5) {
               Particle particle = new Particle(this.x + MathUtil.randomSpread(30), this.y + MathUtil.randomSpread(10));
               this.particles.add(particle);
            }

            // kill does not return; the ageing loop below still runs this tick.
            if (this.frame >= this.endFrame && this.particles.size() == 0) {
               this.kill();
            }

            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle = (Particle) this.particles.get(i);
               particle.age++;
               if (particle.age >= 5) {
                  this.particles.remove(particle);
                  --i;
               }
            }

            return;
         case 101:
         case 104:
            // Bursts of 4 to 7 rising particles at ticks 3 and 6.
            if (this.frame == 3 || this.frame == 6) {
               int total = MathUtil.randomRange(4, 7);

               for (int i = 0; i < total; ++i) {
                  Particle particle;
                  (particle = new Particle(this.x + MathUtil.randomSpread(20), this.y + MathUtil.randomSpread(10))).lifetime =
                        MathUtil.randomRange(8, 11);
                  particle.vy = -MathUtil.randomRange(5, 7);
                  this.particles.add(particle);
               }
            }

            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               if (particle.age > particle.lifetime) {
                  this.particles.remove(particle);
                  --i;
               }
            }

            if (this.particles.size() == 0 && this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 102:
            // Follows the target, 6 px to the right for variant 0 and 6 px to the left otherwise.
            if (this.target != null) {
               if (this.variant == 0) {
                  this.x = this.target.posX + 6;
               } else {
                  this.x = this.target.posX - 6;
               }

               this.y = this.target.posY - this.target.bodyHeight / 2 + 14;
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 103:
            // Moves to the back layer at tick 15.
            if (this.frame == 15) {
               this.layer = -1;
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 106:
            // While this runs, a target found in state 4 is put back into state 2 with forced
            // frame 10 on every tick.
            if (this.target != null && this.target.state == 4) {
               this.target.state = 2;
               this.target.forcedFrame = 10;
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 108:
            // Gravity adds 1 to vy only on even ages, so these fall half as fast as the other
            // particle types.
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               if ((particle = (Particle) this.particles.get(i)).age % 2 == 0) {
                  particle.vy++;
               }

               particle.update();
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 110:
         case 115:
            this.updateSpray3();
            return;
         case 111:
            // Stays on the target's feet. Particle positions are offsets from the effect.
            if (this.target != null) {
               this.x = this.target.posX;
               this.y = this.target.posY;
            }

            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               // Bits more than 210 px above the base are removed.
               if (particle.y < -210) {
                  this.particles.removeAt(i);
                  --i;
               }
            }

            // Three new bits on every odd tick.
            if (this.frame % 2 == 1) {
               for (int i = 0; i < 3; ++i) {
                  Particle particle;
                  (particle = new Particle(MathUtil.randomSpread(20), -5 + MathUtil.random(10))).vy =
                        -MathUtil.randomRange(12, 20);
                  particle.frame = MathUtil.random(this.subSprite.frameCount);
                  this.particles.add(particle);
               }
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 112:
            // index ramps up over the last six ticks. Example with endFrame 40: ticks 34 to 39
            // give 0, 1, 1, 2, 2, 3.
            if (this.frame >= this.endFrame - 6) {
               this.index = 3 - (this.endFrame - this.frame) / 2;
            } else {
               this.index = 0;
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 113:
            // A type 63 variant 3 glint at the centre on the first tick.
            if (this.frame == 1) {
               GameScreen2.addEffectAt((short) 63, 3, this.x, this.y, this.facing, this.owner);
            }

            // Adds a spiral ring on each of ticks 1 to 7. There are 4 spokes by default, 5 for
            // variant 1 with spoke 0 marked, and 8 for variant 2 with the even spokes marked.
            // Marked spokes get frame 1.
            if (this.frame < 8) {
               int spokes = 4;
               int special = -1;
               if (this.variant == 1) {
                  spokes = 5;
                  special = 0;
               } else if (this.variant == 2) {
                  spokes = 8;
               }

               int step;
               // start is a random offset within one spoke step (90, 72 or 45 degrees), and the
               // angle also turns 5 degrees per tick, so successive rings twist.
               int start = MathUtil.random(step = 360 / spokes);

               for (int k = 0; k < spokes; ++k) {
                  Particle particle;
                  (particle = new Particle()).x = this.x * 1000
                        + MathUtil.cos(MathUtil.normalizeAngle(start + step * k) + this.frame * 5) * this.frame
                              * this.speed;
                  particle.y = this.y * 1000
                        + MathUtil.sin(MathUtil.normalizeAngle(start + step * k) + this.frame * 5) * this.frame
                              * (this.speed - 4);
                  int currentFrame = this.frame;
                  particle.kind = 0;
                  particle.phase = 1;
                  if (this.variant == 2) {
                     if (k % 2 == 0) {
                        particle.frame = 1;
                     }
                  } else if (special == k) {
                     particle.frame = 1;
                  }

                  this.particles.add(particle);
               }
            }

            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle = (Particle) this.particles.get(i);
               particle.age++;
               // On a particle's first aged tick, it is dropped if the tile under it is not 0 or
               // 2. Otherwise it leaves a type 66 mark, and one time in six it also leaves a type
               // 110.
               if (particle.age == 1) {
                  if (particle.kind == 0) {
                     int tile;
                     if ((tile = Client.map.tileAt(particle.x / 1000, particle.y / 1000)) != 0 && tile != 2) {
                        particle.consumed = true;
                     } else {
                        GameScreen2.addEffectAt((short) 66, particle.frame == 1 ? 0 : 1, particle.x / 1000,
                              particle.y / 1000, this.facing, this.owner);
                     }
                  }

                  if (MathUtil.random(6) == 0) {
                     GameScreen2.addEffectAt((short) 110, particle.frame == 1 ? 0 : 1, particle.x / 1000,
                           particle.y / 1000, this.facing, this.owner);
                  }
               }

               // Removed once age / 3 runs past the row, three ticks per column, or at once when
               // consumed.
               if (particle.age / 3 >= this.subSprite.framesPerRow || particle.consumed) {
                  this.particles.remove(particle);
                  --i;
               }
            }

            if (this.frame >= this.endFrame && this.particles.size() == 0) {
               this.kill();
               return;
            }
            break;
         case 114:
            this.x += this.dx;
            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 116:
            // Particles follow their own velocity and expire by lifetime.
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               if (particle.age >= particle.lifetime) {
                  this.particles.remove(particle);
                  --i;
               }
            }

            // Two emitters: a wider, longer-lived puff at random on half of the ticks where frame
            // % 5 is 1, and a short puff every fourth tick.
            if (this.frame % 5 == 1 && this.frame < this.endFrame && MathUtil.random(2) == 0) {
               Particle particle;
               (particle = new Particle()).x = this.x + MathUtil.randomSpread(10);
               particle.y = this.y + MathUtil.random(20);
               particle.vx = MathUtil.randomSpread(3);
               particle.vy = -MathUtil.randomRange(3, 7);
               particle.lifetime = MathUtil.randomRange(12, 18);
               this.particles.add(particle);
            }

            if (this.frame % 4 == 1 && this.frame < this.endFrame) {
               Particle particle;
               (particle = new Particle()).x = this.x + MathUtil.randomSpread(15);
               particle.y = this.y + MathUtil.random(20);
               particle.vx = MathUtil.randomSpread(3);
               particle.vy = -MathUtil.randomRange(3, 7);
               particle.lifetime = MathUtil.randomRange(4, 7);
               this.particles.add(particle);
            }

            if (this.frame >= this.endFrame && this.particles.size() == 0) {
               this.kill();
               return;
            }
            break;
         case 117:
            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 119:
            // Darts move by their velocity and expire by lifetime.
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               if (particle.age >= particle.lifetime) {
                  this.particles.removeAt(i);
                  --i;
               }
            }

            // A new dart every third tick, moving 6 px per tick toward the facing side. Its
            // lifetime equals the table length, so paint can index frameIndices by its age.
            if (this.frame % 3 == 0 && this.frame < this.endFrame) {
               Particle particle;
               (particle = new Particle()).x = this.x;
               particle.y = this.y;
               if (this.facing == 0) {
                  particle.vx = -6;
               } else {
                  particle.vx = 6;
               }

               particle.lifetime = this.frameIndices.length;
               this.particles.add(particle);
            }

            if (this.frame >= this.endFrame && this.particles.size() == 0) {
               this.kill();
               return;
            }
            break;
         case 126:
            // Four phases. In phase 0 the effect arcs through the air in hundredths of a pixel
            // until it reaches the top (dy >= 0). Phase 1 waits eight ticks, phase 2 sends a pull
            // bullet from near the owner to the effect, and phase 3 starts once that bullet has
            // expired. The checks run from phase 2 down to phase 0, so each change takes effect on
            // the next tick.
            for (int i = 0; i < this.particles.size(); ++i) {
               Bullet bullet;
               (bullet = (Bullet) this.particles.get(i)).update();
               if (bullet.age >= bullet.lifetime) {
                  this.particles.removeAt(i);
                  --i;
               }
            }

            // The pull has finished: a rising kind 1 bullet and two type 108 variant 7 bursts 4 px
            // either side replace it.
            if (this.phase == 2 && this.particles.size() == 0) {
               this.phase = 3;
               Bullet bullet;
               (bullet = new Bullet()).kind = 1;
               bullet.lifetime = 8;
               bullet.x = this.x / 100;
               bullet.y = this.y / 100;
               bullet.vy = -4;
               this.particles.add(bullet);
               GameScreen2.addEffectAt((short) 108, 7, this.x / 100 - 4, this.y / 100, this.facing, this.owner);
               GameScreen2.addEffectAt((short) 108, 7, this.x / 100 + 4, this.y / 100, this.facing, this.owner);
            }

            // Counts eight ticks before the pull starts from 15 px above the owner's feet.
            if (this.phase == 1) {
               ++this.index;
               if (this.index == 8) {
                  this.phase = 2;
                  this.originX = this.owner.posX;
                  this.originY = this.owner.posY - 15;
                  Bullet bullet = new Bullet();
                  int offsetX = this.x / 100 - this.originX;
                  int offsetY = this.y / 100 - this.originY;
                  bullet.kind = 0;
                  this.aimShotPath(offsetX, offsetY, bullet, this.originX, this.originY, this.x / 100, this.y / 100);
                  this.particles.add(bullet);
                  this.owner.busy = true;
               }
            }

            // On reaching the top, the effect stops, starts a type 85 burst with 500 as its
            // duration, and resets index for the phase 1 count.
            if (this.phase == 0) {
               this.x += this.dx;
               this.y += this.dy;
               this.dy += this.speed;
               if (this.dy >= 0) {
                  this.dx = 0;
                  this.dy = 0;
                  this.speed = 6;
                  this.phase = 1;
                  GameScreen2.addEffect((short) 85, 0, this.x / 100, this.y / 100, 500, this.facing, this.owner);
                  this.index = 0;
               }
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 127:
            // For the first three ticks the owner is held in forced frame 33 and turned to the
            // effect's facing.
            if (this.frame < 4) {
               this.owner.forcedFrame = 33;
               int targetPosX = this.target.posX;
               int ownerPosX = this.owner.posX;
               this.owner.facing = this.facing;
            }

            this.x += this.dx;
            this.y += this.dy;
            if (this.frame >= this.endFrame) {
               // When the flight ends, a ones digit above 3 only sets the target's chat text, the
               // high-tier label when variant is 10 or more. Otherwise the landed item becomes
               // type 128 (variant 10 and up) or type 126, with index as its variant and the
               // target as its owner.
               if (this.variant % 10 > 3) {
                  if (this.target != null) {
                     if (this.variant >= 10) {
                        this.target.chatText = Strings.highTierLabel;
                     } else {
                        this.target.chatText = Strings.lowTierLabel;
                     }
                  }
               } else if (this.variant >= 10) {
                  GameScreen2.addEffectAt((short) 128, this.index, this.x, this.y, (byte) 0, this.target);
               } else {
                  GameScreen2.addEffectAt((short) 126, this.index, this.x, this.y, (byte) 0, this.target);
               }

               this.kill();
               return;
            }
            break;
         case 130:
            // Sparkles rise by their velocity and are removed 60 px above the target's feet.
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle = (Particle) this.particles.get(i);
               particle.x += particle.vx;
               particle.y += particle.vy;
               if (particle.y <= -60) {
                  this.particles.removeAt(i);
                  --i;
               }
            }

            // Five new sparkles every tenth tick.
            if (this.frame % 10 == 0) {
               for (int i = 0; i < 5; ++i) {
                  Particle particle;
                  (particle = new Particle()).x = MathUtil.randomSpread(15);
                  particle.y = 10 - MathUtil.random(40);
                  particle.kind = 1 + MathUtil.random(3);
                  particle.vy = -4;
                  particle.frame = MathUtil.random(12);
                  this.particles.add(particle);
               }
            }

            // Keeps running while fewer whole seconds than duration have passed and the target
            // exists.
            if ((Client.now - this.startTime) / 1000L < this.duration && this.target != null) {
               break;
            }

            this.kill();
            return;
         case 131:
         case 152:
            // Same seconds-based lifetime as type 130, with no particles.
            if ((Client.now - this.startTime) / 1000L < this.duration && this.target != null) {
               break;
            }

            this.kill();
            return;
         case 132:
            // Slides by dx; variant 1 also changes dx each tick while dx is at most 20.
            this.x += this.dx;
            if (this.variant == 1 && this.dx <= 20) {
               this.dx -= 2;
               if (this.facing == 2) {
                  this.dx += 2;
               }
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 135:
            // dx halves each tick, so a 20 px start moves 20, 10, 5, 2 and 1 px. Integer division
            // truncates toward zero, so the steps to the left mirror these.
            this.x += this.dx;
            this.dx /= 2;
            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 137:
            // Wave rows slide by dx and expire after their 12-tick lifetime.
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle = (Particle) this.particles.get(i);
               particle.x += this.dx;
               particle.age++;
               if (particle.age >= particle.lifetime) {
                  this.particles.removeAt(i);
                  --i;
               }
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 140:
            // Each particle jumps to a new spot within 3 px of centre one time in three.
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle = (Particle) this.particles.get(i);
               if (MathUtil.random(3) == 0) {
                  particle.x = this.x + MathUtil.randomSpread(3);
                  particle.y = this.y + MathUtil.randomSpread(3);
               }
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 143:
            // Rises by dy, which is slowed by 1 per tick until it reaches 0.
            this.y += this.dy;
            if (this.dy < 0) {
               ++this.dy;
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 146:
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
            }

            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 147:
            this.updateBands2();
            return;
         case 150:
            if (this.target != null) {
               this.x = this.target.posX;
               this.y = this.target.posY - this.target.bodyHeight;
            }

            if ((Client.now - this.startTime) / 1000L < this.duration && this.target != null) {
               break;
            }

            this.kill();
            return;
         case 153:
            // Scripted timeline: ticks 20 and 40 advance the pose, and ticks 50 and 60 start and
            // then quicken the rise.
            if (this.frame == 20) {
               this.index = 1;
            } else if (this.frame == 40) {
               this.index = 2;
            } else if (this.frame == 50) {
               this.dy = -1;
            } else if (this.frame == 60) {
               this.dy = -2;
            }

            // Random sideways twitch: one chance in six per tick from tick 50, one in ten before.
            if (this.frame >= 50) {
               if (MathUtil.random(6) == 0) {
                  this.dx = MathUtil.randomSpread(1, 2);
               } else {
                  this.dx = 0;
               }
            } else if (MathUtil.random(10) == 0) {
               this.dx = MathUtil.randomSpread(1, 2);
            } else {
               this.dx = 0;
            }

            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).update();
               // Particles that leave the visible width re-enter from the other side.
               if (particle.x < GameScreen.camera.x) {
                  particle.x += GameCanvas.screenWidth;
               } else if (particle.x > GameScreen.camera.x + GameCanvas.screenWidth) {
                  particle.x -= GameCanvas.screenWidth;
               }

               if (particle.age >= particle.lifetime) {
                  this.particles.removeAt(i);
                  --i;
               }
            }

            // From tick 140 to 180, each 10 px column across the screen has a one-in-four chance
            // per tick to drop a new particle from the effect's height, living about a screen
            // height in 5 px steps.
            if (this.frame >= 140 && this.frame <= 180) {
               for (int i = 0; i < GameCanvas.screenWidth / 10 - 1; ++i) {
                  if (MathUtil.random(4) == 0) {
                     Particle particle;
                     (particle = new Particle(GameScreen.camera.x + 5 + i * 10 + MathUtil.random(3), this.y)).vy = 5;
                     particle.vx = MathUtil.randomSpread(2);
                     particle.lifetime = GameCanvas.screenHeight / 5 + MathUtil.randomSpread(10);
                     particle.frame = MathUtil.random(9);
                     this.particles.add(particle);
                  }
               }
            }

            this.x += this.dx;
            this.y += this.dy;
            if (this.frame >= this.endFrame && this.particles.size() == 0) {
               this.kill();
               return;
            }
            break;
         case 154:
         case 155:
            // Points are placed around the centre at angle kind and radius factor speed, then
            // turned 30 degrees for the next tick.
            for (int i = 0; i < this.particles.size(); ++i) {
               Particle particle;
               (particle = (Particle) this.particles.get(i)).x =
                     MathUtil.cos(MathUtil.normalizeAngle(particle.kind)) * this.speed / 1000 + this.x;
               particle.y = MathUtil.sin(MathUtil.normalizeAngle(particle.kind)) * this.speed / 1000 + this.y;
               particle.kind += 30;
            }

            // speed shrinks by 2 per tick. From 40 it reaches 0 on tick 20, the tick the effect
            // ends.
            this.speed -= 2;
            if (this.frame >= this.endFrame) {
               this.kill();
               return;
            }
            break;
         case 156:
            // Lifetime in tenths of a second (elapsed Client.now / 100), or until the target is
            // gone. The rest of the tick still runs after kill.
            if ((Client.now - this.startTime) / 100L >= this.duration || this.target == null) {
               this.kill();
            }

            if (this.target != null) {
               this.x = this.target.posX;
               this.y = this.target.posY - this.target.bodyHeight;
            }

            // The offset rises by dy, which decays from -6 toward 0.
            this.originY += this.dy;
            if (this.dy < 0) {
               ++this.dy;
            }
            break;
         default:
            break;
      }

   }

   /**
    * Tick step for type 147: moves the band, ages its particles and lays new ones from the levels
    * table, then ends once endFrame is reached and every particle has expired.
    */
   private void updateBands2() {
      this.x += this.dx;
      this.y += this.dy;
      // At ticks 2, 4 and 6, x is put back to 24 px behind originX, so the band restarts from
      // there three times.
      if (this.frame == 2 || this.frame == 4 || this.frame == 6) {
         this.x = this.originX - this.dir * 24;
      }

      // From tick 7, dx gains 2 * dir per tick while it is at most 20.
      if (this.frame >= 7 && this.dx <= 20) {
         this.dx += this.dir << 1;
      }

      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle;
         (particle = (Particle) this.particles.get(i)).update();
         // For index 0, the frame-1 particle turns into frame 0 at age 2.
         if (this.index == 0 && particle.age == 2) {
            particle.frame = 0;
         }

         if (particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --i;
         }
      }

      if (this.frame < this.endFrame) {
         // index 1 spawns levels[frame] + 1 particles stacked 20 px apart and centred on y, with
         // longer lifetimes in the middle. Example: level 3 gives four particles at y - 30, -10,
         // +10 and +30 with lifetimes 2, 4, 4 and 2; level 4 gives five with 2, 4, 6, 4 and 2.
         if (this.index == 1) {
            for (int i = 0; i <= this.levels[this.frame]; ++i) {
               Particle particle;
               (particle = new Particle()).x = this.x;
               particle.y = this.y - this.levels[this.frame] * 10 + i * 20;
               if (this.levels[this.frame] >= 2) {
                  if (this.levels[this.frame] == 2) {
                     if (i == 1) {
                        particle.lifetime = 4;
                     } else {
                        particle.lifetime = 2;
                     }
                  } else if (this.levels[this.frame] == 3) {
                     if (i != 1 && i != 2) {
                        particle.lifetime = 2;
                     } else {
                        particle.lifetime = 4;
                     }
                  } else if (i == 2) {
                     particle.lifetime = 6;
                  } else if (i == 1 || i == 3) {
                     particle.lifetime = 4;
                  } else {
                     particle.lifetime = 2;
                  }
               } else {
                  particle.lifetime = 2;
               }

               this.particles.add(particle);
            }
         } else if (this.levels[this.frame] == 2) {
            Particle particle;
            (particle = new Particle()).x = this.x;
            particle.y = this.y;
            particle.frame = 1;
            particle.lifetime = 4;
            this.particles.add(particle);
         }
      }

      if (this.frame >= this.endFrame && this.particles.size() == 0) {
         this.kill();
      }

   }

   /**
    * Tick step for type 25. Trail particles last three ticks, and variants 2 and 3 add one on even
    * ticks until endFrame. After endFrame the effect ends once the trail is empty.
    */
   private void updateDrop2() {
      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle) this.particles.get(i);
         particle.age++;
         if (particle.age >= 3) {
            this.particles.remove(particle);
            --i;
         }
      }

      if (this.frame >= this.endFrame) {
         if (this.particles.size() == 0) {
            this.kill();
            return;
         }
      } else if ((this.variant == 2 || this.variant == 3) && this.frame % 2 == 0) {
         Particle particle = new Particle(this.x + MathUtil.randomSpread(15), this.y + MathUtil.randomSpread(20));
         this.particles.add(particle);
      }

   }

   /**
    * Tick step for type 37. The head is aimed at tick 1, moves until endFrame, strikes the target
    * there, and the effect ends once its trail particles (variant 1 only) have expired.
    */
   private void updateBurst2() {
      // At endFrame: hitTarget with 1, a type 25 impact for variant 1 or type 8 otherwise, and a
      // type 93 variant 2 dust, all at the target point.
      if (this.frame == this.endFrame) {
         this.hitTarget(1, this.target);
         if (this.variant == 1) {
            GameScreen2.addEffectAt((short) 25, 0, this.targetX, this.targetY, this.facing, this.owner);
         } else {
            GameScreen2.addEffectAt((short) 8, 0, this.targetX, this.targetY, this.facing, this.owner);
         }

         GameScreen2.addEffectAt((short) 93, 2, this.targetX, this.targetY, this.facing, this.owner);
      }

      if (this.frame >= this.endFrame) {
         if (this.particles.size() == 0) {
            this.kill();
         }
      } else if (this.frame > 0) {
         if (this.variant == 1) {
            Particle particle = new Particle(this.x, this.y);
            this.particles.add(particle);
         }

         this.x += this.dx;
         this.y += this.dy;
      }

      // Aiming happens on tick 1 after that tick's move. endFrame gains 2 on top of whatever
      // aimShot leaves, so the strike comes two ticks later.
      if (this.frame == 1) {
         if (this.target != null) {
            // The target point is raised to the target's mid-body; targetX keeps its earlier
            // value.
            this.targetY = this.target.posY - this.target.bodyHeight / 2;
         }

         int aimX = this.targetX - this.x;
         int aimY = this.targetY - this.y;
         this.speed = 14;
         this.aimShot(aimX, aimY, null);
         this.endFrame += 2;
      }

      // Trail specks last four ticks.
      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle) this.particles.get(i);
         particle.age++;
         if (particle.age >= 4) {
            this.particles.remove(particle);
            --i;
         }
      }

   }

   /**
    * Tick step for types 38 and 138: a puff within 20 px of centre on even ticks until endFrame,
    * each living six ticks, and the end once frame has passed endFrame and the puffs are gone.
    * Type 138 gives each puff a random row.
    */
   private void updateSpread3() {
      if (this.frame < this.endFrame && this.frame % 2 == 0) {
         Particle particle;
         (particle = new Particle()).x = this.x + MathUtil.randomSpread(20);
         particle.y = this.y + MathUtil.randomSpread(20);
         if (this.type == 138) {
            particle.frame = MathUtil.random(2);
         }

         this.particles.add(particle);
      }

      // kill does not return; the ageing loop below still runs.
      if (this.frame > this.endFrame && this.particles.size() == 0) {
         this.kill();
      }

      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle) this.particles.get(i);
         particle.age++;
         if (particle.age >= 6) {
            this.particles.remove(particle);
            --i;
         }
      }

   }

   /**
    * Tick step for type 54: spawns expanding elliptical rings of short-lived points on fixed ticks
    * and, for some variants, keeps the points that land on tile 0 or 2 as longer-lived ground
    * marks.
    */
   private void updateRipple3() {
      // kill does not return; the ring and ground bookkeeping below still runs this tick.
      if (this.frame >= this.endFrame) {
         this.kill();
      }

      if (this.frame == 0) {
         int heading = 0;

         for (int i = 0; i < 8; ++i) {
            Particle particle = new Particle(this.x + MathUtil.cos(heading) * 45 / 1000,
                  this.y + MathUtil.sin(heading) * 35 / 1000);
            this.particles.add(particle);
            heading += 45;
         }
      }

      // Counts points in the current ring so that only every second ground point spawns a type
      // 110.
      int spawned = 0;
      // Tick 3: 12 points 30 degrees apart on an ellipse 75 wide by 45 high around the centre.
      // Variants 11 and 12 keep the points that fall on tile 0 or 2 and spawn a type 110 at each.
      if (this.frame == 3) {
         int heading = 0;

         for (int i = 0; i < 12; ++i) {
            Particle particle = new Particle(this.x + MathUtil.cos(heading) * 75 / 1000,
                  this.y + MathUtil.sin(heading) * 45 / 1000);
            this.particles.add(particle);
            int tile;
            if ((this.variant == 11 || this.variant == 12)
                  && ((tile = Client.map.tileAt(particle.x, particle.y)) == 0 || tile == 2)) {
               this.extraParticles.add(particle);
               GameScreen2.addEffectAt((short) 110, 0, particle.x, particle.y, this.facing, this.owner);
            }

            heading += 30;
         }
      }

      // Tick 6, except variant 12: 24 points 15 degrees apart on an 85 by 55 ellipse. For variant
      // 1, ground points are kept, and every second point of the ring adds a type 110.
      if (this.frame == 6 && this.variant != 12) {
         int heading = 0;

         for (int i = 0; i < 24; ++i) {
            ++spawned;
            Particle particle = new Particle(this.x + MathUtil.cos(heading) * 85 / 1000,
                  this.y + MathUtil.sin(heading) * 55 / 1000);
            this.particles.add(particle);
            int tile;
            if (this.variant == 1 && ((tile = Client.map.tileAt(particle.x, particle.y)) == 0 || tile == 2)) {
               this.extraParticles.add(particle);
               if (spawned % 2 == 0) {
                  GameScreen2.addEffectAt((short) 110, 0, particle.x, particle.y, this.facing, this.owner);
               }
            }

            heading += 15;
         }
      }

      // Tick 10, variant 11 only: 32 points 11 degrees apart on a 115 by 80 ellipse, covering 352
      // degrees, so the last gap is 19 degrees.
      if (this.frame == 10 && this.variant == 11) {
         int heading = 0;

         for (int i = 0; i < 32; ++i) {
            ++spawned;
            Particle particle = new Particle(this.x + MathUtil.cos(heading) * 115 / 1000,
                  this.y + MathUtil.sin(heading) * 80 / 1000);
            this.particles.add(particle);
            int tile;
            if (this.variant == 11 && ((tile = Client.map.tileAt(particle.x, particle.y)) == 0 || tile == 2)) {
               this.extraParticles.add(particle);
               if (spawned % 2 == 0) {
                  GameScreen2.addEffectAt((short) 110, 0, particle.x, particle.y, this.facing, this.owner);
               }
            }

            heading += 11;
         }
      }

      // Ring points last three ticks.
      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle) this.particles.get(i);
         particle.age++;
         if (particle.age >= 3) {
            this.particles.remove(particle);
            --i;
         }
      }

      // Ground points last eight ticks. Every second one to expire in a tick leaves a type 63
      // mark.
      int expired = 0;

      for (int i = 0; i < this.extraParticles.size(); ++i) {
         Particle particle = (Particle) this.extraParticles.get(i);
         particle.age++;
         if (particle.age >= 8) {
            if (expired % 2 == 0) {
               GameScreen2.addEffectAt((short) 63, 0, particle.x, particle.y, this.facing, this.owner);
            }

            ++expired;
            this.extraParticles.remove(particle);
            --i;
         }
      }

   }

   /**
    * Burst loop for types 30, 144 and 145. Segments move each tick. When frame reaches endFrame
    * they are all removed, and unless the duration has run out, frame restarts at 0 with a new
    * endFrame of 4 to 6 and a fresh set of segments.
    */
   private void updateRipple2() {
      for (int i = 0; i < this.particles.size(); ++i) {
         Segment segment;
         (segment = (Segment) this.particles.get(i)).update();
         if (this.frame >= this.endFrame) {
            this.particles.remove(segment);
            --i;
         }
      }

      if (this.frame >= this.endFrame) {
         if (Client.now - this.startTime >= this.duration) {
            this.particles.clear();
            this.kill();
            return;
         }

         this.endFrame = MathUtil.randomRange(4, 6);
         // frame restarts at 0 so the next burst counts from here. The clear inside spawnSegments
         // fires only for a killed effect (frame -1), which this is not.
         this.frame = 0;
         this.spawnSegments(this.speed, this.innerRadius, this.outerRadius, 0, this.count);
      }

   }

   /**
    * Same burst loop as updateRipple2, for type 85, respawning with 10 segment styles.
    */
   private void updateSpread4() {
      for (int i = 0; i < this.particles.size(); ++i) {
         Segment segment;
         (segment = (Segment) this.particles.get(i)).update();
         if (this.frame >= this.endFrame) {
            this.particles.remove(segment);
            --i;
         }
      }

      if (this.frame >= this.endFrame) {
         if (Client.now - this.startTime >= this.duration) {
            this.particles.clear();
            this.kill();
            return;
         }

         this.endFrame = MathUtil.randomRange(4, 6);
         this.frame = 0;
         this.spawnSegments(this.speed, this.innerRadius, this.outerRadius, 10, this.count);
      }

   }

   /**
    * Tick step for type 29. A head aimed at tick 1 leaves a speck every tick until endFrame, where
    * the target is hit and a type 25 impact appears. The effect ends once the specks, each living
    * four ticks, are gone.
    */
   private void updateSpray2() {
      if (this.frame == this.endFrame) {
         this.hitTarget(1, this.target);
         GameScreen2.addEffectAt((short) 25, 0, this.targetX, this.targetY, this.facing, this.owner);
      }

      if (this.frame >= this.endFrame) {
         if (this.particles.size() == 0) {
            this.kill();
         }
      } else if (this.frame > 0) {
         Particle particle = new Particle(this.x, this.y);
         this.particles.add(particle);
         this.x += this.dx;
         this.y += this.dy;
      }

      if (this.frame == 1) {
         if (this.target != null) {
            this.targetY = this.target.posY - this.target.bodyHeight / 2;
         }

         int aimX = this.targetX - this.x;
         int aimY = this.targetY - this.y;
         this.speed = 14;
         this.aimShot(aimX, aimY, null);
         this.endFrame += 2;
      }

      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle) this.particles.get(i);
         particle.age++;
         if (particle.age >= 4) {
            this.particles.remove(particle);
            --i;
         }
      }

   }

   /**
    * Tick step for type 13. The hit, a type 25 impact and a type 93 dust happen only when the
    * projectile reaches endFrame with a target. Variants 1 to 4 lay a trail that fades over three
    * ticks, and the effect ends once it has gone.
    */
   private void updateSpread2() {
      if (this.frame == this.endFrame && this.target != null) {
         this.hitTarget(1, this.target);
         GameScreen2.addEffectAt((short) 25, 0, this.targetX, this.targetY, this.facing, this.owner);
      }

      if (this.frame >= this.endFrame) {
         if (this.frame == this.endFrame && this.target != null) {
            GameScreen2.addEffectAt((short) 93, 0, this.x, this.y, this.facing, this.owner);
         }

         if (this.particles.size() == 0) {
            this.kill();
         }
      } else {
         // Only variants 1 to 4 leave a trail, matching the variants that load the trail sheet.
         if (this.variant == 1 || this.variant == 2 || this.variant == 3 || this.variant == 4) {
            Particle particle = new Particle(this.x, this.y);
            this.particles.add(particle);
         }

         this.x += this.dx;
         this.y += this.dy;
      }

      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle) this.particles.get(i);
         particle.age++;
         if (particle.age >= 3) {
            this.particles.remove(particle);
            --i;
         }
      }

   }

   /**
    * Tick step for type 27. At endFrame the target is hit and impact effects are spawned on it.
    * Variant 2 lays a twin trail 16 px above and below its path. The effect ends once the trail is
    * gone.
    */
   private void updateFan2() {
      if (this.frame == this.endFrame) {
         this.hitTarget(1, this.target);
         if (this.target != null) {
            // The variant passed to type 19 is 0 only when endFrame is below 3, and 1 otherwise. A
            // type 93 dust follows, and variant 2 adds a type 108 variant 6 burst.
            GameScreen2.addEffectAt((short) 19, this.frame / 3 == 0 ? 0 : 1, this.target.posX,
                  this.target.posY - this.target.bodyHeight / 2, this.facing, this.owner);
            GameScreen2.addEffectAt((short) 93, 0, this.target.posX, this.target.posY - this.target.bodyHeight / 2,
                  this.facing, this.owner);
            if (this.variant == 2) {
               GameScreen2.addEffectAt((short) 108, 6, this.target.posX,
                     this.target.posY - this.target.bodyHeight / 2, this.facing, this.owner);
            }
         }
      }

      if (this.frame >= this.endFrame) {
         if (this.particles.size() == 0) {
            this.kill();
         }
      } else {
         if (this.variant == 2) {
            Particle upper = new Particle(this.x, this.y - 16);
            this.particles.add(upper);
            Particle lower = new Particle(this.x, this.y + 16);
            this.particles.add(lower);
         }

         this.x += this.dx;
         this.y += this.dy;
      }

      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle) this.particles.get(i);
         particle.age++;
         if (particle.age >= 3) {
            this.particles.remove(particle);
            --i;
         }
      }

   }

   /**
    * Tick step for type 24: stays on the target at the height chosen by variant until endFrame.
    */
   private void updateFollow2() {
      if (this.target != null) {
         this.x = this.target.posX;
         if (this.variant == 0) {
            this.y = this.target.posY - this.target.bodyHeight / 2;
         } else if (this.variant == 1) {
            this.y = this.target.posY - this.target.bodyHeight - 8;
         }
      }

      if (this.frame >= this.endFrame) {
         this.kill();
      }

   }

   /**
    * Tick step for types 21 and 105: gravity on every particle, then the end at endFrame.
    */
   private void updateFlash2() {
      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle;
         (particle = (Particle) this.particles.get(i)).update();
         particle.vy++;
      }

      if (this.frame >= this.endFrame) {
         this.kill();
      }

   }

   /**
    * Tick step for type 59. Each particle falls under gravity until age equals phase, then
    * freezes. If it stopped on a tile other than 0 or 2, age is set to 100 so it is removed at
    * once; otherwise it stays until its lifetime.
    */
   private void updateSwarm2() {
      if (this.frame == 10) {
         this.layer = -1;
      }

      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle;
         (particle = (Particle) this.particles.get(i)).update();
         if (particle.age < particle.phase) {
            particle.vy++;
         } else if (particle.age == particle.phase) {
            particle.vx = 0;
            particle.vy = 0;
            int tile;
            if ((tile = Client.map.tileAt(particle.x, particle.y)) != 0 && tile != 2) {
               particle.age = 100;
            }
         }

         if (particle.age >= 100 || particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --i;
         }
      }

      if (this.frame >= this.endFrame) {
         this.kill();
      }

   }

   /**
    * Tick step for types 110 and 115. Particles fall and freeze as in updateSwarm2, and some
    * landed type 110 particles switch to a splash state animated over their last ticks.
    */
   private void updateSpray3() {
      if (this.frame == 10) {
         this.layer = -1;
      }

      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle;
         (particle = (Particle) this.particles.get(i)).update();
         // A splashing particle (state 1) shows frame 1 on its last tick before removal. Any frame
         // outside 0 to 2 is clamped to 2.
         if (particle.state == 1) {
            if (particle.age > particle.lifetime - 2) {
               particle.frame = 2 - (particle.lifetime - particle.age);
            }

            if (particle.frame > 2 || particle.frame < 0) {
               particle.frame = 2;
            }
         }

         if (particle.age < particle.phase) {
            particle.vy++;
         } else if (particle.age == particle.phase) {
            particle.vx = 0;
            particle.vy = 0;
            int tile;
            if ((tile = Client.map.tileAt(particle.x, particle.y)) != 0 && tile != 2) {
               // On a free tile, a type 110 particle with frame 2 or 3 has an even chance to start
               // splashing.
               particle.age = 100;
            } else if (this.type != 115 && MathUtil.random(2) == 0 && (particle.frame == 2 || particle.frame == 3)) {
               particle.state = 1;
               particle.frame = 0;
            }
         }

         if (particle.age >= 100 || particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --i;
         }
      }

      // Hard cap at 80 ticks even if particles remain.
      if (this.frame >= this.endFrame && this.particles.size() == 0 || this.frame >= 80) {
         this.kill();
      }

   }

   /**
    * Tick step for type 23. The head moves and sheds three specks per tick up to endFrame, a type
    * 1 impact appears at the destination exactly at endFrame, and the specks then sink 2 px per
    * tick for four ticks.
    */
   private void updateTrack2() {
      if (this.frame <= this.endFrame) {
         for (int i = 0; i < 3; ++i) {
            Particle particle;
            (particle = new Particle(this.x + MathUtil.randomSpread(4), this.y + MathUtil.randomSpread(4))).age =
                  MathUtil.random(3);
            this.particles.add(particle);
         }

         this.x += this.dx;
         this.y += this.dy;
      }

      if (this.frame == this.endFrame) {
         GameScreen2.addEffectAt((short) 1, 0, this.targetX, this.targetY, this.facing, this.owner);
      }

      if (this.frame >= this.endFrame && this.particles.size() == 0) {
         this.kill();
      }

      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle) this.particles.get(i);
         particle.y += 2;
         particle.age++;
         if (particle.age >= 4) {
            this.particles.remove(particle);
            --i;
         }
      }

   }

   /**
    * Tick step for type 11. At tick 2 a second particle with sheet variant + 1 is added at the
    * same spot, and the effect ends after endFrame once both particles have expired.
    */
   private void updateBoltsChain() {
      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle) this.particles.get(i);
         particle.age++;
         if (particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --i;
         }
      }

      if (this.frame == 2) {
         Particle particle;
         (particle = new Particle()).x = this.x;
         particle.y = this.y;
         particle.lifetime = 6;
         particle.sprite = new SpriteSheet(this.variant + 1, 55, 55);
         this.particles.add(particle);
      }

      if (this.frame >= this.endFrame && this.particles.size() == 0) {
         this.kill();
      }

   }

   /**
    * Tick step for type 22. While active, the spark sheds trail specks on even ticks, moves for
    * its first five ticks, and from tick 10 steers toward the target. This method ends the effect
    * only after dismiss has cleared active and the trail has emptied.
    */
   private void updateFade2() {
      if (this.active) {
         if (this.frame % 2 == 0) {
            for (int i = 0; i < 3; ++i) {
               Particle particle;
               (particle = new Particle(this.x + MathUtil.randomSpread(4), this.y + MathUtil.randomSpread(4))).age =
                     MathUtil.random(3);
               this.particles.add(particle);
            }
         }

         if (this.frame <= 5) {
            this.x += this.dx;
            this.y += this.dy;
         }

         if (this.frame == 5) {
            this.dx = 0;
            this.dy = 0;
         }

         // At tick 10 the spark switches to tracking: a 60-tick budget, speed 10000, heading 180
         // for facing 0 or 0 for facing 2, and per-tick steps of magnitude times cos or sin
         // shifted right by 10.
         if (this.frame == 10) {
            this.endFrame = 60;
            this.speed = 10000;
            this.frameDiv = 2;
            this.angle = 0;
            switch (this.facing) {
               case 0:
                  this.angle = 180;
                  break;
               case 2:
                  this.angle = 0;
                  break;
               default:
                  break;
            }

            this.magnitude = 4096;
            this.dx = 0;
            this.dy = 0;
            this.baseX = 0;
            this.stepX = this.magnitude * MathUtil.cos(this.angle) >> 10;
            this.stepY = this.magnitude * MathUtil.sin(this.angle) >> 10;
         }

         // From tick 10, trackTarget steers toward the target each tick.
         if (this.frame >= 10) {
            this.trackTarget(this.target, 0);
         }
      } else if (this.particles.size() == 0) {
         this.kill();
         GameScreen2.addEffectAt((short) 91, 0, this.x, this.y, this.facing, this.owner);
      }

      for (int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle) this.particles.get(i);
         particle.y += 2;
         particle.age++;
         if (particle.age >= 6) {
            this.particles.remove(particle);
            --i;
         }
      }

   }

   /**
    * Stop request from outside. Type 22 only clears active so its trail can fade; every other type
    * is killed at once.
    */
   public final void dismiss() {
      if (this.type == 22) {
         this.active = false;
         return;
      }

      this.kill();
   }

   /**
    * Marks the effect done. frame -1 is also the value spawnSegments checks before clearing a
    * stale list. Several update branches call this without returning, so later code in the same
    * tick still runs.
    */
   public final void kill() {
      this.finished = true;
      this.frame = -1;
   }

   /**
    * Type 24 setup, which snaps to the target. Variant 0 sits at mid-body for 6 ticks. Variant 1
    * sits 8 px above the head for 8 ticks at half rate. It needs a target, and other variants load
    * no sheet.
    */
   private void initFollow() {
      this.x = this.target.posX;
      if (this.variant == 0) {
         this.sprite = new SpriteSheet(55, 32, 30);
         this.endFrame = 6;
         this.frameDiv = 1;
         this.y = this.target.posY - this.target.bodyHeight / 2;
         return;
      }

      if (this.variant == 1) {
         this.sprite = new SpriteSheet(56, 28, 15);
         this.endFrame = 8;
         this.frameDiv = 2;
         this.y = this.target.posY - this.target.bodyHeight - 8;
      }

   }

   /**
    * Type 23 setup. topSprite is the muzzle flash drawn at the launch point saved in
    * originX/originY, sprite is the head, and subSprite the trail specks.
    */
   private void initTrail() {
      this.topSprite = new SpriteSheet(50, 48, 48, 32, 32);
      this.frameDiv = 2;
      this.sprite = new SpriteSheet(0, 14, 14);
      this.subSprite = new SpriteSheet(52, 5, 5);
      this.originX = this.x;
      this.originY = this.y;
   }

   /**
    * Type 22 setup. Variants 0 and 1 choose the head and trail sheet pair. The spark leaves at 2
    * to 7 px per tick toward the facing side and 6 to 10 px per tick upward.
    */
   private void initSpark() {
      switch (this.variant) {
         case 0:
            this.sprite = new SpriteSheet(51, 9, 9);
            this.subSprite = new SpriteSheet(52, 5, 5);
            break;
         case 1:
            this.sprite = new SpriteSheet(53, 9, 9);
            this.subSprite = new SpriteSheet(54, 5, 5);
            break;
         default:
            break;
      }

      this.dx = MathUtil.randomRange(2, 7);
      if (this.facing == 0) {
         this.dx = -this.dx;
      }

      this.dy = -MathUtil.randomRange(6, 10);
      this.endFrame = 30;
   }

   /**
    * Type 21 setup: a smoke puff of 3 to 7 particles plus a flash. When Client.isDisabled, the
    * effect is killed before loading anything.
    */
   private void initSmoke() {
      if (Client.isDisabled()) {
         this.kill();
         return;
      }

      this.frameDiv = 2;
      this.sprite = new SpriteSheet(48, 12, 11);
      this.subSprite = new SpriteSheet(30, 38, 38);
      this.endFrame = MathUtil.randomRange(12, 16);
      int total = MathUtil.randomRange(3, 7);

      for (int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.x + MathUtil.randomSpread(5);
         particle.y = this.y + MathUtil.randomSpread(7);
         particle.frame = MathUtil.random(this.sprite.frameCount);
         particle.kind = MathUtil.random(2);
         particle.vy = -MathUtil.randomRange(6, 9);
         particle.vx = MathUtil.randomRange(1, 4);
         // Every other particle moves left, so the puff spreads both ways.
         if (i % 2 == 0) {
            particle.vx = -particle.vx;
         }

         this.particles.add(particle);
      }

   }

   /**
    * Launch velocity for types 6 and 87 in hundredths of a pixel. Variant 1 adds 50 to the low
    * ends and 100 to the high ends of both ranges, so it flies faster. Example: the upward speed
    * is drawn from 700 to 1000, or 750 to 1100 for variant 1.
    */
   private void randomizeVelocity() {
      int extra = 0;
      if (this.variant == 1) {
         extra = 50;
      }

      this.dx = MathUtil.randomSpread(extra + 150, 400 + (extra << 1));
      this.dy = -MathUtil.randomRange(extra + 700, 1000 + (extra << 1));
   }

   /**
    * Fills particles with segmentCount pairs of Segments radiating from originX/originY, all in
    * thousandths of a pixel, and picks one colour per pair from the current palette row. A
    * styleCount above 1 gives each segment a random style for paint to choose how it is drawn.
    */
   private void spawnSegments(int baseSpeed, int minLength, int maxLength, int styleCount, int segmentCount) {
      // Clears leftovers only when the effect has been killed (frame -1).
      if (this.frame == -1) {
         this.particles.clear();
      }

      // A fresh colour array is made for every burst, one entry per pair.
      this.colors = new int[segmentCount];
      if (maxLength <= minLength) {
         maxLength = minLength + 1;
      }

      for (int i = 0; i < segmentCount; ++i) {
         if (MathUtil.random(2) == 0) {
            this.colors[i] = palettes[this.paletteIndex][MathUtil.random(3)];
         } else {
            this.colors[i] = palettes[this.paletteIndex][2];
         }
      }

      for (int i = 0; i < segmentCount; ++i) {
         Segment segment = new Segment();
         // Each pair gets its own arc of 180 / segmentCount degrees, trimmed by 5 at both ends.
         // Example with 4 pairs: arcs 5 to 40, 50 to 85, 95 to 130 and 140 to 175. The guard keeps
         // the arc end above its start for large counts.
         int arcStart = 5 + 180 / segmentCount * i;
         int arcEnd;
         if ((arcEnd = 180 / segmentCount + 180 / segmentCount * i - 5) <= arcStart) {
            arcEnd = arcStart + 1;
         }

         int length = MathUtil.randomRange(minLength, maxLength);
         int velocity = MathUtil.randomRange(baseSpeed, baseSpeed + 3);
         int arc = MathUtil.randomRange(arcStart, arcEnd);
         // Gap between origin and segment: 13 to 23, or 50 to 70 for the eight-pair burst.
         int gap = MathUtil.randomRange(13, 23);
         if (segmentCount == 8) {
            gap = MathUtil.randomRange(50, 70);
         }

         boolean thick = MathUtil.random(4) == 0;
         int heading = MathUtil.normalizeAngle(arc % 360);
         // The segment runs from length + gap to gap away from the origin along the heading, with
         // a velocity along the same line, all in the thousandths units of originX/originY.
         segment.init(this.originX - MathUtil.sin(heading) * (length + gap),
               this.originY - MathUtil.cos(heading) * (length + gap), this.originX - MathUtil.sin(heading) * gap,
               this.originY - MathUtil.cos(heading) * gap, MathUtil.sin(heading) * velocity,
               MathUtil.cos(heading) * velocity, thick);
         if (styleCount > 1) {
            segment.style = MathUtil.random(styleCount);
         }

         this.particles.add(segment);
         Segment opposite = new Segment();
         // The partner points the opposite way, 180 degrees plus a small random spread, and shares
         // the first segment's length, gap, speed and thickness.
         int oppositeHeading = MathUtil.normalizeAngle((heading + (180 + MathUtil.randomSpread(2, 5))) % 360);
         opposite.init(this.originX - MathUtil.sin(oppositeHeading) * (length + gap),
               this.originY - MathUtil.cos(oppositeHeading) * (length + gap),
               this.originX - MathUtil.sin(oppositeHeading) * gap, this.originY - MathUtil.cos(oppositeHeading) * gap,
               MathUtil.sin(oppositeHeading) * velocity, MathUtil.cos(oppositeHeading) * velocity, thick);
         if (styleCount > 1) {
            opposite.style = MathUtil.random(styleCount);
         }

         this.particles.add(opposite);
      }

   }

   /**
    * Shared setup for types 69 and 70: total particles with y offsets up to 30 px above the feet
    * and random bob speeds. The spawn point is saved in targetX/targetY and the effect moves onto
    * the target, which must be present.
    */
   private void spawnDebris(int total) {
      this.sprite = new SpriteSheet(179, 54, 25);

      for (int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).y = -MathUtil.random(30);
         particle.vy = MathUtil.randomSpread(3, 8);
         particle.frame = 3 + MathUtil.random(3);
         this.particles.add(particle);
      }

      this.targetX = this.x;
      this.targetY = this.y;
      this.x = this.target.posX;
      this.y = this.target.posY;
   }

   /**
    * Shared setup for types 59, 107, 110 and 115: a spray of particles that fall and settle as
    * handled by updateSwarm2 or updateSpray3. Count, sheets and run length depend on the type.
    */
   private void spawnBolts2() {
      this.endFrame = MathUtil.randomRange(24, 40);
      this.sprite = new SpriteSheet(139, 10, 10);
      int total = MathUtil.randomRange(4, 8);
      this.endFrame = MathUtil.randomRange(34, 60);
      if (this.type == 107) {
         this.sprite = new SpriteSheet(162, 10, 20);
         total = MathUtil.randomRange(3, 5);
         this.endFrame = MathUtil.randomRange(10, 16);
      } else if (this.type == 110) {
         this.sprite = new SpriteSheet(227, 10, 10, 4);
         this.subSprite = new SpriteSheet(226, 13, 11, 3);
         this.endFrame = MathUtil.randomRange(34, 60);
      } else if (this.type == 115) {
         total = MathUtil.randomRange(10, 14);
         this.sprite = new SpriteSheet(262, 20, 15);
         this.subSprite = new SpriteSheet(261, 61, 33);
         this.endFrame = MathUtil.randomRange(104, 130);
      }

      for (int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.x + MathUtil.randomSpread(5);
         particle.y = this.y + MathUtil.randomSpread(7);
         particle.frame = MathUtil.random(this.sprite.frameCount);
         // phase is the age at which the update step stops the particle and checks the tile under
         // it.
         particle.phase = MathUtil.randomRange(12, 16);
         particle.kind = MathUtil.random(2);
         particle.vy = MathUtil.randomSpread(2, 5) - 6;
         particle.vx = MathUtil.random(5);
         particle.lifetime = this.endFrame;
         if (this.type == 110) {
            particle.frame = MathUtil.random(4);
            particle.lifetime = this.endFrame;
         } else if (this.type == 115) {
            // Type 115 starts 15 px higher, gives particle 0 frame 3, settles sooner and lives 70
            // to 100 ticks past settling.
            particle.y -= 15;
            if (i == 0) {
               particle.frame = 3;
            } else {
               particle.frame = MathUtil.random(3);
            }

            particle.phase = MathUtil.randomRange(8, 12);
            particle.lifetime = particle.phase + MathUtil.randomRange(70, 100);
            particle.vx = 1 + MathUtil.random(5);
            this.layer = -1;
         } else if (this.type == 107) {
            particle.kind = MathUtil.random(2);
            particle.vy = MathUtil.randomSpread(2, 5);
            particle.vx = MathUtil.randomRange(2, 5);
         }

         // Every other particle moves left.
         if (i % 2 == 0) {
            particle.vx = -particle.vx;
         }

         this.particles.add(particle);
      }

   }

   /**
    * Type 60 setup: a burst of sparkle particles plus a flash layer. Variant 1 makes it smaller
    * and shorter, and variant 2 uses other sheets.
    */
   private void initStar() {
      this.endFrame = MathUtil.randomRange(10, 14);
      int total = MathUtil.randomRange(5, 9);
      if (this.variant == 1) {
         total = MathUtil.randomRange(3, 7);
         this.endFrame = MathUtil.randomRange(6, 10);
         this.subSprite = new SpriteSheet(79, 25, 25);
         this.sprite = new SpriteSheet(142, 10, 10);
      } else if (this.variant == 2) {
         this.subSprite = new SpriteSheet(87, 35, 35, 28, 28);
         this.sprite = new SpriteSheet(214, 8, 8);
      } else {
         this.subSprite = new SpriteSheet(141, 50, 54, 36, 39);
         this.sprite = new SpriteSheet(142, 10, 10);
      }

      for (int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.x + MathUtil.randomSpread(20);
         particle.y = this.y + MathUtil.randomSpread(20);
         particle.frame = MathUtil.random(this.sprite.frameCount);
         particle.kind = MathUtil.random(2);
         particle.vy = MathUtil.randomSpread(1, 4);
         particle.vx = MathUtil.randomRange(1, 4);
         if (i % 2 == 0) {
            particle.vx = -particle.vx;
         }

         this.particles.add(particle);
      }

   }

   /**
    * Type 54 setup: three scattered seed particles and the sheet for the ring points updateRipple3
    * adds. Variants 1, 11 and 12 get the ground-splash layer and a 14-tick run; variants 4 to 9
    * use rows of a shared sheet, with index selecting the row.
    */
   private void initOrbit() {
      this.sprite = new SpriteSheet(27, 24, 32);
      this.endFrame = 10;
      // With Client.isDisabled, variants 4 and above fall back to 0 and the plain sheet.
      if (Client.isDisabled() && this.variant >= 4) {
         this.variant = 0;
      }

      if (this.variant != 1 && this.variant != 11 && this.variant != 12) {
         if (this.variant == 2) {
            this.sprite = new SpriteSheet(225, 24, 32);
         } else if (this.variant == 3) {
            this.sprite = new SpriteSheet(85, 34, 34, 28, 28);
         } else if (this.variant >= 4 && this.variant <= 7) {
            this.index = this.variant - 4;
            this.sprite = new SpriteSheet(273, 24, 32, 3);
         } else if (this.variant == 8) {
            this.sprite = new SpriteSheet(273, 24, 32, 3);
         } else if (this.variant == 9) {
            this.index = 2;
            this.sprite = new SpriteSheet(273, 24, 32, 3);
         } else if (this.variant == 10) {
            this.sprite = new SpriteSheet(99, 32, 32);
         }
      } else {
         this.sprite = new SpriteSheet(99, 32, 32);
         this.subSprite = new SpriteSheet(138, 62, 64, 47, 48);
         this.endFrame = 14;
      }

      for (int i = 0; i < 3; ++i) {
         Particle particle = new Particle(this.x + MathUtil.randomSpread(15), this.y + MathUtil.randomSpread(15));
         this.particles.add(particle);
      }

   }

   /**
    * Type 50 setup: ten particles thrown mostly upward with random start ages, plus a head shown
    * for the first ten ticks.
    */
   private void initLayers() {
      this.sprite = new SpriteSheet(113, 25, 25);
      this.subSprite = new SpriteSheet(52, 5, 5);
      this.endFrame = 16;
      this.frameDiv = 2;

      for (int i = 0; i < 10; ++i) {
         Particle particle;
         (particle = new Particle(this.x + MathUtil.randomSpread(3), this.y + MathUtil.randomSpread(3))).vx =
               MathUtil.randomSpread(5);
         particle.vy = -5 + MathUtil.randomSpread(5);
         particle.age = MathUtil.random(4);
         this.particles.add(particle);
      }

   }

   /**
    * Type 49 setup. The projectile is aimed at targetX/targetY, and index becomes the sprite piece
    * for that heading, which paint draws for the whole flight.
    */
   private void initSpread2() {
      this.sprite = new SpriteSheet(112, 20, 14);
      this.speed = 12;
      int aimX = this.targetX - this.x;
      int aimY = this.targetY - this.y;
      this.aimShot(aimX, aimY, null);
      this.index = this.angleIndex(MathUtil.angleOf(aimX, aimY));
   }

   /**
    * Type 48 setup: 30 particles thrown mostly upward around a head. Variant 1 uses a larger head.
    */
   private void initTwinkle() {
      if (this.variant == 1) {
         this.sprite = new SpriteSheet(107, 50, 54, 38, 41);
      } else {
         this.sprite = new SpriteSheet(108, 38, 38, 32, 32);
      }

      this.subSprite = new SpriteSheet(110, 5, 5);
      this.topSprite = new SpriteSheet(109, 9, 9);
      this.endFrame = 30;
      this.frameDiv = 2;

      for (int i = 0; i < 30; ++i) {
         Particle particle;
         (particle = new Particle(this.x + MathUtil.randomSpread(3), this.y + MathUtil.randomSpread(3))).vx =
               MathUtil.randomSpread(5);
         particle.vy = -5 + MathUtil.randomSpread(5);
         particle.age = MathUtil.random(4);
         if (this.index == 1) {
            particle.frame = MathUtil.random(this.subSprite.frameCount);
         } else {
            // Particle frames run from 0 to variant + 1. paint draws 0 and 1 with subSprite and
            // higher values with topSprite, so variant 1 adds the third kind.
            particle.frame = MathUtil.random(2 + this.variant);
         }

         this.particles.add(particle);
      }

   }

   /**
    * Type 120 setup. index selects one of two sheet sets: 1 for variant 1, 0 for variant 2, random
    * otherwise. Then 30 particles are thrown upward; with index 1 each gets a random row in phase.
    */
   private void initSparkle2() {
      if (this.variant == 1) {
         this.index = 1;
      } else if (this.variant == 2) {
         this.index = 0;
      } else {
         this.index = MathUtil.random(2);
      }

      if (this.index == 0) {
         this.sprite = new SpriteSheet(108, 38, 38, 32, 32);
         this.subSprite = new SpriteSheet(110, 5, 5);
         this.topSprite = new SpriteSheet(109, 9, 9);
      } else {
         this.sprite = new SpriteSheet(113, 25, 25);
         this.subSprite = new SpriteSheet(221, 5, 5, 4);
         this.topSprite = new SpriteSheet(220, 9, 9, 4);
      }

      this.endFrame = 30;
      this.frameDiv = 2;

      for (int i = 0; i < 30; ++i) {
         Particle particle;
         (particle = new Particle(this.x + MathUtil.randomSpread(3), this.y + MathUtil.randomSpread(3))).vx =
               MathUtil.randomSpread(6);
         particle.vy = -7 + MathUtil.randomSpread(5);
         particle.age = MathUtil.random(4);
         if (this.index == 1) {
            particle.phase = MathUtil.random(9);
         }

         particle.frame = MathUtil.random(3);
         this.particles.add(particle);
      }

   }

   /**
    * Type 47 setup: two shots leave the centre diagonally in opposite directions, and variant 1
    * adds the other diagonal pair with longer lifetimes. update ends the effect once all have
    * expired.
    */
   private void spawnShots() {
      this.sprite = new SpriteSheet(78, 22, 28);
      int spread = MathUtil.randomSpread(1, 4);
      Particle first;
      (first = new Particle(this.x, this.y)).vx = spread;
      first.vy = -3;
      first.lifetime = MathUtil.randomRange(7, 12);
      this.particles.add(first);
      Particle second;
      (second = new Particle(this.x, this.y)).vx = -spread;
      second.vy = 3;
      second.lifetime = MathUtil.randomRange(7, 12);
      this.particles.add(second);
      if (this.variant == 1) {
         Particle third;
         (third = new Particle(this.x, this.y)).vx = -spread;
         third.vy = -3;
         third.lifetime = MathUtil.randomRange(10, 14);
         this.particles.add(third);
         Particle fourth;
         (fourth = new Particle(this.x, this.y)).vx = spread;
         fourth.vy = 3;
         fourth.lifetime = MathUtil.randomRange(10, 14);
         this.particles.add(fourth);
      }

   }

   /**
    * Type 93 setup: 4 to 7 dust specks thrown upward, with variant choosing the sheet. When
    * Client.isDisabled, the effect is killed instead.
    */
   private void spawnDust() {
      if (Client.isDisabled()) {
         this.kill();
         return;
      }

      if (this.variant == 2) {
         this.sprite = new SpriteSheet(110, 5, 5);
      } else if (this.variant == 1) {
         this.sprite = new SpriteSheet(52, 5, 5);
      } else {
         this.sprite = new SpriteSheet(54, 5, 5);
      }

      int total = MathUtil.randomRange(4, 7);

      for (int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle(this.x + MathUtil.randomSpread(5), this.y + MathUtil.randomSpread(5))).vx =
               MathUtil.randomSpread(1, 5);
         particle.vy = -7 + MathUtil.randomRange(1, 4);
         particle.lifetime = MathUtil.randomRange(10, 14);
         particle.frame = MathUtil.random(this.sprite.frameCount);
         this.particles.add(particle);
      }

   }

   /**
    * Type 32 setup: a single beam particle starting 150 px above the spawn point and falling 30 px
    * per tick.
    */
   private void spawnBubbles2() {
      this.endFrame = 15;
      this.sprite = new SpriteSheet(66, 15, 55, 1);
      this.subSprite = new SpriteSheet(67, 3, 25, 1);
      this.y -= 150;
      this.dy = 30;
      Particle beam;
      (beam = new Particle(this.x, this.y)).vy = this.dy;
      beam.kind = 1;
      beam.frame = 0;
      beam.lifetime = 10;
      this.particles.add(beam);
   }

   /**
    * Type 31 setup: ten rising bubbles around the spawn point with random start frames and
    * lifetimes of 12 to 20 ticks.
    */
   private void spawnBubbles3() {
      this.endFrame = 15;
      this.sprite = new SpriteSheet(66, 15, 55, 1);
      this.subSprite = new SpriteSheet(67, 3, 25, 1);

      for (int i = 0; i < 10; ++i) {
         Particle particle;
         (particle = new Particle(this.x + MathUtil.randomSpread(20), this.y - MathUtil.random(30) + 10)).vy =
               -2 - MathUtil.random(4);
         particle.kind = 0;
         particle.frame = MathUtil.random(this.subSprite.frameCount);
         particle.lifetime = MathUtil.randomRange(12, 20);
         this.particles.add(particle);
      }

   }

   /**
    * Type 84 setup: four particles drifting apart left and right, each with a random frame of 0 or
    * 1.
    */
   private void spawnRising() {
      this.sprite = new SpriteSheet(199, 30, 16);
      this.endFrame = 10;

      for (int i = 0; i < 4; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.x + MathUtil.randomSpread(10);
         particle.y = this.y + MathUtil.randomSpread(5);
         // -2 + (i % 2 << 2) alternates -2 and +2 before the random spread is added.
         particle.vx = -2 + (i % 2 << 2) + MathUtil.randomSpread(2);
         particle.vy = -1 + MathUtil.randomSpread(3);
         particle.frame = MathUtil.random(2);
         particle.lifetime = MathUtil.randomRange(6, 10);
         this.particles.add(particle);
      }

   }

   /**
    * Type 83 setup: three bobbing particles at the target's feet. The effect ends by time, 1000
    * after createdAt, and needs a target for paint.
    */
   private void spawnWisps() {
      this.createdAt = Client.now;
      this.sprite = new SpriteSheet(179, 54, 25);
      this.subSprite = new SpriteSheet(121, 32, 32);
      this.lifetime = 1000;

      for (int i = 0; i < 3; ++i) {
         Particle particle;
         (particle = new Particle()).y = -MathUtil.random(30);
         particle.vy = MathUtil.randomSpread(3, 8);
         particle.frame = 3 + MathUtil.random(3);
         this.particles.add(particle);
      }

   }

   /**
    * Type 76 setup: 25 to 40 embers scattered in all directions. update ends the effect once they
    * have all expired.
    */
   private void spawnEmbers() {
      this.sprite = new SpriteSheet(51, 9, 9);
      this.subSprite = new SpriteSheet(52, 5, 5);
      int total = MathUtil.randomRange(25, 40);

      for (int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle(this.x + MathUtil.randomSpread(6), this.y + MathUtil.randomSpread(6))).lifetime =
               MathUtil.randomRange(20, 30);
         particle.vx = MathUtil.randomSpread(1, 6);
         particle.vy = MathUtil.randomSpread(1, 6);
         particle.frame = MathUtil.random(3);
         this.particles.add(particle);
      }

   }

   /**
    * Type 108 setup: 8 to 12 particles thrown upward with alternating sideways speed. kind chooses
    * the sheet in paint, and frame plus the variant's block the frame.
    */
   private void spawnDrops() {
      this.endFrame = MathUtil.randomRange(12, 18);
      this.subSprite = new SpriteSheet(220, 9, 9, 4);
      this.sprite = new SpriteSheet(221, 5, 5, 4);
      int total = MathUtil.randomRange(8, 12);

      for (int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.x + MathUtil.randomSpread(3);
         particle.y = this.y + MathUtil.randomSpread(5);
         particle.frame = MathUtil.random(4);
         particle.kind = MathUtil.random(3);
         particle.vy = MathUtil.randomSpread(1, 4) - 5;
         particle.vx = MathUtil.random(6);
         if (i % 2 == 0) {
            particle.vx = -particle.vx;
         }

         this.particles.add(particle);
      }

   }

   /**
    * Type 105 setup, placed in screen space 40 px from the top: left of centre for variant 0,
    * right otherwise. paint adds camera.x to each particle's x.
    */
   private void spawnBoltsAlt2() {
      if (this.variant == 0) {
         this.x = GameCanvas.screenWidth / 2 - 60;
      } else {
         this.x = GameCanvas.screenWidth / 2 + 100;
      }

      this.y = 40;
      this.endFrame = MathUtil.randomRange(16, 22);
      this.sprite = new SpriteSheet(139, 10, 10);
      int total = MathUtil.randomRange(5, 9);

      for (int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.x + MathUtil.randomSpread(5);
         particle.y = this.y + MathUtil.randomSpread(7);
         particle.frame = MathUtil.random(this.sprite.frameCount);
         particle.kind = MathUtil.random(2);
         particle.vy = -MathUtil.randomRange(6, 9);
         particle.vx = MathUtil.randomRange(1, 4);
         if (i % 2 == 0) {
            particle.vx = -particle.vx;
         }

         this.particles.add(particle);
      }

   }

   /**
    * Type 104 setup at the same screen-space spot as type 105, with six rising particles.
    */
   private void spawnBoltsAlt() {
      if (this.variant == 0) {
         this.x = GameCanvas.screenWidth / 2 - 60;
      } else {
         this.x = GameCanvas.screenWidth / 2 + 100;
      }

      this.y = 40;
      this.sprite = new SpriteSheet(204, 7, 7);
      this.endFrame = 12;

      for (int i = 0; i < 6; ++i) {
         Particle particle;
         (particle = new Particle(this.x + MathUtil.randomSpread(30), this.y + MathUtil.randomSpread(10))).lifetime =
               MathUtil.randomRange(8, 11);
         particle.vy = -MathUtil.randomRange(5, 7);
         this.particles.add(particle);
      }

   }

   /**
    * Type 103 setup: a 20-step frame table played once.
    */
   private void initChain() {
      this.sprite = new SpriteSheet(210, 63, 75, 44, 52);
      this.frameIndices = new int[] { 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0 };
      this.endFrame = this.frameIndices.length;
   }

   /**
    * Type 102 setup: 30 ticks beside the target's mid-body, 6 px right for variant 0 and 6 px left
    * otherwise.
    */
   private void initStar2() {
      this.sprite = new SpriteSheet(207, 14, 14);
      this.subSprite = new SpriteSheet(78, 22, 28);
      this.endFrame = 30;
      if (this.target != null) {
         if (this.variant == 0) {
            this.x = this.target.posX + 6;
         } else {
            this.x = this.target.posX - 6;
         }

         this.y = this.target.posY - this.target.bodyHeight / 2 + 14;
      }

   }

   /**
    * Type 101 setup: four rising particles; update adds more at ticks 3 and 6.
    */
   private void spawnCloud() {
      this.sprite = new SpriteSheet(204, 7, 7);
      this.endFrame = 12;

      for (int i = 0; i < 4; ++i) {
         Particle particle;
         (particle = new Particle(this.x + MathUtil.randomSpread(20), this.y + MathUtil.randomSpread(10))).lifetime =
               MathUtil.randomRange(8, 11);
         particle.vy = -MathUtil.randomRange(5, 7);
         this.particles.add(particle);
      }

   }

   /**
    * Type 97 setup: aimed straight at the target's feet at speed 18, so a target is required.
    */
   private void initSlash() {
      this.speed = 18;
      this.aimShot(this.target.posX - this.x, this.target.posY - this.y, null);
      this.sprite = new SpriteSheet(10, 40, 47);
      this.subSprite = new SpriteSheet(183, 20, 54);
   }

   /**
    * Type 96 setup. With a target, a single homing bullet starts 25 px above the spawn point.
    * Without one, noTarget is set and no bullet is made.
    */
   private void initHoming() {
      if (this.target != null) {
         this.y -= 25;
         this.speed = 16;
         this.sprite = new SpriteSheet(188, 9, 16);
         Bullet bullet = new Bullet();
         // The path ends at the target's mid-body. The vertical offset is measured from y minus
         // target.jumpHeight.
         Bullet shot = this.aimShotPath(this.target.posX - this.x,
               this.target.posY - this.target.bodyHeight / 2 - (this.y - this.target.jumpHeight), bullet, this.x, this.y,
               this.target.posX, this.target.posY - this.target.bodyHeight / 2);
         this.particles.add(shot);
         return;
      }

      this.noTarget = true;
   }

   /**
    * Type 46 setup: an 8-tick column with a base layer, plus a companion type 59 at the same spot.
    */
   private void initFollow2() {
      this.endFrame = 8;
      this.sprite = new SpriteSheet(24, 15, 240);
      this.subSprite = new SpriteSheet(26, 40, 20);
      GameScreen2.addEffectAt((short) 59, 0, this.x, this.y, this.facing, this.owner);
   }

   /**
    * Type 140 setup: two particles, one per sheet, jittering within a few pixels of a slightly
    * randomised centre for 8 to 20 ticks.
    */
   private void initSpread() {
      this.sprite = new SpriteSheet(283, 22, 28);
      this.subSprite = new SpriteSheet(78, 22, 28);
      this.x += MathUtil.randomSpread(5);
      this.y += MathUtil.randomSpread(5);
      Particle first;
      (first = new Particle(this.x + MathUtil.randomSpread(3), this.y + MathUtil.randomSpread(3))).frame = 0;
      this.particles.add(first);
      Particle second;
      (second = new Particle(this.x + MathUtil.randomSpread(3), this.y + MathUtil.randomSpread(3))).frame = 1;
      this.particles.add(second);
      this.endFrame = MathUtil.randomRange(8, 20);
   }

   /**
    * Type 137 setup: three wave rows 15 px apart vertically, each set 6 px further back than the
    * one above, moving 10 px per tick toward the facing side for 12 ticks.
    */
   private void initWaveShot() {
      this.dx = -10;
      if (this.facing == 2) {
         this.dx = 10;
      }

      this.sprite = new SpriteSheet(322, 32, 60);
      this.frameDiv = 1;
      this.endFrame = 12;

      for (int i = 0; i < 3; ++i) {
         Particle particle = new Particle(this.x, this.y - 15 + i * 15);
         if (this.facing == 2) {
            particle.x -= i * 6;
         } else {
            particle.x += i * 6;
         }

         particle.lifetime = 12;
         this.particles.add(particle);
         int lineX = particle.x;
         if (this.facing == 2) {
            lineX += 10;
         } else {
            lineX -= 10;
         }

         // Each row also gets a type 62 line starting 10 px behind it, whose horizontal span is 12
         // * dx (120 px). This matches the distance the row travels in its 12-tick lifetime.
         GameScreen2.addEffectArea((short) 62, 0, lineX, particle.y - 17, lineX + 12 * this.dx, particle.y - 17,
               this.facing, this.owner);
      }

   }

   /**
    * Type 130 setup: 20 sparkles, or 10 when Client.isDisabled, as offsets from the target's feet,
    * rising 4 px per tick. count keeps the total.
    */
   private void initSparkle() {
      this.sprite = new SpriteSheet(307, 4, 5, 6);
      int total = 20;
      if (Client.isDisabled()) {
         total = 10;
      }

      this.count = total;

      for (int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = MathUtil.randomSpread(15);
         particle.y = 10 - MathUtil.random(40);
         particle.kind = 1 + MathUtil.random(3);
         particle.vy = -4;
         particle.frame = MathUtil.random(12);
         this.particles.add(particle);
      }

   }

   /**
    * Type 126 setup. Position switches to hundredths of a pixel, and the item is thrown up and
    * sideways with gravity 50 per tick until updateSplash's phase logic in update takes over at
    * the top.
    */
   private void initSplash() {
      this.sprite = new SpriteSheet(302, 16, 16);
      this.subSprite = new SpriteSheet(192, 25, 25);
      this.topSprite = new SpriteSheet(303, 49, 25);
      this.endFrame = 40;
      this.x *= 100;
      this.y *= 100;
      this.dx = MathUtil.randomSpread(100, 300);
      this.dy = -MathUtil.randomRange(600, 700);
      this.speed = 50;
   }

   /**
    * Type 128 setup: a shorter, hundredths-of-a-pixel arc with gravity 50 that spawns a type 92
    * where it lands.
    */
   private void initFlame() {
      this.sprite = new SpriteSheet(302, 16, 16);
      this.endFrame = MathUtil.randomRange(10, 16);
      this.x *= 100;
      this.y *= 100;
      this.dx = MathUtil.randomSpread(200, 500);
      this.dy = -MathUtil.randomRange(400, 600);
      this.speed = 50;
   }

   /**
    * Type 127 setup: an item thrown from the owner's mid-body toward the target along a
    * precomputed lift arc. Both owner and target must be present.
    */
   private void initTrap() {
      this.sprite = new SpriteSheet(302, 16, 16);
      this.endFrame = 40;
      this.speed = 8;
      this.y = this.owner.posY - this.owner.bodyHeight / 2 + 6;
      // index is the ones digit of variant, and update uses the tens digit to choose between types
      // 126 and 128.
      this.index = this.variant % 10;
      this.owner.forcedFrame = 33;
      // The effect faces and moves 10 px toward the target, and the owner is turned the same way.
      if (this.target.posX < this.owner.posX) {
         this.facing = 0;
         this.owner.moveDirection = 0;
         this.x -= 10;
      } else {
         this.facing = 2;
         this.owner.moveDirection = 2;
         this.x += 10;
      }

      // Aimed 10 px above the target's feet.
      this.aimShot(this.target.posX - this.x, this.target.posY - 10 - this.y, null);
      // yOffsets is sized by endFrame, so a value that is not positive would fail the allocation
      // or the write to index 0.
      if (this.endFrame <= 0) {
         this.endFrame = 1;
      }

      // arc: rise by 3 per frame until the midpoint, then fall back
      this.yOffsets = new int[this.endFrame];
      this.yOffsets[0] = 3;
      // Example with endFrame 6: half is 3, and the offsets are 3, 6, 9, 12, 9, 6.
      int half = this.endFrame / 2;

      for (int i = 1; i < this.yOffsets.length; ++i) {
         if (i <= half) {
            this.yOffsets[i] = this.yOffsets[i - 1] + 3;
         } else {
            int lowered;
            if ((lowered = this.yOffsets[i - 1] - 3) < 0) {
               lowered = 0;
            }

            this.yOffsets[i] = lowered;
         }
      }

   }

   /**
    * Type 119 setup: the first dart, moving 6 px per tick toward the facing side. Variant chooses
    * the frame table, which sets the dart's lifetime, and variants 3 and 4 change the dart speed
    * to 8 and 4.
    */
   private void initDart() {
      this.sprite = new SpriteSheet(274, 22, 74, 3);
      this.frameDiv = 1;
      this.endFrame = 7;
      Particle particle;
      (particle = new Particle()).x = this.x;
      particle.y = this.y;
      if (this.facing == 0) {
         particle.vx = -6;
      } else {
         particle.vx = 6;
      }

      if (this.variant == 1) {
         this.frameIndices = new int[] { 3, 4, 4, 4, 3 };
         this.endFrame = 5;
      } else if (this.variant == 2) {
         this.frameIndices = new int[] { 3, 4, 4, 3 };
         this.endFrame = 4;
      } else if (this.variant == 3) {
         this.frameIndices = new int[] { 0, 4, 2, 6, 2, 4, 0 };
         if (this.facing == 0) {
            particle.vx = -8;
         } else {
            particle.vx = 8;
         }
      } else if (this.variant == 4) {
         this.frameIndices = new int[] { 3, 10, 5, 11, 5, 10, 3 };
         if (this.facing == 0) {
            particle.vx = -4;
         } else {
            particle.vx = 4;
         }
      } else {
         this.frameIndices = new int[] { 0, 1, 2, 2, 2, 1, 0 };
      }

      particle.lifetime = this.frameIndices.length;
      this.particles.add(particle);
   }
}
