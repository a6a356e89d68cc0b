package com.obvarex.f15c;

import com.obvarex.f15c.client.FighterEngineAudio;
import com.obvarex.f15c.entity.FighterGearKeyPress;
import com.obvarex.f15c.entity.ManualGearAircraft;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side landing-gear key. While piloting a manual-gear aircraft, a press
 * sends the vehicle's id to the server, which toggles the gear.
 */
@Mod.EventBusSubscriber(modid = F15CImmersiveAircraft.MOD_ID, value = Dist.CLIENT)
public final class ModernFightersControls {
    public static final KeyMapping GEAR = new KeyMapping("key.f15c.landing_gear",
            InputConstants.Type.KEYSYM, 72, "key.categories.f15c");

    /**
     * This flag is set after the first hint and never cleared, so the message appears at most once
     * per client session.
     */
    private static boolean explained;
    private static final FighterGearKeyPress GEAR_PRESS = new FighterGearKeyPress();

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // The handler runs once per client tick, at END. Engine audio is ticked even when inPlane
        // is false.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        var mc = Minecraft.m_91087_();
        FighterEngineAudio.tick(mc);

        // inPlane is false whenever f_91080_ is non-null, and it requires the player to be what
        // m_6688_ returns for a ManualGearAircraft.
        boolean inPlane = mc.f_91080_ == null && mc.f_91074_ != null
                && mc.f_91074_.m_20202_() instanceof ManualGearAircraft
                && mc.f_91074_.m_20202_().m_6688_() == mc.f_91074_;

        if (!explained && inPlane) {
            // Tell the pilot the current binding once, warning if another mapping uses the same key.
            boolean conflicts = false;
            for (KeyMapping other : mc.f_91066_.f_92059_) {
                if (other != GEAR && !GEAR.m_90862_() && other.getKey().equals(GEAR.getKey())) {
                    conflicts = true;
                    break;
                }
            }
            mc.f_91074_.m_5661_(Component.m_237110_(
                    conflicts ? "message.f15c.gear_key_conflict" : "message.f15c.gear_key_hint",
                    GEAR.m_90863_()), false);
            explained = true;
        }

        boolean clicked = false;
        // This loop drains every queued click so none carry over to later ticks. clicked records
        // whether any were found.
        while (GEAR.m_90859_()) {
            clicked = true;
        }
        // FighterGearKeyPress decides from held state, queued clicks and inPlane. The id sent is
        // the one the server checks against the sender's own entity.
        if (GEAR_PRESS.consume(GEAR.m_90857_(), clicked, inPlane)) {
            EagleGearNetworking.send(mc.f_91074_.m_20202_().m_19879_());
        }
    }
}
