/*
 * Decodes each server packet by its kind and applies it to the client's shared static state: the
 * world lists in GameScreen2, the local player (GameScreen2.sharedState), the lists held by
 * PlayerCharacter, and the screens and dialogs reached through Client. handle switches on the kind
 * and either reads a few fields inline or passes the packet's DataInputStream to an onX method.
 * Every reader takes the fields in the exact order they appear in the packet, so one read skipped
 * or reordered shifts every later field. readParts, readItem, readRewards and readChoiceItem
 * decode structures that recur across messages. Many handlers look the target actor up first and
 * ignore the message when it is not in the world; a kind with no case is ignored.
 */
package unnamed;

import com.silvershield.haitacVN.GameCanvas;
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
    public static final byte S_RACE = 50;
    public static final byte S_MENU = 51;
    public static final byte S_SKILLS = 34;
    public static final byte S_WATCH = 35;
    public static final byte S_LINK = 80;
    public static final byte S_BONUS = 81;
    public static final byte S_CLAN_INFO = 82;
    public static final byte S_COUNTDOWN = 83;
    public static final byte S_CARDS = 84;
    public static final byte S_SETS = 85;
    public static final byte S_PRIVATE = 60;
    public static final byte S_SETTINGS = 61;
    public static final byte S_CLAN = 62;
    public static final byte S_CLAN_MEMBERS = 63;
    public static final byte S_PK = 64;
    public static final byte S_EVENT = 65;
    public static final byte S_EVENTS = 66;

    /**
     * Set back to 0 by onMap on each map load.
     */
    public static int reloadCountdown;
    public static int lastObjectPos;
    public static byte viewMode;
    /**
     * The worn items, refilled by an inventory message whose list byte is 2.
     */
    public static ObjectList equipped = new ObjectList("Session.vecEquip");
    /**
     * Refilled by a friends message whose list byte is not 0.
     */
    public static ObjectList blackList = new ObjectList("Session.vecBlackList");
    /**
     * The quest last touched by onQuest; null after a quest is finished.
     */
    public static ItemList quest;
    // the character menu was asked for (NetworkSender.sendResume): it opens when the equipment arrives
    public static boolean menuRequested;
    /**
     * Built together on the first chest list and reused afterwards. chestMenu is given
     * PlayerCharacter.chestList itself, so later chest lists, which clear and refill that same
     * list, show up in it.
     */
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
            // A move is not applied at once: it is queued as an AttackRecord of id, kind, x and y
            // in objMoves, a queue that onMap empties.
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
            // The skill's kind comes first. mark saves the position after it, so the caster's id
            // and kind can be read and the stream then reset to them; the limit given to mark is
            // ignored by a stream over a byte array.
            int kind = in.readByte();
            in.mark(0);
            short casterId = in.readShort();
            byte casterKind = in.readByte();
            // A skill whose caster is not in the world is dropped. Otherwise, after the reset,
            // rest() yields the bytes from the caster id onward, and they are queued as a new
            // Packet of the skill's kind in objFires.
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
            short goneId = in.readShort();
            // Marks every item lying on the ground (actor kind 3 or 4) with this id as dead. Then
            // the place list Settings.items is searched by x and y, not by id, and only the first
            // match is removed; the break also stops the loop from running on after the removal
            // shifts the indices.
            for(int i = 0; i < GameScreen2.players.size(); i++)
            {
                Actor lying = (Actor)GameScreen2.players.elementAt(i);
                if(lying.id == goneId && (lying.kind == 3 || lying.kind == 4))
                {
                    lying.dead = true;
                }
            }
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
            // The style byte comes before the text and is passed on to the scrolling banner.
            byte style = in.readByte();
            String text = in.readUTF();
            // GameHud copies it to the chat log when its banner starts
            GameHud.addInfo(new ScrollingText(text, style));
            break;

        case S_WHEEL:
            onWheel(in);
            break;

        case S_WHEEL_RESULT:
            onWheelResult(in);
            break;

        case S_GIFT:
            // The order in the packet is mode, title, text, gift id, then the reward list, which
            // readRewards reads as the fourth argument after giftId is already in hand.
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
            // Only monsters (kind 1) are looked up. Both hp values are read even when the monster
            // is missing, and the message is then ignored.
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
            // the title item, then one item row per choice with the label of its button (CHOICE index)
            String question = in.readUTF();
            MessageDialog dialog = new MessageDialog();
            ObjectList rows = new ObjectList();
            rows.addElement(readChoiceItem(in));
            // After the title item come n choices, each read as an item row followed by the label
            // of its button; each button carries command 14 and the choice's index.
            int n = in.readByte();
            ObjectList choices = new ObjectList();
            for(int i = 0; i < n; i++)
            {
                rows.addElement(readChoiceItem(in));
                choices.addElement(new MenuItem(in.readUTF(), 14, i, dialog));
            }
            dialog.showChoices(question, rows, choices, true);
            Client.showDialog(dialog);
            break;

        case S_LOOK:
            // The actor is found by id alone, across all kinds, taking the first match; the parts
            // are read even when nothing matches.
            Actor actor = findAny(in.readShort());
            short parts[] = readParts(in);
            if(actor != null)
                actor.updateEquip(parts);
            break;

        case S_DUNGEON:
            onDungeon(in);
            break;

        case S_LINK:
            MessageDialog link = new MessageDialog();
            // The text is read into a local first, so the two strings are taken in packet order:
            // text, then the second string.
            String linkText = in.readUTF();
            link.showLink(linkText, in.readUTF());
            Client.showDialog(link);
            break;

        case S_BONUS:
            onBonus(in);
            break;

        case S_CLAN_INFO:
            onClanInfo(in);
            break;

        case S_COUNTDOWN:
            MessageDialog countdown = new MessageDialog();
            String countdownText = in.readUTF();
            countdown.showWithIcon(countdownText, null, false, (byte)6, in.readByte());
            Client.showDialog(countdown);
            break;

        case S_CARDS:
            onCards(in);
            break;

        case S_SETS:
            // Replaces the gift box list: a count, then an id and a state for each box.
            PlayerCharacter.gifts.removeAllElements();
            int sets = in.readByte();
            for(int i = 0; i < sets; i++)
            {
                GiftBox set = new GiftBox(in.readShort());
                set.state = in.readByte();
                PlayerCharacter.gifts.addElement(set);
            }
            break;

        case S_RACE:
            onRace(in);
            break;

        case S_MENU:
            onSlotMenu(in);
            break;

        case S_SKILLS:
            onSkills(in);
            break;

        case S_WATCH:
            onWatch(in);
            break;

        case S_PRIVATE:
            onPrivate(in);
            break;

        case S_SETTINGS:
            // Sound and music settings are bytes and the music track a short, read in that order.
            GameScreen2.sharedState.soundSetting = in.readByte();
            GameScreen2.sharedState.musicSetting = in.readByte();
            PlayerCharacter.musicTrack = in.readShort();
            break;

        case S_CLAN:
            onClan(in);
            break;

        case S_CLAN_MEMBERS:
            onClanMembers(in);
            break;

        case S_EVENT:
            // Type, id, title and text, in that order, are passed on to EventMessage.add.
            byte eventType = in.readByte();
            short eventId = in.readShort();
            String eventTitle = in.readUTF();
            EventMessage.add(eventType, eventId, eventTitle, in.readUTF());
            break;

        case S_EVENTS:
            // Replaces the event list; the count byte is counted down, one id, name and
            // description per event.
            PlayerCharacter.eventList.removeAllElements();
            for(int count = in.readByte(); count > 0; count--) {
                ActiveEffect event = new ActiveEffect(in.readShort(), in.readUTF());
                event.description = in.readUTF();
                PlayerCharacter.eventList.addElement(event);
            }
            break;

        case S_PK:
            short pkId = in.readShort();
            byte pkState = in.readByte();
            // An id equal to the local player's updates the local player; any other id is looked
            // up among players (kind 0).
            Actor pkActor = GameScreen2.sharedState != null && pkId == GameScreen2.sharedState.id ? GameScreen2.sharedState : Actor.find(pkId, (byte)0);
            if(pkActor != null)
                pkActor.pkState = pkState;
            break;
        }
    }

    // a private message: its conversation in the message box and on the chat screen
    private static void onPrivate(DataInputStream in) throws IOException
    {
        String from = in.readUTF();
        String text = in.readUTF();
        // The message is marked unread unless the chat screen is already showing that sender's
        // conversation. The same text also goes to the chat screen and to a HUD line "sender:
        // text".
        ChatMessage.add(-1, (byte)2, from, text, 0, 0).unread = !Client.chatScreen.isShowing(from);
        Client.chatScreen.addMessage(from, from, text, (byte)2, true);
        GameScreen2.resetPlayerCount();
        GameHud.showMessage((new StringBuffer(String.valueOf(from))).append(": ").append(text).toString(), com.silvershield.haitacVN.GameFont.smallFont);
    }

    // the clan of an actor (the local player's own: the clan panel and its menu entries)
    private static void onClan(DataInputStream in) throws IOException
    {
        short id = in.readShort();
        byte kind = in.readByte();
        ClanInfo clan = new ClanInfo();
        clan.id = in.readShort();
        clan.name = in.readUTF();
        clan.leaderName = in.readUTF();
        clan.level = in.readShort();
        clan.role = in.readByte();
        clan.memberCount = in.readByte();
        clan.maxMembers = in.readByte();
        // A negative clan id means the actor has no clan. All the fields are read first anyway,
        // since they come in the packet regardless.
        if(clan.id < 0)
            clan = null;
        // The local player's id resolves to sharedState directly; any other id is looked up by id
        // and kind, and the message is ignored if nothing matches.
        Actor actor = GameScreen2.sharedState != null && id == GameScreen2.sharedState.id ? GameScreen2.sharedState : Actor.find(id, kind);
        if(actor == null)
            return;
        actor.guild = clan;
        // When the local player loses its clan, the clan panel is dropped, so the next member list
        // builds a new one.
        if(actor == GameScreen2.sharedState && clan == null)
            Client.partyPanel = null;
    }

    // the members of the local player's clan: the rows of the clan panel, shown when they arrive
    private static void onClanMembers(DataInputStream in) throws IOException
    {
        // Replaces the member list. Each member is an id, a name, a level and a role byte: 1 gives
        // iconType 1 and any other value gives 2.
        PlayerRegistry.members.removeAllElements();
        int n = in.readByte();
        for(int i = 0; i < n; i++)
        {
            ActiveEffect member = new ActiveEffect(in.readShort(), in.readUTF());
            member.level = in.readShort();
            member.iconType = in.readByte() == 1 ? 1 : 2;
            PlayerRegistry.members.addElement(member);
        }
        PlayerCharacter.partyState = 1;
        // The local clan's member count is taken from the list's length, overriding the count from
        // the clan message.
        if(GameScreen2.sharedState != null && GameScreen2.sharedState.guild != null)
            GameScreen2.sharedState.guild.memberCount = n;
        if(GameScreen2.sharedState == null || GameScreen2.sharedState.guild == null)
            return;
        // The panel is created for the player's clan on first need. It is shown only when the game
        // screen or the panel itself is current, so a list that arrives under another screen does
        // not bring it up.
        if(Client.partyPanel == null)
            Client.partyPanel = new PlayerRegistry(GameScreen2.sharedState.guild);
        if(Client.currentScreen == Client.mainScreen || Client.currentScreen == Client.partyPanel)
            Client.partyPanel.show(Client.mainScreen);
    }

    private static void onLogin(DataInputStream in) throws IOException
    {
        // Kind 1 is a guest login: the name the server made for the guest is saved and becomes the
        // last user. For other kinds the returned user and password fill the login form.
        byte kind = in.readByte();
        String user = in.readUTF();
        String pass = in.readUTF();
        LoginScreen2.connecting = true;
        Client.loginType = kind;
        if(kind == 1)
        {
            Account.saveGuest(user);
            Account.lastUser = user;
            // the start screen's "continue as" names the new guest
            Client.serverSelectScreen.onCommand(5, Client.serverIndex);
        } else
        if(Client.loginScreen != null)
        {
            // the account the server took (also one made by the registration form) is the one saved on entering
            Client.loginScreen.userField.setText(user);
            // The password is read for every kind but only used here.
            Client.loginScreen.passField.setText(pass);
        }
    }

    private static void onCharList(DataInputStream in) throws IOException
    {
        // Rebuilds the list. Each character is an id, a name, a job, a level, a team, a death
        // timer and its parts, in that order, kept as a PlayerFigure at 0,0 so it can be drawn
        // with its equipment.
        CharSelectScreen.charList.removeAllElements();
        int n = in.readByte();
        for(int i = 0; i < n; i++)
        {
            short id = in.readShort();
            String name = in.readUTF();
            byte job = in.readByte();
            short level = in.readShort();
            PlayerFigure step = new PlayerFigure(id, (byte)0, name, 0, 0);
            step.jobClass = job;
            step.level = level;
            step.team = in.readByte();
            step.deathTimer = in.readInt();
            step.updateEquip(readParts(in));
            CharSelectScreen.charList.addElement(step);
        }
        // Leaves the world, closes any dialogs, then shows the character select screen.
        GameScreen2.inGame = false;
        Client.closeDialogs();
        CharSelectScreen.getInstance().show();
    }

    private static void onData(DataInputStream in) throws IOException
    {
        // A sub-code byte selects which kind of data follows; an unknown code reads nothing more.
        int code = in.readByte();
        switch(code)
        {
        case 1:
            // the training grounds' bar: exp toward the next level, and the line over it
            GameScreen2.progress = in.readInt();
            GameScreen2.progressMax = in.readInt();
            PlayerCharacter.progressText = in.readUTF();
            break;

        case 4:
            // Code 4 stores a notice text in Client.pendingNotice.
            Client.pendingNotice = in.readUTF();
            break;

        case 10:
            // Code 10 is the map names, as id and name pairs. The array is sized by the highest id
            // so a name can be found by map id: ids 1 and 7 give a length of 8, and the slots for
            // 0 and 2 to 6 stay null.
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
            // Code 26 loads the item table and sets the needsUpdate flag.
            Item.loadItems(in, true);
            NetworkSender.needsUpdate = true;
            break;

        case 11:
            // Code 11 is the boat routes: a row count, then six shorts per row.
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
            // Code 13 is a raw block: a short length, then that many bytes.
            byte data[] = new byte[in.readShort()];
            in.readFully(data);
            Settings.data = data;
            break;

        case 19:
            // Code 19 is the shop's goods. A new list replaces Inventory.entries rather than being
            // refilled in place.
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
        // Id, caption and note, then n pairs of a prompt and its default value.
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
        // On the game screen the form gets no extra button. Elsewhere it is the start screen's
        // registration form, tied to LoginScreen.optionsButton.
        if(Client.currentScreen == Client.mainScreen)
        {
            form.showChoices(prompts, caption, id, null, note);
        } else
        {
            // the registration form of the start screen: its submit button sends the fields
            LoginScreen.choiceDialog = form;
            form.showChoices(prompts, caption, id, LoginScreen.optionsButton, note);
        }
        // The defaults are filled in after showChoices, which is given only the prompts.
        form.setChoiceTexts(values);
        Client.closeDialogs();
        // Any open dialogs are closed first, then the form is made the top dialog directly.
        Client.topDialog = form;
    }

    private static void onMap(DataInputStream in) throws IOException
    {
        // Everything from the last map is cleared before the new map loads: actors, queued moves
        // and skills, effects, numbers and both targets.
        StateReset.run();
        GameScreen2.players.removeAllElements();
        GameScreen2.objMoves.removeAllElements();
        GameScreen2.objFires.removeAllElements();
        GameScreen2.effects.removeAllElements();
        GameScreen2.numbers.removeAllElements();
        GameScreen2.target = null;
        GameScreen2.selectedTarget = null;
        // The map's own data comes first in the packet; the object list follows it.
        Client.map.load(in);
        // the map's objects: gates and scenery, each on its drawing layer (3 is sorted with the actors)
        for(int i = 0; i < GameScreen2.layers.length; i++)
            GameScreen2.layers[i].removeAllElements();
        // Each object is a layer, a gate flag, a sprite, x and y. A gate becomes a GateTile whose
        // id is its index; anything else is built from a "sprite,x,y" string, so sprite 12 at
        // 300,40 gives "12,300,40".
        int objects = in.readByte();
        for(int i = 0; i < objects; i++)
        {
            byte layer = in.readByte();
            boolean gate = in.readByte() == 1;
            short sprite = in.readShort();
            int x = in.readShort();
            int y = in.readShort();
            WorldObject object = gate ? (WorldObject)new GateTile((short)i, sprite, 0, 0, Buff.newMatrix(0, 2), layer) : GameScreen2.createWorldObject("", (new StringBuffer()).append(sprite).append(",").append(x).append(",").append(y).toString());
            object.setPositionAndBase(x, y);
            GameScreen2.layers[layer].addElement(object);
        }
        // Each layer is sorted by y, so objects lower on the screen are drawn over those above
        // them.
        for(int i = 0; i < GameScreen2.layers.length; i++)
            MathUtil.sortByY(GameScreen2.layers[i]);
        // The local player is created on the first map. It is always put back into the emptied
        // players list, with kind 0.
        if(GameScreen2.sharedState == null)
            GameScreen2.sharedState = new PlayerCharacter();
        GameScreen2.sharedState.kind = 0;
        // a walk planned on the last map ends with it
        GameScreen2.sharedState.path = null;
        GameScreen2.players.addElement(GameScreen2.sharedState);
        // the race and the guild map are run by LobbyState and GuildState
        GameScreen2.inGame = Settings.gameMode != 5 && Settings.gameMode != 8;
        Client.paused = false;
        reloadCountdown = 0;
        Client.closeDialogs();
        Client.mainScreen.show();
    }

    private static void onSelf(DataInputStream in) throws IOException
    {
        // The order in the packet is id, name, job, level, the stats block, position, then parts.
        PlayerCharacter player = GameScreen2.sharedState;
        if(player == null)
            player = GameScreen2.sharedState = new PlayerCharacter();
        player.id = in.readShort();
        player.displayName = in.readUTF();
        player.jobClass = in.readByte();
        player.level = in.readShort();
        readStats(player, in);
        // sent home knocked out: on its feet again with the hp and mp the server gave
        if(player.hp > 0 && player.dying)
        {
            // hp and mp are saved around revive(), so the values the server sent are the ones left
            // afterwards.
            int hp = player.hp;
            int mp = player.mp;
            player.revive();
            player.hp = hp;
            player.mp = mp;
        }
        player.posX = in.readShort();
        player.posY = in.readShort();
        // The destination is set to the new position, so the player does not walk toward a target
        // left from before.
        player.destX = player.posX;
        player.destY = player.posY;
        player.updateEquip(readParts(in));
        // the local player is in the world now
        player.status = 2;
        // The camera puts the player at the horizontal centre and two thirds of the way down: on a
        // 240 by 320 screen, at 120, 213.
        player.leavesFootprints = true;
        GameScreen.camera.jumpTo(player.posX - com.silvershield.haitacVN.GameCanvas.screenWidth / 2, player.posY - com.silvershield.haitacVN.GameCanvas.screenHeight * 2 / 3);
    }

    private static void readStats(Actor player, DataInputStream in) throws IOException
    {
        // hp, maxHp, mp, maxMp, exp, expNeeded, money, then gems. The only caller shown, onSelf,
        // passes the local player, which is why gems and the exp bar are written to sharedState.
        player.hp = in.readInt();
        player.maxHp = in.readInt();
        player.mp = in.readInt();
        player.maxMp = in.readInt();
        player.exp = in.readInt();
        player.expNeeded = in.readInt();
        player.money = in.readInt();
        GameScreen2.sharedState.gemCount = in.readInt();
        GameScreen2.sharedState.expPermille = expPermille(player.exp, player.expNeeded);
        // the money the HUD's counter runs to
        player.bufferTime = player.money;
    }

    // the HUD's exp bar: the part of the way to the next level, in 1/1000
    private static int expPermille(int exp, int needed)
    {
        if(needed <= 0)
            return 0;
        // The product is computed as a long so a large exp times 1000 does not overflow an int.
        // For example 450 of 1200 gives 375, and a needed value of zero or below gives 0.
        return (int)((long)exp * 1000L / (long)needed);
    }

    private static void onStats(DataInputStream in) throws IOException
    {
        PlayerCharacter player = GameScreen2.sharedState;
        if(player == null)
            return;
        // Unlike readStats, this block has a level between maxMp and exp: hp, maxHp, mp, maxMp,
        // level, exp, expNeeded, money, gems.
        int hp = in.readInt();
        // back on its feet: the revive first, then the hp and mp the server gave
        if(hp > 0 && player.dying)
            player.revive();
        player.hp = hp;
        player.maxHp = in.readInt();
        player.mp = in.readInt();
        player.maxMp = in.readInt();
        player.level = in.readShort();
        player.exp = in.readInt();
        player.expNeeded = in.readInt();
        player.money = in.readInt();
        player.gemCount = in.readInt();
        player.expPermille = expPermille(player.exp, player.expNeeded);
        player.bufferTime = player.money;
        // Reaching 0 hp while not already dying passes the knock-out to addDamage with no
        // attacker.
        if(player.hp <= 0 && !player.dying)
            player.addDamage(null);
    }

    private static void onActor(DataInputStream in) throws IOException
    {
        // All fields are read before the lookup, so a message for an actor not yet in the world is
        // simply ignored.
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
        // an NPC also has its greeting and the label of its talk button
        String greeting = kind == 2 ? in.readUTF() : null;
        String talkLabel = kind == 2 ? in.readUTF() : null;
        Actor actor = Actor.find(id, kind);
        if(actor == null)
            return;
        actor.displayName = name;
        if(greeting != null)
        {
            actor.nickname = greeting;
            actor.label = talkLabel;
            actor.updateRelation();
        }
        actor.level = level;
        actor.hp = hp;
        actor.maxHp = maxHp;
        // The template short is the catalog id for a monster and the job class, cut to a byte, for
        // anything else.
        if(actor instanceof Monster)
        {
            ((Monster)actor).catalogId = template;
        } else
        {
            actor.jobClass = (byte)template;
            // Parts are applied only when at least 8 are sent.
            if(parts.length >= 8)
                actor.updateEquip(parts);
        }
        // The position is set only while the actor is still at 0,0, so an actor already placed
        // keeps moving from where it is.
        if(actor.posX == 0 && actor.posY == 0)
            actor.setPosition(x, y);
        actor.updateNameWidth();
        // known to the world: effects and hits reach it, a player can be targeted
        actor.status = 2;
        // Only players (kind 0) leave footprints.
        if(kind == 0)
            actor.leavesFootprints = true;
    }

    private static void onRemove(short id, byte kind)
    {
        Actor actor = Actor.find(id, kind);
        // The local player is never removed this way.
        if(actor == null || actor == GameScreen2.sharedState)
            return;
        // A monster gets 0 hp and goes through addDamage with the local player passed in; any
        // other kind is just marked dead.
        if(kind == 1)
        {
            actor.hp = 0;
            actor.addDamage(GameScreen2.sharedState);
        } else
        {
            actor.dead = true;
        }
        // If the removed actor was the current target, the target is cleared.
        if(actor == GameScreen2.target)
            GameScreen2.target = null;
    }

    // id, item kind, category, x, y, name, rank: the client keeps the place (a tap pick-up sends it) and shows the item
    // lying there as an actor: kind 3 equipment (faction = its rank), kind 4 other items (faction 4 materials,
    // 6 usable, 5 special), which the auto pick-up sorts by
    private static void onDrop(DataInputStream in) throws IOException
    {
        short id = in.readShort();
        // The item kind is read and not used here, so the fields after it line up.
        in.readShort();
        byte category = in.readByte();
        int x = in.readShort();
        int y = in.readShort();
        String name = in.readUTF();
        byte rank = in.readByte();
        // The place is recorded by its coordinates, which is how a drop-gone message later finds
        // it.
        Settings.items.addElement(new DropItem(x, y));
        Actor lying = new Actor();
        lying.id = id;
        // For example, category 7 gives kind 4 with faction 4, and category 3 with rank 2 gives
        // kind 3 with faction 2.
        lying.kind = (byte)(category == 3 ? 3 : 4);
        lying.faction = category == 3 ? rank : category == 7 ? 4 : category == 4 ? 6 : 5;
        lying.displayName = name;
        lying.setPosition(x, y);
        lying.status = 2;
        lying.updateNameWidth();
        GameScreen2.addPlayer(lying);
    }

    private static void onInventory(DataInputStream in) throws IOException
    {
        // The list byte is 0 for the bag, 1 for the chest and any other value for the worn
        // equipment; the item count after it is a short.
        int which = in.readByte();
        if(which == 0)
            LuckyWheelScreen.targetFound = true;
        ObjectList list = which == 0 ? PlayerCharacter.inventoryList : which == 1 ? PlayerCharacter.chestList : equipped;
        list.removeAllElements();
        int n = in.readShort();
        PlayerCharacter player = GameScreen2.sharedState;
        for(int i = 0; i < n; i++)
        {
            Item item = readItem(in);
            // Worn items are flagged as equipped and stored in player.stats under their slot
            // number as a string key.
            if(which == 2)
            {
                item.equipped = true;
                if(player != null)
                    player.stats.put(String.valueOf(item.equipSlot), item);
            }
            // Each bag item replaces its older copies wherever it appears in the quick slots.
            if(which == 0)
                QuickSlot.replaceItemEverywhere(item);
            list.addElement(item);
        }
        // Slots 0 to 9 with no worn item are set to null, so a piece taken off is cleared. If only
        // slots 0 and 2 are sent, keys "1" and "3" to "9" become null.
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
        // Sorted after it is filled; the refresh flag tells the tab screens to rebuild.
        Item.sortItems(list);
        TabScreen.refreshPending = true;
        // The character menu asked for opens only if the loading screen is still current; the
        // request is cleared either way.
        if(which == 2 && menuRequested)
        {
            menuRequested = false;
            if(Client.currentScreen == Client.loadingScreen)
                Client.menuScreen.show(Client.mainScreen);
        }
        if(which == 1)
        {
            // Chest tabs are built once: the chest itself, then the bag beside it.
            if(chestScreen == null)
            {
                chestMenu = new ActionMenu(Strings.TITLE_MENU, PlayerCharacter.chestList, 200);
                chestScreen = new TabScreen(BattleHud.originX, (byte)0);
                ObjectList tabs = new ObjectList();
                tabs.add(chestMenu);
                // the bag beside it: its items go into the chest (ITEM op 1)
                Character bag = new Character(Strings.bagTitle, PlayerCharacter.inventoryList, 0, 200);
                bag.besideChest = true;
                tabs.add(bag);
                chestScreen.setTabs(tabs);
            }
            // the chest list sent while the game screen is up: the player asked the chest keeper; elsewhere it only refreshes
            if(Client.currentScreen == Client.mainScreen)
                chestScreen.show(Client.currentScreen);
        }
    }

    // kind, instance id, category, count, slot, level, hp, attack, price, name
    private static Item readItem(DataInputStream in) throws IOException
    {
        // The kind short is used as both of the item's ids. The name is empty at first and set
        // from baseName after the numeric fields.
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
        // a potion restores hp (1) or mp (2); the auto potion picks one by its price
        item.restoreKind = in.readByte();
        // value is copied from price.
        item.value = item.price;
        // The tooltip comes last because it reads reqLevel, hp, attack, stackCount and price.
        addTooltip(item);
        return item;
    }

    private static short[] readParts(DataInputStream in) throws IOException
    {
        // A count byte, then that many shorts; a count of 0 gives an empty array.
        short parts[] = new short[in.readByte()];
        for(int i = 0; i < parts.length; i++)
            parts[i] = in.readShort();
        return parts;
    }

    private static Actor findAny(short id)
    {
        // Returns the first actor of any kind with this id, or null.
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
        // NPC id, name and text, then the options, each with command 3 and its index.
        short npcId = in.readShort();
        String name = in.readUTF();
        String text = in.readUTF();
        int n = in.readByte();
        ObjectList options = new ObjectList();
        for(int i = 0; i < n; i++)
            options.addElement(new MenuItem(in.readUTF(), 3, i, Client.popupMenu));
        // an answer to this dialog is not a row of a list
        Client.popupMenu.slot = 0;
        Client.popupMenu.openTextDialog(options, text, npcId, (byte)2, false, 0, true);
    }

    // a list the server asks to choose from (an NPC's goods, an item's uses): the row goes back with the id and the list's slot
    private static void onSlotMenu(DataInputStream in) throws IOException
    {
        short id = in.readShort();
        byte slot = in.readByte();
        String title = in.readUTF();
        int n = in.readByte();
        ObjectList rows = new ObjectList();
        // Each row gets command 2 and its index; the menu is given the id and slot to send back.
        for(int i = 0; i < n; i++)
            rows.addElement(new MenuItem(in.readUTF(), 2, i, Client.popupMenu));
        Client.popupMenu.openSlotMenu(rows, 2, slot, id, title);
    }

    private static void onChat(DataInputStream in) throws IOException
    {
        // Channel 0 is world chat, 1 map chat shown as a speech bubble, and 2 an emote whose text
        // is its number, parsed as a short. Emotes are not added to the chat screen.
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

    // the item's info card: level needed (red when above the player's), HP and attack as the attribute table names them, price
    private static void addTooltip(Item item)
    {
        if(item.reqLevel > 0)
        {
            // With no local player the level counts as 0. Style 4 is used when the level is met
            // and 3 when it is not.
            int level = GameScreen2.sharedState == null ? 0 : GameScreen2.sharedState.level;
            item.addLine((new StringBuffer(String.valueOf(Strings.levelLabel))).append(": ").append(item.reqLevel).toString(), item.reqLevel <= level ? (byte)4 : (byte)3);
        }
        // The table needs at least two rows because HP uses attribute 0 and attack attribute 1.
        if(item.hp > 0 && Item.modifierTable != null && Item.modifierTable.length > 1)
            item.addStatLine((short)0, item.hp, (byte)-1);
        if(item.attack > 0 && Item.modifierTable != null && Item.modifierTable.length > 1)
            item.addStatLine((short)1, item.attack, (byte)-1);
        if(item.stackCount > 1)
            item.addLine((new StringBuffer(String.valueOf(Strings.quantityLabel))).append(": ").append(item.stackCount).toString(), (byte)0);
        if(item.price > 0)
            item.addLine((new StringBuffer(String.valueOf(Strings.priceLabel))).append(": ").append(item.price).toString(), (byte)6);
    }

    private static Item readChoiceItem(DataInputStream in) throws IOException
    {
        // Kind, category, then name.
        short kind = in.readShort();
        byte category = in.readByte();
        Item item = new Item(category, kind, kind, in.readUTF(), (byte)0);
        item.displayName = item.baseName;
        return item;
    }

    private static RewardItem[] readRewards(DataInputStream in) throws IOException
    {
        // A count byte, then for each reward: kind short, category byte, name and count int. The
        // category becomes the RewardItem's kind.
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
            // The count is sent as an int and stored in the short stackCount.
            item.stackCount = (short)in.readInt();
            items.addElement(item);
        }
        LuckyWheelScreen.wheelItems = items;
        // The screen is created on first use, laid out again for the new items, and shown unless
        // it is already current.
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
        // A result with no wheel screen is ignored once its fields are read.
        if(wheel == null)
            return;
        wheel.setPrizes(prizes);
        wheel.chosenSlot = slot;
        // Stores the prizes and the slot, then puts the screen in state 1 with its tick count at
        // 0.
        wheel.state = 1;
        wheel.tickCount = 0;
    }

    private static void onFriends(DataInputStream in) throws IOException
    {
        byte list = in.readByte();
        // List byte 0 is the friend list; any other value is the blacklist.
        ObjectList target = list == 0 ? PlayerCharacter.friendList : blackList;
        target.removeAllElements();
        int n = in.readByte();
        for(int i = 0; i < n; i++)
        {
            ActiveEffect friend = new ActiveEffect(in.readShort(), in.readUTF());
            friend.level = in.readShort();
            // One byte for each entry is read and not used.
            in.readByte();
            friend.description = in.readUTF();
            target.addElement(friend);
        }
        if(list == 0)
        {
            // The screen is shown if it is not current, and otherwise refreshed in place.
            ItemDetailScreen.showing = true;
            ItemDetailScreen screen = ItemDetailScreen.getInstance();
            if(Client.currentScreen != screen)
                screen.show(Client.currentScreen);
            else
                screen.refreshSelection();
        } else
        {
            BlackListPanel panel = BlackListPanel.getInstance();
            if(Client.currentScreen != panel)
                panel.show(Client.currentScreen);
            else
                panel.refreshSelection();
        }
    }

    private static void onParty(DataInputStream in) throws IOException
    {
        PlayerCharacter.groupId = in.readShort();
        int n = in.readByte();
        PlayerCharacter.partyList.removeAllElements();
        // partyIds runs alongside partyList: index i holds member i's actor id.
        PlayerCharacter.partyIds = new short[n];
        for(int i = 0; i < n; i++)
        {
            ActiveEffect member = new ActiveEffect(in.readShort(), in.readUTF());
            member.level = in.readShort();
            int hp = in.readInt();
            int maxHp = in.readInt();
            // The member's line is "hp/max", for example "120/300".
            member.description = (new StringBuffer(String.valueOf(hp))).append("/").append(maxHp).toString();
            member.iconType = in.readByte() == 1 ? 1 : 2;
            PlayerCharacter.partyIds[i] = member.actorId;
            PlayerCharacter.partyList.addElement(member);
        }
        GameHud.showMessage((new StringBuffer(String.valueOf(Strings.partyMembersText))).append(": ").append(n).toString(), com.silvershield.haitacVN.GameFont.smallFont);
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
        byte type = in.readByte();
        int limit = in.readInt();
        ObjectList goals = new ObjectList();
        // Each goal is a kind, an id, a name, current and total.
        for(int i = in.readByte(); i > 0; i--)
        {
            ProgressEntry goal = new ProgressEntry();
            goal.kind = in.readByte();
            goal.id = in.readShort();
            goal.name = in.readUTF();
            goal.current = in.readShort();
            goal.total = in.readShort();
            goals.addElement(goal);
        }
        quest = ItemList.find(id);
        // State 3 drops the quest from the list and clears quest; the NPC marks are updated either
        // way.
        if(state == 3)
        {
            if(quest != null)
                PlayerCharacter.questList.removeElement(quest);
            quest = null;
            updateRelations();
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
        // The giver id is stored as both fromId and toId.
        quest.fromId = giver;
        quest.toId = giver;
        quest.type = type;
        quest.limit = limit;
        quest.entries = goals;
        updateRelations();
    }

    // the quest marks over the NPCs follow the quest list
    private static void updateRelations()
    {
        for(int i = 0; i < GameScreen2.players.size(); i++)
        {
            Actor actor = (Actor)GameScreen2.players.elementAt(i);
            if(actor.kind == 2)
                actor.updateRelation();
        }
    }

    // the lane race starts: who steers (1 the player), the speed and the obstacles (lane, course x)
    private static void onRace(DataInputStream in) throws IOException
    {
        byte steer = in.readByte();
        short speed = in.readShort();
        GameScreen2.sharedState.modeIndex = steer;
        // The race is started before its obstacles are added; each obstacle is a lane byte and a
        // course x.
        LobbyState.start(speed);
        for(int i = in.readByte(); i > 0; i--)
        {
            byte lane = in.readByte();
            LobbyState.addObstacle(lane, in.readShort());
        }
    }

    private static void onCatalog(DataInputStream in) throws IOException
    {
        // Kind 1 is a monster template; any other kind is a body part. Id, name, level, max hp and
        // damage are read for both, so a part message carries them too.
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
            def.typeCode = in.readByte();
            def.speed = in.readByte();
            // loaded is set only after every field is filled in.
            def.loaded = true;
        } else
        {
            // a body part: its frames, image and offset against the pose's anchor
            PartFrame frames[] = new PartFrame[in.readByte()];
            // Each frame is an image short followed by x and y bytes; the arguments are evaluated
            // left to right, which keeps the packet's order.
            for(int i = 0; i < frames.length; i++)
                frames[i] = new PartFrame(in.readShort(), in.readByte(), in.readByte());
            PartRegistry.put(id, new PartData(frames));
        }
    }

    // spectator view (mode 0 = the player's own view again): the players watched, each with its side and place in the team list
    private static void onWatch(DataInputStream in) throws IOException
    {
        byte mode = in.readByte();
        int n = in.readByte();
        short ids[] = new short[n];
        byte sides[] = new byte[n];
        byte slots[] = new byte[n];
        for(int i = 0; i < n; i++)
        {
            ids[i] = in.readShort();
            sides[i] = in.readByte();
            slots[i] = in.readByte();
        }
        // Every actor is cleared first, then only players (kind 0) in the list are marked.
        // teamSlot is not cleared and keeps its last value.
        for(int j = 0; j < GameScreen2.players.size(); j++)
        {
            Actor actor = (Actor)GameScreen2.players.elementAt(j);
            actor.observable = 0;
            actor.teamSide = 0;
            for(int i = 0; i < n; i++)
                if(actor.id == ids[i] && actor.kind == 0)
                {
                    actor.observable = 1;
                    actor.teamSide = sides[i];
                    actor.teamSlot = slots[i];
                }
        }
        GameScreen2.hoverTarget = null;
        Client.mainScreen.setScreenMode(mode);
        if(mode == 0)
        {
            // the watch commands give their soft keys back
            if(Client.mainScreen.leftCommand == Client.mainScreen.watchItem)
                Client.mainScreen.leftCommand = null;
            // The soft keys are emptied only while they still hold the watch commands.
            if(Client.mainScreen.rightCommand == Client.mainScreen.stopWatchItem)
                Client.mainScreen.rightCommand = null;
        }
    }

    // the skills the player has learnt; a skill the server puts in a quick slot goes there when the slot is empty
    private static void onSkills(DataInputStream in) throws IOException
    {
        PlayerCharacter.skillList.removeAllElements();
        int n = in.readByte();
        for(int i = 0; i < n; i++)
        {
            // Per skill the order is skillId, effectId, iconId, type, targetType, range, manaCost,
            // cooldown, maxTargets, power, animationId, level, slot, name and description. The
            // skill id also serves as the skill's id, item id and cooldown id.
            SkillData skill = new SkillData();
            skill.skillId = in.readShort();
            skill.id = skill.skillId;
            skill.itemId = skill.skillId;
            skill.effectId = in.readShort();
            skill.iconId = in.readShort();
            skill.type = in.readByte();
            skill.kind = skill.type;
            // category 2: a buff, which the auto fight settings list for casting by itself
            skill.category = (byte)(skill.type == 2 ? 2 : 1);
            skill.targetType = in.readByte();
            skill.range = in.readShort();
            skill.manaCost = in.readShort();
            skill.cooldownTime = in.readInt();
            skill.cooldownId = skill.skillId;
            skill.maxTargets = in.readByte();
            skill.power = in.readShort();
            skill.animationId = in.readByte();
            skill.level = in.readByte();
            skill.slot = in.readByte();
            skill.name = in.readUTF();
            skill.displayName = skill.name;
            skill.baseName = skill.name;
            skill.description = in.readUTF();
            PlayerCharacter.skillList.addElement(skill);
        }
        // Runs before the server's slots are applied below, which only fill slots that are still
        // empty.
        Account.loadPlayer();
        for(int i = 0; i < PlayerCharacter.skillList.size(); i++)
        {
            SkillData skill = (SkillData)PlayerCharacter.skillList.elementAt(i);
            // A slot outside the first quick-slot row, such as -1, is skipped.
            if(skill.slot < 0 || skill.slot >= PlayerCharacter.quickSlots[0].length)
                continue;
            QuickSlot slot = PlayerCharacter.quickSlots[0][skill.slot];
            // A slot that already holds a skill or an item is left alone.
            if(slot.unit != null || slot.item != null)
                continue;
            AttackInfo info = new AttackInfo(skill.effectId, skill.skillId);
            info.cooldownId = skill.cooldownId;
            info.isBuff = skill.type == 2;
            slot.setUnit(info, skill.iconId);
        }
        PlayerCharacter.rebuildSpecialSlots();
    }

    // attribute id and value of each bonus (the attribute table names them)
    private static void onBonus(DataInputStream in) throws IOException
    {
        ObjectList bonuses = new ObjectList();
        int n = in.readByte();
        for(int i = 0; i < n; i++)
        {
            int attribute = in.readShort();
            // Each bonus is an attribute short and a value int; ModifierEntry builds its text and
            // colour from the attribute table.
            bonuses.addElement(new ModifierEntry(attribute, in.readInt(), (byte)-1));
        }
        MessageDialog dialog = new MessageDialog();
        dialog.showStrings(bonuses);
        // The dialog is shown only when there is at least one bonus.
        if(bonuses.size() > 0)
            Client.showDialog(dialog);
    }

    private static void onClanInfo(DataInputStream in) throws IOException
    {
        ClanInfo clan = new ClanInfo();
        // Id, name, leader, icon, level, member count, member limit, then score.
        clan.id = in.readShort();
        clan.name = in.readUTF();
        clan.leaderName = in.readUTF();
        clan.iconId = in.readShort();
        clan.level = in.readShort();
        clan.memberCount = in.readByte();
        clan.maxMembers = in.readByte();
        clan.score = in.readInt();
        MessageDialog dialog = new MessageDialog();
        dialog.showItemInfo(clan);
        Client.showDialog(dialog);
    }

    // the card pages: per card a pirate's name, the line under its picture and its look
    private static void onCards(DataInputStream in) throws IOException
    {
        ObjectList cards = new ObjectList();
        int n = in.readByte();
        for(int i = 0; i < n; i++)
        {
            ActiveEffect card = new ActiveEffect(in.readShort(), in.readUTF());
            // Each card keeps a PlayerFigure at 0,0 with the card's id and name; the line under
            // its picture is kept as the figure's label.
            PlayerFigure look = new PlayerFigure(card.id, (byte)0, card.name, 0, 0);
            look.label = in.readUTF();
            look.updateEquip(readParts(in));
            card.card = look;
            cards.addElement(card);
        }
        // An empty card list opens nothing.
        if(cards.size() == 0)
            return;
        ListPanel2.instance = new ListPanel2(cards, (byte)0, (byte)0);
        ListPanel2.instance.show(Client.currentScreen);
    }

    private static void onDungeon(DataInputStream in) throws IOException
    {
        String title = in.readUTF();
        int n = in.readByte();
        DungeonListPanel.dungeonList.removeAllElements();
        for(int i = 0; i < n; i++)
        {
            // The entry's id is its index in the list. A status byte of 1 gives iconType 1 and
            // label 1; any other value gives 2 and label 0.
            ActiveEffect member = new ActiveEffect((short)i, in.readUTF());
            member.number = in.readShort();
            member.iconType = in.readByte() == 1 ? 1 : 2;
            // the line under the name: waiting or ready (Settings.label)
            member.labelId = member.iconType == 1 ? 1 : 0;
            member.description = title;
            DungeonListPanel.dungeonList.addElement(member);
        }
        // a new state of the list on the panel already shown: the list was filled again in place
        if(DungeonListPanel.current != null && Client.currentScreen == DungeonListPanel.current)
            return;
        // A new panel is built on the refilled list and shown over the current screen.
        DungeonListPanel.current = new DungeonListPanel((byte)0, DungeonListPanel.dungeonList, title);
        DungeonListPanel.current.show(Client.currentScreen);
    }
}
