/*
 * Shows a dialog with a single button that sends the user to the system settings screen for
 * drawing over other apps. The constructor inflates the layout and wraps it in a dialog that
 * ignores outside touches. Tapping the button calls checkPermission, which opens the settings
 * screen only while the permission is still missing. The dialog is not dismissed by the tap, so it
 * stays up after the user returns.
 */
package com.quarolin.v1.iualarm.popup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.activity.BaseActivity;

public class AppPermissionPopup extends LinearLayout implements View.OnClickListener {
    Dialog dialog;
    private Context mContext;
    private View v = null;
    private Handler handler;

    private LinearLayout mBtnAppOutYes;

    public AppPermissionPopup(Context context) {
        super(context);
        mContext = context;
        initView();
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

        v = mInflater.inflate(R.layout.popup_app_permission, null);
        this.addView(v);

        dialog = new Dialog(mContext, R.style.Dialog);
        dialog.addContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);

        mBtnAppOutYes = v.findViewById(R.id.app_out_yes_btn);

        mBtnAppOutYes.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_out_yes_btn:
                checkPermission();
                break;
        }
    }

    // Opens the system screen for the draw-over-other-apps permission if it is not granted yet
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermission() {
        // When the permission is already granted, the tap does nothing.
        if (!Settings.canDrawOverlays(mContext)) {
            // The package: URI points the settings screen at this app's own entry. The launch goes
            // through the context cast to Activity, so the popup must be built with an Activity
            // context or this throws ClassCastException. The result returns to that activity's
            // onActivityResult under BaseActivity's request code.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
            ((Activity) mContext).startActivityForResult(intent, BaseActivity.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
        }
    }
}
