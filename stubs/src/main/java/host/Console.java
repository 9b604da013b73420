// The console example (the host's part, not the mod's): loads the mod, starts a server over an in-memory world save
// and reads lines from standard input, printing what the world and the client do. The lines are listed in README.md.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

public final class Console {
    private static final Map<String, CompoundTag> WORLD_SAVE = new HashMap<>();
    private static final Minecraft CLIENT = Minecraft.m_91087_();
    private static MinecraftServer server;
    private static ServerPlayer acting;

    public static void main(String[] args) throws IOException {
        ModLoader.load();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            System.out.println("[tab] " + tab.getTitle().getString() + ", icon " + tab.getIcon().m_41720_() + ": "
                    + tab.getDisplayItems().stream().map(s -> s.m_41720_().toString()).toList());
        }
        server = new MinecraftServer(WORLD_SAVE);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            try {
                run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("[error] " + e);
            }
        }
    }

    private static void run(String line) {
        if (line.startsWith("/")) {
            server.runCommand(acting, line.substring(1));
            return;
        }
        String[] a = line.split(" ");
        switch (a[0]) {
            case "join" -> acting = server.join(a[1]);
            case "as" -> CLIENT.player = acting = server.m_6846_().getPlayerByName(a[1]);
            case "give" -> System.out.println("[give] " + acting.give(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1));
            case "travel" -> acting.travel(a[1].equals("nether") ? server.nether() : server.m_129783_());
            case "xp" -> acting.m_6749_(Integer.parseInt(a[1]));
            case "hold" -> acting.hold(item(a[1]));
            case "wear" -> acting.wear(item(a[1]));
            case "inv" -> acting.describe().forEach(l -> System.out.println("  " + l));
            case "place" -> {
                if (!acting.place(item(a[1]), pos(a, 2), Direction.valueOf(a[5].toUpperCase()))) System.out.println("[place] nothing placed");
            }
            case "use" -> System.out.println("[use] " + acting.use(pos(a, 1)));
            case "break" -> acting.breakBlock(pos(a, 1));
            case "craft" -> {
                if (!acting.craft(item(a[1]))) System.out.println("[craft] missing ingredients");
            }
            case "attack" -> acting.attack();
            case "hurt" -> acting.hurt();
            case "shoot" -> acting.shoot();
            case "die" -> acting.die();
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) server.tick();
            }
            case "screen" -> CLIENT.render(-1, -1).forEach(l -> System.out.println("  " + l));
            case "hover" -> CLIENT.render(Integer.parseInt(a[1]), Integer.parseInt(a[2])).forEach(l -> System.out.println("  " + l));
            case "click" -> CLIENT.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "drag" -> CLIENT.drag(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "release" -> CLIENT.release();
            case "scroll" -> CLIENT.scroll(Double.parseDouble(a[1]), a.length > 2 && a[2].equals("shift"));
            case "type" -> CLIENT.type(line.substring(5));
            case "key" -> CLIENT.key(a[1]);
            case "tooltip" -> CLIENT.tooltip(new ItemStack(item(a[1]))).forEach(l -> System.out.println("  " + l));
            case "restart" -> {
                server.stop();
                acting = null;
                server = new MinecraftServer(WORLD_SAVE);
                server.start();
            }
            default -> System.out.println("[error] unknown line: " + line);
        }
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
        if (item.toString().equals("minecraft:air") && !id.endsWith("air")) throw new IllegalArgumentException("no item " + id);
        return item;
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private Console() {}
}
