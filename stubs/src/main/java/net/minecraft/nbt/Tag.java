// Stand-in for Minecraft (not served by any registry here): a node of saved data.
package net.minecraft.nbt;

/**
 * Only the type id here; Minecraft's Tag also writes and copies itself.
 */
public interface Tag {
    byte getId();
}
