// Stand-in host (not the real game): the client with its integrated server that runs the mod, and what players do.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * One client with its integrated server. start() stops the previous one (ServerStopping, logouts,
 * ServerStopped), then makes a new client, loads the mod (Loader: the full load once per JVM, later a
 * fresh mod instance and handlers) and starts a new server. Bus listeners added after a start last
 * until the next start.
 */
public final class Host {
    private static final ClassLoader CL = Host.class.getClassLoader();
    /**
     * Every entity, block entity and hand is drawn with this one packed full-bright light value,
     * unlike the game, which reads the light at each position.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static Host current;

    private final Minecraft client = new Minecraft();
    /**
     * Assets come only from the classpath under assets/namespace/path, with no resource packs
     * layered over them as in the game.
     */
    private final ResourceManager resources = at -> Optional.ofNullable(
            CL.getResource("assets/" + at.m_135827_() + "/" + at.m_135815_())).map(Resource::new);
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();
    private final Map<ServerPlayer, Integer> permissions = new HashMap<>();
    private final Map<ServerPlayer, AbstractContainerMenu> menus = new HashMap<>();
    private final MinecraftServer server;
    /** The server player this JVM's client plays; null while none is logged in. */
    private ServerPlayer clientSource;
    private int containerId;

    private Host() {
        client.resourceManager = resources;
        Map<String, String> lang = new HashMap<>();
        Loader.files("assets/").forEach((path, url) -> {
            // Only en_us files are read and merged into one map, where one file overwrites
            // another's duplicate key, so text stays English whatever language the game would use.
            if (path.endsWith("/lang/en_us.json")) {
                JsonParser.parseString(Loader.read(url)).getAsJsonObject().entrySet()
                        .forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
            }
        });
        Language.m_128114_(Language.fromMap(lang));
        Loader.load(this::buildClient);
        server = new MinecraftServer();
        loadData();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        SimpleChannel.clientPlayer = () -> clientSource;
        NetworkHooks.screenOpener = this::openMenu;
        client.f_91072_ = new MultiPlayerGameMode(this::clickMenuButton);
    }

    public static synchronized Host start() {
        if (current != null) current.stop();
        current = new Host();
        return current;
    }

