/*
 * Client-only registration for the aircraft. During Forge's renderer event it binds each of the
 * nine entity types to a ReferenceJetEntityRenderer, keyed by the same name the type was
 * registered under. During the key-mapping event it registers the landing-gear key that
 * ModernFightersControls polls.
 */
package com.obvarex.f15c;

import com.obvarex.f15c.client.ReferenceJetEntityRenderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The MOD bus is where these registration events fire, and Dist.CLIENT keeps the class from
 * subscribing on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = F15CImmersiveAircraft.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModernFightersClient {
    /**
     * The entity suppliers are read here, so F15CImmersiveAircraft.init must already have assigned
     * them. Each string matches that type's registered name, for example F15C_ENTITY with "f15c".
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(F15CImmersiveAircraft.F15C_ENTITY.get(), context -> new ReferenceJetEntityRenderer<>(context, "f15c"));
        event.registerEntityRenderer(F15CImmersiveAircraft.F16_ENTITY.get(), context -> new ReferenceJetEntityRenderer<>(context, "f16"));
        event.registerEntityRenderer(F15CImmersiveAircraft.GRIFFIN_ENTITY.get(), context -> new ReferenceJetEntityRenderer<>(context, "jas39"));
        event.registerEntityRenderer(F15CImmersiveAircraft.MIG29_ENTITY.get(), context -> new ReferenceJetEntityRenderer<>(context, "mig29"));
        event.registerEntityRenderer(F15CImmersiveAircraft.FA18E_ENTITY.get(), context -> new ReferenceJetEntityRenderer<>(context, "fa18e"));
        event.registerEntityRenderer(F15CImmersiveAircraft.F14_ENTITY.get(), context -> new ReferenceJetEntityRenderer<>(context, "f14"));
        event.registerEntityRenderer(F15CImmersiveAircraft.F35_ENTITY.get(), context -> new ReferenceJetEntityRenderer<>(context, "f35"));
        event.registerEntityRenderer(F15CImmersiveAircraft.TYPHOON_ENTITY.get(), context -> new ReferenceJetEntityRenderer<>(context, "typhoon"));
        event.registerEntityRenderer(F15CImmersiveAircraft.SU35_ENTITY.get(), context -> new ReferenceJetEntityRenderer<>(context, "su35"));
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // Without this registration, the GEAR mapping polled each tick would not be part of the
        // game's key options.
        event.register(ModernFightersControls.GEAR);
    }
}
