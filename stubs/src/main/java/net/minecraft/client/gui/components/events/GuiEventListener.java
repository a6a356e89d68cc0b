// Stand-in for Minecraft (not served by any registry here): something on a screen that takes mouse input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** mouseClicked */
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    /** charTyped */
    default boolean m_5534_(char character, int modifiers) { return false; }
}
