/*
 * Package-private callback that reports which uploaded items succeeded and which failed, as two
 * lists.
 */
package com.norvonix.parent.common.util;

import java.util.List;

interface UploadListener {
    void onComplete(List<String> succList, List<String> failList);
}
