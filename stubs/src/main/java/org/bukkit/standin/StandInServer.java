// Stand-in for a Minecraft server: a world, players, a plugin by its plugin.yml, events, ticks, actions.
package org.bukkit.standin;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Acts as the server, plugin manager and scheduler in one object, and time moves only when tick()
 * is called, so nothing runs between calls as it would on a live server.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler {
    public final StandInWorld world = new StandInWorld();
    public final List<Listener> listeners = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long now;
    private JavaPlugin plugin;

    private record Handler(Listener listener, Method method, EventPriority priority) { }

    private static final class Task implements BukkitTask {
        private Runnable runnable;
        private long due;
        private long period;
        private boolean cancelled;

        @Override public void cancel() { cancelled = true; }
    }

    public StandInServer() { Bukkit.setServer(this); }

    public void load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        plugin = JavaPlugin.load(loader, this);
        plugin.onEnable();
    }

    public void stop() { plugin.onDisable(); }

    @Override public PluginManager getPluginManager() { return this; }

    @Override public BukkitScheduler getScheduler() { return this; }

    @Override public List<World> getWorlds() { return List.of(world); }

    /** Joins the player on first use; op makes them an op. */
    public StandInPlayer player(String name, boolean op) {
        StandInPlayer player = players.computeIfAbsent(name, StandInPlayer::new);
        player.op |= op;
        return player;
    }

    /**
     * The owner is ignored and the ignoreCancelled flag of EventHandler is never read, so every
     * handler also gets cancelled events, unlike Bukkit, which skips them for handlers that set
     * that flag.
     */
    @Override public void registerEvents(Listener listener, Plugin owner) {
        listeners.add(listener);
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Handler(listener, method, method.getAnnotation(EventHandler.class).priority()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Hands the event to each handler that takes its type, LOWEST first. */
    public <T extends Event> T callEvent(T event) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (ReflectiveOperationException e) {
                    // A handler's exception leaves callEvent here, unlike Bukkit, which catches
                    // and logs it and goes on to the next handler.
                    throw new IllegalStateException(e.getCause() == null ? e : e.getCause());
                }
            }
        }
        return event;
    }

    @Override public BukkitTask runTaskLater(Plugin owner, Runnable runnable, long delay) {
        return runTaskTimer(owner, runnable, delay, 0);
    }

    /** Runs on the first tick after the delay, or the next tick, then every period until cancelled (once if none). */
    @Override public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        Task task = new Task();
        task.runnable = runnable;
        task.due = now + Math.max(1, delay);
        task.period = period;
        tasks.add(task);
        return task;
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            now++;
            for (Task task : List.copyOf(tasks)) {
                if (!task.cancelled && task.due <= now) {
                    task.runnable.run();
                    task.due += task.period;
                    task.cancelled |= task.period < 1;
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    /** Places a sign facing that way (UP: standing) and writes it: unless the event was cancelled,
     * the lines the handlers leave go onto it while it is still a sign. */
    public SignChangeEvent writeSign(Player player, StandInBlock block, BlockFace facing, String... lines) {
        block.setType(facing == BlockFace.UP ? Material.OAK_SIGN : Material.OAK_WALL_SIGN);
        block.facing = facing;
        String[] text = {"", "", "", ""};
        System.arraycopy(lines, 0, text, 0, lines.length);
        SignChangeEvent event = callEvent(new SignChangeEvent(block, player, text));
        if (!event.isCancelled() && block.state instanceof StandInState.SignState sign) {
            sign.lines = event.getLines();
        }
        return event;
    }

    public PlayerInteractEvent click(Player player, Block block) {
        return callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
    }

    /** Unless the event was cancelled the block becomes AIR, and a sign hanging or standing on it drops. */
    public BlockBreakEvent breakBlock(Player player, StandInBlock block) {
        BlockBreakEvent event = callEvent(new BlockBreakEvent(block, player));
        if (!event.isCancelled()) {
            for (BlockFace face : BlockFace.values()) {
                StandInBlock next = block.getRelative(face.modX, face.modY, face.modZ);
                if (next.getType() == Material.OAK_WALL_SIGN ? next.facing == face : face == BlockFace.UP && next.getType() == Material.OAK_SIGN) {
                    next.setType(Material.AIR);
                }
            }
            block.setType(Material.AIR);
        }
        return event;
    }
}
