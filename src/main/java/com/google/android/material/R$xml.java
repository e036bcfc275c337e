/*
 * Groups int constants that identify XML resources with standalone badge names, for other code to
 * read as static fields.
 */
package com.google.android.material;

public final class R$xml {

    public static final int standalone_badge = 0x7f130000;

    public static final int standalone_badge_gravity_bottom_end = 0x7f130001;

    public static final int standalone_badge_gravity_bottom_start = 0x7f130002;

    public static final int standalone_badge_gravity_top_start = 0x7f130003;

    public static final int standalone_badge_offset = 0x7f130004;

    /**
     * The private constructor prevents instantiation, so the class is used only through its static
     * fields.
     */
    private R$xml() {
    }
}
