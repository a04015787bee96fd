package com.peldatia.android.dodolcalendar.date;

/**
 * Datetime 비교를 위한 메소드.
 *
 */
@SuppressWarnings ("unused")
public interface DatetimeComparable{
  /**
   * param으로 전달된 범위와 비교해서 값이 위치해 있는 시점을 구한다.
   *
   * @param from 범위 시작
   * @param to 범위 끝
   * @return 지정된 범위내면 true, 아니면 false
   */
  boolean between(Datetime from, Datetime to);

  /**
   * param으로 전달된 범위와 비교해서 값이 위치해 있는 시점을 구한다.
   *
   * @param from 범위 시작
   * @param to 범위 끝
   * @param isDateOnly true이면 시, 분, 초는 비교 대상에서 제외된다.
   * @return 지정된 범위내면 true, 아니면 false
   */
  boolean between(Datetime from, Datetime to, boolean isDateOnly);

  /**
   * param으로 전달된 범위와 비교해서 값이 위치해 있는 시점을 구한다.
   *
   * @param from 범위 시작
   * @param to 범위 끝
   * @return 지정된 범위 내면 false, 밖이면 true
   */
  boolean outOf(Datetime from, Datetime to);

  /**
   * param으로 전달된 범위와 비교해서 값이 위치해 있는 시점을 구한다.
   *
   * @param from 범위 시작
   * @param to 범위 끝
   * @param isDateOnly true이면 시, 분, 초는 비교 대상에서 제외된다.
   * @return 지정된 범위 내면 false, 밖이면 true
   */
  boolean outOf(Datetime from, Datetime to, boolean isDateOnly);

  /**
   * param으로 전달된 DateTime과 비교해서 값이 위치해 있는 시점을 구한다.
   *
   * @param another 비교 target
   * @return 현재값이 이전이면 true
   */
  boolean before(Datetime another);

  /**
   * 현재시간과 비교해서 이전인지 여부를 구한다.
   *
   * @return 현재값이 이전이면 true
   */
  boolean before();

  /**
   * param으로 전달된 DateTime과 비교해서 값이 위치해 있는 시점을 구한다.
   *
   * @param another 비교 target
   * @param isDateOnly true이면 시, 분, 초는 비교 대상에서 제외된다.
   * @return 현재값이 이전이면 true
   */
  boolean before(Datetime another, boolean isDateOnly);

  /**
   * 현재시간과 비교해서 이전인지 여부를 구한다.
   *
   * @param isDateOnly true이면 시, 분, 초는 비교 대상에서 제외된다.
   * @return 현재값이 이전이면 true
   */
  boolean before(boolean isDateOnly);

  /**
   * param으로 전달된 DateTime과 비교해서 값이 위치해 있는 시점을 구한다.
   *
   * @param datetime 비교 target
   * @return 현재값이 이전이거나 같으면 true
   */
  boolean beforeOrEquals(Datetime datetime);

  /**
   * 현재시간과 비교해서 이전이거나 같은지 여부를 구한다.
   *
   * @return 현재값이 이전이거나 같으면 true
   */
  boolean beforeOrEquals();

  /**
   * param으로 전달된 DateTime과 비교해서 값이 위치해 있는 시점을 구한다.
   *
   * @param datetime 비교 target
   * @param isDateOnly true이면 시, 분, 초는 비교 대상에서 제외된다.
   * @return 현재값이 이전이거나 같으면 true
   */
  boolean beforeOrEquals(Datetime datetime, boolean isDateOnly);

  /**
   * 현재시간과 비교해서 이전이거나 같은지 여부를 구한다.
   *
   * @param isDateOnly true이면 시, 분, 초는 비교 대상에서 제외된다.
   * @return 현재값이 이전이거나 같으면 true
   */
  boolean beforeOrEquals(boolean isDateOnly);

  /**
   * param으로 전달된 DateTime과 비교해서 값이 위치해 있는 시점을 구한다.
   *
   * @param target 비교 target
   * @return 현재값이 이후이면 true
   */
  boolean after(Datetime target);

  /**
   * 현재시간과 비교해서 이후(나중) 인지 여부를 구한다.
   *
   * @return 현재값이 이후이면 true
   */
  boolean after();

  /**
   * param으로 전달된 DateTime과 비교해서 값이 위치해 있는 시점을 구한다.
   *
   * @param datetime 비교 target
   * @param isDateOnly true이면 시, 분, 초는 비교 대상에서 제외된다.
   * @return 현재값이 이후이면 true
   */
  boolean after(Datetime datetime, boolean isDateOnly);

  /**
   * 현재시간과 비교해서 이후(나중) 인지 여부를 구한다.
   *
   * @param isDateOnly true이면 시, 분, 초는 비교 대상에서 제외된다.
   * @return 현재값이 이후이면 true
   */
  boolean after(boolean isDateOnly);

  /**
   * param으로 전달된 DateTime과 비교해서 값이 위치해 있는 시점을 구한다.
   *
   * @param target 비교 target
   * @return 현재값이 이후거나 같으면 true
   */
  boolean afterOrEquals(Datetime target);

  boolean afterOrEquals(Datetime target, boolean isDateOnly);

  /**
   * 현재시간과 비교해서 이후(나중)이거나 같은지 여부를 구한다.
   *
   * @return 현재값이 이후거나 같으면 true
   */
  boolean afterOrEquals();

  /**
   * 현재시간과 비교해서 이후(나중)이거나 같은지 여부를 구한다.
   *
   * @param isDateOnly true이면 시, 분, 초는 비교 대상에서 제외된다.
   * @return 현재값이 이후거나 같으면 true
   */
  boolean afterOrEquals(boolean isDateOnly);

  /**
   * param으로 전달된 target값과 비교하여 - 값이면 현재값이 이전, 0이면 equal, +값이면 현재값이 이후
   *
   * @param target 비교 대상 target
   * @param isDateOnly true이면 시, 분, 초는 비교 대상에서 제외된다.
   * @return 비교 결과 수치
   */
  int compareTo(Datetime target, boolean isDateOnly);

  /**
   * param으로 전달된 target값과 비교하여 동일한지 비교
   *
   * @param target 비교 대상 target
   * @param isDateOnly true이면 시, 분, 초는 비교 대상에서 제외된다.
   * @return 동일시 true, 아니면 false
   */
  boolean equals(Datetime target, boolean isDateOnly);

  /**
   * 해당 주에 포함되어 있는지 비교
   *
   * @return 현재 주간에 포함되면 true
   */
  boolean isThisWeek();

}
