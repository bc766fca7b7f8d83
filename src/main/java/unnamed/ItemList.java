package unnamed;

import com.silvershield.haitacVN.ObjectList;

// one quest of the player (PlayerCharacter.questList): who gives it, who takes it back, and its goals
public final class ItemList {
    public short id;
    // 0 main story, 1 daily, 2 and 3 repeatable
    public byte type;
    // 0 not taken, 1 under way, 2 done (to hand in)
    public byte status;
    // the NPC that gives the quest and the NPC it is handed in to
    public short fromId;
    public short toId;
    public String name = "";
    public String description = "";
    public String detail = "";
    // seconds left, 0 = no limit
    public int limit;
    public ObjectList entries = new ObjectList();

    public static ItemList find(short id) {
        ObjectList quests = PlayerCharacter.questList;
        if (quests == null) {
            return null;
        }
        for (int i = 0; i < quests.size(); i++) {
            ItemList quest = (ItemList) quests.get(i);
            if (quest != null && quest.id == id) {
                return quest;
            }
        }
        return null;
    }

    // the quest's place in the story, shown after the list title
    public final String getLabel() {
        return new StringBuffer(" ").append(this.id).toString();
    }

    // the mark after the quest's name in an NPC's quest menu
    public final String getSuffix() {
        switch (this.status) {
            case 0:
                return " (!)";
            case 2:
                return " (?)";
            default:
                return "";
        }
    }

    // the player talks to an NPC about this quest: the quest sheet opens, with the accept or hand-in button at the right NPC
    public final void respond(short npcId) {
        MessageDialog dialog = new MessageDialog();
        boolean here = npcId == this.fromId && this.status == 0 || npcId == this.toId && this.status == 2;
        dialog.showEvent(this, !here);
        Client.showDialog(dialog);
    }
}
