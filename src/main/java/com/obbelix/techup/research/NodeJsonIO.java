/*
 * Moves one tree's nodes between save data and a pretty-printed JSON file named after the tree.
 * exportTree turns each node into a NodeJsonDto and writes the list. importTree reads the same
 * path, rebuilds the nodes under the given tree id, and hands them to replaceTree. Both methods
 * locate the file through fileFor.
 */
package com.obbelix.techup.research;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Reads/writes a single tree's nodes to {@code config/techup/nodes/<treeId>.json}.
 */
public final class NodeJsonIO {

    /**
     * One shared instance is used for both reading and writing. Pretty printing keeps the exported
     * files readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private NodeJsonIO() {}

    public static Path fileFor(String treeId) {
        // For example, tree id "mining" resolves to techup/nodes/mining.json under the Forge
        // config directory.
        return FMLPaths.CONFIGDIR.get().resolve("techup").resolve("nodes").resolve(treeId + ".json");
    }

    /** Serializes all nodes for the given tree to the export file. */
    public static void exportTree(String treeId, ResearchSaveData data) throws IOException {
        List<NodeJsonDto> nodes = new ArrayList<>();
        for (ResearchNode n : data.getNodesForTree(treeId)) {
            nodes.add(NodeJsonDto.fromNode(n));
        }
        Path file = fileFor(treeId);
        // Creates the techup/nodes folders so the first export does not fail for lack of a
        // directory.
        Files.createDirectories(file.getParent());
        try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            GSON.toJson(nodes, w);
        }
    }

    /**
     * Reads the file and replaces all nodes for this tree with its contents.
     * Throws if the file does not exist.
     */
    public static boolean importTree(String treeId, ResearchSaveData data) throws IOException {
        Path file = fileFor(treeId);
        if (!Files.exists(file)) {
            throw new IOException("No export file found at " + file);
        }
        List<NodeJsonDto> dtos;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // A TypeToken is needed because a bare List.class would lose the element type and give
            // maps, not DTOs.
            dtos = GSON.fromJson(r, new TypeToken<List<NodeJsonDto>>() {}.getType());
        }
        // Gson returns null for an empty file, so such a file imports as zero nodes and still
        // replaces the tree.
        if (dtos == null) dtos = new ArrayList<>();
        List<ResearchNode> imported = new ArrayList<>();
        for (NodeJsonDto d : dtos) {
            imported.add(d.toNode(treeId));
        }
        return data.replaceTree(treeId, imported);
    }
}
