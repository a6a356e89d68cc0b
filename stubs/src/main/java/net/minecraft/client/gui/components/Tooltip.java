// Stand-in for Minecraft (not served by any registry here): a widget's hover text.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    /**
     * The message is dropped here, unlike Minecraft's Tooltip.
     */
    private Tooltip(Component message) {
    }

    /** create */
    public static Tooltip m_257550_(Component message) { return new Tooltip(message); }
}
