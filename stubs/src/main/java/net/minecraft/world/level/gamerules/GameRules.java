// Stand-in for Minecraft's game rules.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public final class GameRules {
    public static final Key<Boolean> KEEP_INVENTORY = new Key<>("keepInventory", false);
    private final Map<Key<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    public <T> void set(Key<T> rule, T value) {
        values.put(rule, value);
    }

    public record Key<T>(String name, T defaultValue) {
    }
}
