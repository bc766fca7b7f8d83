package unnamed;

import com.silvershield.haitacVN.EffectSender;
import com.silvershield.haitacVN.ObjectList;
import java.io.DataInputStream;
import java.io.IOException;

// Applies the server's messages on the game thread (NetworkSender.dispatch).
public final class ServerPacketHandler
{
    public static final byte S_LOGIN_OK = 1;
    public static final byte S_LOGIN_FAIL = 2;
    public static final byte S_CHAR_LIST = 3;
    public static final byte S_MESSAGE = 4;
    public static final byte S_DATA = 5;
    public static final byte S_FORM = 6;
    public static final byte S_MAP = 10;
    public static final byte S_SELF = 11;
    public static final byte S_SPAWN = 12;
    public static final byte S_ACTOR = 13;
    public static final byte S_REMOVE = 14;
    public static final byte S_SKILL = 15;
    public static final byte S_DROP = 16;
    public static final byte S_DROP_GONE = 17;
    public static final byte S_STATS = 18;
    public static final byte S_INVENTORY = 19;
    public static final byte S_NPC_DIALOG = 20;
    public static final byte S_CHAT = 21;
    public static final byte S_NOTICE = 22;
    public static final byte S_WHEEL = 23;
    public static final byte S_WHEEL_RESULT = 24;
    public static final byte S_GIFT = 25;
    public static final byte S_FRIENDS = 26;
    public static final byte S_PARTY = 27;
    public static final byte S_QUEST = 28;
    public static final byte S_STATUS = 29;
    public static final byte S_CATALOG = 30;
    public static final byte S_CHOICES = 31;
    public static final byte S_LOOK = 32;
    public static final byte S_DUNGEON = 33;

    public static int reloadCountdown;
    public static int lastObjectPos;
    public static byte viewMode;
    public static ObjectList equipped = new ObjectList("Session.vecEquip");
    public static ObjectList blackList = new ObjectList("Session.vecBlackList");
    public static ItemList quest;
    private static ActionMenu chestMenu;
    private static TabScreen chestScreen;

    public static void handle(Packet packet) throws IOException
    {
        DataInputStream in = packet.stream();
        switch(packet.kind)
        {
        case S_LOGIN_OK:
            onLogin(in);
            break;

        case S_LOGIN_FAIL:
            Client.showMessage(in.readUTF());
            break;

        case S_CHAR_LIST:
            onCharList(in);
            break;

        case S_MESSAGE:
            Client.showMessage(in.readUTF());
            break;

        case S_DATA:
            onData(in);
            break;

        case S_FORM:
            onForm(in);
            break;

        case S_MAP:
            onMap(in);
            break;

        case S_SELF:
            onSelf(in);
            break;

        case S_SPAWN:
            AttackRecord move = new AttackRecord(in.readShort(), in.readByte());
            move.x = in.readShort();
            move.y = in.readShort();
            GameScreen2.objMoves.addElement(move);
            break;

        case S_ACTOR:
            onActor(in);
            break;

        case S_REMOVE:
            onRemove(in.readShort(), in.readByte());
            break;

        case S_SKILL:
            int kind = in.readByte();
            in.mark(0);
            short casterId = in.readShort();
            byte casterKind = in.readByte();
            if(Actor.find(casterId, casterKind) != null)
            {
                in.reset();
                GameScreen2.objFires.addElement(new Packet(kind, packet.rest()));
            }
            break;

        case S_DROP:
            onDrop(in);
            break;

        case S_DROP_GONE:
            in.readShort();
            int dropX = in.readShort();
            int dropY = in.readShort();
            for(int i = 0; i < Settings.items.size(); i++)
            {
                DropItem drop = (DropItem)Settings.items.elementAt(i);
                if(drop.x == dropX && drop.y == dropY)
                {
                    Settings.items.removeElementAt(i);
                    break;
                }
            }
            break;

        case S_STATS:
            onStats(in);
            break;

        case S_INVENTORY:
            onInventory(in);
            break;

        case S_NPC_DIALOG:
            onNpcDialog(in);
            break;

        case S_CHAT:
            onChat(in);
            break;

        case S_NOTICE:
            byte style = in.readByte();
            String text = in.readUTF();
            GameHud.addInfo(new ScrollingText(text, style));
            if(Client.chatScreen != null)
                Client.chatScreen.addMessage(Strings.serverTitle, "", text, (byte)1, false);
            break;

        case S_WHEEL:
            onWheel(in);
            break;

        case S_WHEEL_RESULT:
            onWheelResult(in);
            break;

        case S_GIFT:
            byte mode = in.readByte();
            String title = in.readUTF();
            String giftText = in.readUTF();
            short giftId = in.readShort();
            GiftDialog gift = new GiftDialog();
            gift.open(mode, title, giftText, readRewards(in), giftId);
            Client.showDialog(gift);
            break;

        case S_FRIENDS:
            onFriends(in);
            break;

        case S_PARTY:
            onParty(in);
            break;

        case S_QUEST:
            onQuest(in);
            break;

        case S_STATUS:
            Actor monster = Actor.find(in.readShort(), (byte)1);
            int hp = in.readInt();
            int maxHp = in.readInt();
            if(monster != null)
            {
                monster.hp = hp;
                monster.maxHp = maxHp;
            }
            break;

        case S_CATALOG:
            onCatalog(in);
            break;

        case S_CHOICES:
            String question = in.readUTF();
            int n = in.readByte();
            ObjectList choices = new ObjectList();
            for(int i = 0; i < n; i++)
                choices.addElement(new MenuItem(in.readUTF(), 14, i, null));
            MessageDialog dialog = new MessageDialog();
            dialog.showChoices(question, choices, new ObjectList(), true);
            Client.showDialog(dialog);
            break;

        case S_LOOK:
            Actor actor = findAny(in.readShort());
            short parts[] = readParts(in);
            if(actor != null)
                actor.updateEquip(parts);
            break;

        case S_DUNGEON:
            onDungeon(in);
            break;
        }
    }

