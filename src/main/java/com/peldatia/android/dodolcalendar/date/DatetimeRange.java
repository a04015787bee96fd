/*
 * Pairs a start and an end Datetime for schedules and anniversaries, and offers fixed support
 * limits, shifting, containment and overlap tests, validation, and Korean display strings. The
 * two-argument constructors reject null and store start.clone() and end.clone(), or parse strings.
 * The no-argument constructor with setStart and setEnd stores whatever references it is given. The
 * move methods and the setStart/EndDate and Time setters change the held Datetimes in place and
 * return or affect this range. No method enforces start before end except the validate methods,
 * which callers must invoke themselves.
 */
package com.peldatia.android.dodolcalendar.date;

import com.peldatia.android.dodolcalendar.util.StringUtils;

public class DatetimeRange implements Cloneable {

  public static final Datetime MINIMUM_SCHEDULE_DATE = new Datetime("1971-01-01 00:00:00", false);
  public static final Datetime MINIMUM_ANNIVERSARY_DATE = new Datetime("1900-01-01 00:00:00", false);
  public static final Datetime MINIMUM_ANNIVERSARY_DATE_LUNAR = new Datetime("1881-01-01 00:00:00", false);
  public static final Datetime MAXIMUM_SCHEDULE_DATE = new Datetime("2037-12-31 23:59:59", false);
  public static final Datetime MAXIMUM_ANNIVERSARY_DATE = new Datetime("2043-12-31 23:59:59", false);
  public static final Datetime MAXIMUM_ANNIVERSARY_DATE_LUNAR = new Datetime("2043-12-28 23:59:59", false);

  /**
   * Static and shared: moving or setting times on these ranges changes them for every caller.
   */
  public static final DatetimeRange SCHEDULE_SEARCH_RANGE = new DatetimeRange(DatetimeRange.MINIMUM_SCHEDULE_DATE,
                                                                              DatetimeRange.MAXIMUM_SCHEDULE_DATE);     // 일정 유효날짜

  public static final DatetimeRange ANNIVERSARY_SEARCH_RANGE = new DatetimeRange(DatetimeRange.MINIMUM_ANNIVERSARY_DATE,
                                                                              DatetimeRange.MAXIMUM_ANNIVERSARY_DATE);   // 양력 기념일 유효날짜
  public static final DatetimeRange ANNIVERSARY_LUNAR_SEARCH_RANGE = new DatetimeRange(DatetimeRange.MINIMUM_ANNIVERSARY_DATE_LUNAR,
                                                                              DatetimeRange.MAXIMUM_ANNIVERSARY_DATE_LUNAR);   // 음력 기념일 유효날짜


  /**
   * Null after the no-argument constructor until setStart and setEnd are called; most methods
   * dereference both ends without checking.
   */
  protected Datetime start;
  protected Datetime end;

  public DatetimeRange() {
  }

  public void setStart(Datetime start) {
    this.start = start;
  }

  public void setEnd(Datetime end) {
    this.end = end;
  }

  public DatetimeRange(Datetime start, Datetime end) {
    if (start == null || end == null) {
      throw new RuntimeException("start or end cannot be null");
    }
    this.start = start.clone();
    this.end = end.clone();
  }

  public DatetimeRange(String start, String end) {
    if (start == null || end == null) {
      throw new RuntimeException("start or end cannot be null");
    }
    this.start = new Datetime(start);
    this.end = new Datetime(end);
  }

  public Datetime getStart() {
    return this.start;
  }

  public Datetime getEnd() {
    return this.end;
  }

  /**
   * Per the interface contract, increaseDay changes the Datetime itself, so this range is shifted
   * in place and returned for chaining rather than copied.
   */
  public DatetimeRange moveDay(int day) {
    this.start.increaseDay(day);
    this.end.increaseDay(day);
    return this;
  }

  public DatetimeRange moveMonth(int month) {
    this.start.increaseMonth(month);
    this.end.increaseMonth(month);
    return this;
  }

  public DatetimeRange moveYear(int year) {
    this.start.increaseYear(year);
    this.end.increaseYear(year);
    return this;
  }
  
  /**
   * Hands start and end to period.add one after the other; a null period leaves the range
   * untouched.
   */
  public DatetimeRange move(Period period) {
	if (period != null) {
	    period.add(start);
	    period.add(end);
	}
    return this;
  }

  public long getTimeDiff() {
    if (this.start == null || this.end == null) {
      throw new RuntimeException("start or end cannot be null");
    }
    return this.start.getTimeDiff(this.end);
  }

  public static DatetimeRange of(String start, String end) {
    return new DatetimeRange(start, end);
  }

