/*
 * Keeps the server's research trees and per-player unlock records in one saved-data object,
 * obtained through get, which either loads it from NBT or seeds it from ResearchTrees. Trees map a
 * tree id to an ordered node list. Unlocks map a node id to the set of player UUIDs that studied
 * it, so the two maps are linked only by node id strings. m_7176_ writes both maps into one tag
 * under the same keys that load reads back, so a key renamed in one place must be renamed in the
 * other. Mutators call m_77762_ once their change is made, and the admin edits refuse a tree whose
 * prerequisite links form a loop.
 */
package com.obbelix.techup.research;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent research state, one instance for the server, kept in the overworld. Holds:
 *  - the research trees themselves (editable through the admin methods below),
 *  - which players have studied each node.
 */
public class ResearchSaveData extends SavedData {

    /**
     * Name that get passes together with load and withDefaults; both factories are tied to this
     * one name.
     */
    private static final String DATA_NAME = "techup_research";

    /** treeId -> ordered list of nodes. */
    private final Map<String, List<ResearchNode>> nodesByTree = new HashMap<>();

    /** nodeId -> set of player UUIDs who have studied this node. */
    private final Map<String, Set<UUID>> unlockedByNode = new HashMap<>();

    /**
     * Leaves both maps empty; load and withDefaults fill them afterwards.
     */
    public ResearchSaveData() {}

