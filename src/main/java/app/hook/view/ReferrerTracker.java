package app.hook.view;

/**
 * ReferrerTracker 类用于保存视图元素的 ID 和路径
 */
public class ReferrerTracker {
    public String elementId;
    public String elementPath;
    /**
     * The holder class is initialised on first access, so INSTANCE is created lazily. The public
     * constructor still allows separate instances that do not share elementId or elementPath.
     */
    public static final class InstanceHolder {
        public static final ReferrerTracker INSTANCE = new ReferrerTracker();
        public static ReferrerTracker getInstance(){
            return INSTANCE;
        }
    }

    public ReferrerTracker() {

    }

    public static ReferrerTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 设置视图元素的 ID
     *
     * @param elementId 元素 ID
     */
    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    /**
     * 设置视图元素的路径
     *
     * @param elementPath 元素路径
     */
    public void setElementPath(String elementPath) {
        this.elementPath = elementPath;
    }

    /**
     * 获取视图元素的路径
     *
     * @return 元素路径
     */
    public String getElementPath() {
        return elementPath;
    }

    /**
     * 获取视图元素的 ID
     *
     * @return 元素 ID
     */
    public String getElementId() {
        return elementId;
    }
}
