package cz.dorvezo.softphone.cloudphone;

public final class R {
  private R() {}

  public static final class bool {
    public static int crashlyticsAvailable=0x7f050002;

    public static int view_security_delegate_secure_when_obscured=0x7f050008;

    public static int view_security_delegate_secure_when_partially_obscured=0x7f050009;

    private bool() {}
  }

  public static final class color {
    public static int splash_background_color=0x7f0603e2;

    private color() {}
  }

  public static final class drawable {
    public static int icon_notification=0x7f080394;

    public static int login_input=0x7f0803b1;

    public static int login_logo=0x7f0803b2;

    public static int splash_logo=0x7f080437;

    private drawable() {}
  }

  public static final class integer {
    public static int version_code_offset=0x7f0a004a;

    private integer() {}
  }

  public static final class mipmap {
    public static int icon=0x7f0f0000;

    public static int icon_background=0x7f0f0001;

    public static int icon_foreground=0x7f0f0002;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name=0x7f1201b9;

    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f12042f;

    public static int gcm_defaultSenderId=0x7f12076f;

    public static int google_api_key=0x7f120779;

    public static int google_app_id=0x7f12077a;

    public static int google_crash_reporting_api_key=0x7f120782;

    public static int google_map_key=0x7f120783;

    public static int google_storage_bucket=0x7f120786;

    public static int privacy_policy_link=0x7f120ca2;

    public static int project_id=0x7f120ca8;

    public static int release_secret=0x7f120d31;

    private string() {}
  }

  public static final class style {
    public static int SplashTheme=0x7f130259;

    private style() {}
  }

  public static final class xml {
    public static int supported_schemes=0x7f150005;

    private xml() {}
  }
}
