// Stand-in for Minecraft's MutableText.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;
    private class_124 color;

    public class_5250(String text) { this.text = text; }

    public class_5250 method_27692(class_124 formatting) {
        this.color = formatting;
        return this;
    }

    public class_124 color() { return color; }

    @Override public String getString() { return text; }
    @Override public String toString() { return text; }
}
