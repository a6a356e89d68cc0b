/*
 * Mixin accessor pair giving read and write access to a private int field of KeyMapping by its
 * runtime name; callers cast a KeyMapping to this interface to use the two methods.
 */
package com.obvarex.immersive_controls.mixin;

import net.minecraft.client.KeyMapping;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The key's pending click count, which the controller raises once per button press.
 */
@Mixin(KeyMapping.class)
public interface KeyMappingAccessorMixin {
    @Accessor("f_90818_")
    int immersiveControls$getClickCount();

    @Accessor("f_90818_")
    void immersiveControls$setClickCount(int clickCount);
}
