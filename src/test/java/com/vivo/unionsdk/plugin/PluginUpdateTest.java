package com.vivo.unionsdk.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.vivo.unionsdk.plugin.install.PluginInstaller;
import com.vivo.unionsdk.plugin.model.PluginManager;
import com.vivo.unionsdk.plugin.model.update.UpdateChecker;
import com.vivo.unionsdk.plugin.model.update.entity.UpdateInfo;
import com.vivo.unionsdk.plugin.update.PluginRecord;
import com.vivo.unionsdk.runtime.FeatureSwitch;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Plugin update: UpdateChecker.checkUpdate -> UpdateRequest -> PluginInstaller.downloadAndInstall ->
// the m.b loader's PluginLoader.installPlugin.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginUpdateTest {

    @Test
    public void updateStopsAtTheHiddenServerAddressAndRequestMethod() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // as BaseSdkClient.initSdk sets it when the privacy terms are passed
        FeatureSwitch.getInstance().setEnabled(true, -1);

        // the update server's address is a hidden string: the request fails and nothing is installed
        UpdateChecker.checkUpdate(app);
        // The check fails in the background, so the sleep lets it end before checking that no
        // plugin was installed.
        Thread.sleep(300);
        assertNull(PluginManager.getInstance(app).getPlugin());

        // a plugin offered from a loopback server: the download request's method name is a hidden
        // string, so the request fails before it connects
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            UpdateInfo info = new UpdateInfo();
            info.name = "plugin.apk";
            info.version = 4800;
            info.downloadUrl = "http://127.0.0.1:" + server.getLocalPort() + "/plugin.apk";
            PluginInstaller.downloadAndInstall(app, info);
            server.setSoTimeout(1000);
            // accept times out after 1 s only if nothing connected. This shows the download never
            // reached the server.
            assertThrows(SocketTimeoutException.class, server::accept);
        }

        // a downloaded plugin file handed to the loader: its signature is compared with a hidden string
        File file = new File(app.getFilesDir(), "plugin.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 'P','K',3,4 is the start of a zip local header: the file looks like a zip but is not
            // a signed APK.
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        PluginRecord record = new PluginRecord();
        record.sequence = 1;
        record.versionCode = 4800;
        // The record's downloadUrl holds the local file's path, as it does once a download has
        // finished.
        record.downloadUrl = file.getPath();
        // The loader refuses the file, and still no plugin is registered.
        assertFalse(com.vivo.unionsdk.m.b.loader.PluginLoader.installPlugin(app, record));
        assertNull(PluginManager.getInstance(app).getPlugin());
    }
}
