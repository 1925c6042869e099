// Stand-in for the Changyan comment SDK (not available here): one comment or reply.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;

	public long comment_id;
	public String metadata;
	public String content;
	public long create_time;
	public int support_count;
	/** comment_id of the comment replied to, 0 for a top-level comment */
	public long reply_id;
}
