package unnamed;

// a clan (guild) as the server describes it
public final class ClanInfo {
    public short id;
    public String name = "";
    public String leaderName = "";
    public short iconId;
    public short flag;
    public int level;
    // the member's rank in it: 0 leader, 1 officer, 2 member
    public byte role;
    public int memberCount;
    public int maxMembers;
    public int score;
    // the clan's two funds (shown as numbers on the character page)
    public long nameText;
    public long tagText;
}
