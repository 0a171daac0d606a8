/*
 * Defines the app's SQLite schema and runs database work on a background executor. The nested open
 * helper builds the newest schema on a fresh install by creating every table and then applying the
 * same column-adding helpers that upgrades use. On upgrade it walks each version step from the
 * stored version to the new one. The private builder methods assemble CREATE and ALTER statements
 * from the column enums of each table's control class. Subclasses hand their work to
 * runOnExecutor, which opens the writable database on the executor thread and runs a
 * DatabaseTransaction, so the first such call can be the one that triggers onCreate or onUpgrade.
 */
package com.lormevio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.lottery.finder.database.FinderControl;
import com.lormevio.utils.Logger2;

import java.io.Closeable;
import java.util.concurrent.Executor;

/**
 * 数据库操作抽象类<br>
 * <br>
 * 负责建表、升级，并在执行器中以事务方式执行数据库操作。<br>
 **/
public abstract class AppDatabase implements Closeable {

	/**
	 * Single shared SQLiteOpenHelper. The full CREATE statements and the column-adding steps must
	 * stay in line, because SQLite rejects an ALTER that adds a column the table already has; a
	 * column given by a CREATE must not also be added by a step that runs after it.
	 */
	public static final class DatabaseOpenHelper extends SQLiteOpenHelper {

		/**
		 * Shared helper, created on the first getInstance call.
		 */
		private static DatabaseOpenHelper instance = null;
		/** database本地存放的地址 **/
		private String dbPath;

		private DatabaseOpenHelper(Context context, String name, int version,
				Executor executor) {
			// A null cursor factory makes queries return SQLite's default cursor type.
			super(context, name, null, version);
		}

		/** 单例 **/
		public static DatabaseOpenHelper getInstance(Context context,
				String name, int version, Executor executor) {
			// The first call fixes the context, name and version; later calls return the same
			// helper and ignore their arguments.
			if (instance == null) {
				instance = new DatabaseOpenHelper(context, name, version,
						executor);
			}
			return instance;
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			// Records the database file's location each time the database is opened.
			dbPath = db.getPath();
		}

