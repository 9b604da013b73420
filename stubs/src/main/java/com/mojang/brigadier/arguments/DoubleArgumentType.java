// Small working replacement of the command library's DoubleArgumentType (not served by any registry here): a number with a lower bound.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;

    private DoubleArgumentType(double minimum) {
        this.minimum = minimum;
    }

    public static DoubleArgumentType doubleArg(double min) {
        return new DoubleArgumentType(min);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        // Unlike the library, which reads only digits, '.' and '-', this parses the whole word, so
        // forms such as 1e3 are accepted too.
        String text = reader.readUnquotedString();
        double value;
        try {
            value = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid double '" + text + "'");
        }
        if (value < minimum) throw new CommandSyntaxException("Double must not be less than " + minimum + ", found " + value);
        return value;
    }
}
