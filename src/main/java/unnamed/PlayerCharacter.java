/*
 * Runs the local player's character each frame: key and touch walking, walking along tile paths,
 * auto fighting and potion use, picking up drops, and reporting position to the server. Most state
 * is static, so menus, the HUD and network handlers read and change it without holding this
 * object. That state includes the inventories, quick slots, cooldown timers, quests and the
 * auto-play anchor. update() is the main tick. It applies status effects, advances the path,
 * handles death, sends moves, runs auto play, counts cooldowns down and steps the auto-walk state
 * machine, then ends with super.update(). A skill goes through tryUseSkill, which hands targets
 * and an AttackInfo to a PathFollower kept in routeOwner; the server's result comes back through
 * onSkillHit.
 */
package unnamed;

import com.silvershield.haitacVN.GameFont;

import java.util.Enumeration;

/**
 * Each new instance replaces the static quickSlots and specialSlots arrays in its constructor, so
 * slots assigned before an instance is built are lost.
 */
public final class PlayerCharacter extends PlayerSprite {

    /**
     * Gates key walking and the server move report. When it is false and no path is set, the next
     * update re-anchors markX/markY at the current position and sets it back to true.
     */
    public static boolean targetSaved;
    /**
     * While true, the player's own layer is not drawn, the idle pose stays on frame 0, auto play
     * and key walking stop, and useSkill records ghost input instead of acting.
     */
    public static boolean isLocked;
    /**
     * 0 means auto fight is off and setAutoTarget(true) writes targetReady into it. The value 2
     * puts the fight loop in burst mode, where it tries a single slot per attempt.
     */
    public static byte targetState;
    /**
     * Row of quickSlots used by the slot keys and by auto fight; the constructor builds two rows,
     * so valid values are 0 and 1.
     */
    public static byte slotPage;
    /**
     * When 1, auto play also casts the enabled skills listed in ModeSelectMenu.slotTable.
     */
    public static byte mode;
    /**
     * The value setAutoTarget(true) stores in targetState (1 from the static block); auto walk
     * state 5 compares targetState against it to see whether auto fight got switched off.
     */
    public static byte targetReady;
    /**
     * Nonzero makes a dead player ask the server for a respawn on a timer kept in regenTimer.
     */
    public static byte useFlag;
    public static byte noneValue;
    private int idleTicks2;
    /**
     * Pixel range for pickups and for target searches. autoSelectTarget drops a target farther
     * than this plus 60, and selectTargetNear searches out to 1.5 times it (210 px at the default
     * 140).
     */
    public static int attackRange;
    public static int lastTick;
    public static int costPerLevel;
    public static int selectedIndex;
    /**
     * Holds Item objects; restore items are looked up here by findSummon, and auto pickup sets
     * bagFull once its size reaches bagSize.
     */
    public static com.silvershield.haitacVN.ObjectList inventoryList;
    public static com.silvershield.haitacVN.ObjectList chestList;
    public static com.silvershield.haitacVN.ObjectList clanInventory;
    public static com.silvershield.haitacVN.ObjectList maxLevelAttrList;
    /**
     * Actor ids that isEnemy treats as hostile when pkState is 1. They are copied from
     * pendingSlotIds at the next update.
     */
    public static short[] previousSlotIds;
    /**
     * Staging array. update copies it into previousSlotIds, then sets it to null, so a new list
     * takes effect on the following tick.
     */
    public static short[] pendingSlotIds;
    public static byte[] slotCooldowns;
    public static byte[] slotLevels;
    /**
     * Two pages of five slots; each slot holds either an item or a skill unit, and the constructor
     * fills every entry with an empty QuickSlot.
     */
    public static QuickSlot[][] quickSlots;
    /**
     * Touch-mode list of up to five self-targeted (type 2) skills, filled by rebuildSpecialSlots;
     * unused entries are null.
     */
    public static QuickSlot[] specialSlots;
    /**
     * Its values are ChargeTimer objects; update lowers each timer's remaining time by the
     * milliseconds elapsed since its spawnTime.
     */
    public static com.silvershield.haitacVN.StringMap stringTable;
    public static Buff[] effects;
    public static short[] skillIds;
    public static com.silvershield.haitacVN.ObjectList skillList;
    public static com.silvershield.haitacVN.ObjectList questList;
    /**
     * GhostInput records of slot keys pressed while locked; only the last four are kept.
     */
    public static com.silvershield.haitacVN.ObjectList ghostInputList;
    public static com.silvershield.haitacVN.ObjectList uniformList;
    public static byte cachedPart;
    public static byte maxCounter;
    public static byte flagB;
    public static String statusText;
    public static String logText;
    public static boolean isSpecialMode;
    public static short lastSkillId;
    public static short lastTargetId;
    public static ItemList lastTarget;
    public static ItemCard[] partySlots;
    /**
     * In onIdle this is used as the index into Actor.waypoints of the spot the idle wander last
     * headed for.
     */
    public static int currentSkillIndex;
    /**
     * Inventory size at which auto pickup marks the bag full (40 from the static block).
     */
    public static int bagSize;
    public static int maxStep;
    public static int lastSelectedId;
    public static int lastSlot;
	public static short strength;
	public static short agility;
	public static short intelligence;
	public static short vitality;
	public static short luck;
	public static short wisdom;
    /**
     * In updateAndDraw, the actorId of the first entry picks the actor whose flag and guild icon
     * the pet boat copies.
     */
    public static com.silvershield.haitacVN.ObjectList partyList;
    public static com.silvershield.haitacVN.ObjectList friendList;
    public static com.silvershield.haitacVN.ObjectList eventList;
    /**
     * Becomes true once warmupTicks passes 60 in update, then the counter resets.
     */
    private static boolean warmedUp;
    private static int warmupTicks;
    public static int[][] skillTable;
    public static String[] labels;
    /**
     * When true, update uses restore items as soon as needsHeal reports hp or mp under its
     * threshold.
     */
    public static boolean autoSkillEnabled;
    /**
     * When true, update requests pickup of nearby drops that pass the OptionSelectPanel filters
     * and checks for a full bag every 200 ticks.
     */
    public static boolean autoAttackEnabled;
    /**
     * Anchor of auto play, copied from the shared actor's position when setAutoTarget turns it on.
     * The chase walks back here, and the auto walk treats 0,0 as no anchor.
     */
    public static int targetX;
    public static int targetY;
	/**
	 * True while auto fight walks back to the anchor instead of attacking.
	 */
	private static boolean chasing;
	/**
	 * Base leash in pixels (200). The chase starts at this distance from the anchor, at +100 or at
	 * +200 depending on the target's state.
	 */
	private static int chaseDistance;
    /**
     * baseReduction plus bonusReduction make reductionPercent, the per-mille cut setCooldown takes
     * off skill cooldowns.
     */
    public static short baseReduction;
    public static short bonusReduction;
    private static short reductionPercent;
    /**
     * Counts down between respawn requests while dead with useFlag set.
     */
    private static short regenTimer;
    /**
     * Per-mille share of a skill's base mana cost that adjustedManaCost adds to it.
     */
    public static short reductionBonus;
    /**
     * Boat drawn under the player, built in updateAndDraw from a party member's appearance and
     * moved with the player every tick.
     */
    public static Boat pet;
    /**
     * Lane the boat is steering to in the lane race, 0 to 3. Its y is laneBaseY - 48 + lane * 24,
     * so lane 2 sits exactly on laneBaseY.
     */
    public int moveDirection2;
    public int prevMoveDirection;
    /**
     * Ticks left in a lane-change slide: 6 ticks at 4 px per tick move exactly 24 px, one lane.
     */
    private int moveTimer;
    /**
     * Set to 50 on each lane change; random lane changes wait until it reaches 0.
     */
    private int turnTimer;
    /**
     * Ticks spent in race phase 2; past 100 the race ends even with obstacles left.
     */
    public int idleCounter;
    /**
     * Lane race behaviour: 0 dodges obstacles and changes lanes at random, 2 only dodges, 1 stops
     * in front of the first obstacle.
     */
    public int modeIndex;
    /**
     * Set when an obstacle is ahead in the current lane; the next updateLane snaps the boat to its
     * lane and picks a neighbouring one.
     */
    public static boolean turnRequested;
    /**
     * Lane race progress. 0 racing, 1 backing off after a hit, 11 hit reported, 2 and 12 are the
     * ending run, 22 the finish reported.
     */
    public static int phase;
    /**
     * Movement mode of updateAndDraw. 0, 1 and 3 follow updateMove; 2 keeps the current velocity
     * and adds gravity up to 10 px per tick.
     */
    public int stateIndex;
    /**
     * Cached hp (A) and mp (B) restore items; update searches again when the cache is empty, out
     * of stock or 500 ticks old.
     */
    public Item summonA;
    public Item summonB;
    private int summonTimerA;
    private int summonTimerB;
    /**
     * Set by auto pickup once the inventory reaches bagSize. While set, kind 3 drops are not
     * picked up and every 200th tick shows the full message instead of picking up.
     */
    public static boolean bagFull;
    /**
     * False until onIdle first starts a wander. Until then onIdle tries a new wander on any tick,
     * not just every 75th.
     */
    public boolean wandering;
    /**
     * Press counter for the direction keys. slotOrder[key] holds the counter value when that key
     * went down, or -1 when it is up, so the highest value is the latest key.
     */
    private int sequenceCounter;
    private int[] slotOrder;
    /**
     * Offset at which autoSelectTarget starts its scan, so repeated scans do not always favour the
     * list's first entries.
     */
    private int roundRobinIndex;
    /**
     * Time of the last auto-fight skill; auto fight waits at least 1000 ms after it.
     */
    private long lastActionTime3;
    /**
     * Quick slot where the auto-fight rotation starts its next search.
     */
    public static int nextSlotIndex;
    /**
     * Target of the last attack skill, compared with GameScreen2.target to decide whether auto
     * fight should check the leash.
     */
    public Actor attackTarget;
    /**
     * Checks spent chasing; past 200 the chase is dropped even if the anchor was not reached.
     */
    private int waitCounter;
    private static int lastDistance;
    /**
     * Shown value that eases down to bufferTime. From 5000 with bufferTime 3000, the first tick
     * sets timeStep to 200, and ten later ticks take it to 3000.
     */
    public static long timeValue;
    private static long timeStep;
    /**
     * Auto walk states: 0 decide, 1 plan a path to the anchor, 2 walk it, 5 keep auto fight alive;
     * 3, 4 and 6 leave it idle.
     */
    public static byte navState;
    private static int navTimer;
    // path following: the step of path the player walks to, and a stuck walk that must find a new path
    public int navSteps;
    public int navStepX;
    public int navStepY;
    public boolean needsRepath;
    public int respawnTimer;
    /**
     * Facing forced every tick while status effect 1 holds the player.
     */
    public int defaultDirection;
    public int spawnState;
    public int spawnDelay;
    public int jumpFrame;
    public int viewState;
    public int[] lastIndexes;
    /**
     * Cleared whenever the idle or sync code resets the soft keys to request/exit.
     */
    public MenuItem actionCommand;
    public int gemCount;
    // ids of the party members (the server's party list)
    public static short[] partyIds = new short[0];
    // the local player's eyes stay shut (a sleep or blind status)
    public static boolean forceBlink;
    // the auto fight runs; a boss script stops it while it moves the player
    public static boolean autoMode;
    // the tab kind of the chest page (ActionMenu)
    public static final int MENU_STYLE = 0;
    // what the auto fight stores away on entering a map: 1 items of kind 7, 2 potions, 3 both
    public static int autoFlags;
    // 0 world chat, else the map chat
    public static int chatChannel;
    // gift boxes waiting to be opened (RewardItem)
    public static com.silvershield.haitacVN.ObjectList gifts = new com.silvershield.haitacVN.ObjectList("Player.vecGift");
    // 1 a party invitation is waiting for an answer
    public static int partyState;
    // the map's music, -1 none
    public static int musicTrack = -1;
    public static String progressText = "";
    // the clan/party group, -1 none
    public static int groupId = -1;
    // the key combo the HUD shows, and how far it was typed (-1 none)
    public static short[] comboKeys;
    public static int comboProgress = -1;
    public int soundSetting = 1;
    public int musicSetting = 1;
    public int ticketCount;
    // exp to the next level in 1/1000, and the rebirth exp
    public int expPermille;
    public int rebirthExp;
    // a walk the HUD plans on a touch: its step timer and 2 when it replaced a walk
    public int stepTimer;
    public int moveState;

