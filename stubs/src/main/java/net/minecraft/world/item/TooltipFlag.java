// Stand-in for Minecraft (not served by any registry here): whether a tooltip shows its advanced lines.
package net.minecraft.world.item;

@FunctionalInterface
public interface TooltipFlag {
    /** The ordinary tooltip, without advanced lines. */
    TooltipFlag NORMAL = () -> false;

    boolean advanced();
}
