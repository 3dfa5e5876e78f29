// Stand-in for Tencent IM (old API) com.tencent.TIMFriendStatus: the outcome of a friendship
// operation. The stand-in offers no friendship operations; the type is there for the callers'
// signatures.
package com.tencent;

public enum TIMFriendStatus {
    TIM_FRIEND_STATUS_SUCC,
    TIM_FRIEND_STATUS_UNKNOWN
}