		/**
		 * Runs only for a database with no stored version yet; SQLiteOpenHelper then writes the
		 * current version, so onUpgrade does not follow for that install. Each table is created
		 * before the ALTER helpers that extend it, since an ALTER needs its table to exist, e.g.
		 * addUserFocusViewCountColumn after createUserFocusTable. The result must hold the same
		 * columns an upgraded install reaches through onUpgrade, and upgrade-only helpers such as
		 * createLegacyLotteryDescTable are left out because the full CREATE statements already
		 * cover them.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			System.currentTimeMillis();

			// create lottery result table.
			createLotteryResultTable(db);
			// create lottery record table.
			createLotteryRecordTable(db);
			// create lottery offsale table.
			createLotteryOffsaleTable(db);
			// create banner data table.
			createBannerTable(db);
			// create user costom table.
			createUserCostomTable(db);
			// create user focus table.
			createUserFocusTable(db);
			// create username table.
			createUserNameRecordTable(db);
			// create push msg table.
			createPushMsgRecordTable(db);
			// create deubnk table.
			createDebunkTable(db);
			// create lotterydesc table.
			createLotteryDescTable(db);
			// create user preference table.
			createUserPreferenceTable(db);
			// create content cache.
			createContentCacheTable(db);
			// create quick enter table.
			createQuickEnterTable(db);
			// create userfocus viewcount column.
			addUserFocusViewCountColumn(db);
			// create another quick enter.
			createAnotherQuickEnterTable(db);
			// create lottery desc sort column.
			addLotteryDescSortAndTopColumns(db);
			// create user focus logo column.
			addUserFocusLogoColumns(db);
			// add lottery desc isshow column.
			addLotteryDescIsShowColumn(db);
			// create lottery qishubeishu table.
			createLotteryQiShuBeiShuTable(db);
			// add lottery record qishu column.
			addLotteryRecordQishuColumn(db);
			// add lottery desc idisplay column.
			addLotteryDescIdisplayColumn(db);
			// add finder table.
			createFinderTable(db);
		}

		/**
		 * Each loop pass i applies the change from version i to i+1, so steps run in ascending
		 * order and each sees the schema left by the one before. For example oldVersion 19 and
		 * newVersion 22 runs cases 19, 20 and 21; versions with no case, such as 27 and 28, change
		 * nothing. SQLiteOpenHelper runs this inside one transaction and writes newVersion only
		 * after it returns, so an exception in any step rolls back every step of the run.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			for (int i = oldVersion; i < newVersion; i++) {

				switch (i) {
					case 1: {
						// An upgrade from version 1 or lower creates banner with the full current
						// column list, including imageurl, title and evid; cases 21 and 29
						// therefore check oldVersion > 1 before adding those columns.
						createBannerTable(db);
						break;
					}
					case 2: {
						// Cases 2, 4, 5, 6, 11 and 12 do nothing but clear banners; BannerControl
						// receives appContext, the static field that the AppDatabase constructor
						// assigns.
						BannerControl.getInstance(appContext).clearBanners();
						break;
					}
					case 3: {
						createUserCostomTable(db);
						break;
					}
					case 4: {
						BannerControl.getInstance(appContext).clearBanners();
						break;
					}
					case 5: {
						BannerControl.getInstance(appContext).clearBanners();
						break;
					}
					case 6: {
						BannerControl.getInstance(appContext).clearBanners();
						break;
					}
					case 7: {
						// buildLotteryRecordSql already includes bluecode2 for new installs, which
						// never reach this step.
						db.execSQL(buildLotteryRecordBlueCode2AlterSql());
						break;
					}
					case 8: {
						// Creates userfocus with every column of buildUserFocusSql, zhibo and
						// lotterygid included; steps 18 and 20 still add viewcount and the two
						// logo columns because that statement lacks them.
						createUserFocusTable(db);
						BannerControl.getInstance(appContext).clearBanners();
						break;
					}
					case 9: {
						createUserNameRecordTable(db);
						break;
					}
					case 10: {
						createPushMsgRecordTable(db);

						createDebunkTable(db);
						break;
					}
					case 11: {
						BannerControl.getInstance(appContext).clearBanners();
						break;
					}
					case 12: {
						BannerControl.getInstance(appContext).clearBanners();
						break;
					}
					case 13: {
						BannerControl.getInstance(appContext).clearBanners();
						// Creates lottery_desc with only gid and desc; step 14 adds tag and title,
						// step 19 adds sort, top and extraaward, and steps 23 and 26 add isshow
						// and idisplay, reaching the same columns in the same order that onCreate
						// gets from buildLotteryDescSql plus its ALTER calls.
						createLegacyLotteryDescTable(db);
						break;
					}
					case 14: {
						addLotteryDescTagAndTitleColumns(db);
						createUserPreferenceTable(db);
						break;
					}
					case 15: {
						createContentCacheTable(db);
						break;
					}
					case 16: {
						// New installs get zhibo and lotterygid from buildUserFocusSql, so
						// onCreate runs neither ALTER.
						// Skipped when step 8 of this run already created the full table.
						if (oldVersion > 8) {
							db.execSQL(buildUserFocusZhiboAlterSql());
							db.execSQL(buildUserFocusLotteryGidAlterSql());
						}
						break;
					}
					case 17: {
						createQuickEnterTable(db);
						break;
					}
					case 18: {
						// Runs both for tables made by step 8 and for older ones, since
						// buildUserFocusSql never includes viewcount.
						addUserFocusViewCountColumn(db);
						break;
					}
					case 19: {
						createAnotherQuickEnterTable(db);
						addLotteryDescSortAndTopColumns(db);
						break;

					}
					case 20: {
						addUserFocusLogoColumns(db);
						break;
					}
					case 21:{
						// Runs only on upgrade, because buildBannerSql already contains imageurl
						// and title.
						// Skipped when step 1 of this run already created the full table.
						if (oldVersion > 1) {
							addBannerImageUrlAndTitleColumns(db);
						}
						break;
					}
					case 22:{
						// usernewpwd is already in buildUserNameRecordSql for new installs.
						// Skipped when step 9 of this run already created the full table.
						if (oldVersion > 9) {
							db.execSQL("ALTER TABLE usernamerecord ADD COLUMN "+ UserNameRecordControl.UserNameRecordTable.usernewpwd.name()+" TEXT");
						}
						break;
					}
					case 23:{
						addLotteryDescIsShowColumn(db);
						break;
					}
					case 24:{
						createLotteryQiShuBeiShuTable(db);
						break;
					}
					case 25:{
						addLotteryRecordQishuColumn(db);
						break;
					}
					case 26:{
						addLotteryDescIdisplayColumn(db);
						break;
					}
					// Example: oldVersion 1 runs case 1, whose CREATE already has evid, so this
					// ALTER is skipped; oldVersion 28 with newVersion 31 passes case 28 with no
					// change, adds evid here, then creates the finder table in case 30.
					case 29:{
						if (oldVersion > 1) {
							addBannerEvidColumn(db);
						}
						break;
					}
					case 30:{
						// lotteryfinder is created with IF NOT EXISTS, so this step does not fail
						// when the table is already present.
						createFinderTable(db);
						break;
					}
				}
			}
		}
	}

	/** 应用级 Context，升级时使用 **/
	protected static Context appContext;

