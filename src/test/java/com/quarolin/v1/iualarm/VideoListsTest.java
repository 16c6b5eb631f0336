/*
 * Robolectric tests for the two screens that list stored videos: the song picker opened from the
 * alarm editor, which saves the user's playlist choice, and the MV tab of the main screen, which
 * plays a tapped video. Each test starts from the four videos that storeVideos puts in the
 * database. Results are read back through VideoDbHelper and through the intents the screens start,
 * so screen and database are checked together.
 */
package com.quarolin.v1.iualarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.quarolin.v1.iualarm.activity.AlarmAddActivity;
import com.quarolin.v1.iualarm.activity.BaseActivity;
import com.quarolin.v1.iualarm.activity.SeletSongActivity;
import com.quarolin.v1.iualarm.object.PlayType;
import com.quarolin.v1.iualarm.object.Video;
import com.quarolin.v1.iualarm.sqlite.VideoDbHelper;
import com.quarolin.v1.iualarm.youtube.VideoPlayActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final VideoDbHelper videoDbHelper = new VideoDbHelper(app);

    @Before
    public void storeVideos() {
        // Two videos share the first MV playlist, one of them titled as a teaser, one sits in the
        // second MV playlist and one in allPlayList[2]; the picker is expected to list only Song A
        // and Song B from these four, and the MV tab two rows with Song B second.
        videoDbHelper.insertVideo(new Video("Song A", "mvA", CopyTemplate.mvPlayList[0], "", "", false));
        videoDbHelper.insertVideo(new Video("Song Teaser", "mvT", CopyTemplate.mvPlayList[0], "", "", false));
        videoDbHelper.insertVideo(new Video("Song B", "mvB", CopyTemplate.mvPlayList[1], "", "", false));
        videoDbHelper.insertVideo(new Video("Live", "live", CopyTemplate.allPlayList[2], "", "", false));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() drives create, start and resume; the 100 ms idle then runs the work the screen
        // posted to the main looper, so its list is filled before the caller reads it.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition gives null for a row the list has not bound, and this
        // line then throws, so callers read only rows already laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String startedVideo(Activity activity) {
        // Takes the next queued launch off the shadow, so each call consumes one started intent;
        // if nothing was started the intent is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("videoId");
    }

    @Test
    public void myPlayListChoiceIsSavedAndReadBack() {
        // With a null intent the editor opens as a new alarm; choosing MY_PLAY_LIST on its spinner
        // makes it start the song picker, whose intent is replayed below to build that screen.
        AlarmAddActivity addActivity = open(AlarmAddActivity.class, null);
        ((Spinner) addActivity.findViewById(R.id.play_type_spinner)).setSelection(PlayType.MY_PLAY_LIST.getSelection());
        SeletSongActivity select = open(SeletSongActivity.class, shadowOf(addActivity).getNextStartedActivity());
        assertEquals(2, ((RecyclerView) select.findViewById(R.id.video_recyclerview)).getAdapter().getItemCount());
        assertEquals("Song A", ((TextView) row(select, R.id.video_recyclerview, 0).findViewById(R.id.youtube_title_txt)).getText());

        // Tapping row 0 marks Song A; saving reports one chosen video in the toast (the "1"
        // argument), closes the picker and stores exactly mvA as the playlist.
        row(select, R.id.video_recyclerview, 0).performClick();
        select.findViewById(R.id.alarm_save_btn).performClick();
        assertEquals(app.getString(R.string.my_playlist_setting_confirm, "1"), ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());
        List<Video> chosen = videoDbHelper.findVideoForMyPlayList();
        assertEquals(1, chosen.size());
        assertEquals("mvA", chosen.get(0).getVideoId());

        // Reopening through the editor's playlist button shows the stored choice: the chosen row
        // has a background and the other row has none.
        addActivity.findViewById(R.id.play_list_btn).performClick();
        select = open(SeletSongActivity.class, shadowOf(addActivity).getNextStartedActivity());
        assertTrue(row(select, R.id.video_recyclerview, 0).getBackground() != null);
        assertNull(row(select, R.id.video_recyclerview, 1).getBackground());
        // A long press plays the row's video instead of marking it; the cancel button then closes
        // the picker.
        row(select, R.id.video_recyclerview, 1).performLongClick();
        assertEquals("mvB", startedVideo(select));
        select.findViewById(R.id.alarm_no_save_btn).performClick();
        assertTrue(select.isFinishing());
    }

    @Test
    public void savingWithNoVideoChosenIsRefused() {
        // Opened directly with nothing chosen, save shows the nothing-selected toast and keeps the
        // picker open.
        SeletSongActivity select = open(SeletSongActivity.class, null);
        select.findViewById(R.id.alarm_save_btn).performClick();
        assertEquals(app.getString(R.string.my_playlist_nothing_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
    }

    @Test
    public void mvTabListsTheStoredMvVideosAndPlaysOne() {
        BaseActivity activity = open(BaseActivity.class, null);
        MaterialViewPager pager = activity.findViewById(R.id.materialViewPager);
        // Title 1 is the MV tab; clicking it and idling moves the pager to page 1.
        pager.getPagerTitleStrip().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, pager.getViewPager().getCurrentItem());
        RecyclerView list = activity.findViewById(R.id.video_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        row(activity, R.id.video_recyclerview, 1).performClick();
        assertEquals("mvB", startedVideo(activity));

        // A video added after the list is shown appears only once the tab is left and clicked
        // again, which reloads the list from the database: 2 rows become 3.
        videoDbHelper.insertVideo(new Video("Song C", "mvC", CopyTemplate.mvPlayList[1], "", "", false));
        pager.getPagerTitleStrip().getChildAt(0).performClick();
        pager.getPagerTitleStrip().getChildAt(1).performClick();
        assertEquals(3, list.getAdapter().getItemCount());

        // A recreated main screen also reloads when its MV tab is clicked: the video inserted
        // after recreate() brings the count to four.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().recreate().get();
        videoDbHelper.insertVideo(new Video("Song D", "mvD", CopyTemplate.mvPlayList[1], "", "", false));
        ((MaterialViewPager) activity.findViewById(R.id.materialViewPager)).getPagerTitleStrip().getChildAt(1).performClick();
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.video_recyclerview)).getAdapter().getItemCount());
    }
}
