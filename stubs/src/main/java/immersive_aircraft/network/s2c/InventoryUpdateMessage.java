// Stand-in for Immersive Aircraft (not served by any registry here): tells a client what lies in one slot of a vehicle's inventory.
package immersive_aircraft.network.s2c;

import java.nio.charset.StandardCharsets;

import immersive_aircraft.cobalt.network.Message;
import immersive_aircraft.entity.InventoryVehicleEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryUpdateMessage extends Message {
    private final int entityId;
    private final int slot;
    private final ItemStack stack;

    public InventoryUpdateMessage(int entityId, int slot, ItemStack stack) {
        this.entityId = entityId;
        this.slot = slot;
        this.stack = stack;
    }

    /** Reads the entity id and slot, then the stack: item id, count and tag. */
    public InventoryUpdateMessage(FriendlyByteBuf buffer) {
        entityId = buffer.m_130242_();
        slot = buffer.m_130242_();
        String item = buffer.readCharSequence(buffer.m_130242_(), StandardCharsets.UTF_8).toString();
        int count = buffer.m_130242_();
        var tag = buffer.m_130260_();
        ItemStack read = count <= 0 ? ItemStack.f_41583_ : new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(item)), count);
        if (tag != null && !read.m_41619_()) read.m_41751_(tag);
        stack = read;
    }

    @Override
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.m_130130_(slot);
        byte[] item = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString().getBytes(StandardCharsets.UTF_8);
        buffer.m_130130_(item.length);
        buffer.writeBytes(item);
        buffer.m_130130_(stack.m_41613_());
        buffer.m_130079_(stack.m_41619_() ? null : stack.m_41783_());
    }

    /** On the client: the slot of the vehicle with that id takes the stack (the stand-in prints what came). */
    @Override
    public void receive(Player player) {
        if (player.m_9236_().m_6815_(entityId) instanceof InventoryVehicleEntity vehicle && slot >= 0 && slot < vehicle.getInventory().m_6643_()) {
            vehicle.getInventory().m_6836_(slot, stack);
            net.minecraft.client.Minecraft.m_91087_().show("[network] " + vehicle.m_7755_().getString() + " slot " + slot + ": " + stack);
        }
    }
}
