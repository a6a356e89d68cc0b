// Stand-in for Minecraft (not served by any registry here): the client's copy of the player it controls.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer server;
    private int permissionLevel;

    public LocalPlayer(ServerPlayer server) {
        super(server.m_36316_());
        this.server = server;
        setId(server.m_19879_());
    }

    /** The server player this client copy stands for: the stand-in's connection. */
    public ServerPlayer server() { return server; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    @Override public boolean isLocalPlayer() { return true; }
    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Minecraft.m_91087_().show((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    @Override
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(new net.minecraft.client.resources.sounds.SimpleSoundInstance(sound.m_11660_(), volume, pitch));
    }

    /** turn: the client turns its player and tells the server where it now looks. */
    @Override
    public void m_19884_(double yaw, double pitch) {
        super.m_19884_(yaw, pitch);
        // Minecraft sends the new rotation in the next tick's movement packet; this stub sets it
        // on the server player at once.
        server.m_146922_(m_146908_());
        server.m_146926_(m_146909_());
    }

    /** The player closed the screen: the client menu goes, and the server is told. */
    public void closeContainerFromClient() {
        f_36096_ = f_36095_;
        server.doCloseContainer();
    }
}
