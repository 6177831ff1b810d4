/*
 * A dropdown selector made of a read-only text field and a button that opens a PopupWindow listing
 * the strings given to setList. Picking an entry copies it into the field and closes the popup.
 * With setCanInput(true), the last entry instead unlocks the field for typing. showWindow binds
 * the adapter that setList creates, so setList has to run first. The arrow image rotates when the
 * popup opens and again whenever it is dismissed.
 */
package com.ixbero.patient.base.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lib.R;
import com.ixbero.patient.base.utils.UtilsListView;

import java.util.List;

public class XinSpinner extends LinearLayout{

	private Context mContext;
	private LinearLayout mContextView;
	private RelativeLayout mBtnCheck;
	private ImageView mImgCheck;
	private EditText mEditContent;

	private PopupWindow popupWindow;

	/**
	 * Created only by setList, and it holds the same list instance as mDataList, so adapter edits
	 * change mDataList too.
	 */
	private MySpinnerAdapter mAdapter;
	private List<String> mDataList;
	private boolean canInput;
	
	public XinSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflate = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns this view itself, so mContextView is this
		// spinner, and findViewById on either searches the same tree.
		mContextView = (LinearLayout) inflate.inflate(R.layout.wgt_spinner_layout, this,true);
		
		mBtnCheck = (RelativeLayout) mContextView.findViewById(R.id.btn_check);
		mImgCheck = (ImageView) findViewById(R.id.img_check);
		mEditContent = (EditText) findViewById(R.id.edit_content);
		// The field starts locked, so its text comes only from a list pick or setText until manual
		// entry is unlocked.
		mEditContent.setFocusable(false);
		mEditContent.setFocusableInTouchMode(false);
		mEditContent.setEnabled(false);
		mBtnCheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWindow();
			}
		});
	}

	public String getText() {
		return mEditContent.getText().toString();
	}
	
	public void setText(CharSequence text) {
		mEditContent.setText(text);
	}
	
	public void setText(int resid) {
		mEditContent.setText(resid);
	}
	
	public void setHintText(CharSequence hint) {
		mEditContent.setHint(hint);
	}
	
	public void setHintText(int resid) {
		mEditContent.setHint(resid);
	}
	
	public void setHintTextColor(int color) {
		mEditContent.setHintTextColor(color);
	}
	
	public void setHintTextColor(ColorStateList colors) {
		mEditContent.setHintTextColor(colors);
	}
	
	public void showWindow() {
		LinearLayout clPopWindow = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.wgt_spinner_content, null);
		ListView listView = (ListView) clPopWindow.findViewById(R.id.spinner_list);
		listView.setAdapter(mAdapter);
		UtilsListView.setListViewMaxHeight(listView,8);

		popupWindow = new PopupWindow(mContextView);
		// Matches the popup to the spinner's current width, which is zero before the spinner has
		// been laid out.
		popupWindow.setWidth(mContextView.getWidth());
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A non-null background lets outside touches dismiss the popup on older Android versions,
		// where setOutsideTouchable alone has no effect.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(clPopWindow);
		popupWindow.showAsDropDown(mContextView, 0, 0);

		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_btn_rotate_to180);
		mImgCheck.startAnimation(operatingAnim);
		// Runs for item picks and for outside touches alike, so the arrow turns back after every
		// dismissal.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_btn_rotate_to360);
				mImgCheck.startAnimation(operatingAnim);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
			                        int position, long arg3) {
				// With free input enabled, the last entry switches the field to manual input
				if(isCanInput() && position == (mAdapter.getCount() - 1)) {
					// Example: with canInput on and three entries, position 2 lands here and
					// clears the text for typing, while positions 0 and 1 take the else branch.
					mEditContent.setEnabled(true);
					mEditContent.setFocusable(true);
					mEditContent.setFocusableInTouchMode(true);
					mEditContent.requestFocus();
					mEditContent.setHint("点击输入");
					mEditContent.setText("");
				} else {
					mEditContent.setFocusable(false);
					mEditContent.setFocusableInTouchMode(false);
					mEditContent.setEnabled(false);
					// Relocks the field, undoing any earlier manual-entry switch. Positions match
					// mDataList because the adapter holds that same list.
					mEditContent.setText(mDataList.get(position));
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	public boolean isCanInput() {
		return canInput;
	}

	public void setCanInput(boolean canInput) {
		this.canInput = canInput;
	}

	/**
	 * An already open popup keeps its old adapter; the new one is used the next time showWindow
	 * runs.
	 */
	public void setList(List<String> list){
		mDataList = list;
		mAdapter = new MySpinnerAdapter(mContext, mDataList);
	}
	
	public class MySpinnerAdapter extends BaseAdapter {
		Context context;
		List<String> list;
		LayoutInflater inflater;

		public MySpinnerAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// A row is inflated and its TextView cached in a ViewHolder tag only when no recycled
			// convertView is given.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wgt_spinner_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.spinner_dropdown_txt);
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(list.get(position));
			return convertView;
		}

		// 刷新项目列表
		public void refresh(List<String> list) {
			// Clears and refills the shared list in place, so the change also shows through
			// XinSpinner's mDataList.
			this.list.clear();
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}

		public void add(String addStr){
			// Appends to the shared list, so with canInput on, the newly added string becomes the
			// manual-entry trigger because it is now last.
			list.add(addStr);
			notifyDataSetChanged();
		}

		public void add(List<String> addList){
			list.addAll(addList);
			notifyDataSetChanged();
		}

		public class ViewHolder {
			TextView textView;
		}
	}

}
