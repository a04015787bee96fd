/*
 * Enumerates sticker packages with fixed numeric ids 1 to 5. of looks up a package by id and
 * throws a RuntimeException for any other value, such as 0 or 6.
 */
package com.peldatia.android.dodolcalendar.bean;

public enum StickerPackageType {
    MONO(1),
    CALENDAR(2),
    BROWN_AND_CONY(3),
    MOON_AND_JAMES(4),
    CHERRYCOCO(5);

    int id;

    StickerPackageType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static StickerPackageType of(int id) {
        for (StickerPackageType type : values())
            if (type.id == id)
                return type;

        throw new RuntimeException("Undefined StickerPackageType: " + id);
    }
}
