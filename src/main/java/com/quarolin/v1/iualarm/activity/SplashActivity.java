/*
 * Shows a splash screen with a random background, subscribes to a Firebase messaging topic, and
 * fetches each playlist in CopyTemplate.allPlayList from the YouTube Data API playlistItems
 * endpoint, storing new videos that pass the filter in the local database. Requests run
 * asynchronously with this activity as the listener for every response, and a page that adds at
 * least one new video triggers a request for the next page of the same playlist. After two seconds
 * it opens BaseActivity and finishes, whether or not the responses have arrived.
 */
package com.quarolin.v1.iualarm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quarolin.v1.iualarm.CopyTemplate;
import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.net.HttpNetwork;
import com.quarolin.v1.iualarm.net.Param;
import com.quarolin.v1.iualarm.object.Video;
import com.quarolin.v1.iualarm.sqlite.VideoDbHelper;
import com.quarolin.v1.iualarm.util.VideoFilter;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements HttpNetwork.OnResponseListener {
    private RelativeLayout layout;
    private Context mContext;
    private LinearLayout layoutBack;
    private VideoDbHelper videoDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mContext = this;
        videoDbHelper = new VideoDbHelper(mContext);

        //토픽 이름은 영문, 숫자, "-_.~%" 패턴으로만 작성이 가능하다. 최대 길이는 900자 이다.
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_topic));

        initUi();
        moveAnimation();
        requestVideoList();
        goMain();
    }

    private void initUi() {
        // One random pick is applied to both layouts so the moving layer and the one behind it
        // show the same image.
        int background = CopyTemplate.findRandomSplash();
        layout = findViewById(R.id.sp_layout);
        layoutBack = findViewById(R.id.sp_back);

        layout.setBackgroundResource(background);
        layoutBack.setBackgroundResource(background);
    }

    public void requestVideoList() {
        for (String playListId : CopyTemplate.allPlayList) {
            requestVideoList(playListId, "");
        }
    }

    private void moveAnimation() {
        // Moves the layer horizontally from its place to 100 times its own width over 220 seconds;
        // fillAfter keeps it at the end position once the animation ends.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 100.f, Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f);
        animation.setFillAfter(true);
        animation.setDuration(220000);
        layoutBack.startAnimation(animation);
    }

    private void goMain() {
        Handler handler = new Handler();
        // Fixed 2000 ms delay; the database work in onResponseReceived is not awaited.
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(SplashActivity.this, BaseActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    /**
     * An empty pageToken requests the first page; each page asks for up to 50 items.
     */
    private void requestVideoList(String playListId, String pageToken) {
        HttpNetwork http = new HttpNetwork("https://www.googleapis.com/youtube/v3/playlistItems");
        List<Param> paramList = new ArrayList<>();
        paramList.add(new Param("key", "YOUR_YOUTUBE_API_KEY"));
        paramList.add(new Param("part", "snippet"));
        paramList.add(new Param("playlistId", playListId));
        paramList.add(new Param("maxResults", "50"));

        if (StringUtils.isNotBlank(pageToken)) {
            paramList.add(new Param("pageToken", pageToken));
        }

        http.setParamList(paramList);
        http.setmHttpMethod("GET");
        http.doAsyncHttp(this);
    }

    /**
     * Responses from all playlists arrive here, so the playlist id for a follow-up request is read
     * from the items themselves rather than from the request.
     */
    @Override
    public void onResponseReceived(String result) {
        try {
            JSONObject resopnse = new JSONObject(result);
            String nextPageToken = resopnse.optString("nextPageToken"); // 임시토큰
            JSONArray items = resopnse.getJSONArray("items");

            boolean isNextPage = false;
            String videoId = "";
            String title = "";
            String playlistId = "";
            String publishedAt = "";
            String channelId = "";

            for (int i = 0; i < items.length(); i++) {
                JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
                channelId = snippet.optString("channelId");

                JSONObject snippetResourceId = snippet.getJSONObject("resourceId");
                videoId = snippetResourceId.optString("videoId");
                title = snippet.optString("title");
                playlistId = snippet.optString("playlistId");
                publishedAt = snippet.optString("publishedAt");

                // Filtered titles and ids already in the database are skipped; only an actual
                // insert marks the page as worth following.
                if (!VideoFilter.isFiltering(title) && !videoDbHelper.isExistVideo(videoId)) {
                    videoDbHelper.insertVideo(new Video(title, videoId, playlistId, channelId, publishedAt, false));
                    isNextPage = true;
                }

            }

            // Paging stops at the first page that adds nothing new or has no nextPageToken; e.g. a
            // 50-item page with one new video and a token fetches the next page, while an
            // all-known page ends the chain. An empty items array leaves isNextPage false, so no
            // request is made with an empty playlistId.
            if (StringUtils.isNotBlank(nextPageToken) && isNextPage) {
                requestVideoList(playlistId, nextPageToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
