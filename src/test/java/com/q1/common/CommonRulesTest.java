package com.q1.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.q1.common.androidx.lifecycle.MutableLiveData;
import com.q1.common.androidx.lifecycle.Observer;
import com.q1.common.androidx.lifecycle.common.Lifecycle;
import com.q1.common.androidx.lifecycle.common.LifecycleOwner;
import com.q1.common.androidx.lifecycle.common.LifecycleRegistry;
import com.q1.common.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void preferencesKeepValuesAndReadMissingKeysAsEmpty() {
        SpUtils.init(RuntimeEnvironment.getApplication());
        assertEquals("", SpUtils.getString("q1_user_id"));
        assertTrue(SpUtils.getBoolean("q1_need_mender_flag", true));
        SpUtils.putString("q1_user_id", "42");
        SpUtils.putBoolean("q1_debug", true);
        SpUtils.putInt("q1_start_num", 3);
        SpUtils.putLong("q1_redpacket_id", 1L << 40);
        assertEquals("42", SpUtils.getString("q1_user_id"));
        assertTrue(SpUtils.getBoolean("q1_debug"));
        assertEquals(3, SpUtils.getInt("q1_start_num"));
        assertEquals(1L << 40, SpUtils.getLong("q1_redpacket_id"));

        SpUtils.clear();
        assertEquals("", SpUtils.getString("q1_user_id"));
        assertFalse(SpUtils.getBoolean("q1_debug"));
        assertEquals(0, SpUtils.getInt("q1_start_num"));
    }

    /** A page that posts before it observes still shows the value; a closed page hears nothing. */
    @Test
    public void liveDataHandsTheLastValueToActiveOwnersOnly() {
        final LifecycleRegistry[] registry = new LifecycleRegistry[1];
        LifecycleOwner owner = new LifecycleOwner() {
            @Override
            public Lifecycle getLifecycle() {
                return registry[0];
            }
        };
        registry[0] = new LifecycleRegistry(owner);
        final List<String> seen = new ArrayList<>();
        MutableLiveData<String> tips = new MutableLiveData<>();
        tips.setValue("posted first");

        registry[0].setCurrentState(Lifecycle.State.CREATED);
        tips.observe(owner, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                seen.add(s);
            }
        });
        assertTrue(seen.isEmpty());
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        tips.setValue("second");
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        tips.setValue("while stopped");
        tips.setValue("latest");
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        registry[0].setCurrentState(Lifecycle.State.DESTROYED);
        tips.setValue("after close");
        registry[0].setCurrentState(Lifecycle.State.RESUMED);

        assertEquals("[posted first, second, latest]", seen.toString());
    }
}
