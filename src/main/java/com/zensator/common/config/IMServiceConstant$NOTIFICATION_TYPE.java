package com.zensator.common.config;

public enum IMServiceConstant$NOTIFICATION_TYPE {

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
