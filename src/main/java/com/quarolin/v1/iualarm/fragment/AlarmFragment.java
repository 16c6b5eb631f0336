/*
 * Shows the saved alarms in a list and lets the user toggle, edit or delete them. Every onResume
 * reloads alarms from AlarmDbHelper, attaches each one's extra data from AlarmAddnDbHelper, and
 * either sets up the adapter or tells it the data changed. The inner adapter reads the fragment's
 * dataList directly, so that list must be replaced before notifying. A row's switch saves the new
 * on/off state and schedules or cancels the alarm through AlarmUtils. A tap opens AlarmAddActivity
 * with the alarm as JSON, and a long press opens AlarmDeletePopup, whose yes message triggers a
 * reload.
 */
package com.quarolin.v1.iualarm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;
import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.activity.AlarmAddActivity;
import com.quarolin.v1.iualarm.alarm.AlarmUtils;
import com.quarolin.v1.iualarm.alarm.DayOfWeeksUtils;
import com.quarolin.v1.iualarm.object.Alarm;
import com.quarolin.v1.iualarm.popup.AlarmDeletePopup;
import com.quarolin.v1.iualarm.sqlite.AlarmAddnDbHelper;
import com.quarolin.v1.iualarm.sqlite.AlarmDbHelper;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;

public class AlarmFragment extends Fragment implements ReloadFragment {
    public static Fragment create() {
        return new AlarmFragment();
    }
    private RelativeLayout layout;
    private Context mContext;
    private RecyclerView recycleView;
    /**
     * Shared with the adapter; replaced wholesale on each redraw and null before the first one.
     */
    private List<Alarm> dataList;
    private AlarmDbHelper alarmDbHelper;
    private AlarmAddnDbHelper alarmAddnDbHelper;
    private RecyclerViewDataAdapter recyclerViewDataAdapter;
    /**
     * Values compared with Alarm.getAmpm() to pick the localized label.
     */
    public static final String AM = "AM";
    public static final String PM = "PM";
    private RelativeLayout mBtnPlusAlarm;
    private LinearLayout mLayoutNoAlarmList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        layout = (RelativeLayout) inflater.inflate(R.layout.fragment_alarm, container, false);
        mContext = getActivity();

        alarmDbHelper = new AlarmDbHelper(mContext);
        alarmAddnDbHelper = new AlarmAddnDbHelper(mContext);

