package com.umeng.fb;

/**
 * Stand-in for the feedback service's ways of telling the user of a reply.
 */
public enum h {
	NotificationBar
}
