package com.zensator.common.config;

public enum IMServiceConstant$MSG_SENDING_STATUS {

	SENDING(1),
	FAILURE(2),
	UNREAD(3),
	READ(4),
	AUDIO_READ(5);

	private int _value;

	IMServiceConstant$MSG_SENDING_STATUS(int value) {
		this._value = value;
	}

	public int get_value() {
		return _value;
	}

	/**
	 * Codes 1 to 5 map one-to-one; any other code, including 0, falls back to SENDING rather than
	 * throwing.
	 */
	public static IMServiceConstant$MSG_SENDING_STATUS valueOf(int value) {
		IMServiceConstant$MSG_SENDING_STATUS type = SENDING;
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
