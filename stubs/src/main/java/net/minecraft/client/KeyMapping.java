// Stand-in for Minecraft (not served by any registry here): a named, rebindable key; the input sets it down and counts its clicks.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private boolean isDown;
    /** clickCount */
    private int f_90818_;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.m_84895_(keyCode);
        ALL.put(name, this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public static Map<String, KeyMapping> all() { return ALL; }

    /** getName */
    public String m_90860_() { return name; }
    /** getCategory */
    public String m_90858_() { return category; }
    /** isUnbound */
    public boolean m_90862_() { return key.equals(InputConstants.f_84822_); }
    /** getKey */
    public InputConstants.Key getKey() { return key; }
    /** getTranslatedKeyMessage: the key's name as the controls screen shows it. */
    public net.minecraft.network.chat.Component m_90863_() { return net.minecraft.network.chat.Component.m_237113_(net.minecraft.client.main.Game.keyName(key.m_84873_())); }

    /** isDown */
    public boolean m_90857_() { return isDown; }
    /** setDown */
    public void m_7249_(boolean down) { isDown = down; }
    /** A press of the physical key: down, and one click more. */
    public void press() {
        // Minecraft counts clicks through its static click for the bound key; in this stub,
        // callers press the mapping itself.
        isDown = true;
        f_90818_++;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (f_90818_ == 0) return false;
        f_90818_--;
        return true;
    }
}
