// Stand-in for Fabric Loader's part: reads the mod's fabric.mod.json from the classpath and creates its entrypoints.
package net.fabricmc.loader;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class ModEntrypoints {
    private ModEntrypoints() {
    }

    /** Creates each class named under `entrypoints.<key>`, in the order given. */
    public static <T> List<T> create(String key, Class<T> type) throws Exception {
        JsonArray names;
        try (Reader reader = new InputStreamReader(
                ModEntrypoints.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            names = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray(key);
        }
        List<T> entrypoints = new ArrayList<>();
        if (names != null) {
            for (JsonElement name : names) {
                // Only plain class names with a no-argument constructor work here; Fabric Loader
                // also accepts Class::member references and adapter objects.
                entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
            }
        }
        return entrypoints;
    }
}
