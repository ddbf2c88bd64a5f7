package com.obtalor.sdk.certification;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        public static final int network_security_config = 0x7f060002;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0a0000;
    }

    public static final class layout {
        private layout() {}

        public static final int jsdk_base_tips_dialog = 0x7f04001c;
    }

    public static final class id {
        private id() {}

        public static final int ltpay_header = 0x7f090000;

        public static final int tips_colse = 0x7f090004;

        public static final int tips_title = 0x7f090003;

        public static final int tips_body = 0x7f090005;

        public static final int tips_button = 0x7f090006;
    }

    public static final class drawable {
        private drawable() {}

        public static final int jsdk_base_tips_board = 0x7f020067;

        public static final int jsdk_base_tips_close = 0x7f020068;
    }
}
