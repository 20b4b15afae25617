/*
 * Runs the compliance, channel-policy, agreement and regulatory views through public SDK calls,
 * clicking their buttons by id through GameHarness. The shared PrivacyPolicyCallback appends
 * agreed or refused to answers. The game's own callback is checked in game.calls, the stored
 * choice through shouldShowPrivacyPolicy and shouldShowChannelPrivacyPolicy, and the reported
 * actions in the harness log. Config values such as the agreement and privacy URLs are passed to
 * GameHarness.start as name-value pairs.
 */
package com.q1.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.utils.ResTransManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy policy, the channel's policy, the agreement pages and the regulatory pop-ups, as the
 * game calls them and the player answers them.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyJobTest {
    private final List<String> answers = new ArrayList<>();
    private final PrivacyPolicyCallback callback = new PrivacyPolicyCallback() {
        @Override
        public void onAgreed() {
            answers.add("agreed");
        }

        @Override
        public void onRefused() {
            answers.add("refused");
        }
    };

    @Test
    public void agreeingIsStoredReportedAndLetsTheSdkReadTheDevice() throws Exception {
        // The Android id is set in secure settings before start; the SDK must return an empty id
        // until the player agrees, and this value afterwards.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        GameHarness game = GameHarness.start();
        assertTrue(Q1PlatformSDK.shouldShowPrivacyPolicy());
        assertEquals("", Q1PlatformSDK.getAndroidId());

        Q1PlatformSDK.showComplianceView(callback);
        GameHarness.click(R.id.btn_agree_bc_pr03);

        assertEquals("[agreed]", answers.toString());
        // Agreeing reaches both the passed callback and the game's onAgreePriCallback with true.
        assertTrue(game.calls.contains("onAgreePriCallback:true"));
        assertFalse(Q1PlatformSDK.shouldShowPrivacyPolicy());
        assertEquals("9774d56d682e549c", Q1PlatformSDK.getAndroidId());
        // Both the privacyAgree and the openSdk logs are awaited after agreement.
        game.awaitLog("action", "privacyAgree");
        game.awaitLog("action", "openSdk");
    }

    @Test
    public void refusingAsksForConfirmationAndEndsWithTheCallback() throws Exception {
        // The agreement URL and product name are supplied so the refusal confirmation can fill its
        // placeholders; the screen text must hold no leftover %s.
        GameHarness game = GameHarness.start("userAgreementUrl", "http://sdkapi.4g.example.com:800/agreement", "productName", "星海");
        Q1PlatformSDK.showComplianceView(callback);
        GameHarness.click(R.id.btn_refuse_bc_pr02);
        assertFalse(GameHarness.screen(), GameHarness.screen().contains("%s"));
        // Cancelling the confirmation returns to the policy with no callback fired yet.
        GameHarness.click(R.id.btn_cancel_bc_ep02);
        assertTrue(answers.isEmpty());
        assertNotNull(GameHarness.find(R.id.btn_agree_bc_pr03));

        // A second refusal, confirmed, ends with refused, and the policy still has to be shown.
        GameHarness.click(R.id.btn_refuse_bc_pr02);
        GameHarness.click(R.id.btn_ok_bc_ep03);
        assertEquals("[refused]", answers.toString());
        assertTrue(game.calls.contains("onAgreePriCallback:false"));
        assertTrue(Q1PlatformSDK.shouldShowPrivacyPolicy());
        game.awaitLog("action", "privacyNotAgree");
        // the confirmation's title id goes through the resource table; an id it does not hold
        // (its background fill not done yet) is used as it is
        assertEquals(android.R.string.ok, ResTransManager.R(android.R.string.ok));
    }

    @Test
    public void theChannelPolicyKeepsThePlayersChoice() throws Exception {
        GameHarness.start();
        assertTrue(Q1PlatformSDK.shouldShowChannelPrivacyPolicy());
        Q1PlatformSDK.showChannelPrivacyPolicy(callback);
        GameHarness.click(R.id.btn_agree_bc_pr03);
        assertFalse(Q1PlatformSDK.shouldShowChannelPrivacyPolicy());

        // The channel policy can be shown again after agreeing, and refusing it then makes
        // shouldShowChannelPrivacyPolicy true again.
        Q1PlatformSDK.showChannelPrivacyPolicy(callback);
        GameHarness.click(R.id.btn_refuse_bc_pr02);
        assertTrue(Q1PlatformSDK.shouldShowChannelPrivacyPolicy());
        assertEquals("[agreed, refused]", answers.toString());
    }

    @Test
    public void agreementPagesAndRegulatoryViewsShowWhatTheConfigNames() throws Exception {
        // With ageAppropriate set to 1, showAgeUi shows a popup whose badge view stays visible
        // until closeAgeUi hides it.
        GameHarness game = GameHarness.start("userAgreementUrl", "http://sdkapi.4g.example.com:800/agreement",
                "privacyPolicyUrl", "http://sdkapi.4g.example.com:800/privacy", "ageAppropriate", 1);

        Q1PlatformSDK.showPrivacyPolicyView();
        assertEquals("http://sdkapi.4g.example.com:800/privacy", startedUrl(game));
        // Given 0, the view opens the agreement URL, while the no-argument form opens the privacy
        // URL.
        Q1PlatformSDK.showPrivacyPolicyView(0);
        assertEquals("http://sdkapi.4g.example.com:800/agreement", startedUrl(game));

        Q1PlatformSDK.showAgreementPage();
        GameHarness.idle();
        ListView terms = game.activity.findViewById(R.id.list_view);
        // With this config the agreement page's list is expected to hold two entries.
        assertEquals(2, terms.getAdapter().getCount());

        Q1PlatformSDK.showAgeUi();
        GameHarness.idle();
        // The age view lives in a popup window, so it is found through the application's latest
        // popup rather than the activity.
        View age = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_q1_fzp);
        assertEquals(View.VISIBLE, age.getVisibility());
        Q1PlatformSDK.closeAgeUi();
        GameHarness.idle();
        assertEquals(View.GONE, age.getVisibility());

        Q1PlatformSDK.showLogoffPage();
        assertNotNull(GameHarness.awaitView(R.id.rl_setting));
    }

    /**
     * Reads the url extra of the next activity the game activity started; each read takes that
     * intent off the shadow's queue, so each show call is followed by exactly one read.
     */
    private static String startedUrl(GameHarness game) {
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        return intent.getStringExtra("url");
    }
}
