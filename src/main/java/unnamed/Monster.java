/*
 * Drives one monster on the client from spawn through death to respawn. A monster is created only
 * once its catalog entry has loaded; findCatalog caches these in the shared monsterTable and
 * fetches them from the server. update polls status, applies the catalog entry once, moves by
 * velocity and calls tickState. tickState either runs the death path (addDamage knocks the monster
 * back, updateDeath slides and despawns it, updateSafeTimer revives or ends it) or picks one
 * behaviour: follow a skill order, wander near its owner, or roam round its home point.
 * prepareAttack queues orders as PathFollower entries in skillFires, and takeNextOrder takes them
 * one at a time.
 */
package unnamed;

public class Monster extends Actor
{
    /**
     * Step size that slows the knockback in updateDeath; addDamage and revive zero it.
     */
    private int fadeLevel;
    /**
     * Frames spent with hp at or below zero outside state 4; once past 20, update forces the death
     * state.
     */
    private int actionCounter2;
    /**
     * Frames since the last switch between standing and walking, compared against waitTicks.
     */
    private long idleTicks;
    /**
     * Divisor for roaming odds: away from sharedState a switch can happen with odds 1 in moveRange
     * per frame.
     */
    public int moveRange;
    public boolean hasOrder;
    public boolean isHidden;
    public int catalogId;
    /**
     * Frames a monster stands or walks before it switches; applySpawn sets 1000 for type 1 and 40
     * for the rest.
     */
    public int waitTicks;
    /**
     * Leash radius round home: onIdle turns back beyond it and walks straight home beyond 1.5
     * times it.
     */
    public int chaseRange;
    /**
     * Client.now when the current order was taken; followOrder gives up chasing once orderTimeout
     * has passed.
     */
    private long castTime;
    /**
     * Frames spent dead; when this reaches deathDelay, updateDeath shows smoke and despawns the
     * body.
     */
    public int deathTicks;
    public int deathDelay;
    public int orderTimeout;
    public int attackRange;
    /**
     * While above zero, onIdle keeps the monster standing still and counts this down.
     */
    private long restCounter;
    public int dissolveCounter;
    /**
     * Trail particles added while walking in game mode 4 and aged out by updateEffects3.
     */
    public com.silvershield.haitacVN.ObjectList mapEffects;
    /**
     * Effects that updateSkills updates each frame and drawEffects draws at the monster's
     * position.
     */
    private com.silvershield.haitacVN.ObjectList eliteEffects;
    /**
     * When the death state began; updateSafeTimer measures respawnSeconds from it.
     */
    private long lastActionTime2;
    // faded out after dying; comes back after respawnSeconds (-2 never, 0 removed)
    public boolean despawned;
    public int respawnSeconds;
    // 0 a normal spawn; other values die without the fling
    public byte spawnType;
    // 19: the monster vanishes in smoke when it dies and respawns on its home spot
    public int layer;
    /**
     * When 1, updateSkills shows effect 111 on the monster every 300 ticks.
     */
    public int spawnFlag;
    public int holdTicks;
    /**
     * When true, update never asks the server for this monster's status.
     */
    public boolean noInfoRequest;
    /**
     * Set by applySpawn so update applies the catalog entry only once.
     */
    public boolean spawnRequested;
    /**
     * Time of the last status request, used to space the requests out.
     */
    private long statusTime;
    public DropItem pendingDrop;
    /**
     * Catalog entries keyed by the id's decimal string and shared by all monsters.
     */
    public static com.silvershield.haitacVN.StringMap monsterTable;
    
    static {
        new com.silvershield.haitacVN.ObjectList("MainMonster.vecCatalogyMonSter");
        Monster.monsterTable = new com.silvershield.haitacVN.StringMap();
    }
    
    /**
     * This constructor leaves attackRange and orderTimeout at 0.
     */
    public Monster() {
        this.moveRange = 24;
        this.hasOrder = false;
        this.isHidden = false;
        this.mapEffects = new com.silvershield.haitacVN.ObjectList("MainMonster.vecEffMapSea");
        this.eliteEffects = new com.silvershield.haitacVN.ObjectList("MainMonster.vecEffElite");
        this.actionCounter2 = 0;
    }
    
