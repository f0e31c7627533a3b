/*
 * Robolectric tests that open the chooser from ExampleActivity's button over a fake media provider
 * holding four photos, then drive it by touch and back keys. They check recent order and theme
 * colours, album grouping and switching, the selection limit and button states, and the preview's
 * effect on the grid. They also check the result handed back on confirm, and that closing by back,
 * cancel or confirm frees the shared pages so a later dialog works.
 */
package com.velvenix.ui.photo.chooser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ui.R;
import com.common.ui.example.ExampleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import media.MediaProvider;

@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MediaProvider provider;
    private ActivityController<ExampleActivity> controller;
    private ExampleActivity activity;
    private String a, b, c, d;

    @Before
    public void setUp() throws Exception {
        // The provider is registered under the media authority, so the MediaStore URIs the chooser
        // queries reach it.
        provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = controller.get();
        // The dates added set the expected newest-first order b, c, a, d; the buckets give one
        // photo in the first and three in the second.
        a = insert("a.jpg", "相机", 100);
        b = insert("b.jpg", "微信", 300);
        c = insert("c.jpg", "相机", 200);
        d = insert("d.jpg", "相机", 50);
    }

    @After
    public void tearDown() {
        // Destroying the activity also destroys the dialog's pages, whose onDestroy clears the
        // static listeners before the next test.
        controller.destroy();
        provider.shutdown();
    }

    private String insert(String name, String bucket, long dateAdded) throws Exception {
        // Each photo gets a real file path in a temporary folder, which the rule removes after the
        // test.
        String path = folder.newFile(name).getPath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }

    /**
     * A finger's tap on the middle of the view, given to its window, which hands it to the page
     * on top.
     */
    private static void tap(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Coordinates are in window space, the space the root view's dispatch uses, aimed at the
        // view's centre.
        float x = location[0] + view.getWidth() / 2f, y = location[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        // Idling a second of clock time lets the click, and any fragment transaction or animation
        // it starts, finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ChoosePhotoDialog open() {
        ViewGroup container = activity.findViewById(ExampleActivity.CONTAINER_ID);
        // Child 0 of the frame is the photo fragment's layout, and its child 0 is the button that
        // opens the dialog.
        tap(((ViewGroup) container.getChildAt(0)).getChildAt(0));
        return (ChoosePhotoDialog) activity.getSupportFragmentManager().findFragmentByTag("ChoosePhotoDialog");
    }

    private static View top(ChoosePhotoDialog dialog) {
        ViewGroup container = dialog.getView().findViewById(R.id.fragment_container);
        // Pages are stacked in the dialog's fragment container, and the last child is the one on
        // top.
        return container.getChildAt(container.getChildCount() - 1);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static GridView grid(ChoosePhotoDialog dialog) {
        GridView grid = top(dialog).findViewById(R.id.gv_photos_ar);
        assertNotNull("the photo grid is on top", grid);
        return grid;
    }

    private ArrayList<String> paths(GridView grid) {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            paths.add(((PhotoModel) grid.getItemAtPosition(i)).getPath());
        }
        return paths;
    }

    private String result() {
        ViewGroup photoPage = (ViewGroup) ((ViewGroup) activity.findViewById(ExampleActivity.CONTAINER_ID)).getChildAt(0);
        // Child 1 of the photo page is the text view the callback fills.
        return ((TextView) photoPage.getChildAt(1)).getText().toString();
    }

    private static void back(ChoosePhotoDialog dialog) {
        long time = SystemClock.uptimeMillis();
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        // idle runs whatever the key posts to the main looper before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openShowsRecentPhotosOverAlbumListInThemeColors() {
        ChoosePhotoDialog dialog = open();

        assertTrue(dialog.getDialog().isShowing());
        // Recent photos come newest first: dates 300, 200, 100 and 50 give b, c, a, d.
        assertEquals(Arrays.asList(b, c, a, d), paths(grid(dialog)));
        assertEquals("最近照片", text(top(dialog), R.id.title_title));
        // ExampleActivity passes 0 for both theme colours, and the title is expected in
        // colorPrimary and colorAccent.
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) top(dialog).findViewById(R.id.title_layout).getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.colorAccent), ((TextView) top(dialog).findViewById(R.id.title_title)).getCurrentTextColor());
        ViewGroup container = dialog.getView().findViewById(R.id.fragment_container);
        // The album list sits below the grid as child 0.
        assertNotNull(container.getChildAt(0).findViewById(R.id.lv_ablum_ar));

        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (ChoosePhotoDialog) activity.getSupportFragmentManager().findFragmentByTag("ChoosePhotoDialog");
        // After recreation the dialog comes back with its two pages, not four, and the grid shows
        // the same order.
        assertEquals(2, ((ViewGroup) dialog.getView().findViewById(R.id.fragment_container)).getChildCount());
        assertEquals(Arrays.asList(b, c, a, d), paths(grid(dialog)));
    }

    @Test
    public void albumListGroupsBucketsAndOpensEachAlbum() {
        ChoosePhotoDialog dialog = open();
        // The grid's left title text goes back to the album list.
        tap(top(dialog).findViewById(R.id.title_left_txt));
        ListView albums = top(dialog).findViewById(R.id.lv_ablum_ar);

        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < albums.getCount(); i++) {
            AlbumModel album = (AlbumModel) albums.getItemAtPosition(i);
            rows.add(album.getName() + " " + album.getCount());
        }
        // Row 0 counts all four photos; the bucket rows follow their newest photo, b at 300 in one
        // bucket before c at 200 in the other.
        assertEquals(Arrays.asList("最近照片 4", "微信 1", "相机 3"), rows);

        // Row 2 is the three-photo bucket, and it opens a grid of c, a, d.
        tap(albums.getChildAt(2));
        assertEquals("相机", text(top(dialog), R.id.title_title));
        assertEquals(Arrays.asList(c, a, d), paths(grid(dialog)));

        tap(top(dialog).findViewById(R.id.title_left_txt));
        // The same ListView is used again, so the album page was kept while the album grid was on
        // top.
        tap(albums.getChildAt(0));
        assertEquals("最近照片", text(top(dialog), R.id.title_title));
        assertEquals(Arrays.asList(b, c, a, d), paths(grid(dialog)));
    }

    @Test
    public void selectionTogglesWithinLimitAndEnablesButtons() {
        ChoosePhotoDialog dialog = open();
        GridView grid = grid(dialog);
        TextView scan = top(dialog).findViewById(R.id.choosephoto_scan);
        TextView confirm = top(dialog).findViewById(R.id.choosephoto_confirm);
        int gray = activity.getResources().getColor(R.color.TextGray);

        // With nothing selected, confirm and preview do nothing: the dialog stays open with the
        // same grid on top, and confirm is grey.
        tap(confirm);
        tap(scan);
        assertTrue(dialog.getDialog().isShowing());
        assertSame(grid, grid(dialog));
        assertEquals(gray, confirm.getCurrentTextColor());

        // Four taps under limit 3: the fourth is refused, so the label counts 3 and photo 3 stays
        // unselected.
        for (int i = 0; i < 4; i++) {
            tap(grid.getChildAt(i));
        }
        assertEquals("确定(3)", confirm.getText().toString());
        assertFalse(((PhotoModel) grid.getItemAtPosition(3)).isSelected());
        assertEquals(activity.getResources().getColor(R.color.colorAccent), scan.getCurrentTextColor());

        // Tapping the three chosen cells clears them, which drops the count from the label and
        // greys preview again.
        for (int i = 0; i < 3; i++) {
            tap(grid.getChildAt(i));
        }
        assertEquals("确定", confirm.getText().toString());
        assertEquals(gray, scan.getCurrentTextColor());
    }

    @Test
    public void previewDeselectsAndReturnsToUpdatedGrid() {
        ChoosePhotoDialog dialog = open();
        GridView grid = grid(dialog);
        tap(grid.getChildAt(0));
        tap(grid.getChildAt(1));
        // The preview gets photos 0 and 1.
        tap(top(dialog).findViewById(R.id.choosephoto_scan));

        View preview = top(dialog);
        assertEquals("1/2", text(preview, R.id.title_title));
        CheckBox check = preview.findViewById(R.id.choosephoto_scan_check);
        assertTrue(check.isChecked());
        // Unchecking the first photo clears its flag, yet the pager still holds two pages.
        tap(check);
        ((ViewPager) preview.findViewById(R.id.vp_scan)).setCurrentItem(1);
        assertEquals("2/2", text(preview, R.id.title_title));
        // The second photo is still selected, so its box shows checked.
        assertTrue(check.isChecked());

        tap(preview.findViewById(R.id.title_left_txt));
        // Leaving the preview destroys it, which clears its static listener.
        assertNull(ChoosePhotoScanFragment.mPhotoListener);
        assertSame(grid, grid(dialog));
        assertEquals("确定(1)", text(top(dialog), R.id.choosephoto_confirm));
        // The grid shares the PhotoModel objects, so the flag cleared in the preview shows in its
        // cells and in confirm's count of 1.
        assertFalse(((CheckBox) grid.getChildAt(0).findViewById(R.id.photo_check)).isChecked());
        assertTrue(((CheckBox) grid.getChildAt(1).findViewById(R.id.photo_check)).isChecked());
    }

    @Test
    public void confirmClosesAndHandsPathsToCallback() {
        ChoosePhotoDialog dialog = open();
        tap(grid(dialog).getChildAt(2));
        tap(grid(dialog).getChildAt(0));
        tap(top(dialog).findViewById(R.id.choosephoto_confirm));

        assertNull(dialog.getDialog());
        // The third cell was tapped before the first, yet the result lists b before a, in grid
        // order, one path per line; the closed dialog has no Dialog left.
        assertEquals(b + "\n" + a, result());
    }

    @Test
    public void backAndCancelNavigateAndSecondDialogWorks() {
        ChoosePhotoDialog dialog = open();
        // The left text on the grid opens the album list; on the album list it closes the dialog.
        tap(top(dialog).findViewById(R.id.title_left_txt));
        assertNotNull(top(dialog).findViewById(R.id.lv_ablum_ar));
        tap(top(dialog).findViewById(R.id.title_left_txt));
        assertFalse(dialog.isAdded());
        // The closed dialog is held by no shared page.
        assertNull(ChoosePhotoAlbumListFragment.mPhotoListener);
        assertNull(ChoosePhotoListFragment.mChoosePhotoListener);

        dialog = open();
        // The right title text cancels and closes the dialog.
        tap(top(dialog).findViewById(R.id.title_right_txt));
        assertFalse(dialog.isAdded());

        dialog = open();
        // The back key steps the same way as the left text: from the grid to the album list, then
        // closed.
        back(dialog);
        assertNotNull(top(dialog).findViewById(R.id.lv_ablum_ar));
        back(dialog);
        assertFalse(dialog.isAdded());

        dialog = open();
        // A fourth dialog still selects and returns d, photo 3 in recent order.
        tap(grid(dialog).getChildAt(3));
        tap(top(dialog).findViewById(R.id.choosephoto_confirm));
        assertFalse(dialog.isAdded());
        assertEquals(d, result());
    }
}
