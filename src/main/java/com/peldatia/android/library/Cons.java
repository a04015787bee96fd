/*
 * Offers a static log hook whose method discards every message passed to it.
 */
package com.peldatia.android.library;

public class Cons {

    public static void log(String s) {
    }
}
