// Stand-in for Minecraft's ClickableWidget: a box with a message that can be active, hovered and
// focused.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    private final int x, y;
    protected int field_22758, field_22759;
    private final class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    protected boolean field_22762;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x; this.y = y;
        this.field_22758 = width; this.field_22759 = height;
        this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return field_22758; }
    public int method_25364() { return field_22759; }
    public class_2561 method_25369() { return message; }
    public boolean method_49606() { return field_22762; }

    @Override public boolean method_25370() { return focused; }
    @Override public void method_25365(boolean focused) { this.focused = focused; }

    @Override
    public boolean method_25405(double mx, double my) {
        return field_22763 && field_22764 && inside(mx, my);
    }

    private boolean inside(double mx, double my) { return mx >= x && my >= y && mx < x + field_22758 && my < y + field_22759; }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button != 0 || !method_25405(mx, my)) return false;
        // The game also plays the click sound before this; this stub plays none.
        method_25348(mx, my);
        return true;
    }

    public void method_25348(double mx, double my) {}

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        field_22762 = inside(mouseX, mouseY);
        context.recording = false;
        method_48579(context, mouseX, mouseY, delta);
        context.recording = true;
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);
}
