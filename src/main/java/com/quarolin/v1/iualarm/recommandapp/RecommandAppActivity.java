/*
 * Lists recommended apps in a vertical RecyclerView, with a banner ad and an exit button that
 * finishes the activity. Each row shows the app's background image. Tapping a row first sends a
 * GET click report through HttpNetwork, then opens the app's store page through a market: URI. The
 * report carries a key made of today's yyyyMMdd code followed by the app's code, plus the code,
 * name and date. This activity is passed as the request's response listener, so replies arrive at
 * onResponseReceived.
 */
package com.quarolin.v1.iualarm.recommandapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.net.HttpNetwork;
import com.quarolin.v1.iualarm.net.Param;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class RecommandAppActivity extends AppCompatActivity implements View.OnClickListener, HttpNetwork.OnResponseListener {
    private Context mContext;

    private LinearLayout mBtnExit;
    private RecyclerView recycleView;
    private RecyclerViewDataAdapter recyclerViewDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommand_app);

        mContext = this;

        setUi();
        // setUi must come first, because redrawListView uses the RecyclerView that setUi looks up.
        redrawListView();
        initAdSence();
    }

    private void setUi() {
        mBtnExit = findViewById(R.id.btn_exit);
        mBtnExit.setOnClickListener(this);

        recycleView = findViewById(R.id.recommand_app_list_view);
        // Row content never changes the RecyclerView's own size, which lets it skip a full
        // re-layout when the items change.
        recycleView.setHasFixedSize(true);
    }

    private void initAdSence() {
        AdView mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.test_id))
                .build();

        mAdView.loadAd(adRequest);
    }

    private List<RecommandApp> initRecommandApp() {
        List<RecommandApp> mList = new ArrayList<>();

        return mList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void redrawListView() {
        // The decoration, layout manager and adapter are attached only on the first call, and
        // later calls just refresh the rows. Calling addItemDecoration again would stack a second
        // decoration on the list.
        if (recyclerViewDataAdapter == null) {
            recyclerViewDataAdapter = new RecyclerViewDataAdapter(mContext, initRecommandApp());

            recycleView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
            recycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayout.VERTICAL, false));
            recycleView.setAdapter(recyclerViewDataAdapter);
        } else {
            recyclerViewDataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponseReceived(String result) {

    }

    public void requestRecommandAppCountup(RecommandApp recommandApp) {
        String todayCode = createTodayCode();
        HttpNetwork mNetworkTask = new HttpNetwork("http://api.example:8080/bts_banner/click");

        List<Param> paramList = new ArrayList<>();
        // The key joins the date and the app code: today's yyyyMMdd digits followed by a code "A1"
        // give the eight digits plus "A1". Each app therefore gets one distinct key per day.
        paramList.add(new Param("recommandKey", todayCode + recommandApp.getCode()));
        paramList.add(new Param("code", recommandApp.getCode()));
        paramList.add(new Param("name", recommandApp.getName()));
        paramList.add(new Param("date", todayCode));

        mNetworkTask.setParamList(paramList);
        mNetworkTask.setmHttpMethod("GET");
        mNetworkTask.doAsyncHttp(this);
    }

    // Today's date as yyyyMMdd
    private String createTodayCode() {
        Calendar c = new GregorianCalendar();

        String cYear = String.format("%04d", c.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so one is added; index 2 becomes 3 and is padded to "03".
        // Day 5 is padded the same way to "05".
        String cMonth = String.format("%02d", c.get(Calendar.MONTH) + 1);
        String cDay = String.format("%02d", c.get(Calendar.DATE));

        return cYear + cMonth + cDay;
    }

    /**
     * The adapter is an inner, non-static class, so its row clicks can call
     * requestRecommandAppCountup on the enclosing activity.
     */
    public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {

        private Context mContext;
        private List<RecommandApp> recommandAppList;

        public RecyclerViewDataAdapter(Context context, List<RecommandApp> recommandAppList) {
            this.mContext = context;
            this.recommandAppList = recommandAppList;
        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null parent drops the layout params of the row's root, so the next
            // line sets them explicitly: full width, with height taken from the content.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_recommand_app, null, false);
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            return new ItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemRowHolder itemRowHolder, int i) {
            final RecommandApp recommandApp = recommandAppList.get(i);

            // The tag holds the app's name, and getBackground supplies a drawable resource id for
            // the row.
            itemRowHolder.layout.setTag(recommandApp.getName());
            itemRowHolder.layout.setBackgroundResource(recommandApp.getBackground());

            itemRowHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click report is requested before the store page is opened.
                    requestRecommandAppCountup(recommandApp);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=" + recommandApp.getPlayStorePackageName()));
                    // If no installed app handles market: URIs, startActivity throws
                    // ActivityNotFoundException.
                    mContext.startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return recommandAppList.size();
        }

        /**
         * Looks up the row layout once for each created view, so each bind reuses it instead of
         * searching the view again.
         */
        public class ItemRowHolder extends RecyclerView.ViewHolder {
            protected LinearLayout layout;

            public ItemRowHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.recommand_app_layout);
            }
        }
    }
}
