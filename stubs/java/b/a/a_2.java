package b.a;

import android.webkit.WebViewClient;

/**
 * Stand-in for a library's WebViewClient base; it adds nothing to WebViewClient.
 */
public class a_2 extends WebViewClient {
}
