/*
 * Fetches banner entries for a type ID over a synchronous HTTP GET and turns the XML reply into
 * Banner objects. The request carries the topic ID from a string resource plus the type ID. The
 * handler exposes a pull parser, which parseBanner walks once to the end of the document.
 */
package com.selritra.raiders.net;

import android.content.Context;

import com.selritra.raiders.entity.Banner;
import com.selritra.raiders.exception.NetException;
import com.selritra.raiders.net.base.HttpXmlHandler;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.net.base.SyncHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import nxys.caredsp.com.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/***
 * 获取banner数据
 *
 * 获取数据 广告条
 * parseBanner 解析xml
 */
public class BannerDal {

    private static final String TAG_NAME = "item";
    private Context mContext;

    public BannerDal(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 解析Banner
     */
    public ArrayList<Banner> parseBanner(XmlPullParser xmlPullParser) {
        // Created on the START_DOCUMENT event, so the parser must be handed over before any call
        // to next.
        ArrayList<Banner> bannerList = null;
        Banner banner = null;

        int eventType;
        try {
            eventType = xmlPullParser.getEventType();


            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        bannerList = new ArrayList<Banner>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Attributes are read at the start tag, but the banner joins the list only
                        // at the matching item end tag.
                        if (xmlPullParser.getName().equals(TAG_NAME)) {

                            banner = new Banner();

                            String id = xmlPullParser.getAttributeValue(null, "id");
                            // id is optional: a missing or empty value leaves the banner's default
                            // id, while typeid and mode are parsed unconditionally.
                            if (null != id && !id.equals("")) {
                                banner.setId(Integer.parseInt(id));
                            }

                            banner.setTitle(xmlPullParser.getAttributeValue(null, "title"));

                            banner.setTypeid(Integer.parseInt(xmlPullParser.getAttributeValue(null,
                                    "typeid")));

                            banner.setMode(Integer.parseInt(xmlPullParser.getAttributeValue(null,
                                    "mode")));

                            banner.setImage(xmlPullParser.getAttributeValue(null, "image"));

                            banner.setLink(xmlPullParser.getAttributeValue(null, "link"));

                        }
                        break;
                    case XmlPullParser.END_TAG:

                        if (xmlPullParser.getName().equals(TAG_NAME)) {
                            bannerList.add(banner);
                        }
                        break;


                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse error becomes a NetException with a network-failure message, while an IO
            // error is only printed and the banners collected so far are returned.
            e.printStackTrace();
            throw new NetException("网络连接失败");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bannerList;

    }

    public ArrayList<Banner> getBannerByTypeId(int typeID) {

        SyncHttpClient client = new SyncHttpClient(mContext);
        HttpXmlHandler http = new HttpXmlHandler();
        RequestParams params = new RequestParams();

        // topicid comes from the topic_id string resource, and typeid is sent as its decimal text.
        String topicID = mContext.getString(R.string.topic_id);
        params.put("topicid", topicID);
        params.put("typeid", typeID + "");

        client.get("http://apps.service.example/flashinterface/GetAppBanner.ashx",
                params, http);

        // A null parser means no usable reply, and the method returns null rather than an empty
        // list.
        XmlPullParser parser = http.getXmlPullParser();
        return parser == null ? null : parseBanner(parser);
    }

}
