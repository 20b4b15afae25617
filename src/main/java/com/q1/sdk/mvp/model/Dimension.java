/*
 * Immutable width and height pair, fixed at construction.
 */
package com.q1.sdk.mvp.model;

/**
 * 尺寸信息
 */

public class Dimension {

    /**
     * 宽度
     */
    private final int width;

    /**
     * 高度
     */
    private final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

}
