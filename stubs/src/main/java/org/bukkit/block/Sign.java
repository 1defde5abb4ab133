// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataContainer;

public interface Sign extends BlockState {
    String getLine(int index);

    PersistentDataContainer getPersistentDataContainer();

    boolean isWaxed();

    void setWaxed(boolean waxed);
}
