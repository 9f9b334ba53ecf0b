package velmetia.demo.config;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "cn.chinagps.gblocation";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.13";
}
