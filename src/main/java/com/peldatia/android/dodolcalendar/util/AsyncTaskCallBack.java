/*
 * Callback pair mirroring AsyncTask's background and completion steps, typed by params and result.
 */
package com.peldatia.android.dodolcalendar.util;

public interface AsyncTaskCallBack<P, R> {
	public void doInBackground(P... params);
	public void onPostExecute(R o);
}
