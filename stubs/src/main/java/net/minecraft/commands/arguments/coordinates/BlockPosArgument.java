// Stand-in for Minecraft (not served by any registry here): a block position argument, three whole or ~relative numbers.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    private static final SimpleCommandExceptionType INCOMPLETE = new SimpleCommandExceptionType(Component.m_237115_("argument.pos3d.incomplete"));
    private static final SimpleCommandExceptionType OUT_OF_WORLD = new SimpleCommandExceptionType(Component.m_237115_("argument.pos.outofworld"));

    /** One axis: a number, relative to the source's position when it starts with ~. */
    public record Coordinate(boolean relative, int value) {
        int resolve(double origin) { return relative ? (int) Math.floor(origin) + value : value; }
    }

    public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {
        public BlockPos resolve(CommandSourceStack source) {
            Vec3 origin = source.m_81371_();
            return new BlockPos(x.resolve(origin.f_82479_), y.resolve(origin.f_82480_), z.resolve(origin.f_82481_));
        }
    }

    /** blockPos */
    public static BlockPosArgument m_118239_() { return new BlockPosArgument(); }

    /** getLoadedBlockPos: the whole stand-in world is loaded; it ends at y -64 and 319. */
    public static BlockPos m_118242_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        BlockPos pos = context.getArgument(name, Coordinates.class).resolve(context.getSource());
        if (pos.m_123342_() < -64 || pos.m_123342_() > 319) throw OUT_OF_WORLD.create();
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        Coordinate x = coordinate(reader);
        if (!reader.canRead() || reader.peek() != ' ') throw INCOMPLETE.createWithContext(reader);
        reader.skip();
        Coordinate y = coordinate(reader);
        if (!reader.canRead() || reader.peek() != ' ') throw INCOMPLETE.createWithContext(reader);
        reader.skip();
        return new Coordinates(x, y, coordinate(reader));
    }

    private static Coordinate coordinate(StringReader reader) throws CommandSyntaxException {
        // Only ~ is read here; Minecraft also accepts ^ local coordinates.
        boolean relative = reader.canRead() && reader.peek() == '~';
        if (relative) reader.skip();
        if (relative && (!reader.canRead() || reader.peek() == ' ')) return new Coordinate(true, 0);
        if (!reader.canRead()) throw INCOMPLETE.createWithContext(reader);
        return new Coordinate(relative, reader.readInt());
    }
}
