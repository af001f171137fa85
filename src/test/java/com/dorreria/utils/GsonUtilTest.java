package com.dorreria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorreria.domain.MainDataArticle;
import com.dorreria.domain.MainDataArticleWapper;

import org.junit.Test;

public class GsonUtilTest {

    @Test
    public void parsesAnArticlePage() {
        MainDataArticleWapper page = GsonUtil.getObj("{\"nextPageNo\":\"2\",\"contents\":[{\"id\":\"5\",\"channel\":63,"
                + "\"dataNum\":\"12\",\"attachments\":[{\"path\":\"u/5.pdf\"}],\"viewGroups\":[{\"id\":\"3\"}]},{\"id\":\"6\"}]}",
                MainDataArticleWapper.class);
        assertEquals("2", page.getNextPageNo());
        MainDataArticle first = page.getContents().get(0);
        assertEquals(63, first.getChannel());
        assertEquals("12", first.getdataNum());
        assertEquals("u/5.pdf", first.getAttachments().get(0).getPath());
        assertEquals("3", first.getViewGroups().get(0).getId());
        assertTrue(page.getContents().get(1).getAttachments().isEmpty());
        assertTrue(page.getContents().get(1).getTags().isEmpty());
        assertNull(GsonUtil.getObj("", MainDataArticleWapper.class));
    }
}
