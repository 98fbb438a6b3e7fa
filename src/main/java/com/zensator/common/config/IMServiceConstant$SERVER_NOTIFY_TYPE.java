package com.zensator.common.config;

public enum IMServiceConstant$SERVER_NOTIFY_TYPE {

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

	IMServiceConstant$SERVER_NOTIFY_TYPE(int value) {
		this._value = value;
	}

	public int get_value() {
		return _value;
	}

	/**
	 * Code 7, 0 and any value outside 1 to 16 fall back to GAME_CHANGE, the same result as code 1.
	 */
	public static IMServiceConstant$SERVER_NOTIFY_TYPE valueOf(int value) {
		IMServiceConstant$SERVER_NOTIFY_TYPE type = GAME_CHANGE;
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
