/*
 * Lists strings as single-choice rows: each bind sets the name and shows the check icon only when
 * the row's position is a key of state, and a tap replaces state's contents with that position and
 * redraws every row.
 */
package ixbero.gh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import ixbero.gh.R;

/**
 * Single-choice list of names. A tapped row becomes the only key in state, so GeneralDialog's
 * "last key" is always the checked row.
 */
public class TwoTextViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;
	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	public TwoTextViewAdapter(Context context, List<String> list) {
		mContext = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_radio, parent, false);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setText(list.get(position));
		// INVISIBLE still reserves the icon's space, so checked and unchecked rows keep the same
		// layout.
		convertView.findViewById(R.id.iv_selected).setVisibility(
				state.containsKey(position) ? View.VISIBLE : View.INVISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				state.clear();
				// The stored value is never read; only the presence of the key marks a row.
				state.put(position, true);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