  /**
   * Inclusive at both ends, so a date equal to start or to end counts as inside.
   */
  public boolean contains(Datetime date) {
    if (date.compareTo(this.start) < 0) {
      return false;
    }
    return this.end.compareTo(date) >= 0;
  }

  public boolean contains(String dateString) {
    return this.contains(new Datetime(dateString));
  }

  /**
   * Seconds are dropped and zero parts are skipped. For example, 90061000 ms gives secondTemp
   * 90061, minute 1501%60=1, hour 25%24=1 and day 1, so the result is "1일 1시간 1분". A negative
   * difference is wrapped as "-(...)", and a zero difference gives "".
   */
  public String getTimeDiffMinute() {
    long timeDiff = getTimeDiff();
    int sign = 1;
    if (timeDiff < 0) {
      timeDiff = -(timeDiff);
      sign = -1;
    }

    int secondTemp = (int)(timeDiff/1000);
    int minute = (secondTemp/60)%60;
    int hour = (secondTemp/60/60)%24;
    int day = (secondTemp/60/60/24);

    String result = "";
    if (day != 0) {
      result += day + "일 ";
    }

    if (hour != 0) {
      result += hour + "시간 ";
    }

    if (minute != 0) {
      result += minute + "분";
    }
    // Removes the space left by a day or hour part when no minute part follows, as in "2일 "
    // becoming "2일".
    if (result.endsWith(" ")) {
      result = result.substring(0, result.length() - 1);
    }
    if (sign < 0) {
      result = "-(" + result + ")";
    }
    return result;
  }

  //"시작일부터 종료일까지" 형태로 리턴
  public static String getRangeDateStringKor(Datetime DateTimeStart, Datetime DateTimeEnd) {
    String result = DateTimeStart.getDotStringDate()+ "부터 ";
    result += DateTimeEnd.getDotStringDate()+ "까지";
    ;
    return result;
  };

  //"시작일 - 종료일" 형태로 리턴, 같은 해이면 종료일의 연도는 생략
  public static String getRangeDateString(Datetime DateTimeStart, Datetime DateTimeEnd) {
    String result = DateTimeStart.getDotStringDate()+ " - ";

    if ( DateTimeStart.getYear() == DateTimeEnd.getYear()) {
      result += DateTimeEnd.getViewSimpleStringDateWithoutYear();
    } else {
      result += DateTimeEnd.getDotStringDate();
    }
    return result;
  }

  //"시작시간 - 종료시간" 형태로 리턴, 오전/오후가 같으면 종료시간의 오전/오후는 생략
  public static String getRangeTimeString(Datetime DateTimeStart, Datetime DateTimeEnd) {
    String result = DateTimeStart.getViewStringTime()+ " - ";
    if ( DateTimeStart.getAmPm().equals(DateTimeEnd.getAmPm())) {
      result += DateTimeEnd.getStringHalfHourMinute();
    } else {
      result += DateTimeEnd.getViewStringTime();
    }

    return result;
  };

  /**
   * Builds the copy through the two-Datetime constructor, so it throws if start or end is null.
   */
  public DatetimeRange clone() {
    try {
      super.clone();
    } catch (CloneNotSupportedException ignore) {
    }
    return new DatetimeRange(this.start, this.end);
  }

  /**
   * Compares with isDateOnly true, so 09:00 and 18:00 on the same day count as the same date.
   */
  public boolean isSameDate() {
    return this.start.equals(this.end, true);
  }

  public boolean has(DatetimeRange datetimeRange) {
    return contains(datetimeRange.start) && contains(datetimeRange.end);
  }

  /**
   * With times compared, this end must be strictly after the other start, so 10:00–11:00 does not
   * intersect 11:00–12:00. When comparing dates only, or when this range is a single instant whose
   * start and end print alike, touching boundaries count as overlap. The start side is inclusive
   * in both cases.
   */
  public boolean hasIntersection(DatetimeRange datetimeRange, boolean isDateOnly) {
    if (isDateOnly || this.start.toString().equals(this.end.toString())) { 

       //date only일 경우, 혹은 현재 range의 start와 end가 같은 경우 경계값도 겹치는 것으로 본다
      return this.end.afterOrEquals(datetimeRange.getStart(), isDateOnly)
             && this.start.beforeOrEquals(datetimeRange.getEnd(), isDateOnly);
    }
    return this.end.after(datetimeRange.getStart(), isDateOnly)
           && this.start.beforeOrEquals(datetimeRange.getEnd(), isDateOnly);
  }

  public boolean hasIntersection(DatetimeRange datetimeRange) {
    return hasIntersection(datetimeRange, false);
  }