    private void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_())) logout(p);
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        KeyMapping.m_90847_();
        SimpleChannel.clientPlayer = () -> null;
        NetworkHooks.screenOpener = (player, provider, extraData) -> { };
    }

    /** The client's key mappings (into its options), renderers, particle providers and resources, from the mod's registration events. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void buildClient() {
        List<KeyMapping> keys = new ArrayList<>(List.of(client.f_91066_.f_92059_));
        keys.addAll(Loader.keyMappings.getKeyMappings());
        client.f_91066_.f_92059_ = keys.toArray(KeyMapping[]::new);
        EntityModelSet models = new EntityModelSet();
        Loader.layers.getLayerDefinitions().forEach((layer, definition) -> models.register(layer, definition.get()));
        client.entityModels = models;
        EntityRenderDispatcher dispatcher = new EntityRenderDispatcher(models);
        Loader.renderers.getEntityRenderers().forEach((type, provider) -> dispatcher.register((EntityType) type, (EntityRendererProvider) provider));
        Loader.modBus().post(new EntityRenderersEvent.AddLayers(dispatcher.getSkinMap()));
        client.entityRenderDispatcher = dispatcher;
        client.itemRenderer = new ItemRenderer();
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(models);
        Loader.renderers.getBlockEntityRenderers().forEach((type, provider) -> blockEntityRenderers.put(type, provider.m_173570_(context)));
        client.particleEngine = new ParticleEngine();
        Loader.particles.getSpriteSets().forEach(client.particleEngine::register);
        for (PreparableReloadListener listener : Loader.reloadListeners.getListeners()) {
            if (listener instanceof ResourceManagerReloadListener reload) reload.m_6213_(resources);
        }
    }

    /** The server's data from the mod's data/NAMESPACE/(damage_type|advancements)/... files. */
    @SuppressWarnings("unchecked")
    private void loadData() {
        MappedRegistry<DamageType> damageTypes = (MappedRegistry<DamageType>) server.registryAccess().m_175515_(Registries.f_268580_);
        Loader.files("data/").forEach((path, url) -> {
            String[] parts = path.split("/", 4);
            // Only the damage_type and advancements folders are read; a damage type keeps just its
            // message id and exhaustion, and an advancement just its criterion names, unlike the
            // game's full data loading.
            if (parts.length < 4 || !path.endsWith(".json")) return;
            ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
            JsonObject json = JsonParser.parseString(Loader.read(url)).getAsJsonObject();
            if (parts[2].equals("damage_type")) {
                JsonElement exhaustion = json.get("exhaustion");
                damageTypes.register(id, new DamageType(json.get("message_id").getAsString(), exhaustion == null ? 0.0F : exhaustion.getAsFloat()));
            } else if (parts[2].equals("advancements")) {
                List<String> criteria = json.has("criteria") ? List.copyOf(json.getAsJsonObject("criteria").keySet()) : List.of();
                server.m_129889_().add(id, new Advancement(id, criteria));
            }
        });
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel overworld() {
        return server.m_129880_(Level.f_46428_);
    }

    public Minecraft client() {
        return client;
    }

    // ---- players ----

    public ServerPlayer login(String name, int permissionLevel) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, overworld(), profile);
        // Permission levels live in this map rather than in the game's operator list; a player
        // missing from it gets level 0 in command().
        permissions.put(player, permissionLevel);
        server.m_129927_().add(profile);
        server.m_6846_().add(player);
        overworld().m_7967_(player);
        if (clientSource == null) {
            joinClient(player);
        } else {
            client.m_91403_().addPlayer(profile);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player == clientSource) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            client.m_91152_(null);
            client.f_91073_.removeEntity(client.f_91074_);
            client.f_91074_ = null;
            client.f_91073_ = null;
            client.particleEngine.setLevel(null);
            clientSource = null;
        } else if (clientSource != null) {
            client.m_91403_().removePlayer(player.m_20148_());
        }
        player.m_146870_(); // the game removes it (UNLOADED_WITH_PLAYER); the stand-in keeps no reason
        player.m_9236_().removeEntity(player);
        server.m_6846_().remove(player);
        permissions.remove(player);
        menus.remove(player);
    }

    /** The client joins as player: a ClientLevel over its level and a LocalPlayer with its id and UUID. */
    private void joinClient(ServerPlayer player) {
        clientSource = player;
        ClientPacketListener connection = new ClientPacketListener();
        for (ServerPlayer p : server.m_6846_().m_11314_()) connection.addPlayer(p.m_36316_());
        ClientLevel level = new ClientLevel(player.m_9236_());
        LocalPlayer local = new LocalPlayer(level, connection, player.m_36316_());
        local.m_20234_(player.m_19879_());
        copyState(player, local);
        client.f_91073_ = level;
        client.f_91074_ = local;
        client.particleEngine.setLevel(level);
        level.m_7967_(local);
    }

    /** What the game syncs to the client's own player, copied from its server player. */
    private static void copyState(ServerPlayer from, LocalPlayer to) {
        to.m_7678_(from.m_20185_(), from.m_20186_(), from.m_20189_(), from.m_146908_(), from.m_146909_());
        to.f_19854_ = from.f_19854_;
        to.f_19855_ = from.f_19855_;
        to.f_19856_ = from.f_19856_;
        to.f_19859_ = from.f_19859_;
        to.f_19860_ = from.f_19860_;
        to.f_20883_ = from.f_20883_;
        to.f_20884_ = from.f_20884_;
        to.f_20885_ = from.f_20885_;
        to.f_20886_ = from.f_20886_;
        to.m_20256_(from.m_20184_());
        to.m_20124_(from.m_20089_());
        to.m_20260_(from.m_6144_());
        to.m_6858_(from.m_20142_());
        // Max health as one value (attribute modifiers are not copied one by one), then health.
        to.m_21051_(Attributes.f_22276_).m_22100_(from.m_21233_());
        to.m_21153_(from.m_21223_());
        to.m_21219_();
        for (MobEffectInstance e : from.m_21220_()) to.m_7292_(new MobEffectInstance(e.m_19544_(), e.m_19557_(), e.m_19564_()));
        Inventory src = from.m_150109_();
        Inventory dst = to.m_150109_();
        copyStacks(src.f_35974_, dst.f_35974_);
        copyStacks(src.f_35975_, dst.f_35975_);
        copyStacks(src.f_35976_, dst.f_35976_);
        dst.f_35977_ = src.f_35977_;
        CompoundTag data = to.getPersistentData();
        for (String key : List.copyOf(data.m_128431_())) data.m_128473_(key);
        data.m_128391_(from.getPersistentData().m_6426_());
        to.setGameMode(from.m_7500_(), from.m_5833_());
        Abilities a = from.m_150110_();
        Abilities b = to.m_150110_();
        b.f_35934_ = a.f_35934_;
        b.f_35935_ = a.f_35935_;
        b.f_35936_ = a.f_35936_;
        b.f_35937_ = a.f_35937_;
        b.f_35938_ = a.f_35938_;
    }

    /** A slot gets a copy only when it changed, as a slot update would. */
    private static void copyStacks(List<ItemStack> from, List<ItemStack> to) {
        for (int i = 0; i < from.size(); i++) {
            ItemStack a = from.get(i);
            ItemStack b = to.get(i);
            if (!ItemStack.m_41728_(a, b) || a.m_41613_() != b.m_41613_()) to.set(i, a.m_41777_());
        }
    }

    // ---- ticking ----

    public void tick() {
        server.tickServer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (client.f_91080_ != null) client.f_91080_.m_86600_();
        LocalPlayer local = client.f_91074_;
        if (local != null) {
            if (clientSource.m_9236_() != client.f_91073_.source()) {
                // The server player changed level: the client gets the new one.
                client.f_91073_.removeEntity(local);
                ClientLevel level = new ClientLevel(clientSource.m_9236_());
                local.setLevel(level);
                client.f_91073_ = level;
                client.particleEngine.setLevel(level);
                level.m_7967_(local);
            }
            // The client's player is overwritten from the server player on every tick as a direct
            // copy rather than through packets, so a change made only on the client lasts until
            // the next tick.
            copyState(clientSource, local);
        }
        if (client.f_91073_ != null) client.f_91073_.tick();
        client.particleEngine.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    // ---- commands and chat ----

    public int command(ServerPlayer player, String line) {
        CommandSourceStack source = new CommandSourceStack(server, player.m_284548_(), player,
                permissions.getOrDefault(player, 0), player::m_213846_);
        return server.m_129892_().performPrefixedCommand(source, line);
    }

    public List<String> consoleCommand(String line) {
        List<String> out = new ArrayList<>();
        // The console runs at level 4 with no entity, and its feedback is collected here as plain
        // strings instead of being logged.
        server.m_129892_().performPrefixedCommand(new CommandSourceStack(server, overworld(), null, 4, c -> out.add(c.getString())), line);
        return out;
    }

    public void chat(ServerPlayer player, String message) {
        ServerChatEvent event = new ServerChatEvent(player, message, Component.m_237113_(message));
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        // Chat goes out as one literal line "<name> message", without the game's signed messages
        // or chat type decoration.
        server.m_6846_().m_240416_(Component.m_237113_("<" + player.m_36316_().getName() + "> ").m_7220_(event.getMessage()), false);
    }

    public List<String> messages(Player player) {
        return player.received.stream().map(m -> m.text().getString()).toList();
    }

    // ---- right-click and attack ----

    /**
     * The game's order, per hand: the client sends the interact-at packet and fires its own
     * EntityInteractSpecific; the server fires its EntityInteractSpecific for that packet (a mob's
     * own interactAt passes). Unless the client's event consumed the click, the client sends the
     * plain interact packet too: EntityInteract, then the mob's mobInteract, then the held item's
     * interactLivingEntity on the server. A player the client does not play counts as passed.
     */
    public InteractionResult useOnEntity(ServerPlayer player, Entity target, InteractionHand hand) {
        InteractionResult result = InteractionResult.PASS;
        LocalPlayer local = clientOf(player);
        for (InteractionHand h : hand == InteractionHand.MAIN_HAND ? InteractionHand.values() : new InteractionHand[]{hand}) {
            PlayerInteractEvent.EntityInteractSpecific own = local == null ? null : new PlayerInteractEvent.EntityInteractSpecific(local, h, target);
            boolean consumed = own != null && post(own) && own.getCancellationResult().m_19077_();
            post(new PlayerInteractEvent.EntityInteractSpecific(player, h, target));
            if (consumed) return own.getCancellationResult();
            // The client's side of the plain interact (the entity itself is the server's here, so its vanilla method runs once).
            if (local != null) post(new PlayerInteractEvent.EntityInteract(local, h, target));
            result = interact(player, target, h);
            if (result.m_19077_()) return result;
        }
        return result;
    }

    /** The client's player when player is the one it plays, brought up to date (it acts on what it sees). */
    private LocalPlayer clientOf(ServerPlayer player) {
        if (player != clientSource || client.f_91074_ == null) return null;
        copyState(player, client.f_91074_);
        return client.f_91074_;
    }

    private InteractionResult interact(ServerPlayer player, Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
        if (post(event)) return event.getCancellationResult();
        InteractionResult result = target.m_6096_(player, hand);
        if (result.m_19077_()) return result;
        ItemStack stack = player.m_21120_(hand);
        if (!stack.m_41619_() && target instanceof LivingEntity living) {
            ItemStack used = player.m_7500_() ? stack.m_41777_() : stack;
            result = used.m_41720_().m_6880_(used, player, living, hand);
            if (result.m_19077_()) return result;
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useOnBlock(ServerPlayer player, BlockPos pos, Direction face, InteractionHand hand) {
        LocalPlayer local = clientOf(player);
        if (local != null) useOn(local, client.f_91073_, pos, face, hand);
        return useOn(player, player.m_9236_(), pos, face, hand);
    }

    /** RightClickBlock, the block's use (skipped when sneaking with an item), then the held item's useOn. */
    private static InteractionResult useOn(Player player, Level level, BlockPos pos, Direction face, InteractionHand hand) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos);
        if (post(event)) return event.getCancellationResult();
        double up = face == Direction.UP ? 0.5 : face == Direction.DOWN ? -0.5 : 0.0;
        // The hit point is always the centre of the clicked face: face NORTH of (0,0,0) gives
        // (0.5,0.5,0.5) plus (0,0,-0.5), so (0.5,0.5,0.0). The game uses where the crosshair
        // actually hit.
        Vec3 at = Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, up, face.m_122431_() * 0.5);
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        if (!player.m_6144_() || player.m_21205_().m_41619_() && player.m_21206_().m_41619_()) {
            BlockState state = level.m_8055_(pos);
            InteractionResult result = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResult result = stack.m_41720_().m_6225_(new UseOnContext(level, player, hand, stack, hit));
        if (player.m_7500_()) stack.m_41764_(count);
        return result;
    }

    public InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        if (player.m_36335_().m_41519_(player.m_21120_(hand).m_41720_())) return InteractionResult.PASS;
        LocalPlayer local = clientOf(player);
        if (local != null && !post(new PlayerInteractEvent.RightClickItem(local, hand)) && !local.m_21120_(hand).m_41619_()) {
            local.m_21008_(hand, local.m_21120_(hand).m_41720_().m_7203_(client.f_91073_, local, hand).m_19095_());
        }
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (post(event)) return event.getCancellationResult();
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> used = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        ItemStack held = used.m_19095_();
        if (held != stack) player.m_21008_(hand, held.m_41619_() ? ItemStack.f_41583_ : held);
        if (used.m_19089_() == InteractionResult.CONSUME && held.m_41720_().m_8105_(held) > 0) useOver(player, hand, held);
        return used.m_19089_();
    }

    /** The item is used for its duration (the game ticks meanwhile), then finishUsingItem. */
    private void useOver(ServerPlayer player, InteractionHand hand, ItemStack stack) {
        // Only Start and Finish are posted: the game's LivingEntityUseItemEvent.Tick and Stop
        // never fire here, and use ends early only when the held stack is replaced or the player
        // leaves.
        if (post(new LivingEntityUseItemEvent.Start(player, stack))) return;
        for (int i = stack.m_41720_().m_8105_(stack); i > 0; i--) {
            tick();
            if (player.m_21120_(hand) != stack || !server.m_6846_().m_11314_().contains(player)) return;
        }
        ItemStack before = stack.m_41777_();
        ItemStack result = stack.m_41720_().m_5922_(stack, player.m_9236_(), player);
        post(new LivingEntityUseItemEvent.Finish(player, before));
        player.m_21008_(hand, result);
    }

    public void attack(ServerPlayer player, Entity target) {
        if (post(new AttackEntityEvent(player, target))) return;
        ItemStack stack = player.m_21205_();
        // Damage is the attack attribute plus a sword's bonus, with no attack cooldown scaling,
        // critical hit or enchantment bonus as in the game's Player.attack.
        float damage = (float) player.m_21133_(Attributes.f_22281_);
        // A sword's attack damage modifier, as the held item's attribute modifiers would add it.
        if (stack.m_41720_() instanceof SwordItem sword) damage += sword.m_43299_();
        if (target.m_6469_(player.m_269291_().m_269075_(player), damage)) {
            if (target instanceof LivingEntity living && !stack.m_41619_()) stack.m_41720_().m_7579_(stack, living, player);
            player.m_21335_(target);
        }
    }

    // ---- menus (NetworkHooks.openScreen and the client's button clicks) ----

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void openMenu(ServerPlayer player, MenuProvider provider, FriendlyByteBuf extraData) {
        // Container ids come from one counter shared by all players and never wrap, unlike the
        // game's per-player counter that cycles through 1 to 100.
        AbstractContainerMenu menu = provider.m_7208_(++containerId, player.m_150109_(), player);
        if (menu == null) return;
        menus.put(player, menu);
        LocalPlayer local = client.f_91074_;
        if (player == clientSource && local != null) {
            AbstractContainerMenu clientMenu = ((IForgeMenuType<?>) menu.m_6772_()).create(menu.f_38840_, local.m_150109_(), extraData);
            MenuScreens.open((MenuType) menu.m_6772_(), clientMenu, local.m_150109_(), provider.m_5446_());
        }
    }

    private void clickMenuButton(int containerId, int buttonId) {
        AbstractContainerMenu menu = clientSource == null ? null : menus.get(clientSource);
        if (menu != null && menu.f_38840_ == containerId && menu.m_6875_(clientSource)) menu.m_6366_(clientSource, buttonId);
    }

    // ---- client input and drawing ----

    public void holdKey(int glfwKey) {
        // The key counts as held for exactly one client tick.
        KeyMapping.press(glfwKey);
        tick();
        KeyMapping.release(glfwKey);
    }

    @SuppressWarnings("unchecked")
    public void frame() {
        // Rendering always uses a partial tick of 1, so entities are drawn at their current
        // position with no interpolation between ticks.
        float partial = 1.0F;
        post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        GuiGraphics graphics = new GuiGraphics();
        LocalPlayer local = client.f_91074_;
        ClientLevel level = client.f_91073_;
        if (local != null && level != null) {
            Camera camera = new Camera();
            camera.set(local.m_20299_(partial), local.m_146908_(), local.m_146909_());
            Vec3 c = camera.m_90583_();
            EntityRenderDispatcher dispatcher = client.entityRenderDispatcher;
            dispatcher.prepare(camera);
            PoseStack pose = new PoseStack();
            MultiBufferSource buffers = client.m_91269_().m_110104_();
            boolean firstPerson = client.f_91066_.m_92176_().m_90612_();
            for (Entity e : level.allEntities()) {
                if (e == local && firstPerson) continue;
                dispatcher.m_114384_(e, e.m_20185_() - c.f_82479_, e.m_20186_() - c.f_82480_, e.m_20189_() - c.f_82481_,
                        e.m_5675_(partial), partial, pose, buffers, FULL_BRIGHT);
            }
            for (BlockEntity be : level.source().allBlockEntities()) {
                BlockEntityRenderer<BlockEntity> renderer = (BlockEntityRenderer<BlockEntity>) blockEntityRenderers.get(be.m_58903_());
                if (renderer == null) continue;
                BlockPos p = be.m_58899_();
                pose.m_85836_();
                pose.m_85837_(p.m_123341_() - c.f_82479_, p.m_123342_() - c.f_82480_, p.m_123343_() - c.f_82481_);
                renderer.m_6922_(be, partial, pose, buffers, FULL_BRIGHT, OverlayTexture.f_118083_);
                pose.m_85849_();
            }
            post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, partial, camera));
            client.particleEngine.render(camera, partial);
            if (firstPerson && !local.m_5833_()) {
                // The first-person hands, main then off hand; the stand-in's arm and item draw nothing.
                PoseStack hands = new PoseStack();
                for (InteractionHand hand : InteractionHand.values()) {
                    post(new RenderHandEvent(hand, hands, buffers, FULL_BRIGHT, partial, local.m_21120_(hand)));
                }
            }
            for (IGuiOverlay overlay : overlays().values()) {
                overlay.render(new ForgeGui(), graphics, partial, client.guiWidth, client.guiHeight);
            }
        }
        // The screen is drawn with the mouse fixed at (0, 0).
        if (client.f_91080_ != null) client.f_91080_.m_88315_(graphics, 0, 0, partial);
        post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
    }

    /** The GUI overlays the mod registered, by id in drawing order (frame() draws them). */
    public Map<String, IGuiOverlay> overlays() {
        return Collections.unmodifiableMap(Loader.overlays.getOverlays());
    }

    // ---- setup helpers ----

    public ItemStack give(ServerPlayer player, InteractionHand hand, ItemStack stack) {
        player.m_21008_(hand, stack);
        return stack;
    }

    public <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    private static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }
}
