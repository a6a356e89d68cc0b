// Stand-in for Minecraft's renderer (not served by any registry here): the game's vertex layouts the mods name.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    private DefaultVertexFormat() {
    }

    /** NEW_ENTITY: position, colour, texture, overlay, light and normal. */
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity");
}
