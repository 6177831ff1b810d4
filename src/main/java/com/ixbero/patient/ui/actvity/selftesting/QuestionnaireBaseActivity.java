/*
 * Runs a questionnaire that shows one question at a time. The questions come from an XML asset
 * named by the subclass, and the subclass also supplies the title and scores the answers. onCreate
 * resolves the user, builds the title bar and views, then parses the asset, and MappingHandler
 * fills questionList and shows question 0 once the root element closes. Tapping an option in
 * MyAdapter stores its score on the current question and moves on, and going past the last
 * question hands the whole list to calculateResult. questionPostion and isClick are shared by
 * these paths, and the back button steps one question back.
 */
package com.ixbero.patient.ui.actvity.selftesting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsListView;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.bean.QuestionnaireItemInfo;
import com.ixbero.patient.ui.bean.QuestionnaireSurveyInfo;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.QuestionnaireHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 问卷列表
 */
public abstract class QuestionnaireBaseActivity extends XinStatsBaseActivity implements View.OnClickListener {
    private View mBtnBack;
    /**
     * Index of the question on screen, moved by option taps and the back button and pulled back to
     * the last index once the list runs out.
     */
    private int questionPostion = 0;
    private ListView mQuestionListView;
    private TextView mPrompt, mQuestion, mResult;
    private String mFamilyInfo;
    /**
     * Filled in document order by MappingHandler; each entry's total score is overwritten by the
     * latest option chosen for it.
     */
    private List<QuestionnaireSurveyInfo> questionList = new ArrayList<>();
    protected LinearLayout mAdviceContent;
    /**
     * The logged-in user by default, replaced by the one rebuilt from the familiy_info extra when
     * that extra is non-empty.
     */
    protected UserInfo mUserInfo;

