// Stand-in for DataFixerUpper's MapCodec: one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.function.Function;

public record MapCodec<A>(String name, Codec<A> codec, boolean optional, A defaultValue) {
    public void encode(A value, JsonObject into) {
        if (!optional || !Objects.equals(value, defaultValue)) {
            into.add(name, codec.encode(value));
        }
    }

    public A decode(JsonObject from) {
        if (from.has(name)) {
            return codec.decode(from.get(name));
        }
        if (optional) {
            return defaultValue;
        }
        // A missing required field throws here, where the library's MapCodec returns an error
        // result instead.
        throw new IllegalArgumentException("No key " + name + " in " + from);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
