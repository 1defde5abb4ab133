// Stand-in for the Bukkit API.
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

public interface WallSign extends BlockData {
    BlockFace getFacing();
}
