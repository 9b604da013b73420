package com.obbelix.techup;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

/** The mod loaded once per JVM as the loader loads it, and a server over a new world save for each test. */
public final class TestWorld {
    public final Map<String, CompoundTag> save = new HashMap<>();
    public MinecraftServer server;

    private TestWorld() {}

    public static TestWorld start() {
        ModLoader.load();
        try {
            FMLPaths.setGameDir(Files.createTempDirectory("techup-game"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TestWorld world = new TestWorld();
        world.server = new MinecraftServer(world.save);
        world.server.start();
        return world;
    }

    /** Saves and stops the server, then starts a new one over the same world save. */
    public void restart() {
        server.stop();
        server = new MinecraftServer(save);
        server.start();
    }

    public ServerPlayer join(String name) {
        return server.join(name);
    }

    /** Makes the client follow this player, as the console's "as" does. */
    public static void actAs(ServerPlayer player) {
        client().player = player;
    }

    public ServerLevel level() {
        return server.m_129783_();
    }

    public static Minecraft client() {
        return Minecraft.m_91087_();
    }

    public static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }
}
