package com.q1.sdk.livedata;

import static org.junit.Assert.assertEquals;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.common.androidx.lifecycle.common.Lifecycle;
import com.q1.common.androidx.lifecycle.common.LifecycleOwner;
import com.q1.common.androidx.lifecycle.common.LifecycleRegistry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventBusTest {

    private static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    private static <T> List<T> observe(EventBus bus, Object key, Class<T> type) {
        final List<T> seen = new ArrayList<>();
        bus.with(key, type).observe(new Owner(), new Observer<T>() {
            @Override
            public void onChanged(T value) {
                seen.add(value);
            }
        });
        return seen;
    }

    /**
     * A presenter posts through EventBus before the dialog observes through MessageBus/UiEventBus
     * (e.g. SendTipEvent tips, InitConfigEvent): the dialog still gets the last value, and a
     * constant of the same name in another event enum is a different key.
     */
    @Test
    public void postedValueReachesLaterObserverOfTheSameKeyOnly() {
        EventBus.getInstance().getLiveData(UiEvents.SendTipEvent.updateTipTv, String.class).setValue("old");
        EventBus.getInstance().getEvent(UiEvents.SendTipEvent.updateTipTv, String.class).setValue("code sent");

        List<String> tips = observe(MessageBus.get(), UiEvents.SendTipEvent.updateTipTv, String.class);
        List<String> otherEnum = observe(UiEventBus.get(), UiEvents.TipHintEvent.updateTipTv, String.class);

        assertEquals(1, tips.size());
        assertEquals("code sent", tips.get(0));
        assertEquals(0, otherEnum.size());

        EventBus.get().get(UiEvents.SendTipEvent.updateTipTv, String.class).setValue("again");
        assertEquals("again", tips.get(1));
    }
}
