// Stand-in for Minecraft (not served by any registry here): who runs a command, where, with which permission, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(Component.m_237115_("permissions.requires.player"));
    private final ServerPlayer player;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final int permission;
    private final String name;

    public CommandSourceStack(ServerPlayer player, ServerLevel level, MinecraftServer server, int permission, String name) {
        this.player = player;
        this.level = level;
        this.server = server;
        this.permission = permission;
        this.name = name;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permission >= level; }
    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }
    /** getEntity */
    public Entity m_81373_() { return player; }
    /** getLevel */
    public ServerLevel m_81372_() { return level; }
    /** getServer */
    public MinecraftServer m_81377_() { return server; }
    /** getPosition */
    public Vec3 m_81371_() { return player != null ? player.m_20182_() : new Vec3(0, 64, 0); }

    /** sendSuccess: to the source, and when asked to every other operator as a grey note. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        // Feedback always reaches the source here; Minecraft skips it for a silent source or one
        // that does not accept success messages.
        tell(text.getString());
        if (!broadcastToOps) return;
        for (ServerPlayer op : server.players()) {
            // An operator here is any player who passes the level-2 permission check, and the note
            // is plain text; Minecraft checks its operator list and sends a grey italic note.
            if (op != player && op.m_20310_(2)) op.m_213846_(Component.m_237113_("[" + name + ": " + text.getString() + "]"));
        }
    }

    /** sendFailure */
    public void m_81352_(Component message) { tell("(error) " + message.getString()); }

    private void tell(String text) {
        if (player != null) player.m_213846_(Component.m_237113_(text));
        else Minecraft.m_91087_().show("[console] " + text);
    }
}
