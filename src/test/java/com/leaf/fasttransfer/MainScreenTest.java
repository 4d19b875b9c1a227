/*
 * Checks the main activity that AppTest sets up: the connect line before and after a PC request,
 * the drawer's five entries, and how back moves between a stacked screen, home and exit. content()
 * reads whatever fragment fills content_frame, and backReturnsHome asserts that each screen
 * returns to HomeFragment without closing the activity.
 */
package com.leaf.fasttransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.leaf.fasttransfer.db.HistoryDao;
import com.leaf.fasttransfer.main.HomeFragment;
import com.leaf.fasttransfer.main.TextFragment;
import com.leaf.fasttransfer.main.TransferFragment;
import com.leaf.fasttransfer.server.FileReceiver;
import com.leaf.fasttransfer.service.FileEvent;
import com.leaf.filetransfer.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen: connection state, the pause button, the drawer's five screens and back.
 */
public class MainScreenTest extends AppTest {

    Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks drawer entry n (0 = received files ... 4 = feedback), as a tap on its row does. */
    void openDrawerEntry(int n) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Position 0 is the header. The row is bound over a recycled one, as the list does.
        View recycled = drawer.getAdapter().getView(1, null, drawer);
        // Row n+1 is entry n, counting past the header; binding it over row 1's view means a
        // listener left over from row 1 would open the wrong screen.
        drawer.getAdapter().getView(n + 1, recycled, drawer).findViewById(R.id.item_layout).performClick();
        idle();
    }

    void backReturnsHome() {
        activity.onBackPressed();
        idle();
        assertTrue(content() instanceof HomeFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pcRequestShowsConnectedClientAndPauseDisconnects() throws Exception {
        assertEquals("Disconnected", text(R.id.connect_state));
        get("/");
        idle();
        // One page request connects the PC, and the line shows the requesting address and its
        // system.
        assertEquals("Connected: 127.0.0.1 (Windows 7)", text(R.id.connect_state));

        // The pause button disconnects at once, and the PC's next status poll reports 2, the
        // paused state.
        activity.findViewById(R.id.disconnect).performClick();
        assertEquals("Disconnected", text(R.id.connect_state));
        assertTrue(new String(get("/ajax")).endsWith("2_result_ok"));
    }

    @Test
    public void transferListsShowTheirRowsAndReceivedListGrows() {
        // sortOrder 1 marks a received row and 0 a shared one, so entry 0 lists only the received
        // row.
        HistoryDao.saveItem(ServerTest.row("received.pdf", 1));
        HistoryDao.insertItem(ServerTest.row("shared.pdf", 0));

        openDrawerEntry(0);
        TransferFragment received = (TransferFragment) content();
        assertEquals(1, received.getListAdapter().getCount());
        assertEquals("received.pdf", received.getListAdapter().getItem(0));
        FileEvent event = new FileEvent();
        event.item = ServerTest.row("new.pdf", 1);
        // A received-file event is added at the top of the list at once, with no idle().
        EventBus.getDefault().post(event);
        assertEquals("new.pdf", received.getListAdapter().getItem(0));
        backReturnsHome();

        openDrawerEntry(1);
        TransferFragment shared = (TransferFragment) content();
        // Posting the same received event while the shared list is showing leaves that list at one
        // row.
        EventBus.getDefault().post(event);
        assertEquals(1, shared.getListAdapter().getCount());
        assertEquals("shared.pdf", shared.getListAdapter().getItem(0));
        backReturnsHome();
    }

    @Test
    public void settingsPrivacyAndFeedback() {
        // Entries 2 and 3 show text screens, with the settings naming the receive folder and the
        // server address; entry 4 starts a mail intent instead of a screen.
        openDrawerEntry(2);
        assertTrue(content() instanceof TextFragment);
        String settings = ((TextView) content().getView()).getText().toString();
        assertTrue(settings.contains(FileReceiver.getReceiveDir()));
        assertTrue(settings.contains("http://127.0.0.1:5555"));
        backReturnsHome();

        openDrawerEntry(3);
        assertTrue(((TextView) content().getView()).getText().toString().startsWith("FastTransfer sends files only"));
        backReturnsHome();

        openDrawerEntry(4);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("FastTransfer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backPopsAStackedScreenAndHomeNeedsTwoPresses() {
        // Passing true puts the screen on the back stack, so one back pops it to home; at home,
        // the first back only shows a toast and the second finishes the activity.
        activity.showFragment(TextFragment.class, new Bundle(), "stacked", true);
        idle();
        backReturnsHome();

        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
