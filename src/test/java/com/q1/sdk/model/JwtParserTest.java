/*
 * Checks that UserRepositoryImpl.parseToken turns malformed tokens into an empty UserInfo without
 * throwing, and still reads the user id when only the middle segment of a three-part token is
 * readable.
 */
package com.q1.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.mvp.datasource.UserRepositoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JwtParserTest {

    @Test
    public void malformedTokenGivesAnEmptyUserWithoutThrowing() {
        assertNull(new UserRepositoryImpl().parseToken("not-a-token").getUserId());
        // Three segments whose middle one cannot be read also give an empty user rather than an
        // exception.
        assertNull(new UserRepositoryImpl().parseToken("a.%%%.c").getUserId());
        // The outer segments are junk and only the middle one carries data; the assertions expect
        // user id "7" from it and isVisitor false.
        UserInfo partial = new UserRepositoryImpl().parseToken("x." + "eyJVc2VySWQiOiI3In0" + ".y");
        assertEquals("7", partial.getUserId());
        assertFalse(partial.isVisitor());
    }
}
