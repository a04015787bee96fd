/*
 * Fetches the server's photo and data domains once through the GetConfig protocol handler, then
 * downloads a published calendar by URL and keeps it as a PublishCalendarObject. importCalendar
 * must succeed before the getters or saveMemoDatas are used, because the calendar field stays null
 * until then. saveMemoDatas turns the downloaded memo maps into MemoVO rows and stores them
 * through MemoBO. Those maps use the keys DATE, STICKER and TEXT, as PublishBO builds them.
 */
package com.peldatia.android.dodolcalendar.publish;

import com.peldatia.android.dodolcalendar.api.ProtocolCommand;
import com.peldatia.android.dodolcalendar.api.ProtocolHandlerFactory;
import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportBO {
    private static final String TAG = "ImportBO";
    private PublishCalendarObject calendar;

    private String dataUrl;
    private String photoUrl;

    /**
     * Set only when both domains are non-empty, so a failed or partial config fetch is retried on
     * the next call.
     */
    private boolean isInitialized = false;

    public boolean initialize() {
        if (isInitialized) {
            return true;
        }

        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> result = null;
        try {
            result = ProtocolHandlerFactory.getInstance().getHandler(ProtocolCommand.GetConfig).process(param);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (result == null) {
            isInitialized = false;
            return isInitialized;
        }

        photoUrl = (String)result.get("photoDownloaderDomain");
        dataUrl = (String)result.get("defaultDownloaderDomain");

        NLog.debug(TAG, "photoUrl : " + photoUrl);
        NLog.debug(TAG, "dataUrl: " + dataUrl);

        // If either domain is empty, the fields keep what was read but false is returned, and the
        // request runs again on the next call.
        if (StringUtils.isNotEmpty(photoUrl) && StringUtils.isNotEmpty(dataUrl)) {
            isInitialized = true;
        }

        return isInitialized;
    }

    public String getPhotoUrl() {
        // Returns null whenever the config request has not yet succeeded.
        if (initialize() == false) {
            return null;
        }

        return photoUrl;
    }

    @SuppressWarnings("unchecked")
    public boolean importCalendar(String url) {

        if (initialize() == false) {
            return false;
        }

        Map<String, Object> Result = null;
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("url", url);
        NLog.info(TAG, "url : " + url.toString());

        try {
            Result = ProtocolHandlerFactory.getInstance().getHandler(ProtocolCommand.DownloadFromDefaultInfra).process(param);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (Result != null) {
            NLog.info(TAG, "Result : " + Result.toString());
        }

        // Any non-empty response counts as success; a null or empty one leaves any earlier
        // calendar in place and returns false.
        if (Result != null && Result.size() > 0) {
            calendar = new PublishCalendarObject();
            calendar.importUrl = url;
            String strDate = (String)Result.get("baseDate");
            calendar.baseDate = new Datetime(strDate);
            calendar.previewImgPath = (String)Result.get("previewImgPath");
            calendar.publishName = (String)Result.get("publishName");
            HashMap<String, String> imgMap = (HashMap<String, String>)Result.get("calendarImageUrls");
            // Image URLs come from the values of the returned map, so their order follows HashMap
            // iteration, not the keys.
            calendar.calendarImageUrls = new ArrayList<String>(imgMap.values());
            calendar.calendarMemos = (ArrayList<HashMap<String, String>>)Result.get("calendarMemos");

            return true;
        } else {
            return false;
        }
    }

    public PublishCalendarObject getCalendarInfo() {
        return calendar;
    }

    public String getPublishName() {
        return calendar.publishName;
    }

    public List<String> getImageList() {
        return calendar.calendarImageUrls;
    }

    public String getPreviewImgPath() {
        return calendar.previewImgPath;
    }

    /**
     * Returns false only when the import carried no memo list; an empty list still reaches
     * insertImportingMemoList and returns true.
     */
    public boolean saveMemoDatas() {
        if (calendar.calendarMemos == null) {
            return false;
        }
        List<MemoVO> memos = new ArrayList<MemoVO>();
        for (HashMap<String, String> map : calendar.calendarMemos) {
            String strDate = map.get("DATE");
            String strSticker = map.get("STICKER");
            String strTxt = map.get("TEXT");

            MemoVO values = new MemoVO();
            values.setDatetime(new Datetime(strDate));
            // STICKER must be a decimal integer string; anything else makes Integer.parseInt throw
            // NumberFormatException before any memo is stored.
            values.setSticker(Integer.parseInt(strSticker));
            values.setMemo(strTxt);
            // Each memo's type carries the import URL it came from.
            values.setType(calendar.importUrl);

            memos.add(values);
        }
        MemoBO.insertImportingMemoList(memos);

        return true;
    }
}
