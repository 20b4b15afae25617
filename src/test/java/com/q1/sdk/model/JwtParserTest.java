package com.q1.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.mvp.datasource.UserRepositoryImpl;
import com.q1.sdk.utils.Q1SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JwtParserTest {

    private static String token(String claims) throws Exception {
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString("{\"alg\":\"HS256\"}".getBytes("UTF-8"), flags) + "."
                + Base64.encodeToString(claims.getBytes("UTF-8"), flags) + ".c2ln";
    }

    @Test
    public void accessTokenClaimsBecomeTheUser() throws Exception {
        UserInfo user = new UserRepositoryImpl().parseToken(token("{\"UserId\":\"1001\",\"UserName\":\"tom\","
                + "\"IsVisitor\":\"True\",\"IsBindMobile\":false,\"IsPassWord\":true,\"RealNameStatus\":2,"
                + "\"NoneKid\":1,\"MobileNumber\":\"138****0000\",\"exp\":1900000000,\"IdCardLockedStatus\":0,"
                + "\"IdCardLockedMsg\":\"\",\"IsNewUser\":\"true\"}"));
        assertEquals("1001", user.getUserId());
        assertEquals("tom", user.getUserName());
        assertTrue(user.isVisitor());
        assertFalse(user.isBindMobile());
        assertEquals(2, user.getReadNameStatus());
        assertTrue(user.isNewUser());
        assertEquals("1001", Q1SpUtils.getUserId());
    }

    @Test
    public void malformedTokenGivesAnEmptyUserWithoutThrowing() {
        assertNull(new UserRepositoryImpl().parseToken("not-a-token").getUserId());
        assertNull(new JwtParser(null).getClaim("UserId").asString());
        assertNull(new JwtParser("a.%%%.c").getClaim("exp").asLong());
        UserInfo partial = new UserRepositoryImpl().parseToken("x." + "eyJVc2VySWQiOiI3In0" + ".y");
        assertEquals("7", partial.getUserId());
        assertFalse(partial.isVisitor());
    }
}
