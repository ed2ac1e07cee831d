// Stand-in for the LuckPerms mod, which implements the served LuckPerms API: groups and each
// user's primary group, kept in <game dir>/luckperms.json, registered with LuckPermsProvider as
// LuckPerms does, with an event bus that fires on changes. java.lang.reflect.Proxy implements the
// API's interfaces; calls the mod does not make answer null.
package host;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import com.google.gson.Gson;
import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.event.group.GroupCreateEvent;
import net.luckperms.api.event.user.UserDataRecalculateEvent;

/**
 * Unlike LuckPerms, getUser answers a user for any UUID, loaded or not, and an unknown user
 * reports primary group "default". Each change rewrites the whole file before its event fires.
 * Events reach only subscribers of that exact event class, synchronously on the caller's thread.
 * Closing a returned subscription removes nothing, so a handler keeps receiving events.
 */
public class LuckPermsStandIn {
    private static class Data {
        Set<String> groups = new LinkedHashSet<>(List.of("default"));
        Map<String, String> users = new LinkedHashMap<>();
    }

    private final Path file;
    private final Data data;
    private final Map<Class<?>, List<Consumer<Object>>> subscribers = new LinkedHashMap<>();

    public LuckPermsStandIn(Path gameDir) throws Exception {
        file = gameDir.resolve("luckperms.json");
        data = Files.exists(file) ? new Gson().fromJson(Files.readString(file), Data.class) : new Data();
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, proxy(LuckPerms.class, Map.of(
                "getGroupManager", a -> proxy(net.luckperms.api.model.group.GroupManager.class, Map.of(
                        "getLoadedGroups", b -> { Set<Object> s = new LinkedHashSet<>(); data.groups.forEach(g -> s.add(group(g))); return s; })),
                "getUserManager", a -> proxy(net.luckperms.api.model.user.UserManager.class, Map.of(
                        "getUser", b -> b[0] instanceof UUID u ? user(u) : null)),
                "getEventBus", a -> proxy(net.luckperms.api.event.EventBus.class, Map.of(
                        "subscribe", b -> {
                            @SuppressWarnings("unchecked") Consumer<Object> c = (Consumer<Object>) b[b.length - 1];
                            subscribers.computeIfAbsent((Class<?>) b[b.length - 2], k -> new ArrayList<>()).add(c);
                            return proxy(net.luckperms.api.event.EventSubscription.class, Map.of());
                        })))));
    }

    private interface Call { Object apply(Object[] args); }

    private static <T> T proxy(Class<T> type, Map<String, Call> methods) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            Call call = methods.get(m.getName());
            if (call != null) return call.apply(args == null ? new Object[0] : args);
            if (m.getName().equals("toString")) return type.getSimpleName();
            if (m.getName().equals("hashCode")) return System.identityHashCode(p);
            if (m.getName().equals("equals")) return p == args[0];
            return null;
        }));
    }

    private Object group(String name) {
        return proxy(net.luckperms.api.model.group.Group.class, Map.of("getName", a -> name));
    }

    private Object user(UUID uuid) {
        return proxy(net.luckperms.api.model.user.User.class, Map.of(
                "getUniqueId", a -> uuid,
                "getPrimaryGroup", a -> data.users.getOrDefault(uuid.toString(), "default")));
    }

    private void fire(Class<?> type, Map<String, Call> methods) {
        Object event = proxy(type, methods);
        for (Consumer<Object> c : subscribers.getOrDefault(type, List.of())) c.accept(event);
    }

    private void save() throws Exception {
        Files.writeString(file, new Gson().toJson(data));
    }

    /** lp creategroup: a new group, then GroupCreateEvent; false when it exists. */
    public boolean createGroup(String name) throws Exception {
        if (!data.groups.add(name)) return false;
        save();
        fire(GroupCreateEvent.class, Map.of("getGroup", a -> group(name)));
        return true;
    }

    /** lp group: the user's primary group, then UserDataRecalculateEvent; false for an unknown group. */
    public boolean setPrimaryGroup(UUID uuid, String group) throws Exception {
        if (!data.groups.contains(group)) return false;
        data.users.put(uuid.toString(), group);
        save();
        fire(UserDataRecalculateEvent.class, Map.of("getUser", a -> user(uuid)));
        return true;
    }
}
