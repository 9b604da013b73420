/*
 * Makes using items named by a research node costly, on the server side, for players who have not
 * unlocked that node. Forge listeners are registered on enable and unregistered on disable. Each
 * one checks its stack through isGatedAndUnresearched, which also hands back the gating node.
 * ageDistanceFor then turns that node into an age gap that scales the config values, or into -1
 * for a flat side-track penalty. Crafting voids the result and refunds ingredients, mining slows,
 * durability wears faster, and a once-a-second player tick rewrites the armor, toughness and
 * attack speed modifiers under fixed UUIDs.
 */
package com.obbelix.techup.gating;

import com.obbelix.techup.Techup;
import com.obbelix.techup.age.Age;
import com.obbelix.techup.age.AgeTrackSaveData;
import com.obbelix.techup.age.PlayerProgressUtil;
import com.obbelix.techup.module.AbstractModule;
import com.obbelix.techup.network.SyncResearchCachePacket;
import com.obbelix.techup.research.ResearchNode;
import com.obbelix.techup.research.ResearchSaveData;
import com.obbelix.techup.research.ResearchTrees;
import com.obbelix.techup.util.TechupText;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Research-node-to-item gating: using an item whose research node you haven't unlocked yet
 * costs you - more the further ahead of your own progress its age is.
 *
 * <p>An item is only gated if some research node names it; everything else is untouched.
 */
public class GatingModule extends AbstractModule {

    public static final String ID = "gating";

    // Fixed UUIDs for the attribute modifiers this module removes and re-applies each cycle
    // from the current research/age state.
    private static final UUID ARMOR_MODIFIER_ID = UUID.fromString("7a1f7b1a-0000-4000-8000-000000000001");
    private static final UUID TOUGHNESS_MODIFIER_ID = UUID.fromString("7a1f7b1a-0000-4000-8000-000000000002");
    private static final UUID ATTACK_SPEED_MODIFIER_ID = UUID.fromString("7a1f7b1a-0000-4000-8000-000000000003");

    /**
     * Shared by all listeners; each penalty value is read from it at the moment of use, so edited
     * settings apply without re-enabling the module.
     */
    private final GatingConfig config;
    /**
     * The listeners are kept as fields so onDisable can unregister the very instances onEnable
     * registered.
     */
    private final CraftListener craftListener = new CraftListener();
    private final BreakSpeedListener breakSpeedListener = new BreakSpeedListener();
    private final MiningDurabilityListener miningDurabilityListener = new MiningDurabilityListener();
    private final AttackDurabilityListener attackDurabilityListener = new AttackDurabilityListener();
    private final ArmorDamageListener armorDamageListener = new ArmorDamageListener();
    private final RangedWeaponListener rangedWeaponListener = new RangedWeaponListener();
    private final AttributeTickListener attributeTickListener = new AttributeTickListener();
    private final TooltipSyncListener tooltipSyncListener = new TooltipSyncListener();

