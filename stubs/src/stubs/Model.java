package stubs;

import java.util.ArrayList;
import java.util.List;

/** The in-memory state of the stand-in server: accounts, characters, items, maps and what lives on them. */
final class Model {
    private Model() {
    }

    static final class Account {
        final String user;
        String pass;
        final boolean guest;
        final List<Hero> heroes = new ArrayList<>();

        Account(String user, String pass, boolean guest) {
            this.user = user;
            this.pass = pass;
            this.guest = guest;
        }
    }

    /** A player character. */
    static final class Hero {
        final short id;
        final String name;
        final int job;
        final int look;
        final Account account;
        int level = 1, exp, hp, mp, money = 500, gems;
        int mapId = 1, x, y;
        long deleteAt;              // 0 = not waiting for deletion
        boolean dead;
        boolean showHat = true, showWeapon = true;
        int pkFlag = -1;            // -1 none, 0 slaughter (attacks anyone), 3..8 a team flag
        final List<Item> bag = new ArrayList<>();
        final List<Item> chest = new ArrayList<>();
        final Item[] equipped = new Item[10];
        final List<String> friends = new ArrayList<>();
        final List<String> blocked = new ArrayList<>();   // the black list: pirates whose chat is locked
        Party party;
        Clan clan;
        int questState;             // 0 none, 1 taken, 2 done
        int questKills;
        int nextItemId = 1;
        int giftBoxes = 1;
        int wornSet = 1;                        // equipment sets 1 and 2: what each set wears
        final Item[][] sets = new Item[3][];
        int buffAttack;             // what the buff adds to the attack, until buffUntil
        long buffUntil;

        Hero(short id, String name, int job, int look, Account account) {
            this.id = id;
            this.name = name;
            this.job = job;
            this.look = look;
            this.account = account;
            hp = maxHp();
            mp = maxMp();
        }

        int maxHp() {
            return 100 + (level - 1) * 25 + bonus(0);
        }

        int maxMp() {
            return 50 + (level - 1) * 10;
        }

        int expNeeded() {
            return 40 + level * level * 20;
        }

        int attack() {
            return 12 + level * 4 + job * 2 + bonus(1);
        }

        /** What the worn equipment and the buff add. */
        int bonus(int stat) {
            int sum = stat == 1 && System.currentTimeMillis() < buffUntil ? buffAttack : 0;
            for (Item it : equipped) {
                if (it != null) {
                    sum += stat == 0 ? it.def.hp : it.def.attack;
                }
            }
            return sum;
        }

        /**
         * Look in the client's equipment layout: [0] job outfit, [1] body, [3] head, [5] face, [6] hat, [7] weapon;
         * -1 = keep what is shown, -2 in [1] = nothing worn.
         */
        short[] parts() {
            short[] p = {(short) (1 + job), -2, -1, (short) (10 + look % 4), -1, (short) (20 + look / 4 % 4), -1, -1};
            if (equipped[2] != null) {
                p[1] = (short) equipped[2].def.kind;
            }
            if (equipped[0] != null && showHat) {
                p[6] = (short) equipped[0].def.kind;
            }
            if (equipped[1] != null && showWeapon) {
                p[7] = (short) equipped[1].def.kind;
            }
            return p;
        }

        Item find(List<Item> list, int kind, int itemId) {
            for (Item it : list) {
                if (it.def.kind == kind && (itemId < 0 || it.id == itemId)) {
                    return it;
                }
            }
            return null;
        }

        int count(int kind) {
            int n = 0;
            for (Item it : bag) {
                if (it.def.kind == kind) {
                    n += it.count;
                }
            }
            return n;
        }

        /** Adds to the bag, stacking when the item stacks. */
        Item give(ItemDef def, int count) {
            if (def.stacks) {
                Item have = find(bag, def.kind, -1);
                if (have != null) {
                    have.count += count;
                    return have;
                }
            }
            Item it = new Item(def, nextItemId++ & 0x7f, count);
            bag.add(it);
            return it;
        }

        boolean take(int kind, int count) {
            Item have = find(bag, kind, -1);
            if (have == null || have.count < count) {
                return false;
            }
            have.count -= count;
            if (have.count == 0) {
                bag.remove(have);
            }
            return true;
        }
    }

    /** A skill a job learns: what the client's skill bar and the server's damage use. */
    static final class SkillDef {
        final int id;
        final String name;
        final int type;             // 1 attack, 2 buff
        final int targetType;       // buff: 1 self, 2 self or party, 3 enemy
        final int range, mana, cooldownMs, maxTargets, power;
        final int animation;        // the caster's pose sequence (client Actor.actionFrames)
        final String description;

