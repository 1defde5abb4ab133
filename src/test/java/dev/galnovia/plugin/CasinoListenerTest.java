/*
 * Drives the plugin end to end through StandInServer: each test builds machines from a note block,
 * a stock chest below it and a gamble sign, then plays them by clicking and advancing ticks.
 * load() swaps the listener's Random so that a spin's roll out of 100 is whatever the chance field
 * holds, which fixes the prize tier. Chat is read back from each player's messages list and the
 * plugin's log through a filter on its logger. Inventories are compared as StandInInventory
 * strings, which list only materials with a positive amount.
 */
package dev.galnovia.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;
import java.util.stream.IntStream;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInBlock;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the plugin as the stand-in server loads it: plugin.yml, onEnable, events and ticks. */
class CasinoListenerTest {
    /**
     * JUnit's default lifecycle builds a new instance for each test, so every test starts with a
     * fresh server, world and players; only Op is an operator.
     */
    private final StandInServer server = new StandInServer();
    private final StandInPlayer owner = server.player("Owner", false);
    private final StandInPlayer alice = server.player("Alice", false);
    private final StandInPlayer op = server.player("Op", true);
    /**
     * Messages the GalnoVia logger records during this test, in order.
     */
    private final List<String> log = new ArrayList<>();
    /** What the listener's Random gives for a spin's result. */
    private int chance;

    @BeforeEach
    void load() throws Exception {
        // The filter records each message and returns true, so records are still logged. It must
        // be set before load() so the line logged on enable is caught, and the name must match the
        // plugin name in plugin.yml, since getLogger looks the logger up by that name.
        Logger.getLogger("GalnoVia").setFilter(record -> log.add(record.getMessage()));
        server.load(getClass().getClassLoader());
        // Done after load so the listener is registered; listeners.get(0) is taken to be the
        // CasinoListener, and a renamed field makes getDeclaredField throw and fails every test
        // here.
        Field random = CasinoListener.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(server.listeners.get(0), new Random() {
            // Only a bound of 100 returns chance, so chance 8 makes the roll 8, paid as Gold, and
            // 40 loses; any other bound gives 0.
            @Override public int nextInt(int bound) { return bound == 100 ? chance : 0; }
        });
    }

    /** A note block at (x, 64, 0), its stock chest below, and the player's wall sign on its north side. */
    private SignChangeEvent machine(StandInPlayer player, int x, String... lines) {
        // Callers space machines 3 apart in x so no two share a block.
        block(x, 64, 0).setType(Material.NOTE_BLOCK);
        block(x, 63, 0).setType(Material.CHEST);
        // Facing NORTH puts the block the wall sign hangs on one step south, at z 0, which is the
        // note block; the returned event shows whether the listener cancelled it.
        return server.writeSign(player, block(x, 64, -1), BlockFace.NORTH, lines);
    }

    private StandInBlock block(int x, int y, int z) { return server.world.getBlockAt(x, y, z); }

    /**
     * Expects the block at y 63 to still hold a chest.
     */
    private Inventory chest(int x) { return ((Chest) block(x, 63, 0).getState()).getInventory(); }

    private static ItemStack iron(int amount) { return new ItemStack(Material.IRON_INGOT, amount); }

    /**
     * Most recent message; throws if the player has had none.
     */
    private static String last(StandInPlayer player) { return player.messages.get(player.messages.size() - 1); }

    @Test
    void startEnablesThePluginWhoseListenerAnswersAGambleSign() {
        // Only the enable line exists after load; the disable line must follow at index 1 once
        // stop() runs.
        assertEquals(List.of("GalnoVia aktif edildi!"), log);
        machine(owner, 0, "[GAMBLE]");
        // No cost line gives the default of 2, and 1/2 is the owner's count against the limit of
        // two.
        assertEquals("Gamble machine created (2 Iron)! (1/2)", last(owner));
        server.stop();
        assertEquals("GalnoVia kapatıldı.", log.get(1));
    }

