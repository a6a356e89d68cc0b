// Stand-in for Forge (not served by any registry here): the game's folders; the game folder is the working directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The folder, as an absolute path under the working directory. */
    public Path get() { return Path.of(System.getProperty("user.dir"), relative).toAbsolutePath(); }
}
