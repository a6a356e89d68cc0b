// Stand-in for Minecraft (not served by any registry here): the outcome of a use.
package net.minecraft.world;

/**
 * Minecraft also has CONSUME_PARTIAL, which consumesAction counts too.
 */
public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    /** sidedSuccess: SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }

    /** consumesAction */
    public boolean m_19077_() { return this == SUCCESS || this == CONSUME; }
}
