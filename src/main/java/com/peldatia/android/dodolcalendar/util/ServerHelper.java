/*
 * Chooses a server host from the current ServiceType phase and builds the sticker URLs on that
 * host over plain http.
 */
package com.peldatia.android.dodolcalendar.util;

public class ServerHelper {
	public static final String USER_AGENT = "dodolCalendarApp";
	public static final String LOCAL_SERVER_HOST = "10.75.16.49:8080";
	public static final String DEV_SERVER_HOST = "10.101.58.96";
	public static final String REAL_SERVER_HOST = "util-server.example";
	
	/**
	 * REAL and LOCAL each have their own host; DEV, QA and STAGE all use the dev host.
	 */
	public static final String getServerHost() {
		return ServiceType.isRealPhase() ? REAL_SERVER_HOST : 
			ServiceType.isLocalPhase() ? LOCAL_SERVER_HOST : DEV_SERVER_HOST;
	}
	
	public static final String getStickerPackageXMLUrl() {
		StringBuilder builder = new StringBuilder("http://");
		builder.append(getServerHost()).append("/downloads/stickers/xml/packages_dodolcalendar.xml");
		return builder.toString();
	}
	
	public static final String getStickerDownloadUrl() {
		StringBuilder builder = new StringBuilder("http://");
		builder.append(getServerHost()).append("/downloads");
		return builder.toString();
	}
}
