package com.zennenor.android.inexviewer.model;

// Common base type of the live and event camera status lists.
public class StatusListBase {
}
