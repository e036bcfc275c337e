/*
 * Turns the packed status words a vehicle terminal reports into localized alarm and state text,
 * formats the scaled integer readings shown beside a vehicle, and picks the map icon for its
 * current condition. Each parse method takes an alarmList and a stateList and appends to them in a
 * fixed bit order, so the order of calls fixes the order of the joined text. insertAlarmStatus
 * asks GViewerApp whether an alarm code is shielded and, if so, files its text as a state, which
 * is why every method reaching it casts its Application to GViewerApp. parseStatusImage runs
 * parseStatusInfo, parseStatusInfoSB and parseStatusInfoNewAddStatus over one DeviceStatusInfo,
 * then uses their alarm and flag slots to choose an icon row, with the heading choosing the
 * column. getAlarmInfo maps GPS_ALARM_TYPE codes back to display text.
 */
package net.renvonia.cmsv6.util;

import android.app.Application;

import com.renvonia.cmsv6baidu.R;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.DeviceBase;
import net.renvonia.cmsv6.model.DeviceStatus;
import com.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.common.util.StringUtil;

import org.apache.commons.lang.StringUtils;

/**
 * Every member is static, and the only fields are the logger, the int code constants and the icon
 * tables. No method here writes to them, so no state is carried from one call to the next and
 * callers never need an instance.
 */
public class GpsUtil {
	static final Logger logger = LoggerFactory.getLogger();
	
	/**
	 * The GPS_ALARM_INFO values are a numbering of their own, apart from the GPS_ALARM_TYPE codes
	 * below. Several of them collide with type codes: 15, 16, 17, 18 and 20 are also
	 * GPS_ALARM_TYPE_MOTION, ACC_ON, DEV_ONLINE, GPS_SIGNAL_LOSS and IO_2. A bare int therefore
	 * cannot say which set it belongs to, and getAlarmInfo only switches on the GPS_ALARM_TYPE
	 * names.
	 */
	static final int GPS_ALARM_INFO_BATTERY_VOLTAGE = 1;
	static final int GPS_ALARM_INFO_TIRE_PRESSURE_ABNORMAL = 2;
	static final int GPS_ALARM_INFO_TEMPERATURE_ANOMALIES = 3;
	public static final int GPS_ALARM_INFO_PRACTICE = 15;
	public static final int GPS_ALARM_INFO_INFORMATION_SERVICES = 16;
	public static final int GPS_ALARM_INFO_ELECTRONIC_WAYBILL = 17;
	public static final int GPS_ALARM_INFO_COMPRESSED_DATA = 18;
	public static final int GPS_ALARM_INFO_MULTIMEDIA_EVENT_INFORMATION = 20;
	/** 禁行区域 */
	static final int GPS_ALARM_INFO_PROHIBITED_AREA = 232;
	/** 禁行路线 */
	static final int GPS_ALARM_INFO_PROHIBITED_LINE = 233;
	static final int GPS_ALARM_INFO_FOREIGH_VEHICLE = 234;
	
	/** 自定义 */
	public static final int GPS_ALARM_TYPE_USEDEFINE=1;
	/** 紧急按钮 */
	public static final int GPS_ALARM_TYPE_URGENCY_BUTTON=2;
    /** 震动报警 */
	public static final int GPS_ALARM_TYPE_SHAKE=3;
    /** 碰撞侧翻 */
	public static final int GPS_ALARM_TYPE_COLLISION=3;
    /** 视频丢失 */
	public static final int GPS_ALARM_TYPE_VIDEO_LOST=4;
    /** 视频遮挡 */
	public static final int GPS_ALARM_TYPE_VIDEO_MASK=5;
    /** 非法开门 */
	public static final int GPS_ALARM_TYPE_DOOR_OPEN_LAWLESS=6;
    /** 密码错误 */
	public static final int GPS_ALARM_TYPE_WRONG_PWD=7;
    /** 非法点火 */
	public static final int GPS_ALARM_TYPE_FIRE_LOWLESS=8;
	
    /** 超温 */
	public static final int GPS_ALARM_TYPE_TEMPERATOR=9;
    /** 磁盘故障 */
	public static final int GPS_ALARM_TYPE_DISK_ERROR=10;
    /** 超速报警 */
	public static final int GPS_ALARM_TYPE_OVERSPEED=11;
    /** 越界报警 */
	public static final int GPS_ALARM_TYPE_BEYOND_BOUNDS=12;
    /** 门异常 */
	public static final int GPS_ALARM_TYPE_DOOR_ABNORMAL=13;
    /** 停车超时 */
	public static final int GPS_ALARM_TYPE_PARK_TOO_LONG=14;
    /** 移动 */
	public static final int GPS_ALARM_TYPE_MOTION=15;
    /** 开启ACC */
	public static final int GPS_ALARM_TYPE_ACC_ON=16;
    /** 设备上线 */
	public static final int GPS_ALARM_TYPE_DEV_ONLINE=17;
    /** GPS天线异常 */
	public static final int GPS_ALARM_TYPE_GPS_SIGNAL_LOSS=18;
    /** IO1报警 */
	public static final int GPS_ALARM_TYPE_IO_1=19;
    /** IO2报警 */
	public static final int GPS_ALARM_TYPE_IO_2=20;
    /** IO3报警 */
	public static final int GPS_ALARM_TYPE_IO_3=21;
    /** IO4报警 */
	public static final int GPS_ALARM_TYPE_IO_4=22;
    /** IO5报警 */
	public static final int GPS_ALARM_TYPE_IO_5=23;
    /** IO6报警 */
	public static final int GPS_ALARM_TYPE_IO_6=24;
    /** IO7报警 */
	public static final int GPS_ALARM_TYPE_IO_7=25;
    /** IO8报警 */
	public static final int GPS_ALARM_TYPE_IO_8=26;
	/** 进围栏 */
	public static final int GPS_ALARM_TYPE_IN_FENCE=27;
	/** 出围栏 */
	public static final int GPS_ALARM_TYPE_OUT_FENCE=28;
	/** 进围栏超速 */
	public static final int GPS_ALARM_TYPE_IN_FENCE_OVER_SPEED=29;
	/** 出围栏超速 */
	public static final int GPS_ALARM_TYPE_OUT_FENCE_OVER_SPEED=30;
	/** 进围栏低速 */
	public static final int GPS_ALARM_TYPE_IN_FENCE_LOW_SPEED=31;
	/** 出围栏低速 */
	public static final int GPS_ALARM_TYPE_OUT_FENCE_LOW_SPEED=32;
	/** 进围栏停止 */
	public static final int GPS_ALARM_TYPE_IN_FENCE_STOP=33;
	/** 出围栏停止 */
	public static final int GPS_ALARM_TYPE_OUT_FENCE_STOP=34;
	/** 火警 */
	public static final int GPS_ALARM_TYPE_FIRE=35;
	/** 惊吓报警 */
	public static final int GPS_ALARM_TYPE_PANIC=36;
	/** 任务下发完成 */
	public static final int GPS_ALARM_TYPE_TASK_FINISHED=37;
	/** 图像上传完成 */
	public static final int GPS_ALARM_TYPE_IMAGE_UPLOAD=38;
    /** Disk1 不存在 */
	public static final int GPS_ALARM_TYPE_DISK1_NO_EXIST=39;
    /** Disk2 不存在 */
	public static final int GPS_ALARM_TYPE_DISK2_NO_EXIST=40;
    /** IO9报警 */
	public static final int GPS_ALARM_TYPE_IO_9=41;
    /** IO10报警 */
	public static final int GPS_ALARM_TYPE_IO_10=42;
    /** IO11报警 */
	public static final int GPS_ALARM_TYPE_IO_11=43;
    /** IO12报警 */
	public static final int GPS_ALARM_TYPE_IO_12=44;
    /** GPS定位无效 */
	public static final int GPS_ALARM_TYPE_GPS_UNENABLE=45;
    /** 车辆油量异常-加油 */
	static final int GPS_ALARM_TYPE_REFUEL=46;
    /** 车辆油量异常-漏油 */
	static final int GPS_ALARM_TYPE_STILL_FUEL=47;
    /** 疲劳驾驶 */
	public static final int GPS_ALARM_TYPE_FATIGUE=49;
	
	/**
	 * For opening codes 1 to 34, the matching closing code is the opening code plus 50, as in
	 * OVERSPEED 11 to END_OVERSPEED 61, IN_FENCE 27 to END_IN_FENCE 77, and ACC_ON 16 to ACC_OFF
	 * 66. END_GPS_UNENABLE 85 sits 40 above GPS_UNENABLE 45 instead, so look codes up by name
	 * rather than by arithmetic.
	 */
	static final int GPS_ALARM_TYPE_END_USEDEFINE=51;
	public static final int GPS_ALARM_TYPE_END_URGENCY_BUTTON=52;
	public static final int GPS_ALARM_TYPE_END_SHAKE=53;
	static final int GPS_ALARM_TYPE_END_VIDEO_LOST=54;
	public static final int GPS_ALARM_TYPE_END_VIDEO_MASK=55;
	public static final int GPS_ALARM_TYPE_END_DOOR_OPEN_LAWLESS=56;
	public static final int GPS_ALARM_TYPE_END_WRONG_PWD=57;
	public static final int GPS_ALARM_TYPE_END_FIRE_LOWLESS=58;
	public static final int GPS_ALARM_TYPE_END_TEMPERATOR=59;
	public static final int GPS_ALARM_TYPE_END_DISK_ERROR=60;
	public static final int GPS_ALARM_TYPE_END_OVERSPEED=61;
	public static final int GPS_ALARM_TYPE_END_BEYOND_BOUNDS=62;
	public static final int GPS_ALARM_TYPE_END_DOOR_ABNORMAL=63;
	public static final int GPS_ALARM_TYPE_END_PARK_TOO_LONG=64;
	public static final int GPS_ALARM_TYPE_END_MOTION=65;
	/** 关闭ACC */
	public static final int GPS_ALARM_TYPE_ACC_OFF=66;
	/** 设备下线 */
	public static final int GPS_ALARM_TYPE_DEV_DISONLINE=67;
	public static final int GPS_ALARM_TYPE_END_GPS_SIGNAL_LOSS=68;
	public static final int GPS_ALARM_TYPE_END_IO_1=69;
	public static final int GPS_ALARM_TYPE_END_IO_2=70;
	public static final int GPS_ALARM_TYPE_END_IO_3=71;
	public static final int GPS_ALARM_TYPE_END_IO_4=72;
	public static final int GPS_ALARM_TYPE_END_IO_5=73;
	public static final int GPS_ALARM_TYPE_END_IO_6=74;
	public static final int GPS_ALARM_TYPE_END_IO_7=75;
	public static final int GPS_ALARM_TYPE_END_IO_8=76;
	public static final int GPS_ALARM_TYPE_END_IN_FENCE=77;
	public static final int GPS_ALARM_TYPE_END_OUT_FENCE=78;
	public static final int GPS_ALARM_TYPE_END_IN_FENCE_OVER_SPEED=79;
	public static final int GPS_ALARM_TYPE_END_OUT_FENCE_OVER_SPEED=80;
	public static final int GPS_ALARM_TYPE_END_IN_FENCE_LOW_SPEED=81;
	public static final int GPS_ALARM_TYPE_END_OUT_FENCE_LOW_SPEED=82;
	public static final int GPS_ALARM_TYPE_END_IN_FENCE_STOP=83;
	public static final int GPS_ALARM_TYPE_END_OUT_FENCE_STOP=84;
	public static final int GPS_ALARM_TYPE_END_GPS_UNENABLE=85;
	
	/**
	 * DATA and USEDEFINE_CUSTOM both hold 113, just as SHAKE and COLLISION both hold 3. A Java
	 * switch may carry only one case label per value, so getAlarmInfo lists USEDEFINE_CUSTOM and
	 * SHAKE, and those cases also answer for the other name.
	 */
	static final int GPS_ALARM_TYPE_DATA=113;
	/** 自定义 */
	public static final int GPS_ALARM_TYPE_USEDEFINE_CUSTOM=113;
	
    static final int GPS_ALARM_TYPE_DRIVER_STATUS_COLLECTION = 116;
    static final int GPS_ALARM_TYPE_SLIP_STATION = 118;

	/** 乘客 */
	static final int GPS_ALARM_TYPE_PASSENGER=135;
	/** 平台位置异常 */
	public static final int GPS_ALARM_TYPE_CMS_ABNORMAL_POSITION= 136;
	/** CMS对位置信息的存储 */
	static final int GPS_ALARM_TYPE_CMS_SERVER_STORAGE = 137;
	/** 夜间行驶 */
	public static final int GPS_ALARM_TYPE_NIGHT_DRIVING = 151;
	/** 聚集 */
	public static final int GPS_ALARM_TYPE_GATHERING = 153;
	/** 硬盘高温 */
	public static final int GPS_ALARM_TYPE_HDD_HIGH_TEMPERATURE = 157;
	/**
	 * This closing code is its opening code plus one (157 to 158), not the plus-50 step used for
	 * the low codes.
	 */
	public static final int GPS_ALARM_TYPE_END_HDD_HIGH_TEMPERATURE = 158;
	/** 胎压监测 */
	static final int GPS_ALARM_TYPE_TPMS = 168;
	
	/** 人脸识别开始 */
	static final int GPS_ALARM_TYPE_FACE_START = 170;
	/** 人脸识别结束 */
	static final int GPS_ALARM_TYPE_FACE_END = 171;
	/** 闭眼开始 */
	static final int GPS_ALARM_TYPE_EYESCLOSED_START = 172;
	/** 闭眼结束 */
	static final int GPS_ALARM_TYPE_EYESCLOSED_END = 173;
	/** 接电话开始 */
	static final int GPS_ALARM_TYPE_PHONE_START = 174;
	/** 接电话结束 */
	static final int GPS_ALARM_TYPE_PHONE_END = 175;
	/** 抽烟开始 */
	static final int GPS_ALARM_TYPE_SMOKE_START = 176;
	/** 抽烟结束 */
	static final int GPS_ALARM_TYPE_SMOKE_END = 177;
	/** 设备解锁 */
	public static final int GPS_ALARM_TYPE_DEVICE_UNLOCKED = 182;
	/** 设备锁定 */
	public static final int GPS_ALARM_TYPE_DEVICE_LOCKED = 183;
	/** 增加水位 */
	static final int GPS_ALARM_TYPE_ADD_WATER = 184;
	/** 减少水位 */
	static final int GPS_ALARM_TYPE_DECREASE_WATER = 185;
	/** 离岗开始 */
	static final int GPS_ALARM_TYPE_LEAVEJOB_START = 186;
	/** 离岗结束 */
	static final int GPS_ALARM_TYPE_LEAVEJOB_END = 187;
	/** 环视开始 */
	static final int GPS_ALARM_TYPE_LOOKAROUND_START = 188;
	/** 环视结束 */
	static final int GPS_ALARM_TYPE_LOOKAROUND_END = 189;
	/** 打哈欠开始 */
	static final int GPS_ALARM_TYPE_YAWN_START = 190;
	/** 打哈欠结束 */
	static final int GPS_ALARM_TYPE_YAWN_END = 191;
	/** 低氧开始 */
	static final int GPS_ALARM_TYPE_LOWOXYGEN_START = 192;
	/** 低氧结束 */
	static final int GPS_ALARM_TYPE_LOWOXYGEN_END = 193;
	/** 烟感 */
	static final int GPS_ALARM_TYPE_SMOKE_INDUCTION = 194;
	/** 人脸识别通过 */
	static final int GPS_ALARM_TYPE_VERIFY_THROUGH = 196;

	/** 区域超速报警 */
	public static final int GPS_ALARM_TYPE_AREA_OVERSPEED = 200;
	/** 预警 */
	public static final int GPS_ALARM_TYPE_WARNING = 201;
	/** 卫星模块故障 */
	public static final int GPS_ALARM_TYPE_GNSS_MOD_ERR = 202;
	/** 天线未接 */
	public static final int GPS_ALARM_TYPE_GNSS_WIRE_MISS = 203;
	/** 天线短路 */
	public static final int GPS_ALARM_TYPE_GNSS_WIRE_SHORTAGE = 204;
	/** 终端主电源欠压 */
	public static final int GPS_ALARM_TYPE_VOLTAGE_LOW = 205;
	/** 终端主电源掉电 */
	public static final int GPS_ALARM_TYPE_POWER_OFF = 206;
	/** 终端LCD故障 */
	public static final int GPS_ALARM_TYPE_LCD_ERR = 207;
	/** 终端TTS故障 */
	public static final int GPS_ALARM_TYPE_TTS_MOD_ERR = 208;
	/** 摄像头故障 */
	public static final int GPS_ALARM_TYPE_CAMERA__ERR = 209;
	/** 当天驾驶超时 */
	public static final int GPS_ALARM_TYPE_DIRVE_TIMEOUT = 210;
    /** 区域内或区域外报警 */
	public static final int GPS_ALARM_TYPE_AREA_INOUT = 211;
    /** 路段内外报警 */
	public static final int GPS_ALARM_TYPE_LINE_INOUT = 212;
    /** 路段行驶时间异常 */
	public static final int GPS_ALARM_TYPE_LINE_DRIVE_TIME = 213;
    /** 路段偏移 */
	public static final int GPS_ALARM_TYPE_LINE_DEVIATE = 214;
	/** 车辆VSS故障 */
	public static final int GPS_ALARM_TYPE_VSS_ERR = 215;
	/** 车辆油量异常 */
	public static final int GPS_ALARM_TYPE_OIL_ABNORMAL = 216;
	/** 车辆被盗 */
	public static final int GPS_ALARM_TYPE_STOLEN = 217;
	/** 非法位移 */
	public static final int GPS_ALARM_TYPE_MOVE_LAWLESS = 218;
    /** 前后座禁止报警 */
	public static final int GPS_ALARM_TYPE_PASSENGER_FORBID = 220;
    /** 山区禁行报警 */
	public static final int GPS_ALARM_TYPE_MOUNTAIN_FORBID = 221;
	/**
	 * These nine codes run three per level: code = 222 + 3 × (level − 1) + band, where band is 0
	 * for FIVE_LESS, 1 for FIVE_TO_TEN and 2 for TEN_MORE. For example, L2_FIVE_TO_TEN is 222 + 3
	 * + 1 = 226.
	 */
	static final int GPS_ALARM_TYPE_OVERSPEED_L1_FIVE_LESS=222;
	static final int GPS_ALARM_TYPE_OVERSPEED_L1_FIVE_TO_TEN=223;
	static final int GPS_ALARM_TYPE_OVERSPEED_L1_TEN_MORE=224;
	static final int GPS_ALARM_TYPE_OVERSPEED_L2_FIVE_LESS=225;
	static final int GPS_ALARM_TYPE_OVERSPEED_L2_FIVE_TO_TEN=226;
	static final int GPS_ALARM_TYPE_OVERSPEED_L2_TEN_MORE=227;
	static final int GPS_ALARM_TYPE_OVERSPEED_L3_FIVE_LESS=228;
	static final int GPS_ALARM_TYPE_OVERSPEED_L3_FIVE_TO_TEN=229;
	static final int GPS_ALARM_TYPE_OVERSPEED_L3_TEN_MORE=230;
	/** 车辆超载 */
	static final int GPS_ALARM_TYPE_OVERLAOD = 231;
	
	static final int GPS_ALARM_TYPE_1078_OTHER_DEVICE_ERROR = 244;
	static final int GPS_ALARM_TYPE_1078_RECORD_THRESHOLD = 245;
	/** 急加速开始 */
	static final int GPS_ALARM_TYPE_RAPIDACCELERATION_START = 246;
	/** 急加速结束 */
	static final int GPS_ALARM_TYPE_RAPIDACCELERATION_END = 247;
	/** 异常驾驶行为 */
	static final int GPS_ALARM_TYPE_1078_ABNORMAL_DRIVE = 248;
	/** 急减速开始 */
	static final int GPS_ALARM_TYPE_RAPIDDECELERATION_START = 296;
	/** 急减速结束 */
	static final int GPS_ALARM_TYPE_RAPIDDECELERATION_END = 297;
	
	/** 平台区域超速 */
	public static final int GPS_ALARM_TYPE_CMS_AREA_OVERSPEED=300;
	/** 平台区域低速 */
	public static final int GPS_ALARM_TYPE_CMS_AREA_LOWSPEED=301;
	/** 区域内报警 */
	static final int GPS_ALARM_TYPE_CMS_AREA_INOUT=302;
	/** 路段内报警 */
	static final int GPS_ALARM_TYPE_CMS_LINE_INOUT=303;
	/** 超速 */
	static final int GPS_ALARM_TYPE_CMS_OVERSPEED=304;
	/** 低速 */
	static final int GPS_ALARM_TYPE_CMS_LOWSPEED=305;
	/** 疲劳驾驶 */
	public static final int GPS_ALARM_TYPE_CMS_FATIGUE=306;
	/** 平台停车超时 */
	public static final int GPS_ALARM_TYPE_CMS_PARK_TOO_LONG=307;	
	/** 关键点报警 */
	public static final int GPS_ALARM_TYPE_CMS_AREA_POINT = 308;
	/** 路段超速报警 */
	public static final int GPS_ALARM_TYPE_CMS_LINE_OVERSPEED = 309;
    /** 路段低速报警 */
	public static final int GPS_ALARM_TYPE_CMS_LINE_LOWSPEED = 310;
	/** 道路等级超速 */
	public static final int GPS_ALARM_TYPE_CMS_ROAD_LVL_OVERSPEED = 311;
	
