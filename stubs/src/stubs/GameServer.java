/*
 * Stand-in for the game's server. The real server of this pirate MMO is not part of the project;
 * this small program answers the client's requests on loopback so that every job of the client can
 * run: accounts (guest and registered), characters, a world with monsters, NPCs and simulated
 * players, skills, drops, NPC dialogs, quests, the lucky wheel, gifts, friends, party, chat, the
 * storage chest and equipment. Everything is kept in memory and computed from what the client sends
 * and from this program's own small rules; nothing is a canned reply. Top-up cards are billing and
 * are always refused.
 *
 * Start: java -cp <classes> stubs.GameServer [port]   (default port 17000)
 * From a test in the same JVM: GameServer s = GameServer.start(0); ... s.port() ... s.stop();
 */
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubs.Model.Account;
import stubs.Model.Bot;
import stubs.Model.Drop;
import stubs.Model.GameMap;
import stubs.Model.Hero;
import stubs.Model.ItemDef;
import stubs.Model.Monster;
import stubs.Model.MonsterType;
import stubs.Model.Npc;

public final class GameServer {
    static final int TILE = 24;
    static final int MAX_HEROES = 3;
    /** Seconds a deleted character waits before it is really removed (it can be restored meanwhile). */
    static final int DELETE_WAIT_SECONDS = Integer.getInteger("stubs.deleteWait", 180);
    static final int WHEEL_TICKET = 232;
    /** Skill ids (the client plays the skill's effect by its id). */
    static final int SKILL_SLASH = 23, SKILL_SHOT = 7, SKILL_BEAM = 40, SKILL_BUFF = 46;
    /** Hit effect code of a critical hit (the client shows it bigger). */
    static final int CRITICAL = 1010;
    static final int GIFT_BOX = 240;
    static final int TRAINING_MAP = 5;
    static final int BUFF_MS = 15000;

    final Random random = new Random();
    final Map<String, Account> accounts = new HashMap<>();
    final Map<Integer, GameMap> maps = new HashMap<>();
    final Map<Integer, ItemDef> items = new HashMap<>();
    final Map<Integer, MonsterType> monsterTypes = new HashMap<>();
    /** The skills of each job, in the order of the quick slots they start in. */
    final List<List<Model.SkillDef>> jobSkills = new ArrayList<>();
    final List<Bot> bots = new ArrayList<>();
    final List<Session> sessions = new ArrayList<>();
    final List<Model.Party> parties = new ArrayList<>();
    final List<Model.Clan> clans = new ArrayList<>();
    // the town's activities: the player's event list (the NPC that runs each one)
    final List<Npc> events = new ArrayList<>();
    final int[] wheelPrizes = {44, 45, 300, 301, 101, 103, GIFT_BOX, 44};
    final int[] wheelCounts = {5, 5, 3, 3, 1, 1, 1, 10};
    int nextGuest = 1;
    short nextHeroId = 100;
    short nextMobId = 1000;
    short nextDropId = 1;
    int nextPartyId = 1;

    private final ServerSocket socket;
    private volatile boolean running = true;
    private final Thread acceptor;
    private final Thread ticker;

    private GameServer(int port) throws IOException {
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        buildWorld();
        acceptor = new Thread(this::acceptLoop, "stub-accept");
        acceptor.setDaemon(true);
        ticker = new Thread(this::tickLoop, "stub-world");
        ticker.setDaemon(true);
        acceptor.start();
        ticker.start();
    }

