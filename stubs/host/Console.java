// The host's part, in place of the game: loads the mod through the stand-in loader, starts the
// stand-in server in a game dir, joins the local player with the mod's client, then reads one line
// at a time from standard input and prints what it did (see the README for the lines).
// Options: --dir <game dir> (run), --name <player> (Steve), --op <level> (0), --luckperms.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1263;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_4185;
import net.minecraft.class_634;
import net.minecraft.class_7157;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class Console {
    private final Path dir;
    private final MinecraftServer server;
    private final class_310 client;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_1937 clientWorld = new class_1937(class_1937.field_25179, true);
    private LuckPermsStandIn luckPerms;
    private int mouseX, mouseY;

    public static void main(String[] args) throws Exception {
        String dir = "run", name = "Steve";
        int op = 0;
        boolean lp = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--dir" -> dir = args[++i];
                case "--name" -> name = args[++i];
                case "--op" -> op = Integer.parseInt(args[++i]);
                case "--luckperms" -> lp = true;
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        Console console = new Console(Path.of(dir), lp);
        console.join(name, op, true);
        console.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public Console(Path dir, boolean withLuckPerms) throws Exception {
        this.dir = dir;
        FabricLoader.getInstance().load(dir, withLuckPerms ? List.of("luckperms") : List.of());
        client = new class_310();
        server = new MinecraftServer(dir.resolve("world"));
        for (ModInitializer m : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) m.onInitialize();
        for (ClientModInitializer m : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) m.onInitializeClient();
        FabricItemGroupEntries tools = new FabricItemGroupEntries();
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).listeners().forEach(l -> l.modifyEntries(tools));
        System.out.println("[item group] " + class_7706.field_41060.method_29177().method_12832() + ": "
                + String.join(", ", tools.items.stream().map(String::valueOf).toList()));
        CommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(dispatcher, new class_7157(), class_2170.class_5364.INTEGRATED));
        if (withLuckPerms) luckPerms = new LuckPermsStandIn(dir);
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(l -> l.onServerStarted(server));
        System.out.println("[console] server started in " + dir);
    }

    /** A player joins; the local one with the mod's client, another without a client. */
    public class_3222 join(String name, int op, boolean local) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        // The op level is given to the player directly here, where the game reads it from the
        // server's operator list.
        class_3222 player = new class_3222(server, server.method_30002(), new GameProfile(uuid, name), op);
        toSpawn(player);
        server.method_3760().add(player);
        System.out.println("[join] " + name + " (op " + op + ")" + (local ? " with the mod's client" : ""));
        if (local) {
            client.field_1724 = player;
            client.networkHandler = new class_634(server);
            ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(client.networkHandler, ClientPlayNetworking::send, client));
            ServerPlayNetworking.deliver();
        }
        return player;
    }

    private class_3222 local() { return (class_3222) client.field_1724; }

    public void run(BufferedReader in) throws Exception {
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            class_437 before = client.field_1755;
            try {
                if (!handle(line)) return;
                ServerPlayNetworking.deliver();
            } catch (Exception e) {
                System.out.println("[error] " + e);
            }
            if (client.field_1755 != before) System.out.println(client.field_1755 == null ? "[screen] closed" : "[screen] opened " + describe(client.field_1755));
        }
        stop();
    }

    private String describe(class_437 screen) { return screen.field_22785.getString() + " (" + screen.getClass().getSimpleName() + ")"; }

    private static class_1799 stack(String id, String count) {
        class_1792 item = class_7923.field_41178.method_10223(new class_2960(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return new class_1799(item, count == null ? 1 : Integer.parseInt(count));
    }

    private boolean handle(String line) throws Exception {
        String[] w = line.split("\\s+");
        String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        class_437 screen = client.field_1755;
        switch (line.startsWith("/") ? "/" : w[0]) {
            case "/" -> {
                try {
                    dispatcher.execute(line.substring(1), new class_2168(server, local()));
                } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                    System.out.println("[command error] " + e.getMessage());
                }
            }
            case "hold" -> {
                local().method_31548().field_7547.set(local().method_31548().field_7545, stack(w[1], null));
                System.out.println("[hold] " + local().method_5998(class_1268.field_5808));
            }
            case "give" -> {
                class_1799 s = stack(w[1], w.length > 2 ? w[2] : null);
                String what = s.toString();
                System.out.println("[give] " + what + (local().method_31548().method_7394(s) ? "" : " (inventory full)"));
            }
            case "use" -> {
                boolean handled = use(clientWorld) || use(local().method_37908());
                System.out.println("[use] " + local().method_5998(class_1268.field_5808) + ": " + (handled ? "handled" : "pass"));
            }
            case "screen" -> printScreen();
            case "click" -> {
                if (screen == null) { System.out.println("[click] no screen open"); break; }
                for (class_364 e : screen.method_25396()) {
                    if (e instanceof class_4185 b && b.field_22763 && b.field_22764 && b.method_25369().getString().replaceAll("§.", "").contains(arg)) {
                        int x = b.method_46426() + b.method_25368() / 2, y = b.method_46427() + b.method_25364() / 2;
                        System.out.println("[click] \"" + b.method_25369().getString() + "\" at " + x + " " + y);
                        mouse(x, y);
                        if (client.field_1755 == screen) screen.method_25406(x, y, 0);
                        return true;
                    }
                }
                System.out.println("[click] no active button with \"" + arg + "\"");
            }
            case "mouse" -> mouse(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            case "drag" -> {
                int x = Integer.parseInt(w[1]), y = Integer.parseInt(w[2]);
                if (screen != null) {
                    screen.method_16014(x, y);
                    screen.method_25403(x, y, 0, x - mouseX, y - mouseY);
                }
                mouseX = x; mouseY = y;
            }
            case "release" -> {
                mouseX = Integer.parseInt(w[1]); mouseY = Integer.parseInt(w[2]);
                if (screen != null) screen.method_25406(mouseX, mouseY, 0);
            }
            case "scroll" -> {
                if (screen != null) screen.method_25401(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            }
            case "type" -> {
                if (screen != null) for (char c : arg.toCharArray()) screen.method_25400(c, 0);
            }
            case "key" -> {
                int code = Integer.parseInt(w[1]);
                if (screen != null) screen.method_25404(code, 0, 0);
                else for (class_304 k : KeyBindingHelper.BINDINGS) if (k.code() == code) k.press();
            }
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "slot" -> {
                if (local().field_7512 == null) { System.out.println("[slot] no container open"); break; }
                local().field_7512.container().method_5447(Integer.parseInt(w[1]), stack(w[2], w.length > 3 ? w[3] : null));
                System.out.println("[slot] " + w[1] + " = " + local().field_7512.container().method_5438(Integer.parseInt(w[1])));
            }
            case "close" -> {
                if (local().field_7512 != null) local().method_7346();
                else if (screen != null) screen.method_25419();
            }
            case "die" -> die();
            case "tp" -> {
                local().method_14251(local().method_51469(), Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), local().method_36454(), local().method_36455());
                printPos(local());
            }
            case "inv" -> printInventory("inventory", local().method_31548());
            case "pos" -> printPos(w.length > 1 ? server.method_3760().method_14566(w[1]) : local());
            case "status" -> System.out.println("[status] health " + local().method_6032() + "/" + local().method_6063() + ", food " + local().method_7344().method_7586() + ", saturation " + local().method_7344().method_7589());
            case "join" -> join(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0, false);
            case "packet" -> {
                class_3222 player = server.method_3760().method_14566(w[1]);
                if (player == null) { System.out.println("[packet] no player " + w[1]); break; }
                class_2540 buf = PacketByteBufs.create();
                for (int i = 3; i < w.length; i++) buf.method_10814(w[i]);
                if (w.length == 4 && w[2].endsWith("action_packet")) buf.method_10814("");
                ServerPlayNetworking.receive(player, new class_2960(w[2]), buf);
            }
            case "lp" -> luckPerms(w);
            case "stop" -> {
                stop();
                return false;
            }
            default -> System.out.println("[console] unknown line: " + line);
        }
        return true;
    }

    /** UseItemCallback in that world's side; a result other than pass ends the use. */
    private boolean use(class_1937 world) {
        for (UseItemCallback l : UseItemCallback.EVENT.listeners()) {
            class_1271<class_1799> result = l.interact(local(), world, class_1268.field_5808);
            if (result != null && !result.isPass()) return true;
        }
        return false;
    }

    private void mouse(int x, int y) {
        mouseX = x; mouseY = y;
        class_437 screen = client.field_1755;
        if (screen == null) return;
        screen.method_16014(x, y);
        screen.method_25402(x, y, 0);
    }

    /** Ticks at the game's 20 a second: the server (its tasks, END_SERVER_TICK, players), then the client. */
    public void tick(int n) throws InterruptedException {
        // Server and client tick one after the other on this one thread, where the game runs the
        // integrated server on a thread of its own; the sleep pads each pass to 50 ms.
        for (int i = 0; i < n; i++) {
            long start = System.currentTimeMillis();
            server.runTasksAndTick();
            ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(server));
            new ArrayList<>(server.method_3760().method_14571()).forEach(class_3222::method_5773);
            ServerPlayNetworking.deliver();
            client.runTasks();
            if (client.field_1755 != null) client.field_1755.method_25393();
            ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(client));
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }

    private void die() {
        class_3222 old = local();
        class_3222 fresh = new class_3222(server, server.method_30002(), old.method_7334(), old.opLevel());
        // This method copies only the ender chest and spawns no items for the old inventory, where
        // a game death without keepInventory drops them at the death spot.
        fresh.setEnderChest(old.method_7274());
        ServerPlayerEvents.COPY_FROM.listeners().forEach(l -> l.copyFromPlayer(old, fresh, false));
        toSpawn(fresh);
        server.method_3760().replace(old, fresh);
        client.field_1724 = fresh;
        ServerPlayerEvents.AFTER_RESPAWN.listeners().forEach(l -> l.afterRespawn(old, fresh, false));
        System.out.println("[die] " + old.method_5477().getString() + " died at " + old.method_24515() + " and respawned at " + fresh.method_24515() + " (the inventory was dropped)");
    }

    /** To the middle of the world's spawn block, as the game places a joining or respawning player. */
    private void toSpawn(class_3222 player) {
        class_2338 spawn = server.method_30002().method_43126();
        player.method_14251(server.method_30002(), spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0, 0);
    }

    private void luckPerms(String[] w) throws Exception {
        if (luckPerms == null) { System.out.println("[lp] LuckPerms is not on (--luckperms)"); return; }
        if (w[1].equals("creategroup")) {
            System.out.println("[lp] " + (luckPerms.createGroup(w[2]) ? "created group " : "group exists: ") + w[2]);
        } else if (w[1].equals("group")) {
            class_3222 player = server.method_3760().method_14566(w[2]);
            if (player == null) System.out.println("[lp] no player " + w[2]);
            else System.out.println("[lp] " + (luckPerms.setPrimaryGroup(player.method_5667(), w[3]) ? w[2] + " is now in group " + w[3] : "no group " + w[3]));
        }
    }

    private void printPos(class_3222 p) {
        System.out.printf("[pos " + p.method_5477().getString() + "] %.1f %.1f %.1f in %s%n", p.method_23317(), p.method_23318(), p.method_23321(), p.method_37908().method_27983());
    }

    private void printInventory(String what, class_1263 inv) {
        System.out.println("[" + what + "]");
        for (int i = 0; i < inv.method_5439(); i++) if (!inv.method_5438(i).method_7960()) System.out.println("  slot " + i + ": " + inv.method_5438(i));
    }

    private void printScreen() {
        if (local().field_7512 != null) {
            printInventory("container " + local().field_7512.method_17358().name, local().field_7512.container());
            return;
        }
        // This DrawContext is made without a client or buffers and only collects what is drawn
        // into drawn, which is printed at the end, where the game's context draws to the screen.
        class_332 ctx = new class_332();
        class_437 screen = client.field_1755;
        if (screen == null) {
            HudRenderCallback.EVENT.listeners().forEach(l -> l.onHudRender(ctx, 0f));
            System.out.println("[hud]" + (ctx.drawn.isEmpty() ? " nothing drawn" : ""));
        } else {
            System.out.println("[screen] " + describe(screen));
            for (class_364 e : screen.method_25396()) {
                if (e instanceof class_339 c && c.field_22764) {
                    String kind = e instanceof class_342 f ? "field \"" + f.method_1882() + "\"" + (f.method_25370() ? " focused" : "") : "button \"" + c.method_25369().getString() + "\"" + (c.field_22763 ? "" : " inactive");
                    System.out.println("  " + kind + " " + c.method_46426() + "," + c.method_46427() + " " + c.method_25368() + "x" + c.method_25364());
                }
            }
            screen.method_25394(ctx, mouseX, mouseY, 0f);
        }
        ctx.drawn.forEach(d -> System.out.println("  " + d));
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(l -> l.onServerStopping(server));
        server.method_30002().method_17983().method_125();
        System.out.println("[console] server stopped");
    }
}
