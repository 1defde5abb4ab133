// Stand-in for the Bukkit API: the type a persistent value is kept as.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new PersistentDataType<>() { };
    PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>() { };
}
