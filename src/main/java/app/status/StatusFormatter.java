/*
 * Turns a vehicle's packed status words into comma-joined display texts and picks a map icon from
 * them. buildStatusTexts, buildGpsStatusTexts and buildDeviceStatusTexts each test bits, add
 * localized strings to two lists and join each list into a slot of the returned array. Alarm texts
 * pass through addTextByFlag, which reads the app's alarmShieldMap to pick the list. addAdasAlarms
 * and addBsdAlarms are shared by the last two builders. getStatusIcon runs all three builders and
 * checks only whether certain slots are empty to choose a state row, and uses directionSector for
 * the column, in the table for the tag. The class holds no state of its own; it only reads
 * alarmShieldMap and speedUnit from GViewerApp.
 */
package app.status;

import android.app.Application;

import androidx.appcompat.widget.h_2;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.google.code.microlog4android.LoggerFactory;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Every member is static. Wherever an alarm text is classified, the Application argument is cast
 * to GViewerApp. A caller passing any other Application subclass gets a ClassCastException as soon
 * as one of those bits is set.
 */
public class StatusFormatter {
    // Icon tables: [state row][direction sector]
    public static final int[][] typeOneIcons = {
            {R.drawable.device_1_online_1, R.drawable.device_1_online_2, R.drawable.device_1_online_3, R.drawable.device_1_online_4, R.drawable.device_1_online_5, R.drawable.device_1_online_6, R.drawable.device_1_online_7, R.drawable.device_1_online_8},
            {R.drawable.device_1_offline_1, R.drawable.device_1_offline_2, R.drawable.device_1_offline_3, R.drawable.device_1_offline_4, R.drawable.device_1_offline_5, R.drawable.device_1_offline_6, R.drawable.device_1_offline_7, R.drawable.device_1_offline_8},
            {R.drawable.device_1_alarm_1, R.drawable.device_1_alarm_2, R.drawable.device_1_alarm_3, R.drawable.device_1_alarm_4, R.drawable.device_1_alarm_5, R.drawable.device_1_alarm_6, R.drawable.device_1_alarm_7, R.drawable.device_1_alarm_8},
            {R.drawable.device_1_nogps_1, R.drawable.device_1_nogps_2, R.drawable.device_1_nogps_3, R.drawable.device_1_nogps_4, R.drawable.device_1_nogps_5, R.drawable.device_1_nogps_6, R.drawable.device_1_nogps_7, R.drawable.device_1_nogps_8},
            {R.drawable.device_1_stopaccon_1, R.drawable.device_1_stopaccon_2, R.drawable.device_1_stopaccon_3, R.drawable.device_1_stopaccon_4, R.drawable.device_1_stopaccon_5, R.drawable.device_1_stopaccon_6, R.drawable.device_1_stopaccon_7, R.drawable.device_1_stopaccon_8},
            {R.drawable.device_1_stopaccoff_1, R.drawable.device_1_stopaccoff_2, R.drawable.device_1_stopaccoff_3, R.drawable.device_1_stopaccoff_4, R.drawable.device_1_stopaccoff_5, R.drawable.device_1_stopaccoff_6, R.drawable.device_1_stopaccoff_7, R.drawable.device_1_stopaccoff_8}
    };
    /**
     * Chosen when the tag is 2. Every table below has the same six-by-eight layout and is indexed
     * the same way.
     */
    public static final int[][] typeTwoIcons = {
            {R.drawable.device_2_online_1, R.drawable.device_2_online_2, R.drawable.device_2_online_3, R.drawable.device_2_online_4, R.drawable.device_2_online_5, R.drawable.device_2_online_6, R.drawable.device_2_online_7, R.drawable.device_2_online_8},
            {R.drawable.device_2_offline_1, R.drawable.device_2_offline_2, R.drawable.device_2_offline_3, R.drawable.device_2_offline_4, R.drawable.device_2_offline_5, R.drawable.device_2_offline_6, R.drawable.device_2_offline_7, R.drawable.device_2_offline_8},
            {R.drawable.device_2_alarm_1, R.drawable.device_2_alarm_2, R.drawable.device_2_alarm_3, R.drawable.device_2_alarm_4, R.drawable.device_2_alarm_5, R.drawable.device_2_alarm_6, R.drawable.device_2_alarm_7, R.drawable.device_2_alarm_8},
            {R.drawable.device_2_nogps_1, R.drawable.device_2_nogps_2, R.drawable.device_2_nogps_3, R.drawable.device_2_nogps_4, R.drawable.device_2_nogps_5, R.drawable.device_2_nogps_6, R.drawable.device_2_nogps_7, R.drawable.device_2_nogps_8},
            {R.drawable.device_2_stopaccon_1, R.drawable.device_2_stopaccon_2, R.drawable.device_2_stopaccon_3, R.drawable.device_2_stopaccon_4, R.drawable.device_2_stopaccon_5, R.drawable.device_2_stopaccon_6, R.drawable.device_2_stopaccon_7, R.drawable.device_2_stopaccon_8},
            {R.drawable.device_2_stopaccoff_1, R.drawable.device_2_stopaccoff_2, R.drawable.device_2_stopaccoff_3, R.drawable.device_2_stopaccoff_4, R.drawable.device_2_stopaccoff_5, R.drawable.device_2_stopaccoff_6, R.drawable.device_2_stopaccoff_7, R.drawable.device_2_stopaccoff_8}
    };
    public static final int[][] typeThreeIcons = {
            {R.drawable.device_3_online_1, R.drawable.device_3_online_2, R.drawable.device_3_online_3, R.drawable.device_3_online_4, R.drawable.device_3_online_5, R.drawable.device_3_online_6, R.drawable.device_3_online_7, R.drawable.device_3_online_8},
            {R.drawable.device_3_offline_1, R.drawable.device_3_offline_2, R.drawable.device_3_offline_3, R.drawable.device_3_offline_4, R.drawable.device_3_offline_5, R.drawable.device_3_offline_6, R.drawable.device_3_offline_7, R.drawable.device_3_offline_8},
            {R.drawable.device_3_alarm_1, R.drawable.device_3_alarm_2, R.drawable.device_3_alarm_3, R.drawable.device_3_alarm_4, R.drawable.device_3_alarm_5, R.drawable.device_3_alarm_6, R.drawable.device_3_alarm_7, R.drawable.device_3_alarm_8},
            {R.drawable.device_3_nogps_1, R.drawable.device_3_nogps_2, R.drawable.device_3_nogps_3, R.drawable.device_3_nogps_4, R.drawable.device_3_nogps_5, R.drawable.device_3_nogps_6, R.drawable.device_3_nogps_7, R.drawable.device_3_nogps_8},
            {R.drawable.device_3_stopaccon_1, R.drawable.device_3_stopaccon_2, R.drawable.device_3_stopaccon_3, R.drawable.device_3_stopaccon_4, R.drawable.device_3_stopaccon_5, R.drawable.device_3_stopaccon_6, R.drawable.device_3_stopaccon_7, R.drawable.device_3_stopaccon_8},
            {R.drawable.device_3_stopaccoff_1, R.drawable.device_3_stopaccoff_2, R.drawable.device_3_stopaccoff_3, R.drawable.device_3_stopaccoff_4, R.drawable.device_3_stopaccoff_5, R.drawable.device_3_stopaccoff_6, R.drawable.device_3_stopaccoff_7, R.drawable.device_3_stopaccoff_8}
    };
    public static final int[][] typeFourIcons = {
            {R.drawable.device_4_online_1, R.drawable.device_4_online_2, R.drawable.device_4_online_3, R.drawable.device_4_online_4, R.drawable.device_4_online_5, R.drawable.device_4_online_6, R.drawable.device_4_online_7, R.drawable.device_4_online_8},
            {R.drawable.device_4_offline_1, R.drawable.device_4_offline_2, R.drawable.device_4_offline_3, R.drawable.device_4_offline_4, R.drawable.device_4_offline_5, R.drawable.device_4_offline_6, R.drawable.device_4_offline_7, R.drawable.device_4_offline_8},
            {R.drawable.device_4_alarm_1, R.drawable.device_4_alarm_2, R.drawable.device_4_alarm_3, R.drawable.device_4_alarm_4, R.drawable.device_4_alarm_5, R.drawable.device_4_alarm_6, R.drawable.device_4_alarm_7, R.drawable.device_4_alarm_8},
            {R.drawable.device_4_nogps_1, R.drawable.device_4_nogps_2, R.drawable.device_4_nogps_3, R.drawable.device_4_nogps_4, R.drawable.device_4_nogps_5, R.drawable.device_4_nogps_6, R.drawable.device_4_nogps_7, R.drawable.device_4_nogps_8},
            {R.drawable.device_4_stopaccon_1, R.drawable.device_4_stopaccon_2, R.drawable.device_4_stopaccon_3, R.drawable.device_4_stopaccon_4, R.drawable.device_4_stopaccon_5, R.drawable.device_4_stopaccon_6, R.drawable.device_4_stopaccon_7, R.drawable.device_4_stopaccon_8},
            {R.drawable.device_4_stopaccoff_1, R.drawable.device_4_stopaccoff_2, R.drawable.device_4_stopaccoff_3, R.drawable.device_4_stopaccoff_4, R.drawable.device_4_stopaccoff_5, R.drawable.device_4_stopaccoff_6, R.drawable.device_4_stopaccoff_7, R.drawable.device_4_stopaccoff_8}
    };
    public static final int[][] typeFiveIcons = {
            {R.drawable.device_5_online_1, R.drawable.device_5_online_2, R.drawable.device_5_online_3, R.drawable.device_5_online_4, R.drawable.device_5_online_5, R.drawable.device_5_online_6, R.drawable.device_5_online_7, R.drawable.device_5_online_8},
            {R.drawable.device_5_offline_1, R.drawable.device_5_offline_2, R.drawable.device_5_offline_3, R.drawable.device_5_offline_4, R.drawable.device_5_offline_5, R.drawable.device_5_offline_6, R.drawable.device_5_offline_7, R.drawable.device_5_offline_8},
            {R.drawable.device_5_alarm_1, R.drawable.device_5_alarm_2, R.drawable.device_5_alarm_3, R.drawable.device_5_alarm_4, R.drawable.device_5_alarm_5, R.drawable.device_5_alarm_6, R.drawable.device_5_alarm_7, R.drawable.device_5_alarm_8},
            {R.drawable.device_5_nogps_1, R.drawable.device_5_nogps_2, R.drawable.device_5_nogps_3, R.drawable.device_5_nogps_4, R.drawable.device_5_nogps_5, R.drawable.device_5_nogps_6, R.drawable.device_5_nogps_7, R.drawable.device_5_nogps_8},
            {R.drawable.device_5_stopaccon_1, R.drawable.device_5_stopaccon_2, R.drawable.device_5_stopaccon_3, R.drawable.device_5_stopaccon_4, R.drawable.device_5_stopaccon_5, R.drawable.device_5_stopaccon_6, R.drawable.device_5_stopaccon_7, R.drawable.device_5_stopaccon_8},
            {R.drawable.device_5_stopaccoff_1, R.drawable.device_5_stopaccoff_2, R.drawable.device_5_stopaccoff_3, R.drawable.device_5_stopaccoff_4, R.drawable.device_5_stopaccoff_5, R.drawable.device_5_stopaccoff_6, R.drawable.device_5_stopaccoff_7, R.drawable.device_5_stopaccoff_8}
    };
    public static final int[][] typeSixIcons = {
            {R.drawable.device_6_online_1, R.drawable.device_6_online_2, R.drawable.device_6_online_3, R.drawable.device_6_online_4, R.drawable.device_6_online_5, R.drawable.device_6_online_6, R.drawable.device_6_online_7, R.drawable.device_6_online_8},
            {R.drawable.device_6_offline_1, R.drawable.device_6_offline_2, R.drawable.device_6_offline_3, R.drawable.device_6_offline_4, R.drawable.device_6_offline_5, R.drawable.device_6_offline_6, R.drawable.device_6_offline_7, R.drawable.device_6_offline_8},
            {R.drawable.device_6_alarm_1, R.drawable.device_6_alarm_2, R.drawable.device_6_alarm_3, R.drawable.device_6_alarm_4, R.drawable.device_6_alarm_5, R.drawable.device_6_alarm_6, R.drawable.device_6_alarm_7, R.drawable.device_6_alarm_8},
            {R.drawable.device_6_nogps_1, R.drawable.device_6_nogps_2, R.drawable.device_6_nogps_3, R.drawable.device_6_nogps_4, R.drawable.device_6_nogps_5, R.drawable.device_6_nogps_6, R.drawable.device_6_nogps_7, R.drawable.device_6_nogps_8},
            {R.drawable.device_6_stopaccon_1, R.drawable.device_6_stopaccon_2, R.drawable.device_6_stopaccon_3, R.drawable.device_6_stopaccon_4, R.drawable.device_6_stopaccon_5, R.drawable.device_6_stopaccon_6, R.drawable.device_6_stopaccon_7, R.drawable.device_6_stopaccon_8},
            {R.drawable.device_6_stopaccoff_1, R.drawable.device_6_stopaccoff_2, R.drawable.device_6_stopaccoff_3, R.drawable.device_6_stopaccoff_4, R.drawable.device_6_stopaccoff_5, R.drawable.device_6_stopaccoff_6, R.drawable.device_6_stopaccoff_7, R.drawable.device_6_stopaccoff_8}
    };
    public static final int[][] typeSevenIcons = {
            {R.drawable.device_7_online_1, R.drawable.device_7_online_2, R.drawable.device_7_online_3, R.drawable.device_7_online_4, R.drawable.device_7_online_5, R.drawable.device_7_online_6, R.drawable.device_7_online_7, R.drawable.device_7_online_8},
            {R.drawable.device_7_offline_1, R.drawable.device_7_offline_2, R.drawable.device_7_offline_3, R.drawable.device_7_offline_4, R.drawable.device_7_offline_5, R.drawable.device_7_offline_6, R.drawable.device_7_offline_7, R.drawable.device_7_offline_8},
            {R.drawable.device_7_alarm_1, R.drawable.device_7_alarm_2, R.drawable.device_7_alarm_3, R.drawable.device_7_alarm_4, R.drawable.device_7_alarm_5, R.drawable.device_7_alarm_6, R.drawable.device_7_alarm_7, R.drawable.device_7_alarm_8},
            {R.drawable.device_7_nogps_1, R.drawable.device_7_nogps_2, R.drawable.device_7_nogps_3, R.drawable.device_7_nogps_4, R.drawable.device_7_nogps_5, R.drawable.device_7_nogps_6, R.drawable.device_7_nogps_7, R.drawable.device_7_nogps_8},
            {R.drawable.device_7_stopaccon_1, R.drawable.device_7_stopaccon_2, R.drawable.device_7_stopaccon_3, R.drawable.device_7_stopaccon_4, R.drawable.device_7_stopaccon_5, R.drawable.device_7_stopaccon_6, R.drawable.device_7_stopaccon_7, R.drawable.device_7_stopaccon_8},
            {R.drawable.device_7_stopaccoff_1, R.drawable.device_7_stopaccoff_2, R.drawable.device_7_stopaccoff_3, R.drawable.device_7_stopaccoff_4, R.drawable.device_7_stopaccoff_5, R.drawable.device_7_stopaccoff_6, R.drawable.device_7_stopaccoff_7, R.drawable.device_7_stopaccoff_8}
    };
    public static final int[][] typeEightIcons = {
            {R.drawable.device_8_online_1, R.drawable.device_8_online_2, R.drawable.device_8_online_3, R.drawable.device_8_online_4, R.drawable.device_8_online_5, R.drawable.device_8_online_6, R.drawable.device_8_online_7, R.drawable.device_8_online_8},
            {R.drawable.device_8_online_1, R.drawable.device_8_online_2, R.drawable.device_8_online_3, R.drawable.device_8_online_4, R.drawable.device_8_online_5, R.drawable.device_8_online_6, R.drawable.device_8_online_7, R.drawable.device_8_online_8},
            {R.drawable.device_8_online_1, R.drawable.device_8_online_2, R.drawable.device_8_online_3, R.drawable.device_8_online_4, R.drawable.device_8_online_5, R.drawable.device_8_online_6, R.drawable.device_8_online_7, R.drawable.device_8_online_8},
            {R.drawable.device_8_online_1, R.drawable.device_8_online_2, R.drawable.device_8_online_3, R.drawable.device_8_online_4, R.drawable.device_8_online_5, R.drawable.device_8_online_6, R.drawable.device_8_online_7, R.drawable.device_8_online_8},
            {R.drawable.device_8_online_1, R.drawable.device_8_online_2, R.drawable.device_8_online_3, R.drawable.device_8_online_4, R.drawable.device_8_online_5, R.drawable.device_8_online_6, R.drawable.device_8_online_7, R.drawable.device_8_online_8},
            {R.drawable.device_8_online_1, R.drawable.device_8_online_2, R.drawable.device_8_online_3, R.drawable.device_8_online_4, R.drawable.device_8_online_5, R.drawable.device_8_online_6, R.drawable.device_8_online_7, R.drawable.device_8_online_8}
    };
    public static final int[][] typeNineIcons = {
            {R.drawable.device_9_online_1, R.drawable.device_9_online_2, R.drawable.device_9_online_3, R.drawable.device_9_online_4, R.drawable.device_9_online_5, R.drawable.device_9_online_6, R.drawable.device_9_online_7, R.drawable.device_9_online_8},
            {R.drawable.device_9_offline_1, R.drawable.device_9_offline_2, R.drawable.device_9_offline_3, R.drawable.device_9_offline_4, R.drawable.device_9_offline_5, R.drawable.device_9_offline_6, R.drawable.device_9_offline_7, R.drawable.device_9_offline_8},
            {R.drawable.device_9_alarm_1, R.drawable.device_9_alarm_2, R.drawable.device_9_alarm_3, R.drawable.device_9_alarm_4, R.drawable.device_9_alarm_5, R.drawable.device_9_alarm_6, R.drawable.device_9_alarm_7, R.drawable.device_9_alarm_8},
            {R.drawable.device_9_nogps_1, R.drawable.device_9_nogps_2, R.drawable.device_9_nogps_3, R.drawable.device_9_nogps_4, R.drawable.device_9_nogps_5, R.drawable.device_9_nogps_6, R.drawable.device_9_nogps_7, R.drawable.device_9_nogps_8},
            {R.drawable.device_9_stopaccon_1, R.drawable.device_9_stopaccon_2, R.drawable.device_9_stopaccon_3, R.drawable.device_9_stopaccon_4, R.drawable.device_9_stopaccon_5, R.drawable.device_9_stopaccon_6, R.drawable.device_9_stopaccon_7, R.drawable.device_9_stopaccon_8},
            {R.drawable.device_9_stopaccoff_1, R.drawable.device_9_stopaccoff_2, R.drawable.device_9_stopaccoff_3, R.drawable.device_9_stopaccoff_4, R.drawable.device_9_stopaccoff_5, R.drawable.device_9_stopaccoff_6, R.drawable.device_9_stopaccoff_7, R.drawable.device_9_stopaccoff_8}
    };
    public static final int[][] typeTenIcons = {
            {R.drawable.device_10_online_1, R.drawable.device_10_online_2, R.drawable.device_10_online_3, R.drawable.device_10_online_4, R.drawable.device_10_online_5, R.drawable.device_10_online_6, R.drawable.device_10_online_7, R.drawable.device_10_online_8},
            {R.drawable.device_10_offline_1, R.drawable.device_10_offline_2, R.drawable.device_10_offline_3, R.drawable.device_10_offline_4, R.drawable.device_10_offline_5, R.drawable.device_10_offline_6, R.drawable.device_10_offline_7, R.drawable.device_10_offline_8},
            {R.drawable.device_10_alarm_1, R.drawable.device_10_alarm_2, R.drawable.device_10_alarm_3, R.drawable.device_10_alarm_4, R.drawable.device_10_alarm_5, R.drawable.device_10_alarm_6, R.drawable.device_10_alarm_7, R.drawable.device_10_alarm_8},
            {R.drawable.device_10_nogps_1, R.drawable.device_10_nogps_2, R.drawable.device_10_nogps_3, R.drawable.device_10_nogps_4, R.drawable.device_10_nogps_5, R.drawable.device_10_nogps_6, R.drawable.device_10_nogps_7, R.drawable.device_10_nogps_8},
            {R.drawable.device_10_stopaccon_1, R.drawable.device_10_stopaccon_2, R.drawable.device_10_stopaccon_3, R.drawable.device_10_stopaccon_4, R.drawable.device_10_stopaccon_5, R.drawable.device_10_stopaccon_6, R.drawable.device_10_stopaccon_7, R.drawable.device_10_stopaccon_8},
            {R.drawable.device_10_stopaccoff_1, R.drawable.device_10_stopaccoff_2, R.drawable.device_10_stopaccoff_3, R.drawable.device_10_stopaccoff_4, R.drawable.device_10_stopaccoff_5, R.drawable.device_10_stopaccoff_6, R.drawable.device_10_stopaccoff_7, R.drawable.device_10_stopaccoff_8}
    };
    /**
     * getStatusIcon gives tags 17, 18, 19 and 25 tables of their own. Tags 11 to 16, 20 to 24 and
     * any other unlisted value fall back to typeOneIcons.
     */
    public static final int[][] typeSeventeenIcons = {
            {R.drawable.device_17_online_1, R.drawable.device_17_online_2, R.drawable.device_17_online_3, R.drawable.device_17_online_4, R.drawable.device_17_online_5, R.drawable.device_17_online_6, R.drawable.device_17_online_7, R.drawable.device_17_online_8},
            {R.drawable.device_17_offline_1, R.drawable.device_17_offline_2, R.drawable.device_17_offline_3, R.drawable.device_17_offline_4, R.drawable.device_17_offline_5, R.drawable.device_17_offline_6, R.drawable.device_17_offline_7, R.drawable.device_17_offline_8},
            {R.drawable.device_17_alarm_1, R.drawable.device_17_alarm_2, R.drawable.device_17_alarm_3, R.drawable.device_17_alarm_4, R.drawable.device_17_alarm_5, R.drawable.device_17_alarm_6, R.drawable.device_17_alarm_7, R.drawable.device_17_alarm_8},
            {R.drawable.device_17_nogps_1, R.drawable.device_17_nogps_2, R.drawable.device_17_nogps_3, R.drawable.device_17_nogps_4, R.drawable.device_17_nogps_5, R.drawable.device_17_nogps_6, R.drawable.device_17_nogps_7, R.drawable.device_17_nogps_8},
            {R.drawable.device_17_stopaccon_1, R.drawable.device_17_stopaccon_2, R.drawable.device_17_stopaccon_3, R.drawable.device_17_stopaccon_4, R.drawable.device_17_stopaccon_5, R.drawable.device_17_stopaccon_6, R.drawable.device_17_stopaccon_7, R.drawable.device_17_stopaccon_8},
            {R.drawable.device_17_stopaccoff_1, R.drawable.device_17_stopaccoff_2, R.drawable.device_17_stopaccoff_3, R.drawable.device_17_stopaccoff_4, R.drawable.device_17_stopaccoff_5, R.drawable.device_17_stopaccoff_6, R.drawable.device_17_stopaccoff_7, R.drawable.device_17_stopaccoff_8}
    };
    public static final int[][] typeEighteenIcons = {
            {R.drawable.device_18_online_1, R.drawable.device_18_online_2, R.drawable.device_18_online_3, R.drawable.device_18_online_4, R.drawable.device_18_online_5, R.drawable.device_18_online_6, R.drawable.device_18_online_7, R.drawable.device_18_online_8},
            {R.drawable.device_18_offline_1, R.drawable.device_18_offline_2, R.drawable.device_18_offline_3, R.drawable.device_18_offline_4, R.drawable.device_18_offline_5, R.drawable.device_18_offline_6, R.drawable.device_18_offline_7, R.drawable.device_18_offline_8},
            {R.drawable.device_18_alarm_1, R.drawable.device_18_alarm_2, R.drawable.device_18_alarm_3, R.drawable.device_18_alarm_4, R.drawable.device_18_alarm_5, R.drawable.device_18_alarm_6, R.drawable.device_18_alarm_7, R.drawable.device_18_alarm_8},
            {R.drawable.device_18_nogps_1, R.drawable.device_18_nogps_2, R.drawable.device_18_nogps_3, R.drawable.device_18_nogps_4, R.drawable.device_18_nogps_5, R.drawable.device_18_nogps_6, R.drawable.device_18_nogps_7, R.drawable.device_18_nogps_8},
            {R.drawable.device_18_stopaccon_1, R.drawable.device_18_stopaccon_2, R.drawable.device_18_stopaccon_3, R.drawable.device_18_stopaccon_4, R.drawable.device_18_stopaccon_5, R.drawable.device_18_stopaccon_6, R.drawable.device_18_stopaccon_7, R.drawable.device_18_stopaccon_8},
            {R.drawable.device_18_stopaccoff_1, R.drawable.device_18_stopaccoff_2, R.drawable.device_18_stopaccoff_3, R.drawable.device_18_stopaccoff_4, R.drawable.device_18_stopaccoff_5, R.drawable.device_18_stopaccoff_6, R.drawable.device_18_stopaccoff_7, R.drawable.device_18_stopaccoff_8}
    };
    public static final int[][] typeNineteenIcons = {
            {R.drawable.device_19_online_1, R.drawable.device_19_online_2, R.drawable.device_19_online_3, R.drawable.device_19_online_4, R.drawable.device_19_online_5, R.drawable.device_19_online_6, R.drawable.device_19_online_7, R.drawable.device_19_online_8},
            {R.drawable.device_19_offline_1, R.drawable.device_19_offline_2, R.drawable.device_19_offline_3, R.drawable.device_19_offline_4, R.drawable.device_19_offline_5, R.drawable.device_19_offline_6, R.drawable.device_19_offline_7, R.drawable.device_19_offline_8},
            {R.drawable.device_19_alarm_1, R.drawable.device_19_alarm_2, R.drawable.device_19_alarm_3, R.drawable.device_19_alarm_4, R.drawable.device_19_alarm_5, R.drawable.device_19_alarm_6, R.drawable.device_19_alarm_7, R.drawable.device_19_alarm_8},
            {R.drawable.device_19_nogps_1, R.drawable.device_19_nogps_2, R.drawable.device_19_nogps_3, R.drawable.device_19_nogps_4, R.drawable.device_19_nogps_5, R.drawable.device_19_nogps_6, R.drawable.device_19_nogps_7, R.drawable.device_19_nogps_8},
            {R.drawable.device_19_stopaccon_1, R.drawable.device_19_stopaccon_2, R.drawable.device_19_stopaccon_3, R.drawable.device_19_stopaccon_4, R.drawable.device_19_stopaccon_5, R.drawable.device_19_stopaccon_6, R.drawable.device_19_stopaccon_7, R.drawable.device_19_stopaccon_8},
            {R.drawable.device_19_stopaccoff_1, R.drawable.device_19_stopaccoff_2, R.drawable.device_19_stopaccoff_3, R.drawable.device_19_stopaccoff_4, R.drawable.device_19_stopaccoff_5, R.drawable.device_19_stopaccoff_6, R.drawable.device_19_stopaccoff_7, R.drawable.device_19_stopaccoff_8}
    };
    public static final int[][] typeTwentyFiveIcons = {
            {R.drawable.device_25_online_1, R.drawable.device_25_online_2, R.drawable.device_25_online_3, R.drawable.device_25_online_4, R.drawable.device_25_online_5, R.drawable.device_25_online_6, R.drawable.device_25_online_7, R.drawable.device_25_online_8},
            {R.drawable.device_25_offline_1, R.drawable.device_25_offline_2, R.drawable.device_25_offline_3, R.drawable.device_25_offline_4, R.drawable.device_25_offline_5, R.drawable.device_25_offline_6, R.drawable.device_25_offline_7, R.drawable.device_25_offline_8},
            {R.drawable.device_25_alarm_1, R.drawable.device_25_alarm_2, R.drawable.device_25_alarm_3, R.drawable.device_25_alarm_4, R.drawable.device_25_alarm_5, R.drawable.device_25_alarm_6, R.drawable.device_25_alarm_7, R.drawable.device_25_alarm_8},
            {R.drawable.device_25_nogps_1, R.drawable.device_25_nogps_2, R.drawable.device_25_nogps_3, R.drawable.device_25_nogps_4, R.drawable.device_25_nogps_5, R.drawable.device_25_nogps_6, R.drawable.device_25_nogps_7, R.drawable.device_25_nogps_8},
            {R.drawable.device_25_stopaccon_1, R.drawable.device_25_stopaccon_2, R.drawable.device_25_stopaccon_3, R.drawable.device_25_stopaccon_4, R.drawable.device_25_stopaccon_5, R.drawable.device_25_stopaccon_6, R.drawable.device_25_stopaccon_7, R.drawable.device_25_stopaccon_8},
            {R.drawable.device_25_stopaccoff_1, R.drawable.device_25_stopaccoff_2, R.drawable.device_25_stopaccoff_3, R.drawable.device_25_stopaccoff_4, R.drawable.device_25_stopaccoff_5, R.drawable.device_25_stopaccoff_6, R.drawable.device_25_stopaccoff_7, R.drawable.device_25_stopaccoff_8}
    };

