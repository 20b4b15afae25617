/*
 * Checks MatcherUtils' account, phone, password and ID-number rules on values just inside and just
 * outside each limit.
 */
package com.q1.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatcherRulesTest {

    @Test
    public void accountNamesAre4To32SafeCharacters() {
        assertTrue(MatcherUtils.matchUserName("ab_c.d-e@f"));
        assertFalse(MatcherUtils.matchUserName("abc"));
        assertFalse(MatcherUtils.matchUserName("ab cd"));
        // This name has 33 characters, one over the limit of 32.
        assertFalse(MatcherUtils.matchUserName("a23456789012345678901234567890123"));
    }

    @Test
    public void phonesAre11DigitsStartingWith1AndPasswords6To16() {
        assertTrue(MatcherUtils.isNumber11("13800138000"));
        assertFalse(MatcherUtils.isNumber11("23800138000"));
        assertTrue(MatcherUtils.matchPass("123456"));
        // Seventeen digits, one over the password limit of 16.
        assertFalse(MatcherUtils.matchPass("12345678901234567"));
    }

    @Test
    public void idNumbersNeedAValidDateAndChecksum() {
        // Under the national ID weighting this 17-digit body sums to 167, and 167 mod 11 = 2
        // selects the check character X, accepted in either case.
        assertTrue(MatcherUtils.isIDNumber("11010519491231002X"));
        assertTrue(MatcherUtils.isIDNumber("11010519491231002x"));
        // Month 13 makes the birth date invalid.
        assertFalse(MatcherUtils.isIDNumber("110105194913310028"));
        // The 15-digit form has a two-digit year and no check character.
        assertTrue(MatcherUtils.isIDNumber("110105491231002"));
        assertFalse(MatcherUtils.isIDNumber(""));
    }
}
