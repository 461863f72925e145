/*
 * Acts on a decoded result when its button is tapped. It dismisses the dialog, then uses the
 * action tag to pick an Intent. URI opens data as a link, SMS opens a compose screen,
 * EMAIL_ADDRESS fills a send intent, GEO opens a map location and TEL opens the dialer.
 */
package net.qm.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

final class ResultActionListener implements View.OnClickListener {
    ResultActionListener(OtherResultActivity activity, String action, String data) {
        this.activity = activity;
        this.action = action;
        this.data = data;
    }

    public final void onClick(View view) {
        // The dialog is closed first, so it is dismissed even when the action matches no branch.
        activity.dialog.dismiss();
        // Tags are compared case-sensitively, and an unknown tag does nothing after the dismiss.
        if (action.equals("URI")) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            // The whole data string, prefix included, becomes the URI, so the data must already be
            // a complete link.
            Uri content_url = Uri.parse(data);
            i.setData(content_url);
            try {
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "\u5BF9\u4E0D\u8D77\u3002\u65E0\u6CD5\u6253\u5F00\u6240\u9700\u8F6F\u4EF6", Toast.LENGTH_LONG).show();
            }
        } else if (action.equals("SMS")) {
            // SMS data looks like prefix:number:body, for example "SMSTO:123:hi" gives number 123
            // and body "hi"; "SMSTO:123" has no body.
            int numberEnd = data.indexOf(":") == data.lastIndexOf(":") ? data.length() : data.lastIndexOf(":");
            String arr[] = data.split(":");
            int len = arr.length;
            Uri smsToUri = Uri.parse("smsto:" + data.substring(data.indexOf(":") + 1, numberEnd));
            Intent itSend = new Intent(Intent.ACTION_SENDTO, smsToUri);
            // split drops trailing empty strings, so "SMSTO:123:" gives a length of 2. numberEnd
            // is then the final colon, the number is "123", and the else branch sends an empty
            // body.
            if (len > 2) {
                itSend.putExtra("sms_body", data.substring(numberEnd + 1, data.length()));
                activity.startActivity(itSend);
            } else {
                itSend.putExtra("sms_body", "");
                activity.startActivity(itSend);
            }
        } else if (action.equals("EMAIL_ADDRESS")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            String fieldText = data.substring(data.indexOf(":") + 1, data.length() - 2);
            String fields[] = fieldText.split(";");
            // putExtra replaces an earlier value, so when a key repeats, the last field wins.
            for (int i = 0; i < fields.length; i++) {
                // Keys TO, SUB and BODY are matched ignoring case; a value that contains a colon
                // is cut at that colon, and an empty value is "".
                String field[] = fields[i].split(":");
                String key = field[0];
                String value = field.length > 1 ? field[1] : "";
                if (key.equalsIgnoreCase("TO")) {
                    // EXTRA_EMAIL expects a String array, so the single address is wrapped in one.
                    String email[] = {
                        value
                    };
                    intent.putExtra(Intent.EXTRA_EMAIL, email);
                }
                if (key.equalsIgnoreCase("SUB")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, value);
                }
                if (key.equalsIgnoreCase("BODY")) {
                    intent.putExtra(Intent.EXTRA_TEXT, value);
                }
            }

            activity.startActivity(intent);
        } else if (action.equals("GEO")) {
            Intent geoIntent = null;
            try {
                // Everything after the first colon is percent-encoded with Uri.encode before
                // "geo:" is put in front.
                geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + Uri.encode(data.substring(data.indexOf(":") + 1, data.length()))));
                // This flag removes the map activity from the task when the task is reset.
                geoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                activity.startActivity(geoIntent);
            } catch (ActivityNotFoundException e) {
                // The URI and GEO branches catch a missing handler app; the other branches let
                // ActivityNotFoundException propagate.
                Toast.makeText(activity, "\u5BF9\u4E0D\u8D77\u3002\u65E0\u6CD5\u6253\u5F00\u6240\u9700\u8F6F\u4EF6", Toast.LENGTH_LONG).show();
            }
        } else if (action.equals("TEL")) {
            // ACTION_DIAL only fills in the number in the dialer; the user still has to place the
            // call.
            String number = data.substring(data.indexOf(":") + 1, data.length());
            Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            activity.startActivity(it);
        }
    }

  
    
    /**
     * Its dialog field is what both this listener and OtherResultDismissListener close.
     */
    private OtherResultActivity activity;
	private final String action;
    /**
     * Raw payload; every branch except URI skips the text up to and including the first colon.
     */
    private final String data;
}
