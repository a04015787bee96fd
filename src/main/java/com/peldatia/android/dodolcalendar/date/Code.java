package com.peldatia.android.dodolcalendar.date;

import com.peldatia.android.dodolcalendar.R;

/**
 * Error codes paired with string resource ids. The numbers are not unique: NOT_IN_SUPPORT_RANGE
 * and INVALID_DATE both map to 1100, so getValue() cannot tell them apart.
 */
public enum Code {

  NOT_IN_SUPPORT_RANGE (1100, R.string.not_in_support_range),
  INVALID_DATE(1100, R.string.invalid_date),
  INVALID_DATE_FORMAT (1101, R.string.invalid_date_format),
  INVALID_DATE_RANGE (1102, R.string.invalid_date_range),
  DATE_RANGE_NOT_INITIALIZED (4002, R.string.date_range_not_initialized);

  private int code;
  private int message;

  Code(int code, int message) {
    this.code = code;
    this.message = message;
  }

  public int getValue() {
    return this.code;
  }

  /**
   * Always returns the same fixed text; the stored resource id is never read here.
   */
  public String getDefaultMessage() {
    return "default message";
  }
}
