/*
 * Pins down SafeFormat's parsing, comparing and ContentValues rules, whose edge cases callers
 * depend on.
 */
package com.peldevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeFormatTest {

    @Test
    public void parseRules() {
        // Absent values are null, the text "null", or "" and parse as 0.
        assertEquals(0, SafeFormat.getIntFromString(null));
        assertEquals(0, SafeFormat.getIntFromString("null"));
        assertEquals(0, SafeFormat.getIntFromString(""));
        // "07" also gives 0, so text with a leading zero is not read as a number. "12.7" gives 12,
        // so fractions are dropped rather than rounded.
        assertEquals(0, SafeFormat.getIntFromString("07"));
        assertEquals(42, SafeFormat.getIntFromString("42"));
        assertEquals(12, SafeFormat.getIntFromString("12.7"));
        // 3000000000 is above the int range and is clamped to Integer.MAX_VALUE, not wrapped or
        // rejected.
        assertEquals(Integer.MAX_VALUE, SafeFormat.getIntFromString("3000000000"));
        assertEquals(1.5f, SafeFormat.getFloatFromString("1.5"), 0f);
        assertEquals(0.5f, SafeFormat.getFloatFromString("0.5"), 0f);
        assertEquals(2.25, SafeFormat.getDoubleFromString("2.25"), 0);
        assertEquals(0.25, SafeFormat.getDoubleFromString("0.25"), 0);
        // getStringFromString maps both null and "null" to "" and returns any other text
        // unchanged.
        assertEquals("", SafeFormat.getStringFromString("null"));
        assertEquals("", SafeFormat.getStringFromString(null));
        assertEquals("x", SafeFormat.getStringFromString("x"));
    }

    /**
     * Unlike null or empty text, non-numeric text is not turned into 0: the NumberFormatException
     * reaches the caller.
     */
    @Test(expected = NumberFormatException.class)
    public void textThatIsNotNumericThrows() {
        SafeFormat.getIntFromString("abc");
    }

    @Test
    public void compareRules() {
        // null, "null" and "" all count as the same empty value.
        assertTrue(SafeFormat.compareTwoString(null, "null"));
        assertTrue(SafeFormat.compareTwoString("", null));
        assertFalse(SafeFormat.compareTwoString("a", "b"));
        // Whole-number comparison drops fractions first, so "12" equals "12.9". Double comparison
        // is by value, so "1.50" equals "1.5".
        assertTrue(SafeFormat.compareTwoNumString("12", "12.9"));
        assertFalse(SafeFormat.compareTwoNumString("12", "13"));
        assertTrue(SafeFormat.compareTwoDoubleString("1.50", "1.5"));
        assertFalse(SafeFormat.compareTwoDoubleString("1.5", "1.51"));
    }

    @Test
    public void contentValuesTakeThePresentKeysOnly() throws Exception {
        JSONObject json = new JSONObject("{\"name\":\"null\",\"count\":\"7\",\"ratio\":\"2.5\",\"price\":\"9.75\"}");
        ContentValues values = new ContentValues();

        // Each put reads the key from the JSON, stores the parsed value under the same key, and
        // returns it. "null" is stored as "" and returned as "".
        assertEquals("", SafeFormat.putStringToContentValues(values, json, "name"));
        assertEquals(7, SafeFormat.putIntToContentValues(values, json, "count"));
        assertEquals(2.5f, SafeFormat.putFloatToContentValues(values, json, "ratio"), 0f);
        assertEquals(9.75, SafeFormat.putDoubleToContentValues(values, json, "price"), 0);
        assertEquals("", values.getAsString("name"));
        assertEquals(Integer.valueOf(7), values.getAsInteger("count"));
        // Each of the four present keys has added exactly one entry.
        assertEquals(4, values.size());

        ContentValues untouched = new ContentValues();
        // For a missing key the string form returns null and the int form returns 0, and nothing
        // is written.
        assertNull(SafeFormat.putStringToContentValues(untouched, json, "missing"));
        assertEquals(0, SafeFormat.putIntToContentValues(untouched, json, "missing"));
        assertEquals(0, untouched.size());
    }
}
