/*
 * Shows the outcome of a constitution questionnaire as two grids, one for types the answers
 * confirm and one for types they lean towards, and can post the computed result to the server.
 * onCreate reads the answers, the advice asset file name, an optional family member and a function
 * tag from the intent, then parses the asset with SAX. The handler fills adviceMap with one advice
 * entry per questionlist element. Once the root element closes, it calls calculateResult, which
 * scores the answers, sorts the matching items into the two lists and attaches adapters. Tapping
 * an item looks up its advice by item id and opens the detail screen.
 */
package com.ixbero.patient.ui.actvity.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireAdviceDetailActivity;
import com.ixbero.patient.ui.bean.ConstitutionInfo;
import com.ixbero.patient.ui.bean.QuestionnaireAdvice;
import com.ixbero.patient.ui.bean.QuestionnaireAdviceItem;
import com.ixbero.patient.ui.bean.QuestionnaireSurveyInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.bean.resulthandle.TestResultHandle;
import com.ixbero.patient.ui.holder.QuestionAdviceHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolSyncPhysique;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QuestionnaireAdviceActivity extends XinStatsBaseActivity {

	private View mContentIs;
	private View mContentMaybe;
	private GridView mAdviceGridIs;
	private GridView mAdviceGridMaybe;
	private String fileName;
	private List<QuestionnaireSurveyInfo> questionList;
	/**
	 * Advice parsed from the asset, keyed by each questionlist element's compare attribute. Item
	 * clicks look it up by item id, so the two must use the same strings.
	 */
	protected Map<String, QuestionnaireAdvice> adviceMap = new HashMap<String, QuestionnaireAdvice>();
	/**
	 * Every known item keyed by its id, filled by initAdviceItem before parsing begins so
	 * calculateResult can find the items.
	 */
	private Map<String, QuestionnaireAdviceItem> mAdviceItemList = new HashMap<String, QuestionnaireAdviceItem>();
	/**
	 * Items whose computed result is "是", in the order the result map iterates.
	 */
	private List<QuestionnaireAdviceItem> mAdviceIsList = new ArrayList<QuestionnaireAdviceItem>();
	/**
	 * Items whose computed result is "倾向是".
	 */
	private List<QuestionnaireAdviceItem> mAdviceMaybeList = new ArrayList<QuestionnaireAdviceItem>();
	private String mFamilyInfo;
	private String mFuctionTag;
	private UserInfo mUserInfo;
	/**
	 * Stays null until calculateResult runs at the end of parsing; saveResultToService checks for
	 * that.
	 */
	private Map<String, ConstitutionInfo> mCalculationResult;
	/**
	 * Parallel to mItemResid: the same index gives an item id and its icon, nine of each.
	 */
	private String[] mItemId = new String[]{"qixuzhi","yangxuzhi","yinxuzhi","tanshizhi","shirezhi","xueyuzhi","qiyuzhi","tebingzhi","pinghezhi"};
	private int[] mItemResid = new int[]{R.drawable.ic_qixuzhi,R.drawable.ic_yangxuzhi,R.drawable.ic_yinxuzhi,R.drawable.ic_tanshizhi,R.drawable.ic_shirezhi,R.drawable.ic_xueyuzhi,R.drawable.ic_qiyuzhi,R.drawable.ic_tebingzhi,R.drawable.ic_pinghezhi};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_questionnaire_advice);
		Intent intent = getIntent();
		// Defaults to the signed-in user. A non-empty familiy_info extra replaces it, so results
		// are then computed and posted for that person.
		mUserInfo = UserManager.getUserInfo(mContext);
		if (intent != null) {
			mFamilyInfo = intent.getStringExtra("familiy_info");
			if (!TextUtils.isEmpty(mFamilyInfo)) {
				mUserInfo = UserInfo.getInstance(mContext, mFamilyInfo);
			}
			mFuctionTag = intent.getStringExtra("tag_function");
			// Answers to score, passed unchanged to TestResultHandle in calculateResult.
			questionList = (List<QuestionnaireSurveyInfo>) intent.getSerializableExtra("serializable");
			fileName = intent.getStringExtra("filename");
		}
		// Runs after the intent is read, because initTitle decides on the commit action from
		// mFuctionTag.
		initTitle();
		initView();
		// initView and initAdviceItem must both run before parsing starts. The end of the root
		// element triggers calculateResult, which uses the views and looks up items by id.
		initAdviceItem();
		MappingAdviceHandler handler = new MappingAdviceHandler();
		initMappingContent(handler, fileName);
	}

	private void initView() {
		mContentIs = findViewById(R.id.advice_content_is);
		mContentMaybe = findViewById(R.id.advice_content_maybe);
		mAdviceGridIs = (GridView) findViewById(R.id.advice_grid_is);
		mAdviceGridMaybe = (GridView) findViewById(R.id.advice_grid_maybe);
	}
	
	private void initAdviceItem() {
		for(int index=0;index<mItemId.length;index++){
			QuestionnaireAdviceItem item = new QuestionnaireAdviceItem();
			item.id = mItemId[index];
			item.resId = mItemResid[index];
			mAdviceItemList.put(mItemId[index], item);
		}
	}
	private void calculateResult() {
		TestResultHandle resultInfo = new TestResultHandle();
		// Each entry's result decides its list; results other than the two checked values leave
		// the item out of both grids.
		mCalculationResult = resultInfo.calculationResult(questionList);
		Iterator<Map.Entry<String, ConstitutionInfo>> mIterator = mCalculationResult.entrySet().iterator();
		while(mIterator.hasNext()){
			Map.Entry<String, ConstitutionInfo> next = mIterator.next();
			ConstitutionInfo value = next.getValue();
			if("是".equals(value.getResult())){
				// The lookup relies on the result ids being among the nine in mItemId.
				QuestionnaireAdviceItem adviceItem = mAdviceItemList.get(value.getId());
				mAdviceIsList.add(adviceItem);
			}
			if("倾向是".equals(value.getResult())){
				QuestionnaireAdviceItem adviceItem = mAdviceItemList.get(value.getId());
				mAdviceMaybeList.add(adviceItem);
			}
		}
		// An empty list hides its whole section view; an adapter is still attached to its grid
		// below.
		if(mAdviceIsList.size()<=0){
			mContentIs.setVisibility(View.GONE);
		}
		if(mAdviceMaybeList.size()<=0){
			mContentMaybe.setVisibility(View.GONE);
		}
		MyIsAdapter mIsAdapter = new MyIsAdapter(mActivity, mAdviceGridIs, mAdviceIsList);
		mAdviceGridIs.setAdapter(mIsAdapter);
		MyMaybeAdapter mMaybeAdapter = new MyMaybeAdapter(mActivity, mAdviceGridMaybe, mAdviceMaybeList);
		mAdviceGridMaybe.setAdapter(mMaybeAdapter);
	}
	

	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle("测试结果");
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
		// Commit is offered only when the caller passed the corporeity function tag; otherwise the
		// title bar has only the back action.
		if ("tag_texting_corporeity".equals(mFuctionTag)) {
			mTitleBar.setRightText(R.string.commit);
			mTitleBar.setRightListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveResultToService();
				}
			});
		}
	}

	protected void saveResultToService() {
		// Null when parsing failed or never reached the end of the root element, so no result was
		// computed.
		if (mCalculationResult == null) {
			XinToast.show(mContext, "未获取结果");
		} else {
			showProgressDialog();
			// Uses the id of mUserInfo, which is the family member when one was passed in.
			ProtocolSyncPhysique protocol = new ProtocolSyncPhysique(mActivity, mUserInfo.getId(), mCalculationResult);
			protocol.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
				@Override
				public void onSuccess(XinResponse response) {
				}

				@Override
				public void onFinish() {
					// Hidden on both success and failure; the reply itself is not used here.
					hidnProgressDialog();
				}

				@Override
				public void onFail(XinResponse response) {
				}
			});
		}
	}

	/**
	 * 开始解析
	 * 
	 * @param handler
	 * @param name
	 */
	public void initMappingContent(DefaultHandler handler, String name) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true); // localName is filled only by a namespace-aware parser
			SAXParser parser = factory.newSAXParser();
			// Any failure, such as a missing asset, is printed and swallowed. calculateResult then
			// never runs, the grids get no adapters, and commit shows its toast.
			InputStream is = getResources().getAssets().open(name);
			try {
				parser.parse(is, handler);
			} finally {
				// Closed in finally so the asset stream is released even when parsing throws.
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理 解析体质建议 xml文件
	 */
	protected class MappingAdviceHandler extends DefaultHandler {

		/**
		 * Advice object being filled between the start and end of one questionlist element.
		 */
		private QuestionnaireAdvice questionnaireAdvice;

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// All content comes from attributes of questionlist; text between tags is not
			// collected, because characters only calls the superclass.
			if (localName.equals("questionlist")) {
				questionnaireAdvice = new QuestionnaireAdvice();
				String compare = attributes.getValue("compare");
				String title = attributes.getValue("title");
				String lineOne = attributes.getValue("lineOne");
				String lineTwo = attributes.getValue("lineTwo");
				String lineThree = attributes.getValue("lineThree");
				questionnaireAdvice.setCompare(compare);
				questionnaireAdvice.setTitle(title);
				questionnaireAdvice.setLineOne(lineOne);
				questionnaireAdvice.setLineTwo(lineTwo);
				questionnaireAdvice.setLineThree(lineThree);
				questionnaireAdvice.setCompare(compare);
			}

		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals("questionlist")) {
				// Stored under its compare value; a later element with the same compare replaces
				// an earlier one.
				adviceMap.put(questionnaireAdvice.getCompare(), questionnaireAdvice);
			} else if (localName.equals("root")) {
				// Results are computed only here, after the whole document, and so every advice
				// entry, has been read.
				calculateResult();
			}
		}
	}

	
	/**
	 * 适配器
	 */
	private class MyIsAdapter extends DefaultAdapter<QuestionnaireAdviceItem> {

		public MyIsAdapter(Activity activiy, AbsListView listView, List<QuestionnaireAdviceItem> datas) {
			super(activiy, listView, datas);
		}

		@Override
		protected BaseHolder<QuestionnaireAdviceItem> getHolder() {
			return new QuestionAdviceHolder(mActivity);
		}

		@Override
		public boolean hasMore() {
			return false;
		}

		@Override
		public void onItemClickInner(int position) {
			Intent intent = new Intent(mActivity, QuestionnaireAdviceDetailActivity.class);
			// Position maps to the item id in the same list the adapter shows, and that id selects
			// the advice parsed from the asset.
			String choiceId = mAdviceIsList.get(position).id;
			intent.putExtra("serializable_value", adviceMap.get(choiceId));
			intent.putExtra("title_string", "体质详解");
			JumpManager.doJumpForward(mActivity, intent);
		}

	}
	
	private class MyMaybeAdapter extends DefaultAdapter<QuestionnaireAdviceItem> {

		public MyMaybeAdapter(Activity activiy, AbsListView listView, List<QuestionnaireAdviceItem> datas) {
			super(activiy, listView, datas);
		}

		@Override
		protected BaseHolder<QuestionnaireAdviceItem> getHolder() {
			return new QuestionAdviceHolder(mActivity);
		}

		@Override
		public boolean hasMore() {
			return false;
		}

		@Override
		public void onItemClickInner(int position) {
			Intent intent = new Intent(mActivity, QuestionnaireAdviceDetailActivity.class);
			// Same lookup as the confirmed grid, but over the leaning list.
			String choiceId = mAdviceMaybeList.get(position).id;
			intent.putExtra("serializable_value", adviceMap.get(choiceId));
			intent.putExtra("title_string", "体质详解");
			JumpManager.doJumpForward(mActivity, intent);
		}

	}

}
