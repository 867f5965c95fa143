/*
 * Models the join-group tip extension: an eyed element in the joinGroupTip namespace that holds a
 * chat type and a join type. The values come from the two-argument constructor or the setters, and
 * toXML writes them as child elements.
 */
package com.lannotor.eyed.home.message.packetExtension.extend;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * 加入群聊的提示消息扩展
 */
public class EyedAddGroupTipExtension implements ExtensionElement {

    public static final String NAME = "eyed";
    public static final String NAMESPACE = "http://eyed.com/protocol/joinGroupTip";

    private String chatType;
    private String joinType;

    public EyedAddGroupTipExtension() {
    }
    public EyedAddGroupTipExtension(String chatType, String joinType) {
        this.chatType = chatType;
        this.joinType = joinType;
    }
    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // Both values are appended as they are, with no escaping. A null field is written as the
        // text null, giving <chatType>null</chatType> rather than leaving the tag out.
        buf.append("<chatType>").append(chatType).append("</chatType>");
        buf.append("<joinType>").append(joinType).append("</joinType>");
        buf.append("</").append(NAME).append(">");
        return buf.toString();
    }

    @Override
    public String getElementName() {
        return NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

}
