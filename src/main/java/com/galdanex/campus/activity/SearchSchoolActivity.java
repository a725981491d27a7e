/*
 * Looks up schools by name through SchoolModel.getSchool and returns the picked school to the
 * caller. Every text change sends a quiet search, while Enter sends an explicit one that checks
 * for empty input and hides the keyboard. performSearch records which kind was sent in
 * explicitSearch, and OnMessageResponse reads it to decide whether a failed search shows a hint.
 * Each successful reply replaces the list adapter, and tapping a row ends the activity with
 * RESULT_OK and the school's "id" and "name" extras.
 */
package com.galdanex.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.galdanex.campus.R;
import com.galdanex.campus.model.SchoolModel;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.StringUtils;
import com.galdanex.lib.util.UIHelper;
import com.galdanex.lib.widget.JsonAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_search_school)
public class SearchSchoolActivity extends _Activity implements BusinessResponse,
        AdapterView.OnItemClickListener {
    private SchoolModel model;
    @ViewById
    EditText searchView;
    @ViewById
    ListView listView;

    private MyAdapter mAdapter;

    /**
     * Shared between performSearch and OnMessageResponse; each new search overwrites it, so a
     * reply is judged by the most recent search, not by the one that produced it.
     */
    private boolean explicitSearch = false;

    @AfterViews
    void onAfterViews() {
        model = new SchoolModel(this);
        model.addResponseListener(this);
    }

    @Override
    protected void setupListener() {
        super.setupListener();

        listView.setOnItemClickListener(this);

        searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key-down and key-up, so the field does not act on it;
                // other keys return false and reach the field as usual.
                boolean handled = true;
                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER: {
                    // One press sends key-down and key-up; only key-up searches.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        performSearch(true);
                    break;
                }
                default:
                    handled = false;
                }
                return handled;
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including deletions that leave the field empty; such quiet
                // searches are still sent because the empty check stops only explicit ones.
                performSearch(false);
            }
        });
    }

    private void performSearch(boolean explicit) {
        explicitSearch = explicit;
        String msg = UIHelper.checkEmpty(searchView);

        // An empty explicit search shows the checkEmpty message as a toast and stops before any
        // request is sent.
        if (explicitSearch && !StringUtils.isEmpty(msg)) {
            toast(msg);
            return;
        }

        if (explicit)
            UIHelper.hideSoftInputFromWindow(this);
        model.getSchool(searchView.getText().toString(), explicitSearch);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject data = mAdapter.getItem(position);
        Intent intent = new Intent();
        // optInt gives 0 and optString gives an empty string when the row lacks these keys.
        intent.putExtra("id", data.optInt("id"));
        intent.putExtra("name", data.optString("name"));
        setResult(RESULT_OK, intent);
        activityManager.finishActivity();
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // A failed reply leaves the previous list in place; only explicit searches show the hint
        // to try the full school name.
        if (!isSuccess(jo)) {
            if (explicitSearch)
                toast("请输入学校的全称试试");
            return;
        }
        mAdapter = new MyAdapter(this, getDataArray(jo));
        listView.setAdapter(mAdapter);

    }

    private class MyAdapter extends JsonAdapter {

        public MyAdapter(Context context, JSONArray list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when none is offered, and its name text
            // is then reset for the new position.
            if (convertView == null) {
                convertView = createListItemView(R.layout.item_single, parent);
            }
            JSONObject data = getItem(position);
            new AQuery(convertView).find(R.id.item_name).text(data.optString("name"));
            return convertView;
        }
    }
}
