/*
 * ScrollView subclass that adds no behaviour; it only passes the XML inflation constructor
 * through.
 */
package com.peldatia.android.dodolcalendar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 메모 입력 화면의 스크롤 뷰
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
