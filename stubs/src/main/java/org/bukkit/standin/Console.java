// Stand-in for a Minecraft server's console: loads a plugin jar and acts as players, a line each.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.inventory.ItemStack;

public final class Console {
    private static final StandInServer SERVER = new StandInServer();

    public static void main(String[] args) throws Exception {
        System.setErr(System.out);
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        SERVER.load(new URLClassLoader(new URL[] {Path.of(args[0]).toUri().toURL()}, Console.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        StandInPlayer player = SERVER.player("Player", false);
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (!words[0].isEmpty()) {
                System.out.println("> " + line.trim());
                try {
                    player = act(player, words);
                } catch (RuntimeException e) {
                    System.out.println("Cannot do \"" + line.trim() + "\": " + e);
                }
            }
        }
        SERVER.stop();
    }

    /**
     * Each line acts as the current player, which a server console cannot; the player word
     * switches who that is.
     */
    private static StandInPlayer act(StandInPlayer player, String[] words) {
        switch (words[0]) {
            case "player" -> {
                return SERVER.player(words[1], words.length > 2 && words[2].equals("op"));
            }
            case "place" -> block(words).setType(material(words[4]));
            case "sign" -> SERVER.writeSign(player, block(words), BlockFace.valueOf(words[4].toUpperCase(Locale.ROOT)),
                Arrays.copyOfRange(words, 5, words.length));
            case "give" -> player.getInventory().addItem(new ItemStack(material(words[1]), Integer.parseInt(words[2])));
            case "put" -> ((Chest) block(words).state).getInventory().addItem(new ItemStack(material(words[4]), Integer.parseInt(words[5])));
            case "click" -> {
                StandInBlock block = block(words);
                if (!SERVER.click(player, block).isCancelled() && block.state instanceof Chest chest) {
                    System.out.println(player.name + " opens the chest: " + chest.getInventory());
                }
            }
            case "break" -> SERVER.breakBlock(player, block(words));
            case "wait" -> SERVER.tick(Integer.parseInt(words[1]));
            case "look" -> {
                StandInBlock block = block(words);
                System.out.println(block.getType() + (block.state == null ? "" : " " + block.state));
            }
            case "inv" -> System.out.println(player.name + " has " + player.getInventory());
            default -> throw new IllegalArgumentException("no such action");
        }
        return player;
    }

    private static StandInBlock block(String[] words) {
        return SERVER.world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private static Material material(String name) { return Material.valueOf(name.toUpperCase(Locale.ROOT)); }
}
