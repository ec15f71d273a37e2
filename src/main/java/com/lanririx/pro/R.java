package com.lanririx.pro;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int android12splash = 2131230799;
        public static int background = 2131230800;
        public static int launch_background = 2131230842;
        public static int splash = 2131230857;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_background = 2131558401;
        public static int ic_launcher_foreground = 2131558402;
        public static int ic_launcher_monochrome = 2131558403;
    }

    public static final class string {
        private string() {}

        public static int gcm_defaultSenderId = 2131689559;
        public static int google_api_key = 2131689563;
        public static int google_app_id = 2131689564;
        public static int google_crash_reporting_api_key = 2131689565;
        public static int google_storage_bucket = 2131689566;
        public static int project_id = 2131689639;
    }

    public static final class style {
        private style() {}

        public static int FullscreenNotifTheme = 2131755174;
        public static int LaunchTheme = 2131755175;
        public static int NormalTheme = 2131755176;
    }
}
