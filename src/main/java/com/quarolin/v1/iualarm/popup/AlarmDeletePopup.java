/*
 * Asks in a dialog whether to delete one alarm. The dialog's content is this layout, and a banner
 * ad is loaded into the same inflated view. The constructor inflates the view and builds the
 * dialog before loading the ad; the owner then calls setHandler and show. Yes removes the alarm
 * from the database, passes it to AlarmUtils.cancel, posts ALARM_DELETE_YES to the handler and
 * closes the dialog. No only closes it.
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
import com.quarolin.v1.iualarm.alarm.AlarmUtils;
import com.quarolin.v1.iualarm.object.Alarm;
import com.quarolin.v1.iualarm.sqlite.AlarmDbHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AlarmDeletePopup extends LinearLayout implements View.OnClickListener {
    Dialog dialog;
    private Context mContext;
    private View v = null;
    private Handler handler;
    private Alarm alarm;

    private LinearLayout mBtmAlarmDeleteYes, mBtnAlarmDeleteNo;

    public static final int ALARM_DELETE_NO = 0x0001, ALARM_DELETE_YES = 0x0002;

    public AlarmDeletePopup(Context context, Alarm alarm) {
        super(context);
        mContext = context;
        this.alarm = alarm;
        // initView must run first. It adds the inflated layout as a child, and initAdSence finds
        // the ad view by searching this view's children, so in the other order findViewById would
        // return null.
        initView();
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

        v = mInflater.inflate(R.layout.popup_alarm_delete, null);
        this.addView(v);

        dialog = new Dialog(mContext, R.style.Dialog);
        dialog.addContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Touches outside the dialog do not close it, so it ends through one of the buttons or the
        // system back action.
        dialog.setCanceledOnTouchOutside(false);

        mBtnAlarmDeleteNo = v.findViewById(R.id.alarm_delete_no_btn);
        mBtmAlarmDeleteYes = v.findViewById(R.id.alarm_delete_yes_btn);

        mBtnAlarmDeleteNo.setOnClickListener(this);
        mBtmAlarmDeleteYes.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Message msg;
        switch (view.getId()) {
            case R.id.alarm_delete_yes_btn:

                // The database row is deleted and the alarm cancelled before the message is sent,
                // so both steps have already run when ALARM_DELETE_YES reaches the handler.
                new AlarmDbHelper(mContext).deleteAlarm(alarm);
                new AlarmUtils(mContext).cancel(alarm);

                msg = new Message();
                msg.what = ALARM_DELETE_YES;
                // setHandler must be called before a yes click; with no handler set, this line
                // throws NullPointerException.
                handler.sendMessage(msg);

                dismissPopup();
                break;
            case R.id.alarm_delete_no_btn:
                dismissPopup();
                break;
        }
    }
}
