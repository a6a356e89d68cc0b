// Stand-in for Immersive Aircraft (not served by any registry here): the slots of a vehicle's inventory by kind, and the frames its screen draws around them.
package immersive_aircraft.entity.inventory;

import java.util.ArrayList;
import java.util.List;

import immersive_aircraft.entity.inventory.slots.SlotDescription;

public class VehicleInventoryDescription {
    public static final String WEAPON = "weapon";
    public static final String UPGRADE = "upgrade";
    public static final String BOILER = "boiler";
    public static final String INVENTORY = "inventory";

    private final List<SlotDescription> slots = new ArrayList<>();
    private final List<Rectangle> rectangles = new ArrayList<>();
    private int lastSyncIndex = -1;

    public VehicleInventoryDescription() {
    }

    public VehicleInventoryDescription addSlot(SlotDescription slot) {
        slots.add(slot);
        return this;
    }

    public VehicleInventoryDescription addRectangle(int x, int y, int width, int height) {
        rectangles.add(new Rectangle(x, y, width, height));
        return this;
    }

    /** Done adding: works out the last slot the clients need (every slot but storage). */
    public VehicleInventoryDescription build() {
        lastSyncIndex = slots.stream().filter(slot -> !slot.type().equals(INVENTORY)).mapToInt(SlotDescription::index).max().orElse(-1);
        return this;
    }

    public List<SlotDescription> getSlots(String type) { return slots.stream().filter(slot -> slot.type().equals(type)).toList(); }
    public List<SlotDescription> getSlots() { return slots; }
    public List<Rectangle> getRectangles() { return rectangles; }
    /** The highest slot index the clients need to know, or -1. */
    public int getLastSyncIndex() { return lastSyncIndex; }
    /** Slots are numbered from 0; the inventory is as big as the highest index needs. */
    public int getInventorySize() { return slots.stream().mapToInt(SlotDescription::index).max().orElse(-1) + 1; }

    /** A frame on the vehicle's screen. */
    public static class Rectangle {
        private final int x, y, width, height;

        public Rectangle(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int getX() { return x; }
        public int getY() { return y; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }
}