    private static void onLogin(DataInputStream in) throws IOException
    {
        byte kind = in.readByte();
        String user = in.readUTF();
        in.readUTF();
        LoginScreen2.connecting = true;
        if(kind == 1)
        {
            Account.saveGuest(user);
            Account.lastUser = user;
        }
    }

    private static void onCharList(DataInputStream in) throws IOException
    {
        CharSelectScreen.charList.removeAllElements();
        int n = in.readByte();
        for(int i = 0; i < n; i++)
        {
            short id = in.readShort();
            String name = in.readUTF();
            byte job = in.readByte();
            short level = in.readShort();
            GuideStep step = new GuideStep(id, (byte)0, name, 0, 0);
            step.jobClass = job;
            step.level = level;
            step.team = in.readByte();
            step.deathTimer = in.readInt();
            step.updateEquip(readParts(in));
            CharSelectScreen.charList.addElement(step);
        }
        GameScreen2.inGame = false;
        Client.closeDialogs();
        CharSelectScreen.getInstance().show();
    }

    private static void onData(DataInputStream in) throws IOException
    {
        int code = in.readByte();
        switch(code)
        {
        case 4:
            Client.pendingNotice = in.readUTF();
            break;

        case 10:
            int n = in.readByte();
            short ids[] = new short[n];
            String names[] = new String[n];
            int max = 0;
            for(int i = 0; i < n; i++)
            {
                ids[i] = in.readShort();
                names[i] = in.readUTF();
                if(ids[i] > max)
                    max = ids[i];
            }
            Settings.mapNames = new String[max + 1];
            for(int i = 0; i < n; i++)
                Settings.mapNames[ids[i]] = names[i];
            break;

        case 26:
            Item.loadItems(in, true);
            NetworkSender.needsUpdate = true;
            break;

        case 11:
            int rows = in.readByte();
            Settings.boatRoutes = new int[rows][6];
            for(int i = 0; i < rows; i++)
            {
                for(int j = 0; j < 6; j++)
                    Settings.boatRoutes[i][j] = in.readShort();
            }
            NetworkSender.needsConfig = true;
            break;

        case 13:
            byte data[] = new byte[in.readShort()];
            in.readFully(data);
            Settings.data = data;
            break;

        case 19:
            ObjectList goods = new ObjectList("Shop.vecItem");
            int count = in.readByte();
            for(int i = 0; i < count; i++)
                goods.addElement(readItem(in));
            Inventory.entries = goods;
            break;

        case 17:
            Client.sessionId = in.readInt();
            break;
        }
    }

    private static void onForm(DataInputStream in) throws IOException
    {
        short id = in.readShort();
        String caption = in.readUTF();
        String note = in.readUTF();
        int n = in.readByte();
        String prompts[] = new String[n];
        String values[] = new String[n];
        for(int i = 0; i < n; i++)
        {
            prompts[i] = in.readUTF();
            values[i] = in.readUTF();
        }
        ChoiceDialog form = new ChoiceDialog();
        if(Client.currentScreen == Client.mainScreen)
        {
            form.showChoices(prompts, caption, id, null, note);
        } else
        {
            // the registration form of the start screen: its submit button sends the fields
            LoginScreen.choiceDialog = form;
            form.showChoices(prompts, caption, id, LoginScreen.optionsButton, note);
        }
        form.setChoiceTexts(values);
        Client.closeDialogs();
        Client.topDialog = form;
    }

