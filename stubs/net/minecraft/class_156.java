// Stand-in for Minecraft's Util: opening an address prints it.
package net.minecraft;

import java.net.URI;

public class class_156 {
    private static final class_158 OS = new class_158();

    public static class_158 method_668() { return OS; }

    public static class class_158 {
        public void method_673(URI uri) { System.out.println("[open] " + uri); }
    }
}
