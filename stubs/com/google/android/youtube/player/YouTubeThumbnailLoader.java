// Stand-in for the YouTube Android Player API (not the real library): loads the thumbnail
// of a video into a YouTubeThumbnailView. The stand-in downloads nothing; it only reports
// success, or an error after release() or for a blank id.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void setVideo(String videoId);

    void release();

    interface OnThumbnailLoadedListener {

        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    enum ErrorReason {
        INVALID_ID,
        RELEASED
    }
}
