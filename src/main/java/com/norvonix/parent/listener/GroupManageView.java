/*
 * Empty interface with no methods; implementing it adds no obligations.
 */
package com.norvonix.parent.listener;

public interface GroupManageView {
}
