/*
 * Builds a trail list for an F14Entity in which the first two off-centre descriptors get trails
 * that move their points with the wing sweep, and the rest get plain trails. On each add, the
 * sweep amount is taken from the owner's horizontal speed and gear deployment, and with no sweep
 * the points pass through unchanged. Otherwise TomcatWingSweep.point computes a vehicle-space
 * offset, which the owner's vehicle transform turns into a world direction and adds to the points.
 */
package com.obvarex.f15c.entity;

import immersive_aircraft.entity.misc.Trail;
import immersive_aircraft.entity.misc.TrailDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Trail that follows the swept outer wing in vehicle coordinates.
 *
 * Both ribbon edges are moved separately about the fixed inboard pivot.
 */
public final class TomcatWingTrail extends Trail {
    private final F14Entity owner; private final TrailDescriptor descriptor; private final int side;
    private TomcatWingTrail(F14Entity owner, TrailDescriptor descriptor) {
        super(descriptor.length(), descriptor.gray());
        this.owner = owner; this.descriptor = descriptor;
        // The side comes from the sign of descriptor x; create never builds this class for x equal
        // to 0.
        side = descriptor.x() < 0.0F ? -1 : 1;
    }

    static List<Trail> create(F14Entity owner, List<TrailDescriptor> descriptors) {
        List<Trail> trails = new ArrayList<>(descriptors.size());
        for (int index = 0; index < descriptors.size(); index++) {
            TrailDescriptor descriptor = descriptors.get(index);
            /* Only the first two off-centre trails follow the wing sweep; the rest stay fixed. */
            trails.add(index < 2 && descriptor.x() != 0.0F ? new TomcatWingTrail(owner, descriptor)
                    : new Trail(descriptor.length(), descriptor.gray()));
        }
        return trails;
    }

    @Override public void add(Vector4f first, Vector4f second, float alpha) {
        // The amount is recomputed on every add, so trail points follow the sweep as it changes.
        float amount = TomcatWingSweep.amount(owner.m_20184_().m_165924_(), owner.getLandingGearDeployment(1.0F));
        if (amount <= 0.0F) { super.add(first, second, alpha); return; }
        Matrix4f frame = owner.getVehicleTransform();
        // Unrotated ribbons move each edge by its own offset at x ± size; rotated ones move both
        // edges by the centre offset.
        if (descriptor.rotate() == 0.0F) {
            super.add(correct(first, descriptor.x() - descriptor.size(), frame, amount),
                    correct(second, descriptor.x() + descriptor.size(), frame, amount), alpha);
        } else {
            Vector4f delta = displacement(descriptor.x(), frame, amount);
            super.add(new Vector4f(first).add(delta), new Vector4f(second).add(delta), alpha);
        }
    }

    private Vector4f displacement(double x, Matrix4f frame, float amount) {
        double[] swept = TomcatWingSweep.point(x, descriptor.y(), descriptor.z(), side, amount);
        // Both the swept and unswept points use the descriptor's y and z, and w = 0 makes the
        // transform apply rotation and scale but no translation, leaving a pure displacement.
        return frame.transform(new Vector4f((float) (swept[0] - x),
                (float) (swept[1] - descriptor.y()), (float) (swept[2] - descriptor.z()), 0.0F));
    }

    private Vector4f correct(Vector4f original, double x, Matrix4f frame, float amount) {
        // A copy is taken so the caller's vector is left unchanged.
        return new Vector4f(original).add(displacement(x, frame, amount));
    }
}
