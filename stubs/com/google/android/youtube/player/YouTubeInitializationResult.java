// Stand-in for the YouTube Android Player API (not the real library): the outcome of
// initializing a player or thumbnail view. The stand-in views always succeed.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    INTERNAL_ERROR
}
