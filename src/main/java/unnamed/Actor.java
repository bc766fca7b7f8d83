/*
 * Models one character on the map, of the kind kept in GameScreen2.players, holding its position,
 * motion, equipment look, stats and attached buffs and effects, and drawing it. The per-tick
 * methods (update, tickActor, updateAnimation, updateWander) add velX and velY to posX and posY,
 * steer toward destX and destY one axis at a time through updateMove or moveToDest, and use the
 * state field to pick the frame sequence that sets frameIndex. paint then draws ground marks, the
 * body and its buffs through drawActor, and the name and icons through allDraw. drawParts builds
 * the body from up to seven equipment parts, each placed by the row of the shared static
 * partOffsets table for the current pose, with jobOffsets and headOffset shifting some parts.
 * Empty methods such as draw, showAttack, placeAt and moveTo return nothing here and act only
 * through overriding classes.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.GameCanvas;
import com.silvershield.haitacVN.GameFont;
import com.silvershield.haitacVN.GameImage;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.StringMap;

/**
 * Almost every field is public and written directly by other game code, so the invariants below
 * hold only as far as the methods of this class keep them.
 */
public class Actor extends BaseHandler
{
    /**
     * Shown as the title of the dialog that showMenu opens.
     */
    public String nickname = "";
    public String displayName = "";
    /**
     * A line of speech waiting to be shown; updateChat turns it into a bubble on the next tick and
     * sets it back to null.
     */
    public String chatText = null;
    public String label = "";
    public static String[] menuTexts;
    public static int counter = 0;
    public short id;
    public short typeId;
    /**
     * Used in place of id when find or findByTemplate look for actors of kind 10.
     */
    public short monsterId;
    /**
     * The skill that updateWander wraps in an AttackInfo when a wandering actor attacks at random.
     */
    public short attackSkillId;
    /**
     * Frame lists per state; updateFrames reads only their lengths, to tell when an animation has
     * ended.
     */
    public int[][] stateFrames;
    /**
     * Replaces stateFrames[0] for the end-of-animation check when updateFrames is called with
     * useSpecial and the actor is idle.
     */
    public int[] specialFrames;
    public short[] extraParts;
    public int[] extraValues;
    public byte subType;
    /**
     * Equipment part ids, -1 meaning none; getPart maps drawing slots 0 to 6 to hat, face, head,
     * job, body, weapon and shield in that order.
     */
    public short hatItem = -1;
    public short headItem = -1;
    public short faceItem = -1;
    public short jobItem = -1;
    public short weaponItem = -1;
    public short bodyItem = -1;
    public short shieldItem = -1;
    /**
     * Snapshot of the real look taken by setEquip before applyDisguise; restoreLook copies it back
     * when a look-changing buff ends.
     */
    private short savedHat = -1;
    private short savedHead = -1;
    private short savedFace = -1;
    private short savedWeapon = -1;
    /**
     * Pixel position of the actor's feet on the map; posY is also the line the shadow is drawn on
     * and the key for depth sorting.
     */
    public int posX;
    public int posY;
    /**
     * Subtracted from posX wherever the body, shadow and buffs are drawn.
     */
    public int originX;
    /**
     * Height above the ground, subtracted from the drawing y; updateJump makes it fall and bounce
     * back to zero.
     */
    public int jumpHeight;
    public int auxX;
    public int auxY;
    /**
     * Boat bob in tenths of a pixel, kept by updateBobbing roughly between -50 and 0; drawActor
     * divides it by 10, so -30 lowers the body by 3 pixels.
     */
    public int bobOffset;
    public int bobSpeed;
    /**
     * Pixels added to posX and posY on every call of update or updateWander.
     */
    public int velX;
    public int velY;
    /**
     * Horizontal margin isVisible allows past the screen edges, so an actor half outside still
     * counts as visible.
     */
    public int hitHalfWidth;
    /**
     * Height from the feet to the top of the head; the name, hp bar, chat bubble and icons are
     * placed above it, and updateHeadOffset sets it to 52 or 62 for kind 0.
     */
    public int bodyHeight;
    /**
     * Pixels per tick; updateMove treats any distance below moveSpeed as arrived, so this is also
     * the tolerance of every walk.
     */
    public int moveSpeed;
    public int runSpeed;
    public int areaWidth;
    public int areaHeight;
    /**
     * The pose drawn by drawBody; it indexes the rows of partOffsets and jobOffsets, both of which
     * hold 62 poses, so it must stay in 0 to 61.
     */
    public int frameIndex;
    /**
     * When not -1 it replaces the pose for two drawParts calls and then resets itself; update sets
     * it to 7 when specialTimer runs out.
     */
    public int forcedFrame = -1;
    /**
     * Where the actor is walking to; the movement methods step toward it and stop once both axes
     * are closer than moveSpeed.
     */
    public int destX;
    public int destY;
    /**
     * Where updateReturn sends the actor once returnTimer reaches zero.
     */
    public int homeX;
    public int homeY;
    public int markX;
    public int markY;
    /**
     * Sign of the wandering direction in updateWander: negative moves the actor right (destX
     * grows) and it is marked dead past the right edge, positive the mirror.
     */
    public int travelDir;
    public int power;
    public int defense;
    public int accuracy;
    public int evasion;
    public int critical;
    /**
     * Knockback still to apply; updateKnockback moves by it and halves it each tick.
     */
    public int stepSize;
    public int pushX;
    public int pushY;
    /**
     * Width of the target panel in drawInfo; updateNameWidth recomputes it from the name and never
     * lets it fall below 74.
     */
    private int nameBoxWidth = 60;
    public int nameWidth;
    /**
     * Counts down in update until -1; updateReturn sends the actor home on the tick it reads
     * exactly 0, and revive sets -1 so no return is triggered.
     */
    public int returnTimer = 0;
    private int idleCounter;
    public int debugValue;
    public int points = 0;
    public int battleState;
    public int teamScoreA;
    public int teamScoreB;
    public int bonus = 0;
    public int fxX;
    public int fxY;
    public int fxZ;
    public int fxVelX;
    public int fxVelY;
    /**
     * hp is the real value; displayHp is what the meters show and update drains it down to hp over
     * several ticks.
     */
    public int hp;
    public int displayHp;
    public int mp;
    public int maxHp;
    public int maxMp;
    public int level;
    public int exp;
    public int expNeeded;
    public int money;
    public int honor;
    public int rebirthLevel;
    public int fame;
    /**
     * When 0 to 99 a rank icon is drawn next to the name; drawRankIcon turns the tier into a
     * frame.
     */
    public int hpTier = -1;
    /**
     * The animation and behaviour state read by updateAnimation: 0 idle, 1 walking, 2 running
     * route, 3 ends through endAttack, 4 is set by addDamage and counted by isDead, 5 holds pose
     * 60.
     */
    public int state;
    /**
     * Direction of the last step: 0 left, 1 up, 2 right, 3 down, matching the signs
     * moveHorizontal, moveVertical and setVelocity give velX and velY.
     */
    public int moveDirection;
    /**
     * 0 faces right as drawn, 2 mirrors every part; updateFacing derives it from moveDirection and
     * destX.
     */
    public int facing;
    public int prevState;
    /**
     * Counter kept by changeDirection; reaching 10 pushes it to 25 so further turns are refused
     * until it drains below 12.
     */
    private int dirStep = 0;
    public int comboCount;
    public int killCount = 0;
    public int idleOffset;
    public int cooldown;
    public int hideTimer;
    public int specialTimer;
    /**
     * Ticks spent idle, capped at 100 and reset by any other state; drawBody shows the aura only
     * after about 35 of them.
     */
    private int idleTicks = 0;
    public int spawnTicks;
    public int frameCounter;
    public int spriteSpeed = 30;
    /**
     * Delay before a teleport lands: at 1 the actor jumps to destX and destY, at 0 it is shown
     * again.
     */
    private int teleportTimer = 0;
    /**
     * Length in seconds of the protection after lastHitTime; updateSafeTimer clears it once that
     * many whole seconds have passed.
     */
    public int safeTimer;
    public long lastHitTime = 0L;
    public long lastActionTime = 0L;
    public AttackInfo target;
    public Actor owner;
    public GameImage loader;
    public static GameImage shadowImage;
    public static GameImage tombImage = GameImage.createImage("/interface/tomb.png", 20, 24);
    private static GameImage shadow2;
    private static GameImage shadow3;
    public StringMap stats = new StringMap();
    public ChatBubble chatBubble;
    public LinkedData linkedData = null;
    /**
     * The running skill; updateSkill takes each frame from it until it returns -1 or runs 200
     * ticks.
     */
    public Skill route;
    public PathFollower routeOwner;
    public short ownerId = -1;
    public byte flagIcon = -1;
    public short[] flagSprite;
    public int formation;
    // drawn in depth order by sortY = posY + depthOffset
    public int depthOffset;
    public int sortY;
    public int faction;
    // the place in the team list of a team war (teamSide 1 left, 2 right)
    public int teamSlot;
    public int teamSide;
    // 1: skipped when the HUD picks the next target
    public int priority;
    // frame of the target mark, and whether the mark over the actor is hidden
    public int markFrame;
    public boolean markerHidden;
    // where the actor was last drawn on the map (the camera's marker)
    public int drawX;
    public int drawY;
    // 0 the actor may not be watched
    public int observable = 1;
    // a monster that attacks on sight
    public int aggression;
    // ticks since the actor was last hit, and the hit flash
    public int combatTimer;
    public int combatFlash;
    // ticks until the actor takes the place the server sent (destX/destY); -1 none waiting
    public int moveDelay = -1;
    public Object pendingAction;
    // the position the server last sent for the local player
    public int serverX;
    public int serverY;
    public boolean hasServerPosition;
    // ticks a removed actor stays, and ticks an actor was off screen
    public int lingerTicks;
    public int offscreenTicks;
    public boolean controllable = true;
    public boolean invincible;
    public boolean charging;
    public boolean guarding;
    public boolean hovering;
    public boolean ascending;
    public boolean sinking;
    public boolean effectDone;
    public boolean cleared;
    public short followTargetId = -1;
    public byte lastDir2;
    private byte footstepIndex;
    public byte debugColor;
    public byte starCount = 0;
    public byte lastCommand = -1;
    public byte headOffset = 0;
    public byte jobClass;
    public byte kind;
    public byte team;
    public byte tier;
    public byte pkState = -1;
    public byte roleIcon = -1;
    public byte relationIcon;
    public byte style;
    public byte status;
    public byte colorIndex = 0;
    public byte effectLevel = 0;
    public byte sailing;
    public byte vehicle;
    public byte titleIcon;
    public byte hideBody = 0;
    public byte customLook;
    public byte mood;
    public byte nameStyle = 0;
    public byte displayMode = 0;
    public byte hideShield = 0;
    public byte weaponType = 0;
    public byte expression = 0;
    private byte eyeOffsetX;
    private byte eyeOffsetY;
    private byte eyeStyle;
    public byte auraLevel = 0;
    public byte topIcon = -1;
    public byte subIcon = -1;
    public long spawnTime;
    public long deathTimer;
    /**
     * Which axis updateMove walks first; changeDirection toggles it, so the actor takes the other
     * L-shaped path to its destination.
     */
    private boolean horizontalFirst;
    public boolean hidden;
    public boolean showJob = true;
    public boolean marked = false;
    public boolean showFace = true;
    public boolean useSpecialFrames = false;
    public boolean flagged = false;
    public boolean dying = false;
    private boolean specialLook = false;
    public boolean deathDone = false;
    public boolean dead = false;
    public boolean busy = false;
    public boolean leavesFootprints = false;
    public boolean paused = false;
    public boolean blocked;
    public boolean keepWalking;
    /**
     * While non-null the walking state is kept even when both velocities are zero.
     */
    public short[] path;
    public short[] specialParts;
    /**
     * Each list is drawn and updated in insertion order; updateBuffs and updateEffects remove
     * finished entries in place.
     */
    public ObjectList skillFires = new ObjectList("Mainobject.vecSkillFires");
    public ObjectList effectBuffs = new ObjectList("Mainobject.vecEffBuff");
    public ObjectList effectSpecs = new ObjectList("Mainobject.vecEffspec");
    public ObjectList trades = new ObjectList("Mainobject.vecTrade");
    public byte hpBarMode = 0;
    public int bufferTick = 0;
    public int bufferMax = 0;
    public long bufferTime = 0L;
    // spots (px) where computer-run players stroll, and the tiles the demo player walks between; filled with the map
    public static int[][] wanderPoints = new int[0][];
    public static int[][] waypoints = new int[0][];
    /**
     * Shared by all actors; randomize replaces it with jittered copies of
     * NpcData.positionOffsets[0].
     */
    public static int[][] randomOffsets = {{5, 10}, {18, 9}, {24, 12}};
    public ClanInfo guild;
    public Boat mount;
    /**
     * The direction the boat is drawn in, updated only outside states 2 and 4, so the boat keeps
     * its heading while the rider attacks or dies.
     */
    private int boatFacing = 0;
    public int sailTicks = 0;
    /**
     * Vertical speed for updateJump, lowered by 2 every airborne tick.
     */
    private int jumpDelay;
    // per frame and body region: {frame of the part, x offset, y offset}
    private static int[][][] partOffsets;
    /**
     * Frame sequences with one entry per tick: idle holds pose 0 and 1 for 4 or 5 ticks each, walk
     * cycles poses 2 to 7 for 3 ticks apiece.
     */
    public int[] idleFrames;
    public int[] walkFrames;
    public int[] extraFrames;
    /**
     * Three action animations as per-tick pose lists, handed out by getActionFrames.
     */
    private int[][] actionFrames;
    // per job class and frame: x and y shift of the job part
    private static byte[][] jobOffsets;
    /**
     * Lazy cache of aura sheets: entries 0 to 4 are the back layers for auraLevel 1 to 5, entries
     * 5 to 9 the front layers.
     */
    private static SpriteSheet[] auraSprites;
    /**
     * Number of frames in the weapon glow strip; 0 means not measured yet, and drawParts measures
     * it on the next draw of a glowing weapon.
     */
    public int glowFrames;
    private int forcedFrameTicks;
    /**
     * Drawing order of the seven slots, later ones on top; the left order is used when the actor
     * is mirrored.
     */
    private int[] drawOrderRight;
    private int[] drawOrderLeft;
    /**
     * Regions used by drawPortraitParts for its hat, weapon and body parts.
     */
    private static int[] previewParts;
    private boolean idleFlag;
    /**
     * Counts skills that ended for the local player; every third one resends the position to the
     * server.
     */
    private int stuckCounter;
    /**
     * Ticks the current route has run; updateSkill abandons it at 200 in case nextFrame never
     * returns -1.
     */
    private int gateCounterTicks;
    /**
     * blinkFrame 2 means the eye overlay is off and blinkDelay ticks are awaited; 0 and 1 are the
     * two eye frames drawn during a blink.
     */
    private int blinkDelay;
    private int blinkFrame;
    private int blinkTicks;
    public byte auraColor;
    public byte auraType;
    /**
     * Step and start delay of the displayHp drain in update.
     */
    private int hpDrainStep;
    private int hpDrainDelay;

