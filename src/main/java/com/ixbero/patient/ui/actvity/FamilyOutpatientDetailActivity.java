/*
 * Shows one family-outpatient record as swipeable pages, one for each record section found in the
 * record's JSON. onCreate reads the JSON from the "list_item" extra, fills the static spinnersMap
 * from an asset XML file, and then builds the pages. FragmentFactory supplies each page's fragment
 * from a type code, the same JSON string and spinnersMap. The tab indicator drives the ViewPager,
 * and each page change calls show() on the selected page's fragment, while the first page is shown
 * by a delayed post.
 */
package com.ixbero.patient.ui.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.ixbero.patient.R;
import com.ixbero.patient.base.stats.XinStatsBaseFragmentActivity;
import com.ixbero.patient.base.uibase.BasePagerFragment;
import com.ixbero.patient.base.uibase.BasePagerFragmentAdapter;
import com.ixbero.patient.base.view.Indicator.TabPageIndicator;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.ui.factory.FragmentFactory;
import com.ixbero.patient.ui.manager.JumpManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 家庭门诊详情
 * 
 */
public class FamilyOutpatientDetailActivity extends XinStatsBaseFragmentActivity {

	/**
	 * JSON text of the record; it stays null when the activity has no intent.
	 */
	private String itemInfo;
	/**
	 * Keyed by page position, parallel to indexArr; every page is given the same JSON text.
	 */
	private SparseArray<String> patientArr = new SparseArray<String>();
	private TabPageIndicator mTabIndicator;
	private ViewPager mViewPager;
	/**
	 * Keyed by page position; holds the section type code that FragmentFactory receives for that
	 * page.
	 */
	private SparseIntArray indexArr = new SparseIntArray();
	/**
	 * Static, so it is shared by all instances and keeps its contents between launches; maps each
	 * mapping name to a value-to-title map read from the asset XML.
	 */
	public static HashMap<String,HashMap<String,String>> spinnersMap=new HashMap<String,HashMap<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvt_family_outpatient_detail);
		Intent intent = getIntent();
		if (intent != null) {
			itemInfo = intent.getStringExtra("list_item");
		}
		// Runs before initView so that spinnersMap holds the parsed mappings by the time the
		// fragments receive it.
		initMappingContent();
		initTitle();
		initView();
	}
	
	private void initView() {
		mViewPager = (ViewPager)findViewById(R.id.pager);
		try {
			JSONObject jsonObj = new JSONObject(itemInfo);
			// Page 0 is always added with type code 0; each key id1, id2, id4 or id6 found in the
			// JSON adds the next page with that number as its type code. For example, JSON
			// containing id2 and id6 gives pages 0, 1 and 2 with type codes 0, 2 and 6.
			int index = 0;
			patientArr.put(index, itemInfo);
			indexArr.put(index, 0);
			index++;
			if (jsonObj.has("id1")) {
				patientArr.put(index, itemInfo);
				indexArr.put(index, 1);
				index++;
			}
			if (jsonObj.has("id2")) {
				patientArr.put(index, itemInfo);
				indexArr.put(index, 2);
				index++;
			}
			if (jsonObj.has("id4")) {
				patientArr.put(index, itemInfo);
				indexArr.put(index, 4);
				index++;
			}
			if (jsonObj.has("id6")) {
				patientArr.put(index, itemInfo);
				indexArr.put(index, 6);
				index++;
			}
		} catch (JSONException e) {
			// If the JSON cannot be parsed, the error is only printed, and any pages added before
			// it remain, possibly none.
			e.printStackTrace();
		}
		final List<BasePagerFragment> mFragments = new ArrayList<BasePagerFragment>();
		// Resets the factory's health-data detail fragments before this screen creates its own.
		FragmentFactory.clearHealthDataDetailPagerFragment();
		for (int pageCount = 0; pageCount< patientArr.size();pageCount++){
			BasePagerFragment fragment = FragmentFactory.createHealthDataDetailPagerFragment(indexArr.get(pageCount),patientArr.get(pageCount),spinnersMap);
			mFragments.add(fragment);
		}
		mViewPager.setAdapter(new BasePagerFragmentAdapter(getSupportFragmentManager(),mFragments));
		mTabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		mTabIndicator.setViewPager(mViewPager);
		mTabIndicator.setOnPageChangeListener(new TabChangeListener());
		// ViewPager fires no onPageSelected for the page that is current when the adapter is set,
		// so the first page is shown explicitly after 100 ms; the size check covers the case where
		// no pages were built.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mFragments.size() > 0){
				  mFragments.get(0).show();
				}
			}
		}, 100);
	}

	/*********
	 * 标题
	 */
	private void initTitle() {
		TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.title_family_outpatient_detail);
		mTitleBar.setLeftText(R.string.back);
		mTitleBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpManager.doJumpBack(mActivity);
			}
		});
	}
	
	
	
	
	 /**
	   * Tab页卡变换
	   * 
	   *
	   */
	  private class TabChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			 
		}

		@Override
		public void onPageSelected(int index) {
			// Asks the factory for the fragment matching the newly selected page's type code and
			// JSON, then calls show() on it.
			final BasePagerFragment fragment = FragmentFactory.createHealthDataDetailPagerFragment(indexArr.get(index),patientArr.get(index),spinnersMap);
			fragment.show();
		}
		  
	  }
	  
	  /**
	   * Parses assets/data/mapping_value.xml with MappingHandler; any failure, including a missing
	   * file, is printed and leaves spinnersMap holding only the mappings completed before it.
	   */
	  public void initMappingContent()
		{
		    try
		    {
		    	SAXParserFactory factory = SAXParserFactory.newInstance();
		    	factory.setNamespaceAware(true); // localName is filled only by a namespace-aware parser
		    	SAXParser   parser=factory.newSAXParser();
		    	MappingHandler   handler = new MappingHandler();
		    	InputStream is = getResources().getAssets().open("data/mapping_value.xml");
		    	try {
		    		parser.parse(is, handler);
		    	} finally {
		    		// Closing in finally releases the asset stream even when parsing throws.
		    		is.close();
		    	}
		    }catch (Exception ex)
		    {
		    	ex.printStackTrace();
		    }
		}
	  
	  /**
	   * Each mapping element starts a fresh map, each item adds value to title, and the end of the
	   * mapping stores the map in spinnersMap under its name attribute. A later mapping with the
	   * same name replaces the earlier one, and a repeated value within one mapping keeps the last
	   * title.
	   */
	  private class MappingHandler extends DefaultHandler
	  {
	    private   HashMap<String, String> mappingList;
	    private   String name;
	    @Override
	    public void startDocument() throws SAXException 
	    {
	    	super.startDocument();
	    	// Items that appear before any mapping element go into this map, which is never
	    	// stored.
	    	mappingList = new HashMap<String, String>();
	    }
	    
	    @Override
	    public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException 
	    {   
	    	super.startElement(uri, localName, qName, attributes);
	    	if (localName.equals("mapping"))
	    	{
	    		mappingList = new HashMap<String, String>();
	    		name = attributes.getValue("name");
	    		
	    	}
	    	else if (localName.equals("item"))
	    	{
	    		String title = attributes.getValue("title");
	    		String value = attributes.getValue("value");
	    		mappingList.put(value, title);
	    	}
	    }
	    
	    @Override
	    public void characters(char[] ch, int start, int length)
	    		throws SAXException 
	    {
	    	super.characters(ch, start, length);
	    }
	    
	    @Override
	    public void endElement(String uri, String localName, String qName)
	    		throws SAXException 
	    {
	    	super.endElement(uri, localName, qName);
	    	
	    	if (localName.equals("mapping"))
	    	{  
	    		spinnersMap.put(name, mappingList);
	    	}
	    }
	  }
}
