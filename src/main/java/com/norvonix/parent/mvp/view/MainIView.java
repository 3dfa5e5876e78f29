/*
 * Main screen view contract that adds nothing beyond the shared BaseView methods.
 */
package com.norvonix.parent.mvp.view;

public interface MainIView extends BaseView {
}
