// Stand-in for Minecraft (not served by any registry here): a block with values for its properties; equal by value.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock */
    public Block m_60734_() { return block; }
    /** is */
    public boolean m_60713_(Block other) { return block == other; }
    /** is(tag): the tag's entries are read once per tag. */
    public boolean m_204336_(net.minecraft.tags.TagKey<Block> tag) {
        return TAGS.computeIfAbsent(tag, net.minecraft.tags.TagKey::entries).contains(net.minecraft.core.registries.BuiltInRegistries.f_256975_.getKey(block));
    }

    private static final Map<net.minecraft.tags.TagKey<Block>, java.util.Set<net.minecraft.resources.ResourceLocation>> TAGS = new java.util.concurrent.ConcurrentHashMap<>();

    /** isAir */
    public boolean m_60795_() { return block == Blocks.AIR; }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property.m_61708_() + " as it does not exist in " + block);
        return (T) values.get(property);
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        // The value is not checked against the property's allowed values, unlike Minecraft, which
        // throws for a value it does not list. Each call builds a new state, where Minecraft hands
        // back a shared one.
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property.m_61708_() + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    /** getDestroyProgress */
    public float m_60625_(net.minecraft.world.entity.player.Player player, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return block.m_5880_(this, player, level, pos);
    }

    /** rotate */
    public BlockState m_60717_(Rotation rotation) { return block.m_6843_(this, rotation); }

    public Map<Property<?>, Comparable<?>> values() { return values; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public String describe() {
        String id = String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(block));
        if (values.isEmpty()) return id;
        return id + values.entrySet().stream().map(e -> e.getKey().m_61708_() + "=" + ((Property) e.getKey()).name((Comparable) e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() { return describe(); }
}
