// Stand-in for Minecraft (not served by any registry here): the keyboard's clipboard.
package net.minecraft.client;

public class KeyboardHandler {
    /**
     * The clipboard is a field that starts empty in this stub, while Minecraft's handler uses the
     * system clipboard.
     */
    private String clipboard = "";

    /** getClipboard */
    public String m_90876_() { return clipboard; }
    /** setClipboard */
    public void m_90911_(String text) { clipboard = text; }
}
