/*
 * Ascending order of locationSort, so the item selected first (1) comes before the one selected
 * second (2). Equal positions compare as 0.
 */
package com.zc.shortvideo.helper.comparator;

import com.zc.shortvideo.helper.model.ArticleVideoItem;

import java.util.Comparator;

/**
 * Orders selected items by their 1-based selection position (locationSort).
 */
public class ArticleVideoItemComparator implements Comparator<ArticleVideoItem> {
    @Override
    public int compare(ArticleVideoItem o1, ArticleVideoItem o2) {
        return Integer.compare(o1.locationSort, o2.locationSort);
    }
}