        SkillDef(int id, String name, int type, int targetType, int range, int mana, int cooldownMs, int maxTargets, int power,
                int animation, String description) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.targetType = targetType;
            this.range = range;
            this.mana = mana;
            this.cooldownMs = cooldownMs;
            this.maxTargets = maxTargets;
            this.power = power;
            this.animation = animation;
            this.description = description;
        }
    }

    static final class ItemDef {
        final int kind;
        final String name;
        final int category;         // 3 equipment, 4 usable, 7 material
        final int slot;             // equipment slot or -1
        final int hp, attack, level, price;
        final boolean stacks;

        ItemDef(int kind, String name, int category, int slot, int hp, int attack, int level, int price) {
            this.kind = kind;
            this.name = name;
            this.category = category;
            this.slot = slot;
            this.hp = hp;
            this.attack = attack;
            this.level = level;
            this.price = price;
            this.stacks = category != 3;
        }
    }

    static final class Item {
        final ItemDef def;
        final int id;
        int count;

        Item(ItemDef def, int id, int count) {
            this.def = def;
            this.id = id;
            this.count = count;
        }
    }

    static final class MonsterType {
        final int id;
        final String name;
        final int level, maxHp, damage, exp, money;
        final int[] drops;

        MonsterType(int id, String name, int level, int maxHp, int damage, int exp, int money, int... drops) {
            this.id = id;
            this.name = name;
            this.level = level;
            this.maxHp = maxHp;
            this.damage = damage;
            this.exp = exp;
            this.money = money;
            this.drops = drops;
        }
    }

    /** Something standing on a map: a monster, an NPC or a simulated player. */
    static class Mob {
        final short id;
        final int kind;
        final String name;
        int x, y, homeX, homeY, targetX, targetY;
        int hp, maxHp, level;
        Mob(short id, int kind, String name, int x, int y) {
            this.id = id;
            this.kind = kind;
            this.name = name;
            this.x = x;
            this.y = y;
            homeX = x;
            homeY = y;
            targetX = x;
            targetY = y;
        }
    }

    static final class Monster extends Mob {
        final MonsterType type;
        long deadUntil;             // respawn time while dead
        Hero aggro;
        long nextHit;

        Monster(short id, MonsterType type, int x, int y) {
            super(id, PLAYER_MONSTER, type.name, x, y);
            this.type = type;
            hp = maxHp = type.maxHp;
            level = type.level;
        }

        boolean alive() {
            return deadUntil == 0;
        }
    }

    static final int PLAYER_MONSTER = 1;

    static final class Npc extends Mob {
        final String role;
        final String greeting;
        final String[] options;

        Npc(short id, String name, String role, String greeting, int x, int y, String... options) {
            super(id, 2, name, x, y);
            this.role = role;
            this.greeting = greeting;
            this.options = options;
            hp = maxHp = 1;
            level = 1;
        }
    }

    /** A simulated player that walks around and chats. */
    static final class Bot extends Mob {
        final int job;
        String lastSaid = "";
        Clan clan;

        Bot(short id, String name, int job, int level, int x, int y) {
            super(id, 0, name, x, y);
            this.job = job;
            this.level = level;
            hp = maxHp = 100 + level * 25;
        }
    }

    static final class Drop {
        final short id;
        final ItemDef def;
        final int count, x, y, mapId;
        final long until;

        Drop(short id, ItemDef def, int count, int mapId, int x, int y, long until) {
            this.id = id;
            this.def = def;
            this.count = count;
            this.mapId = mapId;
            this.x = x;
            this.y = y;
            this.until = until;
        }
    }

    static final class Clan {
        final int id;
        final String name;
        final String leader;
        final int level;
        final int maxMembers;
        final List<Object> members = new ArrayList<>();   // Hero or Bot, the leader first

        Clan(int id, String name, String leader, int level, int maxMembers) {
            this.id = id;
            this.name = name;
            this.leader = leader;
            this.level = level;
            this.maxMembers = maxMembers;
        }
    }

    static final class Party {
        final int id;
        final List<Object> members = new ArrayList<>();   // Hero or Bot

        Party(int id) {
            this.id = id;
        }
    }

    static final class GameMap {
        final int id;
        final String name;
        final int mode;
        final boolean peaceful;
        final int width, height;
        final byte[] tiles;
        final byte[] ground;
        final int spawnX, spawnY;
        /** Walk points (tiles) around the spawn: the client's demo walk and idle wandering go to them. */
        final List<int[]> walkPoints = new ArrayList<>();
        /** Gates and scenery: {layer, 1 gate / 0 scenery, sprite, x, y}. */
        final List<int[]> objects = new ArrayList<>();
        final List<Monster> monsters = new ArrayList<>();
        final List<Npc> npcs = new ArrayList<>();
        final List<Drop> drops = new ArrayList<>();

        GameMap(int id, String name, int mode, boolean peaceful, int width, int height, long seed) {
            this.id = id;
            this.name = name;
            this.mode = mode;
            this.peaceful = peaceful;
            this.width = width;
            this.height = height;
            tiles = new byte[width * height];
            ground = new byte[width * height];
            java.util.Random r = new java.util.Random(seed);
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int t = 0;
                    if (row == 0 || col == 0 || row == height - 1 || col == width - 1) {
                        t = 1;
                    } else if (row < 3) {
                        t = 2;              // shallows along the top edge
                    } else if (r.nextInt(30) == 0 && Math.abs(col - width / 2) > 2 && Math.abs(row - height / 2) > 2) {
                        t = 1;              // a rock
                    }
                    tiles[row * width + col] = (byte) t;
                    ground[row * width + col] = (byte) (t == 1 ? 10 + r.nextInt(3) : r.nextInt(4));
                }
            }
            spawnX = width / 2 * GameServer.TILE + GameServer.TILE / 2;
            spawnY = height / 2 * GameServer.TILE + GameServer.TILE / 2;
            for (int tries = 0; tries < 200 && walkPoints.size() < 6; tries++) {
                int col = width / 4 + r.nextInt(width / 2), row = Math.max(3, height / 4) + r.nextInt(height / 2);
                if (tiles[row * width + col] == 0) {
                    walkPoints.add(new int[] {col, row});
                }
            }
        }

        boolean walkable(int px, int py) {
            int col = px / GameServer.TILE, row = py / GameServer.TILE;
            if (px < 0 || py < 0 || col >= width || row >= height) {
                return false;
            }
            return tiles[row * width + col] != 1;
        }
    }
}