    @Test
    void createsAMachine() {
        // The lowercase tag is accepted; the rewritten lines carry colours, so they are stripped
        // before comparing.
        machine(owner, 0, "[gamble]", "5");
        Sign sign = (Sign) block(0, 64, -1).getState();
        assertEquals(List.of("[GAMBLE]", "Slot Machine", "Cost: 5x Iron", "Try Your Luck!"),
            IntStream.range(0, 4).mapToObj(i -> ChatColor.stripColor(sign.getLine(i))).toList());
        assertTrue(sign.isWaxed());
        assertEquals(List.of("Gamble machine created (5 Iron)! (1/2)"), owner.messages);
    }

    @Test
    void aSignNeedsANoteBlockBesideOrBelow() {
        block(0, 64, 0).setType(Material.STONE);
        // Stone behind the sign means the event is cancelled and the sign block goes back to air.
        assertTrue(server.writeSign(owner, block(0, 64, -1), BlockFace.NORTH, "[GAMBLE]").isCancelled());
        assertEquals(Material.AIR, block(0, 64, -1).getType());
        assertEquals("Gamble machine sign can only be placed on a Note Block!", last(owner));
        block(5, 64, 0).setType(Material.NOTE_BLOCK);
        // A standing sign on top of the note block, facing UP, is the other accepted place.
        server.writeSign(owner, block(5, 65, 0), BlockFace.UP, "[GAMBLE]");
        assertEquals("Gamble machine created (2 Iron)! (1/2)", last(owner));
    }

    @Test
    void aCostThatIsEmptyNotANumberOrOutOfRangeIsTwo() {
        String range = "Entry cost must be between 1-64. Defaulted to 2 Iron. / ";
        // Each pair is a cost line and the warning expected before the created message; warnings
        // end in " / " to line up with the join below, so "abc" gives "warning / created", and an
        // empty line warns nothing.
        String[][] cases = {{"", ""}, {"abc", "No valid number on line 2, entry cost defaulted to 2 Iron. / "}, {"0", range}, {"65", range}};
        for (int i = 0; i < cases.length; i++) {
            // A new player per case keeps each one under the limit of two machines.
            StandInPlayer player = server.player("Player" + i, false);
            machine(player, 3 * i, "[GAMBLE]", cases[i][0]);
            assertEquals(cases[i][1] + "Gamble machine created (2 Iron)! (1/2)", String.join(" / ", player.messages));
        }
    }

    @Test
    void aThirdMachineIsRefusedUnlessOp() {
        machine(alice, 0, "[GAMBLE]");
        machine(alice, 3, "[GAMBLE]");
        assertTrue(machine(alice, 6, "[GAMBLE]").isCancelled());
        assertEquals(Material.AIR, block(6, 64, -1).getType());
        assertEquals("You have reached the maximum limit! You can only create 2 gamble machines.", last(alice));
        // Op builds three and the count reads 3/2, past the limit.
        IntStream.of(9, 12, 15).forEach(x -> machine(op, x, "[GAMBLE]"));
        assertEquals("Gamble machine created (2 Iron)! (3/2)", last(op));
    }

