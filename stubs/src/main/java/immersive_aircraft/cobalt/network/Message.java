// Stand-in for Immersive Aircraft's network layer (not served by any registry here): a message that writes itself to a buffer and acts where it arrives.
package immersive_aircraft.cobalt.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

public abstract class Message {
    public abstract void encode(FriendlyByteBuf buffer);

    /** Runs where the message arrives; the player is the sender on the server, the client's own player on the client. */
    public abstract void receive(Player player);
}
