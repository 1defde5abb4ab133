// Stand-in for the Bukkit API: load() reads plugin.yml as a server does.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;

    /** Creates the class that plugin.yml names as main; its flat "key: value" lines read as properties. */
    public static JavaPlugin load(ClassLoader loader, Server server) throws IOException, ReflectiveOperationException {
        Properties yml = new Properties();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml.load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(yml.getProperty("main")).getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.name = yml.getProperty("name");
        return plugin;
    }

    public void onEnable() { }

    public void onDisable() { }

    public Server getServer() { return server; }

    @Override public String getName() { return name; }

    public Logger getLogger() { return Logger.getLogger(name); }
}
