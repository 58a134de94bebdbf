// Stand-in for Minecraft's draw context; nothing is drawn here.
package net.minecraft.client.gui;

public class GuiGraphics {
}
