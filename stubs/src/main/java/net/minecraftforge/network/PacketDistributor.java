// Stand-in for Forge (not served by any registry here): who a message goes to; the stand-in has one client, its player's.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    /** PLAYER: one player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) { return new PacketTarget(this, target.get()); }

    public record PacketTarget(PacketDistributor<?> distributor, Object target) {
    }
}
