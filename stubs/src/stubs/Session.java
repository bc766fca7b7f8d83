/*
 * Part of the stand-in for the game's server (see GameServer.java): the talk with one connected
 * client.
 */
package stubs;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.Model.Account;
import stubs.Model.Bot;
import stubs.Model.Drop;
import stubs.Model.GameMap;
import stubs.Model.Hero;
import stubs.Model.Item;
import stubs.Model.ItemDef;
import stubs.Model.Mob;
import stubs.Model.Monster;
import stubs.Model.Npc;
import stubs.Model.Party;

/** One connected client: reads its requests and answers them from the server's state. */
final class Session implements Runnable {
    private final GameServer server;
    private final Socket socket;
    private final OutputStream out;
    private final Thread thread;
    Account account;
    Hero hero;
    boolean inWorld;
    private short chosenHero;
    private int panel;              // 1 friend list, 2 dungeon list, 3 black list
    private boolean dungeonReady;
    long sailAt;                    // when the ready-checked ship leaves (0 = not waiting)
    private int pendingChoice;      // what the open choice dialog is about
    private final Set<String> usedCodes = new HashSet<>();
    private final List<Integer> skillLevels = new ArrayList<>();
    private final java.util.Map<Integer, Long> lastCast = new java.util.HashMap<>();
    private int trainingExp;        // exp the hero got on this visit of the training grounds
    long raceBackAt;             // after a race result: when the boat is taken back to town

    Session(GameServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        socket.setTcpNoDelay(true);
        out = new BufferedOutputStream(socket.getOutputStream());
        thread = new Thread(this, "stub-session");
        thread.setDaemon(true);
    }

    void start() {
        thread.start();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    void sendFrame(byte[] frame) {
        synchronized (out) {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    void send(Protocol.Msg msg) {
        sendFrame(msg.frame());
    }

    private void message(String text) {
        send(new Protocol.Msg(Protocol.S_MESSAGE).utf(text));
    }

    private void notice(String text) {
        send(new Protocol.Msg(Protocol.S_NOTICE).b(0).utf(text));
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length = in.readUnsignedShort();
                int cmd = in.readByte();
                byte[] data = new byte[length];
                in.readFully(data);
                DataInputStream req = new DataInputStream(new ByteArrayInputStream(data));
                synchronized (server) {
                    try {
                        handle(cmd, req);
                    } catch (IOException e) {
                        // a short or malformed request: ignored like the real server would
                    }
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            server.removeSession(this);
            close();
        }
    }

    private void handle(int cmd, DataInputStream in) throws IOException {
        switch (cmd) {
            case Protocol.C_LOGIN -> login(in.readUTF(), in.readUTF(), in.readByte());
            case Protocol.C_REGISTER -> register(in.readUTF(), in.readUTF());
            case Protocol.C_FIELDS -> {
                int n = in.readByte();
                String[] f = new String[n];
                for (int i = 0; i < n; i++) {
                    f[i] = in.readUTF();
                }
                register(n > 0 ? f[0] : "", n > 1 ? f[1] : "");
            }
            case Protocol.C_REQUEST -> request(in.readByte());
            case Protocol.C_CHAR_ACTION -> charAction(in.readByte(), in.readShort());
            case Protocol.C_CHAR_PAIR -> {
                short id = in.readShort();
                in.readByte();
                short partner = in.readShort();
                chosenHero = id != 0 ? id : partner;
            }
            case Protocol.C_SIGNAL -> {
                if (in.readByte() == 3) {
                    enterWorld();
                }
            }
            case Protocol.C_CREATE_CHAR -> createHero(in.readUTF(), in.readByte(), in.readByte());
            default -> {
                if (hero != null && inWorld) {
                    world(cmd, in);
                }
            }
        }
    }

    // ------------------------------------------------------------------ accounts and characters

    private void login(String user, String pass, int kind) {
        user = user.trim();
        if (kind == 1) {
            Account a = server.accounts.get(user.toLowerCase());
            if (a == null || user.isEmpty()) {
                String name;
                do {
                    name = "guest" + (server.nextGuest++);
                } while (server.accounts.containsKey(name));
                a = new Account(name, "", true);
                server.accounts.put(name, a);
            } else if (!a.guest) {
                send(new Protocol.Msg(Protocol.S_LOGIN_FAIL).utf("Account " + a.user + " needs its password."));
                return;
            }
            loggedIn(a, 1);
            return;
        }
        Account a = server.accounts.get(user.toLowerCase());
        if (a == null) {
            // unknown account: offer the registration form with what was typed
            send(new Protocol.Msg(Protocol.S_FORM).s(1).utf("Register").utf("Account " + user + " does not exist. Register it?")
                    .b(2).utf("Account").utf(user).utf("Password").utf(pass));
            return;
        }
        if (a.guest || !a.pass.equals(pass)) {
            send(new Protocol.Msg(Protocol.S_LOGIN_FAIL).utf("Wrong password for account " + a.user + "."));
            return;
        }
        loggedIn(a, 0);
    }

    private void register(String user, String pass) {
        user = user.trim();
        if (user.length() < 3 || user.length() > 16 || !user.matches("[A-Za-z0-9_]+")) {
            send(new Protocol.Msg(Protocol.S_LOGIN_FAIL).utf("An account name has 3 to 16 letters or digits."));
            return;
        }
        if (pass.length() < 3) {
            send(new Protocol.Msg(Protocol.S_LOGIN_FAIL).utf("A password has at least 3 characters."));
            return;
        }
        if (server.accounts.containsKey(user.toLowerCase())) {
            send(new Protocol.Msg(Protocol.S_LOGIN_FAIL).utf("Account " + user + " already exists."));
            return;
        }
        Account a = new Account(user, pass, false);
        server.accounts.put(user.toLowerCase(), a);
        loggedIn(a, 0);
    }

    private void loggedIn(Account a, int kind) {
        if (inWorld) {
            server.leaveMap(this);
        }
        account = a;
        hero = null;
        send(new Protocol.Msg(Protocol.S_LOGIN_OK).b(kind).utf(a.user).utf(a.pass));
        sendCharList();
    }

    private void sendCharList() {
        long now = System.currentTimeMillis();
        account.heroes.removeIf(h -> h.deleteAt != 0 && h.deleteAt <= now);
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_CHAR_LIST).b(account.heroes.size());
        for (Hero h : account.heroes) {
            msg.s(h.id).utf(h.name).b(h.job).s(h.level);
            msg.b(h.deleteAt != 0 ? 1 : 0).i(h.deleteAt != 0 ? (int) ((h.deleteAt - now + 999) / 1000) : 0);
            short[] parts = h.parts();
            msg.b(parts.length);
            for (short p : parts) {
                msg.s(p);
            }
        }
        send(msg);
    }

    private Hero ownHero(short id) {
        if (account == null) {
            return null;
        }
        for (Hero h : account.heroes) {
            if (h.id == id) {
                return h;
            }
        }
        return null;
    }

    private void createHero(String name, int job, int look) {
        if (account == null) {
            return;
        }
        name = name.trim();
        if (account.heroes.size() >= GameServer.MAX_HEROES) {
            message("An account has at most " + GameServer.MAX_HEROES + " characters.");
        } else if (name.length() < 3 || name.length() > 12 || !name.matches("[A-Za-z0-9 ]+")) {
            message("A name has 3 to 12 letters or digits.");
        } else if (server.findHero(name) != null || server.findBot(name) != null) {
            message("The name " + name + " is taken.");
        } else {
            Hero h = new Hero(server.nextHeroId++, name, Math.max(0, Math.min(2, job)), Math.max(0, look), account);
            GameMap town = server.maps.get(1);
            h.x = town.spawnX;
            h.y = town.spawnY;
            h.give(server.items.get(44), 5);
            h.give(server.items.get(45), 3);
            h.give(server.items.get(GameServer.WHEEL_TICKET), 2);
            h.give(server.items.get(101), 1);
            h.give(server.items.get(100), 1);
            h.chest.add(new Item(server.items.get(300), h.nextItemId++, 4));
            account.heroes.add(h);
            sendCharList();
        }
        // a refused name: only the message, the player stays on the form
    }

    private void charAction(int action, short id) {
        Hero h = ownHero(id);
        if (h == null) {
            sendCharList();
            return;
        }
        if (action == 0 && h.deleteAt == 0) {
            h.deleteAt = System.currentTimeMillis() + GameServer.DELETE_WAIT_SECONDS * 1000L;
            sendCharList();
            message(h.name + " will be deleted in " + GameServer.DELETE_WAIT_SECONDS + " s. Select it to restore it.");
        } else if (action == 1 && h.deleteAt != 0) {
            h.deleteAt = 0;
            sendCharList();
            message(h.name + " was restored.");
        } else {
            sendCharList();
        }
    }

    private void enterWorld() {
        Hero h = ownHero(chosenHero);
        if (h == null && account != null && account.heroes.size() > 0) {
            h = account.heroes.get(0);
        }
        if (h == null || h.deleteAt != 0) {
            message("Choose a character first.");
            sendCharList();
            return;
        }
        if (inWorld) {
            server.leaveMap(this);
        }
        hero = h;
        GameMap m = server.maps.get(h.mapId);
        if (h.x == 0 || !m.walkable(h.x, h.y)) {
            h.x = m.spawnX;
            h.y = m.spawnY;
        }
        sendMap(m);
        inWorld = true;
        sendSelf();
        sendInventory(0);
        sendInventory(2);
        sendSkills();
        sendQuest();
        sendSets();
        sendSettings();
        sendEvents();
        if (h.clan != null) {
            send(GameServer.clanMsg(h.id, Protocol.PLAYER, h.clan, h.name));
        }
        for (Npc n : m.npcs) {
            send(GameServer.spawnMsg(n.id, Protocol.NPC, n.x, n.y));
        }
        for (Monster mon : m.monsters) {
            if (mon.alive()) {
                send(GameServer.spawnMsg(mon.id, Protocol.MONSTER, mon.x, mon.y));
            }
        }
        for (Bot b : server.bots) {
            if (server.botMap(b) == m.id) {
                send(GameServer.spawnMsg(b.id, Protocol.PLAYER, b.x, b.y));
            }
        }
        for (Session s : server.sessions) {
            if (s != this && s.inWorld && s.hero.mapId == m.id) {
                send(GameServer.spawnMsg(s.hero.id, Protocol.PLAYER, s.hero.x, s.hero.y));
            }
        }
        for (Drop d : m.drops) {
            sendDrop(d);
        }
        server.broadcastMap(m.id, GameServer.spawnMsg(h.id, Protocol.PLAYER, h.x, h.y), this);
        notice("Welcome to " + m.name + ", " + h.name + "!");
        if (m.mode == 5) {
            startRace();
        }
    }

    // the lane race: the player steers; obstacles at random lanes along the course
    private void startRace() {
        raceBackAt = 0;
        int n = 8;
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_RACE).b(1).s(5).b(n);
        for (int i = 0; i < n; i++) {
            msg.b(server.random.nextInt(4)).s(500 + i * 220 + server.random.nextInt(80));
        }
        send(msg);
    }

    // the race result was shown: back to town
    void raceOver() {
        raceBackAt = 0;
        travel(1);
    }

    private void sendMap(GameMap m) {
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_MAP).s(m.id).utf(m.name).b(m.mode).b(m.peaceful ? 1 : 0)
                .s(m.width).s(m.height).raw(m.tiles).raw(m.ground).b(m.walkPoints.size());
        for (int[] p : m.walkPoints) {
            msg.s(p[0]).s(p[1]);
        }
        msg.b(m.objects.size());
        for (int[] o : m.objects) {
            msg.b(o[0]).b(o[1]).s(o[2]).s(o[3]).s(o[4]);
        }
        send(msg);
    }

