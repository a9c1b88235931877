/*
 * Tracks one ad's app package through download, install and completion, and pushes label changes
 * to every registered ad view. Callers feed download-engine events into onStateChanged,
 * onDownloadProgress and onInstallFinished, which update the shared status field and start, pause,
 * resume or cancel the download on worker threads. After install() launches the system installer,
 * completion is confirmed by an install listener, by refreshInstallState, or by a poll fifteen
 * minutes later, each checking whether the app package is present. View updates and toasts are
 * posted to the main thread, and three report methods are each limited to one call by a flag.
 */
package com.vivo.mobilead.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.provider.AdFileProvider;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.unified.base.view.BaseAdView;
import com.vivo.mobilead.util.AdJumpHelper;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.UuidUtils;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * The plain fields are written from worker, main and caller threads; only the request flags and
 * the retry counter are atomic.
 */
public class AdDownloadTask {
    private AdData adModel;
    private String downloadUrl;
    private String adId;
    private String appName;
    private String userAgent;
    private String toastText;
    private long downloadId;
    /**
     * Copy-on-write, so main-thread loops that set labels can iterate while other threads add,
     * remove or clear views.
     */
    private final CopyOnWriteArrayList<BaseAdView> listeners = new CopyOnWriteArrayList<>();

    /**
     * Counts timeout retries; cancelDownload resets it to zero.
     */
    private final AtomicInteger retryCounter = new AtomicInteger(0);
    /**
     * Shared download status; 190 is the value isIdle treats as idle, and every reset path writes
     * it back.
     */
    private int status = 190;
    /**
     * These four flags stop onStateChanged from issuing the same request twice; setButtonState
     * clears the start, resume and pause flags.
     */
    private final AtomicBoolean installRequested = new AtomicBoolean(false);
    private final AtomicBoolean resumeRequested = new AtomicBoolean(false);
    private final AtomicBoolean pauseRequested = new AtomicBoolean(false);
    private final AtomicBoolean startRequested = new AtomicBoolean(false);
    /**
     * 0 means not launched or reset, 1 means the installer was launched (install), 2 means the
     * package was found (markCompleted).
     */
    private int installState = 0;
    /**
     * Overwritten with onStateChanged's currentStatus before a start or resume, and sent with the
     * resume and start reports.
     */
    private int reasonCode = 9;
    private int sourceCode = 1;
    /**
     * Each flag lets its report fire at most once per task; progressReported guards reportFailure.
     */
    private volatile boolean startReported = false;
    private volatile boolean progressReported = false;
    private volatile boolean finishReported = false;

