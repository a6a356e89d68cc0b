/*
 * Fits the rendered body of a pilot riding a fleet fighter into the cockpit and corrects the
 * pilot's eye height, using per-type tables for cockpit eye height and body scale together with
 * the aircraft's seat coordinates. seatLift and eyeCorrection return vertical offsets, for the
 * first seat and for the current rider respectively. apply edits a render pose stack inside the
 * aircraft's rotated frame. All three leave non-fleet entities unchanged.
 */
package com.obvarex.f15c.client;

import com.obvarex.f15c.entity.F14Entity;
import com.obvarex.f15c.entity.F15CEntity;
import com.obvarex.f15c.entity.F16Entity;
import com.obvarex.f15c.entity.F35Entity;
import com.obvarex.f15c.entity.FA18EEntity;
import com.obvarex.f15c.entity.FighterFleet;
import com.obvarex.f15c.entity.FighterSeatCoordinates;
import com.obvarex.f15c.entity.GripenEntity;
import com.obvarex.f15c.entity.Mig29Entity;
import com.obvarex.f15c.entity.Su35Entity;
import com.obvarex.f15c.entity.TyphoonEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import immersive_aircraft.entity.AirplaneEntity;
import immersive_aircraft.entity.misc.PositionDescriptor;

import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

/** Fits boarded pilots' bodies and eye height to each fighter's cockpit. */
public final class FighterPilotFit {
    private FighterPilotFit() {
    }

    public static boolean isFighter(Entity entity) {
        return FighterFleet.contains(entity);
    }

    /**
     * Cockpit eye height per type in the aircraft frame; only the F14 varies by seat, with seat 1
     * slightly higher, and unlisted types use 2.3.
     */
    private static double eyeTarget(Entity aircraft, int seatIndex) {
        if (aircraft instanceof F15CEntity) return 2.65D;
        if (aircraft instanceof FA18EEntity) return 2.535D;
        if (aircraft instanceof F14Entity) return seatIndex == 1 ? 2.9744D : 2.9D;
        if (aircraft instanceof F35Entity) return 2.71D;
        if (aircraft instanceof TyphoonEntity) return 2.78D;
        if (aircraft instanceof Su35Entity) return 3.14D;
        if (aircraft instanceof GripenEntity) return 2.275D;
        if (aircraft instanceof Mig29Entity) return 2.45D;
        return 2.3D;
    }

    private static int seatIndex(Entity pilot, AirplaneEntity aircraft) {
        // Passes the rider's passenger-list index to the seat lookup and clamps the result to 0,
        // so any negative answer counts as the front seat.
        return Math.max(0, FighterSeatCoordinates.seatIndex(aircraft, pilot, aircraft.m_20197_().indexOf(pilot)));
    }

    /**
     * Uniform body scale per type, which apply multiplies into separate per-axis scales.
     */
    private static float bodyFit(Entity aircraft) {
        if (aircraft instanceof F15CEntity) return 0.75F;
        if (aircraft instanceof F16Entity) return 0.63F;
        if (aircraft instanceof GripenEntity) return 0.59F;
        if (aircraft instanceof Mig29Entity) return 0.57F;
        if (aircraft instanceof FA18EEntity) return 0.90F;
        if (aircraft instanceof F14Entity) return 0.65F;
        if (aircraft instanceof F35Entity) return 0.67F;
        if (aircraft instanceof TyphoonEntity) return 0.72F;
        if (aircraft instanceof Su35Entity) return 0.68F;
        return 1.0F;
    }

    /** Vertical offset that puts the scaled pilot body's eyes at the cockpit eye height. */
    private static double visualLift(Entity aircraft, double seatY, int index) {
        // Eye height of the scaled body is the 1.62 player eye height times the 0.66 vertical
        // scale times the fit; for the F15C that is 1.62 × 0.66 × 0.75 ≈ 0.802.
        double fittedEye = 1.62D * (0.66D * bodyFit(aircraft));
        // The 0.6 term matches the one in eyeCorrection, so body and view are lifted toward the
        // same eye target.
        return eyeTarget(aircraft, index) - seatY + 0.6D - fittedEye - 0.0188D;
    }

    private static double seatHeight(Entity pilot, AirplaneEntity aircraft) {
        List<List<PositionDescriptor>> rows
                = aircraft.getVehicleData().getPassengerPositions();
        // Looks up this rider's seat from the passenger rows using the last passenger index and
        // the rider's own index; if none is found it uses row 0 seat 0, and failing that the eye
        // target itself.
        FighterSeatCoordinates.Position seat = FighterSeatCoordinates.position(aircraft, pilot, rows,
                aircraft.m_20197_().size() - 1, aircraft.m_20197_().indexOf(pilot));
        if (seat != null) return seat.y();
        FighterSeatCoordinates.Position first = FighterSeatCoordinates.fromRows(rows, 0, 0);
        return first == null ? eyeTarget(aircraft, seatIndex(pilot, aircraft)) : first.y();
    }

    /** Render-only vertical offset for a pilot body fitted to the first seat. */
    public static double seatLift(Entity aircraft) {
        if (aircraft instanceof AirplaneEntity airplane && isFighter(aircraft)) {
            FighterSeatCoordinates.Position seat = FighterSeatCoordinates.fromRows(
                    airplane.getVehicleData().getPassengerPositions(), 0, 0);
            // No seat data means no lift.
            return seat == null ? 0.0D : visualLift(aircraft, seat.y(), 0);
        }
        return 0.0D;
    }

    /** Eye height correction that moves the pilot's view to the cockpit eye height. */
    public static double eyeCorrection(Entity pilot) {
        if (!(pilot.m_20202_() instanceof AirplaneEntity aircraft) || !isFighter(aircraft)) return 0.0D;
        double eyeY = eyeTarget(aircraft, seatIndex(pilot, aircraft));
        double seatY = seatHeight(pilot, aircraft);
        // Subtracting the entity's current eye height turns the absolute cockpit height into an
        // offset.
        return eyeY - seatY + 0.6D - pilot.m_20192_();
    }

    /** Rotates into the aircraft frame, lifts and scales the pilot body, then rotates back. */
    public static void apply(Entity pilot, PoseStack pose, float partial) {
        if (!(pilot instanceof LivingEntity living) || !(pilot.m_20202_() instanceof AirplaneEntity aircraft)
                || !isFighter(aircraft)) return;
        // Body yaw interpolated between its previous and current values by the partial tick.
        float bodyYaw = Mth.m_14189_(partial, living.f_20884_, living.f_20883_);
        float degreesToRadians = 0.017453292F;
        // Yaw from the body, then the aircraft's negated pitch and roll, build the aircraft frame
        // relative to the rider.
        Quaternionf frame = new Quaternionf().rotationY((180.0F - bodyYaw) * degreesToRadians)
                .rotateX(-aircraft.m_5686_(partial) * degreesToRadians)
                .rotateZ(-aircraft.getRoll(partial) * degreesToRadians);
        pose.m_252781_(frame);

        double lift = visualLift(aircraft, seatHeight(pilot, aircraft), seatIndex(pilot, aircraft));
        // Translation comes before scaling, so the lift is not shrunk by the fit and runs along
        // the aircraft's up axis; the closing conjugate rotation undoes the frame for later
        // rendering.
        pose.m_85837_(0.0D, lift, 0.0D);
        float fit = bodyFit(aircraft);
        pose.m_85841_(0.60F * fit, 0.66F * fit, 0.65F * fit);
        pose.m_252781_(new Quaternionf(frame).conjugate());
    }
}
