/*
 * Mutable holder for one recorded event: a row id, a timestamp and the category, action, label and
 * value strings. AgentLogOperator fills it from the table, and the loaders send it.
 */
package com.solravio.sa.sdk.util.agent.entity;

public class AgentLog {
	/**
	 * The table row id; deleteByID and deleteByIDs use it to forget events once they are sent.
	 */
	private int mId;
	private long mTimeStamp;
	private String mCategory;
	private String mAction;
	private String mLabel;
	private String mValue;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setTimeStamp(long timeStamp) {
		mTimeStamp = timeStamp;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	public String getAction() {
		return mAction;
	}

	public void setAction(String action) {
		mAction = action;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		mValue = value;
	}
}
