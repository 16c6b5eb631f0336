/*
 * Robolectric tests for the splash screen's video download and for the main screen. openSplash
 * starts a local PlaylistItemsServer with the given playlist JSON, routes the app's API requests
 * to it through YouTubeApiRoute, and the tests then check which videos VideoDbHelper holds. The
 * main screen tests cover its two tabs, the overlay-permission popup and its result handling, the
 * leave dialog on back, and the recommended-apps screen.
 */
package com.quarolin.v1.iualarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.quarolin.v1.iualarm.CopyTemplate;
import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.YouTubeApiRoute;
import com.quarolin.v1.iualarm.object.Video;
import com.quarolin.v1.iualarm.recommandapp.RecommandAppActivity;
import com.quarolin.v1.iualarm.sqlite.VideoDbHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import youtube.dataapi.PlaylistItemsServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final VideoDbHelper videoDbHelper = new VideoDbHelper(app);

    /** Opens the splash against the YouTube Data API stand-in and lets its requests come back. */
    private SplashActivity openSplash(JsonObject playlists) throws Exception {
        PlaylistItemsServer server = new PlaylistItemsServer(playlists);
        server.start();
        // Must follow start(), since baseUrl comes from the running server; the route stays set
        // for the JVM and points at the latest server.
        YouTubeApiRoute.to(server.baseUrl());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Requests finish off the main thread and post their results back, so 60 rounds of a
            // 50 ms sleep and an idle, about 3 s, give them time to arrive and be handled; a
            // slower fetch would leave the later checks failing.
            for (int i = 0; i < 60; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return splash;
        } finally {
            // The server stops even if building the splash throws, so the next test can start its
            // own.
            server.stop();
        }
    }

    /** Videos prefix0.. in one playlist; the second is a teaser and the third private. */
    private static JsonArray videos(String prefix, int count) {
        JsonArray videos = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject video = new JsonObject();
            video.addProperty("videoId", prefix + i);
            // Index 1 is a teaser and index 2 a private video, which the splash is expected not to
            // store; e.g. videos("a", 60) leaves a0 and a3 to a59 as songs.
            video.addProperty("title", i == 1 ? "Song Teaser" : i == 2 ? "Private video" : "Song " + prefix + i);
            video.addProperty("publishedAt", "2024-01-01T00:00:00Z");
            videos.add(video);
        }
        return videos;
    }

    private static BaseActivity openMainScreen() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void splashStoresTheNewVideosAndOpensTheMainScreen() throws Exception {
        SplashActivity splash = openSplash(PlaylistItemsServer.sampleData());
        int stored = 0;
        for (String playListId : CopyTemplate.allPlayList) {
            stored += videoDbHelper.findVideoForPlayListId(playListId).size();
        }
        // The sample data gives seven stored videos over every playlist in allPlayList, and
        // sampleMv0003 is not among them.
        assertEquals(7, stored);
        assertNull(videoDbHelper.findVideo("sampleMv0003"));
        assertTrue(splash.findViewById(R.id.sp_layout).getBackground() != null);

        // Two more seconds let the splash hand over to the main screen and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BaseActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pagingStopsAtAPageThatAddsNothingAndSkipsFilteredAndKnownVideos() throws Exception {
        String mv1 = CopyTemplate.mvPlayList[0];
        String mv2 = CopyTemplate.mvPlayList[1];
        // a0 is already stored and on the user's playlist, and b0 to b49 fill mv2, so the fetch
        // meets known videos in both lists.
        videoDbHelper.insertVideo(new Video("Known", "a0", mv1, "", "", true));
        for (int i = 0; i < 50; i++) {
            videoDbHelper.insertVideo(new Video("Known", "b" + i, mv2, "", "", false));
        }
        JsonObject playlists = new JsonObject();
        playlists.add(mv1, videos("a", 60));
        playlists.add(mv2, videos("b", 60));
        JsonObject data = new JsonObject();
        data.addProperty("channelId", "channel");
        data.add("playlists", playlists);

        openSplash(data);
        // 60 served minus the teaser a1 and the private a2 gives 58 rows for mv1; a0 keeps its
        // playlist flag, so a known row is not overwritten, and a59 being stored shows the fetch
        // went on past the known video.
        assertEquals(58, videoDbHelper.findVideoForPlayListId(mv1).size());
        assertTrue(videoDbHelper.findVideo("a0").isMyPlayList());
        assertNull(videoDbHelper.findVideo("a1"));
        assertEquals("Song a59", videoDbHelper.findVideo("a59").getTite());
        // mv2 keeps just its 50 known rows: the new b50 to b59 are never stored, as paging stops
        // at a page that added nothing.
        assertEquals(50, videoDbHelper.findVideoForPlayListId(mv2).size());
    }

    @Test
    public void mainScreenShowsTwoTabsAndTheHeaderAndAsksForTheOverlayPermission() {
        // ShadowSettings is static; with overlays disallowed the main screen shows its permission
        // popup on opening.
        ShadowSettings.setCanDrawOverlays(false);
        BaseActivity activity = openMainScreen();
        MaterialViewPager pager = activity.findViewById(R.id.materialViewPager);
        assertEquals("Alarm", ((TextView) pager.getPagerTitleStrip().getChildAt(0)).getText().toString());
        assertEquals("MV", ((TextView) pager.getPagerTitleStrip().getChildAt(1)).getText().toString());
        // The pager's first child is painted in appColor.
        assertEquals(app.getColor(R.color.appColor), ((ColorDrawable) pager.getChildAt(0).getBackground()).getColor());

        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.app_out_yes_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(BaseActivity.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE, request.requestCode);

        // A result that arrives while overlays are still denied shows the permission toast and
        // leaves the popup up; once overlays are allowed, an OK result shows the confirm toast and
        // closes it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.app_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.app_permission_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        BaseActivity activity = openMainScreen();
        // Back only opens the leave dialog; No closes it and the screen stays.
        activity.onBackPressed();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.app_out_no_btn).performClick();
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_out_yes_btn).performClick();
        // The idle runs what Yes posted, so the screen can finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recommendedAppsOpenAndClose() {
        BaseActivity activity = openMainScreen();
        activity.findViewById(R.id.recommand_app).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RecommandAppActivity recommand = Robolectric.buildActivity(RecommandAppActivity.class, intent).setup().get();
        // With no data the recommended list has zero items; the exit button closes that screen.
        assertEquals(0, ((RecyclerView) recommand.findViewById(R.id.recommand_app_list_view)).getAdapter().getItemCount());
        recommand.findViewById(R.id.btn_exit).performClick();
        assertTrue(recommand.isFinishing());
    }
}
