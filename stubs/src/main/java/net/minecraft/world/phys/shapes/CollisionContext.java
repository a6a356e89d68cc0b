// Stand-in for Minecraft (not served by any registry here): who a shape is asked for.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** empty */
    static CollisionContext m_82749_() { return new CollisionContext() { }; }
}
