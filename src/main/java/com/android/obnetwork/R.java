package com.android.obnetwork;

/** 自动生成，不要去修改
 */
public final class R {
    public static final class array {
        public static final int fieldnotes_array=0x7f040000;
        public static final int fieldnoteurls_array=0x7f040001;
    }
    public static final class attr {
/** 色彩拾取器圆半径
 */
        public static final int circle_radius=0x7f010000;
/** 色彩拾取器居中指示圆半径
 */
        public static final int center_radius=0x7f010001;
/** 已选择的颜色
 */
        public static final int center_color=0x7f010002;
/** 激活圆点显示方式
 */
        public static final int activeType=0x7f01000a;
/** 激活圆点颜色
 */
        public static final int activeColor=0x7f010004;
        public static final int sidebuffer=0x7f010003;
/** 未激活圆点显示方式
 */
        public static final int inactiveType=0x7f010009;
/** 未激活的圆点颜色
 */
        public static final int inactiveColor=0x7f010005;
/** 居中模式
 */
        public static final int centered=0x7f010007;
/** 淡出模式
 */
        public static final int fadeOut=0x7f010008;
/** 圆点半径
 */
        public static final int radius=0x7f010006;
/** 选中的文字颜色
 */
        public static final int selectedColor=0x7f01000d;
/** 选中的文字大小
 */
        public static final int selectedSize=0x7f01000f;
/** 指示器距离标题距离(间距)
 */
        public static final int titlePadding=0x7f01000b;
        public static final int clipPadding=0x7f01000c;
/** 指示线条高度
 */
        public static final int footerLineHeight=0x7f010012;
/** 选中是否加粗
 */
        public static final int selectedBold=0x7f01000e;
/** 未选中的文字颜色
 */
        public static final int textColor=0x7f010010;
/** 指示线条颜色
 */
        public static final int footerColor=0x7f010013;
/** 指示线条三角形高度
 */
        public static final int footerTriangleHeight=0x7f010014;
/** 文字大小
 */
        public static final int textSize=0x7f010011;
        public static final int numberPickerStyle=0x7f010015;
    }
    public static final class color {
        public static final int black_overlay=0x7f060000;
        public static final int black=0x7f060001;
        public static final int white=0x7f060002;
        public static final int light_blue=0x7f060003;
        public static final int dark_blue=0x7f060004;
        public static final int transparent=0x7f060005;
        public static final int red=0x7f060006;
    }
	public static final class dimen {
        /** Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int led_time_size=0x7f070002;
    }
    public static final class drawable {
        public static final int add_down_s1=0x7f020000;
        public static final int add_up_s1=0x7f020001;
        public static final int add_up_s1_button=0x7f020002;
        public static final int ap_client=0x7f020003;
        public static final int be_big_small=0x7f020004;
        public static final int bg=0x7f020005;
        public static final int bs_s1=0x7f020006;
        public static final int button_bg_s1=0x7f020007;
        public static final int button_off_s1=0x7f020008;
        public static final int button_on_s1=0x7f020009;
        public static final int color_big=0x7f02000a;
		public static final int color_s=0x7f02000b;
        public static final int device_fragment_list_item_about=0x7f02000c;
        public static final int e_s1=0x7f02000d;
        public static final int e_s_s1=0x7f02000e;
        public static final int fan_off=0x7f02000f;
        public static final int fan_on=0x7f020010;
        public static final int fangda=0x7f020011;
        public static final int general_topbar_bg=0x7f020012;
        public static final int gou2_s1=0x7f020013;
        public static final int gouno2_s1=0x7f020014;
        public static final int home_01change=0x7f020015;
        public static final int home_01down_s1=0x7f020016;
        public static final int home_01up_s1=0x7f020017;
        public static final int home_02down_s1=0x7f020018;
        public static final int home_02up_s1=0x7f020019;
        public static final int home_03down_s1=0x7f02001a;
        public static final int home_03up_s1=0x7f02001b;
        public static final int home_04down_s1=0x7f02001c;
        public static final int home_04up_s1=0x7f02001d;
        public static final int home_05down_s1=0x7f02001e;
        public static final int home_05up_s1=0x7f02001f;
        public static final int home_06down_s1=0x7f020020;
        public static final int home_06up_s1=0x7f020021;
        public static final int home_07down_s1=0x7f020022;
        public static final int home_07up_s1=0x7f020023;
        public static final int ic_launcher=0x7f020024;
        public static final int ic_launcher_demo=0x7f020025;
        public static final int icon=0x7f020026;
        public static final int icon14_s1=0x7f020027;
        public static final int icon_back_s1=0x7f020028;
        public static final int icon_bebig=0x7f020029;
        public static final int icon_besmall=0x7f02002a;
        public static final int icon_home_s1=0x7f02002b;
        public static final int icon_ip_s1=0x7f02002c;
        public static final int icon_light_s1=0x7f02002d;
        public static final int icon_lightup_s1=0x7f02002e;
        public static final int icon_name_s1=0x7f02002f;
        public static final int icon_pass_s1=0x7f020030;
        public static final int icon_port_s1=0x7f020031;
        public static final int icon_reload_s1=0x7f020032;
        public static final int icon_set_s1=0x7f020033;
        public static final int icon_timeoff_s1=0x7f020034;
        public static final int icon_timeonup_s1=0x7f020035;
        public static final int icon_wifi=0x7f020036;
        public static final int images_off=0x7f020037;
        public static final int images_on=0x7f020038;
        public static final int info_edittext=0x7f020039;
        public static final int input_bg_s1=0x7f02003a;
        public static final int itembutton_manage01=0x7f02003b;
        public static final int itembutton_manage1=0x7f02003c;
        public static final int itembutton_off=0x7f02003d;
        public static final int itembutton_on=0x7f02003e;
        public static final int jianbian=0x7f02003f;
        public static final int led_lengnuang=0x7f020040;
        public static final int led_middle_bg=0x7f020041;
        public static final int led_off=0x7f020042;
        public static final int led_on_2=0x7f020043;
        public static final int led_on_3=0x7f020044;
        public static final int led_on_off=0x7f020045;
        public static final int led_threecolor=0x7f020046;
        public static final int led_time_button=0x7f020047;
        public static final int ledbgup_s1=0x7f020048;
        public static final int light_bg_s1=0x7f020049;
        public static final int linearlayout=0x7f02004a;
        public static final int list_selector=0x7f02004b;
        public static final int login_bg=0x7f02004c;
        public static final int login_s1=0x7f02004d;
        public static final int logo_s1=0x7f02004e;
        public static final int main_pre_bottombar=0x7f02004f;
        public static final int main_pre_enable=0x7f020050;
        public static final int main_pre_pressed=0x7f020051;
        public static final int main_refresh_enable=0x7f020052;
        public static final int main_refresh_pressed=0x7f020053;
        public static final int main_refresh_topbar=0x7f020054;
        public static final int main_seting_enable=0x7f020055;
        public static final int main_seting_pressed=0x7f020056;
        public static final int main_setup_topbar=0x7f020057;
        public static final int outline_list_collapse=0x7f020058;
        public static final int outline_list_expand=0x7f020059;
        public static final int phonebg1=0x7f02005a;
        public static final int phonebg2=0x7f02005b;
        public static final int phonebg3=0x7f02005c;
        public static final int point=0x7f02005d;
        public static final int reset_pass_down_s1=0x7f02005e;
        public static final int reset_pass_up_s1=0x7f02005f;
        public static final int reset_s1=0x7f020060;
        public static final int reset_wifi_down_s1=0x7f020061;
        public static final int reset_wifi_s1=0x7f020062;
        public static final int reset_wifi_s2=0x7f020063;
        public static final int reset_wifi_up_s1=0x7f020064;
        public static final int seek_img=0x7f020065;
        public static final int set01down_s1=0x7f020066;
        public static final int set01up_s1=0x7f020067;
        public static final int set02down_s1=0x7f020068;
        public static final int set02up_s1=0x7f020069;
        public static final int set03down_s1=0x7f02006a;
        public static final int set03up_s1=0x7f02006b;
        public static final int set04down_s1=0x7f02006c;
        public static final int set04up_s1=0x7f02006d;
        public static final int set_back_s1=0x7f02006e;
        public static final int set_config01=0x7f02006f;
        public static final int set_config02=0x7f020070;
        public static final int set_config_bg=0x7f020071;
        public static final int set_input_s1=0x7f020072;
        public static final int setconfig=0x7f020073;
        public static final int setnet_bg_s1=0x7f020074;
        public static final int shifang_down_s1=0x7f020075;
        public static final int shifang_up_s1_button=0x7f020076;
        public static final int shifangup_s1=0x7f020077;
        public static final int shortbutton=0x7f020078;
        public static final int shortbutton01=0x7f020079;
        public static final int shortbutton1=0x7f02007a;
        public static final int slide_button_background=0x7f02007b;
        public static final int socket=0x7f02007c;
        public static final int socket_off=0x7f02007d;
        public static final int socket_on=0x7f02007e;
        public static final int split_button=0x7f02007f;
        public static final int stop_search=0x7f020080;
        public static final int surplus=0x7f020081;
        public static final int switch_background=0x7f020082;
        public static final int switch_off_bg_s1=0x7f020083;
        public static final int switch_on_bg_s1=0x7f020084;
        public static final int thumb_point=0x7f020085;
        public static final int toastwindowdrawable=0x7f020086;
        public static final int toggle_drawable=0x7f020087;
        public static final int total=0x7f020088;
        public static final int usage_list_dark=0x7f020089;
        public static final int usage_list_green=0x7f02008a;
        public static final int w_s1=0x7f02008b;
        public static final int xuline1_s1=0x7f02008c;
        public static final int yellow_big=0x7f02008d;
        public static final int yellow_s=0x7f02008e;
    }
    public static final class id {
        public static final int SecondaryProgress=0x01010000;
        public static final int stroke=0x7f050000;
        public static final int fill=0x7f050001;
        public static final int fan_back_button=0x7f050002;
        public static final int fan_textview=0x7f050003;
        public static final int fan_view=0x7f050004;
        public static final int fan_gradient_button=0x7f050005;
        public static final int time_button=0x7f050006;
        public static final int fan_control_button=0x7f050007;
        public static final int gradient_back_button=0x7f050008;
        public static final int gradient_textview=0x7f050009;
        public static final int gradient_slipbutton=0x7f05000a;
        public static final int gradient_radiogroup01=0x7f05000b;
        public static final int gradient_like_button01=0x7f05000c;
        public static final int gradient_delay_button01=0x7f05000d;
        public static final int gradual_led_timing_linearlayout02=0x7f05000e;
        public static final int gradient_edittext=0x7f05000f;
        public static final int rgb_led_back_button=0x7f050010;
        public static final int rgb_textview=0x7f050011;
        public static final int CheckBox01=0x7f050012;
        public static final int led_timing_linearlayout01=0x7f050013;
        public static final int radiogroup01=0x7f050014;
        public static final int like_button01=0x7f050015;
        public static final int delay_button01=0x7f050016;
        public static final int led_timing_linearlayout02=0x7f050017;
        public static final int LinearLayout02=0x7f050018;
        public static final int RelativeLayout02=0x7f050019;
        public static final int TextView02=0x7f05001a;
        public static final int TextView03=0x7f05001b;
        public static final int ImageView02=0x7f05001c;
        public static final int ImageView05=0x7f05001d;
        public static final int ListView01=0x7f05001e;
        public static final int menu_back_button=0x7f05001f;
        public static final int list=0x7f050020;
        public static final int color_picker_view=0x7f050021;
        public static final int text_hex_wrapper=0x7f050022;
        public static final int hex_val=0x7f050023;
        public static final int rgb_led_seekbar=0x7f050024;
        public static final int rgb_led_gradient_button=0x7f050025;
        public static final int rgb_led_control_button=0x7f050026;
        public static final int socket_back_button=0x7f050027;
        public static final int socket_textview=0x7f050028;
        public static final int socket_view=0x7f050029;
        public static final int socket_gradient_button=0x7f05002a;
        public static final int socket_control_button=0x7f05002b;
        public static final int ap_client=0x7f05002c;
        public static final int be_big_small=0x7f05002d;
        public static final int gap=0x7f05002e;
        public static final int led=0x7f05002f;
        public static final int icon_back_s1=0x7f050030;
        public static final int fresh=0x7f050031;
        public static final int set=0x7f050032;
        public static final int int_socket=0x7f050033;
        public static final int xuline1_s1=0x7f050034;
        public static final int wangluoshezhi=0x7f050035;
        public static final int ap_client_ap=0x7f050036;
        public static final int ap_client_client=0x7f050037;
        public static final int ap_password=0x7f050038;
        public static final int client_SSID=0x7f050039;
        public static final int mima=0x7f05003a;
        public static final int mimamima=0x7f05003b;
        public static final int ID=0x7f05003c;
        public static final int get_conname=0x7f05003d;
        public static final int device_frament_listview=0x7f05003e;
        public static final int device_frament_button01=0x7f05003f;
        public static final int device_frament_button02=0x7f050040;
        public static final int icon01=0x7f050041;
        public static final int text=0x7f050042;
        public static final int icon02=0x7f050043;
        public static final int setwifi=0x7f050044;
        public static final int SSID=0x7f050045;
        public static final int SSID_edittext=0x7f050046;
        public static final int password=0x7f050047;
        public static final int pass_edittext=0x7f050048;
        public static final int cancel=0x7f050049;
        public static final int OK=0x7f05004a;
        public static final int elc_cookerimg=0x7f05004b;
        public static final int textview_elc_cooker=0x7f05004c;
        public static final int ScrollView01=0x7f05004d;
        public static final int serverip_textview=0x7f05004e;
        public static final int serverip_edittext=0x7f05004f;
        public static final int serverport_textview=0x7f050050;
        public static final int serverport_edittext=0x7f050051;
        public static final int ok_button=0x7f050052;
        public static final int cancel_button=0x7f050053;
        public static final int jianbian=0x7f050054;
        public static final int ledimg=0x7f050055;
        public static final int textview_led=0x7f050056;
        public static final int TextView_led_count=0x7f050057;
        public static final int led_on_off=0x7f050058;
        public static final int gap_gap=0x7f050059;
        public static final int ShowLog=0x7f05005a;
        public static final int color_change=0x7f05005b;
        public static final int set_led_bg=0x7f05005c;
        public static final int led_choice=0x7f05005d;
        public static final int led_set_choice=0x7f05005e;
        public static final int be_big_small01=0x7f05005f;
        public static final int seekbar=0x7f050060;
        public static final int textview01=0x7f050061;
        public static final int jianbian01=0x7f050062;
        public static final int icon_light_s1=0x7f050063;
        public static final int textview03=0x7f050064;
        public static final int textview02=0x7f050065;
        public static final int viewflow_gap=0x7f050066;
        public static final int viewflow=0x7f050067;
        public static final int input_ip=0x7f050068;
        public static final int icon_ip_s1=0x7f050069;
        public static final int WriteIp=0x7f05006a;
        public static final int input_password=0x7f05006b;
        public static final int icon_pass_s1=0x7f05006c;
        public static final int WritePass=0x7f05006d;
        public static final int sure_reset=0x7f05006e;
        public static final int login_s1=0x7f05006f;
        public static final int reset_s1=0x7f050070;
        public static final int logo=0x7f050071;
        public static final int menu_list=0x7f050072;
        public static final int text01=0x7f050073;
        public static final int text02=0x7f050074;
        public static final int relativeLayout01=0x7f050075;
        public static final int textview=0x7f050076;
        public static final int listview=0x7f050077;
        public static final int Search_Node_Display=0x7f050078;
        public static final int search_node_listview=0x7f050079;
        public static final int set_back_s1=0x7f05007a;
        public static final int set_config_gap_gap=0x7f05007b;
        public static final int set_config_home=0x7f05007c;
        public static final int set_config_ShowLog=0x7f05007d;
        public static final int details_layout=0x7f05007e;
        public static final int set_socket_bg=0x7f05007f;
        public static final int power_text=0x7f050080;
        public static final int energy_text=0x7f050081;
        public static final int slidebutton01=0x7f050082;
        public static final int slidebutton02=0x7f050083;
        public static final int toast_window_textview=0x7f050084;
        public static final int action_settings=0x7f050085;
    }
    public static final class layout {
        public static final int activity_fan_control=0x7f030000;
        public static final int activity_gradient=0x7f030001;
        public static final int activity_led_timing=0x7f030002;
        public static final int activity_main=0x7f030003;
        public static final int activity_more=0x7f030004;
        public static final int activity_rgbled=0x7f030005;
        public static final int activity_socket_control=0x7f030006;
        public static final int ap_client=0x7f030007;
        public static final int be_big_small=0x7f030008;
        public static final int bg02=0x7f030009;
        public static final int bg_main=0x7f03000a;
        public static final int copy_internet_fragment=0x7f03000b;
        public static final int device_fragment=0x7f03000c;
        public static final int device_fragment_list_item=0x7f03000d;
        public static final int dialogactivity01=0x7f03000e;
        public static final int dialogactivity02=0x7f03000f;
        public static final int display_fragment=0x7f030010;
        public static final int elc_cooker_button=0x7f030011;
        public static final int image_item=0x7f030012;
        public static final int internet_fragment=0x7f030013;
        public static final int jianbian=0x7f030014;
        public static final int led_button=0x7f030015;
        public static final int led_on_off=0x7f030016;
        public static final int ledcontrol_activity=0x7f030017;
        public static final int ledcontrol_activity03=0x7f030018;
        public static final int login=0x7f030019;
        public static final int main_list_item=0x7f03001a;
        public static final int menu_fragment=0x7f03001b;
        public static final int menu_list_item=0x7f03001c;
        public static final int menu_list_item_s1=0x7f03001d;
        public static final int popupwindow01_listview=0x7f03001e;
        public static final int popwin01=0x7f03001f;
        public static final int search_fragment=0x7f030020;
        public static final int search_node_fragment=0x7f030021;
        public static final int seekbar_style=0x7f030022;
        public static final int set_config=0x7f030023;
        public static final int socketcontrol_activity=0x7f030024;
        public static final int thumb=0x7f030025;
        public static final int toast_window=0x7f030026;
        public static final int yellow_led_item=0x7f030027;
    }
    public static final class menu {
        public static final int field_note_view=0x7f0a0000;
        public static final int main=0x7f0a0001;
        public static final int system_about_sub=0x7f0a0002;
        public static final int system_internet_sub=0x7f0a0003;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int main_activity=0x7f080001;
        public static final int socket_saomiao=0x7f080002;
        public static final int socket_refresh=0x7f080003;
        public static final int socket_failure=0x7f080004;
        public static final int title_activity_more=0x7f080005;
        public static final int action_settings=0x7f080006;
        public static final int hello_world=0x7f080007;
        public static final int about=0x7f080008;
        public static final int networksetting=0x7f080009;
        public static final int test1=0x7f08000a;
        public static final int ok=0x7f08000b;
        public static final int cancel=0x7f08000c;
        public static final int title_activity_test=0x7f08000d;
        public static final int title_activity_field_note_view=0x7f08000e;
        public static final int title_activity_rgbled=0x7f08000f;
        public static final int default_text=0x7f080010;
/** gradient_text 渐变
 */
        public static final int gradient_text=0x7f080011;
        public static final int time_text=0x7f080012;
        public static final int open_text=0x7f080013;
        public static final int close_text=0x7f080014;
        public static final int scene_text=0x7f080015;
/** 色彩
 */
        public static final int color_select_text=0x7f080016;
        public static final int setingsuccess=0x7f080017;
        public static final int setingfail=0x7f080018;
        public static final int time_setting=0x7f080019;
        public static final int like_button_text=0x7f08001a;
        public static final int delay_button_text=0x7f08001b;
        public static final int delay_textview_text=0x7f08001c;
        public static final int open_or_close_text=0x7f08001d;
        public static final int setting_text=0x7f08001e;
        public static final int device_frament_search_text=0x7f08001f;
        public static final int device_frament_release_text=0x7f080020;
/** led_close_text LED关
 */
        public static final int led_close_text=0x7f080021;
/** led_open_text LED开
 */
        public static final int led_open_text=0x7f080022;
/** led_not_exit_text LED不存在
 */
        public static final int led_not_exit_text=0x7f080023;
        public static final int device_setting_text=0x7f080024;
        public static final int ok_text=0x7f080025;
        public static final int cancel_text=0x7f080026;
        public static final int delay_text=0x7f080027;
        public static final int about_text=0x7f080028;
        public static final int title_activity_led_timing=0x7f080029;
        public static final int title_activity_gradual_change=0x7f08002a;
        public static final int title_activity_socket_control=0x7f08002b;
        public static final int title_activity_fan_control=0x7f08002c;
    }
    public static final class style {
        public static final int dialog=0x7f090000;
		public static final int WheelDemoTheme_Light = 0x7f090001;
        public static final int WheelDemoTheme=0x7f090002;
        public static final int AppBaseTheme=0x7f090003;
/** Application theme.
 */
        public static final int AppTheme=0x7f090004;
        public static final int Widget_Button_Toggle=0x7f090005;
        public static final int theme=0x7f090006;
    }
		public static final class styleable {
        /** Attributes for FlowIndicator
               ==========================================
               These are attributes that can be used with a CircleFlowIndicator or
               other FlowIndicators.

               Note that the seven attributes are specified as a styleable resource.
               ==========================================
               <p>Includes the following attributes:</p>
               <table>
               <colgroup align="left" />
               <colgroup align="left" />
               <tr><th>Attribute</th><th>Description</th></tr>
               <tr><td><code>{@link #CircleFlowIndicator_activeColor com.android.obnetwork:activeColor}</code></td><td>自定义指示器中活动的颜色
 *             Color for the active circle</td></tr>
               <tr><td><code>{@link #CircleFlowIndicator_inactiveColor com.android.obnetwork:inactiveColor}</code></td><td>自定义指示器中未活动的颜色
 *             Color for the inactive circle</td></tr>
               <tr><td><code>{@link #CircleFlowIndicator_radius com.android.obnetwork:radius}</code></td><td>圆点形状半径
 *             Radius for the circles</td></tr>
               <tr><td><code>{@link #CircleFlowIndicator_centered com.android.obnetwork:centered}</code></td><td>Set this to true if you want the indicator to be centered</td></tr>
               <tr><td><code>{@link #CircleFlowIndicator_fadeOut com.android.obnetwork:fadeOut}</code></td><td>指示器渐隐模式
 *             Fades the indicator when idle</td></tr>
               <tr><td><code>{@link #CircleFlowIndicator_inactiveType com.android.obnetwork:inactiveType}</code></td><td>自定义具体显示方式
 *             The style type (fill/stroke) for the inactive circle</td></tr>
               <tr><td><code>{@link #CircleFlowIndicator_activeType com.android.obnetwork:activeType}</code></td><td>自定义具体显示方式
 *             The style type (fill/stroke) for the active circle</td></tr>
               </table>

               @see #CircleFlowIndicator_activeColor
               @see #CircleFlowIndicator_activeType
               @see #CircleFlowIndicator_centered
               @see #CircleFlowIndicator_fadeOut
               @see #CircleFlowIndicator_inactiveColor
               @see #CircleFlowIndicator_inactiveType
               @see #CircleFlowIndicator_radius
         */
        public static final int[] CircleFlowIndicator = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a
        };
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#activeColor}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.

