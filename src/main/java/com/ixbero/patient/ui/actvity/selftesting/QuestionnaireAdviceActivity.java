/*
 * Shows the outcome of a finished questionnaire as two grids of constitution types: those judged
 * "是" and those judged "倾向是". Each item opens a detail page with its advice. onCreate reads the
 * answered questions, an asset file name and an optional family member from the intent, then
 * parses that asset with MappingAdviceHandler. Each questionlist element becomes a
 * QuestionnaireAdvice in adviceMap. The end of the root element triggers calculateResult, which
 * scores the answers with TestResultHandle and fills the grids. In the constitution flow, a commit
 * button posts the computed result to the server for the selected user.
 */
package com.ixbero.patient.ui.actvity.selftesting;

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

/**
 * 结束体检的后期处理逻辑
 * 
 */
public class QuestionnaireAdviceActivity extends XinStatsBaseActivity {
	/**
	 * Starts as the logged-in user and is replaced by the family member passed in the intent. Its
	 * id is what saveResultToService submits.
	 */
	private UserInfo mUserInfo;
	private String mFamilyInfo;
	private String mFuctionTag;
	private List<QuestionnaireSurveyInfo> questionList;
	private String fileName;
	/**
	 * Advice parsed from the asset, keyed by each questionlist's compare attribute. The grid click
	 * handlers look entries up by item id, so compare values and ids must use the same strings.
	 */
	protected Map<String, QuestionnaireAdvice> adviceMap = new HashMap<String, QuestionnaireAdvice>();
	/**
	 * Stays null until parsing reaches the end of root. The commit button checks it so that
	 * nothing is submitted before a result exists.
	 */
	private Map<String, ConstitutionInfo> mCalculationResult;
	/**
	 * One display item per constitution id. initAdviceItem fills it, and calculateResult uses it
	 * to turn result ids into grid entries.
	 */
	private Map<String, QuestionnaireAdviceItem> mAdviceItemList = new HashMap<String, QuestionnaireAdviceItem>();
	private List<QuestionnaireAdviceItem> mAdviceIsList = new ArrayList<QuestionnaireAdviceItem>();
	private List<QuestionnaireAdviceItem> mAdviceMaybeList = new ArrayList<QuestionnaireAdviceItem>();

	/**
	 * mItemId and mItemResid are read by the same index, so the icon at index i belongs to the id
	 * at index i. Both must keep nine entries in matching order.
	 */
	private String[] mItemId = new String[] { "qixuzhi", "yangxuzhi", "yinxuzhi", "tanshizhi", "shirezhi", "xueyuzhi",
			"qiyuzhi", "tebingzhi", "pinghezhi" };
	private int[] mItemResid = new int[] { R.drawable.ic_qixuzhi, R.drawable.ic_yangxuzhi, R.drawable.ic_yinxuzhi,
			R.drawable.ic_tanshizhi, R.drawable.ic_shirezhi, R.drawable.ic_xueyuzhi, R.drawable.ic_qiyuzhi,
			R.drawable.ic_tebingzhi, R.drawable.ic_pinghezhi };

