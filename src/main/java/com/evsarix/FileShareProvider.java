/*
 * Subclasses the AndroidX FileProvider unchanged, inheriting all of its behaviour.
 */
package com.evsarix;

import androidx.core.content.FileProvider;

public class FileShareProvider extends FileProvider {

}
