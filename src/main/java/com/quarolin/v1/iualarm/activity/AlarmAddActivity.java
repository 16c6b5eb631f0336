/*
 * Lets the user create a new alarm or edit an existing one by choosing a time, weekdays and a
 * video play mode, then writes it to SQLite and schedules it. onCreate builds the views, loads a
 * banner ad and, if an "alarmToJson" extra holds an alarm, fills the views from it and switches to
 * edit mode. Day toggles and the every-day, weekday and weekend presets all write into the shared
 * dayOfWeeks array, which redrawDayOfWeeksArea paints. On save, createSaveAlarm turns the picker
 * and array into an Alarm, duplicates are rejected, and the alarm and its play-type addition are
 * stored before AlarmUtils schedules it.
 */
package com.quarolin.v1.iualarm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.alarm.AlarmType;
import com.quarolin.v1.iualarm.alarm.AlarmUtils;
import com.quarolin.v1.iualarm.alarm.CalendarUtil;
import com.quarolin.v1.iualarm.object.Alarm;
import com.quarolin.v1.iualarm.object.AlarmAddn;
import com.quarolin.v1.iualarm.object.PlayType;
import com.quarolin.v1.iualarm.object.Video;
import com.quarolin.v1.iualarm.sqlite.AlarmAddnDbHelper;
import com.quarolin.v1.iualarm.sqlite.AlarmDbHelper;
import com.quarolin.v1.iualarm.sqlite.VideoDbHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the click listener for every day, preset, save, cancel and playlist button, so onClick
 * dispatches on the view id.
 */
public class AlarmAddActivity extends AppCompatActivity implements View.OnClickListener
{

    private TimePicker timePicker;

    private Context mContext;
    /**
     * Only assigned when saving; holds the alarm built from the current UI while the duplicate
     * filter lambdas read it.
     */
    private Alarm newAlarm;
    /**
     * Null means add mode; non-null means the screen edits this alarm, and save updates it instead
     * of inserting.
     */
    private Alarm modifyAlarm;

    private AlarmDbHelper alarmDbHelper;
    private AlarmAddnDbHelper alarmAddnDbHelper;
    private VideoDbHelper videoDbHelper;

    /**
     * 하루중 알람이 동작하는 요일 체크
     */
    public static final Integer ALARM_ON = 1;
    public static final Integer ALARM_OFF = 0;

    /**
     * One slot per day, index 0 = Sunday through 6 = Saturday, matching the order of the layout
     * and text arrays filled in setUi. Entries hold ALARM_ON or ALARM_OFF and are compared with ==
     * on Integer, so they must be these constants or small autoboxed ints.
     */
    private Integer dayOfWeeks[] =
            {
                    ALARM_OFF, ALARM_OFF, ALARM_OFF, ALARM_OFF, ALARM_OFF, ALARM_OFF, ALARM_OFF
            };

    private LinearLayout mBtnSun;
    private LinearLayout mBtnMon;
    private LinearLayout mBtnTue;
    private LinearLayout mBtnWed;
    private LinearLayout mBtnThur;
    private LinearLayout mBtnFri;
    private LinearLayout mBtnSat;

    private LinearLayout mBtnEveryDay;
    private LinearLayout mBtnWeek;
    private LinearLayout mBtnWeekend;

    private LinearLayout mBtnSave;
    private LinearLayout mBtnCancel;

    private LinearLayout[] dayOfWeeksLayoutList = new LinearLayout[7];

    private TextView mTxtSun;
    private TextView mTxtMon;
    private TextView mTxtTue;
    private TextView mTxtWed;
    private TextView mTxtThur;
    private TextView mTxtFri;
    private TextView mTxtSat;

    private TextView[] dayOfWeeksTxtList = new TextView[7];

    /**
     * Same RGB values as the checked list below with an added alpha byte, so an unchecked day
     * keeps its hue but is drawn faded; entries 0 and 6 differ from the weekday ones.
     */
    private String[] dayOfWeeksTxtNoCheckColorList = {
            "#49e62a2a",
            "#49000000",
            "#49000000",
            "#49000000",
            "#49000000",
            "#49000000",
            "#493676d1"
    };

