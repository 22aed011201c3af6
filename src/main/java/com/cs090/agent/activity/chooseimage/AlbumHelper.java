/*
 * Reads every image in the external MediaStore and groups the images by folder (bucket) into
 * ImageBucket objects, cached in one shared instance. Callers must call init with a Context before
 * the first getImagesBucketList, because the query goes through the stored ContentResolver. The
 * grouping is built once and reused until a caller asks for a refresh.
 */
package com.cs090.agent.activity.chooseimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cs090.agent.entity.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册帮助类：从系统媒体库 (MediaStore.Images) 读取图片，按 bucket (相册文件夹) 分组
 */
public class AlbumHelper {

    /**
     * Single shared instance, so its cache lives as long as the process.
     */
    private static AlbumHelper instance;

    /**
     * Set from the first Context passed to init; later init calls keep it.
     */
    private ContentResolver contentResolver;
    // 相册文件夹，按最近修改的图片排序
    private Map<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
    /**
     * False until the first build, so the first getImagesBucketList queries even when refresh is
     * false.
     */
    private boolean hasBuilt = false;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
    }

    /**
     * 查询所有图片，按相册文件夹分组
     */
    private void buildImagesBucketList() {
        // Clearing first makes a rebuild replace the old grouping instead of adding to it.
        bucketMap.clear();
        String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Newest-modified first, so the map's insertion order puts first the folder that holds the
        // newest picture, and each folder's list starts with its newest picture.
        Cursor cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cur != null) {
            int idColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int pathColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketIdColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cur.moveToNext()) {
                String bucketId = cur.getString(bucketIdColumn);
                // Example: rows from folders A, B, A create A and then B; the second A row is
                // added to A's list and A's count becomes 2.
                ImageBucket bucket = bucketMap.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.setBucketId(bucketId);
                    bucket.setBucketName(cur.getString(bucketNameColumn));
                    bucketMap.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.setId(cur.getString(idColumn));
                item.setPath(cur.getString(pathColumn));
                bucket.getImageList().add(item);
                bucket.setCount(bucket.getImageList().size());
            }
            cur.close();
        }
        // Set even when the cursor is null, so a failed query gives an empty list that is queried
        // again only when refresh is true.
        hasBuilt = true;
    }

    /**
     * 获取相册文件夹列表
     *
     * @param refresh true 时重新查询媒体库
     * @return 新建的可修改列表
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuilt) {
            buildImagesBucketList();
        }
        // A new list over the cached values, so callers can reorder it or add to it; the
        // ImageBucket objects themselves are shared with the cache.
        return new ArrayList<ImageBucket>(bucketMap.values());
    }
}
