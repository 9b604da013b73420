// Stand-in for the game's MinecraftServer (the game can't be had here): an overworld over a world save (data name
// -> tag), a nether whose saved data is kept in memory only, the player list and the command dispatcher. The plain-named methods are the host's: start, join, tick,
// run a command line, save and stop. A restart is a new server over the same world save.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final ServerLevel nether;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(Map<String, CompoundTag> worldSave) {
        overworld = new ServerLevel(this, new ResourceKey<>(new ResourceLocation("minecraft:overworld")),
                new DimensionDataStorage(worldSave));
        nether = new ServerLevel(this, new ResourceKey<>(new ResourceLocation("minecraft:the_nether")),
                new DimensionDataStorage(new HashMap<>()));
    }

    /** overworld. */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** Host: the second dimension a player can travel to. */
    public ServerLevel nether() {
        return nether;
    }

    /** getPlayerList. */
    public PlayerList m_6846_() {
        return playerList;
    }

    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** Logs a player in (the first one is an operator), or an online player in again; the client follows them. */
    public ServerPlayer join(String name) {
        ServerPlayer player = playerList.getPlayerByName(name);
        if (player == null) {
            player = new ServerPlayer(this, name, playerList.m_11314_().isEmpty() ? 4 : 0);
            playerList.m_11314_().add(player);
        }
        Minecraft.m_91087_().player = player;
        System.out.println("[join] " + name + (player.m_20310_(4) ? " (operator)" : ""));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        for (ServerPlayer player : playerList.m_11314_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.f_19797_++;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }

    /** Runs a command line (without its slash) as the player; a failure reaches the player's chat. */
    public void runCommand(ServerPlayer player, String line) {
        try {
            dispatcher.execute(line, new CommandSourceStack(player));
        } catch (CommandSyntaxException e) {
            player.m_213846_(Component.m_237113_(e.getMessage()));
        }
    }

    public void save() {
        overworld.m_8895_().save();
        nether.m_8895_().save();
    }

    /** Saves, logs everyone out and stops. */
    public void stop() {
        save();
        playerList.m_11314_().clear();
        Minecraft.m_91087_().player = null;
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
