/*
 * Draws a weapon's BB model under its mount transform and hides the missile_N parts for rails with
 * no round to show. render looks the model up by modelId, sets the weapon's animation variables,
 * and asks visibleRounds how many of the four rails to fill. That count comes from the pilot's
 * creative state and from how much of the profile's ammunition item the vehicle and a controlling
 * player hold.
 */
package com.obvarex.aerial_rockets;

import com.mojang.blaze3d.vertex.PoseStack;

import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.ModelPartRenderHandler;
import immersive_aircraft.client.render.entity.weaponRenderer.WeaponRenderer;
import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.resources.BBModelLoader;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class RocketPodRenderer extends WeaponRenderer<RocketPodWeapon>
{
    private final ResourceLocation modelId;

    public RocketPodRenderer(ResourceLocation modelId) {
        this.modelId = modelId;
    }

    @Override
    public <T extends VehicleEntity> void render(T entity, RocketPodWeapon weapon, PoseStack matrices,
                                                 MultiBufferSource vertexConsumers, int light, float tickDelta)
    {
        matrices.m_85836_();
        matrices.m_252931_(weapon.getMount().transform());
        var model = BBModelLoader.MODELS.get(modelId);

        if(model != null) {
            weapon.setAnimationVariables(entity, tickDelta);
            // A result of 4 leaves the loop below empty, so every missile part draws; a result of
            // 1 blanks missile_2 through missile_4.
            int rounds = visibleRounds(entity, weapon.profile());
            var parts = new ModelPartRenderHandler<T>();
            // Rails beyond the available rounds are given an empty handler so their missiles are not drawn.
            for (int round = rounds + 1; round <= 4; ++round) {
                parts.add("missile_" + round, (_m, _g, _v, _e, _matrix, _light, _delta, _self) -> {
                });
            }
            BBModelRenderer.renderModel(model, matrices, vertexConsumers, light, tickDelta, entity, parts, 1f, 1f, 1f, 1f);
        }

        // Runs whether or not the model was found, pairing the m_85836_ call made before the mount
        // transform.
        matrices.m_85849_();
    }

    private static int visibleRounds(VehicleEntity vehicle, MissileProfile profile) {
        // Creative pilots see a full pod without any ammunition being counted.
        if(vehicle.isPilotCreative()) return 4;
        int rounds = 0;
        if(vehicle instanceof InventoryVehicleEntity inventoryVehicle)
            rounds += AircraftLoadout.count(inventoryVehicle, profile.ammunitionItem());
        if(vehicle.m_6688_() instanceof Player player)
            rounds += AircraftLoadout.count(player.m_150109_(), profile.ammunitionItem());
        // Vehicle and player stocks add up, so 3 in the vehicle and 2 on the player still show
        // only 4 rails.
        return Math.min(4, rounds);
    }

    protected ResourceLocation getModelId() {
        return modelId;
    }
}
