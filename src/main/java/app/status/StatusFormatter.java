package app.status;

import android.app.Application;

import androidx.appcompat.widget.h_2;

import com.renvonia.cmsv6.app.GViewerApp;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.google.code.microlog4android.LoggerFactory;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class StatusFormatter {
    // Icon tables: [state row][direction sector]
    public static final int[][] typeOneIcons = {
            {2131231348, 2131231349, 2131231350, 2131231351, 2131231352, 2131231353, 2131231354, 2131231355},
            {2131231340, 2131231341, 2131231342, 2131231343, 2131231344, 2131231345, 2131231346, 2131231347},
            {2131231316, 2131231317, 2131231318, 2131231319, 2131231320, 2131231321, 2131231322, 2131231323},
            {2131231332, 2131231333, 2131231334, 2131231335, 2131231336, 2131231337, 2131231338, 2131231339},
            {2131231364, 2131231365, 2131231366, 2131231367, 2131231368, 2131231369, 2131231370, 2131231371},
            {2131231356, 2131231357, 2131231358, 2131231359, 2131231360, 2131231361, 2131231362, 2131231363}
    };
    public static final int[][] typeTwoIcons = {
            {2131231460, 2131231461, 2131231462, 2131231463, 2131231464, 2131231465, 2131231466, 2131231467},
            {2131231452, 2131231453, 2131231454, 2131231455, 2131231456, 2131231457, 2131231458, 2131231459},
            {2131231436, 2131231437, 2131231438, 2131231439, 2131231440, 2131231441, 2131231442, 2131231443},
            {2131231444, 2131231445, 2131231446, 2131231447, 2131231448, 2131231449, 2131231450, 2131231451},
            {2131231476, 2131231477, 2131231478, 2131231479, 2131231480, 2131231481, 2131231482, 2131231483},
            {2131231468, 2131231469, 2131231470, 2131231471, 2131231472, 2131231473, 2131231474, 2131231475}
    };
    public static final int[][] typeThreeIcons = {
            {2131231508, 2131231509, 2131231510, 2131231511, 2131231512, 2131231513, 2131231514, 2131231515},
            {2131231500, 2131231501, 2131231502, 2131231503, 2131231504, 2131231505, 2131231506, 2131231507},
            {2131231484, 2131231485, 2131231486, 2131231487, 2131231488, 2131231489, 2131231490, 2131231491},
            {2131231492, 2131231493, 2131231494, 2131231495, 2131231496, 2131231497, 2131231498, 2131231499},
            {2131231524, 2131231525, 2131231526, 2131231527, 2131231528, 2131231529, 2131231530, 2131231531},
            {2131231516, 2131231517, 2131231518, 2131231519, 2131231520, 2131231521, 2131231522, 2131231523}
    };
    public static final int[][] typeFourIcons = {
            {2131231556, 2131231557, 2131231558, 2131231559, 2131231560, 2131231561, 2131231562, 2131231563},
            {2131231548, 2131231549, 2131231550, 2131231551, 2131231552, 2131231553, 2131231554, 2131231555},
            {2131231532, 2131231533, 2131231534, 2131231535, 2131231536, 2131231537, 2131231538, 2131231539},
            {2131231540, 2131231541, 2131231542, 2131231543, 2131231544, 2131231545, 2131231546, 2131231547},
            {2131231572, 2131231573, 2131231574, 2131231575, 2131231576, 2131231577, 2131231578, 2131231579},
            {2131231564, 2131231565, 2131231566, 2131231567, 2131231568, 2131231569, 2131231570, 2131231571}
    };
    public static final int[][] typeFiveIcons = {
            {2131231604, 2131231605, 2131231606, 2131231607, 2131231608, 2131231609, 2131231610, 2131231611},
            {2131231596, 2131231597, 2131231598, 2131231599, 2131231600, 2131231601, 2131231602, 2131231603},
            {2131231580, 2131231581, 2131231582, 2131231583, 2131231584, 2131231585, 2131231586, 2131231587},
            {2131231588, 2131231589, 2131231590, 2131231591, 2131231592, 2131231593, 2131231594, 2131231595},
            {2131231620, 2131231621, 2131231622, 2131231623, 2131231624, 2131231625, 2131231626, 2131231627},
            {2131231612, 2131231613, 2131231614, 2131231615, 2131231616, 2131231617, 2131231618, 2131231619}
    };
    public static final int[][] typeSixIcons = {
            {2131231652, 2131231653, 2131231654, 2131231655, 2131231656, 2131231657, 2131231658, 2131231659},
            {2131231644, 2131231645, 2131231646, 2131231647, 2131231648, 2131231649, 2131231650, 2131231651},
            {2131231628, 2131231629, 2131231630, 2131231631, 2131231632, 2131231633, 2131231634, 2131231635},
            {2131231636, 2131231637, 2131231638, 2131231639, 2131231640, 2131231641, 2131231642, 2131231643},
            {2131231668, 2131231669, 2131231670, 2131231671, 2131231672, 2131231673, 2131231674, 2131231675},
            {2131231660, 2131231661, 2131231662, 2131231663, 2131231664, 2131231665, 2131231666, 2131231667}
    };
    public static final int[][] typeSevenIcons = {
            {2131231700, 2131231701, 2131231702, 2131231703, 2131231704, 2131231705, 2131231706, 2131231707},
            {2131231692, 2131231693, 2131231694, 2131231695, 2131231696, 2131231697, 2131231698, 2131231699},
            {2131231676, 2131231677, 2131231678, 2131231679, 2131231680, 2131231681, 2131231682, 2131231683},
            {2131231684, 2131231685, 2131231686, 2131231687, 2131231688, 2131231689, 2131231690, 2131231691},
            {2131231716, 2131231717, 2131231718, 2131231719, 2131231720, 2131231721, 2131231722, 2131231723},
            {2131231708, 2131231709, 2131231710, 2131231711, 2131231712, 2131231713, 2131231714, 2131231715}
    };
    /**
     * All six rows are equal, so for tag 8 the state never changes the icon and only the heading
     * does.
     */
    public static final int[][] typeEightIcons = {
            {2131231724, 2131231725, 2131231726, 2131231727, 2131231728, 2131231729, 2131231730, 2131231731},
            {2131231724, 2131231725, 2131231726, 2131231727, 2131231728, 2131231729, 2131231730, 2131231731},
            {2131231724, 2131231725, 2131231726, 2131231727, 2131231728, 2131231729, 2131231730, 2131231731},
            {2131231724, 2131231725, 2131231726, 2131231727, 2131231728, 2131231729, 2131231730, 2131231731},
            {2131231724, 2131231725, 2131231726, 2131231727, 2131231728, 2131231729, 2131231730, 2131231731},
            {2131231724, 2131231725, 2131231726, 2131231727, 2131231728, 2131231729, 2131231730, 2131231731}
    };
    public static final int[][] typeNineIcons = {
            {2131231756, 2131231757, 2131231758, 2131231759, 2131231760, 2131231761, 2131231762, 2131231763},
            {2131231748, 2131231749, 2131231750, 2131231751, 2131231752, 2131231753, 2131231754, 2131231755},
            {2131231732, 2131231733, 2131231734, 2131231735, 2131231736, 2131231737, 2131231738, 2131231739},
            {2131231740, 2131231741, 2131231742, 2131231743, 2131231744, 2131231745, 2131231746, 2131231747},
            {2131231772, 2131231773, 2131231774, 2131231775, 2131231776, 2131231777, 2131231778, 2131231779},
            {2131231764, 2131231765, 2131231766, 2131231767, 2131231768, 2131231769, 2131231770, 2131231771}
    };
    public static final int[][] typeTenIcons = {
            {2131231060, 2131231061, 2131231062, 2131231063, 2131231064, 2131231065, 2131231066, 2131231067},
            {2131231052, 2131231053, 2131231054, 2131231055, 2131231056, 2131231057, 2131231058, 2131231059},
            {2131231036, 2131231037, 2131231038, 2131231039, 2131231040, 2131231041, 2131231042, 2131231043},
            {2131231044, 2131231045, 2131231046, 2131231047, 2131231048, 2131231049, 2131231050, 2131231051},
            {2131231076, 2131231077, 2131231078, 2131231079, 2131231080, 2131231081, 2131231082, 2131231083},
            {2131231068, 2131231069, 2131231070, 2131231071, 2131231072, 2131231073, 2131231074, 2131231075}
    };
    public static final int[][] typeSeventeenIcons = {
            {2131231172, 2131231173, 2131231174, 2131231175, 2131231176, 2131231177, 2131231178, 2131231179},
            {2131231164, 2131231165, 2131231166, 2131231167, 2131231168, 2131231169, 2131231170, 2131231171},
            {2131231140, 2131231141, 2131231142, 2131231143, 2131231144, 2131231145, 2131231146, 2131231147},
            {2131231156, 2131231157, 2131231158, 2131231159, 2131231160, 2131231161, 2131231162, 2131231163},
            {2131231188, 2131231189, 2131231190, 2131231191, 2131231192, 2131231193, 2131231194, 2131231195},
            {2131231180, 2131231181, 2131231182, 2131231183, 2131231184, 2131231185, 2131231186, 2131231187}
    };
    public static final int[][] typeEighteenIcons = {
            {2131231228, 2131231229, 2131231230, 2131231231, 2131231232, 2131231233, 2131231234, 2131231235},
            {2131231220, 2131231221, 2131231222, 2131231223, 2131231224, 2131231225, 2131231226, 2131231227},
            {2131231196, 2131231197, 2131231198, 2131231199, 2131231200, 2131231201, 2131231202, 2131231203},
            {2131231212, 2131231213, 2131231214, 2131231215, 2131231216, 2131231217, 2131231218, 2131231219},
            {2131231244, 2131231245, 2131231246, 2131231247, 2131231248, 2131231249, 2131231250, 2131231251},
            {2131231236, 2131231237, 2131231238, 2131231239, 2131231240, 2131231241, 2131231242, 2131231243}
    };
    public static final int[][] typeNineteenIcons = {
            {2131231292, 2131231293, 2131231294, 2131231295, 2131231296, 2131231297, 2131231298, 2131231299},
            {2131231284, 2131231285, 2131231286, 2131231287, 2131231288, 2131231289, 2131231290, 2131231291},
            {2131231252, 2131231253, 2131231254, 2131231255, 2131231256, 2131231257, 2131231258, 2131231259},
            {2131231268, 2131231269, 2131231270, 2131231271, 2131231272, 2131231273, 2131231274, 2131231275},
            {2131231308, 2131231309, 2131231310, 2131231311, 2131231312, 2131231313, 2131231314, 2131231315},
            {2131231300, 2131231301, 2131231302, 2131231303, 2131231304, 2131231305, 2131231306, 2131231307}
    };
    public static final int[][] typeTwentyFiveIcons = {
            {2131231412, 2131231413, 2131231414, 2131231415, 2131231416, 2131231417, 2131231418, 2131231419},
            {2131231404, 2131231405, 2131231406, 2131231407, 2131231408, 2131231409, 2131231410, 2131231411},
            {2131231372, 2131231373, 2131231374, 2131231375, 2131231376, 2131231377, 2131231378, 2131231379},
            {2131231388, 2131231389, 2131231390, 2131231391, 2131231392, 2131231393, 2131231394, 2131231395},
            {2131231428, 2131231429, 2131231430, 2131231431, 2131231432, 2131231433, 2131231434, 2131231435},
            {2131231420, 2131231421, 2131231422, 2131231423, 2131231424, 2131231425, 2131231426, 2131231427}
    };

    static {
        LoggerFactory.getLogger();
    }

    /**
     * True only for state 0 or 2 with single set. Any other state is never active, and a null
     * state throws on unboxing.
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
     * Only state picks the suffix: one text for 0, another for 2, a third for anything else. The
     * single flag does not change the result.
     */
    public static String formatLabel(Application app, Integer state, String desc, boolean single) {
        StringBuilder sb;

        if (state == 0) {
            if (single) {
                sb = new StringBuilder(desc);
                sb.append(app.getString(2131755190));
            } else {
                sb = new StringBuilder(desc);
                sb.append(app.getString(2131755190));
            }
        } else if (state == 2) {
            if (single) {
                sb = new StringBuilder(desc);
                sb.append(app.getString(2131755189));
            } else {
                sb = new StringBuilder(desc);
                sb.append(app.getString(2131755189));
            }
        } else {
            sb = new StringBuilder(desc);
            sb.append(app.getString(2131755191));
        }

        return sb.toString();
    }

    // Adds the text to the first list when the id is present in the app's channel map, else to the second.
    public static void addTextByFlag(GViewerApp app, int alarmType, List<String> active, List<String> inactive, String text) {
        // Every caller casts its Application to GViewerApp, so the running application must be
        // that class or the cast throws.
        if (app.alarmShieldMap.get(alarmType) != null) {
            active.add(text);
        } else {
            inactive.add(text);
        }
    }

    /**
     * Bits 0 to 2 of bsd map to ids 633 to 635, and higher bits are ignored. A text whose id is in
     * the channel map goes to the list passed third, otherwise to the fourth. Every caller passes
     * deactiveTexts third.
     */
    public static void addBsdAlarms(Application app, int bsd, List<String> inactive, List<String> active) {

        if ((bsd >> 0 & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 633, inactive, active, app.getString(2131755608));
        }

        if ((bsd >> 1 & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 634, inactive, active, app.getString(2131755609));
        }

        if ((bsd >> 2 & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 635, inactive, active, app.getString(2131755610));
        }
    }

    /**
     * Bits 0 to 6 of adas1 map to the even ids 600 to 612, and the same bits of adas2 to the odd
     * ids 601 to 613. In either word, bit 0 sets vehFlag, bit 1 laneFlag, bit 2 pedFlag and bit 5
     * rspace. These flags gate the detail texts below. As in addBsdAlarms, a mapped id sends its
     * text to the list passed as inactive.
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
        boolean vehFlag = false;
        boolean laneFlag = false;
        boolean pedFlag = false;
        boolean rspace = false;

        if ((((adas1 >> 0) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    600,
                    inactive,
                    active,
                    app.getString(2131755583));

            vehFlag = true;
        }

        if ((((adas2 >> 0) & 1) > 0) ) {
            addTextByFlag(
                    (GViewerApp) app,
                    601,
                    inactive,
                    active,
                    app.getString(2131755590));

            vehFlag = true;
        }

        if ((((adas1 >> 1) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    602,
                    inactive,
                    active,
                    app.getString(2131755586));

            laneFlag = true;
        }

        if ((((adas2 >> 1) & 1) > 0) ) {
            addTextByFlag(
                    (GViewerApp) app,
                    603,
                    inactive,
                    active,
                    app.getString(2131755593));

            laneFlag = true;
        }

        if ((((adas1 >> 2) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    604,
                    inactive,
                    active,
                    app.getString(2131755587));

            pedFlag = true;
        }

        if ((((adas2 >> 2) & 1) > 0) ) {
            addTextByFlag(
                    (GViewerApp) app,
                    605,
                    inactive,
                    active,
                    app.getString(2131755594));

            pedFlag = true;
        }

        if ((((adas1 >> 3) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    606,
                    inactive,
                    active,
                    app.getString(2131755585));
        }

        if ((((adas2 >> 3) & 1) > 0) ) {
            addTextByFlag(
                    (GViewerApp) app,
                    607,
                    inactive,
                    active,
                    app.getString(2131755592));
        }

        if ((((adas1 >> 4) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    608,
                    inactive,
                    active,
                    app.getString(2131755584));
        }

        if ((((adas2 >> 4) & 1) > 0) ) {
            addTextByFlag(
                    (GViewerApp) app,
                    609,
                    inactive,
                    active,
                    app.getString(2131755591));
        }

        if ((((adas1 >> 5) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    610,
                    inactive,
                    active,
                    app.getString(2131755589));

            rspace = true;
        }

        if ((((adas2 >> 5) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    611,
                    inactive,
                    active,
                    app.getString(2131755596));

            rspace = true;
        }

        if ((((adas1 >> 6) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    612,
                    inactive,
                    active,
                    app.getString(2131755588));
        }

        if ((((adas2 >> 6) & 1) > 0)) {
            addTextByFlag(
                    (GViewerApp) app,
                    613,
                    inactive,
                    active,
                    app.getString(2131755595));
        }

        // Each text stays empty unless its value is positive.
        String rslimitTxt = "";
        String frontSpeedTxt = "";
        String vehDistanceTxt = "";

        if (rsLimit > 0) {
            StringBuilder sb = new StringBuilder(app.getString(2131755597));
            sb.append(String.valueOf(rsLimit));
            rslimitTxt = sb.toString();
        }

        if (rspace) {
            StringBuilder sb = new StringBuilder(app.getString(2131755598));

            // An rsType outside 0 to 2 leaves only the prefix.
            switch (rsType) {
                case 0:
                    sb.append(app.getString(2131755600));
                    break;
                case 1:
                    sb.append(app.getString(2131755599));
                    break;
                case 2:
                    sb.append(app.getString(2131755601));
                    break;
                default:
                    break;
            }

            inactive.add(sb.toString());
        }

        if (frontSpeed > 0) {
            StringBuilder sb = new StringBuilder(app.getString(2131755606));
            sb.append(String.valueOf(frontSpeed));
            frontSpeedTxt = sb.toString();
        }

        if (frontDistance > 0) {
            StringBuilder sb = new StringBuilder(app.getString(2131755605));
            sb.append(String.valueOf(frontDistance));
            vehDistanceTxt = sb.toString();
        }

        // This is added even when rsLimit is 0, so the inactive list then holds an empty item.
        inactive.add(rslimitTxt);

        // Front speed is listed only with a vehicle or lane bit, and distance also with a
        // pedestrian bit. Either can be an empty item when its value is 0.
        if (vehFlag || laneFlag) {
            inactive.add(frontSpeedTxt);
        }


        if (vehFlag || laneFlag || pedFlag) {
            inactive.add(vehDistanceTxt);
        }

        // A discernType above 0 replaces the first builder with one using the other suffix.
        if (laneFlag) {
            StringBuilder sb = new StringBuilder(app.getString(2131755604));
            sb.append(app.getString(2131755602));

            if (discernType > 0) {
                sb = new StringBuilder(app.getString(2131755604));
                sb.append(app.getString(2131755603));
            }

            inactive.add(sb.toString());
        }
    }

    // Formats seconds as h:m:s.
    public static String formatDuration(Integer duration) {
        // There is no zero padding: 3725 gives "1:2:5" and 180 gives "0:3:0". Negative input gives
        // "0:0:0", and null throws on unboxing.
        List<String> temps = new ArrayList<String>();

        if (duration >= 3600) {
            temps.add(((Integer)(duration / 3600)).toString());
        } else {
            temps.add("0");
        }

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
        // A null heading maps to sector 0.
        Integer result = 0;

        if (direct != null) {
            // Adding 22 makes sector k cover headings 45k - 22 to 45k + 22, and the mask wraps 360
            // back to sector 0. So 0 to 22 give 0, 23 gives 1, and 338 gives 360 / 45 = 8, masked
            // to 0. Division truncates toward zero, so -30 gives 0, and -100 gives -78 / 45 = -1,
            // masked to 7. The result is always 0 to 7, a valid column of every icon table.
            result = ((direct + 22) / 45) & 7;
        }

        return result;
    }

    /**
     * Nothing is added unless the list holds all count entries from startIndex. "FF", in any case,
     * marks an absent reading. With one valid reading the label carries no number. With more, each
     * reading gets its 1-based position in the group, skipped ones included, so ["FF","1A","20"]
     * gives label 2 with 26 and label 3 with 32. Values are hex, and non-hex text throws
     * NumberFormatException.
     */
    public static void addTirePressures(List<String> pressures, Integer startIndex, Integer count, String label, List<String> outpressures) {
        List<String> temps = new ArrayList<String>();

        if (pressures.size() >= (startIndex + count)) {
            int validCount = 0;

            for (int i = 0; i < count; i++) {
                if (!pressures.get(startIndex + i).equalsIgnoreCase("FF")) {
                    validCount += 1;
                }
            }

            if (validCount > 0) {
                for (int i = 0; i < count; i++) {
                    String pressure = pressures.get(startIndex + i);

                    if (!pressure.equalsIgnoreCase("FF")) {
                        StringBuilder sb;

                        if (validCount == 1) {
                            sb = new StringBuilder(label);
                        } else {
                            sb = new StringBuilder(label);
                            sb.append(i + 1);
                        }

                        sb.append(": ");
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
     * speedLevel 0 selects km/h and any other value mph, matching the division in
     * formatSpeedValue. The unit is appended even when the value is "".
     */
    public static String formatSpeedWithUnit(GViewerApp app, Integer realSpeed, Integer tag) {
        if (app.speedLevel == 0) {
            return formatSpeedValue(app, realSpeed, tag) + " km/h";
        } else {
            return formatSpeedValue(app, realSpeed, tag) + " mph";
        }
    }

    /**
     * realSpeed is in tenths, so 605 gives 60.5. A non-zero speedLevel divides by 1.6093, so 605
     * gives 37.59 and shows "37.5", since the tenths digit is truncated, not rounded. An even or
     * null tag, or a null speed, gives "".
     */
    public static String formatSpeedValue(GViewerApp app, Integer realSpeed, Integer tag) {
        double d;
        if (!isOdd(tag) || realSpeed == null) { return ""; }
        d = realSpeed.doubleValue() / 10.0;
        if (app.speedLevel != 0) {
            d /= 1.6093;
        }
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(false);
        int whole = (int) d;
        int tenths = (int)((d * 10.0) % 10.0);
        return (nf.format(whole) + "." + nf.format(tenths)).replace(',', '.');
    }

    /**
     * Only the low bit is tested: null is false and negative odd values count as odd.
     */
    public static boolean isOdd(Integer numberTag) {
        return (numberTag != null) && ((numberTag & 1) == 1);
    }

    public static Integer getStatusIcon(Application app, VehicleInfo vi, Integer tag, boolean displayAngle, boolean isWARealDataFull) {
        Integer icon;

        Integer devType = vi.getDevType();
        DeviceStatusInfo dsi = vi.getStatus();
        Integer csqnum = vi.getChnCount();

        // Device type 3 ignores tag, heading and alarms. It gets one of two fixed ids, chosen only
        // by online > 0.
        if (devType == 3) {
            if ((dsi != null) &&
                    (dsi.getOnline() != null) && (dsi.getOnline().intValue() > 0)) {
                icon = Integer.valueOf(2131231790);
            } else {
                icon = Integer.valueOf(2131231789);
            }
        } else {
            // A null tag uses table one, as does any tag without its own table below.
            Integer curTag = (tag == null) ? Integer.valueOf(1) : tag;
            // Column 2 is used when displayAngle is false or there is no status, so the heading
            // then has no effect on the icon.
            int sector = 2;
            int row;
            int stateCode;

            if (dsi == null) {
                row = 1;
                stateCode = 1;
            } else {
                Integer ext0 = vi.getIoCount();

                // All three builders run before the online check, so their preconditions hold even
                // for an offline device. csqnum must be non-null once status 1 is non-null. With
                // extra flag 3 all four sensors must be non-null. With lGps 2, getLongGps must be
                // non-null.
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

                // The order decides the row. Offline, or a null online value, wins over every
                // alarm. Next, slot 4 (stat1 bit 0 clear or stat2 bit 18 set) gives row 3. Next,
                // any active text from any of the three builders gives row 2. Only a status with
                // no active text reaches the parked checks.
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
                        row = 0;
                    }
                } else {
                    row = 2;
                    stateCode = 3;
                }

                if (displayAngle) {
                    sector = directionSector(dsi.getHuangXiang()).intValue();
                }
            }

            // Every table must stay six rows by eight columns. row is 0 to 5 and sector 0 to
            // 7, and neither index is bounds-checked here.
            if (!isWARealDataFull) {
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
                // Here the state code is returned instead of a drawable id. The codes are 1 for
                // offline or no status, 2 for row 3, 3 for row 2, 0 for row 0, and 9 and 10 for
                // rows 4 and 5. Only this flag tells the caller which kind of value it received.
                icon = Integer.valueOf(stateCode);
            }
        }

        return icon;
    }

    /**
     * Decodes the four status words into six strings. Slots 0 and 1 hold the active and other
     * texts, each comma-joined or "". Slot 2 is "1" when stat1 bit 1 is set. Slot 3 is "1" when
     * the parked branch ran. Slot 4 is "1" when stat1 bit 0 is clear or stat2 bit 18 is set. Slot
     * 5 is "1" when the device is parked at least 180 seconds with bit 1 clear. Otherwise each
     * flag slot is "".
     */
    public static String[] buildStatusTexts(
            Application app,
            final Integer stat1_param,
            Integer stat2_param,
            Integer stat3_param,
            Integer stat4_param,
            Integer runTime,
            Integer realSpeed, boolean bGps, Integer csqnum, Integer ext0) {

        // A null status 1 returns six empty strings before csqnum is unboxed. Null status 2, 3 and
        // 4 are read as 0.
        if (stat1_param == null) {
            return new String[]{"", "", "", "", "", ""};
        }

        String[] statustexts = new String[6];
        // This is unboxed without a check, so a null csqnum throws once status 1 is present.
        int chnCount = csqnum;
        // Every addTextByFlag call in this method passes deactiveTexts first. A text whose id is
        // in the channel map therefore lands in deactiveTexts, and one without lands in
        // activeTexts.
        List<String> activeTexts = new ArrayList<String>();
        List<String> deactiveTexts = new ArrayList<String>();
        int stat1 = stat1_param;
        int stat2 = (stat2_param != null) ? stat2_param : 0;
        int stat3 = (stat3_param != null) ? stat3_param : 0;
        int accOn = 0;
        boolean longParked = false;

        // Slot 4 is assigned on every path through this block, so it is never null.
        if ((stat1 >> 0 & 1) <= 0) {
            deactiveTexts.add(app.getString(2131755206));
            statustexts[4] = "1";
        } else {
            if (((stat2 >> 18) & 1) == 1) {
                deactiveTexts.add(app.getString(2131755206));
                statustexts[4] = "1";
            } else {
                statustexts[4] = "";
            }
        }

        if ((stat1 >> 1 & 1) > 0) {
            deactiveTexts.add(app.getString(2131755052));
            accOn = 1;
        }

        if ((stat1 >> 2 & 1) > 0) {
            deactiveTexts.add(app.getString(2131755690));
        }

        if ((stat1 >> 3 & 1) > 0) {
            deactiveTexts.add(app.getString(2131755693));
        }

        if ((stat1 >> 4 & 1) > 0) {
            deactiveTexts.add(app.getString(2131755139));
        }

        if ((stat1 >> 5 & 1) > 0) {
            deactiveTexts.add(app.getString(2131755691));
        }

        if ((stat1 >> 6 & 1) > 0) {
            deactiveTexts.add(app.getString(2131755692));
        }

        if ((stat1 >> 7 & 1) <= 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 18, deactiveTexts, activeTexts, app.getString(2131755205));
        } else {
            deactiveTexts.add(app.getString(2131755204));
        }

        int bGpsMask = 3;
        int iGpsSpeed;
        // GPS-typed status skips bits 8 to 12 and 28 to 30 entirely.
        if (!bGps) {
            iGpsSpeed = ((stat1 >> 8) & bGpsMask);

            // Bit 28 switches to two 2-bit fields, bits 8-9 and bits 29-30, each labelled on its
            // own. Without it only bits 8-9 are shown.
            boolean bDisplayPlus = (((stat1 >> 28) & 1) > 0);

            if (bDisplayPlus) {
                int iGpsTZ = ((stat1 >> 29) & bGpsMask);
                // bAccOn is false when either field equals 1. isActiveState then fails for both
                // fields, so both texts go to deactiveTexts. For example, fields 0 and 1 both end
                // up there.
                boolean bAccOn = ((iGpsSpeed != 1) && (iGpsTZ != 1));
                String text = StatusFormatter.formatLabel(app, iGpsSpeed, app.getString(2131755187), bAccOn);

                if (isActiveState(iGpsSpeed, bAccOn)) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 39, deactiveTexts, activeTexts, text);
                } else {
                    deactiveTexts.add(text);
                }

                text = StatusFormatter.formatLabel(app, iGpsTZ, app.getString(2131755188), bAccOn);

                if (isActiveState(iGpsTZ, bAccOn)) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 40, deactiveTexts, activeTexts, text);
                } else {
                    deactiveTexts.add(text);
                }
            } else {
                String text = StatusFormatter.formatLabel(app, iGpsSpeed, app.getString(2131755186), true);

                if (isActiveState(iGpsSpeed, true)) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 39, deactiveTexts, activeTexts, text);
                } else {
                    deactiveTexts.add(text);
                }
            }

            // Bits 10 to 12 form a 3-bit code. Only value 6 goes to the active list, and values 1
            // and 2 share one text.
            iGpsSpeed = ((stat1 >> 10) & 7);
            switch (iGpsSpeed) {
                case 0:
                    deactiveTexts.add(app.getString(2131755320));
                    break;
                case 1:
                    deactiveTexts.add(app.getString(2131755319));
                    break;
                case 2:
                    deactiveTexts.add(app.getString(2131755319));
                    break;
                case 3:
                    deactiveTexts.add(app.getString(2131755318));
                    break;
                case 4:
                    deactiveTexts.add(app.getString(2131755316));
                    break;
                case 5:
                    deactiveTexts.add(app.getString(2131755315));
                    break;
                case 6:
                    activeTexts.add(app.getString(2131755317));
                    break;
                case 7:
                    deactiveTexts.add(app.getString(2131755314));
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
                StringBuilder sb = new StringBuilder(app.getString(2131755325));
                sb.append("(");
                sb.append(formatDuration(runTime));
                sb.append(")");
                deactiveTexts.add(sb.toString());
            } else {
                longParked = runTime >= 180;
                StringBuilder sb = new StringBuilder(app.getString(2131755667));
                sb.append("(");
                sb.append(formatDuration(runTime));
                sb.append(")");
                deactiveTexts.add(sb.toString());
            }

            parked = 1;
        } else {
            parked = 0;
        }

        if ((stat1 >> 14 & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 11, deactiveTexts, activeTexts, app.getString(2131755324));
            overSpeed = 1;
        }

        if (((stat1 >> 15) & 1) > 0) {
            activeTexts.add(app.getString(2131755488));
        }

        if (((stat1 >> 16) & 1) > 0) {
            activeTexts.add(app.getString(2131755486));
        }

        // Bit 17 is shown only when bit 14 is also set in the same word.
        if ((stat1 >> 17 & 1) > 0 && overSpeed == 1) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 151, deactiveTexts, activeTexts, app.getString(2131755477));
        }

        if (((stat1 >> 18) & 1) > 0) {
            activeTexts.add(app.getString(2131755487));
        }

        // Clear the IO bits beyond the device's IO count
        if ((ext0 != null) && (ext0.intValue() > 0)) {
            for (int i = 8; i > ext0.intValue(); i--) {
                // IO number i sits at bit i + 19, so IO 1 is bit 20 and IO 8 is bit 27. With ext0
                // = 3 the loop runs for i = 8 down to 4 and clears bits 27 to 23, leaving only IOs
                // 1 to 3. An ext0 of 8 or more clears nothing, and a null or zero ext0 skips the
                // loop, so all eight IOs are then decoded.
                stat1 = (stat1 & ~(1 << (i + 19)));
            }
        }

        // IO 1 .. 8 in bits 20 - 27
        for (int i = 0; i < 8; i++) {
            int bCur = (stat1 >> (i + 20)) & 1;

            if (bCur > 0) {
                switch (i) {
                    case 0:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 19, deactiveTexts, activeTexts, app.getString(2131755478));
                        break;
                    case 1:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 20, deactiveTexts, activeTexts, app.getString(2131755479));
                        break;
                    case 2:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 21, deactiveTexts, activeTexts, app.getString(2131755480));
                        break;
                    case 3:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 22, deactiveTexts, activeTexts, app.getString(2131755481));
                        break;
                    case 4:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 23, deactiveTexts, activeTexts, app.getString(2131755482));
                        break;
                    case 5:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 24, deactiveTexts, activeTexts, app.getString(2131755483));
                        break;
                    case 6:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 25, deactiveTexts, activeTexts, app.getString(2131755484));
                        break;
                    case 7:
                        StatusFormatter.addTextByFlag((GViewerApp) app, 26, deactiveTexts, activeTexts, app.getString(2131755485));
                        break;
                }
            }
        }

        if (((stat2 >> 0) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 4, deactiveTexts, activeTexts, app.getString(2131755518));
        }

        if (((stat2 >> 1) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 5, deactiveTexts, activeTexts, app.getString(2131755519));
        }

        if (((stat2 >> 2) & 1) > 0) {
            activeTexts.add(app.getString(2131755517));
        }

        if (((stat2 >> 3) & 1) > 0) {
            activeTexts.add(app.getString(2131755504));
        }

        if (((stat2 >> 4) & 1) > 0) {
            activeTexts.add(app.getString(2131755489));
        }

        if (((stat2 >> 5) & 1) > 0) {
            activeTexts.add(app.getString(2131755490));
        }

        int btemp1 = (stat2 >> 9) & 1;
        int btemp2 = (stat2 >> 8) & 1;

        // Bit 9 takes precedence over bit 8 for both pairs of texts. With neither bit set, nothing
        // is added.
        if (btemp1 > 0) {
            activeTexts.add(app.getString(2131755061));
        } else if (btemp2 > 0) {
            activeTexts.add(app.getString(2131755062));
        }

        if (btemp1 > 0) {
            activeTexts.add(app.getString(2131755063));
        } else if (btemp2 > 0) {
            activeTexts.add(app.getString(2131755064));
        }

        if (((stat2 >> 6) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 246, deactiveTexts, activeTexts, app.getString(2131755495));
        }

        if (((stat2 >> 7) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 296, deactiveTexts, activeTexts, app.getString(2131755496));
        }

        if (((stat2 >> 15) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 205, deactiveTexts, activeTexts, app.getString(2131755508));
        }

        if (((stat2 >> 16) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 206, deactiveTexts, activeTexts, app.getString(2131755507));
        }

        // Bits 19 to 24 each add one of two texts, so these six entries are always in the inactive
        // list.
        if (((stat2 >> 19) & 1) > 0) {
            deactiveTexts.add(app.getString(2131755506));
        } else {
            deactiveTexts.add(app.getString(2131755500));
        }

        if (((stat2 >> 20) & 1) > 0) {
            deactiveTexts.add(app.getString(2131755505));
        } else {
            deactiveTexts.add(app.getString(2131755503));
        }

        if (((stat2 >> 21) & 1) > 0) {
            deactiveTexts.add(app.getString(2131755498));
        } else {
            deactiveTexts.add(app.getString(2131755497));
        }

        if (((stat2 >> 22) & 1) > 0) {
            deactiveTexts.add(app.getString(2131755501));
        } else {
            deactiveTexts.add(app.getString(2131755502));
        }

        if (((stat2 >> 23) & 1) > 0) {
            deactiveTexts.add(app.getString(2131755493));
        } else {
            deactiveTexts.add(app.getString(2131755494));
        }

        if (((stat2 >> 24) & 1) > 0) {
            deactiveTexts.add(app.getString(2131755492));
        } else {
            deactiveTexts.add(app.getString(2131755491));
        }

        if (((stat2 >> 25) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 300, deactiveTexts, activeTexts, app.getString(2131755510));
        }

        if (((stat2 >> 26) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 301, deactiveTexts, activeTexts, app.getString(2131755509));
        }

        if (((stat2 >> 27) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 302, deactiveTexts, activeTexts, app.getString(2131755511));
        }

        if (((stat2 >> 28) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 303, deactiveTexts, activeTexts, app.getString(2131755499));
        }

        if (((stat2 >> 29) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 304, deactiveTexts, activeTexts, app.getString(2131755516));
        }

        if (((stat2 >> 30) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 305, deactiveTexts, activeTexts, app.getString(2131755515));
        }

        if (((stat2 >> 31) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 306, deactiveTexts, activeTexts, app.getString(2131755514));
        }

        // Per-channel bits in the low byte of status 3
        for (int i = 0; i < chnCount; i++) {
            if (((stat3 >> i) & 1) > 0) {
                switch (i) {
                    case 0:
                        deactiveTexts.add(app.getString(2131755524));
                        break;
                    case 1:
                        deactiveTexts.add(app.getString(2131755526));
                        break;
                    case 2:
                        deactiveTexts.add(app.getString(2131755528));
                        break;
                    case 3:
                        deactiveTexts.add(app.getString(2131755530));
                        break;
                    case 4:
                        deactiveTexts.add(app.getString(2131755532));
                        break;
                    case 5:
                        deactiveTexts.add(app.getString(2131755534));
                        break;
                    case 6:
                        deactiveTexts.add(app.getString(2131755536));
                        break;
                    case 7:
                        deactiveTexts.add(app.getString(2131755538));
                        break;
                }
            }
        }

        // Per-channel bits in the second byte of status 3
        for (int i = 0; i < chnCount; i++) {
            if (((stat3 >> (i + 8)) & 1) > 0) {
                switch (i) {
                    case 0:
                        deactiveTexts.add(app.getString(2131755523));
                        break;
                    case 1:
                        deactiveTexts.add(app.getString(2131755525));
                        break;
                    case 2:
                        deactiveTexts.add(app.getString(2131755527));
                        break;
                    case 3:
                        deactiveTexts.add(app.getString(2131755529));
                        break;
                    case 4:
                        deactiveTexts.add(app.getString(2131755531));
                        break;
                    case 5:
                        deactiveTexts.add(app.getString(2131755533));
                        break;
                    case 6:
                        deactiveTexts.add(app.getString(2131755535));
                        break;
                    case 7:
                        deactiveTexts.add(app.getString(2131755537));
                        break;
                }
            }
        }

        if (((stat3 >> 16) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 41, deactiveTexts, activeTexts, app.getString(2131755551));
        }

        if (((stat3 >> 17) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 42, deactiveTexts, activeTexts, app.getString(2131755540));
        }

        if (((stat3 >> 18) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 43, deactiveTexts, activeTexts, app.getString(2131755541));
        }

        if (((stat3 >> 19) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 44, deactiveTexts, activeTexts, app.getString(2131755542));
        }

        // Bits 24 to 27 share one text, so it can appear up to four times.
        if (((stat3 >> 24) & 1) > 0) {
            deactiveTexts.add(app.getString(2131755547));
        }

        if (((stat3 >> 25) & 1) > 0) {
            deactiveTexts.add(app.getString(2131755547));
        }

        if (((stat3 >> 26) & 1) > 0) {
            deactiveTexts.add(app.getString(2131755547));
        }

        if (((stat3 >> 27) & 1) > 0) {
            deactiveTexts.add(app.getString(2131755547));
        }

        // Value 3 in bits 28-29 adds no text.
        int bstutas4_temp = ((stat3 >> 28) & 3);
        if (bstutas4_temp == 0) {
            deactiveTexts.add(app.getString(2131755539));
        } else if (bstutas4_temp == 1) {
            deactiveTexts.add(app.getString(2131755522));
        } else if (bstutas4_temp == 2) {
            deactiveTexts.add(app.getString(2131755552));
        }

        if (((stat3 >> 30) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 220, deactiveTexts, activeTexts, app.getString(2131755520));
        }

        if (((stat3 >> 31) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 221, deactiveTexts, activeTexts, app.getString(2131755521));
        }

        int stat4;
        if (stat4_param != null) {
            stat4 = stat4_param;
        } else {
            stat4 = 0;
        }

        if (((stat4 >> 3) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 2, deactiveTexts, activeTexts, app.getString(2131755555));
        }

        if (((stat4 >> 4) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 200, deactiveTexts, activeTexts, app.getString(2131755558));
        }

        if (((stat4 >> 5) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 49, deactiveTexts, activeTexts, app.getString(2131755579));
        }

        if (((stat4 >> 6) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 201, deactiveTexts, activeTexts, app.getString(2131755553));
        }

        if (((stat4 >> 7) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 202, deactiveTexts, activeTexts, app.getString(2131755561));
        }

        if (((stat4 >> 8) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 203, deactiveTexts, activeTexts, app.getString(2131755559));
        }

        if (((stat4 >> 9) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 204, deactiveTexts, activeTexts, app.getString(2131755560));
        }

        if (((stat4 >> 10) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 207, deactiveTexts, activeTexts, app.getString(2131755576));
        }

        if (((stat4 >> 11) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 208, deactiveTexts, activeTexts, app.getString(2131755575));
        }

        if (((stat4 >> 12) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 209, deactiveTexts, activeTexts, app.getString(2131755556));
        }

        if (((stat4 >> 13) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 210, deactiveTexts, activeTexts, app.getString(2131755577));
        }

        if (((stat4 >> 14) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 14, deactiveTexts, activeTexts, app.getString(2131755569));
        }

        if (((stat4 >> 15) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 211, deactiveTexts, activeTexts, app.getString(2131755562));
        }

        if (((stat4 >> 16) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 212, deactiveTexts, activeTexts, app.getString(2131755563));
        }

        if (((stat4 >> 17) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 213, deactiveTexts, activeTexts, app.getString(2131755578));
        }

        if (((stat4 >> 18) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 214, deactiveTexts, activeTexts, app.getString(2131755554));
        }

        if (((stat4 >> 19) & 1) > 0) {
            activeTexts.add(app.getString(2131755582));
        }

        if (((stat4 >> 20) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 216, deactiveTexts, activeTexts, app.getString(2131755580));
        }

        if (((stat4 >> 21) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 217, deactiveTexts, activeTexts, app.getString(2131755581));
        }

        if (((stat4 >> 22) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 8, deactiveTexts, activeTexts, app.getString(2131755565));
        }

        if (((stat4 >> 23) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 218, deactiveTexts, activeTexts, app.getString(2131755564));
        }

        if (((stat4 >> 24) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 3, deactiveTexts, activeTexts, app.getString(2131755557));
        }

        if (((stat4 >> 25) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 307, deactiveTexts, activeTexts, app.getString(2131755572));
        }

        if (((stat4 >> 26) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 308, deactiveTexts, activeTexts, app.getString(2131755566));
        }

        if (((stat4 >> 27) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 309, deactiveTexts, activeTexts, app.getString(2131755568));
        }

        if (((stat4 >> 28) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 310, deactiveTexts, activeTexts, app.getString(2131755567));
        }

        if (((stat4 >> 29) & 1) > 0) {
            StatusFormatter.addTextByFlag((GViewerApp) app, 311, deactiveTexts, activeTexts, app.getString(2131755574));
        }

        if (((stat4 >> 30) & 1) > 0) {
            activeTexts.add(app.getString(2131755571));
        }

        if (((stat4 >> 31) & 1) > 0) {
            activeTexts.add(app.getString(2131755570));
        }

        // Both list slots are always set, to "" when empty. getStatusIcon calls length() on slots
        // 0 and 4 without a null check.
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

        if (parked == 1) {
            statustexts[3] = "1";
            if ((accOn == 0) && (longParked)) {
                statustexts[5] = "1";
            }
        }

        return statustexts;
    }

    /**
     * The extended status is decoded only when lGps is 2; null or any other value gives two empty
     * strings. Each bit of the long value enables one block: 0 car temp, 1 IO status, 2 expand
     * status, 3 analog quantity, 4 tire pressure, 5 ADAS fields, 6 DSM fields, 7 BSD.
     */
    public static String[] buildGpsStatusTexts(Application app, DeviceStatusInfo dsi) {

        if (dsi.getlGps() == null ) { return new String[]{"", ""}; }
        if (dsi.getlGps() != 2 ) { return new String[]{"", ""}; }

        String[] statusTexts = new String[2];
        List<String> activeTexts = new ArrayList<String>();
        List<String> deactiveTexts = new ArrayList<String>();
        StringBuilder sb;


        int lgps = dsi.getLongGps();

        if ((((lgps >> 0) & 1) > 0) && (dsi.getCarTemp() != null)) {
            sb = new StringBuilder(app.getString(2131755641));
            sb.append(dsi.getCarTemp().toString());
            deactiveTexts.add(sb.toString());
        }

        if ((((lgps >> 1) & 1) > 0) && (dsi.getIoStatus() != null)) {
            int istatus = dsi.getIoStatus();

            if (((istatus >> 0) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755642));
            }
            if (((istatus >> 1) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755643));
            }
        }

        if ((((lgps >> 2) & 1) > 0) && (dsi.getExpandStatus() != null)) {
            int istatus = dsi.getExpandStatus();

            if (((istatus >> 0) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755648));
            }
            if (((istatus >> 1) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755646));
            }
            if (((istatus >> 2) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755653));
            }
            if (((istatus >> 3) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755647));
            }
            if (((istatus >> 4) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755639));
            }
            if (((istatus >> 5) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755652));
            }
            if (((istatus >> 6) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755644));
            }
            if (((istatus >> 7) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755650));
            }
            if (((istatus >> 8) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755655));
            }
            if (((istatus >> 9) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755637));
            }
            if (((istatus >> 10) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755649));
            }
            if (((istatus >> 11) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755651));
            }
            if (((istatus >> 12) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755636));
            }
            if (((istatus >> 13) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755645));
            }
            if (((istatus >> 14) & 1) > 0) {
                deactiveTexts.add(app.getString(2131755640));
            }
        }

        // Analog inputs: bits 0-15 as AD0, bits 16-31 as AD1
        if ((((lgps >> 3) & 1) > 0) && (dsi.getAnalogQuantity() != null)) {
            Integer istatus = dsi.getAnalogQuantity();

            sb = new StringBuilder();

            List<String> temp0 = new ArrayList<String>();
            List<String> temp1 = new ArrayList<String>();

            for (int i = 0; i < 32; i++) {
                if (((istatus >> i) & 1) > 0) {
                    Integer temp = Integer.valueOf(i);

                    // temp / 16 is 1 for bits 16 to 31. The index is not rebased, so AD1 lists
                    // values 16 to 31. For 0x00010003, temp0 holds 0 and 1 and temp1 holds 16.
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

            // The comma follows any AD0 text, even when no AD1 text comes after it.
            if (sb.length() > 0) {
                sb.append(",");
            }

            if (temp1.size() > 0) {
                sb.append("AD1:bit(");
                sb.append(h_2.join(temp1, ","));
                sb.append(")");
            }

            deactiveTexts.add(app.getString(2131755638) + sb.toString());
        }

        // Tire pressures come as a hex string, two characters per tire
        if ((((lgps >> 4) & 1) > 0) && (dsi.getTirePressure() != null)) {
            String pressures = dsi.getTirePressure();

            if (pressures != null) {
                // Each pair of characters becomes one entry, so "1A20" gives "1A" and "20". An
                // odd-length string drops its last character, and substring never runs past the
                // end because pnum is length / 2.
                int pnum = pressures.length() / 2;

                if (pnum > 0) {
                    List<String> temps = new ArrayList<String>();

                    for (int i = 0; i < pnum; i++) {
                        int start = i * 2;
                        temps.add(pressures.substring(start, (start + 2)));
                    }

                    if (temps.size() > 0) {
                        List<String> temps2 = new ArrayList<String>();

                        // 28 entries fill all groups: two groups of two, then eight groups of
                        // three starting at index 4. A group appears only when the string reaches
                        // its end. A 20-character string gives 10 entries and so only the first
                        // four groups.
                        addTirePressures(temps, 0, 2, app.getString(2131755657), temps2);
                        addTirePressures(temps, 2, 2, app.getString(2131755658), temps2);

                        addTirePressures(temps, 4, 3, app.getString(2131755659), temps2);
                        addTirePressures(temps, 7, 3, app.getString(2131755660), temps2);
                        addTirePressures(temps, 10, 3, app.getString(2131755665), temps2);
                        addTirePressures(temps, 13, 3, app.getString(2131755666), temps2);
                        addTirePressures(temps, 16, 3, app.getString(2131755661), temps2);
                        addTirePressures(temps, 19, 3, app.getString(2131755662), temps2);
                        addTirePressures(temps, 22, 3, app.getString(2131755663), temps2);
                        addTirePressures(temps, 25, 3, app.getString(2131755664), temps2);

                        if (temps2.size() > 0) {
                            deactiveTexts.add(app.getString(2131755656) + h_2.join(temps2, ","));
                        }
                    }
                }
            }
        }

        // Null ADAS fields are passed as 0. That raises no alarm, but the empty limit item is
        // still added.
        if (((lgps >> 5) & 1) > 0) {
            Integer adas1_w = dsi.getAdas1();
            Integer adas2_w = dsi.getAdas2();
            Integer roadSignType = dsi.getRoadSignType();
            Integer roadSign = dsi.getRoadSign();
            Integer frontSpeed = dsi.getFrontSpeed();
            Integer frontDistance = dsi.getFrontDistance();
            Integer discernType = dsi.getDiscernType();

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
            // Null DSM fields read as 0, so a missing value just drops its part of the suffix.
            int dsm1_w = (dsi.getDsm1() != null) ? dsi.getDsm1() : 0;
            int dsm2_w = (dsi.getDsm2() != null) ? dsi.getDsm2() : 0;
            int fw_fatigue = (dsi.getFatigueLevel() != null) ? dsi.getFatigueLevel() : 0;
            int fw_yawn = (dsi.getYawnNum() != null) ? dsi.getYawnNum() : 0;
            int fw_eye = (dsi.getClosedEyesTime() != null) ? dsi.getClosedEyesTime() : 0;
            int fw_nod = (dsi.getContinuousBlik() != null) ? dsi.getContinuousBlik() : 0;
            int tempALarm_w = ((dsm1_w >> 0) & 1);
            int tempRear_w = ((dsm2_w >> 0) & 1);

            // Bit 0 of either word shares one suffix built from the non-zero fatigue, yawn, eye
            // and nod values, with eye time in ms. Each part starts with ";", so a non-empty sh
            // begins with ";". sh is also added alone, possibly as an empty item.
            if ((tempALarm_w > 0) || (tempRear_w > 0)) {
                String sh = "";

                if (fw_fatigue > 0) {
                    sb = new StringBuilder(";");
                    sb.append(app.getString(2131755634));
                    sb.append(String.valueOf(fw_fatigue));
                    sh = sb.toString();
                }

                if (fw_yawn > 0) {
                    sb = new StringBuilder(sh);
                    sb.append(";");
                    sb.append(app.getString(2131755635));
                    sb.append(String.valueOf(fw_yawn));
                    sh = sb.toString();
                }

                if (fw_eye > 0) {
                    sb = new StringBuilder(sh);
                    sb.append(";");
                    sb.append(app.getString(2131755632));
                    sb.append(String.valueOf(fw_eye));
                    sb.append("ms");
                    sh = sb.toString();
                }

                if (fw_nod > 0) {
                    sb = new StringBuilder(sh);
                    sb.append(";");
                    sb.append(app.getString(2131755633));
                    sb.append(String.valueOf(fw_nod));
                    sh = sb.toString();
                }

                if (tempALarm_w > 0) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 618, deactiveTexts, activeTexts, app.getString(2131755617) + sh);
                }

                if (tempRear_w > 0) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 619, deactiveTexts, activeTexts, app.getString(2131755628) + sh);
                }

                deactiveTexts.add(sh);
            }

            // From bit 1 on, the dsm1 bit (tempRear_w) goes to the even id and the dsm2 bit
            // (tempALarm_w) to the odd id. Bit 0 above likewise sent dsm1 to 618 and dsm2 to 619.
            tempALarm_w = ((dsm2_w >> 1) & 1);
            tempRear_w = ((dsm1_w >> 1) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 620, deactiveTexts, activeTexts, app.getString(2131755611));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 621, deactiveTexts, activeTexts, app.getString(2131755621));
            }

            tempALarm_w = ((dsm2_w >> 2) & 1);
            tempRear_w = ((dsm1_w >> 2) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 622, deactiveTexts, activeTexts, app.getString(2131755619));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 623, deactiveTexts, activeTexts, app.getString(2131755630));
            }

            tempALarm_w = ((dsm2_w >> 3) & 1);
            tempRear_w = ((dsm1_w >> 3) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 702, deactiveTexts, activeTexts, app.getString(2131755618));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 703, deactiveTexts, activeTexts, app.getString(2131755629));
            }

            tempALarm_w = ((dsm2_w >> 4) & 1);
            tempRear_w = ((dsm1_w >> 4) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 704, deactiveTexts, activeTexts, app.getString(2131755620));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 705, deactiveTexts, activeTexts, app.getString(2131755631));
            }

            tempALarm_w = ((dsm2_w >> 5) & 1);
            tempRear_w = ((dsm1_w >> 5) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 706, deactiveTexts, activeTexts, app.getString(2131755616));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 707, deactiveTexts, activeTexts, app.getString(2131755627));
            }

            tempALarm_w = ((dsm2_w >> 6) & 1);
            tempRear_w = ((dsm1_w >> 6) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 708, deactiveTexts, activeTexts, app.getString(2131755614));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 709, deactiveTexts, activeTexts, app.getString(2131755625));
            }

            tempALarm_w = ((dsm2_w >> 7) & 1);
            tempRear_w = ((dsm1_w >> 7) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 710, deactiveTexts, activeTexts, app.getString(2131755615));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 711, deactiveTexts, activeTexts, app.getString(2131755626));
            }

            tempALarm_w = ((dsm2_w >> 8) & 1);
            tempRear_w = ((dsm1_w >> 8) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 624, deactiveTexts, activeTexts, app.getString(2131755612));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 625, deactiveTexts, activeTexts, app.getString(2131755622));
            }

            tempALarm_w = ((dsm2_w >> 9) & 1);
            tempRear_w = ((dsm1_w >> 9) & 1);

            if (tempRear_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 626, deactiveTexts, activeTexts, app.getString(2131755613));
            }

            if (tempALarm_w > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 627, deactiveTexts, activeTexts, app.getString(2131755624));
            }
        }

        if (((lgps >> 7) & 1) > 0) {
            // Only bits 0 to 2 of bsd1 are read.
            if (dsi.getBsd1() != null) {
                addBsdAlarms(
                        app,
                        dsi.getBsd1(),
                        deactiveTexts,
                        activeTexts);
            }
        }

        // This is added whenever the satellite value is present, whatever the bits of lgps.
        if (dsi.getSatellite() != null) {
            sb = new StringBuilder(app.getString(2131755654));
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

    public static String[] buildDeviceStatusTexts(
            Application app,
            Integer iSensor1,
            Integer iSensor2,
            Integer iSensor3,
            Integer iSensor4,
            Integer extraFlag) {

        // Only extra flag 3 is decoded; null or any other value gives two empty strings. With flag
        // 3 all four sensors are unboxed unchecked, so they must be non-null.
        if (extraFlag == null) { return new String[]{"", ""}; }
        if (extraFlag.intValue() != 3) { return new String[]{"", ""}; }

        String[] statusTexts = new String[2];
        List<String> activeTexts = new ArrayList<String>();
        List<String> deactiveTexts = new ArrayList<String>();

        // In sensor 3, bits 16-22 are adas1, bits 23-29 adas2 and bits 30-31 the road-sign type.
        // In sensor 2, bits 16-23 are the limit. The masks keep each field in range even for a
        // negative word. For sensor 3 = 0x00830000, adas1 is 3 (bits 0 and 1) and adas2 is 1 (bit
        // 0).
        int adas1_w = Integer.parseInt("7F", 16) & (iSensor3.intValue() >> 16);
        int adas2_w = Integer.parseInt("7F", 16) & (iSensor3.intValue() >> 23);
        int rsType = iSensor3.intValue() >> 30 & 3;
        int rsLimit = Integer.parseInt("FF", 16) & (iSensor2.intValue() >> 16);

        // From sensor 1, bits 16-23 give front speed, bits 24-30 front distance and bit 0 the
        // discern type.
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
            // In sensor 4, bits 0-4 are the statusNum flags, bits 5-9 the dsmType flags, bit 10
            // status and bits 11-14 recogitionType. The statusNum bits feed the even ids and the
            // dsmType bits the odd ids.
            int common_alarm_w = iSensor4.intValue();
            int statusNum = common_alarm_w & Integer.parseInt("1F", 16);
            int dsmType = Integer.parseInt("1F", 16) & (common_alarm_w >> 5);
            int recogitionType = (common_alarm_w >> 11) & Integer.parseInt("F", 16);
            int status = (common_alarm_w >> 10) & 1;

            int filedNum;
            int dsmByte;

            filedNum = (statusNum >> 0) & 1;
            dsmByte = (dsmType >> 0) & 1;

            // Bit 0 of either field shares txt, which is built only when recogitionType is
            // positive.
            if ((filedNum > 0) || (dsmByte > 0)) {
                String txt = "";

                if (recogitionType > 0) {
                    StringBuilder sb = new StringBuilder(app.getString(2131755634));
                    sb.append(String.valueOf(recogitionType));
                    txt = sb.toString();
                }

                if (filedNum > 0) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 618, deactiveTexts, activeTexts, app.getString(2131755617));
                }

                if (dsmByte > 0) {
                    StatusFormatter.addTextByFlag((GViewerApp) app, 619, deactiveTexts, activeTexts, app.getString(2131755628));
                }

                // This is added even when empty, giving an empty item when recogitionType is 0.
                deactiveTexts.add(txt);
            }

            filedNum = (statusNum >> 1) & 1;
            dsmByte = (dsmType >> 1) & 1;
            if (filedNum > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 620, deactiveTexts, activeTexts, app.getString(2131755611));
            }

            if (dsmByte > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 621, deactiveTexts, activeTexts, app.getString(2131755621));
            }

            filedNum = (statusNum >> 2) & 1;
            dsmByte = (dsmType >> 2) & 1;
            if (filedNum > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 622, deactiveTexts, activeTexts, app.getString(2131755619));
            }
            if (dsmByte > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 623, deactiveTexts, activeTexts, app.getString(2131755630));
            }

            filedNum = (statusNum >> 3) & 1;
            dsmByte = (dsmType >> 3) & 1;
            if (filedNum > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 624, deactiveTexts, activeTexts, app.getString(2131755612));
            }
            if (dsmByte > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 625, deactiveTexts, activeTexts, app.getString(2131755622));
            }

            filedNum = (statusNum >> 4) & 1;
            dsmByte = (dsmType >> 4) & 1;
            if (filedNum > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 626, deactiveTexts, activeTexts, app.getString(2131755613));
            }
            if (dsmByte > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 627, deactiveTexts, activeTexts, app.getString(2131755624));
            }

            if (status > 0) {
                StatusFormatter.addTextByFlag((GViewerApp) app, 637, deactiveTexts, activeTexts, app.getString(2131755623));
            }
        }

        // Bits 24 to 26 are read even when sensor 4 is zero, where they add nothing.
        addBsdAlarms(
                app,
                iSensor4.intValue() >> 24 & 7,
                deactiveTexts,
                activeTexts);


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
