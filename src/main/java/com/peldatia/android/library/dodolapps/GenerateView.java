/*
 * Callback that receives a parsed banner and its icon to render them.
 */
package com.peldatia.android.library.dodolapps;

import android.graphics.Bitmap;

public interface GenerateView {

    public void generateView(Bitmap icon, JsonBanner banner);
}
