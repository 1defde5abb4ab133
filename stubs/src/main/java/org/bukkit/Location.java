// Stand-in for the Bukkit API: a point in a world, with the yaw an entity faces.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

/**
 * Holds no pitch, unlike Bukkit's Location, so clone, equals and hashCode cover only world,
 * coordinates and yaw.
 */
public class Location {
    private final World world;
    private double x;
    private double y;
    private double z;
    private float yaw;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public Block getBlock() { return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public void setYaw(float yaw) { this.yaw = yaw; }

    @Override public Location clone() {
        Location copy = new Location(world, x, y, z);
        copy.yaw = yaw;
        return copy;
    }

    @Override public boolean equals(Object other) {
        return other instanceof Location o && o.world == world && o.x == x && o.y == y && o.z == z && o.yaw == yaw;
    }

    @Override public int hashCode() { return Objects.hash(world, x, y, z, yaw); }
}
