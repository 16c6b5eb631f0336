package com.quarolin.v1.iualarm.object;

/**
 * Extra settings of an alarm, stored apart from it under its id.
 */
public class AlarmAddn {
    private String alarmId;
    private PlayType playType;

    /**
     * Stored under alarmId, which must match the alarm's id for the row to be found again.
     */
    public AlarmAddn(String alarmId, PlayType playType) {
        this.alarmId = alarmId;
        this.playType = playType;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public PlayType getPlayType() {
        return playType;
    }
}
