/*
 * Serializable holder for one permission-list entry: a name and a description, both null until
 * set, with fixed version id 1L for serialized copies.
 */
package com.q1.sdk;

import java.io.Serializable;

/**
 * 权限清单的一项：名称（即列表标题）和说明。
 */
public class AgreementItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
