// Stand-in for blaze3d's RenderSystem: queues render calls until the client's tick replays them.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RenderSystem {
    private static final Queue<RenderCall> QUEUE = new ConcurrentLinkedQueue<>();

    public static void recordRenderCall(RenderCall call) {
        QUEUE.add(call);
    }

    public static void replayQueue() {
        RenderCall call;
        while ((call = QUEUE.poll()) != null) call.execute();
    }
}
