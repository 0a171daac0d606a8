/*
 * Loads the matches the user follows for one lotterygid from the userfocus table of the shared
 * LormeVio.db database into ScoreData objects. getInstance creates one instance lazily from the
 * application context, with a single-thread executor. getFocusedScores reads on the calling
 * thread, ordered in SQL by time and then jn. It then applies a stable sort that moves type "4"
 * entries behind all others. The enum constants double as column names through name().
 */
package com.lormevio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lormevio.data.ScoreData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserFocusControl extends AppDatabase {
	private static UserFocusControl instance;

	/**
	 * Each constant's name() is the exact column name used in queries, so renaming a constant
	 * renames the column the code asks for.
	 */
	public static enum UserFocus {
		_id, itemid, rid, sid, color, ln, hn, gn, hid, gid, time, htime, hsc, asc, halfsc, type, jn, roundItemId, serverTime, qihao, zhibo, lotterygid, viewcount, hostlogo, guestlogo;

		static final String TABLE_NAME = "userfocus";
	}

	protected UserFocusControl(Context context, Executor executor,
			SQLiteOpenHelper sqLiteOpenHelper) {
		super(context, executor, sqLiteOpenHelper);

	}

	public static synchronized UserFocusControl getInstance(Context context) {
		if (instance == null) {
			ExecutorService executor = Executors
					.newSingleThreadExecutor(Executors.defaultThreadFactory());
			Context appContext = context.getApplicationContext();
			DatabaseOpenHelper helper = DatabaseOpenHelper.getInstance(
					appContext, "LormeVio.db", 31, executor);
			instance = new UserFocusControl(appContext, executor, helper);
		}
		return instance;
	}

	/**
	 * Returns an empty list, not null, when no row matches.
	 */
	public ArrayList<ScoreData> getFocusedScores(String lotterygid) {
		ArrayList<ScoreData> scores = new ArrayList<ScoreData>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		String columns[] = { UserFocus._id.name(), UserFocus.asc.name(),
				UserFocus.color.name(), UserFocus.gid.name(),
				UserFocus.gn.name(), UserFocus.halfsc.name(),
				UserFocus.hid.name(), UserFocus.hn.name(),
				UserFocus.hsc.name(), UserFocus.htime.name(),
				UserFocus.itemid.name(), UserFocus.jn.name(),
				UserFocus.ln.name(), UserFocus.rid.name(),
				UserFocus.roundItemId.name(), UserFocus.sid.name(),
				UserFocus.time.name(), UserFocus.type.name(),
				UserFocus.serverTime.name(),

				UserFocus.qihao.name(), UserFocus.zhibo.name(),
				UserFocus.lotterygid.name(), UserFocus.viewcount.name(),
				UserFocus.hostlogo.name(), UserFocus.guestlogo.name() };

		Cursor c = null;
		try {
			// String.valueOf turns a null argument into the text "null", so a null lotterygid
			// matches only rows whose column holds that text.
			c = db.query(UserFocus.TABLE_NAME, columns, UserFocus.lotterygid
					+ " = ?", new String[] { String.valueOf(lotterygid) }, null, null,
					UserFocus.time.name() + " , " + UserFocus.jn.name());
			if (c != null && c.moveToFirst()) {
				do {
					ScoreData dt = new ScoreData();
					dt.setAsc(c.getString(c.getColumnIndex(UserFocus.asc.name())));
					dt.setGid(c.getString(c.getColumnIndex(UserFocus.gid.name())));
					dt.setGn(c.getString(c.getColumnIndex(UserFocus.gn.name())));
					dt.setHalfsc(c.getString(c.getColumnIndex(UserFocus.halfsc
							.name())));
					dt.setHid(c.getString(c.getColumnIndex(UserFocus.hid.name())));
					dt.setHn(c.getString(c.getColumnIndex(UserFocus.hn.name())));
					dt.setHsc(c.getString(c.getColumnIndex(UserFocus.hsc.name())));
					dt.setHtime(c.getString(c.getColumnIndex(UserFocus.htime
							.name())));
					dt.setJn(c.getString(c.getColumnIndex(UserFocus.jn.name())));
					dt.setLn(c.getString(c.getColumnIndex(UserFocus.ln.name())));
					dt.setRid(c.getString(c.getColumnIndex(UserFocus.rid.name())));
					dt.setRoundItemId(c.getString(c
							.getColumnIndex(UserFocus.roundItemId.name())));
					dt.setSid(c.getString(c.getColumnIndex(UserFocus.sid.name())));
					dt.setTime(c.getString(c.getColumnIndex(UserFocus.time
							.name())));
					dt.setType(c.getString(c
							.getColumnIndex(UserFocus.type.name())));
					dt.setServerTime(c.getString(c
							.getColumnIndex(UserFocus.serverTime.name())));

					dt.setQihao(c.getString(c
							.getColumnIndex(UserFocus.qihao.name())));
					// The zhibo column is stored through setZb; every value here is read as a
					// string.
					dt.setZb(c.getString(c
							.getColumnIndex(UserFocus.zhibo.name())));
					dt.setLotteryGid(c.getString(c
							.getColumnIndex(UserFocus.lotterygid.name())));
					dt.setViewcount(c.getString(c
							.getColumnIndex(UserFocus.viewcount.name())));
					dt.setHostLogo(c.getString(c
							.getColumnIndex(UserFocus.hostlogo.name())));
					dt.setGuestLogo(c.getString(c
							.getColumnIndex(UserFocus.guestlogo.name())));

					scores.add(dt);
				} while (c.moveToNext());
			}
		} finally {
			// The finally block closes the cursor even when reading a row throws.
			if (c != null)
				c.close();
		}

		// Collections.sort is stable, so rows that compare equal keep the time and jn order from
		// the query. For example, types 1, 4, 2 in that order come out as 1, 2, 4.
		Collections.sort(scores, scoreComparator);

		return scores;
	}

	// 类型为 "4" 的排在后面
	private Comparator<ScoreData> scoreComparator = new Comparator<ScoreData>() {
		// Only separates type "4" from the rest. Any two other types, or two equal ones (including
		// two nulls under TextUtils.equals), compare as 0, which leaves their order to the query.
		public int compare(ScoreData leftData, ScoreData rightData) {
			String leftType = leftData.getType();
			String rightType = rightData.getType();

			if (TextUtils.equals(leftType, rightType))
				return 0;

			if ("4".equals(leftType))
				return 1;

			if ("4".equals(rightType))
				return -1;

			return 0;
		}
	};
}
