package com.mivato.networkmodule;

public final class R {
    private R() {
        // only contains static information
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689548;
    }
}
