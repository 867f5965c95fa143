/*
 * Parses an incoming eyed extension back into a PushExtension by pulling parser events until the
 * closing eyed tag. The text of each recognised start tag is read with nextText and stored through
 * the matching setter. Unknown tags, including the wrapping invite element, are skipped, and tag
 * names are matched without regard to namespace.
 */
package com.lannotor.eyed.version3.view.message.push;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 消息体扩展解析
 */
public class PushProvider extends ExtensionElementProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws Exception {
        PushExtension extension = new PushExtension();
        boolean done = false;
        // Loops until the end tag named eyed, the default element name that PushExtension writes.
        // End tags of the children and of invite are passed over.
        while (!done) {
            int eventType = parser.next();
            // getName returns null for text events. Each comparison puts the constant or the key
            // on the left, so a null tagName simply matches nothing.
            String tagName = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if ("userId".equals(tagName)) {
                    // nextText returns the element's text and leaves the parser on that element's
                    // end tag, so the next pass of the loop starts after it.
                    extension.setUser_Id_Value(parser.nextText());
                } else if ("userName".equals(tagName)) {
                    extension.setUser_Name_Value(parser.nextText());
                } else if ("avatar".equals(tagName)) {
                    extension.setAvatar_avatar_Value(parser.nextText());
                } else if ("chatType".equals(tagName)) {
                    extension.setChat_Type_Value(parser.nextText());
                } else if ("contentId".equals(tagName)) {
                    extension.setContentId_Value(parser.nextText());
                } else if ("activityId".equals(tagName)) {
                    extension.setActivityId_Value(parser.nextText());
                } else if ("groupId".equals(tagName)) {
                    extension.setGroupId_Value(parser.nextText());
                } else if ("groupName".equals(tagName)) {
                    extension.setGroupName_Value(parser.nextText());
                } else if ((extension.getComimg_Key()).equals(tagName)) {
                    extension.setComimg_value(parser.nextText());
                } else if ((extension.getComimgtype_Key()).equals(tagName)) {
                    extension.setComimgtype_Value(parser.nextText());
                } else if ((extension.getComtype_Key()).equals(tagName)) {
                    extension.setComtype_Value(parser.nextText());
                } else if ((extension.getContent_Key()).equals(tagName)) {
                    extension.setContent_Value(parser.nextText());
                } else if ((extension.getArtImage_Key()).equals(tagName)) {
                    extension.setArtImage_Value(parser.nextText());
                } else if ((extension.getArtName_Key()).equals(tagName)) {
                    extension.setArtName_Value(parser.nextText());
                } else if ((extension.getGroupImg_Key()).equals(tagName)) {
                    extension.setGroupImg_Value(parser.nextText());
                } else if ((extension.getPersonAvatar_Key()).equals(tagName)) {
                    extension.setPersonAvatar_Value(parser.nextText());
                } else if ((extension.getComtype_Key()).equals(tagName)) {
                    extension.setComtype_Value(parser.nextText());
                } else if ((extension.getCommentId_Key()).equals(tagName)) {
                    extension.setCommentId_Value(parser.nextText());
                } else if ((extension.getComment_Key()).equals(tagName)) {
                    extension.setComment_Value(parser.nextText());
                } else if ((extension.getCompath_Key()).equals(tagName)) {
                    extension.setCompathy_Value(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("eyed".equals(tagName)) {
                    done = true;
                }
            }
        }
        // Any field whose tag was absent from the XML stays null.
        return extension;
    }
}
