package com.valsaro.myaccount.events.pojos;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.memostroubleshooting.d3.data.EditableData;
import com.valsaro.myaccount.events.pojos.shared.OsDetailEntity;

import org.junit.Test;

/** The event payloads carry the enums' wire values, not the constant names. */
public class WireValuesTest {

    @Test
    public void enumsAreWrittenAsTheirValues() {
        Gson gson = new Gson();
        assertEquals("{\"os_platform\":\"android\",\"os_version\":\"14\"}",
                gson.toJson(new OsDetailEntity().withOsPlatform(OsDetailEntity.OsPlatform.ANDROID).withOsVersion("14")));
        assertEquals("{\"a\":\"fine\",\"b\":\"3\"}", gson.toJson(new EditableData().withComment("fine").withRating(EditableData.Rating._3)));
        assertEquals(EditableData.Rating._5, gson.fromJson("{\"b\":\"5\"}", EditableData.class).getRating());
    }
}
