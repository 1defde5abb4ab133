// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    boolean containsAtLeast(ItemStack item, int amount);

    HashMap<Integer, ItemStack> removeItem(ItemStack... items);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
