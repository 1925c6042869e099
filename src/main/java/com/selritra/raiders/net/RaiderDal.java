/*
 * Loads article lists and article content items with synchronous HTTP GETs and parses the XML
 * replies. getRaiders pages through a list filtered by category or by title. getRaiderDetail
 * fetches one article, either as its content paragraphs or, with typeid 1, as article metadata.
 * Both hand the handler's pull parser to one of two private parsers, which read from
 * START_DOCUMENT to the end.
 */
package com.selritra.raiders.net;

import android.content.Context;

import com.selritra.raiders.entity.Raider;
import com.selritra.raiders.entity.RaiderContentItem;
import com.selritra.raiders.exception.NetException;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.net.base.HttpXmlHandler;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.net.base.SyncHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/***
 *获取攻略数据
 *
 * 获取攻略数据
 * parseRaider 解析攻略内容
 * 获取详情
 * parseRaiderContentItem 解析攻略详情
 */
public class RaiderDal {
    private static final String TAG = "RaiderDal";

    private Context mContext;

    public RaiderDal(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Element whose attributes describe one Raider.
     */
    private static final String XML_TAG_ARTICLE = "article";

    /**
     * Walks the events from START_DOCUMENT, building a Raider at each article start tag and adding
     * it at the matching end tag. id, ding, click and show go through Integer.parseInt, so they
     * must be present and numeric. t fills the title, p the image URL, and the rest are copied as
     * strings.
     */
    private ArrayList<Raider> parseRaider(XmlPullParser xpp) {

        int eventType;
        ArrayList<Raider> raiderList = null;
        Raider rd = null;

        try {
            eventType = xpp.getEventType();
            String tagName;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        raiderList = new ArrayList<Raider>();
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();

                        MyLog.d(TAG, "tag:" + tagName);
                        if (tagName.equals(XML_TAG_ARTICLE)) {

                            rd = new Raider();

                            rd.setId(Integer.parseInt(xpp.getAttributeValue(null, "id")));
                            rd.setTitle(xpp.getAttributeValue(null, "t"));
                            rd.setImageUrl(xpp.getAttributeValue(null, "p"));
                            rd.setDate(xpp.getAttributeValue(null, "date"));
                            rd.setDingCount(Integer.parseInt(
                                    xpp.getAttributeValue(null, "ding")));
                            rd.setClickCount(Integer.parseInt(xpp.getAttributeValue(null, "click")));
                            rd.setShowCount(Integer.parseInt(xpp.getAttributeValue(null, "show")));
                            rd.setFrom(xpp.getAttributeValue(null, "from"));
                            rd.setFromUrl(xpp.getAttributeValue(null, "fromurl"));

                        }
                        break;
                    // Text between tags carries nothing for a Raider.
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = xpp.getName();
                        if (tagName.equals(XML_TAG_ARTICLE)) {
                            raiderList.add(rd);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // A parse error becomes a NetException, while an IO error is printed and the list read
            // so far is returned.
            e.printStackTrace();
            throw new NetException("网络连接失败");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return raiderList;
    }

    public ArrayList<Raider> getRaiders(int page, String category, String topicID, String title) {

        MyLog.d(TAG, "getRaiders");
        SyncHttpClient client = new SyncHttpClient(mContext);
        HttpXmlHandler xmlHandler = new HttpXmlHandler();
        RequestParams params = new RequestParams();

        // Every request asks for 20 items per page, and page is sent as its decimal text.
        params.put("page", String.format("%d", page));
        params.put("pagesize", "20");
        // A title search sends title instead of classes, so category is ignored whenever title is
        // non-null, and topicid is added only when given. For example, title "x" with a null
        // topicID sends page, pagesize, deviceTypeId and title.
        if (title == null) {
            params.put("classes", category);
        }
        params.put("deviceTypeId", "2");
        if (topicID != null) {
            params.put("topicid", topicID);
        }
        if (title != null) {
            params.put("title", title);
        }
        MyLog.d(TAG, "client:get");
        client.get("http://apps.service.example/openinterface/gethelperbypage.ashx",
                params, xmlHandler);
        XmlPullParser parser = xmlHandler.getXmlPullParser();

        return parser == null ? null : parseRaider(parser);
    }


    /**
     * Element that starts one content item.
     */
    private static final String XML_TAG_CONTENT = "p";

    /**
     * Builds content items from p elements: the start tag sets classe and src, and a following
     * text event supplies the content. Text is tested after removing spaces, newlines and tabs,
     * but the unstripped text is stored, so whitespace-only text such as a newline between tags
     * adds nothing.
     */
    private ArrayList<RaiderContentItem> parseRaiderContentItem(XmlPullParser xpp) {

        int eventType;
        ArrayList<RaiderContentItem> raiderContentItemList = null;
        RaiderContentItem rdCnt = null;

        try {

            eventType = xpp.getEventType();
            String tagName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        raiderContentItemList = new ArrayList<RaiderContentItem>();
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        if (tagName.equals(XML_TAG_CONTENT)) {
                            rdCnt = new RaiderContentItem();
                            rdCnt.setClasse(xpp.getAttributeValue(null, "classe"));
                            rdCnt.setSrc(xpp.getAttributeValue(null, "src"));

                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text = xpp.getText();

                        MyLog.d(TAG, "text=" + text);

                        text = text.replaceAll(" ", "");
                        text = text.replaceAll("\n", "");
                        text = text.replaceAll("\t", "");

                        MyLog.d(TAG, "text=" + text);

                        // The item is added when a non-blank text event arrives while rdCnt is
                        // set; END_TAG does not clear rdCnt.
                        if (!text.equals("") && null != rdCnt) {
                           rdCnt.setContent(xpp.getText());
                            raiderContentItemList.add(rdCnt);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new NetException("网络连接失败");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return raiderContentItemList;
    }


    /**
     * Returns an ArrayList typed as Object: RaiderContentItem entries when isContent is true,
     * otherwise Raider entries parsed from a reply to a request that adds typeid=1, so callers
     * must cast to match the flag. Only the raider's id is sent, and null comes back when there is
     * no parser.
     */
    public Object getRaiderDetail(Raider raider, boolean isContent) {
        SyncHttpClient client = new SyncHttpClient(mContext);
        HttpXmlHandler http = new HttpXmlHandler();
        XmlPullParser parser;

        RequestParams params = new RequestParams();

        params.put("id", raider.getId() + "");

        if (!isContent) {
            params.put("typeid", "1");
        }

        client.get("http://apps.service.example/openinterface/gethelperdetails.ashx",
                params, http);

        parser = http.getXmlPullParser();
        ArrayList<?> raiders = null;
        if (isContent) {
            if (null != parser) {
                raiders = parseRaiderContentItem(parser);
            }
        } else {
            MyLog.d(TAG, "parser=" + parser);
            if (null != parser) {
                raiders = parseRaider(parser);
                // The size and titles are only logged; the list is returned unchanged.
                MyLog.d(TAG, "size=" + raiders.size());
                for (Raider r : (ArrayList<Raider>) raiders) {
                    MyLog.d(TAG, "raider=" + r.getTitle());
                }
            }
        }

        return raiders;
    }

}
