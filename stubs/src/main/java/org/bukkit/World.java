// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
    Block getBlockAt(int x, int y, int z);

    Chunk[] getLoadedChunks();

    void playSound(Location location, Sound sound, float volume, float pitch);

    Entity spawnEntity(Location location, EntityType type);
}
