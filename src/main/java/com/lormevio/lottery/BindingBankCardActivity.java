/*
 * Runs the screen where a user binds or updates the bank card used for withdrawals. On start it
 * asks the server for the saved binding info through BindingInfoRequest. dealBindingInfo uses the
 * reply to decide the bind type and which fields are locked or prefilled. The bank and the
 * province/city are picked from a popup list whose adapter reports each choice back through
 * selectedItemCallBack. On confirm the input is checked and sent either with BankCardBindRequest
 * or, when the screen was opened with extra "from" set to 1, with BankCardBindRequest2; every
 * reply comes back as a message to mHandler, which shows the result or moves to the next screen.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.adapters.BindCardChooseAdapter;
import com.lormevio.data.BindingInfo;
import com.lormevio.lottery.user.fragment.UserCenterFragment;
import com.lormevio.net.BankCardBindRequest;
import com.lormevio.net.BankCardBindRequest2;
import com.lormevio.net.BindingInfoRequest;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.IdCardUtil;
import com.lormevio.utils.Utility;

import java.util.Arrays;

/**
 * The input views, the popup callbacks and mHandler all read and write the same fields below, so
 * the values collected on confirm depend on what dealBindingInfo and selectedItemCallBack stored
 * earlier.
 */
public class BindingBankCardActivity extends BaseActivity implements View.OnClickListener,
		BindCardChooseAdapter.SelectedListener {
	/**
	 * Intent extra key read in onCreate; its value decides what happens after a successful bind.
	 */
	public static final String		BINDBANK_TYPE							= "BINDBANK_TYPE";
	/**
	 * Used when the extra is absent or reading it throws; after success this leads to
	 * goToBankSuccess.
	 */
	public static final int			BINDBANK_TYPE_NONE					= 20;
	/**
	 * When the source equals this value, a successful bind sends a broadcast and finishes instead
	 * of opening the success screen.
	 */
	public static final int			BINDBANK_TYPE_DIANHUA_CHARGE		= 21;
	/**
	 * dealBindingInfo stores one of these four values in mBindType, and onClick maps them in the
	 * same order to the request strings "1" to "4".
	 */
	public static final int			BINDTYPE_FIRST						= 0;								// 第一次绑定银行信息
	public static final int			BINDTYPE_MODIFYBANK					= 1;								// 已有身份、卡号信息,重绑卡
	public static final int			BINDTYPE_BINDCARDONLY				= 2;								// 已有身份、无卡号信息（只需要绑卡）
	public static final int			BINDTYPE_BINDID_MODIFY				= 3;								// 已有卡号、无身份信息

	private static final boolean	DEBUG								= false;
	private static final String		TAG									= "BindingBankCardActivity";

	/**
	 * Sentinel that getArrayIndex returns when a key is not found; it is far above 5, so
	 * isTop5Bank treats an unknown name as not a top bank.
	 */
	public static final int			MAXRET								= 99999;
	public static final int			TOP5_BANK							= 5;

	/**
	 * Password length is checked in onClick against this inclusive range after trimming, so a
	 * 6-character password passes and a 21-character one is rejected.
	 */
	public static final int			PWD_MINLENGTH						= 6;
	public static final int			PWD_MAXLENGTH						= 20;
	/**
	 * Minimum digit count of the card number after spaces are removed; it is checked only while
	 * canModifyCardNum is true.
	 */
	public static final int			MINBANKCARDNUM						= 14;

	/**
	 * Parallel with BANCK_NAME_OLD: the code at index i belongs to the name at the same index,
	 * e.g. "13" at index 2 maps to 农业银行. dealBindingInfo uses this pair to turn the saved bank
	 * code from the server into a display name.
	 */
	public static final String[]	BANCK_CODE_OLD						= { "1", "2", "13", "3", "4", "6", "8", "9",
																			"10", "11", "12", "25", "1000", "1001", "4000",
																			"15", "16", "17", "18", "19", "23", "4001",
																			"2000", "22", "24", "1002", "1003", "3000",
																			"5000", "5001", "5002", "5003", "5004",
																			"6000", "6001", "7000", "7001", "7002",
																			"7003", "8000", "8001", "9000", "10000",
																			"11000", "12000", "13000", "14000", "15000" };

	private static final String[]	BANCK_NAME_OLD						= { "招商银行", "工商银行", "农业银行", "建设银行", "中国银行",
																			"交通银行", "中信银行", "兴业银行", "光大银行", "华夏银行",
																			"中国民生银行", "中国储蓄银行", "广东发展银行",
																			"深圳发展银行", "上海浦东发展银行", "农村信用合作社",
																			"农村商业银行", "农村合作银行",
																			"城市商业银行", "城市信用合作社", "平安银行", "上海银行",
																			"北京银行", "恒丰银行", "渤海银行", "广州银行", "珠海南通银行",
																			"天津银行", "浙商银行", "浙江商业银行", "宁波国际银行", "宁波银行",
																			"温州银行", "南京银行", "常熟农村商业银行", "福建亚洲银行",
																			"福建兴业银行", "徽商银行", "厦门国际银行", "青岛市商业银行",
 "济南市商业银行", "重庆银行", "成都市商业银行", "哈尔滨银行", "包头市商业银行", "南昌市商业银行", "贵阳商业银行", "兰州市商业银行" };

	/**
	 * Picker list: BANCK_CODE[i] is sent for BANCK_NAME[i], e.g. choosing index 0 stores "1" and
	 * 招商银行. The first five names count as top banks, for which the branch row is hidden and no
	 * branch is sent.
	 */
	public static final String[] BANCK_CODE = {"1", "2", "13", "3", "6", "8", "9", "10", "4", "12", "4000", "23", "25", "1000", "11"};
	public static final String[] BANCK_NAME = {"招商银行", "工商银行", "农业银行", "建设银行", "交通银行", "中信银行", "兴业银行", "光大银行", "中国银行", "中国民生银行", "上海浦东发展银行", "平安银行", "中国邮政储蓄银行", "广东发展银行", "华夏银行"};




	/**
	 * Holds the city list of the last province picked. refreshCity replaces it, and the city step
	 * of the popup reads it. Being static, it keeps its value across instances of the activity.
	 */
	private static String[]			city								= { "上海" };

	/**
	 * The order must match the case numbers in refreshCity, e.g. index 4 (广东) selects CITY_GD and
	 * index 30 (新疆) selects CITY_XJ.
	 */
	private static final String[]	PROVINCE							= { "上海",
		"北京", "重庆", "天津", "广东", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西",
		"山东", "河南", "湖北", "湖南", "广西", "海南", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆" };

	/**
	 * The CITY_ arrays below are the per-province lists that refreshCity assigns to city.
	 */
	private static final String[]	CITY_BJ								= { "北京" };
	private static final String[]	CITY_SH								= { "上海" };
	private static final String[]	CITY_CQ								= { "重庆" };
	private static final String[]	CITY_TJ								= { "天津" };
	private static final String[]	CITY_GD								= { "广州", "深圳", "韶关", "珠海", "汕头", "佛山", "江门", "湛江", "茂名", "肇庆", "惠州", "梅州", "汕尾", "河源",
																		"阳江", "清远", "东莞", "中山", "潮州", "揭阳", "云浮" };
	private static final String[]	CITY_HEB							= { "石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口", "承德",
																			"沧州", "廊坊", "衡水" };
	private static final String[]	CITY_SX								= { "太原", "大同", "阳泉", "长治", "晋城", "朔州", "晋中", "运城",
																			"忻州", "临汾", "吕梁", "永济" };
	private static final String[]	CITY_NMG							= { "呼和浩特", "包头", "乌海", "赤峰", "通辽", "鄂尔多斯",
																			"呼伦贝尔", "巴彦淖尔", "乌兰察布", "兴安", "锡林郭勒", "阿拉善", "临河",
																			"东胜", "集宁", "锡林浩特", "海拉尔", "乌兰浩特" };
	private static final String[]	CITY_LN								= { "沈阳", "大连", "鞍山", "抚顺", "本溪", "丹东", "锦州",
																			"营口", "阜新", "辽阳", "盘锦", "铁岭", "朝阳", "葫芦岛" };
	private static final String[]	CITY_JL								= { "长春", "吉林", "四平", "辽源", "通化", "白山", "松原",
																			"白城", "延边" };
	private static final String[]	CITY_HLJ							= { "哈尔滨", "齐齐哈尔", "鸡西", "鹤岗", "双鸭山", "大庆",
																			"伊春", "佳木斯", "七台河", "牡丹江", "黑河", "绥化", "大兴安岭"
																			 };
	private static final String[]	CITY_JS								= { "南京", "无锡", "徐州", "常州", "苏州", "南通", "连云港",
																			"淮安", "盐城", "扬州", "镇江", "泰州", "宿迁", "淮阴", "张家港" };
	private static final String[]	CITY_ZJ								= { "杭州", "宁波", "温州", "嘉兴", "湖州", "绍兴", "金华",
																			"衢州", "舟山", "台州", "丽水", "温岭" };

	private static final String[]	CITY_AH								= { "合肥", "芜湖", "蚌埠", "淮南", "马鞍山", "淮北", "铜陵",
																			"安庆", "黄山", "滁州", "阜阳", "宿州", "巢湖", "六安", "亳州", "池州",
																			"宣城" };
	private static final String[]	CITY_FJ								= { "福州", "厦门", "莆田", "三明", "泉州", "漳州", "南平", "龙岩",
																			"宁德" };
	private static final String[]	CITY_JX								= { "南昌", "景德镇", "萍乡", "九江", "新余", "鹰潭", "赣州",
																			"吉安", "宜春", "抚州", "上饶" };
	private static final String[]	CITY_SD								= { "济南", "青岛", "淄博", "枣庄", "东营", "烟台", "潍坊",
																			"济宁", "泰安", "威海", "日照", "莱芜", "临沂", "德州", "聊城", "滨州",
																			"菏泽" };
	private static final String[]	CITY_HEN							= { "郑州", "开封", "洛阳", "平顶山", "安阳", "鹤壁", "新乡",
																			"焦作", "濮阳", "许昌", "漯河", "三门峡", "南阳", "商丘", "信阳", "周口",
																			"驻马店", "济源" };
	private static final String[]	CITY_HUB							= { "武汉", "黄石", "十堰", "宜昌", "襄樊", "鄂州", "荆门",
																			"孝感", "荆州", "黄冈", "咸宁", "随州", "恩施", "仙桃", "潜江", "天门",
																			"神农架" };
	private static final String[]	CITY_HUN							= { "长沙", "株洲", "湘潭", "衡阳", "邵阳", "岳阳", "常德",
																			"张家界", "益阳", "郴州", "永州", "怀化", "娄底", "湘西" };
	private static final String[]	CITY_GX								= { "南宁", "柳州", "桂林", "梧州", "北海", "防城港", "钦州",
																			"贵港", "玉林", "百色", "贺州", "河池", "来宾", "崇左", "桂平" };
	private static final String[]	CITY_HN								= { "海口", "三亚", "五指山", "琼海", "儋州", "文昌", "万宁",
																			"东方", "琼山", "临高", "陵水", "澄迈", "定安", "屯昌", "昌江", "白沙",
																			"琼中", "乐东", "保亭", "陵水" };
	private static final String[]	CITY_SC								= { "成都", "自贡", "攀枝花", "泸州", "德阳", "绵阳", "广元",
																			"遂宁", "内江", "乐山", "南充", "眉山", "宜宾", "广安", "达州", "雅安",
																			"巴中", "资阳", "阿坝", "甘孜", "凉山", "达川", "阆中" };
	private static final String[]	CITY_GZ								= { "贵阳", "六盘水", "遵义", "安顺", "铜仁", "黔西南", "毕节",
																			"黔东南", "黔南" };
	private static final String[]	CITY_YN								= { "昆明", "曲靖", "玉溪", "保山", "昭通", "丽江", "思茅",
																			"临沧", "楚雄", "红河州", "文山", "西双版纳", "大理", "德宏", "怒江傈僳",
																			"迪庆", "东川", "怒江" };
	private static final String[]	CITY_XZ								= { "拉萨", "昌都", "山南", "日喀则", "那曲", "阿里", "林芝" };
	private static final String[]	CITY_SHANX							= { "西安", "铜川", "宝鸡", "咸阳", "渭南", "延安", "汉中",
																			"榆林", "安康", "商洛" };
	private static final String[]	CITY_GS								= { "兰州", "嘉峪关", "金昌", "白银", "天水", "武威", "张掖",
																			"平凉", "酒泉", "庆阳", "定西", "陇南", "临夏", "甘南" };
	private static final String[]	CITY_QH								= { "西宁", "海东", "海北", "黄南", "海南", "果洛", "玉树",
																			"海西" };
	private static final String[]	CITY_NX								= { "银川", "石嘴山", "吴忠", "固原", "中卫", "银南" };
	private static final String[]	CITY_XJ								= { "乌鲁木齐", "克拉玛依", "吐鲁番", "哈密", "昌吉", "博尔塔拉",
																			"巴音郭楞", "阿克苏", "克孜勒苏", "喀什", "和田", "伊犁", "塔城", "阿勒泰",
																			"石河子", "阿拉尔", "图木舒克", "五家渠" };

	private View					mMainView;

	/**
	 * Tip line above the form; dealBindingInfo makes it visible and sets its text when a name and
	 * card are already on file.
	 */
	private TextView				mTopTipView;

	private ProgressDialog			mProgressDialog;
	private EditText				mNameView;
	private View					mIdentityNameClearView;
	private EditText				mIdCardView;
	private View					mIdcardclearView;
	private TextView				mBankView;
	private EditText				mBankNumView;
	private View					mBanknumclearView;
	private TextView				mBankLocationView;
	private EditText				mBranchView;
	private EditText				mPwdView;
	private PopupWindow				mChoosePop;

	/**
	 * Values taken from the form on confirm. They are also passed on to the success screen, and
	 * some are prefilled by dealBindingInfo.
	 */
	private String					mName;
	private String					mCardid;
	/**
	 * An empty bank code means no bank has been picked yet; confirm rejects the form in that case.
	 */
	private String					mBankCode	= "";
	private String					mBankNum;
	/**
	 * Province and city start empty; confirm requires both, and they are only filled by a city
	 * choice or by saved info.
	 */
	private String					mSheng		= "";

	private String					mCity		= "";
	private String					mBankBranch;
	private String					mPwd;
	/**
	 * Display name of the chosen bank; isTop5Bank checks it to decide whether a branch is
	 * required.
	 */
	private String					mBankName	= "";

	private View					mNameDividerView;
	private View					mIdCardDividerView;
	private View					mBankNumDividerView;
	private View					mBranchDividerView;
	private View					mPwdDividerView;
	/**
	 * Both flags start true in onCreate and are then changed by initFromModifyBankCardNumber and
	 * dealBindingInfo. While a flag is false, the clear buttons of its fields do nothing and
	 * confirm sends empty strings for those fields.
	 */
	private boolean					canModifyName;
	private boolean					canModifyCardNum;
	/**
	 * The three requests are kept in fields so a running one can be cancelled before it is
	 * replaced or when the activity is destroyed.
	 */
	private BankCardBindRequest		mDoBindingThread;
	private BankCardBindRequest2	mUploadBankCardInfoThread;
	private BindingInfoRequest		mBindingInfoThread;
	private BindingInfo				mBindingInfo;
	/**
	 * One of the BINDBANK_TYPE_ values, read from the intent in onCreate.
	 */
	private int						mBindSourceType;
	private int						mBindType;								// 绑定是第一次绑定还是重绑卡，还是其他

	private BindCardChooseAdapter	mChooseAdapter;
	private View					mBranchMainView;

	/**
	 * Province picked in the first popup step; it is copied to mSheng only when a city is then
	 * picked, so closing the popup between the two steps leaves mSheng unchanged.
	 */
	private String					mShengTemp	= "";
	 /**
	  * In the modify flow this is replaced by the "photoLocation" string array extra and passed
	  * unchanged to BankCardBindRequest2.
	  */
	 private String[] mPhotoLocation = new String[2];
	 private boolean isFromModifyBankCardNumber = false;	//绑定银行卡是否是从更新银行卡流程中跳转过来的
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_binding_bank_card);
		// Both fields are editable until the server reply reaches dealBindingInfo, which may lock
		// them.
		canModifyName = true;
		canModifyCardNum = true;

		// Any exception while reading the extra falls back to the default source type rather than
		// stopping the screen.
		try
		{
			mBindSourceType = getIntent().getIntExtra(BINDBANK_TYPE, BINDBANK_TYPE_NONE);
		}
		catch (Exception e)
		{
			mBindSourceType = BINDBANK_TYPE_NONE;
		}

		// init must run first: it sets the title to the normal bind title, and the next call may
		// overwrite that title for the modify flow.
		init();
		initFromModifyBankCardNumber();
		// The activity is passed as the listener, so each row the user taps in the popup arrives
		// at selectedItemCallBack.
		mChooseAdapter = new BindCardChooseAdapter(this, this);
		// The dialog stays up until mHandler gets the reply to the request started next, and every
		// reply case dismisses it.
		showProgressDialog();

		getBindingInfo();
	}

	/**
	 * Switches to the modify-card-number flow when the intent carries "from" equal to 1: name and
	 * ID are locked, the card number stays editable, the photo locations are read and the title is
	 * changed. dealBindingInfo later sets the flags again from the server data.
	 */
	private void initFromModifyBankCardNumber()
	{
		Intent i = this.getIntent();
		if (i.getIntExtra("from", 0) == 1)
		{
			this.isFromModifyBankCardNumber = true;
			this.canModifyName = false;
			this.canModifyCardNum = true;
			this.mPhotoLocation = i.getStringArrayExtra("photoLocation");
			
			((TextView) findViewById(R.id.label_center)).setText(this.getString(R.string.modify_bank_card_number));
		}

	}
	
	/**
	 * Looks up every form view and wires focus, text and click listeners. It must run before any
	 * method that touches these view fields.
	 */
	private void init()
	{
		mMainView = findViewById(R.id.bindbank_main);
		final TextView labelCenter = (TextView) findViewById(R.id.label_center);
		labelCenter.setText(getString(R.string.binding_account_title));
		labelCenter.setOnClickListener(this);

		final View confirm = findViewById(R.id.confirm);
		confirm.setOnClickListener(this);

		// The dialog is created here and then dismissed so it starts hidden; being cancelable lets
		// the back key close it.
		mProgressDialog = Utility.createProgressDialog(this);
		dismissProgressDialog();
		mProgressDialog.setCancelable(true);

		mNameView = (EditText) findViewById(R.id.bind_card_input_name);
		mNameView.setOnFocusChangeListener(mOnFocusChangeListener);
		// Shows the clear button for the name only while the name is editable and not empty; when
		// the name is locked the button is left as it is.
		mNameView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (canModifyName)
				{
					if (TextUtils.isEmpty(s.toString()))
					{
						mIdentityNameClearView.setVisibility(View.INVISIBLE);
					}
					else
					{
						mIdentityNameClearView.setVisibility(View.VISIBLE);
					}
				}
				
			}
		});

		mIdCardView = (EditText) findViewById(R.id.bind_card_input_idcard);
		// The ID field uses canModifyName as well, because name and ID are always locked or
		// unlocked together.
		mIdCardView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				if (canModifyName)
				{
					if (TextUtils.isEmpty(s.toString()))
					{
						mIdcardclearView.setVisibility(View.INVISIBLE);
					}
					else
					{
						mIdcardclearView.setVisibility(View.VISIBLE);
					}
				}
				
			}
		});
		mIdCardView.setOnFocusChangeListener(mOnFocusChangeListener);
		mBankView = (TextView) findViewById(R.id.bind_card_input_bank);
		mBankNumView = (EditText) findViewById(R.id.bind_card_input_banknum);
		mBankNumView.setOnFocusChangeListener(mOnFocusChangeListener);
		// Reformats the card number into groups of four as the user types; see BankNumTextWatcher.
		mBankNumView.addTextChangedListener(new BankNumTextWatcher(mBankNumView));
		mBankLocationView = (TextView) findViewById(R.id.bind_card_input_banklocation);
		mBranchView = (EditText) findViewById(R.id.bind_card_input_branch);
		mBranchView.setOnFocusChangeListener(mOnFocusChangeListener);
		mPwdView = (EditText) findViewById(R.id.bind_card_input_pwd);
		mPwdView.setOnFocusChangeListener(mOnFocusChangeListener);

		mBranchMainView = findViewById(R.id.bind_card_branch_main);

		mNameDividerView = findViewById(R.id.bind_card_input_divider_name);
		mIdCardDividerView = findViewById(R.id.bind_card_input_divider_idcard);
		mBankNumDividerView = findViewById(R.id.bind_card_input_divider_banknum);
		mBranchDividerView = findViewById(R.id.bind_card_input_divider_branch);
		mPwdDividerView = findViewById(R.id.bind_card_input_divider_pwd);

		mIdentityNameClearView = findViewById(R.id.bind_card_input_name_clear);
		mIdentityNameClearView.setOnClickListener(this);
		mIdcardclearView = findViewById(R.id.bind_card_input_idcard_clear);
		mIdcardclearView.setOnClickListener(this);
		mBanknumclearView = findViewById(R.id.bind_card_input_banknum_clear);
		mBanknumclearView.setOnClickListener(this);
		// Tapping the bank row or the location row opens the choose popup through onClick.
		findViewById(R.id.bind_card_input_bank_main).setOnClickListener(this);
		findViewById(R.id.bind_card_input_banklocation_main).setOnClickListener(this);


		mTopTipView = (TextView) findViewById(R.id.bindbank_top_tip);

		// All divider lines start in the inactive style; the focus listener highlights one of them
		// later.
		clearAllDivider();
	}

	/**
	 * 银行卡号输入时每4位插入一个空格
	 */
	class BankNumTextWatcher implements TextWatcher
	{

		/**
		 * previousLength and spaceslen come from the text before an edit, currentLength from the
		 * text after it. buf collects the new text so afterTextChanged can rebuild it.
		 */
		int previousLength = 0;
		int currentLength = 0;
		boolean needsFormatting = false;
		int cursorPosition = 0;
		private char[] formattedNumber;
		private StringBuffer buf = new StringBuffer();
		int spaceslen = 0;
		private EditText edittext = null;

		public BankNumTextWatcher(EditText edit)
		{
			edittext = edit;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Formatting is planned only when the length changed and the text has more than 3
			// characters. The else branch also resets the flag during the nested call caused by
			// setText in afterTextChanged: that nested call sees the flag still true and turns it
			// off, so its own afterTextChanged does nothing.
			currentLength = s.length();
			buf.append(s.toString());
			if (currentLength != previousLength && currentLength > 3 && !needsFormatting)
			{
				needsFormatting = true;
			}
			else
			{
				needsFormatting = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			// Resets buf and counts the spaces in the old text; afterTextChanged compares that
			// count with the spaces it inserts to move the cursor.
			previousLength = s.length();
			if (buf.length() > 0)
			{
				buf.delete(0, buf.length());
			}
			spaceslen = 0;
			for (int i = 0; i < s.length(); i++)
			{
				if (s.charAt(i) == ' ')
					spaceslen++;
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{

			if (needsFormatting)
			{
				// First strips every space from buf. a only advances when no character was
				// deleted, so spaces next to each other are all removed.
				int a = 0;
				cursorPosition = edittext.getSelectionEnd();
				while (a < buf.length())
				{
					if (buf.charAt(a) == ' ')
					{
						buf.deleteCharAt(a);
					}
					else
					{
						a++;
					}
				}
				int newpos = 0;
				// Inserts a space wherever (i + 1) % 5 == 0 as buf grows, giving groups of four.
				// Example: "123456789" becomes "1234 56789" at i = 4 and then "1234 5678 9" at i =
				// 9, so newpos = 2.
				for (int i = 0; i < buf.length(); i++)
				{
					if ((i + 1) % 5 == 0)
					{
						buf.insert(i, ' ');
						newpos++;
					}
				}
				// If more spaces exist now than before the edit, the cursor moves right by the
				// difference. Typing the fifth digit after "1234" turns cursor 5 into 6 in "1234
				// 5".
				if (newpos > spaceslen)
				{
					cursorPosition = newpos - spaceslen + cursorPosition;
				}
				formattedNumber = new char[buf.length()];
				buf.getChars(0, buf.length(), formattedNumber, 0);
				String fs = buf.toString();
				// Clamps the cursor into 0 to the text length so Selection.setSelection does not
				// receive a position outside the text.
				if (cursorPosition > fs.length())
				{
					cursorPosition = fs.length(); // 如果光标位置越界
				}
				else if (cursorPosition < 0)
				{
					cursorPosition = 0;
				}
				// setText calls this watcher again; the guard described at onTextChanged keeps
				// that nested call from formatting a second time.
				edittext.setText(fs);
				Selection.setSelection(edittext.getText(), cursorPosition);
				needsFormatting = false;

				// The clear button for the card number is updated only when a formatting pass ran.
				if (TextUtils.isEmpty(s.toString()))
				{
					mBanknumclearView.setVisibility(View.INVISIBLE);
				}
				else
				{
					mBanknumclearView.setVisibility(View.VISIBLE);
				}
			}

		}

	}

	private void clearAllDivider()
	{
		mNameDividerView.setBackgroundResource(R.drawable.bank_devider_default);
		mIdCardDividerView.setBackgroundResource(R.drawable.bank_devider_default);
		mBankNumDividerView.setBackgroundResource(R.drawable.bank_devider_default);
		mBranchDividerView.setBackgroundResource(R.drawable.bank_devider_default);
		mPwdDividerView.setBackgroundResource(R.drawable.bank_devider_default);
	}

	private void clearAllFocuse()
	{
		mNameView.clearFocus();
		mIdCardView.clearFocus();
		mBankNumView.clearFocus();
		mBranchView.clearFocus();
		mPwdView.clearFocus();
	}

	/**
	 * Shared by the five input fields. It first resets every divider and then highlights the
	 * divider of the field that gained focus. The name, ID and card fields also show their clear
	 * button only while focused and not empty, and hide it on blur.
	 */
	private View.OnFocusChangeListener	mOnFocusChangeListener	= new View.OnFocusChangeListener() {

																@Override
																public void onFocusChange(View v, boolean hasFocus)
																{
																	clearAllDivider();
																	switch (v.getId())
																	{
																	case R.id.bind_card_input_name:
																		if (hasFocus)
																		{
																			mNameDividerView
																					.setBackgroundResource(R.drawable.bank_devider_active);
																			if (!TextUtils.isEmpty(mNameView.getText().toString()))
																			{
																				mIdentityNameClearView.setVisibility(View.VISIBLE);
																			}
																		}
																		else
																		{
																			mIdentityNameClearView.setVisibility(View.INVISIBLE);
																		}
																		break;
																	case R.id.bind_card_input_idcard:
																		if (hasFocus)
																		{
																			mIdCardDividerView
																					.setBackgroundResource(R.drawable.bank_devider_active);
																			if (!TextUtils.isEmpty(mIdCardView.getText().toString()))
																			{
																				mIdcardclearView.setVisibility(View.VISIBLE);
																			}
																		}
																		else
																		{
																			mIdcardclearView.setVisibility(View.INVISIBLE);
																		}
																		break;
																	case R.id.bind_card_input_banknum:
																		if (hasFocus)
																		{
																			mBankNumDividerView
																					.setBackgroundResource(R.drawable.bank_devider_active);
																			if (!TextUtils
																				.isEmpty(mBankNumView.getText().toString()))
																			{
																				mBanknumclearView.setVisibility(View.VISIBLE);
																			}
																		}
																		else
																		{
																			mBanknumclearView.setVisibility(View.INVISIBLE);
																		}
																		break;
																	case R.id.bind_card_input_branch:
																		if (hasFocus)
																		{
																			mBranchDividerView
																					.setBackgroundResource(R.drawable.bank_devider_active);
																		}
																		break;
																	case R.id.bind_card_input_pwd:
																		if (hasFocus)
																		{
																			mPwdDividerView
																					.setBackgroundResource(R.drawable.bank_devider_active);
																		}
																		break;

																	default:
																		break;
																	}

																}
															};

	/**
	 * Sets city from a PROVINCE index; case n matches PROVINCE[n]. An index outside 0 to 30 leaves
	 * city unchanged.
	 */
	private void refreshCity(int province)
	{
		switch (province)
		{
		case 0:
			city = CITY_SH;
			break;
		case 1:
			city = CITY_BJ;
			break;
		case 2:
			city = CITY_CQ;
			break;
		case 3:
			city = CITY_TJ;
			break;
		case 4:
			city = CITY_GD;
			break;
		case 5:
			city = CITY_HEB;
			break;
		case 6:
			city = CITY_SX;
			break;
		case 7:
			city = CITY_NMG;
			break;
		case 8:
			city = CITY_LN;
			break;
		case 9:
			city = CITY_JL;
			break;
		case 10:
			city = CITY_HLJ;
			break;
		case 11:
			city = CITY_JS;
			break;
		case 12:
			city = CITY_ZJ;
			break;
		case 13:
			city = CITY_AH;
			break;
		case 14:
			city = CITY_FJ;
			break;
		case 15:
			city = CITY_JX;
			break;
		case 16:
			city = CITY_SD;
			break;
		case 17:
			city = CITY_HEN;
			break;
		case 18:
			city = CITY_HUB;
			break;
		case 19:
			city = CITY_HUN;
			break;
		case 20:
			city = CITY_GX;
			break;
		case 21:
			city = CITY_HN;
			break;
		case 22:
			city = CITY_SC;
			break;
		case 23:
			city = CITY_GZ;
			break;
		case 24:
			city = CITY_YN;
			break;
		case 25:
			city = CITY_XZ;
			break;
		case 26:
			city = CITY_SHANX;
			break;
		case 27:
			city = CITY_GS;
			break;
		case 28:
			city = CITY_QH;
			break;
		case 29:
			city = CITY_NX;
			break;
		case 30:
			city = CITY_XJ;
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The title view acts as a back button and closes the screen.
		case R.id.label_center:
			finish();
			break;
		case R.id.bind_card_input_name_clear:
			if (canModifyName)
			{
				mNameView.setText("");
			}
			break;
		case R.id.bind_card_input_idcard_clear:
			if (canModifyName)
			{
				mIdCardView.setText("");
			}
			break;
		case R.id.bind_card_input_bank_main:
			// Focus and the soft keyboard are dropped before the full-screen popup opens.
			clearAllFocuse();
			Utility.hideSoftInput(this, v);
			showChooseWindow(v, 0);
			break;
		case R.id.bind_card_input_banknum_clear:
			if (canModifyCardNum)
			{
				mBankNumView.setText("");
			}
			break;
		case R.id.bind_card_input_banklocation_main:
			clearAllFocuse();
			Utility.hideSoftInput(this, v);
			showChooseWindow(v, 1);
			break;
		case R.id.confirm:

			// The checks run in a fixed order and stop at the first failure with a toast: name, ID
			// number, ID validity, Chinese name, bank, card number, location, branch, password.
			// When a check fails, no dialog is shown and no request is made.
			mName = mNameView.getText().toString().trim();
			String name = mName;

			if (TextUtils.isEmpty(name))
			{
				showToast("请输入真实姓名");
				return;
			}

			// A locked name is still required to be on screen, but the request then carries an
			// empty string instead of it.
			if (!canModifyName)
			{
				name = "";
			}


			mCardid = mIdCardView.getText().toString().trim();

			// Spaces are removed from the ID before it is checked.
			String cardId = mCardid.replaceAll(" ", "");

			if (TextUtils.isEmpty(cardId))
			{
				showToast("请输入身份证号码");
				return;
			}
			if (!canModifyName)
			{
				cardId = "";
			}
			else
			{
				// 将 x 统一为大写
				if (!TextUtils.isEmpty(cardId))
				{
					// A lower-case x is made upper case before validation, so an ID ending in x
					// and the same ID ending in X are both treated as ending in X.
					if (cardId.contains("x"))
					{
						cardId = cardId.replaceAll("x", "X");
					}
				}

				//验证身份证是否合法
				boolean isIdentity = IdCardUtil.isValid(cardId);
				if (!isIdentity)
				{
					showToast("身份证号码不合法，请输入正确的身份证号");
					return;
				}
			}

			// Only an editable name has to be Chinese; a locked name skips this check.
			if (Utility.isChinese(mName) == false && canModifyName)
			{
				showToast("姓名只能是中文");
				return;
			}
			else
			{
				// 银行信息
				// 银行
				if (TextUtils.isEmpty(mBankCode))
				{
					showToast("请输入所属银行");
					return;
				}
				// 银行卡号
				mBankNum = mBankNumView.getText().toString().trim();
				// Spaces inserted by BankNumTextWatcher are removed, so "1234 5678 9012 3456"
				// counts as 16 digits against MINBANKCARDNUM.
				String bankNum = mBankNum.replaceAll(" ", "");
				if (TextUtils.isEmpty(bankNum))
				{
					showToast("请输入银行卡号");
					return;
				}
				if (canModifyCardNum)
				{
					if (bankNum.length() < MINBANKCARDNUM)
					{
						showToast("您输入的银行卡号不合法,请核对");
						return;
					}
				}
				else
				{
					bankNum = "";
				}

				//开户地省市
				if (TextUtils.isEmpty(mSheng) || TextUtils.isEmpty(mCity))
				{
					showToast("请输入开户地");
					return;
				}
				// 支行
				mBankBranch = mBranchView.getText().toString().trim();
				// Branch rules apply only to banks outside the top five. For a top bank the branch
				// is neither required nor checked, and it is always sent as an empty string.
				// Example: 华夏银行 (index 14) needs a Chinese branch name, while 招商银行 (index 0) sends
				// "".
				if (TextUtils.isEmpty(mBankBranch) && !isTop5Bank(mBankName))
				{
					showToast("请输入支行名称");
					return;
				}
				if (!Utility.isChinese(mBankBranch))
				{
					if (!isTop5Bank(mBankName))
					{
						showToast("支行名称只能是中文");
						return;
					}
				}
				if (isTop5Bank(mBankName))
				{
					mBankBranch = "";
				}

				// 密码
				mPwd = mPwdView.getText().toString().trim();
				if (TextUtils.isEmpty(mPwd))
				{
					showToast("请输入登录密码");
					return;
				}
				if (mPwd.length() < PWD_MINLENGTH || mPwd.length() > PWD_MAXLENGTH)
				{
					showToast("密码长度只能是6~20位");
					return;
				}

				// The dialog shown here is dismissed by whichever mHandler case the request's
				// reply triggers.
				showProgressDialog();

				// The type stays empty if mBindType holds none of the four known values.
				String type = "";
				switch (mBindType)
				{
				case BINDTYPE_FIRST:
					// 第一次绑定
					type = "1";
					break;
				case BINDTYPE_MODIFYBANK:
					// 重绑卡
					type = "2";
					break;
				case BINDTYPE_BINDCARDONLY:
					// 只需绑卡
					type = "3";
					break;
				case BINDTYPE_BINDID_MODIFY:
					type = "4";
					break;
				default:
					break;
				}

				// The modify flow sends neither name nor ID; the normal flow sends both, possibly
				// as empty strings.
				if(this.isFromModifyBankCardNumber)
				{
					launchModifyBankCardNumber(mBankCode,mBankName,bankNum, mBankBranch,mSheng,
							mCity, mPwd, this.mPhotoLocation);
				}
				else
				{
					binding(type, name, cardId, mBankCode, bankNum, mBankBranch,mSheng, mCity, mPwd);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing but show a toast when there is no network. It also does nothing while an
	 * earlier upload is still running. A previous request that is no longer running is cancelled
	 * and replaced. mHandler is passed so the results can come back as the 107 and 108 messages
	 * handled below.
	 */
	private void launchModifyBankCardNumber(String bankCode, String bankName,String bankCardNumber, String bankChild, String sheng,
			String city,String pwd, String[] photoLocation)
	{
		if (!Utility.isNetworkAvailable(this))
		{
			showToast(R.string.network_not_connected);
			return;
		}
		

		if (this.mUploadBankCardInfoThread == null
				|| !this.mUploadBankCardInfoThread.isRunning())
		{
			
			if (this.mUploadBankCardInfoThread != null)
			{
				this.mUploadBankCardInfoThread.cancel();
				this.mUploadBankCardInfoThread = null;
			}

			String url = AppConfig.getInstance(this).getNewApplyModifyBankCardUrl();
			this.mUploadBankCardInfoThread = new BankCardBindRequest2(this,
					this.mHandler, url, bankCode, bankName, bankCardNumber,
					bankChild, sheng, city, photoLocation, pwd);
			this.mUploadBankCardInfoThread
					.setThreadName("UploadBankCardInfoThread");
			this.mUploadBankCardInfoThread.register2();

		}
	}

	/**
	 * Builds a new full-screen focusable popup on every call. chooseBank 0 lists banks, 1 lists
	 * provinces and 2 lists the cities in city. The list uses the shared adapter, whose taps go to
	 * selectedItemCallBack, and tapping the popup title dismisses it.
	 */
	private void showChooseWindow(View v, int chooseBank)
	{
		View root = LayoutInflater.from(this).inflate(R.layout.choose_pop_window, null);
		ListView listView = (ListView) root.findViewById(R.id.choose_pop_list);
		TextView titleView = (TextView) root.findViewById(R.id.label_center);
		listView.setAdapter(mChooseAdapter);
		switch (chooseBank)
		{
		case 0:
			// The adapter keeps the list type so selectedItemCallBack can tell a bank tap from a
			// province or city tap.
			mChooseAdapter.resetListData(chooseBank, Arrays.asList(BANCK_NAME));
			titleView.setText("选择所属银行");
			break;
		case 1:
			mChooseAdapter.resetListData(chooseBank, Arrays.asList(PROVINCE));
			titleView.setText("选择银行卡所属地区");
			break;
		case 2:
			mChooseAdapter.resetListData(chooseBank, Arrays.asList(city));
			titleView.setText("选择银行卡所属地区");
			break;
		}
		mChooseAdapter.notifyDataSetChanged();
		titleView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mChoosePop.dismiss();
			}
		});

		mChoosePop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mChoosePop.setAnimationStyle(R.style.FbWindowStyle);
		mChoosePop.setFocusable(true);
		mChoosePop.setOutsideTouchable(true);
		mChoosePop.setBackgroundDrawable(getResources().getDrawable(R.color.lottery_result_detail_bg));
		mChoosePop.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	/**
	 * 绑定卡
	 * 
	 * @param bindType
	 *            第一次绑定，绑定变更
	 * @param name
	 *            姓名
	 * @param cardId
	 *            身份证号
	 * @param cardType
	 *            银行编码
	 * @param code
	 *            银行卡号
	 * @param bankChild
	 *            银行卡开户行 支行
	 * @param sheng
	 *            开户省份
	 * @param city
	 *            开户地区
	 * @param pwd
	 *            登录密码
	 */
	private void binding(String bindType, String name, String cardId, String cardType, String code, String bankChild,
			String sheng, String city, String pwd)
	{
		// Unlike the other two requests, any previous bind request is cancelled and replaced at
		// once, even if it is still running.
		if (mDoBindingThread != null)
		{
			mDoBindingThread.cancel();
			mDoBindingThread = null;
		}
		String url = AppConfig.getInstance(this).getNewIdBankBindUrl();
		mDoBindingThread = new BankCardBindRequest(this, mHandler, url, bindType, name, cardId, cardType, code,
				bankChild, sheng, city, pwd);
		mDoBindingThread.register2();
	}

	private void showProgressDialog()
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog()
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}

	}

	/**
	 * Passes the submitted values to the success screen and then closes this screen.
	 */
	private void goToBankSuccess()
	{
		final Intent target = new Intent(this, BindingBankCardSuccessActivity.class);
		target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		target.putExtra("BANK_CARD_MAIN", mBankCode);
		target.putExtra("BANK_CARD_NUM", mBankNum);
		target.putExtra("BANK_CARD_SHENG", mSheng);
		target.putExtra("BANK_CARD_SHI", mCity);
		target.putExtra("BANK_BRANCH", mBankBranch);
		target.putExtra("REAL_NAME", mName);
		target.putExtra("IDCARD_NUM", mCardid);
		startActivity(target);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// All three requests are cancelled and pending messages are removed, so mHandler does not
		// act on views after the activity is gone.
		if (mBindingInfoThread != null)
		{
			mBindingInfoThread.cancel();
			mBindingInfoThread = null;
		}
		if (mDoBindingThread != null)
		{
			mDoBindingThread.cancel();
			mDoBindingThread = null;
		}
		if (mUploadBankCardInfoThread != null)
		{
			mUploadBankCardInfoThread.cancel();
			mUploadBankCardInfoThread = null;
		}
		mHandler.removeCallbacksAndMessages(null);

		dismissProgressDialog();
		// Clearing the field makes later showProgressDialog and dismissProgressDialog calls do
		// nothing.
		mProgressDialog = null;
	}

	private void getBindingInfo()
	{
		// Starts a new query only when none is running; an earlier one that was started but is no
		// longer running is cancelled first.
		if (mBindingInfoThread == null || !mBindingInfoThread.isRunning())
		{
			if (mBindingInfoThread != null && mBindingInfoThread.isStarted())
			{
				mBindingInfoThread.cancel();
				mBindingInfoThread = null;
			}
			mBindingInfoThread = new BindingInfoRequest(this, mHandler, getUrl());
			mBindingInfoThread.register2();
		}
	}

	private String getUrl()
	{
		String url = AppConfig.getInstance(this).getQueryIdBankBindingUrl();
		return url;
	}

	/**
	 * Receives results from the three requests by msg.what, and each case first dismisses the
	 * progress dialog. Case 1 shows msg.obj as text, 29 carries the saved BindingInfo, 176 means
	 * the bind succeeded, and 107 and 108 come from the modify-card upload.
	 */
	private Handler	mHandler	= new Handler() {

							@Override
							public void handleMessage(Message msg)
							{
								super.handleMessage(msg);
								switch (msg.what)
								{
								case 2:
									dismissProgressDialog();
									showToast(getString(R.string.exception_request_data));
									break;
								case 27:
									dismissProgressDialog();
									showToast("没有获取到网络信息");
									break;
								case 1:
									dismissProgressDialog();
									String datata = String.valueOf(msg.obj);
									showToast(datata);
									break;
								case 176:
									dismissProgressDialog();
									// Sets a flag on UserCenterFragment so it can reload after the
									// bind.
									UserCenterFragment.needRefresh = true;
									switch (mBindType)
									{
									case BINDTYPE_FIRST:
									case BINDTYPE_BINDCARDONLY:
										showToast(getString(R.string.binding_account_success));
										break;
									case BINDTYPE_MODIFYBANK:
									case BINDTYPE_BINDID_MODIFY:
										showToast(getString(R.string.binding_account_modify_success));
										break;
									}
									// A bind started from the phone-charge source broadcasts an
									// action and finishes; every other source opens the success
									// screen.
									if (BINDBANK_TYPE_DIANHUA_CHARGE == mBindSourceType)
									{
										showToast("绑定成功!");
										sendBroadcast(new Intent("com.lormevio.actin.GOTODIANHUAACTION"));
										finish();
									}
									else
									{
										goToBankSuccess();
									}
									break;
								case 29:
									dismissProgressDialog();
									// 获取绑定卡信息成功
									if (msg.obj != null)
									{
										mBindingInfo = (BindingInfo) msg.obj;
										dealBindingInfo(mBindingInfo);
									}
									break;

									case 107:
									{
										dismissProgressDialog();

										String errorMessage = (String) msg.obj;
										showToast("操作失败：" + errorMessage);
										break;
									}
									case 108:
									{
										dismissProgressDialog();
										// arg1 of 0 opens the pending-status screen without
										// closing this one. Any other value shows msg.obj, or a
										// default text when that is empty.
										switch (msg.arg1)
										{
											case 0:
												Intent i = new Intent();
												i.setClass(BindingBankCardActivity.this, 
														ModifyBankCardPendingStatusActivity.class);
												startActivity(i);
												break;
											default:
												String desc = (String) msg.obj;
												if (!TextUtils.isEmpty(desc))
												{
													showToast(desc);
												}
												else
												{
													showToast("抱歉,提交失败");
												}
												break;
										}

										break;
									}
								}
							}
						};

	/**
	 * 处理保存的绑卡信息和填写的银行列表
	 * 
	 * @param info
	 */
	private void dealBindingInfo(BindingInfo info)
	{
		// Decides the bind type and which fields are locked from which of the saved name and card
		// are empty. Neither saved gives BINDTYPE_FIRST with everything editable. No name gives
		// BINDTYPE_BINDID_MODIFY with the card locked. No card gives BINDTYPE_BINDCARDONLY with
		// name and ID locked. Both saved give BINDTYPE_MODIFYBANK, or in the modify flow a form
		// with the bank fields empty.
		mMainView.setVisibility(View.VISIBLE);
		mTopTipView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(info.getBcode()))
		{
			// The saved code is looked up in the old tables. If it is not found, mBankName keeps
			// its value, but the code is still stored.
			int bankIndex = getArrayIndex(BANCK_CODE_OLD, info.getBcode());
			if (bankIndex != MAXRET)
			{
				mBankName = BANCK_NAME_OLD[bankIndex];
			}
			mBankCode = info.getBcode();
		}
		if (TextUtils.isEmpty(info.getName()) && TextUtils.isEmpty(info.getCard()))
		{
			// 未填写过绑定银行卡信息
			mBindType = BINDTYPE_FIRST;
			canModifyName = true;
			canModifyCardNum = true;
		}
		else if (TextUtils.isEmpty(info.getName()))
		{
			// 绑定过银行卡号，未绑定过身份证信息
			mBindType = BINDTYPE_BINDID_MODIFY;
			canModifyName = true;
			canModifyCardNum = false;
			dealBindInfoInput(mBankView, mBankName, true);
			dealBindInfoInput(mBranchView, info.getBankname(), true);
			dealBindInfoInput(mBankNumView, info.getCard(), false);
			dealBindInfoInput(mBankLocationView, info.getBankprov() + " " + info.getBankcity(), true);

		}
		else if (TextUtils.isEmpty(info.getCard()))
		{
			// 已绑定过身份证信息，未绑定过银行号码
			mBindType = BINDTYPE_BINDCARDONLY;
			canModifyName = false;
			canModifyCardNum = true;
			dealBindInfoInput(mNameView, info.getName(), false);
			dealBindInfoInput(mIdCardView, info.getIdcard(), false);
		}
		else
		{
			if (this.isFromModifyBankCardNumber)
			{
				// In the modify flow mBindType is not changed here, and the stored bank values are
				// cleared so the user must choose them again.
				this.setTitle("填写银行卡信息");
				mTopTipView.setText(" 银行卡开户姓名须与实名认证一致，否则无法提款！");
				canModifyName = false;
				canModifyCardNum = true;
				dealBindInfoInput(mNameView, info.getName(), false);
				dealBindInfoInput(mIdCardView, info.getIdcard(), false);

				// 用于修改银行卡号，请求接口不要传银行卡编码，银行名称，银行卡号，支行名称，开户地省份，开户地城市
				dealBindInfoInput(mBankView, "", true);
				dealBindInfoInput(mBankNumView, "", true);
				dealBindInfoInput(mBranchView, "", true);
				dealBindInfoInput(mBankLocationView, "", true);
				this.mBankCode = "";
				this.mBankNum = "";
				this.mBankBranch = "";
				this.mSheng = "";
				this.mCity = "";
			}
			else
			{
				mTopTipView.setText(" 银行卡开户姓名须与实名认证一致，否则无法提款！");
				// 绑过银行卡，身份证信息不可更改
				mBindType = BINDTYPE_MODIFYBANK;
				canModifyName = false;
				canModifyCardNum = false;
				dealBindInfoInput(mNameView, info.getName(), false);
				dealBindInfoInput(mIdCardView, info.getIdcard(), false);

				dealBindInfoInput(mBankView, mBankName, true);
				dealBindInfoInput(mBranchView, info.getBankname(), true);
				dealBindInfoInput(mBankNumView, info.getCard(), false);
				dealBindInfoInput(mBankLocationView, info.getBankprov() + " " + info.getBankcity(), true);

				((TextView) findViewById(R.id.label_center)).setText("修改开户行信息");
			}
		}

		// 判断是否是主要行
		if (!TextUtils.isEmpty(mBankName))
		{
			if (isTop5Bank(mBankName))
			{
				mBranchMainView.setVisibility(View.GONE);
				mBranchDividerView.setVisibility(View.GONE);
			}
			else
			{
				mBranchMainView.setVisibility(View.VISIBLE);
				mBranchDividerView.setVisibility(View.VISIBLE);
			}
		}

		// Saved province and city are copied over the current values only when they are not empty.
		if (!TextUtils.isEmpty(info.getBankprov()))
		{
			this.mSheng = info.getBankprov();
		}
		if (!TextUtils.isEmpty(info.getBankcity()))
		{
			this.mCity = info.getBankcity();
		}

		if (!TextUtils.isEmpty(info.getName()))
		{
			this.mName = info.getName();
		}
		if (!TextUtils.isEmpty(info.getCard()))
		{
			this.mCardid = info.getIdcard();
		}
		if (!canModifyName)
		{
			mIdcardclearView.setVisibility(View.GONE);
		}
		if (!canModifyCardNum)
		{
			mBanknumclearView.setVisibility(View.GONE);
		}

		// Clears province and city again in the modify flow, because the copy above may have
		// filled them from the saved info.
		if (this.isFromModifyBankCardNumber)
		{
			this.mSheng = "";
			this.mCity = "";
		}
	}

	private void dealBindInfoInput(TextView view, String content, boolean isCanInput)
	{
		// Content is trimmed before use. Empty content leaves the view unchanged, so the calls
		// with "" above keep whatever text the view already had. A locked view is disabled and
		// shown in the hint colour.
		if (!TextUtils.isEmpty(content.trim()))
		{
			view.setText(content.trim());
			if (!isCanInput)
			{
				view.setEnabled(false);
				view.setTextColor(getResources().getColor(R.color.bind_card_input_content_hint));
			}
		}
	}

	/**
	 * True when the name is among the first five entries of BANCK_NAME, e.g. 交通银行 at index 4. A
	 * name at index 7 (光大银行) or an unknown name (99999) gives false.
	 */
	private boolean isTop5Bank(String key)
	{
		int m = getArrayIndex(BANCK_NAME, key);
		if (m < 5)
			return true;
		return false;
	}

	/**
	 * Returns the first index of key in the array, or 99999 (the same value as MAXRET) when key is
	 * absent.
	 */
	private int getArrayIndex(String[] array, String key)
	{
		int i = 99999;
		if (Arrays.asList(array).contains(key))
		{
			i = Arrays.asList(array).indexOf(key);
		}
		return i;
	}

	@Override
	public void selectedItemCallBack(int type, int index)
	{
		switch (type)
		{
		// Bank pick: closes the popup, stores the name and the code at the same index, and shows
		// or hides the branch row.
		case 0:
			mChoosePop.dismiss();
			mBankView.setText(BANCK_NAME[index]);
			mBankName = BANCK_NAME[index];
			mBankCode = BANCK_CODE[index];
			if (isTop5Bank(BANCK_NAME[index]))
			{
				mBranchMainView.setVisibility(View.GONE);
				mBranchDividerView.setVisibility(View.GONE);
			}
			else
			{
				mBranchMainView.setVisibility(View.VISIBLE);
				mBranchDividerView.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			// Province pick: the popup stays open and its list is swapped to that province's
			// cities, so the next tap arrives as type 2.
			mShengTemp = PROVINCE[index];
			refreshCity(index);
			mChooseAdapter.resetListData(2, Arrays.asList(city));
			mChooseAdapter.notifyDataSetChanged();
			break;
		case 2:
			mChoosePop.dismiss();
			// City pick: the province held in mShengTemp is committed only now, together with the
			// city.
			mSheng = mShengTemp;
			mCity = city[index];
			mBankLocationView.setText(mSheng + " " + mCity);
			break;
		}
	}

}
