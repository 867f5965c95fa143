package com.lannotor.eyed.home.message.listener;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Registered packets reach this listener and are discarded, since processStanza has an empty body.
 */
public class IQPacketListener implements StanzaListener {

    @Override
    public void processStanza(Stanza packet) {

    }

}