    static {
        // Runs once, when the class is initialised. The returned logger is not stored anywhere in
        // this class.
        LoggerFactory.getLogger();
    }

    /**
     * Returns single when state is 0 or 2, and false for every other state, such as 1 or 3.
     * buildStatusTexts uses it to decide whether a disk text goes through the shield check or
     * straight into the inactive list. state is unboxed for the comparison, so a null state throws
     * a NullPointerException.
     */
    public static boolean isActiveState(Integer state, boolean single) {
        boolean result = false;

        if (state == 0) {
            result = single;
        } else if (state == 2) {
            result = single;
        }

        return result;
    }

    /**
     * Builds desc followed by one of three suffixes. State 0 appends diskNoExist, state 2 appends
     * diskNoElec, and any other state appends diskNormal. The text depends only on state and desc,
     * because each single branch appends the same string. For example, state 2 with the disk1
     * label gives the disk1 string followed by the diskNoElec string. A null state throws on
     * unboxing.
     */
    public static String formatLabel(Application app, Integer state, String desc, boolean single) {
        StringBuilder sb;

        if (state == 0) {
            if (single) {
                sb = new StringBuilder(desc);
                sb.append(app.getString(R.string.diskNoExist));
            } else {
                sb = new StringBuilder(desc);
                sb.append(app.getString(R.string.diskNoExist));
            }
        } else if (state == 2) {
            if (single) {
                sb = new StringBuilder(desc);
                sb.append(app.getString(R.string.diskNoElec));
            } else {
                sb = new StringBuilder(desc);
                sb.append(app.getString(R.string.diskNoElec));
            }
        } else {
            sb = new StringBuilder(desc);
            sb.append(app.getString(R.string.diskNormal));
        }

        return sb.toString();
    }

