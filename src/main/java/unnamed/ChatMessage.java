package unnamed;

import com.silvershield.haitacVN.ObjectList;

// one conversation of the message box: who, the last text, and whether it is still unread
public final class ChatMessage {
    public int id;
    public byte type;
    public String name;
    public String text;
    public int time;
    public int iconId;
    public boolean unread;

    public ChatMessage(int id, byte type, String name, String text, int time, int iconId) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.text = text;
        this.time = time;
        this.iconId = iconId;
    }

    // puts the conversation with name at the top of the message box, updating the one already there
    public static ChatMessage add(int id, byte type, String name, String text, int time, int iconId) {
        ObjectList list = Client.messageBox == null ? null : Client.messageBox.messages;
        ChatMessage msg = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ChatMessage m = (ChatMessage) list.get(i);
                if (m.type == type && m.name != null && m.name.equals(name)) {
                    msg = m;
                    list.removeAt(i);
                    break;
                }
            }
        }
        if (msg == null) {
            msg = new ChatMessage(id, type, name, text, time, iconId);
        } else {
            if (id >= 0) {
                msg.id = id;
            }
            if (text != null && text.length() > 0) {
                msg.text = text;
            }
            msg.time = time;
            msg.iconId = iconId;
        }
        if (list != null) {
            list.insert(msg, 0);
        }
        return msg;
    }
}
