// Stand-in for the Changyan comment SDK (not available here): answer of supporting a comment.
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {
	public int count;
}