	/** 数据库操作执行器 **/
	protected final Executor executor;

	/** android数据库控制管理类 **/
	protected final SQLiteOpenHelper openHelper;

	protected AppDatabase(Context context, Executor executor,
			SQLiteOpenHelper openHelper) {
		// Kept in a static field because the static nested helper reads it during onUpgrade; each
		// new instance replaces the value, so the helper sees the most recently passed context.
		appContext = context;
		this.executor = executor;
		this.openHelper = openHelper;
	}

	/** 在执行器中以事务方式执行操作 **/
	protected void runOnExecutor(final DatabaseTransaction r) {
		// Returns at once without waiting; the work runs on the executor thread, where the first
		// getWritableDatabase call may run onCreate or onUpgrade, and no result or failure is
		// reported to the caller. Order and concurrency of queued operations are whatever the
		// executor gives.
		this.executor.execute(new Runnable() {

			@Override
			public void run() {

				// After the first open, getWritableDatabase returns the helper's already open
				// database.
				SQLiteDatabase writableDatabase = openHelper
						.getWritableDatabase();
				// Commit or rollback is decided inside runInTransaction; an exception thrown there
				// leaves run() and is dealt with by the executor.
				r.runInTransaction(writableDatabase);
			}

		});
	}

	@Override
	public void close() {
		// Closes any open database held by the helper; a later runOnExecutor call reopens it
		// through getWritableDatabase.
		this.openHelper.close();
	}

	private static void createUserPreferenceTable(SQLiteDatabase db) {

		// Called by onCreate and upgrade step 14. The gid fragment carries the separating comma,
		// giving _id INTEGER PRIMARY KEY,gid TEXT,ctime followed by its type.
		String gid = LotteryDescControl.UserPreferenceTable.gid.name() + " TEXT" + ",";
		// When an insert omits ctime, SQLite fills it with the device's local date and time from
		// datetime('now','localtime').
		String ctime = LotteryDescControl.UserPreferenceTable.ctime.name() + "  DATETIME DEFAULT (datetime('now','localtime'))";
		db.execSQL("CREATE TABLE user_preference(_id INTEGER PRIMARY KEY," + gid + ctime + ")");
	}

	private static void createLotteryResultTable(SQLiteDatabase db) {
		String sql = buildLotteryResultSql();
		db.execSQL(sql);
	}

	private static void createLotteryRecordTable(SQLiteDatabase db) {
		String sql = buildLotteryRecordSql();
		db.execSQL(sql);
	}

	private static void createLotteryOffsaleTable(SQLiteDatabase db) {
		String sql = buildLotteryOffsaleSql();
		db.execSQL(sql);
	}

	/** 创建banner表格 **/
	private static void createBannerTable(SQLiteDatabase db) {

		String sql = buildBannerSql();
		db.execSQL(sql);
	}

	private static void createUserCostomTable(SQLiteDatabase db) {

		String sql = buildUserCostomSql();
		db.execSQL(sql);
	}