    /**
     * Sets up a 26 x 52 body at the screen centre with 100 hp and mp, two pages of empty quick
     * slots and no direction keys held.
     */
    public PlayerCharacter() {
       moveDirection2 = 2;
       prevMoveDirection = 2;
       moveTimer = 0;
       turnTimer = 0;
       idleCounter = 0;
       modeIndex = 0;
       stateIndex = 0;
       summonTimerA = 0;
       summonTimerB = 0;
       wandering = false;
       sequenceCounter = 0;
       // All four direction keys start as not held (-1).
       slotOrder = (new int[] {
          -1, -1, -1, -1
       });
       roundRobinIndex = 0;
       lastActionTime3 = 0L;
       attackTarget = null;
       waitCounter = 0;
       bodyHeight = 52;
       areaWidth = 26;
       setSpeed(7, 7);
       posX = com.silvershield.haitacVN.GameCanvas.screenWidth / 2;
       posY = com.silvershield.haitacVN.GameCanvas.screenHeight / 2;
       maxHp = 100;
       mp = 100;
       hp = 100;
       maxMp = 100;
       spawnDelay = 0;
       jumpFrame = 0;
       state = 0;
       quickSlots = new QuickSlot[2][];
       specialSlots = new QuickSlot[5];
       for(int i = 0; i < quickSlots.length; i++)
       {
          quickSlots[i] = new QuickSlot[5];
          for(int j = 0; j < quickSlots[i].length; j++)
             quickSlots[i][j] = new QuickSlot();

       }

       flagSprite = (new short[] {
          4, 5, 6, 7
       });
       lastIndexes = new int[2];
       spawnState = 0;
    }

	/**
	 * Draws nothing while spectating (screenMode 1). When dead (state 4), it draws the tomb, or
	 * while dying the death animation, then always the hp bar or buffs and the name layer.
	 * showBorders adds the coordinates as a debug label.
	 */
	public final void draw(com.silvershield.haitacVN.Canvas g)
	{
		if(GameScreen2.screenMode == 1)
			return;
		if(state == 4)
		{
			if(!dying)
			{
				g.drawImage(Actor.tombImage, fxX + 1, fxY, 3);
				drawBuffsBack(g, fxX, fxY - fxZ);
			}
			else
			{
				if(Settings.gameMode != 4)
					drawShadowAt(g, posX);
				// Each death frame lasts 5 ticks. With 4 frames, frameCounter 23 gives 23 / 5 = 4,
				// and 4 % 4 = 0, so the animation is back at frame 0; bobOffset / 10 trims the
				// frame height as the body bobs.
				g.drawRegion(BaseHandler.deathSheet.image, 0, (frameCounter / 5) % BaseHandler.deathSheet.frameCount * BaseHandler.deathSheet.frameHeight, BaseHandler.deathSheet.frameWidth, BaseHandler.deathSheet.frameHeight - 2 + bobOffset / 10, 0, posX - 4, posY - jumpHeight, 36);
			}
		} else
		{
			drawHpBar(g);
		}
		if(!isLocked)
			allDraw(g, (byte)0, 0);
		if(GameScreen2.showBorders)
			GameFont.smallFont.drawString(g, (new StringBuffer()).append(posX).append(" - ").append(posY).toString(), posX, posY + 5, 2);
	}

    // the local player: its body, then its own layer (tomb, hp bar and name)
    public final void paint(com.silvershield.haitacVN.Canvas g)
    {
        drawActor(g);
        draw(g);
    }

    /**
     * Draws the player's body, its pet boat or shadow, and the buff and effect layers in
     * front-to-back order.
     */
    public final void drawOverlay(com.silvershield.haitacVN.Canvas g)
    {
        drawSelection(g, 0);
        // Body baseline. With a pet and no jump, the boat's bob replaces the jump offset so the
        // rider moves with the boat.
        int j = posY - jumpHeight;
        if(pet != null)
        {
            pet.drawBody(g);
            if(jumpHeight == 0)
                j = posY - bobOffset / 10;
            pet.drawFlag(g);
        } else
        if(!hidden)
            drawShadowAt(g, posX - originX);
        if(!hidden)
        {
            drawBody(g, posX - originX, j);
            drawEffectsBack(g);
            // Every other actor in the list is drawn facing the same way, in a trail behind the
            // player 7 px apart. offsetCount starts at the list size and drops by one per actor
            // drawn.
            int offsetCount = GameScreen2.players.size();
            for(int k = GameScreen2.players.size() - 1; k >= 0; k--)
            {
                Actor p;
                if((p = (Actor)GameScreen2.players.get(k)) != this)
                {
                    p.facing = facing;
                    p.drawBodyAt(g, posX - originX + offsetCount * 7, j);
                    offsetCount--;
                }
            }

            drawBuffsBack(g, posX - originX, j);
        }
        if(pet != null)
            pet.drawAll(g);
        if(!hidden)
        {
            drawBuffsFront(g, posX - originX, j);
            drawEffectsFront(g);
        }
    }

