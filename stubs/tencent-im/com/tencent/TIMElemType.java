// Stand-in for Tencent IM (old API) com.tencent.TIMElemType: the kind of one part of a message.
// The stand-in builds Text elements (TIMTextElem) only.
package com.tencent;

public enum TIMElemType {
    Invalid,
    Text,
    Image,
    Sound,
    Custom,
    File,
    GroupTips,
    Face,
    Location,
    GroupSystem,
    SNSTips,
    ProfileTips,
    Video
}
