/*
 * Registers a blockjackpot command with three subcommands, claim, transfer and unclaim, each of
 * which takes a block position. Each subcommand finds the machine block entity at that position in
 * the source's level and passes the acting player to one of the machine's methods. A false result
 * becomes the shared denied error, and success sends translated feedback. Only claim carries a
 * requires check. Transfer and unclaim leave the decision entirely to the machine's methods.
 */
package com.obvarex.orecasino;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class CasinoCommands {
    /**
     * One error type serves both a missing machine and a refused action, so the caller sees the
     * same message in either case.
     */
    private static final SimpleCommandExceptionType DENIED = new SimpleCommandExceptionType(
            Component.m_237115_("business.ore_casino.command_denied")
    );

    /**
     * The whole tree is built and registered in a single call on the given dispatcher.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("blockjackpot")
                .then(Commands.m_82127_("claim")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                .executes(context -> {
                                    ServerPlayer actor = context.getSource().m_81375_();
                                    BlockPos pos = BlockPosArgument.m_118242_(context, "pos");
                                    CasinoMachineBlockEntity machine = machine(context.getSource(), pos);
                                    // Throwing here aborts the command, so the success message is
                                    // never sent and no result count is returned.
                                    if (!machine.claimLegacy(actor)) {
                                        throw DENIED.create();
                                    }
                                    // The message is given as a supplier, so the component is
                                    // built only when the feedback is actually sent.
                                    context.getSource().m_288197_(
                                            () -> Component.m_237115_("business.ore_casino.claimed"),
                                            true
                                    );
                                    // A return of 1 reports one successful execution.
                                    return 1;
                                })))
                .then(Commands.m_82127_("transfer")
                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(context -> {
                                            ServerPlayer actor = context.getSource().m_81375_();
                                            // The recipient comes from the player argument, which
                                            // follows pos in the command syntax.
                                            ServerPlayer recipient = EntityArgument.m_91474_(context, "player");
                                            BlockPos pos = BlockPosArgument.m_118242_(context, "pos");
                                            CasinoMachineBlockEntity machine = machine(context.getSource(), pos);
                                            // Both the actor and the recipient are handed to the
                                            // machine, which alone decides whether the transfer
                                            // may happen.
                                            if (!machine.transfer(actor, recipient)) {
                                                throw DENIED.create();
                                            }
                                            context.getSource().m_288197_(
                                                    () -> Component.m_237110_(
                                                            "business.ore_casino.transferred",
                                                            recipient.m_5446_()
                                                    ),
                                                    true
                                            );
                                            return 1;
                                        }))))
                .then(Commands.m_82127_("unclaim")
                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                .executes(context -> {
                                    ServerPlayer actor = context.getSource().m_81375_();
                                    BlockPos pos = BlockPosArgument.m_118242_(context, "pos");
                                    CasinoMachineBlockEntity machine = machine(context.getSource(), pos);
                                    // A refusal is reported with the same denied error as a
                                    // missing machine.
                                    if (!machine.unclaim(actor)) {
                                        throw DENIED.create();
                                    }
                                    context.getSource().m_288197_(
                                            () -> Component.m_237115_("business.ore_casino.unclaimed"),
                                            true
                                    );
                                    // A return of 1 marks success, as in the other two branches.
                                    return 1;
                                }))));
    }

    /**
     * This helper is shared by all three subcommands and fails with DENIED instead of returning
     * null.
     */
    private static CasinoMachineBlockEntity machine(CommandSourceStack source, BlockPos pos)
            throws CommandSyntaxException {
        // The pattern match fails both when no block entity is at pos and when it is of another
        // type.
        if (source.m_81372_().m_7702_(pos) instanceof CasinoMachineBlockEntity machine) {
            return machine;
        }
        throw DENIED.create();
    }
}
