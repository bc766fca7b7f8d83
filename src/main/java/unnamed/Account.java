/*
 * Saves and restores the player's data as named records through MathUtil: the last guest account,
 * the login form, the settings flags, the settings block and the quick slots and equipment sets of
 * the character in play. Each record is a DataOutputStream byte layout, and its loader reads the
 * fields in exactly the order the saver writes them. Loaders swallow errors, so a missing or short
 * record leaves the static fields of Client, PlayerCharacter, SettingsScreen and GameScreen2 as
 * they were, or partly set. loadPlayer needs the quick slots and the inventory built first.
 */
package unnamed;

import com.silvershield.haitacVN.AudioSettings;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Account {
    // the guest account offered as "continue as"
    public static String lastUser = "";

    public static void loadLastUser() {
        // Cleared first, so with no record, or a broken one, there is no "continue as" account.
        lastUser = "";
        byte[] data;
        if ((data = MathUtil.loadRecord("MAIN_user_last")) == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            lastUser = in.readUTF();
            // The server byte is optional; a record holding only the name keeps the current
            // serverIndex.
            if (in.available() > 0) {
                Client.serverIndex = in.readByte();
            }
            in.close();
        } catch (Exception e) {
            lastUser = "";
        }
    }

    // a new guest account from the server
    public static void saveGuest(String user) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: the name as UTF, then the server byte, which is what loadLastUser reads; the
            // same bytes go to both records.
            out.writeUTF(user);
            out.writeByte(Client.serverIndex);
            out.close();
            MathUtil.writeRecord("MAIN_frist_login", bytes.toByteArray());
            MathUtil.writeRecord("MAIN_user_last", bytes.toByteArray());
            lastUser = user;
        } catch (Exception e) {
        }
    }

    // the saved account and password go into the login form
    public static void loadLogin() {
        byte[] data;
        if ((data = MathUtil.loadRecord("MAIN_user_pass")) == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Layout: user, password, character index byte, server byte. Nothing is assigned until
            // all four reads succeed, so a short record changes nothing.
            String user = in.readUTF();
            String pass = in.readUTF();
            byte charIndex = in.readByte();
            byte server = in.readByte();
            in.close();
            if (Client.loginScreen != null) {
                Client.loginScreen.userField.setText(user);
                Client.loginScreen.passField.setText(pass);
            }
            // The character index and the server are set even when there is no login screen to
            // fill.
            CharSelectScreen.lastSelectedIndex = charIndex;
            Client.serverIndex = server;
        } catch (Exception e) {
        }
    }

    private static boolean readFlag(String name, boolean current) {
        byte[] data = MathUtil.loadRecord(name);
        // an empty record keeps the value
        if (data == null || data.length == 0) {
            return current;
        }
        // Only a first byte of exactly 1 means true; any other value means false.
        return data[0] == 1;
    }

    public static void loadSettings() {
        Client.lowGraphics = readFlag("SUB_LOWGRAPHIC", Client.lowGraphics);
        Client.taiThoMode = readFlag("SUB_TAITHO", Client.taiThoMode);
        Client.rememberLogin = readFlag("SUB_REMEMBER", Client.rememberLogin);
        byte[] data;
        if ((data = MathUtil.loadRecord("SUB_TYPETOUCH")) != null && data.length > 0) {
            GameHud.hudMode = data[0];
        }
        // Both sound flags need two bytes, so a one-byte record is ignored entirely.
        if ((data = MathUtil.loadRecord("MAIN_SOUND")) != null && data.length >= 2) {
            AudioSettings.soundEnabled = data[0] == 1;
            AudioSettings.effectsEnabled = data[1] == 1;
        }
        if ((data = MathUtil.loadRecord("MAIN_setting")) == null) {
            return;
        }
        try {
            // Seven bytes, then three booleans, in the order save() writes them. A short record
            // sets the fields up to where it ends and leaves the rest unchanged.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            PlayerCharacter.targetReady = in.readByte();
            PlayerCharacter.targetState = in.readByte();
            PlayerCharacter.mode = in.readByte();
            PlayerCharacter.useFlag = in.readByte();
            SettingsScreen.volume = in.readByte();
            SettingsScreen.brightness = in.readByte();
            SettingsScreen.modeIndex = in.readByte();
            PlayerCharacter.autoSkillEnabled = in.readBoolean();
            PlayerCharacter.autoAttackEnabled = in.readBoolean();
            GameScreen2.touchEnabled = in.readBoolean();
            in.close();
        } catch (Exception e) {
        }
    }

    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(PlayerCharacter.targetReady);
            out.writeByte(PlayerCharacter.targetState);
            out.writeByte(PlayerCharacter.mode);
            out.writeByte(PlayerCharacter.useFlag);
            out.writeByte(SettingsScreen.volume);
            out.writeByte(SettingsScreen.brightness);
            out.writeByte(SettingsScreen.modeIndex);
            out.writeBoolean(PlayerCharacter.autoSkillEnabled);
            out.writeBoolean(PlayerCharacter.autoAttackEnabled);
            out.writeBoolean(GameScreen2.touchEnabled);
            out.close();
            MathUtil.writeRecord("MAIN_setting", bytes.toByteArray());
        } catch (Exception e) {
        }
        // Runs even when the settings write failed.
        savePlayer();
    }

    // quick slots and equipment sets of the character in play
    private static void savePlayer() {
        // Nothing is written without a named character in play and built quick slots.
        PlayerCharacter p = GameScreen2.sharedState;
        if (p == null || p.displayName == null || PlayerCharacter.quickSlots == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(p.displayName);
            // Counts are written as single bytes and read back signed, so a count above 127 comes
            // back negative and its loop reads nothing.
            out.writeByte(PlayerCharacter.quickSlots.length);
            for (int i = 0; i < PlayerCharacter.quickSlots.length; i++) {
                out.writeByte(PlayerCharacter.quickSlots[i].length);
                for (int j = 0; j < PlayerCharacter.quickSlots[i].length; j++) {
                    QuickSlot slot = PlayerCharacter.quickSlots[i][j];
                    // Per slot: tag 1 with a short skill id, tag 2 with a short item kind and a
                    // category byte, or tag 0 for empty.
                    if (slot != null && slot.unit != null) {
                        out.writeByte(1);
                        out.writeShort(slot.unit.skillId);
                    } else if (slot != null && slot.item != null) {
                        out.writeByte(2);
                        out.writeShort(slot.item.itemKind);
                        out.writeByte(slot.item.category);
                    } else {
                        out.writeByte(0);
                    }
                }
            }
            int n = PlayerCharacter.uniformList == null ? 0 : PlayerCharacter.uniformList.size();
            out.writeByte(n);
            for (int i = 0; i < n; i++) {
                out.writeByte(((UniformEntry)PlayerCharacter.uniformList.get(i)).value);
            }
            out.close();
            MathUtil.writeRecord("MAIN_player", bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    // puts the saved quick slots and sets back; call once the skills and the inventory are known
    public static void loadPlayer() {
        PlayerCharacter p = GameScreen2.sharedState;
        byte[] data;
        if (p == null || PlayerCharacter.quickSlots == null || (data = MathUtil.loadRecord("MAIN_player")) == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // A record saved for another character is ignored.
            if (!in.readUTF().equals(p.displayName)) {
                in.close();
                return;
            }
            int pages = in.readByte();
            for (int i = 0; i < pages; i++) {
                int n = in.readByte();
                for (int j = 0; j < n; j++) {
                    // A slot's payload is read before the bounds check, so skipping a slot keeps
                    // the stream aligned with the next one.
                    int kind = in.readByte();
                    short id = 0;
                    byte type = 0;
                    if (kind == 1) {
                        id = in.readShort();
                    } else if (kind == 2) {
                        id = in.readShort();
                        type = in.readByte();
                    }
                    // Saved pages or slots beyond the current layout are read and dropped.
                    if (i >= PlayerCharacter.quickSlots.length || j >= PlayerCharacter.quickSlots[i].length) {
                        continue;
                    }
                    QuickSlot slot = PlayerCharacter.quickSlots[i][j];
                    SkillData data2;
                    // The skill is rebuilt from its SkillData, with type 2 marking a buff; an
                    // unknown id leaves the slot unchanged.
                    if (kind == 1 && (data2 = SkillData.lookup(id)) != null) {
                        AttackInfo skill = new AttackInfo((short)data2.effectId, (short)data2.skillId);
                        skill.cooldownId = data2.cooldownId;
                        skill.isBuff = data2.type == 2;
                        slot.setUnit(skill, data2.iconId);
                    } else if (kind == 2 && PlayerCharacter.inventoryList != null) {
                        // The item is looked up by category and kind in the inventory; an item no
                        // longer held leaves the slot unchanged.
                        Item item = Item.findItem(type, id, PlayerCharacter.inventoryList);
                        if (item != null) {
                            slot.setItem(item);
                        }
                    }
                }
            }
            int n = in.readByte();
            // A saved count of 0 leaves the current sets alone instead of clearing them.
            if (PlayerCharacter.uniformList != null && n > 0) {
                PlayerCharacter.uniformList.clear();
                for (int i = 0; i < n; i++) {
                    UniformEntry s = new UniformEntry();
                    s.setRank(in.readByte());
                    PlayerCharacter.uniformList.add(s);
                }
                UniformEntry.refresh();
            }
            in.close();
        } catch (Exception e) {
        }
    }

    public static void saveVersion(short version, String key) {
        // Two bytes, high byte first: e.g. 300 (0x012C) is stored as {0x01, 0x2C}.
        MathUtil.writeRecord(key, new byte[] {(byte)(version >> 8), (byte)version});
    }
}
