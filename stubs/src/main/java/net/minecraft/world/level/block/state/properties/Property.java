// Stand-in for Minecraft (not served by any registry here): a named block-state property with its allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Equality is by identity here; Minecraft's compares name and values.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String m_61708_() { return name; }
    public List<T> values() { return values; }
    public abstract String name(T value);
    public T parse(String text) {
        return values.stream().filter(value -> name(value).equals(text)).findFirst().orElse(null);
    }
}
