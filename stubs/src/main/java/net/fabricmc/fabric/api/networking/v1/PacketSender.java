// Stand-in for Fabric API's PacketSender: not the library's code.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/** Sends a packet back on the connection a packet arrived on. */
@FunctionalInterface
public interface PacketSender {
    void sendPacket(class_2960 channel, class_2540 buf);
}
