// Small working replacement of the command library's CommandSyntaxException (not served by any registry here).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
