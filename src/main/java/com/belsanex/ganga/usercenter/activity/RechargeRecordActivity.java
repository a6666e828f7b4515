/*
 * Lists the current user's recharge records. onCreate sets the layout and calls getRechargeRecord,
 * which asks YijiePayCenter for the records of UserInfo's user id. Each callback is moved onto the
 * UI thread. With result 11, its JSON info is parsed into one row map, appended to list, and the
 * list adapter is rebuilt. Any other result shows info as a toast.
 */
package com.belsanex.ganga.usercenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.usercenter.info.UserInfo;
import com.belsanex.ganga.yijiepay.YijiePayCenter;
import com.belsanex.ganga.account.usercenter.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordActivity extends Activity {
	ListView rechargeList;
	TextView emptyTip;
	/**
	 * Indexed by paytype minus one, so only paytype values 1 to 5 have an entry; for example,
	 * paytype 2 selects the second name.
	 */
	final String[] paytypeMap = {"支付宝网页版", "微信", "易宝", "支付宝钱宝", "银联"};
	/**
	 * Holds one map per row; it grows by one for each result-11 callback and is never cleared.
	 */
	ArrayList list = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = View.inflate(this, 
				ResourceUtil.getLayoutId(this, "belsanex_recharge_record"), null);
		setContentView(layout);
		
		ResourceUtil.findViewByName(this,layout, "btn_back").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rechargeList = (ListView)ResourceUtil.findViewByName(this,layout, "recharge_list");
		emptyTip = (TextView)ResourceUtil.findViewByName(this,layout, "empty_tip");
		getRechargeRecord();
	}


	private void getRechargeRecord(){
		YijiePayCenter.getRechargeRecord(this,UserInfo.getUserId() + "",0,new YijiePayListener() {

			@Override
			public void onCallBack(final int result, final String info) {
				// The body is posted with runOnUiThread so that the list and the toast are changed
				// on the main thread whichever thread calls back.
				RechargeRecordActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(result == 11){
							try {
								// Each callback carries a single record as a JSON object; any key
								// that is missing leaves that column blank in its row.
								JSONObject jsonOjbect =  new JSONObject(info);
								HashMap<String, Object> map = new HashMap<String, Object>();
								if(jsonOjbect.has("createtime")){
									// createtime is read as a millisecond timestamp, the unit
									// DateFormat.format takes as a long.
									map.put("createtime", DateFormat.format("yyyy-MM-dd HH:mm:ss", Long.parseLong(jsonOjbect.getString("createtime"))));
								}
								if(jsonOjbect.has("amount")){
									int amount = Integer.parseInt(jsonOjbect.getString("amount"));
									// amount is in hundredths, so "1234" becomes 12.34 by float
									// division, shown with the 元 suffix.
									map.put("amount", amount/(float)100+"元");
								}
								
								if(jsonOjbect.has("trade")){
									map.put("trade", jsonOjbect.getString("trade"));
								}
								if(jsonOjbect.has("paytype")){
									int paytype = jsonOjbect.getInt("paytype");
									map.put("paytype", paytypeMap[paytype-1]);
								}
								list.add(map);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A new adapter is built over the whole list for every record; each of
							// the four keys maps in order onto the item view id of the same name.
							SimpleAdapter adapter = new SimpleAdapter(RechargeRecordActivity.this, list, ResourceUtil.getLayoutId(RechargeRecordActivity.this, "belsanex_recharge_item"),
									new String[]{"createtime","trade","amount","paytype"},new int[]{getResourceId("createtime"),getResourceId("trade"),getResourceId("amount"),getResourceId("paytype")});
							rechargeList.setAdapter(adapter);
						
						}else{
							Toast.makeText(RechargeRecordActivity.this.getApplicationContext(), info, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
	}
	
	protected int getResourceId(String name){
		return ResourceUtil.getViewId(this, name);
	}
	
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}
}
