/*
 * Holds resource names as strings, which are looked up at run time by name. UiUtil passes
 * sdk_simple_dialog as a style name and dlhm_progress_dialog as a layout name to ResourceUtils.
 * Each value is spelled exactly like its field.
 */
package com.seldalor.dlhm_base.constants;

/**
 * Every field is public static but not final, so any code can reassign one. Every later lookup
 * through that field then uses the new name.
 */
public class ResConstants {
    /**
     * Read by UiUtil.showProgressDialog as the dialog's style.
     */
    public static String sdk_simple_dialog = "sdk_simple_dialog";
    /**
     * Read by UiUtil.showProgressDialog as the dialog's content layout.
     */
    public static String dlhm_progress_dialog = "dlhm_progress_dialog";
    public static String dlhm_dialog_realname = "dlhm_dialog_realname";
    public static String dlhm_dialog_prevent_tips = "dlhm_dialog_prevent_tips";
    public static String dlhm_dialog_user_center = "dlhm_dialog_user_center";
    public static String dlhm_dialog_common_webview = "dlhm_dialog_common_webview";
    public static String dlhm_no_call_app = "dlhm_no_call_app";
    public static String dlhm_no_apk_parser = "dlhm_no_apk_parser";
    public static String dlhm_device_no_relation_app = "dlhm_device_no_relation_app";

    public static String dlhm_take_photo = "dlhm_take_photo";
    public static String dlhm_choose_photo = "dlhm_choose_photo";
    public static String dlhm_cancel = "dlhm_cancel";
    public static String dlhm_windows_trip = "dlhm_windows_trip";

    public static String dlhm_uc_default_packet = "dlhm_uc_default_packet";
    public static String dlhm_uc_float_button_show = "dlhm_uc_float_button_show";
    public static String dlhm_uc_float_button_show_left_red = "dlhm_uc_float_button_show_left_red";
    public static String dlhm_uc_float_button_show_right_red = "dlhm_uc_float_button_show_right_red";
    public static String dlhm_uc_float_button_show_right = "dlhm_uc_float_button_show_right";

    public static String dlhm_uc_red_packet = "dlhm_uc_red_packet";
    public static String dlhm_float_open_hint_text = "dlhm_float_open_hint_text";
    public static String dlhm_float_close_hint_text = "dlhm_float_close_hint_text";
    /**
     * Unlike the other fields, this name has no dlhm_ or sdk_ prefix.
     */
    public static String RoundedWebView = "RoundedWebView";
    public static String dlhm_tail_r = "dlhm_tail_r";
    public static String dlhm_tail_l = "dlhm_tail_l";
    public static String dlhm_tail_red_l = "dlhm_tail_red_l";
    public static String dlhm_tail_red_r = "dlhm_tail_red_r";
    public static String dlhm_vip_save_album = "dlhm_vip_save_album";
    public static String dlhm_change_icon = "dlhm_change_icon";
}
