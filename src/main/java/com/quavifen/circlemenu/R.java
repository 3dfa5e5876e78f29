package com.quavifen.circlemenu;

public final class R {
    public static final class attr {
        public static final int circleBackground = 0x7f010106;
        public static final int firstChildPosition = 0x7f010109;
        public static final int isRotating = 0x7f010107;
        public static final int name = 0x7f010105;
        public static final int speed = 0x7f010108;
    }

    public static final class styleable {
        public static final int[] CircleImageView = new int[]{
                0x7f010103,
                0x7f010104,
                0x7f010105
        };
        public static final int CircleImageView_name = 2;
        public static final int[] CircleLayout = new int[]{
                0x7f010106,
                0x7f010107,
                0x7f010108,
                0x7f010109
        };
        public static final int CircleLayout_circleBackground = 0;
        public static final int CircleLayout_isRotating = 1;
        public static final int CircleLayout_speed = 2;
        public static final int CircleLayout_firstChildPosition = 3;
    }

    public static final class string {
        public static final int app_name = 0x7f090088;
    }

    public static final class id {
        public static final int East = 0x7f10005f;
        public static final int North = 0x7f100060;
        public static final int South = 0x7f100061;
        public static final int West = 0x7f100062;
    }
}
