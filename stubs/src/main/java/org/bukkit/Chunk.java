// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.block.BlockState;

public interface Chunk {
    BlockState[] getTileEntities();
}