    public Monster(final short id, final int x, final int y) {
        this.moveRange = 24;
        this.hasOrder = false;
        this.isHidden = false;
        this.mapEffects = new com.silvershield.haitacVN.ObjectList("MainMonster.vecEffMapSea");
        this.eliteEffects = new com.silvershield.haitacVN.ObjectList("MainMonster.vecEffElite");
        this.actionCounter2 = 0;
        this.id = id;
        this.destX = x;
        this.destY = y;
        this.homeX = this.destX;
        this.homeY = this.destY;
        this.kind = 1;
        // a strike order walks up to its target first (the server strikes from 40 away), for two seconds at most
        this.attackRange = 40;
        this.orderTimeout = 2000;
    }
    
    /**
     * Returns null until the catalog entry has loaded; findCatalog has already sent the request,
     * so a later call can succeed. typeCode 1 gives a GuardMonster, any other value a
     * RoamingMonster.
     */
    public static Monster create(final short id, final int x, final int y, final short catalogId) {
        final MonsterDef def;
        if ((def = findCatalog(catalogId)) == null || !def.loaded) {
            return null;
        }
        if (def.typeCode == 1) {
            return new GuardMonster(id, x, y, def);
        }
        return new RoamingMonster(id, x, y, def);
    }
    
    /**
     * Draws only subTypes 1 and 2, each from its own three frames, which advance every 3 ticks:
     * subType 2 at tick 10 uses frame 3 + 3 % 3 = 3. spawnType 1 shifts the sprite 2 pixels, to
     * the left when facing 2.
     */
    @Override
    public final void drawSprite(final com.silvershield.haitacVN.Canvas g, final int offset) {
        if (this.hidden || Client.paused) {
            return;
        }
        if (this.subType == 1 || this.subType == 2) {
            int extraOffset = 0;
            if (this.spawnType == 1) {
                extraOffset = 2;
                if (this.facing == 2) {
                    extraOffset = -2;
                }
            }
            BaseHandler.monsterSprites.drawFrame((this.subType - 1) * 3 + Client.tick / 3 % 3, this.posX + extraOffset, this.posY + offset, 0, 3, g);
        }
    }
    
    /**
     * Runs once per frame. Queued orders are taken before anything else, and hp at zero for more
     * than 20 frames forces state 4 even when addDamage was never called.
     */
    @Override
    public void update() {
        if (this.returnTimer >= 0) {
            --this.returnTimer;
        }
        if (this.despawned && this.state != 4) {
            this.state = 4;
            this.lastActionTime2 = Client.now;
        }
        if (this.routeOwner == null) {
            this.takeNextOrder();
        }
        if (this.hp <= 0) {
            if (this.state != 4) {
                ++this.actionCounter2;
            }
            if (this.actionCounter2 > 20) {
                this.state = 4;
                this.lastActionTime2 = Client.now;
                this.actionCounter2 = 0;
            }
        }
        this.posX += this.velX;
        this.posY += this.velY;
        // Status polling runs on every 20th tick and needs more than 5 whole seconds since the
        // last request, so gaps under 6000 ms are skipped (5999 ms divides to 5).
        if (!this.noInfoRequest && Client.tick % 20 == 0 && (Client.now - this.statusTime) / 1000L > 5L) {
            this.statusTime = Client.now;
            NetworkSender.getInstance().requestStatus(this.id);
        }
        // Retried every 20 ticks until the entry has loaded; findCatalog never returns null and
        // creates an empty entry instead.
        if (!this.spawnRequested && Client.tick % 20 == 0) {
            final MonsterDef def = findCatalog(this.catalogId);
            if (def.loaded) {
                this.applySpawn(def);
            }
        }
        this.tickActor();
        this.tickState();
        this.updateChat(this.spriteSpeed);
    }
    
