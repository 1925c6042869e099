// Stand-in for the Changyan comment SDK (not available here): answer of loading a topic.
package com.sohu.cyan.android.sdk.http.response;

public class TopicLoadResp {
	public long topic_id;
	public int cmt_sum;
}
