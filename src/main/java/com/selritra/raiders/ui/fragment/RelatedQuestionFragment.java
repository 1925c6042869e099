/*
 * Shows questions and answers related to the symptom from the arguments. It loads them through
 * Volley like the related diseases, but from a different endpoint and with hand-written parsing.
 * The list sits at data.items, and each item's "title" and "answer" become the show name and
 * definition of a SymptomDesc. A loading notice covers the request; network and JSON errors both
 * show a net-error notice, and onRefresh sends the request again.
 */
package com.selritra.raiders.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selritra.raiders.entity.SymptomDesc;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.ui.activity.SymptomDetailActivity;
import com.selritra.raiders.ui.adapter.SymptomDescAdapter;
import com.selritra.raiders.utility.MyVolley;

import java.util.ArrayList;

import nxys.caredsp.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedQuestionFragment extends NoticeFragment {

	private static final String TAG = "RelatedQuestionFragment";
	
	private ListView mQuestionListView;
	private SymptomDescAdapter mAdapter;
	private String mSymptom;
	
	@Override
	protected View getContentView() {
		View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_related_question, null);
		// Read from the arguments under SymptomDetailActivity.KEY_SYMPTOM and sent as the
		// "category" request parameter; with no arguments this throws NullPointerException.
		mSymptom = getArguments().getString(SymptomDetailActivity.KEY_SYMPTOM);
		mQuestionListView = (ListView) root.findViewById(R.id.frq_lv_list);
		mAdapter = new SymptomDescAdapter(getActivity());
		mQuestionListView.setAdapter(mAdapter);
		loadData();
		return root;
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		loadData();
	}
	
	private void loadData(){
		showNotice(getString(R.string.loading), -1, false);
		RequestParams params = new RequestParams();
		params.put("category", mSymptom);
		String url = MyVolley.getRequestUrl("http://apps.health-portal.example/healthinterface/getasklist.ashx", params, true);
		MyLog.d(TAG, "url="+url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null, 
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject object) {
				hideNotice();
				MyLog.d(TAG, "object="+object.toString());
				ArrayList<SymptomDesc> desclist = new ArrayList<SymptomDesc>();
				try {
					// Expects an object under "data" holding an "items" array; a missing key
					// throws JSONException and leaves the adapter's old rows.
					JSONArray array = object.getJSONObject("data").getJSONArray("items");
					for(int i=0;i<array.length();i++){
						JSONObject entity = array.getJSONObject(i);
						SymptomDesc desc = new SymptomDesc();
						// getString throws when any item lacks "title" or "answer", so one such
						// item drops the whole list before setData.
						desc.setShowName(entity.getString("title"));
						desc.setDefinition(entity.getString("answer"));
						desclist.add(desc);
					}
					mAdapter.setData(desclist);
				} catch (JSONException e) {
					e.printStackTrace();
					showNotice(getString(R.string.net_error), -1, true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only the notice is shown; the error itself is not logged here.
				showNotice(getString(R.string.net_error), -1, true);
			}
		});
		// Queued on the shared Volley queue; the listeners run when the response arrives.
		MyVolley.getInstance(getActivity()).addToRequestQueue(request);
	}
}
