/*
 * Shows the services for one user in an expandable list with two groups, base and value-added. The
 * user id comes from the launching intent; a query is sent with a progress dialog that the
 * request's onFinish callback hides. On success, each service from the reply array goes into one
 * of the two groups by its type, and both groups are opened in the list. The inner adapter reads
 * fixed group titles and these nested lists by position.
 */
package com.ixbero.patient.ui.actvity.old;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.ServiceInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.protocol.ProtocolQueryService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldLookServiceActivity extends XinStatsBaseActivity {

	private ExpandableListView mServiceList;
	private String userId;

	/**
	 * Type value that marks a base service; every other type, null included, is filed as
	 * value-added.
	 */
	private static final String BASE_SERVICE = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_look_service_old);
		Intent intent = getIntent();
		if (intent != null) {
			// The id stays null when there is no intent, and it is passed to the query as it is.
			userId = intent.getStringExtra("extral_result");
		}
		initTitle();
		mServiceList = (ExpandableListView) findViewById(R.id.service_base);
		initData();
	}

	private void initData() {

		showProgressDialog();

		ProtocolQueryService queryProtocol = new ProtocolQueryService(mActivity, userId);
		queryProtocol.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse response) {

				// Group titles by position: index 0 is base services and index 1 is value-added
				// services, in the same order as the lists added to childFrom below.
				String[] generals = { "基础服务", "增值服务" };
				JSONArray responseArray = response.getContentArr();
				
				List<List<ServiceInfo>> childFrom = new ArrayList<List<ServiceInfo>>();
				List<ServiceInfo> baseServices = new ArrayList<ServiceInfo>();
				List<ServiceInfo> addedServices = new ArrayList<ServiceInfo>();
				for (int i = 0; i < responseArray.length(); i++) {
					JSONObject itemObj = UtilsJson.getJSONObject(responseArray, i);
					ServiceInfo serviceInfo = new ServiceInfo(itemObj);
					// The constant is compared against the type, so a service with a null type
					// goes to the value-added group.
					if(BASE_SERVICE.equals(serviceInfo.getType())){
						baseServices.add(serviceInfo);
					} else {
						addedServices.add(serviceInfo);
					}
				}
				
				// This order must match the titles in generals, since the adapter pairs titles and
				// lists by index. A group with no services still appears, with no children.
				childFrom.add(baseServices);
				childFrom.add(addedServices);

				MyBaseExpandableListAdapter expandAdapter = new MyBaseExpandableListAdapter(generals, childFrom);
				mServiceList.setGroupIndicator(mContext.getResources().getDrawable(R.drawable.selector_expandable_list));
				mServiceList.setAdapter(expandAdapter);

				// Every group is opened, so all services show without a tap.
				for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
					mServiceList.expandGroup(i);
				}

			}

			@Override
			public void onFinish() {
				// The dialog is hidden here, and the failure callback does nothing.
				hidnProgressDialog();
			}

			@Override
			public void onFail(XinResponse response) {

			}

		});

	}

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setTitle("服务");
		mTitleBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}

	/**
	 * Group and child ids are plain positions and hasStableIds is false, so ids are not kept
	 * across data changes. Children cannot be selected, so the rows only display data.
	 */
	public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

		private String[] groupFrom;
		private List<List<ServiceInfo>> childFrom;

		public MyBaseExpandableListAdapter(String[] groupFrom, List<List<ServiceInfo>> childFrom) {
			this.groupFrom = groupFrom;
			this.childFrom = childFrom;
		}

		@Override
		public int getGroupCount() {
			return groupFrom.length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupFrom[groupPosition];
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childFrom.get(groupPosition).size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childFrom.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused.
			View expGroup = UtilsUi.inflate(R.layout.item_expandable_group);
			TextView groupText = (TextView) expGroup.findViewById(R.id.group_view);
			
			groupText.setText(getGroup(groupPosition).toString());
			return expGroup;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			View expChild = UtilsUi.inflate(R.layout.item_expandable_child);
			TextView childText = (TextView) expChild.findViewById(R.id.child_view);
			TextView child_cost = (TextView) expChild.findViewById(R.id.child_cost);
			
			childText.setText(((ServiceInfo) getChild(groupPosition, childPosition)).getContent());
			// The cost line is filled only when the total money is non-empty. Each row is freshly
			// inflated, so a row never shows the cost of an earlier service.
			if(!TextUtils.isEmpty(((ServiceInfo) getChild(groupPosition, childPosition)).getTotleMoney())){
				child_cost.setText(mContext.getString(R.string.cost, ((ServiceInfo) getChild(groupPosition, childPosition)).getTotleMoney()));
			}
			return expChild;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

}
