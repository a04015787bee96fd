/*
 * Defines five deployment phases as constant instances and keeps one process-wide current phase.
 * It can be set directly or by name, and other utilities read it through the isXxxPhase checks.
 */
package com.peldatia.android.dodolcalendar.util;

/**
 * Calendar 서비스가 운영될 수 있는 환경을 타입으로 정의한다.
 */
public class ServiceType {
	public static final ServiceType LOCAL = new ServiceType(1, "LOCAL");
	public static final ServiceType DEV = new ServiceType(2, "DEV");
	public static final ServiceType QA = new ServiceType(3, "QA");
	public static final ServiceType STAGE = new ServiceType(4, "STAGE");
	public static final ServiceType REAL = new ServiceType(5, "REAL");
	/**
	 * DEV until a setServiceType call.
	 */
	private static ServiceType currentType = DEV;

	public static ServiceType getServiceType() {
		return currentType;
	}

	public static void setServiceType(ServiceType serviceType) {
		ServiceType.currentType = serviceType;
	}
	
	public static void setServiceType(String serviceType) {
		ServiceType.currentType = of(serviceType);
	}

	/**
	 * A name that matches none of the five, null included, resolves to REAL; for example, of("qa")
	 * gives REAL because the match is case-sensitive.
	 */
	public static ServiceType of(String typeStr) {
		ServiceType result = REAL;
		if (REAL.typeStr.equals(typeStr)) {
			result = REAL;
		} else if (DEV.typeStr.equals(typeStr)) {
			result = DEV;
		} else if (QA.typeStr.equals(typeStr)) {
			result = QA;
		} else if (STAGE.typeStr.equals(typeStr)) {
			result = STAGE;
		} else if (LOCAL.typeStr.equals(typeStr)) {
			result = LOCAL;
		}
		return result;
	}

	public static boolean isRealPhase() {
		// currentType is declared as ServiceType, so this binds to the equals(ServiceType)
		// overload and compares type numbers.
		return REAL.equals(ServiceType.currentType) ? true : false;
	}
	public static boolean isLocalPhase() {
		return LOCAL.equals(ServiceType.currentType) ? true : false;
	}
	public static boolean isDevPhase() {
		return DEV.equals(ServiceType.currentType) ? true : false;
	}
	public static boolean isQaPhase() {
		return QA.equals(ServiceType.currentType) ? true : false;
	}
	
	public static boolean isStagePhase() {
		return STAGE.equals(ServiceType.currentType) ? true : false;
	}

	int type;
	String typeStr;

	ServiceType(int type, String typeStr) {
		this.type = type;
		this.typeStr = typeStr;
	}

	/**
	 * equals(Object) below compares identity instead; the overload Java picks depends on the
	 * argument's declared type.
	 */
	public boolean equals(ServiceType type) {
		return this.type == type.type ? true : false;
	}

	@Override
	public boolean equals(Object o) {
		return this == o ? true : false;
	}

	@Override
	public String toString() {
		return typeStr;
	}
}
