// Stand-in host (not the real game): FML's part of loading the mod, once per JVM as the game does.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.CatVariant;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod of META-INF/mods.toml on the client dist. The first load does all of FML's part: it
 * constructs the @Mod class with the mod bus, registers the @Mod.EventBusSubscriber classes, registers
 * vanilla content and posts the registry, attribute, setup and client registration events (kept, so
 * each new client is built from them). Each later load (a new Host) drops every bus listener added
 * since, then constructs the @Mod class and registers the subscribers anew: a fresh mod instance and
 * fresh Forge bus handlers over the registry content, setup and client setup of the first load.
 */
final class Loader {
    private static final ClassLoader CL = Loader.class.getClassLoader();
    static RegisterKeyMappingsEvent keyMappings;
    static EntityRenderersEvent.RegisterLayerDefinitions layers;
    static EntityRenderersEvent.RegisterRenderers renderers;
    static RegisterParticleProvidersEvent particles;
    static RegisterGuiOverlaysEvent overlays;
    static RegisterClientReloadListenersEvent reloadListeners;
    private static Class<?> modClass;
    private static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    private static long forgeMark;
    private static long modMark;

    private Loader() {
    }

    static EventBus forgeBus() {
        return (EventBus) MinecraftForge.EVENT_BUS;
    }

    static EventBus modBus() {
        return (EventBus) FMLJavaModLoadingContext.get().getModEventBus();
    }

    /** Loads the mod; buildClient runs where the game builds its renderers (on every load). */
    static synchronized void load(Runnable buildClient) {
        // Unlike FML, which constructs each mod class once per launch, a later load here drops the
        // listeners added since the marks and builds a fresh mod instance and subscriber
        // registrations on top of the first load's registries and setup events.
        if (modClass != null) {
            forgeBus().resetTo(forgeMark);
            modBus().resetTo(modMark);
            construct();
            buildClient.run();
            return;
        }
        // The dist is fixed to the client here, whereas FML takes it from the launch target, so
        // subscribers limited to the dedicated server are never registered.
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = modBus();
        URL toml = CL.getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        // Only the first modId line of mods.toml is used, found by a pattern rather than a TOML
        // parser, so a file declaring several mods loads just the first of them.
        Matcher id = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(read(toml));
        if (!id.find()) throw new IllegalStateException("No modId in " + toml);
        String modId = id.group(1);
        Class<?> found = null;
        for (String path : files("").keySet()) {
            // FML finds @Mod and subscriber classes from scan data without loading them, while
            // this loop loads every non-game class on the root, without initialising it, and
            // silently skips any that fail to link.
            if (!path.endsWith(".class") || path.startsWith("net/minecraft") || path.startsWith("com/mojang")
                    || path.startsWith("standin/")) continue;
            Class<?> c;
            try {
                c = Class.forName(path.substring(0, path.length() - 6).replace('/', '.'), false, CL);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) found = c;
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))
                    && List.of(sub.value()).contains(FMLEnvironment.dist)) SUBSCRIBERS.add(c);
        }
        if (found == null) throw new IllegalStateException("No @Mod class for " + modId);
        modClass = found;
        forgeMark = forgeBus().mark();
        modMark = modBus().mark();
        construct();

        vanilla(ForgeRegistries.BLOCKS, Blocks.VANILLA);
        vanilla(ForgeRegistries.ITEMS, Items.VANILLA);
        vanilla(ForgeRegistries.MOB_EFFECTS, MobEffects.VANILLA);
        vanilla(ForgeRegistries.ENTITY_TYPES, EntityType.VANILLA);
        vanilla(BuiltInRegistries.f_256754_, CatVariant.VANILLA);
        for (MappedRegistry<?> registry : MappedRegistry.getKnownRegistries()) {
            // Data registries (damage types) come with each server, not from RegisterEvent.
            if (!registry.getRegistryKey().equals(Registries.f_268580_)) modBus.post(new RegisterEvent(registry));
        }
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        modBus.post(attributes);
        attributes.getAttributes().forEach(DefaultAttributes::put);
        modBus.post(new FMLCommonSetupEvent());

        modBus.post(keyMappings = new RegisterKeyMappingsEvent());
        modBus.post(layers = new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(renderers = new EntityRenderersEvent.RegisterRenderers());
        modBus.post(particles = new RegisterParticleProvidersEvent());
        modBus.post(overlays = new RegisterGuiOverlaysEvent());
        modBus.post(reloadListeners = new RegisterClientReloadListenersEvent());
        buildClient.run();
        modBus.post(new FMLClientSetupEvent());
    }

    /** The @Mod class's constructor (it attaches its registers to the mod bus), then the subscriber classes. */
    private static void construct() {
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Constructing " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }
        for (Class<?> c : SUBSCRIBERS) {
            boolean onMod = c.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD;
            (onMod ? modBus() : forgeBus()).register(c);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void vanilla(Object registry, Map<String, ? extends T> values) {
        MappedRegistry<T> target = (MappedRegistry<T>) registry;
        values.forEach((path, value) -> target.register(new ResourceLocation(path), value));
    }

    static String read(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The files under dir ("" or "a/b/") of the classpath root holding mods.toml, by path from that root, sorted. */
    static Map<String, URL> files(String dir) {
        String toml = CL.getResource("META-INF/mods.toml").toString();
        return files(toml.substring(0, toml.length() - "META-INF/mods.toml".length()), dir);
    }

    private static Map<String, URL> files(String root, String dir) {
        Map<String, URL> out = new TreeMap<>();
        try {
            if (root.startsWith("jar:")) {
                JarFile jar = ((JarURLConnection) new URL(root).openConnection()).getJarFile();
                for (JarEntry e : jar.stream().toList()) {
                    if (!e.isDirectory() && e.getName().startsWith(dir)) out.put(e.getName(), new URL(root + e.getName()));
                }
            } else {
                Path base = Paths.get(new URL(root).toURI());
                Path start = base.resolve(dir);
                if (!Files.isDirectory(start)) return out;
                try (Stream<Path> walk = Files.walk(start)) {
                    for (Path p : walk.filter(Files::isRegularFile).toList()) {
                        out.put(base.relativize(p).toString().replace('\\', '/'), p.toUri().toURL());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
