package com.zensator.common.config;

/**
 * Each constant carries a fixed integer code from 1 to 35; get_value() returns it and valueOf(int)
 * turns a code back into a constant.
 */
public enum IMServiceConstant$MESSAGE_TYPE {
    MSG_TYPE_TEXT(1),
    MSG_TYPE_AUDIO(2),
    MSG_TYPE_IMAGE(3),
    MSG_TYPE_NOTICE_POINT(4),
    MSG_TYPE_NOTICE_GROUP(5),
    MSG_TYPE_SEND_RED(6),
    MSG_TYPE_RECEIVE_RED(7),
    MSG_TYPE_GROUP_SEND_RED(8),
    MSG_TYPE_ANT(9),
    MSG_TYPE_CARD(10),
    MSG_TYPE_REVOKE(11),
    MSG_TYPE_SHARE(12),
    MSG_TYPE_MEDIA(13),
    MSG_TYPE_TRANSFER_SEND(14),
    MSG_TYPE_AA_SEND(15),
    MSG_TYPE_AA(16),
    MSG_TYPE_TRANSFER_RECEIVE(17),
    MSG_TYPE_EXPRESSION(18),
    MSG_TYPE_ADD_FRIEND(19),
    MSG_TYPE_GROUP_USER_NICK_NAME_CHANGE(20), // 群昵称改变
    MSG_TYPE_REPLY(21),
    MSG_TYPE_SYSTEM_EMOJI(22),
    /**
     * Codes 23 to 35 continue the sequence without gaps; from 29 on, most entries pair a base
     * constant with an _OTHER one.
     */
    MSG_ROBOT_KEYWORD(23), MSG_ROBOY_CARD(24), MSG_ROBOY_SHARE(25), MSG_ROBOY_SEND_TO(26), MSG_ROBOY_SEND_CARD_TO(27), MSG_ROBOY_SEND_CARD_TO_SOME(28), MSG_ROBOT_SEND_RESULT(29), MSG_ROBOT_SEND_RESULT_OTHER(30), MSG_ROBOT_SEND_CARDH5(31), MSG_ROBOT_SEND_CARDH5_OTHER(32), MSG_ROBOT_SEND_CARDBUTTON(33), MSG_ROBOT_SEND_CARDBUTTON_OTHER(34), MSG_CHUO_YI_CHUO(35);

    private int _value;

    IMServiceConstant$MESSAGE_TYPE(int value) {
        this._value = value;
    }

    public int get_value() {
        return _value;
    }

    /**
     * Overloads the built-in valueOf(String). It never throws and never returns null. 0, negative
     * codes and codes above 35 all give MSG_TYPE_TEXT, the same result as code 1, so callers
     * cannot tell an unknown code from text.
     */
    public static IMServiceConstant$MESSAGE_TYPE valueOf(int value) {
        // This starting value is also the result for any code the switch does not list.
        IMServiceConstant$MESSAGE_TYPE type = MSG_TYPE_TEXT;
        switch (value) {
            case 1:
                type = MSG_TYPE_TEXT;
                break;
            case 2:
                type = MSG_TYPE_AUDIO;
                break;
            case 3:
                type = MSG_TYPE_IMAGE;
                break;
            case 4:
                type = MSG_TYPE_NOTICE_POINT;
                break;
            case 5:
                type = MSG_TYPE_NOTICE_GROUP;
                break;

            case 6:
                type = MSG_TYPE_SEND_RED;
                break;

            case 7:
                type = MSG_TYPE_RECEIVE_RED;
                break;

            case 8:
                type = MSG_TYPE_GROUP_SEND_RED;
                break;

            case 9:
                type = MSG_TYPE_ANT;
                break;
            case 10:
                type = MSG_TYPE_CARD;
                break;
            case 11:
                type = MSG_TYPE_REVOKE;
                break;
            case 12:
                type = MSG_TYPE_SHARE;
                break;
            case 13:
                type = MSG_TYPE_MEDIA;
                break;
            case 14:
                type = MSG_TYPE_TRANSFER_SEND;
                break;
            case 15:
                type = MSG_TYPE_AA_SEND;
                break;

            case 16:
                type = MSG_TYPE_AA;
                break;
            case 17:
                type = MSG_TYPE_TRANSFER_RECEIVE;
                break;

            case 18:
                type = MSG_TYPE_EXPRESSION;
                break;

            case 19:
                type = MSG_TYPE_ADD_FRIEND;
                break;

            case 20:
                type = MSG_TYPE_GROUP_USER_NICK_NAME_CHANGE;
                break;
            case 21:
                type = MSG_TYPE_REPLY;
                break;

            case 22:
                type = MSG_TYPE_SYSTEM_EMOJI;
                break;
            case 23:
                type = MSG_ROBOT_KEYWORD;
                break;
            case 24:
                type = MSG_ROBOY_CARD;
                break;
            case 25:
                type = MSG_ROBOY_SHARE;
                break;
            case 26:
                type = MSG_ROBOY_SEND_TO;
                break;
            case 27:
                type = MSG_ROBOY_SEND_CARD_TO;
                break;
            case 28:
                type = MSG_ROBOY_SEND_CARD_TO_SOME;
                break;
            case 29:
                type = MSG_ROBOT_SEND_RESULT;
                break;
            case 30:
                type = MSG_ROBOT_SEND_RESULT_OTHER;
                break;
            case 31:
            case 32:
                type = MSG_ROBOT_SEND_CARDH5_OTHER;
                break;
            case 33:
                type = MSG_ROBOT_SEND_CARDBUTTON;
                break;
            case 34:
                type = MSG_ROBOT_SEND_CARDBUTTON_OTHER;
                break;
            case 35:
                type = MSG_CHUO_YI_CHUO;
                break;
        }
        return type;
    }
}
