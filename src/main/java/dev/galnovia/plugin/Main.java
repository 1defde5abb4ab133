/*
 * Registers one CasinoListener, which holds all slot-machine behaviour, on enable and logs a line
 * at startup and shutdown.
 */
package dev.galnovia.plugin;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    @Override
    public void onEnable() {
        // Etkileşim dinleyicisini kaydediyoruz
        getServer().getPluginManager().registerEvents(new CasinoListener(this), this);
        getLogger().info("GalnoVia aktif edildi!");
    }

    @Override
    public void onDisable() {
        getLogger().info("GalnoVia kapatıldı.");
    }
}
