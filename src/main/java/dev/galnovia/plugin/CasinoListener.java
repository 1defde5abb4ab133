/*
 * Turns a note block with a [GAMBLE] sign and a neighbouring chest into an iron slot machine owned
 * by the player who wrote the sign. Sign creation checks placement and a per-player limit, then
 * stores owner and entry cost in the sign's persistent data, and every later check reads them back
 * from there. Right-clicking the note block or the sign moves the stake into the chest, spins an
 * armor stand's helmet under temporary glass for 60 ticks, and pays a random prize out of that
 * chest. The activeSlots set, keyed by note block location, allows one spin per machine, while
 * owner checks guard the chest and blocks from other players.
 */
package dev.galnovia.plugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

public class CasinoListener implements Listener {

    /**
     * Needed both to namespace the persistent-data keys and to schedule the spin timer and delayed
     * cleanups.
     */
    private final Main plugin;
    /**
     * Note block locations of machines mid-spin; an entry is added when a spin starts and removed
     * only when its stand is cleaned up.
     */
    private final Set<Location> activeSlots = new HashSet<>();
    
    // HAFIZA ÖNBELLEĞİ: 
    private final Map<UUID, Set<Location>> memoryCache = new HashMap<>();
    
    /**
     * Shared by the spinning helmet display and the final outcome roll.
     */
    private final Random random = new Random();
    /**
     * Persistent-data key on the sign holding the owner's UUID as a string; a sign without it has
     * no owner and is unprotected.
     */
    private final NamespacedKey ownerKey;
    /**
     * Persistent-data key on the sign holding the entry cost in iron ingots, written once at
     * creation.
     */
    private final NamespacedKey costKey; 
    /**
     * Operators are exempt from this per-player limit when creating machines.
     */
    private final int MAX_MACHINES = 2;

    /**
     * Pool the helmet is drawn from on each spin tick; the prize branches reuse some of these as
     * the item shown for a win.
     */
    private final Material[] displayMaterials = {
        Material.COPPER_INGOT, Material.IRON_INGOT, Material.GOLD_INGOT, Material.DIAMOND, Material.EMERALD
    };

    /**
     * Keys are namespaced by this plugin, so the data they store belongs to it alone.
     */
    public CasinoListener(Main plugin) {
        this.plugin = plugin;
        this.ownerKey = new NamespacedKey(plugin, "gamble_owner");
        this.costKey = new NamespacedKey(plugin, "gamble_cost");
    }