	private static void createUserFocusTable(SQLiteDatabase db) {
		String sql = buildUserFocusSql();
		db.execSQL(sql);
	}

	/** 注册的用户名记录信息 **/
	private static void createUserNameRecordTable(SQLiteDatabase db) {

		String sql = buildUserNameRecordSql();
		db.execSQL(sql);
	}

	/** 推送消息 **/
	private static void createPushMsgRecordTable(SQLiteDatabase db) {
		String sql = buildPushMsgRecordSql();
		db.execSQL(sql);
	}

	/** 创建辟谣表格 **/
	private static void createDebunkTable(SQLiteDatabase db) {
		String sql = buildDebunkSql();
		db.execSQL(sql);
	}

	private static void createLotteryDescTable(SQLiteDatabase db) {
		String sql = buildLotteryDescSql();
		db.execSQL(sql);
	}

	/**
	 * Called only by upgrade step 13, so upgraded installs get lottery_desc in stages while new
	 * installs get tag and title at once from createLotteryDescTable.
	 */
	private static void createLegacyLotteryDescTable(SQLiteDatabase db) {

		String descGid = LotteryDescControl.LotteryDescTable.gid.name() + " TEXT" + ",";
		String descDesc = LotteryDescControl.LotteryDescTable.desc.name() + " TEXT";
		db.execSQL("CREATE TABLE lottery_desc(_id INTEGER PRIMARY KEY," + descGid + descDesc + ")");

	}

	/** 缓存接口内容 **/
	private static void createContentCacheTable(SQLiteDatabase db) {
		String sql = buildContentCacheSql();
		db.execSQL(sql);
	}

	/** 快速入口表格 **/
	private static void createQuickEnterTable(SQLiteDatabase db) {
		String sql = buildQuickEnterSql();
		db.execSQL(sql);
	}

	private static void addLotteryDescTagAndTitleColumns(SQLiteDatabase db) {
		// Used by step 14 only; onCreate gets tag and title from buildLotteryDescSql instead, so
		// running this on a new install would add duplicate columns and fail.
		db.execSQL("alter table lottery_desc add column " + LotteryDescControl.LotteryDescTable.tag + " TEXT");
		db.execSQL("alter table lottery_desc add column " + LotteryDescControl.LotteryDescTable.title + " TEXT");
	}

	private static void addUserFocusViewCountColumn(SQLiteDatabase db) {
		// Called both by onCreate and by step 18, since no CREATE statement includes viewcount.
		db.execSQL("alter table userfocus add column " + UserFocusControl.UserFocus.viewcount + " text");
	}

	private static void createAnotherQuickEnterTable(SQLiteDatabase db) {

		String sql = buildAnotherQuickEnterSql();
		db.execSQL(sql);
	}

	/**
	 * Adds three columns, extraaward included, as separate statements because SQLite's ALTER TABLE
	 * adds one column at a time.
	 */
	private static void addLotteryDescSortAndTopColumns(SQLiteDatabase db) {
		db.execSQL("alter table lottery_desc add column " + LotteryDescControl.LotteryDescTable.sort.name() + " INTEGER");
		db.execSQL("alter table lottery_desc add column " + LotteryDescControl.LotteryDescTable.top.name() + " INTEGER");
		db.execSQL("alter table lottery_desc add column " + LotteryDescControl.LotteryDescTable.extraaward.name() + " INTEGER");
	}
	private static void addLotteryDescIsShowColumn(SQLiteDatabase db) {
		db.execSQL("alter table lottery_desc add column " + LotteryDescControl.LotteryDescTable.isshow.name() + " TEXT");
	}

	private static void createLotteryQiShuBeiShuTable(SQLiteDatabase db) {
		String sql = buildQiShuBeiShuSql();
		db.execSQL(sql);
	}

	private static void createFinderTable(SQLiteDatabase db) {
		Logger2.log("DBControl","create finder table.");
		String sql = buildFinderSql();
		db.execSQL(sql);
	}

	private static void addUserFocusLogoColumns(SQLiteDatabase db) {
		db.execSQL("alter table userfocus add column " + UserFocusControl.UserFocus.hostlogo.name() + " TEXT ");
		db.execSQL("alter table userfocus add column " + UserFocusControl.UserFocus.guestlogo.name() + " TEXT ");
	}

