/*
 * Lets the user pick a community hospital from an organization tree. The tree is first shown from
 * JSON cached in shared preferences, then fetched from the server. initList walks the tree
 * recursively and stores each node's child list in mUnitLists, with the root under "first", and
 * then shows the root list. MyAdapter either opens a child list on tap or returns the chosen
 * CommunityInfo under TAG_RESULT. mLevel tracks depth so that row 0 of a sublist, which is the
 * parent itself, returns that parent.
 */
package com.ixbero.patient.ui.actvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.CommunityInfo;
import com.ixbero.patient.ui.holder.UnitHospitalSelectHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.protocol.ProtocolOrganization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 *<p>Title: UnitHospitalSelectActivity.java</p> 
 *<p>Description: 选择社区医院</p> 
 */
public class UnitHospitalSelectActivity extends XinStatsBaseActivity {
	public static final String TAG_RESULT = "tag_result";
    
    private ListView mUnitList;
    /**
     * Keys are "first" for the root and each node's ordid below it; if two nodes share an ordid,
     * the one walked later replaces the earlier node's list.
     */
    private HashMap<String, ArrayList<CommunityInfo>> mUnitLists = new HashMap<String, ArrayList<CommunityInfo>>();
    /**
     * Reset to 1 by every initList call and raised by one on every tap, including a tap that
     * returns a result.
     */
    private int mLevel;
    private String localHospital;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_unit_hospital_list);
		initTitle();
		initView();
		//初始化本地数据
		initLocalData();
		//刷新数据
		refreshData();
	}
	
	/**
	 * 初始化本地数据
	 */
	private void initLocalData() {
		// The cached tree is shown at once; the server response handled in refreshData only
		// replaces the stored copy.
		localHospital = UtilsSharedPreference.getStringValue(mContext, "tag_local_hospital_info");
		initList(UtilsJson.getJSONObject(localHospital), "first");
	}

	private void refreshData() {
		ProtocolOrganization orgaPro = new ProtocolOrganization(mActivity, "");
		orgaPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
			
			@Override
			public void onSuccess(XinResponse response) {
				JSONObject orgaJson = response.getContent();
				String localHospital = UtilsSharedPreference.getStringValue(mContext, "tag_local_hospital_info");
				// A fresh server tree is displayed only when nothing was cached; otherwise it is
				// just saved and appears the next time this screen opens.
				if(TextUtils.isEmpty(localHospital)) {
					initList(orgaJson,"first");	
				} 
				UtilsSharedPreference.setStringValue(mContext, "tag_local_hospital_info", orgaJson.toString());
			}
			
			@Override
			public void onFinish() {
				
			}
			
			// Failures and completion are ignored, so the screen keeps whatever the cache
			// produced.
			@Override
			public void onFail(XinResponse response) {
				
			}
		});
	}
	
	/**
	 * For each child, initList adds the child to this node's list and then recurses with the
	 * child's id as key. Example: a root with A (id 1, children X and Y) and B (id 2, no children)
	 * gives "first" → [A, B] and "1" → [A, X, Y]. B's list [B] has size 1 and is not stored.
	 */
	protected void initList(JSONObject orgaJson,String key) {
		ArrayList<CommunityInfo> list = new ArrayList<CommunityInfo>();
		String name = UtilsJson.getString(orgaJson, "ordname");
		String id = UtilsJson.getString(orgaJson, "ordid");
		CommunityInfo comInfo = new CommunityInfo(name, id);
		
		//子层列表首项为上一级自身
		if(!"first".equals(key)) {
			list.add(comInfo);
		}
		JSONArray orgaArr = UtilsJson.getJSONArray(orgaJson, "items");
		for (int listCount = 0; listCount < orgaArr.length(); listCount++) {
			JSONObject itemObj = UtilsJson.getJSONObject(orgaArr, listCount);
			String nameLev = UtilsJson.getString(itemObj, "ordname");
			String idLev = UtilsJson.getString(itemObj, "ordid");
			CommunityInfo comInfoLev = new CommunityInfo(nameLev, idLev);
			list.add(comInfoLev);
			initList(itemObj,comInfoLev.getId());
		}
		// Nodes without children are left out, so tapping them returns a result directly. The root
		// list holds no parent entry, so a single child is enough there.
		if(list.size() > ("first".equals(key) ? 0 : 1)) {
			mUnitLists.put(key,list);
		}
		// This runs at every level of the recursion, so the adapter is rebuilt once per node. The
		// outermost call finishes last and leaves the root list showing at level 1.
		mLevel = 1;
		MyAdapter adapter = new MyAdapter(mActivity, mUnitList, mUnitLists.get("first"));
		mUnitList.setAdapter(adapter);
	}

	private void initView() {
		mUnitList = (ListView) findViewById(R.id.unit_list);
	}
	
	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setTitle("选择社区医院");
		mTitleBar.setLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}
	
	class MyAdapter extends DefaultAdapter<CommunityInfo> {

		public MyAdapter(Activity activiy, AbsListView listView,
				List<CommunityInfo> datas) {
			super(activiy, listView, datas);
		}

		@Override
		protected BaseHolder<CommunityInfo> getHolder() {
			return new UnitHospitalSelectHolder(mActivity);
		}

		@Override
		public boolean hasMore() {
			return false;
		}
		
		@Override
		public void onItemClickInner(int position) {
			super.onItemClickInner(position);
			CommunityInfo info = getData().get(position);
			String id = info.getId();
			ArrayList<CommunityInfo> refreshList = mUnitLists.get(id);
			//没有第二层选择,点击直接结束
			if( ((mLevel != 1 && position == 0) || refreshList== null || refreshList.size() <= 1)) {
				Intent commIntent = new Intent();
				commIntent.putExtra(TAG_RESULT, info);
				setResult(Activity.RESULT_OK, commIntent);
				JumpManager.doJumpBack(mActivity);
			} else {
				// Because this call passes a list argument, it resolves to the adapter's own
				// inherited refreshData, not the activity's no-argument network request.
				refreshData(refreshList);
				mListView.smoothScrollToPosition(0);
			}
			mLevel++;
		}
		
	}
}
