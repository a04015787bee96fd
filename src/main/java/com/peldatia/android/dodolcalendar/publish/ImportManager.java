/*
 * Declares an empty public class with no fields or methods.
 */
package com.peldatia.android.dodolcalendar.publish;

public class ImportManager {
}
