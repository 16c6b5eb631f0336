/*
 * Asks in a dialog whether to leave the app, with a banner ad loaded into the same inflated
 * layout. It is built the same way as the delete popup. The constructor inflates the view, wraps
 * this layout in a dialog that ignores outside touches, and then loads the ad. The owner sets a
 * handler and calls show. Yes posts APP_OUT_YES to that handler without dismissing the dialog,
 * while no only dismisses it.
 */
package com.quarolin.v1.iualarm.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarolin.v1.iualarm.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AppOutPopup extends LinearLayout implements View.OnClickListener {
    Dialog dialog;
    private Context mContext;
    private View v = null;
    private Handler handler;

    private LinearLayout mBtnAppOutYes, mBtnAppOutNo;

    public static final int APP_OUT_NO = 0x0001, APP_OUT_YES = 0x0002;

    public AppOutPopup(Context context) {
        super(context);
        mContext = context;
        initView();
        // Ad loading must follow initView, because the ad view is found among the children that
        // initView adds.
        initAdSence();
    }

    private void initAdSence() {
        AdView mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(mContext.getString(R.string.test_id))
                .build();

        mAdView.loadAd(adRequest);
    }

    public void setHandler(Handler mHandler) {
        handler = mHandler;
    }

    public void show() {
        dialog.show();
    }

    public void dismissPopup() {
        dialog.dismiss();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        v = mInflater.inflate(R.layout.popup_app_out, null);
        this.addView(v);

        dialog = new Dialog(mContext, R.style.Dialog);
        dialog.addContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Outside touches are ignored, so the dialog closes through the no button, the back action
        // or its owner calling dismissPopup.
        dialog.setCanceledOnTouchOutside(false);

        mBtnAppOutNo = v.findViewById(R.id.app_out_no_btn);
        mBtnAppOutYes = v.findViewById(R.id.app_out_yes_btn);

        mBtnAppOutNo.setOnClickListener(this);
        mBtnAppOutYes.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Message msg;
        switch (view.getId()) {
            case R.id.app_out_yes_btn:
                msg = new Message();
                msg.what = APP_OUT_YES;
                // The dialog stays open here. setHandler must have been called first, or this line
                // throws NullPointerException.
                handler.sendMessage(msg);
                break;
            case R.id.app_out_no_btn:
                dismissPopup();
                break;
        }
    }
}
