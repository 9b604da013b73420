/*
 * Supplies the built-in research trees that are used when no stored trees exist. defaultNodesFor
 * maps each of the eight ids in ALL_TREE_IDS to three nodes built by node and linked by chain, so
 * each node requires the one before it. Each call creates new node objects, so every caller gets
 * its own mutable list. An unknown id gets an empty mutable list.
 */
package com.obbelix.techup.research;

import java.util.ArrayList;
import java.util.List;

/**
 * Default research trees: each tree is seeded with three nodes forming one
 * prerequisite chain.
 */
public final class ResearchTrees {

    /**
     * ResearchSaveData.withDefaults seeds one tree per entry, so an id added here without a
     * matching case below yields an empty tree.
     */
    public static final String[] ALL_TREE_IDS = {
            "tribal", "ancient", "iron", "gunpowder", "steam", "magic", "nether", "end"
    };

    public static List<ResearchNode> defaultNodesFor(String treeId) {
        return switch (treeId) {
            // In every tree the first node is the only starting node and costs 0 currency and 0 XP
            // levels. The last two arguments of each call are the starting flag and the grid
            // column, which is 0, 1 or 2.
            case "tribal" -> chain("tribal",
                    node("tribal_start", "tribal", "Wooden Pickaxe", "The basics.", "minecraft:wooden_pickaxe", 0, 0, true, 0),
                    node("tribal_mid", "tribal", "Stone Pickaxe", "A step up.", "minecraft:stone_pickaxe", 8, 1, false, 1),
                    node("tribal_end", "tribal", "Stone Sword", "Defend yourself.", "minecraft:stone_sword", 8, 1, false, 2)
            );
            case "ancient" -> chain("ancient",
                    node("ancient_start", "ancient", "Raw Copper", "Early metalworking.", "minecraft:raw_copper", 0, 0, true, 0),
                    node("ancient_mid", "ancient", "Copper Ingot", "Refined material.", "minecraft:copper_ingot", 12, 1, false, 1),
                    node("ancient_end", "ancient", "Crossbow", "Ranged weaponry.", "minecraft:crossbow", 16, 2, false, 2)
            );
            case "iron" -> chain("iron",
                    node("iron_start", "iron", "Iron Ingot", "Real metal.", "minecraft:iron_ingot", 0, 0, true, 0),
                    node("iron_mid", "iron", "Iron Pickaxe", "Mine anything.", "minecraft:iron_pickaxe", 16, 2, false, 1),
                    node("iron_end", "iron", "Iron Chestplate", "Proper armor.", "minecraft:iron_chestplate", 20, 3, false, 2)
            );
            case "gunpowder" -> chain("gunpowder",
                    node("gunpowder_start", "gunpowder", "Gunpowder", "Explosive potential.", "minecraft:gunpowder", 0, 0, true, 0),
                    node("gunpowder_mid", "gunpowder", "TNT", "Controlled demolition.", "minecraft:tnt", 20, 3, false, 1),
                    node("gunpowder_end", "gunpowder", "Firework Rocket", "Propulsion.", "minecraft:firework_rocket", 16, 2, false, 2)
            );
            case "steam" -> chain("steam",
                    node("steam_start", "steam", "Iron Block", "Industrial base material.", "minecraft:iron_block", 0, 0, true, 0),
                    node("steam_mid", "steam", "Hopper", "Automated movement.", "minecraft:hopper", 24, 3, false, 1),
                    node("steam_end", "steam", "Piston", "Mechanical motion.", "minecraft:piston", 24, 4, false, 2)
            );
            case "magic" -> chain("magic",
                    node("magic_start", "magic", "Enchanted Book", "First glimpse of magic.", "minecraft:enchanted_book", 0, 0, true, 0),
                    node("magic_mid", "magic", "Experience Bottle", "Bottled knowledge.", "minecraft:experience_bottle", 12, 2, false, 1),
                    node("magic_end", "magic", "Nether Star", "Immense power.", "minecraft:nether_star", 32, 5, false, 2)
            );
            // nether_end uses the same item id as magic_end, so an item lookup for
            // minecraft:nether_star matches two nodes.
            case "nether" -> chain("nether",
                    node("nether_start", "nether", "Netherrack", "Foothold in the Nether.", "minecraft:netherrack", 0, 0, true, 0),
                    node("nether_mid", "nether", "Blaze Rod", "Fire itself.", "minecraft:blaze_rod", 16, 2, false, 1),
                    node("nether_end", "nether", "Nether Star", "Wither's remains.", "minecraft:nether_star", 32, 5, false, 2)
            );
            case "end" -> chain("end",
                    node("end_start", "end", "Ender Pearl", "A foothold beyond.", "minecraft:ender_pearl", 0, 0, true, 0),
                    node("end_mid", "end", "Eye of Ender", "Find your way.", "minecraft:ender_eye", 16, 2, false, 1),
                    node("end_end", "end", "Elytra", "Flight.", "minecraft:elytra", 32, 5, false, 2)
            );
            // Returns a mutable empty list rather than throwing, so an unknown tree id seeds an
            // empty tree.
            default -> new ArrayList<>();
        };
    }

    private static ResearchNode node(String id, String treeId, String name, String desc, String itemId,
                                      int currencyCost, int xpLevels, boolean starting, int gridX) {
        // gridY is always 0, so the default nodes sit in one row and only gridX spreads them
        // apart.
        return new ResearchNode(id, treeId, name, desc, itemId, currencyCost, xpLevels, starting, gridX, 0);
    }

    /** Links nodesInOrder into a chain where each node requires the previous one. */
    private static List<ResearchNode> chain(String treeId, ResearchNode... nodesInOrder) {
        // Each node after the first gets exactly one prerequisite, the id of the node before it.
        // For tribal that makes tribal_mid require tribal_start and tribal_end require tribal_mid,
        // a chain with no loop. The nodes are modified in place and returned in argument order.
        List<ResearchNode> list = new ArrayList<>();
        ResearchNode previous = null;
        for (ResearchNode n : nodesInOrder) {
            if (previous != null) {
                n.getPrerequisiteNodeIds().add(previous.getId());
            }
            list.add(n);
            previous = n;
        }
        return list;
    }

    /**
     * The private constructor keeps the class from being instantiated; all of its members are
     * static.
     */
    private ResearchTrees() {}
}
