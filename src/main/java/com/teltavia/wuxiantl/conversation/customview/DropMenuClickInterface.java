/*
 * Callback for a chosen drop menu item, giving its position in the data list and the menu view's
 * id.
 */
package com.teltavia.wuxiantl.conversation.customview;

/**
 * 下拉菜单选中某项
 */
public interface DropMenuClickInterface {
	void dropMenuItemClick(int position, int controlId);
}
