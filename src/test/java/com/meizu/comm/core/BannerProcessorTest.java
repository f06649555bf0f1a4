/*
 * Robolectric tests for how BannerProcessor chooses between banner platforms, and for
 * MintegralBannerAdapter's status after a load. setUp starts AdServerStandIn, sets the app id, and
 * builds a processor over a new PlatformContainer and BannerListenerReceiver. It also builds a
 * BannerRequest whose container is a FrameLayout set as the activity's content.
 * loadGdtAndMintegral registers a prior GDT entry and a normal Mintegral entry and loads both. The
 * shown platform is read from the class of the container's first child. tearDown unregisters the
 * processor and removes its receiver from the BannerEventNotifier singleton, so the receiver does
 * not carry over into the next test.
 */
package com.meizu.comm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.meizu.ads.AdSlot;
import com.mintegral.msdk.out.MTGBannerView;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import standin.adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerProcessorTest {
    private static final String BLOCK = "TEST_BANNER_BLOCK";

    private BannerProcessor processor;
    private FrameLayout container;
    private BannerRequest request;

    @Before
    public void setUp() throws Exception {
        AdServerStandIn.start(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication(), "YOUR_APP_ID");
        processor = new BannerProcessor(new PlatformContainer(), new BannerListenerReceiver());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        AdSlot slot = new AdSlot.Builder().setBlockId(BLOCK).setInterval(30).build();
        // The first and last arguments are null; only the activity, the container and the slot are
        // given.
        request = new BannerRequest(null, activity, container, slot, null);
    }

    @After
    public void tearDown() {
        processor.unregister();
        BannerEventNotifier.getInstance().removeListener(processor.receiver);
        AdServerStandIn.stop();
    }

    private static PlatformConfig2 config(String entry, StrategyType type) throws Exception {
        // The prior flag follows the strategy type. The config's priority is filled from
        // showNumber, which is how the daily limit reaches it.
        PlatformInfo info = PlatformInfo.fromJson(new JSONObject(entry), type == StrategyType.Prior);
        return new PlatformConfig2().setType(type).setPlatformId(info.getName()).setAppId(info.getAppKey())
                .setPlacementId(info.getThirdBlockId()).setPriority(info.getShowNumber()).setAdInfo(info);
    }

    /** A prior GDT entry (rank 1, daily limit gdtLimit) and a general Mintegral one, both loaded. */
    private void loadGdtAndMintegral(int gdtLimit) throws Exception {
        PlatformConfig2 gdt = config("{name:GDT,appKey:'1110000001',thirdBlockId:'5000000002',showNumber:"
                + gdtLimit + "}", StrategyType.Prior);
        // The prior entry gets rank 1, and the normal entry gets a price of 1.0 instead.
        gdt.setRank(1);
        PlatformConfig2 mintegral = config("{name:Mintegral,appKey:'118000',appSecret:k,thirdBlockId:'210001',price:1.0}",
                StrategyType.Normal);
        mintegral.setPrice(1.0);
        Set<PlatformConfig2> configs = new HashSet<>();
        configs.add(gdt);
        configs.add(mintegral);
        // The same set is passed for both strategy types, prior first.
        processor.createPlatforms(BLOCK, StrategyType.Prior, configs, false);
        processor.createPlatforms(BLOCK, StrategyType.Normal, configs, false);
        processor.loadAd(request);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void priorPlatformBeatsNormalWhenBothAreReady() throws Exception {
        // With a limit of 0, the prior entry must still be chosen over the normal one.
        loadGdtAndMintegral(0);

        assertTrue(processor.showAd(request));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
    }

    @Test
    public void platformAtItsDailyShowLimitIsNotPicked() throws Exception {
        loadGdtAndMintegral(1);
        // GDT is shown once: its limit of 1 is reached, and after the next load it is passed over.
        assertTrue(processor.showAd(request));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
        // Reloading after the show makes both entries ready again, so the limit is what the next
        // choice has to follow.
        processor.loadAd(request);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(processor.showAd(request));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getChildAt(0) instanceof MTGBannerView);
    }

    @Test
    public void mintegralReloadThatFindsNoAdReportsFailureAfterAnEarlierSuccess() throws Exception {
        MintegralBannerAdapter mintegral = new MintegralBannerAdapter();
        mintegral.setAdInfo(PlatformInfo.fromJson(new JSONObject("{name:Mintegral,appKey:'118000',appSecret:k,thirdBlockId:'210001'}"), false));
        mintegral.setListener(request);
        mintegral.loadAd(request.getActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // After a filled load the status must be 11; after the reload that finds no ad it must be
        // 12.
        assertEquals(11, mintegral.getStatus());

        // noFill is a static field on MTGBannerView. The finally resets it, so later loads fill
        // even if the reload throws.
        MTGBannerView.noFill = true;
        try {
            mintegral.loadAd(request.getActivity());
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            MTGBannerView.noFill = false;
        }
        assertEquals(12, mintegral.getStatus());
    }
}
