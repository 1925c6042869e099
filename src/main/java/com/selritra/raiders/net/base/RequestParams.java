/*
 * Holds request parameters as name-value pairs in insertion order and builds an MD5 signature over
 * them; duplicate names are kept as separate pairs.
 */
package com.selritra.raiders.net.base;

import com.selritra.raiders.utility.EncrypUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数（按加入顺序）
 */
public class RequestParams {

	private ArrayList<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();

	public void put(String key, String value) {
		mNameValuePairs.add(new BasicNameValuePair(key, value));
	}

	public ArrayList<NameValuePair> getNameValuePairs() {
		// Returns the stored list itself, so changes made by the caller show up in later signing.
		return mNameValuePairs;
	}

	/**
	 * 签名：参数按名字排序后 k=v&k=v 的md5
	 */
	public String getSignString() {
		// Sorting a copy leaves the stored insertion order untouched.
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>(mNameValuePairs);
		Collections.sort(list, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair lhs, NameValuePair rhs) {
				int result = lhs.getName().compareTo(rhs.getName());
				// Ties on name break on value, compared through String.valueOf, so a null value
				// sorts as the text "null"; e.g. b=2, a=1, a=0 is hashed as a=0&a=1&b=2.
				return result != 0 ? result : String.valueOf(lhs.getValue()).compareTo(String.valueOf(rhs.getValue()));
			}
		});
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				builder.append("&");
			}
			builder.append(list.get(i).getName()).append("=").append(list.get(i).getValue());
		}
		return EncrypUtil.getMd5String(builder.toString());
	}
}
