// Stand-in for Minecraft's integrated server: one level and its players, kept in a world folder
// (level.json for the game rules, players/NAME.json for each player's inventory and attachments).
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Unlike Minecraft, which stores players as binary tag files named by UUID, this server keeps JSON
 * files named by player name, and it neither ticks nor uses a network.
 */
public class MinecraftServer {
    private static final Codec<List<ItemStack>> STACKS = ItemStack.OPTIONAL_CODEC.listOf();
    private final Path world;
    private final Level level = new Level();
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(Path world) {
        this.world = world;
        JsonObject rules = read(world.resolve("level.json"));
        if (rules.has("keepInventory")) {
            level.getGameRules().set(GameRules.KEEP_INVENTORY, rules.get("keepInventory").getAsBoolean());
        }
    }

    public Level overworld() {
        return level;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Loads the player's inventory and persistent attachments, decoded with their codecs. */
    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(level, name);
        JsonObject save = read(world.resolve("players").resolve(name + ".json"));
        if (save.has("inventory")) {
            fill(player.getInventory(), STACKS.decode(save.get("inventory")));
            fill(player.getInventory().equipment, STACKS.decode(save.get("equipment")));
            save.getAsJsonObject("attachments").entrySet().forEach(entry -> {
                AttachmentType<?> type = AttachmentRegistry.get(entry.getKey());
                if (type != null && type.persistenceCodec() != null) {
                    player.attachments.put(type, type.persistenceCodec().decode(entry.getValue()));
                }
            });
        }
        playerList.getPlayers().add(player);
        return player;
    }

    public void logout(ServerPlayer player) {
        ServerPlayerEvents.LEAVE.invoker().onLeave(player);
        save(player);
        playerList.getPlayers().remove(player);
        player.setRemoved();
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        playerList.getPlayers().forEach(this::save);
        playerList.getPlayers().clear();
        JsonObject rules = new JsonObject();
        rules.addProperty("keepInventory", level.getGameRules().get(GameRules.KEEP_INVENTORY));
        write(world.resolve("level.json"), rules);
    }

    /** The new player carries the copy-on-death attachments, and the inventory only with keepInventory. */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer player = new ServerPlayer(level, dead.name);
        dead.attachments.forEach((type, value) -> {
            if (type.copyOnDeath()) {
                player.attachments.put(type, value);
            }
        });
        if (level.getGameRules().get(GameRules.KEEP_INVENTORY)) {
            fill(player.getInventory(), dead.getInventory().getItems());
            fill(player.getInventory().equipment, dead.getInventory().equipment.getItems());
        }
        playerList.getPlayers().set(playerList.getPlayers().indexOf(dead), player);
        dead.setRemoved();
        return player;
    }

    @SuppressWarnings("unchecked")
    private void save(ServerPlayer player) {
        JsonObject save = new JsonObject();
        JsonObject attachments = new JsonObject();
        save.add("inventory", STACKS.encode(player.getInventory().getItems()));
        save.add("equipment", STACKS.encode(player.getInventory().equipment.getItems()));
        player.attachments.forEach((type, value) -> {
            if (type.persistenceCodec() != null) {
                attachments.add(type.identifier().toString(), ((Codec<Object>) type.persistenceCodec()).encode(value));
            }
        });
        save.add("attachments", attachments);
        write(world.resolve("players").resolve(player.name + ".json"), save);
    }

    private static void fill(SimpleContainer container, List<ItemStack> stacks) {
        for (int slot = 0; slot < stacks.size(); slot++) {
            container.setItem(slot, stacks.get(slot));
        }
    }

    /**
     * A missing file reads as an empty object, so a new world gets the default rules and a player
     * with an empty inventory.
     */
    private static JsonObject read(Path file) {
        try {
            return Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void write(Path file, JsonObject json) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
