package app.hook.view;

import org.json.JSONObject;

/**
 * PageInfoProvider 接口提供了一些方法来获取页面信息和元素名称。
 */
public interface PageInfoProvider {

    /**
     * 获取当前页面的属性信息。
     *
     * @return 页面的属性信息的 JSONObject。
     */
    public JSONObject getProperties();

    /**
     * 获取当前元素的名称。
     *
     * @return 元素的名称。
     */
    public String getElementName();
}