    private static void onMap(DataInputStream in) throws IOException
    {
        StateReset.run();
        GameScreen2.players.removeAllElements();
        GameScreen2.objMoves.removeAllElements();
        GameScreen2.objFires.removeAllElements();
        GameScreen2.effects.removeAllElements();
        GameScreen2.numbers.removeAllElements();
        GameScreen2.target = null;
        GameScreen2.selectedTarget = null;
        Client.map.load(in);
        if(GameScreen2.sharedState == null)
            GameScreen2.sharedState = new PlayerCharacter();
        GameScreen2.sharedState.kind = 0;
        GameScreen2.players.addElement(GameScreen2.sharedState);
        GameScreen2.inGame = true;
        Client.paused = false;
        reloadCountdown = 0;
        Client.closeDialogs();
        Client.mainScreen.show();
    }

    private static void onSelf(DataInputStream in) throws IOException
    {
        PlayerCharacter player = GameScreen2.sharedState;
        if(player == null)
            player = GameScreen2.sharedState = new PlayerCharacter();
        player.id = in.readShort();
        player.displayName = in.readUTF();
        player.jobClass = in.readByte();
        player.level = in.readShort();
        readStats(player, in);
        player.posX = in.readShort();
        player.posY = in.readShort();
        player.destX = player.posX;
        player.destY = player.posY;
        player.updateEquip(readParts(in));
        GameScreen.camera.jumpTo(player.posX - com.silvershield.haitacVN.EffectSender.screenWidth / 2, player.posY - com.silvershield.haitacVN.EffectSender.screenHeight * 2 / 3);
    }

    private static void readStats(Actor player, DataInputStream in) throws IOException
    {
        player.hp = in.readInt();
        player.maxHp = in.readInt();
        player.mp = in.readInt();
        player.maxMp = in.readInt();
        player.exp = in.readInt();
        player.expNeeded = in.readInt();
        player.money = in.readInt();
        GameScreen2.sharedState.gemCount = in.readInt();
    }

    private static void onStats(DataInputStream in) throws IOException
    {
        PlayerCharacter player = GameScreen2.sharedState;
        if(player == null)
            return;
        player.hp = in.readInt();
        player.maxHp = in.readInt();
        player.mp = in.readInt();
        player.maxMp = in.readInt();
        player.level = in.readShort();
        player.exp = in.readInt();
        player.expNeeded = in.readInt();
        player.money = in.readInt();
        player.gemCount = in.readInt();
        if(player.hp <= 0 && !player.dying)
            player.addDamage(null);
        else
        if(player.hp > 0 && player.dying)
            player.revive();
    }

    private static void onActor(DataInputStream in) throws IOException
    {
        short id = in.readShort();
        byte kind = in.readByte();
        String name = in.readUTF();
        short template = in.readShort();
        short level = in.readShort();
        int hp = in.readInt();
        int maxHp = in.readInt();
        short x = in.readShort();
        short y = in.readShort();
        short parts[] = readParts(in);
        Actor actor = Actor.find(id, kind);
        if(actor == null)
            return;
        actor.displayName = name;
        actor.level = level;
        actor.hp = hp;
        actor.maxHp = maxHp;
        if(actor instanceof Monster)
        {
            ((Monster)actor).catalogId = template;
        } else
        {
            actor.jobClass = (byte)template;
            if(parts.length >= 8)
                actor.updateEquip(parts);
        }
        if(actor.posX == 0 && actor.posY == 0)
            actor.setPosition(x, y);
        actor.updateNameWidth();
    }

    private static void onRemove(short id, byte kind)
    {
        Actor actor = Actor.find(id, kind);
        if(actor == null || actor == GameScreen2.sharedState)
            return;
        if(kind == 1)
        {
            actor.hp = 0;
            actor.addDamage(GameScreen2.sharedState);
        } else
        {
            actor.dead = true;
            actor.removed = true;
        }
        if(actor == GameScreen2.target)
            GameScreen2.target = null;
    }

    // id, item kind, category, x, y, name: the client keeps the place, a pick-up sends it
    private static void onDrop(DataInputStream in) throws IOException
    {
        in.readShort();
        in.readShort();
        in.readByte();
        int x = in.readShort();
        int y = in.readShort();
        in.readUTF();
        Settings.items.addElement(new DropItem(x, y));
    }

