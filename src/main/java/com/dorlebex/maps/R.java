package com.dorlebex.maps;

/**
 * Module-specific R class for the Maps feature module.
 */
public final class R {
    private R() {}

    public static final class color {

        public static int white = 0x7f06035b;

        private color() {}
    }

    public static final class drawable {

        public static int bearing = 0x7f08007e;

        public static int puck = 0x7f0801f0;

        public static int puck_shadow = 0x7f0801f1;

        private drawable() {}
    }

    public static final class string {

        public static int mapbox_access_token = 0x7f1302c2;

        private string() {}
    }
}
