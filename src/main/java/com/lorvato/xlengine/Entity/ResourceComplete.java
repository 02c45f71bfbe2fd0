/*
 * Pairs a resource name with its completion rate; both are set only in the constructor.
 */
package com.lorvato.xlengine.Entity;

/**
 * 一个资源（歌曲、故事）的播放完成度，0 到 1
 */
public class ResourceComplete {
    private String name;
    private float completeRate;

    public ResourceComplete(String name, float completeRate) {
        this.name = name;
        this.completeRate = completeRate;
    }

    public String getName() {
        return name;
    }

    public float getCompleteRate() {
        return completeRate;
    }
}