	//主动安全报警
	static final int GPS_ALARM_TYPE_SB_L1_FCW = 600;
	/**
	 * The active-safety codes come in pairs: the L1 code is even and the L2 code is the next odd
	 * number, and each END code is its start code plus 50 (600 to 650, 637 to 687, 702 to 752).
	 * The three REAR_APPROACH codes 633 to 635 have no END partners. The parse methods below feed
	 * these codes to insertAlarmStatus so that each can be shielded on its own.
	 */
	static final int GPS_ALARM_TYPE_SB_L2_FCW = 601;
	static final int GPS_ALARM_TYPE_SB_L1_LDW = 602;
	static final int GPS_ALARM_TYPE_SB_L2_LDW = 603;
	static final int GPS_ALARM_TYPE_SB_L1_NEAR_CAR = 604;
	static final int GPS_ALARM_TYPE_SB_L2_NEAR_CAR = 605;
	static final int GPS_ALARM_TYPE_SB_L1_HIT_PEDESTRIAN = 606;
	static final int GPS_ALARM_TYPE_SB_L2_HIT_PEDESTRIAN = 607;
	static final int GPS_ALARM_TYPE_SB_L1_FREQUENT_LANE_CHANGE = 608;
	static final int GPS_ALARM_TYPE_SB_L2_FREQUENT_LANE_CHANGE = 609;
	static final int GPS_ALARM_TYPE_SB_L1_ROAD_MARKING_OVER_LIMIT = 610;
	static final int GPS_ALARM_TYPE_SB_L2_ROAD_MARKING_OVER_LIMIT = 611;
	static final int GPS_ALARM_TYPE_SB_L1_OBSTACLE = 612;
	static final int GPS_ALARM_TYPE_SB_L2_OBSTACLE = 613;
	static final int GPS_ALARM_TYPE_SB_L1_FATIGUE_DRIVING = 618;
	static final int GPS_ALARM_TYPE_SB_L2_FATIGUE_DRIVING = 619;
	static final int GPS_ALARM_TYPE_SB_L1_ANSWER_THE_CALL = 620;
	static final int GPS_ALARM_TYPE_SB_L2_ANSWER_THE_CALL = 621;
	static final int GPS_ALARM_TYPE_SB_L1_SMOKING = 622;
	static final int GPS_ALARM_TYPE_SB_L2_SMOKING = 623;
	static final int GPS_ALARM_TYPE_SB_L1_DISTRACTED_DRIVING = 624;
	static final int GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING = 625;
	static final int GPS_ALARM_TYPE_SB_L1_DRIVER_ABNORMAL = 626;
	static final int GPS_ALARM_TYPE_SB_L2_DRIVER_ABNORMAL = 627;
	static final int GPS_ALARM_TYPE_SB_L2_REAR_APPROACH = 633;
	static final int GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_LEFT = 634;
	static final int GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_RIGHT = 635;
	static final int GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING_PLATFORM = 637;
	static final int GPS_ALARM_TYPE_END_SB_L1_FCW = 650;
	static final int GPS_ALARM_TYPE_END_SB_L2_FCW = 651;
	static final int GPS_ALARM_TYPE_END_SB_L1_LDW = 652;
	static final int GPS_ALARM_TYPE_END_SB_L2_LDW = 653;
	static final int GPS_ALARM_TYPE_END_SB_L1_NEAR_CAR = 654;
	static final int GPS_ALARM_TYPE_END_SB_L2_NEAR_CAR = 655;
	static final int GPS_ALARM_TYPE_END_SB_L1_HIT_PEDESTRIAN = 656;
	static final int GPS_ALARM_TYPE_END_SB_L2_HIT_PEDESTRIAN = 657;
	static final int GPS_ALARM_TYPE_END_SB_L1_FREQUENT_LANE_CHANGE = 658;
	static final int GPS_ALARM_TYPE_END_SB_L2_FREQUENT_LANE_CHANGE = 659;
	static final int GPS_ALARM_TYPE_END_SB_L1_ROAD_MARKING_OVER_LIMIT = 660;
	static final int GPS_ALARM_TYPE_END_SB_L2_ROAD_MARKING_OVER_LIMIT = 661;
	static final int GPS_ALARM_TYPE_END_SB_L1_OBSTACLE = 662;
	static final int GPS_ALARM_TYPE_END_SB_L2_OBSTACLE = 663;
	static final int GPS_ALARM_TYPE_END_SB_L1_FATIGUE_DRIVING = 668;
	static final int GPS_ALARM_TYPE_END_SB_L2_FATIGUE_DRIVING = 669;
	static final int GPS_ALARM_TYPE_END_SB_L1_ANSWER_THE_CALL = 670;
	static final int GPS_ALARM_TYPE_END_SB_L2_ANSWER_THE_CALL = 671;
	static final int GPS_ALARM_TYPE_END_SB_L1_SMOKING = 672;
	static final int GPS_ALARM_TYPE_END_SB_L2_SMOKING = 673;
	static final int GPS_ALARM_TYPE_END_SB_L1_DISTRACTED_DRIVING = 674;
	static final int GPS_ALARM_TYPE_END_SB_L2_DISTRACTED_DRIVING = 675;
	static final int GPS_ALARM_TYPE_END_SB_L1_DRIVER_ABNORMAL = 676;
	static final int GPS_ALARM_TYPE_END_SB_L2_DRIVER_ABNORMAL = 677;
	static final int GPS_ALARM_TYPE_END_SB_L2_DISTRACTED_DRIVING_PLATFORM = 687;
	static final int GPS_ALARM_TYPE_SB_L1_NOT_LOOK_AHEAD_LONG_TIME = 702;
	static final int GPS_ALARM_TYPE_SB_L2_NOT_LOOK_AHEAD_LONG_TIME = 703;
	static final int GPS_ALARM_TYPE_SB_L1_SYSTEM_UNNORMAL = 704;
	static final int GPS_ALARM_TYPE_SB_L2_SYSTEM_UNNORMAL = 705;
	static final int GPS_ALARM_TYPE_SB_L1_DRIVER_NOT_WEAR_SEAT_BELT = 706;
	static final int GPS_ALARM_TYPE_SB_L2_DRIVER_NOT_WEAR_SEAT_BELT = 707;
	static final int GPS_ALARM_TYPE_SB_L1_DRIVER_NOT_IN_THE_SEAT = 708;
	static final int GPS_ALARM_TYPE_SB_L2_DRIVER_NOT_IN_THE_SEAT = 709;
	static final int GPS_ALARM_TYPE_SB_L1_DRIVER_NOT_STEERING_WHEEL = 710;
	static final int GPS_ALARM_TYPE_SB_L2_DRIVER_NOT_STEERING_WHEEL = 711;
	static final int GPS_ALARM_TYPE_END_SB_L1_NOT_LOOK_AHEAD_LONG_TIME = 752;
	static final int GPS_ALARM_TYPE_END_SB_L2_NOT_LOOK_AHEAD_LONG_TIME = 753;
	static final int GPS_ALARM_TYPE_END_SB_L1_SYSTEM_UNNORMAL = 754;
	static final int GPS_ALARM_TYPE_END_SB_L2_SYSTEM_UNNORMAL = 755;
	static final int GPS_ALARM_TYPE_END_SB_L1_DRIVER_NOT_WEAR_SEAT_BELT = 756;
	static final int GPS_ALARM_TYPE_END_SB_L2_DRIVER_NOT_WEAR_SEAT_BELT = 757;
	static final int GPS_ALARM_TYPE_END_SB_L1_DRIVER_NOT_IN_THE_SEAT = 758;
	static final int GPS_ALARM_TYPE_END_SB_L2_DRIVER_NOT_IN_THE_SEAT = 759;
	static final int GPS_ALARM_TYPE_END_SB_L1_DRIVER_NOT_STEERING_WHEEL = 760;
	static final int GPS_ALARM_TYPE_END_SB_L2_DRIVER_NOT_STEERING_WHEEL = 761;

    /**
     * Each icon table has six rows, indexed by the status_index that parseStatusImage sets: 0
     * online, 1 offline, 2 alarm, 3 no GPS, 4 stopped with ACC on, 5 stopped with ACC off. Each
     * row has eight columns, indexed by getDirection from 0 (north) clockwise, and column 2 is
     * used when heading is ignored. Every table must keep this 6×8 shape, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    static final int[][] dev_1_image = new int[][] { 
		{ 
		    R.drawable.device_1_online_1,
		    R.drawable.device_1_online_2,
		    R.drawable.device_1_online_3,
		    R.drawable.device_1_online_4,
		    R.drawable.device_1_online_5,
		    R.drawable.device_1_online_6,
		    R.drawable.device_1_online_7,
		    R.drawable.device_1_online_8
		},
		{ 
		    R.drawable.device_1_offline_1,
		    R.drawable.device_1_offline_2,
		    R.drawable.device_1_offline_3,
		    R.drawable.device_1_offline_4,
		    R.drawable.device_1_offline_5,
		    R.drawable.device_1_offline_6,
		    R.drawable.device_1_offline_7,
		    R.drawable.device_1_offline_8
		},
		{ 
		    R.drawable.device_1_alarm_1,
		    R.drawable.device_1_alarm_2,
		    R.drawable.device_1_alarm_3,
		    R.drawable.device_1_alarm_4,
		    R.drawable.device_1_alarm_5,
		    R.drawable.device_1_alarm_6,
		    R.drawable.device_1_alarm_7,
		    R.drawable.device_1_alarm_8
		},
		{ 
		    R.drawable.device_1_nogps_1,
		    R.drawable.device_1_nogps_2,
		    R.drawable.device_1_nogps_3,
		    R.drawable.device_1_nogps_4,
		    R.drawable.device_1_nogps_5,
		    R.drawable.device_1_nogps_6,
		    R.drawable.device_1_nogps_7,
		    R.drawable.device_1_nogps_8
		},
		{ 
		    R.drawable.device_1_stopaccon_1,
		    R.drawable.device_1_stopaccon_2,
		    R.drawable.device_1_stopaccon_3,
		    R.drawable.device_1_stopaccon_4,
		    R.drawable.device_1_stopaccon_5,
		    R.drawable.device_1_stopaccon_6,
		    R.drawable.device_1_stopaccon_7,
		    R.drawable.device_1_stopaccon_8
		},
		{ 
		    R.drawable.device_1_stopaccoff_1,
		    R.drawable.device_1_stopaccoff_2,
		    R.drawable.device_1_stopaccoff_3,
		    R.drawable.device_1_stopaccoff_4,
		    R.drawable.device_1_stopaccoff_5,
		    R.drawable.device_1_stopaccoff_6,
		    R.drawable.device_1_stopaccoff_7,
		    R.drawable.device_1_stopaccoff_8
		},
	};
	
    /**
     * Same 6×8 layout as dev_1_image, chosen when imageStyle is 2.
     */
    static final int[][] dev_2_image = new int[][] { 
		{ 
		    R.drawable.device_2_online_1,
		    R.drawable.device_2_online_2,
		    R.drawable.device_2_online_3,
		    R.drawable.device_2_online_4,
		    R.drawable.device_2_online_5,
		    R.drawable.device_2_online_6,
		    R.drawable.device_2_online_7,
		    R.drawable.device_2_online_8
		},
		{ 
		    R.drawable.device_2_offline_1,
		    R.drawable.device_2_offline_2,
		    R.drawable.device_2_offline_3,
		    R.drawable.device_2_offline_4,
		    R.drawable.device_2_offline_5,
		    R.drawable.device_2_offline_6,
		    R.drawable.device_2_offline_7,
		    R.drawable.device_2_offline_8
		},
		{ 
		    R.drawable.device_2_alarm_1,
		    R.drawable.device_2_alarm_2,
		    R.drawable.device_2_alarm_3,
		    R.drawable.device_2_alarm_4,
		    R.drawable.device_2_alarm_5,
		    R.drawable.device_2_alarm_6,
		    R.drawable.device_2_alarm_7,
		    R.drawable.device_2_alarm_8
		},
		{ 
		    R.drawable.device_2_nogps_1,
		    R.drawable.device_2_nogps_2,
		    R.drawable.device_2_nogps_3,
		    R.drawable.device_2_nogps_4,
		    R.drawable.device_2_nogps_5,
		    R.drawable.device_2_nogps_6,
		    R.drawable.device_2_nogps_7,
		    R.drawable.device_2_nogps_8
		},
		{ 
		    R.drawable.device_2_stopaccon_1,
		    R.drawable.device_2_stopaccon_2,
		    R.drawable.device_2_stopaccon_3,
		    R.drawable.device_2_stopaccon_4,
		    R.drawable.device_2_stopaccon_5,
		    R.drawable.device_2_stopaccon_6,
		    R.drawable.device_2_stopaccon_7,
		    R.drawable.device_2_stopaccon_8
		},
		{ 
		    R.drawable.device_2_stopaccoff_1,
		    R.drawable.device_2_stopaccoff_2,
		    R.drawable.device_2_stopaccoff_3,
		    R.drawable.device_2_stopaccoff_4,
		    R.drawable.device_2_stopaccoff_5,
		    R.drawable.device_2_stopaccoff_6,
		    R.drawable.device_2_stopaccoff_7,
		    R.drawable.device_2_stopaccoff_8
		},
	};
	
    /**
     * Same 6×8 layout, chosen when imageStyle is 3.
     */
    static final int[][] dev_3_image = new int[][] { 
		{ 
		    R.drawable.device_3_online_1,
		    R.drawable.device_3_online_2,
		    R.drawable.device_3_online_3,
		    R.drawable.device_3_online_4,
		    R.drawable.device_3_online_5,
		    R.drawable.device_3_online_6,
		    R.drawable.device_3_online_7,
		    R.drawable.device_3_online_8
		},
		{ 
		    R.drawable.device_3_offline_1,
		    R.drawable.device_3_offline_2,
		    R.drawable.device_3_offline_3,
		    R.drawable.device_3_offline_4,
		    R.drawable.device_3_offline_5,
		    R.drawable.device_3_offline_6,
		    R.drawable.device_3_offline_7,
		    R.drawable.device_3_offline_8
		},
		{ 
		    R.drawable.device_3_alarm_1,
		    R.drawable.device_3_alarm_2,
		    R.drawable.device_3_alarm_3,
		    R.drawable.device_3_alarm_4,
		    R.drawable.device_3_alarm_5,
		    R.drawable.device_3_alarm_6,
		    R.drawable.device_3_alarm_7,
		    R.drawable.device_3_alarm_8
		},
		{ 
		    R.drawable.device_3_nogps_1,
		    R.drawable.device_3_nogps_2,
		    R.drawable.device_3_nogps_3,
		    R.drawable.device_3_nogps_4,
		    R.drawable.device_3_nogps_5,
		    R.drawable.device_3_nogps_6,
		    R.drawable.device_3_nogps_7,
		    R.drawable.device_3_nogps_8
		},
		{ 
		    R.drawable.device_3_stopaccon_1,
		    R.drawable.device_3_stopaccon_2,
		    R.drawable.device_3_stopaccon_3,
		    R.drawable.device_3_stopaccon_4,
		    R.drawable.device_3_stopaccon_5,
		    R.drawable.device_3_stopaccon_6,
		    R.drawable.device_3_stopaccon_7,
		    R.drawable.device_3_stopaccon_8
		},
		{ 
		    R.drawable.device_3_stopaccoff_1,
		    R.drawable.device_3_stopaccoff_2,
		    R.drawable.device_3_stopaccoff_3,
		    R.drawable.device_3_stopaccoff_4,
		    R.drawable.device_3_stopaccoff_5,
		    R.drawable.device_3_stopaccoff_6,
		    R.drawable.device_3_stopaccoff_7,
		    R.drawable.device_3_stopaccoff_8
		},
	};
	
    /**
     * Same 6×8 layout, chosen when imageStyle is 4.
     */
    static final int[][] dev_4_image = new int[][] { 
		{ 
		    R.drawable.device_4_online_1,
		    R.drawable.device_4_online_2,
		    R.drawable.device_4_online_3,
		    R.drawable.device_4_online_4,
		    R.drawable.device_4_online_5,
		    R.drawable.device_4_online_6,
		    R.drawable.device_4_online_7,
		    R.drawable.device_4_online_8
		},
		{ 
		    R.drawable.device_4_offline_1,
		    R.drawable.device_4_offline_2,
		    R.drawable.device_4_offline_3,
		    R.drawable.device_4_offline_4,
		    R.drawable.device_4_offline_5,
		    R.drawable.device_4_offline_6,
		    R.drawable.device_4_offline_7,
		    R.drawable.device_4_offline_8
		},
		{ 
		    R.drawable.device_4_alarm_1,
		    R.drawable.device_4_alarm_2,
		    R.drawable.device_4_alarm_3,
		    R.drawable.device_4_alarm_4,
		    R.drawable.device_4_alarm_5,
		    R.drawable.device_4_alarm_6,
		    R.drawable.device_4_alarm_7,
		    R.drawable.device_4_alarm_8
		},
		{ 
		    R.drawable.device_4_nogps_1,
		    R.drawable.device_4_nogps_2,
		    R.drawable.device_4_nogps_3,
		    R.drawable.device_4_nogps_4,
		    R.drawable.device_4_nogps_5,
		    R.drawable.device_4_nogps_6,
		    R.drawable.device_4_nogps_7,
		    R.drawable.device_4_nogps_8
		},
		{ 
		    R.drawable.device_4_stopaccon_1,
		    R.drawable.device_4_stopaccon_2,
		    R.drawable.device_4_stopaccon_3,
		    R.drawable.device_4_stopaccon_4,
		    R.drawable.device_4_stopaccon_5,
		    R.drawable.device_4_stopaccon_6,
		    R.drawable.device_4_stopaccon_7,
		    R.drawable.device_4_stopaccon_8
		},
		{ 
		    R.drawable.device_4_stopaccoff_1,
		    R.drawable.device_4_stopaccoff_2,
		    R.drawable.device_4_stopaccoff_3,
		    R.drawable.device_4_stopaccoff_4,
		    R.drawable.device_4_stopaccoff_5,
		    R.drawable.device_4_stopaccoff_6,
		    R.drawable.device_4_stopaccoff_7,
		    R.drawable.device_4_stopaccoff_8
		},
	};
	
    /**
     * Same 6×8 layout, chosen when imageStyle is 5.
     */
    static final int[][] dev_5_image = new int[][] { 
		{ 
		    R.drawable.device_5_online_1,
		    R.drawable.device_5_online_2,
		    R.drawable.device_5_online_3,
		    R.drawable.device_5_online_4,
		    R.drawable.device_5_online_5,
		    R.drawable.device_5_online_6,
		    R.drawable.device_5_online_7,
		    R.drawable.device_5_online_8
		},
		{ 
		    R.drawable.device_5_offline_1,
		    R.drawable.device_5_offline_2,
		    R.drawable.device_5_offline_3,
		    R.drawable.device_5_offline_4,
		    R.drawable.device_5_offline_5,
		    R.drawable.device_5_offline_6,
		    R.drawable.device_5_offline_7,
		    R.drawable.device_5_offline_8
		},
		{ 
		    R.drawable.device_5_alarm_1,
		    R.drawable.device_5_alarm_2,
		    R.drawable.device_5_alarm_3,
		    R.drawable.device_5_alarm_4,
		    R.drawable.device_5_alarm_5,
		    R.drawable.device_5_alarm_6,
		    R.drawable.device_5_alarm_7,
		    R.drawable.device_5_alarm_8
		},
		{ 
		    R.drawable.device_5_nogps_1,
		    R.drawable.device_5_nogps_2,
		    R.drawable.device_5_nogps_3,
		    R.drawable.device_5_nogps_4,
		    R.drawable.device_5_nogps_5,
		    R.drawable.device_5_nogps_6,
		    R.drawable.device_5_nogps_7,
		    R.drawable.device_5_nogps_8
		},
		{ 
		    R.drawable.device_5_stopaccon_1,
		    R.drawable.device_5_stopaccon_2,
		    R.drawable.device_5_stopaccon_3,
		    R.drawable.device_5_stopaccon_4,
		    R.drawable.device_5_stopaccon_5,
		    R.drawable.device_5_stopaccon_6,
		    R.drawable.device_5_stopaccon_7,
		    R.drawable.device_5_stopaccon_8
		},
		{ 
		    R.drawable.device_5_stopaccoff_1,
		    R.drawable.device_5_stopaccoff_2,
		    R.drawable.device_5_stopaccoff_3,
		    R.drawable.device_5_stopaccoff_4,
		    R.drawable.device_5_stopaccoff_5,
		    R.drawable.device_5_stopaccoff_6,
		    R.drawable.device_5_stopaccoff_7,
		    R.drawable.device_5_stopaccoff_8
		},
	};
	
