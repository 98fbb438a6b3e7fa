package com.zensator.common.config;

public enum IMServiceConstant$SESSION_TYPE {

	SESSION_POINT_MESSAGE(1),
	SESSION_GROUP_MESSAGE(2);

	private int _value;

	IMServiceConstant$SESSION_TYPE(int value) {
		this._value = value;
	}

	public int get_value() {
		return _value;
	}

	/**
	 * Only 1 and 2 are mapped; every other code returns SESSION_POINT_MESSAGE.
	 */
	public static IMServiceConstant$SESSION_TYPE valueOf(int value) {
		IMServiceConstant$SESSION_TYPE type = SESSION_POINT_MESSAGE;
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