    public final void update()
    {
        // While a cast is in progress its own state update runs before anything else.
        if(castingFlag != 0)
            updateState2();
        checkExpired();
		// Effects 1 and 8 hold the player still. The walk stops, a skill walk in progress advances
		// or is dropped, and the planned path is cleared.
		if(hasAttackBuff())
		{
			velX = 0;
			velY = 0;
			if(state == 1)
				state = 0;
			if(routeOwner != null)
			{
				if(routeOwner.finished)
				{
					routeOwner = null;
				} else
				{
					routeOwner.advance();
					// forcedFrame 20 is set only when respawnTimer has run out; each held tick
					// then resets the timer to 150.
					if(respawnTimer <= 0)
						forcedFrame = 20;
					respawnTimer = 150;
				}
			}
			if(path != null)
				path = null;
			if(hasEffect((short)1))
				moveDirection = defaultDirection;
		}
        // updateState follows the path; the plain move step then runs unless the player is in
        // state 2 or walking straight to a repath target.
        updateState();
        if(state != 2 && !needsRepath)
            updateMove(true);
        if(Settings.gameMode == 3)
            this.onIdle();
        // Death: hp and mp are clamped to 0. Until state becomes 4, routes and auto fight are
        // cancelled, the HUD effect list is cleared and the soft keys updated. After deathTimer
        // reaches 40 ticks, addDamage(null) runs.
        if(this.hp <= 0)
        {
            this.hp = 0;
            this.mp = 0;
            if(this.state != 4)
            {
                if(this.route != null)
                    this.route = null;
                if(this.routeOwner != null)
                    this.routeOwner.finished = true;
                if(this.path != null)
                    this.path = null;
                setAutoTarget(false);
                GameHud.effectsA.clear();
                this.syncWithServer();
                this.deathTimer++;
                if(this.deathTimer >= 40L)
                    this.addDamage((Actor) null);
            }
            // regenTimer starts at 100, so the first request goes out after 100 ticks of countdown
            // and the next ones every 101 ticks.
            if(useFlag != 0)
                if(regenTimer <= 0)
                {
                    NetworkSender.getInstance().sendRespawn((byte)1);
                    regenTimer = 100;
                } else
                {
                    regenTimer--;
                }
        }
        // A path step counts as reached when the player is within moveSpeed of destX/destY on both
        // axes; then the next entry becomes the destination.
        if(this.path != null)
        {
            if(MathUtil.abs(this.posX - this.destX) <= this.moveSpeed && MathUtil.abs(this.posY - this.destY) <= this.moveSpeed)
            {
                if(this.navSteps > this.path.length - 1)
                {
                    this.navSteps = 0;
                    this.path = null;
                    this.navStepX = 0;
                    this.navStepY = 0;
                    // the walk's end reaches the server as a key walk's stop does
                    this.bufferTick = 0;
                } else
                {
                    // path entries pack the tile column in the high byte and the row in the low byte
                    byte px = (byte)(this.path[this.navSteps] >> 8);
                    byte py = (byte)this.path[this.navSteps];
                    // The destination is the tile's centre. Entry 0x0305 with a tile size of 24
                    // gives column 3 and row 5, so the destination is (84, 132).
                    this.destX = px * Settings.tileSize + Settings.tileSize / 2;
                    this.destY = py * Settings.tileSize + Settings.tileSize / 2;
                    this.navSteps++;
                }
            }
            // While walking a path, the nearest monster is chosen as the target every tick.
            this.selectTargetNear();
        } else
        if(!targetSaved)
        {
            targetSaved = true;
            this.markX = this.posX;
            this.markY = this.posY;
        }
        int dist;
        // A position report goes out once the player is 50 px from the last mark, or once
        // bufferTick passes 20 (about 21 still ticks after the keys are released).
        if((dist = Actor.distance(this.markX, this.markY, this.posX, this.posY)) >= 50 || this.bufferTick > 20)
        {
            this.markX = this.posX;
            this.markY = this.posY;
            if(this.bufferTick > 20)
                this.bufferTick = -1;
            if(targetSaved && !this.hasAttackBuff() && Settings.gameMode != 3 && this.castingFlag == 0)
                NetworkSender.getInstance().sendMove((short)this.posX, (short)this.posY);
        }
        if(pendingSlotIds != null)
        {
            previousSlotIds = new short[pendingSlotIds.length];
            for(int i = 0; i < pendingSlotIds.length; i++)
                previousSlotIds[i] = pendingSlotIds[i];

            pendingSlotIds = null;
        }
        // Ship mode, about every 20 ticks: riders standing still in the player's lane wander. One
        // 48 px or more from home picks a random spot 24 to 48 px down and to the right, trying up
        // to 4 times for an open tile and keeping the last try even if it is blocked. A rider
        // nearer home goes back to it, and home becomes the current position either way.
        if(Settings.gameMode == 4 && this.mount != null && this.mount.id == this.id && Client.tick % 20 == 0)
        {
            this.mount.setHud(0, 0);
            for(int i = 0; i < GameScreen2.players.size(); i++)
            {
                Actor tempChar;
                if((tempChar = (Actor)GameScreen2.players.get(i)) != this && tempChar.mount != null && tempChar.mount.id == tempChar.id && tempChar.velX == 0 && tempChar.velY == 0)
                {
                    tempChar.mount.setHud(0, 0);
                    if(MathUtil.sameLane(this.mount, tempChar.mount))
                    {
                        if(MathUtil.abs(tempChar.homeX - tempChar.posX) >= 48 || MathUtil.abs(tempChar.homeY - tempChar.posY) >= 48)
                        {
                            int xx = 0;
                            int yy = 0;
                            for(int attempt = 0; attempt < 4; attempt++)
                            {
                                xx = tempChar.posX + MathUtil.randomRange(24, 48);
                                yy = tempChar.posY + MathUtil.randomRange(24, 48);
                                int tile;
                                if(!Settings.isBlocked(tile = Client.map.tileAt(xx, yy)))
                                    break;
                            }

                            tempChar.destX = xx;
                            tempChar.destY = yy;
                            tempChar.homeX = tempChar.posX;
                            tempChar.homeY = tempChar.posY;
                        } else
                        {
                            tempChar.destX = tempChar.homeX;
                            tempChar.destY = tempChar.homeY;
                            tempChar.homeX = tempChar.posX;
                            tempChar.homeY = tempChar.posY;
                        }
                    }
                }
            }

        }
        autoSelectTarget(false);
        syncWithServer();
        this.summonTimerA++;
        this.summonTimerB++;
        autoPlay:
        {
            if(this.state != 4 && this.hp > 0 && !isLocked)
            {
                if(autoSkillEnabled)
                {
                    // needsHeal(1) checks hp and needsHeal(2) checks mp. A restore item is used
                    // every tick until the value rises above the threshold or the stock runs out.
                    if(this.needsHeal((byte)1))
                    {
                        if(this.summonA == null || this.summonA.stackCount <= 0 || this.summonTimerA >= 500)
                        {
                            this.summonA = findSummon((byte)1);
                            this.summonTimerA = 0;
                        }
                        if(this.summonA != null && this.summonA.stackCount > 0)
                            this.summonA.use();
                    }
                    if(this.needsHeal((byte)2))
                    {
                        if(this.summonB == null || this.summonB.stackCount <= 0 || this.summonTimerB >= 500)
                        {
                            this.summonB = findSummon((byte)2);
                            this.summonTimerB = 0;
                        }
                        if(this.summonB != null && this.summonB.stackCount > 0)
                            this.summonB.use();
                    }
                }
                // Auto fight runs only while it is on, the player is not in state 2, and the HUD
                // reports no touch input.
                if(targetState > 0 && this.state != 2 && GameHud.idleTouch)
                {
                    boolean burstMode = targetState == 2;
                    autoFight:
                    {
                        // At most one decision every 5 ticks, never within 1000 ms of the last
                        // auto skill, and never while a skill walk is in progress.
                        if(Client.tick % 5 == 0 && Client.now - this.lastActionTime3 > 1000L && this.routeOwner == null)
                        {
                            if(chasing)
                            {
                                // walk back towards the spot where auto play was started
                                if(Actor.distance(this.posX, this.posY, targetX, targetY) <= Settings.tileSize << 1)
                                    chasing = false;
                                // The path back to the anchor is planned only when the player
                                // stands idle without a path; a path longer than 80 steps is
                                // thrown away and tried again later.
                                if(this.path == null && this.state == 0)
                                {
                                    GameScreen2.sharedState.destX = GameScreen2.sharedState.posX;
                                    GameScreen2.sharedState.destY = GameScreen2.sharedState.posY;
                                    this.path = Client.map.findPath(targetX / Settings.tileSize, targetY / Settings.tileSize, this.posX / Settings.tileSize, this.posY / Settings.tileSize, 80, this);
                                    if(this.path != null && this.path.length > 80)
                                        this.path = null;
                                }
                            } else
                            if(this.attackTarget == null || GameScreen2.target == null || this.attackTarget != GameScreen2.target)
                            {
                                // Leash check from the anchor, with chaseDistance 200. Past 400 px
                                // the chase always starts. Past 300 px it starts unless the target
                                // is fighting at 10% hp or less. Past 200 px it starts unless the
                                // target is fighting and has lost at least 5%; with maxHp 1000 and
                                // hp 960 (above 950), it starts.
                                if((lastDistance = Actor.distance(this.posX, this.posY, targetX, targetY)) <= chaseDistance + 200)
                                {
                                    if(lastDistance > chaseDistance + 100 && (GameScreen2.target == null || GameScreen2.target.hp > GameScreen2.target.maxHp / 10 || GameScreen2.target.battleState == 0))
                                        chasing = true;
                                    else
                                    if(lastDistance > chaseDistance && (GameScreen2.target == null || GameScreen2.target.hp > GameScreen2.target.maxHp - GameScreen2.target.maxHp / 20 || GameScreen2.target.battleState == 0))
                                        chasing = true;
                                } else
                                {
                                    chasing = true;
                                }
                            }
                            if(!chasing)
                            {
                                this.waitCounter = 0;
                                Actor target;
                                // When a player is targeted, auto fight keeps going only if that
                                // player is an enemy; otherwise it switches itself off.
                                if((target = GameScreen2.target) != null && target.kind == 0 && (this.attackTarget == null || this.attackTarget.kind == 0))
                                {
                                    if(!this.isEnemy(target))
                                    {
                                        targetState = 0;
                                        break autoFight;
                                    }
                                } else
                                {
                                    // A missing, protected, non-monster or dead target is replaced
                                    // with the nearest monster, which gets a marker effect;
                                    // without a monster nothing is cast.
                                    if(target == null || target.isProtected() || target.kind != 1 || target.dying || target.hp <= 0)
                                    {
                                        this.selectTargetNear();
                                        if(GameScreen2.target != null)
                                        {
                                            if(GameScreen2.target.kind != 1)
                                                break autoFight;
                                            GameScreen2.addTargetEffect((short)24, 0, GameScreen2.target.posX, GameScreen2.target.posY, GameScreen2.target.id, GameScreen2.target.kind, (byte)0, null);
                                            GameHud.targetSelected = true;
                                        }
                                    }
                                    Actor newTarget;
                                    if((newTarget = GameScreen2.target) == null || newTarget.kind != 1)
                                        break autoFight;
                                }
                                // Slots are tried in a ring starting at nextSlotIndex, and the
                                // search starts just after the one that fired next time. From 3
                                // with five slots, the order is 3, 4, 0, 1, 2. Type 2 skills,
                                // skills still cooling down and skills costing more mp than the
                                // player has are skipped.
                                int slotCount = quickSlots[0].length;
                                for(int i1 = 0; i1 < slotCount; i1++)
                                {
                                    int slotIndex = (i1 + nextSlotIndex) % slotCount;
                                    if(burstMode)
                                    {
                                        // Burst mode tries just one slot, nextSlotIndex, and then
                                        // sets the start to slot 2 for later attempts.
                                        slotIndex = nextSlotIndex % slotCount;
                                        nextSlotIndex = 2;
                                    }
                                    QuickSlot slot;
                                    SkillData aData;
                                    if((slot = quickSlots[slotPage][slotIndex]).unit != null && ChargeTimer.getOrCreate(slot.unit.cooldownId).isFinished() && (aData = SkillData.lookup(slot.unit.skillId)) != null && aData.type != 2 && adjustedManaCost(aData.manaCost) <= this.mp)
                                    {
                                        GameScreen2.target.useSlot(slotIndex);
                                        this.lastActionTime3 = Client.now;
                                        if(!burstMode)
                                            nextSlotIndex = slotIndex + 1;
                                        break;
                                    }
                                    if(burstMode)
                                        break;
                                }

                            } else
                            {
                                // Counts the 5-tick checks spent chasing; after 200 the chase
                                // gives up.
                                this.waitCounter++;
                                if(this.waitCounter > 200)
                                    chasing = false;
                            }
                        }
                    }
                    // On ticks one past each multiple of 5, the first enabled skill with enough mp
                    // whose cooldown has run out and that tryUseSkill accepts is cast.
                    if(mode == 1 && ModeSelectMenu.slotTable != null && Client.tick % 5 == 1)
                    {
                        for(int skillIndex = 0; skillIndex < ModeSelectMenu.slotTable.length; skillIndex++)
                        {
                            if(ModeSelectMenu.slotTable[skillIndex][1] != 1)
                                continue;
                            SkillData aData;
                            if((aData = SkillData.lookup(ModeSelectMenu.slotTable[skillIndex][0])) == null)
                                continue;
                            if(adjustedManaCost(aData.manaCost) > this.mp)
                                continue;
                            ChargeTimer duration = ChargeTimer.getOrCreate(aData.cooldownId);
                            if(duration.isFinished() && this.tryUseSkill(aData))
                                break;
                        }

                    }
                }
                if(autoAttackEnabled)
                {
                    if(Client.tick % 200 == 0)
                    {
                        // With the bag full, every 200th tick shows the message and ends auto play
                        // for that tick, skipping the pickup pass below.
                        if(bagFull)
                        {
                            GameHud.showMessage(Strings.inventoryFull, GameFont.infoFont);
                            break autoPlay;
                        }
                        int itmCount;
                        if((itmCount = inventoryList.size()) >= bagSize)
                            bagFull = true;
                    }
                    for(int i1 = 0; i1 < GameScreen2.players.size(); i1++)
                    {
                        Actor other;
                        if((other = (Actor)GameScreen2.players.get(i1)) != null && !other.dead)
                        {
                            boolean pickUp = false;
                            // Kinds 5 and 7 are always taken. Kind 4 is filtered by faction:
                            // faction 5 uses selections[2], and the others use selections[1] (0
                            // takes all, 3 none, 2 faction 4, 1 faction 6). Kind 3 needs room in
                            // the bag and a faction above selections[0], where 0 takes all and 3
                            // none.
                            if(other.kind == 5 || other.kind == 7)
                            {
                                pickUp = true;
                            } else
                            if(other.kind == 4 || other.kind == 3)
                            {
                                Actor b = other;
                                boolean wanted = false;
                                if(other.kind == 4)
                                {
                                    if(b.faction == 5)
                                    {
                                        if(OptionSelectPanel.selections[2] == 0)
                                            wanted = true;
                                    } else
                                    if(OptionSelectPanel.selections[1] != 3)
                                        if(OptionSelectPanel.selections[1] == 0)
                                            wanted = true;
                                        else
                                        if(b.faction == 4 && OptionSelectPanel.selections[1] == 2)
                                            wanted = true;
                                        else
                                        if(b.faction == 6 && OptionSelectPanel.selections[1] == 1)
                                            wanted = true;
                                } else
                                if(b.kind == 3)
                                    if(!bagFull && OptionSelectPanel.selections[0] != 3)
                                        if(OptionSelectPanel.selections[0] == 0)
                                            wanted = true;
                                        else
                                        if(b.faction > OptionSelectPanel.selections[0])
                                            wanted = true;
                                if(wanted)
                                    pickUp = true;
                            }
                            if(pickUp && Actor.distance(this.posX, this.posY, other.posX, other.posY) < attackRange)
                            {
                                NetworkSender.getInstance().requestPickup(other.id, other.kind);
                                // Marking the drop dead keeps later ticks from asking for it again
                                // while the server answers.
                                other.dead = true;
                            }
                        }
                    }
                }
            } else
            {
                setAutoTarget(false);
            }
        }
        // Repath walking heads straight for destX/destY with any path discarded, until the player
        // is within moveSpeed of it.
        if(needsRepath)
        {
            updateMove();
            if(path != null)
                path = null;
            if(MathUtil.abs(posX - destX) < moveSpeed && MathUtil.abs(posY - destY) < moveSpeed)
                needsRepath = false;
        } else
        if(path == null && routeOwner != null)
            if(routeOwner.finished)
                routeOwner = null;
            else
                routeOwner.pathfindToTarget();
        ChargeTimer duration;
        // Cooldown countdown. A timer at 500 with 40 ms since its spawnTime drops to 460. Timers
        // at -150 or below are no longer updated.
        for(Enumeration keys = stringTable.keys(); keys.hasMoreElements();)
        {
            String attr;
            if((duration = (ChargeTimer)stringTable.get(attr = (String)keys.nextElement())).remaining > -150)
            {
                duration.remaining = (int)((long)duration.remaining - (Client.now - duration.spawnTime));
                duration.spawnTime = Client.now;
            }
        }

        if(!warmedUp && ++warmupTicks > 60)
        {
            warmedUp = true;
            warmupTicks = 0;
        }
        if(GameScreen2.hudHidden && state != 2)
            GameScreen2.hudHidden = false;
        // When timeValue is above bufferTime, the HUD bar is kept showing and the value steps down
        // each tick. The step is a tenth of the gap, but at least 100.
        if(timeValue > this.bufferTime)
        {
            GameHud.barAnimCounter = 60;
            GameHud.barYOffset = 0;
            if(timeStep == 0L)
            {
                timeStep = (timeValue - this.bufferTime) / 10L;
                if(timeStep < 100L)
                    timeStep = 100L;
            } else
            {
                timeValue -= timeStep;
                if(timeValue <= this.bufferTime)
                {
                    timeValue = this.bufferTime;
                    timeStep = 0L;
                }
            }
        } else
        {
            timeValue = this.bufferTime;
            timeStep = 0L;
        }
        // Auto walk. State 0 goes to 1 on a non-peaceful map with an anchor, otherwise to 4. State
        // 1 plans a path of up to 200 steps to the anchor. State 2, at the path's end, turns auto
        // fight on and logs it.
        if(navState != 4 && navState != 3 && navState != 6)
        {
            if(navState == 0)
            {
                navTimer = 0;
                if(!Client.map.isPeaceful())
                    if(targetX != 0 && targetY != 0)
                        navState = 1;
                    else
                        navState = 4;
                else
                    navState = 4;
            } else
            if(navState == 1)
            {
                GameScreen2.sharedState.destX = GameScreen2.sharedState.posX;
                GameScreen2.sharedState.destY = GameScreen2.sharedState.posY;
                this.path = Client.map.findPath(targetX / Settings.tileSize, targetY / Settings.tileSize, this.posX / Settings.tileSize, this.posY / Settings.tileSize, 200, this);
                navState = 2;
            } else
            if(navState == 2)
            {
                if(this.path == null)
                {
                    this.selectTargetNear();
                    setAutoTarget(true);
                    navState = 5;
                    String text = logText;
                    logText = (new StringBuffer()).append(text).append(Strings.autoLogEntry).append(Client.playerName()).append("\n").toString();
                    Client.chatScreen.addMessage(Strings.autoLogTitle, "", logText, (byte)1, false);
                }
            } else
            if(navState == 5 && ++navTimer % 200 == 0)
            {
                if(targetState != targetReady)
                {
                    int i = 0;
                    do
                    {
                        i++;
                        this.selectTargetNear();
                    } while(i != 10 && (GameScreen2.target == null || GameScreen2.target.kind != 1));
                    setAutoTarget(true);
                    navTimer = 0;
                } else
                {
                    navState = 4;
                }
            }
        }
        // The base update runs last, so it sees the velocities and state set above.
        super.update();
    }

