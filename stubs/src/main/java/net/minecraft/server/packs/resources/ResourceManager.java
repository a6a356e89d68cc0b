// Stand-in for Minecraft (not served by any registry here): finds resource files; the stand-in's resource packs are the game's class path, under assets/<namespace>/<path>.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final ClassLoader loader;

    public ResourceManager(ClassLoader loader) {
        this.loader = loader;
    }

    /** getResource */
    public Optional<Resource> getResource(ResourceLocation location) {
        URL url = loader.getResource("assets/" + location.m_135827_() + "/" + location.m_135815_());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    /** getResourceOrThrow */
    public Resource m_215593_(ResourceLocation location) throws FileNotFoundException {
        return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
    }
}
