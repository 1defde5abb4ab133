// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public interface BlockState {
    Block getBlock();

    Location getLocation();

    BlockData getBlockData();

    boolean update();

    boolean update(boolean force);
}
