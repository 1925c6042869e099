/*
 * A symptom self-check page with two linked lists: categories backed by SymptomAdapter and their
 * items backed by SymItemAdapter. loadData fetches the categories as JSON through the Volley
 * queue, turns each element of the data array into a Symptom with Gson, marks the first one
 * checked and shows its items. Picking a category refills the item list with that Symptom's items,
 * and tapping an item opens SymptomDetailActivity with the item's string. onRefresh reruns
 * loadData.
 */
package com.selritra.raiders.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.selritra.raiders.entity.Symptom;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.ui.adapter.SymItemAdapter;
import com.selritra.raiders.ui.adapter.SymptomAdapter;
import com.selritra.raiders.utility.MyVolley;
import com.selritra.raiders.utility.Util;

import java.util.ArrayList;

import nxys.caredsp.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 症状自诊页面
 * 
 */
public class DiagnosisActivity extends TitleActivity implements
        TitleActivity.OnTitleClickListener {
    private static final String TAG = "DiagnosisActivity";
    private ListView mSymptomList;
    private ListView mItemList;
    private SymItemAdapter mSymItemAdapter;
    private SymptomAdapter mSymptomAdapter;

    @Override
    public View getContentView() {

        View root = getLayoutInflater().inflate(R.layout.activity_diagnosis,
                null);
        mSymptomList = (ListView) root.findViewById(R.id.ad_lv_category);
        mItemList = (ListView) root.findViewById(R.id.ad_lv_item);
        mSymptomAdapter = new SymptomAdapter(this);
        mSymptomList.setAdapter(mSymptomAdapter);
        mSymItemAdapter = new SymItemAdapter(this);
        mItemList.setAdapter(mSymItemAdapter);
        // The adapter reports a selection change with the chosen Symptom, and the right-hand list
        // is refilled from that Symptom's getSymptomItem.
        mSymptomAdapter.setOnSelectListner(new SymptomAdapter.OnSelectListner() {

            @Override
            public void onSelectChanged(Symptom symptom) {
                mSymItemAdapter.setData(symptom.getSymptomItem());
            }
        });
        mItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(DiagnosisActivity.this,
                        SymptomDetailActivity.class);
                // The tapped item is read from the adapter as a String and sent under both detail
                // keys.
                intent.putExtra(SymptomDetailActivity.KEY_SYMPTOM,
                        (String) parent.getAdapter().getItem(position));
                intent.putExtra(SymptomDetailActivity.KEY_DISEASE,
                        (String) parent.getAdapter().getItem(position));
                startActivity(intent);
            }
        });
        initTitle();
        // The data is loaded only after both adapters and listeners exist, because the response
        // fills both adapters.
        loadData();
        return root;
    }

    private void loadData() {
        MyLog.d(TAG, "loadData");
        showNotice(getString(R.string.loading), -1, false);
        // This is a GET with no request body (the null JSONObject); the response object must hold
        // a data array.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                "http://apps.health-app.example/healthinterface/getcategory.ashx",
                (JSONObject) null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject object) {
                        // The loading notice is hidden as soon as any response arrives, before
                        // parsing; a parse failure then shows the network-error notice instead.
                        hideNotice();
                        MyLog.d(TAG, object.toString());
                        ArrayList<Symptom> symptomlist = new ArrayList<Symptom>();
                        try {
                            JSONArray array = object.getJSONArray("data");

                            // Each element is turned back into a string and mapped by Gson onto
                            // Symptom, so a data array of three objects yields three Symptoms in
                            // server order.
                            for (int i = 0; i < array.length(); ++i) {
                                JSONObject syObject = array.getJSONObject(i);
                                Gson gson = new Gson();
                                Symptom symptom = gson.fromJson(
                                        syObject.toString(), Symptom.class);
                                symptomlist.add(symptom);
                            }
                            // If the array is empty, nothing is checked and the item list keeps
                            // its earlier contents, while the category list is set to empty.
                            if (!symptomlist.isEmpty()) {
                                // The first category is marked checked before the category adapter
                                // gets the list, and its items fill the right-hand list so the two
                                // lists agree.
                                symptomlist.get(0).setChecked(true);
                                mSymItemAdapter.setData(symptomlist.get(0)
                                        .getSymptomItem());
                            }
                            mSymptomAdapter.setData(symptomlist);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body reports a network error, and any symptoms parsed
                            // before the failure are dropped because setData is skipped.
                            showNotice(getString(R.string.net_error), -1, true);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport and HTTP failures show the same network-error notice as a
                        // parse failure.
                        showNotice(getString(R.string.net_error), -1, true);
                    }
                });
        MyVolley.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onRefresh() {

        super.onRefresh();
        // A refresh refetches all categories; the lists change only when the new response parses.
        loadData();
    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    private void initTitle() {
        setTitleText("症状自诊");
        requestShowTitle();
        ImageView leftImageView = new ImageView(this);
        leftImageView.setImageResource(R.drawable.title_left_arrow);
        leftImageView.setContentDescription(getString(R.string.back));
        setTitleView(0, leftImageView, Util.getPx(this, 11), Util.getPx(this, 18));
        setOnTitleClickListener(this);
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case 0:
                onActivityFinish();
                break;

            default:
                break;
        }

    }

}
