/*
 * Base for player screens that act as their own YouTube player listener: a failed initialisation
 * is shown as a long toast, and subclasses supply the player provider and the success callback.
 */
package com.quarolin.v1.iualarm.youtube;

import android.widget.Toast;

import com.quarolin.v1.iualarm.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Parent of the player screens: a failed player initialisation is told to the user.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // The result's toString fills the format argument of the player_init_error string.
        Toast.makeText(this, getString(R.string.player_init_error, errorReason.toString()),
                Toast.LENGTH_LONG).show();
    }

    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