	private static void addBannerImageUrlAndTitleColumns(SQLiteDatabase db){
		db.execSQL("ALTER TABLE banner ADD COLUMN " + BannerControl.Banner.imageurl.name() + " TEXT");
		db.execSQL("ALTER TABLE banner ADD COLUMN " + BannerControl.Banner.title.name() + " TEXT");

	}
	private static void addBannerEvidColumn(SQLiteDatabase db){

		db.execSQL("ALTER TABLE banner ADD COLUMN " + BannerControl.Banner.evid.name() + " TEXT");

	}
	private static void addLotteryRecordQishuColumn(SQLiteDatabase db) {
		// Shared by onCreate and step 25, as buildLotteryRecordSql lacks qishu.
		db.execSQL(buildLotteryRecordQishuAlterSql());
	}
	private static void addLotteryDescIdisplayColumn(SQLiteDatabase db) {
		// Shared by onCreate and step 26, as buildLotteryDescSql lacks idisplay.
		db.execSQL(buildLotteryDescIdisplayAlterSql());
	}

	/* sql builder methods */

	private static String buildLotteryDescSql() {

		// Every fragment but the last ends with a comma, so the statement reads CREATE TABLE
		// lottery_desc(_id INTEGER PRIMARY KEY,gid TEXT,desc TEXT,tag TEXT,title TEXT); changing
		// which column comes last means moving the comma.
		String descGid = LotteryDescControl.LotteryDescTable.gid.name() + " TEXT,";
		String descDesc = LotteryDescControl.LotteryDescTable.desc.name() + " TEXT,";
		String descTag = LotteryDescControl.LotteryDescTable.tag.name() + " TEXT,";
		String descTitle = LotteryDescControl.LotteryDescTable.title.name() + " TEXT";
		String sql = "CREATE TABLE lottery_desc(_id INTEGER PRIMARY KEY," + descGid
				+ descDesc + descTag + descTitle + ")";

		return sql;
	}

	private static String buildDebunkSql() {

		String commentdata = DebunkControl.DebunkTable.commentDate.name() + " TEXT,";
		String countofmsg = DebunkControl.DebunkTable.countOfMsg.name() + " TEXT,";
		// Under SQLite's type rules a declared type of LONG contains none of INT, CHAR, TEXT, BLOB
		// or the real-number words, so the column gets NUMERIC affinity; whole numbers are still
		// stored as integers.
		String countofzan = DebunkControl.DebunkTable.countOfZan.name() + " LONG,";
		String debunkfbid = DebunkControl.DebunkTable.fbid.name() + " TEXT,";
		String debunkiszan = DebunkControl.DebunkTable.isZaned.name() + " INTEGER,";
		String debunkpublishbrand = DebunkControl.DebunkTable.publishBrand.name()+ " TEXT,";
		String debunkpublishdevice = DebunkControl.DebunkTable.publishDevice.name()+ " TEXT,";
		String debunkpublishreleasesdk = DebunkControl.DebunkTable.publishReleaseSdk.name()+ " TEXT,";
		String debunkpublishtime = DebunkControl.DebunkTable.publishTime.name()+ " TEXT,";
		String debunktitle = DebunkControl.DebunkTable.title.name() + " TEXT,";
		String debunkusername = DebunkControl.DebunkTable.username.name() + " TEXT";

		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append("debunk").append("(");
		builder.append("_id INTEGER PRIMARY KEY,").append(commentdata).append(countofmsg).append(countofzan).append(debunkfbid);
		builder.append(debunkiszan).append(debunkpublishbrand).append(debunkpublishdevice).append(debunkpublishreleasesdk);builder.append(debunkpublishtime);
		builder.append(debunktitle).append(debunkusername);
		builder.append(")");
		return builder.toString();
	}

