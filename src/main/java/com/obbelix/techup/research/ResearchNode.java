package com.obbelix.techup.research;

import java.util.ArrayList;
import java.util.List;

/**
 * A single research node within a tree.
 */
public class ResearchNode {
    /**
     * id and treeId are final. Putting a node in another tree means building a new node, as
     * NodeJsonDto.toNode does.
     */
    private final String id;
    private final String treeId;
    private String displayName;
    private String description;

    /** The primary item id, e.g. "minecraft:stone". */
    private String itemId;
    /** Additional item IDs this node also unlocks. */
    private final List<String> additionalItemIds = new ArrayList<>();
    /** IDs of nodes that must already be unlocked by this player to unlock this one. */
    private final List<String> prerequisiteNodeIds = new ArrayList<>();

    /** A non-currency extra cost item (e.g. "minecraft:iron_ingot"). Scaled by the global cost multiplier. */
    public record ExtraCost(String itemId, int amount) {}
    /**
     * The lists start empty and are filled through their getters, which return the live lists
     * rather than copies.
     */
    private final List<ExtraCost> extraCosts = new ArrayList<>();

    private int baseCurrencyCost;
    private int baseXpLevels;

    private boolean startingNode;
    private int gridX;
    private int gridY;

    /**
     * The constructor fills no lists. Items, prerequisites and extra costs are added afterwards.
     */
    public ResearchNode(String id, String treeId, String displayName, String description, String itemId,
                        int baseCurrencyCost, int baseXpLevels, boolean startingNode, int gridX, int gridY) {
        this.id = id;
        this.treeId = treeId;
        this.displayName = displayName;
        this.description = description;
        this.itemId = itemId;
        this.baseCurrencyCost = baseCurrencyCost;
        this.baseXpLevels = baseXpLevels;
        this.startingNode = startingNode;
        this.gridX = gridX;
        this.gridY = gridY;
    }

    public String getId() { return id; }
    public String getTreeId() { return treeId; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    /**
     * This is the live list. Adding to it changes the node, and toNode relies on that.
     */
    public List<String> getAdditionalItemIds() { return additionalItemIds; }
    /** All item IDs this node unlocks: primary + any additional item IDs on the same node. */
    public List<String> getAllItemIds() {
        // Builds a fresh list on each call, so changing the result leaves the node unchanged.
        List<String> all = new ArrayList<>();
        // The primary id always comes first, even when it is null, followed by the additional ids
        // in stored order.
        all.add(itemId);
        all.addAll(additionalItemIds);
        return all;
    }
    /**
     * This is the live list. Prerequisites are checked per player against these ids.
     */
    public List<String> getPrerequisiteNodeIds() { return prerequisiteNodeIds; }
    public List<ExtraCost> getExtraCosts() { return extraCosts; }
    public int getBaseCurrencyCost() { return baseCurrencyCost; }
    public void setBaseCurrencyCost(int baseCurrencyCost) { this.baseCurrencyCost = baseCurrencyCost; }
    public int getBaseXpLevels() { return baseXpLevels; }
    public void setBaseXpLevels(int baseXpLevels) { this.baseXpLevels = baseXpLevels; }
    public boolean isStartingNode() { return startingNode; }
    public void setStartingNode(boolean startingNode) { this.startingNode = startingNode; }
    public int getGridX() { return gridX; }
    public void setGridX(int gridX) { this.gridX = gridX; }
    public int getGridY() { return gridY; }
    public void setGridY(int gridY) { this.gridY = gridY; }
}
