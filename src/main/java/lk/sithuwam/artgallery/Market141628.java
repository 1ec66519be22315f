package lk.sithuwam.artgallery;

import android.content.Context;
import android.widget.Toast;

public class Market141628 {
    public void runIntent(Context context) {
    	String marketName = context.getApplicationContext().getResources().getString(R.string.Market141628_sublink);
    	
        if (AppFlags.isAmazonBuild()) {
    		//Amazon build, so convert this link
            final String amazonPackageName = AppFlags.getAmazonPackageName(marketName);
    		// An empty package name cannot form a link, so a toast reports the failure instead.
    		if (amazonPackageName.length() > 0) {
                AppFlags.openMarketLink(context, "amzn://apps/" + amazonPackageName, "http://www.amazon.com/gp/mas/dl/" + amazonPackageName);
    		} else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
    		}
        } else if (AppFlags.isAlternateMarketBuild()) {
            final String alternateMarketLink = AppFlags.getAlternateMarketLink(context, marketName);
            // A null or empty alternate link opens nothing and shows no message.
            if ((alternateMarketLink != null) && (!alternateMarketLink.equals(""))) {
                AppFlags.openMarketLink(context, alternateMarketLink, alternateMarketLink);
            }
        } else {
            //Convert market:// links to play.google.com/store/ link
            AppFlags.openMarketLink(context, "market://" + marketName,
                    ((marketName.startsWith("details?")) || (marketName.startsWith("developer?"))) ? "http://play.google.com/store/apps/" + marketName :
                    (marketName.startsWith("dev?") ? "https://play.google.com/store/apps/" + marketName :
                            "http://play.google.com/store/" + marketName));
    	}
	}
}
