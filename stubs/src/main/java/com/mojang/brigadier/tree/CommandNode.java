// Stand-in for Brigadier (not served by any registry here): a node of the command tree with its children, requirement and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        // A null requirement means always usable here, while Brigadier keeps it as given.
        this.requirement = requirement == null ? source -> true : requirement;
    }

    public abstract String getName();

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /**
     * Adds a child. If a child of the same kind and name exists, the new one is merged into it:
     * its command (if any) replaces the old one and its children are added recursively.
     */
    public void addChild(CommandNode<S> node) {
        if (node instanceof RootCommandNode) {
            throw new UnsupportedOperationException("A root node cannot be the child of another node");
        }
        CommandNode<S> existing = children.get(node.getName());
        if (existing == node) {
            return;
        }
        // Merges only when both nodes are of the same class and otherwise replaces the old child,
        // while Brigadier merges any two children that share a name.
        if (existing != null && existing.getClass() == node.getClass()) {
            if (node.command != null) {
                existing.command = node.command;
            }
            for (CommandNode<S> grandChild : node.getChildren()) {
                existing.addChild(grandChild);
            }
        } else {
            children.put(node.getName(), node);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "<" + getName() + ">";
    }
}
