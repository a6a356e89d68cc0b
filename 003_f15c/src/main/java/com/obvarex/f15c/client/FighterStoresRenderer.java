/*
 * Swaps the renderer of each aerial rocket pod on fleet aircraft for one that draws a store model.
 * `prepare` looks at the aircraft's weapons. It maps each pod item in the "aerial_rockets"
 * namespace to an ammo path, then registers a wrapper under that pod's item id and keeps the old
 * renderer as the fallback. `prepare` must run before the weapons render, and the Gripen renderer
 * calls it every frame. `render` draws the store chosen in the constructor and hides its
 * "loaded_missile" part when `loaded` finds no matching ammo.
 */
package com.obvarex.f15c.client;

import com.obvarex.f15c.F15CImmersiveAircraft;
import com.obvarex.f15c.entity.FighterFleet;
import com.mojang.blaze3d.vertex.PoseStack;

import immersive_aircraft.WeaponRendererRegistry;
import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.ModelPartRenderHandler;
import immersive_aircraft.client.render.entity.weaponRenderer.WeaponRenderer;
import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.weapon.Weapon;
import immersive_aircraft.resources.BBModelLoader;
import immersive_aircraft.resources.bbmodel.BBModel;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;

/**
 * Replaces the renderers of aerial rocket pods on {@link FighterFleet} aircraft with store models. Aircraft outside the fleet,
 * or a missing store model, fall back to the {@code original} renderer. The loaded round is hidden while no matching ammo is carried.
 */
public final class FighterStoresRenderer extends WeaponRenderer<Weapon> {

    /**
     * The renderer registered before wrapping. The wrapper is registered per item id, so it also
     * serves aircraft outside the fleet, and those are handed back to this renderer.
     */
    private final WeaponRenderer<Weapon> original;
    private final ResourceLocation model;
    /**
     * Item path within "aerial_rockets" that `count` matches against.
     */
    private final String ammo;

    private FighterStoresRenderer(WeaponRenderer<Weapon> original, boolean guided, String ammo) {
        this.original = original;
        this.ammo = ammo;
        // Coordinate missiles always get their own store, whatever `guided` is. Otherwise
        // "homing_rocket" (guided) gives fighter_guided_store and "standard_rocket" (not guided)
        // gives fighter_rocket_store.
        this.model = F15CImmersiveAircraft.id(ammo.equals("coordinate_missile") ? "fighter_coordinate_store"
                : guided ? "fighter_guided_store" : "fighter_rocket_store");
    }

    public static void prepare(InventoryVehicleEntity aircraft) {
        // Non-fleet aircraft leave the registry as it is.
        if (!FighterFleet.contains(aircraft)) return;
        for (List<Weapon> weaponList : aircraft.getWeapons().values()) {
            for (Weapon weapon : weaponList) {
                ResourceLocation weaponId = BuiltInRegistries.f_257033_.m_7981_(weapon.getStack().m_41720_());
                if (!weaponId.m_135827_().equals("aerial_rockets")) continue;
                // map each pod item to its ammo item; other items are left untouched
                String ammo = switch (weaponId.m_135815_()) {
                    case "rocket_pods" -> "standard_rocket";
                    case "homing_rocket_pods" -> "homing_rocket";
                    case "air_to_ground_missile_pods" -> "air_to_ground_missile";
                    case "player_seeking_missile_pods" -> "player_seeking_missile";
                    case "coordinate_missile_pods" -> "coordinate_missile";
                    default -> null;
                };
                if (ammo == null) continue;
                WeaponRenderer<Weapon> existing = WeaponRendererRegistry.get(weapon);
                // `prepare` runs on every frame, so this check stops a new wrapper from being
                // stacked around the last one each time.
                if (existing == null || existing instanceof FighterStoresRenderer) continue; // already wrapped or nothing to wrap
                // Every ammo except "standard_rocket" counts as guided.
                WeaponRendererRegistry.register(weaponId, new FighterStoresRenderer(existing, !ammo.equals("standard_rocket"), ammo));
            }
        }
    }

    @Override
    public <T extends VehicleEntity> void render(T aircraft, Weapon weapon, PoseStack matrices, MultiBufferSource vertexConsumers,
                                                  int light, float tickDelta) {
        if (!FighterFleet.contains(aircraft)) {
            original.render(aircraft, weapon, matrices, vertexConsumers, light, tickDelta);
            return;
        }
        // The store model may not be loaded, so a null result falls back to the wrapped renderer.
        BBModel store = BBModelLoader.MODELS.get(model);
        if (store == null) {
            original.render(aircraft, weapon, matrices, vertexConsumers, light, tickDelta);
            return;
        }
        matrices.m_85836_();
        // apply the weapon mount transform, normals included
        matrices.m_252931_(weapon.getMount().transform());
        matrices.m_85850_().m_252943_().mul(new Matrix3f(weapon.getMount().transform()));

        var handler = new ModelPartRenderHandler<T>();
        // hide the loaded round while no matching ammo is available
        if (!loaded(aircraft)) {
            // A no-op handler on this part takes the place of its normal drawing, so the round
            // disappears.
            handler.add("loaded_missile", (model, object, buffer, entity, matrix, lightCoords, animationTime, modelPartHandler) -> {});
        }
        BBModelRenderer.renderModel(store, matrices, vertexConsumers, light, tickDelta, aircraft, handler,
                1f, 1f, 1f, 1f);
        matrices.m_85849_();
    }

    private boolean loaded(VehicleEntity aircraft) {
        // A creative pilot always shows the round loaded, with no inventory check.
        if (aircraft.isPilotCreative()) return true;
        if (aircraft instanceof InventoryVehicleEntity inv
                && count(inv.getInventory()) > 0) return true;
        // The aircraft's own inventory is checked first. After that, if m_6688_ returns a Player,
        // that player's inventory counts too.
        return aircraft.m_6688_() instanceof Player player
                && count(player.m_150109_()) > 0;
    }

    // number of matching ammo items in the container
    private int count(Container container) {
        int total = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
            // Stack sizes are summed, so stacks of 3 and 5 give 8. `loaded` only cares whether the
            // total is above zero.
            if (id.m_135827_().equals("aerial_rockets") && id.m_135815_().equals(ammo)) total += stack.m_41613_();
        }
        return total;
    }

    @Override
    protected ResourceLocation getModelId() {
        return model;
    }
}