        initUi();
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onResume, when dataList is still null on first creation, so the empty-list
        // layout shows until redrawAlarmListView sets it properly.
        mLayoutNoAlarmList.setVisibility(dataList == null || dataList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void initUi() {
        recycleView = layout.findViewById(R.id.alarm_recyclerview);
        // Tells the list that its size does not depend on the adapter's contents.
        recycleView.setHasFixedSize(true);
        mLayoutNoAlarmList = layout.findViewById(R.id.no_alarm_list_layout);

        mBtnPlusAlarm = layout.findViewById(R.id.alarm_add_btn);
        mBtnPlusAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, AlarmAddActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        redrawAlarmListView();
    }

    private void redrawAlarmListView() {
        // These guards recreate the helpers if they are missing when a redraw runs.
        if(alarmDbHelper == null) {
            alarmDbHelper = new AlarmDbHelper(mContext);
        }
        if(alarmAddnDbHelper == null) {
            alarmAddnDbHelper = new AlarmAddnDbHelper(mContext);
        }

        // Builds a fresh list from the database on every call; rows bound earlier keep the Alarm
        // objects they captured.
        dataList = findAlarmList();
        mLayoutNoAlarmList.setVisibility(dataList.size() ==0 ? View.VISIBLE : View.GONE);
        // The adapter, layout manager and header decoration are set up once; later calls only
        // notify, since adding the decoration again would stack it.
        if (recycleView.getAdapter() == null) {
            recyclerViewDataAdapter = new RecyclerViewDataAdapter(mContext);
            recycleView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
            recycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recycleView.setAdapter(recyclerViewDataAdapter);
        } else {
            recyclerViewDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does one extra AlarmAddn lookup per alarm, keyed by the alarm's id.
     */
    public List<Alarm> findAlarmList() {
        List<Alarm> alarmList = alarmDbHelper.findAlarmList();
        for(Alarm alarm :alarmList) {
            alarm.setAlarmAddn(alarmAddnDbHelper.findAlarmAddn(alarm.getId()));
        }

        return alarmList;
    }

    public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {
        private Context mContext;

        public RecyclerViewDataAdapter(Context context) {
            mContext = context;
        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the row's layout params are set by hand to fill the
            // width.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_alarm_add, null, false);
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemRowHolder holder, int position) {
            final int pos = position;
            final ItemRowHolder itemRowHolder = holder;
            // Alarm captured at bind time; the tap and long-press listeners use this object, while
            // the switch listener reads dataList at pos again.
            final Alarm alarm = dataList.get(position);
            String hour = alarm.getHour();
            String min = alarm.getMin();
            String ampm = alarm.getAmpm();
            boolean onOff = alarm.isOn();

            if(ampm.equals(AlarmFragment.AM)) {
                itemRowHolder.ampm.setText(getString(R.string.am));
            } else {
                itemRowHolder.ampm.setText(mContext.getString(R.string.pm));
            }
            // Both parts are padded to two digits: hour "7" and minute "5" give "07 : 05";
            // non-numeric text makes parseInt throw.
            String time = String.format("%02d", Integer.parseInt(hour)) +" : "+ String.format("%02d", Integer.parseInt(min));
            itemRowHolder.time.setText(time);
            changeDayOfWeeksText(itemRowHolder, alarm);

            // The old listener is removed before setChecked, so restoring a recycled row's state
            // does not fire a toggle for the alarm it showed before.
            itemRowHolder.onOffBtn.setOnCheckedChangeListener(null);
            itemRowHolder.onOffBtn.setChecked(onOff);

            changeTextColor(itemRowHolder, alarm);

            // Only the last row shows the bottom spacer.
            if(position == dataList.size() -1 ) {
                itemRowHolder.bottomMarginLayout.setVisibility(View.VISIBLE);
            } else {
                itemRowHolder.bottomMarginLayout.setVisibility(View.GONE);
            }

            itemRowHolder.onOffBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Alarm alarm = dataList.get(pos);
                    alarm.setOn(isChecked);

                    // The state is saved before scheduling, so the database already matches the
                    // switch when AlarmUtils runs.
                    alarmDbHelper.updateOnOffAlarm(alarm);
                    if(isChecked) {
                        // One-shot alarms get a new date stored first, so start schedules the
                        // refreshed time; passing isChecked (true) shows the countdown toast.
                        initJustOneAlarm(alarm);
                        AlarmUtils alarmUtils = new AlarmUtils(mContext);
                        alarmUtils.start(alarm, isChecked);
                    } else { //cancel
                        AlarmUtils alarmUtils = new AlarmUtils(mContext);
                        // cancel rebuilds the PendingIntent from the same request code, which is
                        // how AlarmManager finds the one start set.
                        alarmUtils.cancel(alarm);
                    }
                    // Only this row's day text and colors are redrawn here, without a full reload.
                    changeDayOfWeeksText(itemRowHolder,alarm);
                    changeTextColor(itemRowHolder, alarm);
                }
            });

            itemRowHolder.alarmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AlarmAddActivity.class);
                    intent.putExtra("alarmToJson", new Gson().toJson(alarm));
                    startActivity(intent);
                }
            });
            itemRowHolder.alarmLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    initAlarmDeletePopup(alarm);
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });

        }

        public void initAlarmDeletePopup(Alarm alarm) {
            AlarmDeletePopup deleter = new AlarmDeletePopup(mContext, alarm);
            // Only ALARM_DELETE_YES reloads the list; other messages from the popup are ignored.
            deleter.setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == AlarmDeletePopup.ALARM_DELETE_YES) {
                        redrawAlarmListView();
                    }
                }
            });
            deleter.show();
        }

        private void changeDayOfWeeksText(ItemRowHolder holder, Alarm alarm) {
            // One-shot alarm: shows its date and weekday. For example, a Calendar on Sunday
            // (DAY_OF_WEEK 1) gives index 0 and the sun string. The text is hidden while the alarm
            // is off.
            if(alarm.isJustOneAlarm()) {
                Calendar calendar = alarm.getCalendar();
                int dayOfWeeksNum = calendar.get(Calendar.DAY_OF_WEEK)-1;
                int dayOfWeeks = DayOfWeeksUtils.dayOfWeeks(dayOfWeeksNum);
                String dayOfWeeksText = alarm.getYear() +"."+alarm.getMonth()+"."+alarm.getDay()+
                        " ("+ getString(dayOfWeeks) +")";
                holder.dayOfWeeks.setText(dayOfWeeksText);
                int goneOrVisible = View.VISIBLE;
                if(!alarm.isOn()) {
                    goneOrVisible = View.GONE;
                }
                holder.dayOfWeeks.setVisibility(goneOrVisible);
            } else {
                // Repeating alarm: each comma-separated token must be an integer from 0 to 7;
                // "1,3,5" gives the mon, wed and fri strings, each followed by a space.
                String days = alarm.getDayOfWeeks();
                String[] dayArr = days.split(",");
                String dayOfWeekFullText = "";
                for (String dayOfWeekTxt : dayArr) {
                    int dayOfWeek = DayOfWeeksUtils.dayOfWeeks(Integer.parseInt(dayOfWeekTxt));
                    dayOfWeekFullText += getString(dayOfWeek) + " ";
                }
                holder.dayOfWeeks.setText(dayOfWeekFullText);
                holder.dayOfWeeks.setVisibility(View.VISIBLE);
            }
        }

        /**
         * When on, time uses one fixed color and the days use the accent color; when off, both
         * share a single off color.
         */
        private void changeTextColor(ItemRowHolder holder, Alarm alarm) {
            int colorOnOff = 0;
            if(alarm.isOn()) {
                colorOnOff = Color.parseColor("#2B2B2B");
            } else {
                colorOnOff = Color.parseColor("#FF8B8E8D");
            }

            int colorDayOfWeeks = 0;
            if(alarm.isOn()) {
                colorDayOfWeeks = mContext.getColor(R.color.colorAccent);
            } else {
                colorDayOfWeeks = Color.parseColor("#FF8B8E8D");
            }

            holder.ampm.setTextColor(colorOnOff);
            holder.time.setTextColor(colorOnOff);
            holder.dayOfWeeks.setTextColor(colorDayOfWeeks);
        }

        @Override
        public int getItemCount() {
            // Zero until the first redraw fills dataList.
            return (dataList != null ? dataList.size() : 0);
        }

        /**
         * Looks up each row's views once so that binding reuses them.
         */
        public class ItemRowHolder extends RecyclerView.ViewHolder {
            protected TextView ampm;
            protected TextView time;
            protected TextView dayOfWeeks;
            protected Switch onOffBtn;
            protected RelativeLayout alarmLayout;
            protected LinearLayout bottomMarginLayout;

            public ItemRowHolder(View view) {
                super(view);

                alarmLayout = view.findViewById(R.id.time_layout);
                ampm = view.findViewById(R.id.ampm_txt);
                time = view.findViewById(R.id.time_txt);
                dayOfWeeks = view.findViewById(R.id.day_of_weeks_txt);
                onOffBtn = view.findViewById(R.id.on_off_btn);
                bottomMarginLayout = view.findViewById(R.id.bottom_margin_layout);
            }
        }
    }

    /**
     * Only logs; it does not reload the list.
     */
    @Override
    public void reloadFragment() {
        Log.d("good", "reloadFramgement");
    }

    /**
     * Only one-shot alarms change: newCreateJustOneAlarm rewrites the alarm and updateAlarm stores
     * it before it is scheduled.
     */
    public void initJustOneAlarm(Alarm alarm) {
        if (alarm.isJustOneAlarm()) {
            alarm.newCreateJustOneAlarm();
            alarmDbHelper.updateAlarm(alarm);
        }
    }

}
