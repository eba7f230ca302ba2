/*
 * Holds a category id and its display name, both set once in the constructor; with no setters they
 * never change afterwards, and it serializes like MovieBean.
 */
package com.mirelia.camera.bean;

import java.io.Serializable;

/**
 * A subtitle category: the service's id and the name shown on its tab.
 */
public class MovieTypeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;

    public MovieTypeBean(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
