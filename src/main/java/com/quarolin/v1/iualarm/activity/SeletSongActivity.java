/*
 * Lets the user pick which music videos belong to their playlist. It loads every video stored for
 * the ids in CopyTemplate.mvPlayList, filtered by VideoFilter, into myPlayList and shows them in a
 * RecyclerView. Tapping a row flips that Video's isMyPlayList flag in memory and its border;
 * nothing is written until Save, which writes the whole list back through VideoDbHelper when at
 * least one video is selected. Each row's thumbnail comes from a YouTubeThumbnailLoader that the
 * adapter keeps per view and releases in onDestroy, and a long press opens the video in
 * VideoPlayActivity.
 */
package com.quarolin.v1.iualarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.quarolin.v1.iualarm.CopyTemplate;
import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.object.Video;
import com.quarolin.v1.iualarm.sqlite.VideoDbHelper;
import com.quarolin.v1.iualarm.util.VideoFilter;
import com.quarolin.v1.iualarm.youtube.VideoPlayActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeletSongActivity extends AppCompatActivity implements View.OnClickListener  {
    private RecyclerView recycleView;
    private Context mContext;
    private LinearLayout mBtnCancel, mBtnSave;
    private RecyclerViewDataAdapter recyclerViewDataAdapter;
    private VideoDbHelper videoDbHelper;
    /**
     * Shared by reference with the adapter, so the flags toggled in rows live on the same objects
     * the save button counts and writes.
     */
    private List<Video> myPlayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_select_song_content_main);
        mContext = this;
        videoDbHelper = new VideoDbHelper(mContext);
        myPlayList = new ArrayList<>();

        setUi();
        redrawListView();
        initAdSence();
    }

    private void setUi() {
        recycleView = findViewById(R.id.video_recyclerview);
        recycleView.setHasFixedSize(true);

        mBtnCancel = findViewById(R.id.alarm_no_save_btn);
        mBtnSave = findViewById(R.id.alarm_save_btn);
        mBtnCancel.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    private void initAdSence() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice(getString(R.string.test_id)).build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Builds the list and adapter only on the first call; later calls just redraw the existing
     * list without reading the database again.
     */
    private void redrawListView() {
        if(recyclerViewDataAdapter == null) {
            for (String playListId : CopyTemplate.mvPlayList) {
                myPlayList.addAll(VideoFilter.filterVideoList(videoDbHelper.findVideoForPlayListId(playListId)));
            }

            recyclerViewDataAdapter = new RecyclerViewDataAdapter(mContext, myPlayList);

            RecyclerView.ItemDecoration itemDecoration = new MaterialViewPagerHeaderDecorator();
            recycleView.addItemDecoration(itemDecoration);
            recycleView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            recycleView.setAdapter(recyclerViewDataAdapter);
        }
        else {
            recyclerViewDataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_no_save_btn:
                finish();
                break;
            case R.id.alarm_save_btn:
                // Counts selections across the whole list; e.g. three tapped rows give cnt 3,
                // which fills the confirmation message before the list is saved and the screen
                // closes.
                int cnt = 0;
                for(Video video : myPlayList) {
                    if(video.isMyPlayList()) {
                        cnt++;
                    }
                }

                if(cnt  == 0) {
                    Toast.makeText(mContext, getString(R.string.my_playlist_nothing_selected), Toast.LENGTH_SHORT).show();
                }
                else {
                    // The full list is passed, unselected videos included, so the update covers
                    // every video shown here.
                    videoDbHelper.updateVideo(myPlayList);
                    Toast.makeText(mContext, getString(R.string.my_playlist_setting_confirm, String.valueOf(cnt)), Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Frees every thumbnail loader held by the adapter when the activity goes away.
                recyclerViewDataAdapter.releaseLoaders();
            }
        });
        t.run();
    }

    public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
        private Context mContext;
        private List<Video> videoEntryList;
        private final ThumbnailListener thumbnailListener;
        private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailViewToLoaderMap;

        public RecyclerViewDataAdapter(Context context, List<Video> videoList) {
            this.mContext = context;
            this.videoEntryList = videoList;
            thumbnailListener = new ThumbnailListener();
            thumbnailViewToLoaderMap = new HashMap<>();
        }

        /**
         * Covers only views whose initialization succeeded, since onInitializationSuccess is the
         * one place loaders enter the map.
         */
        public void releaseLoaders() {
            for (YouTubeThumbnailLoader loader : thumbnailViewToLoaderMap.values()) {
                loader.release();
            }
        }

        @Override
        public ItemRowHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated without a parent, so the XML root's layout params are not applied; width
            // and height are set explicitly right after.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, null, false);
            final RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(param);
            ItemRowHolder itemRowHolder = new ItemRowHolder(v);
            // The tag set here is replaced in onBindViewHolder; onInitializationSuccess later
            // loads whichever video id the tag holds when initialization finishes.
            itemRowHolder.youTubeThumbnailView.setTag(videoEntryList.get(viewType).getVideoId());
            // Initialization is asynchronous; the shared listener receives the loader and stores
            // it for this view.
            itemRowHolder.youTubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY", thumbnailListener);
            return itemRowHolder;
        }

        @Override
        public void onBindViewHolder(final ItemRowHolder itemRowHolder, final int position) {
            final Video entry = videoEntryList.get(position);
            YouTubeThumbnailLoader loader = thumbnailViewToLoaderMap.get(itemRowHolder.youTubeThumbnailView);

            // A recycled view whose loader already exists is pointed at the new video directly; a
            // view still initializing only needs the tag, which its pending initialization will
            // read.
            if (loader == null) {
                itemRowHolder.youTubeThumbnailView.setTag(entry.getVideoId());
            }
            else {
                itemRowHolder.youTubeThumbnailView.setImageResource(R.drawable.loading_thumbnail);
                loader.setVideo(entry.getVideoId());
            }

            itemRowHolder.youTubeThumbnailView.setTag(entry.getVideoId());
            itemRowHolder.youTubeThumbnailView.setImageResource(R.drawable.loading_thumbnail);
            itemRowHolder.txtTitle.setText(entry.getTite());
            // Background 0 clears the border, so a recycled row does not keep a previous row's
            // highlight.
            itemRowHolder.layout.setBackgroundResource(entry.isMyPlayList() ? R.drawable.border_selected : 0);

            itemRowHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The border is chosen from the state before the flip: an unselected row gets
                    // border_selected and its flag becomes true; a selected row loses the border
                    // and becomes false.
                    itemRowHolder.layout.setBackgroundResource(entry.isMyPlayList() ? 0 : R.drawable.border_selected);
                    entry.setMyPlayList(entry.isMyPlayList() ? false : true);
                }
            });

            itemRowHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    // The player receives the id under the extra key "videoId".
                    intent.putExtra("videoId", entry.getVideoId());
                    startActivity(intent);
                    return true;
                }
            });
        }


        @Override
        public int getItemCount() {
            return videoEntryList.size();
        }

        private final class ThumbnailListener implements
                YouTubeThumbnailView.OnInitializedListener,
                YouTubeThumbnailLoader.OnThumbnailLoadedListener {

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
                // Registers this listener for load events, stores the loader so onBindViewHolder
                // can reuse it, and starts loading the video id currently held in the view's tag.
                loader.setOnThumbnailLoadedListener(this);
                thumbnailViewToLoaderMap.put(view, loader);
                view.setImageResource(R.drawable.loading_thumbnail);
                String videoId = (String) view.getTag();
                loader.setVideo(videoId);
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result) {
                // A view whose initialization failed never gets a loader, so later binds only
                // change its tag and image and never start a load.
                view.setImageResource(R.drawable.no_thumbnail);
            }

            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
            }

            @Override
            public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
                // Only this load failed; the loader stays in the map and can load another video on
                // the next bind.
                view.setImageResource(R.drawable.no_thumbnail);
            }
        }

        public class ItemRowHolder extends RecyclerView.ViewHolder {
            protected YouTubeThumbnailView youTubeThumbnailView;
            protected TextView txtTitle;
            protected LinearLayout layout;

            public ItemRowHolder(View view) {
                super(view);
                youTubeThumbnailView = view.findViewById(R.id.youtube_thumbnail_img);
                txtTitle = view.findViewById(R.id.youtube_title_txt);
                layout = view.findViewById(R.id.video_layout);
            }
        }
    }
}
