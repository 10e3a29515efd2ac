// Stand-in for Minecraft's MutableComponent / MutableText (intermediary name class_5250).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Keeps no Style, unlike Minecraft's MutableComponent, which stores one too.
 */
public class class_5250 implements class_2561 {
    private final Supplier<String> content;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(Supplier<String> content) {
        this.content = content;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(content.get());
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }
}
