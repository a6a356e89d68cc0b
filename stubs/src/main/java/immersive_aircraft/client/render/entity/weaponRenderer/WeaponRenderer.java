// Stand-in for Immersive Aircraft (not served by any registry here): draws a weapon on its vehicle; by default the Blockbench model named by getModelId.
package immersive_aircraft.client.render.entity.weaponRenderer;

import com.mojang.blaze3d.vertex.PoseStack;

import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.client.render.entity.renderer.utils.ModelPartRenderHandler;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.weapon.Weapon;
import immersive_aircraft.resources.BBModelLoader;
import immersive_aircraft.resources.bbmodel.BBModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public abstract class WeaponRenderer<W extends Weapon> {
    /** Draws the weapon's model, if it is loaded, with no part overrides. */
    public <T extends VehicleEntity> void render(T entity, W weapon, PoseStack matrices, MultiBufferSource vertexConsumers, int light, float tickDelta) {
        BBModel model = BBModelLoader.MODELS.get(getModelId());
        if (model == null) return;
        matrices.m_85836_();
        BBModelRenderer.renderModel(model, matrices, vertexConsumers, light, tickDelta, entity, new ModelPartRenderHandler<T>(), 1f, 1f, 1f, 1f);
        matrices.m_85849_();
    }

    protected abstract ResourceLocation getModelId();
}
