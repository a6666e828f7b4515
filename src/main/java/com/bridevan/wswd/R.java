package com.bridevan.wswd;

public final class R {
    public static final class anim {
        public static final int wd_dialog_enter=0x7f040000;
        public static final int wd_dialog_exit=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int hw_loading=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int wd_corners_white=0x7f020002;
        public static final int wd_dialog_background=0x7f020003;
        public static final int wd_loading=0x7f020004;
        public static final int wd_loading_shape=0x7f020005;
        public static final int wd_rotate_loading_360=0x7f020006;
    }
    public static final class id {
        public static final int Item_bt=0x7f070005;
        public static final int Item_text=0x7f070006;
        public static final int frame_web_video=0x7f070001;
        public static final int full_sys_web_webview=0x7f070003;
        public static final int full_web_webview=0x7f070004;
        public static final int wd_tv_loading=0x7f07000a;
        public static final int wd_tv_message_popupwindow_info=0x7f070008;
        public static final int wd_tv_message_popupwindow_ok=0x7f070009;
        public static final int wd_tv_message_popupwindow_title=0x7f070007;
        public static final int webView1=0x7f070000;
        public static final int web_filechooser=0x7f070002;
    }
    public static final class layout {
        public static final int activity_webview=0x7f030000;
        public static final int filechooser_layout=0x7f030001;
        public static final int fullscreen_sys_web=0x7f030002;
        public static final int fullscreen_web=0x7f030003;
        public static final int function_block=0x7f030004;
        public static final int wd_layout_message_popupwindow=0x7f030005;
        public static final int wd_loading_layout=0x7f030006;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int wd_dialog_anim=0x7f060003;
        public static final int wd_full_screen_dialog=0x7f060002;
    }
}
