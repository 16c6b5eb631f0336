package com.quarolin.v1.iualarm.alarm;

import com.quarolin.v1.iualarm.activity.AlarmAddActivity;

/**
 * A day's on/off mark, as stored in AlarmAddActivity's day array.
 */
public enum AlarmType {
    /**
     * The values are AlarmAddActivity's own constants, so these marks always match its day array.
     */
    ALARM_ON(AlarmAddActivity.ALARM_ON),
    ALRRM_OFF(AlarmAddActivity.ALARM_OFF);

    private final Integer value;

    AlarmType(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