    /**
     * Same 6×8 layout, chosen when imageStyle is 6.
     */
    static final int[][] dev_6_image = new int[][] { 
		{ 
		    R.drawable.device_6_online_1,
		    R.drawable.device_6_online_2,
		    R.drawable.device_6_online_3,
		    R.drawable.device_6_online_4,
		    R.drawable.device_6_online_5,
		    R.drawable.device_6_online_6,
		    R.drawable.device_6_online_7,
		    R.drawable.device_6_online_8
		},
		{ 
		    R.drawable.device_6_offline_1,
		    R.drawable.device_6_offline_2,
		    R.drawable.device_6_offline_3,
		    R.drawable.device_6_offline_4,
		    R.drawable.device_6_offline_5,
		    R.drawable.device_6_offline_6,
		    R.drawable.device_6_offline_7,
		    R.drawable.device_6_offline_8
		},
		{ 
		    R.drawable.device_6_alarm_1,
		    R.drawable.device_6_alarm_2,
		    R.drawable.device_6_alarm_3,
		    R.drawable.device_6_alarm_4,
		    R.drawable.device_6_alarm_5,
		    R.drawable.device_6_alarm_6,
		    R.drawable.device_6_alarm_7,
		    R.drawable.device_6_alarm_8
		},
		{ 
		    R.drawable.device_6_nogps_1,
		    R.drawable.device_6_nogps_2,
		    R.drawable.device_6_nogps_3,
		    R.drawable.device_6_nogps_4,
		    R.drawable.device_6_nogps_5,
		    R.drawable.device_6_nogps_6,
		    R.drawable.device_6_nogps_7,
		    R.drawable.device_6_nogps_8
		},
		{ 
		    R.drawable.device_6_stopaccon_1,
		    R.drawable.device_6_stopaccon_2,
		    R.drawable.device_6_stopaccon_3,
		    R.drawable.device_6_stopaccon_4,
		    R.drawable.device_6_stopaccon_5,
		    R.drawable.device_6_stopaccon_6,
		    R.drawable.device_6_stopaccon_7,
		    R.drawable.device_6_stopaccon_8
		},
		{ 
		    R.drawable.device_6_stopaccoff_1,
		    R.drawable.device_6_stopaccoff_2,
		    R.drawable.device_6_stopaccoff_3,
		    R.drawable.device_6_stopaccoff_4,
		    R.drawable.device_6_stopaccoff_5,
		    R.drawable.device_6_stopaccoff_6,
		    R.drawable.device_6_stopaccoff_7,
		    R.drawable.device_6_stopaccoff_8
		},
	};
	
    /**
     * Same 6×8 layout, chosen when imageStyle is 7.
     */
    static final int[][] dev_7_image = new int[][] { 
		{ 
		    R.drawable.device_7_online_1,
		    R.drawable.device_7_online_2,
		    R.drawable.device_7_online_3,
		    R.drawable.device_7_online_4,
		    R.drawable.device_7_online_5,
		    R.drawable.device_7_online_6,
		    R.drawable.device_7_online_7,
		    R.drawable.device_7_online_8
		},
		{ 
		    R.drawable.device_7_offline_1,
		    R.drawable.device_7_offline_2,
		    R.drawable.device_7_offline_3,
		    R.drawable.device_7_offline_4,
		    R.drawable.device_7_offline_5,
		    R.drawable.device_7_offline_6,
		    R.drawable.device_7_offline_7,
		    R.drawable.device_7_offline_8
		},
		{ 
		    R.drawable.device_7_alarm_1,
		    R.drawable.device_7_alarm_2,
		    R.drawable.device_7_alarm_3,
		    R.drawable.device_7_alarm_4,
		    R.drawable.device_7_alarm_5,
		    R.drawable.device_7_alarm_6,
		    R.drawable.device_7_alarm_7,
		    R.drawable.device_7_alarm_8
		},
		{ 
		    R.drawable.device_7_nogps_1,
		    R.drawable.device_7_nogps_2,
		    R.drawable.device_7_nogps_3,
		    R.drawable.device_7_nogps_4,
		    R.drawable.device_7_nogps_5,
		    R.drawable.device_7_nogps_6,
		    R.drawable.device_7_nogps_7,
		    R.drawable.device_7_nogps_8
		},
		{ 
		    R.drawable.device_7_stopaccon_1,
		    R.drawable.device_7_stopaccon_2,
		    R.drawable.device_7_stopaccon_3,
		    R.drawable.device_7_stopaccon_4,
		    R.drawable.device_7_stopaccon_5,
		    R.drawable.device_7_stopaccon_6,
		    R.drawable.device_7_stopaccon_7,
		    R.drawable.device_7_stopaccon_8
		},
		{ 
		    R.drawable.device_7_stopaccoff_1,
		    R.drawable.device_7_stopaccoff_2,
		    R.drawable.device_7_stopaccoff_3,
		    R.drawable.device_7_stopaccoff_4,
		    R.drawable.device_7_stopaccoff_5,
		    R.drawable.device_7_stopaccoff_6,
		    R.drawable.device_7_stopaccoff_7,
		    R.drawable.device_7_stopaccoff_8
		},
	};
	
    /**
     * Every row of this table repeats the online drawables, so with imageStyle 8 the icon changes
     * only with heading and never with online, alarm or parking status.
     */
    static final int[][] dev_8_image = new int[][] { 
		{ 
		    R.drawable.device_8_online_1,
		    R.drawable.device_8_online_2,
		    R.drawable.device_8_online_3,
		    R.drawable.device_8_online_4,
		    R.drawable.device_8_online_5,
		    R.drawable.device_8_online_6,
		    R.drawable.device_8_online_7,
		    R.drawable.device_8_online_8
		},
		{ 
		    R.drawable.device_8_online_1,
		    R.drawable.device_8_online_2,
		    R.drawable.device_8_online_3,
		    R.drawable.device_8_online_4,
		    R.drawable.device_8_online_5,
		    R.drawable.device_8_online_6,
		    R.drawable.device_8_online_7,
		    R.drawable.device_8_online_8
		},
		{ 
		    R.drawable.device_8_online_1,
		    R.drawable.device_8_online_2,
		    R.drawable.device_8_online_3,
		    R.drawable.device_8_online_4,
		    R.drawable.device_8_online_5,
		    R.drawable.device_8_online_6,
		    R.drawable.device_8_online_7,
		    R.drawable.device_8_online_8
		},
		{ 
		    R.drawable.device_8_online_1,
		    R.drawable.device_8_online_2,
		    R.drawable.device_8_online_3,
		    R.drawable.device_8_online_4,
		    R.drawable.device_8_online_5,
		    R.drawable.device_8_online_6,
		    R.drawable.device_8_online_7,
		    R.drawable.device_8_online_8
		},
		{ 
		    R.drawable.device_8_online_1,
		    R.drawable.device_8_online_2,
		    R.drawable.device_8_online_3,
		    R.drawable.device_8_online_4,
		    R.drawable.device_8_online_5,
		    R.drawable.device_8_online_6,
		    R.drawable.device_8_online_7,
		    R.drawable.device_8_online_8
		},
		{ 
		    R.drawable.device_8_online_1,
		    R.drawable.device_8_online_2,
		    R.drawable.device_8_online_3,
		    R.drawable.device_8_online_4,
		    R.drawable.device_8_online_5,
		    R.drawable.device_8_online_6,
		    R.drawable.device_8_online_7,
		    R.drawable.device_8_online_8
		},
	};
	
    /**
     * Same 6×8 layout, chosen when imageStyle is 9.
     */
    static final int[][] dev_9_image = new int[][] { 
		{ 
		    R.drawable.device_9_online_1,
		    R.drawable.device_9_online_2,
		    R.drawable.device_9_online_3,
		    R.drawable.device_9_online_4,
		    R.drawable.device_9_online_5,
		    R.drawable.device_9_online_6,
		    R.drawable.device_9_online_7,
		    R.drawable.device_9_online_8
		},
		{ 
		    R.drawable.device_9_offline_1,
		    R.drawable.device_9_offline_2,
		    R.drawable.device_9_offline_3,
		    R.drawable.device_9_offline_4,
		    R.drawable.device_9_offline_5,
		    R.drawable.device_9_offline_6,
		    R.drawable.device_9_offline_7,
		    R.drawable.device_9_offline_8
		},
		{ 
		    R.drawable.device_9_alarm_1,
		    R.drawable.device_9_alarm_2,
		    R.drawable.device_9_alarm_3,
		    R.drawable.device_9_alarm_4,
		    R.drawable.device_9_alarm_5,
		    R.drawable.device_9_alarm_6,
		    R.drawable.device_9_alarm_7,
		    R.drawable.device_9_alarm_8
		},
		{ 
		    R.drawable.device_9_nogps_1,
		    R.drawable.device_9_nogps_2,
		    R.drawable.device_9_nogps_3,
		    R.drawable.device_9_nogps_4,
		    R.drawable.device_9_nogps_5,
		    R.drawable.device_9_nogps_6,
		    R.drawable.device_9_nogps_7,
		    R.drawable.device_9_nogps_8
		},
		{ 
		    R.drawable.device_9_stopaccon_1,
		    R.drawable.device_9_stopaccon_2,
		    R.drawable.device_9_stopaccon_3,
		    R.drawable.device_9_stopaccon_4,
		    R.drawable.device_9_stopaccon_5,
		    R.drawable.device_9_stopaccon_6,
		    R.drawable.device_9_stopaccon_7,
		    R.drawable.device_9_stopaccon_8
		},
		{ 
		    R.drawable.device_9_stopaccoff_1,
		    R.drawable.device_9_stopaccoff_2,
		    R.drawable.device_9_stopaccoff_3,
		    R.drawable.device_9_stopaccoff_4,
		    R.drawable.device_9_stopaccoff_5,
		    R.drawable.device_9_stopaccoff_6,
		    R.drawable.device_9_stopaccoff_7,
		    R.drawable.device_9_stopaccoff_8
		},
	};
	
    /**
     * Same 6×8 layout, chosen when imageStyle is 10. No tables exist for styles 11 to 16 or 20 to
     * 24, so parseStatusImage falls back to dev_1_image for those.
     */
    static final int[][] dev_10_image = new int[][] { 
		{ 
		    R.drawable.device_10_online_1,
		    R.drawable.device_10_online_2,
		    R.drawable.device_10_online_3,
		    R.drawable.device_10_online_4,
		    R.drawable.device_10_online_5,
		    R.drawable.device_10_online_6,
		    R.drawable.device_10_online_7,
		    R.drawable.device_10_online_8
		},
		{ 
		    R.drawable.device_10_offline_1,
		    R.drawable.device_10_offline_2,
		    R.drawable.device_10_offline_3,
		    R.drawable.device_10_offline_4,
		    R.drawable.device_10_offline_5,
		    R.drawable.device_10_offline_6,
		    R.drawable.device_10_offline_7,
		    R.drawable.device_10_offline_8
		},
		{ 
		    R.drawable.device_10_alarm_1,
		    R.drawable.device_10_alarm_2,
		    R.drawable.device_10_alarm_3,
		    R.drawable.device_10_alarm_4,
		    R.drawable.device_10_alarm_5,
		    R.drawable.device_10_alarm_6,
		    R.drawable.device_10_alarm_7,
		    R.drawable.device_10_alarm_8
		},
		{ 
		    R.drawable.device_10_nogps_1,
		    R.drawable.device_10_nogps_2,
		    R.drawable.device_10_nogps_3,
		    R.drawable.device_10_nogps_4,
		    R.drawable.device_10_nogps_5,
		    R.drawable.device_10_nogps_6,
		    R.drawable.device_10_nogps_7,
		    R.drawable.device_10_nogps_8
		},
		{ 
		    R.drawable.device_10_stopaccon_1,
		    R.drawable.device_10_stopaccon_2,
		    R.drawable.device_10_stopaccon_3,
		    R.drawable.device_10_stopaccon_4,
		    R.drawable.device_10_stopaccon_5,
		    R.drawable.device_10_stopaccon_6,
		    R.drawable.device_10_stopaccon_7,
		    R.drawable.device_10_stopaccon_8
		},
		{ 
		    R.drawable.device_10_stopaccoff_1,
		    R.drawable.device_10_stopaccoff_2,
		    R.drawable.device_10_stopaccoff_3,
		    R.drawable.device_10_stopaccoff_4,
		    R.drawable.device_10_stopaccoff_5,
		    R.drawable.device_10_stopaccoff_6,
		    R.drawable.device_10_stopaccoff_7,
		    R.drawable.device_10_stopaccoff_8
		},
	};
	
    /**
     * Same 6×8 layout, chosen when imageStyle is 17.
     */
    static final int[][] dev_17_image = new int[][] { 
		{ 
		    R.drawable.device_17_online_1,
		    R.drawable.device_17_online_2,
		    R.drawable.device_17_online_3,
		    R.drawable.device_17_online_4,
		    R.drawable.device_17_online_5,
		    R.drawable.device_17_online_6,
		    R.drawable.device_17_online_7,
		    R.drawable.device_17_online_8
		},
		{ 
		    R.drawable.device_17_offline_1,
		    R.drawable.device_17_offline_2,
		    R.drawable.device_17_offline_3,
		    R.drawable.device_17_offline_4,
		    R.drawable.device_17_offline_5,
		    R.drawable.device_17_offline_6,
		    R.drawable.device_17_offline_7,
		    R.drawable.device_17_offline_8
		},
		{ 
		    R.drawable.device_17_alarm_1,
		    R.drawable.device_17_alarm_2,
		    R.drawable.device_17_alarm_3,
		    R.drawable.device_17_alarm_4,
		    R.drawable.device_17_alarm_5,
		    R.drawable.device_17_alarm_6,
		    R.drawable.device_17_alarm_7,
		    R.drawable.device_17_alarm_8
		},
		{ 
		    R.drawable.device_17_nogps_1,
		    R.drawable.device_17_nogps_2,
		    R.drawable.device_17_nogps_3,
		    R.drawable.device_17_nogps_4,
		    R.drawable.device_17_nogps_5,
		    R.drawable.device_17_nogps_6,
		    R.drawable.device_17_nogps_7,
		    R.drawable.device_17_nogps_8
		},
		{ 
		    R.drawable.device_17_stopaccon_1,
		    R.drawable.device_17_stopaccon_2,
		    R.drawable.device_17_stopaccon_3,
		    R.drawable.device_17_stopaccon_4,
		    R.drawable.device_17_stopaccon_5,
		    R.drawable.device_17_stopaccon_6,
		    R.drawable.device_17_stopaccon_7,
		    R.drawable.device_17_stopaccon_8
		},
		{ 
		    R.drawable.device_17_stopaccoff_1,
		    R.drawable.device_17_stopaccoff_2,
		    R.drawable.device_17_stopaccoff_3,
		    R.drawable.device_17_stopaccoff_4,
		    R.drawable.device_17_stopaccoff_5,
		    R.drawable.device_17_stopaccoff_6,
		    R.drawable.device_17_stopaccoff_7,
		    R.drawable.device_17_stopaccoff_8
		},
	};
	
    /**
     * Same 6×8 layout, chosen when imageStyle is 18.
     */
    static final int[][] dev_18_image = new int[][] { 
		{ 
		    R.drawable.device_18_online_1,
		    R.drawable.device_18_online_2,
		    R.drawable.device_18_online_3,
		    R.drawable.device_18_online_4,
		    R.drawable.device_18_online_5,
		    R.drawable.device_18_online_6,
		    R.drawable.device_18_online_7,
		    R.drawable.device_18_online_8
		},
		{ 
		    R.drawable.device_18_offline_1,
		    R.drawable.device_18_offline_2,
		    R.drawable.device_18_offline_3,
		    R.drawable.device_18_offline_4,
		    R.drawable.device_18_offline_5,
		    R.drawable.device_18_offline_6,
		    R.drawable.device_18_offline_7,
		    R.drawable.device_18_offline_8
		},
		{ 
		    R.drawable.device_18_alarm_1,
		    R.drawable.device_18_alarm_2,
		    R.drawable.device_18_alarm_3,
		    R.drawable.device_18_alarm_4,
		    R.drawable.device_18_alarm_5,
		    R.drawable.device_18_alarm_6,
		    R.drawable.device_18_alarm_7,
		    R.drawable.device_18_alarm_8
		},
		{ 
		    R.drawable.device_18_nogps_1,
		    R.drawable.device_18_nogps_2,
		    R.drawable.device_18_nogps_3,
		    R.drawable.device_18_nogps_4,
		    R.drawable.device_18_nogps_5,
		    R.drawable.device_18_nogps_6,
		    R.drawable.device_18_nogps_7,
		    R.drawable.device_18_nogps_8
		},
		{ 
		    R.drawable.device_18_stopaccon_1,
		    R.drawable.device_18_stopaccon_2,
		    R.drawable.device_18_stopaccon_3,
		    R.drawable.device_18_stopaccon_4,
		    R.drawable.device_18_stopaccon_5,
		    R.drawable.device_18_stopaccon_6,
		    R.drawable.device_18_stopaccon_7,
		    R.drawable.device_18_stopaccon_8
		},
		{ 
		    R.drawable.device_18_stopaccoff_1,
		    R.drawable.device_18_stopaccoff_2,
		    R.drawable.device_18_stopaccoff_3,
		    R.drawable.device_18_stopaccoff_4,
		    R.drawable.device_18_stopaccoff_5,
		    R.drawable.device_18_stopaccoff_6,
		    R.drawable.device_18_stopaccoff_7,
		    R.drawable.device_18_stopaccoff_8
		},
	};
	
    /**
     * Same 6×8 layout, chosen when imageStyle is 19.
     */
    static final int[][] dev_19_image = new int[][] { 
		{ 
		    R.drawable.device_19_online_1,
		    R.drawable.device_19_online_2,
		    R.drawable.device_19_online_3,
		    R.drawable.device_19_online_4,
		    R.drawable.device_19_online_5,
		    R.drawable.device_19_online_6,
		    R.drawable.device_19_online_7,
		    R.drawable.device_19_online_8
		},
		{ 
		    R.drawable.device_19_offline_1,
		    R.drawable.device_19_offline_2,
		    R.drawable.device_19_offline_3,
		    R.drawable.device_19_offline_4,
		    R.drawable.device_19_offline_5,
		    R.drawable.device_19_offline_6,
		    R.drawable.device_19_offline_7,
		    R.drawable.device_19_offline_8
		},
		{ 
		    R.drawable.device_19_alarm_1,
		    R.drawable.device_19_alarm_2,
		    R.drawable.device_19_alarm_3,
		    R.drawable.device_19_alarm_4,
		    R.drawable.device_19_alarm_5,
		    R.drawable.device_19_alarm_6,
		    R.drawable.device_19_alarm_7,
		    R.drawable.device_19_alarm_8
		},
		{ 
		    R.drawable.device_19_nogps_1,
		    R.drawable.device_19_nogps_2,
		    R.drawable.device_19_nogps_3,
		    R.drawable.device_19_nogps_4,
		    R.drawable.device_19_nogps_5,
		    R.drawable.device_19_nogps_6,
		    R.drawable.device_19_nogps_7,
		    R.drawable.device_19_nogps_8
		},
		{ 
		    R.drawable.device_19_stopaccon_1,
		    R.drawable.device_19_stopaccon_2,
		    R.drawable.device_19_stopaccon_3,
		    R.drawable.device_19_stopaccon_4,
		    R.drawable.device_19_stopaccon_5,
		    R.drawable.device_19_stopaccon_6,
		    R.drawable.device_19_stopaccon_7,
		    R.drawable.device_19_stopaccon_8
		},
		{ 
		    R.drawable.device_19_stopaccoff_1,
		    R.drawable.device_19_stopaccoff_2,
		    R.drawable.device_19_stopaccoff_3,
		    R.drawable.device_19_stopaccoff_4,
		    R.drawable.device_19_stopaccoff_5,
		    R.drawable.device_19_stopaccoff_6,
		    R.drawable.device_19_stopaccoff_7,
		    R.drawable.device_19_stopaccoff_8
		},
	};
	
    /**
     * Same 6×8 layout, chosen when imageStyle is 25, the highest style parseStatusImage maps
     * explicitly.
     */
    static final int[][] dev_25_image = new int[][] { 
		{ 
		    R.drawable.device_25_online_1,
		    R.drawable.device_25_online_2,
		    R.drawable.device_25_online_3,
		    R.drawable.device_25_online_4,
		    R.drawable.device_25_online_5,
		    R.drawable.device_25_online_6,
		    R.drawable.device_25_online_7,
		    R.drawable.device_25_online_8
		},
		{ 
		    R.drawable.device_25_offline_1,
		    R.drawable.device_25_offline_2,
		    R.drawable.device_25_offline_3,
		    R.drawable.device_25_offline_4,
		    R.drawable.device_25_offline_5,
		    R.drawable.device_25_offline_6,
		    R.drawable.device_25_offline_7,
		    R.drawable.device_25_offline_8
		},
		{ 
		    R.drawable.device_25_alarm_1,
		    R.drawable.device_25_alarm_2,
		    R.drawable.device_25_alarm_3,
		    R.drawable.device_25_alarm_4,
		    R.drawable.device_25_alarm_5,
		    R.drawable.device_25_alarm_6,
		    R.drawable.device_25_alarm_7,
		    R.drawable.device_25_alarm_8
		},
		{ 
		    R.drawable.device_25_nogps_1,
		    R.drawable.device_25_nogps_2,
		    R.drawable.device_25_nogps_3,
		    R.drawable.device_25_nogps_4,
		    R.drawable.device_25_nogps_5,
		    R.drawable.device_25_nogps_6,
		    R.drawable.device_25_nogps_7,
		    R.drawable.device_25_nogps_8
		},
		{ 
		    R.drawable.device_25_stopaccon_1,
		    R.drawable.device_25_stopaccon_2,
		    R.drawable.device_25_stopaccon_3,
		    R.drawable.device_25_stopaccon_4,
		    R.drawable.device_25_stopaccon_5,
		    R.drawable.device_25_stopaccon_6,
		    R.drawable.device_25_stopaccon_7,
		    R.drawable.device_25_stopaccon_8
		},
		{ 
		    R.drawable.device_25_stopaccoff_1,
		    R.drawable.device_25_stopaccoff_2,
		    R.drawable.device_25_stopaccoff_3,
		    R.drawable.device_25_stopaccoff_4,
		    R.drawable.device_25_stopaccoff_5,
		    R.drawable.device_25_stopaccoff_6,
		    R.drawable.device_25_stopaccoff_7,
		    R.drawable.device_25_stopaccoff_8
		}
	};
	
