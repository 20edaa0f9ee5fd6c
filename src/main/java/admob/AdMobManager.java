/*
 * Keeps one interstitial ad for the whole process and tracks whether it can be shown. initAds must
 * run first, because loadAd, showAd and the listener all use the ad object it creates. It also
 * attaches a listener that updates the shared isAdReady flag and starts the first load. loadAd and
 * showAd post their work to the main looper, so callers on other threads can use them.
 */
package admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobManager {

    private static AdMobManager instance;
    private InterstitialAd mInterstitialAd;
    private boolean isAdReady = false;

    protected AdMobManager() {

    }

    public static AdMobManager getInstance() {

        if (instance == null) {
            instance = new AdMobManager();
        }
        return instance;
    }

    public void initAds(final Context context) {

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");//FULL SCREEN
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // isReady reports true from here until the ad fails to load, leaves the app or is
                // closed.
                isAdReady = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                isAdReady = false;
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {
                isAdReady = false;
            }

            @Override
            public void onAdClosed() {
                isAdReady = false;
                // Closing clears the flag and at once requests the next ad, so a fresh ad is being
                // fetched after each show.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadAd() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                    }
                }
        );
    }

    public boolean isReady() {
        return isAdReady;
    }

    public void showAd() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The SDK's own loaded check guards show, so calling showAd with nothing loaded
                // does nothing.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }
}
