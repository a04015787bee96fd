package com.peldatia.android.dodolcalendar.util;

/**
 * Dodol 캘린더 플랫폼 전체 NClick 태그를 정의한 enum 이다.
 * 
 * 
 */
public enum NClickTag {
	/**
	 * Statistics record the string passed to the constructor, not the constant name. Renaming a
	 * constant is harmless, but changing its string splits the counts.
	 */
	EXE_CNT("exe.cnt"),
	EXE_CNTW42("exe.w42"),
	EXE_CNTW44("exe.w44"),
	EXT_W42("wrg.42"),
	EXT_W44("wrg.44"),
	EXT_W55("wrg.55"),
	TOP_TODAY("top.today"), // 오늘로 이동 버튼
	TOP_PREVM("top.prevm"), // 화살표를 통해 지난달로 이동
	TOP_NEXTM("top.nextm"), // 화살표를 통해 다음달로 이동
	TOP_ADDPHOTO("top.photo"), // 사진 추가
	MNV_FPREVM("mnv.flpr"), // flick move. 이전달로 이동
	MNV_FNEXTM("mnv.flne"), // flick move. 다음달로 이동
	TAB_MEMO("mnv.day"), // 메모탭 열기
	
	MEMO_TABCLOSE("mem.close"), // 메모탭 닫기
	MEMO_STICKERTAB1("mem.sticker1"), // 스티커탭1 열기+스티커 선택
	MEMO_STICKERTAB2("mem.sticker2"), // 스티커탭2 열기+스티커 선택
	MEMO_STICKERTAB3("mem.sticker3"), // 스티커탭3 열기+스티커 선택
	MEMO_STICKERCHOOSE("mem.sticker"), // 스티커 선택
	MEMO_TABDEL("mem.tabdel"), // 메모 삭제
	MEMO_SAVESTICKER("mem.saves"), // 스티커만 저장
	MEMO_SAVEMEMO("mem.savet"), // 텍스트만 저장 
	MEMO_SAVESTICKERMEMO("mem.savest"), // 스티커+텍스트 저장
	
	WIDGET_TAB_STYLE("wgc.style"), // 위젯 스타일 변경 탭
	WIDGET_TAB_IMAGE("wgc.photo"), // 위젯 배경 변경 탭
	
	WIDGET_STYLE_MEMO("wgc.smemo"), // 위젯 스타일 변경-메모쓰기
	WIDGET_STYLE_FONT("wgc.sfont"), // 위젯 스타일 변경-폰트변경
	WIDGET_STYLE_CHANGE("wgc.sstyle"), // 위젯 스타일 변경-위젯간 스타일이동
	
	WIDGET_IMAGE_RESET("wgc.pdelall"), // 위젯 배경이미지-전체 초기화
	WIDGET_IMAGE_ADD("wgc.padd"), // 위젯 배경이미지-사진 추가
	WIDGET_IMAGE_DELETE("wgc.pdel"), // 위젯 배경이미지-삭제
	WIDGET_IMAGE_CROP("wgc.pcrop"), // 위젯 배경이미지-이미지 편집
	
	CONFIG_HOLIDAY("cnf.holi"), // 공휴일 표시 설정
	CONFIG_BACKUP("cnf.bak"), // 백업 버튼
	CONFIG_RESTORE("cnf.rst"), // 복구 버튼
	
	GNB_SET("gnb.set"), // 설정
	OPT_MOVE("opt.move"),
	OPT_CHGVIEW("opt.chgview"),
	
	SCH_ADD("sch.add"), // 스케줄 추가
	SCH_ALADD("sch.aladd"), // 알람 추가 설정
	SCH_ALDEL("sch.aldel"), // 알람 제거 설정
	SCH_STICKER("sch.sticker"), // 스티커 선택
	SCH_SAVE("sch.save"), // 저장버튼 선택
	SCH_CANCEL("sch.cancel"), // 취소버튼 선택
	
