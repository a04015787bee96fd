package com.peldatia.android.dodolcalendar.util;

/**
 * 런처 종류. LauncherInfo.getName() (패키지명 + 클래스명) 의 앞부분으로 가린다.
 * paddingDp 는 상태바와 독이 차지하는 높이 (추정값).
 */
public enum LauncherType {
	DODOL("com.peldatia.launcher", 90f),
	ANDROID("", 105f);

	private final String prefix;
	private final float paddingDp;

	LauncherType(String prefix, float paddingDp) {
		this.prefix = prefix;
		this.paddingDp = paddingDp;
	}

	/**
	 * Types are checked in declaration order and the first prefix that begins launcherName wins,
	 * so a narrower prefix must be declared before a broader one. ANDROID is the fallback. A null
	 * name throws NullPointerException.
	 */
	public static LauncherType getType(String launcherName) {
		for (LauncherType type : values()) {
			if (launcherName.startsWith(type.prefix)) {
				return type;
			}
		}
		return ANDROID;
	}

	public float getPaddingDp() {
		return paddingDp;
	}
}
