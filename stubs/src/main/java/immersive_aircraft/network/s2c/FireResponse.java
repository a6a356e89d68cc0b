// Stand-in for Immersive Aircraft (not served by any registry here): tells clients where a weapon fired, for its muzzle smoke.
package immersive_aircraft.network.s2c;

import org.joml.Vector3f;
import org.joml.Vector4f;

import immersive_aircraft.cobalt.network.Message;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

public class FireResponse extends Message {
    private final Vector4f origin;
    private final Vector3f velocity;

    public FireResponse(Vector4f origin, Vector3f velocity) {
        this.origin = origin;
        this.velocity = velocity;
    }

    public FireResponse(FriendlyByteBuf buffer) {
        this(new Vector4f(buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), 1.0f), new Vector3f(buffer.readFloat(), buffer.readFloat(), buffer.readFloat()));
    }

    @Override
    public void encode(FriendlyByteBuf buffer) {
        buffer.writeFloat(origin.x).writeFloat(origin.y).writeFloat(origin.z);
        buffer.writeFloat(velocity.x).writeFloat(velocity.y).writeFloat(velocity.z);
    }

    @Override
    public void receive(Player player) {
        for (int i = 0; i < 4; i++)
            player.m_9236_().m_7106_(ParticleTypes.f_123762_, origin.x, origin.y, origin.z, velocity.x, velocity.y, velocity.z);
    }
}