          @attr description 
 *             Color for the active circle
          @attr name com.android.obnetwork:activeColor
         */
        public static final int CircleFlowIndicator_activeColor = 0;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#activeType}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.

          @attr description 
 *             The style type (fill/stroke) for the active circle
          @attr name com.android.obnetwork:activeType
         */
        public static final int CircleFlowIndicator_activeType = 6;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#centered}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.

          @attr description 
 *             Set this to true if you want the indicator to be centered
          @attr name com.android.obnetwork:centered
         */
        public static final int CircleFlowIndicator_centered = 3;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#fadeOut}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.

          @attr description 
 *             Fades the indicator when idle
          @attr name com.android.obnetwork:fadeOut
         */
        public static final int CircleFlowIndicator_fadeOut = 4;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#inactiveColor}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.

          @attr description 
 *             Color for the inactive circle
          @attr name com.android.obnetwork:inactiveColor
         */
        public static final int CircleFlowIndicator_inactiveColor = 1;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#inactiveType}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.

          @attr description 
 *             The style type (fill/stroke) for the inactive circle
          @attr name com.android.obnetwork:inactiveType
         */
        public static final int CircleFlowIndicator_inactiveType = 5;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#radius}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.

          @attr description 
 *             Radius for the circles
          @attr name com.android.obnetwork:radius
         */
        public static final int CircleFlowIndicator_radius = 2;
        /** Attributes for TitleFlowIndicator
               ==========================================
               These are attributes that can be used with a TitleFlowIndicator.

               Note that the ten attributes are specified as a styleable resource.
               ==========================================
               <p>Includes the following attributes:</p>
               <table>
               <colgroup align="left" />
               <colgroup align="left" />
               <tr><th>Attribute</th><th>Description</th></tr>
               <tr><td><code>{@link #TitleFlowIndicator_clipPadding com.android.obnetwork:clipPadding}</code></td><td></td></tr>
               <tr><td><code>{@link #TitleFlowIndicator_footerColor com.android.obnetwork:footerColor}</code></td><td></td></tr>
               <tr><td><code>{@link #TitleFlowIndicator_footerLineHeight com.android.obnetwork:footerLineHeight}</code></td><td></td></tr>
               <tr><td><code>{@link #TitleFlowIndicator_footerTriangleHeight com.android.obnetwork:footerTriangleHeight}</code></td><td></td></tr>
               <tr><td><code>{@link #TitleFlowIndicator_selectedBold com.android.obnetwork:selectedBold}</code></td><td></td></tr>
               <tr><td><code>{@link #TitleFlowIndicator_selectedColor com.android.obnetwork:selectedColor}</code></td><td></td></tr>
               <tr><td><code>{@link #TitleFlowIndicator_selectedSize com.android.obnetwork:selectedSize}</code></td><td></td></tr>
               <tr><td><code>{@link #TitleFlowIndicator_textColor com.android.obnetwork:textColor}</code></td><td></td></tr>
               <tr><td><code>{@link #TitleFlowIndicator_textSize com.android.obnetwork:textSize}</code></td><td></td></tr>
               <tr><td><code>{@link #TitleFlowIndicator_titlePadding com.android.obnetwork:titlePadding}</code></td><td></td></tr>
               </table>

               @see #TitleFlowIndicator_clipPadding
               @see #TitleFlowIndicator_footerColor
               @see #TitleFlowIndicator_footerLineHeight
               @see #TitleFlowIndicator_footerTriangleHeight
               @see #TitleFlowIndicator_selectedBold
               @see #TitleFlowIndicator_selectedColor
               @see #TitleFlowIndicator_selectedSize
               @see #TitleFlowIndicator_textColor
               @see #TitleFlowIndicator_textSize
               @see #TitleFlowIndicator_titlePadding
         */
        public static final int[] TitleFlowIndicator = {
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
            0x7f010013, 0x7f010014
        };
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#clipPadding}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.

