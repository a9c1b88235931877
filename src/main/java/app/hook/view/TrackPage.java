package app.hook.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面统计的标记注解。
 */
@Target(ElementType.TYPE)// 该注解可以修饰类、接口、枚举
@Retention(RetentionPolicy.RUNTIME)// 该注解在运行时可见
public @interface TrackPage {

}
