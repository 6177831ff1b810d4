/*
 * Page fragment whose content is a LoadingPage that calls back into the fragment's load and
 * createLoadedView. Callers load data, classify it with check and pass the result to succesShow to
 * switch the page state.
 */
package com.ixbero.patient.base.uibase;

import android.view.View;

import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.utils.UtilsView;
import com.ixbero.patient.base.view.LoadingPage;
import com.ixbero.patient.base.view.LoadingPage.LoadResult;

import java.util.List;

public abstract class BasePagerFragment extends BaseFragment {
	@Override
	protected View getContentView() {
		// The page is built once and reused; on later calls it is detached from its old parent so
		// it can be attached again.
		if (mContentView == null) {
			mContentView = new LoadingPage(UtilsUi.getContext()) {
				@Override
				public void load() {
					BasePagerFragment.this.load();
				}

				@Override
				public View createLoadedView() {
					return BasePagerFragment.this.createLoadedView();
				}
			};
		} else {
			UtilsView.removeSelfFromParent(mContentView);
		}
		return mContentView;
	}

	protected abstract void load();

	public abstract String getPagerTitle();

	protected abstract View createLoadedView();

	/**
	 * 显示yemian
	 */
	public void show() {
		if (mContentView != null) {
			((LoadingPage) mContentView).show();
		}
	}

	/**
	 * 显示yemian
	 */
	public void succesShow(LoadResult loadResult) {
		if (mContentView != null) {
			((LoadingPage) mContentView).setState(loadResult.getValue());
			((LoadingPage) mContentView).showPageSafe();
		}
	}

	/**
	 * 根据数据判断加载结果
	 */
	public LoadResult check(Object object) {
		// null gives ERROR, an empty List gives EMPTY, and any other value, including a non-list,
		// gives SUCCEED; e.g. an empty ArrayList yields EMPTY.
		LoadResult loadResult;
		if (object == null) {
			loadResult = LoadResult.ERROR;
		} else {
			if (object instanceof List) {
				List list = (List) object;
				if (list.size() == 0) {
					loadResult = LoadResult.EMPTY;
					return loadResult;
				}
			}
			loadResult = LoadResult.SUCCEED;
		}
		return loadResult;
	}

	public void refreshData() {
		if (mContentView == null) {
		}
	}
}
