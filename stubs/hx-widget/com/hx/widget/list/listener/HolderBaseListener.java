// Stand-in for the hx list widgets (com.hx.widget.list.listener.HolderBaseListener): the base type
// of the listener an adapter hands to each row holder; a holder casts it to the interface its
// rows call.
package com.hx.widget.list.listener;

public interface HolderBaseListener {
}