    /**
     * Scheduled 15 s after cancelWithStatus. Runs 1 to 4 re-enqueue the download; on the fifth run
     * it gives up, resets labels, shows a toast and detaches this task from views and the cache
     * manager.
     */
    private SafeRunnable timeoutTask = new SafeRunnable() {
        @Override
        public void safelyRun() {
            // retry the download a few times before giving up
            if (retryCounter.incrementAndGet() <= 4) {
                scheduleInstall();
            } else {

                // Views are touched, so this hops to the main thread.
                ThreadUtils2.runOnMain(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        for (BaseAdView listener : listeners) {
                            listener.setInstallText(StringDecoder.decode(new byte[]{}, 144));
                        }
                        showMessage(toastText);
                    }
                });

                status = 190;

                // cancelDownload also zeroes retryCounter, so a later cancelWithStatus starts a
                // fresh round of four retries.
                cancelDownload();
                listeners.clear();

                AdCacheManager.getInstance().removeListener(downloadUrl);
            }
        }
    };
    /**
     * Registered in install() under downloadUrl; cancelling pollTask first keeps the fallback poll
     * from reporting an install result a second time.
     */
    private AdCacheManager.InstallListener installReceiver = new AdCacheManager.InstallListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            status = 190;
            ThreadUtils2.cancelMainTask(pollTask);
            markCompleted();
        }
    };
    /**
     * Fallback posted fifteen minutes after install() in case no install event arrives; it stops
     * the listener and decides success or reset by package presence.
     */
    private Runnable pollTask = new SafeRunnable() {
        @Override
        public void safelyRun() {
            status = 190;
            ThreadUtils2.cancelMainTask(pollTask);
            // 还是通过包名是否存在来确认是否安装成功
            AdCacheManager.getInstance().stopListening(downloadUrl);
            if (AdJumpHelper.isAppInstalled(AppManager.getInstance().getContext(), adModel.getWeightInfo().getAppPackage())) {
                // 安装完成
                markCompleted();
            } else {
                resetToIdle();
            }
        }
    };

    /**
     * A null model returns early, leaving every field, userAgent included, at its default.
     */
    public AdDownloadTask(AdData model) {
        if (model == null) {
            return;
        }
        adModel = model;
        AdItem weightInfo = adModel.getWeightInfo();
        if (weightInfo != null) {
            adId = weightInfo.getName();
            appName = weightInfo.getAppName();
            toastText = weightInfo.getTitle();
            downloadUrl = weightInfo.getDownloadUrl();
        }

        // A fresh id per task, sent with each download report of this task.
        userAgent = UuidUtils.generateUniqueId();
    }

    /**
     * Duplicates are ignored, so a view gets each label once per update.
     */
    public void addListener(BaseAdView listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(BaseAdView listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public boolean isIdle() {
        return status == 190;
    }

    /**
     * True when idle, paused or finished, the states in which a new run may be requested.
     */
    public boolean isResumable() {
        return status == 190 || Downloads.Impl.isStatusPause(status) || Downloads.Impl.isStatusSuccess(status);
    }

    /**
     * Needs both an APK on disk that passes the size check and a success status; pause and resume
     * return early on it so a finished file is left alone.
     */
    public boolean isInstalledWithStatus(int downloadStatus) {
        boolean installed = adModel != null && adModel.getWeightInfo() != null
                ? AdPackageChecker.isApkValid(AppManager.getInstance().getContext(), downloadUrl, adModel.getWeightInfo().getSize())
                : false;
        return installed && Downloads.Impl.isStatusSuccess(downloadStatus);
    }

    /**
     * Maps status and installState to a view code, e.g. success with installState 1 gives 6, error
     * 5, paused 2, downloading other than 190 gives 3. Success with an installState outside 0 to 2
     * falls through to 1.
     */
    public int getDisplayState() {
        if (Downloads.Impl.isStatusSuccess(status)) {
            if (installState == 2) {
                return 7;
            }
            if (installState == 1) {
                return 6;
            }
            if (installState == 0) {
                return 4;
            }
        } else if (Downloads.Impl.isStatusError(status)) {
            return 5;
        } else if (Downloads.Impl.isStatusPause(status)) {
            return 2;
        } else if (status != 190 && Downloads.Impl.isDownloading(status)) {
            return 3;
        }
        return 1;
    }

    /**
     * Runs on a worker because it looks up an existing download record first; -1 means none, so a
     * new download is enqueued and a toast shown, otherwise the old one is resumed and marked 192.
     */
    public void startDownload() {
        ThreadUtils2.execute2(new SafeRunnable() {
            @Override
            public void safelyRun() {
                downloadId = AdPackageChecker.findDownloadId(adId, downloadUrl);
                if (downloadId != -1) {
                    resumeDownload();
                    setButtonState(192);
                } else {
                    enqueueDownload();
                    ThreadUtils2.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            showToast(toastText);
                        }
                    });
                }
            }
        });
    }

    // re-checks whether the app got installed after the installer was launched
    public void refreshInstallState() {
        // A finished file whose installer was never launched gets launched now; one already
        // launched is checked at once, as pollTask would do later.
        if (isInstalledWithStatus(status) && installState == 0) {
            install();
            return;
        }
        if (installState == 1) {
            status = 190;
            ThreadUtils2.cancelMainTask(pollTask);
            AdCacheManager.getInstance().stopListening(downloadUrl);
            if (AdJumpHelper.isAppInstalled(AppManager.getInstance().getContext(), adModel.getWeightInfo().getAppPackage())) {
                markCompleted();
            } else {
                resetToIdle();
            }
        }
    }

    /**
     * Sets status 200 and installState 1 before launching the installer, then registers the
     * install listener and the fallback poll. Exceptions are swallowed, so if startActivity
     * throws, neither the listener nor the poll is set up while installState stays 1.
     */
    public void install() {
        try {
            status = 200;
            String filePath = AdPackageChecker.getApkPath(AppManager.getInstance().getContext(), downloadUrl);
            ThreadUtils2.runOnMain(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    for (BaseAdView listener : listeners) {
                        listener.setInstallText(StringDecoder.decode(new byte[]{}, 87));
                    }
                }
            });
            AdReportHelper.reportInstallStart(adModel);
            installState = 1;
            // From Android 7 (API 24) file URIs may not be passed to other apps, so a
            // file-provider content URI is used there.
            if (Build.VERSION.SDK_INT >= 24) {
                installApk(AppManager.getInstance().getContext(), filePath);
            } else {
                openWebUrl(AppManager.getInstance().getContext(), filePath);
            }
            AdCacheManager.getInstance().register();
            AdCacheManager.getInstance().addListener(downloadUrl, installReceiver);
            schedulePoll();
        } catch (Exception e) {

        }
    }

    /**
     * Cancels the download-manager entry on a worker and the progress notification on the main
     * thread.
     */
    public void cancelDownload() {
        retryCounter.set(0);
        ThreadUtils2.execute2(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().cancel(downloadId);
            }
        });
        ThreadUtils2.runOnMain(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadNotifier.getInstance().cancel();
            }
        });
    }

    /**
     * Sets the status, deletes the partial APK and, after 15 * 1000 = 15,000 ms, lets timeoutTask
     * retry; unlike cancelDownload, the cancel runs on the caller's thread.
     */
    public void cancelWithStatus(int downloadStatus) {
        status = downloadStatus;
        ThreadUtils2.runOnMain(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (BaseAdView listener : listeners) {
                    listener.setInstallText(StringDecoder.decode(new byte[]{}, 36));
                }
                DownloadNotifier.getInstance().cancel();
            }
        });
        DownloadManager.getInstance().cancel(downloadId);
        AdPackageChecker.deleteApk(downloadUrl);
        ThreadUtils2.replaceWorkerDelayed(timeoutTask, 15 * 1000);
    }

    public void pauseDownload() {
        if (isInstalledWithStatus(status)) {
            return;
        }
        ThreadUtils2.execute2(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().pause(downloadId);
            }
        });
    }

    /**
     * Holds no resources to free.
     */
    public void release() {

    }

    public void resumeDownload() {
        if (isInstalledWithStatus(status)) {
            return;
        }
        ThreadUtils2.execute2(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().resume(downloadId);
            }
        });
        AdReportHelper.reportResume(adModel, reasonCode, userAgent);
    }

    /**
     * Enqueues a fresh download on a worker thread; timeoutTask uses this for its retries.
     */
    public void scheduleInstall() {
        ThreadUtils2.execute2(new SafeRunnable() {
            @Override
            public void safelyRun() {
                enqueueDownload();
            }
        });
    }

    public void reportStart() {
        if (startReported) {
            return;
        }
        startReported = true;
        AdReportHelper.reportDownloadStart(adModel, reasonCode, sourceCode, userAgent);
    }

    public void reportFinish() {
        if (finishReported) {
            return;
        }
        finishReported = true;
        AdReportHelper.reportDownloadResult(adModel, 1, -1, userAgent);
    }

    public void reportFailure(int errorCode) {
        if (progressReported) {
            return;
        }
        progressReported = true;
        AdReportHelper.reportDownloadResult(adModel, 0, errorCode, userAgent);
    }

    public void setStatusAndNotify(int newStatus) {
        status = newStatus;
        ThreadUtils2.runOnMain(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (BaseAdView listener : listeners) {
                    listener.setInstallText(StringDecryptor.decode(new byte[]{}, 197));
                }
            }
        });
        AdReportHelper.reportDownloading(adModel, userAgent);
    }

    public void setButtonState(final int buttonStatus) {
        startRequested.set(false);
        resumeRequested.set(false);
        pauseRequested.set(false);
        status = buttonStatus;
        ThreadUtils2.runOnMain(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (buttonStatus == 192) {
                    for (BaseAdView listener : listeners) {
                        listener.setInstallText(StringDecryptor.decode(new byte[]{}, 24));
                    }
                } else if (Downloads.Impl.isStatusPause(status)) {
                    for (BaseAdView listener : listeners) {
                        listener.setInstallText(StringDecryptor.decode(new byte[]{}, 207));
                    }
                }
            }
        });
    }

    /**
     * Branches on the task's own status, not the arguments: success installs, paused resumes,
     * downloading pauses unless currentStatus is 14, error relabels, anything else starts.
     * Example: paused with currentStatus 3 sets reasonCode 3 and resumes; resumeRequested stays
     * true until setButtonState clears it.
     */
    public void onStateChanged(int currentStatus, int downloadStatus) {
        if (Downloads.Impl.isStatusSuccess(status)) {
            if (!installRequested.get()) {
                // install() runs synchronously, so this flag is true only during the call and
                // blocks just a concurrent entry.
                installRequested.set(true);
                install();
                installRequested.set(false);
            }
        } else if (Downloads.Impl.isStatusPause(status)) {
            if (!resumeRequested.get()) {
                resumeRequested.set(true);
                reasonCode = currentStatus;
                resumeDownload();
            }
        } else if (Downloads.Impl.isDownloading(status)) {
            if (currentStatus != 14 && !pauseRequested.get()) {
                pauseRequested.set(true);
                pauseDownload();
            }
        } else if (Downloads.Impl.isStatusError(status)) {
            ThreadUtils2.runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (BaseAdView listener : listeners) {
                        listener.setInstallText(StringDecoder.decode(new byte[]{}, 159));
                    }
                }
            });
        } else {
            if (!startRequested.get()) {
                startRequested.set(true);
                reasonCode = currentStatus;
                startDownload();
                // Recorded as the source code later sent by reportStart.
                sourceCode = downloadStatus;
            }
        }
    }

    /**
     * Views whose label equals the error label keep it. Percent is integer division, e.g. 30 of
     * 120 bytes gives 25; total of zero or less skips the notification and avoids dividing by
     * zero.
     */
    public void onDownloadProgress(final long downloaded, final long total) {
        ThreadUtils2.runOnMain(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (BaseAdView listener : listeners) {
                    String currentText = listener.getText().toString();
                    if (StringDecoder.decode(new byte[]{}, 159).equals(currentText)) {
                        continue;
                    }
                    listener.setInstallText(StringDecryptor.decode(new byte[]{}, 179));
                }
                if (total <= 0) {
                    return;
                }
                DownloadNotifier.getInstance().showProgress(downloaded * 100L / total, appName);
            }
        });
    }

    /**
     * An APK that fails the size check is treated as status 495: cancelled, deleted and retried by
     * timeoutTask. With a null model the check is skipped. Otherwise it installs when auto-install
     * is enabled and then cancels the finished download entry.
     */
    public void onInstallFinished(int resultStatus) {
        if (adModel != null) {
            AdItem weightInfo = adModel.getWeightInfo();
            if (weightInfo != null && !AdPackageChecker.isApkValid(AppManager.getInstance().getContext(), downloadUrl, weightInfo.getSize())) {
                cancelWithStatus(495);
                return;
            }
        }
        AdPackageChecker.clearCache();
        status = resultStatus;
        if (com.vivo.mobilead.manager.AdSessionManager.getInstance().isAutoInstallEnabled()) {
            install();
        }
        cancelDownload();
    }

    /**
     * The content URI's authority is the host package name plus a fixed suffix; the read grant
     * lets the installer open the file, and the new-task flag allows starting from a non-activity
     * context.
     */
    public void installApk(Context context, String filePath) {
        Uri uri = AdFileProvider.getUriForFile(context,
                context.getPackageName() + StringDecryptor.decode(new byte[]{}, 41),
                new File(filePath));
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 228));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, StringDecryptor.decode(new byte[]{}, 141));
        context.startActivity(intent);
    }

    /**
     * After this the task no longer updates any view: listeners are dropped and the cache listener
     * removed, while the APK is deleted on a worker.
     */
    private void markCompleted() {
        installState = 2;
        ThreadUtils2.runOnMain(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (BaseAdView listener : listeners) {
                    listener.setInstallText(StringDecoder.decode(new byte[]{}, 45));
                }
            }
        });
        ThreadUtils2.execute2(new SafeRunnable() {
            @Override
            public void safelyRun() {
                AdPackageChecker.deleteApk(downloadUrl);
            }
        });
        AdReportHelper.reportInstallResult(adModel, 1);
        listeners.clear();
        AdCacheManager.getInstance().removeListener(downloadUrl);
    }

    /**
     * Resetting installState to 0 lets refreshInstallState launch the installer again; a failed
     * install result is reported.
     */
    private void resetToIdle() {
        installState = 0;
        ThreadUtils2.runOnMain(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (BaseAdView listener : listeners) {
                    listener.setInstallText(StringDecryptor.decode(new byte[]{}, 109));
                }
            }
        });
        AdReportHelper.reportInstallResult(adModel, 0);
        listeners.clear();
        AdCacheManager.getInstance().removeListener(downloadUrl);
    }

    /**
     * The id returned by the download manager is what pause, resume and cancel act on; if building
     * or starting throws, the previous downloadId is kept.
     */
    private void enqueueDownload() {
        try {
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(new byte[]{}, 51), adId);
            values.put(StringDecoder.decode(new byte[]{}, 62), StringDecoder.decode(new byte[]{}, 234));
            String fileName = AdPackageChecker.getFileName(downloadUrl);
            values.put(StringDecoder.decode(new byte[]{}, 44), fileName);
            values.put(StringDecoder.decode(new byte[]{}, 203), 3);

            values.put(StringDecryptor.decode(new byte[]{}, 152), downloadUrl);
            downloadId = DownloadManager.getInstance().start(values);
        } catch (Exception e) {

        }
    }

    /**
     * Used below API 24; the file path is appended to a fixed prefix to form the data URI.
     */
    private void openWebUrl(Context context, String targetUrl) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 37));
        intent.setDataAndType(Uri.parse(StringDecryptor.decode(new byte[]{}, 19) + targetUrl), 
            StringDecoder.decode(new byte[]{}, 197));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 15 * 60 * 1000 = 900,000 ms, i.e. fifteen minutes.
     */
    private void schedulePoll() {
        ThreadUtils2.postMainDelayed(pollTask, 15 * 60 * 1000);
    }

    /**
     * Skips an empty message or a missing context; the text gets a fixed prefix, and callers post
     * this to the main thread.
     */
    public void showToast(String message) {
        Context context = AppManager.getInstance().getContext();
        if (!TextUtils.isEmpty(message) && context != null) {
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, 3) + message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same checks as showToast, but the fixed text is appended after the given prefix.
     */
    public void showMessage(String prefix) {
        Context context = AppManager.getInstance().getContext();
        if (!TextUtils.isEmpty(prefix) && context != null) {
            Toast.makeText(context, prefix + StringDecryptor.decode(new byte[]{}, 248), Toast.LENGTH_SHORT).show();
        }
    }
}