	private static String buildPushMsgRecordSql() {

		String titlemsg = PushMsgRecordControl.PushMsgRecordTable.title.name()+ " TEXT,";
		String contentmsg =PushMsgRecordControl.PushMsgRecordTable.content.name() + " TEXT,";
		String timemsg = PushMsgRecordControl.PushMsgRecordTable.time.name() + " LONG,";
		String typemsg = PushMsgRecordControl.PushMsgRecordTable.type.name()+ " TEXT,";
		String datamsg = PushMsgRecordControl.PushMsgRecordTable.data.name()+ " TEXT";

		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append("pushmsgrecord").append("(");
		builder.append("_id INTEGER PRIMARY KEY,").append(titlemsg).append(contentmsg).append(timemsg).append(typemsg).append(datamsg);
		builder.append(")");
		return builder.toString();
	}

	private static String buildUserNameRecordSql() {

		String username = UserNameRecordControl.UserNameRecordTable.username.name() + " TEXT,";
		String userpwd = UserNameRecordControl.UserNameRecordTable.userpwd.name() + " TEXT,";
		String usernewpwd = UserNameRecordControl.UserNameRecordTable.usernewpwd.name() + " TEXT,";

		String autosave = UserNameRecordControl.UserNameRecordTable.autosave.name() + " INTEGER,";
		String logintime = UserNameRecordControl.UserNameRecordTable.logintime.name() + " INTEGER";
		String sql = "CREATE TABLE usernamerecord"
				+ "(_id INTEGER PRIMARY KEY," + username + userpwd + usernewpwd+ autosave + logintime + ")";
		return sql;
	}

	private static String buildLotteryResultSql() {

		String pid = LotteryResultControl.LotteryResultTable.pid.name() + " TEXT,";
		String gid = LotteryResultControl.LotteryResultTable.gid.name() + " TEXT,";
		String code = LotteryResultControl.LotteryResultTable.code.name()+ " TEXT,";
		String awardtime = LotteryResultControl.LotteryResultTable.awardtime.name()+ " TEXT,";
		String trycode = LotteryResultControl.LotteryResultTable.trycode.name() + " TEXT";

		String sql = "CREATE TABLE lotteryresult(_id INTEGER PRIMARY KEY,"
				+ pid + gid + code + awardtime
				+ trycode + ")";
		return sql;
	}

	private static String buildUserCostomSql() {

		String lotteryid = UserCustomControl.UserCostom.lotteryid.name() + " TEXT,";
		String time = UserCustomControl.UserCostom.time.name() + " LONG,";
		String desc = UserCustomControl.UserCostom.desc.name() + " TEXT,";
		String imgid = UserCustomControl.UserCostom.imgid.name() + " INTEGER,";
		String classname = UserCustomControl.UserCostom.classname.name() + " TEXT,";
		String extention = UserCustomControl.UserCostom.extention.name() + " TEXT";

		String sql = "CREATE TABLE usercostom(_id INTEGER PRIMARY KEY,"
				+ lotteryid + time + desc + imgid + classname
				+ extention + ")";
		return sql;
	}

	private static String buildBannerSql() {

		String bannerurl = BannerControl.Banner.bannerurl.name() + " TEXT,";
		String bannerimageurl = BannerControl.Banner.imageurl.name() + " TEXT,";
		String bannertitle = BannerControl.Banner.title.name() + " TEXT,";
		// This fragment has no type; BLOB DEFAULT NULL and the comma before evid are added in the
		// concatenation below, giving bannerimg BLOB DEFAULT NULL.
		String bannerimg = BannerControl.Banner.bannerimg.name();
		String bannerevid = BannerControl.Banner.evid.name() + " TEXT";

		String sql = "CREATE TABLE banner(_id INTEGER PRIMARY KEY,"
				+ bannerurl + bannerimageurl + bannertitle + bannerimg + " BLOB DEFAULT NULL," + bannerevid
				+ ")";
		return sql;
	}

	private static String buildLotteryRecordSql() {

		String gid = LotteryRecordControl.LotteryRecordTable.gid.name() + " TEXT,";
		String play = LotteryRecordControl.LotteryRecordTable.play.name() + " TEXT,";
		String red = LotteryRecordControl.LotteryRecordTable.redcode.name() + " TEXT,";
		String red2 =LotteryRecordControl.LotteryRecordTable.redcode2.name() + " TEXT,";
		String blue =LotteryRecordControl.LotteryRecordTable.bluecode.name() + " TEXT,";
		String zhushu = LotteryRecordControl.LotteryRecordTable.zhushu.name() + " INTEGER,";
		String blue2 = LotteryRecordControl.LotteryRecordTable.bluecode2.name() + " TEXT";

		String sql = "CREATE TABLE lotteryrecord(_id INTEGER PRIMARY KEY,"
				+ gid + play + red + red2 + blue + zhushu
				+ blue2 + ")";
		return sql;
	}