    private static void onInventory(DataInputStream in) throws IOException
    {
        int which = in.readByte();
        ObjectList list = which == 0 ? PlayerCharacter.inventoryList : which == 1 ? PlayerCharacter.chestList : equipped;
        list.removeAllElements();
        int n = in.readShort();
        PlayerCharacter player = GameScreen2.sharedState;
        for(int i = 0; i < n; i++)
        {
            Item item = readItem(in);
            if(which == 2)
            {
                item.equipped = true;
                if(player != null)
                    player.stats.put(String.valueOf(item.equipSlot), item);
            }
            list.addElement(item);
        }
        if(which == 2 && player != null)
            for(int slot = 0; slot < 10; slot++)
            {
                boolean worn = false;
                for(int i = 0; i < list.size(); i++)
                    if(((Item)list.elementAt(i)).equipSlot == slot)
                        worn = true;
                if(!worn)
                    player.stats.put(String.valueOf(slot), null);
            }
        Item.sortItems(list);
        if(which == 1)
        {
            if(chestScreen == null)
            {
                chestMenu = new ActionMenu(Strings.TITLE_MENU, PlayerCharacter.chestList, 200);
                chestScreen = new TabScreen(EffectSender.centerX - BattleHud.panelWidth / 2, (byte)0);
                ObjectList tabs = new ObjectList();
                tabs.add(chestMenu);
                chestScreen.setTabs(tabs);
            }
            if(Client.currentScreen != chestScreen)
                chestScreen.show(Client.currentScreen);
        }
    }

    // kind, instance id, category, count, slot, level, hp, attack, price, name
    private static Item readItem(DataInputStream in) throws IOException
    {
        short kind = in.readShort();
        byte itemId = in.readByte();
        byte category = in.readByte();
        short count = in.readShort();
        Item item = new Item(category, kind, kind, "", (byte)0);
        item.stackCount = count;
        item.equipSlot = in.readByte();
        item.reqLevel = in.readShort();
        item.hp = in.readShort();
        item.attack = in.readShort();
        item.price = in.readInt();
        item.baseName = in.readUTF();
        item.displayName = item.baseName;
        return item;
    }

    private static short[] readParts(DataInputStream in) throws IOException
    {
        short parts[] = new short[in.readByte()];
        for(int i = 0; i < parts.length; i++)
            parts[i] = in.readShort();
        return parts;
    }

    private static Actor findAny(short id)
    {
        for(int i = 0; i < GameScreen2.players.size(); i++)
        {
            Actor actor = (Actor)GameScreen2.players.elementAt(i);
            if(actor.id == id)
                return actor;
        }
        return null;
    }

    private static void onNpcDialog(DataInputStream in) throws IOException
    {
        short npcId = in.readShort();
        String name = in.readUTF();
        String text = in.readUTF();
        int n = in.readByte();
        ObjectList options = new ObjectList();
        for(int i = 0; i < n; i++)
            options.addElement(new MenuItem(in.readUTF(), 3, i, Client.popupMenu));
        Client.popupMenu.openTextDialog(options, (new StringBuffer(String.valueOf(name))).append(": ").append(text).toString(), npcId, (byte)0, false, n, true);
    }

    private static void onChat(DataInputStream in) throws IOException
    {
        byte channel = in.readByte();
        String from = in.readUTF();
        String text = in.readUTF();
        short id = in.readShort();
        Actor speaker = findAny(id);
        if(channel == 1 && speaker != null)
            speaker.say(text, false);
        else
        if(channel == 2 && speaker != null)
            speaker.showEmote(Short.parseShort(text), (byte)0, (short)0);
        if(channel != 2 && Client.chatScreen != null)
            Client.chatScreen.addMessage(channel == 0 ? Strings.worldTitle : Strings.mapTitle, from, text, channel, speaker != GameScreen2.sharedState);
    }

    private static RewardItem[] readRewards(DataInputStream in) throws IOException
    {
        RewardItem rewards[] = new RewardItem[in.readByte()];
        for(int i = 0; i < rewards.length; i++)
        {
            short kind = in.readShort();
            byte category = in.readByte();
            String name = in.readUTF();
            int count = in.readInt();
            rewards[i] = new RewardItem(category, kind, name, count);
        }
        return rewards;
    }

