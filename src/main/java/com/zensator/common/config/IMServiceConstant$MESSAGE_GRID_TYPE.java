package com.zensator.common.config;

public enum IMServiceConstant$MESSAGE_GRID_TYPE {

    /**
     * Codes are -1 and 8 to 10; 0 to 7 map to nothing here.
     */
    MESSAGE_GRID_TYPE_NONE(-1),
    MESSAGE_GRID_TYPE_FRIEND(8),
    MESSAGE_GRID_TYPE_BLACK(9),
    MESSAGE_GRID_TYPE_UN_FRIEND(10);

    private int _value;

    IMServiceConstant$MESSAGE_GRID_TYPE(int value) {
        this._value = value;
    }

    public int get_value() {
        return _value;
    }

    /**
     * Any unlisted code, including 0, returns MESSAGE_GRID_TYPE_NONE rather than throwing.
     */
    public static IMServiceConstant$MESSAGE_GRID_TYPE valueOf(int value) {
        IMServiceConstant$MESSAGE_GRID_TYPE type = MESSAGE_GRID_TYPE_NONE;
        switch (value) {
            case -1:
                type = MESSAGE_GRID_TYPE_NONE;
                break;
            case 8:
                type = MESSAGE_GRID_TYPE_FRIEND;
                break;
            case 9:
                type = MESSAGE_GRID_TYPE_BLACK;
                break;
            case 10:
                type = MESSAGE_GRID_TYPE_UN_FRIEND;
                break;
        }
        return type;
    }
}
