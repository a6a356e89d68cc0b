/*
 * Defines the client-side key bindings for the missile weapons and acts on them at the end of each
 * client tick while the player rides an InventoryVehicleEntity. register fills the static
 * mappings; until it has run, clientTick returns at once and keyLabel returns "--". Each tick,
 * presses are passed to the weapon, fire-mode, lock and coordinate-target helpers, and most
 * actions are also sent to the server through AerialRocketsClientNetworking. When the player is
 * not in such a vehicle, or f_91080_ is set, pending presses are discarded instead.
 */
package com.obvarex.aerial_rockets;

import com.mojang.blaze3d.platform.InputConstants;

import immersive_aircraft.entity.InventoryVehicleEntity;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "aerial_rockets", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AerialRocketsControls {
    /**
     * These stay null until register runs; clientTick and keyLabel both check for that case.
     */
    private static KeyMapping fireMissiles;
    private static KeyMapping cycleTarget;
    private static KeyMapping cycleSeeker;
    private static KeyMapping cycleFireMode;
    private static KeyMapping deploySmartCountermeasure;
    private static KeyMapping deployFlares;
    private static KeyMapping deployChaff;

    private AerialRocketsControls() {
    }

    /**
     * Each mapping is created and registered with the event in a single pass; the fields must be
     * set here before any tick handling can take place.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        fireMissiles = new KeyMapping("key.aerial_rockets.fire_missiles", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z, "key.categories.aerial_rockets");
        cycleTarget = new KeyMapping("key.aerial_rockets.cycle_target", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "key.categories.aerial_rockets");
        cycleSeeker = new KeyMapping("key.aerial_rockets.cycle_seeker", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, "key.categories.aerial_rockets");
        cycleFireMode = new KeyMapping("key.aerial_rockets.cycle_fire_mode", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_N, "key.categories.aerial_rockets");
        deploySmartCountermeasure = new KeyMapping("key.aerial_rockets.deploy_smart_countermeasure", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, "key.categories.aerial_rockets");
        deployFlares = new KeyMapping("key.aerial_rockets.deploy_flares", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, "key.categories.aerial_rockets");
        deployChaff = new KeyMapping("key.aerial_rockets.deploy_chaff", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, "key.categories.aerial_rockets");

        event.register(fireMissiles);
        event.register(cycleTarget);
        event.register(cycleSeeker);
        event.register(cycleFireMode);
        event.register(deploySmartCountermeasure);
        event.register(deployFlares);
        event.register(deployChaff);
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Acts once per tick, in the END phase; the cycleTarget null check stands in for all seven
        // mappings, since register sets them together.
        if (event.phase != TickEvent.Phase.END || cycleTarget == null) return;
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null) return;

        Entity vehicle = client.f_91074_.m_20202_();
        // Draining here stops presses made on foot or while f_91080_ is set from firing all at
        // once when the player next enters a vehicle.
        if (!(vehicle instanceof InventoryVehicleEntity vehicleEntity) || client.f_91080_ != null) {
            drainKeys();
            return;
        }

        /* Weapon controls only act while no screen is open. */
        if (client.f_91080_ == null && fireMissiles.m_90857_()) {
            // With the coordinate pod selected, Fire opens the target screen while no target is
            // stored, and the launch confirmation once one is.
            if (WeaponSelection.current(vehicleEntity) == MissileProfile.COORDINATE) {
                if (CoordinateTargets.current(vehicleEntity) == null) client.m_91152_(new CoordinateScreen(vehicleEntity));
                else CoordinateLaunchScreen.open(vehicleEntity);
            } else {
                // Fire is checked with m_90857_ in a single if rather than a loop, so it acts at
                // most once per tick, unlike the looped keys below.
                RocketPodWeapon.clientFireSelected(vehicleEntity, client.f_91074_);
            }
        }

        // Each queued press steps the target one place forward from the current selection, stores
        // it locally, and sends the same one-step cycle to the server.
        while (cycleTarget.m_90859_()) {
            MissileProfile profile = WeaponSelection.current(vehicleEntity);
            // The coordinate pod has no seeker: its target key opens the target screen, to change
            // or clear the stored target.
            if (profile == MissileProfile.COORDINATE) client.m_91152_(new CoordinateScreen(vehicleEntity));
            // Guided profiles alone reach the lock code; a null or unguided profile skips the rest
            // of that press.
            if (profile == null || !profile.guided()) continue;

            Entity current = HomingLockManager.selectedTarget(vehicleEntity, profile);
            Entity selected = HomingTargeting.cycleTarget(vehicleEntity, profile, current, 1);
            HomingLockManager.selectTarget(vehicleEntity, selected);
            AerialRocketsClientNetworking.cycleTarget(profile, 1);
        }

        while (cycleSeeker.m_90859_()) {
            // A null result sends nothing and shows no message.
            MissileProfile selected = WeaponSelection.cycle(vehicleEntity, 1);
            if (selected != null) {
                AerialRocketsClientNetworking.selectWeapon(selected);
                client.f_91074_.m_5661_(Component.m_237110_("message.aerial_rockets.seeker_selected", selected.hudName()), true);
            }
        }

        while (cycleFireMode.m_90859_()) {
            FireModeSelection.FireMode mode = FireModeSelection.cycle(vehicleEntity);
            AerialRocketsClientNetworking.setFireMode(mode);
            client.f_91074_.m_5661_(Component.m_237110_("message.aerial_rockets.fire_mode_selected", mode.hudLabel()), true);
        }

        while (deploySmartCountermeasure.m_90859_()) AerialRocketsClientNetworking.deployRecommendedCountermeasure();
        while (deployFlares.m_90859_()) AerialRocketsClientNetworking.deployCountermeasure(CountermeasureEntity.CountermeasureKind.FLARE);
        while (deployChaff.m_90859_()) AerialRocketsClientNetworking.deployCountermeasure(CountermeasureEntity.CountermeasureKind.CHAFF);
    }

    /**
     * Empties the queued presses of the six looped mappings; fireMissiles is read through m_90857_
     * and is not drained.
     */
    private static void drainKeys() {
        while (cycleTarget.m_90859_()) { }
        while (cycleSeeker.m_90859_()) { }
        while (cycleFireMode.m_90859_()) { }
        while (deploySmartCountermeasure.m_90859_()) { }
        while (deployFlares.m_90859_()) { }
        while (deployChaff.m_90859_()) { }
    }

    /**
     * Maps a short action name to its mapping's display text, shortening modifier names, so Left
     * Shift appears as LSHIFT; an unknown name or an unregistered mapping gives "--".
     */
    public static String keyLabel(String action) {
        KeyMapping key = switch (action) {
            case "fire" -> fireMissiles;
            case "target" -> cycleTarget;
            case "select" -> cycleSeeker;
            case "mode" -> cycleFireMode;
            case "smart" -> deploySmartCountermeasure;
            case "flare" -> deployFlares;
            case "chaff" -> deployChaff;
            default -> null;
        };
        if (key == null) return "--";
        return key.m_90863_().getString()
                .replace("Left Control", "LCTRL")
                .replace("Right Control", "RCTRL")
                .replace("Left Shift", "LSHIFT")
                .replace("Right Shift", "RSHIFT")
                .replace("Left Alt", "LALT")
                .replace("Right Alt", "RALT");
    }

}
