package unnamed;

public class Monster extends Actor
{
    private int fadeLevel;
    private int actionCounter2;
    private long idleTicks;
    public int moveRange;
    public boolean hasOrder;
    public boolean isHidden;
    public int catalogId;
    public int waitTicks;
    public int chaseRange;
    private long castTime;
    public int deathTicks;
    public int deathDelay;
    public int orderTimeout;
    public int attackRange;
    private long restCounter;
    public int dissolveCounter;
    public com.silvershield.haitacVN.ObjectList mapEffects;
    private com.silvershield.haitacVN.ObjectList eliteEffects;
    private long lastActionTime2;
    public static com.silvershield.haitacVN.StringMap monsterTable;
    
    static {
        new com.silvershield.haitacVN.ObjectList("MainMonster.vecCatalogyMonSter");
        Monster.monsterTable = new com.silvershield.haitacVN.StringMap();
    }
    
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
    }
    
    public static Monster create(final short id, final int x, final int y, final short catalogId) {
        final MonsterDef def;
        if ((def = findCatalog(catalogId)) == null || !def.loaded) {
            return null;
        }
        if (def.typeCode == 1) {
            return new Monster3(id, x, y, def);
        }
        return new Monster2(id, x, y, def);
    }
    
    @Override
    public final void drawSprite(final com.silvershield.haitacVN.Canvas g, final int offset) {
        if (this.hidden || Client.paused) {
            return;
        }
        if (this.variant == 1 || this.variant == 2) {
            int extraOffset = 0;
            if (this.spawnType == 1) {
                extraOffset = 2;
                if (this.facing == 2) {
                    extraOffset = -2;
                }
            }
            BaseHandler.monsterSprites.drawFrame((this.variant - 1) * 3 + Client.tick / 3 % 3, this.posX + extraOffset, this.posY + offset, 0, 3, g);
        }
    }
    
    @Override
    public void update() {
        if (this.timer >= 0) {
            --this.timer;
        }
        if (this.despawned && this.state != 4) {
            this.state = 4;
            this.lastActionTime2 = Client.now;
        }
        if (this.partyLink == null) {
            this.takeNextOrder();
        }
        if (this.maxHp <= 0) {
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
        final Monster monster = this;
        if (!monster.noInfoRequest && Client.tick % 20 == 0 && (Client.now - monster.expGained) / 1000L > 5L) {
            monster.expGained = Client.now;
            NetworkSender.getInstance().requestStatus(monster.id);
        }
        if (!monster.spawnRequested && Client.tick % 20 == 0) {
            final MonsterDef findCatalog = findCatalog(monster.catalogId);
            if (findCatalog.loaded) {
                monster.applySpawn(findCatalog);
            }
        }
        this.tickActor();
        this.tickState();
        this.animate(this.animSpeed);
    }
    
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
        if (Settings.gameMode == 4 && !Client.paused && this.state == 1 && this.stateTicks % 3 == 0) {
            final Particle particle3;
            (particle3 = new Particle(this.posX + this.velX, this.posY + this.velY)).direction = ((this.moveDirection == 2) ? 2 : 0);
            this.mapEffects.add(particle3);
        }
    }
    
    public final void takeNextOrder() {
        if (this.skillFires.size() > 0) {
            this.partyLink = (PathFollower)this.skillFires.get(0);
            this.owner = this.partyLink.target;
            this.stopAtCurrent();
            this.skillFires.removeAt(0);
            this.castTime = Client.now;
            if (!this.hasOrder) {
                this.partyLink.moveInfo = this.target;
                this.onHit(this.partyLink.moveInfo, this.partyLink.waypoints);
            }
        }
    }
    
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
    
    @Override
    public final void isVisibleNow() {
        if (Actor.distance(this.posX, this.posY, this.safeX, this.safeY) > this.chaseRange + this.chaseRange / 2) {
            if (!Actor.inView(this) && !Actor.inRange(this.safeX, this.safeY, this.bodyWidth, this.bodyHeight)) {
                this.posX = this.safeX;
                this.posY = this.safeY;
                this.destX = this.safeX;
                this.destY = this.safeY;
                return;
            }
            this.destX = this.safeX;
            this.destY = this.safeY;
            this.chooseWanderTarget();
        }
        else {
            if (!Actor.inView(this) && !Actor.inRange(this.safeX, this.safeY, this.bodyWidth, this.bodyHeight)) {
                this.posX = this.safeX;
                this.posY = this.safeY;
                this.destX = this.safeX;
                this.destY = this.safeY;
                return;
            }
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
                        if ((this.idleTicks > this.waitTicks / 3 && MathUtil.random(20) == 0) || Actor.distance(this.posX + this.velX, this.posY + this.velY, this.safeX, this.safeY) >= this.chaseRange - this.moveSpeed) {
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
                    if ((this.idleTicks > this.waitTicks / 2 && MathUtil.random(this.moveRange) == 0) || Actor.distance(this.posX + this.velX, this.posY + this.velY, this.safeX, this.safeY) >= this.chaseRange - this.moveSpeed) {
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
                if (Actor.distance(this.posX, this.posY, this.safeX, this.safeY) > this.chaseRange) {
                    if (MathUtil.abs(this.posX - this.safeX) > MathUtil.abs(this.posY - this.safeY)) {
                        if (this.posX > this.safeX) {
                            this.moveDirection = 0;
                        }
                        else {
                            this.moveDirection = 2;
                        }
                    }
                    else if (this.posY > this.safeY) {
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
                    this.applyMoveSpeed(this.moveSpeed);
                }
            }
        }
    }
    
    public final void followOrder() {
        if (this.partyLink == null) {
            return;
        }
        if (Client.now - this.castTime > this.orderTimeout) {
            this.partyLink.moveInfo = this.target;
            this.onHit(this.partyLink.moveInfo, this.partyLink.waypoints);
            return;
        }
        if (this.partyLink.target == null) {
            this.partyLink = null;
            return;
        }
        this.destX = this.partyLink.target.posX;
        this.destY = this.partyLink.target.posY;
        if (Actor.distance(this.posX + this.velX, this.posY + this.velY, this.partyLink.target.posX, this.partyLink.target.posY) <= this.attackRange) {
            this.onHit(this.partyLink.moveInfo, this.partyLink.waypoints);
            return;
        }
        if (MathUtil.abs(this.posX - this.destX) >= 4 || MathUtil.abs(this.posY - this.destY) >= 4) {
            this.steerToTarget();
        }
    }
    
    @Override
    public final void updateSkills() {
        if (this.spawnFlag == 1 && Client.tick % 300 == 0) {
            GameScreen2.addEffectAt((short)111, 0, this.posX, this.posY, this.id, this.kind, (byte)this.moveDirection, this, 0);
        }
        for (int i = 0; i < this.eliteEffects.size(); ++i) {
            final Actor2 actor2;
            (actor2 = (Actor2)this.eliteEffects.get(i)).update();
        }
    }
    
    @Override
    public final void updateRoute() {
        if (this.route != null) {
            int pathfindToTarget;
            if ((pathfindToTarget = this.route.pathfindToTarget()) != -1) {
                this.frameIndex = pathfindToTarget;
                return;
            }
            this.route = null;
            if (this.partyLink == null) {
                this.takeNextOrder();
            }
            if (this.partyLink != null) {
                return;
            }
        }
        this.state = 0;
        this.clearMotion();
    }
    
    @Override
    public final void resetState() {
        if (this.layer != 19) {
            this.buildTradeList();
        }
        this.hasOrder = false;
        this.owner = null;
        this.invulnerable = false;
        this.skillFires.clear();
        this.effectBuffs.clear();
        this.effectSpecs.clear();
        this.applyEquipment();
        if (this.spawnType == 0) {
            this.stopMotion();
        }
        this.deathTicks = 0;
        this.timer = -1;
        this.holdTicks = 0;
        this.deathDelay = 10;
        this.actionCounter2 = 0;
        this.stateTicks = 0;
        this.state = 0;
        this.idleTicks = 0L;
        this.despawned = false;
        this.flingX = 0;
        this.flingY = 0;
        this.maxHp = this.hp;
        this.fadeLevel = 0;
        this.dissolveCounter = 0;
    }
    
    public void buildTradeList() {
        // pick a free tile near the home point; after 15 tries fall back to the home point itself
        int attempts = 0;
        int found;
        do {
            this.posX = this.safeX + MathUtil.randomSpread(48);
            this.posY = this.safeY + MathUtil.randomSpread(48);
            final int tile;
            found = ((tile = Client.map.tileAt(this.posX, this.posY)) != 1 && tile != -1) ? 1 : 0;
            if (++attempts > 15) {
                found = 1;
                this.posX = this.safeX;
                this.posY = this.safeY;
            }
        } while (found == 0);
    }
    
    @Override
    public final void isMounted() {
        if (this.state == 4) {
            ++this.deathTicks;
            if (!this.despawned) {
                this.posX += this.flingX;
                this.posY += this.flingY;
                if (this.dissolveCounter > 0) {
                    this.dissolveCounter -= 3;
                    if (this.dissolveCounter <= 0 && this.fadeLevel > 2) {
                        this.fadeLevel -= 2;
                        this.dissolveCounter = this.fadeLevel;
                        if (MathUtil.abs(this.flingX) > 1) {
                            this.flingX -= this.flingX / MathUtil.abs(this.flingX);
                        }
                        if (MathUtil.abs(this.flingY) > 1) {
                            this.flingY -= this.flingY / MathUtil.abs(this.flingY);
                        }
                    }
                }
                else {
                    this.flingX >>= 1;
                    this.flingY >>= 1;
                }
                if (this.deathTicks >= this.deathDelay) {
                    GameScreen2.addEffectAt((short)92, 0, this.posX, this.posY - this.bodyHeight / 2, (byte)this.moveDirection, this);
                    this.despawned = true;
                }
            }
        }
    }
    
    @Override
    public final void checkRespawn() {
        if (this.state == 4) {
            if (Client.tick % 10 == 0 && this.respawnSeconds != -2) {
                if (this.respawnSeconds > 0) {
                    if (this.despawned && (Client.now - this.lastActionTime2) / 1000L > this.respawnSeconds) {
                        this.resetState();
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
    
    public void cancelOrder() {
        if (this.partyLink != null && this.partyLink.moveInfo != null && this.partyLink.waypoints != null) {
            GameScreen2.addSkillEffect(this.partyLink.moveInfo, this, this.partyLink.waypoints);
            this.state = 2;
            this.stateTicks = 0;
            this.partyLink = null;
        }
    }
    
    public final void onKilled(final Actor actor) {
        this.deathDelay = 10;
        this.maxHp = 0;
        this.state = 4;
        this.lastActionTime2 = Client.now;
        this.stopMotion();
        if (this.partyLink != null && this.partyLink.waypoints != null && this.target != null) {
            GameScreen2.addSkillEffect(this.target, this, this.partyLink.waypoints);
        }
        while (0 < this.skillFires.size()) {
            this.partyLink = (PathFollower)this.skillFires.get(0);
            if (this.partyLink != null && this.partyLink.waypoints != null && this.target != null) {
                GameScreen2.addSkillEffect(this.target, this, this.partyLink.waypoints);
            }
            this.skillFires.remove(this.partyLink);
        }
        this.partyLink = null;
        if (this.layer == 19) {
            GameScreen2.addEffectAt((short)110, 0, this.posX, this.posY - 30, (byte)this.moveDirection, this);
            GameScreen2.addEffectAt((short)110, 0, this.posX, this.posY - 45, (byte)this.moveDirection, this);
            this.despawned = true;
            this.lastEventTime = 0L;
            return;
        }
        if (actor != null) {
            if (this.spawnType != 0) {
                super.onKilled(actor);
                return;
            }
            final Actor attacker;
            if ((attacker = Actor.find(actor.id, (byte)0)) != null) {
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
                this.flingX = pushX;
                this.flingY = pushY;
                this.dissolveCounter = 0;
                this.fadeLevel = 0;
                this.deathDelay = 10;
                this.despawned = false;
            }
        }
    }
    
    @Override
    public void onHit(final AttackInfo attackInfo, final com.silvershield.haitacVN.ObjectList list) {
        this.cancelOrder();
    }
    
    public final void onOrder(final AttackInfo attackInfo, final com.silvershield.haitacVN.ObjectList list) {
        if (this.partyLink != null) {
            this.partyLink.advance();
        }
        this.skillFires.add(new PathFollower(this, list, attackInfo));
        this.hasOrder = true;
    }
    
    public final void setLevel(final int n) {
        if (this.state == 4) {
            return;
        }
        if (!Client.map.isOpen() && (!this.isLocked() || GameScreen2.sharedState.rankIcon != this.rankIcon)) {
            GameScreen2.sharedState.drawNameTag(n);
        }
    }
    
    public final void sendAttack() {
        if (this.state == 4) {
            return;
        }
        if (!Client.map.isOpen() && (!this.isLocked() || GameScreen2.sharedState.rankIcon != this.rankIcon)) {
            GameScreen2.sharedState.buildTradeList();
        }
    }
    
    public final int getLayer() {
        return this.layer;
    }
    
    public final void drawEffects(final com.silvershield.haitacVN.Canvas canvas) {
        for (int i = 0; i < this.eliteEffects.size(); ++i) {
            ((Actor2)this.eliteEffects.get(i)).draw(canvas, this.posX, this.posY);
        }
    }
}
