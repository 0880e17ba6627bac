package cz.dorvezo.android.data.screen;

public final class R {
	private R() {}
	public static final class drawable {
        private drawable() {}
		public static int debug_view_border_outline = 0x7f080117;
	}

	public static final class id {
        private id() {}
		public static int container = 0x7f09019e;
		public static int decor_view_navigation_bar = 0x7f0901db;
		public static int decor_view_status_bar = 0x7f0901dc;
		public static int main_nav_host_fragment = 0x7f09038a;
	}

	public static final class integer {
        private integer() {}
		public static int config_anim_time = 0x7f0a0006;
	}

	public static final class layout {
        private layout() {}
		public static int decor_view_layout = 0x7f0c0086;
		public static int screen_activity_layout = 0x7f0c0158;
	}
}
