/*
 * A password-recovery page: the user enters an email, and the button calls findPassword, which
 * rejects an empty value and otherwise sends a GET request through the shared Volley queue with
 * the email as the username parameter. The server's result string is shown as a top notice
 * unchanged; a reply without a result field, or any request failure, shows the network-error
 * string instead. The title bar holds only a back arrow in slot 0.
 */
package com.selritra.raiders.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.utility.MyVolley;
import com.selritra.raiders.utility.Util;

import nxys.caredsp.com.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 找回密码页面
 * 
 */
public class FindPwdActivity extends TitleActivity implements
        TitleActivity.OnTitleClickListener {

    private EditText mEmail;
    private Button mFindPwd;

    @Override
    public View getContentView() {
        View contentView = getLayoutInflater().inflate(
                R.layout.activity_find_password, null);
        mEmail = ((EditText) contentView.findViewById(R.id.afp_et_email));
        mFindPwd = ((Button) contentView.findViewById(R.id.afp_bt_find));
        mFindPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findPassword();
            }
        });
        initTitle();
        return contentView;
    }

    private void initTitle() {
        setTitleText("找回密码");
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

    private void findPassword() {
        String email = mEmail.getText().toString();
        // Only an empty string is rejected; input made only of spaces is still sent.
        if (email == null || email.equals("")) {
            showTopNotice("邮箱不能为空");
        } else {
            RequestParams params = new RequestParams();
            // The email goes out under the key username, and MyVolley.getRequestUrl appends it to
            // the endpoint as a query parameter.
            params.put("username", email);
            String url = MyVolley.getRequestUrl("http://apps.health-app.example/flashinterface/findpwd.ashx", params, true);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                    url, (JSONObject) null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject object) {

                            try {
                                // The result text comes straight from the server and is shown as
                                // is, so its wording is the server's.
                                String result = object.getString("result");
                                showTopNotice(result);
                            } catch (JSONException e) {
                                // getString throws when result is absent, so a reply without that
                                // field is reported as a network error.
                                e.printStackTrace();
                                showTopNotice(getString(R.string.net_error));
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showTopNotice(getString(R.string.net_error));
                        }
                    });

            // Volley delivers both listeners on the main thread, so they can show notices
            // directly.
            MyVolley.getInstance(FindPwdActivity.this).addToRequestQueue(
                    request);
        }

    }
}