	/**
	 * The result is true only when the online count is above zero and the fix is valid. For
	 * devType 3 the fix comes from getMapValid() being above zero, and a null mapValid counts as
	 * invalid. Other types test bit 0 of status1: online 1 with status1 3 gives true, and status1
	 * 2 gives false. deviceBase itself must be non-null.
	 */
	public static boolean isOnlineAndGpsValid(DeviceBase deviceBase) {
		DeviceStatus status=deviceBase.getStatus();
		if(status==null||status.getOnline()==null||status.getOnline()<=0){
			return false;
		}
		if(deviceBase.getDevType()==3){//移动视频设备用定位字段
			if(deviceBase.getMapValid()!=null&&deviceBase.getMapValid()>0)
				return true;
		}else if(isGpsValid(status.getStatus1())){
			return true;//定位有效为真
		}
		return false;//不在线或者定位无效为假
	}
	
	/**
	 * This is the same online test as isOnlineAndGpsValid, without the fix check: a missing
	 * DeviceStatus or a null or non-positive online count means offline.
	 */
	public static boolean isDeviceOnline(DeviceBase deviceBase) {
		DeviceStatus status=deviceBase.getStatus();
		if(status==null||status.getOnline()==null||status.getOnline()<=0){
			return false;
		}
		return true;//在线为真
	}
	
	/**
	 * Only the fix is checked, not whether the device is online. A missing DeviceStatus gives
	 * false even for devType 3, whose answer otherwise comes from getMapValid() rather than from
	 * status1.
	 */
	public static boolean isDeviceGpsValid(DeviceBase deviceBase) {
		DeviceStatus status=deviceBase.getStatus();
		if(status!=null){
			if(deviceBase.getDevType()==3){//移动视频设备用定位字段
				if(deviceBase.getMapValid()!=null&&deviceBase.getMapValid()>0)
					return true;
			}else{
				return isGpsValid(status.getStatus1());
			}
		}
		return false;//无状态或者定位无效为假
	}

	/**
	 * The fix is valid when bit 0 of status1 is set: 5 (binary 101) is valid, 4 (binary 100) is
	 * invalid, and null is invalid. The other bits do not matter here.
	 */
	public static boolean isGpsValid(Integer status1) {
		boolean blnGpsValid=false;
		if(status1==null || (status1&0x00000001)!=1){
			blnGpsValid=false;//定位无效为假
		}else{
			blnGpsValid=true;//定位有效为真
		}
		return blnGpsValid;
	}

	/**
	 * The value is read as thousandths of the displayed unit. For 12345, the integer part 12 is
	 * formatted and the remainder 345 is handed to GViewerApp.formatInt with width 3, joined by a
	 * dot. Null gives an empty string.
	 */
	public static String getLiCheng(Integer licheng){
		if(licheng==null){
			return "";
		}
		// A Locale.US NumberFormat with grouping turned off keeps 1234 as "1234" rather than
		// "1,234" or a locale-specific form, whatever the device locale.
		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
		numberFormat.setGroupingUsed(false);// 不使用分组
		return numberFormat.format((int)(licheng/1000.0)) + "." + GViewerApp.formatInt(licheng%1000,3);
	}
	
	/**
	 * This works like getLiCheng but converts first when the app is set to a non-zero speed unit,
	 * and appends the unit text. Example in miles: 5000 becomes 5.0 / 1.6093 ≈ 3.1069, times 1000
	 * and cut to the int 3106, which is shown as "3" plus the remainder 106 plus the mile unit.
	 * The cast truncates rather than rounds.
	 */
	public static String getLiChengString(GViewerApp application,Integer licheng){
		if(licheng==null){
			return "";
		}
		if(application.getSpeedUnit()!=0){
			//公里换算为英里
			licheng = (int)((licheng/1000.0 / 1.6093) * 1000.0);
		}
		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
		numberFormat.setGroupingUsed(false);// 不使用分组
		return numberFormat.format((int)(licheng/1000.0)) + "." + GViewerApp.formatInt(licheng%1000,3)+getLiChengUnit(application);
	}

	/**
	 * Speed unit 0 selects the kilometre resource; any other value selects the mile resource,
	 * matching the test in getLiChengString.
	 */
	public static String getLiChengUnit(GViewerApp application){
		return application.getSpeedUnit()==0?
				application.getString(R.string.gps_licheng_unit_km):
					application.getString(R.string.gps_licheng_unit_mile);
	}
	
	/**
	 * speed10 is in tenths. For 655, dvalue is 65.5, giving "65" and (655.0 % 10) = 5, so "65.5".
	 * In miles, 65.5 / 1.6093 ≈ 40.70 gives "40.7". Both parts are cut, not rounded. An invalid
	 * fix in status1 or a null speed gives an empty string.
	 */
	public static String getSpeed(GViewerApp application,Integer speed10,Integer status1){
		if(!isGpsValid(status1)||speed10==null){
			return "";
		}
		double dvalue=speed10*1.0/10.0;
		if(application.getSpeedUnit()!=0){
			dvalue=dvalue/1.6093;
		}
	    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
	    numberFormat.setGroupingUsed(false);// 不使用分组
	    // With grouping off and Locale.US, no comma is expected, but the replace still turns any
	    // comma into a dot so the output always uses a dot as its separator.
	    return (numberFormat.format((int)(dvalue)) + "." + numberFormat.format((int)((dvalue*10)%10))).replace(',', '.');
	}
	
	/**
	 * The unit suffix is appended unconditionally. When getSpeed returns an empty string (invalid
	 * fix or null speed), the result is just " km/h" or " mph".
	 */
	public static String getSpeedString(GViewerApp application,Integer speed10,Integer status1){
		StringBuffer sbReturn = new StringBuffer();
		if(application.getSpeedUnit()==0){
			sbReturn.append(getSpeed(application, speed10, status1)).append(" km/h");
		}else{
			sbReturn.append(getSpeed(application, speed10, status1)).append(" mph");
		}
		return sbReturn.toString();
	}
	
	/**
	 * An invalid fix returns an empty string before any formatting. Otherwise the speed is
	 * followed by the compass text in parentheses. For example, speed10 655 with heading 90 gives
	 * "65.5 (" + east + ")", because (90 + 22) / 45 = 2. A null speed10 with a valid fix leaves
	 * only the parenthesised direction.
	 */
	public static String getSpeedHuangXiangString(GViewerApp application,Integer speed10,Integer status1,Integer huangxiang){
		if(!isGpsValid(status1)){
			return "";
		}
		StringBuffer sbReturn=new StringBuffer();
		sbReturn.append(getSpeed(application, speed10, status1));
		sbReturn.append(" (").append(getHuangXiangString(application, huangxiang)).append(')');
		return sbReturn.toString();
	}
	
	/**
	 * The value is read as hundredths. For 12345, the integer part 123 is formatted and the
	 * remainder 45 goes to GViewerApp.formatInt with width 2. Null gives an empty string.
	 */
	public static String getYouLiang(Integer youliang){

		if(youliang==null){
			return "";
		}
		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
		numberFormat.setGroupingUsed(false);// 不使用分组
		return numberFormat.format((int)(youliang/100.0)) + "." + GViewerApp.formatInt(youliang%100,2);
	}
	
	/**
	 * These four label getters read fixed resources and do not consult the speed-unit setting that
	 * getLiChengUnit and getSpeedString use.
	 */
	public static String getLabelSecond(Application application){
		return "("+application.getString(R.string.second)+")";
	}
	public static String getSpeedUnit(Application application){
		return application.getString(R.string.speed_kmPerHour);
	}
	public static String getLabelSpeedUnit(Application application){
		return application.getString(R.string.speed_labelKmPerHour);
	}
	public static String getLabelLiChengUnit(Application application){
		return application.getString(R.string.licheng_labelKM);
	}
	
	/**
	 * The value is read as tenths. For 253, the integer part is 25 and the remainder 3 goes to
	 * GViewerApp.formatInt with width 1. A null reading gives "0", not an empty string, so
	 * getVehicleTemperature always shows a number per sensor.
	 */
	public static String getTemperature(Integer temp){
		if(temp==null){
			return "0";
		}
		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
		numberFormat.setGroupingUsed(false);// 不使用分组
		return numberFormat.format((int)(temp/10.0)) + "." + GViewerApp.formatInt(temp%10,1);
	}
	
	/**
	 * The result is hours, minutes and seconds joined by colons, without zero padding. For 3725:
	 * hours 3725 / 3600 = 1, remainder 125 gives minutes 2, remainder 5 gives "1:2:5". Hours are
	 * not wrapped, so 90000 gives "25:0:0". The argument is unboxed and must be non-null.
	 */
	public static String formatSecond2Time(Integer second){
			List<String> timeList=new ArrayList<String>();
			//小时
			if(second>=3600){
				timeList.add(Integer.valueOf(second/3600).toString());
			}else{
				timeList.add("0");
			}
			//分
			second=second%3600;
			if(second/60>0){
				timeList.add(Integer.valueOf(second/60).toString());
			}else{
				timeList.add("0");
			}
			//秒
			second=second%60;
			if(second>0){
				timeList.add(second.toString());
			}else{
				timeList.add("0");
			}
			return StringUtils.join(timeList, ":");
	}
	
	/**
	 * Degrees are rounded to the nearest of eight 45° sectors by adding 22 and dividing by 45, and
	 * &7 wraps the result. For example, 22 gives 0 (north), 23 gives 1, and 338 gives 360 / 45 =
	 * 8, which &7 turns back into 0 (north). Null returns 0, the same as north.
	 */
	public static Integer getDirection(Integer direction0p){
		if(direction0p!=null)
			return ((direction0p+22)/45)&7;
		else
			return 0;
	}
	
	/**
	 * getDirection masks its result to 0..7, so every case here is reachable and the default
	 * branch never runs.
	 */
	public static String getHuangXiangString(Application application,Integer direction0p){
		String sdirection="";
		switch(getDirection(direction0p)){
		case 0:
			sdirection=application.getString(R.string.gps_north);//"北";
			break;
		case 1:
			sdirection=application.getString(R.string.gps_northEast);//"北偏东";
			break;
		case 2:
			sdirection=application.getString(R.string.gps_east);//"东";
			break;
		case 3:
			sdirection=application.getString(R.string.gps_southEast);//"南偏东";
			break;
		case 4:
			sdirection=application.getString(R.string.gps_south);//"南";
			break;
		case 5:
			sdirection=application.getString(R.string.gps_southWest);//"南偏西";
			break;
		case 6:
			sdirection=application.getString(R.string.gps_west);//"西";
			break;
		case 7:
			sdirection=application.getString(R.string.gps_northWest);//"北偏西";
			break;
		default:
		}
		
		return sdirection;
	}
	
	/**
	 * The pieces are joined as name(telephone). Name "A" with phone "B" gives "A(B)". With no
	 * name, or an empty one, the phone alone is used. When both are missing, a single space is
	 * returned instead of an empty string.
	 */
	public static String getVehicleDriver(DeviceBase deviceBase) {
		String sReturn="";
		if(deviceBase.getDriverName()!=null){
			sReturn=deviceBase.getDriverName();
		}
		if(deviceBase.getDriverTele()!=null){
			if(!sReturn.isEmpty()){
				sReturn+=("("+deviceBase.getDriverTele()+")");
			}else{
				sReturn=deviceBase.getDriverTele();
			}
		}
		if(sReturn.isEmpty()){
			sReturn = " ";
		}
		return sReturn;
	}
	
	/**
	 * Only when getTempCount() is above zero is a comma-separated list of "name" + colon resource
	 * + reading built; otherwise a single space is returned. In that case getTempName() and
	 * getStatus() must be non-null.
	 */
	public static String getVehicleTemperature(Application application,DeviceBase deviceBase) {
		if(deviceBase.getTempCount()>0){
			// Sensor names come from one comma-separated string, and position i in it labels
			// sensor i.
			String[] _temp_name = deviceBase.getTempName().split(",");
			List<Integer> propertyInteger=new ArrayList<Integer>();
			DeviceStatus status = deviceBase.getStatus();
			propertyInteger.add(status.getTempSensor1());
			propertyInteger.add(status.getTempSensor2());
			propertyInteger.add(status.getTempSensor3());
			propertyInteger.add(status.getTempSensor4());
			int i = 0;
			List<String> lTmpResult = new ArrayList<String>();
			// The loop stops at the smallest of the configured count, the four sensors read and
			// the number of names. With tempCount 3 and names "A,B", only two entries are
			// produced.
			for(i=0;i<deviceBase.getTempCount()&&i<propertyInteger.size()&&i<_temp_name.length;i++){
				lTmpResult.add(_temp_name[i]+application.getString(R.string.colon)+GpsUtil.getTemperature(propertyInteger.get(i)));
			}
			return StringUtils.join(lTmpResult, ",");
		}else{
			return " ";
		}
	}

	/**
	 * Status 0 shows "does not exist" and 2 shows the second disk message; every other value,
	 * including 1 and 3, shows the normal text. Both arms of each ternary build the same string,
	 * so blnShowText does not change the text. iDiskStatus is unboxed and must be non-null.
	 */
	public static String getDiskStatus(Application application,Integer iDiskStatus,String diskName,boolean blnShowText){
		if(iDiskStatus==0)
			return blnShowText?(diskName+""+application.getString(R.string.diskNoExist)):(diskName+""+application.getString(R.string.diskNoExist));
		else if (iDiskStatus==2)
			return blnShowText?(diskName+""+application.getString(R.string.diskNoElec)):(diskName+""+application.getString(R.string.diskNoElec));
		else
			return diskName+""+application.getString(R.string.diskNormal);//正常
	}

	/**
	 * The answer is true only for status 0 or 2, and only when blnShowText is true.
	 * parseDiskStatus uses this to decide between the alarm list and the state list.
	 */
	public static boolean getDiskAlarm(Integer iDiskStatus,boolean blnShowText){
		if(iDiskStatus==0)
			return blnShowText;
		else if (iDiskStatus==2)
			return blnShowText;
		else
			return false;
	}

	/**
	 * The threshold is inclusive: 180 gives true and 179 gives false. The argument is unboxed and
	 * must be non-null.
	 */
	public static boolean isParkOverTime(Integer secondParkTime){
		return (secondParkTime>=180);
	}
	
	/**
	 * Both bit 13 of status1 and a park time of at least 180 are required. status1 0x2000 with
	 * park time 180 gives true; the same status with 179 gives false.
	 */
	public static boolean isParkEvent(Integer status1, Integer secondParkTime){
		boolean blnParkFlag=((status1>>13)&1)>0;
		boolean blnParkOverTimeFlag=GpsUtil.isParkOverTime(secondParkTime);
		return blnParkFlag&&blnParkOverTimeFlag;
	}
	
