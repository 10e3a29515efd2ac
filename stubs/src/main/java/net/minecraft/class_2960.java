// Stand-in for Minecraft's ResourceLocation / Identifier (intermediary name class_2960).
package net.minecraft;

import net.minecraft.resources.ResourceLocation;

public class class_2960 extends ResourceLocation {
    public class_2960(String namespace, String path) {
        super(namespace, path);
    }

    public String method_12836() {
        return m_135827_();
    }

    public String method_12832() {
        return m_135815_();
    }

    /** tryParse: "ns:path" or "path" (namespace minecraft); null when invalid. */
    public static class_2960 method_12829(String id) {
        int i = id.indexOf(':');
        String ns = i >= 1 ? id.substring(0, i) : "minecraft";
        String path = i >= 0 ? id.substring(i + 1) : id;
        if (!ns.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9/._-]*")) return null;
        return new class_2960(ns, path);
    }
}