    @Test
    void playsAMachine() {
        machine(owner, 0, "[GAMBLE]");
        // Eight ingots is the least stock a cost of 2 is allowed to play with, as the refusal test
        // shows.
        chest(0).addItem(iron(8));
        alice.getInventory().addItem(iron(2));
        chance = 8;
        // The click is cancelled and the cost moves to the chest at once: 8 + 2 = 10.
        assertTrue(server.click(alice, block(0, 64, 0)).isCancelled());
        assertEquals("2x Iron Ingot inserted, good luck!", last(alice));
        assertEquals("IRON_INGOT x10", chest(0).toString());
        // The result lands on tick 60; at 59 the glass above the note block still marks the spin.
        server.tick(59);
        assertEquals(Material.GLASS, block(0, 65, 0).getType());
        server.tick(1);
        assertEquals("CONGRATULATIONS! You won 2x Iron Ingots (Gold)!", last(alice));
        // Gold pays back the cost, 2 ingots from the chest, leaving 10 - 2 = 8.
        assertEquals("IRON_INGOT x2 | IRON_INGOT x8", alice.getInventory() + " | " + chest(0));
        // The glass stays 30 more ticks and is cleared on the 30th.
        server.tick(29);
        assertEquals(Material.GLASS, block(0, 65, 0).getType());
        server.tick(1);
        assertEquals(Material.AIR, block(0, 65, 0).getType());
        chance = 40;
        // Clicking the sign also plays; roll 40 loses, so the 2 ingots stay in the chest: 8 + 2 =
        // 10.
        server.click(alice, block(0, 64, -1));
        server.tick(60);
        assertEquals("You lost! Try again.", last(alice));
        assertEquals("nothing | IRON_INGOT x10", alice.getInventory() + " | " + chest(0));
        assertEquals(Material.AIR, block(0, 65, 0).getType());
        assertTrue(server.world.entities.isEmpty());
        alice.getInventory().addItem(iron(2));
        // Roll 0 is Emerald, 8 ingots; the chest reaches 12 on the click and is then emptied, so
        // at payout it is short and pays nothing.
        chance = 0;
        server.click(alice, block(0, 64, 0));
        chest(0).removeItem(iron(12));
        server.tick(60);
        assertEquals("The stock chest ran short, so nothing was paid.", last(alice));
        assertEquals("nothing | nothing", alice.getInventory() + " | " + chest(0));
    }

    @Test
    void aSignOnTopComesBackWholeAfterASpinAndGuardsTheChestBelow() {
        block(0, 64, 0).setType(Material.NOTE_BLOCK);
        block(0, 63, 0).setType(Material.CHEST);
        // The sign sits on (0,65,0), the block the spin's glass occupies, so the next asserts
        // check it is put back with all its lines after a losing spin.
        server.writeSign(owner, block(0, 65, 0), BlockFace.UP, "[GAMBLE]", "3");
        chest(0).addItem(iron(12));
        alice.getInventory().addItem(iron(3));
        chance = 40;
        server.click(alice, block(0, 64, 0));
        server.tick(60);
        assertEquals("reading [[GAMBLE], Slot Machine, Cost: 3x Iron, Try Your Luck!]", block(0, 65, 0).getState().toString());
        // Alice is not the owner, so opening the chest is refused.
        assertTrue(server.click(alice, block(0, 63, 0)).isCancelled());
    }

    private void assertRefused(int x, String message) {
        // Comparing both inventories before and after means a refusal must take nothing; the chest
        // compared is always the one at x 0.
        String before = alice.getInventory() + " | " + chest(0);
        server.click(alice, block(x, 64, 0));
        assertEquals(message, last(alice));
        assertEquals(before, alice.getInventory() + " | " + chest(0));
    }

    @Test
    void refusesToPlayWithoutIronStockOrChestOrWhileSpinning() {
        machine(owner, 0, "[GAMBLE]");
        chest(0).addItem(iron(7));
        alice.getInventory().addItem(iron(1));
        assertRefused(0, "You need at least 2x Iron Ingot to play!");
        alice.getInventory().addItem(iron(1));
        // Stock 7 is refused at cost 2 and 8 is later accepted, matching the Emerald payout of
        // four times the cost.
        assertRefused(0, "Not enough stock in this machine! The owner needs to add stock.");
        machine(owner, 3, "[GAMBLE]");
        block(3, 63, 0).setType(Material.STONE);
        assertRefused(3, "No Stock Chest found connected to this machine!");
        chest(0).addItem(iron(1));
        // No ticks pass, so this spin is still running at the next click.
        server.click(alice, block(0, 64, 0));
        assertRefused(0, "This gamble machine is already spinning!");
    }

