// Stand-in for Minecraft (not served by any registry here): which screen shows which menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    /** register */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        // A repeated type replaces the earlier constructor here; Minecraft throws
        // IllegalStateException.
        SCREENS.put(type, constructor);
    }

    /** create: the client builds its menu copy, opens the screen for it and returns the menu. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static AbstractContainerMenu m_96201_(MenuType<?> type, Minecraft minecraft, int containerId, Component title) {
        ScreenConstructor constructor = SCREENS.get(type);
        if (constructor == null) {
            // Minecraft logs a warning here, and its create returns void, not the menu.
            minecraft.show("(no screen is registered for menu " + net.minecraft.core.registries.BuiltInRegistries.MENU.getKey(type) + ")");
            return null;
        }
        AbstractContainerMenu menu = type.m_39985_(containerId, minecraft.f_91074_.m_150109_());
        Screen screen = constructor.m_96214_(menu, minecraft.f_91074_.m_150109_(), title);
        minecraft.f_91074_.f_36096_ = menu;
        minecraft.m_91152_(screen);
        return menu;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
