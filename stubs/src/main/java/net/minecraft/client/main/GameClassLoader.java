// Stand-in for the game's launcher (not served by any registry here): loads the game and the mods from the class path itself, each class through the transformer.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BiFunction;

public class GameClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    /**
     * What the loader leaves to its parent: the JDK, Mixin, ASM, Guava, JUnit, the launcher itself, and LWJGL's core,
     * whose native library a JVM loads only once.
     */
    private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.lwjgl.system.",
            "org.objectweb.asm.", "com.google.common.", "org.junit.", "org.opentest4j.", "org.apiguardian.",
            "net.minecraft.client.main.Main", "net.minecraft.client.main.GameClassLoader", "net.minecraft.client.main.mixin.");

    private final URLClassLoader resources;
    private volatile BiFunction<String, byte[], byte[]> transformer = (name, bytes) -> bytes;

    public GameClassLoader(URL[] classPath, ClassLoader parent) {
        super("game", parent);
        this.resources = new URLClassLoader(classPath, null);
    }

    public void setTransformer(BiFunction<String, byte[], byte[]> transformer) { this.transformer = transformer; }

    public static boolean parentFirst(String name) {
        return PARENT_FIRST.stream().anyMatch(name::startsWith);
    }

    /** The class file as it is on the class path, or null. */
    public byte[] classBytes(String name) throws IOException {
        URL url = resources.findResource(name.replace('.', '/') + ".class");
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Names outside PARENT_FIRST are looked up in this loader's class path first, reversing
        // ClassLoader's usual parent-first order.
        if (parentFirst(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try {
                    bytes = classBytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) return super.loadClass(name, resolve);
                bytes = transformer.apply(name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }

    @Override
    public URL getResource(String name) {
        // This loader's class path is searched before the parent, where ClassLoader.getResource
        // asks the parent first.
        URL url = resources.getResource(name);
        return url != null ? url : super.getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        // Only this class path is searched; ClassLoader.getResources would add the parent's
        // resources too.
        return resources.getResources(name);
    }
}
