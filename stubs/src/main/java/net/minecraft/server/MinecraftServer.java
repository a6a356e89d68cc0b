// Stand-in for Minecraft (not served by any registry here): the integrated server: one level, its players and operators, commands, ticks, saving and loading.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<String, Integer> operators = new HashMap<>();
    private final Map<UUID, CompoundTag> savedPlayers = new HashMap<>();
    private final Commands commands = new Commands();
    private int tickCount;

    /** Starts a server on the world in worldDir, loading what was saved there if asked. */
    public MinecraftServer(Path worldDir, long seed, boolean load) {
        this.worldDir = worldDir;
        // Only an overworld exists here; Minecraft also makes the nether and the end.
        this.overworld = new ServerLevel(this, seed);
        if (load) load();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    /** overworld */
    public ServerLevel m_129783_() { return overworld; }
    /** getCommands */
    public Commands m_129892_() { return commands; }
    public List<ServerPlayer> players() { return players; }

    public int permissionLevel(GameProfile profile) { return operators.getOrDefault(profile.getName(), 0); }
    public void setOperator(String name, int level) { operators.put(name, level); }

    /** createCommandSourceStack: the console, at level 4. */
    public CommandSourceStack m_129893_() { return new CommandSourceStack(null, overworld, this, 4, "Server"); }

    /** A player joins with the offline-mode id of the name, where it was saved or at the spawn. */
    public ServerPlayer join(String name) {
        for (ServerPlayer player : players) if (player.m_36316_().getName().equals(name)) return player;
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, new GameProfile(id, name));
        // New players appear at a fixed point here, not at the level's spawn position as in
        // Minecraft.
        player.m_6034_(0.5, 64, 0.5);
        CompoundTag saved = savedPlayers.get(id);
        if (saved != null) {
            player.m_150109_().load(saved.m_128437_("Inventory", 10));
            player.m_6034_(saved.m_128459_("X"), saved.m_128459_("Y"), saved.m_128459_("Z"));
            player.m_146922_(saved.m_128457_("Yaw"));
        }
        players.add(player);
        overworld.addEntity(player);
        return player;
    }

    public void tick() {
        tickCount++;
        overworld.tick();
    }

    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** The server stops; its log tells of chunk tickets still held. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        int tickets = overworld.m_7726_().tickets.size();
        if (tickets > 0) net.minecraft.client.Minecraft.m_91087_().show("[server] stopped, " + tickets + " chunk tickets held");
    }

    /**
     * Everything, blocks and players included, goes into one uncompressed level.dat in NbtIo's
     * format here; Minecraft keeps blocks in region files and players in their own files, and
     * writes level.dat compressed.
     */
    public void save() {
        CompoundTag root = new CompoundTag();
        root.m_128356_("Time", overworld.m_46467_());
        ListTag blocks = new ListTag();
        overworld.blocks().forEach((pos, state) -> blocks.add(saveState(pos, state)));
        root.m_128365_("Blocks", blocks);
        ListTag entities = new ListTag();
        for (BlockEntity entity : overworld.blockEntities().values()) entities.add(entity.m_187480_());
        root.m_128365_("BlockEntities", entities);
        ListTag saved = new ListTag();
        for (var entity : overworld.entities()) {
            if (entity instanceof ServerPlayer || entity.m_213877_()) continue;
            CompoundTag tag = entity.m_20240_(new CompoundTag());
            tag.m_128359_("id", BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString());
            saved.add(tag);
        }
        root.m_128365_("Entities", saved);
        for (ServerPlayer player : players) {
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("Inventory", player.m_150109_().save());
            tag.m_128347_("X", player.m_20185_());
            tag.m_128347_("Y", player.m_20186_());
            tag.m_128347_("Z", player.m_20189_());
            tag.m_128350_("Yaw", player.m_146908_());
            savedPlayers.put(player.m_20148_(), tag);
        }
        ListTag players = new ListTag();
        savedPlayers.forEach((id, tag) -> {
            tag.m_128362_("UUID", id);
            players.add(tag);
        });
        root.m_128365_("Players", players);
        CompoundTag ops = new CompoundTag();
        operators.forEach(ops::m_128405_);
        root.m_128365_("Operators", ops);
        try {
            NbtIo.write(root, worldDir.resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load() {
        Path file = worldDir.resolve("level.dat");
        if (!Files.exists(file)) return;
        CompoundTag root;
        try {
            root = NbtIo.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        overworld.setGameTime(root.m_128454_("Time"));
        ListTag blocks = root.m_128437_("Blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag tag = blocks.m_128728_(i);
            overworld.m_7731_(new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z")), loadState(tag), 2);
        }
        ListTag entities = root.m_128437_("BlockEntities", 10);
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag tag = entities.m_128728_(i);
            BlockEntity entity = overworld.m_7702_(new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z")));
            if (entity != null) entity.m_142466_(tag);
        }
        ListTag saved = root.m_128437_("Entities", 10);
        for (int i = 0; i < saved.size(); i++) {
            var type = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(saved.m_128728_(i).m_128461_("id")));
            var entity = type == null ? null : type.m_20615_(overworld);
            if (entity == null) continue;
            entity.m_20258_(saved.m_128728_(i));
            overworld.m_7967_(entity);
        }
        saved = root.m_128437_("Players", 10);
        for (int i = 0; i < saved.size(); i++) savedPlayers.put(saved.m_128728_(i).m_128342_("UUID"), saved.m_128728_(i));
        CompoundTag ops = root.m_128469_("Operators");
        for (String name : ops.m_128431_()) operators.put(name, ops.m_128451_(name));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CompoundTag saveState(BlockPos pos, BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", pos.m_123341_());
        tag.m_128405_("Y", pos.m_123342_());
        tag.m_128405_("Z", pos.m_123343_());
        tag.m_128359_("Name", BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
        CompoundTag properties = new CompoundTag();
        state.values().forEach((property, value) -> properties.m_128359_(property.m_61708_(), ((Property) property).name((Comparable) value)));
        tag.m_128365_("Properties", properties);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState loadState(CompoundTag tag) {
        Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(tag.m_128461_("Name")));
        BlockState state = block.m_49966_();
        CompoundTag properties = tag.m_128469_("Properties");
        for (Property<?> property : block.m_49965_().m_61092_()) {
            Comparable value = property.parse(properties.m_128461_(property.m_61708_()));
            if (value != null) state = state.m_61124_((Property) property, value);
        }
        return state;
    }
}
