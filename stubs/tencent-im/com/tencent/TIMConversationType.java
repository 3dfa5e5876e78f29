// Stand-in for Tencent IM (old API) com.tencent.TIMConversationType. The stand-in carries
// one-to-one (C2C) messages only; System conversations can be looked up but stay empty.
package com.tencent;

public enum TIMConversationType {
    Invalid,
    C2C,
    Group,
    System
}