    private static void onWheel(DataInputStream in) throws IOException
    {
        ObjectList items = new ObjectList("LuckyScreen.vecItem");
        int n = in.readByte();
        for(int i = 0; i < n; i++)
        {
            short kind = in.readShort();
            byte category = in.readByte();
            Item item = new Item(category, kind, kind, in.readUTF(), (byte)0);
            item.displayName = item.baseName;
            item.stackCount = (short)in.readInt();
            items.addElement(item);
        }
        LuckyWheelScreen.wheelItems = items;
        if(LuckyWheelScreen.instance == null)
            LuckyWheelScreen.instance = new LuckyWheelScreen();
        LuckyWheelScreen.instance.layoutWheel();
        if(Client.currentScreen != LuckyWheelScreen.instance)
            LuckyWheelScreen.instance.show(Client.currentScreen);
    }

    private static void onWheelResult(DataInputStream in) throws IOException
    {
        byte slot = in.readByte();
        RewardItem prizes[] = readRewards(in);
        LuckyWheelScreen wheel = LuckyWheelScreen.instance;
        if(wheel == null)
            return;
        wheel.setPrizes(prizes);
        wheel.chosenSlot = slot;
        wheel.state = 1;
        wheel.tickCount = 0;
    }

    private static void onFriends(DataInputStream in) throws IOException
    {
        byte list = in.readByte();
        ObjectList target = list == 0 ? PlayerCharacter.friendList : blackList;
        target.removeAllElements();
        int n = in.readByte();
        for(int i = 0; i < n; i++)
        {
            ActiveEffect friend = new ActiveEffect(in.readShort(), in.readUTF());
            friend.level = in.readShort();
            in.readByte();
            friend.description = in.readUTF();
            target.addElement(friend);
        }
        if(list == 0)
        {
            ItemDetailScreen.showing = true;
            ItemDetailScreen screen = ItemDetailScreen.getInstance();
            if(Client.currentScreen != screen)
                screen.show(Client.currentScreen);
        }
    }

    private static void onParty(DataInputStream in) throws IOException
    {
        in.readShort();
        int n = in.readByte();
        PlayerCharacter.partyList.removeAllElements();
        PlayerCharacter.partyIds = new short[n];
        for(int i = 0; i < n; i++)
        {
            ActiveEffect member = new ActiveEffect(in.readShort(), in.readUTF());
            member.level = in.readShort();
            int hp = in.readInt();
            int maxHp = in.readInt();
            member.description = (new StringBuffer(String.valueOf(hp))).append("/").append(maxHp).toString();
            member.iconType = in.readByte() == 1 ? 1 : 2;
            PlayerCharacter.partyIds[i] = member.actorId;
            PlayerCharacter.partyList.addElement(member);
        }
        GameHud.showMessage((new StringBuffer(String.valueOf(Strings.partyText))).append(": ").append(n).toString(), com.silvershield.haitacVN.GameFont.smallFont);
    }

    // status 0 not taken, 1 under way, 2 to hand in, 3 finished (dropped from the list)
    private static void onQuest(DataInputStream in) throws IOException
    {
        short id = in.readShort();
        String name = in.readUTF();
        String text = in.readUTF();
        String detail = in.readUTF();
        byte state = in.readByte();
        short giver = in.readShort();
        quest = ItemList.find(id);
        if(state == 3)
        {
            if(quest != null)
                PlayerCharacter.questList.removeElement(quest);
            quest = null;
            return;
        }
        if(quest == null)
        {
            quest = new ItemList();
            quest.id = id;
            PlayerCharacter.questList.addElement(quest);
        }
        quest.name = name;
        quest.description = text;
        quest.detail = detail;
        quest.status = state;
        quest.fromId = giver;
        quest.toId = giver;
    }

    private static void onCatalog(DataInputStream in) throws IOException
    {
        byte kind = in.readByte();
        short id = in.readShort();
        String name = in.readUTF();
        short level = in.readShort();
        int maxHp = in.readInt();
        short damage = in.readShort();
        if(kind == 1)
        {
            MonsterDef def = Monster.findCatalog(id);
            def.name = name;
            def.level = level;
            def.maxHp = maxHp;
            def.damage = damage;
            def.loaded = true;
        } else
        {
            PartRegistry.put(id, new PartData(new PartFrame[0]));
        }
    }

    private static void onDungeon(DataInputStream in) throws IOException
    {
        String title = in.readUTF();
        int n = in.readByte();
        DungeonListPanel.dungeonList.removeAllElements();
        for(int i = 0; i < n; i++)
        {
            ActiveEffect member = new ActiveEffect((short)i, in.readUTF());
            member.number = in.readShort();
            member.iconType = in.readByte() == 1 ? 1 : 2;
            member.description = title;
            DungeonListPanel.dungeonList.addElement(member);
        }
        DungeonListPanel.current = new DungeonListPanel((byte)0, DungeonListPanel.dungeonList, title);
        DungeonListPanel.current.show(Client.currentScreen);
    }
}
