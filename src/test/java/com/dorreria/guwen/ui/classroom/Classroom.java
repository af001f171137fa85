package com.dorreria.guwen.ui.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreria.guwen.Screens;
import com.dorreria.guwen.util.Utils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.portal.PortalServer;
import stub.portal.Store;

/** Test helpers for the classroom: the portal stand-in, a login, a hosted tab, a finger's pull, list rows. */
final class Classroom {
    /** Seed users' tokens. */
    static final String ZHANG = "seedtoken1", WANG = "apptoken20";

    static Context app() {
        try {
            PortalServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return RuntimeEnvironment.getApplication();
    }

    static void logIn(String token) {
        Utils.saveDatalogin(app(), "token", token);
    }

    /** Shows a tab of the classroom in a screen of its own, as the main screen's pager does. */
    static FragmentActivity host(Fragment tab) {
        app();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return screen;
    }

    /** A finger drags the refresh layout down (refresh) or up at the list's end (load more) and lets go. */
    static void pull(View layout, ListView list, boolean up) {
        list.setSelection(up ? list.getCount() - 1 : 0);
        Screens.idleUntil(() -> !list.canScrollVertically(up ? 1 : -1));
        float dy = up ? -500 : 500;
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 10},
                {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], 100, 300 + e[1], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Lets a pull's 2 s delay and any request it makes run their course. */
    static void settle() {
        long end = System.currentTimeMillis() + 2500;
        Screens.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** A refresh shows a whole first page of n rows; the load more after it gets no rows and keeps the list shown. */
    static void refreshThenEmptyPage(View layout, ListView list, int n) {
        pull(layout, list, false);
        assertTrue(Screens.idleUntil(() -> rows(list) == n));
        pull(layout, list, true);
        settle();
        assertEquals(n + " " + View.VISIBLE, rows(list) + " " + list.getVisibility());
    }

    /** Adds n copies of the lesson to the stand-in, newest of all; the caller removes them. */
    static List<JsonObject> copies(JsonObject lesson, int n) {
        List<JsonObject> copies = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            JsonObject copy = lesson.deepCopy();
            copy.addProperty("id", Store.nextId("lives"));
            Store.list("lives").add(copy);
            copies.add(copy);
        }
        return copies;
    }

    /** Stores a lesson of this status without an id, oldest of all: the stand-in fails the page it falls on. The caller removes it. */
    static JsonObject brokenLesson(String status) {
        JsonObject broken = new JsonObject();
        broken.addProperty("status", status);
        Store.list("lives").add(broken);
        return broken;
    }

    /** A load more that the stand-in fails (a lesson of this status without an id), then, with that lesson gone, one more. */
    static void failedThenLoadMore(View layout, ListView list, String status) {
        JsonObject broken = brokenLesson(status);
        try {
            pull(layout, list, true);
            settle();
        } finally {
            Store.list("lives").remove(broken);
        }
        pull(layout, list, true);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The next screen started: its class and extras. */
    static String started(Activity from) {
        Intent next = Screens.nextStarted(from);
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getExtras().toString().replaceAll(".*\\{|}.*", "");
    }

    static int rows(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The text of view id in row position of the list, as its adapter binds it. */
    static String cell(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Clicks the view and waits for the toast it brings. */
    static String toastAfter(Activity screen, int id) {
        ShadowToast.reset();
        Screens.click(screen, id);
        return toast();
    }

    static String toast() {
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
