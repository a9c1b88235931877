package analytics.model;

import android.os.Handler;

import app.message.dispatch.MessageDispatcher;

/**
 * 关于 Handler 和 Runnable 的工具类
 */
public class HandlerUtils {

    /**
     * 持有共享 Handler 的静态持有类，首次访问时才初始化
     */
    public static class MainHandlerHolder {
        public static final Handler handler = MessageDispatcher.getInstance();

        public static Handler getHandler() {
            return handler;
        }
    }

    public static Handler getMainHandler() {
        return MainHandlerHolder.getHandler();
    }

    /**
     * 封装 postDelayed 代码， 通过共享 Handler 延迟执行某任务
     */
    public static void postMainDelayed(Runnable runnable, long delayMillis) {
        MainHandlerHolder.getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * 封装 post 代码，通过共享 Handler 执行某任务
     */
    public static void postMain(Runnable runnable) {
        MainHandlerHolder.getHandler().post(runnable);
    }
}
