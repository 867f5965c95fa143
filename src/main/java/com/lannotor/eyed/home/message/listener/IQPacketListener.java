package com.lannotor.eyed.home.message.listener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Registered packets reach this listener and are discarded, since processPacket has an empty body.
 */
public class IQPacketListener implements PacketListener {

    @Override
    public void processPacket(Packet packet) {

    }

}