    // the walk along the planned path heads for its next step, then the pose of the frame
    private void updateState()
    {
        if(path != null && state != 2 && state != 4)
            updateMove();
        updateAnimation();
    }

    /**
     * Lane race tick for a mounted player. It moves the boat, slides it between lanes, drops wake
     * effects, dodges or stops at obstacles, and ends the race.
     */
    public final void updateLane()
    {
        if(mount != null)
        {
            posY += velY;
            posX += velX;
            if(turnTimer > 0)
                turnTimer--;
            // A new lane starts a 6-tick slide at 4 px per tick, down when the lane number grows,
            // and blocks random lane changes for 50 ticks.
            if(moveDirection2 != prevMoveDirection)
            {
                moveTimer = 6;
                if(moveDirection2 > prevMoveDirection)
                    velY = 4;
                else
                    velY = -4;
                prevMoveDirection = moveDirection2;
                turnTimer = 50;
            }
            if(turnRequested)
            {
                // A boat not in a slide snaps to its lane's y first. Lanes 0 and 3 can only move
                // inward; a middle lane goes either way at random.
                if(moveTimer == 0)
                    posY = LobbyState.laneBaseY - 48 + prevMoveDirection * 24;
                if(moveDirection2 == 0)
                    moveDirection2 = 1;
                else
                if(moveDirection2 == 3)
                    moveDirection2 = 2;
                else
                if(MathUtil.random(2) == 0)
                    moveDirection2++;
                else
                    moveDirection2--;
                turnRequested = false;
            }
            if(mount != null)
                mount.respawn(posX, posY, 0, (byte)facing);
            if(velY != 0)
                mount.clearEffects();
            if(moveTimer > 0)
            {
                moveTimer--;
                if(moveTimer == 0)
                {
                    velY = 0;
                    posY = LobbyState.laneBaseY - 48 + prevMoveDirection * 24;
                }
            }
            if(Client.tick % 8 == 0)
                mount.addEffect(posX, posY, -1, (byte)facing, -3);
            if(MathUtil.random(4) == 0)
                mount.addEffect(posX, posY, 0, (byte)(facing != 0 ? 0 : 2), -3);
            if(Client.tick % 6 == 0)
                mount.addEffect(posX, posY, 2, (byte)facing, -3);
            if(mount != null)
                mount.updateEffects2();
            // About one tick in 120, a settled boat in mode 0 moves one lane at random.
            if(turnTimer <= 0 && MathUtil.random(120) == 0 && prevMoveDirection == moveDirection2 && modeIndex == 0)
            {
                if(moveDirection2 == 0)
                    moveDirection2 = 1;
                else
                if(moveDirection2 == 3)
                    moveDirection2 = 2;
                else
                if(MathUtil.random(2) == 0)
                    moveDirection2++;
                else
                    moveDirection2--;
            }
            if(modeIndex == 0 || modeIndex == 2)
            {
                for(int i = 0; i < LobbyState.obstacles.size(); i++)
                {
                    Particle p;
                    // An obstacle 80 to 120 px ahead of the scroll in the target lane requests a
                    // dodge; the early return skips this tick's animation.
                    if((p = (Particle)LobbyState.obstacles.get(i)).lane == moveDirection2 && p.x + p.offsetX > LobbyState.scrollX + 80 && p.x + p.offsetX < LobbyState.scrollX + 120)
                    {
                        turnRequested = true;
                        return;
                    }
                }

                if(phase == 2)
                {
                    idleCounter++;
                    // The ending run starts once the obstacles are gone or 100 ticks have passed:
                    // scrolling stops and the shared actor sails right at 5 px per tick until it
                    // is 50 px from the right edge.
                    if(LobbyState.obstacles.size() == 0 || idleCounter > 100)
                    {
                        phase = 12;
                        LobbyState.scrollSpeed = 0;
                        GameScreen2.sharedState.velX = 5;
                    }
                }
                if(phase == 12 && posX > com.silvershield.haitacVN.GameCanvas.screenWidth - 50)
                    LobbyState.finish();
            } else
            if(modeIndex == 1)
                if(phase == 0)
                {
                    for(int i = 0; i < LobbyState.obstacles.size(); i++)
                    {
                        Particle p;
                        // In mode 1, an obstacle 50 to 65 px ahead stops the race. The shared
                        // actor backs off left at 3 px per tick, drifting down from the upper
                        // lanes and up from the lower ones.
                        if((p = (Particle)LobbyState.obstacles.get(i)).lane == moveDirection2 && p.x + p.offsetX > LobbyState.scrollX + 50 && p.x + p.offsetX < LobbyState.scrollX + 65)
                        {
                            phase = 1;
                            LobbyState.scrollSpeed = 0;
                            GameScreen2.sharedState.velX = -3;
                            if(prevMoveDirection < 2)
                            {
                                GameScreen2.sharedState.velY = 1;
                                return;
                            }
                            GameScreen2.sharedState.velY = -1;
                            return;
                        }
                    }

                } else
                if(phase == 1 && posX < 0)
                {
                    NetworkSender.getInstance().sendLaneResult((byte)1, (byte)0);
                    phase = 11;
                }
        }
        updateAnimation();
        updateChat(spriteSpeed);
    }

    // the race boat sails on to the finish line
    public final void updateCruise()
    {
        velX = 3;
        // Every 10th tick there is a 1 in 4 chance to toggle a 1 px downward drift.
        if(Client.tick % 10 == 0 && MathUtil.random(4) == 0)
            if(velY == 0)
                velY = 1;
            else
                velY = 0;
        posY += velY;
        posX += velX;
        if(mount != null)
            mount.respawn(posX, posY, 0, (byte)facing);
        if(velY != 0)
            mount.clearEffects();
        if(Client.tick % 8 == 0)
            mount.addEffect(posX, posY, -1, (byte)facing, -3);
        if(MathUtil.random(4) == 0)
            mount.addEffect(posX, posY, 0, (byte)(facing != 0 ? 0 : 2), -3);
        if(Client.tick % 6 == 0)
            mount.addEffect(posX, posY, 2, (byte)facing, -3);
        if(mount != null)
            mount.updateEffects2();
        updateAnimation();
        updateChat(spriteSpeed);
        // Reaching 50 px from the right edge during the ending run sends result 2 once, then sets
        // phase 22.
        if(phase == 12 && posX > com.silvershield.haitacVN.GameCanvas.screenWidth - 50)
        {
            NetworkSender.getInstance().sendLaneResult((byte)2, (byte)0);
            phase = 22;
        }
    }

    /**
     * Ship-mode tick. It keeps the pet boat matched to the first party entry's actor, moves the
     * player by stateIndex, and keeps the camera on the shared actor.
     */
    public final void updateAndDraw()
    {
        // Boat setup repeats every tick until one pass both creates the boat and finds a flag
        // sprite and a guild; only that pass sets hidden2 and stops the search.
        if(pet == null || !pet.hidden2)
            for(int i = GameScreen2.players.size() - 1; i >= 0; i--)
            {
                Actor e = (Actor)GameScreen2.players.get(i);
                ActiveEffect g;
                if(partyList.size() > 0 && (g = (ActiveEffect)partyList.get(0)).actorId == e.id)
                {
                    boolean t1 = true;
                    if(pet == null)
                        pet = new Boat(e.id, e.posX, e.posY, 0, (byte)e.facing);
                    else
                        t1 = false;
                    if(e.flagSprite != null)
                        pet.setFrames(e.flagSprite, e.flagIcon);
                    else
                        t1 = false;
                    if(e.guild != null)
                        pet.spriteId2 = e.guild.iconId;
                    else
                        t1 = false;
                    pet.hidden2 = t1;
                }
            }

        if(pet != null)
        {
            if(pet != null)
                pet.respawn(posX, posY, 0, (byte)facing);
            if(velY != 0)
                pet.clearEffects();
            // Wake effects are not added while falling (stateIndex 2).
            if(stateIndex != 2)
            {
                if(Client.tick % 8 == 0)
                    pet.addEffect(posX, posY, -1, (byte)facing, -3);
                if(MathUtil.random(4) == 0)
                    pet.addEffect(posX, posY, 0, (byte)(facing != 0 ? 0 : 2), -3);
                if(Client.tick % 6 == 0)
                    pet.addEffect(posX, posY, 2, (byte)facing, -3);
            }
            pet.updateEffects2();
        }
        if(stateIndex == 0)
        {
            updateMove();
            posY += velY;
            posX += velX;
        } else
        if(stateIndex == 1)
        {
            updateMove();
            posY += velY;
            posX += velX;
        } else
        if(stateIndex == 2)
        {
            posY += velY;
            posX += velX;
            if(velY < 10)
                velY++;
        } else
        if(stateIndex == 3)
        {
            updateMove();
            posY += velY;
            posX += velX;
        }
        // The camera keeps the shared actor centred across and two thirds down the screen; with a
        // height of 320, (320 / 3) << 1 gives 212 px.
        if(!Cinematic.playing)
            GameScreen.camera.follow(GameScreen2.sharedState.posX - com.silvershield.haitacVN.GameCanvas.screenWidth / 2, GameScreen2.sharedState.posY - ((com.silvershield.haitacVN.GameCanvas.screenHeight / 3) << 1));
        updateAnimation();
        tickActor();
        updateChat(spriteSpeed);
    }

