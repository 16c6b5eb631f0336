/*
 * Stores playlist videos in a SQLite table keyed by video id and maps rows to Video objects.
 * insertVideo adds a row, the find methods all run through findVideoList with one selection and
 * one argument ordered by rowid, and updateVideo rewrites only the my_play_list mark for a batch
 * in one transaction. isExistVideo and findVideo get at most one video, since video_id is the
 * primary key.
 */
package com.quarolin.v1.iualarm.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarolin.v1.iualarm.object.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos fetched from the playlists, one row per video id, in the order they were stored.
 */
public class VideoDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "video";

    public VideoDbHelper(Context context) {
        super(context, "video.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (video_id TEXT PRIMARY KEY, title TEXT, play_list_id TEXT,"
                + " channel_id TEXT, published_at TEXT, my_play_list INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertVideo(Video video) {
        ContentValues values = new ContentValues();
        values.put("video_id", video.getVideoId());
        values.put("title", video.getTite());
        values.put("play_list_id", video.getPlayListId());
        values.put("channel_id", video.getChannelId());
        values.put("published_at", video.getPublishedAt());
        values.put("my_play_list", video.isMyPlayList() ? 1 : 0);
        // A video id already stored breaks the primary key; SQLiteDatabase.insert then returns -1
        // and leaves the existing row, its my_play_list mark included, unchanged.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public boolean isExistVideo(String videoId) {
        // Loads the full row to answer, through the same query as findVideo.
        return findVideo(videoId) != null;
    }

    /**
     * Null when the video is not stored.
     */
    public Video findVideo(String videoId) {
        List<Video> videos = findVideoList("video_id = ?", videoId);
        return videos.isEmpty() ? null : videos.get(0);
    }

    public List<Video> findVideoForPlayListId(String playListId) {
        return findVideoList("play_list_id = ?", playListId);
    }

    public List<Video> findVideoForMyPlayList() {
        // The mark is passed as the text "1"; the column's INTEGER affinity turns it into a number
        // so it matches the stored 1.
        return findVideoList("my_play_list = ?", "1");
    }

    /**
     * Stores each video's my-play-list mark.
     */
    public void updateVideo(List<Video> videos) {
        SQLiteDatabase db = getWritableDatabase();
        // All updates share one transaction: if any of them throws, endTransaction runs without
        // setTransactionSuccessful and every mark is rolled back.
        db.beginTransaction();
        try {
            for (Video video : videos) {
                ContentValues values = new ContentValues();
                values.put("my_play_list", video.isMyPlayList() ? 1 : 0);
                // A video whose id is not stored matches no row and is passed over without error.
                db.update(TABLE, values, "video_id = ?", new String[]{video.getVideoId()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<Video> findVideoList(String selection, String arg) {
        List<Video> videos = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection, new String[]{arg},
                null, null, "rowid")) {
            while (cursor.moveToNext()) {
                // Columns are read by name through AlarmDbHelper.text, so the column order in
                // onCreate does not matter here.
                videos.add(new Video(AlarmDbHelper.text(cursor, "title"), AlarmDbHelper.text(cursor, "video_id"),
                        AlarmDbHelper.text(cursor, "play_list_id"), AlarmDbHelper.text(cursor, "channel_id"),
                        AlarmDbHelper.text(cursor, "published_at"),
                        cursor.getInt(cursor.getColumnIndexOrThrow("my_play_list")) == 1));
            }
        }
        return videos;
    }
}
