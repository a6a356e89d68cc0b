// Stand-in for Forge (not served by any registry here): runs code meant for one side; the stand-in is a client with its server.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == Dist.CLIENT) toRun.get().run();
    }
}
