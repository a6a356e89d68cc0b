// Stand-in for Minecraft (not served by any registry here): collects narration text; the stand-in keeps it.
package net.minecraft.client.gui.narration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Minecraft's NarrationElementOutput is an interface whose add also takes an element type.
 */
public class NarrationElementOutput {
    public final List<String> parts = new ArrayList<>();

    public void add(Component text) { parts.add(text.getString()); }
}
