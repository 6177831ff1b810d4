package ixbero.gh.util;

import android.util.SparseArray;
import android.view.View;

public class ViewUtil {

	/**
	 * Finds a child of a list row once and keeps it in the row's tag, so a recycled row is not
	 * searched again.
	 */
	@SuppressWarnings("unchecked")
	public static View getHolderView(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return child;
	}
}
