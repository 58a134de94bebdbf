/*
 * Holds the persisted extra-inventory state: exactly 36 slot stacks plus at most one pending
 * carried stack, held in reserve when the cursor could not be fully stored. The compact
 * constructor normalizes and copies every input, so each "with" or staging method returns a new
 * value instead of mutating this one. Staging and taking the pending stack, the restore-readiness
 * check, and death extraction are pure functions over this state; callers write the result back to
 * the attachment.
 */
package br.com.zalrerix.moreinventory.inventory;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ExtraInventoryData(List<ItemStack> stacks, ItemStack pendingCarried) {
    public static final int SIZE = 36;
    /**
     * pending_carried is optional and defaults to EMPTY, so saved data without that field still
     * loads; the decoded list is then padded or cut to 36 by the constructor.
     */
    public static final Codec<ExtraInventoryData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ItemStack.OPTIONAL_CODEC.listOf().fieldOf("stacks").forGetter(ExtraInventoryData::stacks),
            ItemStack.OPTIONAL_CODEC.optionalFieldOf("pending_carried", ItemStack.EMPTY).forGetter(ExtraInventoryData::pendingCarried)
    ).apply(instance, ExtraInventoryData::new));

    /**
     * Forces exactly SIZE entries: shorter lists are padded with EMPTY, and entries past index 35
     * are dropped. For example, a 2-entry list gains 34 EMPTY slots, and a 40-entry list keeps
     * only its first 36. Non-empty stacks are copied, and the list is wrapped as unmodifiable, so
     * outside changes to the source stacks do not reach this record.
     */
    public ExtraInventoryData {
        List<ItemStack> normalized = new ArrayList<>(SIZE);
        for (int index = 0; index < SIZE; index++) {
            ItemStack stack = index < stacks.size() ? stacks.get(index) : ItemStack.EMPTY;
            normalized.add(stack.isEmpty() ? ItemStack.EMPTY : stack.copy());
        }
        stacks = Collections.unmodifiableList(normalized);
        // A null pending stack is treated as empty.
        pendingCarried = pendingCarried == null || pendingCarried.isEmpty() ? ItemStack.EMPTY : pendingCarried.copy();
    }

    public ExtraInventoryData(List<ItemStack> stacks) {
        this(stacks, ItemStack.EMPTY);
    }

    public static ExtraInventoryData empty() {
        return new ExtraInventoryData(List.of(), ItemStack.EMPTY);
    }

    /**
     * Returns fresh copies in a modifiable list, so the container can own these stacks without
     * sharing them with the stored record.
     */
    public List<ItemStack> mutableCopies() {
        List<ItemStack> result = new ArrayList<>(SIZE);
        for (ItemStack stack : stacks) {
            result.add(stack.isEmpty() ? ItemStack.EMPTY : stack.copy());
        }
        return result;
    }

    public ExtraInventoryData withStacks(List<ItemStack> updatedStacks) {
        return new ExtraInventoryData(updatedStacks, pendingCarried);
    }

    public boolean hasPendingCarried() {
        return !pendingCarried.isEmpty();
    }

    /**
     * Refuses only when a pending stack already exists, since only one is held. A null or empty
     * stack counts as accepted and leaves the data unchanged.
     */
    public PendingStage tryStagePendingCarried(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return new PendingStage(this, true);
        }
        if (hasPendingCarried()) {
            return new PendingStage(this, false);
        }
        return new PendingStage(new ExtraInventoryData(stacks, stack), true);
    }

    public PendingTake takePendingCarried() {
        if (!hasPendingCarried()) {
            return new PendingTake(this, ItemStack.EMPTY);
        }
        return new PendingTake(new ExtraInventoryData(stacks, ItemStack.EMPTY), pendingCarried);
    }

    /**
     * Checks run in order of priority: for example, with a pending stack, an active vanilla menu
     * and a non-empty cursor, the result is WAITING_FOR_EMPTY_CURSOR. Only when all three
     * conditions pass is it READY.
     */
    public PendingRestoreState pendingRestoreState(boolean vanillaMenuActive, boolean cursorEmpty) {
        if (!hasPendingCarried()) {
            return PendingRestoreState.NONE;
        }
        if (!vanillaMenuActive) {
            return PendingRestoreState.WAITING_FOR_VANILLA_MENU;
        }
        if (!cursorEmpty) {
            return PendingRestoreState.WAITING_FOR_EMPTY_CURSOR;
        }
        return PendingRestoreState.READY;
    }

    /**
     * With keepInventory the data is kept whole and nothing drops. Otherwise each non-empty slot
     * in slot order, then the pending stack, is copied into the drops, and the remainder is empty
     * data.
     */
    public static DeathExtraction extractForDeath(ExtraInventoryData current, boolean keepInventory) {
        if (keepInventory) {
            return new DeathExtraction(current, List.of());
        }
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack stack : current.stacks) {
            if (!stack.isEmpty()) {
                drops.add(stack.copy());
            }
        }
        if (!current.pendingCarried.isEmpty()) {
            drops.add(current.pendingCarried.copy());
        }
        return new DeathExtraction(empty(), Collections.unmodifiableList(drops));
    }

    public record DeathExtraction(ExtraInventoryData remaining, List<ItemStack> drops) {}
    public record PendingStage(ExtraInventoryData data, boolean accepted) {}
    public record PendingTake(ExtraInventoryData remaining, ItemStack carried) {}

    public enum PendingRestoreState {
        NONE,
        WAITING_FOR_VANILLA_MENU,
        WAITING_FOR_EMPTY_CURSOR,
        READY
    }
}
