package com.peldatia.android.library.ui;

public final class R {
	
	public static final class anim
	{
		public static final int anim_zoom_in_2 = 2130968576;
	}
	
	public static final class color
	{
		public static final int holo_blue = 2131296261;		
	}
	
	public static final class id
	{
		public static final int textView_Title = 2131165336;
		public static final int imageView_Cancel = 2131165337;
		public static final int LinearLayout_ScrollView = 2131165338;
		public static final int popup_window = 2131165335;
		public static final int title = 2131165191;
		public static final int description = 2131165299;
		public static final int copyright = 2131165300;
		public static final int icon = 2131165298;
	}
	
	public static final class layout
	{
		public static final int popupwindow_share = 2130903084;
		public static final int popupwindow_moremenu = 2130903082;
		public static final int popupwindow_moremenu_item = 2130903083;
		public static final int dodol_apps = 2130903070;
	}
	
	public static final class string
	{
		public static final int app_name = 2131230745;
	}
	
	public static final class drawable
	{
		public static final int bg_black = 2130837506;
		public static final int transparent = 2130837692;
		public static final int ic_launcher = 2130837642;
		public static final int bg_listitem_search_pressed = 2130837703;
		public static final int bg_listitem_recent_pressed = 2130837704;
		public static final int bg_listitem_mytoplist_pressed = 2130837705;
		public static final int btn_mypage_option_menu = 2130837567;
		public static final int btn_top_cancel = 2130837577;
		public static final int btn_top_cancel_normal = 2130837578;
		public static final int btn_top_cancel_press = 2130837579;
	}
	
	public static final class style
	{
		public static final int Animation_PopupWindow_2 = 2131427330;
	}
	
	
}
