package com.peldatia.android.dodolcalendar.util;

import com.peldatia.android.dodolcalendar.DodolCalendarApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * NClickManager는 NClick 트래픽을 담당하는 클래스이다. 싱글톤을 기반으로 구현하였다.
 * 
 */
public class NClickManager {
	/** NClick 상수 변수 */
	private static final String PREFIX = "/cc?nsc=YOUR_NCLICK_SERVICE_CODE&a=";
	private static final String POSTFIX = "&m=0&u=about%3Ablank";
	/** 싱글톤 인스턴스 */
	static NClickManager manager;
	/** NClick 통신을 위해 Thread Pool (1개) 를 사용한다. */
	private static ExecutorService workExecutor;
	/** NClick 서버 주소이다. 서비스 단계에 따라 결정된다. */
	private static String nclickHost;
	/** NClick 트래픽 발생 여부 */
	private boolean needNClicks;

	/**
	 * The host is chosen once, from the phase at construction time. A later phase change takes
	 * effect only after close() and a new getInstance().
	 */
	private NClickManager() {
		needNClicks = true;
		if (ServiceType.isRealPhase()) {
			nclickHost = "http://cc.naver.com";
		} else {
			nclickHost = "http://alpha-cc.naver.com";
		}
		// A single worker thread sends requests one at a time, in the order they were submitted.
		workExecutor = Executors.newFixedThreadPool(1);
	}

	/** NClickManager Engine 객체를 종료한다. */
	public void close() {
		if (workExecutor != null) {
			workExecutor.shutdown();
		}
		// Clearing both static fields makes the next getInstance() build a new instance with its
		// own executor.
		manager = null;
		workExecutor = null;
	}

	/** NClickManager 객체를 반환한다. */
	public static NClickManager getInstance() {
		// This check is not synchronized, so the first call is expected to come from one thread.
		if (manager == null) {
			manager = new NClickManager();
		}
		return manager;
	}

	/**
	 * 특정한 NClick 태그를 전송한다.
	 * @param aTag
	 */
	public void requestNClick(NClickTag aTag) {
		// When tracking is off or there is no network, the event is dropped, not queued for later.
		if ((needNClicks) && SystemUtil.isConnectNetwork(DodolCalendarApplication.getContext())) {
			String ccUrl = createCCUrl(aTag);
			NClickDataWorker worker = new NClickDataWorker(ccUrl);
			workExecutor.execute(worker);
		}
	}

	/**
	 * NClick 값의 전송 여부를 설정한다.
	 */
	public void needsExeCount(boolean aNeedCount) {
		needNClicks = aNeedCount;
	}

	/**
	 * 현재 NClick 전송 여부를 반환한다.
	 */
	public boolean getExeCount() {
		return needNClicks;
	}

	/**
	 * NClick URL 주소를 생성한다.
	 * @param aNClickTag NClick 태그값을 NClickTag enum 으로 전달한다.
	 * @return 최종적으로 HTTP 통신을 위한 cc URL주소를 반환한다. 
	 */
	private String createCCUrl(NClickTag aNClickTag) {
		StringBuilder ccUrl = new StringBuilder();
		// For tag "top.today" this gives host + "/cc?nsc=...&a=top.today&m=0&u=about%3Ablank". The
		// tag goes in unencoded, so tag strings must stay URL-safe.
		ccUrl.append(nclickHost).append(PREFIX).append(aNClickTag.getTag()).append(POSTFIX);
		return ccUrl.toString();
	}
}
