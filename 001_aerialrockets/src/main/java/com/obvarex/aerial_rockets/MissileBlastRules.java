/*
 * When an exploding source is a RocketEntity, removes from the blast's affected entities every
 * entity for which that rocket's protectsFromBlast is true.
 */
package com.obvarex.aerial_rockets;

import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="aerial_rockets")
public final class MissileBlastRules {
    @SubscribeEvent public static void protect(ExplosionEvent.Detonate event){if(event.getExplosion().m_253049_() instanceof RocketEntity rocket)event.getAffectedEntities().removeIf(rocket::protectsFromBlast);}
}
