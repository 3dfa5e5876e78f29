/*
 * Process-wide cache of CacheImage entries keyed by path, reached through a lazily created
 * singleton. getCacheImage scans the list in order for a matching path. A miss creates an entry,
 * loads it through obTainImage and appends it; a hit calls obTainImage again on the existing
 * entry. Entries are appended in order, so index 0 holds the oldest and is the one evicted.
 */
package com.norvonix.parent.manager;

import com.norvonix.parent.model.CacheImage;

import java.util.ArrayList;

/**
 * 从sdcard读取的图片缓存到内存中。
 * 每次读取时，先从内存中取，如果不存在，读出并缓存到内存中，
 * 当缓存的图片超过30张时，回收并移除最早缓存的图片。
 */
public final class ImageManager {


    private static ImageManager instance;

    public static ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    private ArrayList<CacheImage> cacheImgs = new ArrayList<>();

    /**
     * On a hit, the isWithSuffix and scale arguments are ignored and the entry keeps the values it
     * was created with. A null path returns null.
     */
    public CacheImage getCacheImage(String path, boolean isWithSuffix, int scale) {
        if (path != null) {
            CacheImage ci = null;
            for (CacheImage temp : cacheImgs) {
                if (temp != null && path.equals(temp.path)) {
                    ci = temp;
                    break;
                }
            }
            if (ci == null) {
                ci = new CacheImage();
                ci.path = path;
                ci.isWithSuffix = isWithSuffix;
                ci.scale = scale;
                addCacheImgs(ci);
            } else {
                obtainImage(ci);
            }
            return ci;
        }
        return null;
    }

    private void obtainImage(CacheImage ci) {
        if (ci != null) {
            ci.obTainImage();
        }
    }

    private void addCacheImgs(CacheImage ci) {
        obtainImage(ci);
        cacheImgs.add(ci);
        // Adding the 31st entry makes the size 31, so the entry at index 0 is recycled and
        // removed, which leaves 30.
        if (cacheImgs.size() > 30) {
            CacheImage temp = cacheImgs.get(0);
            temp.recyleImage();
            cacheImgs.remove(temp);
        }
    }

    /**
     * Only empties the list; no entry is passed to recyleImage here.
     */
    public void clearCacheImgs() {
        if (cacheImgs != null) {
            cacheImgs.clear();
        }
    }
}
