// Stand-in for the game's PlayerList (the game can't be had here): the online players; broadcasts are printed as
// "[all] text" and reach every player's chat.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayers. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** broadcastSystemMessage. */
    public void m_240416_(Component message, boolean overlay) {
        System.out.println("[all] " + message.getString());
        for (ServerPlayer player : players) player.getMessages().add(message.getString());
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.m_36316_().getName().equals(name)).findFirst().orElse(null);
    }
}
