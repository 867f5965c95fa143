/*
 * Serializes a self-closing eyed element in the muc#addUser namespace; toXML builds it from
 * getElementName and getNamespace, so editing either one also changes the XML.
 */
package com.lannotor.eyed.home.message.packetExtension;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 *
 * Muc 添加成员
 *
 */
public class EyedMucAddUserExtension  implements ExtensionElement {

    @Override
    public String getElementName() {

        return "eyed";
    }

    @Override
    public String getNamespace() {
        return "http://eyed.com/protocol/muc#addUser";
    }

    @Override
    public String toXML() {
        final String xml = "<" + getElementName() + " xmlns=\"" + getNamespace() + "\"/>";
        return xml;
    }
}
