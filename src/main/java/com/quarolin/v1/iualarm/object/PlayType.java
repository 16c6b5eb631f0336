package com.quarolin.v1.iualarm.object;

/**
 * What an alarm plays; the selection is the play type spinner's position
 * (only_mv_check_string_arry order).
 */
public enum PlayType {
    /**
     * Stored by name, so renaming a constant stops old rows from loading.
     */
    MV_VIDEO(0),
    ALL_VIDEO(1),
    MY_PLAY_LIST(2);

    private final int selection;

    PlayType(int selection) {
        this.selection = selection;
    }

    public int getSelection() {
        return selection;
    }
}
