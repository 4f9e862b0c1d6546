package lib.core.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The usestyle value read from a book URL: a number, or -1 when there is none. */
public class StringUtilsTest {

    @Test
    public void toIntGivesMinusOneWithoutANumber() {
        // Surrounding spaces are trimmed; text that is not a number and null both give -1.
        assertEquals(2, StringUtils.toInt(" 2 "));
        assertEquals(-1, StringUtils.toInt("abc"));
        assertEquals(-1, StringUtils.toInt(null));
    }
}
