// Stand-in for the player at the keyboard (not served by any registry here): one action a line, carried out as the game would, with what the player sees printed.
package net.minecraft.client.main;

import java.util.List;

import immersive_aircraft.client.KeyBindings;
import immersive_aircraft.client.render.entity.renderer.utils.BBModelRenderer;
import immersive_aircraft.entity.EngineVehicle;
import immersive_aircraft.entity.InventoryVehicleEntity;
import immersive_aircraft.entity.VehicleEntity;
import immersive_aircraft.entity.inventory.VehicleInventoryDescription;
import immersive_aircraft.entity.inventory.slots.SlotDescription;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;

final class PlayerActions {
    private final Game game;
    private final List<KeyMapping> tapped = new java.util.ArrayList<>();

    PlayerActions(Game game) {
        this.game = game;
    }

    void perform(String line) {
        String[] words = line.split("\\s+");
        try {
            switch (words[0].startsWith("/") ? "/" : words[0]) {
                case "/" -> game.server.m_129892_().performPrefixedCommand(game.player.m_20203_(), line);
                case "console" -> game.server.m_129892_().performPrefixedCommand(game.server.m_129893_(), line.substring(8).strip());
                case "op" -> op(Integer.parseInt(words[1]));
                case "player" -> game.connect(words[1]);
                case "give" -> give(item(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1);
                case "inventory" -> inventory();
                case "place" -> place(item(words[1]), pos(words, 2), words.length > 5 ? Direction.byName(words[5]) : null);
                case "use" -> use(pos(words, 1), words.length > 4 && words[4].equals("sneak"));
                case "fill" -> fill(pos(words, 1), pos(words, 4), words[7]);
                case "break" -> breakBlock(pos(words, 1));
                case "look" -> {
                    game.player.m_146922_(Float.parseFloat(words[1]));
                    game.player.m_146926_(Float.parseFloat(words[2]));
                }
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) game.tick();
                }
                case "screen" -> screen();
                case "click" -> click(line.substring(5).strip());
                case "type" -> line.substring(5).chars().forEach(c -> game.minecraft.f_91080_.m_5534_((char) c, 0));
                case "clipboard" -> game.minecraft.f_91068_.m_90911_(line.substring(10));
                case "modconfig" -> ModLoadingContext.get().extension(words[1], ConfigScreenHandler.ConfigScreenFactory.class).ifPresentOrElse(
                        factory -> game.minecraft.m_91152_(factory.screenFunction().apply(game.minecraft, game.minecraft.f_91080_)),
                        () -> game.minecraft.show("(no config screen for " + words[1] + ")"));
                case "esc" -> {
                    if (game.minecraft.f_91080_ != null) game.minecraft.f_91080_.m_7379_();
                }
                case "status" -> status();
                case "key" -> key(words[1], words[2]);
                case "input" -> input(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]));
                case "throttle" -> throttle(Float.parseFloat(words[1]));
                case "ride" -> ride();
                case "load" -> load(item(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1);
                case "dismount" -> {
                    game.player.m_8127_();
                    game.minecraft.show("dismounted");
                }
                case "useitem" -> useItem();
                case "frame" -> frame(words.length > 1 ? words[1] : "");
                case "hud" -> hud();
                case "sounds" -> game.minecraft.m_91106_().playing().forEach(sound -> game.minecraft.show(String.format("[playing] %s (volume %.2f, pitch %.2f)",
                        sound.m_7904_(), sound.volume(), sound.pitch())));
                case "parts" -> parts(java.util.Arrays.copyOfRange(words, 1, words.length));
                case "trails" -> trails();
                case "gamepad" -> {
                    String refused = Gamepad.act(words);
                    if (refused != null) game.minecraft.show(refused);
                }
                case "save" -> {
                    game.server.save();
                    game.minecraft.show("Saved the game");
                }
                case "reload" -> reload();
                default -> game.minecraft.show("(unknown action: " + words[0] + ")");
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            game.minecraft.show("(bad action: " + line + ")");
        }
    }

    /** A key by its mapping's name, or the last part of it. */
    private static KeyMapping mapping(String name) {
        for (KeyMapping mapping : KeyMapping.all().values())
            if (mapping.m_90860_().equals(name) || mapping.m_90860_().endsWith("." + name)) return mapping;
        throw new IllegalArgumentException("Unknown key " + name);
    }

    /** press taps the key for one tick; hold keeps it down until release. */
    private void key(String name, String how) {
        KeyMapping mapping = mapping(name);
        switch (how) {
            case "press" -> {
                mapping.press();
                tapped.add(mapping);
            }
            case "hold" -> mapping.press();
            case "release" -> mapping.m_7249_(false);
            default -> game.minecraft.show("(press, hold or release, not " + how + ")");
        }
    }

    void releaseTappedKeys() {
        tapped.forEach(mapping -> mapping.m_7249_(false));
        tapped.clear();
    }

    /** Holds the flight keys that give these controls: x left, y throttle up, z nose down. */
    private void input(float x, float y, float z) {
        hold(KeyBindings.left, KeyBindings.right, x);
        hold(KeyBindings.up, KeyBindings.down, y);
        hold(KeyBindings.forward, KeyBindings.backward, z);
    }

    private static void hold(KeyMapping positive, KeyMapping negative, float value) {
        positive.m_7249_(value > 0);
        negative.m_7249_(value < 0);
    }

    /** Sets the engine target of the aircraft ridden, on the side that steers it. */
    private void throttle(float target) {
        if (game.minecraft.f_91074_.m_20202_() instanceof EngineVehicle vehicle) vehicle.setEngineTarget(target);
        else game.minecraft.show("(not riding an aircraft)");
    }

    /** Boards the nearest vehicle within 8 blocks. */
    private void ride() {
        ServerPlayer player = game.player;
        VehicleEntity nearest = null;
        // Picks the vehicle nearest by squared distance, up to 64 (8 blocks), whereas in the game
        // a player boards only the entity under the crosshair.
        for (var entity : player.m_9236_().entities())
            if (entity instanceof VehicleEntity vehicle && vehicle.m_20238_(player.m_20182_()) <= 64
                    && (nearest == null || vehicle.m_20238_(player.m_20182_()) < nearest.m_20238_(player.m_20182_()))) nearest = vehicle;
        if (nearest == null || !nearest.m_6096_(player, InteractionHand.MAIN_HAND).m_19077_()) game.minecraft.show("(nothing to ride nearby)");
        else game.minecraft.show("riding " + name(nearest));
    }

    /** Puts items into the ridden vehicle's inventory: into the first weapon, upgrade or boiler slot that takes them, else into storage. */
    private void load(Item item, int count) {
        if (!(game.player.m_20202_() instanceof InventoryVehicleEntity vehicle)) {
            game.minecraft.show("(not riding a vehicle with an inventory)");
            return;
        }
        ItemStack offered = new ItemStack(item, count);
        List<SlotDescription> slots = new java.util.ArrayList<>(vehicle.getInventoryDescription().getSlots().stream()
                .filter(slot -> !slot.type().equals(VehicleInventoryDescription.INVENTORY)).toList());
        slots.addAll(vehicle.getInventoryDescription().getSlots(VehicleInventoryDescription.INVENTORY));
        for (SlotDescription slot : slots) {
            ItemStack stack = vehicle.getInventory().m_8020_(slot.index());
            boolean fits = slot.type().equals(VehicleInventoryDescription.INVENTORY) || slot.getSlot(vehicle, vehicle.getInventory()).m_5857_(offered);
            if (fits && (stack.m_41619_() || stack.m_41720_() == item && !slot.type().equals(VehicleInventoryDescription.WEAPON))) {
                // The new count is the old count plus the offered one, with no cap at the stack
                // limit: loading 40 onto 40 gives 80, while the game's slots stop at the item's
                // stack limit.
                vehicle.getInventory().m_6836_(slot.index(), new ItemStack(item, stack.m_41613_() + count));
                game.minecraft.show("loaded " + Game.describe(vehicle.getInventory().m_8020_(slot.index())) + " into " + slot.type() + " slot " + slot.index());
                return;
            }
        }
        game.minecraft.show("(no free slot for " + item + ")");
    }

    private static String name(net.minecraft.world.entity.Entity entity) {
        return entity.m_7755_().getString();
    }

    private void useItem() {
        ItemStack stack = game.player.m_150109_().m_36056_();
        int before = game.player.m_9236_().entities().size();
        if (!stack.m_41720_().m_7203_(game.player.m_9236_(), game.player, InteractionHand.MAIN_HAND).m_19089_().m_19077_())
            game.minecraft.show("(nothing happens)");
        for (var entity : game.player.m_9236_().entities().subList(before, game.player.m_9236_().entities().size()))
            game.minecraft.show(String.format("placed %s at %.1f %.1f %.1f", name(entity), entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
    }

    private void frame(String view) {
        if (view.equals("first")) game.minecraft.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        if (view.equals("third")) game.minecraft.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        game.frame();
        var camera = game.minecraft.camera;
        game.minecraft.show(String.format("[camera] %s, %.2f blocks from the eyes, at %s, yaw %.1f, pitch %.1f", game.minecraft.f_91066_.m_92176_().name().toLowerCase().replace('_', ' '),
                camera.m_90583_().m_82546_(camera.entity().m_146892_()).m_82553_(), camera.m_90583_(), camera.m_90590_(), camera.m_90589_()));
        game.minecraft.m_91269_().m_110104_().vertexCounts().forEach((texture, vertices) -> game.minecraft.show("[render] " + texture + ": " + vertices + " vertices"));
        game.playerPoses.forEach(game.minecraft::show);
        // The client's particles since the last frame.
        game.minecraft.f_91073_.particles.forEach((particle, count) -> game.minecraft.show("[particles] " + particle + ": " + count));
        game.minecraft.f_91073_.particles.clear();
    }

    /** How the last frame's animations turned (degrees about x, y, z) and moved (blocks) the named model parts. */
    private void parts(String[] names) {
        for (String name : names) {
            org.joml.Matrix4f moved = BBModelRenderer.ANIMATED.get(name);
            if (moved == null) {
                game.minecraft.show("[part] " + name + ": not animated");
                continue;
            }
            org.joml.Vector3f angles = moved.getEulerAnglesXYZ(new org.joml.Vector3f());
            game.minecraft.show(String.format("[part] %s: x %d°, y %d°, z %d°, moved %.2f", name, Math.round(Math.toDegrees(angles.x)),
                    Math.round(Math.toDegrees(angles.y)), Math.round(Math.toDegrees(angles.z)), moved.getTranslation(new org.joml.Vector3f()).length()));
        }
    }

    /** The ridden aircraft's trails: the middle of each one's newest ribbon point, in the world. */
    private void trails() {
        if (!(game.minecraft.f_91074_.m_20202_() instanceof immersive_aircraft.entity.AircraftEntity aircraft)) return;
        for (int index = 0; index < aircraft.getTrails().size(); index++) {
            var points = aircraft.getTrails().get(index).points();
            if (points.isEmpty()) continue;
            org.joml.Vector4f middle = new org.joml.Vector4f(points.get(0).first()).add(points.get(0).second()).div(2);
            game.minecraft.show(String.format("[trail] %d: %.2f %.2f %.2f", index, middle.x, middle.y, middle.z));
        }
    }

    private void hud() {
        for (String row : game.frame().rows()) game.minecraft.show("[hud] " + row);
    }

    private void op(int level) {
        String name = game.player.m_36316_().getName();
        game.server.setOperator(name, level);
        game.minecraft.f_91074_.setPermissionLevel(level);
        game.minecraft.show("[chat] Made " + name + " a server operator (level " + level + ")");
    }

    private static Item item(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        if (location != null && BuiltInRegistries.f_257033_.m_7804_(location)) return BuiltInRegistries.f_257033_.m_7745_(location);
        for (ResourceLocation key : BuiltInRegistries.f_257033_.m_6566_())
            if (key.m_135815_().equals(id)) return BuiltInRegistries.f_257033_.m_7745_(key);
        throw new IllegalArgumentException("Unknown item " + id);
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private void give(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        game.player.m_150109_().m_36054_(stack);
        game.minecraft.show("[chat] Gave " + (count - stack.m_41613_()) + " [" + new ItemStack(item).m_41786_().getString() + "] to " + game.player.m_36316_().getName());
    }

    private void inventory() {
        List<String> slots = new java.util.ArrayList<>();
        for (int i = 0; i < game.minecraft.f_91074_.m_150109_().m_6643_(); i++) {
            ItemStack stack = game.minecraft.f_91074_.m_150109_().m_8020_(i);
            if (!stack.m_41619_()) slots.add("slot " + i + ": " + Game.describe(stack));
        }
        game.minecraft.show("inventory: " + (slots.isEmpty() ? "empty" : String.join(", ", slots)));
    }

    /** Places a block item from the inventory, the player looking the way given. */
    private void place(Item item, BlockPos pos, Direction facing) {
        ServerPlayer player = game.player;
        if (facing != null) player.m_146922_(new float[]{0, 0, 180, 0, 90, 270}[facing.ordinal()]);
        ItemStack stack = ItemStack.f_41583_;
        for (int i = 0; i < player.m_150109_().m_6643_() && stack.m_41619_(); i++)
            if (player.m_150109_().m_8020_(i).m_41720_() == item) stack = player.m_150109_().m_8020_(i);
        if (stack.m_41619_() || !(item instanceof BlockItem blockItem)) {
            game.minecraft.show("(you have no block item " + item + ")");
            return;
        }
        InteractionResult result = blockItem.m_40576_(new BlockPlaceContext(new UseOnContext(player.m_9236_(), player, InteractionHand.MAIN_HAND, stack, pos)));
        game.minecraft.show(result.m_19077_() ? "placed " + player.m_9236_().m_8055_(pos) + " at " + pos : "(could not place " + item + " at " + pos + ")");
    }

    /** Sets every block of the box, as an operator's fill command does. */
    private void fill(BlockPos from, BlockPos to, String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id.contains(":") ? id : "minecraft:" + id);
        if (location == null || !BuiltInRegistries.f_256975_.m_7804_(location)) {
            game.minecraft.show("(unknown block " + id + ")");
            return;
        }
        BlockState state = BuiltInRegistries.f_256975_.m_7745_(location).m_49966_();
        int count = 0;
        // Covers the whole box with both corners included, so corners 0 0 0 and 1 1 1 give 8
        // blocks, and there is no size limit, whereas the game's fill command refuses a box above
        // its block limit.
        for (int x = Math.min(from.m_123341_(), to.m_123341_()); x <= Math.max(from.m_123341_(), to.m_123341_()); x++)
            for (int y = Math.min(from.m_123342_(), to.m_123342_()); y <= Math.max(from.m_123342_(), to.m_123342_()); y++)
                for (int z = Math.min(from.m_123343_(), to.m_123343_()); z <= Math.max(from.m_123343_(), to.m_123343_()); z++)
                    if (game.player.m_9236_().m_7731_(new BlockPos(x, y, z), state, 3)) count++;
        game.minecraft.show("filled " + count + " blocks with " + location);
    }

    private void use(BlockPos pos, boolean sneak) {
        ServerPlayer player = game.player;
        player.m_20260_(sneak);
        // Always hits the block's top face at its centre, whatever way the player looks, whereas
        // in the game the hit is on the face under the crosshair.
        BlockHitResult hit = new BlockHitResult(pos.m_252807_(), Direction.UP, pos, false);
        InteractionResult result = player.f_8941_.useItemOn(player.m_150109_().m_36056_(), InteractionHand.MAIN_HAND, hit);
        player.m_20260_(false);
        if (!result.m_19077_()) game.minecraft.show("(nothing happens)");
    }

    /** Mining needs progress on the client and on the server, then the server's BreakEvent decides. */
    private void breakBlock(BlockPos pos) {
        BlockState seen = game.minecraft.f_91073_.m_8055_(pos);
        boolean mined = !seen.m_60795_() && seen.m_60734_().m_5880_(seen, game.minecraft.f_91074_, game.minecraft.f_91073_, pos) > 0
                && game.player.m_9236_().m_8055_(pos).m_60734_().m_5880_(game.player.m_9236_().m_8055_(pos), game.player, game.player.m_9236_(), pos) > 0;
        if (mined && game.player.f_8941_.m_9280_(pos)) game.minecraft.show("broke " + seen + " at " + pos);
        else game.minecraft.show("(the block at " + pos + " does not break)");
    }

    private void screen() {
        Screen screen = game.minecraft.f_91080_;
        if (screen == null) {
            game.minecraft.show("(no screen open)");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, -1, -1, 0);
        game.minecraft.show("+-- screen");
        List<String> labels = screen.widgets().stream().map(w -> w.m_6035_().getString()).toList();
        graphics.texts().removeIf(text -> labels.contains(text.text()));
        for (String row : graphics.rows()) game.minecraft.show("| " + row);
        game.minecraft.show("| buttons: " + String.join(" ", screen.widgets().stream().filter(w -> w.f_93624_)
                .map(w -> "[" + w.m_6035_().getString() + (w.f_93623_ ? "]" : " (off)]")).toList()));
    }

    /** Clicks the middle of the visible button with this label; LABEL#N takes the N-th of that label. */
    private void click(String label) {
        Screen screen = game.minecraft.f_91080_;
        int index = 1;
        if (label.matches(".*#\\d+")) {
            index = Integer.parseInt(label.substring(label.lastIndexOf('#') + 1));
            label = label.substring(0, label.lastIndexOf('#'));
        }
        String wanted = label;
        List<AbstractWidget> matches = screen == null ? List.of() : screen.widgets().stream()
                .filter(w -> w.f_93624_ && w.m_6035_().getString().equals(wanted)).toList();
        if (matches.size() < index) {
            game.minecraft.show("(no button " + label + " on the screen)");
            return;
        }
        AbstractWidget button = matches.get(index - 1);
        if (!screen.m_6375_(button.m_252754_() + button.f_93618_ / 2.0, button.m_252907_() + button.f_93619_ / 2.0, 0))
            game.minecraft.show("(button " + label + " is off)");
    }

    private void status() {
        ServerPlayer player = game.player;
        game.minecraft.show(String.format("%s at %.1f %.1f %.1f facing %s, time %d, menu %s", player.m_36316_().getName(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(), Direction.m_122364_(player.m_146908_()).getName(),
                player.m_9236_().m_46467_(), player.f_36096_.getClass().getSimpleName()));
        if (game.minecraft.f_91074_.m_20202_() instanceof VehicleEntity vehicle) {
            game.minecraft.show(String.format("riding %s at %.1f %.1f %.1f, yaw %.0f, pitch %.0f, roll %.0f, speed %.2f blocks a tick, %s%s", name(vehicle), vehicle.m_20185_(),
                    vehicle.m_20186_(), vehicle.m_20189_(), vehicle.m_146908_(), vehicle.m_146909_(), vehicle.getRoll(1.0F), vehicle.m_20184_().m_82553_(), vehicle.m_20096_() ? "on the ground" : "in the air",
                    vehicle instanceof EngineVehicle engine ? String.format(", engine %.2f of target %.2f", engine.getEnginePower(), engine.getEngineTarget()) : ""));
            if (game.server.m_129783_().entityById(vehicle.m_19879_()) instanceof VehicleEntity served && served.getDamage() > 0)
                game.minecraft.show(String.format("%s damage %.1f", name(vehicle), served.getDamage()));
            if (vehicle instanceof InventoryVehicleEntity inventoryVehicle) {
                // As the vehicle's inventory screen shows it: each stack, its bar, and its tooltip.
                for (SlotDescription slot : inventoryVehicle.getInventoryDescription().getSlots()) {
                    ItemStack stack = inventoryVehicle.getInventory().m_8020_(slot.index());
                    if (stack.m_41619_()) continue;
                    List<net.minecraft.network.chat.Component> tooltip = new java.util.ArrayList<>();
                    stack.m_41720_().m_7373_(stack, game.minecraft.f_91073_, tooltip, net.minecraft.world.item.TooltipFlag.NORMAL);
                    game.minecraft.show(slot + ": " + Game.describe(stack) + (stack.m_41720_().m_142522_(stack) ? " [bar " + stack.m_41720_().m_142158_(stack) + "/13]" : "")
                            + tooltip.stream().map(line -> " | " + line.getString()).reduce("", String::concat));
                }
            }
        }
    }

    /** The server stops as it is and starts again from the last save; the player joins again. */
    private void reload() {
        String name = game.player.m_36316_().getName();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(game.minecraft.f_91074_));
        game.player = null;
        game.minecraft.m_91152_(null);
        game.server.stop();
        game.startServer(true);
        game.minecraft.show("[server restarted from the last save]");
        game.connect(name);
    }
}
