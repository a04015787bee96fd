/*
 * Callback that receives the Datetime a date changed to.
 */
package com.peldatia.android.dodolcalendar.date;

public interface OnDateChangeListener {
    public void onDateChange(Datetime date);
}
