/*
 * Renders a single-choice picker as a title view. Tapping it opens a dialog listing items; picking
 * a row closes the dialog, shows that string in the title and stores its index in mPosition. items
 * is set through setItems, and mPosition through row picks or setSelection. getSelectedItem and
 * the row checkmarks read both. Until items is set, taps do nothing.
 */
package ixbero.gh.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixbero.gh.R;
import ixbero.gh.util.WindowUtil;

public class RadioSpinner extends RelativeLayout {

    private Context mContext;
    private String[] items;
    private TextView tv_title;
    /**
     * Index into items of the current choice; 0 until a row is picked or setSelection is called.
     */
    private int mPosition = 0;
    private RadioAdpater mAdapter;
    private String selectItem;

    public String[] getItems() {
        return items;
    }

    /**
     * A null array is ignored; otherwise the title shows the first entry, so an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setItems(String[] items) {
        if (null != items) {
            this.items = items;
            tv_title.setText(items[0]);
        }
    }

    public RadioSpinner(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_radio_spinner, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);

        // The inflated view had no parent, so these params decide its size inside the spinner:
        // content width, full height.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != items) {
                    final ListView listView = new ListView(context);
                    // A fresh adapter and dialog are made on every tap; mAdapter keeps the latest
                    // one for the item listener.
                    mAdapter = new RadioAdpater();
                    listView.setAdapter(mAdapter);
                    LayoutParams layoutParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    listView.setLayoutParams(layoutParams);

                    final Dialog dialog = new Dialog(context, R.style.dialog);
                    dialog.setContentView(listView);

                    Window dialogWindow = dialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // The dialog is 280 dp wide, turned into pixels for the current screen by
                    // WindowUtil.dip2px.
                    lp.width = WindowUtil.dip2px(context, 280.0F);
                    dialogWindow.setAttributes(lp);

                    dialog.setCancelable(true);
                    dialog.show();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            dialog.dismiss();
                            // With items {"A", "B", "C"}, picking row 2 sets the title to "C" and
                            // mPosition to 2, and the refresh moves the checkmark to that row.
                            tv_title.setText(items[position]);
                            mPosition = position;
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Throws NullPointerException if items was never set.
     */
    public String getSelectedItem() {
        return items[mPosition];
    }

    public void setSelection(int position, boolean b) {
        mPosition = position;
        // position must be a valid index into items, or this throws.
        tv_title.setText(items[position]);
    }

    /**
     * Reads the spinner's items and mPosition directly, so each row it builds reflects the current
     * selection.
     */
    private class RadioAdpater extends BaseAdapter {

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; the item text is filled and the chosen row marked.
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_radio, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            ImageView iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
            tv_title.setText(items[position]);
            // INVISIBLE rather than GONE keeps the checkmark's space, so unselected rows lay out
            // the same way.
            iv_selected.setVisibility(position == mPosition ? View.VISIBLE : View.INVISIBLE);

            return view;
        }

    }
}
