/*
 * Binds screens to the mod's menu types during Forge client setup, inside enqueueWork so the
 * registrations run on the main thread rather than during parallel setup. The four game machines
 * share CasinoGameScreen through register, and the owner, ore hunt and history menus each get
 * their own screen.
 */
package com.obvarex.orecasino.client;

import com.obvarex.orecasino.OreCasinoMod;
import com.obvarex.orecasino.menu.CasinoBusinessMenu;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "ore_casino", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD)
public final class OreCasinoClient {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            register(OreCasinoMod.SLOT_MACHINE_MENU.get());
            register(OreCasinoMod.DERBY_MACHINE_MENU.get());
            register(OreCasinoMod.ROULETTE_MACHINE_MENU.get());
            register(OreCasinoMod.BLACKJACK_MACHINE_MENU.get());
            MenuScreens.m_96206_(OreCasinoMod.OWNER_MENU.get(),
                    (menu, inventory, title) -> new CasinoOwnerScreen(menu, inventory, title));
            MenuScreens.m_96206_(OreCasinoMod.ORE_HUNT_MENU.get(), OreHuntScreen::new);
            MenuScreens.m_96206_(OreCasinoMod.HISTORY_MENU.get(), CasinoHistoryScreen::new);
        });
    }

    /**
     * Accepts any CasinoBusinessMenu type, but CasinoGameScreen treats every menu that is not
     * slots, roulette or derby as blackjack, so only those four types belong here.
     */
    private static <M extends CasinoBusinessMenu>
            void register(MenuType<M> type) {
        MenuScreens.m_96206_(type, CasinoGameScreen::new);
    }
}
