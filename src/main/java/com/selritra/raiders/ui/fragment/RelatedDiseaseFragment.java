/*
 * Shows diseases related to the symptom passed in the arguments. It sends a GET through the app's
 * Volley queue with the symptom as the "category" parameter. Gson maps each element of the
 * response's "data" array to a SymptomDesc, and the list goes to the adapter. A loading notice
 * covers each request and is hidden on response. Network errors and malformed JSON both end in a
 * net-error notice, and onRefresh repeats the request.
 */
package com.selritra.raiders.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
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

public class RelatedDiseaseFragment extends NoticeFragment {

	private static final String TAG = "RelatedDiseaseFragment";
	
	private ListView mSymListView;
	private SymptomDescAdapter mAdapter;
	private String mSymptom;
	
	@Override
	protected View getContentView(){
		View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_related_disease, null);
		// The symptom must be in the arguments under SymptomDetailActivity.KEY_SYMPTOM; with no
		// arguments at all this call throws NullPointerException.
		mSymptom = getArguments().getString(SymptomDetailActivity.KEY_SYMPTOM);
		mSymListView = (ListView) root.findViewById(R.id.frd_lv_list);
		mAdapter = new SymptomDescAdapter(getActivity());
		mSymListView.setAdapter(mAdapter);
		loadData();
		return root;
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		loadData();
	}
	
	private void loadData(){
		RequestParams params = new RequestParams();
		params.put("category", mSymptom);
		showNotice(getString(R.string.loading), -1, false);
		String url = MyVolley.getRequestUrl("http://apps.health-portal.example/healthinterface/getrelatelist.ashx", params, true);
		// The null body is cast so the JSONObject constructor is chosen, making this a GET with no
		// body.
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject object) {
				// Hidden before parsing, so a parse error replaces it with the error notice.
				hideNotice();
				MyLog.d(TAG, "object="+object.toString());
				ArrayList<SymptomDesc> desclist = new ArrayList<>();
				try {
					// A response without a "data" array throws JSONException, and the adapter
					// keeps its previous rows.
					JSONArray array = object.getJSONArray("data");
					Gson gson = new Gson();
					for(int i=0;i<array.length();i++){
						// Each element is turned back into text and parsed by Gson, so Gson's name
						// mapping decides which JSON keys fill which SymptomDesc fields.
						SymptomDesc desc = gson.fromJson(array.getJSONObject(i).toString(), SymptomDesc.class);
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
				MyLog.d(TAG, "volley error:"+error.getMessage());
				showNotice(getString(R.string.net_error), -1, true);
			}
		});
		// Queued and run asynchronously; Volley delivers both listeners on the main thread.
		MyVolley.getInstance(getActivity()).addToRequestQueue(request);
	}
}
