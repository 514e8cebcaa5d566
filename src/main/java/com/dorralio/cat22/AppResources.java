/*
 * Holds integer resource identifiers, grouped into nested classes by resource kind (arrays,
 * colors, view ids, layouts, mipmaps, strings, styles, xml), so code can name a resource by field
 * instead of by number. CDWebViewActivity reads layout.webview_activity and id.webview from it.
 * The outer class and each nested class have only a private constructor, so none is ever
 * instantiated and every access goes through static fields.
 */
package com.dorralio.cat22;

public final class AppResources
{

	/**
	 * These fields are public static ints without final, so they are not compile-time constants:
	 * they are read at run time rather than inlined, and they cannot be used as switch case
	 * labels.
	 */
	public final static class array
	{
		private array()
		{
		}

		public static int com_google_firebase_crashlytics_build_ids_arch = 2130903040;
		public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903041;
		public static int com_google_firebase_crashlytics_build_ids_lib = 2130903042;
	}

	public final static class color
	{
		private color()
		{
		}

		public static int cd_notification_color = 2131099700;
	}

	/**
	 * These values are passed to findViewById. The webview entry is the one CDWebViewActivity
	 * looks up after inflating layout.webview_activity.
	 */
	public final static class id
	{
		private id()
		{
		}

		public static int simpleEditText = 2131362212;
		public static int videolayout = 2131362278;
		public static int videoview = 2131362279;
		public static int webview = 2131362288;
		public static int zxing_barcode_scanner = 2131362299;
		public static int zxing_get_saved_image_button = 2131362306;
	}

	/**
	 * These values are passed to setContentView. webview_activity must contain a view with id
	 * webview, or CDWebViewActivity logs an error and loads no page.
	 */
	public final static class layout
	{
		private layout()
		{
		}

		public static int main = 2131558471;
		public static int system_textbox = 2131558499;
		public static int video_activity = 2131558500;
		public static int webview_activity = 2131558501;
		public static int zxing_capture_cd = 2131558504;
	}

	public final static class mipmap
	{
		private mipmap()
		{
		}

		public static int ic_launcher = 2131623936;
		public static int ic_launcher_background = 2131623937;
		public static int ic_launcher_foreground = 2131623938;
		public static int ic_launcher_round = 2131623939;
		public static int ic_silhouette = 2131623940;
		public static int xmark = 2131623941;
	}

	public final static class string
	{
		private string()
		{
		}

		public static int PROGRESS = 2131755009;
		public static int PROGRESS_NOTIFICATIONS = 2131755010;
		public static int PUSH_SERVER_MAINTENANCE = 2131755011;
		public static int app_name = 2131755042;
		public static int bad_install_close = 2131755044;
		public static int bad_install_error = 2131755045;
		public static int com_google_firebase_crashlytics_mapping_file_id = 2131755054;
		public static int default_web_client_id = 2131755077;
		public static int fb_id = 2131755096;
		public static int fb_id_fb = 2131755097;
		public static int firebase_database_url = 2131755099;
		public static int gcm_defaultSenderId = 2131755102;
		public static int google_api_key = 2131755105;
		public static int google_app_id = 2131755106;
		public static int google_crash_reporting_api_key = 2131755107;
		public static int google_storage_bucket = 2131755108;
		public static int gplus_id = 2131755109;
		public static int granted_write_permission = 2131755110;
		public static int need_read_permission = 2131755155;
		public static int need_write_permission = 2131755156;
		public static int no_code_found = 2131755158;
		public static int no_neon_support = 2131755159;
		public static int project_id = 2131755176;
		public static int qr_scan_from_file = 2131755180;
	}

	public final static class style
	{
		private style()
		{
		}

		public static int CDAppCompatTheme = 2131820708;
		public static int CDTheme = 2131820709;
	}

	public final static class xml
	{
		private xml()
		{
		}

		public static int my_backup_rules = 2131951621;
		public static int provider_paths = 2131951622;
	}

	private AppResources()
	{
	}

}
