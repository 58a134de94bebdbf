// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec made of field codecs.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private void write(O value, JsonObject into) {
        field.encode(getter.apply(value), into);
    }

    public static final class Instance<O> {
        /**
         * Only two-field groups exist here; the library's Instance has group overloads for many
         * more fields.
         */
        public <A, B> Group2<O, A, B> group(RecordCodecBuilder<O, A> first, RecordCodecBuilder<O, B> second) {
            return new Group2<>(first, second);
        }
    }

    public record Group2<O, A, B>(RecordCodecBuilder<O, A> first, RecordCodecBuilder<O, B> second) {
        public Codec<O> apply(Instance<O> instance, BiFunction<A, B, O> constructor) {
            return Codec.of(value -> {
                JsonObject json = new JsonObject();
                first.write(value, json);
                second.write(value, json);
                return json;
            }, json -> constructor.apply(first.field.decode(json.getAsJsonObject()), second.field.decode(json.getAsJsonObject())));
        }
    }
}
