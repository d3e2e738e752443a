// Stand-in for Fabric Loader's launch: reads fabric.mod.json, applies its mixin configs and runs the host, in a fresh class loader each time.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    private static IMixinTransformer transformer;
    private static List<String> mainEntrypoints, clientEntrypoints;

    public static void main(String[] args) throws Exception {
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out,
                Path.of(System.getProperty("standin.gameDir", "run")));
    }

    /** Runs a command script in a fresh game and returns everything it printed. */
    public static String runScript(String script, Path gameDir) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            run(new BufferedReader(new StringReader(script)), new PrintStream(bytes, true, StandardCharsets.UTF_8), gameDir);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Starts the host in a fresh loader, again after each restart, until the input ends. */
    private static void run(BufferedReader in, PrintStream out, Path gameDir) throws Exception {
        bootstrap();
        try {
            while ((Boolean) new GameClassLoader(transformer).loadClass("standin.host.Host")
                    .getMethod("run", List.class, List.class, BufferedReader.class, PrintStream.class, Path.class)
                    .invoke(null, mainEntrypoints, clientEntrypoints, in, out, gameDir)) {
            }
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error error) throw error;
            throw (Exception) e.getCause();
        }
    }

    private static synchronized void bootstrap() throws Exception {
        if (transformer != null) return;
        JsonObject mod;
        try (var reader = new InputStreamReader(Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json"),
                StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Entries must be plain strings here, since getAsString throws on a JSON object; Fabric
        // Loader also accepts objects, such as an entrypoint given with "value" and "adapter" or a
        // mixin config given with "config" and "environment".
        mainEntrypoints = strings(entrypoints.get("main"));
        clientEntrypoints = strings(entrypoints.get("client"));
        MixinBootstrap.init();
        strings(mod.get("mixins")).forEach(Mixins::addConfiguration);
        // Configs are selected only in the DEFAULT phase, which Mixin enters by itself only under a real loader.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
    }

    private static List<String> strings(JsonElement array) {
        return array == null ? List.of() : array.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList();
    }

    private Launcher() {}
}
