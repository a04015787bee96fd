package com.peldatia.android.dodolcalendar.date;

/**
 * Datetime의 date와 time의 계산(덧셈, 뺄셈 등)과 관련한 메소드.
 *
 */
public interface DatetimeCalculatable {
  /**
   * 주어진 값을 현재 값에 더한다.
   *
   * @param year 더하고자 하는 연
   * @param month 더하고자 하는 개월수
   * @param day 더하고자 하는 날
   * @param hour 더하고자 하는 시간
   * @param minute 더하고자 하는 분
   * @param second 더하고자 하는 초
   * @return 값을 더한 Datetime 객체
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime add(int year, int month, int day, int hour, int minute, int second);

  /**
   * 현재값에 year를 더하고 새로운 Datetime객체를 리턴
   *
   * @param year 추가할 연수
   * @return year가 추가된 새로운 Datetime 객체
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime addYear(int year);

  /**
   * 현재값에 month를 더하고 새로운 Datetime객체를 리턴
   *
   * @param month 추가할 개월수
   * @return month가 추가된 새로운 Datetime
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime addMonth(int month);

  /**
   * 현재값에 day를 더하고 새로운 Datetime객체를 리턴
   *
   * @param day 추가할 일수
   * @return 일수가 추가된 새로운 Datetime 객체
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime addDay(int day);

  /**
   * 현재값에 hour를 더하고 새로운 Datetime객체를 리턴
   *
   * @param hour 더하고자 하는 시간
   * @return 시간이 더해진 새로운 Datetime 객체
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime addHour(int hour);

  /**
   * 현재값에 minute을 더하고 새로운 Datetime객체를 리턴
   *
   * @param minute 더하고자 하는 분
   * @return 시간이 더해진 새로운 Datetime 객체
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime addMinute(int minute);

  /**
   * 현재값에 second를 더하고 새로운 Datetime객체를 리턴
   *
   * @param second 더하고자 하는 초
   * @return 시간이 더해진 새로운 Datetime 객체
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime addSecond(int second);

  /**
   * 현재값에 param으로 넘어온 값을 증가시키고 현재값을 리턴.
   *
   * @param year 더하고자 하는 연
   * @param month 더하고자 하는 개월수
   * @param day 더하고자 하는 날
   * @param hour 더하고자 하는 시간
   * @param minute 더하고자 하는 분
   * @param second 더하고자 하는 초
   * @return 증가된 현재값 datetime (자기 자신)
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime increase(int year, int month, int day, int hour, int minute, int second);

  /**
   * increase a year to current datetime and retuns this object
   *
   * @param year 더하고자 하는 년
   * @return 증가된 현재값 datetime (자기 자신)
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime increaseYear(int year);

  /**
   * increase month to current datetime and retuns this object
   *
   * @param month 더하고자 하는 개월수
   * @return 증가된 현재값 datetime (자기 자신)
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime increaseMonth(int month);

  /**
   * increase day to current datetime and returns this object
   *
   * @param day 더하고자 하는 날
   * @return 증가된 현재값 datetime (자기 자신)
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime increaseDay(int day);

  /**
   * 현재값의 시, 분, 초를 클리어한다.
   *
   * @return 시간이 클리어된 datetime
   */
  Datetime flatten();

  /**
   * increase hour to current datetime and returns this object
   *
   * @param hour 더하고자 하는 시간
   * @return 증가된 현재값 datetime (자기 자신)
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime increaseHour(int hour);

  Datetime increaseMinute(int minute);

  /**
   * increase second to current datetime and returns this object
   *
   * @param second 더하고자 하는 초
   * @return 증가된 현재값 datetime (자기 자신)
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime increaseSecond(int second);

  /**
   * 현재 일시부터 param으로 전달된 target과의 차이를 milisecond단위로 구한다.
   *
   * @param target 비교 target
   * @return 현재값과 목표값과의 milisecond 차
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  long getTimeDiff(Datetime target);

  /**
   * 현재값과 target값간의 시간차가 몇일인지 구한다. 시, 분, 초는 클리어한다. 
   *
   * @param target 비교 target
   * @return 현재값과 목표값과의 일자 차이 (int)
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  int getDayDiff(Datetime target);

  /**
   * 더 작은 값을 구한다.
   *
   * @param datetime 비교 대상
   * @return 현재값과 datetime 중 더 작은 값.
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime min(Datetime datetime);

  /**
   * 더 큰 값을 구한다.
   *
   * @param datetime 비교 대상
   * @return 현재값과 datetime 중 더 큰 값.
   * @throws com.peldatia.android.dodolcalendar.date.CalendarException (ex: 지원하지 않는 date범위)
   */
  Datetime max(Datetime datetime);
}
