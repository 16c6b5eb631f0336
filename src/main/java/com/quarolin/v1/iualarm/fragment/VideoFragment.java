/*
 * Shows the videos stored for the MV playlists as a vertical list of title and thumbnail rows, and
 * opens the player for a tapped row. onCreateView builds the RecyclerView and its adapter, then
 * calls reloadFragment, which refills the shared videoList from the video database and tells the
 * adapter to redraw. The adapter reads videoList directly, so any change to the list must be
 * followed by a notify call. Each bound row starts its own thumbnail loader through a
 * ThumbnailListener, which releases the loader once the image has arrived or failed.
 */
package com.quarolin.v1.iualarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.quarolin.v1.iualarm.CopyTemplate;
import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.object.Video;
import com.quarolin.v1.iualarm.sqlite.VideoDbHelper;
import com.quarolin.v1.iualarm.util.VideoFilter;
import com.quarolin.v1.iualarm.youtube.DeveloperKey;
import com.quarolin.v1.iualarm.youtube.VideoPlayActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored videos of the MV playlists; a tap plays one.
 */
public class VideoFragment extends Fragment implements ReloadFragment {
    /**
     * Builds a fresh fragment; its list stays empty until onCreateView runs reloadFragment.
     */
    public static Fragment create() {
        return new VideoFragment();
    }

    /**
     * Owned by the fragment and read by the adapter for both the row count and the rows. It is
     * cleared and refilled in place rather than replaced, so the adapter keeps seeing the same
     * list object.
     */
    private final List<Video> videoList = new ArrayList<>();
    /**
     * Null until onCreateView runs, which is how reloadFragment tells that there is no view to
     * refresh yet.
     */
    private RecyclerView recycleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_video, container, false);
        recycleView = layout.findViewById(R.id.video_recyclerview);
        recycleView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The adapter must be set before reloadFragment runs, because reloadFragment calls
        // notifyDataSetChanged on it and would fail on a null adapter.
        recycleView.setAdapter(new RecyclerViewDataAdapter());
        reloadFragment();
        return layout;
    }

    /**
     * Re-reads the list; the videos may still be arriving from the splash screen's requests.
     */
    @Override
    public void reloadFragment() {
        // As an interface method this may be called before onCreateView; returning early leaves
        // the list empty until onCreateView calls it again.
        if (recycleView == null) {
            return;
        }
        VideoDbHelper videoDbHelper = new VideoDbHelper(getActivity());
        // Clearing first keeps repeated reloads from piling duplicate rows onto the list.
        videoList.clear();
        // Rows come grouped by playlist in the order of CopyTemplate.mvPlayList, each group in the
        // database's stored order after VideoFilter.filterVideoList.
        for (String playListId : CopyTemplate.mvPlayList) {
            videoList.addAll(VideoFilter.filterVideoList(videoDbHelper.findVideoForPlayListId(playListId)));
        }
        recycleView.getAdapter().notifyDataSetChanged();
    }

    private class RecyclerViewDataAdapter extends RecyclerView.Adapter<ItemRowHolder> {
        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
            return new ItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemRowHolder holder, int position) {
            final Video video = videoList.get(position);
            holder.txtTitle.setText(video.getTite());
            // Rows are recycled, so the loading image is set first to keep a previous row's
            // thumbnail from showing while this video's one loads.
            holder.youTubeThumbnailView.setImageResource(R.drawable.loading_thumbnail);
            // A new ThumbnailListener, and with it a new loader, is created on every bind, tied to
            // this row's video id.
            holder.youTubeThumbnailView.initialize(DeveloperKey.DEVELOPER_KEY, new ThumbnailListener(video.getVideoId()));
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                    intent.putExtra("videoId", video.getVideoId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }
    }

    /**
     * Loads one row's thumbnail and releases its loader once done.
     */
    private static class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {
        /**
         * Fixed at construction, so the loader fetches the video that was bound at that time.
         */
        private final String videoId;
        /**
         * Set only in onInitializationSuccess; the loaded and error callbacks follow setVideo on
         * this loader, so it is set by the time they run.
         */
        private YouTubeThumbnailLoader loader;

        ThumbnailListener(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
            this.loader = loader;
            loader.setOnThumbnailLoadedListener(this);
            loader.setVideo(videoId);
        }

        @Override
        public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result) {
            // No loader exists on this path, so there is nothing to release; the row just shows
            // the no-thumbnail image.
            view.setImageResource(R.drawable.no_thumbnail);
        }

        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
            // Releasing after each loaded thumbnail frees the loader, since every bind creates a
            // new one.
            loader.release();
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
            view.setImageResource(R.drawable.no_thumbnail);
            loader.release();
        }
    }

    /**
     * Holds the row's three views, looked up once per created row instead of on every bind.
     */
    private static class ItemRowHolder extends RecyclerView.ViewHolder {
        private final YouTubeThumbnailView youTubeThumbnailView;
        private final TextView txtTitle;
        private final LinearLayout layout;

        ItemRowHolder(View view) {
            super(view);
            youTubeThumbnailView = view.findViewById(R.id.youtube_thumbnail_img);
            txtTitle = view.findViewById(R.id.youtube_title_txt);
            layout = view.findViewById(R.id.video_layout);
        }
    }
}
