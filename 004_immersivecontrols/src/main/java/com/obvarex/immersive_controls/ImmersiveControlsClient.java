/*
 * setup runs once, on the mod bus, and wires up the rest. CONFIG must be loaded before
 * ControllerRuntime.initialize receives it. The three listeners go on the Forge game bus, not on
 * the mod bus this class subscribes to.
 */
package com.obvarex.immersive_controls;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * The client start: loads the config, opens the gamepad and hands both to the runtime, which then
 * polls at the start of each client tick (before the keys are read), turns the camera before each
 * frame and lets go of its keys on logout.
 */
@Mod.EventBusSubscriber(modid = "gamepad_immersive_aircraft", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ImmersiveControlsClient {
    /** The one config, shared by the runtime and the HUD. */
    public static ImmersiveControlsConfig CONFIG;

    private ImmersiveControlsClient() {}

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        CONFIG = ImmersiveControlsConfig.load();
        ControllerRuntime.initialize(CONFIG, new GamepadManager());
        MinecraftForge.EVENT_BUS.addListener(ImmersiveControlsClient::clientTick);
        MinecraftForge.EVENT_BUS.addListener(ImmersiveControlsClient::renderTick);
        MinecraftForge.EVENT_BUS.addListener(ImmersiveControlsClient::loggingOut);
    }

    private static void clientTick(TickEvent.ClientTickEvent event) {
        // Tick events fire in both a START and an END phase, so acting on START alone runs the
        // runtime once per tick.
        if (event.phase == TickEvent.Phase.START) ControllerRuntime.tick(Minecraft.m_91087_());
    }

    private static void renderTick(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START) ControllerRuntime.renderFrame(Minecraft.m_91087_());
    }

    private static void loggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Runs on every logout, with no check for a pad or an aircraft.
        ControllerRuntime.shutdown();
    }
}
