// Stand-in for a Minecraft server's block states: the block's own, so update() has nothing to write.
package org.bukkit.standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Keeps only the block's type from when the state was made and reads everything else from the live
 * block, with sign and chest subtypes holding their own contents.
 */
public class StandInState implements BlockState {
    private final StandInBlock block;
    private final Material type;

    StandInState(StandInBlock block) {
        this.block = block;
        type = block.getType();
    }

    @Override public Block getBlock() { return block; }

    @Override public Location getLocation() { return block.getLocation(); }

    @Override public BlockData getBlockData() {
        return block.getType() == Material.OAK_WALL_SIGN ? (WallSign) () -> block.facing : new BlockData() { };
    }

    @Override public boolean update() { return true; }

    /** Puts the type back, and this state with a sign's or chest's contents. */
    @Override public boolean update(boolean force) {
        block.setType(type);
        block.state = block.state == null ? null : this;
        return true;
    }

    /** A sign is its own data container, where a value is found only as the type it was set as. */
    static class SignState extends StandInState implements Sign, PersistentDataContainer {
        String[] lines = {"", "", "", ""};
        private final Map<NamespacedKey, Map.Entry<PersistentDataType<?, ?>, Object>> data = new HashMap<>();
        private boolean waxed;

        SignState(StandInBlock block) { super(block); }

        @Override public String getLine(int index) { return lines[index]; }

        @Override public PersistentDataContainer getPersistentDataContainer() { return this; }

        @Override public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            data.put(key, Map.entry(type, value));
        }

        @Override public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
            return data.containsKey(key) && data.get(key).getKey() == type;
        }

        @SuppressWarnings("unchecked")
        @Override public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            return has(key, type) ? (C) data.get(key).getValue() : null;
        }

        @Override public boolean isWaxed() { return waxed; }

        @Override public void setWaxed(boolean waxed) { this.waxed = waxed; }

        @Override public String toString() { return "reading " + Arrays.stream(lines).map(ChatColor::stripColor).toList(); }
    }

    static class ChestState extends StandInState implements Chest {
        private final StandInInventory inventory = new StandInInventory();

        ChestState(StandInBlock block) { super(block); }

        @Override public Inventory getInventory() { return inventory; }

        @Override public String toString() { return "holding " + inventory; }
    }
}
