/*
 * Parses a withdraw extension into an EyedWithdraw that holds the id of the withdrawn message and
 * a body text.
 */
package com.lannotor.eyed.home.message.provider;

import com.lannotor.eyed.home.message.packetExtension.EyedWithdraw;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class EyedWithdrawProvider extends ExtensionElementProvider {

    @Override
    public Element parse(XmlPullParser parser, int i) throws Exception {

        EyedWithdraw eyedWithdraw = new EyedWithdraw();
        boolean done = false;
        // Loops until the end tag withdraw. For example,
        // <withdraw><messageid>42</messageid><body>hi</body></withdraw> sets messageid to 42 and
        // body to hi. Other tags are skipped.
        while (!done) {
            int eventType = parser.next();

            String elementName = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {

                if ("messageid".equals(elementName)) {
                    eyedWithdraw.setMessageid(parser.nextText());
                } else if ("body".equals(elementName)) {
                    eyedWithdraw.setBody(parser.nextText());
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                if (elementName.equals("withdraw")) {
                    done = true;
                }
            }
        }
        return eyedWithdraw;
    }
}
