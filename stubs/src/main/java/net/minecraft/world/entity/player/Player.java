// Stand-in for Minecraft (not served by any registry here): a player on either side, with inventory, open menu and profile.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    /** inventoryMenu */
    public final InventoryMenu f_36095_ = new InventoryMenu();
    /** containerMenu */
    public AbstractContainerMenu f_36096_ = f_36095_;

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Player(GameProfile profile) {
        // The level passed on is null here, while Minecraft builds a player with its level.
        super((net.minecraft.world.entity.EntityType) net.minecraft.world.entity.EntityType.PLAYER, null);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return profile; }
    /** getInventory */
    public Inventory m_150109_() { return inventory; }
    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }

    /** openMenu: only the server opens menus. */
    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }

    /** closeContainer */
    public void m_6915_() { f_36096_ = f_36095_; }

    /** displayClientMessage: chat, or the action bar above the hotbar. */
    public abstract void m_5661_(Component message, boolean actionBar);

    /** mayUseItemAt: the stand-in's players may build everywhere. */
    public boolean m_36204_(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face, ItemStack stack) { return true; }

    private final Abilities abilities = new Abilities();

    /** getAbilities */
    public Abilities m_150110_() { return abilities; }

    /** Whether this is the client's own player. */
    public boolean isLocalPlayer() { return false; }

    @Override
    public float m_20192_() { return m_20159_() ? 1.1F : 1.62F; }

    /** isCreative */
    public boolean m_7500_() { return abilities.f_35937_; }

    /** drop: the stand-in world has no item entities, so the stack is reported and gone. */
    public Object m_36176_(ItemStack stack, boolean traceItem) {
        m_5661_(Component.m_237113_("Dropped " + stack), false);
        return null;
    }
}
