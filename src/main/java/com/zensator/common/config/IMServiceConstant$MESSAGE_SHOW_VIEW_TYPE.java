package com.zensator.common.config;

/**
 * 显示类型
 */
public enum IMServiceConstant$MESSAGE_SHOW_VIEW_TYPE {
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
