/*
 * Tests channel reading on APK images built in memory: a zip whose comment carries the channel
 * (V1), a zip with a signing block holding a channel pair spliced in before its central directory
 * (V2), and a plain zip. install writes the bytes to a temporary file and points the app's package
 * info at it. readChannel then calls ChannelLoader.readChannel and waits for its callback. The
 * last test drives the ChannelInfoManager singleton through an empty read and a later successful
 * one.
 */
package com.vivo.unionsdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * With a null comment the end-of-central-directory record is exactly the final 22 bytes,
     * ending in a zero comment length, which v1Apk and v2Apk both rely on.
     */
    private static byte[] zip(String comment) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(new byte[]{1, 2, 3, 4});
            out.closeEntry();
            if (comment != null) {
                out.setComment(comment);
            }
        }
        return bytes.toByteArray();
    }

    // V1 signing leaves the zip comment out of the signature: channel, its 2-byte length, magic.
    private static byte[] v1Apk(String channel) throws Exception {
        byte[] zip = zip(null);
        byte[] value = channel.getBytes(StandardCharsets.UTF_8);
        byte[] magic = "ltlovezh".getBytes(StandardCharsets.UTF_8);
        // For "vivo_store_17" the comment is 13 value bytes, 2 length bytes and 8 magic bytes, 23
        // in all.
        ByteBuffer comment = ByteBuffer.allocate(value.length + 2 + magic.length).order(ByteOrder.LITTLE_ENDIAN);
        comment.put(value).putShort((short) value.length).put(magic);
        byte[] out = new byte[zip.length + comment.capacity()];
        System.arraycopy(zip, 0, out, 0, zip.length);
        System.arraycopy(comment.array(), 0, out, zip.length, comment.capacity());
        // The comment-length field is the record's last two bytes, at zip.length - 2. Setting it
        // to the appended size makes those bytes the archive's comment.
        ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).putShort(zip.length - 2, (short) comment.capacity());
        return out;
    }

    // V2 signing puts an APK Signing Block before the central directory: the signature pair and,
    // beside it, the channel pair.
    private static byte[] v2Apk(String channel) throws Exception {
        byte[] zip = zip(null);
        ByteBuffer buf = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // The central directory offset sits 16 bytes into this record.
        int eocd = zip.length - 22;
        int cdOffset = buf.getInt(eocd + 16);
        byte[] signature = new byte[32];
        byte[] value = channel.getBytes(StandardCharsets.UTF_8);
        // Each pair is an 8-byte length, a 4-byte ID and its value, so 12 header bytes per pair:
        // 12 + 32 + 12 + 13 = 69 for "vivo_store_42".
        int pairs = 12 + signature.length + 12 + value.length;
        // Leading 8-byte size, the pairs, trailing 8-byte size, then the 16-byte magic.
        ByteBuffer block = ByteBuffer.allocate(8 + pairs + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields count everything after the leading one, pairs + 8 + 16, and must match.
        block.putLong(pairs + 24);
        // A pair's length counts its ID and value but not the length field itself.
        block.putLong(4 + signature.length).putInt(0x7109871a).put(signature);
        block.putLong(4 + value.length).putInt(0x881155ff).put(value);
        block.putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        byte[] out = new byte[zip.length + block.capacity()];
        // The block goes between the entries and the central directory.
        System.arraycopy(zip, 0, out, 0, cdOffset);
        System.arraycopy(block.array(), 0, out, cdOffset, block.capacity());
        System.arraycopy(zip, cdOffset, out, cdOffset + block.capacity(), zip.length - cdOffset);
        // The central directory moved by the block's size, so the record's offset field is
        // rewritten. The old offset would now point at the block.
        ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).putInt(out.length - 22 + 16, cdOffset + block.capacity());
        return out;
    }

    /**
     * Each call returns the same Application and only repoints sourceDir, so a later install
     * replaces the APK the code under test sees.
     */
    private Application install(byte[] apk) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.sourceDir = file.getAbsolutePath();
        return app;
    }

    // Installs the file as the app's APK and reads its channel as the SDK does at init.
    private String readChannel(byte[] apk) throws Exception {
        Application app = install(apk);
        // The one-slot queue takes the callback's value. Polling with a timeout catches a delivery
        // from another thread, and a timeout's null fails assertNotNull.
        BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        ChannelLoader.readChannel(app, result::add);
        String channel = result.poll(5, TimeUnit.SECONDS);
        assertNotNull(channel);
        return channel;
    }

    @Test
    public void readsTheChannelOfAV1SignedApk() throws Exception {
        assertEquals("vivo_store_17", readChannel(v1Apk("vivo_store_17")));
    }

    @Test
    public void readsTheChannelOfAV2SignedApk() throws Exception {
        assertEquals("vivo_store_42", readChannel(v2Apk("vivo_store_42")));
    }

    @Test
    public void anApkWithoutChannelGivesNone() throws Exception {
        // A comment without the trailing magic must yield an empty channel through the callback,
        // not a missing callback.
        assertEquals("", readChannel(zip("just a comment")));
    }

    // The account center's load reads the channel again while none is known; an empty read ends the request.
    @Test
    public void channelManagerLoadsAgainAfterAnEmptyRead() throws Exception {
        ChannelInfoManager manager = ChannelInfoManager.getInstance();
        // The first APK has no channel, so the first load reads empty.
        manager.init(install(zip(null)));
        manager.loadChannelInfo();
        // Lets the empty load finish before the APK is swapped.
        Thread.sleep(500);
        install(v1Apk("vivo_store_17"));
        manager.loadChannelInfo();
        // Up to 100 polls of 50 ms, about five seconds, for the second load to deliver.
        for (int i = 0; i < 100 && !"vivo_store_17".equals(manager.getChannelInfo()); i++) {
            Thread.sleep(50);
        }
        assertEquals("vivo_store_17", manager.getChannelInfo());
    }
}
