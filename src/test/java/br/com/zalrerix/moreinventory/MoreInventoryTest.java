/*
 * Plays whole scenarios through the game's text actions, then checks what the screen shows and the
 * server side: the extra-inventory attachment and the page the server's inventory menu is on. Each
 * test gets a new game in its own temporary world, and a player still in a world is taken out
 * afterwards.
 */
package br.com.zalrerix.moreinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.zalrerix.moreinventory.inventory.ExtraInventoryData;
import br.com.zalrerix.moreinventory.inventory.InventoryPageAccess;
import br.com.zalrerix.moreinventory.inventory.MoreInventoryAttachments;
import br.com.zalrerix.moreinventory.network.SelectInventoryPagePayload;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.Loader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.main.Main;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs, played as typed actions in the stand-in game that the loader stand-in started the mod in. */
class MoreInventoryTest {
    private static final Minecraft MC = Minecraft.getInstance();
    @TempDir
    Path world;
    private Main game;

    @BeforeAll
    static void load() throws Exception {
        // launch returns at once after its first call, so the mods are started only once per JVM.
        Loader.launch();
    }

    @BeforeEach
    void start() {
        game = new Main(world);
    }

    @AfterEach
    void stop() {
        if (MC.player != null) {
            MC.leaveWorld(true);
        }
    }

    /**
     * Runs the actions in order and returns only what the last one showed; with no actions the
     * result is empty.
     */
    private String play(String... actions) {
        String shown = "";
        for (String action : actions) {
            shown = game.perform(action);
        }
        return shown;
    }

    private static ExtraInventoryData extra() {
        return MC.serverPlayer.getAttachedOrCreate(MoreInventoryAttachments.EXTRA_INVENTORY);
    }

    /**
     * Pages count from 0 here, so pressing 2 on screen makes this 1.
     */
    private static int serverPage() {
        return ((InventoryPageAccess) MC.serverPlayer.inventoryMenu).moreinventory$getPage();
    }

    /** Page 2 full but for room for 4 more stone in its last slot. */
    private static void fillExtraPage() {
        List<ItemStack> stacks = new ArrayList<>(Collections.nCopies(35, new ItemStack("dirt", 64)));
        stacks.add(new ItemStack("stone", 60));
        MC.serverPlayer.setAttached(MoreInventoryAttachments.EXTRA_INVENTORY, new ExtraInventoryData(stacks));
    }

    @Test
    void tabsShowOnTheSurvivalInventory() {
        assertTrue(play("open").contains("tab 1 at 223,99 visible inactive | tab 2 at 245,99 visible active"));
    }

    @Test
    void tabsSwitchThePageOnBothSides() {
        // Tab 1 turns active once page 2 is shown: the active tab is the one that can still be
        // pressed.
        assertTrue(play("open", "press 2").contains("page 2 | slots:  | cursor: empty | tab 1 at 223,99 visible active"));
        assertEquals(1, serverPage());
        assertTrue(play("press 1").startsWith("page 1"));
        assertEquals(0, serverPage());
    }

    @Test
    void pageTwoKeepsItsItemsInTheAttachment() {
        // Stone lands in screen slot 36 and dirt in 37; the stone is carried onto page two and put
        // down in slot 9, which is attachment index 9.
        play("give stone 10", "give dirt 3", "open", "click 36", "press 2", "click 9");
        assertEquals("10 stone", extra().stacks().get(9).toString());
        assertTrue(play("press 1").contains("slots: 37=3 dirt |"));
    }

    @Test
    void pageTwoSurvivesLogoutAndRestart() {
        play("give stone 10", "open", "click 36", "press 2", "click 9", "close", "logout", "login");
        assertTrue(play("open", "press 2").contains("slots: 9=10 stone |"));
        // After stop the same page-two stack must still be there, so it survives a restart as well
        // as a new login.
        assertTrue(play("stop", "open", "press 2").contains("slots: 9=10 stone |"));
    }

    @Test
    void closingOnPageTwoStagesTheCursor() {
        fillExtraPage();
        // Page two's slot 35 takes 4 of the 10 carried stone, reaching 64; the 6 left become the
        // pending stack, and closing leaves page 1 with an empty cursor.
        assertTrue(play("give stone 10", "open", "click 36", "press 2", "close").startsWith("page 1 | slots:  | cursor: empty"));
        assertEquals("64 stone", extra().stacks().get(35).toString());
        assertEquals("6 stone", extra().pendingCarried().toString());
        assertEquals(0, serverPage());
    }

