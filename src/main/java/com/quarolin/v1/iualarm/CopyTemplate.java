package com.quarolin.v1.iualarm;

import java.util.Random;

/**
 * The singer's YouTube playlists and the app's background images. The ids are placeholders, to
 * be set to the real playlists' ids; every MV playlist is also among all playlists.
 */
public class CopyTemplate {
    /**
     * Each id here must also be listed in allPlayList.
     */
    public static final String[] mvPlayList = {
            "YOUR_MV_PLAYLIST_ID_1",
            "YOUR_MV_PLAYLIST_ID_2"
    };

    public static final String[] allPlayList = {
            "YOUR_MV_PLAYLIST_ID_1",
            "YOUR_MV_PLAYLIST_ID_2",
            "YOUR_PLAYLIST_ID_3"
    };

    private static final int[] splashList = {R.drawable.splash_1, R.drawable.splash_2, R.drawable.splash_3};
    private static final int[] backgroundList = {R.drawable.header_1, R.drawable.header_2, R.drawable.header_3};
    /**
     * One generator serves both pickers, so the splash and background choices are separate draws.
     */
    private static final Random random = new Random();

    public static int findRandomSplash() {
        // Picks an index from 0 to length-1; an empty array would make nextInt throw.
        return splashList[random.nextInt(splashList.length)];
    }

    public static int findRandomBackground() {
        return backgroundList[random.nextInt(backgroundList.length)];
    }
}
