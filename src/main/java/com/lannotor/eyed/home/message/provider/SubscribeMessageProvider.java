/*
 * Reads an event element into a SubscribeMessage, taking title, summary and id from child text and
 * the node from the items tag.
 */
package com.lannotor.eyed.home.message.provider;

import com.lannotor.eyed.home.message.packetExtension.SubscribeMessage;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class SubscribeMessageProvider extends ExtensionElementProvider {


    @Override
    public Element parse(XmlPullParser parser, int i) throws Exception {
        SubscribeMessage subscribeMessage = new SubscribeMessage();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            String elementName = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("title".equals(elementName)) {
                    subscribeMessage.setTitle(parser.nextText());
                } else if ("summary".equals(elementName)) {
                    subscribeMessage.setSummary(parser.nextText());
                } else if ("id".equals(elementName)) {
                    subscribeMessage.setId(parser.nextText());
                } else if ("items".equals(elementName)) {
                    // The node is read as the first attribute of items by position, not by name.
                    // So <items node="news"> gives news only while node is its first attribute.
                    // Since items is not consumed here, the loop goes on into its children.
                    subscribeMessage.setNode(parser.getAttributeValue(0));
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                if ("event".equals(elementName)) {
                    done = true;
                }
            }
        }
        return subscribeMessage;
    }
}
