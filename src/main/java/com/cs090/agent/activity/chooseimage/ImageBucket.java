/*
 * Holds one album folder: its id, its display name, its picture list, and a count that callers
 * keep in step with the list, as AlbumHelper does after each add.
 */
package com.cs090.agent.activity.chooseimage;

import com.cs090.agent.entity.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹：一个 MediaStore bucket 及其中的图片
 */
public class ImageBucket {

    private String bucketId;
    private String bucketName;
    /**
     * Not derived from imageList; it changes only through setCount.
     */
    private int count;
    // Never null: a bucket built by hand (SelectImageActivity's placeholder) has no pictures.
    private List<ImageItem> imageList = new ArrayList<ImageItem>();

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ImageItem> getImageList() {
        return imageList;
    }
}
