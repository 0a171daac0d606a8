/*
 * Shows one red packet passed in the "redpacket_info" intent extra, with its name and spending
 * limit, deadline and balance, above a paged list of its usage records. Pull-to-refresh asks
 * RedPacketDetailRequest for page 1, and load-more (the list callback or a footer click) asks for
 * the page after recordCount's current page. Results come back to mHandler as message codes that
 * either replace or append to the adapter and then update the empty view. recordCount, set by
 * message 185, decides whether the load-more footer stays. Tapping a record opens one of three
 * order detail screens, chosen from its order id and gid.
 */
package com.lormevio.lottery.redpacket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.RecordCount;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.DingDanFBDetailActivity;
import com.lormevio.lottery.DingdanDetailActivity;
import com.lormevio.lottery.HemaiDetailActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.redpacket.adapter.RedPacketDetailsAdapter;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.redpacket.data.RedPacketInfo2;
import com.lormevio.lottery.redpacket.request.RedPacketDetailRequest;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RedPacketDetailsActivity extends BaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener, XListView.IXListViewListener {
  private TextView tvName;
  private TextView tvDeadline;
  private TextView tvResidue;

  private XListView mListView;
  private View mFooterView;
  private TextView mFooterText;
  private View mFooterProgressBar;
  private EmptyView emptyView;
  private RedPacketDetailsAdapter mAdapter;
  /**
   * Messages that arrive after the activity is destroyed or finishing are dropped and the handler
   * is cleared, so no view is touched on a dead screen.
   */
  private WeakHandler mHandler = new WeakHandler(this) {
    @Override public void handleMessage(int what, Message msg) {
      super.handleMessage(what, msg);
      if (isDestroy() || isFinishing()) {
        clear();
        return;
      }

      switch (msg.what) {
        // Codes 1 and 2 share the same reset: stop the refresh spinner, set empty state 1, then
        // show the bad-network or server-error dialog, which uses the error code from arg1.
        case 1:
        case 2:
          stopRefresh();
          emptyView.setEmptyState(1);
          updateEmptyViewVisibility();
          if (msg.what == 1) {
            DialogUtils.showBadNetworkDialog(getContext());
          } else {
            DialogUtils.showServerErrorDialogWithCode(getContext(), msg.arg1, null);
          }
          break;
        case 4:
          stopRefresh();
          DialogUtils.showNoNetworkDialog(getContext());
          emptyView.setEmptyState(2);
          updateEmptyViewVisibility();
          break;
        // A first-page result: a null payload keeps the current list and only shows a toast, while
        // a non-null list replaces the adapter contents.
        case 186:
          stopRefresh();
          emptyView.setEmptyState(0);
          if (msg.obj == null) {
            showToast(getString(R.string.data_load_empty));
            updateEmptyViewVisibility();
          } else {
            updateRedPacketList((ArrayList<RedPacketInfo2>) msg.obj);
          }
          break;
        // Clears any loaded records so that the empty view shows with state 0.
        case 188:
          stopRefresh();
          if (mAdapter != null) {
            mAdapter.clear();
          }
          emptyView.setEmptyState(0);
          updateEmptyViewVisibility();
          break;
        // A load-more result is appended without stopping the refresh or changing the empty state.
        case 187:
          if (msg.obj == null) {
            showToast(getString(R.string.data_load_empty));
          } else {
            loadMoreReuslt((ArrayList<RedPacketInfo2>) msg.obj);
          }
          updateEmptyViewVisibility();
          break;
        // Only stores the count; showFooterView reads recordCount when a list message is handled,
        // so the count used is the one from the last 185 received before it.
        case 185:
          if (msg.obj != null) {
            recordCount = (RecordCount) msg.obj;
          }
          break;
        default:
          break;
      }
    }
  };

  private RedPacketInfo redPacketInfo;
  private String redPacketId;
  private String url;
  private RecordCount recordCount;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_redpacket_details);
    url = AppConfig.getInstance(this).getRedPacketDetailBaseUrl();
    // handleIntent must run before setRedPacketInfo, which reads redPacketInfo, and initViews must
    // run before it because it fills tvName, tvDeadline and tvResidue.
    handleIntent(getIntent());
    initViews();
    setRedPacketInfo();
  }

  /**
   * 获取上个页面传递过来的数据
   */
  private void handleIntent(Intent intent) {
    if (intent == null) {
      return;
    }

    // If the extra is missing, redPacketId stays null and the header views keep their layout text.
    redPacketInfo = intent.getParcelableExtra("redpacket_info");
    if (redPacketInfo != null) {
      redPacketId = redPacketInfo.getId();
    }
  }

  /**
   * 初始化视图
   */
  private void initViews() {
    TextView tvTitle = (TextView) findViewById(R.id.label_center);
    tvTitle.setText("红包使用明细");
    tvTitle.setOnClickListener(this);

    tvName = (TextView) findViewById(R.id.redpacket_name);
    tvDeadline = (TextView) findViewById(R.id.redpacket_deadline);
    tvResidue = (TextView) findViewById(R.id.redpacket_residue);

    mListView = (XListView) findViewById(R.id.redpacket_details_list);
    mListView.setXListViewListener(this);
    mListView.setOnItemClickListener(this);

    emptyView = (EmptyView) findViewById(R.id.emptyview);
    emptyView.setBackgroundColor(Color.TRANSPARENT);
    emptyView.setAllHintText(R.string.no_redpacket_details, 0);
    // The empty view's action button works as a retry: it hides itself, brings back the list and
    // starts another auto refresh.
    emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
      @Override public void onActionClick() {
        emptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListView.startAutoRefresh();
      }
    });
    mListView.startAutoRefresh();
  }

  private void setRedPacketInfo() {
    if (redPacketInfo != null) {
      String name = redPacketInfo.getName();
      String limit = redPacketInfo.getLimit();
      if (TextUtils.isEmpty(limit)) {
        limit = "无限制";
      } else if (limit.contains("/")) {
        String[] strings = limit.split("/");
        limit = String.format("每满%s减%s", strings[1], strings[0]);
      }
      String textName = String.format("%s(%s)", name, limit);
      tvName.setText(textName);

      String deadline = redPacketInfo.getDeadline();
      if (TextUtils.isEmpty(deadline)) {
        deadline = "--";
      }
      tvDeadline.setText(String.format("有效期至%s", deadline));

      // A balance of "12.5" is shown as "余额: 12.5元", and an empty balance as "余额: --".
      String residue = redPacketInfo.getBalance();
      if (TextUtils.isEmpty(residue)) {
        residue = "--";
      } else {
        residue = String.format("%s元", residue);
      }
      tvResidue.setText(String.format("余额: %s", residue));
    }
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      // load_more is the clickable area inside the footer that addFooterLoadMore wires to this
      // listener.
      case R.id.load_more:
        loadRedPacketDetailsData(true);
        break;
      case R.id.label_center:
        finish();
        break;
      default:
        break;
    }
  }

  /**
   * The first result creates the adapter and attaches it to the list. Later first-page results
   * refresh the same adapter.
   */
  private void updateRedPacketList(List<RedPacketInfo2> list) {
    if (mAdapter == null) {
      mAdapter = new RedPacketDetailsAdapter(list);
      mListView.setAdapter(mAdapter);
    } else {
      mAdapter.refresh(list);
    }

    showFooterView();
    updateEmptyViewVisibility();
  }

  private void loadMoreReuslt(ArrayList<RedPacketInfo2> list) {
    mAdapter.addAll(list);
    showFooterView();
  }

  @Override public void onRefresh() {
    loadRedPacketDetailsData(false);
  }

  @Override public void onLoadMore() {
    loadRedPacketDetailsData(true);
  }

  /**
   * 请求数据
   */
  private void loadRedPacketDetailsData(boolean isLoadMore) {
    // Without a network no request is sent. The spinner is stopped so the list does not stay in
    // its refreshing state.
    if (!Utility.isNetworkAvailable(getContext())) {
      showToast(R.string.network_not_connected);
      stopRefresh();
      updateEmptyViewVisibility();
      return;
    }
    int pagenum;
    // With recordCount at page 2, a load-more asks for page 3. Before any 185 message has arrived,
    // even a load-more asks for page 1. Each page holds 10 records.
    if (isLoadMore && (recordCount != null)) {
      pagenum = recordCount.getPageNum() + 1;
    } else {
      pagenum = 1;
    }
    new RedPacketDetailRequest(this.getContext(), mHandler, url, redPacketId, pagenum, 10,
        isLoadMore).register2();
  }

  private void stopRefresh() {
    if (mListView != null) {
      mListView.stopRefresh();
    }
  }

  /**
   * A footer is inflated when the list has none. It stays with its text visible only while
   * totalPages > pageNum: 3 pages at page 2 keeps it, and 3 pages at page 3 removes it.
   */
  private void showFooterView() {
    if (mListView.getFooterViewsCount() == 0) {
      addFooterLoadMore();
    }

    if (recordCount != null) {
      if (recordCount.getTotalPages() > recordCount.getPageNum()) {
        mFooterView.setVisibility(View.VISIBLE);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterText.setVisibility(View.VISIBLE);
      } else {
        hideFooterView();
      }
    } else {
      hideFooterView();
    }
  }

  /**
   * The footer is removed rather than hidden, so the next showFooterView inflates a new one.
   */
  private void hideFooterView() {
    mListView.removeFooterView(mFooterView);
  }

  private void addFooterLoadMore() {
    View view = LayoutInflater.from(this)
        .inflate(R.layout.lottery_result_load_more_footer, null);
    mFooterView = view;
    mFooterProgressBar = view.findViewById(R.id.footer_progressbar);
    mFooterText = (TextView) view.findViewById(R.id.load_more_txt);
    view.findViewById(R.id.load_more).setOnClickListener(this);
    mListView.addFooterView(view);
  }

  /**
   * An order id containing "HM" in any case opens the HM detail screen. Otherwise the gid decides
   * between the FB detail screen, when LotteryLookup.hasAltName accepts it, and the plain order
   * detail screen. All three get the same trimmed gid and order id extras.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    RedPacketInfo2 info = (RedPacketInfo2) parent.getItemAtPosition(position);
    if (info != null) {
      Intent intent = new Intent();
      String orderId = info.getOrderId();
      String gid = info.getGid();
      boolean isHm = !TextUtils.isEmpty(orderId) && orderId.toUpperCase(Locale.getDefault())
          .contains("HM");
      if (isHm) {
        intent.setClass(this, HemaiDetailActivity.class);
        intent.putExtra("key_detail_gid", gid.trim());
        intent.putExtra("key_detail_hid", orderId.trim());
      } else if (LotteryLookup.hasAltName(gid.trim())) {
        intent.setClass(this, DingDanFBDetailActivity.class);
        intent.putExtra("key_detail_gid", gid.trim());
        intent.putExtra("key_detail_hid", orderId.trim());
      } else {
        intent.setClass(this, DingdanDetailActivity.class);
        intent.putExtra("key_detail_gid", gid.trim());
        intent.putExtra("key_detail_hid", orderId.trim());
      }
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
  }

  /**
   * mAdapter may still be null here, before the first result.
   */
  private void updateEmptyViewVisibility() {
    Utility.updateEmptyView(mAdapter, emptyView);
  }
}
