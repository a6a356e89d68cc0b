/*
 * Keeps three looping sound voices (rumble, turbine and afterburner layers) for each supported
 * fighter whose engine is running or whose afterburner is lit, and starts, restarts and stops them
 * from a once-per-tick call. tick walks the level's entities, maps each aircraft to a sound
 * profile, and stores its voices in a shared map keyed by aircraft. Each JetLoop then updates its
 * own volume, pitch and emitter position every sound tick from engine power, afterburner level,
 * config volumes, cockpit view and Doppler shift. The map is emptied whenever the client level
 * changes, so tick has to run every client tick for old voices to be retired.
 */
package com.obvarex.f15c.client;

import com.obvarex.f15c.F15CConfig;
import com.obvarex.f15c.ModernFightersSounds;
import com.obvarex.f15c.entity.F14Entity;
import com.obvarex.f15c.entity.F15CEntity;
import com.obvarex.f15c.entity.F16Entity;
import com.obvarex.f15c.entity.F35Entity;
import com.obvarex.f15c.entity.FA18EEntity;
import com.obvarex.f15c.entity.GripenEntity;
import com.obvarex.f15c.entity.JetAudioMix;
import com.obvarex.f15c.entity.Mig29Entity;
import com.obvarex.f15c.entity.ReferenceFlightState;
import com.obvarex.f15c.entity.Su35Entity;
import com.obvarex.f15c.entity.TyphoonEntity;

import immersive_aircraft.entity.AircraftEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector4f;

/** Per-family jet-engine loops; rumble, turbine and afterburner layers play as separate sounds. */
public final class FighterEngineAudio {
    /**
     * Voices per tracked aircraft, always a three-element array indexed by layer (0 rumble, 1
     * turbine, 2 afterburner); activeVoices relies on that fixed length.
     */
    private static final Map<AircraftEntity, JetLoop[]> ACTIVE = new HashMap<>();
    /**
     * Level the map belongs to, compared by identity each tick to detect a world change or leaving
     * the world.
     */
    private static ClientLevel world;
    /**
     * Counter used only to pace the restart check to every 40th call.
     */
    private static int ticks;

    public static void tick(Minecraft mc) {
        ticks++;
        // On a level change, including a change to no level, every voice is stopped before the map
        // is cleared, so loops tied to the old world's entities do not keep playing.
        if (mc.f_91073_ != world) {
            ACTIVE.values().forEach(voices -> {
                for (JetLoop voice : voices) {
                    mc.m_91106_().m_120399_(voice);
                }
            });
            ACTIVE.clear();
            world = mc.f_91073_;
        }
        // Without a level or a local player there is nothing to track; if the level became null,
        // the map was already emptied above.
        if (world == null || mc.f_91074_ == null) {
            return;
        }
        // Drops aircraft that were removed or now belong to another level, stopping their voices
        // first; entries for live aircraft in this level stay.
        ACTIVE.entrySet().removeIf(entry -> {
            if (!entry.getKey().m_213877_() && entry.getKey().m_9236_() == world) {
                return false;
            }
            for (JetLoop voice : entry.getValue()) {
                mc.m_91106_().m_120399_(voice);
            }
            return true;
        });
        // Only aircraft that profile maps to a name get sound; every other entity is skipped.
        for (Entity entity : world.m_104735_()) {
            if (entity instanceof AircraftEntity aircraft) {
                String profile = profile(aircraft);
                if (profile == null) {
                    continue;
                }
                boolean enabled = F15CConfig.get().engineSoundsEnabled;
                float power = aircraft.getEnginePower();
                // All three layers start together once power exceeds 0.015 or the afterburner
                // exceeds 0.002; the stop threshold below is lower (0.005), which gives hysteresis
                // so an engine idling near the threshold is not started and stopped repeatedly.
                if (enabled && (power > 0.015F || burner(aircraft) > 0.002F) && !ACTIVE.containsKey(aircraft)) {
                    JetLoop[] voices = {new JetLoop(aircraft, profile, 0), new JetLoop(aircraft, profile, 1), new JetLoop(aircraft, profile, 2)};
                    ACTIVE.put(aircraft, voices);
                    for (JetLoop voice : voices) {
                        mc.m_91106_().m_120367_(voice);
                    }
                }
                // Read again after the start branch, so an aircraft started this tick also goes
                // through the checks below.
                JetLoop[] voices = ACTIVE.get(aircraft);
                // Every 40 ticks, while the engine is still above the start thresholds and master
                // volume is above zero, any layer the sound manager no longer reports as playing
                // is stopped and replaced in the same array slot by a new JetLoop of that layer.
                if (voices != null && ticks % 40 == 0 && enabled && (power > 0.015F || burner(aircraft) > 0.002F)
                        && mc.f_91066_.m_92147_(SoundSource.MASTER) > 0.0F) {
                    for (int layer = 0; layer < voices.length; layer++) {
                        if (!mc.m_91106_().m_120403_(voices[layer])) {
                            mc.m_91106_().m_120399_(voices[layer]);
                            voices[layer] = new JetLoop(aircraft, profile, layer);
                            mc.m_91106_().m_120367_(voices[layer]);
                        }
                    }
                }
                // Because && binds tighter than ||, disabling sounds removes voices at once, while
                // low power also needs layer 0 to have counted more than 35 quiet sound ticks;
                // with power 0.003 and afterburner 0.01 the count keeps resetting, so the voices
                // stay.
                if (voices != null && (!enabled || power < 0.005F && voices[0].quietTicks > 35)) {
                    for (JetLoop voice : voices) {
                        mc.m_91106_().m_120399_(voice);
                    }
                    ACTIVE.remove(aircraft);
                }
            }
        }
    }

