/*
 * Carries one playlist video between the database and the screens: its id, title, playlist,
 * channel and publish text, plus whether the user put it in "my play list". Everything but the
 * myPlayList mark is fixed at construction, and VideoDbHelper.updateVideo writes back only that
 * mark.
 */
package com.quarolin.v1.iualarm.object;

/**
 * One video of a playlist; myPlayList marks it as chosen for "my play list".
 */
public class Video {
    private String tite;
    private String videoId;
    private String playListId;
    private String channelId;
    private String publishedAt;
    /**
     * Stored as 1 or 0 in VideoDbHelper's my_play_list column.
     */
    private boolean myPlayList;

    public Video(String tite, String videoId, String playListId, String channelId, String publishedAt, boolean myPlayList) {
        this.tite = tite;
        this.videoId = videoId;
        this.playListId = playListId;
        this.channelId = channelId;
        this.publishedAt = publishedAt;
        this.myPlayList = myPlayList;
    }

    public String getTite() {
        return tite;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPlayListId() {
        return playListId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public boolean isMyPlayList() {
        return myPlayList;
    }

    public void setMyPlayList(boolean myPlayList) {
        this.myPlayList = myPlayList;
    }
}
