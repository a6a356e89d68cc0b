/*
 * Forge client-side event subscriber that, before every player render, passes the player, pose
 * stack and partial tick to FighterPilotFit.apply.
 */
package com.obvarex.f15c.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "f15c_immersive_aircraft", value = Dist.CLIENT)
public final class ModernFightersPilotFit {
    @SubscribeEvent
    public static void pre(RenderPlayerEvent.Pre event) {
        FighterPilotFit.apply(event.getEntity(), event.getPoseStack(), event.getPartialTick());
    }
}
