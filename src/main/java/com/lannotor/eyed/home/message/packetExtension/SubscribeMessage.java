/*
 * Holds the title, summary, id and node of a pubsub event element and writes them through toXML.
 * The NAME and NAMESPACE pair is the one ProviderConfigureManager registers for
 * SubscribeMessageProvider, so parsed event elements arrive as this type.
 */
package com.lannotor.eyed.home.message.packetExtension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A pubsub event notice: title and summary are shown as a local notification.
 */
public class SubscribeMessage implements ExtensionElement {
    public static final String NAME = "event";
    public static final String NAMESPACE = "http://jabber.org/protocol/pubsub#event";

    private String title;
    private String summary;
    private String id;
    private String node;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // Each child appears only when its field is non-null, in the fixed order title, summary,
        // id, node; an empty string still yields an empty child.
        if (title != null) {
            buf.append("<title>").append(StringUtils.escapeForXml(title)).append("</title>");
        }
        if (summary != null) {
            buf.append("<summary>").append(StringUtils.escapeForXml(summary)).append("</summary>");
        }
        if (id != null) {
            buf.append("<id>").append(StringUtils.escapeForXml(id)).append("</id>");
        }
        if (node != null) {
            buf.append("<node>").append(StringUtils.escapeForXml(node)).append("</node>");
        }
        // The closing tag reuses NAME, so renaming the element keeps the opening and closing tags
        // in step.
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