	private GridView mAdviceGridIs;
	private GridView mAdviceGridMaybe;
	private View mContentIs;
	private View mContentMaybe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_questionnaire_advice);
		Intent intent = getIntent();
		mUserInfo = UserManager.getUserInfo(mContext);
		if (intent != null) {
			mFamilyInfo = intent.getStringExtra("familiy_info");
			// A missing or empty family extra keeps the logged-in user.
			if (!TextUtils.isEmpty(mFamilyInfo)) {
				mUserInfo = UserInfo.getInstance(mContext, mFamilyInfo);
			}

			mFuctionTag = intent.getStringExtra("tag_function");
			questionList = (List<QuestionnaireSurveyInfo>) intent.getSerializableExtra("serializable");
			fileName = intent.getStringExtra("filename");
		}
		initTitle();
		initView();
		initAdviceItem();
		// initView and initAdviceItem must already have run here. calculateResult, which fires
		// from the parser's end of root, uses the grid views and the item map.
		MappingAdviceHandler handler = new MappingAdviceHandler();
		initMappingContent(handler, fileName);
	}

	private void initView() {
		mContentIs = findViewById(R.id.advice_content_is);
		mContentMaybe = findViewById(R.id.advice_content_maybe);

		mAdviceGridIs = (GridView) findViewById(R.id.advice_grid_is);
		mAdviceGridMaybe = (GridView) findViewById(R.id.advice_grid_maybe);
	}

	/**
	 * 装载所有可能的类别
	 */
	private void initAdviceItem() {
		for (int i = 0; i < mItemId.length; i++) {
			QuestionnaireAdviceItem bean = new QuestionnaireAdviceItem();
			bean.id = mItemId[i];
			bean.resId = mItemResid[i];
			mAdviceItemList.put(mItemId[i], bean);
		}
	}

	/**
	 * 处理计算的结果
	 */
	private void calculateResult() {
		TestResultHandle resultInfo = new TestResultHandle();
		mCalculationResult = resultInfo.calculationResult(questionList);

		// Each computed entry lands in at most one list: "是" goes to the is-list, "倾向是" to the
		// maybe-list, and any other result is left out. Example: qixuzhi judged 是 and pinghezhi
		// judged 倾向是 give one item in each grid.
		Iterator<Map.Entry<String, ConstitutionInfo>> mIterator = mCalculationResult.entrySet().iterator();
		while (mIterator.hasNext()) {
			Map.Entry<String, ConstitutionInfo> next = mIterator.next();
			ConstitutionInfo value = next.getValue();
			if ("是".equals(value.getResult())) {
				QuestionnaireAdviceItem adviceItem = mAdviceItemList.get(value.getId());
				mAdviceIsList.add(adviceItem);
			}

			if ("倾向是".equals(value.getResult())) {
				QuestionnaireAdviceItem adviceItem = mAdviceItemList.get(value.getId());
				mAdviceMaybeList.add(adviceItem);
			}
		}

		// An empty list hides its whole section; its adapter is still set, just with no items.
		if (mAdviceIsList.size() <= 0) {
			mContentIs.setVisibility(View.GONE);
		}
		if (mAdviceMaybeList.size() <= 0) {
			mContentMaybe.setVisibility(View.GONE);
		}
		MyIsAdapter mIsAdapter = new MyIsAdapter(mActivity, mAdviceGridIs, mAdviceIsList);
		mAdviceGridIs.setAdapter(mIsAdapter);

		MyMaybeAdapter mMaybeAdapter = new MyMaybeAdapter(mActivity, mAdviceGridMaybe, mAdviceMaybeList);
		mAdviceGridMaybe.setAdapter(mMaybeAdapter);
	}

	private void initTitle() {

		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.question_result_title);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});

		// Only the flow marked with this tag gets a commit button. Other flows show the results
		// without saving them.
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

	/**
	 * Sends the whole computed map with the selected user's id. The progress dialog shown here is
	 * hidden in onFinish.
	 */
	protected void saveResultToService() {
		if (mCalculationResult == null) {
			XinToast.show(mActivity, R.string.question_result_null);
			return;
		}

		showProgressDialog();

		ProtocolSyncPhysique protocol = new ProtocolSyncPhysique(mActivity, mUserInfo.getId(), mCalculationResult);
		protocol.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {

			@Override
			public void onSuccess(XinResponse response) {
				XinToast.show(mActivity, R.string.question_add_success);
			}

			@Override
			public void onFail(XinResponse response) {
			}

			@Override
			public void onFinish() {
				hidnProgressDialog();
			}
		});
	}

	/**
	 * Parses the named asset file with SAX and feeds its events to the handler. The stream is
	 * closed in finally even if parsing throws. Any exception, including a missing file, is only
	 * printed, and calculateResult then never runs.
	 */
	public void initMappingContent(DefaultHandler handler, String name) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true); // localName is filled only by a namespace-aware parser
			SAXParser parser = factory.newSAXParser();
			InputStream is = getResources().getAssets().open(name);
			try {
				parser.parse(is, handler);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected class MappingAdviceHandler extends DefaultHandler {

		/**
		 * The advice being built for the current questionlist element; it is created at the
		 * element's start and stored at its end.
		 */
		private QuestionnaireAdvice questionnaireAdvice;

		/**
		 * 文档开始之前运行方法
		 */
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		/**
		 * 节点开始之前所运行的代码 一般用于节点的属性获取
		 * 
		 * @param uri
		 *            命名空间
		 * @param localName
		 *            节点的除去命名空间的名字
		 * @param qName
		 *            节点的名字
		 * @param attributes
		 *            当前节点的所有属性
		 */
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Each questionlist element's attributes fill one new advice object; other elements
			// are ignored here.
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

		/**
		 * characters 节点中间文本数据
		 * 
		 * @param ch
		 *            文档的字符数组
		 * @param start
		 *            起始位置
		 * @param length
		 *            长度
		 */
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
		}

		/**
		 * 节点结束标记后面所运行的代码
		 * 
		 * @param uri
		 *            命名空间
		 * @param localName
		 *            节点的除去命名空间的名字
		 * @param qName
		 *            节点的名字
		 */
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// Storing under the compare attribute means a later questionlist with the same compare
			// replaces an earlier one.
			if (localName.equals("questionlist")) {
				adviceMap.put(questionnaireAdvice.getCompare(), questionnaireAdvice);
			} else if (localName.equals("root")) {
				calculateResult();
			}
		}
	}

	/**
	 * 跳转适配器
	 * 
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
			// The tapped item's id selects its advice from adviceMap. The detail page receives it
			// as a serializable extra along with its title text.
			Intent intent = new Intent(mActivity, QuestionnaireAdviceDetailActivity.class);
			String choiceId = mAdviceIsList.get(position).id;
			intent.putExtra("serializable_value", adviceMap.get(choiceId));
			intent.putExtra("title_string", mActivity.getString(R.string.question_advice_detail));
			JumpManager.doJumpForward(mActivity, intent);
		}
	}

	/**
	 * 跳转适配器
	 * 
	 */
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
			// Reads from the maybe-list, so the position matches this grid's own items rather than
			// the is-grid's.
			Intent intent = new Intent(mActivity, QuestionnaireAdviceDetailActivity.class);
			String choiceId = mAdviceMaybeList.get(position).id;
			intent.putExtra("serializable_value", adviceMap.get(choiceId));
			intent.putExtra("title_string", mActivity.getString(R.string.question_advice_detail));
			JumpManager.doJumpForward(mActivity, intent);
		}
	}

}
