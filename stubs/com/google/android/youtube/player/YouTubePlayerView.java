// Stand-in for the YouTube Android Player API (not the real library): a black box with a
// line of text. initialize() always succeeds and hands out a player that plays nothing;
// it shows what it was told to load (and the seek position) and reports the matching
// state changes to its listener, synchronously.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView screen;
    private Player player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        screen = new TextView(context);
        screen.setGravity(Gravity.CENTER);
        screen.setTextColor(0xFFEEEEEE);
        screen.setBackgroundColor(Color.BLACK);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (player == null) {
            player = new Player();
        }
        // Reports success at once for any key; the real view initializes asynchronously.
        listener.onInitializationSuccess(this, player, false);
    }

    private class Player implements YouTubePlayer {

        private PlayerStateChangeListener stateChangeListener;
        /** "video: <id>" or "playlist: <id> #<index>"; null while nothing is loaded. */
        private String loaded;
        private int positionMillis;
        private boolean playing;
        /**
         * Set while onError runs. The app's onError may load another id at once; if that one
         * fails too, it is shown but not reported again, so a bad id cannot loop forever.
         */
        private boolean reportingError;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateChangeListener = listener;
        }

        @Override
        public void loadVideo(String videoId) {
            load(videoId, "video: " + videoId, 0);
        }

        @Override
        public void loadPlaylist(String playlistId, int startIndex, int timeMillis) {
            load(playlistId, "playlist: " + playlistId + " #" + startIndex, timeMillis);
        }

        @Override
        public void play() {
            if (loaded == null || playing) {
                return;
            }
            playing = true;
            if (stateChangeListener != null) {
                stateChangeListener.onVideoStarted();
            }
        }

        @Override
        public void seekRelativeMillis(int milliseconds) {
            if (loaded == null) {
                return;
            }
            positionMillis = Math.max(0, positionMillis + milliseconds);
            show();
        }

        private void load(String id, String label, int startMillis) {
            // Loading never starts playback here, unlike the real loadVideo and loadPlaylist,
            // which play.
            playing = false;
            if (id == null || id.trim().isEmpty()) {
                loaded = null;
                positionMillis = 0;
                screen.setText("not playable");
                reportError(ErrorReason.NOT_PLAYABLE);
                return;
            }
            loaded = label;
            positionMillis = Math.max(0, startMillis);
            show();
            if (stateChangeListener != null) {
                stateChangeListener.onLoading();
                // A playlist reports its own id here; the real player reports a video id.
                stateChangeListener.onLoaded(id);
            }
        }

        private void reportError(ErrorReason reason) {
            if (stateChangeListener == null || reportingError) {
                return;
            }
            reportingError = true;
            try {
                stateChangeListener.onError(reason);
            } finally {
                reportingError = false;
            }
        }

        private void show() {
            if (positionMillis > 0) {
                screen.setText(loaded + " @ " + positionMillis / 1000 + "s");
            } else {
                screen.setText(loaded);
            }
        }
    }
}
