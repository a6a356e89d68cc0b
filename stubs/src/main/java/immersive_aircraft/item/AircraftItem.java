// Stand-in for Immersive Aircraft (not served by any registry here): an item that puts its aircraft on the block the player looks at.
package immersive_aircraft.item;

import immersive_aircraft.entity.VehicleEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class AircraftItem extends Item {
    private final AircraftConstructor constructor;

    public AircraftItem(Item.Properties properties, AircraftConstructor constructor) {
        super(properties);
        this.constructor = constructor;
    }

    /** use: within five blocks of the eyes, on top of the block met, facing the player's way. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_150109_().m_36056_();
        Vec3 eyes = player.m_146892_();
        HitResult hit = level.m_45547_(new ClipContext(eyes, eyes.m_82549_(player.m_20154_().m_82490_(5.0)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() == HitResult.Type.MISS) return InteractionResultHolder.m_19098_(stack);
        if (level instanceof ServerLevel server) {
            VehicleEntity vehicle = constructor.create(level);
            Vec3 at = hit.m_82450_();
            vehicle.m_6034_(at.f_82479_, Math.floor(at.f_82480_) + 1, at.f_82481_);
            vehicle.m_146922_(player.m_146908_());
            server.m_7967_(vehicle);
            if (!player.m_7500_()) stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    /** Makes the aircraft the item places. */
    @FunctionalInterface
    public interface AircraftConstructor {
        VehicleEntity create(Level level);
    }
}