	private static String buildLotteryOffsaleSql() {

		// gid and isoffsale are appended as enum objects, so their string form supplies the column
		// names.
		String gid = LotteryOffsaleControl.LotteryOffsaleTable.gid + " TEXT,";
		// BOOLEAN gives NUMERIC affinity, as SQLite has no separate boolean storage class.
		String isoffsale = LotteryOffsaleControl.LotteryOffsaleTable.isoffsale + " BOOLEAN";

		String sql = "CREATE TABLE lotteryoffsale(_id INTEGER PRIMARY KEY,"
				+ gid + isoffsale + ")";
		return sql;
	}

	/**
	 * Used only by upgrade step 7.
	 */
	private static String buildLotteryRecordBlueCode2AlterSql() {
		String sql = "ALTER TABLE lotteryrecord ADD COLUMN "
				+ LotteryRecordControl.LotteryRecordTable.bluecode2 + " TEXT";
		return sql;
	}

	private static String buildUserFocusZhiboAlterSql() {
		String sql = "ALTER TABLE userfocus ADD COLUMN " + UserFocusControl.UserFocus.zhibo.name()
				+ " TEXT";
		return sql;
	}

	private static String buildUserFocusLotteryGidAlterSql() {
		String sql = "ALTER TABLE userfocus ADD COLUMN "
				+ UserFocusControl.UserFocus.lotterygid.name()
				+ " TEXT";
		return sql;
	}

