/*
 * Loads paged video lists as XML, parses each article element into a Video, and fetches a video's
 * play address as plain text. Each request builds a fresh SyncHttpClient from the stored Context.
 */
package com.selritra.raiders.net;

import android.content.Context;

import com.selritra.raiders.entity.Video;
import com.selritra.raiders.exception.NetException;
import com.selritra.raiders.net.base.HttpStringHandler;
import com.selritra.raiders.net.base.HttpXmlHandler;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.net.base.SyncHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 视频Dal
 */
public class VideoDal
{
	private static final String TAG = "VideoDal";
	private static final String XML_TAG_NAME = "article";
	
	private Context mContext;
	
	public VideoDal(Context context)
	{
		mContext = context;
	}
	
	/**
	 * 通过XML解析器获得Video对象
	 * @param parser XML解析器
	 * @return
	 */
	private ArrayList<Video> parseVideo(XmlPullParser parser)
	{		
		// The list is created only on START_DOCUMENT, so the parser must still be positioned there
		// when passed in, or adding the first video fails.
		ArrayList<Video> videos = null;
		Video video = null;
		
		int eventType;
		try
		{
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						videos = new ArrayList<Video>();
						break;
						
					case XmlPullParser.START_TAG:
						if (parser.getName().equals(XML_TAG_NAME))
						{
							video = new Video();
							// id, click and view_count go through Integer.parseInt, so a missing
							// or non-numeric attribute throws NumberFormatException, which the
							// catches below do not handle.
							video.setId(Integer.parseInt(parser.getAttributeValue(null, "id")));
							video.setTitle(parser.getAttributeValue(null, "t"));
							video.setDate(parser.getAttributeValue(null, "date"));
							video.setDuration(parser.getAttributeValue(null, "duration"));
							video.setImageUrl(parser.getAttributeValue(null, "p"));
							video.setClickCount(Integer.parseInt(parser.getAttributeValue(null, "click")));
							video.setViewCount(Integer.parseInt(parser.getAttributeValue(null, "view_count")));
						}
						break;
						
					case XmlPullParser.END_TAG:
						if (parser.getName().equals(XML_TAG_NAME))
						{
							if (video != null)
							{
								// A Video is added on the article's end tag, after its attributes
								// were read on the start tag.
								videos.add(video);
							}
						}
						break;
						
					default:
						break;
				}
				
				eventType = parser.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			// Malformed XML becomes a NetException ("network connection failed"). An IOException
			// is only printed, and whatever was parsed so far is returned.
			throw new NetException("网络连接失败");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return videos;
	}
	
	/**
	 * 获取视频列表
	 * @param page 页码
	 * @param cls 类别
	 * @param tid 主题id
	 * @param query 标题关键字
	 * @return ArrayList<Video> 视频列表
	 */
	public ArrayList<Video> getVideos(int page, String cls, String tid, String query)
	{
		SyncHttpClient client = new SyncHttpClient(mContext);
		HttpXmlHandler handler = new HttpXmlHandler();
		RequestParams params = new RequestParams();
		params.put("page", page+"");
		// Pages hold 20 items. classes is sent only when there is no title query, so a search
		// ignores the category, and topicid is sent only when tid is given.
		params.put("pagesize", "20");
		if (query == null)
		{
			params.put("classes", cls);
		}
		if (tid != null)
		{
			params.put("topicid", tid);
		}
		if (query != null)
		{
			params.put("title", query);
		}
		params.put("deviceTypeId", "2");
		client.get("http://apps.videoportal.example/flashinterface/getmoviebypage.ashx", params, handler, true);
		XmlPullParser parser = handler.getXmlPullParser();
		// Returns null when the handler produced no parser.
		return parser == null ? null : parseVideo(parser);
	}

	/**
	 * 获取视频真实播放地址
	 * @param video 视频实体
	 * @return
	 */
	public String getVideoPlayUrl(Video video, int typeid, int level)
	{
		SyncHttpClient client = new SyncHttpClient(mContext);
		HttpStringHandler handler = new HttpStringHandler();
		RequestParams params = new RequestParams();
		params.put("movieid", video.getId() + "");
		params.put("typeid", typeid + "");
		params.put("level", level + "");
		client.get("http://apps.videoportal.example/flashinterface/getmovieurl.ashx", params, handler);
		// The reply text is returned unchanged as the play address.
		return handler.getStringResult();
	}
}
