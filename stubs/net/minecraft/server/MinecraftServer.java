// Stand-in for Minecraft's MinecraftServer (not the real game): only what the sillieh mod calls.
package net.minecraft.server;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The server: the overworld, the nether and the end, its players, commands and data. The host
 * calls tickServer() 20 times a second; it posts the server and level tick events. As an Executor
 * it queues work for the start of the next tick.
 */
public class MinecraftServer implements Executor {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final MinecraftSessionService sessionService = new MinecraftSessionService();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private final ConcurrentLinkedQueue<Runnable> queued = new ConcurrentLinkedQueue<>();
    private int tickCount;

    public MinecraftServer() {
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.f_268580_);
        damageTypes.register(DamageTypes.f_268433_.m_135782_(), new DamageType("generic", 0.0F));
        damageTypes.register(DamageTypes.f_268468_.m_135782_(), new DamageType("onFire", 0.0F));
        damageTypes.m_246971_(DamageTypes.f_268468_).bindTags(List.of(DamageTypeTags.f_268745_));
        registryAccess.put(Registries.f_268580_, damageTypes);
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_))
            levels.put(key, new ServerLevel(this, key));
    }

    /** The data registries; damage types hold minecraft:generic and on_fire (tagged is_fire), the host adds the data files' ones. */
    public RegistryAccess registryAccess() { return registryAccess; }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public PlayerList m_6846_() { return playerList; }
    public GameProfileCache m_129927_() { return profileCache; }
    public MinecraftSessionService m_129925_() { return sessionService; }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public Commands m_129892_() { return commands; }
    public int m_129921_() { return tickCount; }

    @Override
    public void execute(Runnable task) {
        queued.add(task);
    }

    private void runQueued() {
        List<Runnable> now = new ArrayList<>();
        for (Runnable r; (r = queued.poll()) != null; ) now.add(r);
        now.forEach(Runnable::run);
    }

    /**
     * One tick: the queued work, then ServerTickEvent START, the tick count, each level (overworld,
     * nether, end) between its LevelTickEvent START and END, and ServerTickEvent END.
     */
    public void tickServer() {
        runQueued();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
