/*
 * Stores a time difference in milliseconds between two instants and can add it to other dates. The
 * Calendar constructor measures local wall-clock time, while the Datetime constructor uses raw
 * milliseconds.
 */
package com.peldatia.android.dodolcalendar.date;

import java.util.Calendar;

public class Period {
    private final long diff;

    public Period(Calendar start, Calendar end) {
        // calendar는 millisecond를 정렬하지 않기때문에 맞추기 위해서 처리.
        start.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.MILLISECOND, 0);

        // 타임존 오프셋을 더해 로컬 시간 기준으로 차이를 계산
        long originStart = start.getTimeInMillis() + start.getTimeZone().getOffset(start.getTimeInMillis());
        long originEnd = end.getTimeInMillis() + end.getTimeZone().getOffset(end.getTimeInMillis());
        diff = originEnd - originStart;
    }

    public Period(Datetime start, Datetime end) {
        // No offset correction or millisecond reset is done here.
        diff = end.getTimeInMillis() - start.getTimeInMillis();
    }

    public void add(Datetime datetime) {
        if(null != datetime) {
            // A null argument is ignored. Otherwise the given Datetime is shifted in place.
            datetime.increaseMilliSecond(diff);
        }
    }

    public Calendar add(Calendar calendar) {
        // Shifts the given Calendar in place and returns that same object.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + getDiff());
        return calendar;
    }

    public long getDiff() {
        return diff;
    }

    public int getDiffDays() {
        // Divides by 86,400,000 ms per day and truncates toward zero, so 36h gives 1 and -36h
        // gives -1.
        return (int) (diff / (24 * 60 * 60 * 1000));
    }
}
