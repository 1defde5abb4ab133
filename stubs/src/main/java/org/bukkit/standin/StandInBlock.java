// Stand-in for a Minecraft server's block: its type, a sign's or chest's state, a wall sign's facing.
package org.bukkit.standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;

public class StandInBlock implements Block {
    final StandInWorld world;
    final int x;
    final int y;
    final int z;
    StandInState state;
    BlockFace facing;
    private Material type = Material.AIR;

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override public Material getType() { return type; }

    /** A sign or a chest gets a fresh state, any other type none. */
    @Override public void setType(Material type) {
        this.type = type;
        state = switch (type) {
            case OAK_SIGN, OAK_WALL_SIGN -> new StandInState.SignState(this);
            case CHEST, TRAPPED_CHEST -> new StandInState.ChestState(this);
            default -> null;
        };
    }

    @Override public StandInBlock getRelative(int dx, int dy, int dz) { return world.getBlockAt(x + dx, y + dy, z + dz); }

    @Override public BlockState getState() { return state != null ? state : new StandInState(this); }

    @Override public Location getLocation() { return new Location(world, x, y, z); }

    @Override public boolean breakNaturally() {
        setType(Material.AIR);
        return true;
    }
}
