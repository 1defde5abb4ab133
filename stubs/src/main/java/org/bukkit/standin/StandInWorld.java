// Stand-in for a Minecraft server's world: blocks (AIR where none was set), chunks and armour stands.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Sounds are dropped, and spawnEntity ignores location and type, giving a bare armour stand each
 * time, where Bukkit spawns the requested type at that place.
 */
public class StandInWorld implements World {
    public final List<Entity> entities = new ArrayList<>();
    private final Map<List<Integer>, StandInBlock> blocks = new HashMap<>();

    @Override public StandInBlock getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new StandInBlock(this, x, y, z));
    }

    @Override public Chunk[] getLoadedChunks() {
        Map<List<Integer>, List<BlockState>> chunks = new HashMap<>();
        blocks.values().stream().filter(block -> block.state != null).forEach(block ->
            chunks.computeIfAbsent(List.of(block.x >> 4, block.z >> 4), key -> new ArrayList<>()).add(block.state));
        return chunks.values().stream().map(states -> (Chunk) () -> states.toArray(new BlockState[0])).toArray(Chunk[]::new);
    }

    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { }

    @Override public Entity spawnEntity(Location location, EntityType type) {
        ArmorStand stand = new ArmorStand() {
            @Override public void remove() { entities.remove(this); }
        };
        entities.add(stand);
        return stand;
    }
}