    /**
     * Maps each supported aircraft class to one of the shared profile names, with several types
     * sharing a name; checks run in order, so the first matching class wins, and any other
     * aircraft gets null and no sound.
     */
    private static String profile(AircraftEntity aircraft) {
        if (aircraft instanceof FA18EEntity) {
            return "eagle";
        }
        if (aircraft instanceof F14Entity) {
            return "fulcrum";
        }
        if (aircraft instanceof F35Entity) {
            return "falcon";
        }
        if (aircraft instanceof TyphoonEntity) {
            return "griffin";
        }
        if (aircraft instanceof Su35Entity) {
            return "fulcrum";
        }
        if (aircraft instanceof Mig29Entity) {
            return "fulcrum";
        }
        return aircraft instanceof F15CEntity
                ? "eagle" : aircraft instanceof F16Entity ? "falcon" : aircraft instanceof GripenEntity ? "griffin" : null;
    }

    /**
     * Afterburner level for aircraft that expose ReferenceFlightState, read at partial tick 1.0;
     * any other aircraft reports 0, so only engine power can start its sound.
     */
    private static float burner(AircraftEntity aircraft) {
        return aircraft instanceof ReferenceFlightState state ? state.getAfterburnerVisualLevel(1.0F) : 0.0F;
    }

    /**
     * Per-family pitch multiplier applied on top of JetAudioMix.pitch; unlisted families use 1.0,
     * and FA18E uses 1.035 for both rumble and afterburner.
     */
    private static float profilePitch(AircraftEntity aircraft, int layer) {
        if (aircraft instanceof FA18EEntity) return layer == 1 ? 1.08F : 1.035F;
        if (aircraft instanceof F14Entity) return layer == 0 ? 0.88F : layer == 1 ? 0.94F : 0.92F;
        if (aircraft instanceof F35Entity) return layer == 0 ? 0.95F : layer == 1 ? 0.98F : 0.97F;
        if (aircraft instanceof TyphoonEntity) return layer == 0 ? 0.96F : layer == 1 ? 1.06F : 1.05F;
        if (aircraft instanceof Su35Entity) return layer == 0 ? 0.93F : layer == 1 ? 0.97F : 1.08F;
        return 1.0F;
    }

