// Stand-in for Fabric API's screen events: one AFTER_INIT event, and per-screen events.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, width, height) -> listeners.forEach(listener -> listener.afterInit(client, screen, width, height)));
    /**
     * Per-screen listeners live as long as the screen object and are never cleared here, whereas
     * Fabric API gives a screen fresh events each time it is initialised.
     */
    private static final Map<Screen, Event<BeforeTick>> BEFORE_TICK = new WeakHashMap<>();
    private static final Map<Screen, Event<BeforeExtract>> BEFORE_EXTRACT = new WeakHashMap<>();
    private static final Map<Screen, Event<Remove>> REMOVE = new WeakHashMap<>();

    public static Event<BeforeTick> beforeTick(Screen screen) {
        return BEFORE_TICK.computeIfAbsent(screen, ignored -> new Event<>(listeners -> shown -> listeners.forEach(listener -> listener.beforeTick(shown))));
    }

    public static Event<BeforeExtract> beforeExtract(Screen screen) {
        return BEFORE_EXTRACT.computeIfAbsent(screen, ignored -> new Event<>(listeners -> (shown, graphics, mouseX, mouseY, tickDelta) -> listeners.forEach(listener -> listener.beforeExtract(shown, graphics, mouseX, mouseY, tickDelta))));
    }

    public static Event<Remove> remove(Screen screen) {
        return REMOVE.computeIfAbsent(screen, ignored -> new Event<>(listeners -> shown -> listeners.forEach(listener -> listener.onRemove(shown))));
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface BeforeTick {
        void beforeTick(Screen screen);
    }

    public interface BeforeExtract {
        void beforeExtract(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float tickDelta);
    }

    public interface Remove {
        void onRemove(Screen screen);
    }
}
