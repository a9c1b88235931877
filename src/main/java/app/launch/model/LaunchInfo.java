/*
 * Plain holder for one launch notice: three strings and four ints, each read and written only
 * through its getter and setter.
 */
package app.launch.model;

/**
 * One launch notice: title (its key), text, heading, priority, show mode (1001 once, 1002 once a
 * day, 1003 up to count times), count, and button (1 exit, 2 continue).
 */
public class LaunchInfo {

    /**
     * Nothing is validated: an unset string reads as null and an unset int as 0, and the setters
     * keep null or negative values as given.
     */
    private String title;
    private String summary;
    private String label;
    private int priority;
    private int width;
    private int count;
    private int order;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Priority is stored as given, and nothing in this class orders notices by it.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
