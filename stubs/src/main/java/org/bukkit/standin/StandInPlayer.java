// Stand-in for a Minecraft server's player, who keeps and prints what they are told.
package org.bukkit.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class StandInPlayer implements Player {
    public final List<String> messages = new ArrayList<>();
    final String name;
    boolean op;
    private final StandInInventory inventory = new StandInInventory();

    StandInPlayer(String name) { this.name = name; }

    @Override public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }

    @Override public boolean isOp() { return op; }

    @Override public StandInInventory getInventory() { return inventory; }

    /**
     * Strips colours and keeps the text, where a server sends the coloured message to the client.
     */
    @Override public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }
}
