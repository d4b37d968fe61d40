package com.dallenix.android.ormapper;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int icon=2131230997;
    }
    public static final class string {
        private string() {}
        public static int app_name=2131886112;
        public static int database_outdated=2131886190;
        public static int info_database_outdated=2131886311;
        public static int ok=2131886569;
    }
}
