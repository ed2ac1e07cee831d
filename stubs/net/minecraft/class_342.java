// Stand-in for Minecraft's TextFieldWidget: typed characters and Backspace edit the text, which
// keeps the max length (32 unless set) and tells the listener of each change.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Consumer<String> listener;
    private String suggestion;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) setTextAndNotify(text.substring(0, maxLength));
    }

    public void method_1852(String text) { setTextAndNotify(text.length() > maxLength ? text.substring(0, maxLength) : text); }
    public String method_1882() { return text; }
    public void method_1863(Consumer<String> listener) { this.listener = listener; }
    public void method_1887(String suggestion) { this.suggestion = suggestion; }
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }
    public void method_1872() {}
    public void method_1888(boolean editable) { this.editable = editable; }

    private void setTextAndNotify(String value) {
        text = value;
        if (listener != null) listener.accept(value);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || !editable || chr < ' ' || chr == 127) return false;
        // The game inserts at the cursor and replaces any selection; this stub has no cursor and
        // always appends at the end.
        if (text.length() < maxLength) setTextAndNotify(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || !editable) return false;
        // Only Backspace is handled, and it deletes the last character; the game also handles
        // cursor keys, Delete, Home, End and clipboard shortcuts.
        if (keyCode == 259) {
            if (!text.isEmpty()) setTextAndNotify(text.substring(0, text.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_327 tr = class_310.method_1551().field_1772;
        int ty = method_46427() + (method_25364() - 8) / 2;
        if (!text.isEmpty()) context.method_27535(tr, class_2561.method_43470(text), method_46426() + 4, ty, 0xE0E0E0);
        else if (placeholder != null) context.method_27535(tr, placeholder, method_46426() + 4, ty, 0x707070);
        if (suggestion != null && !suggestion.isEmpty()) context.method_27535(tr, class_2561.method_43470(suggestion), method_46426() + 4 + tr.method_1727(text), ty, 0x808080);
    }
}
