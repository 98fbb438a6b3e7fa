package com.zensator.common.config;

public enum IMServiceConstant$CONTENT_TYPE
{
    POINT_TO_POINT(1),
    GROUP_TO_GROUP(2),
    ROBOT_MSG(31);

    private int _value;

    IMServiceConstant$CONTENT_TYPE(int value)
    {
        this._value = value;
    }

    public int get_value()
    {
        return _value;
    }

    /**
     * Overloads the enum's built-in valueOf(String). Only 1, 2 and 31 are mapped; any other code
     * falls back to POINT_TO_POINT instead of throwing.
     */
    public static IMServiceConstant$CONTENT_TYPE valueOf(int value)
    {
        IMServiceConstant$CONTENT_TYPE type = POINT_TO_POINT;
        switch (value)
        {
            case 1:
                type = POINT_TO_POINT;
                break;
            case 2:
                type = GROUP_TO_GROUP;
                break;
            case 31:
                type = ROBOT_MSG;
                break;
        }
        return type;
    }

}