    /**
     * In states 0 and 1 the monster faces sharedState when within three tiles, facing 2 when it
     * lies to the right. A standing monster closer than 24 pixels sets its destination 24 pixels
     * to its other side: at x 100 with sharedState at 110, destX becomes 76.
     */
    public final void updateFacing2() {
        if (this.state == 1 || this.state == 0) {
            final int distance;
            if ((distance = Actor.distance(this.posX, this.posY, GameScreen2.sharedState.posX, GameScreen2.sharedState.posY)) < Settings.tileSize * 3) {
                if (this.posX < GameScreen2.sharedState.posX) {
                    this.facing = 2;
                }
                else {
                    this.facing = 0;
                }
            }
            if (distance < 24 && this.state == 0) {
                if (this.posX < GameScreen2.sharedState.posX) {
                    this.destX = this.posX - 24;
                    return;
                }
                this.destX = this.posX + 24;
            }
        }
    }
    
    /**
     * A particle lives while age / 2 is at most 2, so it is dropped on its sixth frame; i steps
     * back after each removal so the next particle is not skipped.
     */
    public final void updateEffects3() {
        int i = 0;
        while (i < this.mapEffects.size()) {
            final Particle particle = (Particle)this.mapEffects.get(i);
            final Particle particle2 = particle;
            ++particle2.age;
            if (particle2.age / 2 > 2) {
                this.mapEffects.remove(particle);
                --i;
            }
            ++i;
        }
        // A new particle appears every third frame while walking, placed at the next position and
        // facing 2 only when moving in direction 2.
        if (Settings.gameMode == 4 && !Client.paused && this.state == 1 && this.frameCounter % 3 == 0) {
            final Particle particle3;
            (particle3 = new Particle(this.posX + this.velX, this.posY + this.velY)).facing = ((this.moveDirection == 2) ? 2 : 0);
            this.mapEffects.add(particle3);
        }
    }
    
    /**
     * Pops the oldest queued order and makes its target the owner. When no attack was prepared
     * (hasOrder false), the order plays at once with this.target, and through showAttack and
     * cancelOrder that ends it again.
     */
    public final void takeNextOrder() {
        if (this.skillFires.size() > 0) {
            this.routeOwner = (PathFollower)this.skillFires.get(0);
            this.owner = this.routeOwner.target;
            this.halt();
            this.skillFires.removeAt(0);
            this.castTime = Client.now;
            if (!this.hasOrder) {
                this.routeOwner.att = this.target;
                this.showAttack(this.routeOwner.att, this.routeOwner.waypoints);
            }
        }
    }
    
    /**
     * Always returns an entry: an unknown id gets an empty one stamped with the current time plus
     * a catalog request, so callers check loaded before using it.
     */
    public static MonsterDef findCatalog(final int catalogId) {
        MonsterDef def;
        if ((def = (MonsterDef)Monster.monsterTable.get(new StringBuffer().append(catalogId).toString())) == null) {
            (def = new MonsterDef(catalogId)).loadTime = Client.now;
            Monster.monsterTable.put(new StringBuffer().append(catalogId).toString(), def);
            NetworkSender.getInstance().requestCatalog((byte)1, (short)catalogId);
        }
        // ask the server again once the cached entry is older than 20 seconds
        if ((Client.now - def.loadTime) / 1000L > 20L) {
            NetworkSender.getInstance().requestCatalog((byte)1, (short)catalogId);
        }
        return def;
    }
    