          @attr name com.android.obnetwork:clipPadding
         */
        public static final int TitleFlowIndicator_clipPadding = 1;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#footerColor}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.

          @attr description 
 *             指示线条颜色
          @attr name com.android.obnetwork:footerColor
         */
        public static final int TitleFlowIndicator_footerColor = 8;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#footerLineHeight}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.

          @attr description 
 *             指示线条高度
          @attr name com.android.obnetwork:footerLineHeight
         */
        public static final int TitleFlowIndicator_footerLineHeight = 7;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#footerTriangleHeight}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.

          @attr description 
 *             指示线条三角形高度
          @attr name com.android.obnetwork:footerTriangleHeight
         */
        public static final int TitleFlowIndicator_footerTriangleHeight = 9;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#selectedBold}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.

          @attr description 
 *             选中是否加粗
          @attr name com.android.obnetwork:selectedBold
         */
        public static final int TitleFlowIndicator_selectedBold = 3;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#selectedColor}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.

          @attr description 
 *             选中的文字颜色
          @attr name com.android.obnetwork:selectedColor
         */
        public static final int TitleFlowIndicator_selectedColor = 2;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#selectedSize}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.

          @attr description 
 *             选中的文字大小
          @attr name com.android.obnetwork:selectedSize
         */
        public static final int TitleFlowIndicator_selectedSize = 4;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#textColor}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.

