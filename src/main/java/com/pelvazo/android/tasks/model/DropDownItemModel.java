/*
 * Entry for a drop-down list: a display name and an id.
 */
package com.pelvazo.android.tasks.model;

public interface DropDownItemModel {
    String getName();

    String getId();
}