    /**
     * Roams when there is no order and no owner nearby. Past 1.5 × chaseRange from home (108
     * pixels when chaseRange is 72) the monster heads straight home. If neither the monster nor
     * its home is on screen it jumps there instead, and that jump also applies inside the leash.
     */
    @Override
    public final void onIdle() {
        if (Actor.distance(this.posX, this.posY, this.homeX, this.homeY) > this.chaseRange + this.chaseRange / 2) {
            if (!Actor.isVisible(this) && !Actor.isOnScreen(this.homeX, this.homeY, this.areaWidth, this.bodyHeight)) {
                this.posX = this.homeX;
                this.posY = this.homeY;
                this.destX = this.homeX;
                this.destY = this.homeY;
                return;
            }
            this.destX = this.homeX;
            this.destY = this.homeY;
            this.moveToDest();
        }
        else {
            if (!Actor.isVisible(this) && !Actor.isOnScreen(this.homeX, this.homeY, this.areaWidth, this.bodyHeight)) {
                this.posX = this.homeX;
                this.posY = this.homeY;
                this.destX = this.homeX;
                this.destY = this.homeY;
                return;
            }
            // Inside the leash it switches between standing (0) and walking (1) using idleTicks,
            // waitTicks and random odds, and leaves state 4 alone.
            ++this.idleTicks;
            if (this.state != 4) {
                if (this.restCounter > 0L) {
                    this.idleTicks = 0L;
                    this.state = 0;
                    this.velX = 0;
                    this.velY = 0;
                    --this.restCounter;
                }
                else if (Actor.distance(this.posX + this.velX, this.posY + this.velY, GameScreen2.sharedState.posX, GameScreen2.sharedState.posY) < 50) {
                    if (this.state == 1) {
                        if ((this.idleTicks > this.waitTicks / 3 && MathUtil.random(20) == 0) || Actor.distance(this.posX + this.velX, this.posY + this.velY, this.homeX, this.homeY) >= this.chaseRange - this.moveSpeed) {
                            this.idleTicks = 0L;
                            this.state = 0;
                            this.velX = 0;
                            this.velY = 0;
                            if (this.posX > GameScreen2.sharedState.posX) {
                                this.moveDirection = 0;
                            }
                            else {
                                this.moveDirection = 2;
                            }
                        }
                    }
                    else if (this.state == 0 || MathUtil.random(30) == 0) {
                        this.velY = 0;
                        this.velX = 0;
                        if (this.idleTicks > this.waitTicks) {
                            this.idleTicks = 0L;
                            this.state = 1;
                            this.moveDirection = MathUtil.random(4);
                            this.chooseDirection(this.moveSpeed - 2);
                        }
                        if (this.posX > GameScreen2.sharedState.posX) {
                            this.moveDirection = 0;
                        }
                        else {
                            this.moveDirection = 2;
                        }
                    }
                }
                else if (this.state == 1) {
                    if ((this.idleTicks > this.waitTicks / 2 && MathUtil.random(this.moveRange) == 0) || Actor.distance(this.posX + this.velX, this.posY + this.velY, this.homeX, this.homeY) >= this.chaseRange - this.moveSpeed) {
                        this.idleTicks = 0L;
                        this.state = 0;
                        this.velX = 0;
                        this.velY = 0;
                    }
                }
                else if (this.state == 0) {
                    this.velX = 0;
                    this.velY = 0;
                    if (this.idleTicks > this.waitTicks / 2 || MathUtil.random(this.moveRange) == 0) {
                        this.idleTicks = 0L;
                        this.state = 1;
                        this.moveDirection = MathUtil.random(4);
                        this.chooseDirection(this.moveSpeed);
                    }
                }
                // Beyond chaseRange the direction is forced toward home along the larger axis:
                // home 50 pixels to the left and 10 above picks direction 0.
                if (Actor.distance(this.posX, this.posY, this.homeX, this.homeY) > this.chaseRange) {
                    if (MathUtil.abs(this.posX - this.homeX) > MathUtil.abs(this.posY - this.homeY)) {
                        if (this.posX > this.homeX) {
                            this.moveDirection = 0;
                        }
                        else {
                            this.moveDirection = 2;
                        }
                    }
                    else if (this.posY > this.homeY) {
                        this.moveDirection = 1;
                    }
                    else {
                        this.moveDirection = 3;
                    }
                    this.chooseDirection(this.moveSpeed);
                }
            }
        }
    }
    
