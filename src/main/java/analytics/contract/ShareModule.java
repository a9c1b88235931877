package analytics.contract;

import android.app.Activity;
import android.content.Context;

public interface ShareModule {
    
    /**
     * Share content.
     * @param context Context
     * @param channel Channel
     * @param title Title
     * @param iconResId Icon
     */
    void shareContent(Context context, String channel, String title, String iconResId);
    
    /**
     * Share with title.
     * @param activity Activity
     * @param id ID
     * @param text Text
     */
    void shareWithTitle(Activity activity, String id, String text);
    
    /**
     * Share to platform.
     * @param activity Activity
     * @param url URL
     */
    void shareToPlatform(Activity activity, String url);
    
    /**
     * Share image.
     * @param activity Activity
     * @param path Image path
     */
    void shareImage(Activity activity, String path);
    
}
