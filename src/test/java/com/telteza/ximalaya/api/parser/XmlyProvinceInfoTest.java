/*
 * Feeds copyValues a province reply. The numeric id and code must come back as strings, a known
 * key that is absent must read as an empty string, and a key outside the known set, "extra", must
 * not be stored.
 */
package com.telteza.ximalaya.api.parser;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlyProvinceInfoTest {

    @Test
    public void provinceReplyFillsKnownKeysAndBlanksMissingOnes() throws Exception {
        XmlyProvinceInfo info = new XmlyProvinceInfo();
        info.copyValues(new JSONObject("{\"id\":7,\"province_name\":\"Hebei\",\"province_code\":130000,\"extra\":1}"));
        assertEquals("7", info.getID());
        assertEquals("Hebei", info.getName());
        assertEquals("130000", info.getProvinceCode());
        assertEquals("", info.get("kind"));
        assertEquals(false, info.containKey("extra"));
    }
}
