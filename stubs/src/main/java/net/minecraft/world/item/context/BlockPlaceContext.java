// Stand-in for Minecraft (not served by any registry here): a player placing a block.
package net.minecraft.world.item.context;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        // Keeps the clicked position, while Minecraft's context moves out from the clicked face
        // unless the clicked block can be replaced.
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_8083_());
    }
}
