// Stand-in for the Bukkit API: how a stand looks is not kept, as nothing here draws it.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;

public interface ArmorStand extends Entity {
    default void setVisible(boolean visible) { }

    default void setGravity(boolean gravity) { }

    default void setSmall(boolean small) { }

    default EntityEquipment getEquipment() { return helmet -> { }; }
}
