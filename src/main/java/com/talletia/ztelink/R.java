package com.talletia.ztelink;

/**
 * Resource Class
 *
 */
public final class R {

    private R() {
    }

    /**
     * Drawable Class
     *
     */
    public static final class drawable {
        private drawable() {
        }

        /**
         * 加载动画图片.
         */
        public static final int loading = 2131165414;
    }

}
