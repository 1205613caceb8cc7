package com.ixriren.android.gw.provider;

/**
 * One slot of a contact-data priority queue: the data type it takes and the value found for it.
 */
class PriorityInfo {
	private final int mType;
	private String mValue;

	PriorityInfo(int type) {
		mType = type;
	}

	int getType() {
		return mType;
	}

	String getValue() {
		return mValue;
	}

	void setValue(String value) {
		mValue = value;
	}
}
