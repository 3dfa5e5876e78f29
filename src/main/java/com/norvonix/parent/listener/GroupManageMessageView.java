/*
 * Callbacks that deliver group system requests, either as a full TIMGroupPendencyItem list or as
 * just the latest item with a long time value.
 */
package com.norvonix.parent.listener;

import com.tencent.TIMGroupPendencyItem;

import java.util.List;

/**
 * 接受群系统消息
 */
public interface GroupManageMessageView {

    void onGetGroupManageMessage(final List<TIMGroupPendencyItem> messages);

    void onGetGroupManageLastMessage(final TIMGroupPendencyItem messages, long time);
}
