// Stand-in for a Minecraft server's inventory: an amount of each material, no slots or stacks.
package org.bukkit.standin;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory {
    private final Map<Material, Integer> amounts = new EnumMap<>(Material.class);

    @Override public boolean containsAtLeast(ItemStack item, int amount) { return amounts.getOrDefault(item.type(), 0) >= amount; }

    /** Takes what there is, down to none. */
    @Override public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            amounts.put(item.type(), Math.max(0, amounts.getOrDefault(item.type(), 0) - item.amount()));
        }
        return new HashMap<>();
    }

    @Override public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        for (ItemStack item : items) {
            amounts.merge(item.type(), item.amount(), Integer::sum);
        }
        return new HashMap<>();
    }

    /** Such as "IRON_INGOT x8, IRON_NUGGET x5", or "nothing". */
    @Override public String toString() {
        String held = amounts.entrySet().stream().filter(entry -> entry.getValue() > 0)
            .map(entry -> entry.getKey() + " x" + entry.getValue()).collect(Collectors.joining(", "));
        return held.isEmpty() ? "nothing" : held;
    }
}
