// Stand-in for Immersive Aircraft (not served by any registry here): the client asks the server to fire one weapon of a slot along a direction.
package immersive_aircraft.network.c2s;

import org.joml.Vector3f;

import immersive_aircraft.cobalt.network.Message;
import immersive_aircraft.entity.InventoryVehicleEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

public class FireMessage extends Message {
    private final int slot, index;
    private final Vector3f direction;

    public FireMessage(int slot, int index, Vector3f direction) {
        this.slot = slot;
        this.index = index;
        this.direction = direction;
    }

    public FireMessage(FriendlyByteBuf buffer) {
        this(buffer.readInt(), buffer.readInt(), new Vector3f(buffer.readFloat(), buffer.readFloat(), buffer.readFloat()));
    }

    @Override
    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(slot);
        buffer.writeInt(index);
        buffer.writeFloat(direction.x).writeFloat(direction.y).writeFloat(direction.z);
    }

    @Override
    public void receive(Player sender) {
        if (sender.m_20202_() instanceof InventoryVehicleEntity vehicle) vehicle.fireWeapon(slot, index, direction);
    }
}