    /**
     * Turns moveDirection into velocity: 0 gives negative x, 1 negative y, 2 positive x, 3
     * positive y, plus a random sideways offset, and an offset beyond ±1 costs one unit of speed.
     * A move along y whose offset is 0 instead stops with 1-in-3 odds. moveDirection then becomes
     * a facing, 2 when velX is positive and 0 otherwise: direction 1 with offset 2 ends as 2.
     */
    private void chooseDirection(int speed) {
        int offset;
        if (MathUtil.abs(offset = MathUtil.randomSpread(3)) > 1) {
            --speed;
        }
        switch (this.moveDirection) {
            case 0: {
                this.velY = offset;
                this.velX = -speed;
                break;
            }
            case 1: {
                this.velY = -speed;
                this.velX = offset;
                break;
            }
            case 2: {
                this.velY = offset;
                this.velX = speed;
                break;
            }
            case 3: {
                this.velY = speed;
                this.velX = offset;
                break;
            }
        }
        if (this.velX == 0 && MathUtil.random(3) == 0) {
            this.idleTicks = 0L;
            this.state = 0;
            this.velX = 0;
            this.velY = 0;
        }
        if (this.velX > 0) {
            this.moveDirection = 2;
            return;
        }
        this.moveDirection = 0;
    }
    
    /**
     * Wanders while an owner is set. A walker stops after waitTicks or with 1-in-16 odds and faces
     * the owner; a standing monster starts after half of waitTicks or with 1-in-12 odds. There is
     * no leash check here, but tickState calls this only within 1.5 × chaseRange of home.
     */
    public final void idleWander() {
        ++this.idleTicks;
        if (this.state != 4) {
            if (this.state == 1) {
                if (this.idleTicks > this.waitTicks || MathUtil.random(16) == 0) {
                    this.idleTicks = 0L;
                    this.state = 0;
                    this.velX = 0;
                    this.velY = 0;
                    if (this.owner != null) {
                        if (this.posX > this.owner.posX) {
                            this.moveDirection = 0;
                            return;
                        }
                        this.moveDirection = 2;
                    }
                }
            }
            else if (this.state == 0) {
                this.velX = 0;
                this.velY = 0;
                if (this.idleTicks > this.waitTicks / 2 || MathUtil.random(12) == 0) {
                    this.idleTicks = 0L;
                    this.state = 1;
                    this.moveDirection = MathUtil.random(4);
                    this.setVelocity(this.moveSpeed);
                }
            }
        }
    }
    
    /**
     * Carries out the taken order. Once orderTimeout ms have passed since castTime it attacks with
     * this.target wherever it is, and a lost target drops the order. Otherwise it chases the
     * target and attacks once its next step is within attackRange; closer than 4 pixels on both
     * axes it does not move.
     */
    public final void followOrder() {
        if (this.routeOwner == null) {
            return;
        }
        if (Client.now - this.castTime > this.orderTimeout) {
            this.routeOwner.att = this.target;
            this.showAttack(this.routeOwner.att, this.routeOwner.waypoints);
            return;
        }
        if (this.routeOwner.target == null) {
            this.routeOwner = null;
            return;
        }
        this.destX = this.routeOwner.target.posX;
        this.destY = this.routeOwner.target.posY;
        if (Actor.distance(this.posX + this.velX, this.posY + this.velY, this.routeOwner.target.posX, this.routeOwner.target.posY) <= this.attackRange) {
            this.showAttack(this.routeOwner.att, this.routeOwner.waypoints);
            return;
        }
        if (MathUtil.abs(this.posX - this.destX) >= 4 || MathUtil.abs(this.posY - this.destY) >= 4) {
            this.updateMove();
        }
    }
    
    /**
     * The spawnFlag effect is tied to the global tick, not to when the monster appeared.
     */
    @Override
    public final void updateSkills() {
        if (this.spawnFlag == 1 && Client.tick % 300 == 0) {
            GameScreen2.addTargetEffectDelayed((short)111, 0, this.posX, this.posY, this.id, this.kind, (byte)this.moveDirection, this, 0);
        }
        for (int i = 0; i < this.eliteEffects.size(); ++i) {
            final Actor2 actor2;
            (actor2 = (Actor2)this.eliteEffects.get(i)).update();
        }
    }
    
