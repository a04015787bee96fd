/*
 * Kinds of calendar day used to pick a cell's display type.
 */
package com.peldatia.android.dodolcalendar.date;

public enum DateType {
	DAY,
	SATURDAY,
	SUNDAY,
	HOLIDAY
};
