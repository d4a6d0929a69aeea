package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web pages' client: links load in the page itself, unless the flags send web links
 * (openWebLinksOutside) or other schemes such as tel: and mailto: (openOtherLinksOutside) to the
 * apps that handle them.
 */
public class CustomWebViewClient extends WebViewClient {

    private final boolean openWebLinksOutside;
    private final boolean openOtherLinksOutside;

    public CustomWebViewClient(boolean openWebLinksOutside, boolean openOtherLinksOutside) {
        this.openWebLinksOutside = openWebLinksOutside;
        this.openOtherLinksOutside = openOtherLinksOutside;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean webLink = url.startsWith("http://") || url.startsWith("https://");
        if (webLink ? openWebLinksOutside : openOtherLinksOutside) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link; ignore it.
            }
            return true;
        }
        return false;
    }
}
