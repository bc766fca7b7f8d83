package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class AccountService {
    // remembers the account that entered the game, for the next start
    public static void login(String user, String pass) {
        if (user == null || pass == null || user.trim().length() == 0 || pass.trim().length() == 0) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(user);
            out.writeUTF(pass);
            out.writeByte(CharSelectScreen.lastSelectedIndex);
            out.writeByte(Client.serverIndex);
            out.close();
            MathUtil.writeRecord("MAIN_user_pass", bytes.toByteArray());
        } catch (Exception e) {
        }
    }
}