    /** Starts a server on the loopback port (0 = any free port). */
    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
        List<Session> all;
        synchronized (this) {
            all = new ArrayList<>(sessions);
        }
        for (Session s : all) {
            s.close();
        }
        ticker.interrupt();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 17000;
        // one world per game server of the client's list ("Server 1", "Server 2": port, port + 1)
        GameServer server = start(port);
        GameServer second = start(port + 1);
        System.out.println("Stand-in game server listening on 127.0.0.1:" + server.port() + " and " + second.port());
        server.acceptor.join();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = socket.accept();
                Session session = new Session(this, s);
                synchronized (this) {
                    sessions.add(session);
                }
                session.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    synchronized void removeSession(Session s) {
        sessions.remove(s);
        if (s.hero != null) {
            leaveMap(s);
            if (s.hero.party != null) {
                s.hero.party.members.remove(s.hero);
            }
        }
    }

    // ------------------------------------------------------------------ world

    private void buildWorld() {
        item(44, "Red potion", 4, -1, 60, 0, 1, 20);
        item(45, "Blue potion", 4, -1, 0, 0, 1, 20);
        item(WHEEL_TICKET, "Lucky ticket", 4, -1, 0, 0, 1, 50);
        item(GIFT_BOX, "Gift box", 4, -1, 0, 0, 1, 0);
        item(100, "Straw hat", 3, 0, 10, 0, 1, 80);
        item(101, "Cutlass", 3, 1, 0, 8, 1, 120);
        item(102, "Sailor shirt", 3, 2, 25, 0, 1, 100);
        item(103, "Iron hook", 3, 1, 0, 14, 3, 260);
        item(104, "Captain coat", 3, 2, 45, 0, 4, 300);
        item(300, "Fish scale", 7, -1, 0, 0, 1, 5);
        item(301, "Old rope", 7, -1, 0, 0, 1, 8);
        item(302, "Pearl", 7, -1, 0, 0, 1, 40);

        for (int job = 0; job < 3; job++) {
            jobSkills.add(new ArrayList<>());
        }
        skill(0, SKILL_SLASH, "Slash", 1, 0, 60, 0, 800, 1, 6, 2, "A quick cut at one enemy.");
        skill(0, SKILL_BEAM, "Sword beam", 1, 0, 110, 8, 4000, 3, 14, 1, "A burning beam through up to 3 enemies.");
        skill(1, SKILL_SHOT, "Pistol shot", 1, 0, 130, 0, 800, 1, 5, 2, "One shot at an enemy.");
        skill(1, SKILL_BEAM, "Flare beam", 1, 0, 120, 8, 4000, 3, 13, 1, "A burning beam through up to 3 enemies.");
        skill(2, SKILL_SHOT, "Harpoon", 1, 0, 120, 0, 800, 1, 5, 2, "A harpoon thrown at one enemy.");
        skill(2, SKILL_BEAM, "Lightning", 1, 0, 120, 8, 4000, 3, 13, 1, "Lightning through up to 3 enemies.");
        // the buffs (type 2) on the hero himself (target type 1): attack + power for BUFF_MS
        skill(0, SKILL_BUFF, "Battle cry", 2, 1, 60, 10, 20000, 1, 10, 1, "Your attack +10 for 15 seconds.");
        skill(1, SKILL_BUFF, "Steady aim", 2, 1, 60, 10, 20000, 1, 10, 1, "Your attack +10 for 15 seconds.");
        skill(2, SKILL_BUFF, "Sea blessing", 2, 1, 60, 10, 20000, 1, 10, 1, "Your attack +10 for 15 seconds.");
        monsterTypes.put(1, new MonsterType(1, "Crab", 1, 60, 4, 12, 8, 300, 44));
        monsterTypes.put(2, new MonsterType(2, "Sea snake", 3, 130, 8, 25, 15, 301, 45));
        monsterTypes.put(3, new MonsterType(3, "Pirate thug", 5, 240, 13, 45, 30, 302, 103, 102));
        monsterTypes.put(4, new MonsterType(4, "Training dummy", 1, 40, 0, 3, 0));

        GameMap port = new GameMap(1, "Harbor Town", 0, true, 40, 26, 11);
        maps.put(1, port);
        port.npcs.add(new Npc(nextId(), "Captain Lam", "quest", "The harbor master. He always has work for a brave pirate.", port.spawnX - 96, port.spawnY - 72,
                "Crab hunt (quest)", "Talk", "Who sails here?"));
        port.npcs.add(new Npc(nextId(), "Merchant Hoa", "chest", "She keeps your chest and sells potions.", port.spawnX + 96, port.spawnY - 72,
                "Open the storage chest", "Buy potions"));
        port.npcs.add(new Npc(nextId(), "Fortune Girl", "wheel", "Luck is a pirate's best friend.", port.spawnX - 120, port.spawnY + 72,
                "Lucky wheel", "Buy a lucky ticket (50)"));
        port.npcs.add(new Npc(nextId(), "Postman", "gift", "Letters and parcels for every pirate in town.", port.spawnX + 120, port.spawnY + 72,
                "Collect my gift", "Go to Coral Beach", "Pirate news", "Write a letter"));

        port.npcs.add(new Npc(nextId(), "Regatta Judge", "race", "Boats, lanes and glory. Fancy a race?", port.spawnX, port.spawnY + 120,
                "Join the boat race", "Sail to the guild isle"));
        events.add(port.npcs.get(port.npcs.size() - 1));
        events.add(port.npcs.get(2));
        maps.put(3, new GameMap(3, "Regatta Lanes", 5, true, 34, 20, 33));
        maps.put(4, new GameMap(4, "Guild Isle", 8, true, 30, 20, 44));

        // the town gate (closed: sprite 259) on the east road, palms by the quay
        port.objects.add(new int[] {3, 1, 259, (port.width - 3) * TILE, port.spawnY - TILE});
        port.objects.add(new int[] {3, 0, 12, port.spawnX - 7 * TILE, 5 * TILE});
        port.objects.add(new int[] {3, 0, 12, port.spawnX + 7 * TILE, 5 * TILE});
        // the training grounds (map kind 3): the character trains on its own, the server counts its training ticks
        port.npcs.add(new Npc(nextId(), "Drill Master", "training", "Sweat on the drill ground saves blood at sea.",
                port.spawnX - 200, port.spawnY, "Enter the training grounds", "Watch the sparring"));
        events.add(port.npcs.get(port.npcs.size() - 1));
        GameMap drill = new GameMap(TRAINING_MAP, "Training Grounds", 3, false, 30, 20, 55);
        maps.put(TRAINING_MAP, drill);
        for (int i = 0; i < 4; i++) {
            addMonster(drill, monsterTypes.get(4));
        }

        GameMap beach = new GameMap(2, "Coral Beach", 0, false, 48, 30, 22);
        maps.put(2, beach);
        beach.npcs.add(new Npc(nextId(), "Ferryman", "ferry", "His boat goes back to Harbor Town.", beach.spawnX, beach.spawnY - 96, "Back to Harbor Town"));
        for (int i = 0; i < 6; i++) {
            addMonster(beach, monsterTypes.get(1 + i % 2));
        }
        addMonster(beach, monsterTypes.get(3));
        addMonster(beach, monsterTypes.get(3));

        String[] names = {"Minh", "Lan", "Tuan", "Hoa", "Khoa"};
        for (int i = 0; i < names.length; i++) {
            GameMap m = i < 2 ? port : beach;
            Bot b = new Bot(nextId(), names[i], i % 3, 2 + i * 2, m.spawnX + (i - 2) * 40, m.spawnY + 30);
            b.homeX = m.id;   // the map the bot lives on
            bots.add(b);
        }
        // a pirate who keeps the guild isle
        GameMap isle = maps.get(4);
        Bot keeper = new Bot(nextId(), "Bao", 1, 9, isle.spawnX + 60, isle.spawnY);
        keeper.homeX = isle.id;
        bots.add(keeper);
        // a clan of two of them: a pirate without a clan may ask to join it
        Model.Clan wolves = new Model.Clan(1, "Sea Wolves", "Lan", 3, 10);
        for (Bot b : bots) {
            if (b.name.equals("Lan") || b.name.equals("Khoa")) {
                b.clan = wolves;
                wolves.members.add(b);
            }
        }
        clans.add(wolves);
    }

