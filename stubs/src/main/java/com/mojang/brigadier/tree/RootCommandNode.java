// Stand-in for Brigadier (not served by any registry here): the nameless top of a command tree; its children are the commands.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }
}
