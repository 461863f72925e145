package com.weibo.net;

/**
 * Stand-in for the microblog SDK's request listener; the app uses no member of it.
 */
public interface a_2 {
}
