// Stand-in for Google Mobile Ads (not the real library): a banner view that fetches
// nothing and shows a plain "Ad" placeholder once loadAd is called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private TextView placeholder;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Skips the real AdView's required ad size and unit id.
     */
    public void loadAd(AdRequest request) {
        if (placeholder != null) {
            return;
        }
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(0xFF333333);
        placeholder.setBackgroundColor(0xFFDDDDDD);
        placeholder.setPadding(padding, padding, padding, padding);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