    /**
     * kind 1 compares hp and kind 2 compares mp as a whole percentage against the thresholds
     * stored in SettingsScreen.volume and brightness. With hp 30 of 120 (25%) and a threshold of
     * 30, it returns true. Two map ids never allow hp healing.
     */
    private boolean needsHeal(byte kind)
    {
        if(kind == 1)
        {
            if(Client.map.mapId == 986 || Client.map.mapId == 985)
                return false;
            if(hp * 100 / maxHp <= SettingsScreen.volume)
                return true;
        } else
        if(kind == 2)
            if(mp * 100 / maxMp <= SettingsScreen.brightness)
                return true;
        return false;
    }

    /**
     * Picks a category 4 item in stock whose restoreKind matches. SettingsScreen.modeIndex 0
     * prefers the lowest value and 1 the highest; any other mode keeps the first match.
     */
    private static Item findSummon(byte aByte)
    {
        Item best = null;
        for(int i = 0; i < inventoryList.size(); i++)
        {
            Item f;
            if((f = (Item)inventoryList.get(i)).category != 4)
                continue;
            if(aByte != f.restoreKind)
            {
                continue;
            }
            if(f.stackCount <= 0)
                continue;
            if(best == null || (SettingsScreen.modeIndex == 0 && f.value < best.value) || (SettingsScreen.modeIndex == 1 && f.value > best.value))
                best = f;
        }

        return best;
    }

    /**
     * Demo-mode idle. It keeps request/exit as the soft keys and sends a test tick every 125
     * ticks. It wanders between random waypoints and turns auto fight on when no path is left.
     */
    public final void onIdle()
    {
        if(Client.mainScreen.leftCommand != Client.mainScreen.requestItem || Client.mainScreen.rightCommand != Client.mainScreen.exitItem)
        {
            Client.mainScreen.leftCommand = Client.mainScreen.requestItem;
            Client.mainScreen.rightCommand = Client.mainScreen.exitItem;
            actionCommand = null;
        }
        if(Client.tick % 125 == 0)
            NetworkSender.getInstance().sendTestTick((byte)0);
        // A wander starts on a tick divisible by 75 (or on any tick before the first wander) with
        // a 1 in 3 chance, and never in state 2.
        if((Client.tick % 75 == 0 || !wandering) && MathUtil.random(3) == 0 && state != 2)
        {
            GameScreen2.sharedState.destX = GameScreen2.sharedState.posX;
            GameScreen2.sharedState.destY = GameScreen2.sharedState.posY;
            if(GameScreen2.sharedState.path != null)
                GameScreen2.sharedState.navSteps = 1;
            // Up to 10 draws look for a waypoint other than the current one; if all match, the
            // same waypoint is used again.
            for(int i = 0; i < 10; i++)
            {
                int randIndex;
                if((randIndex = MathUtil.random(Actor.waypoints.length)) != currentSkillIndex)
                {
                    currentSkillIndex = randIndex;
                    break;
                }
            }

            path = Client.map.findPath(Actor.waypoints[currentSkillIndex][0], Actor.waypoints[currentSkillIndex][1], GameScreen2.sharedState.posX / Settings.tileSize, GameScreen2.sharedState.posY / Settings.tileSize, 200, this);
            targetState = 0;
            wandering = true;
        }
        if(path == null)
            setAutoTarget(true);
    }

    /**
     * Reads the keypad each tick: direction keys walk, numbered keys fire quick slots, and soft
     * and shortcut keys open commands and menu tabs. Nothing happens in demo mode or while
     * casting.
     */
    public final void handleInput()
    {
        if(Settings.gameMode == 3 || castingFlag != 0)
            return;
        if(!isLocked)
        {
            boolean moved = false;
			// Key walking needs the player idle or walking, alive, anchored and not on a planned
			// path.
			if(state != 4 && state != 2 && state != 3 && targetSaved && path == null && hp > 0)
			{
				velX = 0;
				velY = 0;
				// remember the order in which the direction keys were pressed
				for(int key = 0; key < 4; key++)
					if(Client.isKeyHeld(key))
					{
						if(this.slotOrder[key] == -1)
						{
							this.slotOrder[key] = this.sequenceCounter;
							this.sequenceCounter++;
						}
					} else
					{
						this.slotOrder[key] = -1;
					}
				// The latest key still held wins. Holding left and then up gives slotOrder 0 and
				// 1, so up drives; releasing up lets left drive again.
				int max = -1;
				int latestKey = -1;
				for(int key = 0; key < this.slotOrder.length; key++)
					if(this.slotOrder[key] > max)
					{
						max = this.slotOrder[key];
						latestKey = key;
					}

				if(latestKey >= 0)
				{
					int direction = latestKey;
					// Keys 0 and 2 walk left and right and set the facing. Keys 1 and 3 walk up
					// and down without changing the facing and use runSpeed in ship mode.
					switch(direction)
					{
					case 0: // '\0'
						this.state = 1;
						this.moveDirection = 0;
						this.velX = -this.moveSpeed;
						this.velY = 0;
						break;

					case 1: // '\001'
						this.state = 1;
						if(Settings.gameMode == 4)
							this.velY = -this.runSpeed;
						else
							this.velY = -this.moveSpeed;
						this.velX = 0;
						break;

					case 2: // '\002'
						this.state = 1;
						this.moveDirection = 2;
						this.velX = this.moveSpeed;
						this.velY = 0;
						break;

					case 3: // '\003'
						this.state = 1;
						if(Settings.gameMode == 4)
							this.velY = this.runSpeed;
						else
							this.velY = this.moveSpeed;
						this.velX = 0;
						break;
					}
				} else
				{
					this.sequenceCounter = 0;
				}
                // Standing still counts bufferTick up for the stop report; any step resets it and
                // switches auto fight off.
                if(velX == 0 && velY == 0)
                {
                    if(bufferTick != -1)
                        bufferTick++;
                } else
                {
                    moved = true;
                    bufferTick = 0;
                    setAutoTarget(false);
                }
            }
            // Walking by key cancels a skill walk in progress.
            if(moved)
                routeOwner = null;
            if(Client.isPressed(6) && GameScreen2.target != null)
            {
                Client.clearKey(6);
                if(!Client.map.isPeaceful())
                {
                    GameScreen2.targetActionItem.activate();
                }
            }
            if(Client.isPressed(8))
            {
                Client.clearKey(8);
                Client.mainScreen.messagesItem.activate();
            }
        }
        // Keys 1, 3, 5, 7 and 9 fire quick slots 0 to 4; only one slot fires per tick.
        if(Client.isPressed(1))
            useSkill(0);
        else
        if(Client.isPressed(3))
            useSkill(1);
        else
        if(Client.isPressed(5))
            useSkill(2);
        else
        if(Client.isPressed(7))
            useSkill(3);
        else
        if(Client.isPressed(9))
            useSkill(4);
        if(Client.isPressed(10))
        {
            Client.clearKey(10);
            Client.mainScreen.nameItem.activate();
        }
        if(Client.isPressed(0))
        {
            Client.clearKey(0);
            selectNextTarget();
        }
        if(Client.keysDown[40] || Client.touchMode && Client.keysDown[12])
        {
            Client.release(40);
            Client.release(12);
            // the left soft key: the character menu, or "Revive" while knocked out (the keypad layout shows it there)
            (Client.touchMode ? Client.mainScreen.resumeItem : Client.mainScreen.leftCommand).activate();
        }
        if(Client.keysDown[41] || Client.touchMode && Client.keysDown[13])
        {
            Client.release(41);
            Client.release(13);
            Client.mainScreen.attackItem.activate();
        }
        // Key 4 opens the main menu on touch devices and the sixth menu tab on keypads.
        if(Client.isPressed(4))
        {
            Client.clearKey(4);
            if(Client.touchMode)
                GameHud.openMainMenu();
            else
                useItemOrSkill((byte)4);
        }
        // Each menu shortcut returns after opening its tab, so only one opens per tick.
        if(Client.hasMenu())
        {
            if(Client.isPressed(11))
            {
                Client.clearKey(11);
                useItemOrSkill((byte)11);
                return;
            }
            if(Client.isPressed(12))
            {
                Client.clearKey(12);
                useItemOrSkill((byte)12);
                return;
            }
            if(Client.isPressed(13))
            {
                Client.clearKey(13);
                useItemOrSkill((byte)13);
                return;
            }
            if(Client.isPressed(14))
            {
                Client.clearKey(14);
                useItemOrSkill((byte)14);
                return;
            }
            if(Client.isPressed(16))
            {
                Client.clearKey(16);
                useItemOrSkill((byte)16);
                return;
            }
            if(Client.isPressed(15))
            {
                Client.clearKey(15);
                Client.mainScreen.chatItem.activate();
            }
        }
    }

    /**
     * Stops the player, tells the server, and opens the menu. Keys 11, 12, 13, 14 and 16 pick tabs
     * 0, 4, 2, 3 and 1; key 4 picks tab 5 only when there are six tabs.
     */
    private void useItemOrSkill(byte id)
    {
        NetworkSender.getInstance().sendStop();
        Client.statusPanel.setMode((byte)0);
        Client.menuScreen.show(Client.mainScreen);
        stopMoving();
        Client.clearKeys();
        if(Client.currentScreen == Client.menuScreen)
        {
            if(id == 11)
                Client.menuScreen.selectedTab = 0;
            else
            if(id == 12)
                Client.menuScreen.selectedTab = 4;
            else
            if(id == 13)
                Client.menuScreen.selectedTab = 2;
            else
            if(id == 14)
                Client.menuScreen.selectedTab = 3;
            else
            if(id == 16)
                Client.menuScreen.selectedTab = 1;
            else
            if(id == 4 && Client.menuScreen.tabs.size() == 6)
                Client.menuScreen.selectedTab = 5;
            Client.menuScreen.updateCurrentTab();
            Client.menuScreen.currentTab.activate();
            // the soft keys of the tab chosen (show gave those of the tab it had)
            if(!Client.touchMode)
                Client.menuScreen.updateInfoText();
        }
    }

