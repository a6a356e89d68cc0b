/*
 * Adds a "drop_tank" part callback that draws the part with renderObjectInner only when
 * FighterDropTank.installed(entity).m_41619_() returns false, and otherwise skips it.
 * F16EntityRenderer passes its handler through add in getModel.
 */
package com.obvarex.f15c.client;

import com.obvarex.f15c.entity.FighterDropTank;

import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.ModelPartRenderHandler;
import immersive_aircraft.entity.EngineVehicle;

public final class FighterDropTankRenderer {
    private FighterDropTankRenderer() {
    }

    public static <T extends EngineVehicle> ModelPartRenderHandler<T> add(ModelPartRenderHandler<T> handler) {
        return handler.add("drop_tank",
                (model, object, buffers, entity, pose, light, time, parts) -> {
                    if (!FighterDropTank.installed(entity).m_41619_()) {
                        BBModelRenderer.renderObjectInner(model, object, pose, buffers, light, time,
                                entity, parts, 1f, 1f, 1f, 1f);
                    }
                });
    }
}
