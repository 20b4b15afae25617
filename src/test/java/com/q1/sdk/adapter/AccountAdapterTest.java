package com.q1.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.q1.sdk.entity.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The saved-account list: a row picks its account, its delete button deletes that account. */
@RunWith(RobolectricTestRunner.class)
public class AccountAdapterTest {

    @Test
    public void rowsPickAndDeleteTheirOwnAccount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        final AccountInfo.Account[] last = new AccountInfo.Account[1];
        AccountAdapter adapter = new AccountAdapter(activity);
        adapter.setListener(new AccountAdapter.OnAccountActionListener() {
            @Override
            public void onItemClick(int position, View view, AccountInfo.Account data) {
                events.add("pick " + position + " " + data.getUsername());
                last[0] = data;
            }

            @Override
            public void onDeleteClick(View view, AccountInfo.Account data) {
                events.add("delete " + data.getUsername());
                last[0] = data;
            }
        });
        AccountInfo.Account first = account("first");
        AccountInfo.Account second = account("second");
        adapter.setAccounts(Arrays.asList(first, second));

        ViewGroup parent = new FrameLayout(activity);
        ViewGroup row = (ViewGroup) adapter.getView(1, null, parent);
        row.getChildAt(1).performClick();
        assertSame(second, last[0]);
        // A recycled row takes the account of its new position.
        row = (ViewGroup) adapter.getView(0, row, parent);
        row.performClick();
        row.getChildAt(1).performClick();

        assertEquals(Arrays.asList("delete second", "pick 0 first", "delete first"), events);
    }

    private static AccountInfo.Account account(String name) {
        AccountInfo.Account account = new AccountInfo.Account();
        account.setUsername(name);
        account.setPassword("pw-" + name);
        return account;
    }
}
