package app.cdkey.dialog;

/**
 * An ad event, posted on EventBus: the ad position (taskId), its position type (mediaType), the ad
 * type (filePath, "video" for a rewarded video), the result (stage, 0 = success) and the event code
 * (length, 3 = finished).
 */
public class TaskRecord {
    public String taskId;
    public String mediaType;
    public String filePath;
    public int stage;
    public int length;

    /**
     * Arguments follow the field order. A rewarded video that finished with success is (position,
     * type, "video", 0, 3).
     */
    public TaskRecord(String taskId, String mediaType, String filePath, int stage, int length) {
        this.taskId = taskId;
        this.mediaType = mediaType;
        this.filePath = filePath;
        this.stage = stage;
        this.length = length;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getStage() {
        return stage;
    }

    public int getLength() {
        return length;
    }
}
