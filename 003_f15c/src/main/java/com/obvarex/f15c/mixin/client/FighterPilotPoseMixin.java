/*
 * Wraps HumanoidModel.setupAnim on both ends: the TAIL hook saves leg offsets, leg scales and head
 * and hat scales before overwriting them with a seated fighter pose, and the HEAD hook of the next
 * call writes the saved values back. The fighterPoseApplied flag links the two calls, so values
 * are restored only after a pose was applied, and the model starts each setup from its unposed
 * state.
 */
package com.obvarex.f15c.mixin.client;

import com.obvarex.f15c.client.FighterPilotFit;
import com.obvarex.f15c.entity.GripenEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Poses a humanoid seated in a fighter (legs forward, arms raised) and restores the
 * changed leg offsets and head/hat scales at the start of the next animation setup.
 */
@Mixin(HumanoidModel.class)
public abstract class FighterPilotPoseMixin {

    /**
     * Set only by seatedPose and cleared by restorePose, so each saved snapshot is written back at
     * most once.
     */
    @Unique private boolean fighterPoseApplied;
    @Unique private float originalLeftLegY;
    @Unique private float originalRightLegY;
    @Unique private float originalLeftLegScale;
    @Unique private float originalRightLegScale;
    @Unique private float headScaleX;
    @Unique private float headScaleY;
    @Unique private float headScaleZ;
    @Unique private float hatScaleX;
    @Unique private float hatScaleY;
    @Unique private float hatScaleZ;

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("HEAD"))
    private void restorePose(LivingEntity pilot, float limbSwing, float limbAmount, float age, float headYaw, float headPitch, CallbackInfo ci) {
        // With no pose applied on the previous call, the fields hold nothing worth restoring, so
        // nothing is written.
        if (!fighterPoseApplied) return;
        HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;
        model.f_102814_.f_104201_ = originalLeftLegY;
        model.f_102813_.f_104201_ = originalRightLegY;
        model.f_102814_.f_233554_ = originalLeftLegScale;
        model.f_102813_.f_233554_ = originalRightLegScale;
        model.f_102808_.f_233553_ = headScaleX;
        model.f_102808_.f_233554_ = headScaleY;
        model.f_102808_.f_233555_ = headScaleZ;
        model.f_102809_.f_233553_ = hatScaleX;
        model.f_102809_.f_233554_ = hatScaleY;
        model.f_102809_.f_233555_ = hatScaleZ;
        fighterPoseApplied = false;
    }

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void seatedPose(LivingEntity pilot, float limbSwing, float limbAmount, float age, float headYaw, float headPitch, CallbackInfo ci) {
        if (!FighterPilotFit.isFighter(pilot.m_20202_())) return;
        HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;

        // The snapshot must be taken before any of the writes below; saving afterwards would
        // restore the posed values and leave them in place.
        originalLeftLegY = model.f_102814_.f_104201_;
        originalRightLegY = model.f_102813_.f_104201_;
        originalLeftLegScale = model.f_102814_.f_233554_;
        originalRightLegScale = model.f_102813_.f_233554_;
        headScaleX = model.f_102808_.f_233553_;
        headScaleY = model.f_102808_.f_233554_;
        headScaleZ = model.f_102808_.f_233555_;
        hatScaleX = model.f_102809_.f_233553_;
        hatScaleY = model.f_102809_.f_233554_;
        hatScaleZ = model.f_102809_.f_233555_;
        fighterPoseApplied = true;

        // Offsets and leg scales are set outright, not scaled, so repeated frames give the same 10
        // and 0.65 whatever was there before.
        model.f_102814_.f_104201_ = 10f;
        model.f_102813_.f_104201_ = 10f;
        model.f_102814_.f_233554_ = 0.65f;
        model.f_102813_.f_233554_ = 0.65f;
        // Head and hat are scaled by 0.86 relative to the values just saved; because restorePose
        // puts those values back before the next pose, the factor does not compound, whereas two
        // frames without the restore would give 0.86 × 0.86 ≈ 0.74.
        if (pilot.m_20202_() instanceof GripenEntity) {
            model.f_102808_.f_233553_ *= 0.86f;
            model.f_102808_.f_233554_ *= 0.86f;
            model.f_102808_.f_233555_ *= 0.86f;
            model.f_102809_.f_233553_ *= 0.86f;
            model.f_102809_.f_233554_ *= 0.86f;
            model.f_102809_.f_233555_ *= 0.86f;
        }
        model.f_102814_.f_104203_ = -(float) (Math.PI / 2d);
        model.f_102813_.f_104203_ = -(float) (Math.PI / 2d);

        // Legs point forward and splay slightly apart; arms are raised forward and slightly apart.
        model.f_102814_.f_104204_ = -0.12f;
        model.f_102813_.f_104204_ = 0.12f;
        model.f_102814_.f_104205_ = 0f;
        model.f_102813_.f_104205_ = 0f;
        // -1.05 radians is about 60 degrees on the same axis the legs turn by -π/2, which is 90
        // degrees.
        model.f_102812_.f_104203_ = -1.05f;
        model.f_102811_.f_104203_ = -1.05f;
        model.f_102812_.f_104204_ = -0.1f;
        model.f_102811_.f_104204_ = 0.1f;
        model.f_102812_.f_104205_ = 0f;
        model.f_102811_.f_104205_ = 0f;
    }
}
