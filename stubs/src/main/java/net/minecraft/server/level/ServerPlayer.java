// Stand-in for the game's ServerPlayer (the game can't be had here): a player on the server with an offline UUID,
// the dimension it is in, a permission level, inventory, armour, experience levels, attributes, and the chat messages and sounds it got
// (printed as "[to NAME] text" and "[sound NAME] id"). Its plain-named methods are the host's acts: what a player
// does in the world, each posting the events the game posts for it.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final GameProfile profile;
    private final int permissionLevel;
    private final Inventory inventory = new Inventory();
    private final Map<EquipmentSlot, ItemStack> armor = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> sounds = new ArrayList<>();
    private final List<ItemStack> drops = new ArrayList<>();
    /** experienceLevel. */
    public int f_36078_;
    /** tickCount. */
    public int f_19797_;
    private ServerLevel level;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        this.server = server;
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.permissionLevel = permissionLevel;
        this.level = server.m_129783_();
        // Only these three attributes are created, so m_21051_ returns null for any other
        // attribute, whereas the game's player carries its full attribute set.
        for (Attribute a : new Attribute[]{Attributes.f_22284_, Attributes.f_22285_, Attributes.f_22283_}) {
            attributes.put(a, new AttributeInstance(a));
        }
    }

    /** serverLevel. */
    public ServerLevel m_284548_() {
        return level;
    }

    /** getUUID. */
    public UUID m_20148_() {
        return profile.getId();
    }

    /** getGameProfile. */
    public GameProfile m_36316_() {
        return profile;
    }

    /** hasPermissions. */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** sendSystemMessage. */
    public void m_213846_(Component message) {
        // The text only goes to the console and the kept list; the game sends it to the player's
        // client.
        System.out.println("[to " + getName() + "] " + message.getString());
        messages.add(message.getString());
    }

    /** playNotifySound. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound " + getName() + "] " + sound);
        sounds.add(sound.toString());
    }

    /** getInventory. */
    public Inventory m_150109_() {
        return inventory;
    }

    /** drop. */
    public void m_36176_(ItemStack stack, boolean traceItem) {
        System.out.println("[drop " + getName() + "] " + stack);
        // The stack is only recorded here, not spawned into the level as an item entity the way
        // the game's drop does.
        drops.add(stack);
    }

    /** giveExperienceLevels. */
    public void m_6749_(int levels) {
        f_36078_ = Math.max(0, f_36078_ + levels);
    }

    /** getMainHandItem. */
    public ItemStack m_21205_() {
        // Always slot 0 here, where the game returns the stack in the selected hotbar slot; hold()
        // writes slot 0 too, which keeps the two in step.
        return inventory.f_35974_.get(0);
    }

    /** getItemBySlot. */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? m_21205_() : armor.getOrDefault(slot, new ItemStack(Items.AIR));
    }

    /** getAttribute. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** broadcastBreakEvent. */
    public void m_21190_(InteractionHand hand) {
        System.out.println("[broke " + getName() + "] the item in " + hand);
    }

    // ---- the host's acts ----

    public String getName() {
        return profile.getName();
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getSounds() {
        return sounds;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public boolean give(Item item, int count) {
        return inventory.m_36054_(new ItemStack(item, count));
    }

    public void travel(ServerLevel level) {
        this.level = level;
    }

    public void hold(Item item) {
        inventory.f_35974_.set(0, new ItemStack(item));
    }

    public void wear(Item item) {
        armor.put(item.getWornIn() == null ? EquipmentSlot.CHEST : item.getWornIn(), new ItemStack(item));
    }

    /** Places a block item's block facing a direction; false when the spot isn't air or the block refuses. */
    public boolean place(Item item, BlockPos pos, Direction facing) {
        ServerLevel level = m_284548_();
        if (!(item instanceof BlockItem blockItem) || !level.m_8055_(pos).m_60713_(Blocks.f_50016_)) return false;
        Block block = blockItem.getBlock();
        BlockState state = block.m_5573_(new BlockPlaceContext(level, pos, facing));
        if (state == null) return false;
        level.m_7731_(pos, state, 3);
        block.m_6402_(level, pos, state, this, new ItemStack(item));
        return true;
    }

    public InteractionResult use(BlockPos pos) {
        BlockState state = m_284548_().m_8055_(pos);
        return state.m_60734_().m_6227_(state, m_284548_(), pos, this, InteractionHand.MAIN_HAND, new BlockHitResult());
    }

    /** Breaks a block with the main-hand item; answers the break speed. */
    public float breakBlock(BlockPos pos) {
        PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(this, 1.0f);
        MinecraftForge.EVENT_BUS.post(speed);
        System.out.println("[break " + getName() + "] speed " + speed.getNewSpeed());
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this));
        m_284548_().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        return speed.getNewSpeed();
    }

    /** Crafts by the first recipe for the item, taking one item per non-empty ingredient; false without them. */
    public boolean craft(Item item) {
        CraftingRecipe recipe = m_284548_().m_7465_().m_44013_(RecipeType.f_44107_).stream()
                .filter(r -> r.m_8043_(m_284548_().m_9598_()).m_41720_() == item).findFirst().orElse(null);
        if (recipe == null) return false;
        List<ItemStack> taken = new ArrayList<>();
        for (Ingredient ingredient : recipe.m_7527_()) {
            if (ingredient.m_43947_()) continue;
            Item needed = ingredient.m_43908_()[0].m_41720_();
            ItemStack from = inventory.f_35974_.stream()
                    .filter(s -> s.m_150930_(needed) && s.m_41613_() > taken.stream().filter(t -> t == s).count())
                    .findFirst().orElse(null);
            if (from == null) return false;
            taken.add(from);
        }
        taken.forEach(s -> s.m_41774_(1));
        ItemStack result = recipe.m_8043_(m_284548_().m_9598_()).m_41777_();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(this, result));
        if (!result.m_41619_() && !inventory.m_36054_(result)) m_36176_(result, false);
        System.out.println("[craft " + getName() + "] " + item + " -> " + (result.m_41619_() ? "nothing" : "crafted"));
        return true;
    }

    public void attack() {
        MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this));
    }

    public void hurt() {
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this));
    }

    public void shoot() {
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, m_21205_()));
    }

    public void die() {
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
    }

    /** The inventory's stacks, armour, levels and attribute values, one line each. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            if (!inventory.f_35974_.get(i).m_41619_()) lines.add("slot " + i + ": " + inventory.f_35974_.get(i));
        }
        armor.forEach((slot, stack) -> lines.add(slot.name().toLowerCase() + ": " + stack));
        lines.add("levels: " + f_36078_);
        attributes.forEach((attribute, instance) -> lines.add(attribute + ": " + instance.getValue()));
        return lines;
    }

    @Override
    public String toString() {
        return getName();
    }
}
