// Stand-in for Minecraft (not served by any registry here): the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_122429_() { return x; }
    public int m_122430_() { return y; }
    public int m_122431_() { return z; }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    /** getClockWise, seen from above */
    public Direction m_122427_() {
        return switch (this) {
            // UP and DOWN come back unchanged here; Minecraft throws IllegalStateException for
            // them.
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this;
        };
    }

    /** getAxis */
    public Axis m_122434_() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }

    /** fromYRot: the horizontal direction a yaw looks along (0 south, 90 west). */
    public static Direction m_122364_(double yaw) {
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)];
    }

    public String getName() { return name().toLowerCase(); }
    /** getSerializedName */
    public String m_122433_() { return getName(); }
    /** byName */
    public static Direction m_122402_(String name) { return byName(name); }

    public static Direction byName(String name) {
        for (Direction direction : values()) if (direction.getName().equals(name)) return direction;
        return null;
    }

    public enum Axis {
        X, Y, Z;

        /** isHorizontal */
        public boolean m_122479_() { return this != Y; }
    }
}
