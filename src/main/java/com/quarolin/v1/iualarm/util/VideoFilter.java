/*
 * Drops videos whose titles are blank or carry an unwanted marker, before a video list is played.
 */
package com.quarolin.v1.iualarm.util;

import com.quarolin.v1.iualarm.object.Video;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VideoFilter {

    /**
     * Returns true when the title should be excluded: blank, or containing either marker. The
     * check is case-sensitive.
     */
    public static boolean isFiltering(String title) {
        if (StringUtils.isBlank(title))
            return true;

        String[] filters = new String[]{"Private video", "Teaser"};
        for (String filter : filters) {
            if (title.contains(filter))
                return true;

        }
        return false;
    }

    /**
     * Builds a new list of the videos kept, in their original order. The input list is only read
     * and must not be null.
     */
    public static List<Video> filterVideoList(List<Video> videos) {
        List<Video> filterList = new ArrayList<Video>();
        for (Video video : videos) {
            if (!isFiltering(video.getTite()))
                filterList.add(video);
        }
        return filterList;
    }
}
