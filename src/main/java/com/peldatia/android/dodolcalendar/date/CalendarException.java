/*
 * Unchecked exception that carries an int error code next to its message; the Code-based
 * constructors take the number from Code.getValue() and, when no message is given, the enum's
 * default message.
 */
package com.peldatia.android.dodolcalendar.date;

public class CalendarException extends RuntimeException {

    private int errCode = 0;

    public CalendarException(int code, String message) {
        super(message);
        this.errCode = code;
    }

    public CalendarException(Code code) {
        super(code.getDefaultMessage());
        this.errCode = code.getValue();
    }

    public CalendarException(Code code, String message) {
        super(message);
        this.errCode = code.getValue();
    }

    public int getCode() {
        return this.errCode;
    }
}
