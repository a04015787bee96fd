package com.peldatia.android.dodolcalendar.database;

import android.content.Context;

/**
 * example)
 * <code>
 *  ImportBirthdayByCSV.importBirthday(context);
 * </code>
 */
public class ImportBirthdayByCSV {

    /**
     * Sticker ids used by the birthday import; their meaning is not defined in this class.
     */
    private static final int[] stickerIds = new int[] {
            1030,
            3640,
            3080,
            1260,
            3800,
            3050,
            1290,
            3490,
            3160,
    };

    /**
     * 사용예<br>
     * ImportBirthdayByCSV.importBirthday(context);
     *
     * @param context 안드로이드 시스템으로부터 전달되는 Context
     */
    public static void importBirthday(Context context) {
    }
}