    /**
     * Plays the current route's frames until nextFrame returns -1, then takes the next queued
     * order; only when no order is left does the monster return to standing.
     */
    @Override
    public final void updateSkill() {
        if (this.route != null) {
            int frame;
            if ((frame = this.route.nextFrame()) != -1) {
                this.frameIndex = frame;
                return;
            }
            this.route = null;
            if (this.routeOwner == null) {
                this.takeNextOrder();
            }
            if (this.routeOwner != null) {
                return;
            }
        }
        this.state = 0;
        this.stopMoving();
    }
    
    /**
     * Resets a dead monster: layer 19 reappears exactly on home, any other layer at a free spot
     * near it. Orders, buffs, timers and knockback are cleared and hp refills to maxHp; only
     * spawnType 0 is stopped.
     */
    @Override
    public final void revive() {
        if (this.layer != 19) {
            this.placeNearHome();
        }
        else {
            this.posX = this.homeX;
            this.posY = this.homeY;
        }
        this.hasOrder = false;
        this.owner = null;
        this.invincible = false;
        this.skillFires.clear();
        this.effectBuffs.clear();
        this.effectSpecs.clear();
        this.restoreLook();
        if (this.spawnType == 0) {
            this.stopMoving();
        }
        this.deathTicks = 0;
        this.returnTimer = -1;
        this.holdTicks = 0;
        this.deathDelay = 10;
        this.actionCounter2 = 0;
        this.frameCounter = 0;
        this.state = 0;
        this.idleTicks = 0L;
        this.despawned = false;
        this.pushX = 0;
        this.pushY = 0;
        this.hp = this.maxHp;
        this.fadeLevel = 0;
        this.dissolveCounter = 0;
    }
    
    /**
     * Samples points up to 48 pixels out on each axis and rejects tiles 1 and -1; the 16th attempt
     * is replaced by home even when its tile would pass.
     */
    public void placeNearHome() {
        // pick a free tile near the home point; after 15 tries fall back to the home point itself
        int attempts = 0;
        int found;
        do {
            this.posX = this.homeX + MathUtil.randomSpread(48);
            this.posY = this.homeY + MathUtil.randomSpread(48);
            final int tile;
            found = ((tile = Client.map.tileAt(this.posX, this.posY)) != 1 && tile != -1) ? 1 : 0;
            if (++attempts > 15) {
                found = 1;
                this.posX = this.homeX;
                this.posY = this.homeY;
            }
        } while (found == 0);
    }
    
    /**
     * While dead and not yet despawned, the body slides by push each frame. A running
     * dissolveCounter drops by 3 per frame; when it runs out and fadeLevel exceeds 2, fadeLevel
     * drops by 2, the counter restarts and each push component steps one unit toward 0. Otherwise
     * each push halves, so 20 goes 10, 5, 2, 1, 0.
     */
    @Override
    public final void updateDeath() {
        if (this.state == 4) {
            ++this.deathTicks;
            if (!this.despawned) {
                this.posX += this.pushX;
                this.posY += this.pushY;
                if (this.dissolveCounter > 0) {
                    this.dissolveCounter -= 3;
                    if (this.dissolveCounter <= 0 && this.fadeLevel > 2) {
                        this.fadeLevel -= 2;
                        this.dissolveCounter = this.fadeLevel;
                        if (MathUtil.abs(this.pushX) > 1) {
                            this.pushX -= this.pushX / MathUtil.abs(this.pushX);
                        }
                        if (MathUtil.abs(this.pushY) > 1) {
                            this.pushY -= this.pushY / MathUtil.abs(this.pushY);
                        }
                    }
                }
                else {
                    this.pushX >>= 1;
                    this.pushY >>= 1;
                }
                // With the default deathDelay of 10, smoke effect 92 shows at mid-body on the
                // tenth dead frame.
                if (this.deathTicks >= this.deathDelay) {
                    GameScreen2.addEffectAt((short)92, 0, this.posX, this.posY - this.bodyHeight / 2, (byte)this.moveDirection, this);
                    this.despawned = true;
                }
            }
        }
    }
    
