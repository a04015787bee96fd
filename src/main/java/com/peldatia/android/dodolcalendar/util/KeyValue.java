/*
 * A mutable pair whose equality and hash use only the key, plus five static lists of string pairs
 * shared across the app. The lists start empty and their getters return the live lists, so callers
 * fill them. The contains and index lookups then search what was added, matching on value rather
 * than key and ignoring case.
 */
package com.peldatia.android.dodolcalendar.util;

import java.util.ArrayList;

public class KeyValue<K, V> {
    private K key;
    private V value;

    public KeyValue(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
    
    /**
     * These lists are static, so one set exists per process and every user of the class sees the
     * same contents.
     */
    static ArrayList<KeyValue<String, String>> alldayList = new ArrayList<KeyValue<String, String>>();
    static ArrayList<KeyValue<String, String>> timeList = new ArrayList<KeyValue<String, String>>();
    static ArrayList<KeyValue<String, String>> timetableList = new ArrayList<KeyValue<String, String>>();
    static ArrayList<KeyValue<String, String>> goalRepeatList = new ArrayList<KeyValue<String, String>>();
    static ArrayList<KeyValue<String, String>> goalAlarmList = new ArrayList<KeyValue<String, String>>();
    
    public static boolean containsAlldayList(String alarmTime){
    	for (KeyValue<String, String> alarmContainer : alldayList) {
			if (alarmContainer.getValue().equalsIgnoreCase(alarmTime)){
				return true;
			}
		}
    	return false;
    }
    
    public static boolean containsTimeList(String alarmTime){
    	for (KeyValue<String, String> alarmContainer : timeList) {
			if (alarmContainer.getValue().equalsIgnoreCase(alarmTime)){
				return true;
			}
		}
    	return false;
    }
    
    /**
     * Returns the position of the first case-insensitive value match. With values A, B, C, a
     * search for b gives 1, while no match gives 0, the same as a match at the start.
     */
    public static int indexOfTimetableList(String alarmTime){
    	int index = 0;
    	for (KeyValue<String, String> alarmContainer : timetableList) {
			if (alarmContainer.getValue().equalsIgnoreCase(alarmTime)){
				return index;
			}
			index++;
		}
    	return 0;
    }
    
    public static ArrayList<KeyValue<String, String>> getAlldayList() {
		return alldayList;
	}
    
    public static ArrayList<KeyValue<String, String>> getTimeList() {
		return timeList;
	}
    
    public static ArrayList<KeyValue<String, String>> getGoalAlarmList() {
        return goalAlarmList;
    }
    
    public static ArrayList<KeyValue<String, String>> getTimetableList() {
		return timetableList;
	}
    
    public static ArrayList<KeyValue<String, String>> getGoalRepeatList() {
        return goalRepeatList;
    }

    @Override
    public boolean equals(Object o) {
        KeyValue<K, V> obj = (KeyValue<K, V>) o;
        // Two pairs are equal when both keys are non-null and equal, whatever their values; a null
        // argument or a null own key gives false.
        return obj != null && getKey() != null ? getKey().equals(obj.getKey()) : false;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
