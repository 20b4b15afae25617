/*
 * Checks the lifecycle-aware value holder against a lifecycle driven by hand. An observer gets the
 * latest value when its owner becomes active, each new value while it stays active, and nothing
 * while stopped or after destruction.
 */
package com.q1.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.q1.common.androidx.lifecycle.MutableLiveData;
import com.q1.common.androidx.lifecycle.Observer;
import com.q1.common.androidx.lifecycle.common.Lifecycle;
import com.q1.common.androidx.lifecycle.common.LifecycleOwner;
import com.q1.common.androidx.lifecycle.common.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    /** A page that posts before it observes still shows the value; a closed page hears nothing. */
    @Test
    public void liveDataHandsTheLastValueToActiveOwnersOnly() {
        // The one-element array breaks a cycle: the owner must return the registry, and the
        // registry is built from the owner.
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
        // CREATED is not yet an active state, so observing delivers nothing.
        assertTrue(seen.isEmpty());
        // Resuming delivers "posted first", the value that was set before observe.
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        tips.setValue("second");
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // While the owner is stopped, both values are held back. On the next resume only "latest"
        // arrives, so "while stopped" never appears.
        tips.setValue("while stopped");
        tips.setValue("latest");
        registry[0].handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // The expected list gains nothing after this point: neither "after close" nor the later
        // move to RESUMED adds an entry.
        registry[0].setCurrentState(Lifecycle.State.DESTROYED);
        tips.setValue("after close");
        registry[0].setCurrentState(Lifecycle.State.RESUMED);

        assertEquals("[posted first, second, latest]", seen.toString());
    }
}
