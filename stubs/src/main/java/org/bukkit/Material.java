// Stand-in for the Bukkit API: the block and item types the plugin's machines use.
package org.bukkit;

public enum Material {
    AIR, STONE, NOTE_BLOCK, CHEST, TRAPPED_CHEST, OAK_SIGN, OAK_WALL_SIGN, GLASS,
    IRON_INGOT, IRON_NUGGET, GOLD_INGOT, COPPER_INGOT, DIAMOND, EMERALD
}