	/**
	 * Bits 0, 1 and 2 each raise one rear-approach code through insertAlarmStatus. The SB path
	 * passes bits 24 to 26 of sensor4 already shifted down, and the extended path passes getBsd1()
	 * whole, of which only these three low bits are read.
	 */
	private static void parseBsdAlarm(Application application,int bsdAlarm,List<String> stateList,List<String> alarmList){
		if(((bsdAlarm >> 0) & 1) > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_REAR_APPROACH,
					stateList,alarmList,application.getString(R.string.status_bsd_GPS_ALARM_TYPE_SB_L2_REAR_APPROACH));
		}
		if(((bsdAlarm >> 1) & 1) > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_LEFT,
					stateList,alarmList,application.getString(R.string.status_bsd_GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_LEFT));
		}
		if(((bsdAlarm >> 2) & 1) > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_RIGHT,
					stateList,alarmList,application.getString(R.string.status_bsd_GPS_ALARM_TYPE_SB_L2_REAR_APPROACH_RIGHT));
		}
		
	}
	
	/**
	 * sensor4 packs the DSM flags as follows: bits 0 to 4 are L1 flags, bits 5 to 9 are L2 flags,
	 * bit 10 is the platform distraction flag, and bits 11 to 14 hold a grade from 0 to 15.
	 * Example: 0x1801 gives L1 flags 1, L2 flags 0 and grade 3, so one L1 fatigue alarm is filed
	 * and the grade label followed by 3 is appended to the states.
	 */
	private static void parseDsmAlarm(Application application,Integer sensor4,List<String> stateList,List<String> alarmList){
		int r_dms_l2_3 = 0;
		String r_dms_l2_3_grade = "";
		// A missing or zero word means no DSM data and adds nothing.
		if(sensor4==null||sensor4==0)
			return;
		// The mask 0x1F keeps five flag bits. The same mask applied after shifting by 5 gives the
		// L2 group.
		int r_dms_l1_1 = (sensor4 & Integer.parseInt("1F", 16));
		
		int r_dms_l2_2 = ((sensor4 >> 5) & Integer.parseInt("1F", 16));
		
		// The grade field is four bits wide (mask 0xF), starting at bit 11, so it spans 0..15.
		r_dms_l2_3 = ((sensor4 >> 11) & Integer.parseInt("F", 16));
		
		int r_dms_l2_4 = ((sensor4 >> 10) & 1);
		
		int r_dms_l1_2 = (((r_dms_l1_1) >> 0) & 1);
		int r_dms_l2_7 = (((r_dms_l2_2) >> 0) & 1);
	
		// The grade is added only when a fatigue bit is set at either level. With grade 0, the
		// entry appended is the empty string.
		if(r_dms_l1_2 > 0 || r_dms_l2_7 > 0) {
			if(r_dms_l2_3 > 0) {
				r_dms_l2_3_grade = application.getString(R.string.status_dsm_fatigue_driving_grade)+r_dms_l2_3;
			}
			if(r_dms_l1_2 > 0) {
				insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_FATIGUE_DRIVING,
						stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_FATIGUE_DRIVING));
			}
			if(r_dms_l2_7 > 0) {
				insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_FATIGUE_DRIVING,
						stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_FATIGUE_DRIVING));
			}
			stateList.add(r_dms_l2_3_grade);
		}
		// For both levels, bits 1 to 4 map in turn to the answer-call, smoking, distracted-driving
		// and driver-abnormal codes. Because the L2 group starts at bit 5, its bits are sensor4
		// bits 6 to 9.
		int r_dms_l1_3 = (((r_dms_l1_1) >> 1) & 1);
		int r_dms_l2_8 = (((r_dms_l2_2) >> 1) & 1);
		if(r_dms_l1_3 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_ANSWER_THE_CALL,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_ANSWER_THE_CALL));
		}
		if(r_dms_l2_8 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_ANSWER_THE_CALL,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_ANSWER_THE_CALL));
		}

		int r_dms_l1_4 = (((r_dms_l1_1) >> 2) & 1);
		int r_dms_l2_9 = (((r_dms_l2_2) >> 2) & 1);
		if(r_dms_l1_4 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_SMOKING,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_SMOKING));
		}
		if(r_dms_l2_9 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_SMOKING,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_SMOKING));
		}

		int r_dms_l1_5 = (((r_dms_l1_1) >> 3) & 1);
		int r_dms_l2_10 = (((r_dms_l2_2) >> 3) & 1);
		if(r_dms_l1_5 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_DISTRACTED_DRIVING,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DISTRACTED_DRIVING));
		}
		if(r_dms_l2_10 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING));
		}

		int r_dms_l1_6 = (((r_dms_l1_1) >> 4) & 1);
		int r_dms_l2_11 = (((r_dms_l2_2) >> 4) & 1);
		if(r_dms_l1_6 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_DRIVER_ABNORMAL,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DRIVER_ABNORMAL));
		}
		if(r_dms_l2_11 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_DRIVER_ABNORMAL,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DRIVER_ABNORMAL));
		}

		// Bit 10 of sensor4 is outside both five-bit groups and raises the platform distraction
		// code by itself.
		if(r_dms_l2_4 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING_PLATFORM,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING_PlATFORM));
		}
		
	}
	
	/**
	 * The SB layout is as follows: sensor3 bits 16 to 22 are L1 ADAS flags, bits 23 to 29 are L2
	 * flags and bits 30 to 31 are the road-flag type. sensor2 bits 16 to 23 carry road-sign info.
	 * sensor1 bits 16 to 23 carry front-vehicle speed, bits 24 to 30 carry distance and bit 0
	 * carries deviation side. All three sensors are unboxed and must be non-null.
	 */
	private static void parseAdasAlarm(Application application,
			Integer sensor1,Integer sensor2,Integer sensor3,
			List<String> stateList,List<String> alarmList){
		
		// Example: a sensor3 with only bit 17 set gives adasl1 2, which fillingAdasAlarmStatus
		// reads as an L1 lane-departure alarm.
		int adasl1 = ((sensor3 >> 16) & Integer.parseInt("7F", 16));

		int adasl2 = ((sensor3 >> 23) & Integer.parseInt("7F", 16));

		// A negative sensor3 shifts in sign bits, but &3 keeps only what came from bits 30 and 31,
		// so the result is always 0..3.
		int road_flig_type = ((sensor3 >> 30) & Integer.parseInt("3", 16));
		
		int road_sign_info = ((sensor2 >> 16) & Integer.parseInt("FF", 16));
		int vehicle_speed = ((sensor1 >> 16) & Integer.parseInt("FF", 16));    //最前车的速度 
		int front_vehicle_distance = ((sensor1 >> 24) & Integer.parseInt("7F", 16)); //最前车的距离 
		int deviation_direction = ((sensor1) & 1); // 偏离方向  0/1左右
		fillingAdasAlarmStatus(application,adasl1,adasl2,road_flig_type,road_sign_info,vehicle_speed,front_vehicle_distance
				,deviation_direction,stateList,alarmList);
	}
	
	/**
	 * This method is shared by the SB path and the extended path once both have reduced their
	 * inputs to plain ints. Bit n of adasl1 and adasl2 selects the same event at L1 and L2, and
	 * both levels can fire together. Events then decide which details follow. Example: adasl1 2
	 * with deviation 1, speed 60 and distance 0 files the L1 lane-departure alarm, then appends an
	 * empty road-sign entry, the speed entry, an empty distance entry and the right-deviation
	 * entry.
	 */
	private static void fillingAdasAlarmStatus(Application application,
			int adasl1,int adasl2,int road_flig_type,int road_sign_info,int vehicle_speed,
			int front_vehicle_distance,int deviation_direction,
			List<String> stateList,List<String> alarmList){
		
		// These flags record which event kinds fired, so the detail strings below are appended
		// only for the events they describe.
		int fcw_event = 0;
		int ldw_event = 0;
		int car_distance_event = 0;
		int road_flig_event = 0;
		
		// Bit mapping for both levels: 0 is FCW, 1 is LDW, 2 is near car, 3 is pedestrian, 4 is
		// frequent lane change, 5 is road marking over limit, and 6 is obstacle. Pedestrian,
		// lane-change and obstacle bits set no event flag and so add no details.
		int r_adas_l2_1 = (((adasl2) >> 0) & 1);
		if((((adasl1) >> 0) & 1) > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_FCW,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_FCW));
			fcw_event = 1;
		}
		if(r_adas_l2_1 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_FCW,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_FCW));
			fcw_event = 1;
		}
		int r_adas_l2_2 = (((adasl2) >> 1) & 1);
		if((((adasl1) >> 1) & 1) > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_LDW,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_LDW));
			ldw_event = 1;
		}
		if(r_adas_l2_2 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_LDW,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_LDW));
			ldw_event = 1;
		}
		int r_adas_l2_3 = (((adasl2) >> 2) & 1);
		if((((adasl1) >> 2) & 1) > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_NEAR_CAR,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_NEAR_CAR));
			car_distance_event = 1;
		}
		if(r_adas_l2_3 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_NEAR_CAR,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_NEAR_CAR));
			car_distance_event = 1;
		}
		int r_adas_l2_4 = (((adasl2) >> 3) & 1);
		if((((adasl1) >> 3) & 1) > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_HIT_PEDESTRIAN,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_HIT_PEDESTRIAN));
		}
		if(r_adas_l2_4 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_HIT_PEDESTRIAN,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_HIT_PEDESTRIAN));
		}
		int r_adas_l2_5 = ((adasl2 >> 4) & 1);
		if(((adasl1 >> 4) & 1) > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_FREQUENT_LANE_CHANGE,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_FREQUENT_LANE_CHANGE));
		}
		if(r_adas_l2_5 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_FREQUENT_LANE_CHANGE,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_FREQUENT_LANE_CHANGE));
		}
		int r_adas_l2_6 = ((adasl2 >> 5) & 1);
		if(((adasl1 >> 5) & 1) > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_ROAD_MARKING_OVER_LIMIT,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_ROAD_MARKING_OVER_LIMIT));
			road_flig_event = 1;
		}
		if(r_adas_l2_6 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_ROAD_MARKING_OVER_LIMIT,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_ROAD_MARKING_OVER_LIMIT));
			road_flig_event = 1;
		}

		int r_adas_l2_7 = (1 & (adasl2 >> 6));
		if(((adasl1 >> 6) & 1) > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_OBSTACLE,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L1_OBSTACLE));
		}
		if(r_adas_l2_7 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_OBSTACLE,stateList,alarmList,application.getString(R.string.status_adas_GPS_ALARM_TYPE_SB_L2_OBSTACLE));
		}
		
		String str_adas_road_sign_info = "";

		// A zero road-sign value leaves the text empty.
		if(road_sign_info > 0)
			str_adas_road_sign_info = application.getString(R.string.status_adas_road_sign_info)+String.valueOf(road_sign_info);

		// The road-flag type text is appended only after a road-marking event, at either level.
		if(road_flig_event != 0)
			stateList.add(getRoadFlagType(application,road_flig_type));
		
		String str_adas_vel_speed = "";
		String str_adas_vel_pedestrian_distance = "";
		String str_adas_vel_deviation_type = "";
		if(vehicle_speed > 0)
			str_adas_vel_speed = application.getString(R.string.status_adas_vel_speed)+String.valueOf(vehicle_speed);
		
		if(front_vehicle_distance > 0)
			str_adas_vel_pedestrian_distance = application.getString(R.string.status_adas_vel_pedestrian_distance)+String.valueOf(front_vehicle_distance);
		
		// The road-sign entry is appended even when empty, so the joined state text may contain an
		// empty item.
		stateList.add(str_adas_road_sign_info); 
		// Front-vehicle speed is added for FCW or LDW events. Distance also covers the near-car
		// event. Either may be an empty string when its value is zero.
		if(fcw_event != 0 || ldw_event != 0)
			stateList.add(str_adas_vel_speed); 
		if(fcw_event != 0 || ldw_event != 0 || car_distance_event != 0)
			stateList.add(str_adas_vel_pedestrian_distance); 
		// Side 0 gives the left text and any positive value gives the right text. This entry
		// appears only for lane departure.
		if(ldw_event != 0) {
			str_adas_vel_deviation_type = application.getString(R.string.status_adas_vel_deviation_type)+application.getString(R.string.status_adas_vel_deviation_left);

			if(deviation_direction > 0)
				str_adas_vel_deviation_type = application.getString(R.string.status_adas_vel_deviation_type)+application.getString(R.string.status_adas_vel_deviation_right);

			stateList.add(str_adas_vel_deviation_type);
		}

	} 
	
	/**
	 * Values 0, 1 and 2 add the speed, height or weight suffix. Any other value, such as 3 from
	 * the SB two-bit field, returns the bare label.
	 */
	private static String getRoadFlagType(Application application,int query_value) {
		switch(query_value)
		{
			case 0:
				return application.getString(R.string.status_adas_road_sign_type)+application.getString(R.string.status_adas_road_sign_type_speed);
			case 1:
				return application.getString(R.string.status_adas_road_sign_type)+application.getString(R.string.status_adas_road_sign_type_height);
			case 2:
				return application.getString(R.string.status_adas_road_sign_type)+application.getString(R.string.status_adas_road_sign_type_weight);
		}
	
		return application.getString(R.string.status_adas_road_sign_type);
	}
	
	/**
	 * Only extended-status devices, those whose getlGps() equals 2, are decoded; anything else
	 * returns two empty strings. The result is [alarms, states], each joined with commas.
	 * getLongGps() is unboxed and must be non-null for such devices.
	 */
	public static String[] parseStatusInfoNewAddStatus(Application application,DeviceStatusInfo deviceStatusInfo){
		if(deviceStatusInfo.getlGps()==null)
			return new String[]{"","",};
		if(deviceStatusInfo.getlGps() != 2){
			return new String[]{"","",};
		}
		
		String[] statusInfo = new String[2];
		
		List<String> alarmList = new ArrayList<String>();
		List<String> stateList = new ArrayList<String>();
		
		// getLongGps() is a presence mask, with one bit per section: 0 carriage temperature, 1 IO
		// sleep flags, 2 expand signals, 3 analog inputs, 4 tire pressure, 5 ADAS, 6 DMS, 7 blind
		// spot. A section is read only when its bit is set and, for most sections, its value is
		// non-null.
		Integer l_adas = deviceStatusInfo.getLongGps();//长状态扩展
		if((l_adas>>0 & 1)>0&&deviceStatusInfo.getCarTemp()!=null){
			stateList.add(application.getString(R.string.status_expand_compartment_temperature) + deviceStatusInfo.getCarTemp().toString());
		}
		// Within the IO status, bit 0 adds the deep-sleep text and bit 1 adds the dormancy text;
		// both may appear.
		if((l_adas>>1 & 1)>0&&deviceStatusInfo.getIoStatus()!=null){
			Integer io_status=deviceStatusInfo.getIoStatus();
			if((io_status>>0 & 1)>0){
				stateList.add(application.getString(R.string.status_expand_deep_sleep_state));
			}
			
			if((io_status>>1 & 1)>0){
				stateList.add(application.getString(R.string.status_expand_dormancy));
			}
		}
		if((l_adas>>2 & 1)>0&&deviceStatusInfo.getExpandStatus()!=null){
			parseNewExpandStatus(application,deviceStatusInfo.getExpandStatus(),stateList,alarmList);
		}
		// Set bits of the analog word are listed by position, with bits 0 to 15 under AD0 and bits
		// 16 to 31 under AD1. For example, 0x00010003 puts 0 and 1 in AD0 and 16 in AD1.
		if((l_adas>>3 & 1)>0&&deviceStatusInfo.getAnalogQuantity()!=null){
			Integer analogQuantity = deviceStatusInfo.getAnalogQuantity();
			StringBuilder hexStringBuilder = new StringBuilder();
			List<String> ad0 = new ArrayList<String>();
			List<String> ad1 = new ArrayList<String>();
			Integer i;
			for(i=0;i<32;i++){
				if(((analogQuantity>>i)&1)>0){
					// Integer division by 16 equals 1 only for positions 16 to 31, which splits
					// the word into its two halves.
					if(i/16==1){
						ad1.add(i.toString());
					}else{
						ad0.add(i.toString());
					}
				}
			}
			if(ad0.size()>0){
				hexStringBuilder.append("AD0:bit(" + StringUtil.joinStringArray(ad0, ",") + ")");
			}
			// The separator is added whenever AD0 text exists, before AD1 is checked, so an
			// AD0-only word still ends with a comma.
			if(hexStringBuilder.length()>0){
				hexStringBuilder.append(",");
			}
			if(ad1.size()>0){
				hexStringBuilder.append("AD1:bit(" + StringUtil.joinStringArray(ad1, ",") + ")");
			}
			
			stateList.add(application.getString(R.string.status_expand_analog_quantity) + hexStringBuilder.toString());
		}
		if((l_adas>>4 & 1)>0&&deviceStatusInfo.getTirePressure()!=null){
			
			String pressure = deviceStatusInfo.getTirePressure();
			if(pressure != null) {
				//每个胎压值占两个十六进制字符
				int p_len = pressure.length() / 2;
				List<String> tyre_pressure_value = null;
				if(p_len > 0) {
					tyre_pressure_value = new ArrayList<String>();
					for(int i = 0; i < p_len; i++) {
						tyre_pressure_value.add(pressure.substring(i * 2, i * 2 + 2));
					}
				}
				
				if(tyre_pressure_value != null && tyre_pressure_value.size() > 0) {
					List<String> tlist = new ArrayList<String>();
					// Slots are fixed: front wheels take two values each, and the eight later
					// positions take three each, 28 values (56 characters) in all. A group is
					// skipped when the list is too short. With eight values, front left, front
					// right and middle left (indices 4 to 6) appear, but middle right, which needs
					// index 9, does not.
					paraseNewAdasAlarmTirePressure(tyre_pressure_value,0,2,application.getString(R.string.status_expand_tire_pressure_front_left),tlist);
					paraseNewAdasAlarmTirePressure(tyre_pressure_value,2,2,application.getString(R.string.status_expand_tire_pressure_front_right),tlist);
					paraseNewAdasAlarmTirePressure(tyre_pressure_value,4,3,application.getString(R.string.status_expand_tire_pressure_middle_left),tlist);
					paraseNewAdasAlarmTirePressure(tyre_pressure_value,7,3,application.getString(R.string.status_expand_tire_pressure_middle_right),tlist);
					paraseNewAdasAlarmTirePressure(tyre_pressure_value,10,3,application.getString(R.string.status_expand_tire_pressure_rear_left),tlist);
					paraseNewAdasAlarmTirePressure(tyre_pressure_value,13,3,application.getString(R.string.status_expand_tire_pressure_rear_right),tlist);
					paraseNewAdasAlarmTirePressure(tyre_pressure_value,16,3,application.getString(R.string.status_expand_tire_pressure_rear2_left),tlist);
					paraseNewAdasAlarmTirePressure(tyre_pressure_value,19,3,application.getString(R.string.status_expand_tire_pressure_rear2_right),tlist);
					paraseNewAdasAlarmTirePressure(tyre_pressure_value,22,3,application.getString(R.string.status_expand_tire_pressure_rear3_left),tlist);
					paraseNewAdasAlarmTirePressure(tyre_pressure_value,25,3,application.getString(R.string.status_expand_tire_pressure_rear3_right),tlist);
					if(tlist.size() > 0)
						stateList.add(application.getString(R.string.status_expand_tire_pressure) + StringUtil.joinStringArray(tlist,","));
				}
			}
		}
		// The ADAS fields arrive as separate nullable getters here, not packed as in the SB path.
		// parseNewAddAdasAlarm zeroes the nulls before handing them to the shared filler.
		if((l_adas>>5 & 1)>0){//ADAS报警
			parseNewAddAdasAlarm(application,deviceStatusInfo.getAdas1(),deviceStatusInfo.getAdas2(),deviceStatusInfo.getRoadSignType(),deviceStatusInfo.getRoadSign(),
					deviceStatusInfo.getFrontSpeed(),deviceStatusInfo.getFrontDistance(),deviceStatusInfo.getDiscernType(),stateList,alarmList);
		}
		if((l_adas>>6 & 1)>0){//DMS报警
			parseNewAddDmsAlarm(application,stateList,alarmList,deviceStatusInfo);
		}
		// Only the low three bits of getBsd1() are read by parseBsdAlarm.
		if((l_adas>>7 & 1)>0&&deviceStatusInfo.getBsd1()!=null){//盲区检测
			parseBsdAlarm(application,deviceStatusInfo.getBsd1(),stateList,alarmList);
		}
		
		// The satellite count is added whenever present, regardless of the presence mask.
		if(deviceStatusInfo.getSatellite()!=null){
			stateList.add(application.getString(R.string.status_expand_satellite) + deviceStatusInfo.getSatellite().toString());
		}
		
		// An empty list yields an empty string, never null, so parseStatusImage can call length()
		// on either slot.
		if(alarmList.size()>0){
			statusInfo[0]=StringUtils.join(alarmList, ",");
		}else{
			statusInfo[0]="";
		}
		
		if(stateList.size()>0){
			statusInfo[1]=StringUtils.join(stateList, ",");
		}else{
			statusInfo[1]="";
		}
		
		return statusInfo;
		
	}
	
	/**
	 * Unlike parseDsmAlarm, the two levels come in separate words here. Bit n of getDsm1() is the
	 * L1 flag and bit n of getDsm2() is the L2 flag, for bits 0 to 9. The fatigue details come
	 * from their own getters, with null read as 0.
	 */
	private static void parseNewAddDmsAlarm(Application application,List<String> stateList,List<String> alarmList,DeviceStatusInfo deviceStatusInfo){
		int dms1 = deviceStatusInfo.getDsm1()!=null?deviceStatusInfo.getDsm1():0;
		int dms2 = deviceStatusInfo.getDsm2()!=null?deviceStatusInfo.getDsm2():0;
		
		int fatigue_level = deviceStatusInfo.getFatigueLevel()!=null?deviceStatusInfo.getFatigueLevel():0;
		int yawnning_times = deviceStatusInfo.getYawnNum()!=null?deviceStatusInfo.getYawnNum():0;
		int closed_eye_duration = deviceStatusInfo.getClosedEyesTime()!=null?deviceStatusInfo.getClosedEyesTime():0;
		int cont_blinking_times = deviceStatusInfo.getContinuousBlik()!=null?deviceStatusInfo.getContinuousBlik():0;
		
		int r_dms_l1_2 = 0;
		int r_dms_l2_7 = 0;
		String str_dms_fatigue_driving_grade = "";
		String str_dms_yawning_times = "";
		String str_dms_closed_eye_duration = "";
		String str_dms_continuous_blinking_times = "";

		String attacher_infos = "";
		
		r_dms_l1_2 = ((dms1 >> 0) & 1);
		r_dms_l2_7 = ((dms2 >> 0) & 1);
	
		// Each non-zero detail is prefixed with ";" so that it can trail the alarm name directly.
		// For example, fatigue level 2 and yawn count 3 give ";" + grade label + "2" + ";" + yawn
		// label + "3". Closed-eye time is suffixed with "ms".
		if((r_dms_l1_2 > 0) || (r_dms_l2_7 > 0)) {
			if(fatigue_level > 0)
				str_dms_fatigue_driving_grade = ";"+application.getString(R.string.status_dsm_fatigue_driving_grade)+String.valueOf(fatigue_level);
			else
				str_dms_fatigue_driving_grade = "";
			
			if(yawnning_times > 0)
				str_dms_yawning_times = ";"+application.getString(R.string.status_dsm_yawning_times)+String.valueOf(yawnning_times);
			else
				str_dms_yawning_times = "";
			
			if(closed_eye_duration > 0)
				str_dms_closed_eye_duration = ";"+application.getString(R.string.status_dsm_closed_eye_duration)+String.valueOf(closed_eye_duration)+"ms";
			else
				str_dms_closed_eye_duration = "";
			
			if(cont_blinking_times > 0)
				str_dms_continuous_blinking_times = ";"+application.getString(R.string.status_dsm_continuous_blinking_times)+String.valueOf(cont_blinking_times);
			else
				str_dms_continuous_blinking_times = "";
			
			attacher_infos = str_dms_fatigue_driving_grade+str_dms_yawning_times+str_dms_closed_eye_duration+str_dms_continuous_blinking_times;
			
			if(r_dms_l1_2 > 0) {
				insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_FATIGUE_DRIVING,
						stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_FATIGUE_DRIVING)+attacher_infos);
			}
			if(r_dms_l2_7 > 0) {
				insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_FATIGUE_DRIVING,
						stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_FATIGUE_DRIVING)+attacher_infos);
			}
			// The same detail string also goes to the state list. When all four counts are zero,
			// that entry is the empty string.
			stateList.add(attacher_infos);
		}
		// The remaining bits map as follows: 1 answer call, 2 smoking, 3 not looking ahead, 4
		// system abnormal, 5 seat belt, 6 not in seat, 7 steering wheel, 8 distracted driving, 9
		// driver abnormal. Distracted driving sits at bit 8 here but at bit 3 in parseDsmAlarm's
		// packed layout.
		int r_dms_l1_3 = 0;
		int r_dms_l2_8 = 0;
		r_dms_l1_3 = ((dms1 >> 1) & 1);
		r_dms_l2_8 = ((dms2 >> 1) & 1);
		if(r_dms_l1_3 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_ANSWER_THE_CALL,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_ANSWER_THE_CALL));
		}
		if(r_dms_l2_8 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_ANSWER_THE_CALL,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_ANSWER_THE_CALL));
		}

		int r_dms_l1_4 = 0;
		int r_dms_l2_9 = 0;
		r_dms_l1_4 = ((dms1 >> 2) & 1);
		r_dms_l2_9 = ((dms2 >> 2) & 1);
		if(r_dms_l1_4 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_SMOKING,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_SMOKING));
		}
		if(r_dms_l2_9 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_SMOKING,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_SMOKING));
		}
		
		int r_dms_l1_05 = 0;
	    int r_dms_l2_10 = 0;
	    r_dms_l1_05 = ((dms1 >> 3) & 1);
	    r_dms_l2_10 = ((dms2 >> 3) & 1);
		if(r_dms_l1_05 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_NOT_LOOK_AHEAD_LONG_TIME,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_LOOK_AHEAD_LONG_TIME));
		}
		if(r_dms_l2_10 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_NOT_LOOK_AHEAD_LONG_TIME,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_LOOK_AHEAD_LONG_TIME));
		}

		int r_dms_l1_06 = 0;
	    int r_dms_l2_11 = 0;
	    r_dms_l1_06 = ((dms1 >> 4) & 1);
	    r_dms_l2_11 = ((dms2 >> 4) & 1);
		if(r_dms_l1_06 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_SYSTEM_UNNORMAL,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_SYSTEM_UNNORMAL));
		}
		if(r_dms_l2_11 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_SYSTEM_UNNORMAL,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_SYSTEM_UNNORMAL));
		}

		int r_dms_l1_07 = 0;
	    int r_dms_l2_12 = 0;
	    r_dms_l1_07 = ((dms1 >> 5) & 1);
	    r_dms_l2_12 = ((dms2 >> 5) & 1);
		if(r_dms_l1_07 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_DRIVER_NOT_WEAR_SEAT_BELT,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DRIVER_NOT_WEAR_SEAT_BELT));
		}
		if(r_dms_l2_12 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_DRIVER_NOT_WEAR_SEAT_BELT,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DRIVER_NOT_WEAR_SEAT_BELT));
		}

		int r_dms_l1_08 = 0;
	    int r_dms_l2_13 = 0;
	    r_dms_l1_08 = ((dms1 >> 6) & 1);
	    r_dms_l2_13 = ((dms2 >> 6) & 1);
		if(r_dms_l1_08 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_DRIVER_NOT_IN_THE_SEAT,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DRIVER_NOT_IN_THE_SEAT));
		}
		if(r_dms_l2_13 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_DRIVER_NOT_IN_THE_SEAT,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DRIVER_NOT_IN_THE_SEAT));
		}

		int r_dms_l1_09 = 0;
	    int r_dms_l2_14 = 0;
	    r_dms_l1_09 = ((dms1 >> 7) & 1);
	    r_dms_l2_14 = ((dms2 >> 7) & 1);
		if(r_dms_l1_09 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_DRIVER_NOT_STEERING_WHEEL,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DRIVER_NOT_STEERING_WHEEL));
		}
		if(r_dms_l2_14 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_DRIVER_NOT_STEERING_WHEEL,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DRIVER_NOT_STEERING_WHEEL));
		}

		int r_dms_l1_10 = 0;
	    int r_dms_l2_15 = 0;
	    r_dms_l1_10 = ((dms1 >> 8) & 1);
	    r_dms_l2_15 = ((dms2 >> 8) & 1);
		if(r_dms_l1_10 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_DISTRACTED_DRIVING,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DISTRACTED_DRIVING));
		}
		if(r_dms_l2_15 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DISTRACTED_DRIVING));
		}

		int r_dms_l1_11 = 0;
	    int r_dms_l2_16 = 0;
	    r_dms_l1_11 = ((dms1 >> 9) & 1);
	    r_dms_l2_16 = ((dms2 >> 9) & 1);
		if(r_dms_l1_11 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L1_DRIVER_ABNORMAL,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L1_DRIVER_ABNORMAL));
		}
		if(r_dms_l2_16 > 0) {
			insertAlarmStatus((GViewerApp)application,GpsUtil.GPS_ALARM_TYPE_SB_L2_DRIVER_ABNORMAL,stateList,alarmList,application.getString(R.string.status_dsm_GPS_ALARM_TYPE_SB_L2_DRIVER_ABNORMAL));
		}
		
	}
	
	/**
	 * This reads array_len two-character hex readings starting at begin_index. Entries equal to
	 * "FF" (in any case) are left out, as the count comment notes. If exactly one reading is
	 * valid, it is labelled with type alone; otherwise each is labelled type plus its 1-based
	 * position in the group. Example: group "1A","FF","20" gives type1: 26Pa and type3: 32Pa,
	 * which are then joined and added to tlist as one entry.
	 */
	private static void paraseNewAdasAlarmTirePressure(List<String> tyre_pressure_value,
		Integer begin_index, Integer array_len ,
		String type, List<String> tlist) {
		
		List<String> tsortArray = new ArrayList<String>();
		
		// A group that would run past the end of the list adds nothing, rather than reading out of
		// range.
		if(tyre_pressure_value != null && tyre_pressure_value.size() >= begin_index+array_len) {
			
			//有效(非FF)的胎压个数
			int color_empty_count = 0;
			
			for(int i = 0; i < array_len; i++) {
				if(!tyre_pressure_value.get(begin_index+i).equalsIgnoreCase("FF"))
					color_empty_count++;
			}
			
			if(color_empty_count > 0) {
				
				for(int j = 0; j < array_len; j++) {
					
					String tmp = tyre_pressure_value.get(begin_index+j);
					
					if(!tmp.equalsIgnoreCase("FF")) {
						
						String tmp_color = type;
						
						// Position numbers count skipped FF slots too, so a surviving third
						// reading is still labelled 3.
						if(color_empty_count == 1)
							tmp_color = type;
						else
							tmp_color = type+(j+1);
						
						// Each reading is parsed as base-16 and printed unscaled with a Pa suffix.
						// A non-hex pair throws NumberFormatException out through
						// parseStatusInfoNewAddStatus.
						tmp_color = tmp_color + ": "+Integer.parseInt(tmp, 16)+"Pa";
						tsortArray.add(tmp_color);
					}
					
				}
			}

		}
		
		// All readings of one group become one tlist item, so the caller's later join nests groups
		// inside the overall tire-pressure text.
		if(tsortArray.size() > 0 && tlist != null) {
			tlist.add(StringUtil.joinStringArray(tsortArray,","));
		}
		
	}

	
	
	/**
	 * Null inputs become 0, which fillingAdasAlarmStatus treats as no event and no detail. The
	 * call then follows the same path as the SB decoder.
	 */
	private static void parseNewAddAdasAlarm(Application application,Integer f_adas1,Integer f_adas2,Integer road_sign_type,Integer road_sign,
			Integer front_speed,Integer front_distance,Integer discern_type,
			List<String> stateList,List<String> alarmList){
		

		int adas1 = f_adas1!=null?f_adas1:0;
		int adas2 = f_adas2!=null?f_adas2:0;
		
		int road_flig_type = road_sign_type!=null?road_sign_type:0;
		int road_sign_info = road_sign!=null?road_sign:0;
		
		int vehicle_speed = front_speed!=null?front_speed:0;  //最前车的速度
		int front_vehicle_distance = front_distance!=null?front_distance:0; //最前车的距离
		
		int deviation_direction = discern_type!=null?discern_type:0;  // 偏离方向  0/1左右
		
		fillingAdasAlarmStatus(application,adas1,adas2,road_flig_type,road_sign_info,vehicle_speed,front_vehicle_distance
				,deviation_direction,stateList,alarmList);
		
	}
	
	/**
	 * Bits 0 to 14 each add one signal text to the state list, in bit order, and higher bits are
	 * ignored. Only the state list is written.
	 */
	private static void parseNewExpandStatus(Application application,
			int expandStatus,List<String> stateList,List<String> alarmList){
		if(((expandStatus >> 0) & 1) > 0) {
			stateList.add(application.getString(R.string.status_expand_low_beam_signal));
		}
		
		if(((expandStatus >> 1) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_high_beam_signal)); 
		
		if(((expandStatus >> 2) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_right_turn_signal)); 
		
		if(((expandStatus >> 3) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_left_turn_signal)); 
		
		if(((expandStatus >> 4) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_brake_signal)); 
		
		if(((expandStatus >> 5) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_reverse_gear_signal)); 
		
		if(((expandStatus >> 6) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_fog_light_signal)); 
		
		if(((expandStatus >> 7) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_position_light)); 
		
		if(((expandStatus >> 8) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_speaker_signal)); 
		
		if(((expandStatus >> 9) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_air_conditioning_status)); 
		
		if(((expandStatus >> 10) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_neutral_information)); 
		
		if(((expandStatus >> 11) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_retarder_work)); 
		
		if(((expandStatus >> 12) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_ABS_work)); 
		
		if(((expandStatus >> 13) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_heater_work)); 
		
		if(((expandStatus >> 14) & 1) > 0)
			stateList.add(application.getString(R.string.status_expand_clutch_state)); 
	}
	
	/**
	 * Only SB devices, those with extra flag 3, are decoded; anything else returns two empty
	 * strings. ADAS comes from sensors 1 to 3 first, then DMS from sensor4, then blind spot, and
	 * this order is the order of the joined text. The result is [alarms, states].
	 */
	public static String[] parseStatusInfoSB(Application application,Integer sensor1,Integer sensor2,Integer sensor3,Integer sensor4,Integer l_gps){
		if(l_gps == null) {
			return new String[]{"","",};
		}
		
		if(l_gps != 3){
			//不是苏标设备
			return new String[]{"","",};
		}
		
		String[] statusInfo = new String[2];
		
		List<String> alarmList = new ArrayList<String>();
		List<String> stateList = new ArrayList<String>();
		
		parseAdasAlarm(application,sensor1,sensor2,sensor3,stateList,alarmList);
		
		// parseDsmAlarm skips a missing sensor4.
		parseDsmAlarm(application,sensor4,stateList,alarmList);
		
		// Blind-spot flags sit in bits 24 to 26 of sensor4. They are shifted down and masked with
		// 7 so that parseBsdAlarm sees them as bits 0 to 2.
		if(sensor4!=null) {
			
			int bsd_alarm = ((sensor4 >> 24) & Integer.parseInt("7", 16));
			
			parseBsdAlarm(application,bsd_alarm,stateList,alarmList);
		}
		
		// Empty lists become empty strings, which parseStatusImage relies on when testing the
		// alarm slot's length.
		if(alarmList.size()>0){
			statusInfo[0]=StringUtils.join(alarmList, ",");
		}else{
			statusInfo[0]="";
		}
		
		if(stateList.size()>0){
			statusInfo[1]=StringUtils.join(stateList, ",");
		}else{
			statusInfo[1]="";
		}
		
		return statusInfo;
		
	}
	
	/**
	 * 解析状态位
	 * @return [0]报警,[1]状态,[2]ACC打开,[3]停车,[4]定位无效,[5]ACC关停车超时
	 */
	public static String[] parseStatusInfo(Application application,Integer status1,
			Integer status2, Integer status3, Integer status4, Integer parkTime,Integer speed,
			boolean isGpsDevice,Integer maxChannel, Integer maxIO) {
		// A null status1 returns six empty strings, so every slot is safe to read. Otherwise the
		// words are decoded in a fixed order: status1, then status2, status3 and status4. Each
		// section appends to the shared lists, and the slot flags are filled last from the ACC and
		// parking results.
		if(status1==null){
			return new String[]{"","","","","",""};
		}
		String[] statusInfo = new String[6];
		
		boolean blnAccFlag=false;//acc是否打开(用于停车)
		boolean blnParkFlag=false;//停车标志
		boolean blnParkOverTimeFlag=false;//停车超时标志
		
		List<String> alarmList = new ArrayList<String>();
		List<String> stateList = new ArrayList<String>();
		
		// Null status2 and status3 are read as 0, so every bit test on them reports clear rather
		// than failing on unboxing.
		if(status2==null){
			status2=0;
		}
		if(status3==null){
			status3=0;
		}
		
		// The fix counts as invalid when status1 bit 0 is clear or status2 bit 18 is set. Either
		// way, one invalid-position text is added and slot 4 becomes "1", which parseStatusImage
		// checks before alarms.
		if(((status1>> 0) & 1) <= 0) {
			//定位没有有效
			stateList.add(application.getString(R.string.gpsUnvalid));
			statusInfo[4]="1";
		}else if((status2>> 18 & 1)==1){
			stateList.add(application.getString(R.string.gpsUnvalid));
			statusInfo[4]="1";
		}else{
			statusInfo[4]="";
		}
		
		// The ACC flag feeds slot 2 and also decides which parking text is used further down.
		if(((status1>> 1) & 1) > 0) {
			//ACC打开
			blnAccFlag=true;
			stateList.add(application.getString(R.string.accOpen));
		}
		
		// Bits 2 to 6 are pure state indicators and never pass through the shield check.
		if(((status1)>>2&1)>0){
			//左转向
			stateList.add(application.getString(R.string.turnLeft));
		}
		
		if(((status1)>>3&1)>0){
			//右转向
			stateList.add(application.getString(R.string.turnRight));
		}
		
		if(((status1)>>4&1)>0){
			//brake
			stateList.add(application.getString(R.string.brake));
		}
		
		if(((status1)>>5&1)>0){
			//正转
			stateList.add(application.getString(R.string.turnPositive));
		}
		
		if(((status1)>>6&1)>0){
			//反转
			stateList.add(application.getString(R.string.turnReserve));
		}
		
		// Bit 7 always yields exactly one entry: an antenna alarm when it is clear, or the normal
		// antenna text when it is set.
		parseGpsModuleStatus(application,status1,stateList,alarmList);
		
		// Disk bits (8, 9 and 28 to 30) and network bits (10 to 12) are decoded only for non-GPS
		// devices.
		if(!isGpsDevice){
			parseDiskStatus(application, status1, stateList, alarmList);
			
			parse3GModuleStatus(application,status1,stateList,alarmList);
		}
		
		// Parking needs bit 13, a known park time and a speed of exactly 0. Example: ACC off and
		// park time 200 gives "still(0:3:20)", slot 3 "1" and slot 5 "1". With ACC on and park
		// time 200, the ACC-on parking text is used and the overtime flag stays false.
		if(((status1)>>13&1)>0&&parkTime!=null&&speed!=null&&speed==0){
			String strParkTime=formatSecond2Time(parkTime);
			// The overtime flag is computed only in the else branch, so it is true only when ACC
			// is off and the stop has lasted at least 180. Slot 5 checks for exactly that case.
			if(blnAccFlag&&isParkOverTime(parkTime) ){
				stateList.add(application.getString(R.string.parkAccon)+"("+strParkTime+")");
			}else{
				blnParkOverTimeFlag = isParkOverTime(parkTime);
				stateList.add(application.getString(R.string.still)+"("+strParkTime+")");
			}
			blnParkFlag=true;
		}
		
		// Overspeed goes through insertAlarmStatus and so can be shielded into the state list.
		// Bits 15, 16 and 18 below go straight to the alarm list.
		if(((status1)>>14&1)>0){
			//超速报警
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_OVERSPEED, 
				stateList,alarmList, 
				application.getString(R.string.overSpeed));
		}
		
		if(((status1)>>15&1)>0){
			alarmList.add(application.getString(R.string.status1gpspassUp));
		}
		
		if(((status1)>>16&1)>0){
			//低速
			alarmList.add(application.getString(R.string.status1LowSpeed));
		}
		
		// The night-driving alarm needs bit 17 together with the overspeed bit 14; bit 17 alone
		// adds nothing.
		if(((status1)>>17&1)>0 && ((status1)>>14&1)>0){
			//夜间
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_NIGHT_DRIVING, 
				stateList,alarmList, 
				application.getString(R.string.status1AtNight));
		}
		
		if(((status1)>>18&1)>0){
			//超载
			alarmList.add(application.getString(R.string.status1OverLoad));
		}
		
		// IO alarms occupy status1 bits 20 to 27. maxIO lets parseIoStatus clear the bits beyond
		// the device's IO count first.
		parseIoStatus(application, status1, stateList, alarmList,maxIO);
		
		// Bits 0 to 5 of status2 are video and SB device faults, and bits 8 to 9 are the traffic
		// flags decoded by parseFlowStatus.
		parseVidioStandardStatus(application, status2, stateList, alarmList);
		
		parseFlowStatus(application, status2, alarmList);
		
		// Bits 6 and 7 raise the rapid-acceleration and rapid-deceleration start codes, which can
		// be shielded.
		if(((status2)>>6&1)>0){
			//急加速
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_RAPIDACCELERATION_START, 
				stateList,alarmList, 
				application.getString(R.string.status2EmergencyAccelerate));
		}
		
		if(((status2)>>7&1)>0){
			//急减速
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_RAPIDDECELERATION_START, 
				stateList,alarmList, 
				application.getString(R.string.status2EmergencySlowDown));
		}
		
		// Bits 15 and 16 map to the terminal undervoltage and power-off codes.
		if(((status2)>>15&1)>0){
			//电压低报警
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_VOLTAGE_LOW, 
				stateList,alarmList, 
				application.getString(R.string.status2PlatformBatteryVoltageLow));
		}
		
		if(((status2)>>16&1)>0){
			//电池故障
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_POWER_OFF, 
				stateList,alarmList, 
				application.getString(R.string.status2PlatformBatteryBad));
		}
		
		// Bits 19 to 24 each always add one of two texts, so these six state entries appear on
		// every decoded status, set or clear.
		if(((status2)>>19&1)>0){
			//超载
			stateList.add(application.getString(R.string.status2OverLoaded));
		}else{
			//未超载
			stateList.add(application.getString(R.string.status2NoLoad));
		}
		
		if(((status2)>>20&1)>0){
			//停运
			stateList.add(application.getString(R.string.status2Outage));
		}else{
			//营运
			stateList.add(application.getString(R.string.status2Operation));
		}
		
		if(((status2)>>21&1)>0){
			//加密
			stateList.add(application.getString(R.string.status2LatitudeAndLongitudeencrypted));
		}else{
			//未加密
			stateList.add(application.getString(R.string.status2LatitudeAndLongitudeUnencrypted));
		}
		
		if(((status2)>>22&1)>0){
			//断油
			stateList.add(application.getString(R.string.status2OilBroken));
		}else{
			//正常
			stateList.add(application.getString(R.string.status2OilNormal));
		}
		
		if(((status2)>>23&1)>0){
			//断电
			stateList.add(application.getString(R.string.status2ElectricBreak));
		}else{
			//正常
			stateList.add(application.getString(R.string.status2ElectricNormal));
		}
		
		if(((status2)>>24&1)>0){
			//锁门
			stateList.add(application.getString(R.string.status2Doorlocked));
		}else{
			//开门
			stateList.add(application.getString(R.string.status2DoorUnlocked));
		}
		
		// Bits 25 to 30 are the platform fence and period speed alarms, and bit 31 is platform
		// fatigue.
		parseStatus2PlatformFenceAlarm(application, status2, stateList, alarmList);
		
		if(((status2)>>31&1)>0){
			insertAlarmStatus((GViewerApp)application,
				//疲劳驾驶
				GpsUtil.GPS_ALARM_TYPE_CMS_FATIGUE, 
				stateList,alarmList, 
				application.getString(R.string.status2PlatformTiredDriving));
		}
		
		// Per-channel video loss uses status3 bits 0 to 7, and recording state uses bits 8 to 15.
		// maxChannel is unboxed and must be non-null.
		parseChannelVideoLossStatus(application, status3, stateList, alarmList,maxChannel);
		
		
		parseChannelRecordStatus(application, status3, stateList, alarmList,maxChannel);
		
		//IO输入9-12状态
		parseIOInput9to16Statues(application, status3, stateList, alarmList);
		
		parseIOOutput1to4Statues(application, status3, stateList, alarmList);
		
		parseGpsPositionType(application, status3, stateList, alarmList);
		
		if(((status3)>>30&1)>0){
			insertAlarmStatus((GViewerApp)application,
				//前后座禁止报警
				GpsUtil.GPS_ALARM_TYPE_PASSENGER_FORBID,
				stateList,alarmList,
				application.getString(R.string.status3AlarmForbiddenPassengerCar));
		}
			
			
		if(((status3)>>31&1)>0){
			insertAlarmStatus((GViewerApp)application,
				//山区禁行报警
				GpsUtil.GPS_ALARM_TYPE_MOUNTAIN_FORBID,
				stateList,alarmList,
				application.getString(R.string.status3AlarmMountainBan));
		}
		// status4 defaults to 0 here, after the status3 section, so a missing status4 adds no
		// alarms.
		if(status4==null){
			status4=0;
		}
		
		parseStatus4AlarmType(application, status4, stateList, alarmList);
		
		// The lists are joined with commas; an empty list becomes an empty string, never null.
		if(alarmList.size()>0){
			statusInfo[0]=StringUtils.join(alarmList, ",");
		}else{
			statusInfo[0]="";
		}
		
		if(stateList.size()>0){
			statusInfo[1]=StringUtils.join(stateList, ",");
		}else{
			statusInfo[1]="";
		}
		
		//ACC是否打开
		if(blnAccFlag){
			// Slot 2 holds "1" only when ACC bit 1 was set.
			statusInfo[2]="1";
		}else{
			statusInfo[2]="";
		}
		
		//车辆是否停车
		statusInfo[3]="";
		//Acc关停车超时
		statusInfo[5]="";
		// Slot 3 marks any parking found above, and slot 5 additionally requires ACC off and a
		// stop of at least 180, matching status_index 5 in parseStatusImage.
		if(blnParkFlag){
			statusInfo[3]="1";
			if(!blnAccFlag&&blnParkOverTimeFlag){
				statusInfo[5]="1";
			}
		}
		
		return statusInfo;
	}
	
	/**
	 * Exactly one entry is always added. A clear bit 7 raises GPS_SIGNAL_LOSS through the shield
	 * check; a set bit adds the normal antenna text.
	 */
	public static void parseGpsModuleStatus(Application application,int status1,List<String> stateList,List<String> alarmList) {
		if(((status1)>>7&1)<=0){
			//GPS天线异常
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_GPS_SIGNAL_LOSS, 
				stateList,alarmList, 
				application.getString(R.string.gpsAntennaUnvalid));
		}else{
			stateList.add(application.getString(R.string.gpsAntennaNormal));
		}
	}
	
	/**
	 * Bit 28 signals a second disk. Disk 1 status is bits 8 to 9, and disk 2 status is bits 29 to
	 * 30.
	 */
	public static void parseDiskStatus(Application application,int status1,List<String> stateList,List<String> alarmList) {
		boolean blnDisk2=((status1)>>28&1)>0;
		int iDiskStatus = ((status1)>>8&3)	;
		int iDisk2Status=0;
		// With two disks, blnShowText is false when either status is 1, which keeps both disks out
		// of the alarm list. Example: disk 1 status 0 with disk 2 status 1 files the disk-1
		// missing text as a state. Both at 0 files two alarms, DISK1_NO_EXIST and DISK2_NO_EXIST.
		if(blnDisk2){
			iDisk2Status = ((status1)>>29&3);
			boolean blnShowText=
					iDiskStatus!=1&&
					iDisk2Status!=1;
			String strDisk1Status=getDiskStatus(application,iDiskStatus,
				application.getString(R.string.disk1),
				blnShowText);
			if(GpsUtil.getDiskAlarm(iDiskStatus,blnShowText)){
				//硬盘错误
				insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_DISK1_NO_EXIST, 
					stateList,alarmList,strDisk1Status);
			}else{
				stateList.add(strDisk1Status);
			}
			String strDisk2Status=getDiskStatus(application,iDisk2Status,
					application.getString(R.string.disk2),
					blnShowText);
			if(GpsUtil.getDiskAlarm(iDisk2Status,blnShowText)){
				//硬盘错误
				insertAlarmStatus((GViewerApp)application,
						GpsUtil.GPS_ALARM_TYPE_DISK2_NO_EXIST, 
					stateList,alarmList,strDisk2Status);
			}else{
				stateList.add(strDisk2Status);
			}
		}else{
			// With a single disk, status 0 or 2 raises DISK1_NO_EXIST, and any other status adds
			// the normal text to the state list.
			String strDiskStatus=getDiskStatus(application,iDiskStatus,
				application.getString(R.string.disk),true);
			if(GpsUtil.getDiskAlarm(iDiskStatus,true)){
				//硬盘错误
				insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_DISK1_NO_EXIST, 
					stateList,alarmList,strDiskStatus);
			}else{
				stateList.add(strDiskStatus);
			}
		}
	}
	
	/**
	 * status1 is a local copy, so clearing bits here does not touch the caller's value. A null or
	 * non-positive maxIO clears nothing, and so does any maxIO of 8 or more.
	 */
	public static void parseIoStatus(Application application,int status1,List<String> stateList,List<String> alarmList, Integer maxIO) {
		//清除超出IO个数的报警位
		if(maxIO!=null&&maxIO>0){
			// For each IO number above maxIO, bit 19 + number is cleared. Example: maxIO 3 runs i
			// from 8 down to 4 and clears bits 27 to 23, so only IO1 to IO3 (bits 20 to 22) can
			// still alarm.
			for(int i=8;i>maxIO;i--){
				status1=status1&(~(1<<(19+i)));
			}
		}
		
		// Bits 20 to 27 map in order to IO_1 through IO_8.
		if(((status1)>>20&1)>0){
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_IO_1, 
					stateList,alarmList, 
					application.getString(R.string.status1IO1Alarm));
		}
		
		if(((status1)>>21&1)>0){
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_IO_2, 
					stateList,alarmList, 
					application.getString(R.string.status1IO2Alarm));
		}
		
		if(((status1)>>22&1)>0){
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_IO_3, 
					stateList,alarmList, 
					application.getString(R.string.status1IO3Alarm));
		}
		
		if(((status1)>>23&1)>0){
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_IO_4, 
					stateList,alarmList, 
					application.getString(R.string.status1IO4Alarm));
		}
		
		if(((status1)>>24&1)>0){
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_IO_5, 
					stateList,alarmList, 
					application.getString(R.string.status1IO5Alarm));
		}
		
		if(((status1)>>25&1)>0){
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_IO_6, 
					stateList,alarmList, 
					application.getString(R.string.status1IO6Alarm));
		}
		
		if(((status1)>>26&1)>0){
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_IO_7, 
					stateList,alarmList, 
					application.getString(R.string.status1IO7Alarm));
		}
		
		if(((status1)>>27&1)>0){
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_IO_8, 
					stateList,alarmList, 
					application.getString(R.string.status1IO8Alarm));
		}
	}
	
	/**
	 * Bits 10 to 12 form a value from 0 to 7, and every value is handled. Only 6 goes to the alarm
	 * list, and it bypasses the shield check; all others add a state text, with 1 and 2 sharing
	 * the same poor-signal text.
	 */
	public static void parse3GModuleStatus(Application application,int status1,List<String> stateList,List<String> alarmList) {
		int iSignalLevel = ((status1 >> 10) & 7);
		if(iSignalLevel == 0){
			//SIM卡不存在
			stateList.add(application.getString(R.string.netSimNoExist));
		}else if(iSignalLevel == 1){
			//信号差
			stateList.add(application.getString(R.string.netPoor));
		}else if(iSignalLevel == 2){
			//信号差
			stateList.add(application.getString(R.string.netPoor));
		}else if(iSignalLevel == 3){
			//信号正常
			stateList.add(application.getString(R.string.netNormal));
		}else if(iSignalLevel == 4){
			//信号好
			stateList.add(application.getString(R.string.netGood));
		}else if(iSignalLevel == 5){
			//信号极好
			stateList.add(application.getString(R.string.netExcellent));
		}else if(iSignalLevel == 6){
			//通讯模块不存在
			alarmList.add(application.getString(R.string.netNoExist));
		}else if(iSignalLevel == 7){
			//通讯模块关闭
			stateList.add(application.getString(R.string.netClose));
		}
	}
	
	/**
	 * Bits 0 to 7 each add a fence text straight to the alarm list, with no shield check, in the
	 * order in, out, in-overspeed, out-overspeed, in-lowspeed, out-lowspeed, in-stop, out-stop.
	 */
	public static void parseMapFenceStatus(Application application,int mapAlarm,List<String> alarmList) {
		if(((mapAlarm)>>0&1)>0){
			//进区域
			alarmList.add(application.getString(R.string.alarm_fence_in));
		}
		
		if(((mapAlarm)>>1&1)>0){
			//出区域
			alarmList.add(application.getString(R.string.alarm_fence_out));
		}
		
		if(((mapAlarm)>>2&1)>0){
			//进区域超速
			alarmList.add(application.getString(R.string.alarm_fence_in_overspeed));
		}
		
		if(((mapAlarm)>>3&1)>0){
			//出区域超速
			alarmList.add(application.getString(R.string.alarm_fence_out_overspeed));
		}
		
		if(((mapAlarm)>>4&1)>0){
			//进区域低速
			alarmList.add(application.getString(R.string.alarm_fence_in_lowspeed));
		}
		
		if(((mapAlarm)>>5&1)>0){
			//出区域低速
			alarmList.add(application.getString(R.string.alarm_fence_out_lowspeed));
		}
		
		if(((mapAlarm)>>6&1)>0){
			//进区域停止
			alarmList.add(application.getString(R.string.alarm_fence_in_stop));
		}
		
		if(((mapAlarm)>>7&1)>0){
			//出区域停止
			alarmList.add(application.getString(R.string.alarm_fence_out_stop));
		}
	}
	
	/**
	 * Bits 25 to 30 of status2 map in turn to the platform area overspeed, area lowspeed, area
	 * in/out, line in/out, period overspeed and period lowspeed codes, each through the shield
	 * check.
	 */
	public static void parseStatus2PlatformFenceAlarm(Application application,int status2,List<String> stateList,List<String> alarmList) {
		if(((status2)>>25&1)>0){
			insertAlarmStatus((GViewerApp)application,
				//平台区域超速(围栏) 
				GpsUtil.GPS_ALARM_TYPE_CMS_AREA_OVERSPEED, 
				stateList,alarmList, 
				application.getString(R.string.status2PlatformFenceOverspeed));
		}
		
		if(((status2)>>26&1)>0){
			insertAlarmStatus((GViewerApp)application,
				//平台区域低速(围栏) 
				GpsUtil.GPS_ALARM_TYPE_CMS_AREA_LOWSPEED, 
				stateList,alarmList, 
				application.getString(R.string.status2PlatformFenceLowspeed));
		}
		
		if(((status2)>>27&1)>0){
			insertAlarmStatus((GViewerApp)application,
				//进区域(围栏) 
				GpsUtil.GPS_ALARM_TYPE_CMS_AREA_INOUT, 
				stateList,alarmList, 
				application.getString(R.string.status2PlatformGoinFence));
		}
		
		if(((status2)>>28&1)>0){
			insertAlarmStatus((GViewerApp)application,
				//路段偏移 
				GpsUtil.GPS_ALARM_TYPE_CMS_LINE_INOUT, 
				stateList,alarmList, 
				application.getString(R.string.status2LineOffset));
		}
		
		if(((status2>>29 & 1)>0)){
			insertAlarmStatus((GViewerApp)application,
				//超速
				GpsUtil.GPS_ALARM_TYPE_CMS_OVERSPEED, 
				stateList,alarmList, 
				application.getString(R.string.status2PlatformperiodOverspeed));
		}
		
		if((((status2>>30) & 1)>0)){
			insertAlarmStatus((GViewerApp)application,
				//低速
				GpsUtil.GPS_ALARM_TYPE_CMS_LOWSPEED,
				stateList,alarmList, 
				application.getString(R.string.status2PlatformperiodLowspeed));
		}
	}
	
	/**
	 * Bit 9 takes precedence over bit 8. With bit 9 set, both the day-over and month-over texts
	 * are added. With only bit 8 set, both reminder texts are added. Example: status2 0x300 yields
	 * just the two over texts.
	 */
	public static void parseFlowStatus(Application application,int status2,List<String> alarmList) {
		boolean blnDayLimitFlag = (((status2>>9)&1)>0);
		boolean blnDayFlag=(((status2>>8)&1)>0) ;
		if(blnDayLimitFlag){
			//当天流量超额
			alarmList.add(application.getString(R.string.alarm_flow_day_over));
		}else if(blnDayFlag){
			//当天流量
			alarmList.add(application.getString(R.string.alarm_flow_day_remind));
		}
		
		if(blnDayLimitFlag){
			//当月流量超额
			alarmList.add(application.getString(R.string.alarm_flow_month_over));
		}else if(blnDayFlag){
			//当月流量告警
			alarmList.add(application.getString(R.string.alarm_flow_month_remind));
		}
	}
	
	/**
	 * Bits 0 and 1 go through the shield check as video-lost and video-mask codes. Bits 2 to 5 go
	 * straight to the alarm list.
	 */
	public static void parseVidioStandardStatus(Application application,int status2,List<String> stateList,List<String> alarmList) {
		
		if(((status2)>>0&1)>0){
			//视频丢失 状态
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_VIDEO_LOST, 
				stateList,alarmList, 
				application.getString(R.string.status2VidioLost));
		}
		
		if(((status2)>>1&1)>0){
			//视频遮挡 状态
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_VIDEO_MASK, 
				stateList,alarmList, 
				application.getString(R.string.status2VidioShelter));
		}
		
		if(((status2)>>2&1)>0){
			//SB 存储器故障状态
			alarmList.add(application.getString(R.string.status2StorageFault));
		}
		
		if(((status2)>>3&1)>0){
			//SB 其它视频设备故障状态
			alarmList.add(application.getString(R.string.status2OtherDevFault));
		}
		
		if(((status2)>>4&1)>0){
			//SB 客车 异常 驾驶行为 
			alarmList.add(application.getString(R.string.status2AbnormalDrivingBehavior));
		}
		
		if(((status2)>>5&1)>0){
			//SB 报警录像存储
			alarmList.add(application.getString(R.string.status2AlarmRecordStorage));
		}
	}
	
	/**
	 * Bits 28 to 29 give 0 for GPS, 1 for base station and 2 for WIFI. Value 3 adds nothing.
	 */
	public static void parseGpsPositionType(Application application,int status3,List<String> stateList,List<String> alarmList) {
		
		int iPositionType = ((status3)>>28&3)	;
		if(iPositionType == 0){
			//GPS 定位
			stateList.add(application.getString(R.string.status3GPSPosition));
		}else if(iPositionType == 1){
			//基站定位
			stateList.add(application.getString(R.string.status3BaseStationPosition));
		}else if(iPositionType == 2){
			//WIFI 定位
			stateList.add(application.getString(R.string.status3WIFIPosition));
		}
	}
	
	/**
	 * Unlike the other parsers, this one takes the alarm list before the state list. Only value 2
	 * in bits 0 to 2 adds a text, and that text goes to the first list.
	 */
	public static void parsePositionType(Application application,int status4,List<String> alarmList,List<String> stateList) {
		
		int iPositionType = ((status4)>>0&7)	;
		if(iPositionType == 2){
			//百度坐标
			alarmList.add(application.getString(R.string.status4PositionBaiduCoordinate));
		}
	}
	
	/**
	 * Bit i marks channel i + 1 for the first maxChannel channels. Channels above 8 fall to the
	 * empty default, so a larger maxChannel adds nothing more.
	 */
	public static void parseChannelVideoLossStatus(Application application,int status3,List<String> stateList,List<String> alarmList,int maxChannel) {
		
		for(int i=0;i<maxChannel;i++){
			if(((status3)>>i&1)>0){
				switch(i){
					case 0:
						stateList.add(application.getString(R.string.status3Channel1VideoLossStatus));
						break;
					case 1:
						stateList.add(application.getString(R.string.status3Channel2VideoLossStatus));
						break;
					case 2:
						stateList.add(application.getString(R.string.status3Channel3VideoLossStatus));
						break;
					case 3:
						stateList.add(application.getString(R.string.status3Channel4VideoLossStatus));
						break;
					case 4:
						stateList.add(application.getString(R.string.status3Channel5VideoLossStatus));
						break;
					case 5:
						stateList.add(application.getString(R.string.status3Channel6VideoLossStatus));
						break;
					case 6:
						stateList.add(application.getString(R.string.status3Channel7VideoLossStatus));
						break;
					case 7:
						stateList.add(application.getString(R.string.status3Channel8VideoLossStatus));
						break;
					default:
				}
			}
		}
	}
	
	/**
	 * Recording flags start at bit 8, so channel i + 1 is bit 8 + i. As with video loss, only the
	 * first eight channels produce text.
	 */
	public static void parseChannelRecordStatus(Application application,int status3,List<String> stateList,List<String> alarmList,int maxChannel) {
		
		for(int i=0;i<maxChannel;i++){
			//通道在录像状态
			if(((status3)>>(8+i)&1)>0){
				switch(i){
					case 0:
						stateList.add(application.getString(R.string.status3Channel1RecordStatus));
						break;
					case 1:
						stateList.add(application.getString(R.string.status3Channel2RecordStatus));
						break;
					case 2:
						stateList.add(application.getString(R.string.status3Channel3RecordStatus));
						break;
					case 3:
						stateList.add(application.getString(R.string.status3Channel4RecordStatus));
						break;
					case 4:
						stateList.add(application.getString(R.string.status3Channel5RecordStatus));
						break;
					case 5:
						stateList.add(application.getString(R.string.status3Channel6RecordStatus));
						break;
					case 6:
						stateList.add(application.getString(R.string.status3Channel7RecordStatus));
						break;
					case 7:
						stateList.add(application.getString(R.string.status3Channel8RecordStatus));
						break;
					default:
				}
			}
		}
	}
	
	/**
	 * Bits 16 to 19 of status3 map to IO_9 through IO_12, each through the shield check.
	 */
	public static void parseIOInput9to16Statues(Application application,int status3,List<String> stateList,List<String> alarmList) {
		if(((status3)>>16&1)>0){
			insertAlarmStatus((GViewerApp)application,
					//IO输入 9-12
					GpsUtil.GPS_ALARM_TYPE_IO_9, 
					stateList,alarmList, 
					application.getString(R.string.status3IO9Alarm));
		}
		
		if(((status3)>>17&1)>0){
			insertAlarmStatus((GViewerApp)application,
					//IO输入 9-12
					GpsUtil.GPS_ALARM_TYPE_IO_10, 
					stateList,alarmList, 
					application.getString(R.string.status3IO10Alarm));
		}
		
		if(((status3)>>18&1)>0){
			insertAlarmStatus((GViewerApp)application,
					//IO输入 9-12
					GpsUtil.GPS_ALARM_TYPE_IO_11, 
					stateList,alarmList, 
					application.getString(R.string.status3IO11Alarm));
		}
		
		if(((status3)>>19&1)>0){
			insertAlarmStatus((GViewerApp)application,
					//IO输入 9-12
					GpsUtil.GPS_ALARM_TYPE_IO_12, 
					stateList,alarmList, 
					application.getString(R.string.status3IO12Alarm));
		}
	}
	
	/**
	 * Each of bits 24 to 27 adds the same status3IO1OutAlarm text. Two set output bits therefore
	 * give two identical state entries.
	 */
	public static void parseIOOutput1to4Statues(Application application,int status3,List<String> stateList,List<String> alarmList){

		if(((status3)>>24&1)>0){
			//IO1 输出
			stateList.add(application.getString(R.string.status3IO1OutAlarm));
		}
		
		if(((status3)>>25&1)>0){
			//IO2 输出
			stateList.add(application.getString(R.string.status3IO1OutAlarm));
		}
		
		if(((status3)>>26&1)>0){
			//IO3 输出
			stateList.add(application.getString(R.string.status3IO1OutAlarm));
		}
		
		if(((status3)>>27&1)>0){
			//IO4 输出
			stateList.add(application.getString(R.string.status3IO1OutAlarm));
		}
		
	}

	/**
	 * Bits 3 to 31 of status4 are each tested in ascending order. Bits 0 to 2 are not read here;
	 * parsePositionType reads those.
	 */
	public static void parseStatus4AlarmType(Application application,int status4,List<String> stateList,List<String> alarmList) {
		if(((status4)>>3&1)>0){
			//紧急提示
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_URGENCY_BUTTON, 
				stateList,alarmList, 
				application.getString(R.string.status4AlarmUrgent));
		}
		
		if(((status4)>>4&1)>0){
			//围栏超速
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_AREA_OVERSPEED, 
				stateList,alarmList, 
				application.getString(R.string.status4FenceOverSpeed));
		}
		
		if(((status4)>>5&1)>0){
			//疲劳驾驶
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_FATIGUE, 
				stateList,alarmList, 
				application.getString(R.string.status4TiredDriving));
		}
		
		if(((status4)>>6&1)>0){
			//预警
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_WARNING, 
				stateList,alarmList, 
				application.getString(R.string.status4AlarmEarlyWarning));
		}
		
		if(((status4)>>7&1)>0){
			//GNSS故障
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_GNSS_MOD_ERR, 
				stateList,alarmList, 
				application.getString(R.string.status4GNSSModuleFailure));
		}
		
		if(((status4)>>8&1)>0){
			//天线断开
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_GNSS_WIRE_MISS, 
				stateList,alarmList, 
				application.getString(R.string.status4GNSSAntennaCut));
		}
		
		if(((status4)>>9&1)>0){
			//天线短路
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_GNSS_WIRE_SHORTAGE, 
				stateList,alarmList, 
				application.getString(R.string.status4GNSSAntennaShortCircuit));
		}
		
		if(((status4)>>10&1)>0){
			//LCD故障
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_LCD_ERR, 
				stateList,alarmList, 
				application.getString(R.string.status4TerminalLCDFailure));
		}
		
		if(((status4)>>11&1)>0){
			//TTS模块故障
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_TTS_MOD_ERR,
				stateList,alarmList, 
				application.getString(R.string.status4TTSFailure));
		}
		
		if(((status4)>>12&1)>0){
			//摄像头 故障
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_CAMERA__ERR, 
				stateList,alarmList, 
				application.getString(R.string.status4CameraFailure));
		}
		
		if(((status4)>>13&1)>0){
			//当天累计驾驶超时
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_DIRVE_TIMEOUT, 
				stateList,alarmList, 
				application.getString(R.string.status4TheDayDrivingOvertime));
		}
		
		if(((status4)>>14&1)>0){
			//超时停车
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_PARK_TOO_LONG, 
				stateList,alarmList, 
				application.getString(R.string.status4OvertimeParking));
		}
		
		if(((status4)>>15&1)>0){
			// 进出区域
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_AREA_INOUT, 
				stateList,alarmList, 
				application.getString(R.string.status4GoinFence));
		}
		
		if(((status4)>>16&1)>0){
			// 进出路线
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_LINE_INOUT, 
				stateList,alarmList, 
				application.getString(R.string.status4GoinLoad));
		}
		
		if(((status4)>>17&1)>0){
			// 路段行驶时间不足/过长
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_LINE_DRIVE_TIME, 
				stateList,alarmList, 
				application.getString(R.string.status4TheLoadInsufficientOrLong));
		}
		
		if(((status4)>>18&1)>0){
			// 路线偏离报警
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_LINE_DEVIATE, 
				stateList,alarmList, 
				application.getString(R.string.status4AlarmRouteDeviation));
		}
		
		// Bit 19 adds its text straight to the alarm list; there is no VSS_ERR shield check here,
		// although getAlarmInfo has a case for that code.
		if(((status4)>>19&1)>0){
			//车辆VSS故障
			alarmList.add(application.getString(R.string.status4VehicleVSSFailure));
		}
		
		if(((status4)>>20&1)>0){
			//车辆油量异常
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_OIL_ABNORMAL, 
				stateList,alarmList, 
				application.getString(R.string.status4VehicleAbnormalOil));
		}
		
		if(((status4)>>21&1)>0){
			//车辆被盗
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_STOLEN, 
				stateList,alarmList, 
				application.getString(R.string.status4VehicleStolen));
		}
		
		if(((status4)>>22&1)>0){
			//车辆 非法点火
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_FIRE_LOWLESS, 
				stateList,alarmList, 
				application.getString(R.string.status4IllegalIgnitionOfVehicles));
		}
		
		if(((status4)>>23&1)>0){
			//车辆 非法位移
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_MOVE_LAWLESS, 
				stateList,alarmList, 
				application.getString(R.string.status4IllegalDisplacementOfVehicles));
		}
		
		// COLLISION holds the same value, 3, as SHAKE, so shielding one shields this bit as well.
		if(((status4)>>24&1)>0){
			//车辆 碰撞侧翻
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_COLLISION, 
				stateList,alarmList, 
				application.getString(R.string.status4CollisionRolloverAlarm));
		}
		
		if(((status4)>>25&1)>0){
			//平台超时停车报警
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_CMS_PARK_TOO_LONG, 
				stateList,alarmList, 
				application.getString(R.string.status4PlatformOvertimeParking));
		}
		
		if(((status4)>>26&1)>0){
			//关键点:未到达报警
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_CMS_AREA_POINT, 
				stateList,alarmList, 
				application.getString(R.string.status4KeyPointNotReachedAlarm));
		}
		
		if(((status4)>>27&1)>0){
			// 线路速度报警
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_CMS_LINE_OVERSPEED, 
				stateList,alarmList, 
				application.getString(R.string.status4LineSpeedAlarm));
		}
		
		if(((status4)>>28&1)>0){
			// 路线低速报警
			insertAlarmStatus((GViewerApp)application,
					GpsUtil.GPS_ALARM_TYPE_CMS_LINE_LOWSPEED, 
				stateList,alarmList, 
				application.getString(R.string.status4LineLowSpeedAlarm));
		}
		
		if(((status4)>>29&1)>0){
			//道路等级速度报警
			insertAlarmStatus((GViewerApp)application,
				GpsUtil.GPS_ALARM_TYPE_CMS_ROAD_LVL_OVERSPEED, 
				stateList,alarmList, 
				application.getString(R.string.status4RoadSpeedAlarm));
		}
		
		// Bits 30 and 31 add their texts straight to the alarm list, bypassing the shield check.
		if(((status4)>>30&1)>0){
			//平台出围栏
			alarmList.add(application.getString(R.string.status4PlatformOutFenceAlarm));
		}
		
		if(((status4)>>31&1)>0){
			//平台关键点不离开报警
			alarmList.add(application.getString(R.string.status4PlatformKeyPointsDoNotLeaveAlarm));
		}
	}
	
	
	/**
	 * Video devices (devType 3) short-circuit to the online or offline DVR icon. For the others,
	 * all three status decoders run, and their results pick one row in this order of priority:
	 * offline, invalid fix, any alarm, parked, normal. With returnIndex, the numeric status code
	 * is returned instead of a drawable. Example: online, valid fix, no alarms and parked with ACC
	 * off for 600 gives row 5 and code 10. devType is unboxed and must be non-null.
	 */
	public static Integer parseStatusImage(Application application,Integer devType,
			DeviceStatusInfo statusInfo, Integer imageStyle,boolean huangxiangFlag,boolean returnIndex,
			Integer maxChannel,VehicleInfo currentDevice) {
		if(devType==3){
			//视频设备
			if(statusInfo!=null&&statusInfo.getOnline()!=null&&statusInfo.getOnline()>0)
				return R.drawable.dvr_online;
			else
				return R.drawable.dvr_offline;
		}
		String[] strStatusInfo;
		String[] strStatusInfoSb;
		String[] str_newStatusInfo;
		//图标行号
		Integer status_index = 1;
		//returnIndex为真时返回的状态编号
		int status_code = 1;
		// Without a heading flag, the icon uses column 2, the east-facing frame.
		int direction=2;
    	boolean blnAccFlag=false;
    	boolean blnParkFlag=false;
    	boolean blnParkOverTimeFlag=false;
		
    	// A null style falls back to style 1, the same table used for unknown styles below.
    	if(imageStyle==null){
				imageStyle = 1;
		}
    	
    	if(statusInfo!=null){
    		 // currentDevice must be non-null whenever statusInfo is, because its IO count feeds
    		 // parseStatusInfo.
    		 Integer maxIO = currentDevice.getIoCount();
    		 str_newStatusInfo = parseStatusInfoNewAddStatus(application,statusInfo);
    		 strStatusInfoSb = parseStatusInfoSB(application,statusInfo.getSensor1(),statusInfo.getSensor2(),
					 statusInfo.getSensor3(),statusInfo.getSensor4(),statusInfo.getExtraFlag());
    		 
			strStatusInfo = parseStatusInfo(application,statusInfo.getStatus1(),statusInfo.getStatus2(),
	                statusInfo.getStatus3(),statusInfo.getStatus4(),statusInfo.getParkTime(),statusInfo.getSpeed(),
	                statusInfo.isGpsDevice(),maxChannel,maxIO);
			
			// Offline devices keep row 1 whatever their other bits say. An invalid fix (slot 4)
			// outranks alarms, so an alarming device with no fix still shows the no-GPS row.
			if(statusInfo.getOnline()!=null&&statusInfo.getOnline()>0){
					if(strStatusInfo[4].length()>0)
					{
						status_index = 3; //定位无效
		    			status_code = 2;
					} else {
						// An alarm from any of the three decoders selects the alarm row. The SB
						// and extended decoders return empty strings for devices that are not
						// theirs, so only applicable results count.
						if((strStatusInfo[0].length() > 0) || (strStatusInfoSb[0].length() > 0) || (str_newStatusInfo[0].length() > 0)) {
							status_index = 2; //报警状态
		    				status_code = 3;
						} else {
		    				
		    				// These flags read slots 2, 3 and 5 of parseStatusInfo. Slot 5 can be
		    				// "1" only with ACC off, so ACC-on parking always lands on row 4.
		    				blnAccFlag=strStatusInfo[2].equals("1");
		    				blnParkFlag=strStatusInfo[3].equals("1");
			    			blnParkOverTimeFlag=strStatusInfo[5].equals("1");
		    				
		    				if(blnParkFlag){
								
								if(blnAccFlag&&!blnParkOverTimeFlag){
									status_index = 4; //Acc停车
									status_code = 9;
									
								}else{
									status_index = 5; //Acc熄火停车
									status_code = 10;
								}
		    						
							} else {
								status_index = 0; //正常
								status_code = 0;
							}
						} 
					}
			} else {
				status_index = 1; //未登录
				status_code = 1;
			}

			if(huangxiangFlag){
	    		// The raw heading is reduced to a 0..7 column by getDirection, and a null heading
	    		// becomes column 0.
	    		direction=getDirection(statusInfo.getHuangXiang());
	    	}
		} else {
			status_index = 1; //未登录
			status_code = 1;
		}
		
		// Status codes differ from row numbers: invalid fix is code 2 on row 3, alarm is code 3 on
		// row 2, and parking is 9 or 10 on rows 4 or 5.
		if(returnIndex) return status_code;
		else {
			// Styles 1 to 10, 17, 18, 19 and 25 have their own tables. Any other number uses
			// dev_1_image.
			if(imageStyle == 1) 	return dev_1_image[status_index][direction];
			else if(imageStyle == 2)	return dev_2_image[status_index][direction];
			else if(imageStyle == 3)	return dev_3_image[status_index][direction];
			else if(imageStyle == 4)	return dev_4_image[status_index][direction];
			else if(imageStyle == 5)	return dev_5_image[status_index][direction];
			else if(imageStyle == 6)	return dev_6_image[status_index][direction];
			else if(imageStyle == 7)	return dev_7_image[status_index][direction];
			else if(imageStyle == 8)	return dev_8_image[status_index][direction];
			else if(imageStyle == 9)	return dev_9_image[status_index][direction];
			else if(imageStyle == 10)	return dev_10_image[status_index][direction];
			else if(imageStyle == 17)	return dev_17_image[status_index][direction];
			else if(imageStyle == 18)	return dev_18_image[status_index][direction];
			else if(imageStyle == 19)	return dev_19_image[status_index][direction];
			else if(imageStyle == 25)	return dev_25_image[status_index][direction];
			else return dev_1_image[status_index][direction];
		}
	}
	
	/**
	 * This is a convenience form that takes the device type, status, channel count and the device
	 * itself from one VehicleInfo. The channel count becomes maxChannel for the per-channel status
	 * decoders.
	 */
	public static Integer parseStatusImage(Application application,
			VehicleInfo currentDevice,Integer iImageStyle,boolean blnHuangXiang,boolean blnReturnIndex) {
		return parseStatusImage(application,
				currentDevice.getDevType(),currentDevice.getStatus(),
				iImageStyle,blnHuangXiang,blnReturnIndex,currentDevice.getChnCount(),currentDevice);
	}
	
	/**
	 * A shielded alarm code is still shown, but as a state, so it no longer marks the vehicle as
	 * alarming in parseStatusImage. The unshielded path adds to the alarm list.
	 */
	public static void insertAlarmStatus(GViewerApp application,int alarmType,List<String> stateList,List<String> alarmList,String text){
		if( application.checkAlarmShield(alarmType) ) {//屏蔽的报警作为状态
			stateList.add(text);
		} else {//报警
			alarmList.add(text);
		}
	}
	
	/**
	 * true selects "M" and false selects "KM".
	 */
	public static String getDistanceUnit(boolean speedUnit){
		return speedUnit?"M":"KM";
	}
	
	/**
	 * The value is returned unchanged, with no unit conversion.
	 */
	public static Integer getDistanceValue(Integer distance){
		return distance;
	}
	
	/**
	 * Most opening codes return their text plus the start suffix, and their END partners return
	 * the same text plus the end suffix. Event-like codes such as ACC on/off, online and offline,
	 * fire and lock states return bare text. Any unlisted code returns an empty string. iAlarmType
	 * is unboxed and must be non-null.
	 */
	public static String getAlarmInfo(Application application,Integer iAlarmType){
		switch(iAlarmType){
		case GPS_ALARM_TYPE_URGENCY_BUTTON:
			//紧急按钮
			return application.getString(R.string.status4AlarmUrgent)+application.getString(R.string.alarm_info_start);
		// SHAKE shares the value 3 with COLLISION, so collision codes also get the vibration text
		// here.
		case GPS_ALARM_TYPE_SHAKE://震动报警
			return application.getString(R.string.alarm_info_vibration_alarm)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_VIDEO_LOST:
			//视频丢失
			return application.getString(R.string.status2VidioLost)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_VIDEO_MASK:
			//视频遮挡
			return application.getString(R.string.status2VidioShelter)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_DOOR_OPEN_LAWLESS:
			//非法开门
			return application.getString(R.string.alarm_info_open_alarm)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_WRONG_PWD:
			//非法密码
			return application.getString(R.string.alarm_info_wrong_password)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_FIRE_LOWLESS:
			//非法点火
			return application.getString(R.string.status4IllegalIgnitionOfVehicles)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_TEMPERATOR:
			//超温报警
			return application.getString(R.string.alarm_info_temperator)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_DISK_ERROR:
			//磁盘错误
			return application.getString(R.string.alarm_info_disk_error)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_OVERSPEED:
			//超速报警
			return application.getString(R.string.overSpeed)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_BEYOND_BOUNDS:
			//越界报警
			return application.getString(R.string.alarm_info_beyond_bounds)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_DOOR_ABNORMAL:
			//门异常
			return application.getString(R.string.alarm_info_door_abnormal)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_PARK_TOO_LONG:
			//停车超时
			return application.getString(R.string.alarm_info_park_too_long)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_MOTION:
			//移动
			return application.getString(R.string.alarm_info_motion)+application.getString(R.string.alarm_info_start);
		// ACC and online events return plain text without a start or end suffix, because they
		// describe a transition rather than an ongoing alarm.
		case GPS_ALARM_TYPE_ACC_ON:
			//开启ACC
			return application.getString(R.string.accOpen);
		case GPS_ALARM_TYPE_DEV_ONLINE:
			//设备上线
			return application.getString(R.string.alarm_info_dev_online);
		case GPS_ALARM_TYPE_GPS_SIGNAL_LOSS:
			//GPS信号异常
			return application.getString(R.string.gpsAntennaUnvalid)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_IO_1:
			return application.getString(R.string.status1IO1Alarm)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_IO_2:
			return application.getString(R.string.status1IO2Alarm)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_IO_3:
			return application.getString(R.string.status1IO3Alarm)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_IO_4:
			return application.getString(R.string.status1IO4Alarm)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_IO_5:
			return application.getString(R.string.status1IO5Alarm)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_IO_6:
			return application.getString(R.string.status1IO6Alarm)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_IO_7:
			return application.getString(R.string.status1IO7Alarm)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_IO_8:
			return application.getString(R.string.status1IO8Alarm)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_IN_FENCE:
			//进围栏
			return application.getString(R.string.alarm_info_in_fence)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_OUT_FENCE:
			//出围栏
			return application.getString(R.string.alarm_info_out_fence)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_IN_FENCE_OVER_SPEED:
			//进围栏超速
			return application.getString(R.string.alarm_info_in_fence_over_speed)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_OUT_FENCE_OVER_SPEED:
			//出围栏超速
			return application.getString(R.string.alarm_info_out_fence_over_speed)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_IN_FENCE_LOW_SPEED:
			//进围栏低速
			return application.getString(R.string.alarm_info_in_fence_low_speed)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_OUT_FENCE_LOW_SPEED:
			//出围栏低速
			return application.getString(R.string.alarm_info_out_fence_low_speed)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_IN_FENCE_STOP:
			//进围栏停止
			return application.getString(R.string.alarm_info_in_fence_stop)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_OUT_FENCE_STOP:
			//出围栏停止
			return application.getString(R.string.alarm_info_out_fence_stop)+application.getString(R.string.alarm_info_start);
		// From FIRE through IMAGE_UPLOAD, the bare resource text is returned with no start suffix.
		case GPS_ALARM_TYPE_FIRE:
					//火警
			return application.getString(R.string.alarm_info_fire);
		case GPS_ALARM_TYPE_PANIC:
			return application.getString(R.string.alarm_info_panic);
		case GPS_ALARM_TYPE_TASK_FINISHED:
			return application.getString(R.string.alarm_info_task_finished);
		case GPS_ALARM_TYPE_IMAGE_UPLOAD:
			return application.getString(R.string.alarm_info_image_upload);
		// Both disk codes use the "does not exist" text, including when parseDiskStatus raised
		// DISK2_NO_EXIST for status 2.
		case GPS_ALARM_TYPE_DISK1_NO_EXIST:
			return application.getString(R.string.disk1)+application.getString(R.string.diskNoExist);
		case GPS_ALARM_TYPE_DISK2_NO_EXIST:
			return application.getString(R.string.disk2)+application.getString(R.string.diskNoExist);
		case GPS_ALARM_TYPE_IO_9:
			return application.getString(R.string.status3IO9Alarm);
		case GPS_ALARM_TYPE_IO_10:
			return application.getString(R.string.status3IO10Alarm);
		case GPS_ALARM_TYPE_IO_11:
			return application.getString(R.string.status3IO11Alarm);
		case GPS_ALARM_TYPE_IO_12:
			return application.getString(R.string.status3IO12Alarm);
		case GPS_ALARM_TYPE_GPS_UNENABLE:
					//定位无效
			return application.getString(R.string.gpsUnvalid)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_FATIGUE:
					//疲劳驾驶
			return application.getString(R.string.status4TiredDriving);
		// The END codes reuse each opening code's text with the end suffix.
		case GPS_ALARM_TYPE_END_URGENCY_BUTTON:
			return application.getString(R.string.status4AlarmUrgent)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_SHAKE:
			return application.getString(R.string.alarm_info_vibration_alarm)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_VIDEO_MASK:
			return application.getString(R.string.status2VidioShelter)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_DOOR_OPEN_LAWLESS:
			return application.getString(R.string.alarm_info_open_alarm)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_WRONG_PWD:
			return application.getString(R.string.alarm_info_wrong_password)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_FIRE_LOWLESS:
			return application.getString(R.string.status4IllegalIgnitionOfVehicles)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_TEMPERATOR:
			return application.getString(R.string.alarm_info_temperator)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_DISK_ERROR:
			return application.getString(R.string.alarm_info_disk_error)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_OVERSPEED:
			return application.getString(R.string.overSpeed)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_BEYOND_BOUNDS:
			return application.getString(R.string.alarm_info_beyond_bounds)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_DOOR_ABNORMAL:
			return application.getString(R.string.alarm_info_door_abnormal)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_PARK_TOO_LONG:
			return application.getString(R.string.alarm_info_park_too_long)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_MOTION:
			return application.getString(R.string.alarm_info_motion)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_ACC_OFF:
			//关闭ACC
			return application.getString(R.string.accClose);
		case GPS_ALARM_TYPE_DEV_DISONLINE:
			//设备下线
			return application.getString(R.string.alarm_info_dev_offline);
		case GPS_ALARM_TYPE_END_GPS_SIGNAL_LOSS:
			return application.getString(R.string.gpsAntennaUnvalid)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_IO_1:
			return application.getString(R.string.status1IO1Alarm)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_IO_2:
			return application.getString(R.string.status1IO2Alarm)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_IO_3:
			return application.getString(R.string.status1IO3Alarm)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_IO_4:
			return application.getString(R.string.status1IO4Alarm)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_IO_5:
			return application.getString(R.string.status1IO5Alarm)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_IO_6:
			return application.getString(R.string.status1IO6Alarm)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_IO_7:
			return application.getString(R.string.status1IO7Alarm)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_IO_8:
			return application.getString(R.string.status1IO8Alarm)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_IN_FENCE:
			return application.getString(R.string.alarm_info_in_fence)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_OUT_FENCE:
			return application.getString(R.string.alarm_info_out_fence)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_IN_FENCE_OVER_SPEED:
			return application.getString(R.string.alarm_info_in_fence_over_speed)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_OUT_FENCE_OVER_SPEED:
			return application.getString(R.string.alarm_info_out_fence_over_speed)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_IN_FENCE_LOW_SPEED:
			return application.getString(R.string.alarm_info_in_fence_low_speed)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_OUT_FENCE_LOW_SPEED:
			return application.getString(R.string.alarm_info_out_fence_low_speed)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_IN_FENCE_STOP:
			return application.getString(R.string.alarm_info_in_fence_stop)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_OUT_FENCE_STOP:
			return application.getString(R.string.alarm_info_out_fence_stop)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_END_GPS_UNENABLE:
			return application.getString(R.string.alarm_info_gps_invalid)+application.getString(R.string.alarm_info_end);
		// This case also answers for GPS_ALARM_TYPE_DATA, which holds the same value, 113.
		case GPS_ALARM_TYPE_USEDEFINE_CUSTOM:
			//自定义
			return application.getString(R.string.alarm_info_userdefine_custom);
		case GPS_ALARM_TYPE_CMS_ABNORMAL_POSITION:
			return application.getString(R.string.alarm_info_gps_abnormal_platform);
		case GPS_ALARM_TYPE_NIGHT_DRIVING:
			return application.getString(R.string.status1AtNight);
		case GPS_ALARM_TYPE_GATHERING:
			return application.getString(R.string.alarm_info_gathering);
		case GPS_ALARM_TYPE_HDD_HIGH_TEMPERATURE:
			return application.getString(R.string.alarm_info_hdd_high_temperature)+application.getString(R.string.alarm_info_start);
		case GPS_ALARM_TYPE_END_HDD_HIGH_TEMPERATURE:
			return application.getString(R.string.alarm_info_hdd_high_temperature)+application.getString(R.string.alarm_info_end);
		case GPS_ALARM_TYPE_DEVICE_UNLOCKED:
			return application.getString(R.string.alarm_info_dev_unlocked);
		case GPS_ALARM_TYPE_DEVICE_LOCKED:
			return application.getString(R.string.alarm_info_dev_locked);
		case GPS_ALARM_TYPE_AREA_OVERSPEED:
			//区域超速
			return application.getString(R.string.alarm_info_area_overSpeed_platform);
		case GPS_ALARM_TYPE_WARNING:
			return application.getString(R.string.status4AlarmEarlyWarning);
		case GPS_ALARM_TYPE_GNSS_MOD_ERR:
			return application.getString(R.string.status4GNSSModuleFailure);
		case GPS_ALARM_TYPE_GNSS_WIRE_MISS:
			return application.getString(R.string.status4GNSSAntennaCut);
		case GPS_ALARM_TYPE_GNSS_WIRE_SHORTAGE:
			return application.getString(R.string.status4GNSSAntennaShortCircuit);
		case GPS_ALARM_TYPE_VOLTAGE_LOW:
			return application.getString(R.string.alarm_info_power_undervoltage);
		case GPS_ALARM_TYPE_POWER_OFF:
			return application.getString(R.string.alarm_info_power_failure);
		case GPS_ALARM_TYPE_TTS_MOD_ERR:
			return application.getString(R.string.status4TTSFailure);
		case GPS_ALARM_TYPE_CAMERA__ERR:
			return application.getString(R.string.status4CameraFailure);
		case GPS_ALARM_TYPE_DIRVE_TIMEOUT:
			return application.getString(R.string.status4TheDayDrivingOvertime);
		case GPS_ALARM_TYPE_AREA_INOUT:
			//进出区域
			return application.getString(R.string.status4GoinFence);
		case GPS_ALARM_TYPE_LINE_INOUT:
			//进出路线
			return application.getString(R.string.status4GoinLoad);
		case GPS_ALARM_TYPE_LINE_DRIVE_TIME:
			return application.getString(R.string.status4TheLoadInsufficientOrLong);
		case GPS_ALARM_TYPE_LINE_DEVIATE:
			return application.getString(R.string.status4AlarmRouteDeviation);
		case GPS_ALARM_TYPE_VSS_ERR:
			return application.getString(R.string.status4VehicleVSSFailure);
		case GPS_ALARM_TYPE_OIL_ABNORMAL:
			return application.getString(R.string.status4VehicleAbnormalOil);
		case GPS_ALARM_TYPE_STOLEN:
			return application.getString(R.string.status4VehicleStolen);
		case GPS_ALARM_TYPE_MOVE_LAWLESS:
			return application.getString(R.string.status4IllegalDisplacementOfVehicles);
		case GPS_ALARM_TYPE_PASSENGER_FORBID:
			//前后座禁止
			return application.getString(R.string.status3AlarmForbiddenPassengerCar);
		case GPS_ALARM_TYPE_MOUNTAIN_FORBID:
			//山区禁行
			return application.getString(R.string.status3AlarmMountainBan);
		// The platform area overspeed code shares its resource with GPS_ALARM_TYPE_AREA_OVERSPEED,
		// so both read the same.
		case GPS_ALARM_TYPE_CMS_AREA_OVERSPEED:
			//平台区域超速
			return application.getString(R.string.alarm_info_area_overSpeed_platform);
		case GPS_ALARM_TYPE_CMS_AREA_LOWSPEED:
			//平台区域低速
			return application.getString(R.string.alarm_info_time_lowSpeed_platform);
		case GPS_ALARM_TYPE_CMS_FATIGUE:
			//疲劳驾驶-平台
			return application.getString(R.string.alarm_info_fatigue_driver_platform);
		case GPS_ALARM_TYPE_CMS_PARK_TOO_LONG:
			//超时停车报警-平台
			return application.getString(R.string.alarm_info_timeOut_park_platform);
		case GPS_ALARM_TYPE_CMS_AREA_POINT:
			//关键点报警-平台
			return application.getString(R.string.alarm_info_key_point_platform);
		case GPS_ALARM_TYPE_CMS_LINE_OVERSPEED:
			//线路超速报警-平台
			return application.getString(R.string.alarm_info_route_overSpeed_platform);
		case GPS_ALARM_TYPE_CMS_LINE_LOWSPEED:
			//线路低速报警-平台
			return application.getString(R.string.alarm_info_route_lowSpeed_platform);
		case GPS_ALARM_TYPE_CMS_ROAD_LVL_OVERSPEED:
			//道路等级速度报警-平台
			return application.getString(R.string.alarm_info_road_grade_overSpeed_platform);
		// Unknown codes fall through to the empty string below rather than throwing, so callers
		// can concatenate the result safely.
		default:
			break;
		}
	
		return "";
	}

}
