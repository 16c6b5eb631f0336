// Stand-in for MaterialViewPager (not the real library): a vertical layout built in code,
// with a fixed header (colour and image from a HeaderDesign, a Toolbar at the top, a title
// strip at the bottom) above a ViewPager that fills the rest. The header does not scroll
// or collapse.
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.quarolin.v1.iualarm.R;

public class MaterialViewPager extends LinearLayout {

    private static final int HEADER_HEIGHT_DP = 180;

    private final FrameLayout header;
    private final ImageView headerImage;
    private final Toolbar toolbar;
    private final MaterialViewPagerTitleStrip titleStrip;
    private final ViewPager viewPager;
    private Listener listener;

    public MaterialViewPager(Context context) {
        this(context, null);
    }

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int headerHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);

        header = new FrameLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

        headerImage = new ImageView(context);
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(headerImage, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        toolbar = new Toolbar(context);
        header.addView(toolbar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        titleStrip = new MaterialViewPagerTitleStrip(context);
        header.addView(titleStrip, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        viewPager = new ViewPager(context);
        // A fragment pager adapter needs its container to have an id, and a fixed one lets a
        // recreated activity get its pages back.
        viewPager.setId(R.id.materialviewpager_viewpager);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                applyHeaderDesign(position);
            }
        });
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public MaterialViewPagerTitleStrip getPagerTitleStrip() {
        return titleStrip;
    }

    public void setMaterialViewPagerListener(Listener listener) {
        this.listener = listener;
        applyHeaderDesign(viewPager.getCurrentItem());
    }

    public void notifyHeaderChanged() {
        applyHeaderDesign(viewPager.getCurrentItem());
    }

    private void applyHeaderDesign(int page) {
        if (listener == null) {
            return;
        }
        HeaderDesign design = listener.getHeaderDesign(page);
        if (design == null) {
            return;
        }
        header.setBackgroundColor(getContext().getColor(design.getColorRes()));
        headerImage.setImageDrawable(design.getDrawable());
    }

    public interface Listener {

        HeaderDesign getHeaderDesign(int page);
    }
}
