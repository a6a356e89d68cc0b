/*
 * Registers the mod's sound events: a silence sound, a jet start sound and an engine loop for each
 * pairing of four model names with three parts, making twelve loops keyed as model_part. All
 * registration happens during static initialisation, so calling the empty init method is what
 * makes it run.
 */
package com.obvarex.f15c;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class ModernFightersSounds {
    public static final Supplier<SoundEvent> SILENCE = register("silence");
    public static final Supplier<SoundEvent> START = register("jet_start");

    /**
     * Must stay above the static block that fills it, because static initialisers run in textual
     * order.
     */
    private static final Map<String, Supplier<SoundEvent>> LOOPS = new LinkedHashMap<>();

    static {
        for (var model : new String[] { "eagle", "falcon", "griffin", "fulcrum" }) {
            for (var part : new String[] { "rumble", "turbine", "afterburner" }) {
                var key = model + "_" + part;
                LOOPS.put(key, register(key));
            }
        }
    }

    public static void init() {
    }

    /**
     * Builds the key as model_part; a pairing that was never registered, such as eagle_gear, finds
     * no entry and the get call throws NullPointerException.
     */
    public static SoundEvent loop(String model, String part) {
        return LOOPS.get(model + "_" + part).get();
    }

    private static Supplier<SoundEvent> register(String name) {
        ResourceLocation id = F15CImmersiveAircraft.id(name);
        return ModernFightersPlatform.registerSound(name, () -> SoundEvent.m_262824_(id));
    }

}
