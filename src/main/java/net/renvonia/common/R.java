package net.renvonia.common;

/**
 * Holds the string resource ids of this library, which are looked up at runtime through the
 * Android resource table. Like R$drawable beside it, each value must match the id the table
 * assigns to the string of the same name (res/values/public.xml pins both).
 */
public final class R {
    public static final class string {
        public static final int select_time = 0x7f1001a7;
        public static final int select_time_tip = 0x7f1001a8;
    }
}
