// Stand-in for Tencent IM (old API) com.tencent.TIMMessageStatus: where a message is in sending.
package com.tencent;

public enum TIMMessageStatus {
    Sending,
    SendSucc,
    SendFail
}
