/*
 * A plain holder for one subtitle line: both getters return null until the setters are called, and
 * the fixed serialVersionUID keeps its Java serialized form readable.
 */
package com.mirelia.camera.bean;

import java.io.Serializable;

/**
 * One subtitle line: the Chinese text and its second-language line.
 */
public class MovieBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String subtitleCN;
    private String subtitleEN;

    public String getSubtitleCN() {
        return subtitleCN;
    }

    public void setSubtitleCN(String subtitleCN) {
        this.subtitleCN = subtitleCN;
    }

    public String getSubtitleEN() {
        return subtitleEN;
    }

    public void setSubtitleEN(String subtitleEN) {
        this.subtitleEN = subtitleEN;
    }
}
