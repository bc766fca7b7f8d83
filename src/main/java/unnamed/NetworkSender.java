/*
 * Owns one TCP connection at a time behind a lazily created singleton. connect replaces any
 * earlier connection and starts a daemon reader thread running run, which cuts incoming bytes into
 * Packet objects and queues them. The game thread drains that queue in dispatch and learns of a
 * drop through the lost flag. Outgoing messages are built in one shared buffer: begin resets it
 * and records the command, the caller writes the payload, and flush frames it and writes it under
 * the instance lock, so each message must be finished before the next begin. socket, output,
 * connected and lost are guarded by the instance lock; received is guarded by its own lock.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

// The connection to the game server. Each message is an unsigned short payload length,
// a command byte and the payload written with DataOutputStream. A reader thread queues
// the server's messages; dispatch() hands them to ServerPacketHandler on the game thread.
public final class NetworkSender implements Runnable
{
    /**
     * The command byte of each outgoing message, written after the length by flush.
     */
    public static final byte C_LOGIN = 1;
    public static final byte C_REGISTER = 2;
    public static final byte C_FIELDS = 3;
    public static final byte C_REQUEST = 4;
    public static final byte C_CHAR_ACTION = 5;
    public static final byte C_CHAR_PAIR = 6;
    public static final byte C_SIGNAL = 7;
    public static final byte C_CREATE_CHAR = 8;
    public static final byte C_MOVE = 10;
    public static final byte C_POSITION = 11;
    public static final byte C_STOP = 12;
    public static final byte C_RESPAWN = 13;
    public static final byte C_RETURN = 14;
    public static final byte C_RESUME = 15;
    public static final byte C_SKILL = 16;
    public static final byte C_ACTION = 17;
    public static final byte C_PICKUP = 18;
    public static final byte C_PICK_AT = 19;
    public static final byte C_NPC_INFO = 20;
    public static final byte C_PLAYER_INFO = 21;
    public static final byte C_STATUS = 22;
    public static final byte C_CATALOG = 23;
    public static final byte C_PLAYER_LIST = 24;
    public static final byte C_CHAT = 30;
    public static final byte C_TEXT = 31;
    public static final byte C_EMOTE = 32;
    public static final byte C_COMMAND = 33;
    public static final byte C_MENU_CHOICE = 34;
    public static final byte C_CHOICE = 35;
    public static final byte C_INPUT = 36;
    public static final byte C_INFO = 37;
    public static final byte C_SKILL_INFO = 38;
    public static final byte C_DATA = 39;
    public static final byte C_FRIEND = 40;
    public static final byte C_PARTY = 41;
    public static final byte C_TRADE = 42;
    public static final byte C_FOLLOW = 43;
    public static final byte C_CHALLENGE = 44;
    public static final byte C_VIEW = 45;
    public static final byte C_SETTING = 46;
    public static final byte C_OPEN = 47;
    public static final byte C_OPEN_STORE = 48;
    public static final byte C_STOP_WATCHING = 49;
    public static final byte C_ITEM = 50;
    public static final byte C_USE_ITEM = 51;
    public static final byte C_GIFT = 52;
    public static final byte C_LUCKY = 53;
    public static final byte C_CHEST = 54;
    public static final byte C_LIST_ACTION = 55;
    public static final byte C_RELATION = 56;
    public static final byte C_INVITE = 57;
    public static final byte C_PANEL = 58;
    public static final byte C_LINK_ACCOUNT = 59;
    public static final byte C_GHOST_INPUT = 60;
    public static final byte C_LANE_RESULT = 61;
    public static final byte C_TEST_TICK = 62;
    public static final byte C_PRIVATE_CHAT = 63;
    public static final byte C_EQUIP_SET = 90;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static NetworkSender instance;
    public static boolean needsUpdate;
    public static boolean needsConfig;
    public static short attributeVersion;

    /**
     * Current socket and its output stream, both null while disconnected. Both are guarded by the
     * instance lock because the reader thread clears them on failure.
     */
    private Socket socket;
    private DataOutputStream output;
    private Thread reader;
    /**
     * Messages read but not yet dispatched, oldest first. The reader adds to this list and the
     * game thread removes from it, so every access locks the list.
     */
    private ObjectList received = new ObjectList("Session.recieveMsg");
    private boolean connected;
    /**
     * Set by the reader when its connection fails and consumed once by dispatch. close clears it
     * so a deliberate close is not reported as a loss.
     */
    private boolean lost;
    /**
     * Payload of the message being built. message writes into this buffer, and begin resets it.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private DataOutputStream message = new DataOutputStream(buffer);
    /**
     * Command of the message being built, read by flush.
     */
    private byte command;

    public static NetworkSender getInstance()
    {
        if(instance == null)
            instance = new NetworkSender();
        return instance;
    }

    public final boolean connect(String host, int port)
    {
        // Closing first drops any old socket and discards packets still queued from the previous
        // connection.
        close();
        try
        {
            Socket s = new Socket();
            // 5000 ms connect timeout. TCP no-delay sends each small message at once instead of
            // holding it to batch with the next.
            s.connect(new InetSocketAddress(host, port), 5000);
            s.setTcpNoDelay(true);
            // The fields are set before the reader starts, because run reads socket on entry.
            synchronized(this)
            {
                socket = s;
                output = new DataOutputStream(s.getOutputStream());
                connected = true;
                lost = false;
            }
            reader = new Thread(this, "network-reader");
            // A daemon thread does not keep the VM alive on exit.
            reader.setDaemon(true);
            reader.start();
            return true;
        }
        catch(Exception exception)
        {
            // Any failure, such as a timeout or an unknown host, leaves the sender disconnected
            // and returns false. No reader is started and lost is not set, so dispatch reports
            // nothing.
            synchronized(this)
            {
                socket = null;
                output = null;
                connected = false;
            }
            return false;
        }
    }

    /**
     * Closing the socket makes a blocked read in the reader throw. socket is already null by then,
     * so run's socket == s check fails and the drop is not flagged as lost.
     */
    public final void close()
    {
        Socket s;
        synchronized(this)
        {
            s = socket;
            socket = null;
            output = null;
            connected = false;
            lost = false;
        }
        if(s != null)
            try
            {
                s.close();
            }
            catch(IOException ioexception) { }
        synchronized(received)
        {
            received.removeAllElements();
        }
    }

    public final synchronized boolean isConnected()
    {
        return connected;
    }

    public final void run()
    {
        Socket s = socket;
        try
        {
            // Reads frames until the stream fails. Each frame is a 2-byte unsigned length (0 to
            // 65535), a command byte, then exactly that many payload bytes. For example, header 00
            // 03 07 means command 7 with a 3-byte payload. readFully blocks until the whole
            // payload has arrived.
            DataInputStream in = new DataInputStream(s.getInputStream());
            while(true)
            {
                int length = in.readUnsignedShort();
                byte cmd = in.readByte();
                byte data[] = new byte[length];
                in.readFully(data);
                synchronized(received)
                {
                    received.addElement(new Packet(cmd, data));
                }
            }
        }
        catch(Exception exception)
        {
            synchronized(this)
            {
                // Only the reader of the current socket records the loss. A reader whose socket
                // was already replaced or closed just exits.
                if(socket == s)
                {
                    connected = false;
                    lost = true;
                    socket = null;
                    output = null;
                }
            }
            try
            {
                s.close();
            }
            catch(IOException ioexception) { }
        }
    }

    // Runs the received messages on the game thread; called once per frame.
    public final void dispatch()
    {
        // Takes one packet at a time under the lock and handles it outside the lock, so the reader
        // can keep queueing while a handler runs. An exception in one handler is printed, and the
        // remaining packets still run.
        while(true)
        {
            Packet packet;
            synchronized(received)
            {
                if(received.size() == 0)
                    break;
                packet = (Packet)received.elementAt(0);
                received.removeElementAt(0);
            }
            try
            {
                ServerPacketHandler.handle(packet);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        boolean dropped;
        // Reads and clears lost together under the lock, so one drop calls onConnectionLost once,
        // after the packets already queued have been handled.
        synchronized(this)
        {
            dropped = lost;
            lost = false;
        }
        if(dropped)
        {
            LoginScreen2.connecting = false;
            Client.onConnectionLost();
        }
    }

    /**
     * Must be paired with flush before the next begin, since every message shares buffer and
     * command.
     */
    private DataOutputStream begin(byte cmd)
    {
        buffer.reset();
        command = cmd;
        return message;
    }

    /**
     * The frame is the 2-byte length, the command byte, then the payload. It is written under the
     * instance lock so frames from two threads do not interleave. Without a connection the message
     * is dropped silently.
     */
    private void flush()
    {
        byte data[] = buffer.toByteArray();
        synchronized(this)
        {
            if(output == null)
                return;
            try
            {
                output.writeShort(data.length);
                output.writeByte(command);
                output.write(data);
                output.flush();
            }
            catch(IOException ioexception)
            {
                // A write failure closes the socket, which makes the reader's read fail. run then
                // finds socket still equal to its own and sets lost for dispatch to report.
                try
                {
                    socket.close();
                }
                catch(IOException ioexception1) { }
            }
        }
    }

    /**
     * sizes runs parallel to values: 1 writes the low byte, 2 the low two bytes, and anything else
     * a 4-byte int. sendCharAction(3, 500) with BS gives payload 03 01 F4 and a length of 3.
     */
    private void sendBytes(byte cmd, int values[], int sizes[])
    {
        try
        {
            DataOutputStream out = begin(cmd);
            for(int i = 0; i < values.length; i++)
                if(sizes[i] == 1)
                    out.writeByte(values[i]);
                else
                if(sizes[i] == 2)
                    out.writeShort(values[i]);
                else
                    out.writeInt(values[i]);
            flush();
        }
        catch(IOException ioexception) { }
    }

    /**
     * null becomes an empty string. Each text goes out through writeUTF: a 2-byte byte count, then
     * modified UTF-8.
     */
    private void sendStrings(byte cmd, String texts[])
    {
        try
        {
            DataOutputStream out = begin(cmd);
            for(int i = 0; i < texts.length; i++)
                out.writeUTF(texts[i] == null ? "" : texts[i]);
            flush();
        }
        catch(IOException ioexception) { }
    }

    private static final int B[] = {1};
    private static final int S[] = {2};
    private static final int BS[] = {1, 2};
    private static final int SS[] = {2, 2};
    private static final int BB[] = {1, 1};
    private static final int BBB[] = {1, 1, 1};
    private static final int BSB[] = {1, 2, 1};
    private static final int SBS[] = {2, 1, 2};
    private static final int SBB[] = {2, 1, 1};
    private static final int SB[] = {2, 1};
    private static final int BI[] = {1, 4};
    private static final int BSBI[] = {1, 2, 1, 4};
    private static final int NONE[] = {};

    /**
     * Payload: user and pass as writeUTF strings, then one kind byte.
     */
    public final void sendLogin(String user, String pass, byte kind)
    {
        try
        {
            DataOutputStream out = begin(C_LOGIN);
            out.writeUTF(user);
            out.writeUTF(pass);
            out.writeByte(kind);
            flush();
        }
        catch(IOException ioexception) { }
    }

    public final void sendAccount(String user, String pass)
    {
        sendStrings(C_REGISTER, new String[] {user, pass});
    }

    /**
     * A count byte comes first, so the server knows how many strings follow. null entries go out
     * as empty strings.
     */
    public final void sendFields(String texts[])
    {
        try
        {
            DataOutputStream out = begin(C_FIELDS);
            out.writeByte(texts.length);
            for(int i = 0; i < texts.length; i++)
                out.writeUTF(texts[i] == null ? "" : texts[i]);
            flush();
        }
        catch(IOException ioexception) { }
    }

    /**
     * The argument's static type picks the overload: a byte sends C_REQUEST, a short sends
     * C_RELATION.
     */
    public final void sendRequest(byte code)
    {
        sendBytes(C_REQUEST, new int[] {code}, B);
    }

    // relation request on a player (the relation menu of an actor)
    public final void sendRequest(short playerId)
    {
        sendBytes(C_RELATION, new int[] {playerId}, S);
    }

    public final void sendInvite(short playerId)
    {
        sendBytes(C_INVITE, new int[] {playerId}, S);
    }

    public final void sendCharAction(byte action, short charId)
    {
        sendBytes(C_CHAR_ACTION, new int[] {action, charId}, BS);
    }

    /**
     * Payload: charId as a short, mode as a byte, partnerId as a short, 5 bytes in all.
     */
    public final void sendCharPair(short charId, byte mode, short partnerId)
    {
        sendBytes(C_CHAR_PAIR, new int[] {charId, mode, partnerId}, SBS);
    }

    public final void sendSignal(byte signal)
    {
        sendBytes(C_SIGNAL, new int[] {signal}, B);
    }

    public final void sendCreateChar(String name, byte job, byte look)
    {
        try
        {
            DataOutputStream out = begin(C_CREATE_CHAR);
            out.writeUTF(name);
            out.writeByte(job);
            out.writeByte(look);
            flush();
        }
        catch(IOException ioexception) { }
    }

    public final void sendMove(short x, short y)
    {
        sendBytes(C_MOVE, new int[] {x, y}, SS);
    }

    public final void sendPosition(short x, short y)
    {
        sendBytes(C_POSITION, new int[] {x, y}, SS);
    }

    public final void sendStop()
    {
        sendBytes(C_STOP, NONE, NONE);
    }

    public final void sendRespawn(byte mode)
    {
        sendBytes(C_RESPAWN, new int[] {mode}, B);
    }

    public final void sendReturn(byte revive)
    {
        sendBytes(C_RETURN, new int[] {revive}, B);
    }

    public final void sendResume()
    {
        // Sets the flag before sending, so it is already up when the answer is dispatched.
        ServerPacketHandler.menuRequested = true;
        sendBytes(C_RESUME, NONE, NONE);
    }

    /**
     * Payload: mode byte, skill id as a short, target kind byte, count byte, then each target's id
     * as a short and kind as a byte. A null list sends count 0. Three targets give 5 + 3 × 3 = 14
     * bytes.
     */
    private void sendSkill(byte mode, int skillId, byte targetKind, ObjectList targets)
    {
        try
        {
            DataOutputStream out = begin(C_SKILL);
            out.writeByte(mode);
            out.writeShort(skillId);
            out.writeByte(targetKind);
            int n = targets == null ? 0 : targets.size();
            out.writeByte(n);
            for(int i = 0; i < n; i++)
            {
                AttackRecord record = (AttackRecord)targets.elementAt(i);
                out.writeShort(record.id);
                out.writeByte(record.kind);
            }
            flush();
        }
        catch(IOException ioexception) { }
    }

    public final void send(int skillId, byte targetKind, ObjectList targets)
    {
        // Mode 0; sendWithTargets sends the same layout with mode 1.
        sendSkill((byte)0, skillId, targetKind, targets);
    }

    public final void sendWithTargets(int skillId, byte targetKind, ObjectList targets)
    {
        sendSkill((byte)1, skillId, targetKind, targets);
    }

    // position that goes with an attack
    public final void send(short x, short y)
    {
        // The same frame as sendPosition: C_POSITION with x and y as shorts.
        sendPosition(x, y);
    }

    // chest transfer: 2 move, 4 throw away, 5 sort
    public final void send(byte op, int itemKind, int itemId, int count)
    {
        // BSBI layout: op as a byte, itemKind as a short, itemId as a single byte, count as an
        // int, 8 bytes in all.
        sendBytes(C_CHEST, new int[] {op, itemKind, itemId, count}, BSBI);
    }

    public final void send(short targetId)
    {
        // An op of -1 goes out as the byte 0xFF, marking the action without an explicit op.
        sendBytes(C_LIST_ACTION, new int[] {-1, targetId}, BS);
    }

    public final void send(byte op, short targetId)
    {
        sendBytes(C_LIST_ACTION, new int[] {op, targetId}, BS);
    }

    public final void sendAction(byte action, byte value)
    {
        sendBytes(C_ACTION, new int[] {action, value}, BB);
    }

    public final void requestPickup(int id, int kind)
    {
        // Payload: id as a short, kind as a byte.
        sendBytes(C_PICKUP, new int[] {id, kind}, SB);
    }

    public final void pickItem(short x, short y)
    {
        sendBytes(C_PICK_AT, new int[] {x, y}, SS);
    }

    public final void requestNpcInfo(int id)
    {
        sendBytes(C_NPC_INFO, new int[] {id}, S);
    }

    public final void requestPlayerInfo(int id)
    {
        sendBytes(C_PLAYER_INFO, new int[] {id}, S);
    }

    public final void requestStatus(int monsterId)
    {
        sendBytes(C_STATUS, new int[] {monsterId}, S);
    }

    public final void requestCatalog(byte kind, int catalogId)
    {
        sendBytes(C_CATALOG, new int[] {kind, catalogId}, BS);
    }

    public final void sendPlayerList(ObjectList players)
    {
        try
        {
            DataOutputStream out = begin(C_PLAYER_LIST);
            // Counts the kind-0 actors first, because the count must come before the ids. Actors
            // of other kinds are skipped in both passes.
            int n = 0;
            for(int i = 0; i < players.size(); i++)
                if(((Actor)players.elementAt(i)).kind == 0)
                    n++;
            out.writeShort(n);
            for(int i = 0; i < players.size(); i++)
            {
                Actor actor = (Actor)players.elementAt(i);
                if(actor.kind == 0)
                    out.writeShort(actor.id);
            }
            flush();
        }
        catch(IOException ioexception) { }
    }

    public final void sendChat(byte channel, String text)
    {
        try
        {
            DataOutputStream out = begin(C_CHAT);
            out.writeByte(channel);
            out.writeUTF(text);
            flush();
        }
        catch(IOException ioexception) { }
    }

    public final void sendPrivateChat(String name, String text)
    {
        sendStrings(C_PRIVATE_CHAT, new String[] {name, text});
    }

    public final void sendText(String text)
    {
        sendStrings(C_TEXT, new String[] {text});
    }

    public final void sendEmote(byte kind, byte emote, byte channel, String name)
    {
        try
        {
            // Payload: three bytes (kind, emote, channel), then the name as a writeUTF string.
            DataOutputStream out = begin(C_EMOTE);
            out.writeByte(kind);
            out.writeByte(emote);
            out.writeByte(channel);
            out.writeUTF(name);
            flush();
        }
        catch(IOException ioexception) { }
    }

    public final void sendCommand(String text)
    {
        sendStrings(C_COMMAND, new String[] {text});
    }

    public final void sendMenuChoice(short id, byte slot, byte index)
    {
        // Payload: id as a short, then slot and index as bytes.
        sendBytes(C_MENU_CHOICE, new int[] {id, slot, index}, SBB);
    }

    public final void sendChoice(byte choice)
    {
        sendBytes(C_CHOICE, new int[] {choice}, B);
    }

    public final void sendInputResponse(int dialogId, String texts[])
    {
        try
        {
            // Payload: dialogId as a short, a count byte, then each text, with null written as "".
            DataOutputStream out = begin(C_INPUT);
            out.writeShort(dialogId);
            out.writeByte(texts.length);
            for(int i = 0; i < texts.length; i++)
                out.writeUTF(texts[i] == null ? "" : texts[i]);
            flush();
        }
        catch(IOException ioexception) { }
    }

    public final void requestInfo(byte kind, int id)
    {
        sendBytes(C_INFO, new int[] {kind, id}, BS);
    }

    public final void requestSkill(byte kind, int skillId)
    {
        sendBytes(C_SKILL_INFO, new int[] {kind, skillId}, BS);
    }

    public final void requestData(byte kind)
    {
        sendBytes(C_DATA, new int[] {kind}, B);
    }

    public final void sendFriendRequest(String name)
    {
        sendStrings(C_FRIEND, new String[] {name});
    }

    public final void sendPartyCommand(byte op, String text, int id, byte value)
    {
        try
        {
            // Payload: op byte, text as writeUTF, id as a 4-byte int, value byte.
            DataOutputStream out = begin(C_PARTY);
            out.writeByte(op);
            out.writeUTF(text);
            out.writeInt(id);
            out.writeByte(value);
            flush();
        }
        catch(IOException ioexception) { }
    }

    public final void sendTrade(byte op, short targetId)
    {
        sendBytes(C_TRADE, new int[] {op, targetId}, BS);
    }

    public final void sendFollow(byte op, short targetId)
    {
        sendBytes(C_FOLLOW, new int[] {op, targetId}, BS);
    }

    public final void sendChallenge(byte kind, short targetId, int actorType, int value, String text)
    {
        try
        {
            // Payload: kind byte, targetId as a short, actorType as a byte, value as an int, then
            // the text.
            DataOutputStream out = begin(C_CHALLENGE);
            out.writeByte(kind);
            out.writeShort(targetId);
            out.writeByte(actorType);
            out.writeInt(value);
            out.writeUTF(text);
            flush();
        }
        catch(IOException ioexception) { }
    }

    public final void sendView(byte mode, short targetId, int actorType)
    {
        // BSB layout: mode byte, targetId as a short, actorType as a byte.
        sendBytes(C_VIEW, new int[] {mode, targetId, actorType}, BSB);
    }

    public final void sendSetting(byte which, byte value)
    {
        sendBytes(C_SETTING, new int[] {which, value}, BB);
    }

    public final void sendOpen(byte kind, int value)
    {
        // BI layout: kind byte, then value as a 4-byte int.
        sendBytes(C_OPEN, new int[] {kind, value}, BI);
    }

    public final void sendOpenStore(byte kind, byte page, byte index)
    {
        sendBytes(C_OPEN_STORE, new int[] {kind, page, index}, BBB);
    }

    public final void sendStopWatching()
    {
        sendBytes(C_STOP_WATCHING, NONE, NONE);
    }

    // 1 inventory to chest, 2 chest to inventory
    public final void sendItem(byte op, int itemId, int type, int quantity)
    {
        // The same layout as BSBI, with the widths written out inline.
        sendBytes(C_ITEM, new int[] {op, itemId, type, quantity}, new int[] {1, 2, 1, 4});
    }

    public final void sendUseItem(int itemKind, int itemId)
    {
        // SB layout: itemKind goes as a short and itemId as a single byte.
        sendBytes(C_USE_ITEM, new int[] {itemKind, itemId}, SB);
    }

    public final void sendGift(int giftId)
    {
        sendBytes(C_GIFT, new int[] {giftId}, S);
    }

    // wear the equipment set with that id (GiftBox)
    public final void sendEquipSet(int setId)
    {
        // Uses command 90, apart from the run of the other command codes.
        sendBytes(C_EQUIP_SET, new int[] {setId}, S);
    }

    public final void sendLuckyRequest(byte op)
    {
        sendBytes(C_LUCKY, new int[] {op}, B);
    }

    // ready/cancel in the dungeon list, remove/refresh in the friend list
    public final void play(byte op)
    {
        // Sends a value of 0.
        play(op, 0);
    }

    public final void play(byte op, int value)
    {
        // Payload: op byte, then value as a 4-byte int, 5 bytes in all.
        sendBytes(C_PANEL, new int[] {op, value}, BI);
    }

    // top-up card: serial and code
    public final void sendLinkAccount(String first, String second)
    {
        sendStrings(C_LINK_ACCOUNT, new String[] {first, second});
    }

    public final void sendGhostInput(byte index)
    {
        sendBytes(C_GHOST_INPUT, new int[] {index}, B);
    }

    public final void sendLaneResult(byte result, byte value)
    {
        sendBytes(C_LANE_RESULT, new int[] {result, value}, BB);
    }

    public final void sendTestTick(byte value)
    {
        sendBytes(C_TEST_TICK, new int[] {value}, B);
    }
}
