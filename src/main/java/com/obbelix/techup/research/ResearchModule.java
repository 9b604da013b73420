package com.obbelix.techup.research;

import com.obbelix.techup.Techup;
import com.obbelix.techup.darkage.DarkAgeModule;
import com.obbelix.techup.module.AbstractModule;
import com.obbelix.techup.module.ModuleManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Research module: per-tree progression, one-time per-player unlocks, and dynamic costs.
 *
 * Dynamic cost: each successful unlock by any player reduces future costs
 * for that node by a configurable % (a floor prevents the cost from ever hitting zero).
 * Unlocking is always per-player — unlocking a node for you never unlocks it for others.
 */
public class ResearchModule extends AbstractModule {
    public static final String ID = "research";
    private final ResearchConfig config;

    public ResearchModule(ResearchConfig config) {
        this.config = config;
    }

    @Override
    public String getId() { return ID; }

    @Override
    public String getDisplayName() { return "Research"; }

    @Override
    public void onEnable() { Techup.LOGGER.info("Research module enabled"); }

    @Override
    public void onDisable() { Techup.LOGGER.info("Research module disabled"); }

    public record CurrentCost(int currency, int xpLevels) {}

    /** The global cost multiplier from the Dark Age module. Returns 1.0 if that module is absent/disabled. */
    public double getCostMultiplier(ServerLevel level) {
        // The module is looked up on every call, so enabling or disabling Dark Age changes costs
        // from the next computation onward.
        DarkAgeModule darkAge = (DarkAgeModule) ModuleManager.get(DarkAgeModule.ID);
        return (darkAge == null || !darkAge.isEnabled()) ? 1.0 : darkAge.getCurrentCostMultiplier(level);
    }

    /**
     * Costs shrink as more players unlock the node, down to a floor percentage.
     * The global Dark Age cost multiplier is applied on top.
     */
    public CurrentCost computeCurrentCost(ResearchNode node, ResearchSaveData data, ServerLevel level) {
        int unlocks = data.getUnlockCount(node.getId());
        // Example: with a discount of 0.05 and 10 unlocks the factor is 0.95^10 ≈ 0.60. The 0.10
        // floor takes over from the 45th unlock, since 0.95^45 ≈ 0.099.
        double currencyFactor = Math.max(
                config.currencyFloorPercent.get(),
                Math.pow(1.0 - config.currencyDiscountPerUnlock.get(), unlocks));
        // With the default XP discount of 0.0 this is 1.0^n = 1, so the XP cost stays at full
        // base.
        double xpFactor = Math.max(
                config.xpFloorPercent.get(),
                Math.pow(1.0 - config.xpDiscountPerUnlock.get(), unlocks));
        double multiplier = getCostMultiplier(level);
        // Rounding up keeps any fractional cost from being free. Example: base 20 with factor
        // 0.5987 gives 11.97, which rounds up to 12.
        return new CurrentCost(
                (int) Math.ceil(node.getBaseCurrencyCost() * currencyFactor * multiplier),
                (int) Math.ceil(node.getBaseXpLevels() * xpFactor * multiplier));
    }

    /** The global cost multiplier applied to an extra-cost amount. */
    public int computeExtraCostAmount(ResearchNode.ExtraCost extra, ServerLevel level) {
        return (int) Math.ceil(extra.amount() * getCostMultiplier(level));
    }

    public enum PurchaseResult {
        SUCCESS,
        MODULE_DISABLED,
        NODE_NOT_FOUND,
        ALREADY_UNLOCKED,
        PREREQUISITES_NOT_MET,
        INSUFFICIENT_CURRENCY,
        INSUFFICIENT_XP,
        INSUFFICIENT_EXTRA_COST
    }

    public PurchaseResult purchase(ServerPlayer player, String treeId, String nodeId, ResearchSaveData data) {
        if (!isEnabled()) return PurchaseResult.MODULE_DISABLED;
        ServerLevel level = player.m_284548_();

        ResearchNode node = data.getNode(treeId, nodeId);
        if (node == null) return PurchaseResult.NODE_NOT_FOUND;

        UUID uuid = player.m_20148_();
        if (data.isUnlockedByPlayer(nodeId, uuid)) return PurchaseResult.ALREADY_UNLOCKED;
        if (!data.arePrerequisitesMet(node, uuid)) return PurchaseResult.PREREQUISITES_NOT_MET;

        // Every check runs before anything is consumed, so a failed purchase takes no items and no
        // XP.
        CurrentCost cost = computeCurrentCost(node, data, level);
        if (player.f_36078_ < cost.xpLevels()) return PurchaseResult.INSUFFICIENT_XP;

        Item currencyItem = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(config.currencyItemId.get()));
        if (!hasEnoughCurrency(player, currencyItem, cost.currency())) return PurchaseResult.INSUFFICIENT_CURRENCY;

        // An extra cost on the currency item, or on an item named twice, is checked against the
        // total taken of that item.
        Map<Item, Integer> totals = new HashMap<>(Map.of(currencyItem, cost.currency()));
        for (ResearchNode.ExtraCost ec : node.getExtraCosts()) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(ec.itemId()));
            int needed = totals.merge(item, computeExtraCostAmount(ec, level), Integer::sum);
            if (!hasEnoughCurrency(player, item, needed)) return PurchaseResult.INSUFFICIENT_EXTRA_COST;
        }

        // Consume costs
        if (cost.currency() > 0) consumeCurrency(player, currencyItem, cost.currency());
        if (cost.xpLevels() > 0) player.m_6749_(-cost.xpLevels());
        for (ResearchNode.ExtraCost ec : node.getExtraCosts()) {
            // Amounts are recomputed with the same level, so they match the amounts checked above.
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(ec.itemId()));
            consumeCurrency(player, item, computeExtraCostAmount(ec, level));
        }

        // The node is marked unlocked only after all costs have been taken.
        data.markUnlocked(nodeId, uuid);
        Techup.LOGGER.info("Player {} unlocked research node {} in tree {}",
                player.m_36316_().getName(), nodeId, treeId);
        return PurchaseResult.SUCCESS;
    }

    private boolean hasEnoughCurrency(ServerPlayer player, Item item, int amount) {
        // A zero or negative amount always counts as enough, without scanning the inventory.
        if (amount <= 0) return true;
        int count = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) count += stack.m_41613_();
        }
        return count >= amount;
    }

    private void consumeCurrency(ServerPlayer player, Item item, int amount) {
        int remaining = amount;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            // Stops as soon as the amount is covered. Stacks earlier in the list are drained
            // first.
            if (remaining <= 0) break;
            if (stack.m_150930_(item)) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                remaining -= take;
            }
        }
    }
}
