// Stand-in for the host (Minecraft 1.21.1): the connection to the server, reduced to its player list.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;

public class ClientPacketListener {
    private final List<PlayerInfo> listed;

    public ClientPacketListener(List<PlayerInfo> listed) { this.listed = listed; }

    public Collection<PlayerInfo> getListedOnlinePlayers() { return listed; }
}
