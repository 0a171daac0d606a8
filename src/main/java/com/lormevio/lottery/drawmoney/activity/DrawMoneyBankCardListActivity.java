/*
 * Shows a bank picker for withdrawals. It reads an ordered key list and a map of card lists from
 * the launching intent, rebuilds them into an insertion-ordered map, and hands both to an
 * expandable list. Every group starts expanded and cannot be collapsed. Tapping a card returns it
 * as the "bankBindingInfo" extra with RESULT_OK, then pops this activity through the stack
 * manager. The title label acts as back, and the right label opens a web page about withdrawal
 * timing.
 */
package com.lormevio.lottery.drawmoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lormevio.data.IDBankBindingInfo;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.lottery.drawmoney.adapter.BankCardSelectorAdapter;
import com.lormevio.utils.UrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DrawMoneyBankCardListActivity extends BaseActivity implements View.OnClickListener {

    private BankCardSelectorAdapter mAdapter;

    private ExpandableListView mListView;

    /**
     * Insertion order follows keyList, so group position i here matches index i of the keyList
     * given to the adapter.
     */
    private LinkedHashMap<String, ArrayList<IDBankBindingInfo>> mDataMap = new LinkedHashMap<>();

    private ArrayList<String> keyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawmoney_bankcard_list);
        // Registration with the stack manager pairs with popActivity in onBackClick, which is how
        // this screen closes.
        mStackManager.pushActivity(this);

        dealIntent(getIntent());
        initViews();
    }

    @SuppressWarnings("unchecked")
    private void dealIntent(Intent intent) {
        // Both extras must be present, because the loop below dereferences keyList and temp
        // directly.
        keyList = (ArrayList<String>) intent.getSerializableExtra("keyList");
        
        HashMap<String,ArrayList<IDBankBindingInfo>> temp = (HashMap<String, ArrayList<IDBankBindingInfo>>) intent.getSerializableExtra("bankCardMap");
        // keyList decides both which banks appear and their order. Map entries whose key is not in
        // the list are dropped, and a listed key absent from the map is stored with a null value.
        for(String key : keyList){
        	mDataMap.put(key, temp.get(key));
        }
    }

    private void initViews(){
        TextView centerLabel = (TextView) findViewById(R.id.label_center);
        centerLabel.setOnClickListener(this);
        centerLabel.setText("请选择开户银行");

        TextView supportBank = (TextView) findViewById(R.id.label_right);
        supportBank.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_help),null,null,null);
        supportBank.setOnClickListener(this);
        supportBank.setVisibility(View.VISIBLE);


        mListView = (ExpandableListView) findViewById(R.id.bankcard_list);
        mAdapter = new BankCardSelectorAdapter(mDataMap, keyList);
        mListView.setAdapter(mAdapter);
        // mDataMap is created at the field, so only the size test can skip this block. With no
        // banks, no click listeners are set.
        if (mDataMap != null && mDataMap.size() > 0) {
            //遍历所有group,将所有项设置成默认展开
            for (int i = 0; i < mDataMap.size(); i++) {
                mListView.expandGroup(i);
            }
            // Returning true consumes the group click, so the list never runs its default
            // collapse.
            mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    //不允许group折叠
                    return true;
                }
            });
            mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    if (mAdapter != null) {
                        // 调用getChild方法, 获取到数据
                        IDBankBindingInfo bankBindingInfo = mAdapter.getChild(groupPosition, childPosition);
                        Intent result = new Intent();
                        result.putExtra("bankBindingInfo", bankBindingInfo);
                        // The result is set before the pop, so the caller receives the chosen card
                        // when this activity finishes.
                        setResult(RESULT_OK, result);
                        onBackClick();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_center:
                onBackClick();
                break;
            case R.id.label_right://支持银行
                gotoSupportBankListPage();
                break;
        }
    }

    /**
     * Opens the shared web activity on the withdrawal rules URL, with sharing turned off and the
     * recharge flag set.
     */
    private void gotoSupportBankListPage() {
        Intent intent = new Intent(this,WebActivity.class);
        intent.putExtra("key_dingdan_chongzhi_wap_url",UrlConfig.tkRuleUrl);
        intent.putExtra("WEBPAGE_TITLE","提款到账时间");
        intent.putExtra("FLAG_FROM_NOT_PAYPAGE",false);
        intent.putExtra("FLAG_FROM_RECHARGE",true);
        intent.putExtra("FLAG_SHOW_SHARE",false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * System back goes through the stack manager instead of the default finish, matching the title
     * label.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick(){
        mStackManager.popActivity(this);
    }
}
