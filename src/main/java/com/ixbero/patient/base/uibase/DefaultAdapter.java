/*
 * Paging list adapter whose data rows come from subclass holders. One extra more row, driven by
 * mMoreState and mLoadAsked, links the list's scrolling to the caller's refreshData, loadData and
 * loadError calls. The constructor takes over the list's item click listener. Every state change
 * ends in notifyDataSetChanged, so the more row is redrawn with the new state.
 */
package com.ixbero.patient.base.uibase;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.app.lib.R;
import com.ixbero.patient.base.utils.UtilsUi;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with holders. While hasMore() a last row pages on: shown, it asks onLoadMore for the
 * next page; a page shorter than the page size ends the paging ("no more"); after loadError a tap
 * on it asks again. Item clicks reach onItemClickInner with the index in the data, past the list's
 * header views.
 */
public abstract class DefaultAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_MORE = 1;
	/**
	 * Used by the three-argument constructor.
	 */
	private static final int DEFAULT_PAGE_SIZE = 20;

	/**
	 * MoreHolder shows exactly one of its three child views for the current state.
	 */
	private static final int STATE_LOADING = 0;
	private static final int STATE_ERROR = 1;
	private static final int STATE_NO_MORE = 2;

	protected Activity mActivity;
	protected AbsListView mListView;
	protected List<T> mDatas;
	private int mPageSize;
	/**
	 * Starts as loading, so the first time the more row is bound it asks for the next page.
	 */
	private int mMoreState = STATE_LOADING;
	/** onLoadMore has been asked and its page has not come yet. */
	private boolean mLoadAsked;

	public DefaultAdapter(Activity activity, AbsListView listView, List<T> datas) {
		this(activity, listView, datas, DEFAULT_PAGE_SIZE);
	}

	public DefaultAdapter(Activity activity, AbsListView listView, List<T> datas, int pageSize) {
		mActivity = activity;
		mListView = listView;
		// A null list becomes an empty one, so getCount works before the first page arrives.
		mDatas = datas != null ? datas : new ArrayList<T>();
		mPageSize = pageSize;
		// Replaces any listener already set on the list.
		mListView.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		// Example: 20 data rows with hasMore true gives 21 rows, the last being the more row. With
		// no data there is no more row, so an empty list never asks for a page.
		return mDatas.size() + (hasMoreRow() ? 1 : 0);
	}

	private boolean hasMoreRow() {
		return hasMore() && !mDatas.isEmpty();
	}

	@Override
	public Object getItem(int position) {
		return position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep data rows and the more row from receiving each other's recycled
		// views; the casts in getView depend on this.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < mDatas.size() ? TYPE_ITEM : TYPE_MORE;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_MORE) {
			MoreHolder moreHolder = convertView == null ? new MoreHolder(mActivity)
					: (MoreHolder) convertView.getTag();
			moreHolder.setData(mMoreState, position);
			// mLoadAsked stops repeated binds of the visible more row, such as on every scroll,
			// from calling onLoadMore more than once per page.
			if (mMoreState == STATE_LOADING && !mLoadAsked) {
				mLoadAsked = true;
				onLoadMore();
			}
			return moreHolder.getRootView();
		}
		// A recycled view carries its holder in its tag, which BaseHolder's constructor sets.
		BaseHolder<T> holder = convertView == null ? getHolder() : (BaseHolder<T>) convertView.getTag();
		holder.setData(mDatas.get(position), position);
		return holder.getRootView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListView instanceof ListView) {
			// Header views shift positions. Example: with one header, a tap at list position 3 is
			// data index 2.
			position -= ((ListView) mListView).getHeaderViewsCount();
		}
		if (position >= 0 && position < mDatas.size()) {
			onItemClickInner(position);
		} else if (position == mDatas.size() && mMoreState == STATE_ERROR) {
			mMoreState = STATE_LOADING;
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the list with a first page.
	 */
	public void refreshData(List<T> datas) {
		// Keeps the caller's list itself, not a copy, so later loadData calls append to that list.
		mDatas = datas;
		pageArrived(datas);
	}

	/**
	 * Appends a further page.
	 */
	public void loadData(List<T> datas) {
		// Appends to the current list, which is the one passed to the constructor or to
		// refreshData.
		mDatas.addAll(datas);
		pageArrived(datas);
	}

	private void pageArrived(List<T> page) {
		mLoadAsked = false;
		// Example with a page size of 20: a page of 20 stays in loading, so the next bind asks
		// again; a page of 7, or an empty page, switches to no more.
		mMoreState = page.size() < mPageSize ? STATE_NO_MORE : STATE_LOADING;
		notifyDataSetChanged();
	}

	/**
	 * The asked page failed: the last row offers to try again.
	 */
	public void loadError() {
		// Clearing the flag lets the more row ask again once a retry tap sets the state back to
		// loading.
		mLoadAsked = false;
		mMoreState = STATE_ERROR;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return mDatas;
	}

	protected abstract BaseHolder<T> getHolder();

	/**
	 * Subclasses return false to drop the more row entirely.
	 */
	public boolean hasMore() {
		return true;
	}

	public void onLoadMore() {
	}

	public void onItemClickInner(int position) {
	}

	private static class MoreHolder extends BaseHolder<Integer> {
		private View mLoading;
		private View mError;
		private View mNoMore;

		MoreHolder(Activity activity) {
			super(activity);
		}

		@Override
		protected View initView() {
			View view = UtilsUi.inflate(R.layout.item_more_loading);
			mLoading = view.findViewById(R.id.rl_more_loading);
			mError = view.findViewById(R.id.rl_more_error);
			mNoMore = view.findViewById(R.id.rl_no_more);
			return view;
		}

		@Override
		public void refreshView(int position) {
			// For this holder the data is the more state, not a list row.
			int state = getData();
			mLoading.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
			mError.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
			mNoMore.setVisibility(state == STATE_NO_MORE ? View.VISIBLE : View.GONE);
		}
	}
}