    /**
     * Per-family gain multiplier applied on top of JetAudioMix.gain; unlisted families use 1.0.
     */
    private static float profileGain(AircraftEntity aircraft, int layer) {
        if (aircraft instanceof FA18EEntity) return layer == 0 ? 0.92F : layer == 1 ? 1.04F : 1.0F;
        if (aircraft instanceof F14Entity) return layer == 0 ? 1.08F : layer == 1 ? 0.94F : 1.02F;
        if (aircraft instanceof F35Entity) return layer == 0 ? 0.94F : layer == 1 ? 1.06F : 0.98F;
        if (aircraft instanceof TyphoonEntity) return layer == 0 ? 0.98F : layer == 1 ? 1.08F : 1.03F;
        if (aircraft instanceof Su35Entity) return layer == 0 ? 1.10F : layer == 1 ? 0.96F : 1.06F;
        return 1.0F;
    }

    /**
     * Distance behind the origin, along the aircraft's local negative Z, where the afterburner
     * layer is placed; the last value covers any other aircraft.
     */
    private static float nozzleAft(AircraftEntity aircraft) {
        if (aircraft instanceof F35Entity) return 4.8015003F;
        if (aircraft instanceof TyphoonEntity) return 5.315116F;
        if (aircraft instanceof Su35Entity) return 6.9220557F;
        if (aircraft instanceof FA18EEntity) return 6.680793F;
        if (aircraft instanceof F14Entity) return 6.694502F;
        if (aircraft instanceof F15CEntity) return 6.37836F;
        if (aircraft instanceof Mig29Entity) return 5.6628F;
        return aircraft instanceof GripenEntity ? 5.75F : 5.5514174F;
    }

    /**
     * Height of the afterburner emitter in the aircraft frame, used together with nozzleAft.
     */
    private static float nozzleHeight(AircraftEntity aircraft) {
        if (aircraft instanceof F35Entity) return 1.9066098F;
        if (aircraft instanceof TyphoonEntity) return 1.8190501F;
        if (aircraft instanceof Su35Entity) return 1.757019F;
        if (aircraft instanceof FA18EEntity) return 1.5684125F;
        if (aircraft instanceof F14Entity) return 1.7785304F;
        if (aircraft instanceof F15CEntity) return 1.77283F;
        if (aircraft instanceof Mig29Entity) return 1.3178144F;
        return aircraft instanceof GripenEntity ? 1.8253303F : 1.5007674F;
    }

    /**
     * Counts three per tracked aircraft, including voices that stopped and have not yet been
     * replaced.
     */
    public static int activeVoices() {
        return ACTIVE.size() * 3;
    }

    /**
     * One looping layer bound to one aircraft; it sets its own volume, pitch and position each
     * sound tick and stops itself once the aircraft leaves the client level.
     */
    private static final class JetLoop extends AbstractTickableSoundInstance {
        private final AircraftEntity aircraft;
        private final int layer;
        /**
         * Consecutive ticks with both power and afterburner below their quiet thresholds; tick
         * reads it from layer 0 to decide when to drop the aircraft.
         */
        private int quietTicks;

        JetLoop(AircraftEntity aircraft, String profile, int layer) {
            // The layer index selects the sound name, so only 0, 1 and 2 are valid; any other
            // index throws ArrayIndexOutOfBoundsException.
            super(ModernFightersSounds.loop(profile, (new String[]{"rumble", "turbine", "afterburner"})[layer]),
                    SoundSource.NEUTRAL, SoundInstance.m_235150_());
            this.aircraft = aircraft;
            this.layer = layer;
            // Looping with no delay and linear attenuation, starting silent at pitch 1.0 and 1.5
            // above the aircraft origin until the first update moves it.
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119582_ = false;
            this.f_119580_ = SoundInstance.Attenuation.LINEAR;
            this.f_119573_ = 0.0F;
            this.f_119574_ = 1.0F;
            this.f_119575_ = aircraft.m_20185_();
            this.f_119576_ = aircraft.m_20186_() + 1.5;
            this.f_119577_ = aircraft.m_20189_();
            // One immediate update sets the position and targets before the sound first plays; the
            // volume still only eases up from 0.
            m_7788_();
        }

        @Override
        public boolean m_7784_() {
            // Always true, so a voice can start while its eased volume is still zero.
            return true;
        }

