// Stand-in for Minecraft's entity: a position in a level, plus the attachments of Fabric API.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.world.level.Level;

public class Entity {
    /** Fabric API's attachment store of this entity. */
    public final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final Level level;
    /**
     * Fixed at construction, while Minecraft's entities move.
     */
    private final double x;
    private final double y;
    private final double z;
    private boolean removed;

    public Entity(Level level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Minecraft's setRemoved takes a removal reason; this one takes none.
     */
    public void setRemoved() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    @SuppressWarnings("unchecked")
    public <A> A getAttachedOrCreate(AttachmentType<A> type) {
        return (A) attachments.computeIfAbsent(type, ignored -> type.initializer().get());
    }

    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
    }
}
