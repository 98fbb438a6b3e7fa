package com.zensator.common.config;

/**
 * The IM enums, nested so callers write IMServiceConstant.X.
 */
public final class IMServiceConstant {

    public enum CONTENT_TYPE
    {
        POINT_TO_POINT(1),
        GROUP_TO_GROUP(2),
        ROBOT_MSG(31);

        private int _value;

        CONTENT_TYPE(int value)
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
        public static CONTENT_TYPE valueOf(int value)
        {
            CONTENT_TYPE type = POINT_TO_POINT;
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

    /**
     * Each constant carries a fixed integer code from 1 to 35; get_value() returns it and valueOf(int)
     * turns a code back into a constant.
     */
    public enum MESSAGE_TYPE {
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

        MESSAGE_TYPE(int value) {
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
        public static MESSAGE_TYPE valueOf(int value) {
            // This starting value is also the result for any code the switch does not list.
            MESSAGE_TYPE type = MSG_TYPE_TEXT;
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
                    type = MSG_ROBOT_SEND_CARDH5;
                    break;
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

    public enum MSG_SENDING_STATUS {

        SENDING(1),
        FAILURE(2),
        UNREAD(3),
        READ(4),
        AUDIO_READ(5);

        private int _value;

        MSG_SENDING_STATUS(int value) {
            this._value = value;
        }

        public int get_value() {
            return _value;
        }

        /**
         * Codes 1 to 5 map one-to-one; any other code, including 0, falls back to SENDING rather than
         * throwing.
         */
        public static MSG_SENDING_STATUS valueOf(int value) {
            MSG_SENDING_STATUS type = SENDING;
            switch (value) {
            case 1:
                type = SENDING;
                break;
            case 2:
                type = FAILURE;
                break;
            case 3:
                type = UNREAD;
                break;
            case 4:
                type = READ;
                break;
            case 5:
                type = AUDIO_READ;
                break;
            }
            return type;
        }

    }

    public enum SESSION_TYPE {

        SESSION_POINT_MESSAGE(1),
        SESSION_GROUP_MESSAGE(2);

        private int _value;

        SESSION_TYPE(int value) {
            this._value = value;
        }

        public int get_value() {
            return _value;
        }

        /**
         * Only 1 and 2 are mapped; every other code returns SESSION_POINT_MESSAGE.
         */
        public static SESSION_TYPE valueOf(int value) {
            SESSION_TYPE type = SESSION_POINT_MESSAGE;
            switch (value) {
            case 1:
                type = SESSION_POINT_MESSAGE;
                break;
            case 2:
                type = SESSION_GROUP_MESSAGE;
                break;
            }
            return type;
        }

    }

    public enum NOTIFICATION_TYPE {

        //================================
        //	   推送
        //================================

        NOTIFICATION_GAME_CHALLENGE,	// 房间游戏开始通知
        NOTIFICATION_GAME_CHANGE,	// 房间游戏类型发生改变通知
        NOTIFICATION_GAME_CANCEL,
        NOTIFICATION_GAME_CHANGE_CANCEL,
        NOTIFICATION_MESSAGE_SINGLE,
        NOTIFICATION_MESSAGE_MULTIPLE,
        NOTIFICATION_GAME_INVALIDATE,
        NOTIFICATION_RED_PAPER_RECEIVE,
        NOTIFICATION_GAME_DELETE,
        NOTIFICATION_DUOBAO_SUCCESS,
        NOTIFICATION_ROOM_DYNAMIC, //房间动态推送
        /**
         * These constants carry no codes, so ordinal() follows declaration order; adding one earlier
         * shifts NONE.
         */
        NONE,
    }

    public enum SERVER_NOTIFY_TYPE {

        GAME_CHANGE(1),
        GAME_INVITED(2),
        ADD_FRIEND(3),
        PRIOR_NOTICE(4),
        ONLION_INVITE(5),
        RED_PAPER_RECEIVE(6),
        /**
         * Declared out of numeric order: its code is 11, not 7, and no constant uses 7.
         */
        ROOM_CHANGE_GAME_TYPE(11), //房间游戏类型改变
        GOLD_REQUEST(8),
        RED_PAPER_OPEND(9),
        RECHARGE_SUCCESS(10),
        DUOBAO_SUCCESS(12), // 夺宝成功
        GROUP_INVITE(13), //群邀请通知
        ZHIBO_EVENT(14), 			//直播消息
        AGAINST_ROOM_INVITE(15),	//房间邀请
        AGAINST_ROOM_START(16);		//游戏开始

        private int _value;

        SERVER_NOTIFY_TYPE(int value) {
            this._value = value;
        }

        public int get_value() {
            return _value;
        }

        /**
         * Code 7, 0 and any value outside 1 to 16 fall back to GAME_CHANGE, the same result as code 1.
         */
        public static SERVER_NOTIFY_TYPE valueOf(int value) {
            SERVER_NOTIFY_TYPE type = GAME_CHANGE;
            switch (value) {
            case 1:
                type = GAME_CHANGE;
                break;
            case 2:
                type = GAME_INVITED;
                break;
            case 3:
                type = ADD_FRIEND;
                break;
            case 4:
                type = PRIOR_NOTICE;
                break;
            case 5:
                type = ONLION_INVITE;
                break;
            case 6 :
                type = RED_PAPER_RECEIVE;
                break;
            case 8 :
                type = GOLD_REQUEST;
                break;
            case 9 :
                type = RED_PAPER_OPEND;
                break;
            case 10 :
                type = RECHARGE_SUCCESS;
                break;
            case 11 :
                type = ROOM_CHANGE_GAME_TYPE;
                break;
            case 12 :
                type = DUOBAO_SUCCESS;
                break;
            case 13 :
                type = GROUP_INVITE;
                break;
            case 14 :
                type = ZHIBO_EVENT;
                break;
            case 15 :
                type = AGAINST_ROOM_INVITE;
                break;
            case 16 :
                type = AGAINST_ROOM_START;
                break;
            }
            return type;
        }
    }

    /**
     * 群操作类型
     */
    public enum GROUP_ACTION {

        /**
         * No explicit codes, so ordinal() follows declaration order and reordering changes it.
         */
        JOIN,// 加入群
        OUT;// 退出群
    }

    public enum MESSAGE_GRID_TYPE {

        /**
         * Codes are -1 and 8 to 10; 0 to 7 map to nothing here.
         */
        MESSAGE_GRID_TYPE_NONE(-1),
        MESSAGE_GRID_TYPE_FRIEND(8),
        MESSAGE_GRID_TYPE_BLACK(9),
        MESSAGE_GRID_TYPE_UN_FRIEND(10);

        private int _value;

        MESSAGE_GRID_TYPE(int value) {
            this._value = value;
        }

        public int get_value() {
            return _value;
        }

        /**
         * Any unlisted code, including 0, returns MESSAGE_GRID_TYPE_NONE rather than throwing.
         */
        public static MESSAGE_GRID_TYPE valueOf(int value) {
            MESSAGE_GRID_TYPE type = MESSAGE_GRID_TYPE_NONE;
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

    /**
     * 显示类型
     */
    public enum MESSAGE_SHOW_VIEW_TYPE {
        /**
         * Text
         */
        MSG_TYPE_TEXT_MINE, MSG_TYPE_TEXT_OTHER, /**
         * NORMAL 表情
         */
        MSG_TYPE_IMAGE_NORMAL_MINE,
        /**
         * No explicit codes exist in this enum. Each constant's ordinal() is its position, so
         * inserting or reordering a constant shifts the ordinal of every constant after it.
         */
        MSG_TYPE_IMAGE_NORMAL_OTHER, /**
         * Audio
         */
        MSG_TYPE_AUDIO_MINE,
        MSG_TYPE_AUDIO_OTHER, /**
         * 红包MSG_TYPE_RED_OTHER
         */
        MSG_TYPE_RED_MINE, MSG_TYPE_RED_OTHER, /**
         * 系统消息
         */
        MSG_TYPE_SYSTEM_NOTICE, /**
         * 蚂蚁MSG_TYPE_ANT_OTHER
         */
        MSG_TYPE_ANT_MINE, MSG_TYPE_ANT_OTHER, /**
         * Card
         */
        MSG_TYPE_CARD_MINE,
        MSG_TYPE_CARD_OTHER, /**
         * Share link（分享链接）
         */
        MSG_TYPE_SHARE_LINK_MINE,
        MSG_TYPE_SHARE_LINK_OTHER, /**
         * Share image （分享图像）
         */
        MSG_TYPE_SHARE_IMAGE_MINE,
        MSG_TYPE_SHARE_IMAGE_OTHER, /**
         * 游戏记录
         */
        MSG_TYPE_SHARE_GAME_RECORD_MINE,
        MSG_TYPE_SHARE_GAME_RECORD_OTHER,
        /**
         * 消息撤回
         */
        MSG_TYPE_REVOKE,
        /**
         * 视频
         */
        MSG_TYPE_MEDIA_OPEN_WEB,
        /**
         * These two sit under the video comment but, like MSG_TYPE_MEDIA_OPEN_WEB, have no MINE/OTHER
         * pair.
         */
        MSG_TYPE_MEDIA_RED_REFUND,
        MSG_TYPE_MEDIA_DELAY_RED,

        /**
         * ＡＡ
         */
        MSG_TYPE_AA_MINE,
        MSG_TYPE_AA_OTHER,
        /**
         * 转账
         */
        MSG_TYPE_TRANSFER_MINE,
        MSG_TYPE_TRANSFER_OTHER,
        /**
         * 表情消息
         */
        MSG_TYPE_EXPRESSION_MINE,
        MSG_TYPE_EXPRESSION_OTHER,

        /**
         * MSG_TYPE_ADD_FRIEND has no MINE/OTHER pair either.
         */
        MSG_TYPE_ADD_FRIEND,

        MSG_TYPE_REPLY_MINE,

        MSG_TYPE_REPLY_OTHER,

        MSG_TYPE_SYSTEM_EMOJI_MINE,
        MSG_TYPE_SYSTEM_EMOJI_OTHER,

        MSG_TYPE_TEXT_EMOGIF_MINE, MSG_TYPE_TEXT_EMOGIF_OTHER,

        MSG_TYPE_IMAGE_GIF_MINE,
        MSG_TYPE_IMAGE_GIF_OTHER,

        MSG_TYPE_SYSTEM_IVALITE,

        MSG_TYPE_SYSTEM_RED_PAPER_RECEIVE,

        MSG_TYPE_SYSTEM_RED_PAPER_SEND,

        MSG_TYPE_SYSTEM_RED_PAPER_OPEND,

        MSG_TYPE_GIFT_MINE,

        MSG_TYPE_GIFT_OTHER,

        MSG_TYPE_SYSTEM_AGAINST_INVITE,
        /**
         * 机器人的消息类型
         */
        MSG_TYPE_ROBOT_KEYWORD,
        /**
         * Robot types likewise come singly, without MINE/OTHER pairs.
         */
        MSG_TYPE_ROBOT_CAERD,
        MSG_TYPE_ROBOT_SHARE,
        MSG_TYPE_ROBOT_SEND_TO,
        MSG_TYPE_ROBOT_SEND_CARD_TO,
        MSG_TYPE_ROBOT_SEND_RESULT,
        MSG_TYPE_ROBOT_SEND_CARDH5,
        MSG_TYPE_ROBOT_SEND_CARDBUTTON,
        /**
         * 戳一戳
         */
        MSG_TYPE_CHUO_YI_CHUO_MINE, MSG_TYPE_CHUO_YI_CHUO_OTHER,
    }

    /**
     * Constants carry no codes; only name() and ordinal() identify them.
     */
    public enum SysCfgDimension {
        KEYBOARDHEIGHT,
        DEFAULTINPUTMETHOD,
        DISCOVERYURI,
        LOGINSERVER,
        DISCOVERYDATA,
        MSFSSERVER
    }
}
