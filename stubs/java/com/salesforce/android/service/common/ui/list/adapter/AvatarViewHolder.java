/*
 * Stand-in for com.salesforce.android.service.common.ui.list.adapter.AvatarViewHolder of the
 * Salesforce service SDK, whose interface did not ship with the app.
 */
package com.salesforce.android.service.common.ui.list.adapter;

/**
 * A feed row whose avatar is shown only on the last of several rows from the same sender.
 */
public interface AvatarViewHolder {
    void hideAvatar();

    void showAvatar();
}
