// Stand-in for Minecraft's screen: its size and the widgets it draws and clicks.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;

public abstract class Screen {
    public final List<Button> renderables = new ArrayList<>();
    public int width;
    public int height;

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() {
    }

    public void removed() {
    }
}
