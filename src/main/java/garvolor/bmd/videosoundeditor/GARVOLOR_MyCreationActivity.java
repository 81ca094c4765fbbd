/*
 * Lists the user's saved outputs on six pages, one fragment per edit type, in a ViewPager kept in
 * step with a horizontal RecyclerView of button labels. onCreate runs in a fixed order: fullscreen
 * and layout, constant setup, view lookup, click and size wiring, banner ad, output folder, then
 * pager and strip. The two views sync both ways: selecting a page scrolls and rebinds the strip,
 * and tapping a button moves the pager. viewPager is a public static field, so it always holds the
 * pager of the most recently created instance.
 */
package garvolor.bmd.videosoundeditor;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import garvolor.bmd.videosoundeditor.Adpater.GARVOLOR_Ad_btns;
import garvolor.bmd.videosoundeditor.Fragment.GARVOLOR_AddAudioFrag;
import garvolor.bmd.videosoundeditor.Fragment.GARVOLOR_AllVideoFrag;
import garvolor.bmd.videosoundeditor.Fragment.GARVOLOR_MixAudioFrag;
import garvolor.bmd.videosoundeditor.Fragment.GARVOLOR_RemovedAudioFrag;
import garvolor.bmd.videosoundeditor.Fragment.GARVOLOR_VideoToAudioFrag;
import garvolor.bmd.videosoundeditor.Fragment.GARVOLOR_VoiceChangerFrag;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyConstant;

public class GARVOLOR_MyCreationActivity extends AppCompatActivity {

    Context cn = this;
    ImageView back;
    public static ViewPager viewPager;
    GARVOLOR_MyPagerAdapter adapter;
    RecyclerView recyclerView;
    GARVOLOR_Ad_btns ad_btns;
    /**
     * Label i names page i, so this order must match the order of the addFragment calls below.
     */
    String[] sbtns = {"ALL", "MUTE AUDIO","ADD AUDIO TO VIDEO","MIXING","VIDEO TO AUDIO","VOICE CHANGER"};

    private FrameLayout adContainerView;
    AdView adView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.garvolor_my_creation);

        // The instance is discarded, so only the constructor's side effects matter; it runs before
        // the static videoPath is used further down.
        new GARVOLOR_MyConstant(cn);

        // Must come before click and setDesign, which both use back and would throw a
        // NullPointerException while it is still null.
        init();

        click();
        setDesign();

        // The listener is empty and nothing waits for it, so the banner request below is sent
        // without waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // The AdView is built in code and given its unit id from resources, then added to the
        // container before its size is set and it loads.
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);
        loadBanner();

        // Has no effect if the folder already exists.
        GARVOLOR_MyConstant.videoPath.mkdirs();

        // Insertion order sets page indices 0 to 5, matching the sbtns labels.
        adapter = new GARVOLOR_MyPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new GARVOLOR_AllVideoFrag());
        adapter.addFragment(new GARVOLOR_RemovedAudioFrag());
        adapter.addFragment(new GARVOLOR_AddAudioFrag());
        adapter.addFragment(new GARVOLOR_MixAudioFrag());
        adapter.addFragment(new GARVOLOR_VideoToAudioFrag());
        adapter.addFragment(new GARVOLOR_VoiceChangerFrag());


        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                (recyclerView).scrollToPosition(i);
                ad_btns.notifyDataSetChanged();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Horizontal and not reversed, so position 0 is at the left edge.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(cn, RecyclerView.HORIZONTAL, false);
        (recyclerView).setLayoutManager(layoutManager1);
        ad_btns = new GARVOLOR_Ad_btns(cn, sbtns, new GARVOLOR_Ad_btns.OnMyItemClick() {
            @Override
            public void OnMyClick(int position, String sp) {
                (viewPager).setCurrentItem(position);
                ad_btns.notifyDataSetChanged();
            }
        });
        (recyclerView).setAdapter(ad_btns);

    }

    private void setDesign() {

        int widthPixels = (getResources().getDisplayMetrics().widthPixels);
        int heightPixels = (getResources().getDisplayMetrics().heightPixels);

        // Scales an 80 px size from a 1080 px wide layout; on a 720 px screen 720*80 = 57600, and
        // 57600/1080 truncates to 53.
        int mywdth = (((widthPixels * 80) / 1080));

        // Square icon, centered in its RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mywdth, mywdth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params);

    }

    void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back icon acts like the system back button.
                onBackPressed();
            }
        });
    }

    void init() {
        viewPager = findViewById(R.id.view_pager);
        back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void loadBanner() {
        // Get the ad size with screen width.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);

        // Start loading the ad.
        adView.loadAd(adRequest);
    }
    /**
     * Converts the screen width from pixels to dp for an adaptive banner; for example 1080 px at
     * density 2.75 gives 392.7, cast down to 392.
     */
    private AdSize getAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
