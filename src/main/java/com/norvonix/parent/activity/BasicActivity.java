package com.norvonix.parent.activity;

/**
 * Base of the older screens: the same page behaviour and helpers as BasicAppCompatActivity
 * (header set-up with initLayout, onResultOk, the page's HTTP client).
 */
public class BasicActivity extends BasicAppCompatActivity {
}
