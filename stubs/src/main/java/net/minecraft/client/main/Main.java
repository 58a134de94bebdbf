// Stand-in for Minecraft's client main: starts the loader stand-in, then the integrated server on a
// world folder with one player, then plays the actions read from standard input, one a line, and
// prints what the inventory screen shows after each.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.StringJoiner;

import net.fabricmc.loader.Loader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Unlike the client's real entry point, no window or game loop runs: each input action is followed
 * by exactly one tick and one frame, and within that tick the client handles the packets the
 * server queued, before describe reads the client's menu.
 */
public final class Main {
    private final Minecraft minecraft = Minecraft.getInstance();
    private final Path world;

    public Main(Path world) {
        this.world = world;
        minecraft.joinWorld(new MinecraftServer(world));
    }

    public static void main(String[] args) throws Exception {
        Loader.launch();
        // Unlike the real client, whose arguments are named options, the first argument here is
        // the world folder, and "world" is used when there is none.
        Main game = new Main(Path.of(args.length > 0 ? args[0] : "world"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            if (!line.isBlank()) {
                System.out.println("> " + line.trim() + "\n" + game.perform(line.trim()));
            }
        }
        if (game.minecraft.player != null) {
            game.minecraft.leaveWorld(true);
        }
    }

    /** Plays one action, then ticks the client once and draws one frame; returns what the screen shows, or why the action was skipped. */
    public String perform(String line) {
        String skipped;
        try {
            skipped = act(line.split("\\s+"));
        } catch (NumberFormatException e) {
            skipped = "bad number: " + line;
        }
        if (skipped != null) {
            return skipped;
        }
        minecraft.tick();
        minecraft.render();
        return describe();
    }

    private String act(String[] words) {
        ServerPlayer player = minecraft.serverPlayer;
        // Compares two booleans, so while logged out only login passes, and while logged in login
        // is refused: with no player, "give" gives true != false and is skipped.
        if ((player == null) != words[0].equals("login")) {
            return player == null ? "logged out: only login works" : "already logged in";
        }
        if (minecraft.screen == null && words[0].matches("tab|press|click|key|close")) {
            return "no screen open";
        }
        switch (words[0] + " " + words.length) {
            case "give 3" -> player.getInventory().placeItemBackInInventory(new ItemStack(words[1], number(words[2], 1, 64)));
            case "open 1" -> minecraft.setScreen(new InventoryScreen(minecraft.player));
            case "creative 1" -> minecraft.setScreen(new CreativeModeInventoryScreen());
            case "tab 2" -> {
                if (!(minecraft.screen instanceof CreativeModeInventoryScreen creative) || !words[1].matches("inventory|other")) {
                    return "tab: only on the creative screen, inventory or other";
                }
                creative.selectTab(words[1].equals("inventory"));
            }
            case "press 2" -> {
                List<Button> tabs = minecraft.screen.renderables.stream().filter(tab -> tab.getMessage().text().equals(words[1])).toList();
                if (tabs.isEmpty()) {
                    return "no tab " + words[1];
                }
                tabs.forEach(Button::click);
            }
            case "click 2" -> click(number(words[1], 0, 45), 0, ContainerInput.PICKUP);
            // Hotbar keys 1 to 9 become swap buttons 0 to 8, so "key 36 1" swaps slot 36 with
            // hotbar button 0.
            case "key 3" -> click(number(words[1], 0, 45), number(words[2], 1, 9) - 1, ContainerInput.SWAP);
            case "close 1" -> minecraft.closeContainer();
            case "gamerule 3" -> {
                if (!words[1].equals("keepInventory") || !words[2].matches("true|false")) {
                    return "gamerule: keepInventory true|false";
                }
                player.level().getGameRules().set(GameRules.KEEP_INVENTORY, Boolean.parseBoolean(words[2]));
            }
            case "die 1" -> minecraft.dieAndRespawn();
            case "logout 1" -> minecraft.leaveWorld(false);
            case "login 1" -> minecraft.joinWorld(minecraft.server);
            case "stop 1" -> {
                minecraft.leaveWorld(true);
                minecraft.joinWorld(new MinecraftServer(world));
            }
            default -> {
                return "unknown action: " + String.join(" ", words);
            }
        }
        return null;
    }

    private static int number(String word, int min, int max) {
        int value = Integer.parseInt(word);
        if (value < min || value > max) {
            throw new NumberFormatException(word);
        }
        return value;
    }

    /** The client's click, sent to the server's open menu. */
    private void click(int slot, int button, ContainerInput input) {
        minecraft.sendToServer(player -> {
            player.containerMenu.clicked(slot, button, input, player);
            player.containerMenu.broadcastChanges();
        });
    }

    private String describe() {
        if (minecraft.player == null) {
            return "logged out";
        }
        InventoryMenu menu = minecraft.player.inventoryMenu;
        StringJoiner slots = new StringJoiner(", ", "slots: ", "");
        for (int slot = 9; slot < 45; slot++) {
            if (!menu.getSlot(slot).getItem().isEmpty()) {
                slots.add(slot + "=" + menu.getSlot(slot).getItem());
            }
        }
        StringJoiner shown = new StringJoiner(" | ");
        shown.add(page(menu)).add(slots.toString()).add("cursor: " + (menu.getCarried().isEmpty() ? "empty" : menu.getCarried()));
        if (minecraft.screen != null) {
            for (Button tab : minecraft.screen.renderables) {
                shown.add("tab " + tab.getMessage().text() + " at " + tab.getX() + "," + tab.getY()
                        + (tab.visible ? " visible" : " hidden") + (tab.active ? " active" : " inactive"));
            }
        }
        StringJoiner ground = new StringJoiner(", ", "ground: ", "");
        for (var entity : minecraft.server.overworld().entities) {
            if (entity instanceof ItemEntity item) {
                ground.add(item.getItem() + " at " + item.getX() + "," + item.getY() + "," + item.getZ());
            }
        }
        return shown.add(ground.toString()).toString();
    }

    /** The page that the mod's inventory menu shows, counted from 1 as its tabs are. */
    private static String page(InventoryMenu menu) {
        try {
            // The method is looked up by name at run time; when the menu has no such method the
            // page shown is 1, and a returned 0 is also shown as page 1.
            return "page " + (1 + (int) menu.getClass().getMethod("moreinventory$getPage").invoke(menu));
        } catch (ReflectiveOperationException e) {
            return "page 1";
        }
    }
}