  /**
   * Equal start and end pass; only a start later than the end fails.
   */
  private void validate() {
    if (this.start.compareTo(this.end) > 0) {
      throw new CalendarException(Code.INVALID_DATE_RANGE);
    }
  }

  /**
   * Checks only the years, so any time in 1971 through 2037 passes even though the limit constants
   * carry full timestamps.
   */
  public void validateSchedule() {
    validate();

    if (this.start.getYear() < 1971) {
      throw new CalendarException(Code.NOT_IN_SUPPORT_RANGE);
    }

    if (this.end.getYear() > 2037) {
      throw new CalendarException(Code.NOT_IN_SUPPORT_RANGE);
    }
  }

  /**
   * Checks order first, then compares start with the lunar or solar anniversary minimum and end
   * with the matching maximum, depending on lunarFlag.
   */
  public void validateAnniversary(boolean lunarFlag) {
    validate();

    if (lunarFlag) { // 음력
      if (this.start.compareTo(MINIMUM_ANNIVERSARY_DATE_LUNAR) == -1) {
        throw new CalendarException(Code.NOT_IN_SUPPORT_RANGE);
      }

      if (this.end.compareTo(MAXIMUM_ANNIVERSARY_DATE_LUNAR) > 0) {
        throw new CalendarException(Code.NOT_IN_SUPPORT_RANGE);
      }
    }
    else {
      if (this.start.compareTo(MINIMUM_ANNIVERSARY_DATE) == -1) {
        throw new CalendarException(Code.NOT_IN_SUPPORT_RANGE);
      }

      if (this.end.compareTo(MAXIMUM_ANNIVERSARY_DATE) > 0) {
        throw new CalendarException(Code.NOT_IN_SUPPORT_RANGE);
      }
    }


  }

  /**
   * Reference identity only. A caller whose argument has static type DatetimeRange gets the
   * overload below, which compares start and end including time.
   */
  public boolean equals(Object o) {
    return this == o;
  }

  public boolean equals(DatetimeRange datetimeRange) {
    return getStart().equals(datetimeRange.getStart(), false) &&
           getEnd().equals(datetimeRange.getEnd(), false);
  }

  public void setStartDate(int year, int monthOfYear, int dayOfMonth) {
    this.start.setDate(new Datetime(year, monthOfYear, dayOfMonth));
  }

  public void setEndDate(int year, int monthOfYear, int dayOfMonth) {
    this.end.setDate(new Datetime(year, monthOfYear, dayOfMonth));
  }

  /**
   * Seconds are reset to 0, so times set here are always whole minutes.
   */
  public void setStartTime(int hourOfDay, int minute) {
    this.start.setHour(hourOfDay);
    this.start.setMinute(minute);
    this.start.setSecond(0);
  }

  public void setEndTime(int hourOfDay, int minute) {
    this.end.setHour(hourOfDay);
    this.end.setMinute(minute);
    this.end.setSecond(0);
  }

  /**
   * Both ends are flattened on clones, so the range is not changed, and the absolute gap is
   * truncated to whole days. For example, 3 Jan 23:00 to 1 Jan 01:00 flattens to 3 Jan and 1 Jan
   * and gives 2.
   */
  public int getDayDiff() {
    return (int)((Math.abs(start.clone().flatten().getTimeInMillis() - end.clone().flatten().getTimeInMillis()))
        / (1000 * 60 * 60 * 24));
  }

  public Period getPeriod() {
    return new Period(this.getStart(), this.getEnd());
  }

  /**
   * 선택된 일자에 맞게 Datetime을 조정하여 return
   * @param selDate 선택된 일자 문자열
   * @return 선택된 일자로 옮긴 새 range, selDate가 비어 있으면 현재 range
   */
  public DatetimeRange adjustSelectedDate(String selDate) {

    // An empty selDate returns this very instance rather than a copy, so changes to the result
    // also change this range.
    DatetimeRange newDatetimeRange = this;

    if (!StringUtils.isEmpty(selDate)) {
      Datetime thisStartDate = new Datetime(selDate);
      // The parsed selected date gets setTime with this range's start, and a clone of it is then
      // advanced by this range's Period to form the new end.
      thisStartDate.setTime(this.getStart());
      Datetime thisEndDate = thisStartDate.clone();
      this.getPeriod().add(thisEndDate);
      newDatetimeRange = new DatetimeRange(thisStartDate, thisEndDate);
    }
    return newDatetimeRange;
  }

  public String toString() {
    return start.toString() + " ~ " + end.toString();
  }

  public String toString(String formatString) {
    return start.toString(formatString) + " ~ " + end.toString(formatString);
  }
}
