package jp.co.ixdadex.healthcare.ixdadex_connect;

public final class R {
    private R() {}

    public static final class id {
        private id() {}
    }

    public static final class anim {
        private anim() {}
    }

    public static final class array {
        private array() {}
    }

    public static final class attr {
        private attr() {}
    }

    public static final class bool {
        private bool() {}
    }

    public static final class color {
        private color() {}
    }

    public static final class dimen {
        private dimen() {}
    }

    public static final class drawable {
        private drawable() {}
    }

    public static final class font {
        private font() {}
    }

    public static final class integer {
        private integer() {}
    }

    public static final class layout {
        private layout() {}
    }

    public static final class menu {
        private menu() {}
    }

    public static final class mipmap {
        private mipmap() {}
    }

    public static final class raw {
        private raw() {}
    }

    public static final class string {
        private string() {}
    }

    public static final class style {
        private style() {}
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] customAttrs = {
            2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710,
            2130968711
        };
        public static final int[] gaugeAttrs = {
            2130969177, 2130969529, 2130969945
        };
        public static final int[] frameAttrs = {
            2130968576
        };
        public static final int[] badgeAttrs = {
            2130969449
        };
    }

    public static final class xml {
        private xml() {}
    }
}
