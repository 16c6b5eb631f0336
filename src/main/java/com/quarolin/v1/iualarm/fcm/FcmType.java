/*
 * Lists the push message types by their wire codes; findByType returns the constant whose code
 * equals the given string, or null when none does, including for a null string.
 */
package com.quarolin.v1.iualarm.fcm;

public enum FcmType {
    UPDATE_APP("update_app"),
    RANK_UP("rank_up"),
    INIT_RANK("init_rank"),
    TEST("test")
    ;
    FcmType(String code) {
        this.code = code;
    }
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public static FcmType findByType(String theCode) {

        for(FcmType fcm :FcmType.values()) {
            if(fcm.getCode().equals(theCode)) {
                return fcm;
            }
        }
        return null;
    }

}
