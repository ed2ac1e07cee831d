/*
 * Lists warp names as a column of buttons, and clicking one opens a WarpDetailScreen with this
 * screen as its parent, so that screen's back and delete buttons return here. method_25419 is
 * overridden to pass parent to method_1507, and every "Volver" button calls it. The list is kept
 * as given and read again on every draw to decide whether to show the empty message.
 */
package com.example.comandsservers;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class WarpListScreen extends class_437 {
    private final class_437 parent;
    private final List<String> warps;

    public WarpListScreen(class_437 parent, List<String> warps) {
        super(class_2561.method_43470("Warps del Servidor"));
        this.parent = parent;
        this.warps = warps;
    }

    @Override
    protected void method_25426() {
        int y = 40;
        // With no warps, only a centred back button 100 wide is added, and the return skips the
        // loop; the text explaining the empty list comes from method_25394.
        if (this.warps.isEmpty()) {
            this.method_37063(StyledButton.builder(class_2561.method_43470("Volver"), button -> this.method_25419())
                    .dimensions(this.field_22789 / 2 - 50, this.field_22790 / 2, 100, 20).build());
            return;
        }

        // Each row sits 25 below the previous one, starting at 40, so three warps give buttons at
        // y 40, 65 and 90.
        for (String warpName : this.warps) {
            this.method_37063(StyledButton.builder(class_2561.method_43470(warpName), button -> {
                this.field_22787.method_1507(new WarpDetailScreen(this, warpName));
            }).dimensions(this.field_22789 / 2 - 100, y, 200, 20).build());
            y += 25;
        }

        // With warps present, the back button moves to height - 30 and widens to 200 to match the
        // rows.
        this.method_37063(StyledButton.builder(class_2561.method_43470("Volver"), button -> this.method_25419())
                .dimensions(this.field_22789 / 2 - 100, this.field_22790 - 30, 200, 20).build());
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFF);

        // The grey message sits 20 above the centre, just above the back button that the empty
        // case placed at the centre.
        if (this.warps.isEmpty()) {
            context.method_25300(this.field_22793, "No hay warps disponibles.", this.field_22789 / 2, this.field_22790 / 2 - 20,
                    0xAAAAAA);
        }
    }
}
