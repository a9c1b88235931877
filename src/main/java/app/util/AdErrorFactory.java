package app.util;

/**
 * Builds the ErrorInfo that the ad client's listeners receive for an error code.
 */
public class AdErrorFactory {

    public static ErrorInfo create(int code) {
        String message;
        // Codes other than 2001, 2003 and 4001 all get the generic unknown-error message.
        switch (code) {
            case 2001:
                message = "初始化错误";
                break;
            case 2003:
                message = "广告插件未加载";
                break;
            case 4001:
                message = "参数错误";
                break;
            default:
                message = "未知错误";
                break;
        }
        return new ErrorInfo(code, message);
    }
}
