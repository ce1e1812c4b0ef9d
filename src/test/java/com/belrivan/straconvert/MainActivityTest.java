/*
 * Robolectric tests that drive MainActivity through its category buttons, unit buttons and input
 * fields, then check labels, conversion results and which unit is highlighted as the source. Each
 * test gets a freshly set-up activity from start(). Typing goes through type(), which appends
 * characters and then idles the main looper, so the conversions posted by the text watcher have
 * run before any assertion. Highlighting is read from the drawable resource id each background was
 * created from.
 */
package com.belrivan.straconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Index i names a unit button, and the tests pair it with editTexts[i] and textViews[i].
     */
    private static final int[] UNITS = {R.id.item_button0, R.id.item_button1, R.id.item_button2, R.id.item_button3,
            R.id.item_button4, R.id.item_button5, R.id.item_button6, R.id.item_button7, R.id.item_button8, R.id.item_button9};

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Button unit(int index) {
        return activity.findViewById(UNITS[index]);
    }

    private static int background(View view) {
        // Yields the drawable resource the background was inflated from, so a selected unit reads
        // as xz and an unselected one as xz2.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    // Types one character at a time, then runs the conversion that the watcher posts.
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
        // Runs the tasks posted to the main looper, which is where the conversion happens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private double result(int index) {
        // parseDouble throws on an empty label, so this is only called where a converted value is
        // expected.
        return Double.parseDouble(activity.textViews[index].getText().toString());
    }

    @Test
    public void startShowsCategoriesAndLengthUnits() {
        int[] categories = {R.id.lengthBtn, R.id.areahBtn, R.id.weightBtn, R.id.capacityBtn, R.id.powerBtn, R.id.pressureBtn};
        String[] labels = {"长度", "面积", "重量", "容量", "功率", "压强"};
        for (int i = 0; i < categories.length; i++) {
            assertEquals(labels[i], ((Button) activity.findViewById(categories[i])).getText().toString());
        }
        for (int i = 0; i < UNITS.length; i++) {
            assertEquals(MainActivity.LENGTH[i], unit(i).getText().toString());
        }
        assertEquals(10, activity.editTexts.length);
        assertEquals(10, activity.textViews.length);
        assertEquals(R.drawable.selector_button2, background(activity.findViewById(R.id.lengthBtn)));
        assertEquals(R.drawable.xz, background(unit(0)));
    }

    @Test
    public void typedValueConvertsEmptyingClearsAndTextIsZero() {
        type(activity.editTexts[0], "1000");
        // With 1000 in unit 0, unit 2 shows 1000 × 100 = 100000 and unit 8 shows 1000 / 1000 = 1.
        assertEquals(100000.0, result(2), 1e-9);
        assertEquals(1.0, result(8), 1e-9);

        activity.editTexts[5].setText("3");
        // Emptying the source field also empties every other field, so the "3" put into field 5 is
        // cleared.
        activity.editTexts[0].getText().clear();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", activity.editTexts[5].getText().toString());

        type(activity.editTexts[0], "x");
        // Non-numeric input converts as zero rather than failing.
        assertEquals(0.0, result(2), 0);

        activity.findViewById(R.id.powerBtn).performClick();
        type(activity.editTexts[0], "1000");
        // In the power category, 1000 in unit 0 shows as 1000 / 745.7 ≈ 1.341 in unit 3.
        assertEquals(1000 / 745.7, result(3), 1e-3);
    }

    @Test
    public void unitButtonChoosesTheSource() {
        type(activity.editTexts[0], "1000");
        unit(4).performClick();
        assertEquals(R.drawable.xz, background(unit(4)));
        assertEquals(R.drawable.xz2, background(unit(0)));
        assertTrue(activity.editTexts[4].hasFocus());

        type(activity.editTexts[4], "2");
        // Typing into the new source clears the old source and leaves the source's own result
        // label empty.
        assertEquals("", activity.editTexts[0].getText().toString());
        assertEquals("", activity.textViews[4].getText().toString());
        // 2 in unit 4 gives 0.6096 in unit 0, which is 0.3048 per unit.
        assertEquals(0.6096, result(0), 1e-4);
    }

    @Test
    public void focusedFieldBecomesTheSource() {
        // Focus alone moves the highlight, with no button click.
        activity.editTexts[6].requestFocus();
        assertEquals(R.drawable.xz, background(unit(6)));
        assertEquals(R.drawable.xz2, background(unit(0)));

        type(activity.editTexts[6], "1");
        assertEquals(0.9144, result(0), 1e-4);
    }

    @Test
    public void categoryButtonSwitchesTheUnits() {
        type(activity.editTexts[0], "1000");
        unit(4).performClick();
        Button weight = activity.findViewById(R.id.weightBtn);
        weight.performClick();

        // Units past WEIGHT.length must be GONE and disabled, and every field and label is
        // cleared, so nothing typed in length carries over.
        for (int i = 0; i < MainActivity.ITEM_NUM; i++) {
            boolean used = i < MainActivity.WEIGHT.length;
            assertEquals(used ? View.VISIBLE : View.GONE, unit(i).getVisibility());
            assertEquals(used, activity.editTexts[i].isEnabled());
            assertEquals("", activity.editTexts[i].getText().toString());
            assertEquals("", activity.textViews[i].getText().toString());
        }
        assertEquals(MainActivity.WEIGHT[6], unit(6).getText().toString());
        assertEquals(R.drawable.selector_button2, background(weight));
        assertEquals(R.drawable.selector_button, background(activity.findViewById(R.id.lengthBtn)));
        // A category switch resets the source to unit 0, even though unit 4 was chosen before.
        assertEquals(R.drawable.xz, background(unit(0)));
        assertEquals(R.drawable.xz2, background(unit(4)));

        type(activity.editTexts[0], "1");
        // In the weight category, 1 in unit 0 gives 0.001 in unit 3.
        assertEquals(0.001, result(3), 1e-12);
    }

    @Test
    public void longerCategoryShowsAndEnablesItsUnitsAgain() {
        // Power is chosen first so that slot 9 is hidden; switching to length must make it visible
        // and enabled again.
        activity.findViewById(R.id.powerBtn).performClick();
        activity.findViewById(R.id.lengthBtn).performClick();
        assertEquals(View.VISIBLE, unit(9).getVisibility());
        assertTrue(activity.editTexts[9].isEnabled());
    }
}