    /**
     * Checked every 10 ticks while dead. respawnSeconds -2 keeps the body forever; a positive
     * value revives it after despawning, once more than that many whole seconds have passed since
     * death. 0, or any other negative value, sets dead. A pending drop is discarded each frame.
     */
    @Override
    public final void updateSafeTimer() {
        if (this.state == 4) {
            if (Client.tick % 10 == 0 && this.respawnSeconds != -2) {
                if (this.respawnSeconds > 0) {
                    if (this.despawned && (Client.now - this.lastActionTime2) / 1000L > this.respawnSeconds) {
                        this.revive();
                    }
                }
                else {
                    this.dead = true;
                }
            }
            if (this.pendingDrop != null) {
                this.pendingDrop = null;
            }
        }
    }
    
    /**
     * Plays the order's skill effect and clears the order, but only when it has both an attack and
     * waypoints; otherwise the order stays.
     */
    public void cancelOrder() {
        if (this.routeOwner != null && this.routeOwner.att != null && this.routeOwner.waypoints != null) {
            GameScreen2.addSkillEffect(this.routeOwner.att, this, this.routeOwner.waypoints);
            this.state = 2;
            this.frameCounter = 0;
            this.routeOwner = null;
        }
    }
    
    /**
     * Kills the monster at once: hp 0, state 4, death time stamped. The current order and every
     * queued one play their effect with this.target before the queue is emptied. Layer 19 vanishes
     * at once in two smoke puffs and skips knockback.
     */
    public final void addDamage(final Actor actor) {
        this.deathDelay = 10;
        this.hp = 0;
        this.state = 4;
        this.lastActionTime2 = Client.now;
        this.stopMoving();
        if (this.routeOwner != null && this.routeOwner.waypoints != null && this.target != null) {
            GameScreen2.addSkillEffect(this.target, this, this.routeOwner.waypoints);
        }
        while (0 < this.skillFires.size()) {
            this.routeOwner = (PathFollower)this.skillFires.get(0);
            if (this.routeOwner != null && this.routeOwner.waypoints != null && this.target != null) {
                GameScreen2.addSkillEffect(this.target, this, this.routeOwner.waypoints);
            }
            this.skillFires.remove(this.routeOwner);
        }
        this.routeOwner = null;
        if (this.layer == 19) {
            GameScreen2.addEffectAt((short)110, 0, this.posX, this.posY - 30, (byte)this.moveDirection, this);
            GameScreen2.addEffectAt((short)110, 0, this.posX, this.posY - 45, (byte)this.moveDirection, this);
            this.despawned = true;
            this.lastActionTime = 0L;
            return;
        }
        // With an attacker, a non-zero spawnType hands off to Actor.addDamage, while spawnType 0
        // is flung away from the actor found by that id.
        if (actor != null) {
            if (this.spawnType != 0) {
                super.addDamage(actor);
                return;
            }
            final Actor attacker;
            if ((attacker = Actor.find(actor.id, (byte)0)) != null) {
                // The push starts at twice the offset from the attacker: an offset of (30, 0)
                // gives (60, 0), which shrinks to 40, 26, then 17.
                int pushX = this.posX - attacker.posX << 1;
                int pushY = this.posY - attacker.posY << 1;
                // shrink the push away from the attacker until its length is at most 20
                while (Actor.vectorLength(pushX, pushY) > 20) {
                    pushX = (pushX << 1) / 3;
                    pushY = (pushY << 1) / 3;
                }
                this.lastActionTime2 = Client.now;
                this.state = 4;
                this.velX = 0;
                this.velY = 0;
                this.pushX = pushX;
                this.pushY = pushY;
                this.dissolveCounter = 0;
                this.fadeLevel = 0;
                this.deathDelay = 10;
                this.despawned = false;
            }
        }
    }
    
    /**
     * Ignores its arguments: the effect played is the current order's own att.
     */
    @Override
    public void showAttack(final AttackInfo attackInfo, final com.silvershield.haitacVN.ObjectList list) {
        this.cancelOrder();
    }
    