	private static String buildUserFocusSql() {

		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append("userfocus").append("( _id INTEGER PRIMARY KEY,");
		// Constants are appended directly, using their string form as column names, unlike most
		// builders here, which call name().
		builder.append(UserFocusControl.UserFocus.asc).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.color).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.gid).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.gn).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.halfsc).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.hid).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.hn).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.hsc).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.htime).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.itemid).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.jn).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.ln).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.rid).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.roundItemId).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.sid).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.time).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.serverTime).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.qihao).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.type).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.zhibo).append(" TEXT,");
		builder.append(UserFocusControl.UserFocus.lotterygid).append(" TEXT");
		builder.append(")");

		return builder.toString();
	}

	private static String buildContentCacheSql() {

		StringBuilder builder = new StringBuilder();
		// IF NOT EXISTS turns a repeat of this statement into a no-op. A plain insert of a second
		// row with the same key fails with a constraint error, though SQLite lets several rows
		// hold a null key, and header_name, header_value and content refuse null.
		builder.append("CREATE TABLE IF NOT EXISTS ").append("contentcache").append("(");
		// AUTOINCREMENT keeps row ids from being reused after deletes, unlike the plain INTEGER
		// PRIMARY KEY of the other tables.
		builder.append("_id integer primary key autoincrement");
		builder.append(", key text unique");
		builder.append(", header_name text not null");
		builder.append(", header_value text not null");
		builder.append(", content text not null");
		builder.append(")");

		return builder.toString();

	}

	private static String buildQuickEnterSql() {

		String ver = QuickEnterControl.QuickEnterTable.ver.name() + " INTEGER,";
		String title = QuickEnterControl.QuickEnterTable.title.name() + " TEXT,";
		String src = QuickEnterControl.QuickEnterTable.src.name() + " TEXT,";
		String target = QuickEnterControl.QuickEnterTable.target.name() + " TEXT,";
		String temp = QuickEnterControl.QuickEnterTable.temp.name() + " TEXT";

		// Like anotherquickenter, lotteryqishubeishu and lotteryfinder, this table uses IF NOT
		// EXISTS, so repeating the step leaves an existing table untouched even if its columns
		// differ.
		String sql = "CREATE TABLE IF NOT EXISTS quickentertable(_id INTEGER PRIMARY KEY,"
				+ ver + title + src
				+ target + temp + ")";
		return sql;

	}

	private static String buildAnotherQuickEnterSql() {

		String sort = AnotherQuickEnterControl.QuickEnterTable.sort.name() + " INTEGER,";
		String title = AnotherQuickEnterControl.QuickEnterTable.title.name() + " TEXT,";
		String desc = AnotherQuickEnterControl.QuickEnterTable.desc.name() + " TEXT,";
		String src = AnotherQuickEnterControl.QuickEnterTable.src.name() + " TEXT,";
		String link = AnotherQuickEnterControl.QuickEnterTable.link.name() + " TEXT,";
		String color = AnotherQuickEnterControl.QuickEnterTable.color.name() + " TEXT,";
		String umengid = AnotherQuickEnterControl.QuickEnterTable.umengid.name() + " TEXT";

		String sql = "CREATE TABLE IF NOT EXISTS anotherquickenter(_id INTEGER PRIMARY KEY,"
				+ sort + title + desc
				+ src + link + color + umengid
				+ ")";
		return sql;

	}

	private static String buildQiShuBeiShuSql(){

		String name = LotteryQiShuBeiShuControl.QiShuBeiShuControlTable.name.name() + " TEXT,";
		String qishubeishu = LotteryQiShuBeiShuControl.QiShuBeiShuControlTable.qishubeishu.name() + " TEXT,";
		String othername = LotteryQiShuBeiShuControl.QiShuBeiShuControlTable.othername.name() + " TEXT,";
		String var= LotteryQiShuBeiShuControl.QiShuBeiShuControlTable.var.name() + " INTEGER,";
		String type = LotteryQiShuBeiShuControl.QiShuBeiShuControlTable.type.name() + " TEXT,";
		// min and max are TEXT, so SQL comparisons on them compare strings, e.g. '10' sorts before
		// '9'.
		String min = LotteryQiShuBeiShuControl.QiShuBeiShuControlTable.min.name() + " TEXT,";
		String max = LotteryQiShuBeiShuControl.QiShuBeiShuControlTable.max.name() + " TEXT,";
		String defaultlimit = LotteryQiShuBeiShuControl.QiShuBeiShuControlTable.defaultlimit.name() + " TEXT";


		String sql ="CREATE TABLE IF NOT EXISTS lotteryqishubeishu(_id INTEGER PRIMARY KEY,"
				+ name + qishubeishu + othername
				+ var + type + min + max + defaultlimit+ ")";
		return  sql;
	}

	private static String buildFinderSql() {

		String evid = FinderControl.FinderControlTable.evid.name() + " TEXT,";
		String type = FinderControl.FinderControlTable.type.name() + " TEXT,";
		String time = FinderControl.FinderControlTable.time.name() + " TEXT,";
		String title = FinderControl.FinderControlTable.title.name() + " TEXT,";
		String subtitle = FinderControl.FinderControlTable.subtitle.name() + " TEXT,";
		String content = FinderControl.FinderControlTable.content.name() + " TEXT,";
		String flag = FinderControl.FinderControlTable.flag.name() + " TEXT,";
		String logourl = FinderControl.FinderControlTable.logourl.name() + " TEXT,";
		String link = FinderControl.FinderControlTable.link.name() + " TEXT,";
		String fenzu = FinderControl.FinderControlTable.fenzu.name()+ " TEXT";

		String sql ="CREATE TABLE IF NOT EXISTS lotteryfinder(_id INTEGER PRIMARY KEY,"
				+ evid + type + time
				+ title + subtitle + content + flag +logourl + link + fenzu+ ")";
		return sql;
	}


	private static String buildLotteryRecordQishuAlterSql() {

		String sql = "ALTER TABLE lotteryrecord ADD COLUMN "
				+ LotteryRecordControl.LotteryRecordTable.qishu.name() + " TEXT";
		return sql;
		}

	private static String buildLotteryDescIdisplayAlterSql() {

		String sql = "ALTER TABLE lottery_desc ADD COLUMN "
				+ LotteryDescControl.LotteryDescTable.idisplay.name() + " TEXT";
		return sql;
	}

}
