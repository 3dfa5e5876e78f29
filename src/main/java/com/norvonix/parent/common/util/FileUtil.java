package com.norvonix.parent.common.util;

/**
 * The app's file helper (common.file.FileUtil) under the name the web screen imports.
 */
public class FileUtil extends com.norvonix.parent.common.file.FileUtil {
}
