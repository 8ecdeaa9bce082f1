package com.dorlavia.androidfinder.free;

public final class R {

	public static final class raw {

		public static final int help_video = 0x7f030000;

		public static final int wakup = 0x7f030001;
	}

	public static final class drawable {

		public static final int android = 0x7f020000;

		public static final int bugdroid_anim_1 = 0x7f020001;

		public static final int bugdroid_anim_10 = 0x7f020002;

		public static final int bugdroid_anim_11 = 0x7f020003;

		public static final int bugdroid_anim_12 = 0x7f020004;

		public static final int bugdroid_anim_2 = 0x7f020005;

		public static final int bugdroid_anim_3 = 0x7f020006;

		public static final int bugdroid_anim_4 = 0x7f020007;

		public static final int bugdroid_anim_5 = 0x7f020008;

		public static final int bugdroid_anim_6 = 0x7f020009;

		public static final int bugdroid_anim_7 = 0x7f02000a;

		public static final int bugdroid_anim_8 = 0x7f02000b;

		public static final int bugdroid_anim_9 = 0x7f02000c;

		public static final int bugdroid_anim_background = 0x7f02000d;

		public static final int bugdroid_anim_border = 0x7f02000e;

		public static final int button_disabled = 0x7f02000f;

		public static final int button_enabled = 0x7f020010;

		public static final int help_video_border = 0x7f020011;

		public static final int icon = 0x7f020012;

		public static final int icon_notification = 0x7f020013;

		public static final int title = 0x7f020014;
	}

	public static final class string {

		public static final int app_name = 0x7f040000;

		public static final int app_name_free = 0x7f040001;
	}
	public static final class attr {
	}
}
