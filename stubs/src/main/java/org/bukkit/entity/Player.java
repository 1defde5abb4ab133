// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.inventory.PlayerInventory;

public interface Player {
    UUID getUniqueId();

    boolean isOp();

    PlayerInventory getInventory();

    void sendMessage(String message);
}