    public GatingModule(GatingConfig config) {
        this.config = config;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getDisplayName() {
        return "Research Gating";
    }

    @Override
    public void onEnable() {
        MinecraftForge.EVENT_BUS.register(craftListener);
        MinecraftForge.EVENT_BUS.register(breakSpeedListener);
        MinecraftForge.EVENT_BUS.register(miningDurabilityListener);
        MinecraftForge.EVENT_BUS.register(attackDurabilityListener);
        MinecraftForge.EVENT_BUS.register(armorDamageListener);
        MinecraftForge.EVENT_BUS.register(rangedWeaponListener);
        MinecraftForge.EVENT_BUS.register(attributeTickListener);
        MinecraftForge.EVENT_BUS.register(tooltipSyncListener);
        Techup.LOGGER.info("Gating module enabled");
    }

    @Override
    public void onDisable() {
        MinecraftForge.EVENT_BUS.unregister(craftListener);
        MinecraftForge.EVENT_BUS.unregister(breakSpeedListener);
        MinecraftForge.EVENT_BUS.unregister(miningDurabilityListener);
        MinecraftForge.EVENT_BUS.unregister(attackDurabilityListener);
        MinecraftForge.EVENT_BUS.unregister(armorDamageListener);
        MinecraftForge.EVENT_BUS.unregister(rangedWeaponListener);
        MinecraftForge.EVENT_BUS.unregister(attributeTickListener);
        MinecraftForge.EVENT_BUS.unregister(tooltipSyncListener);
        // The penalty modifiers already on players come off; the tick listener puts them back
        // once the module is enabled again.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // getCurrentServer returns null when no server is running, and then there are no players
        // whose modifiers need removing.
        if (server != null) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                player.m_21051_(Attributes.f_22284_).m_22120_(ARMOR_MODIFIER_ID);
                player.m_21051_(Attributes.f_22285_).m_22120_(TOUGHNESS_MODIFIER_ID);
                player.m_21051_(Attributes.f_22283_).m_22120_(ATTACK_SPEED_MODIFIER_ID);
            }
        }
        Techup.LOGGER.info("Gating module disabled");
    }

    /**
     * Builds the registry id string of the stack's item, which is the key ResearchSaveData uses to
     * find the node that names the item.
     */
    private String itemIdOf(ItemStack stack) {
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
    }

    // The first five tree ids are the main (age-ordered) track.
    private boolean isMainTrack(String treeId) {
        // Requires ALL_TREE_IDS to hold at least five entries; tree ids at index five or later
        // count as side tracks.
        for (int i = 0; i < 5; i++) {
            if (ResearchTrees.ALL_TREE_IDS[i].equals(treeId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * How many ages ahead of the player's own personal progress this node's tree is.
     * Returns -1 for side-track nodes, which have no age order and use flat penalties
     * instead. Returns 0 if the age this tree maps to is missing from the age save data.
     */
    private int ageDistanceFor(ResearchNode node, ServerPlayer player, ServerLevel level) {
        if (!isMainTrack(node.getTreeId())) {
            return -1;
        }
        AgeTrackSaveData ageData = AgeTrackSaveData.get(level);
        Age itemAge = ageData.getAgeById(node.getTreeId());
        if (itemAge == null) {
            return 0;
        }
        int playerLevel = PlayerProgressUtil.computePersonalAgeLevel(level, player.m_20148_());
        // Example: an item tree of order 4 and a personal level of 1 gives 3. A player already at
        // level 5 gets max(0, -1) = 0, which callers still scale as one age because they use
        // Math.max(1, distance).
        return Math.max(0, itemAge.getOrder() - playerLevel);
    }

    /**
     * @return true if {@code stack}'s item is gated by a research node the player hasn't
     * unlocked yet. Whenever a gating node is found it is written to {@code outNode[0]}.
     */
    private boolean isGatedAndUnresearched(ItemStack stack, ServerPlayer player, ServerLevel level,
                                            ResearchNode[] outNode) {
        // Empty stacks, such as an empty hand or armor slot, are never gated.
        if (stack.m_41619_()) {
            return false;
        }
        ResearchSaveData data = ResearchSaveData.get(level);
        ResearchNode node = data.findNodeByItem(itemIdOf(stack));
        if (node == null) {
            return false;
        }
        outNode[0] = node;
        // outNode is filled whenever a node names the item, even when the player has unlocked it,
        // so callers read holder[0] only after a true result.
        return !data.isUnlockedByPlayer(node.getId(), player.m_20148_());
    }

    // --- Crafting ---
    private class CraftListener {
        @SubscribeEvent
        public void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
            // blockCrafting is checked only here; the other penalties do not depend on it.
            if (!isEnabled() || !config.blockCrafting.get()) {
                return;
            }
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }

            // One-element array used as an out-parameter; this listener needs only the boolean
            // result, not the node itself.
            ResearchNode[] holder = new ResearchNode[1];
            if (!isGatedAndUnresearched(event.getCrafting(), player, player.m_284548_(), holder)) {
                return;
            }

            // Best-effort refund: one of each non-empty ingredient of the first crafting
            // recipe that produces the same item.
            refundIngredients(player, event.getCrafting());

            // Refunding happens first, while the crafted stack still holds its item for the recipe
            // match; setting the count to zero afterwards is what voids the result.
            event.getCrafting().m_41764_(0);

            player.m_213846_(TechupText.body("That requires research you haven't unlocked yet \u2014 materials have been returned."));
        }

        /**
         * Scans crafting recipes in the manager's order, refunds from the first one whose result
         * item matches, then stops; if none matches, nothing is returned. The refund comes from
         * that recipe's ingredient list, not from the grid the player actually filled.
         */
        private void refundIngredients(ServerPlayer player, ItemStack craftedStackTemplate) {
            RecipeManager recipeManager = player.m_284548_().m_7465_();
            for (CraftingRecipe recipe : recipeManager.m_44013_(RecipeType.f_44107_)) {
                ItemStack result = recipe.m_8043_(player.m_284548_().m_9598_());
                // Only recipes whose result is the same item pass this check.
                if (result.m_41720_() != craftedStackTemplate.m_41720_()) {
                    continue;
                }
                // Each ingredient slot is refunded on its own, so a recipe with three plank slots
                // gives back three planks; duplicates are not merged.
                for (Ingredient ingredient : recipe.m_7527_()) {
                    if (ingredient.m_43947_()) {
                        continue;
                    }
                    ItemStack[] matches = ingredient.m_43908_();
                    if (matches.length == 0) {
                        continue;
                    }
                    // The first matching stack stands for the whole ingredient; copying keeps the
                    // recipe's own stack unchanged, and exactly one item is refunded whatever
                    // count it carried.
                    ItemStack refund = matches[0].m_41777_();
                    refund.m_41764_(1);
                    // When the inventory cannot take the item, it is dropped in the world instead.
                    if (!player.m_150109_().m_36054_(refund)) {
                        player.m_36176_(refund, false);
                    }
                }
                // Returning here limits the refund to a single recipe even when several recipes
                // produce the same item.
                return;
            }
        }
    }

    // --- Mining speed ---
    private class BreakSpeedListener {
        @SubscribeEvent
        public void onBreakSpeed(PlayerEvent.BreakSpeed event) {
            if (!isEnabled()) {
                return;
            }
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }

            // Only the main-hand item is checked, so an off-hand item never slows mining.
            ItemStack tool = player.m_21205_();
            ResearchNode[] holder = new ResearchNode[1];
            if (!isGatedAndUnresearched(tool, player, player.m_284548_(), holder)) {
                return;
            }

            int distance = ageDistanceFor(holder[0], player, player.m_284548_());
            // Example with defaults: two ages ahead gives 0.40 × 2 = 0.80, so speed is multiplied
            // by 0.20; a side-track tool uses the flat 0.50 and mines at half speed.
            double reduction = distance < 0
                    ? config.sideTrackMiningSpeedReduction.get()
                    : config.miningSpeedReductionPerAgeAhead.get() * Math.max(1, distance);
            // The config caps only the per-age value, so the product can pass 1; three ages ahead
            // would be 1.20, clamped here to 0.95, leaving 5% speed rather than zero or negative
            // speed.
            reduction = Math.min(0.95, reduction);
            event.setNewSpeed(event.getNewSpeed() * (float) (1.0 - reduction));
        }
    }

    // --- Durability (mining) ---
    private class MiningDurabilityListener {
        @SubscribeEvent
        public void onBreak(BlockEvent.BreakEvent event) {
            if (!isEnabled()) {
                return;
            }
            if (!(event.getPlayer() instanceof ServerPlayer player)) {
                return;
            }
            // Checks the main-hand item on every block broken, tool or not; non-damageable items
            // are filtered out inside applyExtraDurabilityLoss.
            applyExtraDurabilityLoss(player, player.m_21205_());
        }
    }

    // --- Durability (melee) ---
    private class AttackDurabilityListener {
        @SubscribeEvent
        public void onAttack(AttackEntityEvent event) {
            if (!isEnabled()) {
                return;
            }
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            applyExtraDurabilityLoss(player, player.m_21205_());
        }
    }

    // --- Durability (armor) ---
    private class ArmorDamageListener {
        @SubscribeEvent
        public void onHurt(LivingHurtEvent event) {
            if (!isEnabled()) {
                return;
            }
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            // Each worn piece is charged independently, so one hit while wearing four gated pieces
            // makes four separate extra-damage calls; held items are not touched here.
            for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                applyExtraDurabilityLoss(player, player.m_6844_(slot));
            }
        }
    }

    // --- Durability (ranged) ---
    private class RangedWeaponListener {
        @SubscribeEvent
        public void onStopUsing(LivingEntityUseItemEvent.Stop event) {
            if (!isEnabled()) {
                return;
            }
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            // Applies to whatever item the player stops using, not only bows; items that cannot
            // take damage are skipped by the damageable check.
            applyExtraDurabilityLoss(player, event.getItem());
        }
    }

    /**
     * Applies this module's extra durability loss for one use of a gated, unresearched,
     * damageable item: a flat extra hit per use, larger the further ahead the item is.
     */
    private void applyExtraDurabilityLoss(ServerPlayer player, ItemStack stack) {
        ResearchNode[] holder = new ResearchNode[1];
        if (!isGatedAndUnresearched(stack, player, player.m_284548_(), holder)) {
            return;
        }
        // Gating is checked before damageability, so gated items such as blocks or food pass the
        // lookup but take no damage.
        if (!stack.m_41763_()) {
            return;
        }

        int distance = ageDistanceFor(holder[0], player, player.m_284548_());
        // Example with defaults: a main-track item two ages ahead gives 2.0 × 2 = 4.0, and one
        // zero or one age ahead gives 2.0; a side-track item gives the flat 2.5.
        double extraFactor = distance < 0
                ? config.sideTrackDurabilityExtraLoss.get()
                : config.durabilityExtraLossPerAgeAhead.get() * Math.max(1, distance);
        // Rounds up, so 2.5 becomes 3 extra points per use and 0.3 becomes 1; only a factor of
        // exactly 0 from config adds no damage.
        int extraDamage = (int) Math.ceil(extraFactor);
        if (extraDamage > 0) {
            stack.m_41622_(extraDamage, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        }
    }

    // --- Attribute penalties, re-applied every second from current research/age state ---
    private class AttributeTickListener {
        @SubscribeEvent
        public void onPlayerTick(TickEvent.PlayerTickEvent event) {
            if (!isEnabled() || event.phase != TickEvent.Phase.END) {
                return;
            }
            if (!(event.player instanceof ServerPlayer player)) {
                return;
            }
            // Re-applied once a second rather than every tick.
            if (player.f_19797_ % 20 != 0) {
                return;
            }

            ServerLevel level = player.m_284548_();
            // Totals are rebuilt from zero on every cycle, so taking off or researching a piece
            // removes its share on the next cycle.
            int armorReduction = 0;
            double toughnessReduction = 0;
            for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                ItemStack piece = player.m_6844_(slot);
                ResearchNode[] holder = new ResearchNode[1];
                if (!isGatedAndUnresearched(piece, player, level, holder)) {
                    continue;
                }
                int distance = ageDistanceFor(holder[0], player, level);
                if (distance < 0) {
                    armorReduction += config.sideTrackArmorReduction.get();
                    toughnessReduction += config.sideTrackToughnessReduction.get();
                } else {
                    // Example with defaults: two pieces each three ages ahead give armor 1 × 3 + 1
                    // × 3 = 6 and toughness 6.0, while the same two pieces on a side track give 4
                    // and 4.0.
                    armorReduction += config.armorReductionPerAgeAhead.get() * Math.max(1, distance);
                    toughnessReduction += config.toughnessReductionPerAgeAhead.get() * Math.max(1, distance);
                }
            }

            // The totals are negated so the ADDITION modifiers subtract them from the player's
            // armor and toughness.
            applyModifier(player, Attributes.f_22284_, ARMOR_MODIFIER_ID, "techup_armor_penalty", -armorReduction);
            applyModifier(player, Attributes.f_22285_, TOUGHNESS_MODIFIER_ID, "techup_toughness_penalty", -toughnessReduction);

            // Attack speed: only the main-hand item counts, not the armor slots.
            ItemStack mainHand = player.m_21205_();
            ResearchNode[] weaponHolder = new ResearchNode[1];
            double attackSpeedReduction = 0;
            // Uses its own holder array so the armor loop's nodes play no part in the weapon
            // penalty.
            if (isGatedAndUnresearched(mainHand, player, level, weaponHolder)) {
                int distance = ageDistanceFor(weaponHolder[0], player, level);
                attackSpeedReduction = distance < 0
                        ? config.sideTrackAttackSpeedReduction.get()
                        : config.attackSpeedReductionPerAgeAhead.get() * Math.max(1, distance);
            }
            // Example with defaults: a weapon two ages ahead gives -0.30, which
            // applyPercentModifier turns into a multiplier on final attack speed.
            applyPercentModifier(player, Attributes.f_22283_, ATTACK_SPEED_MODIFIER_ID, "techup_attackspeed_penalty", -attackSpeedReduction);
        }

        private void applyModifier(ServerPlayer player, Attribute attribute,
                                   UUID id, String name, double amount) {
            AttributeInstance instance = player.m_21051_(attribute);
            if (instance == null) {
                return;
            }
            // The old modifier with this UUID is removed first, so values never pile up across
            // cycles, and a zero total leaves no modifier at all.
            instance.m_22120_(id);
            if (amount == 0) {
                return;
            }
            instance.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.ADDITION));
        }

        private void applyPercentModifier(ServerPlayer player, Attribute attribute,
                                          UUID id, String name, double fraction) {
            AttributeInstance instance = player.m_21051_(attribute);
            if (instance == null) {
                return;
            }
            instance.m_22120_(id);
            if (fraction == 0) {
                return;
            }
            // MULTIPLY_TOTAL scales the attribute's final value by (1 + fraction), so -0.30 leaves
            // 70% of the attack speed; the fraction must be negative to slow attacks.
            instance.m_22118_(new AttributeModifier(id, name, fraction,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    // --- Keep client-side tooltips in sync ---
    private class TooltipSyncListener {
        @SubscribeEvent
        public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            if (!isEnabled()) {
                return;
            }
            if (event.getEntity() instanceof ServerPlayer player) {
                // Each login pushes the research cache to that player's client so tooltips match
                // the gating state; this module sends it only at login.
                SyncResearchCachePacket.sendTo(player);
            }
        }
    }
}
