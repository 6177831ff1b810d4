/*
 * Shows a dialog with a list of four fixed names in a TwoTextViewAdapter, plus two buttons. The
 * confirm button reads the adapter's state map and takes the last key it iterates as a list index.
 * It passes the name at that index to the GetPaientListener, then dismisses. The other button only
 * dismisses.
 */
package ixbero.gh.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ixbero.gh.R;
import ixbero.gh.ui.adapter.TwoTextViewAdapter;

public class GeneralDialog extends AlertDialog implements View.OnClickListener {
    private TextView left_textView, right_textView;
    private ListView listView;
    private List<String> list;
    private String left_tv = "";
    private String right_tv = "";
    private GetPaientListener paientListener;
    TwoTextViewAdapter adapter;
    /**
     * Index of the chosen name; it keeps its last value between clicks and starts at 0.
     */
    int key;

    /**
     * Only this constructor sets paientListener, and the confirm branch of onClick calls it when set.
     */
    public GeneralDialog(Context context, int theme, GetPaientListener getPaientListener) {
        super(context, theme);
        this.paientListener = getPaientListener;

    }

    public GeneralDialog(Context context, List<String> list) {
        super(context);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // two_dialog must provide tv_addpaient, tv_gone and listView, since initView attaches
        // listeners to them right away.
        setContentView(R.layout.two_dialog);
        initView();
    }

    private void initView() {
        left_textView = (TextView) findViewById(R.id.tv_addpaient);
        right_textView = (TextView) findViewById(R.id.tv_gone);
        listView = (ListView) findViewById(R.id.listView);
        left_textView.setOnClickListener(this);
        right_textView.setOnClickListener(this);
        list = new ArrayList<>();
        list.add("张三");
        list.add("李四");
        list.add("王五");
        list.add("赵六");
        adapter = new TwoTextViewAdapter(this.getContext(), list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_addpaient) {
//                获取状态
            HashMap<Integer, Boolean> stateCheckMap = adapter.state;
            if (stateCheckMap != null) {
                // Values are not read; key ends as whichever key the HashMap iterator yields last,
                // and a null or empty map leaves key unchanged.
                Set<Integer> keys = stateCheckMap.keySet();
                Iterator<Integer> iter = keys.iterator();
                while (iter.hasNext()) {
                    key = iter.next();
                }
            }
//                把选中的姓名传给监听者，显示在选择按钮上

            if (paientListener != null) {
                // key must lie in 0 to 3 for this list, otherwise get throws
                // IndexOutOfBoundsException.
                paientListener.refreshView(list.get(key));
            }
            this.dismiss();
        } else if (id == R.id.tv_gone) {
            this.dismiss();
        }
    }

}