    @Test
    void eachTierPaysFromTheChestAndNuggetsComeFromNuggetsElseABrokenIngot() {
        String[][] spins = { // cost, chance, nuggets in the chest, prize, then the player's and the chest's inventories
            {"2", "0", "0", "8x Iron Ingots (Emerald)", "IRON_INGOT x8 | IRON_INGOT x94"},
            {"2", "2", "0", "4x Iron Ingots (Diamond)", "IRON_INGOT x4 | IRON_INGOT x98"},
            {"2", "8", "0", "2x Iron Ingots (Gold)", "IRON_INGOT x2 | IRON_INGOT x100"},
            {"2", "20", "0", "4x Iron Nuggets (Copper)", "IRON_NUGGET x4 | IRON_INGOT x101, IRON_NUGGET x5"},
            {"2", "20", "9", "4x Iron Nuggets (Copper)", "IRON_NUGGET x4 | IRON_INGOT x102, IRON_NUGGET x5"},
            {"3", "0", "0", "12x Iron Ingots (Emerald)", "IRON_INGOT x12 | IRON_INGOT x91"},
            {"3", "2", "0", "6x Iron Ingots (Diamond)", "IRON_INGOT x6 | IRON_INGOT x97"},
            {"3", "8", "0", "3x Iron Ingots (Gold)", "IRON_INGOT x3 | IRON_INGOT x100"},
            {"3", "20", "0", "6x Iron Nuggets (Copper)", "IRON_NUGGET x6 | IRON_INGOT x102, IRON_NUGGET x3"}};
        // Cost 2 at roll 20: the chest holds 100 + 2 = 102 ingots and no nuggets, so one ingot
        // becomes 9 nuggets and 4 are paid, leaving 101 and 5; with 9 nuggets already there none
        // is broken, leaving 102 and 5. Rolls 0, 2 and 8 pay 4, 2 and 1 times the cost in ingots,
        // roll 20 twice the cost in nuggets.
        for (int i = 0; i < spins.length; i++) {
            StandInPlayer player = server.player("Player" + i, false);
            // Op builds every machine so the limit never refuses one.
            machine(op, 3 * i, "[GAMBLE]", spins[i][0]);
            chest(3 * i).addItem(iron(100), new ItemStack(Material.IRON_NUGGET, Integer.parseInt(spins[i][2])));
            player.getInventory().addItem(iron(Integer.parseInt(spins[i][0])));
            chance = Integer.parseInt(spins[i][1]);
            server.click(player, block(3 * i, 64, 0));
            server.tick(60);
            assertEquals("CONGRATULATIONS! You won " + spins[i][3] + "!", last(player));
            assertEquals(spins[i][4], player.getInventory() + " | " + chest(3 * i));
        }
    }

    @Test
    void onlyTheOwnerOrAnOpOpensTheChestOrBreaksAMachineAndOnlyTheSignUncountsIt() {
        machine(owner, 0, "[GAMBLE]");
        assertTrue(server.click(alice, block(0, 63, 0)).isCancelled());
        assertEquals("You cannot open this gamble machine's stock chest!", last(alice));
        assertFalse(server.click(owner, block(0, 63, 0)).isCancelled());
        assertFalse(server.click(op, block(0, 63, 0)).isCancelled());
        // Sign, note block and chest are each guarded from a non-owner's breaking.
        for (StandInBlock part : List.of(block(0, 64, -1), block(0, 64, 0), block(0, 63, 0))) {
            assertTrue(server.breakBlock(alice, part).isCancelled());
            assertEquals("Only the owner can break blocks belonging to this gamble system!", last(alice));
        }
        server.breakBlock(owner, block(0, 64, -1));
        // The removal message is expected only after one tick.
        server.tick(1);
        assertEquals("Gamble machine removed. Remaining machines: 0/2", last(owner));
        machine(owner, 3, "[GAMBLE]");
        assertEquals("Gamble machine created (2 Iron)! (1/2)", last(owner));
        // Op may break the chest, yet the next machine still counts 2/2, so only breaking the sign
        // lowered the count.
        assertFalse(server.breakBlock(op, block(3, 63, 0)).isCancelled());
        machine(owner, 6, "[GAMBLE]");
        assertEquals("Gamble machine created (2 Iron)! (2/2)", last(owner));
    }
}
