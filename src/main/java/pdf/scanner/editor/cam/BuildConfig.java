package pdf.scanner.editor.cam;

public final class BuildConfig {
  public static final String APPLE_REDIRECT_URL = "https://app-host.example/apple/__handler";

  public static final String APPLE_WEB_CLIENT = "YOUR_APPLE_WEB_CLIENT_ID";

  public static final String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";

  public static final String TIKTOK_CLIENT_KEY = "YOUR_TIKTOK_CLIENT_KEY";

  public static final String TIKTOK_REDIRECT_URL = "https://app-host.example/main";

  public static final String APPLICATION_ID = "pdf.scanner.editor.cam";

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 201;

  public static final String VERSION_NAME = "1.2.52";
}
