// Stand-in for the game and Forge's mod loader (not served by any registry here): finds and builds the mods, runs registration and setup, starts the server and the client, and plays the script.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Stream;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import immersive_aircraft.WeaponRendererRegistry;
import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.client.render.entity.weaponRenderer.WeaponRenderer;
import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.weapon.Weapon;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import net.minecraft.client.CameraType;
import net.minecraft.client.main.mixin.MixinSetup;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import org.lwjgl.glfw.GLFW;

public final class Game {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    static final Path WORLD = Path.of("saves", "world");
    /** The light value of a place in full sky and block light. */
    static final int FULL_BRIGHT = 0xF000F0;

    final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    final long seed = Long.getLong("game.seed", System.nanoTime());
    final Minecraft minecraft;
    MinecraftServer server;
    ServerPlayer player;
    Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private final HumanoidModel<LivingEntity> playerModel = humanoid();
    /** How each player was drawn in the last frame. */
    final List<String> playerPoses = new ArrayList<>();
    /** When the last frame was drawn, in nanoseconds. */
    private long lastFrame;

    private Game(PrintStream out) {
        this.minecraft = new Minecraft(out);
    }

    public static void run(BufferedReader script, PrintStream out) throws Exception {
        Game game = new Game(out);
        game.load();
        game.startServer(false);
        game.connect("Player");
        PlayerActions actions = new PlayerActions(game);
        for (String line = script.readLine(); line != null; line = script.readLine()) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            actions.perform(line);
            // A player takes at least a tick between two actions.
            if (!line.startsWith("tick")) game.tick();
            actions.releaseTappedKeys();
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(game.minecraft.f_91074_));
        game.server.stop();
    }

    /** Mod discovery, construction, registration (blocks before items), setup. */
    private void load() throws Exception {
        Class.forName(Blocks.class.getName());
        Class.forName(Items.class.getName());
        ClassLoader loader = Game.class.getClassLoader();
        List<Class<?>> subscribers = new ArrayList<>();
        for (URL url : MixinSetup.modFiles(loader)) {
            for (String className : classesMarked(url, MOD, SUBSCRIBER)) {
                Class<?> type = Class.forName(className, false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) construct(mod.value(), type);
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(type);
            }
        }
        for (Class<?> type : subscribers) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (!Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBuses.get(subscriber.modid()) : MinecraftForge.EVENT_BUS).register(type);
        }
        for (var registry : BuiltInRegistries.ALL) postToMods(new RegisterEvent(registry));
        setup(new FMLCommonSetupEvent());
        setup(new FMLClientSetupEvent());
        EntityRenderersEvent.RegisterRenderers registration = new EntityRenderersEvent.RegisterRenderers();
        postToMods(registration);
        renderers = registration.createRenderers(new EntityRendererProvider.Context());
        postToMods(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        Map<String, List<String>> controls = new LinkedHashMap<>();
        for (KeyMapping mapping : minecraft.f_91066_.f_92059_) {
            controls.computeIfAbsent(mapping.m_90858_(), category -> new ArrayList<>())
                    .add(Component.m_237115_(mapping.m_90860_()).getString() + " (" + keyName(mapping.getKey().m_84873_()) + ")");
        }
        controls.forEach((category, keys) -> minecraft.show("[controls] " + Component.m_237115_(category).getString() + ": " + String.join(", ", keys)));
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            List<ItemStack> items = new ArrayList<>(tab.buildContents());
            postToMods(new BuildCreativeModeTabContentsEvent(tab, items));
            minecraft.show("[creative tab] " + tab.m_40786_().getString() + ": " + String.join(", ",
                    items.stream().map(stack -> stack.m_41786_().getString()).toList()));
        }
    }

    private void construct(String modId, Class<?> type) throws Exception {
        EventBus bus = new EventBus();
        modBuses.put(modId, bus);
        ModList.get().add(modId);
        ModLoadingContext.get().setActive(modId);
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
        try {
            type.getDeclaredConstructor().newInstance();
        } finally {
            FMLJavaModLoadingContext.set(null);
        }
    }

    void postToMods(Event event) {
        modBuses.forEach((modId, bus) -> {
            ModLoadingContext.get().setActive(modId);
            bus.post(event);
        });
    }

    private void setup(ParallelDispatchEvent event) {
        postToMods(event);
        event.runWork();
    }

    /** The classes under the root that holds this mods.toml whose class file names one of the annotations. */
    private static List<String> classesMarked(URL modsToml, String... annotations) throws IOException {
        String text = modsToml.toString();
        URI root = URI.create(text.substring(0, text.length() - "META-INF/mods.toml".length()));
        FileSystem jar = root.getScheme().equals("jar") ? FileSystems.newFileSystem(URI.create(text.substring(0, text.indexOf("!/"))), Map.of()) : null;
        try {
            Path base = jar != null ? jar.getPath("/") : Path.of(root);
            List<String> found = new ArrayList<>();
            try (Stream<Path> files = Files.walk(base)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String content;
                    try (InputStream in = Files.newInputStream(file)) {
                        content = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                    }
                    // A class counts as marked when the descriptor text appears anywhere in its
                    // bytes; Forge reads the class's annotations instead.
                    if (Arrays.stream(annotations).anyMatch(content::contains)) {
                        String name = base.relativize(file).toString().replace('/', '.').replace('\\', '.');
                        found.add(name.substring(0, name.length() - ".class".length()));
                    }
                }
            }
            return found;
        } finally {
            if (jar != null) jar.close();
        }
    }

    /** Starts the server: a new world, or the last save. */
    void startServer(boolean fromSave) {
        server = new MinecraftServer(WORLD, seed, fromSave);
        minecraft.f_91073_ = new ClientLevel(seed);
        server.m_129783_().setClient(minecraft.f_91073_);
    }

    /** The client takes over a player: one that is on the server, or one that joins now. */
    void connect(String name) {
        if (player != null) player.setClient(null);
        minecraft.m_91152_(null);
        boolean online = server.players().stream().anyMatch(p -> p.m_36316_().getName().equals(name));
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_8127_();
            minecraft.f_91073_.entities().remove(minecraft.f_91074_);
        }
        player = server.join(name);
        LocalPlayer local = new LocalPlayer(player);
        minecraft.f_91074_ = local;
        minecraft.f_91073_.addEntity(local);
        player.setClient(local);
        local.setPermissionLevel(server.permissionLevel(player.m_36316_()));
        if (!online) minecraft.show("[chat] " + name + " joined the game");
        syncClient();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(local));
    }

    /** One game tick: the client, then the server, then what the server sends back. */
    void tick() {
        // Client and server tick in turn on one thread here; Minecraft's integrated server ticks
        // on its own thread.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        minecraft.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        syncClient();
    }

    /** One frame: the camera is placed, then the GUI overlays are drawn into the returned graphics. */
    GuiGraphics frame() {
        // partialTick is fixed at 1 here, where Minecraft passes the fraction of the current tick
        // that has elapsed.
        float partialTick = 1.0F;
        // At most 60 frames a second, as with vsync.
        LockSupport.parkNanos(lastFrame + 16_666_667L - System.nanoTime());
        lastFrame = System.nanoTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
        CameraType type = minecraft.f_91066_.m_92176_();
        minecraft.camera.setup(minecraft.f_91073_, minecraft.f_91074_, !type.m_90612_(), type.m_90613_(), partialTick);
        renderWorld(partialTick);
        GuiGraphics graphics = new GuiGraphics();
        if (!minecraft.f_91066_.f_92062_) {
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, partialTick, overlay.type()));
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, partialTick, overlay.type()));
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
        return graphics;
    }

    /** The world stages around the client's entities by their renderers and the weapons on vehicles by theirs: after the sky, after the entities (the mods' drawing), after the level. */
    private void renderWorld(float partialTick) {
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        buffers.reset();
        playerPoses.clear();
        BBModelRenderer.ANIMATED.clear();
        Vec3 eye = minecraft.camera.m_90583_();
        PoseStack pose = new PoseStack();
        // Only three stages are posted here; Forge posts many more, such as those after each block
        // layer.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, new PoseStack(), partialTick, minecraft.camera));
        for (Entity entity : minecraft.f_91073_.entities()) {
            pose.m_85836_();
            pose.m_85837_(entity.m_20185_() - eye.f_82479_, entity.m_20186_() - eye.f_82480_, entity.m_20189_() - eye.f_82481_);
            EntityRenderer<?> renderer = renderers.get(entity.m_6095_());
            // Every entity is drawn at full light and without culling; Minecraft uses the light at
            // the entity and skips ones outside the view.
            if (renderer != null) renderer.renderEntity(entity, partialTick, pose, buffers, FULL_BRIGHT);
            if (entity instanceof Player player && (player != minecraft.f_91074_ || minecraft.camera.isDetached())) drawPlayer(player, partialTick, pose, buffers);
            if (entity instanceof InventoryVehicleEntity vehicle) {
                for (List<Weapon> weapons : vehicle.getWeapons().values()) for (Weapon weapon : weapons) {
                    WeaponRenderer<Weapon> weaponRenderer = WeaponRendererRegistry.get(weapon);
                    if (weaponRenderer == null) continue;
                    pose.m_85836_();
                    pose.m_252931_(new Matrix4f().rotateY((float) Math.toRadians(-vehicle.m_146908_())).mul(weapon.getMount().transform()));
                    weaponRenderer.render(vehicle, weapon, pose, buffers, FULL_BRIGHT, partialTick);
                    pose.m_85849_();
                }
            }
            pose.m_85849_();
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new PoseStack(), partialTick, minecraft.camera));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, new PoseStack(), partialTick, minecraft.camera));
        buffers.flush();
    }

    /** The stand-in's player renderer: Forge's RenderPlayerEvent.Pre, then the body posed by setupAnim and drawn; how it was drawn is noted for the frame. */
    private void drawPlayer(Player player, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        pose.m_85836_();
        // The event's cancellation is not checked and no Post event follows; Forge skips a
        // cancelled player and posts RenderPlayerEvent.Post after drawing.
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, partialTick, pose, buffers, FULL_BRIGHT));
        // Limb swing, its amount and head yaw are passed as zero here, where Minecraft's renderer
        // passes the entity's walk values and head turn.
        playerModel.setupAnim(player, 0.0F, 0.0F, player.f_19797_ + partialTick, 0.0F, player.m_146909_());
        VertexConsumer body = buffers.m_6299_(RenderType.m_110452_(new ResourceLocation("textures/entity/player/wide/steve.png")));
        for (ModelPart part : List.of(playerModel.f_102808_, playerModel.f_102811_, playerModel.f_102812_, playerModel.f_102813_, playerModel.f_102814_))
            part.m_104306_(pose, body, FULL_BRIGHT, 0, 1.0F, 1.0F, 1.0F, 1.0F);
        float height = pose.m_85850_().m_252922_().getScale(new org.joml.Vector3f()).y;
        playerPoses.add(String.format("[player] %s drawn at %.2f of full height, arms %.0f°, legs %.0f°", player.m_36316_().getName(), height,
                Math.toDegrees(playerModel.f_102811_.f_104203_) + 0.0, Math.toDegrees(playerModel.f_102813_.f_104203_) + 0.0));
        pose.m_85849_();
    }

    /** A player-shaped body: head, hat, arms and legs as boxes of pixels. */
    private static HumanoidModel<LivingEntity> humanoid() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", box(-4, -8, -4, 4, 0, 4));
        parts.put("hat", box(-4, -8, -4, 4, 0, 4));
        parts.put("right_arm", box(-3, -2, -2, 1, 10, 2));
        parts.put("left_arm", box(-1, -2, -2, 3, 10, 2));
        parts.put("right_leg", box(-2, 0, -2, 2, 12, 2));
        parts.put("left_leg", box(-2, 0, -2, 2, 12, 2));
        // Parts here all sit at the model origin and the hat matches the head; Minecraft's
        // humanoid mesh offsets arms and legs to the sides and inflates the hat.
        return new HumanoidModel<>(new ModelPart(List.of(), parts));
    }

    private static ModelPart box(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        return new ModelPart(List.of(new ModelPart.Cube(0, 0, minX, minY, minZ, maxX, maxY, maxZ)), Map.of());
    }

    /** What the network would carry to the client: its player's inventory, position and the time. */
    void syncClient() {
        server.m_129783_().syncEntities();
        LocalPlayer local = minecraft.f_91074_;
        // The whole inventory is copied every sync here; Minecraft sends changed slots in packets.
        local.m_150109_().copyFrom(player.m_150109_());
        if (local.m_20202_() == null) {
            local.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            local.m_146922_(player.m_146908_());
            local.m_146926_(player.m_146909_());
        }
        local.m_20260_(player.m_6144_());
        minecraft.f_91073_.setGameTime(server.m_129783_().m_46467_());
    }

    /** The name the controls screen gives a key code. */
    public static String keyName(int code) {
        if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z || code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9) return String.valueOf((char) code);
        return switch (code) {
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_PAGE_UP -> "Page Up";
            case GLFW.GLFW_KEY_PAGE_DOWN -> "Page Down";
            case GLFW.GLFW_KEY_HOME -> "Home";
            case GLFW.GLFW_KEY_END -> "End";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Control";
            // Keys not listed get a code label here; Minecraft shows each key's translated or
            // keyboard-layout name.
            default -> "key " + code;
        };
    }

    static String describe(ItemStack stack) {
        return stack.m_41613_() + " " + stack.m_41786_().getString();
    }
}