    /**
     * Queues an attack to run later. An order already running is advanced first, and hasOrder
     * stops takeNextOrder from playing the new order at once.
     */
    public final void prepareAttack(final AttackInfo attackInfo, final com.silvershield.haitacVN.ObjectList list) {
        // the attack the order carries out (followOrder and addDamage play it from here)
        this.target = attackInfo;
        if (this.routeOwner != null) {
            this.routeOwner.advance();
        }
        this.skillFires.add(new PathFollower(this, list, attackInfo));
        this.hasOrder = true;
    }
    
    /**
     * Uses sharedState's quick slot n on this monster only while it is alive, on a non-peaceful
     * map, and when it has no owner or its pkState differs from sharedState's; sendAttack applies
     * the same checks.
     */
    public final void useSlot(final int n) {
        if (this.state == 4) {
            return;
        }
        if (!Client.map.isPeaceful() && (!this.hasOwner() || GameScreen2.sharedState.pkState != this.pkState)) {
            GameScreen2.sharedState.useQuickSlot(n);
        }
    }
    
    public final void sendAttack() {
        if (this.state == 4) {
            return;
        }
        if (!Client.map.isPeaceful() && (!this.hasOwner() || GameScreen2.sharedState.pkState != this.pkState)) {
            GameScreen2.sharedState.attackWithReadySlot();
        }
    }
    
    public final int getLayer() {
        return this.layer;
    }
    
    /**
     * Draws each elite effect at the monster's current position.
     */
    public final void drawEffects(final com.silvershield.haitacVN.Canvas canvas) {
        for (int i = 0; i < this.eliteEffects.size(); ++i) {
            ((Actor2)this.eliteEffects.get(i)).drawAt(canvas, this.posX, this.posY);
        }
    }

    // the monster's behaviour this frame: dying, carrying out a skill order, wandering by its target or roaming near home
    public final void tickState() {
        // the place the server sent becomes the spot it roams round; out of sight it is there at once
        if (this.moveDelay > 0 && --this.moveDelay == 0) {
            // moveDelay counts down to 0 and is then set to -1, so this block runs once per new
            // destination.
            this.homeX = this.destX;
            this.homeY = this.destY;
            this.moveDelay = -1;
            if (this.state != 4 && !Actor.isVisible(this)) {
                this.posX = this.homeX;
                this.posY = this.homeY;
            }
        }
        // A dead monster makes no decisions; only death, the respawn timer and animation run.
        if (this.state == 4) {
            this.updateDeath();
            this.updateSafeTimer();
            this.updateAnimation();
            return;
        }
        this.updateSkills();
        // The order comes first; otherwise the monster wanders by its owner while within 1.5 ×
        // chaseRange of home, and roams in any other case. updateFacing2 runs afterward and may
        // still change destX.
        if (this.routeOwner != null) {
            this.followOrder();
        }
        else if (this.owner != null && Actor.distance(this.posX, this.posY, this.homeX, this.homeY) <= this.chaseRange + this.chaseRange / 2) {
            this.idleWander();
        }
        else {
            this.onIdle();
        }
        this.updateFacing2();
        this.updateEffects3();
        this.updateAnimation();
    }

    // the catalog entry arrived: the monster takes its name, level and hp from it
    public final void applySpawn(final MonsterDef def) {
        // Set first so update calls this only once. A blank name keeps the old one. hp and maxHp
        // are filled only while hp is 0 or less, so a monster with hp 30 keeps both values.
        this.spawnRequested = true;
        if (def.name != null && def.name.length() > 0) {
            this.displayName = def.name;
        }
        this.level = def.level;
        if (def.maxHp > 0 && this.hp <= 0) {
            this.hp = def.maxHp;
            this.maxHp = def.maxHp;
        }
        // how it walks: a guard keeps its spot, the others roam round it (as GuardMonster / RoamingMonster)
        this.setSpeed(def.speed, def.speed);
        if (def.typeCode == 1) {
            this.chaseRange = 0;
            this.waitTicks = 1000;
        } else {
            this.chaseRange = 72;
            this.waitTicks = 40;
        }
    }
}
