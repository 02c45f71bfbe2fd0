/*
 * Holds the default MPD port and the quoting rules for command arguments; an argument built by
 * quote comes back unchanged from getArgsFromCommand.
 */
package com.gy.utils.audio.mpd;

import java.util.ArrayList;
import java.util.List;

/**
 * MPD protocol constants and helpers.
 */
public class MpdConsts {
    public static final int DEFAULT_PORT = 6600;

    /** The arguments after the command name, unquoted: "listplaylistinfo \"0\"" gives {"0"}. */
    public static String[] getArgsFromCommand(String command) {
        List<String> args = new ArrayList<>();
        String s = command.trim();
        int i = s.indexOf(' ');
        // A command with no space has no arguments and yields an empty array.
        if (i < 0) {
            return new String[0];
        }
        s = s.substring(i + 1);
        StringBuilder cur = null;
        boolean quoted = false;
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            // Inside quotes a backslash takes the next character literally, so "a\"b" yields a"b,
            // and spaces are kept as part of the argument.
            if (quoted) {
                if (c == '\\' && k + 1 < s.length()) {
                    cur.append(s.charAt(++k));
                } else if (c == '"') {
                    quoted = false;
                } else {
                    cur.append(c);
                }
            } else if (c == ' ') {
                if (cur != null) {
                    args.add(cur.toString());
                    cur = null;
                }
            } else {
                // cur is created on the first character, even an opening quote, so "" yields one
                // empty argument.
                if (cur == null) {
                    cur = new StringBuilder();
                }
                if (c == '"') {
                    quoted = true;
                } else {
                    cur.append(c);
                }
            }
        }
        if (cur != null) {
            args.add(cur.toString());
        }
        return args.toArray(new String[0]);
    }

    /** One quoted argument, with '"' and '\' escaped. */
    public static String quote(String arg) {
        // Backslashes are escaped first, so the backslashes added before quotes are not doubled:
        // a\b"c becomes "a\\b\"c".
        return "\"" + arg.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
