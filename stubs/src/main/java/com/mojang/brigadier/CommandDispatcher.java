// Small working replacement of the command library's CommandDispatcher (not served by any registry here): registered
// command trees, and the parsing of a line into nodes. A node whose requirement fails is invisible. Literals are
// matched before arguments; the last node reached must have a command.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public void register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // Registering a name that is already taken drops and replaces the old tree here, whereas
        // Brigadier merges the new node into the existing one.
        root.getChildren().removeIf(child -> child.getName().equals(node.getName()));
        root.getChildren().add(node);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        reader.skipWhitespace();
        while (reader.canRead()) {
            node = next(node, reader, source, arguments);
            reader.skipWhitespace();
        }
        if (node == root || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> next(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        List<CommandNode<S>> visible = node.getChildren().stream().filter(child -> child.canUse(source)).toList();
        String word = reader.readUnquotedString();
        for (CommandNode<S> child : visible) {
            if (child.getType() == null && child.getName().equals(word)) return child;
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : visible) {
            if (child.getType() == null) continue;
            reader.setCursor(start);
            try {
                arguments.put(child.getName(), child.getType().parse(reader));
                return child;
            } catch (CommandSyntaxException e) {
                failure = e;
            }
        }
        if (failure != null) throw failure;
        throw new CommandSyntaxException(node == root ? "Unknown command: " + word : "Incorrect argument for command: " + word);
    }
}
