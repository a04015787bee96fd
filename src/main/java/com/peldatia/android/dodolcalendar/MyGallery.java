/*
 * Gallery subclass that adds no behaviour; it only passes the XML inflation constructor through to
 * Gallery.
 */
package com.peldatia.android.dodolcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 사진 목록을 넘겨 보는 갤러리
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
