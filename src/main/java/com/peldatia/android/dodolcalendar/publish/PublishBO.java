/*
 * Publishes a calendar to the server, or rewrites an existing one. Once GetConfig yields both
 * domains, it uploads the preview image and then the calendar images through the photo handler. It
 * then sends their URLs, the name, the base date and the target year's memos to a
 * default-infrastructure handler: UploadToDefaultInfra for publish, ModifyToDefaultInfra with a
 * uri for modify. Both return the response's upload value, or null when configuration, any upload
 * or the final request fails. Memos travel as string maps keyed DATE, STICKER and TEXT, the keys
 * ImportBO.saveMemoDatas reads back.
 */
package com.peldatia.android.dodolcalendar.publish;

import com.peldatia.android.dodolcalendar.api.ProtocolCommand;
import com.peldatia.android.dodolcalendar.api.ProtocolHandlerFactory;
import com.peldatia.android.dodolcalendar.database.MemoBO;
import com.peldatia.android.dodolcalendar.database.MemoVO;
import com.peldatia.android.dodolcalendar.date.Datetime;
import com.peldatia.android.dodolcalendar.util.NLog;
import com.peldatia.android.dodolcalendar.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishBO {
    private static final String TAG = "PublishBO";
    private PublishCalendarObject calendar;

    private String dataUrl;
    private String photoUrl;

    /**
     * Fixed at construction and reused by every publish or modify call on this instance.
     */
    String publishName;
    List<String> imgList;
    String previewImgPath;
    private boolean isInitialized = false;

    public PublishBO(String publishName, String previewImgPath, List<String> imgList) {
        this.imgList = imgList;
        this.publishName = publishName;
        this.previewImgPath = previewImgPath;
    }

    public boolean initialize() {
        if (isInitialized) {
            return true;
        }

        Map<String, Object> param = new HashMap<String, Object>();
        // Unlike ImportBO.initialize, a RuntimeException from the handler is not caught here and
        // reaches the caller of publish or modify.
        Map<String, Object> result = ProtocolHandlerFactory.getInstance().getHandler(ProtocolCommand.GetConfig).process(param);

        if (result == null) {
            isInitialized = false;
            return isInitialized;
        }

        photoUrl = (String)result.get("photoDownloaderDomain");
        dataUrl = (String)result.get("defaultDownloaderDomain");

        NLog.debug(TAG, "photoUrl : " + photoUrl);
        NLog.debug(TAG, "dataUrl: " + dataUrl);

        // Success is cached only when both domains are non-empty; otherwise each later call asks
        // again.
        if (StringUtils.isNotEmpty(photoUrl) && StringUtils.isNotEmpty(dataUrl)) {
            isInitialized = true;
        }

        return isInitialized;
    }

    @SuppressWarnings("unchecked")
    public String publish(Datetime targetDate, int publishRange) {
        String postfix = null;

        if (initialize() == false) {
            return postfix;
        }

        ArrayList<String> previewImgList= new ArrayList<String>();

        NLog.info(TAG, "previewImgPath : " + previewImgPath);
        // A preview image is required; without one nothing is uploaded and null is returned.
        if (StringUtils.isEmpty(previewImgPath)) {
            return null;
        }
        previewImgList.add(previewImgPath);

        HashMap<String, Object> uploadPreviewResult = uploadImage(previewImgList);

        // uploadImage gives null when an upload fails, and an empty map for an empty list.
        NLog.info(TAG, "uploadPreviewResult : " + uploadPreviewResult);

        if (uploadPreviewResult == null || uploadPreviewResult.size() <= 0) {
            return null;
        }

        // Only one file was sent, so the first value of the result map is taken as the preview's
        // URL.
        String previewImgUrl = new ArrayList<Object>( uploadPreviewResult.values()).get(0).toString();

        // If this second upload fails, the preview upload is not undone and null is returned.
        Map<String, Object>  uploadResult = uploadImage(imgList);

        NLog.info(TAG, "uploadResult : " + uploadResult);
        if (uploadResult == null || uploadResult.size() <= 0) {
            return null;
        }

        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> input = new HashMap<String, Object>();
        String strDate = targetDate.toString();
        input.put("baseDate", strDate);
        input.put("publishName", publishName);
        input.put("previewImgPath", previewImgUrl);
        input.put("calendarMemos", getMemos(targetDate));
        // The whole merged map from uploadImage is sent as calendarImageUrls; ImportBO later keeps
        // only its values.
        input.put("calendarImageUrls", uploadResult);

        param.put("input", input);

        Map<String, Object> publishResult =
                ProtocolHandlerFactory.getInstance().getHandler(ProtocolCommand.UploadToDefaultInfra).process(param);

        NLog.info(TAG, "publishResult : " + publishResult);
        if (publishResult != null && publishResult.size() > 0) {
            postfix = (String) publishResult.get("upload");
            // publishUrl joins the data domain and the returned postfix for the log only; callers
            // get just the postfix.
            String publishUrl = dataUrl + postfix;
            NLog.info(TAG, "publishUrl : " + publishUrl );
        }

        return postfix;
    }

    @SuppressWarnings("unchecked")
    public String modify(Datetime targetDate, int publishRange, String targetUrl) {
        String postfix = null;

        if (initialize() == false) {
            return postfix;
        }

        ArrayList<String> previewImgList= new ArrayList<String>();

        NLog.info(TAG, "previewImgPath : " + previewImgPath);
        if (StringUtils.isEmpty(previewImgPath)) {
            return null;
        }

        previewImgList.add(previewImgPath);

        HashMap<String, Object> uploadPreviewResult = uploadImage(previewImgList);

        NLog.info(TAG, "uploadPreviewResult : " + uploadPreviewResult);

        if (uploadPreviewResult == null || uploadPreviewResult.size() <= 0) {
            return null;
        }

        String previewImgUrl = new ArrayList<Object>( uploadPreviewResult.values()).get(0).toString();

        Map<String, Object>  uploadResult = uploadImage(imgList);

        NLog.info(TAG, "uploadResult : " + uploadResult);
        if (uploadResult == null || uploadResult.size() <= 0) {
            return null;
        }

        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> input = new HashMap<String, Object>();
        String strDate = targetDate.toString();
        input.put("baseDate", strDate);
        input.put("publishName", publishName);
        input.put("previewImgPath", previewImgUrl);
        input.put("calendarMemos", getMemos(targetDate));
        input.put("calendarImageUrls", uploadResult);

        param.put("input", input);
        // targetUrl must be non-null, since its toString is logged before the request.
        NLog.info(TAG, "publishUrl : " + targetUrl.toString());
        // uri carries the entry to modify, alongside the same input map that publish sends.
        param.put("uri", targetUrl);

        Map<String, Object> modifyResult =
                ProtocolHandlerFactory.getInstance().getHandler(ProtocolCommand.ModifyToDefaultInfra).process(param);

        NLog.info(TAG, "modifyResult : " + modifyResult);
        if (modifyResult != null && modifyResult.size() > 0) {
            // As in publish, the upload value is returned unchanged, and null stays when the
            // response is null or empty.
            postfix = (String) modifyResult.get("upload");
        }

        return postfix;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<HashMap<String, String>> getMemos(Datetime targetDate) {
        // Covers the whole year of targetDate, from month 0 day 1 to month 11 day 31 as Datetime
        // numbers them, passed through modifyRangeWithConfig.
        Datetime begin = new Datetime(targetDate.getYear(), 0, 1);
        Datetime end = new Datetime(targetDate.getYear(), 11, 31);
        Datetime.modifyRangeWithConfig(begin, end);
        // The cast requires MemoBO.getMemoList to hand back an ArrayList.
        ArrayList<MemoVO> memos = (ArrayList<MemoVO>) MemoBO.getMemoList(begin, end);

        ArrayList<HashMap<String, String>> memoList = new ArrayList<HashMap<String,String>>();
        for (MemoVO memo : memos) {
            HashMap<String, String> memoData = new HashMap<String, String>();
            memoData.put("DATE", memo.getDatetime().toString());
            // The sticker id is sent as its decimal string, which ImportBO parses back with
            // Integer.parseInt.
            memoData.put("STICKER", memo.getStickerId() + "");
            memoData.put("TEXT", memo.getMemo());
            memoList.add(memoData);
        }

        return memoList;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> uploadImage(List<String> imgList) {
        HashMap<String, Object> newResult = new HashMap<String, Object>();
        HashMap<String, Object> param = new HashMap<String, Object>();
        int sequence = 0;
        List<File> fileList = new ArrayList<File>();

        // sequence never exceeds the number of items seen, so the size check holds on every pass
        // and each file goes out in its own request.
        for (String imgPath : imgList) {
            File f = new File(imgPath);
            fileList.add(f);
            sequence++;
            if (sequence > 2 || imgList.size() >= sequence) {
                param.put("fileList", fileList);
                Map<String, Object> result = ProtocolHandlerFactory.getInstance().getHandler(ProtocolCommand.UploadToPhotoInfra).process(param);
                // One failed request returns null at once, dropping the results of files already
                // sent.
                if (result == null) {
                    return null;
                }
                // After a successful request the list, counter and parameters are reset for the
                // next file and its results are merged in; a key repeated by a later response
                // overwrites the earlier value.
                fileList.clear();
                sequence = 0;
                param.clear();
                newResult.putAll(result);
            }
        }

        return newResult;
    }
}
