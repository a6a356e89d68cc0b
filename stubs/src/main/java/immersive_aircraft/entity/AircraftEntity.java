// Stand-in for Immersive Aircraft (not served by any registry here): a flying engine vehicle that leaves the trails of its vehicle data.
package immersive_aircraft.entity;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import immersive_aircraft.entity.misc.Trail;
import immersive_aircraft.entity.misc.TrailDescriptor;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AircraftEntity extends EngineVehicle {
    private List<Trail> trails;

    public AircraftEntity(EntityType<? extends AircraftEntity> type, Level level) {
        super(type, level);
    }

    /** One trail per trail descriptor of the vehicle data, in order. */
    public List<Trail> getTrails() {
        if (trails == null) {
            trails = new ArrayList<>();
            for (TrailDescriptor descriptor : getVehicleData().getTrails()) trails.add(new Trail(descriptor.length(), descriptor.gray()));
        }
        return trails;
    }

    /** How strongly a trail shows this tick, 0 (none) to 1: it grows with speed from half a block a tick to one. */
    protected float getBaseTrailWidth(Matrix4f transform, int index, TrailDescriptor descriptor) {
        return (float) Math.max(0.0, Math.min(1.0, (getSpeedVector().m_82553_() - 0.5) / 0.5));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) updateTrails();
    }

    /**
     * On the client, each tick: every trail gets a point, its two ribbon edges at the descriptor's centre less and plus
     * its size along the wing (turned by rotate degrees about the nose axis), in the world, with the base trail width as
     * its alpha; none at all leaves a gap.
     */
    private void updateTrails() {
        List<TrailDescriptor> descriptors = getVehicleData().getTrails();
        if (descriptors.isEmpty()) return;
        List<Trail> trails = getTrails();
        Matrix4f transform = getVehicleTransform();
        for (int index = 0; index < descriptors.size() && index < trails.size(); index++) {
            TrailDescriptor descriptor = descriptors.get(index);
            float width = Math.max(0.0f, Math.min(1.0f, getBaseTrailWidth(transform, index, descriptor)));
            double angle = Math.toRadians(descriptor.rotate());
            float dx = (float) Math.cos(angle) * descriptor.size(), dy = (float) Math.sin(angle) * descriptor.size();
            Vector4f first = transformPosition(transform, descriptor.x() - dx, descriptor.y() - dy, descriptor.z());
            Vector4f second = transformPosition(transform, descriptor.x() + dx, descriptor.y() + dy, descriptor.z());
            trails.get(index).add(first, second, width);
        }
    }
}
