package com.peldatia.android.dodolcalendar.event;

/**
 * 내부 이벤트: 네트워크 호출이 아닌 앱 내에서 사용하는 이벤트
 */
public enum Event {
	
	/**
	 * Each constant wraps an intent action string sent as a broadcast by EventInvoker. Renaming an
	 * action breaks any receiver filtering on the old string.
	 */
	DUMMY("com.peldatia.android.dodolcalendar.intent.action.DUMMY"),
	
	REFRESH("com.peldatia.android.dodolcalendar.intent.action.REFRESH"),
	
	// 백그라운드 스케줄 리스트 콘텐츠 프로바이더 호출용
	UPDATE_SCHEDULE_CACHE("com.peldatia.android.dodolcalendar.intent.action.UPDATE_SCHEDULE_CACHE"),  
	
	// 스케줄 수정
	CHANGE_SCHEDULE("com.peldatia.android.dodolcalendar.intent.action.CHANGE_SCHEDULE"),             
	
	// 위젯 변경
	UPDATE_WIDGET("com.peldatia.android.dodolcalendar.intent.action.UPDATE_WIDGET"),                  
	
	// 위젯 설정(최초 배치 - 달력은 현재 달로 설정)
	INIT_WIDGET("com.peldatia.android.dodolcalendar.intent.action.INIT_WIDGET"),
	
	// 위젯 달력 이전 달 이동
	WIDGET_MONTH_PREV("com.peldatia.android.dodolcalendar.intent.action.WIDGET_MONTH_PREV"),
	
	// 위젯 달력 다음 달 이동
	WIDGET_MONTH_NEXT("com.peldatia.android.dodolcalendar.intent.action.WIDGET_MONTH_NEXT"),
	
	// 위젯 달력 이번 달 이동
	WIDGET_MOVE_TODAY("com.peldatia.android.dodolcalendar.intent.action.WIDGET_MOVE_TODAY"),
	
	// 위젯 이미지 변경
	WIDGET_IMAGE_CHANGE("com.peldatia.android.dodolcalendar.intent.action.WIDGET_IMAGE_CHANGE"),	
	
	// 날짜가 변경
	DATE_CHANGED("com.peldatia.android.dodolcalendar.intent.action.DATE_CHANGED"), 	
	
	// 달력 설정 변경
	CHANGE_CONFIG("com.peldatia.android.dodolcalendar.intent.action.CHANGE_CONFIG"),
	
	// 달력 이미지 설정 변경
	CHANGE_IMAGE_CONFIG("com.peldatia.android.dodolcalendar.intent.action.CHANGE_IMAGE_CONFIG"),
	
	// 출판사 캘린더 import 완료
	PUBLISHING_CALENDAR_IMPORT("com.peldatia.android.dodolcalendar.intent.action.PUBLISHING_CALENDAR_IMPORT"),
	
	/**
	 * ScreenReceiver sends this only when the screen turns on, despite the name.
	 */
	SCREEN_ONOFF("com.peldatia.android.dodolcalendar.intent.action.SCREEN_ONOFF"),
	
	CHANGE_ORIENTATION_LANDSCAPE("com.peldatia.android.dodolcalendar.intent.action.CHANGE_ORIENTATION_LANDSCAPE"),
	
	CHANGE_ORIENTATION_PORTRAIT("com.peldatia.android.dodolcalendar.intent.action.CHANGE_ORIENTATION_PORTRAIT");
	
	
	
	/**
	 * Package-private and not final, so code in this package can reassign it.
	 */
	String action;

	Event(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}
}
