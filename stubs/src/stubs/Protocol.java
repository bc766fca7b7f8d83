/*
 * Part of the stand-in for the game's server (see GameServer.java): the codes of the messages it
 * and the client exchange.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message codes of the wire protocol shared with the client's unnamed.NetworkSender and
 * unnamed.ServerPacketHandler. Each message: unsigned short payload length, command byte, payload
 * (DataOutputStream encoding: big-endian numbers, modified UTF-8 strings).
 */
final class Protocol {
    private Protocol() {
    }

    // client -> server
    static final int C_LOGIN = 1, C_REGISTER = 2, C_FIELDS = 3, C_REQUEST = 4, C_CHAR_ACTION = 5, C_CHAR_PAIR = 6,
            C_SIGNAL = 7, C_CREATE_CHAR = 8, C_MOVE = 10, C_POSITION = 11, C_STOP = 12, C_RESPAWN = 13, C_RETURN = 14,
            C_RESUME = 15, C_SKILL = 16, C_ACTION = 17, C_PICKUP = 18, C_PICK_AT = 19, C_NPC_INFO = 20,
            C_PLAYER_INFO = 21, C_STATUS = 22, C_CATALOG = 23, C_PLAYER_LIST = 24, C_CHAT = 30, C_TEXT = 31,
            C_EMOTE = 32, C_COMMAND = 33, C_MENU_CHOICE = 34, C_CHOICE = 35, C_INPUT = 36, C_INFO = 37,
            C_SKILL_INFO = 38, C_DATA = 39, C_FRIEND = 40, C_PARTY = 41, C_TRADE = 42, C_FOLLOW = 43,
            C_CHALLENGE = 44, C_VIEW = 45, C_SETTING = 46, C_OPEN = 47, C_OPEN_STORE = 48, C_STOP_WATCHING = 49,
            C_ITEM = 50, C_USE_ITEM = 51, C_GIFT = 52, C_LUCKY = 53, C_CHEST = 54, C_LIST_ACTION = 55,
            C_RELATION = 56, C_INVITE = 57, C_PANEL = 58, C_LINK_ACCOUNT = 59, C_GHOST_INPUT = 60,
            C_LANE_RESULT = 61, C_TEST_TICK = 62;

    // server -> client
    static final int S_LOGIN_OK = 1, S_LOGIN_FAIL = 2, S_CHAR_LIST = 3, S_MESSAGE = 4, S_DATA = 5, S_FORM = 6,
            S_MAP = 10, S_SELF = 11, S_SPAWN = 12, S_ACTOR = 13, S_REMOVE = 14, S_SKILL = 15, S_DROP = 16,
            S_DROP_GONE = 17, S_STATS = 18, S_INVENTORY = 19, S_NPC_DIALOG = 20, S_CHAT = 21, S_NOTICE = 22,
            S_WHEEL = 23, S_WHEEL_RESULT = 24, S_GIFT = 25, S_FRIENDS = 26, S_PARTY = 27, S_QUEST = 28,
            S_STATUS = 29, S_CATALOG = 30, S_CHOICES = 31, S_LOOK = 32, S_DUNGEON = 33, S_SKILLS = 34, S_WATCH = 35,
            S_RACE = 50, S_MENU = 51;

    // panels and dialogs: server -> client (link, bonus list, clan info, countdown, card pages, equipment sets), client -> server
    static final int S_LINK = 80, S_BONUS = 81, S_CLAN_INFO = 82, S_COUNTDOWN = 83, S_CARDS = 84, S_SETS = 85;
    static final int C_EQUIP_SET = 90;

    // private chat, look settings and clans: client -> server, server -> client
    static final int C_PRIVATE_CHAT = 63;
    static final int S_PRIVATE = 60, S_SETTINGS = 61, S_CLAN = 62, S_CLAN_MEMBERS = 63, S_PK = 64, S_EVENT = 65,
            S_EVENTS = 66;

    // actor kinds
    static final int PLAYER = 0, MONSTER = 1, NPC = 2;

    /** One outgoing message being written. */
    static final class Msg {
        final int cmd;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        Msg(int cmd) {
            this.cmd = cmd;
        }

        Msg b(int v) {
            try { out.writeByte(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Msg s(int v) {
            try { out.writeShort(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Msg i(int v) {
            try { out.writeInt(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Msg utf(String v) {
            try { out.writeUTF(v == null ? "" : v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Msg raw(byte[] v) {
            try { out.write(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        byte[] frame() {
            byte[] payload = bytes.toByteArray();
            byte[] f = new byte[payload.length + 3];
            f[0] = (byte) (payload.length >> 8);
            f[1] = (byte) payload.length;
            f[2] = (byte) cmd;
            System.arraycopy(payload, 0, f, 3, payload.length);
            return f;
        }
    }
}
