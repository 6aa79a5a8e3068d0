/*
 * Collects notice items from a notice config. Each item element starts a fresh NoticeInfoData that
 * the following child tags fill in. When the item closes, it is kept only if one of its os values
 * was 2 or 3, and the per-item state is then reset. createDataModel runs the parse and wraps the
 * kept items.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.NoticeInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.NoticeInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class parcing NoticeInfo Config
 *
 */
public class NoticeInfoParser extends BaseConfigParser {

    private static final String TAG = DebugLog.describeClass(NoticeInfoParser.class);
    private ArrayList noticeInfoList = new ArrayList();
    private NoticeInfoData currentItem = null;
    /**
     * Only ever set to true within an item, so one matching os value among several is enough; an
     * item with no os tag is dropped.
     */
    private boolean osSupported;
    //region constructor

    NoticeInfoParser(InputStream inputStream) {
        super(inputStream);
    }//endregion

    @Override
    void onEndTag(String startTag) {
        if (startTag.equals("item")) {
            if (osSupported) {
                noticeInfoList.add(currentItem);
            }
            // Resetting here keeps one item's flag and object from leaking into the next item.
            currentItem = null;
            osSupported = false;
        }
    }

    @Override
    void onStartTag(String startTag) throws IOException, XmlPullParserException {
        if (startTag.equals("item")) {
            currentItem = new NoticeInfoData();
        } else if (startTag.equals("id")) {
            // Child tags rely on an enclosing item element, since currentItem is only created by
            // the item start tag.
            currentItem.setNoticeId(readIntFromText());
        } else if (startTag.equals("open_date")) {
            // open_date, end_date and update_date are all read as Unix times through the
            // base-class reader.
            currentItem.setNoticeStartTime(readUnixTimeFromText());
        } else if (startTag.equals("end_date")) {
            currentItem.setNoticeEndTime(readUnixTimeFromText());
        } else if (startTag.equals("os")) {
            int id = readIntFromText();
            if(id == 2 || id == 3){
                osSupported = true;
            }
        }else if (startTag.equals("title")) {
            currentItem.setNoticeTitle(readStringFromText());
        } else if (startTag.equals("update_date")) {
            currentItem.setNoticeUpdateTime(readUnixTimeFromText());
        } else if (startTag.equals("warning_flg")) {
            currentItem.setNoticePriority(readIntFromText());
        } else if (startTag.equals("content")) {
            currentItem.setNoticeBody(readStringFromText());
        } else if (startTag.equals("dialog_flg")) {
            currentItem.setNoticeType(readIntFromText());
        } else if (startTag.equals("link_url")) {
            currentItem.setNoticeUrl(readStringFromText());
        }
    }

    BaseDataModel createDataModel() throws XmlPullParserException {
        parseDocument();

        NoticeInfoDataModel model = new NoticeInfoDataModel(noticeInfoList);
        return model;
    }


}// end class
