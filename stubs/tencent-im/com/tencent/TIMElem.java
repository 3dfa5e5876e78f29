// Stand-in for Tencent IM (old API) com.tencent.TIMElem: one part of a TIMMessage.
package com.tencent;

public abstract class TIMElem {

    public abstract TIMElemType getType();
}
