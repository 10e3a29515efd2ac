// Stand-in for Minecraft's client (intermediary name class_310 = Minecraft / MinecraftClient).
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import dev.architectury.event.events.client.ClientTickEvent;
import net.minecraft.client.Minecraft;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class class_310 extends Minecraft implements Executor {
    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    public final File field_1697;
    public class_437 field_1755;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Host means: creates the client, which becomes THE instance. */
    public class_310(File gameDirectory, class_746 player) {
        this.field_1697 = gameDirectory;
        this.field_1724 = player;
    }

    public static class_310 method_1551() {
        return (class_310) Minecraft.m_91087_();
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        // The screen is only stored, whereas Minecraft's setScreen also initializes it for the
        // window size.
        field_1755 = screen;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void method_1574() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        RenderSystem.replayQueue();
        ClientTickEvent.CLIENT_PRE.invoker().tick(this);
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvent.CLIENT_POST.invoker().tick(this);
    }
}
