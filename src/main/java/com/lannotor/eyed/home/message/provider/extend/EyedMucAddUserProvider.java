/*
 * Supplies an EyedMucAddUserExtension for an eyed element without reading any of its content.
 */
package com.lannotor.eyed.home.message.provider.extend;

import com.lannotor.eyed.home.message.packetExtension.EyedMucAddUserExtension;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class EyedMucAddUserProvider extends ExtensionElementProvider {

    @Override
    public Element parse(XmlPullParser parser, int initialDepth) {
        // No field of the returned extension is set from the XML.
        return new EyedMucAddUserExtension();
    }
}
