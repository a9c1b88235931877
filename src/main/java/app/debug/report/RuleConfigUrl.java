/*
 * Returns a fixed address for the global rule configuration.
 */
package app.debug.report;

/**
 * 全局规则配置地址
 */
public class RuleConfigUrl {

    public static String getUrl(){
        return "https://rule.config-service.example/rule/config/global/info";
    }
}
