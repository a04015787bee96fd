/*
 * Callback that receives a task's result body once the background work completes.
 */
package com.peldatia.android.dodolcalendar.util;

public interface AsyncResponse<P> {
    void onPostExecute(P body);
}
