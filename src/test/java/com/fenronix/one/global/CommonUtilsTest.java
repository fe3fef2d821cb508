/*
 * Checks the input rules and the age arithmetic in CommonUtils, using fixed strings and dates
 * computed from today. Each rejected case differs from the accepted one in a single way.
 */
package com.fenronix.one.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommonUtilsTest {

    @Test
    public void checksPhonePasswordAndEmail() {
        assertTrue(CommonUtils.isValidPhone("13912345678"));
        // Rejected: ten digits, a second digit of 2, and a letter.
        assertFalse(CommonUtils.isValidPhone("1391234567"));
        assertFalse(CommonUtils.isValidPhone("12912345678"));
        assertFalse(CommonUtils.isValidPhone("1391234567a"));

        assertTrue(CommonUtils.isValidPassword("abc_123"));
        // Five characters is too short and seventeen too long; a space is refused even at a valid
        // length.
        assertFalse(CommonUtils.isValidPassword("abc12"));
        assertFalse(CommonUtils.isValidPassword("abcdefgh12345678x"));
        assertFalse(CommonUtils.isValidPassword("abc 123"));

        assertTrue(CommonUtils.isEmail("user.name@mail.example.com"));
        // No dot in the domain is refused, and so is a missing @.
        assertFalse(CommonUtils.isEmail("user@localhost"));
        assertFalse(CommonUtils.isEmail("user mail.com"));
    }

    @Test
    public void countsFullYearsFromBirthday() {
        assertEquals(30, CommonUtils.getAge(CommonUtils.getBirthdayFromAge(30)));
        Calendar dayAfter = Calendar.getInstance();
        dayAfter.add(Calendar.YEAR, -20);
        dayAfter.add(Calendar.DAY_OF_MONTH, 1);
        // A birthday one day short of twenty years gives nineteen, so only completed years count.
        assertEquals(19, CommonUtils.getAge(new SimpleDateFormat("yyyy-MM-dd").format(dayAfter.getTime())));
        // Unparsable and null input both give zero instead of throwing.
        assertEquals(0, CommonUtils.getAge("not a date"));
        assertEquals(0, CommonUtils.getAge(null));
    }
}
