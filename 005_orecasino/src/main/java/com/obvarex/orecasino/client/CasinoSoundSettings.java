/*
 * Keeps one machine-sound volume percentage for the client. It is read lazily from a small JSON
 * file on first use and rewritten whenever cycle() changes it. play() scales each sound by that
 * value, and a value of 0 skips playback entirely.
 */
package com.obvarex.orecasino.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;

/** Client-only volume for Block Jackpot machine sounds, kept in the client config file. */
public final class CasinoSoundSettings {
    private static final Path FILE = Path.of("config", "block-jackpot-client.json");
    /**
     * -1 means the value has not been loaded yet, and volume() replaces it on its first call.
     */
    private static int volume = -1;

    private CasinoSoundSettings() {}

    public static int volume() {
        if (volume < 0) {
            // The default is set before reading, so a missing file, a missing key or a bad value
            // all leave 100 in place. Because the field is now non-negative, the file is not read
            // again.
            volume = 100;
            if (Files.isRegularFile(FILE)) try (BufferedReader reader = Files.newBufferedReader(FILE)) {
                // Clamping keeps the stored value in 0..100, so 150 becomes 100 and -5 becomes 0.
                volume = Math.max(0, Math.min(100, JsonParser.parseReader(reader).getAsJsonObject()
                        .get("machineVolume").getAsInt()));
            } catch (Exception exception) {
                System.err.println("[Block Jackpot] Cannot read client sound settings: " + exception);
            }
        }
        return volume;
    }

    public static void cycle() {
        // Steps 100 → 50 → 0 → 100. Any other stored value, such as 75, jumps straight to 100.
        // Calling volume() here makes sure the file has been loaded before comparing.
        volume = volume() == 100 ? 50 : volume() == 50 ? 0 : 100;
        // The in-memory value has already changed, so a failed save only loses it across restarts.
        try {
            Files.createDirectories(FILE.getParent());
            JsonObject data = new JsonObject();
            data.addProperty("machineVolume", volume);
            try (BufferedWriter writer = Files.newBufferedWriter(FILE)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(data, writer);
            }
        } catch (Exception exception) {
            System.err.println("[Block Jackpot] Cannot save client sound settings: " + exception);
        }
    }

    public static void play(SoundEvent sound, float pitch) {
        if (volume() == 0) return;
        // The percentage becomes the sound's volume factor, so 50 plays at 0.5f.
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance
                .m_119755_(sound, pitch, volume() / 100f));
    }
}
