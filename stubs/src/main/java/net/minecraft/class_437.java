// Stand-in for Minecraft's Screen (intermediary name class_437).
package net.minecraft;

public abstract class class_437 {
    protected final class_2561 field_22785;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public void method_25393() {
    }

    public void method_25432() {
    }
}