          @attr description 
 *             未选中的文字颜色
          @attr name com.android.obnetwork:textColor
         */
        public static final int TitleFlowIndicator_textColor = 5;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#textSize}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.

          @attr description 
 *             文字大小
          @attr name com.android.obnetwork:textSize
         */
        public static final int TitleFlowIndicator_textSize = 6;
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#titlePadding}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.

          @attr description 
 *             指示器距离标题距离(间距)
          @attr name com.android.obnetwork:titlePadding
         */
        public static final int TitleFlowIndicator_titlePadding = 0;
        /** Attributes for ViewFlow
               ==========================================
               These are attributes that can be used with a ViewFlow.

               Note that the one attribute is specified as a styleable resource.
               ==========================================
               <p>Includes the following attributes:</p>
               <table>
               <colgroup align="left" />
               <colgroup align="left" />
               <tr><th>Attribute</th><th>Description</th></tr>
               <tr><td><code>{@link #ViewFlow_sidebuffer com.android.obnetwork:sidebuffer}</code></td><td></td></tr>
               </table>

               @see #ViewFlow_sidebuffer
         */
        public static final int[] ViewFlow = {
            0x7f010003
        };
/**
          <p>This symbol is the offset where the {@link com.android.obnetwork.R.attr#sidebuffer}
          attribute's value can be found in the {@link #ViewFlow} array.

          @attr name com.android.obnetwork:sidebuffer
         */
        public static final int ViewFlow_sidebuffer = 0;
        /**
         * 颜色拾取器属性
         */
        public static final int[] color_picker={ 0x7f010000, 0x7f010001, 0x7f010002};
        /**
         *  This symbol is the offset where the {@link com.android.obnetwork.R.attr#circle_radius}
         *  attribute's value can be found in the {@link #color_picker} array.
         *
         *  @attr description
         *  色彩拾取器圆半径
         */
        public static final int color_picker_circle_radius=0;
        /**
         *  This symbol is the offset where the {@link com.android.obnetwork.R.attr#center_radius}
         *  attribute's value can be found in the {@link #color_picker} array.
         *
         *  @attr description
         *  色彩拾取器居中指示圆半径
         */
        public static final int color_picker_center_radius=1;
        /**
         *  This symbol is the offset where the {@link com.android.obnetwork.R.attr#center_color}
         *  attribute's value can be found in the {@link #color_picker} array.
         *
         *  @attr description
         *  已选择的颜色拾取器颜色
         */
        public static final int color_picker_center_color=2;
    }
}
