/*
 * Registers the per-player extra-inventory attachment. A player without one gets empty data, the
 * value is saved through the record's codec, and copyOnDeath carries it over to the respawned
 * player.
 */
package br.com.zalrerix.moreinventory.inventory;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.resources.Identifier;

public final class MoreInventoryAttachments {
    public static final AttachmentType<ExtraInventoryData> EXTRA_INVENTORY = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("moreinventory", "extra_inventory"),
            builder -> builder.initializer(ExtraInventoryData::empty)
                    .persistent(ExtraInventoryData.CODEC)
                    .copyOnDeath()
    );

    private MoreInventoryAttachments() {
    }

    /**
     * The empty body is deliberate: calling it loads this class, which runs the static attachment
     * registration above.
     */
    public static void initialize() {
    }
}
