/*
 * Declares the column names of table debunkreply, the same set as DebunkControl's debunk table,
 * plus a constructor that passes null for context, executor and helper.
 */
package com.lormevio.database;

public class DebunkReplyControl extends AppDatabase {

	protected DebunkReplyControl() {
		super(null, null, null);
	}

	public enum DebunkReplyTable {
		_id,
		title,
		username,
		publishTime,
		countOfZan,
		countOfMsg,
		publishDevice,
		publishBrand,
		publishReleaseSdk,
		isZaned,
		commentDate,
		fbid;
		static final String TABLE_NAME = "debunkreply";
	}
}
