/*
 * Cancels the takeoff HUD's renderHud at its start whenever the client has a screen open.
 */
package com.obvarex.realistic_landing.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides the takeoff HUD while any screen is open. */
@Pseudo
@Mixin(targets = "com.obvarex.realistic_takeoff.TakeoffHud", remap = false)
public abstract class TakeoffMenuMixin {
    /**
     * Pseudo on the class and require = 0 let the game load without the takeoff class or method;
     * the hook then does nothing.
     */
    @Inject(method = "renderHud", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void realisticLanding$hideTakeoffInMenus(GuiGraphics graphics, CallbackInfo callback) {
        // Cancelling at HEAD skips the whole render.
        if (Minecraft.m_91087_().f_91080_ != null) callback.cancel();
    }
}
