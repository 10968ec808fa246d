/*
 * Shows the user's money records in one list that merges two server feeds: transaction records
 * tagged type 0 and withdrawal records tagged type 1. getData sends both requests for the same
 * page index and size. Each callback turns its items into MoneyRecordBean objects, appends them to
 * the shared mData and notifies the adapter. The adapter picks a row layout from the type tag, and
 * convert fills that layout. Both calls are asynchronous, so rows from the two feeds appear in
 * whatever order the responses arrive, not sorted by time.
 */
package com.galnodor.xiguapark.activity;

import android.os.Bundle;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.JYRecord;
import com.galnodor.xiguapark.constant.bean.MoneyRecordBean;
import com.galnodor.xiguapark.constant.bean.TXRecord;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.DatesUtil;
import com.galnodor.xiguapark.util.MathUtil;
import com.galnodor.xiguapark.view.CommonAdapter.MultiItemCommonAdapter;
import com.galnodor.xiguapark.view.CommonAdapter.MultiItemTypeSupport;
import com.galnodor.xiguapark.view.CommonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MoneyRecordActivity extends BaseActivity {

	private SwipeMenuListView mListView;

	private List<MoneyRecordBean> mData;
	private MultiItemCommonAdapter<MoneyRecordBean> mAdapter;
	/**
	 * Only page 1 of size 10 is requested, once, from onCreate. Nothing in this class changes
	 * pageIndex.
	 */
	private int pagesize = 10;
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneyrecord);
		initToolBar("账单", null, null, null);
		initView();
		setView();
		// Runs after setView, so mData and mAdapter exist before either callback appends rows.
		getData(pageIndex, pagesize);
	}

	private void initView() {
		mListView = (SwipeMenuListView) getView(R.id.listview);
	}

	private void setView() {
		mData = new ArrayList<>();
		MultiItemTypeSupport<MoneyRecordBean> support = new MultiItemTypeSupport<MoneyRecordBean>() {
			@Override
			public int getLayoutId(int position, MoneyRecordBean o) {
				// Type 0 gives the transaction layout, 1 gives the withdrawal layout, and any
				// other value falls back to the transaction layout.
				if (o.getType() == 0)
					return R.layout.moneyrecord_list_item_jy;
				else if (o.getType() == 1)
					return R.layout.moneyrecord_list_item_tx;
				return R.layout.moneyrecord_list_item_jy;
			}

			@Override
			public int getViewTypeCount() {
				// ListView expects getItemViewType to return a value from 0 to
				// getViewTypeCount()-1. Because the raw type is returned, only types 0 and 1 fit
				// in these 2 slots.
				return 2;
			}

			@Override
			public int getItemViewType(int position, MoneyRecordBean moneyRecordBean) {
				return moneyRecordBean.getType();
			}

		};
		mAdapter = new MultiItemCommonAdapter<MoneyRecordBean>(mContext, mData, support) {
			@Override
			public void convert(ViewHolder holder, MoneyRecordBean moneyRecordBean) {
				// Switches on the chosen layout rather than on the type, so a bean with an
				// unexpected type is still filled as a transaction row.
				switch (holder.getLayoutId()) {
					case R.layout.moneyrecord_list_item_jy:
						String type = moneyRecordBean.getJyType();
						String money = "" + MathUtil.roundNum(moneyRecordBean.getMoney(), 2);
						holder.setText(R.id.jy_type, type);
						// The three payment types listed are outflows and get a full-width minus.
						// Proxy income and automatic refunds are inflows and get a plus. Any other
						// type shows the bare amount.
						if (type.equals("支付宝") || type.equals("微信") || type.equals("余额支付")) {
							money = "－ " + money;
						} else if (type.equals("代理收益") || type.equals("自动退款")) {
							money = "＋ " + money;
						}
						holder.setText(R.id.jy_money, money);
						holder.setText(R.id.jy_time, DatesUtil.getMillon(moneyRecordBean.getTime()));
						break;
					case R.layout.moneyrecord_list_item_tx:
						holder.setText(R.id.tx_account, moneyRecordBean.getZfbNo());
						holder.setText(R.id.tx_time, DatesUtil.getMillon(moneyRecordBean.getTime()));
						// Withdrawals are always shown as outflows.
						holder.setText(R.id.tx_money, "－ " + MathUtil.roundNum(moneyRecordBean.getMoney(), 2));
						holder.setText(R.id.tx_type, moneyRecordBean.getZfbType());
						break;
					default:
						break;
				}
			}
		};
		mListView.setAdapter(mAdapter);
	}

	private void getData(int pi, int ps) {
		Call<BaseBean<JYRecord>> getJYCall = XYZUrlClient.creatService(API.getJYRecord.class).getJYRecord(pi, ps, User.getUserId(mContext));
		getJYCall.enqueue(new BaseBeanCallBack<JYRecord>() {
			@Override
			public void onResponse(Call<BaseBean<JYRecord>> call, Response<BaseBean<JYRecord>> response) {
				super.onResponse(call, response);
				BaseBean<JYRecord> result = response.body();
				// Only state 200 adds rows. Any other state leaves the list as it was.
				if (result != null && result.getState() == 200) {
					for (JYRecord.ListBean jy : result.getResult().getList()) {
						MoneyRecordBean mrb = new MoneyRecordBean();
						// Transaction rows copy the transaction type, the amount and the time.
						mrb.setType(0);
						mrb.setJyType(jy.getType());
						mrb.setMoney(jy.getMoney());
						mrb.setTime(jy.getOperation_time());
						mData.add(mrb);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		Call<BaseBean<TXRecord>> getTXCall = XYZUrlClient.creatService(API.getTXRecord.class).getTXRecord(pi, ps, User.getUserId(mContext));
		getTXCall.enqueue(new BaseBeanCallBack<TXRecord>() {
			@Override
			public void onResponse(Call<BaseBean<TXRecord>> call, Response<BaseBean<TXRecord>> response) {
				super.onResponse(call, response);
				BaseBean<TXRecord> result = response.body();
				if (result != null && result.getState() == 200) {
					for (TXRecord.ListBean tx : result.getResult().getList()) {
						MoneyRecordBean mrb = new MoneyRecordBean();
						mrb.setType(1);
						mrb.setZfbNo(tx.getPayNo());
						mrb.setTime(tx.getWithdrawal_date());
						mrb.setMoney(tx.getWithdrawal_money());
						// Withdrawal state 0 is labelled as pending, 1 as withdrawn, and any other
						// value gets the generic label.
						if (tx.getWithdrawal_state() == 0) {
							mrb.setZfbType("申请中");
						} else if (tx.getWithdrawal_state() == 1) {
							mrb.setZfbType("已提现");
						} else {
							mrb.setZfbType("其他");
						}
						mData.add(mrb);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		addRequest(getJYCall);
		addRequest(getTXCall);

	}

}
