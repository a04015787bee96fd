/*
 * Walks a view tree depth-first and drops backgrounds and ImageView drawables so their bitmaps can
 * be freed. Children of ordinary groups are detached after they are visited.
 */
package com.peldatia.android.dodolcalendar.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 화면이 없어질 때 뷰 트리가 잡고 있는 이미지를 놓아 준다.
 */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}
		root.setBackground(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			// AdapterView throws on removeAllViews, so its children are only cleared one by one in
			// the loop above.
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
	}
}
