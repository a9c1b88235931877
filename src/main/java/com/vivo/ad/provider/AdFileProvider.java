package com.vivo.ad.provider;

import androidx.core.content.FileProvider;

// The SDK's own file provider: hands the installer a content URI of a downloaded APK (roots: res/xml/vivo_ad_file_paths.xml).
public class AdFileProvider extends FileProvider {
}