    /**
     * First drops a monster target that died or is more than attackRange + 60 px away. Then, if
     * there is no target, the best nearby actor is chosen. Kind 2 ranks above kinds 3 and 4, those
     * above monsters and monsters above players; within a rank the nearest wins.
     */
    public final void autoSelectTarget(boolean disableBurst)
    {
        if(GameScreen2.target != null && (GameScreen2.target.kind == 1 && (GameScreen2.target.state == 4 || GameScreen2.target.dying) || Actor.distance(GameScreen2.target.posX, GameScreen2.target.posY, posX, posY) > attackRange + 60))
        {
            GameScreen2.target = null;
            Client.mainScreen.centerCommand = null;
            if(GameHud.targetSelected)
                GameHud.targetSelected = false;
        }
        if(state != 2 && state != 4)
        {
            if(GameScreen2.target == null)
            {
                int count = GameScreen2.players.size();
                // A shorter list pulls the start offset back in range; with no actors it becomes
                // -1 and the scan does not run.
                if(roundRobinIndex > count - 1)
                    roundRobinIndex = count - 1;
                int bestScore = 1000;
                int bestPriority = -1;
                Actor finalTarget = null;
                for(int i = 0; i < count; i++)
                {
                    Actor target;
                    int distance;
                    if((distance = Actor.distance((target = (Actor)GameScreen2.players.get((i + roundRobinIndex) % count)).posX, target.posY, posX, posY)) > attackRange)
                        continue;
                    byte targetKind = target.kind;
                    int priority = -1;
					switch (targetKind)
					{
					case 0: // '\0'
						priority = 0;
						break;

					case 1: // '\001'
						priority = 1;
						break;

					case 2: // '\002'
						priority = 3;
						break;

					case 3: // '\003'
					case 4: // '\004'
						priority = 2;
						break;
					}
                    // With a monster at 80 px and a kind 3 drop at 120 px, the drop wins on rank.
                    // Passing true skips kind 2 actors.
                    if(priority >= bestPriority && !isIgnoredTarget(target) && (target.kind != 2 || !disableBurst) && (distance < bestScore || priority > bestPriority))
                    {
                        finalTarget = target;
                        bestScore = distance;
                        // The loop offset is stored, and the next scan starts from there.
                        roundRobinIndex = i;
                        bestPriority = priority;
                    }
                }

                if(finalTarget != null)
                {
                    GameScreen2.target = finalTarget;
                    if(!Client.touchMode)
                        Client.mainScreen.centerCommand = GameScreen2.target.getMenuItem();
                }
            }
        }
    }

    /**
     * True for the shared actor, hidden actors, kind 10, the current target, and dead or dying
     * actors other than players.
     */
    private static boolean isIgnoredTarget(Actor p)
    {
        if(p != GameScreen2.sharedState && (p.state != 4 && !p.dying || p.kind == 0) && !p.hidden && (GameScreen2.target == null || p != GameScreen2.target) && p.kind != 10)
            return false;
        else
            return true;
    }

    /**
     * Cycles the target to the next eligible actor in range after the current one, wrapping to the
     * list's start. Outside PK mode (pkState 0), players are preferred and only then other actors.
     * With no current target the search starts from the beginning.
     */
    public final void selectNextTarget()
    {
        setAutoTarget(false);
        if(state == 2)
            return;
        int findIndex = -1;
        if(GameScreen2.target != null)
        {
            for(int i = 0; i < GameScreen2.players.size(); i++)
            {
                Actor actor;
                if((actor = (Actor)GameScreen2.players.get(i)) == GameScreen2.target)
                {
                    findIndex = i;
                    break;
                }
            }

        }
        if(pkState == 0)
        {
            if(findIndex >= 0)
            {
                for(int i = findIndex; i < GameScreen2.players.size(); i++)
                {
                    Actor actor;
                    if((actor = (Actor)GameScreen2.players.get(i)).kind == 0 && !isIgnoredTarget(actor) && Actor.distance(actor.posX, actor.posY, posX, posY) < attackRange)
                    {
                        GameScreen2.target = actor;
                        if(!Client.touchMode)
                            Client.mainScreen.centerCommand = GameScreen2.target.getMenuItem();
                        return;
                    }
                }

            } else
            {
                // With no target outside PK mode, setting the start to the list size skips the
                // forward scans and lets the wrap scan cover the whole list.
                findIndex = GameScreen2.players.size();
            }
        }
        if(findIndex >= 0)
        {
            for(int i = findIndex; i < GameScreen2.players.size(); i++)
            {
                Actor actor;
                if(!isIgnoredTarget(actor = (Actor)GameScreen2.players.get(i)) && (pkState != 0 || actor.kind != 0) && Actor.distance(actor.posX, actor.posY, posX, posY) < attackRange)
                {
                    GameScreen2.target = actor;
                    if(!Client.touchMode)
                        Client.mainScreen.centerCommand = GameScreen2.target.getMenuItem();
                    return;
                }
            }

        } else
        {
            findIndex = GameScreen2.players.size();
        }
        for(int i = 0; i < findIndex; i++)
        {
            Actor actor;
            if(!isIgnoredTarget(actor = (Actor)GameScreen2.players.get(i)) && (pkState != 0 || actor.kind != 0) && Actor.distance(actor.posX, actor.posY, posX, posY) < attackRange)
            {
                GameScreen2.target = actor;
                if(!Client.touchMode)
                    Client.mainScreen.centerCommand = GameScreen2.target.getMenuItem();
                return;
            }
        }

    }

    /**
     * Nearest living monster within 1.5 times attackRange; idleTicks2 counts the searches that
     * found none.
     */
    private void selectTargetNear()
    {
        int bestDist = attackRange * 3 / 2;
        Actor closest = null;
        for(int i = 0; i < GameScreen2.players.size(); i++)
        {
            Actor p;
            if((p = (Actor)GameScreen2.players.get(i)) == null)
                continue;
            if(p.state == 4 || p.dead)
                continue;
            if(p.kind == 10)
                continue;
            if(p.kind == 1)
            {
                int d;
                if((d = Actor.distance(posX, posY, p.posX, p.posY)) < bestDist)
                {
                    bestDist = d;
                    closest = p;
                }
            }
        }

        if(closest != null)
        {
            GameScreen2.target = closest;
            idleTicks2 = 0;
        } else
        {
            idleTicks2++;
        }
    }

    /**
     * While locked, the press is recorded and sent as ghost input. Otherwise an item slot is used,
     * a usable self-targeted skill is cast directly, and any other slot goes through the current
     * target's useSlot.
     */
    public final void useSkill(int idx)
    {
        Client.clearKeys();
        if(isLocked)
        {
            GhostInput record;
            (record = new GhostInput()).slot = idx;
            ghostInputList.add(record);
            if(ghostInputList.size() > 4)
                ghostInputList.remove(0);
            NetworkSender.getInstance().sendGhostInput((byte)idx);
            return;
        }
        if(state != 2 && state != 4 && hp > 0)
        {
            QuickSlot slot;
            if((slot = quickSlots[slotPage][idx]).item != null)
            {
                slot.item.use();
                return;
            }
            if(slot.unit != null && slot.unit.isBuff && !Client.map.isPeaceful() && canUse(slot))
            {
                useItem(slot);
                return;
            }
            if(GameScreen2.target != null)
                GameScreen2.target.useSlot(idx);
        }
    }

    /**
     * Touch-screen special slots can cast only self-targeted (type 2) skills, and only on
     * non-peaceful maps.
     */
    public final void useSpecial(int idx)
    {
        Client.clearKeys();
        if(state != 2 && state != 4 && hp > 0)
        {
            QuickSlot slot;
            if((slot = specialSlots[idx]).unit != null && !Client.map.isPeaceful() && canUse(slot))
                useItem(slot);
        }
    }

    /**
     * Only type 2 skills pass. Target types 1 and 2 always pass; type 3 needs the current target
     * to be an enemy.
     */
    private boolean canUse(QuickSlot slot)
    {
        SkillData aData;
        if((aData = SkillData.lookup(slot.unit.skillId)).type == 2)
        {
            if(aData.targetType == 1 || aData.targetType == 2)
                return true;
            if(aData.targetType == 3)
                return isEnemy(GameScreen2.target);
        }
        return false;
    }

    public final void attackWithReadySlot()
    {
        if(state == 4)
            return;
        if(hp <= 0)
            return;
        for(int idx = 0; idx < quickSlots[0].length; idx++)
        {
            // try the slots in the order 2, 0, 1, 3, 4
            int total = idx;
            if(idx == 0)
                total = 2;
            else
            if(idx <= 2)
                total = idx - 1;
            SkillData aData;
            QuickSlot slot;
            ChargeTimer timer;
            // The first slot in that order whose cooldown has run out and whose mana cost the
            // player can pay is used.
            if((slot = quickSlots[slotPage][total]).unit != null && (timer = ChargeTimer.getOrCreate((aData = SkillData.lookup(slot.unit.skillId)).cooldownId)).isFinished() && mp >= adjustedManaCost(aData.manaCost))
            {
                useItem(slot);
                return;
            }
        }

    }

