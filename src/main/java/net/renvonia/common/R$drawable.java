/*
 * Holds a fixed table of named int constants in a class that cannot be instantiated, so other code
 * reaches the values only through static field access such as R$drawable.canada. Every field is a
 * compile-time constant, and Java copies such values into the bytecode of each class that reads
 * them; if a number here is changed, callers compiled earlier keep the old number until they are
 * rebuilt. The values rise strictly in declaration order, with gaps between some runs, so no two
 * names share a value and any number maps back to exactly one field.
 */
package net.renvonia.common;

/**
 * Declared final with only a private constructor, the class has no instances and no subclasses,
 * and serves purely as a namespace for the constants below.
 */
public final class R$drawable {
    /**
     * The first run of fields, through abc_vector_test, takes consecutive values one apart, from
     * 2131230727 up to 2131230812, in the same order as their names sort alphabetically.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int abc_vector_test = 2131230812;
    /**
     * Numbering skips here from 2131230812 to 2131230926, a jump of 114, so the constants do not
     * form a contiguous range; code must look a field up by name and never derive one constant
     * from another by adding an offset.
     */
    public static final int avd_hide_password = 2131230926;
    public static final int avd_show_password = 2131230927;
    /**
     * bg_bombbox is 2131230928, while the next field, btn_checkbox_checked_mtrl, is 2131230941, a
     * jump of 13, so neighbours in this list are not always neighbours in value.
     */
    public static final int bg_bombbox = 2131230928;
    public static final int btn_checkbox_checked_mtrl = 2131230941;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230942;
    public static final int btn_checkbox_unchecked_mtrl = 2131230943;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230944;
    /**
     * Small runs such as these two, 2131230956 and 2131230957, stay consecutive even where the
     * runs around them are separated by gaps.
     */
    public static final int btn_normal_multichoice = 2131230956;
    public static final int btn_pressed_multichoice = 2131230957;
    public static final int btn_radio_off_mtrl = 2131230975;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230976;
    public static final int btn_radio_on_mtrl = 2131230977;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230978;
    public static final int btn_selector_multichoice = 2131230982;
    /**
     * Because each field is a static final int set from a literal, it is a constant expression and
     * can be used directly as a case label in a switch over an int, which a non-final or computed
     * field could not.
     */
    public static final int canada = 2131231013;
    public static final int design_bottom_navigation_item_background = 2131231028;
    public static final int design_fab_background = 2131231029;
    public static final int design_ic_visibility = 2131231030;
    public static final int design_ic_visibility_off = 2131231031;
    public static final int design_password_eye = 2131231032;
    public static final int design_snackbar_background = 2131231033;
    /**
     * dialog_bottom_bg jumps from the previous value 2131231033 to 2131231786, a step of 753 and
     * the widest gap between neighbouring fields in the table.
     */
    public static final int dialog_bottom_bg = 2131231786;
    public static final int france = 2131231795;
    public static final int ic_clock_black_24dp = 2131231798;
    public static final int ic_keyboard_black_24dp = 2131231799;
    public static final int ic_launcher = 2131231800;
    public static final int ic_mtrl_checked_circle = 2131231803;
    public static final int ic_mtrl_chip_checked_black = 2131231804;
    public static final int ic_mtrl_chip_checked_circle = 2131231805;
    public static final int ic_mtrl_chip_close_circle = 2131231806;
    public static final int material_cursor_drawable = 2131231834;
    public static final int material_ic_calendar_black_24dp = 2131231835;
    public static final int material_ic_clear_black_24dp = 2131231836;
    public static final int material_ic_edit_black_24dp = 2131231837;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231838;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231839;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231840;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231841;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231842;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231843;
    /**
     * From mtrl_dialog_background at 2131231849 the values run one apart through
     * mtrl_tabs_default_indicator at 2131231857, then skip one value before navigation_empty_icon.
     */
    public static final int mtrl_dialog_background = 2131231849;
    public static final int mtrl_dropdown_arrow = 2131231850;
    public static final int mtrl_ic_arrow_drop_down = 2131231851;
    public static final int mtrl_ic_arrow_drop_up = 2131231852;
    public static final int mtrl_ic_cancel = 2131231853;
    public static final int mtrl_ic_error = 2131231854;
    public static final int mtrl_popupmenu_background = 2131231855;
    public static final int mtrl_popupmenu_background_dark = 2131231856;
    public static final int mtrl_tabs_default_indicator = 2131231857;
    public static final int navigation_empty_icon = 2131231859;
    public static final int notification_action_background = 2131231860;
    public static final int notification_bg = 2131231861;
    public static final int notification_bg_low = 2131231862;
    public static final int notification_bg_low_normal = 2131231863;
    public static final int notification_bg_low_pressed = 2131231864;
    public static final int notification_bg_normal = 2131231865;
    public static final int notification_bg_normal_pressed = 2131231866;
    public static final int notification_icon_background = 2131231867;
    public static final int notification_template_icon_bg = 2131231868;
    public static final int notification_template_icon_low_bg = 2131231869;
    public static final int notification_tile_bg = 2131231870;
    public static final int notify_panel_notification_icon_bg = 2131231871;
    /**
     * test_custom_background follows notify_panel_notification_icon_bg after a jump of 87, from
     * 2131231871 to 2131231958.
     */
    public static final int test_custom_background = 2131231958;
    public static final int tooltip_frame_dark = 2131231988;
    public static final int tooltip_frame_light = 2131231989;
    public static final int ukraine = 2131231999;
    public static final int usa = 2131232000;
    public static final int waiting_bg = 2131232002;
    public static final int waiting_progress = 2131232003;
    public static final int wheel_bg = 2131232004;
    /**
     * wheel_val, 2131232005, is the largest value, so every constant lies between 2131230727 and
     * 2131232005 inclusive, which fits well within the positive int range.
     */
    public static final int wheel_val = 2131232005;

    /**
     * Being private, this constructor stops new R$drawable() from compiling anywhere outside the
     * class, and nothing inside the class calls it, so no instance is ever created.
     */
    private R$drawable() {
    }
}
