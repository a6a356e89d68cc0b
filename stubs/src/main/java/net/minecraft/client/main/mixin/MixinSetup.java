// Stand-in for the game's launcher (not served by any registry here): starts Mixin once, on the client side with every mod's mixin config, and hands its transformer to each game class loader.
package net.minecraft.client.main.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

import net.minecraft.client.main.GameClassLoader;

public final class MixinSetup {
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static IMixinTransformer transformer;

    private MixinSetup() {
    }

    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    /**
     * The mods.toml files of the mods to load: all on the class path, or, where the property
     * game.mods lists mod ids, those and the Immersive Aircraft stand-in (the mods folder a player
     * would choose).
     */
    public static List<URL> modFiles(ClassLoader loader) throws IOException {
        String chosen = System.getProperty("game.mods");
        List<URL> files = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            try (InputStream in = url.openStream()) {
                // Minecraft's launcher reads mods.toml with a TOML reader, which sees every
                // [[mods]] entry and single-quoted strings as well; here only the first
                // double-quoted modId counts, so a file listing several mods is kept or dropped on
                // that one id.
                Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                String id = matcher.find() ? matcher.group(1) : "";
                if (chosen == null || id.equals("immersive_aircraft") || List.of(chosen.split(",")).contains(id)) files.add(url);
            }
        }
        return files;
    }

    /** The mixin configs that the mods.toml files name under [[mixins]]. */
    static List<String> configs(ClassLoader loader) throws IOException {
        List<String> configs = new ArrayList<>();
        for (URL url : modFiles(loader)) {
            try (InputStream in = url.openStream()) {
                // Any line of the form config = "..." is taken wherever it stands in the file, not
                // only inside [[mixins]] tables as a TOML reader would tell them apart.
                Matcher matcher = CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (matcher.find()) configs.add(matcher.group(1));
            }
        }
        return configs;
    }

    public static synchronized void start(GameClassLoader loader) throws Exception {
        StandInMixinService.loader = loader;
        if (transformer == null) {
            MixinBootstrap.init();
            for (String config : configs(loader)) Mixins.addConfiguration(config);
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = ((StandInMixinService) MixinService.getService()).transformerFactory().createTransformer();
        }
        IMixinTransformer active = transformer;
        loader.setTransformer((name, bytes) -> active.transformClassBytes(name, name, bytes));
    }
}
