// Stand-in for Minecraft's item stack: an item id and a count, stacking to 64.
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("air", 0);
    /** Empty stacks encode as an empty object and decode back to EMPTY. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(stack -> {
        JsonObject json = new JsonObject();
        if (!stack.isEmpty()) {
            json.addProperty("id", stack.item);
            json.addProperty("count", stack.count);
        }
        return json;
    }, json -> {
        JsonObject object = json.getAsJsonObject();
        return object.has("id") ? new ItemStack(object.get("id").getAsString(), object.get("count").getAsInt()) : EMPTY;
    });

    private final String item;
    private int count;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    /**
     * Fixed at 64 for every item, unlike Minecraft.
     */
    public int getMaxStackSize() {
        return 64;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = taken > 0 ? new ItemStack(item, taken) : EMPTY;
        shrink(taken);
        return part;
    }

    /**
     * Compares ids only and gives false for two empties; Minecraft compares components and counts
     * two empties as equal.
     */
    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return !first.isEmpty() && !second.isEmpty() && first.item.equals(second.item);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
