package com.q1.sdk.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.q1.sdk.constant.ActionConstants;

import org.junit.Test;

public class EventParamsTest {

    /**
     * The ad adapters build their reports like this; the report adds the third-party fields
     * only for actions that start with Q1_THIRD_ACTION_PRE, as "key=value;" pairs.
     */
    @Test
    public void thirdPartyReportCarriesItsFieldsUnderThePrefixedAction() {
        EventParams params = new EventParams.Builder()
                .action(ActionConstants.Q1_THIRD_PURCHASE)
                .thirdSdkName(ActionConstants.Q1_NAME_KUAISHOU)
                .thirdAppPayNum("6.0")
                .thirdAppRandomPayNum("5.5")
                .thirdAppLevel(12)
                .thirdBuild();

        assertEquals(ActionConstants.Q1_THIRD_PURCHASE, params.getAction());
        assertEquals("kuaishou", params.getThirdsdkName());
        assertEquals("6.0", params.getThirdAppPayNum());
        assertEquals("5.5", params.getThirdAppRandomPayNum());
        assertEquals(12, params.getThirdAppLevel());
        assertFalse(params.isThirdAppRegisterSuccess());

        for (String action : new String[]{ActionConstants.Q1_THIRD_PURCHASE, ActionConstants.Q1_THIRD_REGISTER,
                ActionConstants.Q1_THIRD_CREATE_ROLE, ActionConstants.Q1_THIRD_LEVEL_UP,
                ActionConstants.Q1_THIRD_LOGIN, ActionConstants.Q1_THIRD_USER_UNIQUE_ID}) {
            assertTrue(action, action.startsWith(ActionConstants.Q1_THIRD_ACTION_PRE));
        }
        for (String key : new String[]{ActionConstants.Q1_THIRD_SDK_NAME, ActionConstants.Q1_THIRD_MSG,
                ActionConstants.Q1_THIRD_APP_ID, ActionConstants.Q1_THIRD_APP_NANE, ActionConstants.Q1_THIRD_APP_SECRET,
                ActionConstants.Q1_THIRD_USERUNIQUEID, ActionConstants.Q1_THIRD_PAYNUM,
                ActionConstants.Q1_THIRD_RANDOM_PAYNUM, ActionConstants.Q1_THIRD_ROLE_NAME,
                ActionConstants.Q1_THIRD_LOGIN_SUCCESS, ActionConstants.Q1_THIRD_REGISTER_SUCCESS,
                ActionConstants.Q1_THIRD_LOGIN_LEVEL}) {
            assertFalse(key, key.contains(";") || key.contains("="));
        }
    }
}
