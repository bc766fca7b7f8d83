/*
 * Stores the login for the next start. Blank user or password input is skipped. When
 * Client.rememberLogin is off, it passes the record name to GameMidlet.c and stops. Otherwise it
 * packs user, password, last selected character index and server index into one record named
 * MAIN_user_pass.
 */
package unnamed;

import com.silvershield.haitacVN.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class AccountService {
    // remembers the account that entered the game, for the next start
    public static void login(String user, String pass) {
        if (user == null || pass == null || user.trim().length() == 0 || pass.trim().length() == 0) {
            return;
        }
        if (!Client.rememberLogin) {
            // nothing for the auto-login at the next start
            GameMidlet.c("MAIN_user_pass");
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(user);
            out.writeUTF(pass);
            // Each index is written as one byte, so only its low 8 bits are kept.
            out.writeByte(CharSelectScreen.lastSelectedIndex);
            out.writeByte(Client.serverIndex);
            out.close();
            // Any exception while packing or writing is swallowed, so the caller never sees a
            // failure.
            MathUtil.writeRecord("MAIN_user_pass", bytes.toByteArray());
        } catch (Exception e) {
        }
    }
}