    // Adds the text to the first list when the alarm type is shielded in the app's shield map, else to the second.
    public static void addTextByFlag(GViewerApp app, int alarmType, List<String> inactive, List<String> active, String text) {
        // Only the presence of a non-null entry for alarmType is tested, and the stored value is
        // never read. Every caller passes the deactive list first, so a shielded alarm is shown
        // among the plain status texts rather than among the alarms.
        if (app.alarmShieldMap.get(alarmType) != null) {
            inactive.add(text);
        } else {
            active.add(text);
        }
    }

    /**
     * Bits 0 to 2 of bsd map to ids 633 to 635, and higher bits are ignored. A text whose id is in
     * the shield map goes to the list passed third, otherwise to the fourth. Every caller passes
     * deactiveTexts third.
     */
    public static void addBsdAlarms(Application app, int bsd, List<String> inactive, List<String> active) {

        // Each bit is tested on its own, so a bsd of 5 (bits 0 and 2) adds ids 633 and 635 in that
        // order. A bsd of 8 adds nothing.
        if ((bsd >> 0 & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 633, inactive, active, app.getString(R.string.status_bsd_GPS_ALARM_TYPE_SB_L2_REAR_APPROACH));
        }

        if ((bsd >> 1 & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 634, inactive, active, app.getString(R.string.status_bsd_GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_LEFT));
        }

        if ((bsd >> 2 & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 635, inactive, active, app.getString(R.string.status_bsd_GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_RIGHT));
        }
    }

    /**
     * Decodes two seven-bit ADAS words. For n from 0 to 6, bit n of adas1 maps to id 600+2n and
     * bit n of adas2 to 601+2n, and each goes through addTextByFlag. Along the way it records
     * which groups fired, from bits 0, 1, 2 and 5 of either word. Those flags decide which
     * measurement texts are added afterwards. Every measurement text goes straight to inactive
     * with no shield check. Both callers pass deactiveTexts as inactive and activeTexts as active.
     */
    public static void addAdasAlarms(
            Application app,
            final int adas1,
            final int adas2,
            final int rsType,
            final int rsLimit,
            final int frontSpeed,
            final int frontDistance,
            final int discernType,
            final List<String> inactive,
            List<String> active) {
        // vehFlag, laneFlag and pedFlag gate the front speed, distance and deviation texts at the
        // end of the method. rspace gates the road sign type text.
        boolean vehFlag = false;
        boolean laneFlag = false;
        boolean pedFlag = false;
        boolean rspace = false;

        // Example: adas1 0x03 has bits 0 and 1 set. It adds ids 600 and 602 and sets vehFlag and
        // laneFlag, so the front speed, distance and deviation texts are all added later.
        if ((((adas1 >> 0) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    600,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_FCW));

            vehFlag = true;
        }

        if ((((adas2 >> 0) & 1) > 0) ) {
            addTextByFlag(
                    (GViewerApp) app,
                    601,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_FCW));

            vehFlag = true;
        }

        if ((((adas1 >> 1) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    602,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_LDW));

            laneFlag = true;
        }

        if ((((adas2 >> 1) & 1) > 0) ) {
            addTextByFlag(
                    (GViewerApp) app,
                    603,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_LDW));

