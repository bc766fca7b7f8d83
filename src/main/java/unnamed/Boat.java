/*
 * A boat in the world that bobs on the water, animates its hull in layers and carries a list of
 * short-lived particles (cannon flashes, explosions, splashes). Each tick, update() moves and ages
 * the particles, counts down the post-spawn cooldown, bobs the hull and recomputes the depth-sort
 * key. draw() paints in three stages: drawEffects (particles with state -1 and hull layer 0),
 * drawBody (layers 1 and 2, the guild flag and the animation-step layer), then drawAll/drawUpper
 * (layer 3, the water strip and particles with state >= 0). The static block loads the image and
 * sprite-sheet assets once, when the class is first initialised.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.GameImage;

public final class Boat extends WorldObject {
    /**
     * Guild flag icon id. It stays -1 (no flag drawn) unless loadSprite finds an owner with a
     * guild while GuildState.useAlt is off.
     */
    public short spriteId2 = -1;
    /**
     * Set by addEffect and cleared by clearEffects, so clearEffects only walks the list once after
     * each batch of new effects.
     */
    private boolean effectsActive = true;
    public boolean active = true;
    public boolean hidden2 = false;

    /**
     * Horizontal shift toward the facing side that is applied to the spawn x, to particle
     * positions and to the HUD box.
     */
    public int offsetX = 12;
    public static int labelOffset = 12;
    /**
     * Animation step for the extra hull layer drawn at id step + 100 in drawBody. A value of -1 is
     * drawn as step 3.
     */
    private byte animStep = 2;

    public static GameImage shipImage;
    public static GameImage bodyImage;
    public static GameImage flagImage;
    public static GameImage gunImage;
    public static SpriteSheet cannonSheet;
    public static SpriteSheet explosionSheet;
    public static SpriteSheet smokeSheet;
    public static SpriteSheet waterSheet;
    public static SpriteSheet splashSheet;

    public ObjectList effects = new ObjectList("Boat.vecEff");

    public int hudX;
    public int hudY;
    public int hudWidth;
    public int hudHeight;

    /**
     * Frame ids for hull layers 0 to 3, one per array index. A null array skips every layer, and
     * drawBody then also skips the flag and the step layer.
     */
    public short[] shapeFrames = {0, 1, 2, 3};
    /**
     * Ticks left before update() starts copying ServerPacketHandler.lastObjectPos into posY. It is
     * reset to 40 by respawn.
     */
    private int cooldown = 40;

    static {
        shipImage = GameImage.createImage("/boat/ship.png", 59, 39);
        bodyImage = GameImage.createImage("/boat/body.png", 78, 24);
        flagImage = GameImage.createImage("/boat/flag.png", 78, 24);
        gunImage = GameImage.createImage("/boat/gun.png", 78, 24);
        cannonSheet = new SpriteSheet(GameImage.createImage("/boat/cannon.png", 64, 16), 16, 16);
        explosionSheet = new SpriteSheet(GameImage.createImage("/boat/explosion.png", 96, 24), 24, 24);
        smokeSheet = new SpriteSheet(GameImage.createImage("/boat/smoke.png", 64, 16), 16, 16);
        waterSheet = new SpriteSheet(GameImage.createImage("/boat/water.png", 64, 16), 16, 16);
        splashSheet = new SpriteSheet(GameImage.createImage("/boat/splash.png", 64, 16), 16, 16);
    }

    /**
     * Direction 2 means facing right; any other value is normalised to 0. Example: x = 100 with
     * direction 2 gives posX 112, and with direction 0 gives posX 88.
     */
    public Boat(short id, int x, int y, int extra, byte direction) {
        this.areaWidth = 100;
        this.bodyHeight = 70;
        this.depthOffset = -50;
        this.bobSpeed = 3;
        this.id = id;
        this.posY = y;
        // The depth offset of -50 sorts the boat as if it stood 50 pixels above its anchor y.
        this.sortY = y + this.depthOffset;
        this.jumpHeight = 0;
        this.moveDirection = (byte)(direction == 2 ? 2 : 0);
        this.posX = x + (direction == 2 ? this.offsetX : -this.offsetX);
        this.collisionMode = 1;
        this.loadSprite();
    }

    /**
     * The flag comes from the Actor that has the same id. With GuildState.useAlt set, spriteId2 is
     * left unchanged.
     */
    public final void loadSprite() {
        Actor owner;
        if((owner = Actor.find(this.id, (byte)0)) != null && owner.guild != null && !GuildState.useAlt) {
            this.spriteId2 = owner.guild.flag;
        }

    }

    public final void setFrames(short[] frames, byte step) {
        this.shapeFrames = frames;
        this.animStep = step;
    }

    public final void draw(Canvas canvas) {
        if(this.active) {
            this.drawEffects(canvas);
            this.drawBody(canvas);
            this.drawAll(canvas);
        }

    }

    /**
     * Order matters: particles age and the cooldown ticks down before the bob is applied, and
     * sortY is taken from the final posY for this tick.
     */
    public final void update() {
        this.updateEffects2();
        this.updateFlight();
        if(this.cooldown <= 0) {
            this.posY = ServerPacketHandler.lastObjectPos;
        }

        this.sortY = this.posY + this.depthOffset;
    }

    public final void respawn(int x, int y, int height, byte direction) {
        this.posY = y;
        this.jumpHeight = height;
        this.moveDirection = (byte)(direction == 2 ? 2 : 0);
        this.posX = x + (direction == 2 ? this.offsetX : -this.offsetX);
        this.setHud(0, 0);
        this.cooldown = 40;
    }

    /**
     * Draws only particles with state -1, which sit below the hull. Kind -1 particles ignore their
     * own x and y and are pinned 37 pixels ahead of the hull at half the bob height. The sheet
     * frame is frame / frames wrapped by frameCount, so with frames = 3, ticks 0 to 2 show frame
     * 0.
     */
    public final void drawEffects(Canvas canvas) {
        for(int i = 0; i < this.effects.size(); ++i) {
            Particle effect;
            if((effect = (Particle)this.effects.get(i)).state == -1) {
                if(effect.kind == 2) {
                    explosionSheet.drawFrame(effect.frame / effect.frames % explosionSheet.frameCount, effect.x, effect.y, effect.facing, 3, canvas);
                } else if(effect.kind == -1) {
                    SpriteSheet sheet = cannonSheet;
                    if(GuildState.useAlt) {
                        sheet = splashSheet;
                    }

                    sheet.drawFrame(effect.frame / effect.frames % sheet.frameCount, this.posX + (this.moveDirection == 2 ? 37 : -37), this.posY + this.jumpHeight / 2 + labelOffset - 3, this.moveDirection, 3, canvas);
                } else {
                    SpriteSheet sheet = cannonSheet;
                    if(GuildState.useAlt) {
                        sheet = splashSheet;
                    }

                    sheet.drawFrame(effect.frame / effect.frames % sheet.frameCount, effect.x, effect.y, effect.facing, 3, canvas);
                }
            }
        }

        if(this.shapeFrames != null) {
            BaseHandler.drawEffect(canvas, this.shapeFrames[0], 0, this.posX, this.posY, this.jumpHeight, this.moveDirection);
        }

    }

    /**
     * The flag sways by one pixel: flagX is -16 or -15 when facing left and 16 or 15 when facing
     * right. It is drawn 30 pixels above posY and raised by jumpHeight.
     */
    public final void drawBody(Canvas canvas) {
        short flagId = this.spriteId2;
        if(this.shapeFrames != null) {
            BaseHandler.drawEffect(canvas, this.shapeFrames[1], 1, this.posX, this.posY, this.jumpHeight, this.moveDirection);
            BaseHandler.drawEffect(canvas, this.shapeFrames[2], 2, this.posX, this.posY, this.jumpHeight, this.moveDirection);
            ImageInfo icon;
            if(flagId >= 0 && (icon = IconRegistry.getIcon(flagId)) != null && icon.image != null) {
                // flag sways one pixel every six ticks
                int sway = Client.tick / 6 % 2;
                int flagX = -(16 - sway);
                if(this.moveDirection == 2) {
                    flagX = 16 - sway;
                }

                canvas.drawImage(icon.image, this.posX + flagX, this.posY - 30 - this.jumpHeight, 3);
            }

            byte step = this.animStep;
            if(this.animStep == -1) {
                step = 3;
            }

            BaseHandler.drawEffect(canvas, (short)0, step + 100, this.posX, this.posY, this.jumpHeight, this.moveDirection);
        }

    }

    /**
     * Draws the 59x39 shipImage mirrored by moveDirection; nothing in this class calls it.
     */
    public final void drawFlag(Canvas canvas) {
        canvas.drawRegion(shipImage, 0, 0, 59, 39, this.moveDirection, this.posX, this.posY + labelOffset - 6 - this.jumpHeight, 33);
    }

    /**
     * Pass takes Client.drawPass only while a pending action is active, and 0 otherwise. drawUpper
     * draws the upper particles only when pass differs from Client.drawPass.
     */
    public final void drawAll(Canvas canvas) {
        byte pass;
        if(Client.pendingAction != null && Client.pendingAction.active) {
            pass = Client.drawPass;
        } else {
            pass = 0;
        }

        this.drawUpper(canvas, pass);
    }

    /**
     * The water strip images hold two 12-pixel rows. 12 * (tick / 12 % 2) switches rows every 12
     * ticks. Pass 0 uses bodyImage, or gunImage under GuildState.useAlt, which is hidden while
     * GameScreen2.sharedState.state is 2. Any other pass uses flagImage.
     */
    public final void drawUpper(Canvas canvas, byte pass) {
        if(this.shapeFrames != null) {
            BaseHandler.drawEffect(canvas, this.shapeFrames[3], 3, this.posX, this.posY, this.jumpHeight, this.moveDirection);
        }

        if(!Client.lowGraphics) {
            byte mode = pass;
            if(mode == 0) {
                if(GuildState.useAlt) {
                    if(GameScreen2.sharedState.state != 2) {
                        canvas.drawRegion(gunImage, 0, 12 * (Client.tick / 12 % 2), 78, 12, this.moveDirection, this.posX, this.posY + labelOffset + 2, 3);
                    }
                } else {
                    canvas.drawRegion(bodyImage, 0, 12 * (Client.tick / 12 % 2), 78, 12, this.moveDirection, this.posX, this.posY + labelOffset + 2, 3);
                }
            } else {
                canvas.drawRegion(flagImage, 0, 12 * (Client.tick / 12 % 2), 78, 12, this.moveDirection, this.posX, this.posY + labelOffset + 2, 3);
            }
        }

        if(pass != Client.drawPass) {
            for(int i = 0; i < this.effects.size(); ++i) {
                Particle effect;
                if((effect = (Particle)this.effects.get(i)).state >= 0) {
                    if(effect.kind == 2) {
                        explosionSheet.drawFrame(effect.frame / effect.frames % explosionSheet.frameCount, effect.x, effect.y, effect.facing, 3, canvas);
                    } else if(effect.kind == -1) {
                        SpriteSheet sheet = cannonSheet;
                        if(GuildState.useAlt) {
                            sheet = splashSheet;
                        }

                        sheet.drawFrame(effect.frame / effect.frames % sheet.frameCount, this.posX + (this.moveDirection == 2 ? 37 : -37), this.posY + this.jumpHeight / 2 + labelOffset - 3, this.moveDirection, 3, canvas);
                    } else {
                        SpriteSheet sheet = cannonSheet;
                        if(GuildState.useAlt) {
                            sheet = splashSheet;
                        }

                        sheet.drawFrame(effect.frame / effect.frames % sheet.frameCount, effect.x, effect.y, effect.facing, 3, canvas);
                    }
                }
            }

        }
    }

    /**
     * Each particle moves by vx and ages one frame, and is removed once frame reaches lifetime.
     * With frames = 3 the lifetime is 21 ticks, covering sheet steps 0 to 6.
     */
    public final void updateEffects2() {
        for(int i = 0; i < this.effects.size(); ++i) {
            Particle effect = (Particle)this.effects.get(i);
            effect.x += effect.vx;
            ++effect.frame;
            if(effect.frame >= effect.lifetime) {
                this.effects.remove(effect);
            }
        }

        if(this.cooldown > 0) {
            --this.cooldown;
        }

    }

    /**
     * bobOffset moves in steps of 3 and reverses above 0 or below -30, so it stays roughly between
     * -33 and 3. jumpHeight is bobOffset / 10 with integer truncation, so -27 gives -2 and -33
     * gives -3.
     */
    public final void updateFlight() {
        // occasionally flip the bobbing direction at random
        if(MathUtil.random(40) == 0) {
            if(MathUtil.random(2) == 0) {
                this.bobSpeed = 3;
            } else {
                this.bobSpeed = -3;
            }
        }

        if(this.bobOffset > 0 && this.bobSpeed > 0) {
            this.bobSpeed = -3;
        } else if(this.bobOffset < -30 && this.bobSpeed < 0) {
            this.bobSpeed = 3;
        }

        this.bobOffset += this.bobSpeed;
        this.jumpHeight = this.bobOffset / 10;
    }

    /**
     * Under Client.lowGraphics nothing is added, but effectsActive is still set. Kind -1 starts at
     * the hull and ignores x and y. Kind 0 is placed a random 20 to 48 pixels ahead, and kind 1 is
     * placed at offsetX plus up to 30. Kind 2 gets state -1, so it is drawn below the hull.
     */
    public final void addEffect(int x, int y, int kind, byte flip, int stepX) {
        this.effectsActive = true;
        if(!Client.lowGraphics) {
            Particle effect;
            (effect = new Particle()).kind = kind;
            if(kind == -1) {
                effect.x = this.posX;
                effect.y = this.posY;
                effect.vx = stepX;
                effect.frames = 3;
            } else if(kind == 0) {
                int spread = MathUtil.randomRange(20, 48);
                effect.x = x + (this.moveDirection == 2 ? spread : -spread);
                effect.y = y + labelOffset - 3 + this.jumpHeight / 2;
                effect.vx = stepX;
                effect.frames = 2;
            } else if(kind == 1) {
                effect.x = x + (this.moveDirection == 2 ? this.offsetX : -this.offsetX) + MathUtil.random(30);

                effect.y = y + labelOffset - 3 + this.jumpHeight / 2;
                effect.vx = stepX;
                effect.frames = 3;
            } else if(kind == 2) {
                effect.x = x + (this.moveDirection == 2 ? this.offsetX : -this.offsetX);
                effect.y = y + labelOffset - 4 + this.jumpHeight / 2;
                effect.vx = stepX;
                effect.frames = 3;
                effect.state = -1;
            }

            effect.facing = flip;
            // Lifetime spans seven sheet steps: for example, frames = 2 gives 14 ticks.
            effect.lifetime = 7 * effect.frames;
            this.effects.add(effect);
        }
    }

    /**
     * Setting state to -1 moves every current particle into the lower drawing pass in drawEffects,
     * out of drawUpper.
     */
    public final void clearEffects() {
        if(this.effectsActive) {
            for(int i = 0; i < this.effects.size(); ++i) {
                ((Particle)this.effects.get(i)).state = -1;
            }
        }

        this.effectsActive = false;
    }

    /**
     * Facing right gives hudX = posX - 32 + shiftX; facing left gives posX - 28 + shiftX. The box
     * is always 60 by 8.
     */
    public final void setHud(int shiftX, int shiftY) {
        this.hudX = this.posX - (this.moveDirection == 2 ? this.offsetX - 10 : -this.offsetX + 10) - 30 + shiftX;
        this.hudWidth = 60;
        this.hudY = this.posY + shiftY;
        this.hudHeight = 8;
    }

    public final void setHudRight() {
        // Facing right gives hudX = posX - 11; facing left gives posX - 17. The box is 90 by 12,
        // starting 6 pixels above posY.
        this.hudX = this.posX - (this.moveDirection == 2 ? this.offsetX - 15 : -this.offsetX + 15) - 14;
        this.hudWidth = 90;
        this.hudY = this.posY - 6;
        this.hudHeight = 12;
    }

    /**
     * Tests whether the boat's box overlaps the camera rectangle. The box spans posX + originX
     * plus or minus half of areaWidth (50 pixels each way) horizontally, and bodyHeight (70)
     * upward from posY + jumpHeight + 10.
     */
    public final boolean collidesWithPlayer() {
        if(this.posX + this.originX + this.areaWidth / 2 >= GameScreen.camera.x && this.posX + this.originX - this.areaWidth / 2 <= GameScreen.camera.x + GameCanvas.screenWidth && this.posY + this.jumpHeight + 10 >= GameScreen.camera.y && this.posY + this.jumpHeight + 10 - this.bodyHeight <= GameScreen.camera.y + GameCanvas.screenHeight) {
            return true;
        } else {
            return false;
        }
    }
}
