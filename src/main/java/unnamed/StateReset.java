package unnamed;

public final class StateReset {
    // forgets the world of the last map or session
    public static void run() {
        Client.map.clear();
        Settings.items.clear();
        Settings.infoLines = null;
        LobbyState.reset();
        GuildState.useAlt = false;
        Cinematic.playing = false;
        ActionQueue.paused = false;
        ResourceManager.getInstance().release();
    }
}
