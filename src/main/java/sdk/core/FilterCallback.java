package sdk.core;

/**
 * 自定义错误上报逻辑
 */
public interface FilterCallback {
    /**
     * 是否过滤eventname
     *
     * @param eventName  eventname
     * @param identifier 上报key
     */
    boolean shouldInterceptEvent(String eventName, String identifier);

    /**
     * 是否过滤异常
     *
     * @param thread 运行线程
     * @param ex     异常堆栈
     */
    boolean shouldInterceptException(Throwable ex, Thread thread);
}
