// Stand-in for Minecraft (not served by any registry here): a player argument: a name, @s (the source) or @p (the nearest player).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.chat.Component;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType NO_PLAYER = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.notfound.player"));

    public record Selector(String text) {
        ServerPlayer find(CommandSourceStack source) {
            if (text.equals("@s")) return source.m_81373_() instanceof ServerPlayer player ? player : null;
            // @p here ranks every player on the server by distance, with no check that they share
            // the source's level.
            if (text.equals("@p")) {
                return source.m_81377_().players().stream()
                        .min((a, b) -> Double.compare(a.m_20238_(source.m_81371_()), b.m_20238_(source.m_81371_()))).orElse(null);
            }
            return source.m_81377_().players().stream().filter(p -> p.m_36316_().getName().equals(text)).findFirst().orElse(null);
        }
    }

    /** player */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerPlayer player = context.getArgument(name, Selector.class).find(context.getSource());
        if (player == null) throw NO_PLAYER.create();
        return player;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        // Only a plain word is read after @ here; Minecraft also takes @a, @e and @r and filters
        // in brackets.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            return new Selector("@" + reader.readUnquotedString());
        }
        return new Selector(reader.readUnquotedString());
    }
}
