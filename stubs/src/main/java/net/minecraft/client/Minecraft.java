// Stand-in for the Minecraft client of a single-player game: the local player, the open screen,
// and the connection to the integrated server, whose packets wait in a queue each way until the
// next tick.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The GUI size of the default 854x480 window at GUI scale 2. */
    private static final int WIDTH = 427;
    private static final int HEIGHT = 240;
    public final Queue<Consumer<ServerPlayer>> toServer = new ArrayDeque<>();
    private final Queue<Consumer<Player>> toClient = new ArrayDeque<>();
    public Player player;
    public Screen screen;
    public MinecraftServer server;
    /** The local player's player on the integrated server. */
    public ServerPlayer serverPlayer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void joinWorld(MinecraftServer server) {
        this.server = server;
        connect(server.login("Player"));
    }

    /** Leaves the world by logging out, or by stopping the integrated server. */
    public void leaveWorld(boolean stopServer) {
        setScreen(null);
        if (stopServer) {
            server.stop();
        } else {
            server.logout(serverPlayer);
        }
        toServer.clear();
        toClient.clear();
        player = null;
        serverPlayer = null;
    }

    /** The player dies on the server; the client leaves its screen and respawns. */
    public void dieAndRespawn() {
        serverPlayer.die(new DamageSource("generic"));
        setScreen(null);
        connect(server.respawn(serverPlayer));
    }

    private void connect(ServerPlayer joined) {
        serverPlayer = joined;
        player = new Player(null);
        joined.inventoryMenu.synchronizer = menu -> {
            List<ItemStack> stacks = menu.slots.stream().map(slot -> slot.getItem().copy()).toList();
            ItemStack carried = menu.getCarried().copy();
            sendToClient(joined, client -> copyInto(client.inventoryMenu, stacks, carried));
        };
        joined.inventoryMenu.broadcastFullState();
    }

    private static void copyInto(AbstractContainerMenu menu, List<ItemStack> stacks, ItemStack carried) {
        for (int slot = 0; slot < stacks.size(); slot++) {
            menu.getSlot(slot).set(stacks.get(slot));
        }
        menu.setCarried(carried);
    }

    public void sendToServer(Consumer<ServerPlayer> packet) {
        toServer.add(packet);
    }

    public void sendToClient(ServerPlayer from, Consumer<Player> packet) {
        if (from == serverPlayer) {
            toClient.add(packet);
        }
    }

    /** The client closes its screen and tells the server, which closes the open menu. */
    public void closeContainer() {
        sendToServer(player -> {
            player.containerMenu.removed(player);
            player.containerMenu = player.inventoryMenu;
        });
        setScreen(null);
    }

    public void setScreen(Screen next) {
        if (screen != null) {
            ScreenEvents.remove(screen).invoker().onRemove(screen);
            screen.removed();
        }
        screen = next;
        if (next != null) {
            next.init(WIDTH, HEIGHT);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, next, WIDTH, HEIGHT);
        }
    }

    /** One tick: the screen's tick, then the server handles its packets and syncs the open menu, then the client handles its packets. */
    public void tick() {
        if (screen != null) {
            ScreenEvents.beforeTick(screen).invoker().beforeTick(screen);
        }
        for (Consumer<ServerPlayer> packet; (packet = toServer.poll()) != null; ) {
            packet.accept(serverPlayer);
        }
        if (serverPlayer != null) {
            serverPlayer.containerMenu.broadcastChanges();
        }
        for (Consumer<Player> packet; (packet = toClient.poll()) != null; ) {
            packet.accept(player);
        }
    }

    /** One frame. */
    public void render() {
        if (screen != null) {
            ScreenEvents.beforeExtract(screen).invoker().beforeExtract(screen, new GuiGraphics(), 0, 0, 0);
        }
    }
}
