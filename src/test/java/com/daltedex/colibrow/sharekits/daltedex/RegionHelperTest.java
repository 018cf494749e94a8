/*
 * Checks how RegionHelper picks a region number and maps it to campaign and CDN addresses, with a
 * system property able to replace the campaign one. Each test runs under its own locale qualifier,
 * and the cached region is reset around every test so detection runs again.
 */
package com.daltedex.colibrow.sharekits.daltedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RegionHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The region is detected once a process: each test starts undetected. */
    @Before
    @After
    public void forgetRegion() throws Exception {
        // Reflection writes 0, the undetected state, into the private static cachedRegion before
        // and after each test.
        Field cached = RegionHelper.class.getDeclaredField("cachedRegion");
        cached.setAccessible(true);
        cached.setInt(null, 0);
        // Also drops any campaign server override a test set.
        System.clearProperty("sharekits.server");
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void simCountryComesBeforeLocaleAndPicksTheRegionsServers() {
        // An operator code makes the SIM side decide: the same zh-rCN locale gives 2 without it
        // and 3 with it.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("26201");
        assertEquals(3, RegionHelper.getRegion(context));
        assertEquals("https://campaign-eu.example", RegionHelper.getCampaignUrl(context, 3));
        assertEquals("http://cdn-sea.example", RegionHelper.getImeCdnUrl(context, 4));

        System.setProperty("sharekits.server", "http://127.0.0.1:8123");
        assertEquals("http://127.0.0.1:8123", RegionHelper.getCampaignUrl(context, 3));
        // Even with the override set, region 9 gives an empty string.
        assertEquals("", RegionHelper.getCampaignUrl(context, 9));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void withoutOperatorTheLocaleDecides() {
        assertEquals(2, RegionHelper.getRegion(context));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void anUnlistedLocaleIsOther() {
        assertEquals(1, RegionHelper.getRegion(context));
    }
}