    /**
     * Validates a newly written [GAMBLE] sign, enforces the limit, parses the cost from the second
     * line, rewrites the text and stamps owner and cost into the sign's data.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onSignChange(SignChangeEvent event) {
        String line0 = event.getLine(0);
        // Any other first line leaves the sign untouched; the match ignores case, so "[gamble]"
        // also qualifies.
        if (line0 == null || !line0.equalsIgnoreCase("[GAMBLE]")) return;

        Player player = event.getPlayer();
        Block signBlock = event.getBlock();
        
        // A wall sign beside a note block or a sign standing on top of one both pass, because the
        // lookup checks the four sides and the block below.
        Block attachedBlock = getAttachedNoteBlockBySign(signBlock);
        if (attachedBlock == null || attachedBlock.getType() != Material.NOTE_BLOCK) {
            player.sendMessage(ChatColor.RED + "Gamble machine sign can only be placed on a Note Block!");
            event.setCancelled(true);
            // Besides cancelling, the sign is broken so it drops as an item instead of staying
            // blank.
            signBlock.breakNaturally();
            return;
        }

        // Counted before this sign is added, so a player already at 2 is refused while an operator
        // goes on regardless.
        int currentCount = getStrictMachineCount(player.getUniqueId());
        if (currentCount >= MAX_MACHINES && !player.isOp()) {
            event.setCancelled(true);
            signBlock.breakNaturally();
            player.sendMessage(ChatColor.RED + "You have reached the maximum limit! You can only create " + MAX_MACHINES + " gamble machines.");
            return;
        }

        // Varsayılan oyun ücreti 2 Iron
        int entryCost = 2; 
        // Second line is the requested cost; blank keeps the default of 2 with no message.
        String line1 = event.getLine(1);
        
        if (line1 != null && !line1.trim().isEmpty()) {
            try {
                // "5" becomes 5; "0" or "70" is out of range and "abc" fails to parse, and both of
                // those keep 2 after a warning.
                int parsed = Integer.parseInt(line1.trim());
                if (parsed > 0 && parsed <= 64) {
                    entryCost = parsed;
                } else {
                    player.sendMessage(ChatColor.RED + "Entry cost must be between 1-64. Defaulted to 2 Iron.");
                }
            } catch (NumberFormatException e) {
                player.sendMessage(ChatColor.YELLOW + "No valid number on line 2, entry cost defaulted to 2 Iron.");
            }
        }
        
        // Cached right away so later counts include this machine even before a chunk scan would
        // find its data.
        memoryCache.computeIfAbsent(player.getUniqueId(), k -> new HashSet<>()).add(signBlock.getLocation());
        
        // The coloured text still matches [GAMBLE] later because isGambleSign strips colour codes
        // before comparing.
        event.setLine(0, ChatColor.DARK_GREEN + "[" + ChatColor.GREEN + "GAMBLE" + ChatColor.DARK_GREEN + "]");
        event.setLine(1, ChatColor.GOLD + "Slot Machine");
        event.setLine(2, ChatColor.GRAY + "Cost: " + entryCost + "x Iron"); // Ücreti tabelada gösteriyoruz
        event.setLine(3, ChatColor.YELLOW + "Try Your Luck!");

        // Owner and cost live on the block's own data, so they persist with the sign; waxing stops
        // players from editing the text afterwards.
        if (signBlock.getState() instanceof Sign sign) {
            PersistentDataContainer pdc = sign.getPersistentDataContainer();
            pdc.set(ownerKey, PersistentDataType.STRING, player.getUniqueId().toString());
            pdc.set(costKey, PersistentDataType.INTEGER, entryCost);
            sign.setWaxed(true); 
            sign.update();
        }

        player.sendMessage(ChatColor.GREEN + "Gamble machine created (" + entryCost + " Iron)! (" + (currentCount + 1) + "/" + MAX_MACHINES + ")");
    }

    /**
     * Handles right-clicks: guards stock chests from non-owners, then starts a spin when a gamble
     * note block or sign is clicked.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only right-clicks on a block start or block anything; every other action passes.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Block block = event.getClickedBlock();
        if (block == null) return;

        Player player = event.getPlayer();

        // KORUMA KALKANI: Stok Sandığını Açmayı Engelle
        if (block.getType() == Material.CHEST || block.getType() == Material.TRAPPED_CHEST) {
            // Chests near a machine open only for the owner or an operator; a sign with no stored
            // owner protects nothing.
            Sign nearbyGambleSign = getNearbyGambleSign(block);
            if (nearbyGambleSign != null) {
                UUID ownerUUID = getSignOwner(nearbyGambleSign);
                if (ownerUUID != null && !player.getUniqueId().equals(ownerUUID) && !player.isOp()) {
                    event.setCancelled(true); 
                    player.sendMessage(ChatColor.RED + "You cannot open this gamble machine's stock chest!");
                    return;
                }
            }
        }

        Block noteBlock = null;
        Sign gambleSign = null;

        // Clicking the note block or its sign leads to the same machine, found from either side.
        if (block.getType() == Material.NOTE_BLOCK) {
            noteBlock = block;
            gambleSign = getGambleSign(noteBlock);
        } else if (block.getState() instanceof Sign sign && isGambleSign(sign)) {
            gambleSign = sign;
            noteBlock = getAttachedNoteBlockBySign(sign.getBlock());
        }

        // Clicks on unrelated blocks return here without being cancelled.
        if (noteBlock == null || gambleSign == null) return; 

        // Cancelled so the click does its usual job on neither block, neither retuning the note
        // block nor opening the sign.
        event.setCancelled(true);

        Location slotLoc = noteBlock.getLocation();
        // One spin per machine at a time; a second click during a spin is refused.
        if (activeSlots.contains(slotLoc)) {
            player.sendMessage(ChatColor.RED + "This gamble machine is already spinning!");
            return;
        }

        // The chest directly below the note block wins; otherwise the first chest on one of its
        // four sides.
        Chest stockChest = getAttachedChest(noteBlock);
        if (stockChest == null) {
            player.sendMessage(ChatColor.RED + "No Stock Chest found connected to this machine!");
            return;
        }

        Inventory chestInv = stockChest.getInventory();

        // --- DEMİR AKTARMA MEKANİZMASI (1x Iron Ingot, 2x Iron Ingot, 3x Iron Ingot vb.) ---
        int entryCost = getSignCost(gambleSign);
        
        ItemStack cost = new ItemStack(Material.IRON_INGOT, entryCost);

        // The player must carry at least the entry cost in iron ingots.
        if (!player.getInventory().containsAtLeast(cost, entryCost)) {
            player.sendMessage(ChatColor.RED + "You need at least " + entryCost + "x Iron Ingot to play!");
            return;
        }

        // Stock must cover the largest ingot prize, 8 × cost/2 = 4 × cost; with cost 2 the chest
        // needs 8 ingots before the stake goes in.
        if (!chestInv.containsAtLeast(new ItemStack(Material.IRON_INGOT), entryCost * 4)) { 
            player.sendMessage(ChatColor.RED + "Not enough stock in this machine! The owner needs to add stock.");
            return;
        }

        // The stake moves into the stock before the spin, so it can help pay this very round.
        player.getInventory().removeItem(cost); // Oyuncudan al
        chestInv.addItem(cost); // Stoğa koy
        player.sendMessage(ChatColor.YELLOW + "" + entryCost + "x Iron Ingot inserted, good luck!");

        // The stand turns toward where the sign faces, and the block above the note block turns to
        // glass; its saved state is restored when the stand is removed.
        float yawAngle = getSignYaw(gambleSign);
        Location glassLoc = slotLoc.clone().add(0, 1, 0);
        Block glassBlock = glassLoc.getBlock();
        BlockState originalState = glassBlock.getState();
        glassBlock.setType(Material.GLASS);
        activeSlots.add(slotLoc);

        // Centred on the glass block's x and z, 0.7 below its base.
        Location standLoc = glassLoc.clone().add(0.5, -0.7, 0.5);
        standLoc.setYaw(yawAngle);

        // Invisible, gravity-free and small, so only its helmet shows as the spinning reel.
        ArmorStand armorStand = (ArmorStand) slotLoc.getWorld().spawnEntity(standLoc, EntityType.ARMOR_STAND);
        armorStand.setVisible(false);
        armorStand.setGravity(false);
        armorStand.setSmall(true);

        // ANİMASYON VE ÖDÜL SİSTEMİ
        new BukkitRunnable() {
            // Counts runs of this timer, which fires every tick from the start.
            int ticks = 0;
            final int maxTicks = 60; 

            @Override
            public void run() {
                // Ticks 1 to 59 show a random item with a sound; on tick 60 the outcome is rolled,
                // about three seconds at 20 ticks per second.
                ticks++;
                if (ticks < maxTicks) {
                    Material randomMat = displayMaterials[random.nextInt(displayMaterials.length)];
                    if (armorStand.getEquipment() != null) {
                        armorStand.getEquipment().setHelmet(new ItemStack(randomMat));
                    }
                    slotLoc.getWorld().playSound(slotLoc, Sound.BLOCK_NOTE_BLOCK_PLING, 0.5f, 1.5f);
                } else {
                    // Stops the timer; the rest of this final run still resolves the outcome.
                    cancel();
                    
                    // KAZANMA ORANLARI:
                    int chance = random.nextInt(100);
                    // Çarpan: 2 Giriş = 1x, 4 Giriş = 2x, 6 Giriş = 3x çarpan sağlar
                    double multiplier = entryCost / 2.0;

                    // Rolls 0–1 (2%), 2–7 (6%), 8–19 (12%) and 20–39 (20%) win, the other 60 lose.
                    // With the multiplier at cost/2, cost 2 pays 8, 4 or 2 ingots or 4 nuggets;
                    // cost 3 pays 12, 6 or 3 ingots or 6 nuggets.
                    if (chance < 2) {
                        // 2% ŞANS: IRON INGOT (EMERALD)
                        int rewardAmount = Math.max(1, (int)(8 * multiplier));
                        giveReward(player, chestInv, slotLoc, armorStand, glassBlock, originalState, Material.EMERALD, Material.IRON_INGOT, rewardAmount, rewardAmount + "x Iron Ingots (Emerald)");
                    } else if (chance < 8) {
                        // 6% ŞANS: IRON INGOT (DIAMOND)
                        int rewardAmount = Math.max(1, (int)(4 * multiplier));
                        giveReward(player, chestInv, slotLoc, armorStand, glassBlock, originalState, Material.DIAMOND, Material.IRON_INGOT, rewardAmount, rewardAmount + "x Iron Ingots (Diamond)");
                    } else if (chance < 20) {
                        // 12% ŞANS: IRON INGOT (GOLD - giriş ücreti birebir geri döner)
                        int rewardAmount = Math.max(1, (int)(2 * multiplier));
                        giveReward(player, chestInv, slotLoc, armorStand, glassBlock, originalState, Material.GOLD_INGOT, Material.IRON_INGOT, rewardAmount, rewardAmount + "x Iron Ingots (Gold)");
                    } else if (chance < 40) {
                        // 20% ŞANS: IRON NUGGET (COPPER)
                        int rewardAmount = Math.max(1, (int)(4 * multiplier));
                        // Paid in nuggets; with too few nuggets in stock the payout breaks ingots
                        // and returns the change.
                        giveReward(player, chestInv, slotLoc, armorStand, glassBlock, originalState, Material.COPPER_INGOT, Material.IRON_NUGGET, rewardAmount, rewardAmount + "x Iron Nuggets (Copper)");
                    } else {
                        // 60% KAYIP
                        if (armorStand.getEquipment() != null) {
                            armorStand.getEquipment().setHelmet(new ItemStack(Material.AIR));
                        }
                        slotLoc.getWorld().playSound(slotLoc, Sound.ENTITY_VILLAGER_NO, 1.0f, 0.8f);
                        player.sendMessage(ChatColor.RED + "You lost! Try again.");
                        armorStand.remove();
                        // Forced so the saved block type replaces the glass.
                        originalState.update(true);
                        activeSlots.remove(slotLoc);
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        Player player = event.getPlayer();
        Sign gambleSign = null;

        if (block.getState() instanceof Sign sign && isGambleSign(sign)) {
            gambleSign = sign;
        } else if (block.getType() == Material.CHEST || block.getType() == Material.TRAPPED_CHEST) {
            gambleSign = getNearbyGambleSign(block);
        } else if (block.getType() == Material.NOTE_BLOCK) {
            gambleSign = getGambleSign(block);
        }

        if (gambleSign != null) {
            UUID ownerUUID = getSignOwner(gambleSign);
            
            if (ownerUUID != null && !player.getUniqueId().equals(ownerUUID) && !player.isOp()) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "Only the owner can break blocks belonging to this gamble system!");
                return;
            }
            
            if (ownerUUID != null && (block.getState() instanceof Sign || block.getType() == Material.NOTE_BLOCK)) {
                if (memoryCache.containsKey(ownerUUID)) {
                    memoryCache.get(ownerUUID).remove(gambleSign.getLocation());
                }
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    int remaining = getStrictMachineCount(ownerUUID);
                    player.sendMessage(ChatColor.YELLOW + "Gamble machine removed. Remaining machines: " + remaining + "/" + MAX_MACHINES);
                }, 1L);
            }
        }
    }

    /**
     * Shows the prize item, pays from stock and announces the win, then after 30 ticks removes the
     * stand, restores the block and frees the slot.
     */
    private void giveReward(Player player, Inventory chestInv, Location slotLoc, ArmorStand armorStand, Block glassBlock, BlockState originalState, Material displayMat, Material rewardMat, int amount, String rewardName) {
        if (armorStand.getEquipment() != null) {
            armorStand.getEquipment().setHelmet(new ItemStack(displayMat));
        }
        // Stock is reduced before the player is paid, if it holds the prize. What a full inventory
        // can't take goes back to the stock.
        boolean paid = deductRewardFromChest(chestInv, rewardMat, amount);
        // addItem returns what did not fit, and those stacks go back into the chest, so a full
        // inventory loses nothing.
        if (paid) player.getInventory().addItem(new ItemStack(rewardMat, amount)).values().forEach(chestInv::addItem);
        slotLoc.getWorld().playSound(slotLoc, Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
        player.sendMessage(ChatColor.GREEN + "CONGRATULATIONS! You won " + ChatColor.GOLD + rewardName + ChatColor.GREEN + "!");
        // The congratulation is sent even when unpaid; this line follows it to say nothing was
        // given.
        if (!paid) player.sendMessage(ChatColor.RED + "The stock chest ran short, so nothing was paid.");
        // The 30-tick delay, about 1.5 seconds, leaves the winning item shown and keeps the
        // machine locked until then.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            armorStand.remove();
            originalState.update(true);
            activeSlots.remove(slotLoc);
        }, 30L);
    }

    /**
     * Nuggets are taken first. Failing that, whole ingots are broken and the change goes back. For
     * 4 nuggets that is 1 ingot with 5 returned; for 10 it is 2 ingots with 8 returned. False when
     * the chest holds too little.
     */
    private boolean deductRewardFromChest(Inventory chestInv, Material rewardMat, int amount) {
        // Nugget prizes may be met by breaking ingots; any other material must be present in full.
        if (rewardMat == Material.IRON_NUGGET) {
            if (chestInv.containsAtLeast(new ItemStack(Material.IRON_NUGGET), amount)) {
                chestInv.removeItem(new ItemStack(Material.IRON_NUGGET, amount));
            } else {
                // Yeterli nugget yoksa ingot bozulur, artan nugget'lar stoğa geri konur
                int ingotsNeeded = (int) Math.ceil(amount / 9.0);
                if (chestInv.containsAtLeast(new ItemStack(Material.IRON_INGOT), ingotsNeeded)) {
                    chestInv.removeItem(new ItemStack(Material.IRON_INGOT, ingotsNeeded));
                    int totalNuggets = ingotsNeeded * 9;
                    int remainingNuggets = totalNuggets - amount;
                    if (remainingNuggets > 0) {
                        chestInv.addItem(new ItemStack(Material.IRON_NUGGET, remainingNuggets));
                    }
                } else {
                    return false;
                }
            }
        } else if (chestInv.containsAtLeast(new ItemStack(rewardMat), amount)) {
            // Ne verildiyse stoktan o düşecek.
            chestInv.removeItem(new ItemStack(rewardMat, amount));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Counts a player's machines as the union of owned gamble signs found in loaded chunks and the
     * cached locations, then prunes and stores that union as the new cache.
     */
    private int getStrictMachineCount(UUID playerUUID) {
        Set<Location> foundLocations = new HashSet<>();

        for (World world : Bukkit.getWorlds()) {
            for (Chunk chunk : world.getLoadedChunks()) {
                // Tile entities include signs, so this reads stored owners without scanning every
                // block.
                for (BlockState blockState : chunk.getTileEntities()) {
                    if (blockState instanceof Sign sign && isGambleSign(sign)) {
                        UUID owner = getSignOwner(sign);
                        if (owner != null && owner.equals(playerUUID)) {
                            foundLocations.add(sign.getLocation());
                        }
                    }
                }
            }
        }

        if (memoryCache.containsKey(playerUUID)) {
            foundLocations.addAll(memoryCache.get(playerUUID));
        }

        // Any location whose block is no longer a sign of any kind is dropped; a cached machine in
        // an unloaded chunk therefore still counts while its block reads as a sign.
        foundLocations.removeIf(loc -> !(loc.getBlock().getState() instanceof Sign));
        memoryCache.put(playerUUID, foundLocations);
        return foundLocations.size();
    }

    private boolean isGambleSign(Sign sign) {
        // Colour codes are stripped first, so both a raw sign and one with the coloured rewritten
        // text match.
        String line0 = ChatColor.stripColor(sign.getLine(0));
        if (line0 != null && line0.equalsIgnoreCase("[GAMBLE]")) return true;
        return false;
    }

    /**
     * Falls back to 2 when the cost key is missing or its value is not positive.
     */
    private int getSignCost(Sign sign) {
        PersistentDataContainer pdc = sign.getPersistentDataContainer();
        if (pdc.has(costKey, PersistentDataType.INTEGER)) {
            Integer cost = pdc.get(costKey, PersistentDataType.INTEGER);
            if (cost != null && cost > 0) return cost;
        }
        return 2; 
    }

    /**
     * Checks the four horizontal neighbours in order, then the block above, returning the first
     * gamble sign found.
     */
    private Sign getGambleSign(Block noteBlock) {
        Block[] adjacentBlocks = {
            noteBlock.getRelative(1, 0, 0), noteBlock.getRelative(-1, 0, 0),
            noteBlock.getRelative(0, 0, 1), noteBlock.getRelative(0, 0, -1),
            noteBlock.getRelative(0, 1, 0) 
        };
        for (Block block : adjacentBlocks) {
            if (block.getState() instanceof Sign sign && isGambleSign(sign)) return sign;
        }
        return null;
    }

    // Yardımcı Metot: Tabelaya bağlı Note Block'u bulur
    private Block getAttachedNoteBlockBySign(Block signBlock) {
        // Order is +x, −x, +z, −z, then below; the first note block wins, whatever way the sign
        // faces.
        Block[] adjacentBlocks = {
            signBlock.getRelative(1, 0, 0), signBlock.getRelative(-1, 0, 0),
            signBlock.getRelative(0, 0, 1), signBlock.getRelative(0, 0, -1),
            signBlock.getRelative(0, -1, 0) // Altındaki bloğu da yokla
        };
        for (Block block : adjacentBlocks) {
            if (block.getType() == Material.NOTE_BLOCK) return block;
        }
        return null;
    }

    /**
     * Returns the chest's block state, whose inventory is the one spins read and change.
     */
    private Chest getAttachedChest(Block noteBlock) {
        Block under = noteBlock.getRelative(0, -1, 0);
        if (under.getState() instanceof Chest chest) return chest;
        
        Block[] adjacent = {noteBlock.getRelative(1, 0, 0), noteBlock.getRelative(-1, 0, 0), noteBlock.getRelative(0, 0, 1), noteBlock.getRelative(0, 0, -1)};
        for(Block b : adjacent) {
            if(b.getState() instanceof Chest chest) return chest;
        }
        return null;
    }

    /**
     * Scans all 27 positions, including the block itself, and returns the first match, or the
     * sign of a note block above or beside it.
     */
    private Sign getNearbyGambleSign(Block block) {
        // Walks x, then y, then z from −1 to 1 and returns the first hit, so with two machines
        // near one chest the lower x side is preferred.
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    Block rel = block.getRelative(x, y, z);
                    if (rel.getState() instanceof Sign sign && isGambleSign(sign)) return sign;
                    // The sum of 1 with y not below zero allows only the block straight above or
                    // one of the four sides.
                    if (y >= 0 && Math.abs(x) + y + Math.abs(z) == 1 && rel.getType() == Material.NOTE_BLOCK && getGambleSign(rel) != null) return getGambleSign(rel);
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no owner was stored; a stored string that is not a valid UUID makes
     * UUID.fromString throw IllegalArgumentException.
     */
    private UUID getSignOwner(Sign sign) {
        PersistentDataContainer pdc = sign.getPersistentDataContainer();
        if (pdc.has(ownerKey, PersistentDataType.STRING)) {
            String uuidStr = pdc.get(ownerKey, PersistentDataType.STRING);
            return uuidStr != null ? UUID.fromString(uuidStr) : null;
        }
        return null;
    }

    /**
     * Maps a wall sign's facing to the same direction as a yaw (south 0, west 90, north 180, east
     * 270); standing signs and other data get 0.
     */
    private float getSignYaw(Sign sign) {
        if (sign.getBlockData() instanceof WallSign wallSign) {
            switch (wallSign.getFacing()) {
                case NORTH -> { return 180f; }
                case EAST -> { return 270f; }
                case SOUTH -> { return 0f; }
                case WEST -> { return 90f; }
            }
        }
        return 0f;
    }
}
