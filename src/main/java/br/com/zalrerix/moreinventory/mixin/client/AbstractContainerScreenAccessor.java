/*
 * Mixin accessor that exposes the position and size fields of container screens, letting client
 * code read where the screen's image sits.
 */
package br.com.zalrerix.moreinventory.mixin.client;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    /**
     * Each string names the screen field to read.
     */
    @Accessor("leftPos")
    int moreinventory$getLeftPos();

    @Accessor("topPos")
    int moreinventory$getTopPos();

    @Accessor("imageWidth")
    int moreinventory$getImageWidth();

    @Accessor("imageHeight")
    int moreinventory$getImageHeight();
}