    static
    {
        // Per pose (62 rows) and body region (7 columns): which frame of the part to use, then its
        // x and y from the feet. drawParts reads slot 6 with the region 3 column, so the last
        // column, the same in every row, is reached only through drawPart and drawPortraitParts
        // when they are given region 6.
        partOffsets = new int[][][] {
            {{0, -5, -42}, {0, -11, -18}, {0, -8, -30}, {0, -15, -39}, {0, -9, -44}, {0, -8, -44}, {0, -29, -57}},
            {{0, -5, -41}, {0, -11, -18}, {0, -8, -29}, {0, -15, -38}, {0, -9, -43}, {0, -8, -43}, {0, -29, -57}},
            {{0, -11, -40}, {1, -18, -18}, {1, -11, -31}, {1, -18, -42}, {0, -15, -42}, {0, -14, -42}, {0, -29, -57}},
            {{0, -11, -41}, {2, -6, -18}, {2, -7, -30}, {2, -14, -43}, {0, -15, -43}, {0, -14, -43}, {0, -29, -57}},
            {{0, -11, -43}, {3, -6, -22}, {3, -17, -37}, {3, -17, -45}, {0, -15, -45}, {0, -14, -45}, {0, -29, -57}},
            {{0, -11, -41}, {4, -14, -20}, {3, -17, -35}, {4, -17, -43}, {0, -15, -43}, {0, -14, -43}, {0, -29, -57}},
            {{0, -11, -42}, {5, -5, -19}, {2, -7, -31}, {2, -14, -44}, {0, -15, -44}, {0, -14, -44}, {0, -29, -57}},
            {{0, -11, -44}, {6, -9, -23}, {4, -13, -35}, {5, -17, -46}, {0, -15, -46}, {0, -14, -46}, {0, -29, -57}},
            {{1, -7, -40}, {7, -12, -17}, {5, -15, -29}, {6, -22, -47}, {0, -11, -42}, {0, -10, -42}, {0, -29, -57}},
            {{1, -7, -39}, {7, -12, -17}, {5, -15, -28}, {6, -22, -46}, {0, -11, -41}, {0, -10, -41}, {0, -29, -57}},
            {{3, -6, -39}, {7, -12, -17}, {5, -15, -28}, {6, -22, -46}, {0, -10, -41}, {0, -9, -41}, {0, -29, -57}},
            {{2, -7, -42}, {6, -9, -18}, {5, -15, -31}, {7, -22, -43}, {0, -11, -44}, {0, -10, -44}, {0, -29, -57}},
            {{1, -7, -41}, {5, -4, -16}, {5, -15, -30}, {8, -22, -42}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
            {{1, -10, -41}, {8, -17, -18}, {2, -6, -30}, {9, -18, -32}, {0, -14, -43}, {0, -13, -43}, {0, -29, -57}},
            {{1, -10, -42}, {6, -8, -18}, {2, -6, -31}, {9, -18, -33}, {0, -14, -44}, {0, -13, -44}, {0, -29, -57}},
            {{2, -13, -39}, {9, -21, -18}, {6, -19, -28}, {10, -1, -31}, {0, -17, -41}, {0, -16, -41}, {0, -29, -57}},
            {{2, -13, -39}, {14, -9, -18}, {6, -19, -28}, {10, -1, -31}, {0, -17, -41}, {0, -16, -41}, {0, -29, -57}},
            {{4, -13, -40}, {9, -21, -18}, {7, -19, -29}, {11, 5, -17}, {1, -17, -42}, {1, -16, -42}, {0, -29, -57}},
            {{4, -13, -40}, {14, -9, -18}, {7, -19, -29}, {11, 5, -17}, {1, -17, -42}, {1, -16, -42}, {0, -29, -57}},
            {{1, -10, -41}, {8, -17, -18}, {8, -2, -46}, {12, -9, -55}, {0, -14, -43}, {0, -13, -43}, {0, -29, -57}},
            {{1, -10, -41}, {6, -8, -18}, {8, -2, -46}, {12, -9, -55}, {0, -14, -43}, {0, -13, -43}, {0, -29, -57}},
            {{1, -10, -41}, {8, -17, -18}, {9, -2, -48}, {13, -4, -56}, {0, -14, -43}, {0, -13, -43}, {0, -29, -57}},
            {{1, -10, -41}, {6, -8, -18}, {9, -2, -48}, {13, -4, -56}, {0, -14, -43}, {0, -13, -43}, {0, -29, -57}},
            {{1, -12, -39}, {8, -17, -18}, {10, -4, -32}, {14, 4, -50}, {0, -16, -41}, {0, -15, -41}, {0, -29, -57}},
            {{1, -12, -39}, {6, -8, -18}, {10, -4, -32}, {14, 4, -50}, {0, -16, -41}, {0, -15, -41}, {0, -29, -57}},
            {{2, -10, -40}, {9, -21, -18}, {11, -18, -29}, {15, 5, -17}, {0, -14, -42}, {0, -13, -42}, {0, -29, -57}},
            {{2, -10, -40}, {14, -9, -18}, {11, -18, -29}, {15, 5, -17}, {0, -14, -42}, {0, -13, -42}, {0, -29, -57}},
            {{1, -5, -44}, {10, -21, -27}, {12, -9, -32}, {16, -16, -41}, {0, -9, -46}, {0, -8, -46}, {0, -29, -57}},
            {{2, -7, -44}, {11, -23, -29}, {13, -12, -32}, {17, -17, -41}, {0, -11, -46}, {0, -10, -46}, {0, -29, -57}},
            {{2, -7, -44}, {12, -28, -25}, {13, -12, -32}, {17, -17, -41}, {0, -11, -46}, {0, -10, -46}, {0, -29, -57}},
            {{2, -7, -44}, {13, -17, -37}, {13, -12, -32}, {17, -17, -41}, {0, -11, -46}, {0, -10, -46}, {0, -29, -57}},
            {{1, -7, -41}, {8, -17, -18}, {14, -16, -29}, {18, -25, -42}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
            {{1, -7, -41}, {14, -9, -17}, {14, -16, -29}, {18, -25, -42}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
            {{1, -4, -41}, {8, -17, -18}, {15, -11, -34}, {19, -16, -47}, {0, -8, -43}, {0, -7, -43}, {0, -29, -57}},
            {{1, -4, -41}, {14, -9, -17}, {15, -11, -34}, {19, -16, -47}, {0, -8, -43}, {0, -7, -43}, {0, -29, -57}},
            {{1, -7, -41}, {8, -17, -18}, {16, -19, -30}, {20, -28, -43}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
            {{1, -7, -41}, {14, -9, -17}, {16, -19, -30}, {20, -28, -43}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
            {{1, -4, -41}, {8, -17, -18}, {17, -15, -34}, {21, -20, -48}, {0, -8, -43}, {0, -7, -43}, {0, -29, -57}},
            {{1, -4, -41}, {14, -9, -17}, {17, -15, -34}, {21, -20, -48}, {0, -8, -43}, {0, -7, -43}, {0, -29, -57}},
            {{2, -7, -41}, {8, -17, -18}, {18, -13, -29}, {22, -26, -31}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
            {{2, -7, -41}, {14, -9, -17}, {18, -13, -29}, {22, -26, -31}, {0, -11, -43}, {0, -10, -43}, {0, -29, -57}},
            {{2, -2, -41}, {9, -19, -18}, {19, -9, -29}, {23, -19, -39}, {0, -6, -43}, {0, -5, -43}, {0, -29, -57}},
            {{2, -2, -41}, {14, -8, -17}, {19, -9, -29}, {23, -19, -39}, {0, -6, -43}, {0, -5, -43}, {0, -29, -57}},
            {{1, -13, -39}, {1, -18, -17}, {10, -5, -32}, {14, 3, -50}, {0, -17, -41}, {0, -16, -41}, {0, -29, -57}},
            {{1, -13, -40}, {2, -6, -18}, {10, -5, -33}, {14, 3, -51}, {0, -17, -42}, {0, -16, -42}, {0, -29, -57}},
            {{1, -13, -42}, {3, -6, -22}, {10, -5, -35}, {14, 3, -53}, {0, -17, -44}, {0, -16, -44}, {0, -29, -57}},
            {{1, -13, -40}, {4, -14, -19}, {10, -5, -33}, {14, 3, -51}, {0, -17, -42}, {0, -16, -42}, {0, -29, -57}},
            {{1, -13, -41}, {5, -5, -19}, {10, -5, -34}, {14, 3, -52}, {0, -17, -43}, {0, -16, -43}, {0, -29, -57}},
            {{1, -13, -44}, {6, -9, -23}, {10, -5, -37}, {14, 3, -55}, {0, -17, -46}, {0, -16, -46}, {0, -29, -57}},
            {{3, -3, -41}, {8, -17, -18}, {17, -14, -34}, {21, -19, -48}, {0, -7, -43}, {0, -6, -43}, {0, -29, -57}},
            {{3, -4, -41}, {14, -9, -17}, {17, -15, -34}, {21, -20, -48}, {0, -8, -43}, {0, -7, -43}, {0, -29, -57}},
            {{3, -4, -42}, {5, -5, -19}, {17, -15, -35}, {21, -20, -49}, {0, -8, -44}, {0, -7, -44}, {0, -29, -57}},
            {{2, -13, -39}, {1, -18, -17}, {6, -19, -28}, {10, -1, -31}, {0, -17, -41}, {0, -16, -41}, {0, -29, -57}},
            {{4, -13, -40}, {1, -18, -17}, {7, -19, -29}, {11, 5, -17}, {1, -17, -42}, {1, -16, -42}, {0, -29, -57}},
            {{2, -10, -40}, {1, -18, -17}, {11, -18, -29}, {15, 5, -17}, {0, -14, -42}, {0, -13, -42}, {0, -29, -57}},
            {{0, -17, -44}, {11, -23, -29}, {4, -19, -35}, {5, -23, -46}, {0, -21, -46}, {0, -20, -46}, {0, -29, -57}},
            {{2, -15, -44}, {12, -28, -25}, {4, -18, -34}, {5, -22, -45}, {0, -19, -46}, {0, -18, -46}, {0, -29, -57}},
            {{2, -20, -43}, {12, -28, -25}, {6, -26, -32}, {10, -8, -35}, {0, -24, -45}, {0, -23, -45}, {0, -29, -57}},
            {{4, -19, -44}, {12, -28, -25}, {7, -25, -33}, {11, -1, -21}, {1, -23, -46}, {1, -22, -46}, {0, -29, -57}},
            {{4, -19, -44}, {11, -23, -29}, {7, -25, -33}, {11, -1, -21}, {1, -23, -46}, {1, -22, -46}, {0, -29, -57}},
            {{1, -11, -40}, {14, -9, -18}, {1, -11, -31}, {1, -18, -42}, {0, -15, -42}, {0, -14, -42}, {0, -29, -57}},
            {{1, -8, -42}, {0, -11, -18}, {5, -16, -31}, {6, -23, -49}, {0, -12, -44}, {0, -11, -44}, {0, -29, -57}}
        };
        // Each row has 124 bytes, an x,y pair for each of the 62 poses, read at pose*2 and
        // pose*2+1 by drawParts.
        jobOffsets = new byte[][] {
            {
                -1, -3, -1, -3, 0, -5, 0, -5, 0, -5, 0, -5, 0, -5, 0, -5, 0, -5, 0, -5,
                0, -5, 0, -5, 0, -5, 3, -6, 3, -6, 0, 0, 0, 0, 0, 0, 0, 0, 0, -11,
                0, -11, -1, -9, -1, -9, -2, -8, -2, -8, 0, 0, 0, 0, 0, -5, 0, -5, 0, -5,
                0, -5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, -2, -8, -2, -8, -2, -8, -2, -8, -2, -8, -2, -8, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -5, 0, -5, 0, 0, 0, 0, 0, 0,
                0, -5, 0, -5
            },
            {
                -1, -2, -1, -2, -3, -5, -2, -10, -2, -5, -2, -6, 0, -9, 0, -9, -6, -5, -6, -5,
                -6, -5, -5, -5, -5, -5, -2, -4, -2, -4, -2, -7, -2, -7, 0, 0, 0, 0, 0, -9,
                0, -9, 0, 0, 0, 0, -2, -5, -2, -5, -2, -7, -2, -7, -2, -5, -2, -5, -2, -5,
                -2, -5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, -2, -5, -2, -5, -2, -5, -2, -5, -2, -5, -2, -5, 0, 0,
                0, 0, 0, 0, -2, -7, 0, 0, -2, -7, 0, -9, 0, -9, 0, 0, 0, 0, 0, 0,
                -2, -4, -5, -5
            },
            {
                0, -9, 0, -9, 0, -7, 0, -7, 0, -7, 0, -7, 0, -7, 0, -9, 0, -6, 0, -6,
                0, -6, 0, -8, 0, -7, -5, -11, -5, -11, 0, 0, 0, 0, 0, 0, 0, 0, 0, -7,
                0, -7, 0, -7, 0, -7, 0, -6, 0, -6, 0, 0, 0, 0, -2, -7, -2, -7, -2, -7,
                -2, -7, -3, -5, -3, -5, -1, -5, -1, -5, -3, -6, -3, -6, -3, -6, -3, -6, -2, -6,
                -2, -6, 0, -5, 0, -5, 0, -6, 0, -6, 0, -6, 0, -6, 0, -6, 0, -6, -3, -6,
                -3, -6, -3, -6, 0, 0, 0, 0, 0, 0, 0, -6, 0, -6, 0, 0, 0, 0, 0, 0,
                0, 9, 0, 6
            },
            {
                2, -6, 2, -6, -4, -4, -4, -4, -1, -5, -1, -5, -4, -4, -3, -6, -4, -6, -4, -6,
                -4, -6, -4, -6, -4, -6, -3, -6, -3, -6, -4, -6, -4, -6, 0, 0, 0, 0, 0, -9,
                0, -9, 0, 0, 0, 0, 4, -2, 4, -2, 0, 0, 0, 0, -2, -6, -2, -6, -2, -6,
                -2, -6, -2, -6, -2, -6, -1, -5, -1, -5, -1, -6, -1, -6, -2, -6, -2, -6, 0, -5,
                0, -5, -1, -5, -1, -5, 4, -2, 4, -2, 4, -2, 4, -2, 4, -2, 4, -2, -2, -6,
                -2, -6, -2, -6, -4, -6, 0, 0, 0, 0, -3, -6, -3, -6, -4, -6, 0, 0, 0, 0,
                -4, -4, -4, -6
            }
        };
        // Ten cache slots, filled lazily by drawAuraBack and drawAuraFront.
        auraSprites = new SpriteSheet[10];
        // Hat, weapon and body regions, in the order drawPortraitParts draws them.
        previewParts = new int[]{0, 5, 4};
    }

    /**
     * The frame tables are made per instance, so an overriding class can swap them for one actor
     * without touching others.
     */
    public Actor()
    {
        idleFrames = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0};
        walkFrames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7};
        extraFrames = new int[]{8, 8, 10, 10, 10, 10};
        // Pose per tick for each action; the entries are rows of partOffsets, so every value must
        // stay below 62.
        actionFrames = new int[][] {
            {
                3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
                4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
                6, 6, 6, 6, 6, 6, 6,
                1, 1, 1, 1,
                0, 0, 0, 0,
                7, 7, 7, 7, 7, 7, 7,
                3, 3, 3, 3, 3, 3, 3,
                4, 4, 4, 4, 4, 4, 4,
                6, 6, 6, 6, 6, 6, 6,
                1, 1, 1, 1,
                0, 0, 0, 0
            },
            {
                0, 0, 27, 27, 27, 27, 27, 27, 28, 28, 28,
                27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27,
                29, 29, 29, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1
            },
            {
                0, 0, 14, 14, 14, 13, 13, 13, 39, 39, 39, 41, 41, 41,
                39, 39, 39, 41, 41, 41, 39, 39, 39, 41, 41, 41
            }
        };
        // Zero forces drawParts to measure the glow strip on first use.
        glowFrames = 0;
        forcedFrameTicks = 0;
        // With the mapping of getPart, facing right draws face, head, hat, weapon, body, job,
        // shield; facing left draws face, head, job, shield, hat, weapon, body.
        drawOrderRight = new int[]{1, 2, 0, 5, 4, 3, 6};
        drawOrderLeft = new int[]{1, 2, 3, 6, 0, 5, 4};
        idleFlag = false;
        stuckCounter = 0;
        gateCounterTicks = 0;
        // Starting at 2 means the actor begins with eyes off, waiting for blinkDelay, which is
        // still 0, so the first blink starts on the first updateBlink.
        blinkFrame = 2;
        auraColor = 0;
        hpDrainStep = 0;
        hpDrainDelay = 0;
    }

    /**
     * Menu actions on this actor: 0 lists its relations, 1 answers relation value, 2 and 3 send a
     * request, 4 and 5 an invite.
     */
    public final void onCommand(int action, int value)
    {
        switch (action)
        {
        case 0:
            {
                // Relations are the entries of PlayerCharacter.questList that name this actor on
                // either side.
                ObjectList relations = getRelations();
                ObjectList items = new ObjectList();
                for (int i = 0; i < relations.size(); i++)
                {
                    ItemList relation;
                    // A relation with status 2 is answered at once instead of opening the menu,
                    // and the pending action is cleared so it does not fire again.
                    if ((relation = (ItemList) relations.elementAt(i)).status == 2)
                    {
                        Client.pendingAction.active = false;
                        Client.pendingAction.target = null;
                        relation.respond(id);
                        return;
                    }
                    // Entries of type 0 get their suffix after the name; the menu item carries
                    // relation.id so the menu can come back with action 1.
                    MenuItem item = new MenuItem(new StringBuffer(String.valueOf(relation.name)).append(relation.type == 0 ? relation.getSuffix() : "")
                            .toString(), 1, relation.id, this);
                    // Outgoing relations show the icon frame status plus 1 from the relation icon
                    // sheet.
                    if (relation.fromId == id)
                    {
                        item.setIcon(BaseHandler.relationIcons, 1, relation.status + 1, 3);
                    } else if (relation.status == 2 && relation.toId == id)
                    {
                        item.setIcon(BaseHandler.relationIcons, 1, 2, 3);
                    }
                    items.addElement(item);
                }
                Client.popupMenu.openMenu(items, 2, Strings.relations);
                return;
            }
        case 1:
            {
                ItemList relation;
                // value is narrowed to a short relation id; an unknown id falls through and does
                // nothing.
                if ((relation = ItemList.find((short) value)) != null)
                {
                    relation.respond(id);
                    return;
                }
                break;
            }
        case 2:
            NetworkSender.getInstance().sendRequest(id);
            Client.pendingAction.active = false;
            return;
        case 3:
            NetworkSender.getInstance().sendRequest(id);
            Client.pendingAction.active = false;
            return;
        case 4:
            NetworkSender.getInstance().sendInvite(id);
            return;
        case 5:
            NetworkSender.getInstance().sendInvite(id);
            break;
        default:
            break;
        }
    }

    public void draw(Canvas g)
    {
    }

    public final void drawSelection(Canvas g, int x)
    {
        // Only in screen mode 0 and only for the current target; the marker animates with
        // Client.tick wrapped by its frame count.
        if (GameScreen2.screenMode == 0 && this == GameScreen2.target)
        {
            int offset = 2;
            // Shifts 2 pixels toward the facing side, the same offset drawShadow uses, so the mark
            // lines up with the shadow.
            if (facing == 2)
                offset = -2;
            BaseHandler.targetMarker.drawFrame(Client.tick % BaseHandler.targetMarker.frameCount, posX + offset, posY, 0, 3, g);
        }
    }

    public final void drawShadowAt(Canvas g, int x)
    {
        // The shadow always sits on posY, so it stays on the ground while jumpHeight lifts the
        // body.
        drawShadow(g, x, posY);
    }

    public final void drawShadow(Canvas g, int x, int y)
    {
        int offset = 2;
        if (facing == 2)
            offset = -2;
        g.drawImage(shadowImage, x + offset, y, 3);
    }

    /**
     * Type 0 draws the default shadow, 1 the small one, 2 and 3 images loaded on first use and
     * kept in static fields; other types draw nothing, and offsetY moves the shadow off posY.
     */
    public final void drawShadowType(Canvas g, int x, int offsetY, int type)
    {
        if (type == 0)
        {
            g.drawImage(shadowImage, x, posY + offsetY, 3);
            return;
        }
        if (type == 1)
        {
            g.drawImage(BaseHandler.smallShadow, x, posY + offsetY, 3);
            return;
        }
        if (type == 2)
        {
            if (shadow2 == null)
                shadow2 = GameImage.createImage("/shadow2.png");
            g.drawImage(shadow2, x, posY + offsetY, 3);
            return;
        }
        if (type == 3)
        {
            // A load or draw failure of the third shadow is only printed, so drawing the rest of
            // the frame goes on.
            try
            {
                if (shadow3 == null)
                    shadow3 = GameImage.createImage("/shadow3.png");
                g.drawImage(shadow3, x, posY + offsetY, 3);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    public final void drawBodyAt(Canvas g, int x, int y)
    {
        drawBody(g, x, y);
    }

    /**
     * Drawing order is target mark, shadow or boat, back buffs and effects, body, boat foreground,
     * then front buffs and effects, so the body sits between the two layers.
     */
    public final void drawActor(Canvas g)
    {
        drawSelection(g, 0);
        // y is where the feet are drawn, lifted by the jump; on a boat with no jump it follows the
        // bob instead, for example bobOffset -30 gives posY + 3.
        int y = posY - jumpHeight;
        // The boat is drawn only when the mount belongs to this actor (same id) and isOnWater
        // holds; it replaces the shadow and is drawn even while the actor is hidden.
        if (isOnWater() && mount != null && mount.id == id)
        {
            mount.drawEffects(g);
            if (jumpHeight == 0)
                y = posY - bobOffset / 10;
            mount.drawBody(g);
        } else if (!hidden)
        {
            drawShadowAt(g, posX - originX);
        }
        if (!hidden)
        {
            drawBuffsBack(g, posX - originX, y);
            drawEffectsBack(g);
            drawBody(g, posX - originX, y);
        }
        // The boat's front layer goes over the body so the rider looks seated inside it.
        if (isOnWater() && mount != null && mount.id == id)
            mount.drawAll(g);
        if (!hidden)
        {
            drawBuffsFront(g, posX - originX, y);
            drawEffectsFront(g);
        }
    }

    /**
     * Buffs on layer -1 go behind the body; every other layer is drawn by drawBuffsFront.
     */
    public final void drawBuffsBack(Canvas g, int x, int y)
    {
        for (int i = 0; i < effectBuffs.size(); i++)
        {
            ActorBuff buff;
            if ((buff = (ActorBuff) effectBuffs.elementAt(i)).layer == -1)
                buff.draw(g, x, y);
        }
    }

    public final void drawBuffsFront(Canvas g, int x, int y)
    {
        for (int i = 0; i < effectBuffs.size(); i++)
        {
            ActorBuff buff;
            if ((buff = (ActorBuff) effectBuffs.elementAt(i)).layer != -1)
                buff.draw(g, x, y);
            // The overlay is drawn for every buff, including those whose main image went behind
            // the body.
            buff.drawOverlay(g, x, y);
        }
    }

    public final void drawEffectsFront(Canvas g)
    {
        for (int i = 0; i < effectSpecs.size(); i++)
        {
            SpecialEffect effect;
            if ((effect = (SpecialEffect) effectSpecs.elementAt(i)).layer != -1)
                effect.paint(g);
        }
    }

    /**
     * Effects on layer -1 paint behind the body; the overlay of every effect is drawn in this back
     * pass, so overlays always sit under the body.
     */
    public final void drawEffectsBack(Canvas g)
    {
        for (int i = 0; i < effectSpecs.size(); i++)
        {
            SpecialEffect effect;
            if ((effect = (SpecialEffect) effectSpecs.elementAt(i)).layer == -1)
                effect.paint(g);
            effect.drawOverlay(g);
        }
    }

    /**
     * Draws the name, its side icons, stars and status icons. A negative mode is a preview: the
     * name is always shown and debug text, friend and party colours, stars and the icon row are
     * skipped.
     */
    public void allDraw(Canvas g, byte color, int mode)
    {
        // While menu 0 is locked nothing above the actor is drawn.
        if (GameScreen2.isMenuLocked((byte) 0))
            return;
        // Names show for everyone when auto pan is on; otherwise only for the local player, the
        // current target, or a preview.
        if (GameScreen2.autoPanEnabled || GameScreen2.sharedState != null && this == GameScreen2.sharedState || GameScreen2.target != null && this == GameScreen2.target || mode < 0)
        {
            int extra = 0;
            // A dying actor's name is 5 pixels lower, following the body as it falls.
            if (state == 4)
                extra = 5;
            // 18 pixels above the head; with bodyHeight 52 and no jump the name sits at posY - 70.
            int y = posY - jumpHeight - bodyHeight - 18 + extra;
            String name = displayName;
            if (GameScreen2.debugView)
                name = new StringBuffer(String.valueOf(displayName)).append(" ").append(id).append(" f=").append(frameIndex).toString();
            if (GameScreen2.showDebugText && kind == 0 && mode >= 0)
                name = new StringBuffer(String.valueOf(debugValue)).toString();
            int nameOffset = 0;
            if (GameScreen2.showPlayers || mode < 0)
            {
                // Bit 1 is a guild icon to the left of the name, bit 2 a rank icon to the right;
                // the name itself is nudged away from a single icon, by 10 either way.
                int icons = 0;
                // The guild icon is hidden outside the main screen in game mode 4.
                if (guild != null && (Client.currentScreen == Client.mainScreen || Settings.gameMode != 4))
                    icons = 1;
                if (hpTier < 100 && hpTier >= 0 && mode >= 0)
                    icons += 2;
                if (icons > 0)
                {
                    // Half the name width places the icons just beyond its ends; with the name
                    // hidden they close up on posX.
                    int halfWidth = GameFont.smallFont.getWidth(displayName) / 2;
                    if (!isNameVisible() && mode >= 0)
                        halfWidth = 0;
                    if (icons == 1)
                    {
                        nameOffset = 10;
                        drawGuildIcon(g, posX - halfWidth, y + 5);
                    } else if (icons == 2)
                    {
                        nameOffset = -10;
                        drawRankIcon(g, posX + halfWidth, y + 6);
                    } else if (icons == 3)
                    {
                        drawRankIcon(g, posX + halfWidth + 10, y + 6);
                        drawGuildIcon(g, posX - halfWidth - 10, y + 5);
                    }
                }
                if (isNameVisible() || mode < 0)
                {
                    // Friends and party members recolour the name; the party check runs second, so
                    // a party member who is also a friend gets colour 6.
                    if (mode >= 0 && !GameScreen2.showDebugText && this != GameScreen2.sharedState)
                    {
                        if (PlayerCharacter.friendList.size() > 0)
                        {
                            for (int i = 0; i < PlayerCharacter.friendList.size(); i++)
                            {
                                ActiveEffect friend;
                                if ((friend = (ActiveEffect) PlayerCharacter.friendList.elementAt(i)).name.compareTo(displayName) == 0)
                                {
                                    color = 4;
                                    break;
                                }
                            }
                        }
                        if (PlayerCharacter.partyIds.length > 0)
                        {
                            for (int i = 0; i < PlayerCharacter.partyIds.length; i++)
                            {
                                if (id == PlayerCharacter.partyIds[i])
                                {
                                    color = 6;
                                    break;
                                }
                            }
                        }
                    }
                    if (GameScreen2.showDebugText && kind == 0 && mode >= 0)
                        color = debugColor;
                    // In the timer view kind 0 actors with pkState 11 to 13 and no battleState get
                    // the plain small font, before any other style is tried.
                    if (GameScreen2.showTimers && kind == 0 && mode >= 0 && battleState <= 0 && pkState >= 11 && pkState <= 13)
                        GameFont.smallFont.drawString(g, name, posX + nameOffset, y, 2);
                    else if (mode == 1)
                        BaseHandler.drawText(g, name, posX + nameOffset, y, 2, color, 7);
                    else if (nameStyle == 1 && mode == 0)
                        BaseHandler.drawText(g, name, posX + nameOffset, y, 2, -1);
                    else if (Client.lowGraphics)
                        BaseHandler.getFont(color).drawString(g, name, posX + nameOffset, y, 2);
                    else
                        BaseHandler.drawText(g, name, posX + nameOffset, y, 2, color);
                    // Stars sit 14 pixels under the name line, between the name and the head.
                    if (mode >= 0)
                        drawStars(g, posX + nameOffset, y + 14);
                }
            }
        }
        // The icon row is drawn even when the name is not.
        if (mode >= 0)
            drawIcons(g);
    }

    /**
     * Note the order of the arguments, y before x. topIcon 0 cycles the first three 15-pixel rows
     * of its sheet, 1 to 3 show rows 3 to 5; subIcon does the same on the second sheet and is
     * lifted by 14 or 12 pixels when a top icon is present.
     */
    public final void drawStatusIcons(Canvas g, int y, int x)
    {
        int shift = 0;
        if (topIcon >= 0)
        {
            if (topIcon == 0)
            {
                g.drawRegion(BaseHandler.statusImages[0], 0, Client.tick % 3 * 15, 63, 15, 0, x, y, 3);
                shift += 14;
            } else if (topIcon > 0 && topIcon <= 3)
            {
                g.drawRegion(BaseHandler.statusImages[0], 0, (topIcon + 2) * 15, 63, 15, 0, x, y, 3);
                shift += 12;
            }
        }
        if (subIcon >= 0)
        {
            if (subIcon == 0)
            {
                g.drawRegion(BaseHandler.statusImages[1], 0, Client.tick % 3 * 15, 52, 15, 0, x, y - shift, 3);
                return;
            }
            if (subIcon > 0 && subIcon <= 3)
                g.drawRegion(BaseHandler.statusImages[1], 0, (subIcon + 2) * 15, 52, 15, 0, x, y - shift, 3);
        }
    }

    /**
     * Names are hidden only in game mode 11: there another actor's name shows to the local player
     * only when both belong to the same guild id, and without a local player every name shows.
     */
    private boolean isNameVisible()
    {
        if (Settings.gameMode != 11)
            return true;
        if (GameScreen2.sharedState != null && GameScreen2.sharedState != this)
        {
            if (guild != null && GameScreen2.sharedState.guild != null)
            {
                if (GameScreen2.sharedState.guild.id == guild.id)
                    return true;
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Stars are 6 pixels apart centred on x, so three stars sit at x-6, x and x+6. highlight walks
     * one lit star across indexes 0 to 9 every 4 ticks, so for small counts it is dark part of the
     * time; the sheet holds a normal and a lit frame for each animation step.
     */
    private void drawStars(Canvas g, int x, int y)
    {
        if (starCount > 0)
        {
            byte highlight = (byte) (Client.tick % 40 / 4);
            byte frame = (byte) (Client.tick / 20 % (BaseHandler.starIcons.frameCount / 2));
            for (int i = 0; i < starCount; i++)
                BaseHandler.starIcons.drawFrame((frame << 1) + (highlight == i ? 1 : 0), x - (starCount - 1) * 3 + i * 6, y, 0, 3, g);
        }
    }

    /**
     * 10 pixels above the usual name line, so the level can stand over the name.
     */
    public final void drawLevel(Canvas g, byte color)
    {
        BaseHandler.drawText(g, new StringBuffer(String.valueOf(Strings.level)).append(" ").append(level).toString(), posX, posY - jumpHeight - bodyHeight - 28,
                2, color);
    }

    public final void drawRelationIcon(Canvas g, int x)
    {
        // Uses the fixed height posY - bodyHeight - 31, not lifted by jumpHeight.
        BaseHandler.relationIcons.drawFrame(relationIcon, x, posY - bodyHeight - 31, 0, 3, g);
    }

    public final void drawTitleIcon(Canvas g, int x)
    {
        BaseHandler.titleIcons.drawFrame(titleIcon, x, posY - bodyHeight - 30, 0, 3, g);
    }

    /**
     * Icons are laid out left to right from posX + x; x starts at 8 and is pulled back by the
     * width of each icon that will be shown so the row stays centred. With a role icon and pkState
     * 3, x becomes -8, the role icon is drawn at posX - 8 and the pk icon at posX + 8.
     */
    public final void drawIcons(Canvas g)
    {
        int x = 8;
        int y = posY - bodyHeight - jumpHeight - 25;
        int height = 0;
        // Game mode 11 lifts the row 3 pixels.
        if (Settings.gameMode == 11)
            y -= 3;
        if (roleIcon >= 0 && roleIcon <= 2)
            x -= 8;
        if (pkState >= 0)
        {
            if (pkState > 10)
                x -= 9;
            else
                x -= 8;
        }
        if (safeTimer > 0)
            x -= 8;
        // With player names off, the guild icon moves into the icon row, 10 pixels lower.
        if (!GameScreen2.showPlayers && guild != null)
        {
            x -= 10;
            y += 10;
            drawGuildIcon(g, posX + x, y);
            x += 16;
        }
        if (roleIcon >= 0 && roleIcon <= 2)
        {
            BaseHandler.roleIcons.drawFrame(roleIcon, posX + x, y, 0, 3, g);
            x += 16;
            height = 14;
        }
        if (pkState >= 0)
        {
            // pkState above 10 uses a second, 18-pixel sheet that is loaded on the first call and
            // drawn from the next one; frame (pkState - 11) * 3 plus a three-step animation.
            if (pkState > 10)
            {
                if (BaseHandler.pkIcons2 == null)
                    BaseHandler.pkIcons2 = new SpriteSheet(GameImage.createImage("/interface/iconpk2.png"), 16, 16);
                else
                    BaseHandler.pkIcons2.drawFrame((pkState - 11) * 3 + Client.tick / 6 % 3, posX + x, y - 1, 0, 3, g);
                x += 18;
            } else
            {
                BaseHandler.pkIcons.drawFrame(pkState * 3 + Client.tick / 4 % 3, posX + x, y + 1, 0, 3, g);
                x += 16;
            }
            height = 14;
        }
        if (safeTimer > 0)
        {
            // The safe icon is loaded the same way, so it first appears one draw after safeTimer
            // is set.
            if (BaseHandler.safeIcon == null)
                BaseHandler.safeIcon = GameImage.createImage("/interface/safe.png");
            else
                g.drawImage(BaseHandler.safeIcon, posX + x, y, 3);
            height = 14;
        }
        // height is 14 when any row icon was drawn, so the status icons stand above the row,
        // otherwise just above y.
        drawStatusIcons(g, y - height - 2, posX);
    }

    /**
     * Draws nothing until the guild's icon image is loaded. Level above 0 adds an animated frame
     * from row level - 1, and role 0 or 1 gets a coloured tag behind the icon.
     */
    private void drawGuildIcon(Canvas g, int x, int y)
    {
        ImageInfo icon;
        if ((icon = IconRegistry.getIcon(guild.iconId)) != null && icon.image != null)
        {
            if (guild.level > 0)
                BaseHandler.guildFrames.drawFrame((guild.level - 1) * BaseHandler.guildFrames.framesPerRow + Client.tick / 3 % BaseHandler.guildFrames.framesPerRow, x, y, 0, 3, g);
            int color = -1;
            if (guild.role == 0)
                color = 10;
            else if (guild.role == 1)
                color = 2;
            if (color != -1)
                Item.tagDrawer.draw(x - 1, y, (byte) color, 15, g, 0, true);
            g.drawImage(icon.image, x, y + 1, 3);
        }
    }

    /**
     * Tier 0 cycles frames 0 to 3 over 24 ticks of a 60-tick period and shows frame 0 the rest of
     * the time; tier 1 does the same with frames 4 to 6; tier 2 is frame 7, tiers 3 to 9 frame 8,
     * 10 and above frame 9.
     */
    private void drawRankIcon(Canvas g, int x, int y)
    {
        if (hpTier == 0)
        {
            int frame;
            if ((frame = Client.tick / 6 % 10) > 3)
                frame = 0;
            BaseHandler.rankIcons.drawFrame(frame, x, y, 0, 3, g);
            return;
        }
        if (hpTier == 1)
        {
            int frame;
            if ((frame = Client.tick / 6 % 10) > 2)
                frame = 0;
            BaseHandler.rankIcons.drawFrame(frame + 4, x, y, 0, 3, g);
            return;
        }
        if (hpTier == 2)
        {
            BaseHandler.rankIcons.drawFrame(7, x, y, 0, 3, g);
            return;
        }
        if (hpTier < 10)
        {
            BaseHandler.rankIcons.drawFrame(8, x, y, 0, 3, g);
            return;
        }
        BaseHandler.rankIcons.drawFrame(9, x, y, 0, 3, g);
    }

    /**
     * Unlike drawBody the aura is drawn here whatever the idle time, and without animate the first
     * idle pose is held.
     */
    public final void drawPreview(Canvas g, int x, int y, int dir, boolean animate)
    {
        drawAuraBack(g, x + 1, y);
        int frame = idleFrames[0];
        if (animate)
            frame = idleFrames[Client.tick % idleFrames.length];
        // Advances the blink so eyes move in previews, which are not run through update.
        updateBlink();
        drawParts(g, x, y, frame, dir, animate);
        drawAuraFront(g, x + 1, y + 1);
    }

    public final void drawPose(Canvas g, int x, int y, int dir, int frame)
    {
        updateBlink();
        drawParts(g, x, y, frame, dir, true);
    }

    /**
     * Per-tick update for map actors: sail timer, special and return timers, movement, chat,
     * teleport, buffs, blink, effects, boat, hp drain, death flight and the safe timer, in that
     * order.
     */
    public void update()
    {
        if (sailing != 0)
        {
            sailTicks++;
            // onSailTick runs once every 250 ticks while sailing.
            if (sailTicks >= 250)
            {
                onSailTick();
                sailTicks = 0;
            }
        }
        if (specialTimer > 0)
        {
            specialTimer--;
            if (specialTimer == 0)
                forcedFrame = 7;
        }
        if (returnTimer >= 0)
            returnTimer--;
        // Movement is applied before updateChat so the bubble is placed at the new position.
        posX += velX;
        posY += velY;
        updateChat(spriteSpeed);
        if (teleportTimer > 0)
        {
            teleportTimer--;
            if (teleportTimer == 1)
            {
                posX = destX;
                posY = destY;
            }
            if (teleportTimer == 0)
                hidden = false;
        }
        updateBuffs();
        updateBlink();
        updateEffects();
        if (isOnWater() && mount != null && mount.id == id)
        {
            mount.update();
            updateBobbing();
            if (state != 2 && state != 4)
                boatFacing = facing;
            if (state != 2)
                mount.respawn(posX, posY, bobOffset / 10, (byte) boatFacing);
            // Reaching a tile of type 0 ends sailing and resets both speeds to 7.
            if (sailing != 0 && Client.map.tileAt(posX, posY) == 0)
            {
                setSpeed(7, 7);
                sailing = 0;
            }
        }
        // the shown hp drains down to the real hp
        if (displayHp > hp)
        {
            hpDrainDelay++;
            if (hpDrainStep <= 0)
                hpDrainStep = 20;
            // The step is at least 20 and at least a tenth of the gap, and begins after 10 ticks
            // of delay. From displayHp 500 and hp 100 the step is 40; once the gap is 40 or less
            // the next step may overshoot, and the else branch then snaps displayHp to hp.
            if (hpDrainStep < (displayHp - hp) / 10)
                hpDrainStep = (displayHp - hp) / 10;
            if (hpDrainDelay > 10)
                displayHp -= hpDrainStep;
        } else
        {
            displayHp = hp;
            hpDrainStep = 0;
            hpDrainDelay = 0;
        }
        updateDeathFly();
        if (state == 1)
        {
            idleCounter++;
            if (idleCounter >= 20)
            {
                idleCounter = 0;
                if (this != GameScreen2.sharedState)
                    MathUtil.random(5);
            }
        }
        // Checked only every 10 ticks, since the timer is measured in whole seconds.
        if (Client.tick % 10 == 0)
            updateSafeTimer();
    }

    public void updateSafeTimer()
    {
        // Client.now and lastHitTime are in milliseconds; with safeTimer 5 the protection lasts
        // until more than 5 whole seconds have passed.
        if (safeTimer > 0 && (Client.now - lastHitTime) / 1000L > safeTimer)
            safeTimer = 0;
    }

    /**
     * Movement for actors walking in screen coordinates: targets are clamped against
     * GameCanvas.screenHeight and the actor dies when it leaves the screen width, so it does not
     * use map size or camera.
     */
    public final void updateWander()
    {
        posX += velX;
        posY += velY;
        updateMove();
        frameCounter++;
        switch (state)
        {
        case 0:
            updateIdle();
            break;
        case 1:
            {
                int[] frames = walkFrames;
                // On a boat the walking legs are replaced by the idle poses.
                if (isOnWater() && mount != null)
                    frames = idleFrames;
                if (frameCounter > frames.length - 1)
                    frameCounter = 0;
                if (velX == 0 && velY == 0 && path == null)
                {
                    state = 0;
                    frameCounter = 0;
                }
                frameIndex = frames[frameCounter];
                break;
            }
        case 2:
            updateSkill();
            break;
        default:
            break;
        }
        updateFacing();
        if (velX == 0 && velY == 0 && state == 1)
        {
            state = 0;
            frameCounter = 0;
        }
        // Idle actors with a mount pick a new spot 1 time in 20 per tick, 40 to 120 pixels along
        // travelDir and 24 to 48 lower, clamped between screenHeight - 170 and screenHeight - 100.
        if (mount != null)
        {
            if (state == 0 && MathUtil.random(20) == 0)
            {
                int distance = MathUtil.randomRange(40, 120);
                destX = posX + (travelDir < 0 ? distance : -distance);
                destY = posY + MathUtil.randomRange(24, 48);
                if (destY < GameCanvas.screenHeight - 170)
                    destY = GameCanvas.screenHeight - 170;
                if (destY > GameCanvas.screenHeight - 100)
                    destY = GameCanvas.screenHeight - 100;
                state = 1;
            }
        } else if (state == 0 && MathUtil.random(40) == 0)
        {
            if (MathUtil.random(2) == 0)
            {
                AttackInfo attack = new AttackInfo((short) 0, attackSkillId);
                route = new Skill(attack, this, null, true);
                // halt clears velocity and destination so updateMove does not start walking during
                // the skill.
                halt();
                state = 2;
            } else
            {
                int distance = MathUtil.randomRange(40, 120);
                destX = posX + (travelDir < 0 ? distance : -distance);
                destY = posY + MathUtil.randomRange(24, 48);
                if (destY < GameCanvas.screenHeight - 70)
                    destY = GameCanvas.screenHeight - 70;
                if (destY > GameCanvas.screenHeight)
                    destY = GameCanvas.screenHeight;
                state = 1;
            }
        }
        // 30 pixels past the edge the actor is marked dead.
        if (travelDir < 0 && posX > GameCanvas.screenWidth + 30)
        {
            dead = true;
            return;
        }
        if (travelDir > 0 & posX < -30)
            dead = true;
    }

    /**
     * Moves the separate fx position of a corpse flying away: the horizontal speed grows by 2 each
     * tick away from zero and fxZ grows by 10. From fxVelX 12 the steps are 14, 16 up to 52, so
     * over the 20 ticks the corpse moves 660 pixels and rises 200 before deathDone is set.
     */
    public final void updateDeathFly()
    {
        if (state == 4 && !deathDone)
        {
            if (fxVelX > 0)
                fxVelX += 2;
            else
                fxVelX -= 2;
            fxX += fxVelX;
            fxY += fxVelY;
            fxZ += 10;
            deathTimer += 1L;
            if (deathTimer >= 20L)
            {
                deathDone = true;
                deathTimer = 0L;
            }
        }
    }

    /**
     * bobSpeed is plus or minus 4 and flips at random 1 time in 40; it is forced down above 0 and
     * up below -50, so bobOffset can overshoot by one step. The bottom turn adds a splash, walking
     * adds wake effects at three rates, and any vertical motion clears the boat's effects.
     */
    public void updateBobbing()
    {
        if (MathUtil.random(40) == 0)
        {
            if (MathUtil.random(2) == 0)
                bobSpeed = 4;
            else
                bobSpeed = -4;
        }
        if (bobOffset > 0 && bobSpeed > 0)
        {
            bobSpeed = -4;
        } else if (bobOffset < -50 && bobSpeed < 0)
        {
            bobSpeed = 4;
            if (state == 1)
                mount.addEffect(posX, posY, 0, (byte) (facing == 0 ? 2 : 0), 0);
            else
                mount.addEffect(posX, posY, 1, (byte) 0, 0);
        }
        bobOffset += bobSpeed;
        if (state == 1)
        {
            if (Client.tick % 8 == 0)
                mount.addEffect(posX, posY, -1, (byte) facing, 0);
            if (MathUtil.random(8) == 0)
                mount.addEffect(posX, posY, 0, (byte) (facing == 0 ? 2 : 0), 0);
            if (Client.tick % 6 == 0)
                mount.addEffect(posX, posY, 2, (byte) facing, 0);
        } else if (MathUtil.random(20) == 0)
        {
            mount.addEffect(posX, posY, 1, (byte) 0, 0);
        }
        if (velY != 0)
            mount.clearEffects();
    }

    public final void updateEffects()
    {
        for (int i = 0; i < effectSpecs.size(); i++)
        {
            SpecialEffect effect = (SpecialEffect) effectSpecs.elementAt(i);
            Actor2 base = effect;
            effect.update();
            if (base.finished)
            {
                // Removing shifts later entries down, so i is stepped back to visit the one that
                // moved into this slot.
                effectSpecs.removeElement(base);
                i--;
            }
        }
    }

    public final void updateBuffs()
    {
        for (int i = 0; i < effectBuffs.size(); i++)
        {
            ActorBuff buff;
            (buff = (ActorBuff) effectBuffs.elementAt(i)).update();
            if (buff.finished)
            {
                // When a look-changing buff ends the saved look comes back and showDamage plays
                // effect 166 through showAttack.
                if (buff.changesLook)
                {
                    restoreLook();
                    showDamage((byte) 3, (short) 166, (short) 0);
                }
                effectBuffs.removeElement(buff);
                i--;
            }
        }
    }

    /**
     * offset is how far above the head the bubble sits; update passes spriteSpeed, 30 by default,
     * the same height say uses.
     */
    public final void updateChat(int offset)
    {
        if (chatText != null)
        {
            say(chatText, true);
            chatText = null;
        }
        if (chatBubble != null)
        {
            chatBubble.setPosition(posX, posY - bodyHeight - offset);
            // A bubble is dropped once finished, or at once when a kind 1 actor is dying.
            if (chatBubble.isFinished() || kind == 1 && state == 4)
                chatBubble = null;
        }
    }

    /**
     * jumpDelay falls by 2 per airborne tick and is added to the height; a negative height is
     * reflected and the speed reset, and anything under 3 lands. From height 10 and delay 0: 8, 4,
     * -2 reflected to 2, then 0.
     */
    public final void updateJump()
    {
        if (jumpHeight > 0)
        {
            jumpDelay -= 2;
            jumpHeight += jumpDelay;
        }
        if (jumpHeight < 0)
        {
            jumpHeight = -jumpHeight;
            jumpDelay = 0;
        }
        if (jumpHeight < 3)
            jumpHeight = 0;
    }

    public final void updateKnockback()
    {
        // The push is applied only while the next position stays strictly inside the map;
        // otherwise stepSize is kept and tried again next tick.
        if (!isRemoved() && stepSize != 0 && posX + stepSize > 0 && posX + stepSize < Client.map.pixelWidth)
        {
            posX += stepSize;
            // Halving ends the push: 16 moves 16, 8, 4, 2 and 1 pixels, 31 in all; Java division
            // truncates toward zero, so negative pushes end the same way.
            stepSize /= 2;
            if (stepSize == 0)
            {
                // Resetting the destination keeps the walking code from pulling the actor back to
                // where it was hit.
                destX = posX;
                destY = posY;
            }
        }
    }

    /**
     * Only directions 1 and -1 count: each stops the actor and swaps horizontalFirst. On the tenth
     * turn the counter jumps to 25, and from then on every call only counts down, so 14 more calls
     * are needed before turns work again.
     */
    public final void changeDirection(int direction)
    {
        if (sailing != 0)
            return;
        if (direction != 1 && direction != -1 || dirStep >= 12)
        {
            if (dirStep > 0)
                dirStep--;
        } else
        {
            velX = 0;
            velY = 0;
            horizontalFirst = !horizontalFirst;
            dirStep++;
            if (dirStep >= 10)
                dirStep = 25;
        }
    }

    public static boolean isOnScreen(int x, int y, int marginX, int marginY)
    {
        // The band allows marginX on both sides, half of marginY above the top and one and a half
        // times it below the bottom.
        if (x >= GameScreen.camera.x - marginX && x <= GameScreen.camera.x + GameCanvas.screenWidth + marginX && y >= GameScreen.camera.y - marginY / 2
                && y <= GameScreen.camera.y + GameCanvas.screenHeight + marginY * 3 / 2)
            return true;
        return false;
    }

    public static boolean isVisible(Actor actor)
    {
        // Same test as isOnScreen, with the actor's own hitHalfWidth and bodyHeight as margins,
        // the full body height above the top.
        if (actor.posX >= GameScreen.camera.x - actor.hitHalfWidth && actor.posX <= GameScreen.camera.x + GameCanvas.screenWidth + actor.hitHalfWidth
                && actor.posY >= GameScreen.camera.y - actor.bodyHeight
                && actor.posY <= GameScreen.camera.y + GameCanvas.screenHeight + actor.bodyHeight * 3 / 2)
            return true;
        return false;
    }

    public static int distance(int x1, int y1, int x2, int y2)
    {
        return vectorLength(x1 - x2, y1 - y2);
    }

    public static int vectorLength(int dx, int dy)
    {
        // An integer square root of an int sum, so dx*dx + dy*dy must fit in an int.
        return MathUtil.sqrt(dx * dx + dy * dy);
    }

    public static Actor find(int targetId, byte actorKind)
    {
        // Searches from the newest actor back and returns the first match; a match that is dead
        // gives null instead of going on to an older entry with the same id.
        for (int i = GameScreen2.players.size() - 1; i >= 0; i--)
        {
            Actor actor;
            if (i != GameScreen2.players.size() && (actor = (Actor) GameScreen2.players.elementAt(i)) != null && actor.kind == actorKind)
            {
                short actorId = actor.id;
                // Kind 10 is matched by monsterId instead of id.
                if (actorKind == 10)
                    actorId = actor.monsterId;
                if (actorId == targetId)
                {
                    if (actor.dead)
                        return null;
                    return actor;
                }
            }
        }
        return null;
    }

    public final void say(String text, boolean flag)
    {
        if (chatBubble == null)
            chatBubble = new ChatBubble();
        short emote;
        // Text that matches an emote shows the emote instead of the text.
        if ((emote = ChatBubble.findEmote(text)) == -1)
            chatBubble.setText(text, true);
        else
            chatBubble.setEmote(emote);
        // 30 pixels above the head, whatever offset updateChat last used.
        chatBubble.setPosition(posX, posY - bodyHeight - 30);
    }

    public final void showEmote(short emote, byte type, short value)
    {
        // Any failure while showing the emote is swallowed, so a bad emote id leaves the actor
        // without a bubble.
        try
        {
            if (chatBubble == null)
                chatBubble = new ChatBubble();
            chatBubble.showEmote(emote, type, value);
            chatBubble.setPosition(posX, posY - bodyHeight - 30);
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Walks the x axis first, then y, starting only when the gap is strictly more than moveSpeed;
     * a smaller gap stops the actor short without snapping to the destination.
     */
    public final void moveToDest()
    {
        if (MathUtil.abs(posX - destX) > moveSpeed)
        {
            velY = 0;
            state = 1;
            if (MathUtil.abs(posX - destX) > moveSpeed)
            {
                if (posX > destX)
                {
                    velX = -moveSpeed;
                    moveDirection = 0;
                    return;
                }
                velX = moveSpeed;
                moveDirection = 2;
                return;
            }
            velX = destX - posX;
            return;
        }
        if (MathUtil.abs(posY - destY) > moveSpeed)
        {
            velX = 0;
            state = 1;
            if (MathUtil.abs(posY - destY) > moveSpeed)
            {
                if (posY > destY)
                {
                    // Upward steps use runSpeed on water and moveSpeed on land.
                    if (isOnWater())
                        velY = -runSpeed;
                    else
                        velY = -moveSpeed;
                    moveDirection = 1;
                    return;
                }
                // Downward steps use moveSpeed only outside game mode 4, when not sailing and not
                // on the main screen; in every other case runSpeed.
                if (Settings.gameMode != 4 && sailing == 0 && Client.currentScreen != Client.mainScreen)
                    velY = moveSpeed;
                else
                    velY = runSpeed;
                moveDirection = 3;
                return;
            }
            velY = destY - posY;
            return;
        }
        velX = 0;
        velY = 0;
    }

    /**
     * True for a dead actor, and for a kind 0 actor unless leavesFootprints is set.
     */
    public final boolean isRemoved()
    {
        if (!dead && (kind != 0 || leavesFootprints))
            return false;
        return true;
    }

    public final void drawHpBar(Canvas g)
    {
        if (hidden)
            return;
        int y = posY - jumpHeight - bodyHeight - 4;
        if (starCount > 0)
            y += 4;
        // The bar is 30 pixels wide centred on posX, 4 pixels above the head, and 4 lower again
        // when stars are shown.
        int x = posX - 15;
        int style = 102;
        if (level >= 100)
            style = 106;
        GameHud.paintHpBar(g, (byte) style, hp, maxHp, x, y, 0, 4, 30, -1, false, 0, false);
    }

    public final void resetPosition()
    {
        destX = posX;
        destY = posY;
        homeX = posX;
        homeY = posY;
        velX = 0;
        velY = 0;
    }

    /**
     * Starts the death animation: stop, show, enter state 4, and on the first call only launch the
     * corpse away from the attacker with an effect on that side. A null attacker, or one to the
     * left, sends the body right.
     */
    public void addDamage(Actor attacker)
    {
        stopMoving();
        if (hidden)
            hidden = false;
        if (state != 4)
            state = 4;
        if (!dying)
        {
            dying = true;
            deathDone = false;
            deathTimer = 0L;
            fxX = posX;
            fxY = posY;
            fxVelY = -12;
            fxZ = 0;
            if (attacker == null || attacker.posX < posX)
            {
                fxVelX = 12;
                GameScreen2.addEffectAt((short) 82, 0, posX + 10, posY, (byte) 2, this);
                return;
            }
            fxVelX = -12;
            GameScreen2.addEffectAt((short) 82, 0, posX - 10, posY, (byte) 0, this);
        }
    }

    /**
     * Unlike halt, this also restarts the frame counter and drops a walking actor to idle; states
     * 2, 3 and 4 are left running.
     */
    public void stopMoving()
    {
        frameCounter = 0;
        velY = 0;
        velX = 0;
        destX = posX;
        destY = posY;
        if (state != 2 && state != 4 && state != 3)
            state = 0;
    }

    public final void halt()
    {
        velY = 0;
        velX = 0;
        destX = posX;
        destY = posY;
    }

    /**
     * Moves along one axis at a time, the order set by horizontalFirst, so paths are L-shaped; a
     * gap smaller than moveSpeed counts as arrived and the actor stops up to moveSpeed - 1 pixels
     * from the destination.
     */
    public final void updateMove()
    {
        if (horizontalFirst)
        {
            if (MathUtil.abs(posX - destX) >= moveSpeed)
            {
                moveHorizontal();
                return;
            }
            if (MathUtil.abs(posY - destY) >= moveSpeed)
            {
                moveVertical();
                return;
            }
            velX = 0;
            velY = 0;
            return;
        }
        if (MathUtil.abs(posY - destY) >= moveSpeed)
        {
            moveVertical();
            return;
        }
        if (MathUtil.abs(posX - destX) >= moveSpeed)
        {
            moveHorizontal();
            return;
        }
        velX = 0;
        velY = 0;
    }

    /**
     * Sets state 1 and a full-speed step in x, with moveDirection 0 for left and 2 for right.
     */
    private void moveHorizontal()
    {
        velY = 0;
        state = 1;
        if (MathUtil.abs(posX - destX) >= moveSpeed)
        {
            if (posX >= destX)
            {
                velX = -moveSpeed;
                moveDirection = 0;
                return;
            }
            velX = moveSpeed;
            moveDirection = 2;
            return;
        }
        velX = destX - posX;
    }

    /**
     * Sets state 1 and a step in y; on water runSpeed is used both ways, so boats move faster
     * vertically than horizontally.
     */
    private void moveVertical()
    {
        velX = 0;
        state = 1;
        if (MathUtil.abs(posY - destY) >= moveSpeed)
        {
            if (posY > destY)
            {
                if (isOnWater())
                    velY = -runSpeed;
                else
                    velY = -moveSpeed;
                moveDirection = 1;
                return;
            }
            if (isOnWater())
                velY = runSpeed;
            else
                velY = moveSpeed;
            moveDirection = 3;
            return;
        }
        velY = destY - posY;
    }

    /**
     * Turns the current moveDirection into a velocity along that one axis; any other direction
     * leaves the velocity unchanged.
     */
    public final void setVelocity(int speed)
    {
        switch (moveDirection)
        {
        case 0:
            velY = 0;
            velX = -speed;
            return;
        case 1:
            velY = -speed;
            velX = 0;
            return;
        case 2:
            velY = 0;
            velX = speed;
            break;
        case 3:
            velY = speed;
            velX = 0;
            return;
        default:
            break;
        }
    }

    public void showAttack(AttackInfo attack, ObjectList records)
    {
    }

    public void prepareAttack(AttackInfo attack, ObjectList records)
    {
    }

    /**
     * Brings a dead actor back with full hp and mp, no skills, buffs or effects, and its saved
     * look. returnTimer -1 keeps updateReturn from sending it home, and the local player reports
     * its position.
     */
    public void revive()
    {
        dying = false;
        skillFires.removeAllElements();
        effectBuffs.removeAllElements();
        effectSpecs.removeAllElements();
        restoreLook();
        state = 0;
        returnTimer = -1;
        mp = maxMp;
        hp = maxHp;
        GameScreen2.addTargetEffect((short) 83, 0, 0, 0, id, kind, (byte) moveDirection, this);
        if (this == GameScreen2.sharedState)
            NetworkSender.getInstance().sendPosition((short) posX, (short) posY);
    }

    /**
     * Draws the target panel at the top right: name, level and hp bar, or event data. pkState 11
     * to 13 adds a row with team score A in blue and B in red on either side of a dash, which
     * makes the panel 45 pixels tall instead of 36.
     */
    public void drawInfo(Canvas g, int x, int y)
    {
        int shift = 0;
        int barStyle = 3;
        int hudOffset = 0;
        if (Client.compactHud)
            hudOffset = 5;
        if (pkState >= 11 && pkState <= 13)
        {
            BaseHandler.drawPanel(g, GameCanvas.screenWidth - nameBoxWidth - 4 - hudOffset, y - 1, nameBoxWidth, 45);
            GameFont.blueFont.drawString(g, new StringBuffer().append(teamScoreA).toString(),
                    GameCanvas.screenWidth - nameBoxWidth / 2 - 3 - 4 - hudOffset, y + 32, 1);
            GameFont.redFont.drawString(g, new StringBuffer().append(teamScoreB).toString(),
                    GameCanvas.screenWidth - nameBoxWidth / 2 - 3 + 4 - hudOffset, y + 32, 0);
            GameFont.whiteFont.drawString(g, "-", GameCanvas.screenWidth - nameBoxWidth / 2 - 3 - hudOffset, y + 32, 2);
        } else
        {
            BaseHandler.drawPanel(g, GameCanvas.screenWidth - nameBoxWidth - 4 - hudOffset, y - 1, nameBoxWidth, 36);
        }
        int hpStyle = 102;
        if (Client.showLevelInName && kind != 2)
        {
            BaseHandler.drawText(g, new StringBuffer(String.valueOf(displayName)).append(" (").append(level).append(")").toString(), x + 48,
                    y, 1);
            y += 13;
        } else
        {
            String name = displayName;
            if (getType() == 99)
                name = new StringBuffer(String.valueOf(Strings.eventName)).append(" ").append(Settings.getEventName()).toString();
            if (kind != 2)
            {
                int color = 0;
                int diff;
                // Kind 1 targets stronger than the local player get a warning colour: 1 or 2
                // levels above gives colour 5, 3 or 4 gives 3, and 5 or more gives 6.
                if (kind == 1 && (diff = level - GameScreen2.sharedState.level) > 0)
                {
                    if (diff <= 2)
                        color = 5;
                    else if (diff <= 4)
                        color = 3;
                    else
                        color = 6;
                }
                barStyle = 2;
                BaseHandler.drawText(g, name, GameCanvas.screenWidth - nameBoxWidth / 2 - 3 - hudOffset, y + 1, 2, (byte) color);
                y += Client.lineHeight;
                // At level 100 and above the rebirth level replaces the level number and the hp
                // bar switches to style 106.
                if (level >= 100)
                {
                    g.drawRegion(GameHud.normalIcon, 0, 22, 10, 11, 0, x - 14, y + 5, 3);
                    BaseHandler.drawText(g, new StringBuffer().append(rebirthLevel).toString(), x - 1, y - 3, 2, (byte) 1);
                    hpStyle = 106;
                } else
                {
                    BaseHandler.drawText(g, new StringBuffer(String.valueOf(Strings.level)).append(level).toString(), x - 6, y - 3, 2);
                }
            } else
            {
                shift = 14;
                BaseHandler.drawText(g, name, GameCanvas.screenWidth - nameBoxWidth / 2 - 3 - hudOffset, y + 1, 2);
                y += Client.lineHeight;
            }
        }
        // Type 99 shows the event's own meter from Settings instead of hp.
        if (getType() == 99)
        {
            g.setColor(-3426402);
            g.fillRect(x + 8 - shift - 2, y - 1, 46, 8);
            GameHud.paintHpBar(g, (byte) 102, Settings.eventValue, Settings.eventMax, x + 8 - shift - 1, y, 10, 6, 44, barStyle, false, displayHp, false);
            return;
        }
        // Types 0 and 2 have no hp bar here; when Settings.infoLines is set its lines are drawn
        // there instead, pulled up 3 pixels when there are two or more.
        if (getType() != 0 && getType() != 2)
        {
            g.setColor(-3426402);
            g.fillRect(x + 9 - shift - 2, y - 2, 46, 8);
            GameHud.paintHpBar(g, Client.lowGraphics ? (byte) 104 : (byte) hpStyle, hp, maxHp, x + 9 - shift - 1, y - 1, 10, 6, 44, barStyle, false, displayHp, false);
        } else if (Settings.infoLines != null)
        {
            int lineOffset = 0;
            if (Settings.infoLines.length >= 2)
                lineOffset = 3;
            for (int i = 0; i < Settings.infoLines.length; i++)
                BaseHandler.drawSmallText(g, Settings.infoLines[i], x + 17, y - lineOffset + (Client.lineHeight - lineOffset) * i, 2, (byte) 0);
        }
    }

    public final void drawBody(Canvas g, int x, int y)
    {
        boolean glow = false;
        int shiftX = 1;
        // The aura appears after 40 idle ticks; from 35 to 39 it flickers on at 36, 37 and 39,
        // where idleTicks % 3 is not 2.
        if (idleTicks >= 40 || idleTicks > 34 && idleTicks % 3 != 2)
        {
            // The aura is shifted 1 pixel toward the facing side.
            if (facing == 2)
                shiftX = -1;
            glow = true;
        }
        if (glow)
            drawAuraBack(g, x + shiftX, y);
        drawParts(g, x, y, frameIndex, facing, true);
        if (glow)
            drawAuraFront(g, x + shiftX, y + 1);
    }

    /**
     * auraLevel 1 to 5 picks sheet auraLevel - 1; level 5 also draws the level 4 sheet under its
     * own. A missing sheet is created with id 370 + level and that frame is skipped. With a raised
     * head an extra 8-pixel strip is drawn at y and the sprite 6 pixels higher, to cover the
     * taller body.
     */
    private void drawAuraBack(Canvas g, int x, int y)
    {
        if (auraLevel > 0)
        {
            int frame = Client.tick / 5 % 3;
            int lift = 0;
            if (auraLevel == 5)
            {
                if (auraSprites[3] != null && auraSprites[3].image != null && auraSprites[3].image.handle != null)
                {
                    if (headOffset != 0)
                    {
                        lift = 6;
                        g.drawRegion(auraSprites[3].image, 0, auraSprites[3].frameHeight - 8 + frame * auraSprites[3].frameHeight, auraSprites[3].frameWidth, 8, facing, x, y, 33);
                    }
                    auraSprites[3].drawFrame(frame, x, y - lift, facing, 33, g);
                } else
                {
                    auraSprites[3] = new SpriteSheet(374, 3);
                }
            }
            if (auraSprites[auraLevel - 1] == null || auraSprites[auraLevel - 1].image == null || auraSprites[auraLevel - 1].image.handle == null)
            {
                auraSprites[auraLevel - 1] = new SpriteSheet(370 + auraLevel, 3);
                return;
            }
            if (headOffset != 0)
            {
                lift = 6;
                g.drawRegion(auraSprites[auraLevel - 1].image, 0, auraSprites[auraLevel - 1].frameHeight - 8 + frame * auraSprites[auraLevel - 1].frameHeight,
                        auraSprites[auraLevel - 1].frameWidth, 8, facing, x, y, 33);
            }
            auraSprites[auraLevel - 1].drawFrame(frame, x, y - lift, facing, 33, g);
        }
    }

    private void drawAuraFront(Canvas g, int x, int y)
    {
        if (auraLevel > 0)
        {
            // The front layer cycles every tick while the back layer changes every 5 ticks.
            int frame = Client.tick % 3;
            // Front sheets live in cache slots 5 to 9 and load with id 375 + level, with the same
            // skip-one-frame rule.
            if (auraSprites[5 + auraLevel - 1] == null || auraSprites[5 + auraLevel - 1].image == null || auraSprites[5 + auraLevel - 1].image.handle == null)
            {
                auraSprites[5 + auraLevel - 1] = new SpriteSheet(375 + auraLevel, 3);
                return;
            }
            if (headOffset != 0)
            {
                g.drawRegion(auraSprites[5 + auraLevel - 1].image, 0, auraSprites[5 + auraLevel - 1].frameHeight - 8 + frame * auraSprites[5 + auraLevel - 1].frameHeight,
                        auraSprites[5 + auraLevel - 1].frameWidth, 8, facing, x, y, 33);
            }
            auraSprites[5 + auraLevel - 1].drawFrame(frame, x, y, facing, 33, g);
        }
    }

    /**
     * Draws each slot in the order for the facing side. A part is placed at the feet plus the
     * partOffsets entry for its region and pose plus the chosen frame's own offset. For pose 0 and
     * the head region that is y - 30 + offsetY and x - 8 + offsetX, or x + 8 - offsetX when
     * mirrored.
     */
    public final void drawParts(Canvas g, int x, int y, int frame, int dir, boolean animate)
    {
        int flip = dir == 2 ? 2 : 0;
        int pose = frame;
        // A forced frame is counted here, so it lasts two drawParts calls, not two ticks.
        if (forcedFrame != -1)
        {
            pose = forcedFrame;
            forcedFrameTicks++;
            if (forcedFrameTicks >= 2)
            {
                forcedFrameTicks = 0;
                forcedFrame = -1;
            }
        }
        int anchor = 0;
        int eyeFlip = 0;
        int[] order;
        int eyeX;
        if (flip == 0)
        {
            order = drawOrderRight;
            eyeX = 3 + eyeOffsetX;
        } else
        {
            order = drawOrderLeft;
            // Mirrored parts use anchor 24 and negated x offsets, so they grow to the left of the
            // same point.
            anchor = 24;
            eyeFlip = 2;
            eyeX = -8 - eyeOffsetX;
        }
        for (int i = 0; i < order.length; i++)
        {
            int slot = order[i];
            PartData part;
            if (this != GameScreen2.sharedState && Client.isEventActive() && Client.mainScreen != null && Client.currentScreen == Client.mainScreen)
            {
                // Kind 1 actors with customLook still show their own parts during events.
                if (kind == 1 && customLook != 0)
                {
                    part = getPart(slot);
                } else
                {
                    // during events other actors are drawn with a default look
                    short partId;
                    // Kind 1 actors get fixed hat, face and head parts plus their job part; the
                    // others get hat part 0 and a face, head and weapon set chosen by jobClass,
                    // with class 1 and unknown classes sharing one set.
                    if (kind == 1)
                    {
                        if (slot == 0)
                            partId = 8;
                        else if (slot == 1)
                            partId = 10;
                        else if (slot == 2)
                            partId = 9;
                        else if (slot == 3)
                            partId = jobItem;
                        else
                            partId = -1;
                    } else if (slot == 0)
                    {
                        partId = 0;
                    } else
                    {
                        switch (jobClass)
                        {
                        case 2:
                            if (slot == 1)
                                partId = 27;
                            else if (slot == 2)
                                partId = 26;
                            else if (slot == 5)
                                partId = 24;
                            else if (slot == 3)
                                partId = jobItem;
                            else
                                partId = -1;
                            break;
                        case 3:
                            if (slot == 1)
                                partId = 31;
                            else if (slot == 2)
                                partId = 30;
                            else if (slot == 5)
                                partId = 28;
                            else if (slot == 3)
                                partId = jobItem;
                            else
                                partId = -1;
                            break;
                        case 4:
                            if (slot == 1)
                                partId = 35;
                            else if (slot == 2)
                                partId = 34;
                            else if (slot == 5)
                                partId = 32;
                            else if (slot == 3)
                                partId = jobItem;
                            else
                                partId = -1;
                            break;
                        case 5:
                            if (slot == 1)
                                partId = 39;
                            else if (slot == 2)
                                partId = 38;
                            else if (slot == 5)
                                partId = 36;
                            else if (slot == 3)
                                partId = jobItem;
                            else
                                partId = -1;
                            break;
                        case 1:
                        default:
                            if (slot == 1)
                                partId = 4;
                            else if (slot == 2)
                                partId = 3;
                            else if (slot == 5)
                                partId = 1;
                            else if (slot == 3)
                                partId = jobItem;
                            else
                                partId = -1;
                            break;
                        }
                    }
                    part = null;
                    if (partId >= 0)
                        part = PartRegistry.get(partId);
                }
            } else
            {
                part = getPart(slot);
            }
            // The shield slot borrows region 3's offsets, so it moves with the job part.
            int region = slot;
            if (slot == 6)
                region = 3;
            // With specialLook the weapon region is hidden while specialTimer is 0 and the body
            // region while it runs; parts without frames are skipped.
            if ((!specialLook || (specialTimer > 0 || region != 5) && (specialTimer <= 0 || region != 4)) && part != null && part.frames != null)
            {
                int partY = y + partOffsets[pose][region][2] + part.frames[partOffsets[pose][region][0]].offsetY;
                int partX;
                if (flip == 0)
                    partX = x + partOffsets[pose][region][1] + part.frames[partOffsets[pose][region][0]].offsetX;
                else
                    partX = x - partOffsets[pose][region][1] - part.frames[partOffsets[pose][region][0]].offsetX;
                // Job parts of classes 2 to 5 get the per-pose shift from jobOffsets when the head
                // is raised; x is negated when mirrored.
                if (slot == 3 && headOffset != 0 && jobClass != 1 && jobClass != 0)
                {
                    if (flip == 0)
                        partX += jobOffsets[jobClass - 2][pose << 1];
                    else
                        partX -= jobOffsets[jobClass - 2][pose << 1];
                    partY += jobOffsets[jobClass - 2][(pose << 1) + 1];
                }
                // Regions 0, 4 and 5 move with the head when headOffset raises it.
                if (region == 0 || region == 5 || region == 4)
                    partY += headOffset;
                int glowId;
                // Weapon items 714 to 718 use glow images 200 to 204; others have none.
                switch (weaponItem)
                {
                case 714:
                    glowId = 200;
                    break;
                case 715:
                    glowId = 201;
                    break;
                case 716:
                    glowId = 202;
                    break;
                case 717:
                    glowId = 203;
                    break;
                case 718:
                    glowId = 204;
                    break;
                default:
                    glowId = -1;
                    break;
                }
                boolean drawNormal = true;
                ImageInfo glow;
                ImageInfo base;
                // Glow needs the weapon slot, a pose other than those excluded by isNormalFrame,
                // and both glow and base images loaded.
                if (slot == 5 && glowId >= 0 && isNormalFrame(pose) && (glow = ResourceLoader.getImage((short) glowId, ResourceLoader.glowImages, (short) 23000)) != null
                        && glow.image != null && (base = ResourceLoader.getImage(part.frames[partOffsets[pose][region][0]].imageId, ResourceLoader.partImages, (short) 10000)).image != null)
                {
                    if (glowFrames == 0)
                    {
                        // The first time, the glow frame takes the size of the normal weapon image
                        // and glowFrames counts how many such frames the glow strip holds; nothing
                        // glows on that draw.
                        glow.image.width = GameImage.getWidth(base.image.handle);
                        glow.image.height = GameImage.getHeight(base.image.handle);
                        glowFrames = GameImage.getHeight(glow.image.handle) / glow.image.height;
                    } else if (Client.tick % (glowFrames + 1) < glowFrames)
                    {
                        g.drawRegion(glow.image, 0, glow.image.height * (Client.tick % (glowFrames + 1)), glow.image.width, glow.image.height, flip, partX, partY, anchor);
                        drawNormal = false;
                    }
                }
                if (drawNormal)
                    BaseHandler.drawPartImage(g, part.frames[partOffsets[pose][region][0]].imageId, partX, partY, flip, anchor);
                // Eyes go over the hat region only in full graphics, animated drawing and ordinary
                // poses, for body items other than 460 with no hat or one of the listed hats, and
                // while a blink is running.
                if (!Client.lowGraphics && animate && isNormalFrame(pose) && region == 0)
                {
                    if (bodyItem != 460 && (hatItem == 0 || hatItem == 487 || hatItem == 488 || hatItem == 489
                            || hatItem == 573 || hatItem == 574 || hatItem == 575 || hatItem == 614)
                            && blinkFrame < 2)
                    {
                        g.drawRegion(BaseHandler.eyeImage, eyeStyle * 5, blinkFrame * 5, 5, 5, eyeFlip, partX + eyeX, partY + 6 + eyeOffsetY, 0);
                    }
                }
            }
        }
    }

    /**
     * Poses 17, 18, 53, 58 and 59 skip the weapon glow and the eyes.
     */
    private static boolean isNormalFrame(int pose)
    {
        if (pose != 17 && pose != 18 && pose != 53 && pose != 58 && pose != 59)
            return true;
        return false;
    }

    /**
     * Maps a slot to its item and looks up the part; showFace, showJob, hideShield and hideBody
     * (overridden by specialLook) can blank a slot, and any negative id gives null.
     */
    private PartData getPart(int slot)
    {
        PartData part = null;
        short partId = -1;
        switch (slot)
        {
        case 0:
            partId = hatItem;
            break;
        case 1:
            if (showFace)
                partId = faceItem;
            break;
        case 2:
            partId = headItem;
            break;
        case 3:
            if (showJob)
                partId = jobItem;
            break;
        case 4:
            if (hideBody != 0 && !specialLook)
                break;
            partId = bodyItem;
            break;
        case 5:
            partId = weaponItem;
            break;
        case 6:
            if (hideShield == 0)
                partId = shieldItem;
            break;
        default:
            break;
        }
        if (partId >= 0)
            part = PartRegistry.get(partId);
        return part;
    }

    /**
     * Draws one part in pose 0 unmirrored at x, y, with region picking the offsets; negative or
     * unknown ids draw nothing.
     */
    public static void drawPart(Canvas g, int partId, int region, int x, int y, int mode)
    {
        PartData part = null;
        if (partId >= 0)
            part = PartRegistry.get((short) partId);
        if (part != null && part.frames != null)
        {
            int offsetY = partOffsets[0][region][2];
            BaseHandler.drawPartImage(g, part.frames[partOffsets[0][region][0]].imageId, x + partOffsets[0][region][1] + part.frames[partOffsets[0][region][0]].offsetX,
                    y + offsetY + part.frames[partOffsets[0][region][0]].offsetY, 0, 0);
        }
    }

    public void drawPortrait(Canvas g, int x, int y, int dir)
    {
        short body = -1;
        if (hideBody == 0)
            body = bodyItem;
        // The portrait is drawn 38 pixels lower than y so the parts, which sit above the feet, fit
        // under the given point; a hidden body is passed as -1.
        drawPortraitParts(g, hatItem, weaponItem, body, x, y + 38, dir);
    }

    /**
     * Only the hat, weapon and body are drawn, in that order, so the body lies on top; direction 0
     * draws them as stored, any other value mirrors them with anchor 24.
     */
    public static void drawPortraitParts(Canvas g, short hat, short weapon, short body, int x, int y, int dir)
    {
        for (int i = 0; i < 3; i++)
        {
            int region = previewParts[i];
            PartData part = null;
            if (i == 0 && hat >= 0)
                part = PartRegistry.get(hat);
            else if (i == 1 && weapon >= 0)
                part = PartRegistry.get(weapon);
            else if (i == 2 && body >= 0)
                part = PartRegistry.get(body);
            if (part != null && part.frames != null)
            {
                if (dir == 0)
                {
                    BaseHandler.drawPartImage(g, part.frames[partOffsets[0][region][0]].imageId, x + partOffsets[0][region][1] + part.frames[partOffsets[0][region][0]].offsetX,
                            y + partOffsets[0][region][2] + part.frames[partOffsets[0][region][0]].offsetY, dir, 0);
                } else
                {
                    BaseHandler.drawPartImage(g, part.frames[partOffsets[0][region][0]].imageId, x - partOffsets[0][region][1] - part.frames[partOffsets[0][region][0]].offsetX,
                            y + partOffsets[0][region][2] + part.frames[partOffsets[0][region][0]].offsetY, dir, 24);
                }
            }
        }
    }

    public void onCreate()
    {
    }

    /**
     * The dialog always has the label item; the relations item is added only when this actor has
     * at least one relation.
     */
    public final void showMenu()
    {
        ObjectList items;
        (items = new ObjectList()).addElement(new MenuItem(label, 2, this));
        if (getRelations().size() > 0)
            items.addElement(new MenuItem(Strings.relations, 0, this));
        Client.popupMenu.openTextDialog(items, nickname, id, kind, false, 0, false);
    }

    // what tapping or choosing a target opens: another player's menu, else the actor's dialog
    public final void showInfo()
    {
        if (kind == 0 && this != GameScreen2.sharedState)
        {
            showPlayerMenu();
            return;
        }
        showMenu();
    }

    /**
     * Menu for another player; it needs GameScreen2.sharedState to be set, since its guild is
     * read.
     */
    public final void showPlayerMenu()
    {
        GameScreen2.selectedTarget = GameScreen2.target;
        ObjectList items = new ObjectList();
        // The event item comes first and only while an event level is set.
        if (EventState.eventLevel >= 0)
        {
            Client.mainScreen.eventItem.text = EventState.eventLabel;
            items.addElement(Client.mainScreen.eventItem);
        }
        items.addElement(Client.mainScreen.privateChatItem);
        items.addElement(Client.mainScreen.tradeItem);
        items.addElement(Client.mainScreen.addFriendItem);
        items.addElement(Client.mainScreen.followItem);
        if (GameScreen2.clanLevel == 1)
            items.addElement(Client.mainScreen.challengeItem);
        items.addElement(Client.mainScreen.viewItem);
        items.addElement(Client.mainScreen.reportItem);
        // Invite is offered when only the local player has a guild, join when only this actor has
        // one.
        if (guild == null && GameScreen2.sharedState.guild != null)
            items.addElement(Client.mainScreen.partyInviteItem);
        if (guild != null && GameScreen2.sharedState.guild == null)
            items.addElement(Client.mainScreen.partyJoinItem);
        items.addElement(Client.mainScreen.lockChatItem);
        Client.popupMenu.openMenu(items, 2, Strings.playerMenu);
    }

    private ObjectList getRelations()
    {
        ObjectList result = new ObjectList();
        for (int i = 0; i < PlayerCharacter.questList.size(); i++)
        {
            ItemList relation;
            if ((relation = (ItemList) PlayerCharacter.questList.elementAt(i)).fromId == id || relation.toId == id)
                result.addElement(relation);
        }
        return result;
    }

    public MenuItem getMenuItem()
    {
        return null;
    }

    /**
     * The hat goes through setHat so the eye position matches it; job and body are not part of the
     * snapshot and stay as they are.
     */
    public final void restoreLook()
    {
        setHat(savedHat);
        headItem = savedHead;
        faceItem = savedFace;
        weaponItem = savedWeapon;
        updateHeadOffset();
    }

    /**
     * Expects at least six entries: 0 job, 1 body, 3 head, 5 face. The hat and weapon are not
     * read, only saved as they stand. The snapshot is taken before applyDisguise, so restoreLook
     * returns the real look and not the disguise.
     */
    public final void setEquip(short[] parts)
    {
        jobItem = parts[0];
        bodyItem = parts[1];
        // Body 0 is treated as no body.
        if (bodyItem == 0)
            bodyItem = -1;
        headItem = parts[3];
        faceItem = parts[5];
        savedHat = hatItem;
        savedHead = headItem;
        savedFace = faceItem;
        savedWeapon = weaponItem;
        // A new look may change the weapon image size, so the glow is measured again.
        glowFrames = 0;
        applyDisguise();
        // weaponType follows the job part for classes 4 and 2; an unknown part gives 0 in class 4,
        // while in class 2 it keeps the previous value.
        if (jobClass == 4)
        {
            switch (jobItem)
            {
            case 6:
            case 227:
            case 463:
                weaponType = 0;
                break;
            case 177:
            case 246:
                weaponType = 2;
                break;
            case 182:
                weaponType = 1;
                break;
            case 262:
                weaponType = 3;
                break;
            case 467:
                weaponType = 4;
                break;
            default:
                weaponType = 0;
                break;
            }
        } else if (jobClass == 2)
        {
            switch (jobItem)
            {
            case 5:
            case 225:
            case 244:
            case 260:
            case 461:
                weaponType = 0;
                break;
            case 183:
                weaponType = 1;
                break;
            case 465:
                weaponType = 2;
                break;
            default:
                break;
            }
        }
        updateHeadOffset();
    }

    /**
     * Four hats move and restyle the eyes, with different offsets when Canvas.scale is 1 or less;
     * any other hat resets them to 0.
     */
    public final void setHat(short hat)
    {
        this.hatItem = hat;
        if (Canvas.scale <= 1)
        {
            if (hatItem == 573)
            {
                eyeOffsetX = 3;
                eyeOffsetY = 0;
                eyeStyle = 0;
                return;
            }
            if (hatItem == 574)
            {
                eyeOffsetX = 1;
                eyeOffsetY = -1;
                eyeStyle = 1;
                return;
            }
            if (hatItem == 575)
            {
                eyeOffsetX = 1;
                eyeOffsetY = 0;
                eyeStyle = 0;
                return;
            }
            if (hatItem == 614)
            {
                eyeOffsetX = 2;
                eyeOffsetY = -1;
                eyeStyle = 2;
                return;
            }
            eyeOffsetX = 0;
            eyeOffsetY = 0;
            eyeStyle = 0;
            return;
        }
        if (hatItem == 573)
        {
            eyeOffsetX = 2;
            eyeOffsetY = 0;
            eyeStyle = 0;
            return;
        }
        if (hatItem == 574)
        {
            eyeOffsetX = 0;
            eyeOffsetY = 0;
            eyeStyle = 1;
            return;
        }
        if (hatItem == 575)
        {
            eyeOffsetX = 0;
            eyeOffsetY = -1;
            eyeStyle = 0;
            return;
        }
        if (hatItem == 614)
        {
            eyeOffsetX = 0;
            eyeOffsetY = -1;
            eyeStyle = 2;
            return;
        }
        eyeOffsetX = 0;
        eyeOffsetY = 0;
        eyeStyle = 0;
    }

    /**
     * Only kind 0 actors: heads 719, 748, 751 and 756 raise head parts 6 pixels and make the body
     * 62 tall, others use 52; head 748 also turns on specialLook.
     */
    public final void updateHeadOffset()
    {
        if (kind == 0)
        {
            specialLook = false;
            if (headItem != 719 && headItem != 748 && headItem != 751 && headItem != 756)
            {
                headOffset = 0;
                bodyHeight = 52;
            } else
            {
                headOffset = -6;
                bodyHeight = 62;
                if (headItem == 748)
                    specialLook = true;
            }
        }
    }

    /**
     * Uses a different order from setEquip: 0 hat, 1 head, 2 face, 3 job; the saved look and
     * headOffset are left unchanged.
     */
    public final void setLook(short[] parts)
    {
        setHat(parts[0]);
        headItem = parts[1];
        faceItem = parts[2];
        jobItem = parts[3];
    }

    /**
     * The first unfinished look-changing buff wins; it replaces hat, head and face and hides the
     * weapon.
     */
    public final void applyDisguise()
    {
        for (int i = 0; i < effectBuffs.size(); i++)
        {
            ActorBuff buff;
            if ((buff = (ActorBuff) effectBuffs.elementAt(i)).changesLook && !buff.finished)
            {
                setHat(buff.hat);
                headItem = buff.head;
                faceItem = buff.face;
                weaponItem = -1;
                return;
            }
        }
    }

    /**
     * Partial update with eight entries: negative values keep the current part. Body -2 removes
     * both body and weapon, body 0 counts as none, 7 is the weapon and 6 the hat; the saved look
     * and headOffset are not touched.
     */
    public final void updateEquip(short[] parts)
    {
        if (parts[0] >= 0)
            jobItem = parts[0];
        if (parts[1] == -2)
        {
            bodyItem = -1;
        } else if (parts[1] >= 0)
        {
            bodyItem = parts[1];
            if (bodyItem == 0)
                bodyItem = -1;
        }
        if (parts[3] >= 0)
            headItem = parts[3];
        if (parts[5] >= 0)
            faceItem = parts[5];
        if (parts[1] == -2)
            weaponItem = -1;
        else if (parts[7] >= 0)
            weaponItem = parts[7];
        if (parts[6] >= 0)
            setHat(parts[6]);
    }

    public void onIdle()
    {
    }

    public void onCommand(int value)
    {
    }

    public void onStateChange(byte value)
    {
    }

    public final void setSpeed(int moveSpeed, int runSpeed)
    {
        this.moveSpeed = moveSpeed;
        this.runSpeed = runSpeed;
    }

    /**
     * Type 2 snaps an actor within 100 pixels of either map edge onto the edge and keeps the old x
     * as destination, so it walks in from there. Type 1 hides it for 6 ticks, and type 3 lines
     * boats up along the map's route.
     */
    public final void onMapChange(byte type)
    {
        if (type == 2)
        {
            if (posX < 100)
            {
                destX = posX;
                posX = 0;
                return;
            }
            if (posX > Client.map.pixelWidth - 100)
            {
                destX = posX;
                posX = Client.map.pixelWidth;
            }
        } else if (type == 1)
        {
            hidden = true;
            hideTimer = 6;
            if (GameScreen2.autoPanEnabled)
                GameScreen2.addTargetEffect((short) 32, 0, posX, posY, id, kind, (byte) facing, null);
        } else if (type == 3)
        {
            int x = 0;
            int routeIndex = -1;
            // The first route whose column 0 equals the map id is used; a map with no route leaves
            // the actor where it is.
            for (int i = 0; i < Settings.boatRoutes.length; i++)
            {
                if (Settings.boatRoutes[i][0] == Client.map.mapId)
                {
                    x = Settings.boatRoutes[i][3];
                    routeIndex = i;
                    break;
                }
            }
            if (routeIndex == -1)
                return;
            if (GameScreen2.boats.size() > 0)
            {
                // Boats sit after the last one, spaced 40 pixels, 20 above six boats and 5 above
                // ten, times route column 5; with 8 boats and a column value of 1 the next boat is
                // 20 pixels further on.
                int spacing = 40;
                if (GameScreen2.boats.size() > 6)
                    spacing = 20;
                if (GameScreen2.boats.size() > 10)
                    spacing = 5;
                if (GameScreen2.boats.size() > 0)
                {
                    Actor last = (Boat) GameScreen2.boats.elementAt(GameScreen2.boats.size() - 1);
                    if (routeIndex != -1)
                        x = last.posX + Settings.boatRoutes[routeIndex][5] * spacing;
                }
            }
            placeAt((byte) Settings.boatRoutes[routeIndex][2], x, Settings.boatRoutes[routeIndex][4]);
        }
    }

    /**
     * Per-tick animation for map actors: advances the frame, picks the pose for the state, fixes
     * facing, and outside skills runs the jump, restores hidden parts and counts down hiding.
     */
    public final void updateAnimation()
    {
        frameCounter++;
        if (state != 0 && state != 4)
            idleFlag = false;
        if (state != 0)
            idleTicks = 0;
        else if (idleTicks < 100)
            idleTicks++;
        switch (state)
        {
        case 0:
            updateIdle();
            break;
        case 1:
            {
                int[] frames = walkFrames;
                if (isOnWater() && mount != null)
                {
                    frames = idleFrames;
                } else if (Client.tick % 3 == 0)
                {
                    // Every third walking tick on a tile of type 0, actors that leave footprints
                    // drop one; the index wraps after 100 so the byte stays positive.
                    if (Client.map.tileAt(posX, posY) == 0 && leavesFootprints)
                        GameScreen2.addParticle((byte) 0, posX, posY, facing, footstepIndex++);
                    if (footstepIndex > 100)
                        footstepIndex = 0;
                }
                if (frameCounter > frames.length - 1)
                    frameCounter = 0;
                // keepWalking holds the walk pose even when the actor stands still.
                if (velX == 0 && velY == 0 && path == null && !keepWalking)
                {
                    state = 0;
                    frameCounter = 0;
                }
                frameIndex = frames[frameCounter];
                break;
            }
        case 2:
            updateSkill();
            break;
        case 3:
            endAttack();
            break;
        case 4:
            // A dying actor holds pose 38 and returns early, skipping the facing, show and hide
            // handling below.
            frameIndex = 38;
            updateJump();
            return;
        case 5:
            frameIndex = 60;
            break;
        default:
            break;
        }
        updateFacing();
        if (state != 2)
        {
            updateJump();
            if (!showJob)
                showJob = true;
            if (!showFace)
                showFace = true;
            if (hidden)
            {
                if (hideTimer > 0)
                {
                    hideTimer--;
                    return;
                }
                hidden = false;
            }
        }
    }

    public void updateIdle()
    {
        if (frameCounter > idleFrames.length - 1)
            frameCounter = 0;
        frameIndex = idleFrames[frameCounter];
    }

    /**
     * Advances the frame counter against stateFrames and ends states 2 and 3 back to idle when the
     * list runs out; walking on water is measured against the idle list.
     */
    public final void updateFrames(boolean useSpecial)
    {
        frameCounter++;
        if (stateFrames == null)
            return;
        int currentState = this.state;
        if (isOnWater() && mount != null && this.state == 1)
            currentState = 0;
        boolean finished = false;
        if (useSpecial)
        {
            if (useSpecialFrames && this.state == 0)
            {
                if (frameCounter > specialFrames.length - 1)
                    finished = true;
            } else if (frameCounter > stateFrames[this.state].length - 1)
            {
                finished = true;
            }
        } else if (frameCounter > stateFrames[currentState].length - 1)
        {
            finished = true;
        }
        if (finished)
        {
            frameCounter = 0;
            if (this.state == 3 || this.state == 2)
            {
                this.state = 0;
                velX = 0;
                velY = 0;
            }
        }
        // A walker that has stopped moving drops to idle.
        if (this.state == 1 && velX == 0 && velY == 0)
        {
            this.state = 0;
            frameCounter = 0;
        }
        if (cooldown > 0)
            cooldown--;
    }

    /**
     * Plays the route's frames until it ends or times out, then returns to idle and stops.
     */
    public void updateSkill()
    {
        if (route != null)
        {
            gateCounterTicks++;
            int frame;
            if ((frame = route.nextFrame()) == -1 || gateCounterTicks >= 200)
            {
                if (GameScreen2.sharedState != null && this == GameScreen2.sharedState)
                {
                    stuckCounter++;
                    if (stuckCounter >= 3)
                    {
                        NetworkSender.getInstance().sendPosition((short) posX, (short) posY);
                        stuckCounter = 0;
                    }
                }
                route = null;
                state = 0;
                stopMoving();
                gateCounterTicks = 0;
                return;
            }
            frameIndex = frame;
        }
    }

    /**
     * For up and right steps the facing follows which side destX is on; then a left step always
     * faces 0 and a right step 2.
     */
    public final void updateFacing()
    {
        if (moveDirection == 1 || moveDirection == 2)
        {
            if (destX > posX)
                facing = 2;
            else if (destX < posX)
                facing = 0;
        }
        if (moveDirection == 0 && facing == 2)
        {
            facing = 0;
            return;
        }
        if (moveDirection == 2 && facing == 0)
            facing = 2;
    }

    public void endAttack()
    {
        state = 0;
    }

    /**
     * Picks one relation icon from questList. For relations started by this actor, status 0 gives
     * 1, 1 gives 2, 2 gives 3; a later 0 upgrades 2 to 1 and status 2 beats everything. A relation
     * aimed at this actor gives 2 only while nothing else was found.
     */
    public final void updateRelation()
    {
        relationIcon = 0;
        for (int i = 0; i < PlayerCharacter.questList.size(); i++)
        {
            ItemList relation;
            if ((relation = (ItemList) PlayerCharacter.questList.elementAt(i)).fromId == id)
            {
                if (relationIcon == 0)
                {
                    if (relation.status == 0)
                        relationIcon = 1;
                    if (relation.status == 1)
                        relationIcon = 2;
                    if (relation.status == 2)
                        relationIcon = 3;
                } else if (relationIcon == 1)
                {
                    if (relation.status == 2)
                        relationIcon = 3;
                } else if (relationIcon == 2)
                {
                    if (relation.status == 0)
                        relationIcon = 1;
                    if (relation.status == 2)
                        relationIcon = 3;
                }
            } else if (relation.toId == id && relationIcon == 0)
            {
                relationIcon = 2;
            }
            // 3 cannot be beaten, so the scan stops.
            if (relationIcon == 3)
                return;
        }
    }

    public final void updateBlink()
    {
        // The local player's eyes stay on frame 1 while forceBlink is set.
        if (this == GameScreen2.sharedState && PlayerCharacter.forceBlink)
        {
            blinkFrame = 1;
            return;
        }
        // During a blink the eyes show frame 0 for 1 tick, frame 1 for ticks 2 to 5 and frame 0
        // again for ticks 6 and 7; at 8 they turn off and the next wait is 50 to 100 ticks, or 20
        // to 70 for jobClass 4.
        if (blinkFrame < 2)
        {
            blinkTicks++;
            if (blinkTicks > 1 && blinkTicks < 6)
                blinkFrame = 1;
            else
                blinkFrame = 0;
            if (blinkTicks >= 8)
            {
                blinkTicks = 0;
                blinkFrame = 2;
                if (jobClass != 4)
                {
                    blinkDelay = MathUtil.randomRange(50, 100);
                    return;
                }
                blinkDelay = MathUtil.randomRange(20, 70);
            }
        } else
        {
            blinkTicks++;
            if (blinkTicks >= blinkDelay)
            {
                blinkTicks = 0;
                blinkFrame = 0;
            }
        }
    }

    /**
     * A new buff replaces every buff with the same id, so an actor carries at most one of each.
     */
    public void addBuff(ActorBuff buff)
    {
        for (int i = 0; i < effectBuffs.size(); i++)
        {
            ActorBuff old;
            if ((old = (ActorBuff) effectBuffs.elementAt(i)).id == buff.id)
            {
                effectBuffs.removeElementAt(i);
                i--;
            }
        }
        buff.attach(this);
        effectBuffs.addElement(buff);
    }

    /**
     * randomOffsets is static, so each call re-randomizes the offsets of every actor;
     * NpcData.positionOffsets[0] must have at most three entries, the size of the new array.
     */
    public final void randomize()
    {
        specialParts = new short[]{21, 34, 38};
        randomOffsets = new int[3][];
        idleOffset = MathUtil.random(70);
        for (int i = 0; i < NpcData.positionOffsets[0].length; i++)
        {
            randomOffsets[i] = new int[2];
            for (int j = 0; j < NpcData.positionOffsets[0][i].length; j++)
                randomOffsets[i][j] = NpcData.positionOffsets[0][i][j] + MathUtil.randomSpread(2);
        }
    }

    public int getType()
    {
        return 1;
    }

    /**
     * Only the first effect with the same id is checked: a longer running one is kept and the new
     * one dropped; otherwise it is replaced.
     */
    public final void addSpecialEffect(short effectId, short duration)
    {
        int i = 0;
        while (i < effectSpecs.size())
        {
            SpecialEffect effect;
            if ((effect = (SpecialEffect) effectSpecs.elementAt(i)).effectId != effectId)
            {
                i++;
                continue;
            }
            if (effect.getDuration() > duration)
                return;
            effectSpecs.removeElement(effect);
            break;
        }
        SpecialEffect effect = new SpecialEffect(this, effectId, duration);
        effectSpecs.addElement(effect);
    }

    /**
     * On the tick returnTimer is 0 the destination becomes home; once both axes are within
     * moveSpeed the actor stops and idles unless busy in states 2 to 4.
     */
    public final void updateReturn()
    {
        if (returnTimer == 0)
        {
            destX = homeX;
            destY = homeY;
        }
        if (posX == destX && posY == destY)
            return;
        if (MathUtil.abs(posX - destX) <= moveSpeed && MathUtil.abs(posY - destY) <= moveSpeed)
        {
            if (state != 2 && state != 3 && state != 4)
            {
                destX = posX;
                destY = posY;
                velX = 0;
                velY = 0;
                state = 0;
            }
            return;
        }
        updateMove();
    }

    public void onRemove()
    {
    }

    public void placeAt(byte type, int x, int y)
    {
    }

    /**
     * Status 2 and 3 stop the actor.
     */
    public final boolean canMove()
    {
        if (status != 2 && status != 3)
            return true;
        return false;
    }

    public int getIconId()
    {
        return -1;
    }

    /**
     * A name measuring 45 pixels gives nameWidth 53, rounded up to the even 54, and a panel of 60
     * that is then raised to the 74 minimum.
     */
    public final void updateNameWidth()
    {
        nameWidth = GameFont.nameFont.getWidth(displayName) + 8;
        nameWidth += nameWidth % 2;
        nameBoxWidth = nameWidth + 6;
        if (nameBoxWidth < 74)
            nameBoxWidth = 74;
    }

    /**
     * True in game mode 4, while sailing, on the main screen, or in modes 5 and 8 when sailMode is
     * off; this decides boat drawing and the faster vertical speed.
     */
    private boolean isOnWater()
    {
        if (Settings.gameMode != 4 && sailing == 0 && Client.currentScreen != Client.mainScreen && (Settings.sailMode || Settings.gameMode != 5 && Settings.gameMode != 8))
            return false;
        return true;
    }

    /**
     * Plays an effect on the actor through showAttack, as a one-record attack with zero damage and
     * the current hp.
     */
    public void showDamage(byte type, short effectId, short value)
    {
        ObjectList records = new ObjectList();
        AttackRecord record;
        (record = new AttackRecord(id, kind)).setDamage(0, hp, 0);
        records.addElement(record);
        AttackInfo attack;
        (attack = new AttackInfo((short) -1, effectId)).setEffect(type, effectId, value);
        showAttack(attack, records);
    }

    /**
     * Searches from the oldest actor and returns the first kind 10 match, dead or not.
     */
    public static Actor findByTemplate(short templateId)
    {
        for (int i = 0; i < GameScreen2.players.size(); i++)
        {
            Actor actor;
            if ((actor = (Actor) GameScreen2.players.elementAt(i)).kind == 10 && actor.monsterId == templateId)
                return actor;
        }
        return null;
    }

    /**
     * Places the actor exactly, making the destination equal so it does not walk back, and lands
     * and idles it.
     */
    public final void setPosition(int x, int y)
    {
        this.posX = x;
        this.posY = y;
        destX = x;
        destY = y;
        jumpHeight = 0;
        state = 0;
        frameCounter = 0;
    }

    public void moveTo(short x, short y, byte type)
    {
    }

    public void onRespawn()
    {
    }

    public void onSailTick()
    {
    }

    public void onReset()
    {
    }

    public void setEvent(EventInfo event)
    {
    }

    public boolean isBusy()
    {
        return false;
    }

    // one actor in the world: its body, then the name and the icons over it
    public void paint(Canvas g)
    {
        drawSprite(g, 0);
        drawActor(g);
        allDraw(g, (byte) 0, 0);
        draw(g);
    }

    // the upkeep of every actor each frame besides moving: buffs, statuses, blinking, knockback
    public final void tickActor()
    {
        updateBuffs();
        updateEffects();
        updateBlink();
        updateKnockback();
    }

    // marks drawn under the actor (elite monsters)
    public void drawSprite(Canvas g, int offset)
    {
    }

    // the actor's own effects that run besides its skills (elite auras)
    public void updateSkills()
    {
    }

    // the dying actor's fall, until it is gone
    public void updateDeath()
    {
        updateDeathFly();
    }

    // the local player uses quick slot n on this actor
    public void useSlot(int slot)
    {
    }

    public final boolean isOnScreen()
    {
        // Margins of hitHalfWidth plus 20 across and bodyHeight down.
        return isOnScreen(posX, posY, hitHalfWidth + 20, bodyHeight);
    }

    // the arrow over the selected target (mode 1 over its head, else at its feet); it turns frame by frame
    public final void paintTargetMark(Canvas g, int frame, int mode)
    {
        SpriteSheet mark = BaseHandler.targetMarker;
        if (mark == null)
            return;
        int y = posY;
        // Mode 1 puts the mark 4 pixels above the head, lifted with the jump; any other mode at
        // the feet. Anchor 33 is the one the aura uses for feet-anchored sprites.
        if (mode == 1)
            y = posY - jumpHeight - bodyHeight - 4;
        mark.drawFrame(frame % mark.frameCount, posX, y, 0, 33, g);
        // markFrame holds the next frame, so the caller can pass it back to keep the arrow
        // turning.
        markFrame = frame + 1;
    }

    // the HUD's pick: the actor becomes the target
    public final void focus()
    {
        GameScreen2.target = this;
    }

    public final boolean isDead()
    {
        // True from the first hit of addDamage on, before dead is set.
        return dead || dying || state == 4;
    }

    // owned by a player (a summoned or tamed monster)
    public final boolean hasOwner()
    {
        return ownerId >= 0;
    }

    // cannot be attacked now: spawn protection or a skill that makes it untouchable
    public final boolean isProtected()
    {
        return safeTimer > 0 || invincible;
    }

    // the hp meter shows the real hp at once
    public final void refreshMeter()
    {
        displayHp = hp;
    }

    // the poses of an action animation, one per tick (Skill plays them)
    public final int[] getActionFrames(int animation)
    {
        // Negative indexes give the first action, and large ones wrap, so animation 4 plays action
        // 1.
        if (animation < 0)
            animation = 0;
        return actionFrames[animation % actionFrames.length];
    }
}
