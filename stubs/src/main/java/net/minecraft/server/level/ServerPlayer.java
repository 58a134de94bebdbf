// Stand-in for Minecraft's server-side player.
package net.minecraft.server.level;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerPlayer extends Player {
    public final String name;

    public ServerPlayer(Level level, String name) {
        super(level);
        this.name = name;
    }

    /** Vanilla's death: without keepInventory the inventory drops where the player stands. */
    public void die(DamageSource source) {
        if (!level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
            getInventory().dropAll();
        }
        dead = true;
    }
}
