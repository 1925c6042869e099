/*
 * Requests the categories for a topic and type ID with a synchronous HTTP GET and converts the XML
 * reply into Category objects. The steps mirror the banner fetch: the handler yields a pull parser
 * or null, and parseCategory reads it to the end.
 */
package com.selritra.raiders.net;

import android.content.Context;

import com.selritra.raiders.entity.Category;
import com.selritra.raiders.exception.NetException;
import com.selritra.raiders.net.base.HttpXmlHandler;
import com.selritra.raiders.net.base.RequestParams;
import com.selritra.raiders.net.base.SyncHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/***
 *获取目录
 *
 * 获得目录
 * parseCategory 解析xml
 */
public class CategoryDal {

    private static final String XML_TAG_CATEGORY = "category";
    private static final String TAG = "CategoryDal";
    private Context mContext;

    public CategoryDal(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 解析目录
     */
    public ArrayList<Category> parseCategory(XmlPullParser xpp) {
        // Created at START_DOCUMENT, so the parser must still be at the start of the document when
        // passed in.
        ArrayList<Category> categoryList = null;
        Category category = null;
        String tag;

        try {
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        categoryList = new ArrayList<Category>();
                        break;

                    case XmlPullParser.START_TAG:
                        tag = xpp.getName();

                        // A category start tag creates a Category from its title and image
                        // attributes; other tags are ignored.
                        if (tag.equals(XML_TAG_CATEGORY)) {

                            category = new Category();
                            category.setCategory(xpp.getAttributeValue(null,"title"));
                            category.setImageUrl(xpp.getAttributeValue(null,"image"));
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tag = xpp.getName();
                        // The null check skips a closing category tag seen before any opening one.
                        if (tag.equals(XML_TAG_CATEGORY) && null != category) {
                            categoryList.add(category);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // Malformed XML is reported as a NetException, while an IO error is printed and the
            // partial list returned.
            e.printStackTrace();
            throw new NetException("网络连接失败");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return categoryList;
    }


    public ArrayList<Category> getCategoriesByTopicAndType(String topicID, String typeid) {

        SyncHttpClient client = new SyncHttpClient(mContext);
        HttpXmlHandler xmlHandler = new HttpXmlHandler();
        RequestParams params = new RequestParams();

        params.put("topicid", topicID);
        params.put("typeid", typeid);

        client.get("http://apps.service.example/flashinterface/GetCategoryByTopicID.ashx",
                params, xmlHandler);

        // Returns null when the handler produced no parser.
        XmlPullParser parser = xmlHandler.getXmlPullParser();
        return parser == null ? null : parseCategory(parser);

    }

}
