/*
 * Callbacks and actions a chat screen implements. It shows one or many TIMMessage objects, starts
 * text, image, photo, file, video and voice sends, and reports send success, failure, progress and
 * clearing.
 */
package com.norvonix.parent.listener;

import com.tencent.TIMMessage;

import java.util.List;

public interface ChatView extends MvpView {
    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> message);

    void sendText();

    void sendImage();

    void sendPhoto();

    void sendFile();

    void sendVideo(String filePath);

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sending();

    void clearAllMessage();
}
