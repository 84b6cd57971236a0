/*
 * Robolectric tests that drive MainActivity through its three word lists and its tab bar. The
 * tests check the first-launch import, taps that flip a row, sideways swipes that move words
 * between lists, and saved scroll positions. The helpers build real MotionEvents at a row's
 * centre, feed them to the list, then idle the main looper so animations and removals finish.
 * wordState reads the stored state straight from WordDB. Throughout, state 2 goes with the middle
 * unsorted list, 1 with the learned list and 3 with the favourites.
 */
package com.example.mrguo.cet6word2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.mrguo.cet6word2.ProhibitScrollViewPager.ProhibitScrollViewPager;
import com.example.mrguo.cet6word2.WordDB.WordDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Text colour of each unselected tab; the selected tab shows white.
     */
    private static final int RED = Color.argb(255, 212, 68, 33);

    /** Starts MainActivity and, on a first launch, waits until the import has dismissed its dialog. */
    private static ActivityController<MainActivity> launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits at most 1000 rounds of 10 ms for the import's dialog to close, running queued
        // main-thread work between sleeps.
        for (int i = 0; i < 1000 && dialog != null && dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // One more idle runs work posted by the dialog's dismissal, even when no dialog was
        // showing.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private static ListView list(MainActivity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    private static View row(ListView list, int position) {
        // Only visible rows exist as children, so callers must keep the position on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, which is enough for a list that only reads
        // coordinates.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A finger goes down in the middle of a row and moves dx pixels sideways. */
    private static View press(ListView list, int position, float dx) {
        View row = row(list, position);
        // Sends one DOWN and five MOVEs, each a fifth of dx further along. With dx -450 the x goes
        // centre, -90, -180 and so on to -450, so the slop check can fire part way.
        for (int i = 0; i <= 5; i++) {
            list.dispatchTouchEvent(event(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    row.getWidth() / 2f + dx * i / 5, row.getTop() + row.getHeight() / 2f));
        }
        return row;
    }

    /** The finger lifts, and the row's animation runs. */
    private static void release(ListView list, View row, float dx) {
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, row.getWidth() / 2f + dx, row.getTop() + row.getHeight() / 2f));
        // One second of looper time is more than the 200 ms slide animation, so any removal has
        // run before the assertions.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap for dx 0, else a swipe. */
    private static void touch(ListView list, int position, float dx) {
        release(list, press(list, position, dx), dx);
    }

    private static int wordState(MainActivity activity, String english) {
        Cursor cursor = new WordDB(activity).getQueryFromWordTable();
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals(english)) {
                // Column 1 holds the English text and column 4 the state; -1 means the word was
                // not found.
                return cursor.getInt(4);
            }
        }
        return -1;
    }

    @Test
    public void firstLaunchImportsEveryWordOnceIntoTheUnsortedList() throws Exception {
        MainActivity activity = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertFalse(dialog.isShowing());

        // Counts the raw word list's lines, one per word, to compare with the list and the table.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                activity.getResources().openRawResource(R.raw.cetswordlist), "unicode"));
        int lines = 0;
        while (reader.readLine() != null) {
            lines++;
        }
        ListView list = list(activity, R.id.slideCutListView2);
        // Every imported word starts in the middle list, and the table holds the same number of
        // rows, so none was imported twice.
        assertEquals(lines, list.getAdapter().getCount());
        assertEquals(lines, new WordDB(activity).getQueryFromWordTable().getCount());
        assertEquals(0, list(activity, R.id.slideCutListView1).getAdapter().getCount());
        assertEquals(" abandon ", text(list, 0, R.id.word_english));
        assertEquals(" /əˈbændən/ ", text(list, 0, R.id.word_phonetic));
        assertEquals(" vt. 放弃；抛弃", text(list, 0, R.id.word_explaination));
        // State 2 is the unsorted state that the middle list shows.
        assertEquals(2, wordState(activity, " abandon "));
    }

    @Test
    public void anImportCutShortRunsAgainOnTheNextLaunch() throws Exception {
        // The app was stopped after two words had been imported.
        WordDB db = new WordDB(RuntimeEnvironment.getApplication());
        // Two rows already stored before launch stand for an import that stopped early.
        db.insertToWordTable(" abandon ", " /əˈbændən/ ", " vt. 放弃；抛弃", 2);
        db.insertToWordTable(" abnormal ", " /æbˈnɔːml/ ", " adj. 反常的；异常的", 2);
        ListView words = list(launch().get(), R.id.slideCutListView2);
        assertEquals(" abandon ", text(words, 0, R.id.word_english));
        // With abolish at position 2, the two stored words are not repeated at the top of the
        // list.
        assertEquals(" abolish ", text(words, 2, R.id.word_english));
    }

    @Test
    public void tappingARowFlipsItBetweenWordAndExplanation() throws Exception {
        ListView list = list(launch().get(), R.id.slideCutListView2);
        // dx 0 sends no moves past the slop, so the UP reaches the row as a click.
        touch(list, 0, 0);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.word_english).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.word_explaination).getVisibility());
        touch(list, 0, 0);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.word_english).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.word_explaination).getVisibility());
    }

    @Test
    public void tappingATabShowsItsPageAndRestylesTheTabs() throws Exception {
        MainActivity activity = launch().get();
        ProhibitScrollViewPager pager = (ProhibitScrollViewPager) activity.findViewById(R.id.vPager);
        TextView[] tabs = {(TextView) activity.findViewById(R.id.text1),
                (TextView) activity.findViewById(R.id.text2), (TextView) activity.findViewById(R.id.text3)};
        // The middle page, the unsorted list, is shown first.
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performClick();
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i == j ? Color.WHITE : RED, tabs[j].getCurrentTextColor());
                // The selected tab loses its ColorDrawable background, and every other tab keeps
                // one.
                assertEquals(i != j, tabs[j].getBackground() instanceof ColorDrawable);
            }
        }
    }

    @Test
    public void fastScrollSectionLeadsToTheFirstWordOfItsLetter() throws Exception {
        ListView list = list(launch().get(), R.id.slideCutListView2);
        assertTrue(list.isFastScrollEnabled());
        SectionIndexer indexer = (SectionIndexer) list.getAdapter();
        int position = indexer.getPositionForSection(Arrays.asList(indexer.getSections()).indexOf("c"));
        // Selecting one row earlier keeps both the first c word and the row before it on screen
        // for the two checks.
        list.setSelection(position - 1);
        shadowOf(getMainLooper()).idle();
        assertTrue(text(list, position, R.id.word_english).startsWith(" c"));
        assertFalse(text(list, position - 1, R.id.word_english).startsWith(" c"));
    }

    @Test
    public void secondLaunchImportsNothingAndRebuildsListsWithSavedPositions() throws Exception {
        ActivityController<MainActivity> first = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView words = list(first.get(), R.id.slideCutListView2);
        int width = words.getWidth();
        // A half-width swipe left moves abandon to the learned list. abnormal then becomes row 0,
        // and the right swipe makes it a favourite.
        touch(words, 0, -width / 2);
        touch(words, 0, width / 2);
        words.setSelection(10);
        shadowOf(getMainLooper()).idle();
        // Pausing and stopping is what saves the list positions that the second launch restores.
        first.pause().stop();

        MainActivity second = launch().get();
        // No new dialog appeared, so the second launch did not import again.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        words = list(second, R.id.slideCutListView2);
        // The two swiped words are still in the table but no longer in the middle list.
        assertEquals(new WordDB(second).getQueryFromWordTable().getCount() - 2, words.getAdapter().getCount());
        assertEquals(10, words.getFirstVisiblePosition());
        assertEquals(" abandon ", text(list(second, R.id.slideCutListView1), 0, R.id.word_english));
        assertEquals(" abnormal ", text(list(second, R.id.slideCutListView3), 0, R.id.word_english));
    }

    @Test
    public void backSavesListPositionsForTheNextLaunch() throws Exception {
        MainActivity first = launch().get();
        list(first, R.id.slideCutListView2).setSelection(7);
        shadowOf(getMainLooper()).idle();
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(7, list(launch().get(), R.id.slideCutListView2).getFirstVisiblePosition());
    }

    @Test
    public void unsortedRowSwipedLeftIsLearnedAndRightIsFavourite() throws Exception {
        MainActivity activity = launch().get();
        ListView words = list(activity, R.id.slideCutListView2);
        int count = words.getAdapter().getCount();
        // Row 1 is flipped first, so the next check can follow its flag after row 0 leaves.
        touch(words, 1, 0);
        touch(words, 0, -words.getWidth() / 2);
        assertEquals(count - 1, words.getAdapter().getCount());
        assertEquals(" abandon ", text(list(activity, R.id.slideCutListView1), 0, R.id.word_english));
        // State 1 is the learned list's state.
        assertEquals(1, wordState(activity, " abandon "));
        // The flipped row moved up with its flag.
        assertEquals(View.VISIBLE, row(words, 0).findViewById(R.id.word_explaination).getVisibility());
        // The recycled view came back to translation 0 after its slide-out.
        assertEquals(0f, row(words, 0).getTranslationX(), 0f);

        // abolish became row 1 after abandon left, and a right swipe sends it to favourites with
        // state 3.
        touch(words, 1, words.getWidth() / 2);
        assertEquals(count - 2, words.getAdapter().getCount());
        assertEquals(" abolish ", text(list(activity, R.id.slideCutListView3), 0, R.id.word_english));
        assertEquals(3, wordState(activity, " abolish "));
    }

    @Test
    public void learnedRowSwipedRightReturnsToUnsortedInWordOrder() throws Exception {
        MainActivity activity = launch().get();
        ListView words = list(activity, R.id.slideCutListView2);
        ListView passed = list(activity, R.id.slideCutListView1);
        // The left swipe moves abolish out, so the row now at position 2 is the next word.
        touch(words, 2, -words.getWidth() / 2);
        // That next word is flipped, so the test can tell the returned row from it.
        touch(words, 2, 0);
        // The learned list accepts a right swipe, which sends the word back to the middle list.
        touch(passed, 0, passed.getWidth() / 2);
        assertEquals(0, passed.getAdapter().getCount());
        assertEquals(" abolish ", text(words, 2, R.id.word_english));
        // abolish is back at its word order position and in state 2.
        assertEquals(2, wordState(activity, " abolish "));
        // Each row keeps its own side: the returned word shows its face, the flipped one behind it does not.
        assertEquals(View.VISIBLE, row(words, 2).findViewById(R.id.word_english).getVisibility());
        assertEquals(View.VISIBLE, row(words, 3).findViewById(R.id.word_explaination).getVisibility());
    }

    @Test
    public void favouriteRowSwipedLeftReturnsToUnsorted() throws Exception {
        MainActivity activity = launch().get();
        ListView words = list(activity, R.id.slideCutListView2);
        ListView favourites = list(activity, R.id.slideCutListView3);
        touch(words, 0, words.getWidth() / 2);
        // The favourites list accepts a left swipe, which returns abandon to row 0 of the middle
        // list.
        touch(favourites, 0, -favourites.getWidth() / 2);
        assertEquals(0, favourites.getAdapter().getCount());
        assertEquals(" abandon ", text(words, 0, R.id.word_english));
        assertEquals(2, wordState(activity, " abandon "));
    }

    @Test
    public void refusedDirectionsAndShortSwipesLeaveTheRowInPlace() throws Exception {
        MainActivity activity = launch().get();
        ListView words = list(activity, R.id.slideCutListView2);
        ListView passed = list(activity, R.id.slideCutListView1);
        ListView favourites = list(activity, R.id.slideCutListView3);
        int width = words.getWidth();
        // These two swipes put abandon in the learned list and abnormal in favourites, so each
        // side list has one row to test.
        touch(words, 0, -width / 2);
        touch(words, 0, width / 2);
        int count = words.getAdapter().getCount();

        // A row does not follow the finger in a direction that its page refuses.
        View row = press(passed, 0, -width / 2);
        assertEquals(0f, row.getTranslationX(), 0f);
        release(passed, row, -width / 2);
        // The favourites list refuses a right slide in the same way.
        row = press(favourites, 0, width / 2);
        assertEquals(0f, row.getTranslationX(), 0f);
        release(favourites, row, width / 2);
        // A sixth of the width is under the one-third threshold, so the row animates back and
        // stays.
        touch(words, 0, -width / 6);
        assertEquals(1, passed.getAdapter().getCount());
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals(count, words.getAdapter().getCount());
        // The words' states are unchanged by the refused and short slides.
        assertEquals(1, wordState(activity, " abandon "));
        assertEquals(3, wordState(activity, " abnormal "));
        assertEquals(0f, row(passed, 0).getTranslationX(), 0f);
        assertEquals(0f, row(words, 0).getTranslationX(), 0f);
        // Neither slide counted as a tap.
        assertEquals(View.VISIBLE, row(passed, 0).findViewById(R.id.word_english).getVisibility());
    }
}