    private String[] dayOfWeeksTxtCheckColorList = {
            "#e62a2a",
            "#000000",
            "#000000",
            "#000000",
            "#000000",
            "#000000",
            "#3676d1"
    };

    private LinearLayout mBtnPlayList;

    /**
     * Track which preset button is lit; each preset clears the other two, but tapping a single day
     * does not reset them.
     */
    private boolean isEveryDay = false;
    private boolean isWeek = false;
    private boolean isWeekend = false;

    private Spinner playTypeSpinner;
    /**
     * Starts as MV_VIDEO to match spinner position 0 and is stored with the alarm on save.
     */
    private PlayType playType = PlayType.MV_VIDEO;
    /**
     * False until the spinner's first onItemSelected call, so the initial selection (including one
     * restored in edit mode) never opens the song picker.
     */
    private boolean isFinishLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_add_activity);

        // The DB helpers must exist before setUi, because the spinner listener it installs queries
        // videoDbHelper.
        mContext = this;
        isFinishLoading = false;
        alarmDbHelper = new AlarmDbHelper(mContext);
        alarmAddnDbHelper = new AlarmAddnDbHelper(mContext);
        videoDbHelper = new VideoDbHelper(mContext);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        setUi();
        initAdSence();
        // Gson returns null for a missing extra, which leaves modifyAlarm null and the screen in
        // add mode.
        String alarmToJson = getIntent().getStringExtra("alarmToJson");
        modifyAlarm = new Gson().fromJson(alarmToJson, Alarm.class);

        if (modifyAlarm != null)
        {
            initModifyAlarm();
        }
    }

    /**
     * onCreate 시 ui설정
     */
    private void setUi()
    {
        //time picker 설정
        timePicker = findViewById(R.id.time_picker);

        //일주일 버튼 설정
        mBtnSun = findViewById(R.id.sun);
        mBtnMon = findViewById(R.id.mon);
        mBtnTue = findViewById(R.id.tue);
        mBtnWed = findViewById(R.id.wed);
        mBtnThur = findViewById(R.id.thur);
        mBtnFri = findViewById(R.id.fri);
        mBtnSat = findViewById(R.id.sat);

        // Putting the views in arrays lets index i address the same day in dayOfWeeks, the
        // layouts, the texts and both colour lists.
        dayOfWeeksLayoutList[0] = mBtnSun;
        dayOfWeeksLayoutList[1] = mBtnMon;
        dayOfWeeksLayoutList[2] = mBtnTue;
        dayOfWeeksLayoutList[3] = mBtnWed;
        dayOfWeeksLayoutList[4] = mBtnThur;
        dayOfWeeksLayoutList[5] = mBtnFri;
        dayOfWeeksLayoutList[6] = mBtnSat;

        for (LinearLayout btn : dayOfWeeksLayoutList)
        {
            btn.setOnClickListener(this);
        }

        mTxtSun = findViewById(R.id.sun_txt);
        mTxtMon = findViewById(R.id.mon_txt);
        mTxtTue = findViewById(R.id.tue_txt);
        mTxtWed = findViewById(R.id.wed_txt);
        mTxtThur = findViewById(R.id.thur_txt);
        mTxtFri = findViewById(R.id.fri_txt);
        mTxtSat = findViewById(R.id.sat_txt);

        dayOfWeeksTxtList[0] = mTxtSun;
        dayOfWeeksTxtList[1] = mTxtMon;
        dayOfWeeksTxtList[2] = mTxtTue;
        dayOfWeeksTxtList[3] = mTxtWed;
        dayOfWeeksTxtList[4] = mTxtThur;
        dayOfWeeksTxtList[5] = mTxtFri;
        dayOfWeeksTxtList[6] = mTxtSat;

        //매일, 평일, 주말 버튼 설정
        mBtnEveryDay = findViewById(R.id.alarm_everyday_btn);
        mBtnWeek = findViewById(R.id.alarm_week_btn);
        mBtnWeekend = findViewById(R.id.alarm_weekend_btn);

        mBtnCancel = findViewById(R.id.alarm_no_save_btn);
        mBtnSave = findViewById(R.id.alarm_save_btn);

        mBtnEveryDay.setOnClickListener(this);
        mBtnWeek.setOnClickListener(this);
        mBtnWeekend.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        mBtnPlayList = findViewById(R.id.play_list_btn);
        mBtnPlayList.setOnClickListener(this);
        // Hidden by default; only the MY_PLAY_LIST spinner choice shows it.
        mBtnPlayList.setVisibility(View.INVISIBLE);

        playTypeSpinner = findViewById(R.id.play_type_spinner);
        // Spinner positions 0, 1 and 2 map to MV_VIDEO, ALL_VIDEO and MY_PLAY_LIST in the listener
        // below, so the order in this string array must match.
        ArrayAdapter<CharSequence> playTypeAdapter =
                ArrayAdapter.createFromResource(this,
                        R.array.only_mv_check_string_arry,
                        android.R.layout.simple_spinner_item);

        playTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        playTypeSpinner.setAdapter(playTypeAdapter);

        playTypeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        if (position == 0)
                        {
                            playType = PlayType.MV_VIDEO;
                            mBtnPlayList.setVisibility(View.INVISIBLE);
                        }
                        else if (position == 1)
                        {
                            playType = PlayType.ALL_VIDEO;
                            mBtnPlayList.setVisibility(View.INVISIBLE);

                        }
                        else if (position == 2)
                        {
                            playType = PlayType.MY_PLAY_LIST;
                            mBtnPlayList.setVisibility(View.VISIBLE);
                            // Skipped on the first callback so loading the screen does not jump
                            // straight to the song picker.
                            if (isFinishLoading)
                            {
                                boolean isMyPlayList = false;
                                // Stops at the first video flagged as in the user's playlist; if
                                // none is found, the user is sent to pick songs.
                                for (Video video : videoDbHelper.findVideoForMyPlayList())
                                {
                                    if (video.isMyPlayList())
                                    {
                                        isMyPlayList = true;
                                        break;
                                    }
                                }

                                if (!isMyPlayList)
                                {
                                    Intent intent = new Intent(mContext, SeletSongActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                        else
                        {
                            playType = PlayType.MV_VIDEO;
                            mBtnPlayList.setVisibility(View.INVISIBLE);
                        }
                        // Set after the first call whatever the position, so every later selection
                        // runs the playlist check.
                        isFinishLoading = true;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                    }
                }
        );
    }

    /**
     * 광고 설정
     */
    private void initAdSence()
    {
        // Registers two test device ids on the request, then loads the banner into the adView from
        // the layout.
        AdView mAdView = findViewById(R.id.adView);
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.test_id))
                .build();
        mAdView.loadAd(adRequest);
    }


    /**
     * 수정할 알람을 기존의 ui에 뿌려주도록 설정
     */
    private void initModifyAlarm()
    {
        // Stored hours use 12-hour form with an AM/PM marker; the picker needs 0 to 23. Examples:
        // "PM","3" gives 15, "PM","12" gives 24 and is reset to 12, "AM","12" gives 0.
        String ampm = modifyAlarm.getAmpm();
        int nowHourInt = Integer.parseInt(modifyAlarm.getHour());
        int minuteInt = Integer.parseInt(modifyAlarm.getMin());

        if (ampm.equals("PM"))
        {
            nowHourInt += 12;
            if (nowHourInt == 24)
            {
                nowHourInt = 12;
            }
        }

        if (ampm.equals("AM") && nowHourInt == 12)
        {
            nowHourInt = 0;
        }

        timePicker.setHour(nowHourInt);
        timePicker.setMinute(minuteInt);

        // A repeating alarm stores its days as comma-separated indices, e.g. "1,3,5" turns on
        // Monday, Wednesday and Friday; one-shot alarms leave every day off.
        if (modifyAlarm != null && !modifyAlarm.isJustOneAlarm())
        {
            String[] dayOfWeeksArr = modifyAlarm.getDayOfWeeks().split(",");
            for (int i = 0; i < dayOfWeeksArr.length; ++i)
            {
                dayOfWeeks[Integer.parseInt(dayOfWeeksArr[i])] = ALARM_ON;
            }
        }
        redrawDayOfWeeksArea();

        // If the alarm has no addition record, or anything else throws, the error is printed and
        // the spinner stays at its current item.
        try
        {
            PlayType savedPlayType = modifyAlarm.getAlarmAddn().getPlayType();
            // Moving the spinner fires onItemSelected, which sets playType and the playlist button
            // visibility from the restored value.
            playTypeSpinner.setSelection(savedPlayType.getSelection());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 일주일 클릭 시 선택 여부 결정
     */
    private void dayOfWeeksClick(int idx)
    {
        // Flips one day; callers must call redrawDayOfWeeksArea afterwards for the screen to
        // reflect it.
        dayOfWeeks[idx] = (dayOfWeeks[idx] == ALARM_ON) ? ALARM_OFF : ALARM_ON;
    }

    /**
     * 요일 선택 모습 ui에 반영
     */
    private void redrawDayOfWeeksArea()
    {
        // Repaints all seven days from dayOfWeeks, so it is safe to call after any number of
        // changes to the array.
        for (int i = 0; i < dayOfWeeks.length; ++i)
        {
            if (dayOfWeeks[i] == ALARM_ON)
            {
                dayOfWeeksLayoutList[i].setBackgroundResource(R.drawable.border_selected);
                dayOfWeeksTxtList[i].setTextColor(Color.parseColor(dayOfWeeksTxtCheckColorList[i]));
            }
            else
            {
                // Resource 0 removes the selected border background.
                dayOfWeeksLayoutList[i].setBackgroundResource(0);
                dayOfWeeksTxtList[i].setTextColor(Color.parseColor(dayOfWeeksTxtNoCheckColorList[i]));
            }
        }
    }

    /**
     * 알람 수정
     */
    private Alarm updateAlarm(Alarm alarm)
    {
        // Copies the new fields onto the stored alarm, keeping its id, and forces it on because
        // saving from this screen always enables the alarm.
        modifyAlarm.updateAlarm(alarm);
        modifyAlarm.setOn(true);
        alarmDbHelper.updateAlarm(modifyAlarm);
        return modifyAlarm;
    }

    /**
     * 알람 저장하기
     */
    private void saveAlarm(Alarm alarm)
    {
        alarmDbHelper.insertAlarm(alarm);
    }

    private void upsertAlarmAddn(AlarmAddn alarmAddn)
    {
        try
        {
            // Without an alarm id the addition cannot be linked to an alarm, so nothing is
            // written.
            if(alarmAddn == null || StringUtils.isBlank(alarmAddn.getAlarmId()))
            {
                return;
            }

            // Updates when a row already exists for this alarm id, otherwise inserts, so saving an
            // edited alarm more than once never adds a second row.
            AlarmAddn savedAlarmAddn = alarmAddnDbHelper.findAlarmAddn(alarmAddn.getAlarmId());
            if(savedAlarmAddn != null && savedAlarmAddn.getAlarmId().equals(alarmAddn.getAlarmId()))
            {
                alarmAddnDbHelper.updateAlarmAddn(alarmAddn);
            }
            else
            {
                alarmAddnDbHelper.insertAlarmAddn(alarmAddn);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 저장한 알람이 db에 잘들어갔는지 확인
     *
     * @param alarm
     * @return 기존에 있다면 db에 저장해둔 알람을 반환
     */
    private Alarm searchAlarm(Alarm alarm)
    {
        // Scans every stored alarm using Alarm.equals; if none matches, the alarm that was passed
        // in is returned unchanged.
        List<Alarm> alarmList = alarmDbHelper.findAlarmList();
        for (Alarm savedAlarm : alarmList)
        {
            if (alarm.equals(savedAlarm))
            {
                return savedAlarm;
            }
        }
        return alarm;
    }

    /**
     * 새로 추가하거나 수정할 알람을 생성한다.
     */
    private Alarm createSaveAlarm()
    {
        // Converts the picker's 24-hour value to the stored 12-hour form: 0 gives AM 12, 12 gives
        // PM 12 (12 minus 12 is 0, then 12), 15 gives PM 3.
        String ampm = "AM";
        int hour = timePicker.getHour();
        if (12 <= hour && hour <= 23)
        {
            ampm = "PM";
            hour -= 12;
        }
        if (hour == 0)
        {
            hour = 12;
        }

        int min = timePicker.getMinute();
        // Builds the day list used by initModifyAlarm. A comma follows each day except Saturday,
        // so Monday and Wednesday give "1,3," while Monday and Saturday give "1,6"; String.split
        // drops the trailing empty piece when it is read back.
        String dayOfWeeksStr = "";
        for (int i = 0; i < dayOfWeeks.length; ++i)
        {
            if (dayOfWeeks[i] == ALARM_ON)
            {
                if (i == dayOfWeeks.length - 1)
                {
                    dayOfWeeksStr += i;
                }
                else
                {
                    dayOfWeeksStr += i + ",";
                }
            }
        }

        // An empty day string is what a one-shot alarm is built from; the last argument creates
        // the alarm switched on.
        return new Alarm(dayOfWeeksStr, String.valueOf(hour), String.valueOf(min), ampm, true);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.sun:
                dayOfWeeksClick(0);
                redrawDayOfWeeksArea();
                break;

            case R.id.mon:
                dayOfWeeksClick(1);
                redrawDayOfWeeksArea();
                break;

            case R.id.tue:
                dayOfWeeksClick(2);
                redrawDayOfWeeksArea();
                break;

            case R.id.wed:
                dayOfWeeksClick(3);
                redrawDayOfWeeksArea();
                break;

            case R.id.thur:
                dayOfWeeksClick(4);
                redrawDayOfWeeksArea();
                break;

            case R.id.fri:
                dayOfWeeksClick(5);
                redrawDayOfWeeksArea();
                break;

            case R.id.sat:
                dayOfWeeksClick(6);
                redrawDayOfWeeksArea();
                break;

            // Toggles all seven days together and turns off the weekday and weekend buttons.
            case R.id.alarm_everyday_btn:
                isWeek = false;
                isWeekend = false;
                mBtnWeek.setBackgroundColor(getColor(R.color.alarm_everyday_week_weekend_btn_off));
                mBtnWeekend.setBackgroundColor(getColor(R.color.alarm_everyday_week_weekend_btn_off));
                if (isEveryDay)
                {
                    isEveryDay = false;
                    changeDayOfWeeks(AlarmType.ALRRM_OFF, 0, dayOfWeeks.length);
                    mBtnEveryDay.setBackgroundColor(getColor(R.color.alarm_everyday_week_weekend_btn_off));
                }
                else
                {
                    isEveryDay = true;
                    changeDayOfWeeks(AlarmType.ALARM_ON, 0, dayOfWeeks.length);
                    mBtnEveryDay.setBackgroundColor(getColor(R.color.alarm_everyday_week_weekend_btn_on));

                }
                redrawDayOfWeeksArea();
                break;

            case R.id.alarm_week_btn:
                isEveryDay = false;
                isWeekend = false;
                mBtnEveryDay.setBackgroundColor(getColor(R.color.alarm_everyday_week_weekend_btn_off));
                mBtnWeekend.setBackgroundColor(getColor(R.color.alarm_everyday_week_weekend_btn_off));

                // Sunday and Saturday are always cleared; the call below toggles indices 1 to 5
                // (end exclusive), Monday to Friday.
                dayOfWeeks[6] = dayOfWeeks[0] = ALARM_OFF;

                if(isWeek)
                {
                    isWeek = false;
                    changeDayOfWeeks(AlarmType.ALRRM_OFF, 1, 6);
                    mBtnWeek.setBackgroundColor(getColor(R.color.alarm_everyday_week_weekend_btn_off));
                }
                else
                {
                    isWeek = true;
                    changeDayOfWeeks(AlarmType.ALARM_ON, 1, 6);
                    mBtnWeek.setBackgroundColor(getColor(R.color.alarm_everyday_week_weekend_btn_on));

                }
                redrawDayOfWeeksArea();
                break;

            case R.id.alarm_weekend_btn:
                isEveryDay = false;
                isWeek = false;
                mBtnEveryDay.setBackgroundColor(getColor(R.color.alarm_everyday_week_weekend_btn_off));
                mBtnWeek.setBackgroundColor(getColor(R.color.alarm_everyday_week_weekend_btn_off));
                // Monday to Friday are always cleared first, then only Sunday and Saturday are
                // toggled.
                changeDayOfWeeks(AlarmType.ALRRM_OFF, 1, 6);

                if(isWeekend)
                {
                    isWeekend = false;
                    dayOfWeeks[6] = dayOfWeeks[0] = ALARM_OFF;
                    mBtnWeekend.setBackgroundColor(getColor(R.color.alarm_everyday_week_weekend_btn_off));
                }
                else
                {
                    isWeekend = true;
                    dayOfWeeks[6] = dayOfWeeks[0] = ALARM_ON;
                    mBtnWeekend.setBackgroundColor(getColor(R.color.alarm_everyday_week_weekend_btn_on));

                }
                redrawDayOfWeeksArea();
                break;

            case R.id.alarm_no_save_btn:

                finish();
                break;

            case R.id.alarm_save_btn:
            {
                newAlarm = createSaveAlarm();

                // A one-shot alarm gets a concrete date: today, or tomorrow when isNeedNextDay
                // says the time has already passed for today.
                if (newAlarm.isJustOneAlarm())
                {
                    Calendar now = new GregorianCalendar();
                    if (newAlarm.isNeedNextDay())
                    {
                        now.add(Calendar.DATE, 1);
                    }
                    newAlarm.setYear(CalendarUtil.convertYear(now));
                    newAlarm.setMonth(CalendarUtil.convertMonth(now));
                    newAlarm.setDay(CalendarUtil.convertDate(now));
                }

                // Keeps only stored alarms equal to the new one; in edit mode the alarm being
                // edited is then removed by id, so saving it unchanged is not reported as a
                // duplicate.
                List<Alarm> savedAlarmList = Optional.of(alarmDbHelper.findAlarmList()).orElseGet(() -> new ArrayList<>());

                savedAlarmList = savedAlarmList.stream().filter(alarm -> alarm.equals(newAlarm)).collect(Collectors.toList());

                if (modifyAlarm != null)
                {
                    savedAlarmList = savedAlarmList.stream().filter(alarm -> !StringUtils.equals(alarm.getId(), modifyAlarm.getId())).collect(Collectors.toList());
                }

                // On a duplicate, nothing is saved or scheduled; the user sees a toast and the
                // screen closes without an animation.
                if (CollectionUtils.isNotEmpty(savedAlarmList))
                {
                    Toast.makeText(mContext, getString(R.string.exist_alarm), Toast.LENGTH_LONG).show();
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                }

                AlarmUtils alarmUtils = new AlarmUtils(mContext);

                if (modifyAlarm != null)
                {
                    // The old schedule is cancelled before the alarm is updated, so the previous
                    // time does not fire alongside the new one.
                    alarmUtils.cancel(modifyAlarm);
                    modifyAlarm = updateAlarm(newAlarm);
                    // The addition is rebuilt from the current spinner choice, then upserted under
                    // the alarm's id before scheduling.
                    modifyAlarm.createAlarmAddn(playType);
                    upsertAlarmAddn(modifyAlarm.getAlarmAddn());
                    alarmUtils.start(modifyAlarm, true);
                }
                else
                {
                    saveAlarm(newAlarm);
                    // Replaces the in-memory alarm with the matching stored row, so the addition
                    // and the scheduling use the stored record rather than the unsaved copy.
                    newAlarm = searchAlarm(newAlarm);
                    newAlarm.createAlarmAddn(playType);
                    upsertAlarmAddn(newAlarm.getAlarmAddn());
                    alarmUtils.start(newAlarm, true);
                }

                finish();
                overridePendingTransition(0, 0);
                break;

            }

            case R.id.play_list_btn:

                // Opens the song picker so the user can edit the playlist used by MY_PLAY_LIST.
                Intent intent = new Intent(mContext, SeletSongActivity.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * Writes the value from AlarmType into dayOfWeeks over the half-open range [start, end), e.g.
     * (1, 6) covers Monday to Friday; callers redraw afterwards.
     */
    public void changeDayOfWeeks(AlarmType type, int start, int end)
    {
        for (int i = start; i < end; ++i)
        {
            dayOfWeeks[i] = type.getValue();
        }
    }
}
