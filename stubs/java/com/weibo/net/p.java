package com.weibo.net;

/**
 * Stand-in for the microblog SDK's request; the app uses no member of it.
 */
public class p {
}
