/*
 * Converts research nodes to and from a flat, public-field form that Gson can write and read.
 * fromNode copies a node's lists and extra costs into fresh lists, and toNode rebuilds a node from
 * them. The DTO carries no tree id, so toNode takes it from the caller, which NodeJsonIO derives
 * from the file name.
 */
package com.obbelix.techup.research;

import java.util.ArrayList;
import java.util.List;

/** Flat DTO for per-tree JSON files. */
public class NodeJsonDto {
    public String id;
    public String displayName;
    public String description;
    public String itemId;
    /**
     * Initialized empty so a JSON object that omits this key still gives an empty list, as Gson
     * runs the no-arg constructor before filling fields.
     */
    public List<String> additionalItemIds = new ArrayList<>();
    public List<String> prerequisiteIds = new ArrayList<>();
    public int baseCurrencyCost;
    public int baseXpLevels;
    public List<ExtraCostDto> extraCosts = new ArrayList<>();
    public boolean startingNode;
    public int gridX;
    public int gridY;

    public static class ExtraCostDto {
        public String itemId;
        public int amount;
        public ExtraCostDto() {}
        public ExtraCostDto(String itemId, int amount) { this.itemId = itemId; this.amount = amount; }
    }

    /**
     * Lists are copied into new ArrayLists, so later edits to the DTO never change the source
     * node's lists.
     */
    public static NodeJsonDto fromNode(ResearchNode n) {
        NodeJsonDto d = new NodeJsonDto();
        d.id = n.getId();
        d.displayName = n.getDisplayName();
        d.description = n.getDescription();
        d.itemId = n.getItemId();
        d.additionalItemIds = new ArrayList<>(n.getAdditionalItemIds());
        d.prerequisiteIds = new ArrayList<>(n.getPrerequisiteNodeIds());
        d.baseCurrencyCost = n.getBaseCurrencyCost();
        d.baseXpLevels = n.getBaseXpLevels();
        for (ResearchNode.ExtraCost ec : n.getExtraCosts()) {
            d.extraCosts.add(new ExtraCostDto(ec.itemId(), ec.amount()));
        }
        d.startingNode = n.isStartingNode();
        d.gridX = n.getGridX();
        d.gridY = n.getGridY();
        return d;
    }

    /**
     * The node is built with its own empty lists and then filled. The null checks cover lists that
     * the JSON set explicitly to null.
     */
    public ResearchNode toNode(String treeId) {
        ResearchNode n = new ResearchNode(id, treeId, displayName, description, itemId,
                baseCurrencyCost, baseXpLevels, startingNode, gridX, gridY);
        if (additionalItemIds != null) n.getAdditionalItemIds().addAll(additionalItemIds);
        if (prerequisiteIds != null) n.getPrerequisiteNodeIds().addAll(prerequisiteIds);
        if (extraCosts != null) {
            for (ExtraCostDto ec : extraCosts) {
                n.getExtraCosts().add(new ResearchNode.ExtraCost(ec.itemId, ec.amount));
            }
        }
        return n;
    }
}