    private void skill(int job, int id, String name, int type, int targetType, int range, int mana, int cooldownMs,
            int maxTargets, int power, int animation, String description) {
        jobSkills.get(job).add(new Model.SkillDef(id, name, type, targetType, range, mana, cooldownMs, maxTargets, power,
                animation, description));
    }

    Model.SkillDef findSkill(int job, int id) {
        for (Model.SkillDef s : jobSkills.get(Math.max(0, Math.min(2, job)))) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private void item(int kind, String name, int category, int slot, int hp, int attack, int level, int price) {
        items.put(kind, new ItemDef(kind, name, category, slot, hp, attack, level, price));
    }

    short nextId() {
        return nextMobId++;
    }

    private void addMonster(GameMap m, MonsterType type) {
        int[] p = randomWalkable(m, m.spawnX, m.spawnY, 400);
        Monster mon = new Monster(nextId(), type, p[0], p[1]);
        m.monsters.add(mon);
    }

    int[] randomWalkable(GameMap m, int cx, int cy, int radius) {
        for (int tries = 0; tries < 50; tries++) {
            int x = cx + random.nextInt(radius * 2 + 1) - radius;
            int y = cy + random.nextInt(radius * 2 + 1) - radius;
            if (m.walkable(x, y) && y > 4 * TILE) {
                return new int[] {x, y};
            }
        }
        return new int[] {cx, cy};
    }

    int botMap(Bot b) {
        return b.homeX;
    }

    private void tickLoop() {
        long n = 0;
        while (running) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                return;
            }
            n++;
            try {
                tick(n);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void tick(long n) {
        long now = System.currentTimeMillis();
        for (Session s : new ArrayList<>(sessions)) {
            if (s.sailAt != 0 && now >= s.sailAt) {
                s.sail();
            }
            if (s.hero != null && s.hero.buffUntil != 0 && now >= s.hero.buffUntil) {
                s.buffOver();
            }
        }
        for (Session s : new ArrayList<>(sessions)) {
            if (s.raceBackAt != 0 && now >= s.raceBackAt) {
                s.raceOver();
            }
        }
        // simulated players walk between points and now and then say something
        for (Bot b : bots) {
            GameMap m = maps.get(botMap(b));
            if (Math.abs(b.x - b.targetX) < 8 && Math.abs(b.y - b.targetY) < 8) {
                if (random.nextInt(6) == 0) {
                    int[] p = randomWalkable(m, m.spawnX, m.spawnY, 220);
                    b.targetX = p[0];
                    b.targetY = p[1];
                }
            } else {
                b.x += Integer.signum(b.targetX - b.x) * Math.min(12, Math.abs(b.targetX - b.x));
                b.y += Integer.signum(b.targetY - b.y) * Math.min(12, Math.abs(b.targetY - b.y));
                broadcastMap(m.id, spawnMsg(b.id, Protocol.PLAYER, b.x, b.y), null);
            }
            if (n % 80 == b.id % 80 && random.nextInt(3) == 0) {
                String[] lines = {"Anyone up for the crabs?", "Nice weather at sea.", "Selling fish scales!",
                        "Who wants to party?", "The wheel gave me a pearl :)"};
                b.lastSaid = lines[random.nextInt(lines.length)];
                broadcastChat(m.id, new Protocol.Msg(Protocol.S_CHAT).b(1).utf(b.name).utf(b.lastSaid).s(b.id), null, b.name);
            }
        }
        for (GameMap m : maps.values()) {
            for (Monster mon : m.monsters) {
                if (!mon.alive()) {
                    if (now >= mon.deadUntil) {
                        int[] p = randomWalkable(m, mon.homeX, mon.homeY, 60);
                        mon.x = p[0];
                        mon.y = p[1];
                        mon.hp = mon.maxHp;
                        mon.deadUntil = 0;
                        mon.aggro = null;
                        broadcastMap(m.id, spawnMsg(mon.id, Protocol.MONSTER, mon.x, mon.y), null);
                        broadcastMap(m.id, actorMsg(mon), null);
                    }
                    continue;
                }
                if (mon.aggro != null && (mon.aggro.mapId != m.id || mon.aggro.dead || !online(mon.aggro))) {
                    mon.aggro = null;
                }
                if (mon.aggro != null && mon.type.damage > 0) {
                    Hero h = mon.aggro;
                    int dist = Math.abs(h.x - mon.x) + Math.abs(h.y - mon.y);
                    if (dist > 40) {
                        mon.x += Integer.signum(h.x - mon.x) * Math.min(8, Math.abs(h.x - mon.x));
                        mon.y += Integer.signum(h.y - mon.y) * Math.min(8, Math.abs(h.y - mon.y));
                        broadcastMap(m.id, spawnMsg(mon.id, Protocol.MONSTER, mon.x, mon.y), null);
                    } else if (now >= mon.nextHit) {
                        mon.nextHit = now + 2000;
                        monsterHits(m, mon, h);
                    }
                } else if (n % 12 == mon.id % 12) {
                    int[] p = randomWalkable(m, mon.homeX, mon.homeY, 48);
                    mon.x = p[0];
                    mon.y = p[1];
                    broadcastMap(m.id, spawnMsg(mon.id, Protocol.MONSTER, mon.x, mon.y), null);
                }
            }
            for (int i = m.drops.size() - 1; i >= 0; i--) {
                Drop d = m.drops.get(i);
                if (now > d.until) {
                    m.drops.remove(i);
                    broadcastMap(m.id, new Protocol.Msg(Protocol.S_DROP_GONE).s(d.id).s(d.x).s(d.y), null);
                }
            }
        }
    }

    private void monsterHits(GameMap m, Monster mon, Hero h) {
        int damage = Math.max(1, mon.type.damage + random.nextInt(5) - 2 - h.bonus(0) / 10);
        h.hp = Math.max(0, h.hp - damage);
        Session s = sessionOf(h);
        broadcastMap(m.id, skillMsg(mon.id, Protocol.MONSTER, mon.hp, 0, 1, new int[] {h.id}, new int[] {Protocol.PLAYER},
                new int[] {damage}, new int[] {h.hp}, new boolean[] {false}), null);
        if (h.hp == 0) {
            h.dead = true;
            mon.aggro = null;
            if (s != null) {
                s.send(new Protocol.Msg(Protocol.S_NOTICE).b(0).utf("You were knocked out by " + mon.name + "."));
            }
        }
        if (s != null) {
            s.sendStats();
        }
    }

    boolean online(Hero h) {
        return sessionOf(h) != null;
    }

    Session sessionOf(Hero h) {
        for (Session s : sessions) {
            if (s.hero == h && s.inWorld) {
                return s;
            }
        }
        return null;
    }

    Hero findHero(String name) {
        for (Account a : accounts.values()) {
            for (Hero h : a.heroes) {
                if (h.name.equalsIgnoreCase(name) && h.deleteAt == 0) {
                    return h;
                }
            }
        }
        return null;
    }

    Bot findBot(String name) {
        for (Bot b : bots) {
            if (b.name.equalsIgnoreCase(name)) {
                return b;
            }
        }
        return null;
    }

    void broadcastMap(int mapId, Protocol.Msg msg, Session except) {
        byte[] frame = msg.frame();
        for (Session s : sessions) {
            if (s != except && s.inWorld && s.hero.mapId == mapId) {
                s.sendFrame(frame);
            }
        }
    }

    /** A chat line said by name, on one map (mapId < 0: everywhere), except to those who locked name's chat. */
    void broadcastChat(int mapId, Protocol.Msg msg, Session except, String name) {
        byte[] frame = msg.frame();
        for (Session s : sessions) {
            if (s != except && s.inWorld && (mapId < 0 || s.hero.mapId == mapId) && !blocks(s.hero, name)) {
                s.sendFrame(frame);
            }
        }
    }

    static boolean blocks(Hero h, String name) {
        for (String b : h.blocked) {
            if (b.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    void leaveMap(Session s) {
        if (s.inWorld) {
            s.inWorld = false;
            broadcastMap(s.hero.mapId, new Protocol.Msg(Protocol.S_REMOVE).s(s.hero.id).b(Protocol.PLAYER), s);
            if (s.hero.mapId == TRAINING_MAP) {
                // out of the training grounds: the next entry is in town
                s.hero.mapId = 1;
                s.hero.x = 0;
            }
        }
    }

    static Protocol.Msg spawnMsg(short id, int kind, int x, int y) {
        return new Protocol.Msg(Protocol.S_SPAWN).s(id).b(kind).s(x).s(y);
    }

    /** Name, template, level, hp and look of an actor, answer to the client's info requests. */
    Protocol.Msg actorMsg(Model.Mob mob) {
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_ACTOR).s(mob.id).b(mob.kind).utf(mob.name);
        int template = mob instanceof Monster mon ? mon.type.id : mob instanceof Bot bot ? bot.job : 0;
        msg.s(template).s(mob.level).i(mob.hp).i(mob.maxHp).s(mob.x).s(mob.y);
        short[] parts = mob instanceof Bot bot
                ? new short[] {(short) (1 + bot.job), 102, -1, (short) (10 + bot.id % 4), -1, 20, -1, 101}
                : new short[0];
        msg.b(parts.length);
        for (short p : parts) {
            msg.s(p);
        }
        if (mob instanceof Npc npc) {
            msg.utf(npc.greeting).utf("Talk");
        }
        return msg;
    }

    /** The clan of an actor (clan id -1: none), with the actor's rank in it (0 leader, 2 member). */
    static Protocol.Msg clanMsg(short id, int kind, Model.Clan c, String name) {
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_CLAN).s(id).b(kind);
        if (c == null) {
            return msg.s(-1).utf("").utf("").s(0).b(0).b(0).b(0);
        }
        return msg.s(c.id).utf(c.name).utf(c.leader).s(c.level).b(c.leader.equals(name) ? 0 : 2).b(c.members.size())
                .b(c.maxMembers);
    }

    Protocol.Msg heroActorMsg(Hero h) {
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_ACTOR).s(h.id).b(Protocol.PLAYER).utf(h.name)
                .s(h.job).s(h.level).i(h.hp).i(h.maxHp()).s(h.x).s(h.y);
        short[] parts = h.parts();
        msg.b(parts.length);
        for (short p : parts) {
            msg.s(p);
        }
        return msg;
    }

    /**
     * One skill result in the layout the client's GameScreen2 reads from a queued packet: caster id, kind, hp, mp,
     * skill, then per target: id, kind, damage, hp left and the hit's effect entries (code, value, extra).
     */
    static Protocol.Msg skillMsg(short casterId, int casterKind, int hp, int mp, int skillId, int[] ids, int[] kinds,
            int[] damages, int[] hpLeft, boolean[] critical) {
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_SKILL).b(1);
        msg.s(casterId).b(casterKind).i(hp).i(mp).s(skillId).b(ids.length);
        for (int k = 0; k < ids.length; k++) {
            msg.s(ids[k]).b(kinds[k]).i(damages[k]).i(hpLeft[k]);
            if (critical[k]) {
                msg.b(1).s(CRITICAL).s(Math.min(32767, damages[k])).s(0);
            } else {
                msg.b(0);
            }
        }
        return msg;
    }
}
