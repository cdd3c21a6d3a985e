package me.dm7.barcodescanner.core;

public final class R {
	public static final class color {
		public static final int viewfinder_border = 2131165265;
		public static final int viewfinder_laser = 2131165266;
		public static final int viewfinder_mask = 2131165267;
	}

	public static final class id {
		public static final int camera_preview = 2131296466;
		public static final int view_finder_view = 2131296467;
	}

	public static final class integer {
		public static final int viewfinder_border_length = 2131361795;
		public static final int viewfinder_border_width = 2131361796;
	}

	public static final class layout {
		public static final int merge_camera_preview_view_finder = 2130903099;
	}
}
