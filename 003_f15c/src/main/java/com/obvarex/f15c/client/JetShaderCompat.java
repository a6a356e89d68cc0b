package com.obvarex.f15c.client;

import java.lang.reflect.Method;

/** Optional shader-pack integration. Fighter-specific render hooks stay quiet while Iris is rendering shadow maps. */
public final class JetShaderCompat {

    /**
     * Resolved once when the class loads; null means every check returns false.
     */
    private static final Method SHADOW_PASS = findShadowPass();

    private JetShaderCompat() {}

    private static Method findShadowPass() {
        try {
            // looked up reflectively; null when Iris is not installed
            Class<?> state = Class.forName("net.irisshaders.iris.shadows.ShadowRenderingState", false,
                    JetShaderCompat.class.getClassLoader());
            return state.getMethod("areShadowsCurrentlyBeingRendered");
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    /** Returns {@code true} only while Iris reports that shadows are being rendered. */
    public static boolean inShadowPass() {
        if (SHADOW_PASS == null) return false;
        try {
            // Any result other than Boolean.TRUE, including null, counts as not in a shadow pass.
            return Boolean.TRUE.equals(SHADOW_PASS.invoke(null));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return false;
        }
    }
}
