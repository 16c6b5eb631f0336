// Stand-in for the YouTube Android Player API (not the real library): an ImageView whose
// initialize() always succeeds and hands out a loader that downloads nothing, so the view
// keeps whatever placeholder image the app set.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Binds each loader to the view that made it; once a listener is set, setVideo answers through it
 * before returning.
 */
public class YouTubeThumbnailView extends ImageView {

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores developerKey, unlike the real library, which connects to the YouTube service
     * asynchronously.
     */
    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Loader(this));
    }

    public interface OnInitializedListener {

        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    private static class Loader implements YouTubeThumbnailLoader {

        private final YouTubeThumbnailView view;
        private OnThumbnailLoadedListener listener;
        private boolean released;

        Loader(YouTubeThumbnailView view) {
            this.view = view;
        }

        @Override
        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public void setVideo(String videoId) {
            if (listener == null) {
                return;
            }
            if (released) {
                listener.onThumbnailError(view, ErrorReason.RELEASED);
            } else if (videoId == null || videoId.trim().isEmpty()) {
                listener.onThumbnailError(view, ErrorReason.INVALID_ID);
            } else {
                listener.onThumbnailLoaded(view, videoId);
            }
        }

        @Override
        public void release() {
            released = true;
        }
    }
}
