// Stand-in for the Bukkit API: a colour is the section sign and its code.
package org.bukkit;

public enum ChatColor {
    DARK_GREEN('2'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e');

    private final String code;

    ChatColor(char code) { this.code = "\u00a7" + code; }

    public static String stripColor(String text) { return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", ""); }

    @Override public String toString() { return code; }
}
