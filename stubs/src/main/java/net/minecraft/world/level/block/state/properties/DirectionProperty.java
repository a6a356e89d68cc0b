// Stand-in for Minecraft (not served by any registry here): a property that holds a direction.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    private DirectionProperty(String name, List<Direction> values) {
        super(name, values);
    }

    public static DirectionProperty m_156925_(String name, Direction... values) { return new DirectionProperty(name, List.of(values)); }
    @Override public String name(Direction value) { return value.getName(); }
}
