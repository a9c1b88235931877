package com.vivo.unionsdk.manifest;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The manifest self-check SdkStartupChecker starts (with selfCheck on): ConfigValidator compares the
// expected-manifest asset, read by ManifestParser, with the app's parsed manifest (PackageParserHelper).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfCheckTest {

    @Test
    public void selfCheckFindsNothingToCompareBehindItsHiddenNames() {
        Application app = RuntimeEnvironment.getApplication();
        // The asset's name is a hidden string: the validator notes the missing asset and reports it; the
        // report's failure is logged by the task, as SdkStartupChecker's worker runs it.
        new ConfigValidator(app).run();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.throwable instanceof IllegalArgumentException));

        // The expected manifest's element names are hidden strings: no element of a config is recognised.
        String xml = "<config><activity name=\"com.vivo.unionsdk.ui.UnionActivity\"/><meta-data name=\"a\" value=\"b\"/></config>";
        AppConfig config = ManifestParser.parse(app, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertTrue(config == null || config.getActivities().isEmpty() && config.getMetaDataItems().isEmpty());

        // The platform's package parser is found by a hidden class name: the app's manifest is not read.
        assertNull(PackageParserHelper.parsePlugin(app));
    }
}