            laneFlag = true;
        }

        if ((((adas1 >> 2) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    604,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_NEAR_CAR));

            pedFlag = true;
        }

        if ((((adas2 >> 2) & 1) > 0) ) {
            addTextByFlag(
                    (GViewerApp) app,
                    605,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_NEAR_CAR));

            pedFlag = true;
        }

        // Bits 3, 4 and 6 of either word (ids 606 to 609, 612 and 613) set no flag. On their own
        // they bring in no speed, distance, deviation or sign type text.
        if ((((adas1 >> 3) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    606,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_HIT_PEDESTRIAN));
        }

        if ((((adas2 >> 3) & 1) > 0) ) {
            addTextByFlag(
                    (GViewerApp) app,
                    607,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_HIT_PEDESTRIAN));
        }

        if ((((adas1 >> 4) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    608,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_FREQUENT_LANE_CHANGE));
        }

        if ((((adas2 >> 4) & 1) > 0) ) {
            addTextByFlag(
                    (GViewerApp) app,
                    609,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_FREQUENT_LANE_CHANGE));
        }

        // Bit 5 in either word sets rspace, which makes the road sign type text appear below.
        if ((((adas1 >> 5) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    610,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_ROAD_MARKING_OVER_LIMIT));

            rspace = true;
        }

        if ((((adas2 >> 5) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    611,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_ROAD_MARKING_OVER_LIMIT));

            rspace = true;
        }

        if ((((adas1 >> 6) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    612,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_OBSTACLE));
        }

        if ((((adas2 >> 6) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    613,
                    inactive,
                    active,
                    app.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_OBSTACLE));
        }

        // These stay "" unless their input is positive. For example, rsLimit 60 gives the
        // road_sign_info string followed by "60".
        String rslimitTxt = "";
        String frontSpeedTxt = "";
        String vehDistanceTxt = "";

        if (rsLimit > 0) {
            StringBuilder sb = new StringBuilder(app.getString(R.string.status_adas_road_sign_info));
            sb.append(String.valueOf(rsLimit));
            rslimitTxt = sb.toString();
        }

        // The sign type text is added to inactive as soon as it is built. It therefore comes
        // before the limit, speed, distance and deviation texts in the list.
        if (rspace) {
            StringBuilder sb = new StringBuilder(app.getString(R.string.status_adas_road_sign_type));

            // rsType 0, 1 and 2 each choose a suffix. Any other value, such as 3 from the two-bit
            // field in buildDeviceStatusTexts, leaves only the bare prefix.
            switch (rsType) {
                case 0:
                    sb.append(app.getString(R.string.status_adas_road_sign_type_speed));
                    break;
                case 1:
                    sb.append(app.getString(R.string.status_adas_road_sign_type_height));
                    break;
                case 2:
                    sb.append(app.getString(R.string.status_adas_road_sign_type_weight));
                    break;
                default:
                    break;
            }

            inactive.add(sb.toString());
        }

        // frontSpeed and frontDistance are appended as plain integers with no unit added here.
        if (frontSpeed > 0) {
            StringBuilder sb = new StringBuilder(app.getString(R.string.status_adas_vel_speed));
            sb.append(String.valueOf(frontSpeed));
            frontSpeedTxt = sb.toString();
        }

        if (frontDistance > 0) {
            StringBuilder sb = new StringBuilder(app.getString(R.string.status_adas_vel_pedestrian_distance));
            sb.append(String.valueOf(frontDistance));
            vehDistanceTxt = sb.toString();
        }

        inactive.add(rslimitTxt);

        // Front speed is reported only with a forward-vehicle or lane alarm. The distance is also
        // reported when only a bit 2 alarm fired.
        if (vehFlag || laneFlag) {
            inactive.add(frontSpeedTxt);
        }


        if (vehFlag || laneFlag || pedFlag) {
            inactive.add(vehDistanceTxt);
        }

        // The left text is built first. Any positive discernType replaces it with the right text,
        // while 0 or a negative value keeps left. buildDeviceStatusTexts passes only bit 0 of
        // sensor1, so there it is always 0 or 1.
        if (laneFlag) {
            StringBuilder sb = new StringBuilder(app.getString(R.string.status_adas_vel_deviation_type));
            sb.append(app.getString(R.string.status_adas_vel_deviation_left));

            if (discernType > 0) {
                sb = new StringBuilder(app.getString(R.string.status_adas_vel_deviation_type));
                sb.append(app.getString(R.string.status_adas_vel_deviation_right));
            }

            inactive.add(sb.toString());
        }
    }

    // Formats seconds as h:m:s.
    public static String formatDuration(Integer duration) {
        // Each field is computed by integer division and remainder and is not zero-padded. For
        // example, 3725 seconds gives hours 1, remainder 125, minutes 2 and seconds 5, so "1:2:5".
        // Hours are not capped, so 90000 gives "25:0:0". Any negative input gives "0:0:0", because
        // every field falls to its "0" branch. A null duration throws on unboxing.
        List<String> temps = new ArrayList<String>();

        if (duration >= 3600) {
            temps.add(((Integer)(duration / 3600)).toString());
        } else {
            temps.add("0");
        }

        // The remainder drops the whole hours, so the minute and second steps only see 0 to 3599.
        duration = duration % 3600;

        if (duration / 60 > 0) {
            temps.add(((Integer)(duration / 60)).toString());
        } else {
            temps.add("0");
        }

        duration = duration % 60;

        if (duration > 0) {
            temps.add(duration.toString());
        } else {
            temps.add("0");
        }

        return StringUtils.join(temps, ":");
    }

    // Maps a heading in degrees to one of eight 45-degree sectors.
    public static Integer directionSector(Integer direct) {
        Integer result = 0;

        if (direct != null) {
            // Adding 22 before dividing centres each sector on a multiple of 45. Headings 0 to 22
            // give 0, 23 to 67 give 1, and 90 gives 2. 338 to 359 give 8, which &7 wraps to 0. 405
            // gives 1, the same as 45. A negative heading such as -100 gives -78/45 = -1, and -1&7
            // = 7. The result is always 0 to 7, which is what the icon tables need for their
            // columns.
            result = ((direct + 22) / 45) & 7;
        }

        return result;
    }

    /**
     * Reads count two-character hex entries from pressures starting at startIndex and turns each
     * present one into "label: value Pa". The texts are passed with "," to h_2.join, and the
     * result becomes one entry of outpressures. Nothing is added when the group is out of range or
     * every entry in it is FF.
     */
    public static void addTirePressures(List<String> pressures, Integer startIndex, Integer count, String label, List<String> outpressures) {
        List<String> temps = new ArrayList<String>();

        // A group is skipped entirely unless the list reaches its last entry. For example,
        // startIndex 4 with count 3 needs at least 7 entries.
        if (pressures.size() >= (startIndex + count)) {
            int validCount = 0;

            for (int i = 0; i < count; i++) {
                // FF, in either case, marks an empty position. The present entries are counted
                // first so the labelling choice below is known before any text is built.
                if (!pressures.get(startIndex + i).equalsIgnoreCase("FF")) {
                    validCount += 1;
                }
            }

            if (validCount > 0) {
                for (int i = 0; i < count; i++) {
                    String pressure = pressures.get(startIndex + i);

                    if (!pressure.equalsIgnoreCase("FF")) {
                        StringBuilder sb;

                        // With exactly one present entry the bare label is used. Otherwise the
                        // 1-based position within the group is appended. For example, "1E", "FF",
                        // "20" gives label1: 30Pa and label3: 32Pa, not label1 and label2.
                        if (validCount == 1) {
                            sb = new StringBuilder(label);
                        } else {
                            sb = new StringBuilder(label);
                            sb.append(i + 1);
                        }

                        sb.append(": ");
                        // Each entry is parsed as base 16, so "1E" gives 30. A pair that is not
                        // hex throws a NumberFormatException, which propagates out through
                        // buildGpsStatusTexts.
                        sb.append(Integer.parseInt(pressure, 16));
                        sb.append("Pa");
                        temps.add(sb.toString());
                    }
                }
            }
        }

        if (temps.size() > 0) {
            outpressures.add(h_2.join(temps, ","));
        }
    }

    /**
     * speedUnit 0 selects km/h and any other value mph, matching the division in
     * formatSpeedValue. The unit is appended even when the value is "".
     */
    public static String formatSpeedWithUnit(GViewerApp app, Integer realSpeed, Integer tag) {
        // speedUnit is read at each call, so a change to the app's setting applies to the next
        // formatted value.
        if (app.speedUnit == 0) {
            return formatSpeedValue(app, realSpeed, tag) + " km/h";
        } else {
            return formatSpeedValue(app, realSpeed, tag) + " mph";
        }
    }

    /**
     * realSpeed is in tenths, so 605 gives 60.5. A non-zero speedUnit divides by 1.6093, so 605
     * gives 37.59 and shows "37.5", since the tenths digit is truncated, not rounded. An even or
     * null tag, or a null speed, gives "".
     */
    public static String formatSpeedValue(GViewerApp app, Integer realSpeed, Integer tag) {
        double d;
        // Only an odd tag shows a speed, and isOdd returns false for a null tag. An even tag or a
        // missing speed yields "", which formatSpeedWithUnit still follows with a unit.
        if (!isOdd(tag) || realSpeed == null) { return ""; }
        d = realSpeed.doubleValue() / 10.0;
        if (app.speedUnit != 0) {
            d /= 1.6093;
        }
        // Locale.US with grouping turned off prints the whole part as plain digits, such as 1234
        // rather than 1,234. The two parts are formatted separately and joined with a dot. For
        // example, realSpeed 1000 in km/h gives 100.0 and so "100.0".
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(false);
        int whole = (int) d;
        int tenths = (int)((d * 10.0) % 10.0);
        return (nf.format(whole) + "." + nf.format(tenths)).replace(',', '.');
    }

    /**
     * Tests the low bit only, so negative odd values count too: -3 & 1 is 1, giving true. Null is
     * false.
     */
    public static boolean isOdd(Integer numberTag) {
        return (numberTag != null) && ((numberTag & 1) == 1);
    }

    /**
     * Returns a drawable id, or, when isWARealDataFull is true, a small state code in place of the
     * drawable. Device type 3 uses one of two fixed images, chosen only by the online value, and
     * ignores the tag, the heading and isWARealDataFull. For other types the state row and sector
     * come from the status, and the tag chooses the table.
     */
    public static Integer getStatusIcon(Application app, VehicleInfo vi, Integer tag, boolean displayAngle, boolean isWARealDataFull) {
        Integer icon;

        // devType is unboxed in the comparison below, so a vehicle without a device type throws a
        // NullPointerException. chnCount is passed on as csqnum and is unboxed inside
        // buildStatusTexts when status1 is present.
        Integer devType = vi.getDevType();
        DeviceStatusInfo dsi = vi.getStatus();
        Integer csqnum = vi.getChnCount();

        if (devType == 3) {
            if ((dsi != null) &&
                    (dsi.getOnline() != null) && (dsi.getOnline().intValue() > 0)) {
                icon = Integer.valueOf(R.drawable.dvr_online);
            } else {
                icon = Integer.valueOf(R.drawable.dvr_offline);
            }
        } else {
            // A null tag uses table one, as does any tag without its own table below.
            Integer curTag = (tag == null) ? Integer.valueOf(1) : tag;
            // The default column 2 is used whenever the heading is not applied: when displayAngle
            // is false or when there is no status at all.
            int sector = 2;
            int row;
            int stateCode;

            // A vehicle with no status object is drawn like an offline one, using row 1 and state
            // code 1.
            if (dsi == null) {
                row = 1;
                stateCode = 1;
            } else {
                // The IO count becomes ext0, which hides IO alarm bits above the device's IO
                // count, so those bits cannot make the icon an alarm icon.
                Integer ext0 = vi.getIoCount();

                // The three builders run only so their slots can be tested for emptiness. None of
                // the joined texts are kept here.
                String[] gunits = buildGpsStatusTexts(app, dsi);
                String[] dunits = buildDeviceStatusTexts(
                        app,
                        dsi.getSensor1(),
                        dsi.getSensor2(),
                        dsi.getSensor3(),
                        dsi.getSensor4(),
                        dsi.getExtraFlag());
                String[] dstatUnits = buildStatusTexts(
                        app,
                        dsi.getStatus1(),
                        dsi.getStatus2(),
                        dsi.getStatus3(),
                        dsi.getStatus4(),
                        dsi.getParkTime(),
                        dsi.getSpeed(),
                        dsi.isGpsDevice(),
                        csqnum,
                        ext0);

                // The tests run in priority order. Offline comes first, then the GPS flag in slot
                // 4, then whether all three active lists are empty. So an offline device with
                // invalid GPS still gets row 1, and an online one with invalid GPS and alarms gets
                // row 3, not row 2.
                if ((dsi.getOnline() == null) || (dsi.getOnline().intValue() <= 0)) {
                    row = 1;
                    stateCode = 1;
                } else if (dstatUnits[4].length() > 0) {
                    row = 3;
                    stateCode = 2;
                } else if ((dstatUnits[0].length() <= 0) && (dunits[0].length() <= 0) && (gunits[0].length() <= 0)) {
                    // Slot 2 comes from stat1 bit 1, and slot 3 from the parked-at-zero-speed
                    // branch. Slot 5 is "1" only when slot 2 is empty, so whenever accOn is
                    // true longParked is false. A parked device therefore gets row 4 when bit 1 is set
                    // and row 5 when it is not.
                    boolean accOn = dstatUnits[2].equals("1");
                    boolean parked = dstatUnits[3].equals("1");
                    boolean longParked = dstatUnits[5].equals("1");

                    // An online device with no active text starts at state code 0. Only the parked
                    // cases override that.
                    stateCode = 0;
                    if (parked) {
                        if (accOn && (!longParked)) {
                            row = 4;
                            stateCode = 9;
                        } else {
                            row = 5;
                            stateCode = 10;
                        }
                    } else {
                        // Row 0 means online, no active text from any builder, and not in the
                        // parked-at-zero-speed state.
                        row = 0;
                    }
                } else {
                    // Reached when at least one builder's active slot is not empty. Slot 1 is
                    // never consulted, because buildStatusTexts always fills it for a non-null
                    // status1.
                    row = 2;
                    stateCode = 3;
                }

                if (displayAngle) {
                    // getHuangXiang is passed as it is, and directionSector turns null into 0.
                    sector = directionSector(dsi.getHuangXiang()).intValue();
                }
            }

            // Every table must stay six rows by eight columns. row is 0 to 5 and sector 0 to
            // 7, and neither index is bounds-checked here.
            if (!isWARealDataFull) {
                // Every supported tag has an explicit branch. The final else repeats the table-one
                // lookup, so unlisted tags look the same as tag 1.
                if (curTag.intValue() == 1) {
                    icon = Integer.valueOf(typeOneIcons[row][sector]);
                } else if (curTag.intValue() == 2) {
                    icon = Integer.valueOf(typeTwoIcons[row][sector]);
                } else if (curTag.intValue() == 3) {
                    icon = Integer.valueOf(typeThreeIcons[row][sector]);
                } else if (curTag.intValue() == 4) {
                    icon = Integer.valueOf(typeFourIcons[row][sector]);
                } else if (curTag.intValue() == 5) {
                    icon = Integer.valueOf(typeFiveIcons[row][sector]);
                } else if (curTag.intValue() == 6) {
                    icon = Integer.valueOf(typeSixIcons[row][sector]);
                } else if (curTag.intValue() == 7) {
                    icon = Integer.valueOf(typeSevenIcons[row][sector]);
                } else if (curTag.intValue() == 8) {
                    icon = Integer.valueOf(typeEightIcons[row][sector]);
                } else if (curTag.intValue() == 9) {
                    icon = Integer.valueOf(typeNineIcons[row][sector]);
                } else if (curTag.intValue() == 10) {
                    icon = Integer.valueOf(typeTenIcons[row][sector]);
                } else if (curTag.intValue() == 17) {
                    icon = Integer.valueOf(typeSeventeenIcons[row][sector]);
                } else if (curTag.intValue() == 18) {
                    icon = Integer.valueOf(typeEighteenIcons[row][sector]);
                } else if (curTag.intValue() == 19) {
                    icon = Integer.valueOf(typeNineteenIcons[row][sector]);
                } else if (curTag.intValue() == 25) {
                    icon = Integer.valueOf(typeTwentyFiveIcons[row][sector]);
                } else {
                    icon = Integer.valueOf(typeOneIcons[row][sector]);
                }
            } else {
                // The codes follow the row. Row 1 gives 1, row 3 gives 2, row 2 gives 3, row 0
                // gives 0, row 4 gives 9 and row 5 gives 10. The sector is not used on this path.
                icon = Integer.valueOf(stateCode);
            }
        }

        return icon;
    }

    /**
     * Decodes status words 1 to 4 into six slots. Slot 0 holds the joined active texts, and slot 1
     * the joined deactive texts. Slot 2 is "1" when stat1 bit 1 is set. Slot 3 is "1" in the
     * parked state. Slot 4 is "1" when stat1 bit 0 is clear or stat2 bit 18 is set. Slot 5 is "1"
     * when parked with bit 1 clear for at least 180 seconds. The flag slots hold "" otherwise.
     * getStatusIcon reads slots 0, 2, 3, 4 and 5.
     */
    public static String[] buildStatusTexts(
            Application app,
            final Integer stat1_param,
            Integer stat2_param,
            Integer stat3_param,
            Integer stat4_param,
            Integer runTime,
            Integer realSpeed, boolean bGps, Integer csqnum, Integer ext0) {

        // Without status1 nothing is decoded, and all six slots are "". In that case getStatusIcon
        // treats an online device as having no active text and not parked, so it uses row 0.
        if (stat1_param == null) {
            return new String[]{"", "", "", "", "", ""};
        }

        String[] statustexts = new String[6];
        // csqnum is unboxed here, so a null channel count throws once status1 is present. Its
        // value bounds both per-channel loops on status 3.
        int chnCount = csqnum;
        // Every addTextByFlag call in this method passes deactiveTexts first. A text whose id is
        // in the shield map therefore lands in deactiveTexts, and one without lands in
        // activeTexts.
        List<String> activeTexts = new ArrayList<String>();
        List<String> deactiveTexts = new ArrayList<String>();
        int stat1 = stat1_param;
        // A missing status2 or status3 is read as 0, so none of its bits produce a text, apart
        // from the either-or pairs that always add one text.
        int stat2 = (stat2_param != null) ? stat2_param : 0;
        int stat3 = (stat3_param != null) ? stat3_param : 0;
        int accOn = 0;
        boolean longParked = false;

        // The same gpsUnvalid text and the slot 4 flag come from either condition. With bit 0 set
        // and stat2 bit 18 clear, slot 4 is "".
        if ((stat1 >> 0 & 1) <= 0) {
            deactiveTexts.add(app.getString(R.string.gpsUnvalid));
            statustexts[4] = "1";
        } else {
            if (((stat2 >> 18) & 1) == 1) {
                deactiveTexts.add(app.getString(R.string.gpsUnvalid));
                statustexts[4] = "1";
            } else {
                statustexts[4] = "";
            }
        }

        // accOn feeds slot 2, chooses the park label, and blocks slot 5.
        if ((stat1 >> 1 & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.accOpen));
            accOn = 1;
        }

        // These plain vehicle-signal bits go straight to deactiveTexts with no shield check, so
        // they never reach the active slot.
        if ((stat1 >> 2 & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.turnLeft));
        }

        if ((stat1 >> 3 & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.turnRight));
        }

        if ((stat1 >> 4 & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.brake));
        }

        if ((stat1 >> 5 & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.turnPositive));
        }

        if ((stat1 >> 6 & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.turnReserve));
        }

        // A clear bit 7 is treated as an alarm (id 18) and may land in either list. A set bit 7
        // always adds the normal text to deactiveTexts.
        if ((stat1 >> 7 & 1) <= 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 18, deactiveTexts, activeTexts, app.getString(R.string.gpsAntennaUnvalid));
        } else {
            deactiveTexts.add(app.getString(R.string.gpsAntennaNormal));
        }

        int bGpsMask = 3;
        int iField;
        // The disk and network fields are read only for devices that are not flagged as GPS
        // devices.
        if (!bGps) {
            iField = ((stat1 >> 8) & bGpsMask);

            // With bit 28 set, two disk fields are shown: disk 1 from bits 8 and 9 and disk 2 from
            // bits 29 and 30. Otherwise only the first field is shown, under the plain disk label.
            boolean bDisplayPlus = (((stat1 >> 28) & 1) > 0);

            if (bDisplayPlus) {
                int iDisk2Field = ((stat1 >> 29) & bGpsMask);
                // If either disk field is 1, bAccOn is false, so isActiveState fails for both
                // disks and both texts go to deactiveTexts. For example, fields 0 and 1 give
                // "disk1" with the diskNoExist suffix as a plain status text.
                boolean bAccOn = ((iField != 1) && (iDisk2Field != 1));
                String text = StatusFormatter.formatLabel(app, iField, app.getString(R.string.disk1), bAccOn);

                if (isActiveState(iField, bAccOn)) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 39, deactiveTexts, activeTexts, text);
                } else {
                    deactiveTexts.add(text);
                }

                text = StatusFormatter.formatLabel(app, iDisk2Field, app.getString(R.string.disk2), bAccOn);

                if (isActiveState(iDisk2Field, bAccOn)) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 40, deactiveTexts, activeTexts, text);
                } else {
                    deactiveTexts.add(text);
                }
            } else {
                // A single disk always passes true, so states 0 and 2 are checked against id 39
                // and states 1 and 3 are plain texts.
                String text = StatusFormatter.formatLabel(app, iField, app.getString(R.string.disk), true);

                if (isActiveState(iField, true)) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 39, deactiveTexts, activeTexts, text);
                } else {
                    deactiveTexts.add(text);
                }
            }

            // Bits 10 to 12 give eight values, and every one adds exactly one text. Only value 6
            // goes to activeTexts, and it does so directly, without a shield check.
            iField = ((stat1 >> 10) & 7);
            switch (iField) {
                case 0:
                    deactiveTexts.add(app.getString(R.string.netSimNoExist));
                    break;
                case 1:
                    deactiveTexts.add(app.getString(R.string.netPoor));
                    break;
                case 2:
                    deactiveTexts.add(app.getString(R.string.netPoor));
                    break;
                case 3:
                    deactiveTexts.add(app.getString(R.string.netNormal));
                    break;
                case 4:
                    deactiveTexts.add(app.getString(R.string.netGood));
                    break;
                case 5:
                    deactiveTexts.add(app.getString(R.string.netExcellent));
                    break;
                case 6:
                    activeTexts.add(app.getString(R.string.netNoExist));
                    break;
                case 7:
                    deactiveTexts.add(app.getString(R.string.netClose));
                    break;
            }
        }

        int parked;
        int overSpeed = 0;

        // Parked with zero speed: show the park duration
        if (((stat1 >> 13 & 1) > 0) && (runTime != null) && (realSpeed != null) && (realSpeed.intValue() == 0)) {
            // With stat1 bit 1 set and at least 180 seconds, a different label is used. Otherwise
            // reaching 180 seconds is only recorded in longParked, which feeds slot 5. A runTime
            // of 180 prints as "0:3:0".
            if ((accOn != 0) && (runTime.intValue() >= 180)) {
                StringBuilder sb = new StringBuilder(app.getString(R.string.parkAccon));
                sb.append("(");
                sb.append(formatDuration(runTime));
                sb.append(")");
                deactiveTexts.add(sb.toString());
            } else {
                longParked = runTime >= 180;
                StringBuilder sb = new StringBuilder(app.getString(R.string.still));
                sb.append("(");
                sb.append(formatDuration(runTime));
                sb.append(")");
                deactiveTexts.add(sb.toString());
            }

            // parked is set whenever the zero-speed condition held, whatever the runTime. A device
            // stopped for 10 seconds still gets "1" in slot 3.
            parked = 1;
        } else {
            parked = 0;
        }

        // overSpeed is kept because bit 17 below is reported only together with bit 14.
        if ((stat1 >> 14 & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 11, deactiveTexts, activeTexts, app.getString(R.string.overSpeed));
            overSpeed = 1;
        }

        // Bits 15, 16 and 18 add to activeTexts directly, so the shield map cannot move them.
        if (((stat1 >> 15) & 1) > 0) {
            activeTexts.add(app.getString(R.string.status1gpspassUp));
        }

        if (((stat1 >> 16) & 1) > 0) {
            activeTexts.add(app.getString(R.string.status1LowSpeed));
        }

        // With bit 17 set but bit 14 clear, nothing is added.
        if ((stat1 >> 17 & 1) > 0 && overSpeed == 1) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 151, deactiveTexts, activeTexts, app.getString(R.string.status1AtNight));
        }

        if (((stat1 >> 18) & 1) > 0) {
            activeTexts.add(app.getString(R.string.status1OverLoad));
        }

        // Clear the IO bits beyond the device's IO count
        if ((ext0 != null) && (ext0.intValue() > 0)) {
            // The loop clears bits i+19 for i from 8 down to ext0+1. For example, ext0 3 clears
            // bits 27 to 23 (IO 4 to 8) and keeps IO 1 to 3 in bits 20 to 22. An ext0 of 8 or more
            // clears nothing. The IO loop below must run after this. All earlier stat1 tests have
            // already been read, so they are unaffected.
            for (int i = 8; i > ext0.intValue(); i--) {
                stat1 = (stat1 & ~(1 << (i + 19)));
            }
        }

        // IO 1 .. 8 in bits 20 - 27
        for (int i = 0; i < 8; i++) {
            // IO n in bit 19+n maps to alarm id 18+n, so IO 1 to 8 use ids 19 to 26.
            int bCur = (stat1 >> (i + 20)) & 1;

            if (bCur > 0) {
                switch (i) {
                    case 0:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 19, deactiveTexts, activeTexts, app.getString(R.string.status1IO1Alarm));
                        break;
                    case 1:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 20, deactiveTexts, activeTexts, app.getString(R.string.status1IO2Alarm));
                        break;
                    case 2:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 21, deactiveTexts, activeTexts, app.getString(R.string.status1IO3Alarm));
                        break;
                    case 3:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 22, deactiveTexts, activeTexts, app.getString(R.string.status1IO4Alarm));
                        break;
                    case 4:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 23, deactiveTexts, activeTexts, app.getString(R.string.status1IO5Alarm));
                        break;
                    case 5:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 24, deactiveTexts, activeTexts, app.getString(R.string.status1IO6Alarm));
                        break;
                    case 6:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 25, deactiveTexts, activeTexts, app.getString(R.string.status1IO7Alarm));
                        break;
                    case 7:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 26, deactiveTexts, activeTexts, app.getString(R.string.status1IO8Alarm));
                        break;
                }
            }
        }

        // Bits 0 and 1 use ids 4 and 5. Bits 2 to 5 go to activeTexts directly.
        if (((stat2 >> 0) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 4, deactiveTexts, activeTexts, app.getString(R.string.status2VidioLost));
        }

        if (((stat2 >> 1) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 5, deactiveTexts, activeTexts, app.getString(R.string.status2VidioShelter));
        }

        if (((stat2 >> 2) & 1) > 0) {
            activeTexts.add(app.getString(R.string.status2StorageFault));
        }

        if (((stat2 >> 3) & 1) > 0) {
            activeTexts.add(app.getString(R.string.status2OtherDevFault));
        }

        if (((stat2 >> 4) & 1) > 0) {
            activeTexts.add(app.getString(R.string.status2AbnormalDrivingBehavior));
        }

        if (((stat2 >> 5) & 1) > 0) {
            activeTexts.add(app.getString(R.string.status2AlarmRecordStorage));
        }

        // Bit 9 takes precedence over bit 8. With both set, only the "over" texts appear, and with
        // only bit 8 set, only the "remind" texts appear.
        int btemp1 = (stat2 >> 9) & 1;
        int btemp2 = (stat2 >> 8) & 1;

        if (btemp1 > 0) {
            activeTexts.add(app.getString(R.string.alarm_flow_day_over));
        } else if (btemp2 > 0) {
            activeTexts.add(app.getString(R.string.alarm_flow_day_remind));
        }

        if (btemp1 > 0) {
            activeTexts.add(app.getString(R.string.alarm_flow_month_over));
        } else if (btemp2 > 0) {
            activeTexts.add(app.getString(R.string.alarm_flow_month_remind));
        }

        if (((stat2 >> 6) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 246, deactiveTexts, activeTexts, app.getString(R.string.status2EmergencyAccelerate));
        }

        if (((stat2 >> 7) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 296, deactiveTexts, activeTexts, app.getString(R.string.status2EmergencySlowDown));
        }

        if (((stat2 >> 15) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 205, deactiveTexts, activeTexts, app.getString(R.string.status2PlatformBatteryVoltageLow));
        }

        if (((stat2 >> 16) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 206, deactiveTexts, activeTexts, app.getString(R.string.status2PlatformBatteryBad));
        }

        // Bits 19 to 24 each add one of two texts, so these six tests always add six entries. That
        // is why slot 1 is never "" for a non-null status1.
        if (((stat2 >> 19) & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.status2OverLoaded));
        } else {
            deactiveTexts.add(app.getString(R.string.status2NoLoad));
        }

        if (((stat2 >> 20) & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.status2Outage));
        } else {
            deactiveTexts.add(app.getString(R.string.status2Operation));
        }

        if (((stat2 >> 21) & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.status2LatitudeAndLongitudeencrypted));
        } else {
            deactiveTexts.add(app.getString(R.string.status2LatitudeAndLongitudeUnencrypted));
        }

        if (((stat2 >> 22) & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.status2OilBroken));
        } else {
            deactiveTexts.add(app.getString(R.string.status2OilNormal));
        }

        if (((stat2 >> 23) & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.status2ElectricBreak));
        } else {
            deactiveTexts.add(app.getString(R.string.status2ElectricNormal));
        }

        if (((stat2 >> 24) & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.status2Doorlocked));
        } else {
            deactiveTexts.add(app.getString(R.string.status2DoorUnlocked));
        }

        // Bits 25 to 31 map one-to-one to ids 300 to 306 through the shield check.
        if (((stat2 >> 25) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 300, deactiveTexts, activeTexts, app.getString(R.string.status2PlatformFenceOverspeed));
        }

        if (((stat2 >> 26) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 301, deactiveTexts, activeTexts, app.getString(R.string.status2PlatformFenceLowspeed));
        }

        if (((stat2 >> 27) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 302, deactiveTexts, activeTexts, app.getString(R.string.status2PlatformGoinFence));
        }

        if (((stat2 >> 28) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 303, deactiveTexts, activeTexts, app.getString(R.string.status2LineOffset));
        }

        if (((stat2 >> 29) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 304, deactiveTexts, activeTexts, app.getString(R.string.status2PlatformperiodOverspeed));
        }

        if (((stat2 >> 30) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 305, deactiveTexts, activeTexts, app.getString(R.string.status2PlatformperiodLowspeed));
        }

        if (((stat2 >> 31) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 306, deactiveTexts, activeTexts, app.getString(R.string.status2PlatformTiredDriving));
        }

        // Per-channel bits in the low byte of status 3
        for (int i = 0; i < chnCount; i++) {
            // Only channels below chnCount are examined. The cases stop at 7, so channels from
            // index 8 upward add no text, and a chnCount of 0 or less skips both loops.
            if (((stat3 >> i) & 1) > 0) {
                switch (i) {
                    case 0:
                        deactiveTexts.add(app.getString(R.string.status3Channel1VideoLossStatus));
                        break;
                    case 1:
                        deactiveTexts.add(app.getString(R.string.status3Channel2VideoLossStatus));
                        break;
                    case 2:
                        deactiveTexts.add(app.getString(R.string.status3Channel3VideoLossStatus));
                        break;
                    case 3:
                        deactiveTexts.add(app.getString(R.string.status3Channel4VideoLossStatus));
                        break;
                    case 4:
                        deactiveTexts.add(app.getString(R.string.status3Channel5VideoLossStatus));
                        break;
                    case 5:
                        deactiveTexts.add(app.getString(R.string.status3Channel6VideoLossStatus));
                        break;
                    case 6:
                        deactiveTexts.add(app.getString(R.string.status3Channel7VideoLossStatus));
                        break;
                    case 7:
                        deactiveTexts.add(app.getString(R.string.status3Channel8VideoLossStatus));
                        break;
                }
            }
        }

        // Per-channel bits in the second byte of status 3
        for (int i = 0; i < chnCount; i++) {
            // The same channel index is read eight bits higher, so channel 1 uses bit 8 and
            // channel 8 uses bit 15.
            if (((stat3 >> (i + 8)) & 1) > 0) {
                switch (i) {
                    case 0:
                        deactiveTexts.add(app.getString(R.string.status3Channel1RecordStatus));
                        break;
                    case 1:
                        deactiveTexts.add(app.getString(R.string.status3Channel2RecordStatus));
                        break;
                    case 2:
                        deactiveTexts.add(app.getString(R.string.status3Channel3RecordStatus));
                        break;
                    case 3:
                        deactiveTexts.add(app.getString(R.string.status3Channel4RecordStatus));
                        break;
                    case 4:
                        deactiveTexts.add(app.getString(R.string.status3Channel5RecordStatus));
                        break;
                    case 5:
                        deactiveTexts.add(app.getString(R.string.status3Channel6RecordStatus));
                        break;
                    case 6:
                        deactiveTexts.add(app.getString(R.string.status3Channel7RecordStatus));
                        break;
                    case 7:
                        deactiveTexts.add(app.getString(R.string.status3Channel8RecordStatus));
                        break;
                }
            }
        }

        if (((stat3 >> 16) & 1) > 0) {
            // Bits 16 to 19 map to ids 41 to 44, continuing the IO alarm ids after 39 and 40 for
            // the disks.
            StatusFormatter.addTextByFlag((GViewerApp) app, 41, deactiveTexts, activeTexts, app.getString(R.string.status3IO9Alarm));
        }

        if (((stat3 >> 17) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 42, deactiveTexts, activeTexts, app.getString(R.string.status3IO10Alarm));
        }

        if (((stat3 >> 18) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 43, deactiveTexts, activeTexts, app.getString(R.string.status3IO11Alarm));
        }

        if (((stat3 >> 19) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 44, deactiveTexts, activeTexts, app.getString(R.string.status3IO12Alarm));
        }

        if (((stat3 >> 24) & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.status3IO1OutAlarm));
        }

        if (((stat3 >> 25) & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.status3IO1OutAlarm));
        }

        if (((stat3 >> 26) & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.status3IO1OutAlarm));
        }

        if (((stat3 >> 27) & 1) > 0) {
            deactiveTexts.add(app.getString(R.string.status3IO1OutAlarm));
        }

        // Bits 28 and 29 select a position source. Values 0, 1 and 2 each add one text, and 3 adds
        // none.
        int bstutas4_temp = ((stat3 >> 28) & 3);
        if (bstutas4_temp == 0) {
            deactiveTexts.add(app.getString(R.string.status3GPSPosition));
        } else if (bstutas4_temp == 1) {
            deactiveTexts.add(app.getString(R.string.status3BaseStationPosition));
        } else if (bstutas4_temp == 2) {
            deactiveTexts.add(app.getString(R.string.status3WIFIPosition));
        }

        if (((stat3 >> 30) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 220, deactiveTexts, activeTexts, app.getString(R.string.status3AlarmForbiddenPassengerCar));
        }

        if (((stat3 >> 31) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 221, deactiveTexts, activeTexts, app.getString(R.string.status3AlarmMountainBan));
        }

        // A missing status4 is read as 0, so none of the bits below adds a text.
        int stat4;
        if (stat4_param != null) {
            stat4 = stat4_param;
        } else {
            stat4 = 0;
        }

        // Bits 0 to 2 of status4 are not read. From bit 3 upward, most bits map to a fixed id
        // through addTextByFlag.
        if (((stat4 >> 3) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 2, deactiveTexts, activeTexts, app.getString(R.string.status4AlarmUrgent));
        }

        if (((stat4 >> 4) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 200, deactiveTexts, activeTexts, app.getString(R.string.status4FenceOverSpeed));
        }

        if (((stat4 >> 5) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 49, deactiveTexts, activeTexts, app.getString(R.string.status4TiredDriving));
        }

        if (((stat4 >> 6) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 201, deactiveTexts, activeTexts, app.getString(R.string.status4AlarmEarlyWarning));
        }

        if (((stat4 >> 7) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 202, deactiveTexts, activeTexts, app.getString(R.string.status4GNSSModuleFailure));
        }

        if (((stat4 >> 8) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 203, deactiveTexts, activeTexts, app.getString(R.string.status4GNSSAntennaCut));
        }

        if (((stat4 >> 9) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 204, deactiveTexts, activeTexts, app.getString(R.string.status4GNSSAntennaShortCircuit));
        }

        if (((stat4 >> 10) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 207, deactiveTexts, activeTexts, app.getString(R.string.status4TerminalLCDFailure));
        }

        if (((stat4 >> 11) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 208, deactiveTexts, activeTexts, app.getString(R.string.status4TTSFailure));
        }

        if (((stat4 >> 12) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 209, deactiveTexts, activeTexts, app.getString(R.string.status4CameraFailure));
        }

        if (((stat4 >> 13) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 210, deactiveTexts, activeTexts, app.getString(R.string.status4TheDayDrivingOvertime));
        }

        if (((stat4 >> 14) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 14, deactiveTexts, activeTexts, app.getString(R.string.status4OvertimeParking));
        }

        if (((stat4 >> 15) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 211, deactiveTexts, activeTexts, app.getString(R.string.status4GoinFence));
        }

        if (((stat4 >> 16) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 212, deactiveTexts, activeTexts, app.getString(R.string.status4GoinLoad));
        }

        if (((stat4 >> 17) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 213, deactiveTexts, activeTexts, app.getString(R.string.status4TheLoadInsufficientOrLong));
        }

        if (((stat4 >> 18) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 214, deactiveTexts, activeTexts, app.getString(R.string.status4AlarmRouteDeviation));
        }

        // Bit 19 goes to activeTexts directly, as do bits 30 and 31 further down, so the shield
        // map cannot move them.
        if (((stat4 >> 19) & 1) > 0) {
            activeTexts.add(app.getString(R.string.status4VehicleVSSFailure));
        }

        if (((stat4 >> 20) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 216, deactiveTexts, activeTexts, app.getString(R.string.status4VehicleAbnormalOil));
        }

        if (((stat4 >> 21) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 217, deactiveTexts, activeTexts, app.getString(R.string.status4VehicleStolen));
        }

        if (((stat4 >> 22) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 8, deactiveTexts, activeTexts, app.getString(R.string.status4IllegalIgnitionOfVehicles));
        }

        if (((stat4 >> 23) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 218, deactiveTexts, activeTexts, app.getString(R.string.status4IllegalDisplacementOfVehicles));
        }

        if (((stat4 >> 24) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 3, deactiveTexts, activeTexts, app.getString(R.string.status4CollisionRolloverAlarm));
        }

        if (((stat4 >> 25) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 307, deactiveTexts, activeTexts, app.getString(R.string.status4PlatformOvertimeParking));
        }

        if (((stat4 >> 26) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 308, deactiveTexts, activeTexts, app.getString(R.string.status4KeyPointNotReachedAlarm));
        }

        if (((stat4 >> 27) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 309, deactiveTexts, activeTexts, app.getString(R.string.status4LineSpeedAlarm));
        }

        if (((stat4 >> 28) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 310, deactiveTexts, activeTexts, app.getString(R.string.status4LineLowSpeedAlarm));
        }

        if (((stat4 >> 29) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 311, deactiveTexts, activeTexts, app.getString(R.string.status4RoadSpeedAlarm));
        }

        if (((stat4 >> 30) & 1) > 0) {
            activeTexts.add(app.getString(R.string.status4PlatformOutFenceAlarm));
        }

        if (((stat4 >> 31) & 1) > 0) {
            activeTexts.add(app.getString(R.string.status4PlatformKeyPointsDoNotLeaveAlarm));
        }

        // An empty list gives "" rather than null, so callers such as getStatusIcon can call
        // length() without a null check.
        if (activeTexts.size() > 0) {
            statustexts[0] = StringUtils.join(activeTexts, ",");
        } else {
            statustexts[0] = "";
        }

        if (deactiveTexts.size() > 0) {
            statustexts[1] = StringUtils.join(deactiveTexts, ",");
        } else {
            statustexts[1] = "";
        }
        if (accOn == 0) {
            statustexts[2] = "";
        } else {
            statustexts[2] = "1";
        }

        statustexts[3] = "";
        statustexts[5] = "";

        // Slot 5 can only be "1" in the parked state, when bit 1 was clear and runTime reached 180
        // seconds. Together with slot 2 it selects row 4 or row 5 in getStatusIcon.
        if (parked == 1) {
            statustexts[3] = "1";
            if ((accOn == 0) && (longParked)) {
                statustexts[5] = "1";
            }
        }

        return statustexts;
    }

    /**
     * Decodes the optional extended status of a device into two slots, active texts in slot 0 and
     * deactive texts in slot 1. Bits 0 to 7 of getLongGps each switch on one section. Each section
     * also needs its own value to be present. The satellite count is added whenever it is present.
     */
    public static String[] buildGpsStatusTexts(Application app, DeviceStatusInfo dsi) {

        // Any lGps other than 2, including null, skips everything and returns two "" slots.
        if (dsi.getlGps() == null ) { return new String[]{"", ""}; }
        if (dsi.getlGps() != 2 ) { return new String[]{"", ""}; }

        String[] statusTexts = new String[2];
        List<String> activeTexts = new ArrayList<String>();
        List<String> deactiveTexts = new ArrayList<String>();
        StringBuilder sb;


        // longGps is unboxed, so a status with lGps 2 but no longGps throws a
        // NullPointerException.
        int lgps = dsi.getLongGps();

        // The compartment temperature is appended using its toString form, with no unit added
        // here.
        if ((((lgps >> 0) & 1) > 0) && (dsi.getCarTemp() != null)) {
            sb = new StringBuilder(app.getString(R.string.status_expand_compartment_temperature));
            sb.append(dsi.getCarTemp().toString());
            deactiveTexts.add(sb.toString());
        }

        // Only bits 0 and 1 of the IO status are read, and each adds a plain status text.
        if ((((lgps >> 1) & 1) > 0) && (dsi.getIoStatus() != null)) {
            int istatus = dsi.getIoStatus();

            if (((istatus >> 0) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_deep_sleep_state));
            }
            if (((istatus >> 1) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_dormancy));
            }
        }

        // Bits 0 to 14 of the expand status each add one signal name to deactiveTexts in bit
        // order. Bit 15 and above are not read.
        if ((((lgps >> 2) & 1) > 0) && (dsi.getExpandStatus() != null)) {
            int istatus = dsi.getExpandStatus();

            if (((istatus >> 0) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_low_beam_signal));
            }
            if (((istatus >> 1) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_high_beam_signal));
            }
            if (((istatus >> 2) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_right_turn_signal));
            }
            if (((istatus >> 3) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_left_turn_signal));
            }
            if (((istatus >> 4) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_brake_signal));
            }
            if (((istatus >> 5) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_reverse_gear_signal));
            }
            if (((istatus >> 6) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_fog_light_signal));
            }
            if (((istatus >> 7) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_position_light));
            }
            if (((istatus >> 8) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_speaker_signal));
            }
            if (((istatus >> 9) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_air_conditioning_status));
            }
            if (((istatus >> 10) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_neutral_information));
            }
            if (((istatus >> 11) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_retarder_work));
            }
            if (((istatus >> 12) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_ABS_work));
            }
            if (((istatus >> 13) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_heater_work));
            }
            if (((istatus >> 14) & 1) > 0) {
                deactiveTexts.add(app.getString(R.string.status_expand_clutch_state));
            }
        }

        // Analog inputs: bits 0-15 as AD0, bits 16-31 as AD1
        if ((((lgps >> 3) & 1) > 0) && (dsi.getAnalogQuantity() != null)) {
            Integer istatus = dsi.getAnalogQuantity();

            sb = new StringBuilder();

            List<String> temp0 = new ArrayList<String>();
            List<String> temp1 = new ArrayList<String>();

            // Bit numbers keep their absolute positions. For example, 0x00010003 gives
            // AD0:bit(0,1) and AD1:bit(16), so AD1 lists 16 to 31, not 0 to 15.
            for (int i = 0; i < 32; i++) {
                if (((istatus >> i) & 1) > 0) {
                    Integer temp = Integer.valueOf(i);

                    // i never exceeds 31, so i/16 is 0 or 1, and the else branch covers exactly 0
                    // to 15.
                    if ((temp / 16) == 1) {
                        temp1.add(temp.toString());
                    } else {
                        temp0.add(temp.toString());
                    }
                }
            }

            if (temp0.size() > 0) {
                sb.append("AD0:bit(");
                sb.append(h_2.join(temp0, ","));
                sb.append(")");
            }

            // The comma goes in only after AD0 text has been written, so a value with only high
            // bits starts directly with AD1.
            if (sb.length() > 0) {
                sb.append(",");
            }

            if (temp1.size() > 0) {
                sb.append("AD1:bit(");
                sb.append(h_2.join(temp1, ","));
                sb.append(")");
            }

            deactiveTexts.add(app.getString(R.string.status_expand_analog_quantity) + sb.toString());
        }

        // Tire pressures come as a hex string, two characters per tire
        if ((((lgps >> 4) & 1) > 0) && (dsi.getTirePressure() != null)) {
            String pressures = dsi.getTirePressure();

            if (pressures != null) {
                // Every two characters make one tire entry, and an odd trailing character is
                // dropped. For example, "1E20FF" gives "1E", "20" and "FF".
                int pnum = pressures.length() / 2;

                if (pnum > 0) {
                    List<String> temps = new ArrayList<String>();

                    for (int i = 0; i < pnum; i++) {
                        int start = i * 2;
                        temps.add(pressures.substring(start, (start + 2)));
                    }

                    if (temps.size() > 0) {
                        List<String> temps2 = new ArrayList<String>();

                        // The front axles take two entries each (indexes 0 to 3). Each later group
                        // takes three, ending at index 27, so entries from 28 onward are never
                        // shown. A short string reports only the groups it fully covers.
                        addTirePressures(temps, 0, 2, app.getString(R.string.status_expand_tire_pressure_front_left), temps2);
                        addTirePressures(temps, 2, 2, app.getString(R.string.status_expand_tire_pressure_front_right), temps2);

                        addTirePressures(temps, 4, 3, app.getString(R.string.status_expand_tire_pressure_middle_left), temps2);
                        addTirePressures(temps, 7, 3, app.getString(R.string.status_expand_tire_pressure_middle_right), temps2);
                        addTirePressures(temps, 10, 3, app.getString(R.string.status_expand_tire_pressure_rear_left), temps2);
                        addTirePressures(temps, 13, 3, app.getString(R.string.status_expand_tire_pressure_rear_right), temps2);
                        addTirePressures(temps, 16, 3, app.getString(R.string.status_expand_tire_pressure_rear2_left), temps2);
                        addTirePressures(temps, 19, 3, app.getString(R.string.status_expand_tire_pressure_rear2_right), temps2);
                        addTirePressures(temps, 22, 3, app.getString(R.string.status_expand_tire_pressure_rear3_left), temps2);
                        addTirePressures(temps, 25, 3, app.getString(R.string.status_expand_tire_pressure_rear3_right), temps2);

                        // The tire prefix is added once, ahead of the combined result of all
                        // groups.
                        if (temps2.size() > 0) {
                            deactiveTexts.add(app.getString(R.string.status_expand_tire_pressure) + h_2.join(temps2, ","));
                        }
                    }
                }
            }
        }

        if (((lgps >> 5) & 1) > 0) {
            Integer adas1_w = dsi.getAdas1();
            Integer adas2_w = dsi.getAdas2();
            Integer roadSignType = dsi.getRoadSignType();
            Integer roadSign = dsi.getRoadSign();
            Integer frontSpeed = dsi.getFrontSpeed();
            Integer frontDistance = dsi.getFrontDistance();
            Integer discernType = dsi.getDiscernType();

            // A missing ADAS field is passed as 0, which adds no alarm or measurement text for it.
            addAdasAlarms(
                    app,
                    (adas1_w != null) ? adas1_w.intValue() : 0,
                    (adas2_w != null) ? adas2_w.intValue() : 0,
                    (roadSignType != null) ? roadSignType.intValue() : 0,
                    (roadSign != null) ? roadSign.intValue() : 0,
                    (frontSpeed != null) ? frontSpeed.intValue() : 0,
                    (frontDistance != null) ? frontDistance.intValue() : 0,
                    (discernType != null) ? discernType.intValue() : 0, deactiveTexts, activeTexts);
        }

        if (((lgps >> 6) & 1) > 0) {
            // A missing DSM field is read as 0, which leaves the related bits clear and skips the
            // related detail text.
            int dsm1_w = (dsi.getDsm1() != null) ? dsi.getDsm1() : 0;
            int dsm2_w = (dsi.getDsm2() != null) ? dsi.getDsm2() : 0;
            int fw_fatigue = (dsi.getFatigueLevel() != null) ? dsi.getFatigueLevel() : 0;
            int fw_yawn = (dsi.getYawnNum() != null) ? dsi.getYawnNum() : 0;
            int fw_eye = (dsi.getClosedEyesTime() != null) ? dsi.getClosedEyesTime() : 0;
            int fw_nod = (dsi.getContinuousBlik() != null) ? dsi.getContinuousBlik() : 0;
            int tempALarm_w = ((dsm1_w >> 0) & 1);
            int tempRear_w = ((dsm2_w >> 0) & 1);

            // Bit 0 of either word opens the fatigue block. Its detail string is shared by the L1
            // alarm (dsm1, id 618) and the L2 alarm (dsm2, id 619).
            if ((tempALarm_w > 0) || (tempRear_w > 0)) {
                String sh = "";

                // Each positive value adds a ";"-led segment. For example, fatigue 2 and yawns 3
                // give ";" plus the grade label and "2", then ";" plus the yawn label and "3". The
                // eye time also gets "ms".
                if (fw_fatigue > 0) {
                    sb = new StringBuilder(";");
                    sb.append(app.getString(R.string.status_dsm_fatigue_driving_grade));
                    sb.append(String.valueOf(fw_fatigue));
                    sh = sb.toString();
                }

                if (fw_yawn > 0) {
                    sb = new StringBuilder(sh);
                    sb.append(";");
                    sb.append(app.getString(R.string.status_dsm_yawning_times));
                    sb.append(String.valueOf(fw_yawn));
                    sh = sb.toString();
                }

                if (fw_eye > 0) {
                    sb = new StringBuilder(sh);
                    sb.append(";");
                    sb.append(app.getString(R.string.status_dsm_closed_eye_duration));
                    sb.append(String.valueOf(fw_eye));
                    sb.append("ms");
                    sh = sb.toString();
                }

                if (fw_nod > 0) {
                    sb = new StringBuilder(sh);
                    sb.append(";");
                    sb.append(app.getString(R.string.status_dsm_continuous_blinking_times));
                    sb.append(String.valueOf(fw_nod));
                    sh = sb.toString();
                }

                if (tempALarm_w > 0) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 618, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_FATIGUE_DRIVING) + sh);
                }

                if (tempRear_w > 0) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 619, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_FATIGUE_DRIVING) + sh);
                }

                // The detail string is also added once on its own to deactiveTexts, besides being
                // appended to each alarm text.
                deactiveTexts.add(sh);
            }

            // From here on, a dsm1 bit selects the L1 id and the matching dsm2 bit the L2 id. Bits
            // 1 and 2 use 620 to 623, bits 3 to 7 use 702 to 711, and bits 8 and 9 use 624 to 627.
            tempALarm_w = ((dsm2_w >> 1) & 1);
            tempRear_w = ((dsm1_w >> 1) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 620, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_ANSWER_THE_CALL));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 621, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_ANSWER_THE_CALL));
            }

            tempALarm_w = ((dsm2_w >> 2) & 1);
            tempRear_w = ((dsm1_w >> 2) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 622, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_SMOKING));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 623, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_SMOKING));
            }

            tempALarm_w = ((dsm2_w >> 3) & 1);
            tempRear_w = ((dsm1_w >> 3) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 702, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_LOOK_AHEAD_LONG_TIME));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 703, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_LOOK_AHEAD_LONG_TIME));
            }

            tempALarm_w = ((dsm2_w >> 4) & 1);
            tempRear_w = ((dsm1_w >> 4) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 704, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_SYSTEM_UNNORMAL));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 705, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_SYSTEM_UNNORMAL));
            }

            tempALarm_w = ((dsm2_w >> 5) & 1);
            tempRear_w = ((dsm1_w >> 5) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 706, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DRIVER_NOT_WEAR_SEAT_BELT));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 707, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DRIVER_NOT_WEAR_SEAT_BELT));
            }

            tempALarm_w = ((dsm2_w >> 6) & 1);
            tempRear_w = ((dsm1_w >> 6) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 708, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DRIVER_NOT_IN_THE_SEAT));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 709, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DRIVER_NOT_IN_THE_SEAT));
            }

            tempALarm_w = ((dsm2_w >> 7) & 1);
            tempRear_w = ((dsm1_w >> 7) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 710, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DRIVER_NOT_STEERING_WHEEL));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 711, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DRIVER_NOT_STEERING_WHEEL));
            }

            tempALarm_w = ((dsm2_w >> 8) & 1);
            tempRear_w = ((dsm1_w >> 8) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 624, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DISTRACTED_DRIVING));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 625, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING));
            }

            tempALarm_w = ((dsm2_w >> 9) & 1);
            tempRear_w = ((dsm1_w >> 9) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 626, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DRIVER_ABNORMAL));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 627, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DRIVER_ABNORMAL));
            }
        }

        if (((lgps >> 7) & 1) > 0) {
            // Without a BSD value the section is skipped even when bit 7 is set. Otherwise bits 0
            // to 2 become ids 633 to 635.
            if (dsi.getBsd1() != null) {
                addBsdAlarms(
                        app,
                        dsi.getBsd1(),
                        deactiveTexts,
                        activeTexts);
            }
        }

        // The satellite count is not gated by any longGps bit. It is added whenever present, even
        // when no section bit is set.
        if (dsi.getSatellite() != null) {
            sb = new StringBuilder(app.getString(R.string.status_expand_satellite));
            sb.append(dsi.getSatellite().toString());
            deactiveTexts.add(sb.toString());
        }

        if (activeTexts.size() > 0) {
            statusTexts[0] = StringUtils.join(activeTexts, ",");
        } else {
            statusTexts[0] = "";
        }

        if (deactiveTexts.size() > 0) {
            statusTexts[1] = StringUtils.join(deactiveTexts, ",");
        } else {
            statusTexts[1] = "";
        }


        return statusTexts;
    }

    /**
     * Decodes four sensor words into the same two-slot form as buildGpsStatusTexts, but only when
     * extraFlag is 3. Sensor 1 to 3 supply the ADAS inputs, sensor 4 the DSM and BSD bits. All
     * four sensors are unboxed without a null check, so with extraFlag 3 each one must be present.
     */
    public static String[] buildDeviceStatusTexts(
            Application app,
            Integer iSensor1,
            Integer iSensor2,
            Integer iSensor3,
            Integer iSensor4,
            Integer extraFlag) {

        if (extraFlag == null) { return new String[]{"", ""}; }
        if (extraFlag.intValue() != 3) { return new String[]{"", ""}; }

        String[] statusTexts = new String[2];
        List<String> activeTexts = new ArrayList<String>();
        List<String> deactiveTexts = new ArrayList<String>();

        // adas1 is bits 16 to 22 of sensor3 and adas2 is bits 23 to 29. The shift runs before the
        // mask, so rsType is bits 30 and 31. rsLimit is bits 16 to 23 of sensor2. For example, a
        // sensor3 of 0x00810000 gives adas1 1 and adas2 1, which adds ids 600 and 601.
        int adas1_w = Integer.parseInt("7F", 16) & (iSensor3.intValue() >> 16);
        int adas2_w = Integer.parseInt("7F", 16) & (iSensor3.intValue() >> 23);
        int rsType = iSensor3.intValue() >> 30 & 3;
        int rsLimit = Integer.parseInt("FF", 16) & (iSensor2.intValue() >> 16);

        // Sensor1 gives the front speed from bits 16 to 23, the distance from bits 24 to 30, and
        // the deviation side from bit 0.
        addAdasAlarms(
                app,
                adas1_w,
                adas2_w,
                rsType,
                rsLimit,
                iSensor1.intValue() >> 16 & Integer.parseInt("FF", 16),
                iSensor1.intValue() >> 24 & Integer.parseInt("7F", 16),
                iSensor1.intValue() & 1, deactiveTexts, activeTexts);


        if (iSensor4.intValue() != 0) {
            int common_alarm_w = iSensor4.intValue();
            // statusNum is bits 0 to 4, dsmType bits 5 to 9, status bit 10, and recogitionType
            // bits 11 to 14. Bit n of statusNum selects an L1 id and the same bit of dsmType the
            // L2 id.
            int statusNum = common_alarm_w & Integer.parseInt("1F", 16);
            int dsmType = Integer.parseInt("1F", 16) & (common_alarm_w >> 5);
            int recogitionType = (common_alarm_w >> 11) & Integer.parseInt("F", 16);
            int status = (common_alarm_w >> 10) & 1;

            int filedNum;
            int dsmByte;

            filedNum = (statusNum >> 0) & 1;
            dsmByte = (dsmType >> 0) & 1;

            if ((filedNum > 0) || (dsmByte > 0)) {
                String txt = "";

                // The fatigue grade is added as its own deactive text and, unlike
                // buildGpsStatusTexts, is not appended to the alarm texts.
                if (recogitionType > 0) {
                    StringBuilder sb = new StringBuilder(app.getString(R.string.status_dsm_fatigue_driving_grade));
                    sb.append(String.valueOf(recogitionType));
                    txt = sb.toString();
                }

                if (filedNum > 0) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 618, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_FATIGUE_DRIVING));
                }

                if (dsmByte > 0) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 619, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_FATIGUE_DRIVING));
                }

                deactiveTexts.add(txt);
            }

            // Bits 1 to 4 map in pairs to ids 620/621, 622/623, 624/625 and 626/627. This path has
            // no ids 702 to 711.
            filedNum = (statusNum >> 1) & 1;
            dsmByte = (dsmType >> 1) & 1;
            if (filedNum > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 620, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_ANSWER_THE_CALL));
            }

            if (dsmByte > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 621, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_ANSWER_THE_CALL));
            }

            filedNum = (statusNum >> 2) & 1;
            dsmByte = (dsmType >> 2) & 1;
            if (filedNum > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 622, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_SMOKING));
            }
            if (dsmByte > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 623, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_SMOKING));
            }

            filedNum = (statusNum >> 3) & 1;
            dsmByte = (dsmType >> 3) & 1;
            if (filedNum > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 624, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DISTRACTED_DRIVING));
            }
            if (dsmByte > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 625, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING));
            }

            filedNum = (statusNum >> 4) & 1;
            dsmByte = (dsmType >> 4) & 1;
            if (filedNum > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 626, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DRIVER_ABNORMAL));
            }
            if (dsmByte > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 627, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DRIVER_ABNORMAL));
            }

            // Bit 10 raises the single id 637, regardless of the other DSM bits.
            if (status > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 637, deactiveTexts, activeTexts, app.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING_PlATFORM));
            }
        }

        // Runs even when sensor4 is 0, which adds nothing. Bits 24 to 26 of sensor4 become ids 633
        // to 635 through addBsdAlarms.
        addBsdAlarms(
                app,
                iSensor4.intValue() >> 24 & 7,
                deactiveTexts,
                activeTexts);


        // As in the other builders, an empty list gives "", so getStatusIcon can test the length
        // of slot 0 directly.
        if (activeTexts.size() > 0) {
            statusTexts[0] = StringUtils.join(activeTexts, ",");
        } else {
            statusTexts[0] = "";
        }

        if (deactiveTexts.size() > 0) {
            statusTexts[1] = StringUtils.join(deactiveTexts, ",");
        } else {
            statusTexts[1] = "";
        }


        return statusTexts;
    }

}
