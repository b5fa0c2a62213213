package com.lanbenex.nativeutilitiesresources;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int webview = 2131165385;
        public static final int webview_btnClose = 2131165386;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558432;

        private string() {
        }
    }

    public static final class layout {
        public static final int webview_image_button_selector = 2131361835;
        public static final int webviewtheme = 2131361836;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int webview_close_button = 2131099785;
        public static final int webview_close_button_press = 2131099786;

        private drawable() {
        }
    }
}