    /**
     * Passes load for stored data and withDefaults for a fresh instance, so a new world starts
     * with the default trees.
     */
    public static ResearchSaveData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(ResearchSaveData::load, ResearchSaveData::withDefaults, DATA_NAME);
    }

    /**
     * Builds a fresh instance with one entry per id in ResearchTrees.ALL_TREE_IDS, each a newly
     * created node list, and with no unlock records.
     */
    private static ResearchSaveData withDefaults() {
        ResearchSaveData data = new ResearchSaveData();
        for (String treeId : ResearchTrees.ALL_TREE_IDS) {
            data.nodesByTree.put(treeId, ResearchTrees.defaultNodesFor(treeId));
        }
        return data;
    }

    /* ---------------------------------------------------------------- */
    /*  NBT persistence                                                  */
    /* ---------------------------------------------------------------- */

    private static ResearchSaveData load(CompoundTag tag) {
        // Rebuilds trees in their stored order. Each node takes the treeId of its enclosing tree
        // tag rather than a stored one. Its prerequisite, extra-cost and additional-item lists are
        // then filled through the node's getters after construction.
        ResearchSaveData data = new ResearchSaveData();

        // 10 = compound tag type, 8 = string tag type
        ListTag trees = tag.m_128437_("trees", 10);
        for (int i = 0; i < trees.size(); i++) {
            CompoundTag treeTag = trees.m_128728_(i);
            String treeId = treeTag.m_128461_("treeId");

            List<ResearchNode> nodes = new ArrayList<>();
            ListTag nodeList = treeTag.m_128437_("nodes", 10);
            for (int j = 0; j < nodeList.size(); j++) {
                CompoundTag n = nodeList.m_128728_(j);
                ResearchNode node = new ResearchNode(
                        n.m_128461_("id"),
                        treeId,
                        n.m_128461_("displayName"),
                        n.m_128461_("description"),
                        n.m_128461_("itemId"),
                        n.m_128451_("baseCurrencyCost"),
                        n.m_128451_("baseXpLevels"),
                        n.m_128471_("startingNode"),
                        n.m_128451_("gridX"),
                        n.m_128451_("gridY")
                );

                ListTag prereqs = n.m_128437_("prerequisites", 8);
                for (int k = 0; k < prereqs.size(); k++) {
                    node.getPrerequisiteNodeIds().add(prereqs.m_128778_(k));
                }

                ListTag extraCosts = n.m_128437_("extraCosts", 10);
                for (int k = 0; k < extraCosts.size(); k++) {
                    CompoundTag c = extraCosts.m_128728_(k);
                    node.getExtraCosts().add(
                            new ResearchNode.ExtraCost(c.m_128461_("itemId"), c.m_128451_("amount")));
                }

                ListTag additionalItems = n.m_128437_("additionalItemIds", 8);
                for (int k = 0; k < additionalItems.size(); k++) {
                    node.getAdditionalItemIds().add(additionalItems.m_128778_(k));
                }

                nodes.add(node);
            }
            data.nodesByTree.put(treeId, nodes);
        }

        // Unlocks are stored as one list of UUID strings per node id. UUID.fromString throws
        // IllegalArgumentException on a malformed entry, which stops the whole load.
        CompoundTag unlockedTag = tag.m_128469_("unlockedByNode");
        for (String nodeId : unlockedTag.m_128431_()) {
            Set<UUID> players = new HashSet<>();
            ListTag idList = unlockedTag.m_128437_(nodeId, 8);
            for (int i = 0; i < idList.size(); i++) {
                players.add(UUID.fromString(idList.m_128778_(i)));
            }
            data.unlockedByNode.put(nodeId, players);
        }

        // If we loaded no trees, seed defaults.
        if (data.nodesByTree.isEmpty()) {
            // The returned instance is brand new, so when no trees were stored, any unlock records
            // read above are not kept.
            return withDefaults();
        }

        return data;
    }

    /**
     * Writes the trees as a list of compounds in HashMap iteration order, while each tree's nodes
     * keep their list order. Unlocks go into one compound keyed by node id.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag trees = new ListTag();
        for (var entry : nodesByTree.entrySet()) {
            CompoundTag treeTag = new CompoundTag();
            treeTag.m_128359_("treeId", entry.getKey());

            ListTag nodeList = new ListTag();
            for (ResearchNode node : entry.getValue()) {
                CompoundTag n = new CompoundTag();
                n.m_128359_("id", node.getId());
                n.m_128359_("displayName", node.getDisplayName());
                n.m_128359_("description", node.getDescription());
                n.m_128359_("itemId", node.getItemId());
                n.m_128405_("baseCurrencyCost", node.getBaseCurrencyCost());
                n.m_128405_("baseXpLevels", node.getBaseXpLevels());
                n.m_128379_("startingNode", node.isStartingNode());
                n.m_128405_("gridX", node.getGridX());
                n.m_128405_("gridY", node.getGridY());

                ListTag prereqs = new ListTag();
                for (String prereqId : node.getPrerequisiteNodeIds()) {
                    prereqs.add(StringTag.m_129297_(prereqId));
                }
                n.m_128365_("prerequisites", prereqs);

                ListTag extraCosts = new ListTag();
                for (ResearchNode.ExtraCost cost : node.getExtraCosts()) {
                    CompoundTag c = new CompoundTag();
                    c.m_128359_("itemId", cost.itemId());
                    c.m_128405_("amount", cost.amount());
                    extraCosts.add(c);
                }
                n.m_128365_("extraCosts", extraCosts);

                ListTag additionalItems = new ListTag();
                for (String extraItemId : node.getAdditionalItemIds()) {
                    additionalItems.add(StringTag.m_129297_(extraItemId));
                }
                n.m_128365_("additionalItemIds", additionalItems);

                nodeList.add(n);
            }
            treeTag.m_128365_("nodes", nodeList);
            trees.add(treeTag);
        }
        tag.m_128365_("trees", trees);

        // Empty sets left behind by resetPlayer are still written, as empty lists.
        CompoundTag unlockedTag = new CompoundTag();
        for (var entry : unlockedByNode.entrySet()) {
            ListTag idList = new ListTag();
            for (UUID id : entry.getValue()) {
                idList.add(StringTag.m_129297_(id.toString()));
            }
            unlockedTag.m_128365_(entry.getKey(), idList);
        }
        tag.m_128365_("unlockedByNode", unlockedTag);

        return tag;
    }

    /* ---------------------------------------------------------------- */
    /*  Accessors                                                        */
    /* ---------------------------------------------------------------- */

    public List<ResearchNode> getNodesForTree(String treeId) {
        // For a known tree this is the stored list itself, not a copy. For an unknown id it is an
        // immutable empty list.
        return nodesByTree.getOrDefault(treeId, List.of());
    }

    public ResearchNode getNode(String treeId, String nodeId) {
        // Linear scan within one tree. It returns the first node with that id, or null when the
        // tree or the id is unknown.
        return getNodesForTree(treeId).stream()
                .filter(n -> n.getId().equals(nodeId))
                .findFirst()
                .orElse(null);
    }

    /** Find the node whose primary item or any additional item matches itemId. */
    public ResearchNode findNodeByItem(String itemId) {
        // Trees are visited in HashMap order. When two nodes share an item, such as the default
        // magic_end and nether_end, which both use minecraft:nether_star, which node is returned
        // does not follow tree order.
        for (List<ResearchNode> nodes : nodesByTree.values()) {
            for (ResearchNode node : nodes) {
                if (node.getAllItemIds().contains(itemId)) return node;
            }
        }
        return null;
    }

    public boolean isUnlockedByPlayer(String nodeId, UUID playerId) {
        // Unlocks are looked up by node id alone, so identical node ids in two trees share one
        // record. Unknown ids read as locked.
        return unlockedByNode.getOrDefault(nodeId, Set.of()).contains(playerId);
    }

    /** Wipe one player's unlock records. Trees and nodes remain intact. */
    public void resetPlayer(UUID playerId) {
        // Emptied sets stay in the map; getUnlockCount reports 0 for them, just as for a node that
        // was never studied.
        for (Set<UUID> players : unlockedByNode.values()) {
            players.remove(playerId);
        }
        m_77762_();
    }

    /**
     * Clears every player's unlocks for every node but leaves the trees as they are.
     */
    public void resetAll() {
        unlockedByNode.clear();
        m_77762_();
    }

    /** Count how many players have studied this node. */
    public int getUnlockCount(String nodeId) {
        return unlockedByNode.getOrDefault(nodeId, Set.of()).size();
    }

    public void markUnlocked(String nodeId, UUID playerId) {
        // The set is created on the first unlock. A repeat unlock by the same player leaves the
        // count unchanged because the set ignores duplicates, though m_77762_ is still called.
        unlockedByNode.computeIfAbsent(nodeId, k -> new HashSet<>()).add(playerId);
        m_77762_();
    }

    public boolean arePrerequisitesMet(ResearchNode node, UUID playerId) {
        // A starting node passes even if it lists prerequisites. Otherwise every direct
        // prerequisite must be unlocked by this player: with the default chain, tribal_end checks
        // tribal_mid but not tribal_start. A prerequisite id that was never passed to markUnlocked
        // always counts as locked.
        if (node.isStartingNode()) return true;
        if (node.getPrerequisiteNodeIds().isEmpty()) return true;
        for (String prereqId : node.getPrerequisiteNodeIds()) {
            if (!isUnlockedByPlayer(prereqId, playerId)) return false;
        }
        return true;
    }

    /* ---------------------------------------------------------------- */
    /*  Admin editing                                                    */
    /* ---------------------------------------------------------------- */

    /**
     * Add a new node or overwrite an existing one in the given tree.
     * Returns false if the change would create a cycle.
     */
    public boolean addOrUpdateNode(String treeId, ResearchNode node) {
        // computeIfAbsent registers an empty list for a new treeId before the cycle check, so that
        // entry stays even when false is returned. The candidate list is built apart from the
        // stored one, so a rejected edit leaves the existing nodes untouched. The new or replacing
        // node is appended, which moves an updated id to the end of the tree's order.
        List<ResearchNode> nodes = nodesByTree.computeIfAbsent(treeId, k -> new ArrayList<>());
        List<ResearchNode> withoutOld = new ArrayList<>();
        for (ResearchNode existing : nodes) {
            if (!existing.getId().equals(node.getId())) withoutOld.add(existing);
        }
        withoutOld.add(node);

        if (hasCycle(withoutOld)) return false;

        nodesByTree.put(treeId, withoutOld);
        m_77762_();
        return true;
    }

    /**
     * Replace the entire tree with the given list of nodes.
     * Returns false if the new list contains a cycle.
     */
    public boolean replaceTree(String treeId, List<ResearchNode> newNodes) {
        if (hasCycle(newNodes)) return false;
        // Copies the list, so later changes to the caller's list do not reach the stored tree; the
        // node objects themselves are shared.
        nodesByTree.put(treeId, new ArrayList<>(newNodes));
        m_77762_();
        return true;
    }

    /** Remove a node. Also strips references to it in other nodes' prerequisites. */
    public void deleteNode(String treeId, String nodeId) {
        // An unknown tree returns without any change. Only prerequisite links within the same tree
        // are stripped, and unlock records for the deleted id stay in unlockedByNode.
        List<ResearchNode> nodes = nodesByTree.get(treeId);
        if (nodes == null) return;

        nodes.removeIf(n -> n.getId().equals(nodeId));

        for (ResearchNode n : nodes) {
            n.getPrerequisiteNodeIds().remove(nodeId);
        }

        m_77762_();
    }

    /** Depth-first search over prerequisite links for cycle detection. */
    private boolean hasCycle(List<ResearchNode> nodes) {
        // Prerequisite ids absent from this list map to no node and end the search there, so links
        // to other trees or to deleted nodes never count as cycles. visited is shared across all
        // start nodes, so each node's links are explored at most once. inStack holds only the
        // current path.
        Map<String, ResearchNode> byId = new HashMap<>();
        for (ResearchNode n : nodes) byId.put(n.getId(), n);

        Set<String> visited = new HashSet<>();
        Set<String> inStack = new HashSet<>();

        for (ResearchNode n : nodes) {
            if (hasCycleFrom(n.getId(), byId, visited, inStack)) return true;
        }
        return false;
    }

    private boolean hasCycleFrom(String nodeId, Map<String, ResearchNode> byId,
                                  Set<String> visited, Set<String> inStack) {
        // Reaching a node already on the current path closes a loop. If A requires B and B
        // requires A, the search pushes A, then B, then reaches A again and returns true. A node
        // that lists itself is caught the same way.
        if (inStack.contains(nodeId)) return true;
        if (visited.contains(nodeId)) return false;

        visited.add(nodeId);
        inStack.add(nodeId);

        ResearchNode node = byId.get(nodeId);
        if (node != null) {
            for (String prereqId : node.getPrerequisiteNodeIds()) {
                if (hasCycleFrom(prereqId, byId, visited, inStack)) return true;
            }
        }

        // Popping the node once its prerequisites are done lets a later path reach it without a
        // false cycle, as when two nodes both require the same start node.
        inStack.remove(nodeId);
        return false;
    }
}
