// Stand-in for the loader's mod loading (the loader can't be had here): reads META-INF/mods.toml, finds the @Mod class
// and the @Mod.EventBusSubscriber classes in the class path entry holding it, constructs the mod with its own mod bus,
// registers the subscribers' static listeners on the game bus, then posts the registry events and common setup.
// Once per JVM.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
            String modId;
            try (InputStream in = toml.openStream()) {
                Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // Only the first modId is used, so one mod loads, while Forge loads every mod it
                // finds.
                if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
                modId = m.group(1);
            }
            Path root = Path.of(toml.toURI()).getParent().getParent();
            Class<?> modClass = null;
            List<Class<?>> subscribers = new ArrayList<>();
            for (Class<?> type : scan(root)) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) modClass = type;
                // The annotation's Dist value is not read, so a subscriber limited to one side
                // registers on either; Forge skips it on the other side.
                Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub != null && sub.modid().equals(modId)) subscribers.add(type);
            }
            if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
            modClass.getDeclaredConstructor().newInstance();
            for (Class<?> subscriber : subscribers) MinecraftForge.EVENT_BUS.register(subscriber);
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            // Only these three registries get a RegisterEvent here; Forge posts one for every
            // registry.
            modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
            modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
            modBus.post(new RegisterEvent(Registries.f_279569_));
            modBus.post(new FMLCommonSetupEvent());
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    /** Loads (without initialising) every class under the class path folder. */
    private static List<Class<?>> scan(Path root) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false,
                            ModLoader.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // not a loadable class
                }
            }
        }
        return classes;
    }

    private ModLoader() {}
}