        @Override
        public void m_7788_() {
            // Stopping here ends the sound itself; tick removes the map entry separately.
            if (aircraft.m_213877_() || aircraft.m_9236_() != Minecraft.m_91087_().f_91073_) {
                m_119609_();
                return;
            }

            float power = Mth.m_14036_(aircraft.getEnginePower(), 0.0F, 1.0F);
            float wet = Mth.m_14036_(FighterEngineAudio.burner(aircraft), 0.0F, 1.0F);
            // Counts up only while both inputs are quiet and resets to zero as soon as either
            // rises.
            quietTicks = power < 0.005F && wet < 0.002F ? quietTicks + 1 : 0;

            // With sounds disabled the target is 0, so the voice fades out through the easing
            // below instead of cutting off.
            float target = F15CConfig.get().engineSoundsEnabled
                    ? JetAudioMix.gain(layer, power, wet) * FighterEngineAudio.profileGain(aircraft, layer)
                    : 0.0F;
            float desiredPitch = JetAudioMix.pitch(layer, power) * FighterEngineAudio.profilePitch(aircraft, layer);
            Minecraft mc = Minecraft.m_91087_();
            // Cockpit means the local player is the camera, rides this aircraft and uses
            // first-person view; inside, the afterburner is cut to 62% and the other layers to
            // 78%.
            boolean cockpit = mc.f_91074_ != null && mc.m_91288_() == mc.f_91074_
                    && mc.f_91074_.m_20202_() == aircraft && mc.f_91066_.m_92176_().m_90612_();
            if (cockpit) target *= layer == 2 ? 0.62F : 0.78F;

            float userVolume = layer == 2 ? F15CConfig.get().afterburnerSoundVolume : F15CConfig.get().engineSoundVolume;
            Vector3f forward = aircraft.getForwardDirection();
            // Rumble and turbine sit 1 behind and 1.5 above the origin, and only the afterburner
            // uses the per-family nozzle point; the vehicle transform makes the point follow the
            // aircraft's yaw, pitch and roll.
            float aft = layer == 2 ? FighterEngineAudio.nozzleAft(aircraft) : 1.0F;
            float height = layer == 2 ? FighterEngineAudio.nozzleHeight(aircraft) : 1.5F;
            Vector4f emitter = aircraft.getVehicleTransform().transform(
                    new Vector4f(0.0F, height, -aft, 1.0F));
            this.f_119575_ = emitter.x();
            this.f_119576_ = emitter.y();
            this.f_119577_ = emitter.z();

            Entity camera = mc.m_91288_();
            // Doppler shift and afterburner directivity apply only outside the cockpit; direction
            // points from the emitter to the camera's eye.
            if (camera != null && !cockpit) {
                Vec3 direction = camera.m_146892_().m_82492_(this.f_119575_, this.f_119576_, this.f_119577_).m_82541_();
                Entity listener = camera.m_20202_() != null ? camera.m_20202_() : camera;
                // Aircraft velocity relative to the listener, or to the vehicle the camera rides,
                // projected onto that direction; it is positive while the aircraft closes in.
                float radial = (float) aircraft.m_20184_().m_82546_(listener.m_20184_()).m_82526_(direction);
                desiredPitch *= JetAudioMix.doppler(radial);
                if (layer == 2) {
                    // Afterburner is loudest behind the aircraft; listeners to the side or front hear it up to 22% quieter.
                    target *= 0.78F + 0.22F * Math.max(0.0F,
                            -(float) direction.m_82526_(new Vec3(forward.x(), forward.y(), forward.z())));
                }
            }

            // Volume eases toward target times user volume, clamped to 0..2.24, closing 22% of the
            // gap per tick when rising and 16% when falling; from 0 toward 1.0 it reaches 0.22
            // after one tick and about 0.39 after two.
            this.f_119573_ = Mth.m_14179_(target > this.f_119573_ ? 0.22F : 0.16F, this.f_119573_,
                    Mth.m_14036_(target * userVolume, 0.0F, 2.24F));
            // Pitch closes 12% of the gap to the Doppler-adjusted pitch each tick, which smooths
            // sudden jumps.
            this.f_119574_ = Mth.m_14179_(0.12F, this.f_119574_, desiredPitch);
        }
    }
}
