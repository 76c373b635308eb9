package pl.melraro.multilevellistview;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int alwaysExtended = 0x7f040031;
        public static final int list = 0x7f040153;
        public static final int nestType = 0x7f040173;

        private attr() {
        }
    }

    public static final class id {
        public static final int multiple = 0x7f090134;
        public static final int single = 0x7f0901cd;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f100140;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] MultiLevelListView = new int[]{
                0x7f040031,
                0x7f040153,
                0x7f040173
        };

        public static final int MultiLevelListView_alwaysExtended = 0;

        public static final int MultiLevelListView_list = 1;

        public static final int MultiLevelListView_nestType = 2;

        private styleable() {
        }
    }

}
