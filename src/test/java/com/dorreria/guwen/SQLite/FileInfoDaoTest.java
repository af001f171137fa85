package com.dorreria.guwen.SQLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileInfoDaoTest {

    @Test
    public void storesAndFindsADownloadedFile() {
        FileInfoDao dao = new FileInfoDao(RuntimeEnvironment.getApplication());
        assertNull(dao.queryDate("7"));
        dao.addDate("7", "/sdcard/file/7.mp4");
        assertEquals("/sdcard/file/7.mp4", new FileInfoDao(RuntimeEnvironment.getApplication()).queryDate("7"));
        assertNull(dao.queryDate("8"));
    }
}
