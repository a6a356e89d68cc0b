/*
 * Places a fighter's passengers, doing nothing unless m_20363_ holds for the passenger. Players go
 * to seat points from FighterSeatCoordinates turned through the aircraft's vehicle transform. The
 * passenger then takes the aircraft's m_146908_ and f_19859_.
 */
package com.obvarex.f15c.entity;

import immersive_aircraft.entity.AirplaneEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.joml.Vector4f;

/**
 * Positions fighter pilots from the shared seat lookup.
 */
public final class FighterPilotSeating
{
    private FighterPilotSeating()
    {
    }

    public static void position(AirplaneEntity aircraft, Entity passenger,
            Entity.MoveFunction updater)
    {
        if(!aircraft.m_20363_(passenger))
            return;

        if(passenger instanceof Player)
        {
            // The passenger count minus one picks the seat row and the passenger's list index
            // picks the seat, so the second of two riders reads row 1, seat 1.
            int last = aircraft.m_20197_().size() - 1;
            int seat = aircraft.m_20197_().indexOf(passenger);
            var position = FighterSeatCoordinates.position(aircraft, passenger,
                    aircraft.getVehicleData().getPassengerPositions(), last,
                    seat);
            // A player with no seat point is left unmoved and gets no rotation update either.
            if(position == null)
                return;

            // The seat point is lowered by 0.6 before the vehicle transform.
            var offset = new Vector4f(position.x(), position.y() - 0.6F,
                    position.z(), 1F);
            offset.mul(aircraft.getVehicleTransform());
            passenger.m_6034_(offset.x, offset.y, offset.z);
            updater.m_20372_(passenger, offset.x, offset.y, offset.z);
        }

        passenger.m_5618_(aircraft.m_146908_());
        if(passenger instanceof LivingEntity living)
            living.f_20884_ = aircraft.f_19859_;
    }
}
