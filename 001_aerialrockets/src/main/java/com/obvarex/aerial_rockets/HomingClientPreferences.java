/*
 * Holds three client display options in one shared instance, loaded from and saved to a properties
 * file under config. load builds a fresh instance and swaps it in only at the end, so a bad file
 * leaves defaults rather than a half-filled object. save merges the current values into whatever
 * keys the file already holds.
 */
package com.obvarex.aerial_rockets;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/** Client-local presentation options. */
public final class HomingClientPreferences {
    private static final Path PATH=Path.of("config/homing-missiles-client.properties");
    /**
     * load replaces this whole object, so a reference taken from get before a reload keeps the old
     * values.
     */
    private static HomingClientPreferences value=new HomingClientPreferences();
    public boolean telemetry=false;
    public boolean detailedHud=false;
    public float cueVolume=.65f;
    private HomingClientPreferences(){}
    public static HomingClientPreferences get(){return value;}

    public static void load(){
        HomingClientPreferences parsed=new HomingClientPreferences();
        // A missing or unreadable file leaves every option at its default; the file itself is not
        // touched.
        try{
            if(Files.exists(PATH)){
                var properties=new Properties();
                try(var input=Files.newInputStream(PATH)){properties.load(input);}
                parsed.telemetry=Boolean.parseBoolean(properties.getProperty("telemetry","false"));
                parsed.detailedHud=Boolean.parseBoolean(properties.getProperty("detailedHud","false"));
                float volume=Float.parseFloat(properties.getProperty("cueVolume",".65"));
                // A non-finite volume falls back to .65; other values are clamped to [0,1], so 1.4
                // becomes 1.
                parsed.cueVolume=Float.isFinite(volume)?Math.max(0,Math.min(1,volume)):.65f;
            }
        }catch(Exception exception){System.err.println("Homing Missiles [IA]: invalid client preferences; preserving file and using defaults.");}
        value=parsed;
    }
    /**
     * Unlike load, a failure here is thrown on as IllegalStateException.
     */
    public static void save(){
        try{
            Files.createDirectories(PATH.getParent());
            var properties=new Properties();
            // The existing file is read first so keys other than these three survive the rewrite.
            if(Files.exists(PATH))try(var input=Files.newInputStream(PATH)){properties.load(input);}
            properties.setProperty("telemetry",Boolean.toString(value.telemetry));
            properties.setProperty("detailedHud",Boolean.toString(value.detailedHud));
            properties.setProperty("cueVolume",Float.toString(value.cueVolume));
            try(var output=Files.newOutputStream(PATH)){properties.store(output,"Homing Missiles [IA] local display and warning cues");}
        }catch(Exception exception){throw new IllegalStateException("Could not save Homing client preferences",exception);}
    }
}
