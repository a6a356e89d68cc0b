// Stand-in for Forge (not served by any registry here): the mod being loaded, and the extension points each mod registers.
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<String, Map<Class<?>, Supplier<?>>> extensions = new HashMap<>();
    private String active;

    public static ModLoadingContext get() { return INSTANCE; }

    /** The loader names the mod whose code runs next. */
    public void setActive(String modId) { active = modId; }

    public <T> void registerExtensionPoint(Class<? extends T> point, Supplier<T> extension) {
        extensions.computeIfAbsent(active, id -> new HashMap<>()).put(point, extension);
    }

    /** What a mod registered for an extension point, if anything. */
    public <T> Optional<T> extension(String modId, Class<T> point) {
        return Optional.ofNullable(extensions.getOrDefault(modId, Map.of()).get(point)).map(supplier -> point.cast(supplier.get()));
    }
}