    /**
     * Checks cooldown, mana and blocking effects, builds the target list and an AttackInfo, then
     * starts a PathFollower in routeOwner that walks to range and casts. Returns false when
     * anything is missing.
     */
    private boolean tryUseSkill(SkillData aData)
    {
        if(aData == null)
            return false;
        // Auto fight is switched on before any check, so it stays on even when the cast is
        // refused.
        setAutoTarget(true);
        ChargeTimer timer;
        if(!(timer = ChargeTimer.getOrCreate(aData.cooldownId)).isFinished())
            return false;
        // A skill of the wrong type for the mode only shows a warning; the cast still goes ahead.
        if((Settings.gameMode == 4 && aData.type == 1) || (Settings.gameMode != 4 && aData.type == 4))
            GameHud.showMessage(Strings.skillTypeWarning, GameFont.infoFont);
        if(mp < adjustedManaCost(aData.manaCost))
        {
            GameHud.showMessage(Strings.notEnoughMana, GameFont.infoFont);
            return false;
        }
        boolean blocked = false;
        // Effects 1 and 5 block casting entirely.
        for(int i = 0; i < effectSpecs.size(); i++)
        {
            Actor2 effect;
            if((effect = (SpecialEffect)effectSpecs.get(i)).effectId == 1 || effect.effectId == 5)
            {
                blocked = true;
                break;
            }
        }

        if(blocked)
            return false;
        com.silvershield.haitacVN.ObjectList targetList = new com.silvershield.haitacVN.ObjectList();
        if(aData.type != 2)
        {
            if(GameScreen2.target == null)
                return false;
            targetList.add(new AttackRecord(GameScreen2.target.id, GameScreen2.target.kind));
            byte targetKind = GameScreen2.target.kind;
            Actor actor;
            // An attack hits the target plus other enemies of the same kind within 120 px of it,
            // up to maxTargets in all. With maxTargets 3, at most two more are added.
            for(int aa = 0; aa < GameScreen2.players.size() && targetList.size() < aData.maxTargets; aa++)
                if((actor = (Actor)GameScreen2.players.get(aa)).kind == targetKind && actor != GameScreen2.target && isEnemy(actor) && Actor.distance(GameScreen2.target.posX, GameScreen2.target.posY, actor.posX, actor.posY) <= 120)
                    targetList.add(new AttackRecord(actor.id, targetKind));

        } else
        {
            if(aData.targetType == 1 || aData.targetType == 2 || aData.targetType == 2)
                targetList.add(new AttackRecord(id, kind));
            // A self-targeted skill lists the caster, and for its target types also a targeted
            // player or the current target.
            if(GameScreen2.target != null && ((aData.targetType == 2 && GameScreen2.target.kind == 0) || aData.targetType == 3))
                targetList.add(new AttackRecord(GameScreen2.target.id, GameScreen2.target.kind));
        }
        // In demo mode, damage is computed locally: each listed actor loses a tenth of its maxHp.
        if(Settings.gameMode == 3)
        {
            for(int i = 0; i < targetList.size(); i++)
            {
                AttackRecord record;
                Actor actor;
                if((actor = Actor.find((record = (AttackRecord)targetList.get(i)).id, record.kind)) != null)
                    record.setDamage(actor.maxHp / 10, actor.hp - actor.maxHp / 10, 0);
            }

        }
        AttackInfo info;
        if(aData == null)
            info = null;
        else
        {
            info = new AttackInfo(aData.effectId, aData.skillId);
            if(aData.type == 2)
                info.setEffect((byte)1, (short)46, (short)0);
            info.range = aData.range;
            info.animationId = aData.animationId;
            info.cooldownId = aData.cooldownId;
            info.manaCost = aData.manaCost;
            info.power = aData.power;
            info.effectType = aData.effectType;
        }
        if(info != null && targetList.size() != 0)
        {
            if(aData.type == 1 || aData.type == 4)
                attackTarget = GameScreen2.target;
            // The follower plans its path at once. Under effect 8 it is created already finished,
            // so it is dropped on the next update.
            routeOwner = new PathFollower(this, targetList, info);
            routeOwner.pathfindToTarget();
            if(hasEffect((short)8))
                routeOwner.finished = true;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Adds reductionBonus in per mille. A base of 50 with a bonus of 200 costs 50 + 10000 / 1000 =
     * 60.
     */
    private static int adjustedManaCost(int base)
    {
        return base + (base * reductionBonus) / 1000;
    }

    public final void useQuickSlot(int slot)
    {
        useItem(quickSlots[slotPage][slot]);
    }

    private void useItem(QuickSlot slot)
    {
        if(slot.unit == null)
            return;
        tryUseSkill(SkillData.lookup(slot.unit.skillId));
    }

    /**
     * Sets the soft keys for the current state. Demo mode gets request/exit; a dead player gets
     * leave, except in modes 1, 2, 10 and 11; a living one gets the character menu and attack;
     * spectating gets watch and stop. Most branches return after changing one key, so the rest
     * follow on later ticks.
     */
    private void syncWithServer()
    {
        if(GameScreen2.screenMode == 0)
        {
            if(Client.currentScreen == Client.mainScreen)
            {
                if(Settings.gameMode == 3)
                {
                    if(Client.mainScreen.leftCommand != Client.mainScreen.requestItem || Client.mainScreen.rightCommand != Client.mainScreen.exitItem)
                    {
                        Client.mainScreen.leftCommand = Client.mainScreen.requestItem;
                        Client.mainScreen.rightCommand = Client.mainScreen.exitItem;
                        actionCommand = null;
                        return;
                    }
                } else
                if(state == 4)
                {
                    boolean ok = Settings.gameMode == 1 || Settings.gameMode == 2 || Settings.gameMode == 10 || Settings.gameMode == 11;
                    ok = !ok;
                    if(ok)
                    {
                        if(!Client.touchMode)
                        {
                            if(Client.mainScreen.leftCommand != Client.mainScreen.leaveItem)
                            {
                                Client.mainScreen.leftCommand = Client.mainScreen.leaveItem;
                                return;
                            }
                        } else
                        if(Client.mainScreen.centerCommand != Client.mainScreen.leaveItem)
                        {
                            Client.mainScreen.centerCommand = Client.mainScreen.leaveItem;
                            Client.mainScreen.leaveItem = BaseHandler.styleButton(Client.mainScreen.leaveItem, 0);
                            return;
                        }
                    }
                } else
                {
                    if(!Client.touchMode)
                    {
                        if(Client.mainScreen.leftCommand != Client.mainScreen.resumeItem)
                            Client.mainScreen.leftCommand = Client.mainScreen.resumeItem;
                        if(Client.mainScreen.rightCommand != Client.mainScreen.attackItem)
                        {
                            Client.mainScreen.rightCommand = Client.mainScreen.attackItem;
                            return;
                        }
                    } else
                    if(Client.mainScreen.centerCommand == Client.mainScreen.leaveItem || Client.mainScreen.centerCommand == Client.mainScreen.stayItem)
                    {
                        Client.mainScreen.centerCommand = null;
                        return;
                    }
                }
            }
        } else
        if(GameScreen2.screenMode == 1)
        {
            if(Client.mainScreen.leftCommand != Client.mainScreen.watchItem)
                Client.mainScreen.leftCommand = Client.mainScreen.watchItem;
            if(Client.mainScreen.rightCommand != Client.mainScreen.stopWatchItem)
                Client.mainScreen.rightCommand = Client.mainScreen.stopWatchItem;
            if(Client.mainScreen.centerCommand != null)
                Client.mainScreen.centerCommand = null;
        }
    }

	/**
	 * Decides whether an actor may be attacked. Peaceful maps, protected or dead actors and kind 2
	 * never qualify. Monsters always do unless owned and in the same PK state. Other actors are
	 * judged by the flag icon, by level and then by pkState rules.
	 */
	public final boolean isEnemy(Actor other)
	{
		if(other != null && !other.isProtected() && other.state != 4)
		{
			if(Client.map.isPeaceful())
				return false;
			if(other.kind == 1)
			{
				if(other.hasOwner() && pkState == other.pkState)
					return false;
				return true;
			}
			if(other.kind == 2)
				return false;
			if(flagIcon != -1)
			{
				if(other.flagIcon == flagIcon && other.ownerId == id)
					return false;
				if((flagIcon == 0 || flagIcon == 1) && other.flagIcon == 2)
					return true;
				if(flagIcon == 2 && other.flagIcon != -1)
					return true;
			}
			if(other.level < 0)
				return false;
			if(pkState == 0)
				return true;
			if(other.pkState == 0)
				return true;
			if(other.pkState == 1)
				return true;
			if(pkState == 2 && other.pkState >= 0)
				return true;
			if(pkState == 3)
			{
				Actor p = other;
				boolean inGuild = guild != null && p.guild != null && guild.id == p.guild.id;
				if(!inGuild && other.pkState >= 0)
					return true;
			}
			// PK states 4 and up treat any other positive state as hostile unless the other
			// actor's formation is 2 or 3.
			if(pkState >= 4 && other.pkState >= 0 && other.pkState != pkState && other.formation != 2 && other.formation != 3)
				return true;
			// PK state 1 only fights the actors listed in previousSlotIds.
			if(pkState == 1)
			{
				for(int i = 0; i < previousSlotIds.length; i++)
					if(other.id == previousSlotIds[i])
						return true;

				return false;
			}
			return false;
		}
		return false;
	}

    // the server's result of the local player's own skill
    public final void prepareAttack(AttackInfo aInfo, com.silvershield.haitacVN.ObjectList list)
    {
        onSkillHit(aInfo, list);
    }

    /**
     * Credits kills to quests, hands the targets to the pending effect this player cast for the
     * skill, and passes the hits to BossStage.applyHits.
     */
    public final void onSkillHit(AttackInfo aInfo, com.silvershield.haitacVN.ObjectList list)
    {
		if(GameScreen2.selectedMenu == 2)
			ActionQueue.setPaused(false);
        if(list != null)
        {
            AttackRecord it;
            // The scan stops at the first record that is not a monster, so monster records must
            // come first for credit.
            for(int i = 0; i < list.size() && (it = (AttackRecord)list.get(i)).kind == 1; i++)
                if(it.resultHp <= 0)
                    try
                    {
                        short mid;
                        Monster m;
                        if((m = (Monster)Actor.find(mid = it.id, (byte)1)) != null)
                        {
                            boolean f = false;
                            ItemList franchise = null;
                            int ii;
                            // credit the kill to the first matching step of an active quest
                            for(ii = 0; ii < questList.size() && !f; ii++)
                            {
                                ItemList q;
                                if((q = (ItemList)questList.get(ii)).status != 1)
                                    continue;
                                for(int j = 0; j < q.entries.size(); j++)
                                {
                                    ProgressEntry step;
                                    if((step = (ProgressEntry)q.entries.get(j)).kind == 1 && step.id == m.catalogId && step.current < step.total)
                                    {
                                        franchise = q;
                                        if(q.type == 1)
                                            f = true;
                                        break;
                                    }
                                }

                            }

                            if(franchise != null)
                            {
                                for(ii = 0; ii < franchise.entries.size(); ii++)
                                {
                                    ProgressEntry step;
                                    if((step = (ProgressEntry)franchise.entries.get(ii)).kind == 1 && step.id == m.catalogId && step.current < step.total)
                                    {
                                        step.current++;
                                        break;
                                    }
                                }

                            }
                        }
                    }
                    catch(Exception ignored)
                    {
                    }
        }
        boolean _attackFlag = true;
        for(int i = 0; i < GameScreen2.effects.size(); i++)
        {
            Actor2 effect;
            // The matching effect must be unconsumed and unfinished, owned by the shared actor,
            // cast with this skill and have no target yet. If none matches, applyHits receives
            // true.
            if((effect = (Actor2)GameScreen2.effects.get(i)).state != 0 || effect.consumed || effect.finished || effect.effectId != aInfo.skillId || effect.targetId != -1 || effect.owner == null || effect.owner != GameScreen2.sharedState)
                continue;
            effect.setTargets(list);
            effect.pending = false;
            effect.consumed = true;
            _attackFlag = false;
            break;
        }

        BossStage.applyHits(list, this, _attackFlag);
    }

    /**
     * A skill takes precedence over an item. The slots are saved to the account except in ship
     * mode.
     */
    public static void setQuickSlot(int index, AttackInfo aInfo, Item item)
    {
        if(aInfo != null)
            quickSlots[slotPage][index].setUnit(aInfo, aInfo.iconId);
        else
        if(item != null)
            quickSlots[slotPage][index].setItem(item);
        if(Settings.gameMode != 4)
            Account.save();
    }

    /**
     * Touch only: fills up to five special slots with learned (level 0 or more) type 2 skills in
     * list order and clears the rest.
     */
    public static void rebuildSpecialSlots()
    {
        if(!Client.touchMode)
            return;
        if(skillList == null)
            return;
        if(specialSlots == null)
            specialSlots = new QuickSlot[5];
        for(int i = 0; i < specialSlots.length; i++)
            specialSlots[i] = null;

        int g = 0;
        for(int i = 0; i < skillList.size(); i++)
        {
            SkillData aData;
            if((aData = (SkillData)skillList.get(i)).level >= 0 && aData.type == 2)
            {
                AttackInfo skill = new AttackInfo(aData.effectId, aData.skillId);
                specialSlots[g] = new QuickSlot();
                skill.cooldownId = aData.cooldownId;
                specialSlots[g].setUnit(skill, aData.iconId);
                g++;
            }
            if(g == 5)
                return;
        }

    }

    /**
     * Unless flag is set, effect 8 adds half the duration and reductionPercent then cuts per
     * mille. 4000 ms becomes 6000, and with a cut of 100 it becomes 5400. Any duration is raised
     * to at least 1000 ms.
     */
    public static void setCooldown(int idx, int duration, boolean flag, byte characterID)
    {
        ChargeTimer timer = ChargeTimer.getOrCreate(idx);
        if(!flag)
        {
            if(GameScreen2.sharedState.hasEffect((short)8))
                duration += duration / 2;
            duration -= (duration * reductionPercent) / 1000;
        }
        if(duration < 1000)
            duration = 1000;
        timer.spawnTime = Client.now;
        timer.remaining = duration;
        timer.duration = duration;
        timer.kind = characterID;
    }

    public final void consumeMana(int cost)
    {
        mp -= adjustedManaCost(cost);
    }

    /**
     * Turning on sets the anchor to the shared actor's position only when auto fight was off.
     * Turning off resets a positive state to 0.
     */
    public static void setAutoTarget(boolean flag)
    {
        if(flag)
        {
            if(targetState != targetReady)
            {
                targetState = targetReady;
                targetX = GameScreen2.sharedState.posX;
                targetY = GameScreen2.sharedState.posY;
            }
            return;
        }
        if(targetState > 0)
            targetState = 0;
    }

    private boolean hasEffect(short id)
    {
        for(int i = 0; i < effectSpecs.size(); i++)
        {
            SpecialEffect effect;
            if((effect = (SpecialEffect)effectSpecs.get(i)).effectId == id)
                return true;
        }

        return false;
    }

    private boolean hasAttackBuff()
    {
        Actor2 effect;
        for(int i = 0; i < effectSpecs.size(); i++)
            if((effect = (SpecialEffect)effectSpecs.get(i)).effectId == 1 || (effect.effectId == 8))
                return true;
        return false;
    }

    /**
     * For cast modes 1 and 3, plans a walk of at most 20 steps to a spot beside home, below it for
     * mode 1 and above it for mode 3. The left side is tried, then the right; if neither path
     * fits, the player is placed on the left spot.
     */
    public final void placeAtSpawn()
    {
        destX = posX;
        destY = posY;
        if(castingFlag == 1)
        {
            int nodes = 20;
            path = Client.map.findPath((homeX - 24) / Settings.tileSize, (homeY + 24) / Settings.tileSize, posX / Settings.tileSize, posY / Settings.tileSize, nodes, this);
            if(path == null || path.length > nodes)
                path = Client.map.findPath((homeX + 24) / Settings.tileSize, (homeY + 24) / Settings.tileSize, posX / Settings.tileSize, posY / Settings.tileSize, nodes, this);
            if(path == null || path.length > nodes)
            {
                path = null;
                posX = homeX - 24;
                posY = homeY + 24;
            }
        } else
        if(castingFlag == 3)
        {
            int nodes = 20;
            path = Client.map.findPath((homeX - 24) / Settings.tileSize, (homeY - 48) / Settings.tileSize, posX / Settings.tileSize, posY / Settings.tileSize, nodes, this);
            if(path == null || path.length > nodes)
                path = Client.map.findPath((homeX + 24) / Settings.tileSize, (homeY - 48) / Settings.tileSize, posX / Settings.tileSize, posY / Settings.tileSize, nodes, this);
            if(path == null || path.length > nodes)
            {
                path = null;
                posX = homeX - 24;
                posY = homeY - 48;
            }
        }
    }

    /**
     * Walks home within 20 steps; if no path fits, the player is placed at home at once.
     */
    public final void walkToSpawn()
    {
        destX = posX;
        destY = posY;
        int nodes = 20;
        path = Client.map.findPath(homeX / Settings.tileSize, homeY / Settings.tileSize, posX / Settings.tileSize, posY / Settings.tileSize, nodes, this);
        GameScreen2.sharedState.navSteps = 1;
        if(path == null || path.length > nodes)
        {
            path = null;
            posX = homeX;
            posY = homeY;
        }
    }

    public final void resetView()
    {
        if(Options.smoothScroll)
            GameScreen.camera.scrollTo(GameScreen.camera.anchorX, GameScreen.camera.anchorY);
        else
            GameScreen.camera.jumpTo(GameScreen.camera.anchorX, GameScreen.camera.anchorY);
        viewState = 0;
    }

    /**
     * Plans a path of up to 30 steps with no fallback; a null path leaves the player standing.
     */
    public final void setDestination(int _destX, int _destY)
    {
        destX = posX;
        destY = posY;
        int maxNodes = 30;
        // findPath takes the goal first and the start second, in tile coordinates.
        path = Client.map.findPath(_destX / Settings.tileSize, _destY / Settings.tileSize, posX / Settings.tileSize, posY / Settings.tileSize, maxNodes, this);
        // update reads path[navSteps] for the next step, so 1 makes that actor start at the path's
        // second entry.
        GameScreen2.sharedState.navSteps = 1;
    }

    /**
     * Reports every category 7 item in the inventory (location 1); the chest version below sends
     * location 2.
     */
    public static void sendInventoryItems(byte aByte)
    {
        for(int i = 0; i < inventoryList.size(); i++)
        {
            Item item;
            if((item = (Item)inventoryList.get(i)).category != 7)
                continue;
            NetworkSender.getInstance().sendItem((byte)1, item.itemKind, item.category, item.stackCount);
        }

    }

    public static void sendChestItems(byte aByte)
    {
        for(int i = 0; i < chestList.size(); i++)
        {
            Item item;
            if((item = (Item)chestList.get(i)).category != 7)
                continue;
            NetworkSender.getInstance().sendItem((byte)2, item.itemKind, item.category, item.stackCount);
        }

    }

    /**
     * Potions are category 4 items with kinds 44 to 79 inclusive.
     */
    public static void sendInventoryPotions()
    {
        for(int i = 0; i < inventoryList.size(); i++)
        {
            Item item;
            if((item = (Item)inventoryList.get(i)).category != 4 || item.itemKind < 44 || item.itemKind > 79)
                continue;
            NetworkSender.getInstance().sendItem((byte)1, item.itemKind, item.category, item.stackCount);
        }

    }

    public static void sendChestPotions()
    {
        for(int i = 0; i < chestList.size(); i++)
        {
            Item item;
            if((item = (Item)chestList.get(i)).category != 4 || item.itemKind < 44 || item.itemKind > 79)
                continue;
            NetworkSender.getInstance().sendItem((byte)2, item.itemKind, item.category, item.stackCount);
        }

    }

    /**
     * Forgetting the held keys keeps a key still marked as held from restarting the walk.
     */
    public final void stopMoving()
    {
        slotOrder = new int[] {-1, -1, -1, -1};
        super.stopMoving();
    }

    /**
     * frameCounter wraps to the first idle frame when it runs past the end, and stays on it while
     * locked.
     */
    public final void updateIdle()
    {
        if(frameCounter > idleFrames.length - 1)
            frameCounter = 0;
        if(isLocked)
            frameCounter = 0;
        frameIndex = idleFrames[frameCounter];
    }

    public static void updateCooldownReduction()
    {
        reductionPercent = (short)(bonusReduction + baseReduction);
    }

    /**
     * Takes one second off safeTimer per call once at least 1000 ms have passed. Moving
     * lastHitTime forward by exactly 1000 lets a 2500 ms gap count twice over the next calls.
     */
    public final void updateSafeTimer()
    {
        int elapsed;
        if(safeTimer > 0 && (elapsed = (int)(Client.now - lastHitTime)) > 1000)
        {
            safeTimer--;
            lastHitTime += 1000L;
        }
    }

    /**
     * Applies an order locally as a hit on the player at full hp, with the given effect. A skill
     * walk in progress advances first.
     */
    public final void sendOrder(byte characterID, short skillID, short level)
    {
        if(routeOwner != null)
            routeOwner.advance();
        com.silvershield.haitacVN.ObjectList list = new com.silvershield.haitacVN.ObjectList();
        AttackRecord _a = new AttackRecord(id, kind);
        _a.setDamage(0, maxHp, 0);
        list.add(_a);
        AttackInfo info = new AttackInfo((short)-1, skillID);
        info.setEffect(characterID, skillID, level);
        onSkillHit(info, list);
    }

    /**
     * Replaces any buff with the same id, marks its HUD icons (category 9) as expired, attaches
     * the new buff, and starts its HUD timer with the raw duration, raised to at least 1000 ms.
     */
    public final void removeBuff(ActorBuff w)
    {
        for(int i = 0; i < effectBuffs.size(); i++)
        {
            ActorBuff p;
            if((p = (ActorBuff)effectBuffs.get(i)).id == w.id)
            {
                effectBuffs.remove(i);
                short itemID = w.id;
                for(int j = 0; j < GameHud.effectsA.size(); j++)
                {
                    Item f;
                    if((f = (Item)GameHud.effectsA.get(j)).category == 9 && f.itemKind == itemID)
                        f.expired = true;
                }

                i--;
            }
        }

        w.attach(this);
        effectBuffs.add(w);
        Item banner;
        GameHud.addEffect(banner = new TimedBuff(w.iconId, w.id, 1000));
        setCooldown(banner.cooldownId, w.duration, true, (byte)0);
    }

	/**
	 * Defaults: auto fight off with ready value 1, range 140 px, leash 200 px, bag size 40, no
	 * cooldown or mana modifiers, and auto walk in its deciding state.
	 */
	static
	{
        targetSaved = true;
        isLocked = false;
        targetState = 0;
        slotPage = 0;
        mode = 0;
        targetReady = 1;
        useFlag = 0;
        noneValue = -1;
        attackRange = 140;
        costPerLevel = 10;
        selectedIndex = 0;
        inventoryList = new com.silvershield.haitacVN.ObjectList("Player.vecInventory");
        chestList = new com.silvershield.haitacVN.ObjectList("Player.vecChest");
        clanInventory = new com.silvershield.haitacVN.ObjectList("Player.vecInvenClan");
        maxLevelAttrList = new com.silvershield.haitacVN.ObjectList("Player.vecMaxLevelAttri");
        previousSlotIds = new short[5];
        slotCooldowns = new byte[4];
        slotLevels = new byte[4];
        stringTable = new com.silvershield.haitacVN.StringMap();
        effects = new Buff[5];
        skillList = new com.silvershield.haitacVN.ObjectList("Player.vecListSkill");
        questList = new com.silvershield.haitacVN.ObjectList("Player.vecQuest");
        ghostInputList = new com.silvershield.haitacVN.ObjectList("Player.vecGhostInput");
        uniformList = new com.silvershield.haitacVN.ObjectList("Player.vecUniform");
        cachedPart = 0;
        maxCounter = 10;
        statusText = "";
        logText = "";
        isSpecialMode = false;
        lastSkillId = 0;
        lastTargetId = -1;
        lastTarget = null;
        partySlots = new ItemCard[2];
        currentSkillIndex = 0;
        bagSize = 40;
        maxStep = 10;
        lastSelectedId = -1;
        lastSlot = -1;
        strength = 0;
        agility = 0;
        intelligence = 0;
        vitality = 0;
        luck = 0;
        wisdom = 0;
        partyList = new com.silvershield.haitacVN.ObjectList("Player.vecParty");
        friendList = new com.silvershield.haitacVN.ObjectList("Player.vecFriendList");
        eventList = new com.silvershield.haitacVN.ObjectList("Player.vecEvent");
        skillTable = (new int[][] {new int[] {
                0, 2, 3, 4, 10, 11, 14
            }, new int[7]
        });
        labels = (new String[] {
            "", "", "", "",
            "", ""
        });
        autoSkillEnabled = true;
        autoAttackEnabled = true;
		chasing = false;
		chaseDistance = 200;
        baseReduction = 0;
        bonusReduction = 0;
        reductionPercent = 0;
        regenTimer = 100;
        reductionBonus = 0;
        pet = null;
        int[] unusedWeights = (new int[] {
            0, 0, 1, 1,
            2, 2, 2, 2,
            1, 1
        });
        turnRequested = false;
        phase = 0;
        bagFull = false;
        nextSlotIndex = 0;
        lastDistance = 0;
        navState = 0;
        navTimer = 0;
	}

    // the player fired a skill: its cooldown starts with the time the skill's data gives
    public static void recordAttack(int cooldownId, int skillId, int hits, byte characterID)
    {
        SkillData data = SkillData.find(skillId);
        // Skills with no cooldown start no timer; others go through the effect 8 and reduction
        // modifiers.
        if(data != null && data.cooldownTime > 0)
            setCooldown(cooldownId, data.cooldownTime, false, characterID);
    }

    // the direction keys pressed by touch are forgotten
    public final void resetTouch()
    {
        // Same reset as stopMoving, but the walk itself is not stopped.
        slotOrder = new int[] {-1, -1, -1, -1};
    }
}
