// Stand-in for Immersive Aircraft (not served by any registry here): its settings, read from config/immersive_aircraft.json when that file exists.
package immersive_aircraft.config;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;

public class Config {
    private static Config instance;

    /** Whether vehicles flown by creative pilots burn fuel. */
    public boolean burnFuelInCreative = false;

    /** The settings, read once; a missing or unreadable file gives the defaults. */
    public static synchronized Config getInstance() {
        if (instance == null) {
            Path file = Path.of("config", "immersive_aircraft.json");
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    instance = new Gson().fromJson(reader, Config.class);
                } catch (Exception e) {
                    System.err.println("Cannot read " + file + ": " + e);
                }
            }
            if (instance == null) instance = new Config();
        }
        return instance;
    }
}
