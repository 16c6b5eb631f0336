/*
 * Hosts the main two-page screen: a MaterialViewPager whose adapter creates an alarm page and a
 * video page and records them in reloadFragments, and a header listener that reloads the page
 * being shown while swapping in a random header image. onCreate wires the pager, the banner ad,
 * the exit popup, the recommended-app button and a preloaded interstitial, then asks for the
 * overlay permission if it is missing. Pressing back shows the exit popup, whose handler message
 * decides between showing the interstitial and ending the process. onActivityResult closes the
 * permission popup once the permission is granted.
 */
package com.quarolin.v1.iualarm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.quarolin.v1.iualarm.CopyTemplate;
import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.fragment.AlarmFragment;
import com.quarolin.v1.iualarm.fragment.ReloadFragment;
import com.quarolin.v1.iualarm.fragment.VideoFragment;
import com.quarolin.v1.iualarm.popup.AppOutPopup;
import com.quarolin.v1.iualarm.popup.AppPermissionPopup;
import com.quarolin.v1.iualarm.recommandapp.RecommandAppActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BaseActivity extends DrawerActivity {
    /**
     * Request code matched in onActivityResult; a result with any other code is ignored there.
     */
    public final static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1;
    private MaterialViewPager mViewPager;
    private AppPermissionPopup appPermissionPopup;
    private Context mContext;
    private AppOutPopup appOutPopup;
    private LinearLayout mBtnRecommandApp;
    private Handler appOutHandler;
    private InterstitialAd interstitialAd;
    /**
     * Slot 0 holds the AlarmFragment and slot 1 the VideoFragment; both are filled by the pager
     * adapter's instantiateItem, and the header listener reads them back from here.
     */
    private ReloadFragment[] reloadFragments = new ReloadFragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        mContext = this;
        // Stays null unless checkPermission finds the overlay permission missing; onActivityResult
        // relies on that to know whether there is a popup to dismiss.
        appPermissionPopup = null;
        mViewPager = findViewById(R.id.materialViewPager);

        mViewPager.getPagerTitleStrip().setTextColor(Color.parseColor("#ffffff"));

        Toolbar toolbar = mViewPager.getToolbar();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        mViewPager.getViewPager().setAdapter(new PagerAdapter(getSupportFragmentManager()));

        // The library asks for a header design per page, and answering also reloads that page's
        // fragment, so a page refreshes its content each time its header is requested. The null
        // checks cover a request that arrives before the adapter has created the page.
        mViewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
            @Override
            public HeaderDesign getHeaderDesign(int page) {
                if (reloadFragments != null && reloadFragments[page] != null) {
                    reloadFragments[page].reloadFragment();
                }

                // A new random background is picked on every call, so the header image changes as
                // the user switches pages.
                return HeaderDesign.fromColorResAndDrawable(R.color.appColor, getDrawable(CopyTemplate.findRandomBackground()));
            }
        });

        // The limit equals the page count (2), so both pages stay alive and their reloadFragments
        // entries keep pointing at live fragments.
        mViewPager.getViewPager().setOffscreenPageLimit(mViewPager.getViewPager().getAdapter().getCount());
        mViewPager.getPagerTitleStrip().setViewPager(mViewPager.getViewPager());

        View logo = findViewById(R.id.logo_white);
        if (logo != null) {
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.notifyHeaderChanged();
                    Toast.makeText(getApplicationContext(), "Yes, the title is clickable", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // The interstitial created by setFullAd is read by the exit handler from initAppOutPopup,
        // which only runs later on a back press, so both are ready before any exit.
        initAdSence();
        initAppOutPopup();
        initRecommnadApp();
        setFullAd();

        checkPermission();
    }


    /**
     * Shows the permission popup only when drawing over other apps is not allowed; when it is
     * already allowed, appPermissionPopup keeps its null.
     */
    public void checkPermission() {
        if(!android.provider.Settings.canDrawOverlays(mContext)) {
            appPermissionPopup = new AppPermissionPopup(mContext);
            appPermissionPopup.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A denied permission only shows a toast and leaves the popup open; a granted one
        // dismisses it, but only if this activity showed a popup.
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(mContext, getString(R.string.app_permission), Toast.LENGTH_SHORT).show();
            }
            else {
                if(appPermissionPopup != null) {
                    Toast.makeText(mContext, getString(R.string.app_permission_confirm), Toast.LENGTH_SHORT).show();
                    appPermissionPopup.dismissPopup();
                }
            }
        }
    }

    private void initAdSence() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice(getString(R.string.test_id)).build();
        mAdView.loadAd(adRequest);
    }

    public void initAppOutPopup() {
        appOutPopup = new AppOutPopup(this);
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread when called from onCreate or onBackPressed.
        appOutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only the confirming answer acts. With an interstitial ready it is shown and the
                // activity finishes; otherwise the process exits with status 1.
                if(msg.what == AppOutPopup.APP_OUT_YES){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                        System.exit(1);
                    }
                    finish();
                }
            }
        };
        appOutPopup.setHandler(appOutHandler);
    }

    private void initRecommnadApp() {
        mBtnRecommandApp = findViewById(R.id.recommand_app);
        mBtnRecommandApp.setOnClickListener(v -> {
            startActivity(new Intent(BaseActivity.this, RecommandAppActivity.class));
        });
    }

    private void setFullAd() {
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(getResources().getString(R.string.banner_ad_all_display_unit_id));

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice(getString(R.string.test_id)).build();
        interstitialAd.loadAd(adRequest);

        // Reloading on close keeps a fresh interstitial ready for the next exit confirmation.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice(getString(R.string.test_id)).build();
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d("TAG", "The interstitial onAdLoaded");
            }
        });
    }

    public void changeFragment(int id) {
        mViewPager.getViewPager().setCurrentItem(id);
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(position == 0) {
                reloadFragments[position] = (ReloadFragment)AlarmFragment.create();
            }
            else if(position == 1) {
                reloadFragments[position] = (ReloadFragment)VideoFragment.create();
            }
            return (Fragment) reloadFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A recreated activity gets its pages back from the fragment manager without getItem.
            reloadFragments[position] = (ReloadFragment) super.instantiateItem(container, position);
            return reloadFragments[position];
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled as the alarm page and 1 as the video page; for any non-negative
            // position the modulo lands on one of these, so the empty title is not reached.
            switch (position % 2) {
                case 0:
                    return getString(R.string.menu_alarm);
                case 1:
                    return getString(R.string.menu_mv);
            }
            return "";
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // initAppOutPopup already ran in onCreate; this guard rebuilds the popup and its handler
        // only if the field is null.
        if(appOutPopup == null) {
            initAppOutPopup();
        }
        appOutPopup.show();
    }

}
