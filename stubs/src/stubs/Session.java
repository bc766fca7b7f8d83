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
    private int panel;              // 1 friend list, 2 dungeon list
    private boolean dungeonReady;
    private int pendingChoice;      // what the open choice dialog is about
    private final Set<String> usedCodes = new HashSet<>();
    private final List<Integer> skillLevels = new ArrayList<>();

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
        }
        sendCharList();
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
        sendQuest();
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
    }

    private void sendMap(GameMap m) {
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_MAP).s(m.id).utf(m.name).b(m.mode).b(m.peaceful ? 1 : 0)
                .s(m.width).s(m.height).raw(m.tiles).raw(m.ground);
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
            msg.s(d.kind).b(it.id).b(d.category).s(it.count).b(d.slot).s(d.level).s(d.hp).s(d.attack).i(d.price).utf(d.name);
        }
        send(msg);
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
        send(new Protocol.Msg(Protocol.S_QUEST).s(1).utf("Crab hunt").utf(text)
                .utf("Crabs " + Math.min(5, hero.questKills) + "/5").b(status).s(giver));
    }

    private void sendDrop(Drop d) {
        send(new Protocol.Msg(Protocol.S_DROP).s(d.id).s(d.def.kind).b(d.def.category).s(d.x).s(d.y).utf(d.def.name));
    }

    // reply to the client's startup requests
    private void request(int code) {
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
                    msg.s(d.kind).b(0).b(d.category).s(1).b(d.slot).s(d.level).s(d.hp).s(d.attack).i(d.price).utf(d.name);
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
            case Protocol.C_RESPAWN, Protocol.C_RETURN -> revive(in.readByte());
            case Protocol.C_RESUME -> {
                sendSelf();
                sendInventory(0);
                sendInventory(2);
                sendQuest();
            }
            case Protocol.C_ACTION -> {
                int flag = in.readByte();
                in.readByte();
                h.pkFlag = flag;
                notice(flag < 0 ? "Slaughter mode on." : flag == 0 ? "Peace mode." : "Flag " + flag + " raised.");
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
                    server.broadcastAll(new Protocol.Msg(Protocol.S_CHAT).b(0).utf(h.name).utf(text).s(h.id));
                }
            }
            case Protocol.C_TEXT -> {
                String text = in.readUTF().trim();
                if (!text.isEmpty()) {
                    server.broadcastMap(h.mapId, new Protocol.Msg(Protocol.S_CHAT).b(1).utf(h.name).utf(text).s(h.id), this);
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
                int level = 1;
                for (int s : skillLevels) {
                    if (s == skill) {
                        level++;
                    }
                }
                if (h.money < level * 100) {
                    message("Learning this skill costs " + (level * 100) + " gold.");
                } else {
                    h.money -= level * 100;
                    skillLevels.add((int) skill);
                    message("Skill " + skill + " is now level " + level + ".");
                    sendStats();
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
                String name = nameOf(in.readShort());
                if (name != null) {
                    addFriend(name);
                }
            }
            case Protocol.C_PARTY -> party(in.readByte(), in.readUTF(), in.readInt());
            case Protocol.C_TRADE -> {
                in.readByte();
                party(10, "", in.readShort());
            }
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
                message(name == null ? "Nobody to trade with." : name + " does not want to trade now.");
            }
            case Protocol.C_VIEW -> {
                in.readByte();
                short id = in.readShort();
                Hero other = heroOnMap(id);
                Mob m = findMob(id);
                if (other != null) {
                    send(server.heroActorMsg(other));
                    message(other.name + "\nLevel " + other.level + ", job " + other.job + ", HP " + other.hp + "/" + other.maxHp());
                } else if (m != null) {
                    send(server.actorMsg(m));
                    message(m.name + "\nLevel " + m.level + ", HP " + m.hp + "/" + m.maxHp);
                }
            }
            case Protocol.C_SETTING -> {
                int which = in.readByte(), value = in.readByte();
                if (which == 0) {
                    h.showHat = value != 0;
                } else {
                    h.showWeapon = value != 0;
                }
                broadcastLook();
            }
            case Protocol.C_OPEN -> {
                panel = 1;
                sendFriends(0);
            }
            case Protocol.C_OPEN_STORE -> sendFriends(1);
            case Protocol.C_STOP_WATCHING -> notice("Back to your own view.");
            case Protocol.C_ITEM -> {
                int op = in.readByte(), kind = in.readShort();
                in.readByte();
                moveItem(op == 1, kind, -1, in.readInt());
            }
            case Protocol.C_USE_ITEM -> useItem(in.readShort(), in.readByte());
            case Protocol.C_GIFT -> {
                in.readShort();
                openGift();
            }
            case Protocol.C_LUCKY -> lucky(in.readByte());
            case Protocol.C_CHEST -> chest(in.readByte(), in.readShort(), in.readByte(), in.readInt());
            case Protocol.C_LIST_ACTION -> {
                in.readByte();
                info(in.readShort());
            }
            case Protocol.C_PANEL -> panelAction(in.readByte(), in.readInt());
            case Protocol.C_LINK_ACCOUNT -> message("The card was not accepted. Top-up is not available on this server.");
            case Protocol.C_LANE_RESULT -> {
                int result = in.readByte();
                message(result == 1 ? "Your boat crashed." : "You reached the finish line!");
            }
            case Protocol.C_TEST_TICK -> {
                h.exp += 1;
                gainCheck();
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
            return;
        }
        Hero other = heroOnMap(id);
        if (other != null) {
            send(server.heroActorMsg(other));
        } else if (id == hero.id) {
            send(server.heroActorMsg(hero));
        }
    }

    private void catalog(int kind, short id) {
        if (kind == 1) {
            Model.MonsterType t = server.monsterTypes.get((int) id);
            if (t != null) {
                send(new Protocol.Msg(Protocol.S_CATALOG).b(1).s(id).utf(t.name).s(t.level).i(t.maxHp).s(t.damage));
            }
        } else {
            ItemDef d = server.items.get((int) id);
            send(new Protocol.Msg(Protocol.S_CATALOG).b(kind).s(id).utf(d == null ? "" : d.name).s(d == null ? 0 : d.level)
                    .i(0).s(0));
        }
    }

    private void skill(DataInputStream in) throws IOException {
        Hero h = hero;
        in.readByte();
        int skillId = in.readShort();
        in.readByte();
        int n = in.readByte();
        GameMap m = map();
        if (h.dead) {
            return;
        }
        int cost = 2 + (skillId % 5) * 2;
        if (skillId > 0 && h.mp < cost) {
            message("Not enough MP.");
            return;
        }
        if (skillId > 0) {
            h.mp -= cost;
        }
        List<Monster> hit = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            short id = in.readShort();
            in.readByte();
            for (Monster mon : m.monsters) {
                if (mon.id == id && mon.alive() && Math.abs(mon.x - h.x) + Math.abs(mon.y - h.y) < 320) {
                    hit.add(mon);
                }
            }
        }
        if (hit.isEmpty()) {
            sendStats();
            return;
        }
        if (m.peaceful) {
            message("No fighting in town.");
            return;
        }
        int[] ids = new int[hit.size()], damages = new int[hit.size()], types = new int[hit.size()];
        for (int k = 0; k < hit.size(); k++) {
            Monster mon = hit.get(k);
            boolean crit = server.random.nextInt(10) == 0;
            int damage = h.attack() + skillId % 7 * 3 + server.random.nextInt(7) - 3 - mon.level;
            damage = Math.max(1, crit ? damage * 2 : damage);
            mon.hp = Math.max(0, mon.hp - damage);
            mon.aggro = h;
            ids[k] = mon.id;
            damages[k] = damage;
            types[k] = crit ? 1 : 0;
        }
        Monster first = hit.get(0);
        server.broadcastMap(m.id, GameServer.skillMsg(h.id, Protocol.PLAYER, h.hp, h.mp, skillId, first.id,
                Protocol.MONSTER, first.hp, ids, damages, types), null);
        for (Monster mon : hit) {
            if (mon.hp == 0) {
                killed(m, mon);
            }
        }
        sendStats();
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
        if (Math.abs(d.x - h.x) + Math.abs(d.y - h.y) > 160) {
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
        if (text.startsWith("ops ")) {
            message("Only operators can use " + text.substring(4).split(" ")[0] + ".");
            return;
        }
        server.broadcastMap(hero.mapId, new Protocol.Msg(Protocol.S_CHAT).b(1).utf(hero.name).utf(text).s(hero.id), null);
    }

    private void botsAnswer(String text) {
        String lower = text.toLowerCase();
        for (Bot b : server.bots) {
            if (server.botMap(b) == hero.mapId && lower.contains(b.name.toLowerCase())) {
                String answer = lower.contains("party") ? "Sure, invite me!" : "Hi " + hero.name + ", I am level " + b.level + ".";
                server.broadcastMap(hero.mapId, new Protocol.Msg(Protocol.S_CHAT).b(1).utf(b.name).utf(answer).s(b.id), null);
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
                } else {
                    npcSays(npc, "The sea has been rough lately. Watch out for the thugs on Coral Beach.");
                }
            }
            case "chest" -> {
                if (index == 0) {
                    sendInventory(1);
                    sendInventory(0);
                } else if (h.money < 20) {
                    npcSays(npc, "A red potion is 20 gold, you have " + h.money + ".");
                } else {
                    h.money -= 20;
                    h.give(server.items.get(44), 1);
                    npcSays(npc, "Here is your red potion.");
                    sendInventory(0);
                    sendStats();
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
                        h.giftBoxes--;
                        h.give(server.items.get(GameServer.GIFT_BOX), 1);
                        sendInventory(0);
                        openGift();
                    } else {
                        send(new Protocol.Msg(Protocol.S_FORM).s(2).utf("Gift code").utf("No more gifts for you. Got a gift code?")
                                .b(1).utf("Code").utf(""));
                    }
                } else {
                    sendDungeon();
                }
            }
            case "ferry" -> travel(1);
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
            }
        }
        pendingChoice = 0;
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
                hero.give(server.items.get(GameServer.GIFT_BOX), 1);
                sendInventory(0);
                message("A gift box was added to your bag.");
            }
        } else if (id == 1) {
            register(texts.length > 0 ? texts[0] : "", texts.length > 1 ? texts[1] : "");
        }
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
        } else {
            ItemDef d = server.items.get((int) id);
            if (d != null) {
                message(d.name + "\nLevel " + d.level + (d.attack > 0 ? ", attack +" + d.attack : "")
                        + (d.hp > 0 ? ", HP +" + d.hp : "") + "\nPrice " + d.price);
            }
        }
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
            message(real + " is already your friend.");
        } else {
            hero.friends.add(real);
            notice(real + " is now your friend.");
            sendFriends(0);
        }
    }

    private void sendFriends(int list) {
        List<String> names = list == 0 ? hero.friends : List.of();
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
            openGift();
        } else if (d.kind == GameServer.WHEEL_TICKET) {
            sendWheel();
        } else if (d.category == 7) {
            List<Item> mats = materials();
            Protocol.Msg msg = new Protocol.Msg(Protocol.S_CHOICES).utf("Sell which material?").b(mats.size());
            for (Item m : mats) {
                msg.utf(m.count + " " + m.def.name + " (" + m.def.price * m.count + " gold)");
            }
            pendingChoice = 1;
            send(msg);
        }
    }

    private void afterEquip() {
        sendInventory(0);
        sendInventory(2);
        sendSelf();
        broadcastLook();
    }

    private void openGift() {
        Hero h = hero;
        if (!h.take(GameServer.GIFT_BOX, 1)) {
            message("You have no gift box.");
            return;
        }
        int n = 1 + server.random.nextInt(3);
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_GIFT).b(1).utf("Gift box").utf("You found:")
                .s(GameServer.GIFT_BOX).b(n);
        for (int i = 0; i < n; i++) {
            int k = server.random.nextInt(server.wheelPrizes.length - 1);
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
        if (op == 2) {
            boolean inBag = h.find(h.bag, kind, itemId) != null;
            moveItem(inBag, kind, itemId, count);
        } else if (op == 4) {
            Item it = h.find(h.chest, kind, itemId);
            List<Item> list = h.chest;
            if (it == null) {
                it = h.find(h.bag, kind, itemId);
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
        if (panel == 1) {
            if (op == 1) {
                String name = null;
                for (String f : h.friends) {
                    Hero other = server.findHero(f);
                    Bot bot = server.findBot(f);
                    if ((other != null && other.id == value) || (bot != null && bot.id == value)) {
                        name = f;
                    }
                }
                if (name != null) {
                    h.friends.remove(name);
                    notice(name + " was removed from your friends.");
                }
            }
            sendFriends(0);
            return;
        }
        if (op == 1) {
            dungeonReady = true;
            notice("Ready! Setting sail for Coral Beach.");
            travel(2);
        } else {
            dungeonReady = false;
            notice("You left the dungeon queue.");
        }
    }

    /** Sends the dungeon ready-check list (used when the party leader asks for a dungeon). */
    void sendDungeon() {
        panel = 2;
        Protocol.Msg msg = new Protocol.Msg(Protocol.S_DUNGEON).utf("Coral Beach").b(1);
        msg.utf(hero.name).s(hero.level).b(dungeonReady ? 1 : 0);
        send(msg);
    }
}