	SET_CALSET("set.calset"), // 달력설정
	SET_DECALENDAR("set.decalendar"), // 내 달력관리
	SET_HELP("set.help"), //  도움말
	SET_INFO("set.info"), //  앱 버전
	SET_ALLCAL("set.allcal"), //  모든 달력 보기 on/off
	SET_UPDATE("set.update"), //  업데이트
	SET_MWEB("set.mweb"),
	SET_ALLAPP("set.allapp"), //  모든 앱 알림
	SET_LOGOUT("set.logout"), //  로그아웃
	SET_MVIEW("set.mview"), //  월간뷰 리스트뷰 변경
	SET_SIZE("set.size"), //  일정크기 설정값 변경
	SET_TIME("set.time"), //  기준시간 설정값 변경
	SET_CAT("set.cat"), //  카테고리보기
	SET_DONE("set.done"), //  완료
	SET_NOTICE("set.notice"), //  알림설정. 활성화/비활성화 on/off
	SET_SOUND("set.sound"), //  알림설정. 사운드 on/off
	SET_VIBRATION("set.vibration"), //  알림설정. 진동 
	SET_NOTIPOP("set.notipop"), // 알림설정. 알림팝업구성
	SET_QUICK("set.quick"), //  알림설정. 화면 꺼진 상태에서 동작 on/off
	SET_ASK("set.ask"), //  피드백 보내기
	SET_RFB("set.rfb"), //  페이스북으로 공유
	SET_RKAKAO("set.rkakao"), //  카카오톡으로 공유하기
	SET_RLINE("set.rline"), //  라인으로 공유하기
	SET_RMORE("set.rmore"), //  더보기로 공유하기
	SET_GOAL("set.goal"),
	
	VIE_EDIT("vie.edit"), //  일정 상세보기 수정
	VIE_DEL("vie.del"), //  일정 상세보기 삭제
	VIE_YES("vie.yes"), //  일정 삭제 '예'
	VIE_CANCEL("vie.cancel"), //  일정 삭제 '취소'
	VIE_NO("vie.no"), //  일정 삭제 '아니요'
	
	// 시간표
	GNB_TIMETABLE("gnb.timetable"),
	TOP_TIMETABLE("top.timetable"),
	TOP_TADDSBJ("top.taddsbj"), //  과목추가버튼 선택
	OPT_TADD("opt.tadd"), // 시간표 추가
	OPT_TADDSBJ("opt.taddsbj"),
	OPT_TSEND("opt.tsend"), //  시간표 결과 보내기
	OPT_TSELECT("opt.tselect"), //  시간표 가지고 오기
	
	TTV_USTD("ttv.ustd"),
	TTV_HSTD("ttv.hstd"),
	TTV_MSTD("ttv.mstd"),
	TTV_ESTD("ttv.estd"),
	TTV_HIDE("ttv.hide"),
	SET_TTUSE("set.ttuse"),
	
	TOP_TSEND("top.tsend"), 
	
	TSN_COPY("tsn.copy"),
	TSN_KATALK("tsn.katalk"),
	TSN_LINE("tsn.line"),
	TSN_URL("tsn.url"),
	TSN_FACEBOOK("tsn.facebook"),
	TSN_MORE("tsn.more"),
	TSN_SMS("tsn.sms"),
	
	// GNB
	GNB_NAVER("pnb.naver"),
	GNB_MAIL("pnb.mail"),
	GNB_CONTACT("pnb.contacts"),
	GNB_MEMO("pnb.memo"),
	GNB_NDRIVE("pnb.ndrive"), 
	
	// D-DAY
	SCH_DDAY("sch.dday"),
	ANN_DDAY("ann.dday"),
	WSY_OK("wsy.ok"),
	WSY_CANCEL("wsy.cancel"), 
	VIE_DDAY("vie.dday"), // 디데이 수정
	
	EXE_Y21("exe.y21"),
	WGY_21SET("wgy.21set"),
	/**
	 * Several constants here share the same strings. For example, EXE_L44_NEXT and EXE_T44_PREV
	 * both send "wgt.44prev", so statistics count them as one event.
	 */
	EXE_L44_NEXT("wgt.44prev"),
	EXE_L44_PREV("wgt.44next"),
	EXE_T44_PREV("wgt.44prev"),
	EXE_T44_NEXT("wgt.44next"),
	
	// 채널
	TOP_FILTER("top.filter"),
	TOP_GROUP("top.group"),

	// 필터 채널 선택 다이얼로그
	FLT_ALL("flt.all"),
	FLT_MY("flt.my"),
	FLT_SUB("flt.sub"),
	FLT_SEND("flt.send"),
	FLT_SAVE("flt.save"),
	FLT_CANCEL("flt.cancel"),
	
	// GNB 채널설정 
	SET_MENU("set.menu"),//  설정페이지 진입
	SET_MUSE("set.muse"),
	SET_MMOVE("set.mmove"),//  채널편집모드 진입
	
