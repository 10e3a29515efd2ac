// Stand-in for Forge's DistExecutor; the stand-in runs as a physical client.
package net.minecraftforge.fml;

import net.minecraftforge.api.distmarker.Dist;

import java.io.Serializable;
import java.util.function.Supplier;

public class DistExecutor {
    public static void safeRunWhenOn(Dist dist, Supplier<SafeRunnable> toRun) {
        // Treats the runtime as client, unlike Forge.
        if (dist == Dist.CLIENT) toRun.get().run();
    }

    public interface SafeRunnable extends Runnable, Serializable {
    }
}