    // 已计算结果时为true，防止重复计算
    protected boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvt_questionnaire_survey);
        questionPostion = 0;

        Intent intent = getIntent();
        mUserInfo = UserManager.getUserInfo(mContext);
        if (intent != null) {
            mFamilyInfo = intent.getStringExtra("familiy_info");
            if (!TextUtils.isEmpty(mFamilyInfo)) {
                mUserInfo = UserInfo.getInstance(mContext, mFamilyInfo);
            }
        }
        initTitle();
        initView();
        // Parsing runs on the calling thread, so the first question is already shown when onCreate
        // returns, as long as the asset parses up to its root end tag.
        MappingHandler handler = new MappingHandler();
        initMappingContent(handler, getQuestionFileName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on return to this screen so that answering the last question again can produce a
        // new result; calculateResult sets it again before leaving.
        isClick = false;
    }

    /**** ---------------------------------题目显示逻辑(必须)----------------------------------- *****/

    /**
     * 题目数据显示逻辑
     *
     * @param position 题目
     */
    private void initData(int position) {
        // Past the end, the index steps back to the last valid question, so a later back tap lands
        // on the one before it. For example, with 10 questions, answering index 9 calls
        // initData(10), which sets the index to 9, and back then shows 8. With an empty list,
        // position 0 already counts as past the end.
        if (position >= questionList.size()) {
            questionPostion--;
            if (!isClick) {
                calculateResult(questionList, mResult);
            }

        }else {
            // The back button is hidden on the first question, so position - 1 from it never goes
            // negative.
            if (position <= 0) {
                mBtnBack.setVisibility(View.GONE);

            } else {
                mBtnBack.setVisibility(View.VISIBLE);

            }
            // Showing any question re-arms result calculation.
            isClick = false;
            mResult.setText("");
            questionPostion = position;
            QuestionnaireSurveyInfo questionInfo = questionList.get(position);
            mPrompt.setText(questionInfo.getPromptmsg());
            mQuestion.setText(questionInfo.getQuestion());

            // A new adapter is built for each question over the parsed option items, and selection
            // flags are stored on those items, so they are still set when the user returns here.
            MyAdapter adapter = new MyAdapter(mActivity, mQuestionListView, questionInfo.getOptionList());
            mQuestionListView.setAdapter(adapter);
            //自适应高度
            UtilsListView.setListViewHeightBasedOnChildren(mQuestionListView);
        }
    }


    /**** -------------------------------------View初始化 ----------------------------------- *****/
    private void initView() {
        mAdviceContent = (LinearLayout) findViewById(R.id.advice_content);
        mPrompt = (TextView) findViewById(R.id.tv_prompt);
        mQuestion = (TextView) findViewById(R.id.tv_question);
        mResult = (TextView) findViewById(R.id.result);
        mQuestionListView = (ListView) findViewById(R.id.question_list);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);

    }

    private void initTitle() {
        TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getTitleName());
        mTitleBar.setLeftText(R.string.back);
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpManager.doJumpBack(mActivity);
            }
        });
    }

    /**** ---------------------------------点击监听----------------------------------- *****/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                // The score already stored for the previous question stays until another option is
                // chosen for it.
                initData(questionPostion - 1);
                break;
        }
    }

    /**** ---------------------------------解析文件----------------------------------- *****/

    /**
     * 初始化SAX解析文件
     */
    public void initMappingContent(DefaultHandler handler, String name) {
        // The stream is closed even when parsing fails. Any exception, including one thrown from
        // the handler, is only printed; if it comes before the root end tag, no question is
        // displayed.
        try {
            // 用工厂类调用新的SAXParser
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true); // localName is filled only by a namespace-aware parser
            // 新构建SAXParser类
            SAXParser parser = factory.newSAXParser();
            // 调用新构件的SAXParser去分析XML文件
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

    /**
     * 设置Title名字
     */
    public abstract String getTitleName();


    /**
     * 计算结果
     */
    public abstract void calculateResult(List<QuestionnaireSurveyInfo> questionList, TextView result);

    /**
     * 获取文件名字
     */
    public abstract String getQuestionFileName();

    /**** ----------------------------------- 解析--------------------------------------- *****/

    private class MappingHandler extends DefaultHandler {

        /**
         * The question being built between a questionlist start tag and its end tag; question
         * elements must sit inside one, because optionList exists only after that start tag.
         */
        private QuestionnaireSurveyInfo questionnaireSurveyInfo;
        private List<QuestionnaireItemInfo> optionList;

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // isMultiple becomes true only for the text true, in any case; a missing attribute
            // gives false.
            if (localName.equals("questionlist")) {
                questionnaireSurveyInfo = new QuestionnaireSurveyInfo();
                optionList = new ArrayList<>();
                String category = attributes.getValue("category");
                String promptmsg = attributes.getValue("promptmsg");
                String question = attributes.getValue("question");
                String multiple = attributes.getValue("isMultiple");
                questionnaireSurveyInfo.setCategory(category);
                questionnaireSurveyInfo.setPromptmsg(promptmsg);
                questionnaireSurveyInfo.setQuestion(question);
                questionnaireSurveyInfo.setMultiple(Boolean.valueOf(multiple));
            } else if (localName.equals("question")) {
                QuestionnaireItemInfo questionnaireItemInfo = new QuestionnaireItemInfo();
                String content = attributes.getValue("content");
                String option = attributes.getValue("option");
                // A missing or non-numeric score throws NumberFormatException, which aborts the
                // parse and ends in initMappingContent's catch.
                int score = Integer.valueOf(attributes.getValue("score"));
                questionnaireItemInfo.setContent(content);
                questionnaireItemInfo.setOption(option);
                questionnaireItemInfo.setScore(score);
                optionList.add(questionnaireItemInfo);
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
                questionnaireSurveyInfo.setOptionList(optionList);
                questionList.add(questionnaireSurveyInfo);
            } else if (localName.equals("root")) {
                // The closing root tag marks every question as loaded, so the first one is
                // displayed here.
                initData(questionPostion);
            }
        }

    }

    /**** ------------------------------------问卷列表展示适配器------------------------------------ *****/
    private class MyAdapter extends DefaultAdapter<QuestionnaireItemInfo> {

        public MyAdapter(Activity mActivity, AbsListView absListView, List<QuestionnaireItemInfo> datas) {
            super(mActivity, absListView, datas);
        }

        @Override
        protected BaseHolder<QuestionnaireItemInfo> getHolder() {
            return new QuestionnaireHolder(mActivity);
        }

        @Override
        public boolean hasMore() {
            return false;
        }

        /**
         * Single choice: every flag is cleared before the tapped item is marked. The score is
         * written to the current question before the index advances; for example, tapping an
         * option worth 2 on question 3 sets that question's total to 2, then shows question 4, or
         * triggers calculateResult if question 3 was the last.
         */
        @Override
        public void onItemClickInner(int postion) {
            super.onItemClickInner(postion);
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setSelect(false);
            }
            getData().get(postion).setSelect(true);
            questionList.get(questionPostion).setTotalScore(getData().get(postion).getScore());
            notifyDataSetChanged();
            questionPostion++;
            initData(questionPostion);

        }
    }
}
