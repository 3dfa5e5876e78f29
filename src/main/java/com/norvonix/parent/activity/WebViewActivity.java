package com.norvonix.parent.activity;

/**
 * The in-app web page under the name the knowledge and system-notice lists start: the same extras
 * (title, url, isShare, shareThumb, shareType) and the same screen as ActivityViewWebActivity.
 */
public class WebViewActivity extends ActivityViewWebActivity {
}