    void sendSelf() {
        Hero h = hero;
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_SELF).s(h.id).utf(h.name).b(h.job).s(h.level)
                .i(h.hp).i(h.maxHp()).i(h.mp).i(h.maxMp()).i(h.exp).i(h.expNeeded()).i(h.money).i(h.gems)
                .s(h.x).s(h.y);
        short[] parts = h.parts();
        msg.b(parts.length);
        for (short p : parts) {
            msg.s(p);
        }
        send(msg);
    }

    void sendStats() {
        Hero h = hero;
        send(new Protocol.Msg(Protocol.S_STATS).i(h.hp).i(h.maxHp()).i(h.mp).i(h.maxMp()).s(h.level).i(h.exp)
                .i(h.expNeeded()).i(h.money).i(h.gems));
    }

    /** which: 0 bag, 1 chest, 2 equipped (slot in the place of the count). */
    private void sendInventory(int which) {
        List<Item> list = new ArrayList<>();
        if (which == 0) {
            list.addAll(hero.bag);
        } else if (which == 1) {
            list.addAll(hero.chest);
        } else {
            for (Item it : hero.equipped) {
                if (it != null) {
                    list.add(it);
                }
            }
        }
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_INVENTORY).b(which).s(list.size());
        for (Item it : list) {
            ItemDef d = it.def;
            msg.s(d.kind).b(it.id).b(d.category).s(it.count).b(d.slot).s(d.level).s(d.hp).s(d.attack).i(d.price).utf(d.name)
                    .b(restoreOf(d));
        }
        send(msg);
    }

    /** What a potion restores (the end of an item row): 1 hp (red), 2 mp (blue), 0 not a potion. */
    static int restoreOf(ItemDef d) {
        return d.kind == 44 ? 1 : d.kind == 45 ? 2 : 0;
    }

    /** The quest sheet: status 0 not taken, 1 under way, 2 to hand in, 3 finished. */
    private void sendQuest() {
        int status = hero.questState == 2 ? 3 : hero.questState == 1 && hero.questKills >= 5 ? 2 : hero.questState;
        String text = switch (status) {
            case 0 -> "Captain Lam needs help with the crabs on Coral Beach.";
            case 1 -> "Defeat 5 crabs on Coral Beach, then see Captain Lam.";
            case 2 -> "The crabs are beaten. Go back to Captain Lam for your reward.";
            default -> "Crab hunt is done.";
        };
        short giver = 0;
        for (Npc n : server.maps.get(1).npcs) {
            if (n.role.equals("quest")) {
                giver = n.id;
            }
        }
        // a daily quest: the time left is until midnight; one goal, 5 crabs (monster template 1)
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        int left = (int) java.time.Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).getSeconds();
        send(new Protocol.Msg(Protocol.S_QUEST).s(1).utf("Crab hunt").utf(text)
                .utf("a captain coat, 300 gold and 120 exp").b(status).s(giver)
                .b(1).i(left).b(1).b(1).s(1).utf("Crab").s(Math.min(5, hero.questKills)).s(5));
    }

    private void sendDrop(Drop d) {
        send(new Protocol.Msg(Protocol.S_DROP).s(d.id).s(d.def.kind).b(d.def.category).s(d.x).s(d.y).utf(d.def.name)
                .b(d.def.level));
    }

    // reply to the client's startup requests
    private void request(int code) {
        if (code == 1 && hero != null && inWorld && map().mode == 3) {
            sendTraining();
            return;
        }
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_DATA).b(code);
        switch (code) {
            case 4 -> msg.utf("Stand-in server: " + server.accounts.size() + " accounts, " + server.sessions.size()
                    + " connected.");
            case 10 -> {
                msg.b(server.maps.size());
                for (GameMap m : server.maps.values()) {
                    msg.s(m.id).utf(m.name);
                }
            }
            case 26 -> attributeTable(msg);
            case 11 -> {
                msg.b(server.maps.size());
                for (GameMap m : server.maps.values()) {
                    // boat route row: map, unused, direction, x, y, step sign
                    msg.s(m.id).s(0).s(m.id % 2 == 0 ? 2 : 0).s(m.spawnX).s(4 * GameServer.TILE).s(1);
                }
            }
            case 13 -> {
                byte[] blob = ("tile=" + GameServer.TILE + ";maps=" + server.maps.size()).getBytes();
                msg.s(blob.length).raw(blob);
            }
            case 19 -> {
                // the shop's goods
                int[] goods = {44, 45, GameServer.WHEEL_TICKET, 100, 102};
                msg.b(goods.length);
                for (int k : goods) {
                    ItemDef d = server.items.get(k);
                    msg.s(d.kind).b(0).b(d.category).s(1).b(d.slot).s(d.level).s(d.hp).s(d.attack).i(d.price).utf(d.name)
                            .b(restoreOf(d));
                }
            }
            case 17 -> msg.i(1 + server.random.nextInt(0x7ffffff));
            default -> {
                // codes this server has nothing for get an empty answer
            }
        }
        send(msg);
    }

    private void attributeTable(Protocol.Msg msg) {
        String[] names = {"HP", "Attack", "Defense", "Speed"};
        msg.s(names.length);
        for (int i = 0; i < names.length; i++) {
            msg.utf(names[i]).b(i == 3 ? 1 : 0).b(0);
        }
        msg.s(1);
    }

    // ------------------------------------------------------------------ the world

    private GameMap map() {
        return server.maps.get(hero.mapId);
    }

    private void world(int cmd, DataInputStream in) throws IOException {
        Hero h = hero;
        switch (cmd) {
            case Protocol.C_MOVE, Protocol.C_POSITION -> {
                int x = in.readShort(), y = in.readShort();
                if (!h.dead && map().walkable(x, y)) {
                    h.x = x;
                    h.y = y;
                    server.broadcastMap(h.mapId, GameServer.spawnMsg(h.id, Protocol.PLAYER, x, y), this);
                }
            }
            case Protocol.C_STOP -> server.broadcastMap(h.mapId, GameServer.spawnMsg(h.id, Protocol.PLAYER, h.x, h.y), this);
            case Protocol.C_SKILL -> skill(in);
            case Protocol.C_RESPAWN, Protocol.C_RETURN -> {
                int here = in.readByte();
                if (cmd == Protocol.C_RETURN && here == 0 && (map().mode == 5 || map().mode == 8)) {
                    // leaving the race or the guild isle
                    raceBackAt = 0;
                    travel(1);
                } else {
                    revive(here);
                }
            }
            case Protocol.C_RESUME -> {
                sendSelf();
                sendInventory(0);
                sendInventory(2);
                sendQuest();
            }
            case Protocol.C_ACTION -> {
                // the pk state asked for: -1 none, 0 slaughter, 3..8 a team flag; everyone on the map sees it
                int flag = in.readByte();
                in.readByte();
                h.pkFlag = flag;
                server.broadcastMap(h.mapId, new Protocol.Msg(Protocol.S_PK).s(h.id).b(flag), null);
                notice(flag < 0 ? "Peace: no flag." : flag == 0 ? "Slaughter mode: you can attack every pirate." : "Flag " + (flag - 2) + " raised.");
            }
            case Protocol.C_PICKUP -> {
                short id = in.readShort();
                pickUp(findDrop(id, -1, -1));
            }
            case Protocol.C_PICK_AT -> pickUp(findDrop(-1, in.readShort(), in.readShort()));
            case Protocol.C_NPC_INFO, Protocol.C_PLAYER_INFO -> info(in.readShort());
            case Protocol.C_STATUS -> {
                short id = in.readShort();
                for (Monster mon : map().monsters) {
                    if (mon.id == id) {
                        send(new Protocol.Msg(Protocol.S_STATUS).s(id).i(mon.hp).i(mon.maxHp));
                    }
                }
            }
            case Protocol.C_CATALOG -> catalog(in.readByte(), in.readShort());
            case Protocol.C_PLAYER_LIST -> {
                int n = in.readShort();
                for (int i = 0; i < n; i++) {
                    short id = in.readShort();
                    if (findMob(id) == null && heroOnMap(id) == null) {
                        send(new Protocol.Msg(Protocol.S_REMOVE).s(id).b(Protocol.PLAYER));
                    }
                }
            }
            case Protocol.C_CHAT -> {
                in.readByte();
                String text = in.readUTF().trim();
                if (!text.isEmpty()) {
                    server.broadcastChat(-1, new Protocol.Msg(Protocol.S_CHAT).b(0).utf(h.name).utf(text).s(h.id), null, h.name);
                }
            }
            case Protocol.C_TEXT -> {
                String text = in.readUTF().trim();
                if (!text.isEmpty()) {
                    server.broadcastChat(h.mapId, new Protocol.Msg(Protocol.S_CHAT).b(1).utf(h.name).utf(text).s(h.id), this, h.name);
                    botsAnswer(text);
                }
            }
            case Protocol.C_EMOTE -> {
                in.readByte();
                int emote = in.readByte();
                in.readByte();
                server.broadcastMap(h.mapId, new Protocol.Msg(Protocol.S_CHAT).b(2).utf(h.name).utf(String.valueOf(emote)).s(h.id), this);
            }
            case Protocol.C_COMMAND -> command(in.readUTF());
            case Protocol.C_MENU_CHOICE -> npcChoice(in.readShort(), in.readByte(), in.readByte());
            case Protocol.C_CHOICE -> choice(in.readByte());
            case Protocol.C_INPUT -> {
                short id = in.readShort();
                int n = in.readByte();
                String[] texts = new String[n];
                for (int i = 0; i < n; i++) {
                    texts[i] = in.readUTF();
                }
                form(id, texts);
            }
            case Protocol.C_INFO -> info(in.readByte(), in.readShort());
            case Protocol.C_SKILL_INFO -> {
                in.readByte();
                short skill = in.readShort();
                int level = skillLevel(skill) + 1;
                if (h.money < level * 100) {
                    message("Learning this skill costs " + (level * 100) + " gold.");
                } else {
                    h.money -= level * 100;
                    skillLevels.add((int) skill);
                    String name = "Skill " + skill;
                    for (Model.SkillDef s : server.jobSkills.get(Math.max(0, Math.min(2, h.job)))) {
                        if (s.id == skill) {
                            name = s.name;
                        }
                    }
                    message(name + " is now level " + level + ".");
                    sendStats();
                    sendSkills();
                }
            }
            case Protocol.C_DATA -> {
                Protocol.Msg msg = new Protocol.Msg(Protocol.S_DATA).b(26);
                attributeTable(msg);
                send(msg);
            }
            case Protocol.C_FRIEND -> addFriend(in.readUTF());
            case Protocol.C_FOLLOW -> {
                in.readByte();
                party(10, "", in.readShort());
            }
            case Protocol.C_PARTY -> {
                int op = in.readByte();
                in.readUTF();
                clan(op, in.readInt());
            }
            case Protocol.C_TRADE -> {
                in.readByte();
                trade(in.readShort());
            }
            case Protocol.C_PRIVATE_CHAT -> privateChat(in.readUTF(), in.readUTF());
            case Protocol.C_RELATION -> {
                short id = in.readShort();
                Mob m = findMob(id);
                if (m instanceof Npc npc) {
                    openNpc(npc);
                } else {
                    party(10, "", id);
                }
            }
            case Protocol.C_INVITE -> party(10, "", in.readShort());
            case Protocol.C_CHALLENGE -> {
                in.readByte();
                short id = in.readShort();
                String name = nameOf(id);
                message(name == null ? "Nobody to challenge." : name + " does not take up your challenge.");
            }
            case Protocol.C_VIEW -> {
                in.readByte();
                short id = in.readShort();
                Hero other = heroOnMap(id);
                Mob m = findMob(id);
                if (other != null) {
                    send(server.heroActorMsg(other));
                    message(other.name + "\nLevel " + other.level + ", job " + other.job + ", HP " + other.hp + "/" + other.maxHp()
                            + (other.clan != null ? "\nClan " + other.clan.name : ""));
                } else if (m != null) {
                    send(server.actorMsg(m));
                    message(m.name + "\nLevel " + m.level + ", HP " + m.hp + "/" + m.maxHp
                            + (m instanceof Bot b && b.clan != null ? "\nClan " + b.clan.name : ""));
                }
            }
            case Protocol.C_SETTING -> {
                // value 1 hides the hat (which 0) or the fashion weapon (which 1), 0 shows it
                int which = in.readByte(), value = in.readByte();
                if (which == 0) {
                    h.showHat = value == 0;
                } else {
                    h.showWeapon = value == 0;
                }
                broadcastLook();
                sendSettings();
                notice((which == 0 ? "Hat " : "Fashion weapon ") + (value == 0 ? "shown." : "hidden."));
            }
            case Protocol.C_OPEN -> sendFriends(0);
            case Protocol.C_OPEN_STORE -> sendFriends(1);
            case Protocol.C_STOP_WATCHING -> {
                send(new Protocol.Msg(Protocol.S_WATCH).b(0).b(0));
                notice("Back to your own view.");
            }
            case Protocol.C_ITEM -> {
                int op = in.readByte(), kind = in.readShort();
                in.readByte();
                moveItem(op == 1, kind, -1, in.readInt());
            }
            case Protocol.C_USE_ITEM -> useItem(in.readShort(), in.readByte());
            case Protocol.C_GIFT -> {
                in.readShort();
                openGift(21);
            }
            case Protocol.C_LUCKY -> lucky(in.readByte());
            case Protocol.C_EQUIP_SET -> wearSet(in.readShort());
            case Protocol.C_CHEST -> chest(in.readByte(), in.readShort(), in.readByte(), in.readInt());
            case Protocol.C_LIST_ACTION -> {
                in.readByte();
                short id = in.readShort();
                Npc event = server.events.stream().filter(n -> n.id == id).findFirst().orElse(null);
                if (event != null) {
                    message(event.options[0] + ": " + event.greeting + " Talk to " + event.name + " in Harbor Town.");
                } else if (!goToFriend(id)) {
                    info(id);
                }
            }
            case Protocol.C_PANEL -> panelAction(in.readByte(), in.readInt());
            case Protocol.C_LINK_ACCOUNT -> message("The card was not accepted. Top-up is not available on this server.");
            case Protocol.C_LANE_RESULT -> {
                int result = in.readByte();
                in.readByte();
                if (map().mode != 5 || raceBackAt != 0) {
                    return;
                }
                if (result == 2) {
                    h.money += 100;
                    sendStats();
                    notice("You reached the finish line! +100 gold");
                } else {
                    notice("Your boat crashed.");
                }
                raceBackAt = System.currentTimeMillis() + 2500;
            }
            case Protocol.C_TEST_TICK -> {
                if (map().mode == 3) {
                    h.exp += 1;
                    trainingExp++;
                    gainCheck();
                    sendTraining();
                }
            }
            case Protocol.C_GHOST_INPUT -> notice("Input " + in.readByte() + " taken.");
            default -> {
                // not a request of this protocol
            }
        }
    }

    private Mob findMob(short id) {
        GameMap m = map();
        for (Npc n : m.npcs) {
            if (n.id == id) {
                return n;
            }
        }
        for (Monster mon : m.monsters) {
            if (mon.id == id && mon.alive()) {
                return mon;
            }
        }
        for (Bot b : server.bots) {
            if (b.id == id && server.botMap(b) == m.id) {
                return b;
            }
        }
        return null;
    }

    private Hero heroOnMap(short id) {
        for (Session s : server.sessions) {
            if (s.inWorld && s.hero.id == id && s.hero.mapId == hero.mapId) {
                return s.hero;
            }
        }
        return null;
    }

    private String nameOf(short id) {
        Mob m = findMob(id);
        if (m != null) {
            return m.name;
        }
        Hero h = heroOnMap(id);
        return h == null ? null : h.name;
    }

    private void info(short id) {
        Mob m = findMob(id);
        if (m != null) {
            send(server.actorMsg(m));
            if (m instanceof Bot b && b.clan != null) {
                send(GameServer.clanMsg(b.id, Protocol.PLAYER, b.clan, b.name));
            }
            return;
        }
        Hero other = heroOnMap(id);
        if (other != null) {
            send(server.heroActorMsg(other));
            if (other.clan != null) {
                send(GameServer.clanMsg(other.id, Protocol.PLAYER, other.clan, other.name));
            }
            if (other.pkFlag != -1) {
                send(new Protocol.Msg(Protocol.S_PK).s(other.id).b(other.pkFlag));
            }
        } else if (id == hero.id) {
            send(server.heroActorMsg(hero));
        }
    }

    private void catalog(int kind, short id) {
        if (kind == 1) {
            Model.MonsterType t = server.monsterTypes.get((int) id);
            if (t != null) {
                // the template: name, level, hp, damage, 0 a roamer (1 a guard), walking speed
                send(new Protocol.Msg(Protocol.S_CATALOG).b(1).s(id).utf(t.name).s(t.level).i(t.maxHp).s(t.damage)
                        .b(0).b(t.damage > 0 ? 2 : 0));
            }
        } else {
            // a body part: 24 frames (the most any pose reads), each its own image, no offset
            ItemDef d = server.items.get((int) id);
            Protocol.Msg msg = new Protocol.Msg(Protocol.S_CATALOG).b(kind).s(id).utf(d == null ? "" : d.name)
                    .s(d == null ? 0 : d.level).i(0).s(0).b(24);
            for (int f = 0; f < 24; f++) {
                msg.s((id & 0x3ff) * 24 + f).b(0).b(0);
            }
            send(msg);
        }
    }

    private void skill(DataInputStream in) throws IOException {
        Hero h = hero;
        in.readByte();
        int skillId = in.readShort();
        in.readByte();
        int n = in.readByte();
        short[] targets = new short[Math.max(0, n)];
        for (int i = 0; i < targets.length; i++) {
            targets[i] = in.readShort();
            in.readByte();
        }
        GameMap m = map();
        Model.SkillDef def = server.findSkill(h.job, skillId);
        if (h.dead || def == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = lastCast.get(skillId);
        if (last != null && now - last < def.cooldownMs - 300) {
            return;
        }
        if (h.mp < def.mana) {
            message("Not enough MP.");
            return;
        }
        if (m.peaceful) {
            message("No fighting in town.");
            return;
        }
        if (def.type == 2) {
            lastCast.put(skillId, now);
            h.mp -= def.mana;
            h.buffAttack = def.power;
            h.buffUntil = now + GameServer.BUFF_MS;
            server.broadcastMap(m.id, GameServer.skillMsg(h.id, Protocol.PLAYER, h.hp, h.mp, skillId, new int[] {h.id},
                    new int[] {Protocol.PLAYER}, new int[1], new int[] {h.hp}, new boolean[1]), null);
            notice(def.name + ": attack " + h.attack() + " for " + GameServer.BUFF_MS / 1000 + " s.");
            sendStats();
            return;
        }
        List<Monster> hit = new ArrayList<>();
        for (short id : targets) {
            for (Monster mon : m.monsters) {
                if (mon.id == id && mon.alive() && !hit.contains(mon) && hit.size() < def.maxTargets
                        && Math.abs(mon.x - h.x) + Math.abs(mon.y - h.y) < def.range * 2 + 80) {
                    hit.add(mon);
                }
            }
        }
        if (hit.isEmpty()) {
            sendStats();
            return;
        }
        lastCast.put(skillId, now);
        h.mp -= def.mana;
        int[] ids = new int[hit.size()], kinds = new int[hit.size()], damages = new int[hit.size()], left = new int[hit.size()];
        boolean[] crits = new boolean[hit.size()];
        for (int k = 0; k < hit.size(); k++) {
            Monster mon = hit.get(k);
            boolean crit = server.random.nextInt(10) == 0;
            int damage = h.attack() + def.power + server.random.nextInt(7) - 3 - mon.level;
            damage = Math.max(1, crit ? damage * 2 : damage);
            mon.hp = Math.max(0, mon.hp - damage);
            mon.aggro = h;
            ids[k] = mon.id;
            kinds[k] = Protocol.MONSTER;
            damages[k] = damage;
            left[k] = mon.hp;
            crits[k] = crit;
        }
        server.broadcastMap(m.id, GameServer.skillMsg(h.id, Protocol.PLAYER, h.hp, h.mp, skillId, ids, kinds, damages,
                left, crits), null);
        for (Monster mon : hit) {
            if (mon.hp == 0) {
                killed(m, mon);
            }
        }
        sendStats();
    }

    /**
     * Spectator view of the sparring: the simulated players of this map, taking turns in two teams; the client hides
     * its own hero and may follow one of them until it stops watching.
     */
    private void watchSparring() {
        List<Bot> fighters = new ArrayList<>();
        for (Bot b : server.bots) {
            if (server.botMap(b) == hero.mapId) {
                fighters.add(b);
            }
        }
        if (fighters.isEmpty()) {
            message("Nobody is sparring here now.");
            return;
        }
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_WATCH).b(1).b(fighters.size());
        for (int i = 0; i < fighters.size(); i++) {
            msg.s(fighters.get(i).id).b(1 + i % 2).b(i / 2);
        }
        send(msg);
    }

    /** The training bar of the training grounds: the hero's exp toward the next level and what this visit gave. */
    private void sendTraining() {
        send(new Protocol.Msg(Protocol.S_DATA).b(1).i(hero.exp).i(hero.expNeeded())
                .utf("Training: +" + trainingExp + " exp, level " + hero.level));
    }

    /** The skills of the hero's job, each in the quick slot it starts in. */
    /** 1 + how often the skill was upgraded (SKILL_INFO). */
    private int skillLevel(int skill) {
        int level = 1;
        for (int s : skillLevels) {
            if (s == skill) {
                level++;
            }
        }
        return level;
    }

    private void sendSkills() {
        List<Model.SkillDef> list = server.jobSkills.get(Math.max(0, Math.min(2, hero.job)));
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_SKILLS).b(list.size());
        for (int i = 0; i < list.size(); i++) {
            Model.SkillDef s = list.get(i);
            // the quick slot it starts in: a buff on the last one (key 9), not the middle one the attacks reach
            msg.s(s.id).s(s.id).s(s.id).b(s.type).b(s.targetType).s(s.range).s(s.mana).i(s.cooldownMs).b(s.maxTargets)
                    .s(s.power).b(s.animation).b(skillLevel(s.id)).b(s.type == 2 ? 4 : i).utf(s.name).utf(s.description);
        }
        send(msg);
    }

    private void killed(GameMap m, Monster mon) {
        Hero h = hero;
        mon.deadUntil = System.currentTimeMillis() + 8000;
        mon.aggro = null;
        server.broadcastMap(m.id, new Protocol.Msg(Protocol.S_REMOVE).s(mon.id).b(Protocol.MONSTER), null);
        int share = 1;
        if (h.party != null) {
            share = Math.max(1, h.party.members.size());
        }
        h.exp += mon.type.exp / share + (share > 1 ? mon.type.exp / 5 : 0);
        h.money += mon.type.money + server.random.nextInt(mon.type.money + 1);
        notice(mon.name + " defeated: +" + mon.type.exp / share + " exp");
        if (mon.type.id == 1 && h.questState == 1) {
            h.questKills++;
            sendQuest();
        }
        for (int kind : mon.type.drops) {
            if (server.random.nextInt(100) < (kind >= 100 && kind < 300 ? 15 : 60)) {
                Drop d = new Drop(server.nextDropId++, server.items.get(kind), 1, m.id,
                        mon.x + server.random.nextInt(31) - 15, mon.y + server.random.nextInt(21) - 10,
                        System.currentTimeMillis() + 60000);
                m.drops.add(d);
                for (Session s : server.sessions) {
                    if (s.inWorld && s.hero.mapId == m.id) {
                        s.sendDrop(d);
                    }
                }
            }
        }
        gainCheck();
    }

    private void gainCheck() {
        Hero h = hero;
        boolean up = false;
        while (h.exp >= h.expNeeded()) {
            h.exp -= h.expNeeded();
            h.level++;
            up = true;
        }
        if (up) {
            h.hp = h.maxHp();
            h.mp = h.maxMp();
            send(new Protocol.Msg(Protocol.S_NOTICE).b(5).utf("Level up! You are now level " + h.level + "."));
            sendSelf();
            server.broadcastMap(h.mapId, server.heroActorMsg(h), this);
        }
        sendStats();
    }

    private void revive(int here) {
        Hero h = hero;
        if (!h.dead && h.hp > 0) {
            return;
        }
        h.dead = false;
        if (here == 1) {
            h.hp = Math.max(1, h.maxHp() / 2);
            sendStats();
            server.broadcastMap(h.mapId, server.heroActorMsg(h), this);
        } else {
            h.hp = h.maxHp();
            h.mp = h.maxMp();
            travel(1);
        }
    }

    private void travel(int mapId) {
        server.leaveMap(this);
        GameMap m = server.maps.get(mapId);
        hero.mapId = mapId;
        hero.x = m.spawnX;
        hero.y = m.spawnY;
        chosenHero = hero.id;
        enterWorld();
    }

    private Drop findDrop(int id, int x, int y) {
        Drop best = null;
        int bestDist = 48 * 48;
        for (Drop d : map().drops) {
            if (id >= 0 ? d.id == id : (d.x - x) * (d.x - x) + (d.y - y) * (d.y - y) < bestDist) {
                best = d;
                if (id >= 0) {
                    break;
                }
                bestDist = (d.x - x) * (d.x - x) + (d.y - y) * (d.y - y);
            }
        }
        return best;
    }

    private void pickUp(Drop d) {
        Hero h = hero;
        if (d == null) {
            return;
        }
        if ((d.x - h.x) * (d.x - h.x) + (d.y - h.y) * (d.y - h.y) > 180 * 180) {
            notice("Too far away.");
            return;
        }
        if (h.bag.size() >= 30 && h.find(h.bag, d.def.kind, -1) == null) {
            notice("Your bag is full.");
            return;
        }
        map().drops.remove(d);
        server.broadcastMap(h.mapId, new Protocol.Msg(Protocol.S_DROP_GONE).s(d.id).s(d.x).s(d.y), null);
        h.give(d.def, d.count);
        notice("Picked up " + d.def.name + ".");
        sendInventory(0);
    }

    private void command(String text) {
        if (text.startsWith("ops lockchat ")) {
            lockChat(text.substring(13).trim());
            return;
        }
        if (text.startsWith("ops ")) {
            message("Only operators can use " + text.substring(4).split(" ")[0] + ".");
            return;
        }
        server.broadcastChat(hero.mapId, new Protocol.Msg(Protocol.S_CHAT).b(1).utf(hero.name).utf(text).s(hero.id), null, hero.name);
    }

    private void botsAnswer(String text) {
        String lower = text.toLowerCase();
        for (Bot b : server.bots) {
            if (server.botMap(b) == hero.mapId && lower.contains(b.name.toLowerCase())) {
                String answer = lower.contains("party") ? "Sure, invite me!" : "Hi " + hero.name + ", I am level " + b.level + ".";
                server.broadcastChat(hero.mapId, new Protocol.Msg(Protocol.S_CHAT).b(1).utf(b.name).utf(answer).s(b.id), null, b.name);
            }
        }
    }

    // NPC menus: answer to the option the player took in the NPC's dialog
    private void npcChoice(short npcId, int slot, int index) {
        Npc npc = null;
        for (Npc n : map().npcs) {
            if (n.id == npcId) {
                npc = n;
            }
        }
        if (npc == null) {
            return;
        }
        if (slot == 0 && index < 0) {
            openNpc(npc);
            return;
        }
        Hero h = hero;
        switch (npc.role) {
            case "quest" -> {
                if (index == 0) {
                    if (h.questState == 0) {
                        h.questState = 1;
                        h.questKills = 0;
                        npcSays(npc, "Thank you! Defeat 5 crabs on Coral Beach and come back.");
                    } else if (h.questState == 1 && h.questKills >= 5) {
                        completeQuest();
                        npcSays(npc, "Well done! Take this coat, 300 gold and 120 exp.");
                    } else if (h.questState == 1) {
                        npcSays(npc, "Crabs defeated: " + h.questKills + " of 5. Keep going!");
                    } else {
                        npcSays(npc, "The beach is safe again thanks to you.");
                    }
                    sendQuest();
                } else if (index == 2) {
                    sendCards();
                } else {
                    npcSays(npc, "The sea has been rough lately. Watch out for the thugs on Coral Beach.");
                }
            }
            case "chest" -> {
                if (slot == 1) {
                    // a row of the potion list: 0 red, 1 blue
                    ItemDef potion = server.items.get(index == 0 ? 44 : 45);
                    if (index < 0 || index > 1) {
                        return;
                    }
                    if (h.money < potion.price) {
                        npcSays(npc, "A " + potion.name.toLowerCase() + " is " + potion.price + " gold, you have " + h.money + ".");
                    } else {
                        h.money -= potion.price;
                        h.give(potion, 1);
                        npcSays(npc, "Here is your " + potion.name.toLowerCase() + ".");
                        sendInventory(0);
                        sendStats();
                    }
                } else if (index == 0) {
                    sendInventory(1);
                    sendInventory(0);
                } else {
                    send(new Protocol.Msg(Protocol.S_MENU).s(npc.id).b(1).utf("Potions").b(2)
                            .utf("Red potion (20)").utf("Blue potion (20)"));
                }
            }
            case "wheel" -> {
                if (index == 0) {
                    sendWheel();
                } else if (h.money < 50) {
                    npcSays(npc, "A ticket is 50 gold, you have " + h.money + ".");
                } else {
                    h.money -= 50;
                    h.give(server.items.get(GameServer.WHEEL_TICKET), 1);
                    npcSays(npc, "One lucky ticket for you. Good luck!");
                    sendInventory(0);
                    sendStats();
                }
            }
            case "gift" -> {
                if (index == 0) {
                    if (h.giftBoxes > 0) {
                        // two boxes: one opened here, one to keep in the bag
                        h.giftBoxes--;
                        h.give(server.items.get(GameServer.GIFT_BOX), 2);
                        sendInventory(0);
                        openGift(0);
                    } else {
                        send(new Protocol.Msg(Protocol.S_FORM).s(2).utf("Gift code").utf("No more gifts for you. Got a gift code?")
                                .b(1).utf("Code").utf(""));
                    }
                } else if (index == 2) {
                    send(new Protocol.Msg(Protocol.S_LINK).utf("The latest news of the seas is on the harbor's page.")
                            .utf("http://localhost:" + server.port() + "/news"));
                } else if (index == 3) {
                    send(new Protocol.Msg(Protocol.S_FORM).s(3).utf("Letter").utf("The Postman takes it to any pirate.")
                            .b(2).utf("To").utf("").utf("Text").utf(""));
                } else {
                    sendDungeon();
                }
            }
            case "ferry" -> travel(1);
            case "race" -> travel(index == 0 ? 3 : 4);
            case "training" -> {
                if (index == 0) {
                    trainingExp = 0;
                    travel(GameServer.TRAINING_MAP);
                } else {
                    watchSparring();
                }
            }
            default -> {
            }
        }
    }

    void openNpc(Npc npc) {
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_NPC_DIALOG).s(npc.id).utf(npc.name)
                .utf(switch (npc.role) {
                    case "quest" -> "Ahoy, " + hero.name + "! What brings you here?";
                    case "chest" -> "Your belongings are safe with me.";
                    case "wheel" -> "Spin the wheel and try your luck! You have " + hero.count(GameServer.WHEEL_TICKET) + " tickets.";
                    case "gift" -> "Mail for " + hero.name + "!";
                    case "race" -> "The regatta starts when you do. Or visit the guild isle.";
                    default -> "Where to?";
                }).b(npc.options.length);
        for (String o : npc.options) {
            msg.utf(o);
        }
        send(msg);
    }

    private void npcSays(Npc npc, String text) {
        send(new Protocol.Msg(Protocol.S_NPC_DIALOG).s(npc.id).utf(npc.name).utf(text).b(0));
    }

    private void choice(int index) {
        if (pendingChoice == 1 && index >= 0) {
            // sell the material chosen from the list
            List<Item> mats = materials();
            if (index < mats.size()) {
                Item it = mats.get(index);
                hero.bag.remove(it);
                hero.money += it.def.price * it.count;
                message("Sold " + it.count + " " + it.def.name + " for " + (it.def.price * it.count) + " gold.");
                sendInventory(0);
                sendStats();
                // the list that is left, empty after the last sale
                sendMaterialChoices(materials().isEmpty() ? it.def : materials().get(0).def);
                return;
            }
        }
        pendingChoice = 0;
    }

    /** The sell list: title item, then per material an item row and the label of its button. */
    private void sendMaterialChoices(ItemDef used) {
        List<Item> mats = materials();
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_CHOICES).utf("Sell which material?")
                .s(used.kind).b(used.category).utf("Sell materials").b(mats.size());
        for (Item m : mats) {
            msg.s(m.def.kind).b(m.def.category).utf(m.count + " " + m.def.name + " (" + m.def.price * m.count + " gold)")
                    .utf(m.def.name);
        }
        pendingChoice = 1;
        send(msg);
    }

    private List<Item> materials() {
        List<Item> mats = new ArrayList<>();
        for (Item it : hero.bag) {
            if (it.def.category == 7) {
                mats.add(it);
            }
        }
        return mats;
    }

    private void form(short id, String[] texts) {
        if (id == 2) {
            String code = texts.length > 0 ? texts[0].trim().toUpperCase() : "";
            if (!code.equals("PIRATE")) {
                message("The code " + code + " is not valid.");
            } else if (!usedCodes.add(hero.name + code)) {
                message("This code was already used.");
            } else {
                ItemDef box = server.items.get(GameServer.GIFT_BOX);
                hero.give(box, 1);
                send(new Protocol.Msg(Protocol.S_GIFT).b(12).utf("Gift code").utf("The code " + code + " is yours.")
                        .s(-1).b(1).s(box.kind).b(box.category).utf(box.name).i(1));
                sendInventory(0);
            }
        } else if (id == 1) {
            register(texts.length > 0 ? texts[0] : "", texts.length > 1 ? texts[1] : "");
        } else if (id == 3) {
            letter(texts.length > 0 ? texts[0].trim() : "", texts.length > 1 ? texts[1].trim() : "");
        }
    }

    /** The Postman's letter form: to whom, and the text. */
    private void letter(String to, String text) {
        if (to.isEmpty()) {
            message("Whom is the letter for? Write a name under \"To\".");
            return;
        }
        if (text.isEmpty()) {
            message("The letter to " + to + " is empty.");
            return;
        }
        Hero other = server.findHero(to);
        Bot bot = server.findBot(to);
        if (other == null && bot == null) {
            message("There is no pirate called " + to + ".");
            return;
        }
        Session s = other != null ? server.sessionOf(other) : null;
        if (s != null && s != this) {
            s.message("A letter from " + hero.name + ": " + text);
        }
        message("Your letter to " + (other != null ? other.name : bot.name) + " is on its way.");
    }

    private void info(int kind, short id) {
        if (kind == 2) {
            // the accept / hand-in button of the quest sheet
            Hero h = hero;
            if (id == 1 && h.questState == 0) {
                h.questState = 1;
                h.questKills = 0;
                notice("Quest taken: Crab hunt.");
            } else if (id == 1 && h.questState == 1 && h.questKills >= 5) {
                completeQuest();
            } else if (id == 1 && h.questState == 1) {
                notice("Crabs defeated: " + h.questKills + " of 5.");
            }
            sendQuest();
        } else if (kind == 3) {
            sendBonuses();
        } else {
            ItemDef d = server.items.get((int) id);
            if (d != null) {
                message(d.name + "\nLevel " + d.level + (d.attack > 0 ? ", attack +" + d.attack : "")
                        + (d.hp > 0 ? ", HP +" + d.hp : "") + "\nPrice " + d.price);
            }
        }
    }

    /** What the worn equipment adds, as attribute id (0 HP, 1 attack) and value. */
    private void sendBonuses() {
        Hero h = hero;
        int hp = h.bonus(0), attack = h.bonus(1);
        if (hp == 0 && attack == 0) {
            message("Your equipment gives no bonus yet.");
            return;
        }
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_BONUS).b((hp > 0 ? 1 : 0) + (attack > 0 ? 1 : 0));
        if (hp > 0) {
            msg.s(0).i(hp);
        }
        if (attack > 0) {
            msg.s(1).i(attack);
        }
        send(msg);
    }

    void sendSets() {
        send(new Protocol.Msg(Protocol.S_SETS).b(2).s(1).b(hero.wornSet == 1 ? 1 : 0).s(2).b(hero.wornSet == 2 ? 1 : 0));
    }

    /** Puts the worn equipment away as the current set's and wears what the other set wore (when it is still in the bag). */
    private void wearSet(int set) {
        Hero h = hero;
        if (set != 1 && set != 2) {
            return;
        }
        if (set == h.wornSet) {
            message("You are wearing set " + set + " already.");
            sendSets();
            return;
        }
        h.sets[h.wornSet] = h.equipped.clone();
        for (int s = 0; s < h.equipped.length; s++) {
            if (h.equipped[s] != null) {
                h.bag.add(h.equipped[s]);
                h.equipped[s] = null;
            }
        }
        int worn = 0;
        if (h.sets[set] != null) {
            for (int s = 0; s < h.sets[set].length; s++) {
                Item it = h.sets[set][s];
                if (it != null && h.bag.contains(it) && h.level >= it.def.level) {
                    h.bag.remove(it);
                    h.equipped[s] = it;
                    worn++;
                }
            }
        }
        h.wornSet = set;
        h.hp = Math.min(h.hp, h.maxHp());
        notice("Equipment set " + set + ": " + worn + (worn == 1 ? " item" : " items") + " worn.");
        afterEquip();
        sendSets();
    }

    /** The card pages of the pirates sailing on this server: name, level and map, look. */
    private void sendCards() {
        List<Object[]> cards = new ArrayList<>();
        for (Bot b : server.bots) {
            cards.add(new Object[] {b.id, b.name, "Level " + b.level + ", " + server.maps.get(server.botMap(b)).name,
                    new short[] {(short) (1 + b.job), 102, -1, (short) (10 + b.id % 4), -1, 20, -1, 101}});
        }
        for (Session s : server.sessions) {
            if (s.inWorld) {
                cards.add(new Object[] {s.hero.id, s.hero.name, "Level " + s.hero.level + ", " + server.maps.get(s.hero.mapId).name,
                        s.hero.parts()});
            }
        }
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_CARDS).b(cards.size());
        for (Object[] c : cards) {
            short[] parts = (short[]) c[3];
            msg.s((Short) c[0]).utf((String) c[1]).utf((String) c[2]).b(parts.length);
            for (short p : parts) {
                msg.s(p);
            }
        }
        send(msg);
    }

    private void completeQuest() {
        Hero h = hero;
        h.questState = 2;
        h.exp += 120;
        h.money += 300;
        h.give(server.items.get(104), 1);
        message("Crab hunt done: a captain coat, 300 gold and 120 exp.");
        sendInventory(0);
        gainCheck();
    }

    private void addFriend(String name) {
        Hero other = server.findHero(name);
        Bot bot = server.findBot(name);
        String real = other != null ? other.name : bot != null ? bot.name : null;
        if (real == null) {
            message("There is no pirate called " + name + ".");
        } else if (real.equals(hero.name)) {
            message("You cannot befriend yourself.");
        } else if (hero.friends.contains(real)) {
            // asked again about a friend: where the friend is
            message(real + " is your friend.\nLevel " + (other != null ? other.level : bot.level) + ", "
                    + (bot != null ? server.maps.get(server.botMap(bot)).name
                    : server.online(other) ? server.maps.get(other.mapId).name : "offline") + ".");
        } else {
            hero.friends.add(real);
            notice(real + " is now your friend.");
            sendFriends(0);
        }
    }

    private void sendFriends(int list) {
        List<String> names = list == 0 ? hero.friends : hero.blocked;
        panel = list == 0 ? 1 : 3;
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_FRIENDS).b(list).b(names.size());
        for (String name : names) {
            Hero other = server.findHero(name);
            Bot bot = server.findBot(name);
            short id = other != null ? other.id : bot != null ? bot.id : 0;
            int level = other != null ? other.level : bot != null ? bot.level : 0;
            boolean online = bot != null || (other != null && server.online(other));
            String where = bot != null ? server.maps.get(server.botMap(bot)).name
                    : other != null && online ? server.maps.get(other.mapId).name : "offline";
            msg.s(id).utf(name).s(level).b(online ? 1 : 0).utf(where);
        }
        send(msg);
    }

    // the name in the list whose pirate has that id
    private String nameIn(List<String> names, int id) {
        for (String f : names) {
            Hero other = server.findHero(f);
            Bot bot = server.findBot(f);
            if ((other != null && other.id == id) || (bot != null && bot.id == id)) {
                return f;
            }
        }
        return null;
    }

    // sails to the friend with that id (false: nobody on the friend list has it)
    private boolean goToFriend(short id) {
        String name = nameIn(hero.friends, id);
        if (name == null) {
            return false;
        }
        Hero other = server.findHero(name);
        Bot bot = server.findBot(name);
        int mapId, x, y;
        if (bot != null) {
            mapId = server.botMap(bot);
            x = bot.x;
            y = bot.y;
        } else if (server.online(other)) {
            mapId = other.mapId;
            x = other.x;
            y = other.y;
        } else {
            message(name + " is offline.");
            return true;
        }
        GameMap m = server.maps.get(mapId);
        server.leaveMap(this);
        hero.mapId = mapId;
        hero.x = m.walkable(x + 30, y) ? x + 30 : x;
        hero.y = y;
        chosenHero = hero.id;
        enterWorld();
        notice("You sailed to " + name + ".");
        return true;
    }

    private void lockChat(String name) {
        Hero other = server.findHero(name);
        Bot bot = server.findBot(name);
        String real = other != null ? other.name : bot != null ? bot.name : null;
        if (real == null) {
            message("There is no pirate called " + name + ".");
        } else if (real.equals(hero.name)) {
            message("You cannot lock your own chat.");
        } else if (GameServer.blocks(hero, real)) {
            message(real + "'s chat is already locked.");
        } else {
            hero.blocked.add(real);
            notice(real + "'s chat is locked: you will not see it.");
            sendFriends(1);
        }
    }

    private void privateChat(String name, String text) {
        text = text.trim();
        if (text.isEmpty()) {
            return;
        }
        Hero other = server.findHero(name);
        Bot bot = server.findBot(name);
        if (other == hero) {
            message("You cannot whisper to yourself.");
        } else if (bot != null) {
            String lower = text.toLowerCase();
            String answer = lower.contains("party") ? "Sure, invite me!"
                    : lower.contains("trade") ? "I have nothing to trade, sorry."
                    : "Hi " + hero.name + ", I am on " + server.maps.get(server.botMap(bot)).name + ", level " + bot.level + ".";
            if (!GameServer.blocks(hero, bot.name)) {
                send(new Protocol.Msg(Protocol.S_PRIVATE).utf(bot.name).utf(answer));
            }
        } else if (other != null && server.online(other)) {
            if (!GameServer.blocks(other, hero.name)) {
                server.sessionOf(other).send(new Protocol.Msg(Protocol.S_PRIVATE).utf(hero.name).utf(text));
            }
        } else {
            message((other != null ? other.name : name) + " is not online.");
        }
    }

    private void trade(short id) {
        Hero other = heroOnMap(id);
        String name = nameOf(id);
        if (name == null) {
            message("Nobody to trade with.");
        } else if (other != null) {
            server.sessionOf(other).notice(hero.name + " wants to trade with you.");
            notice("Trade request sent to " + name + ".");
        } else {
            message(name + " does not want to trade now.");
        }
    }

    private void sendEvents() {
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_EVENTS).b(server.events.size());
        for (Npc n : server.events) {
            msg.s(n.id).utf(n.options[0]).utf(n.name + ", Harbor Town");
        }
        send(msg);
    }

    void sendSettings() {
        Item weapon = hero.equipped[1];
        send(new Protocol.Msg(Protocol.S_SETTINGS).b(hero.showHat ? 0 : 1).b(hero.showWeapon ? 0 : 1)
                .s(weapon != null ? weapon.def.kind : -1));
    }

    // clans: 9 the player's own clan (panel), 10 invite the actor with that id, 11 ask to join the clan with that id
    private void clan(int op, int id) {
        Hero h = hero;
        if (op == 9) {
            if (h.clan == null) {
                message("You are not in a clan.");
                return;
            }
            send(GameServer.clanMsg(h.id, Protocol.PLAYER, h.clan, h.name));
            sendClanMembers(h.clan);
        } else if (op == 10) {
            Mob m = findMob((short) id);
            Hero other = heroOnMap((short) id);
            String name = other != null ? other.name : m instanceof Bot ? m.name : null;
            if (h.clan == null) {
                message("You are not in a clan.");
            } else if (name == null) {
                message("Nobody to invite.");
            } else if ((other != null ? other.clan : ((Bot) m).clan) != null) {
                message(name + " is already in a clan.");
            } else if (h.clan.members.size() >= h.clan.maxMembers) {
                message("Your clan is full.");
            } else if (other != null) {
                joinClan(h.clan, other, other.id, other.name, other.mapId);
            } else {
                ((Bot) m).clan = h.clan;
                joinClan(h.clan, m, m.id, m.name, h.mapId);
            }
        } else if (op == 11) {
            Model.Clan c = null;
            for (Model.Clan k : server.clans) {
                if (k.id == id) {
                    c = k;
                }
            }
            if (h.clan != null) {
                message("You are already in a clan.");
            } else if (c == null) {
                message("There is no such clan.");
            } else if (c.members.size() >= c.maxMembers) {
                message(c.name + " is full.");
            } else {
                joinClan(c, h, h.id, h.name, h.mapId);
            }
        }
    }

    private void joinClan(Model.Clan c, Object member, short id, String name, int mapId) {
        c.members.add(member);
        if (member instanceof Hero joined) {
            joined.clan = c;
            // the leader's letter waits in the new member's message box
            Session s = server.sessionOf(joined);
            if (s != null) {
                s.send(new Protocol.Msg(Protocol.S_EVENT).b(2).s(c.id).utf(c.name)
                        .utf("Welcome aboard, " + joined.name + "! The " + c.name + " are " + c.members.size()
                                + " now. Fair winds. - " + c.leader));
            }
        }
        server.broadcastMap(mapId, GameServer.clanMsg(id, Protocol.PLAYER, c, name), null);
        for (Session s : server.sessions) {
            if (s.inWorld && s.hero.clan == c) {
                s.notice(name + " joined the clan " + c.name + ".");
                s.sendClanMembers(c);
            }
        }
        // the new member gets the clan's info sheet
        if (member instanceof Hero joined && server.sessionOf(joined) != null) {
            server.sessionOf(joined).sendClanInfo(c);
        }
    }

    /** The clan's info sheet: leader, emblem, level, members, score (the members' levels added up). */
    void sendClanInfo(Model.Clan c) {
        int score = 0;
        for (Object o : c.members) {
            score += o instanceof Hero m ? m.level : ((Bot) o).level;
        }
        send(new Protocol.Msg(Protocol.S_CLAN_INFO).s(c.id).utf(c.name).utf(c.leader).s(c.id).s(c.level)
                .b(c.members.size()).b(c.maxMembers).i(score * 100));
    }

    void sendClanMembers(Model.Clan c) {
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_CLAN_MEMBERS).b(c.members.size());
        for (Object o : c.members) {
            if (o instanceof Hero m) {
                msg.s(m.id).utf(m.name).s(m.level).b(server.online(m) ? 1 : 0);
            } else {
                Bot b = (Bot) o;
                msg.s(b.id).utf(b.name).s(b.level).b(1);
            }
        }
        send(msg);
    }

    private void party(int op, String text, int id) {
        Hero h = hero;
        if (op == 9) {
            if (h.party == null) {
                h.party = new Party(server.nextPartyId++);
                h.party.members.add(h);
                server.parties.add(h.party);
                notice("Your party is formed.");
            }
            sendParty(h.party);
            return;
        }
        if (op == 10) {
            Mob m = findMob((short) id);
            Hero other = heroOnMap((short) id);
            if (m == null && other == null) {
                message("Nobody to invite.");
                return;
            }
            if (!(m instanceof Bot) && other == null) {
                message(m.name + " cannot join a party.");
                return;
            }
            if (h.party == null) {
                party(9, "", 0);
            }
            Object member = other != null ? other : m;
            if (h.party.members.contains(member)) {
                message("Already in your party.");
                return;
            }
            if (h.party.members.size() >= 5) {
                message("The party is full.");
                return;
            }
            if (other != null) {
                if (other.party != null) {
                    message(other.name + " is in another party.");
                    return;
                }
                other.party = h.party;
            }
            h.party.members.add(member);
            notice((other != null ? other.name : m.name) + " joined your party.");
            for (Session s : server.sessions) {
                if (s.inWorld && s.hero.party == h.party) {
                    s.sendParty(h.party);
                }
            }
            return;
        }
        if (op == 11) {
            for (Party p : server.parties) {
                if (p.id == id && p.members.size() < 5 && h.party == null) {
                    p.members.add(h);
                    h.party = p;
                    for (Session s : server.sessions) {
                        if (s.inWorld && s.hero.party == p) {
                            s.sendParty(p);
                        }
                    }
                    return;
                }
            }
            message("That party cannot take you.");
        }
    }

    void sendParty(Party p) {
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_PARTY).s(p.id).b(p.members.size());
        for (Object o : p.members) {
            if (o instanceof Hero m) {
                msg.s(m.id).utf(m.name).s(m.level).i(m.hp).i(m.maxHp()).b(server.online(m) ? 1 : 0);
            } else {
                Bot b = (Bot) o;
                msg.s(b.id).utf(b.name).s(b.level).i(b.hp).i(b.maxHp).b(1);
            }
        }
        send(msg);
    }

    private void broadcastLook() {
        short[] parts = hero.parts();
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_LOOK).s(hero.id).b(parts.length);
        for (short p : parts) {
            msg.s(p);
        }
        server.broadcastMap(hero.mapId, msg, null);
    }

    private void useItem(int kind, int itemId) {
        Hero h = hero;
        Item it = h.find(h.bag, kind, itemId);
        if (it == null) {
            it = h.find(h.bag, kind, -1);
        }
        if (it == null) {
            // taking off an equipped item
            for (int s = 0; s < h.equipped.length; s++) {
                if (h.equipped[s] != null && h.equipped[s].def.kind == kind) {
                    h.bag.add(h.equipped[s]);
                    h.equipped[s] = null;
                    afterEquip();
                    return;
                }
            }
            return;
        }
        ItemDef d = it.def;
        if (d.category == 3) {
            if (h.level < d.level) {
                message(d.name + " needs level " + d.level + ".");
                return;
            }
            h.bag.remove(it);
            if (h.equipped[d.slot] != null) {
                h.bag.add(h.equipped[d.slot]);
            }
            h.equipped[d.slot] = it;
            h.hp = Math.min(h.hp, h.maxHp());
            afterEquip();
        } else if (d.kind == 44 || d.kind == 45) {
            h.take(d.kind, 1);
            if (d.kind == 44) {
                h.hp = Math.min(h.maxHp(), h.hp + d.hp);
            } else {
                h.mp = Math.min(h.maxMp(), h.mp + 30);
            }
            sendInventory(0);
            sendStats();
        } else if (d.kind == GameServer.GIFT_BOX) {
            openGift(1);
        } else if (d.kind == GameServer.WHEEL_TICKET) {
            sendWheel();
        } else if (d.category == 7) {
            sendMaterialChoices(d);
        }
    }

    private void afterEquip() {
        sendInventory(0);
        sendInventory(2);
        sendSelf();
        broadcastLook();
        sendSettings();
    }

    /** Opens one gift box of the bag; mode: how the client shows it (0 list, 1 with "use again", 21 the box opening). */
    private void openGift(int mode) {
        Hero h = hero;
        if (!h.take(GameServer.GIFT_BOX, 1)) {
            message("You have no gift box.");
            return;
        }
        int n = 1 + server.random.nextInt(3);
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_GIFT).b(mode).utf("Gift box").utf("You found:")
                .s(GameServer.GIFT_BOX).b(n);
        for (int i = 0; i < n; i++) {
            int k = server.random.nextInt(server.wheelPrizes.length - 1);
            if (server.wheelPrizes[k] == GameServer.GIFT_BOX) {
                // a box does not hold another box
                k = server.wheelPrizes.length - 1;
            }
            ItemDef d = server.items.get(server.wheelPrizes[k]);
            int count = server.wheelCounts[k];
            h.give(d, count);
            msg.s(d.kind).b(d.category).utf(d.name).i(count);
        }
        send(msg);
        sendInventory(0);
    }

    private void sendWheel() {
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_WHEEL).b(server.wheelPrizes.length);
        for (int i = 0; i < server.wheelPrizes.length; i++) {
            ItemDef d = server.items.get(server.wheelPrizes[i]);
            msg.s(d.kind).b(d.category).utf(d.name).i(server.wheelCounts[i]);
        }
        send(msg);
    }

    // 1 and 2: spin from slot A or B (B takes two tickets and doubles the prize), 4: the spin button (slot A)
    private void lucky(int op) {
        Hero h = hero;
        int tickets = op == 2 ? 2 : 1;
        if (!h.take(GameServer.WHEEL_TICKET, tickets)) {
            message(tickets == 1 ? "You need a lucky ticket to spin the wheel." : "Slot B takes 2 lucky tickets.");
            return;
        }
        int prize = server.random.nextInt(server.wheelPrizes.length);
        ItemDef d = server.items.get(server.wheelPrizes[prize]);
        int count = server.wheelCounts[prize] * (op == 2 ? 2 : 1);
        h.give(d, count);
        send(new Protocol.Msg(Protocol.S_WHEEL_RESULT).b(op == 2 ? 1 : 0).b(1).s(d.kind).b(d.category).utf(d.name).i(count));
        sendInventory(0);
    }

    private void moveItem(boolean toChest, int kind, int itemId, int count) {
        Hero h = hero;
        List<Item> from = toChest ? h.bag : h.chest;
        List<Item> to = toChest ? h.chest : h.bag;
        Item it = h.find(from, kind, itemId);
        if (it == null) {
            return;
        }
        if (!toChest && h.bag.size() >= 30) {
            notice("Your bag is full.");
            return;
        }
        count = Math.max(1, Math.min(count, it.count));
        if (count == it.count) {
            from.remove(it);
            Item have = it.def.stacks ? h.find(to, kind, -1) : null;
            if (have != null) {
                have.count += count;
            } else {
                to.add(it);
            }
        } else {
            it.count -= count;
            Item have = h.find(to, kind, -1);
            if (have != null) {
                have.count += count;
            } else {
                to.add(new Item(it.def, h.nextItemId++ & 0x7f, count));
            }
        }
        sendInventory(1);
        sendInventory(0);
    }

    private void chest(int op, int kind, int itemId, int count) {
        Hero h = hero;
        // the client names the item by its kind (and category): the chest's first, then the bag's
        if (op == 2) {
            boolean inChest = h.find(h.chest, kind, -1) != null;
            moveItem(!inChest, kind, -1, count);
        } else if (op == 4) {
            Item it = h.find(h.chest, kind, -1);
            List<Item> list = h.chest;
            if (it == null) {
                it = h.find(h.bag, kind, -1);
                list = h.bag;
            }
            if (it != null) {
                list.remove(it);
                notice(it.def.name + " was thrown away.");
            }
            sendInventory(1);
            sendInventory(0);
        } else {
            h.chest.sort((a, b) -> a.def.category != b.def.category ? a.def.category - b.def.category : a.def.kind - b.def.kind);
            sendInventory(1);
            sendInventory(0);
        }
    }

    private void panelAction(int op, int value) {
        Hero h = hero;
        if (panel == 1 || panel == 3) {
            // the friend list and the black list: remove the pirate with that id from the list that is open
            int list = panel == 1 ? 0 : 1;
            String name;
            if (op == 1 && list == 0 && (name = nameIn(h.friends, value)) != null) {
                h.friends.remove(name);
                notice(name + " was removed from your friends.");
            } else if (op == 1 && list == 1 && (name = nameIn(h.blocked, value)) != null) {
                h.blocked.remove(name);
                notice(name + "'s chat is unlocked.");
            }
            sendFriends(list);
            return;
        }
        if (op == 1) {
            dungeonReady = true;
            sendDungeon();
            send(new Protocol.Msg(Protocol.S_COUNTDOWN).utf("Ready! The ship sails for Coral Beach in").b(3));
            sailAt = System.currentTimeMillis() + 3000;
        } else {
            dungeonReady = false;
            sailAt = 0;
            notice("You left the dungeon queue.");
        }
    }

    /** The buff wears off: the attack is what the level and the equipment give again. */
    void buffOver() {
        hero.buffUntil = 0;
        notice("Your buff wore off: attack " + hero.attack() + ".");
    }

    /** The countdown after "ready" is over (GameServer's world tick): off to the dungeon. */
    void sail() {
        sailAt = 0;
        dungeonReady = false;
        if (inWorld) {
            travel(2);
        }
    }

    /** Sends the dungeon ready-check list (used when the party leader asks for a dungeon). */
    void sendDungeon() {
        panel = 2;
        // the player's party: a simulated player is always ready, another player when they said so
        List<Object> members = new ArrayList<>();
        members.add(hero);
        if (hero.party != null) {
            for (Object o : hero.party.members) {
                if (o != hero) {
                    members.add(o);
                }
            }
        }
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_DUNGEON).utf("Coral Beach").b(members.size());
        for (Object o : members) {
            if (o instanceof Hero m) {
                Session s = server.sessionOf(m);
                msg.utf(m.name).s(m.level).b(s != null && s.dungeonReady ? 1 : 0);
            } else {
                Bot b = (Bot) o;
                msg.utf(b.name).s(b.level).b(1);
            }
        }
        send(msg);
    }
}
