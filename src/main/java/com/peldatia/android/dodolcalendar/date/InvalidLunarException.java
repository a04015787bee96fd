/*
 * Unchecked exception for a lunar date the factory rejects, with a fixed code returned by getCode.
 */
package com.peldatia.android.dodolcalendar.date;

public class InvalidLunarException extends RuntimeException {
    private static final long serialVersionUID = 3955620642070572168L;

    public InvalidLunarException(String message) {
        super(message);
    }

    public int getCode() {
        return 2810;
    }
}
