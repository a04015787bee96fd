/*
 * Plain holder for one imported calendar: base date, preview image path, name, image URLs, memo
 * maps and source URL, filled by ImportBO.importCalendar.
 */
package com.peldatia.android.dodolcalendar.publish;

import com.peldatia.android.dodolcalendar.date.Datetime;

import java.util.HashMap;
import java.util.List;

public class PublishCalendarObject {
    public Datetime baseDate;
    public String previewImgPath;
    public String publishName;
    public List<String> calendarImageUrls;
    public List<HashMap<String, String>> calendarMemos;
    public String importUrl;
}
