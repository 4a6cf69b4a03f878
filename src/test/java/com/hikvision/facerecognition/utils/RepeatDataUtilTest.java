package com.hikvision.facerecognition.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.facerecognition.net.jsonbean.FacePicInfoBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class RepeatDataUtilTest {

    /** Records 0, 2 and 3 are one person (3 linked through 2); record 1 stands alone. */
    private final List<FacePicInfoBean> list = new Gson().fromJson(
            "[{humanName:'a',relationPositions:[2]},{humanName:'b'},"
                    + "{humanName:'a',relationPositions:[0,3]},{humanName:'a'}]",
            new TypeToken<List<FacePicInfoBean>>() {
            }.getType());

    @Test
    public void handleDataKeepsTheFirstRecordOfEachPerson() {
        assertEquals(Arrays.asList(list.get(0), list.get(1)), RepeatDataUtil.handleData(list));
    }

    @Test
    public void repeatListHoldsThePersonsRecordsOrNullForASingleRecord() {
        List<FacePicInfoBean> repeats = RepeatDataUtil.getRepeatTmpList(list.get(0), list);
        assertEquals(3, repeats.size());
        assertSame(list.get(0), repeats.get(0));
        assertSame(list.get(2), repeats.get(1));
        assertSame(list.get(3), repeats.get(2));
        assertNull(RepeatDataUtil.getRepeatTmpList(list.get(1), list));
    }
}