    @Test
    void pendingStackComesBackOnTheNextPageTwo() {
        fillExtraPage();
        play("give stone 10", "open", "click 36", "press 2", "close", "give dirt 1", "open", "click 36");
        // With 1 dirt on the cursor, pressing 2 leaves the screen on page 1; only once the dirt is
        // put back does page two open with the 6 stone restored to the cursor.
        assertTrue(play("press 2").startsWith("page 1 | slots:  | cursor: 1 dirt"));
        String shown = play("click 36", "press 2");
        assertTrue(shown.startsWith("page 2") && shown.contains("cursor: 6 stone"));
        assertFalse(extra().hasPendingCarried());
    }

    @Test
    void numberKeysSwapWithinPageTwo() {
        play("give stone 10", "give dirt 3", "open", "click 36", "press 2", "click 9", "key 9 2");
        // Number key 2 on page two reaches screen slot 37, which is attachment index 1, so the
        // stone moves from index 9 to index 1.
        assertEquals("10 stone", extra().stacks().get(1).toString());
        assertTrue(play("press 1").contains("slots: 37=3 dirt |"));
        // The crafting result slot takes nothing, so nothing moves.
        assertTrue(play("press 2", "key 0 2").contains("slots: 37=10 stone |"));
    }

    @Test
    void deathWithKeepInventoryKeepsTheCursorAndPageTwo() {
        play("gamerule keepInventory true", "give stone 10", "give dirt 3", "open", "click 36", "press 2", "die");
        assertEquals("10 stone", extra().stacks().get(0).toString());
        assertTrue(play("open").contains("slots: 37=3 dirt |"));
    }

    @Test
    void deathWithoutKeepInventoryDropsPageTwoPendingAndCursor() {
        MC.serverPlayer.setAttached(MoreInventoryAttachments.EXTRA_INVENTORY,
                new ExtraInventoryData(List.of(new ItemStack("stone", 5)), new ItemStack("dirt", 3)));
        // Drops come in order: page-two stacks, then the pending stack, then the cursor, all at
        // the same spot.
        assertTrue(play("give stick 1", "open", "click 36", "die")
                .endsWith("ground: 5 stone at 0.5,64.0,0.5, 3 dirt at 0.5,64.0,0.5, 1 stick at 0.5,64.0,0.5"));
        assertEquals(ExtraInventoryData.empty(), extra());
    }

    @Test
    void logoutAndStopSettleTheCursor() {
        play("give stone 10", "open", "click 36", "logout", "login");
        // Logging out with 10 stone on the cursor puts it back into screen slot 36 rather than
        // losing it.
        assertTrue(play("open").contains("slots: 36=10 stone |"));
        play("click 36", "press 2", "stop");
        assertEquals("10 stone", extra().stacks().get(0).toString());
    }

    @Test
    void creativeTabsHideOffItsInventoryTabAndAskOnceForPageOne() {
        assertTrue(play("creative", "press 2").contains("page 2 | slots:  | cursor: empty | tab 1 at 245,85 visible active"));
        ((CreativeModeInventoryScreen) MC.screen).selectTab(false);
        MC.render();
        MC.render();
        // Two renders after leaving the inventory tab still queue only one message to the server.
        assertEquals(1, MC.toServer.size());
        assertTrue(play("tab other").contains("page 1 | slots:  | cursor: empty | tab 1 at 245,85 hidden inactive"));
        assertTrue(play("tab inventory", "press 2", "close").startsWith("page 1"));
    }

    @Test
    void pageRequestIsForcedToPageOneForAnotherMenuOrADeadPlayer() {
        MC.serverPlayer.containerMenu = new CreativeModeInventoryScreen.ItemPickerMenu();
        assertForcedToPageOne();
        MC.serverPlayer.containerMenu = MC.serverPlayer.inventoryMenu;
        MC.serverPlayer.die(new DamageSource("test"));
        assertForcedToPageOne();
    }

    private static void assertForcedToPageOne() {
        var client = (InventoryPageAccess) MC.player.inventoryMenu;
        // The client moves its own menu to page 2 and asks the server for it; after a tick both
        // sides must be back on page 0.
        client.moreinventory$selectPage(1);
        ClientPlayNetworking.send(new SelectInventoryPagePayload(1));
        MC.tick();
        assertEquals(0, serverPage());
        assertEquals(0, client.moreinventory$getPage());
    }
}
