// Stand-in for the game's CommandSourceStack (the game can't be had here): a player running a command; replies go to
// that player's chat.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    /** hasPermission. */
    public boolean m_6761_(int level) {
        return player.m_20310_(level);
    }

    /** getPlayerOrException. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        return player;
    }

    /** getLevel. */
    public ServerLevel m_81372_() {
        return player.m_284548_();
    }

    public MinecraftServer getServer() {
        return player.m_284548_().m_7654_();
    }

    /** sendSuccess. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        player.m_213846_(message.get());
    }

    /** sendFailure. */
    public void m_81352_(Component message) {
        player.m_213846_(message);
    }
}
