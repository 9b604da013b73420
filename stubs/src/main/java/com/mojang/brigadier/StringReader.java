// Small working replacement of the command library's StringReader (not served by any registry here): a cursor over a command line.
package com.mojang.brigadier;

public class StringReader {
    private final String input;
    private int cursor;

    public StringReader(String input) {
        this.input = input;
    }

    public boolean canRead() {
        return cursor < input.length();
    }

    public void skipWhitespace() {
        while (canRead() && input.charAt(cursor) == ' ') cursor++;
    }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && input.charAt(cursor) != ' ') cursor++;
        return input.substring(start, cursor);
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }
}
