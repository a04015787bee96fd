/*
 * Schedule kinds keyed by numeric codes, with lookups from stored values. The int lookup falls
 * back to GENERAL, while the Object lookup returns null for a null or unknown value.
 */
package com.peldatia.android.dodolcalendar.date;

public enum ScheduleType {
    ANNIVERSARY(1), ALLDAY(2), GENERAL(3), TODO(4);

    private int scheduleType;

    private ScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }

    @Override
    public String toString() {
        return String.valueOf(this.scheduleType);
    }

    public int getValue() {
        return this.scheduleType;
    }

    public boolean isAnniversary() {
        return this.equals(ANNIVERSARY);
    }

    public boolean isAllday() {
        return this.equals(ALLDAY);
    }

    public static ScheduleType fromValue(int scheduleType) {
        for (ScheduleType candi : ScheduleType.values()) {
            if (candi.getValue() == scheduleType) {
                return candi;
            }
        }
        return ScheduleType.GENERAL;
    }

    public static ScheduleType fromValue(Object scheduleType) {
        if (scheduleType != null) {
            for (ScheduleType candi : ScheduleType.values()) {
                // The value is parsed from its string form, so 2 and "2" both give ALLDAY.
                // Non-numeric text makes Integer.parseInt throw NumberFormatException.
                if (candi.getValue() == Integer.parseInt(String.valueOf(scheduleType))) {
                    return candi;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Overloads equals rather than overriding equals(Object), so it applies only to an int
     * argument.
     */
    public boolean equals(int scheduleType) {
        return this.getValue() == scheduleType;
    }
}
