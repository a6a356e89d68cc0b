// Stand-in for Brigadier (not served by any registry here): a text that can be shown to a player, such as an error message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
