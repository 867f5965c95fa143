/*
 * Rebuilds a StartCallMessage from the parser, starting at the "eyed" start tag, by passing each
 * child's name and text to setValue.
 */
package com.lannotor.eyed.webrtc.message.packetExtension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a StartCallMessage (element "eyed", namespace ...#webRtc) from an incoming message, so
 * that message.getExtension("eyed", namespace) gives the call signalling back.
 */
public class StartCallMessageProvider extends ExtensionElementProvider<StartCallMessage> {

    @Override
    public StartCallMessage parse(XmlPullParser parser, int initialDepth) throws Exception {
        StartCallMessage msg = new StartCallMessage();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String key = parser.getName();
                // nextText reads text-only content and leaves the parser on that child's end tag,
                // so children must not contain nested elements.
                msg.setValue(key, parser.nextText());
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                // Depth equals initialDepth only at the root's closing tag, so parsing stops
                // there.
                return msg;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                // A stream that ends early returns whatever fields were read.
                return msg;
            }
        }
    }
}
