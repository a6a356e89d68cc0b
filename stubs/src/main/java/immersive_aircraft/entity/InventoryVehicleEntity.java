// Stand-in for Immersive Aircraft (not served by any registry here): a vehicle with an inventory whose weapon slots make weapons, one per mount; its pilot fires them with the use key.
package immersive_aircraft.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

import immersive_aircraft.WeaponRegistry;
import immersive_aircraft.client.KeyBindings;
import immersive_aircraft.entity.inventory.SparseSimpleInventory;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.entity.inventory.slots.SlotDescription;
import immersive_aircraft.entity.misc.WeaponMount;
import immersive_aircraft.entity.weapon.Weapon;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class InventoryVehicleEntity extends VehicleEntity {
    /** As many slots as the vehicle data's inventory description numbers (the stand-in airplane: two weapon slots, then eight of storage). */
    private final SparseSimpleInventory inventory;
    private final Map<Integer, List<Weapon>> weapons = new HashMap<>();
    private final Map<Integer, ItemStack> weaponStacks = new HashMap<>();

    public InventoryVehicleEntity(EntityType<? extends InventoryVehicleEntity> type, Level level) {
        super(type, level);
        inventory = new SparseSimpleInventory(getVehicleData().getInventoryDescription().getInventorySize());
    }

    public SparseSimpleInventory getInventory() { return inventory; }
    /** getItem: a slot of the vehicle's inventory. */
    public ItemStack m_8020_(int slot) { return inventory.m_8020_(slot); }
    /** The slots by kind, from the vehicle data; weapons are made from the weapon slots this names. */
    public VehicleInventoryDescription getInventoryDescription() { return getVehicleData().getInventoryDescription(); }
    public Map<Integer, List<Weapon>> getWeapons() { return weapons; }

    /** The stacks in the slots of one kind, in the description's order. */
    public List<ItemStack> getSlots(String type) {
        List<ItemStack> stacks = new ArrayList<>();
        for (SlotDescription slot : getInventoryDescription().getSlots(type)) stacks.add(inventory.m_8020_(slot.index()));
        return stacks;
    }

    /** On the server: fires one weapon of a slot. */
    public void fireWeapon(int slot, int index, Vector3f direction) {
        List<Weapon> list = weapons.get(slot);
        if (list != null && index >= 0 && index < list.size()) list.get(index).fire(direction);
    }

    /** On the client: every weapon the passenger's seat fires asks to fire. */
    public void clientFireWeapons(Entity gunner) {
        int offset = m_20197_().indexOf(gunner);
        for (List<Weapon> list : weapons.values()) {
            for (int index = 0; index < list.size(); index++) if (list.get(index).getGunnerOffset() == offset) list.get(index).clientFire(index);
        }
    }

    /** The client's copy gets the slots that changed. */
    @Override
    public void sendState(Entity copy) {
        SparseSimpleInventory other = ((InventoryVehicleEntity) copy).inventory;
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!ItemStack.m_41728_(stack, other.m_8020_(slot))) other.m_6836_(slot, stack.m_41777_());
        }
    }

    /** The inventory is saved with the vehicle: each stack's slot, item id, count and tag. */
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag list = new ListTag();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128405_("Slot", slot);
            item.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
            item.m_128405_("Count", stack.m_41613_());
            if (stack.m_41783_() != null) item.m_128365_("tag", stack.m_41783_());
            list.add(item);
        }
        tag.m_128365_("Inventory", list);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ListTag list = tag.m_128437_("Inventory", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag item = list.m_128728_(i);
            ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(item.m_128461_("id"))), item.m_128451_("Count"));
            if (item.m_128441_("tag")) stack.m_41751_(item.m_128469_("tag"));
            inventory.m_6836_(item.m_128451_("Slot"), stack);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        for (SlotDescription slot : getInventoryDescription().getSlots(VehicleInventoryDescription.WEAPON)) {
            ItemStack stack = inventory.m_8020_(slot.index());
            if (weaponStacks.get(slot.index()) != stack || !weapons.containsKey(slot.index())) {
                weaponStacks.put(slot.index(), stack);
                List<Weapon> made = new ArrayList<>();
                WeaponRegistry.WeaponConstructor constructor = stack.m_41619_() ? null : WeaponRegistry.get(stack);
                if (constructor != null) for (WeaponMount mount : getVehicleData().getWeaponMounts(slot.index())) made.add(constructor.create(this, stack, mount, slot.index()));
                weapons.put(slot.index(), made);
            }
            for (Weapon weapon : weapons.get(slot.index())) weapon.tick();
        }
        if (m_9236_().f_46443_ && m_6688_() instanceof Player pilot && pilot.isLocalPlayer() && KeyBindings.use.m_90857_()) clientFireWeapons(pilot);
    }
}
