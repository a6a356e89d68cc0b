/*
 * Keeps the controller's last landing report with the entity's saved data. After the entity's save
 * returns, the report is written into the same tag under the key RealisticLandingReport. After
 * load finishes, whatever that key holds is given to the controller's restoreReport. Both hooks
 * act only on entities that implement LandingStateAccess.
 */
package com.obvarex.realistic_landing.mixin;

import com.obvarex.realistic_landing.LandingReport;
import com.obvarex.realistic_landing.LandingStateAccess;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Saves and restores the last landing report with the entity's NBT. */
@Mixin(Entity.class)
public abstract class LandingSaveMixin {
    /**
     * RETURN means the tag already holds the entity's own data, and both method names are listed
     * so the injection matches either one.
     */
    @Inject(method = { "saveWithoutId", "m_20240_" }, remap = false, at = @At("RETURN"))
    private void realisticLanding$saveReport(CompoundTag tag, CallbackInfoReturnable<CompoundTag> callback) {
        if (!(this instanceof LandingStateAccess landing)) return;
        LandingReport report = landing.realisticLanding$getController().lastReport();
        // With no report, the key is not written.
        if (report != null) tag.m_128365_("RealisticLandingReport", report.save());
    }

    @Inject(method = { "load", "m_20258_" }, remap = false, at = @At("TAIL"))
    private void realisticLanding$loadReport(CompoundTag tag, CallbackInfo callback) {
        if (this instanceof LandingStateAccess landing) {
            // This runs on every load, including data saved without a report.
            landing.realisticLanding$getController().restoreReport(LandingReport.load(tag.m_128469_("RealisticLandingReport")));
        }
    }
}
