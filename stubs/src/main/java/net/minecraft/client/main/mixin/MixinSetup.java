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

    /** The mixin configs that the mods.toml files name under [[mixins]]. */
    static List<String> configs(ClassLoader loader) throws IOException {
        List<String> configs = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            try (InputStream in = url.openStream()) {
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
