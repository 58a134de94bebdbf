// Stand-in for Fabric API's attachment registry.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final Map<String, AttachmentType<?>> TYPES = new HashMap<>();

    public static <A> AttachmentType<A> create(Identifier identifier, Consumer<Builder<A>> configurator) {
        Builder<A> builder = new Builder<>();
        configurator.accept(builder);
        AttachmentType<A> type = new AttachmentType<>(identifier, builder.initializer, builder.codec, builder.copyOnDeath);
        // A repeated identifier silently replaces the earlier type here, where Fabric API rejects
        // a duplicate.
        TYPES.put(identifier.toString(), type);
        return type;
    }

    public static AttachmentType<?> get(String identifier) {
        return TYPES.get(identifier);
    }

    public static final class Builder<A> {
        private Supplier<A> initializer;
        private Codec<A> codec;
        private boolean copyOnDeath;

        public Builder<A> initializer(Supplier<A> initializer) {
            this.initializer = initializer;
            return this;
        }

        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<A> copyOnDeath() {
            copyOnDeath = true;
            return this;
        }
    }
}
