// Stand-in for Minecraft (not served by any registry here): a player on the server: opens and closes menus, handles button clicks, ticks its menu.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    private int containerCounter;
    private LocalPlayer client;

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        super(profile);
        this.server = server;
    }

    /** The client copy while the client controls this player, else null. */
    public LocalPlayer client() { return client; }
    public void setClient(LocalPlayer client) { this.client = client; }

    @Override public boolean m_20310_(int level) { return server.permissionLevel(m_36316_()) >= level; }

    /**
     * With no client the message is printed through Minecraft.show with a "[to name]" prefix,
     * where Minecraft sends it to the player as a chat packet.
     */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (client != null) client.m_5661_(message, actionBar);
        else Minecraft.m_91087_().show("[to " + m_36316_().getName() + (actionBar ? ", action bar] " : "] ") + message.getString());
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) { m_5661_(message, false); }

    /** createCommandSourceStack */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, (ServerLevel) m_9236_(), server, server.permissionLevel(m_36316_()), m_36316_().getName());
    }

    /** openMenu: the open menu closes, the new one is made, the client builds its copy and gets every data value. */
    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        // The client's screen is built directly here, where Minecraft sends an open-screen packet;
        // with no client the menu still opens on the server but nothing is shown.
        if (client != null) menu.setRemote(MenuScreens.m_96201_(menu.m_6772_(), Minecraft.m_91087_(), containerCounter, provider.m_5446_()));
        menu.sendAllDataToRemote();
        return OptionalInt.of(containerCounter);
    }

    /** closeContainer: the server closes the menu and the client's screen. */
    @Override
    public void m_6915_() {
        if (client != null && client.f_36096_ != client.f_36095_) {
            client.f_36096_ = client.f_36095_;
            Minecraft.m_91087_().m_91152_(null);
        }
        doCloseContainer();
    }

    /** doCloseContainer: the menu's removed runs and the inventory menu is open again. */
    public void doCloseContainer() {
        f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    /** A menu button the client clicked: refused for another container or a spectator. */
    public void handleContainerButtonClick(int containerId, int buttonId) {
        if (f_36096_.f_38840_ != containerId || m_5833_() || !f_36096_.m_6875_(this)) return;
        if (f_36096_.m_6366_(this, buttonId)) f_36096_.m_38946_();
    }

    /** tick: the open menu sends its changes, and closes when no longer valid. */
    @Override
    public void m_8119_() {
        f_36096_.m_38946_();
        if (!f_36096_.m_6875_(this)) m_6915_();
    }
}
