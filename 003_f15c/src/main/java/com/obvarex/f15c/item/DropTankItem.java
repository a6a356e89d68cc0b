/*
 * Reads a stack's fuel through FighterDropTank.fuel and scales it against
 * FighterDropTank.CAPACITY, both for a 0 to 13 bar width and for a percentage in the second
 * tooltip line; m_142522_ returns true only when the fuel is above zero.
 */
package com.obvarex.f15c.item;

import com.obvarex.f15c.entity.FighterDropTank;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Drop tank item; its stored fuel is shown as an item bar and a tooltip percentage. */
public final class DropTankItem extends Item {
    public DropTankItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        return FighterDropTank.fuel(stack) > 0;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // For fuel between 0 and CAPACITY this yields 0 to 13: half of CAPACITY gives 13 × 0.5 =
        // 6.5, which Math.round turns into 7.
        return Math.round(13.0F * FighterDropTank.fuel(stack) / FighterDropTank.CAPACITY);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return 0x92B6BB;
    }

    @Override
    public void m_7373_(
        ItemStack stack,
        Level level,
        List<Component> lines,
        TooltipFlag flag
    ) {
        lines.add(Component.m_237115_("tooltip.modern_fighters.drop_tank")
            .m_130940_(ChatFormatting.GRAY));
        // The same ratio is scaled to 100 here, so a quarter of CAPACITY shows 25.
        lines.add(
            Component.m_237110_(
                "tooltip.modern_fighters.reserve_fuel",
                Math.round(100.0F * FighterDropTank.fuel(stack) / FighterDropTank.CAPACITY)
            )
                .m_130940_(ChatFormatting.DARK_AQUA)
        );
    }
}
