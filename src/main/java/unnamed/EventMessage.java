package unnamed;

import com.silvershield.haitacVN.ObjectList;

// something the server says is waiting for the player (a mail, an invitation, a reward...): its notice box
// drops down at the top of the game screen, and it stays in the message box until it is read
public final class EventMessage {
    public static ObjectList list = new ObjectList("Interface.vecEvent");
    public byte type;
    public short id;
    public String title;
    public String text;
    public boolean read;

    public EventMessage(byte type, short id, String title, String text) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.text = text;
    }

    // one message per (type, id): a repeated one is brought up to date and shown again
    public static EventMessage add(byte type, short id, String title, String text) {
        EventMessage message = find(type, id);
        if (message == null) {
            message = new EventMessage(type, id, title, text);
            list.insertElementAt(message, 0);
        } else {
            message.title = title;
            message.text = text;
            message.read = false;
        }
        GameHud.addEvent(message);
        return message;
    }

    public static EventMessage find(int type, int id) {
        for (int i = 0; i < list.size(); ++i) {
            EventMessage message = (EventMessage) list.elementAt(i);
            if (message.type == type && message.id == id) {
                return message;
            }
        }
        return null;
    }

    public final void open() {
        this.read = true;
        Client.messageBox.selectedMessage = this;
        Client.messageBox.show(Client.mainScreen);
    }
}
