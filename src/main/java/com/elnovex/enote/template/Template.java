/*
 * Holds a template's header values and the attributes and layout needed to draw it. The name,
 * creator and creation time can only be set here. Drawing reads getLayout and getAttributes, and
 * the attributes are passed to every node.
 */
package com.elnovex.enote.template;

import com.elnovex.enote.template.layout.PageLayout;

/**
 * A parsed page template: its header, page attributes and layout.
 */
public class Template {
    private String name;
    private String creator;
    private String createTime;
    private PageAttributes attributes;
    private PageLayout layout;

    public void setName(String name) {
        this.name = name;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public PageAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(PageAttributes attributes) {
        this.attributes = attributes;
    }

    public PageLayout getLayout() {
        return layout;
    }

    public void setLayout(PageLayout layout) {
        this.layout = layout;
    }
}
