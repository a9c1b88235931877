package app.service.config;

/**
 * <p>Description  : SDK版本.</p>
 */

public class SdkVersion {

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static final int getVersionCode() {
        // Fixed values; change code and name together.
        return 1420;
    }

    /**
     * 获取版本名
     *
     * @return 版本名
     */
    public static final String getVersionName() {
        return "4.550";
    }

}