	TOP_DATE("top.date"),//  날짜 선택
	SET_COLOR("set.color"),//  color 설정 팝업 진입시
	SET_CVIEW("set.cview"),
	SET_CSHOW("set.cshow"),
	SET_CSEND("set.csend"),//   채널 보내기
	SET_CNOTICE("set.cnotice"),//   채널별 알림 활성화 on/off
	SET_ALSCH("set.alsch"),//  채널별 일정 알림 받기 on/off
	SET_ALANN("set.alann"),//  채널별 공지 알림 받기 on/off
	
	SET_CSAVE("set.csave"),//    채널 색상 설정 시 저장시
	SET_CCANCEL("set.ccancel"),//   채널 색상 설정시 취소시

	CSN_URL("csn.url"),//  콘텐츠 공유 url
	CSN_COPY("csn.copy"),//  콘텐츠 공유 copy
	CSN_FACEBOOK("csn.facebook"),//  콘텐츠 공유 facebook
	CSN_LINE("csn.line"),//  콘텐츠 공유 line
	CSN_KATALK("csn.katalk"),//  콘텐츠 공유 kakao talk
	CSN_MORE("csn.more"),//    콘텐츠 공유 more


	WST_CAL("wst.cal"),
	ANT_THIS("ant.this"),
	ANT_ADD("ant.add"), //  공지 추가
	ANT_PAGE("ant.page"), //  페이지 넘김
	GNB_ANN("gnb.ann"),
	ANV_ENTER("anv.enter"),
	ANV_IMPORT_FB("anv.importfb"),
	ANV_MSG("anv.msg"),
	ANV_SMS("anv.sms"),
	ANV_FB("anv.fb"),
	ANV_KATALK("anv.katalk"),
	ANV_MORE("anv.more"),

	ANV_0FLPR("anv.0flpr"),
	ANV_0FLNE("anv.0flne"),
	ANV_FLPR("anv.flpr"),
	ANV_FLNE("anv.flne"),
	ANV_FBN("anv.fbn"),
	ANV_FBNCLOSE("anv.fbnclose"),

	SET_TAKEFBIR("set.takefbir"),
	FCB_TAKEBIR("fcb.takebir"),
	FCB_LATER("fcb.later"),

	VIE_SMS("vie.sms"), //  일정 상세보기 sms
	VIE_KATALK("vie.katalk"), //  일정 상세보기 카카오
	VIE_FACEBOOK("vie.facebook"), //  일정 상세보기 페이스북
	VIE_LINE("vie.line"), //  일정 상세보기 라인
	VIE_MORE("vie.more"),
	FILTER_SET("filter.set"),
	ANT_FILTER("ant.filter"),

	SET_CDELETE("set.cdelete"), // 채널 삭제
	SET_CINVITE("set.cinvite"), // 멤버 초대
	SET_CPSEND("set.cpsend"),	// 컨텐츠 공유(푸쉬)
	SET_CCOPYURL("set.ccopyurl"),	//채널 주소 복사하기
	SET_CPURL("set.cpurl"),
	SET_CPUBLIC("set.cpublic"),
	
	SET_TSAVE("set.tsave"), 			// 저장
	SET_TDEDIT("set.tdedit"), 	// 수정
	SET_TNOTICE("set.tnotice"),
	SET_ALSBJ("set.alsbj"),
	SET_TDELETE("set.tdelete"),
	SET_TCANCEL("set.tcancel"),
	SET_TSEND("set.tsend"),
	OPT_CSET("opt.cset"),
	OPT_CADD("opt.cadd"),

	SET_CNEW("set.cnew"),
	SET_CNFRIEND("set.cnfriend"),
	SET_CNLOVER("set.cnlover"),
	SET_CNFAMILY("set.cnfamily"),
	SET_CNTIMETABLE("set.cntimetable"),

	CIV_URL("civ.url"),
	CIV_COPY("civ.copy"),
	CIV_SMS("civ.sms"),
	CIV_LINE("civ.line"),
	CIV_KATALK("civ.katalk"),
	CIV_FACEBOOK("civ.facebook"),
	CIV_NMAIL("civ.nmail"),
	/**
	 * The semicolon ends the constant list. New tags go before it, each with a unique string so
	 * its counts stay separate.
	 */
	CSN_SMS("csn.sms");//  콘텐츠 공유 SMS
	
	/**
	 * 네이버 통계상에 위 enum 이름이 아닌 아래 값으로 입력된다.
	 */
	private String tag;

	/**
	 * Each tag string is fixed at declaration and is never changed afterwards.
	 */
	NClickTag(String tag) {
		this.tag = tag;
	}

	/**
	 * This value becomes the "a=" parameter of the click URL.
	 */
	public String getTag() {
		return tag;
	}
}
