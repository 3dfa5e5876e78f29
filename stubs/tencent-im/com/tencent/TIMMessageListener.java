// Stand-in for Tencent IM (old API) com.tencent.TIMMessageListener: told about messages that
// arrive for the user who was signed in when the listener was added. Returning true stops the
// later listeners from seeing the same messages.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
