// Stand-in for Minecraft (not served by any registry here): the key of one synced entity value.
package net.minecraft.network.syncher;

/**
 * Equality also compares the serializer; Minecraft's accessor compares only the id.
 */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
