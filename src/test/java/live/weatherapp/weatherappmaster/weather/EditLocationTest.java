package live.weatherapp.weatherappmaster.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import live.weatherapp.weatherappmaster.weather.activity.LocationPagerAdapter;
import live.weatherapp.weatherappmaster.weather.activity.WEditLocationActivity;
import live.weatherapp.weatherappmaster.weather.activity.WeatherUtils;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 5 and 6: the drawer's Locations entry opens the editor on the main screen's list; what it
 * saves or returns is what the main screen's pages show afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class EditLocationTest {

    @After
    public void settle() {
        AppHost.settle();
    }

    private AppHost host;
    private Intent editorIntent;

    @Test
    public void searchingAndChoosingAPlaceAddsItsPage() {
        WEditLocationActivity editor = openEditor();
        // Counted after launch, so the check below sees only the searches this test triggers.
        int searches = host.api.requestCount("/search");
        EditText field = editor.findViewById(R.id.et_search_location);
        // Whitespace only: the editor must not send a search for it.
        field.setText("  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        field.setText("Tokyo");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = editor.findViewById(R.id.rv_search_location);
        host.runUntil("the search results", () -> results.getChildCount() == 1);
        // The empty query sent nothing; only "Tokyo" was asked.
        assertEquals(searches + 1, host.api.requestCount("/search"));
        assertEquals("Tokyo, Tokyo, Japan", ((TextView) results.getChildAt(0)).getText().toString());

        // Choosing a result clears the results and the field, and adds the place after location 0
        // in the saved list.
        results.getChildAt(0).performClick();
        host.pump();
        assertEquals(0, results.getChildCount());
        assertEquals("", field.getText().toString());
        assertEquals(Arrays.asList(placeName(0), "Tokyo, Tokyo, Japan"), names(WeatherUtils.loadLocationList()));
        // Two rows: location 0 and Tokyo.
        assertEquals(2, rows(editor).getChildCount());

        editor.onBackPressed();
        returnFrom(editor);
        ViewPager pager = pager();
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        host.runUntil("Tokyo's weather on page 1", () -> pageTemp(1).length() > 0);
        assertEquals("Tokyo, Tokyo, Japan", headerName());
    }

    @Test
    public void selectedRowsAreDeletedAndTheirPagesGo() {
        // Rows become 0 the located place, 1 London, 2 Tokyo, 3 Sydney.
        seed("London", 51.5074, -0.1278, "Tokyo", 35.6762, 139.6503, "Sydney", -33.8688, 151.2093);
        WEditLocationActivity editor = openEditor();
        View bar = editor.findViewById(R.id.layout_selection);
        TextView selectAll = editor.findViewById(R.id.btn_select_all);

        // Row 0, the current location, can't be selected: the user is told so.
        row(editor, 0).performLongClick();
        host.pump();
        assertEquals(editor.getString(R.string.edit_current_not_selectable), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());

        // Rows 1 and 2 are now selected. Sydney is not, so the button still offers select all.
        row(editor, 1).performLongClick();
        row(editor, 2).findViewById(R.id.iv_edit_icon).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(editor.getString(R.string.edit_select_all), selectAll.getText().toString());
        // Select all fills the selection and the button switches to select none. Pressing it again
        // empties the selection and hides the bar.
        selectAll.performClick();
        host.pump();
        assertEquals(editor.getString(R.string.edit_select_none), selectAll.getText().toString());
        selectAll.performClick();
        host.pump();
        assertEquals(View.GONE, bar.getVisibility());

        // London and Tokyo are selected, then deleted once the dialog is confirmed. Location 0 and
        // Sydney remain.
        row(editor, 1).performLongClick();
        row(editor, 2).performClick();
        editor.findViewById(R.id.btn_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        List<String> left = Arrays.asList(placeName(0), "Sydney");
        assertEquals(left, names(WeatherUtils.loadLocationList()));
        assertEquals(2, rows(editor).getChildCount());
        assertEquals(View.GONE, bar.getVisibility());

        editor.onBackPressed();
        returnFrom(editor);
        assertEquals(2, pager().getAdapter().getCount());
        pager().setCurrentItem(1);
        host.pump();
        assertEquals("Sydney", headerName());
    }

    @Test
    public void tappingARowShowsThatPage() {
        // Row 2 is Tokyo, since row 0 is the located place and row 1 is London.
        seed("London", 51.5074, -0.1278, "Tokyo", 35.6762, 139.6503);
        WEditLocationActivity editor = openEditor();
        // Tapping a row outside selection mode closes the editor and sends that row's position
        // back.
        row(editor, 2).performClick();
        assertTrue(editor.isFinishing());
        returnFrom(editor);
        assertEquals(2, pager().getCurrentItem());
        assertEquals("Tokyo", headerName());
        host.runUntil("Tokyo's weather on page 2", () -> pageTemp(2).length() > 0);
    }

    /**
     * Saves places 1.. as an earlier run would have; the app then locates place 0 itself.
     */
    private static void seed(Object... places) {
        // Entry 0 is a placeholder for the place the app locates. Coordinates are written as
        // strings.
        StringBuilder json = new StringBuilder("[{\"name\":\"Here\",\"lat\":\"0\",\"long\":\"0\"}");
        // places holds triples of name, latitude, longitude. A length that is not a multiple of 3
        // throws ArrayIndexOutOfBoundsException. Names are not escaped, so they must not contain
        // quotes or backslashes.
        for (int i = 0; i < places.length; i += 3) {
            json.append(",{\"name\":\"").append(places[i]).append("\",\"lat\":\"").append(places[i + 1])
                    .append("\",\"long\":\"").append(places[i + 2]).append("\"}");
        }
        Context app = RuntimeEnvironment.getApplication();
        // commit, not apply, so the list is written before launch reads it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("EXTRA_LIST_LOC", json.append("]").toString()).commit();
    }

    /**
     * Starts the app, waits for page 0's weather and opens the editor from the drawer, as Android
     * would: the main screen pauses while the editor is in front.
     */
    private WEditLocationActivity openEditor() {
        host = AppHost.launch();
        host.runUntil("the located place's weather on page 0",
                () -> headerName().contains("Paris") && pageTemp(0).length() > 0);
        host.activity.findViewById(R.id.nav_location).performClick();
        // The started-for-result intent is only recorded by the shadow. It is taken here and kept,
        // since returnFrom must hand the result back against it.
        editorIntent = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        // The main screen pauses as it would when another activity comes to the front.
        host.controller.pause();
        // The editor gets a copy of the list, as the intent crosses processes on a phone.
        Parcel parcel = Parcel.obtain();
        editorIntent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        WEditLocationActivity editor = Robolectric.buildActivity(WEditLocationActivity.class, copy).setup().get();
        host.pump();
        return editor;
    }

    /**
     * Hands the finished editor's result to the main screen, which then resumes.
     */
    private void returnFrom(Activity editor) {
        assertTrue(editor.isFinishing());
        // The editor's result code and intent reach onActivityResult before the main screen
        // resumes, in the order Android uses.
        shadowOf(host.activity).receiveResult(editorIntent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        host.controller.resume();
        host.pump();
    }

    private static RecyclerView rows(Activity editor) {
        return editor.findViewById(R.id.rv_edit_location);
    }

    private View row(Activity editor, int position) {
        // Pumps first so the list has laid out. A position with no bound holder throws
        // NullPointerException.
        host.pump();
        return rows(editor).findViewHolderForAdapterPosition(position).itemView;
    }

    private ViewPager pager() {
        return host.activity.findViewById(R.id.view_pager_locations);
    }

    private CharSequence pageTemp(int position) {
        LocationPagerAdapter pages = (LocationPagerAdapter) pager().getAdapter();
        // Returns empty while a page's fragment or view is not yet created, so runUntil keeps
        // waiting instead of throwing.
        if (pages == null || pages.getFragmentAt(position) == null || pages.getFragmentAt(position).getView() == null) {
            return "";
        }
        return ((TextView) pages.getFragmentAt(position).getView().findViewById(R.id.tv_temp)).getText();
    }

    private String headerName() {
        return ((TextView) host.activity.findViewById(R.id.tv_location_name)).getText().toString();
    }

    /**
     * Read from the saved list, since location 0's name comes from the server and not from the
     * test.
     */
    private static String placeName(int index) {
        return WeatherUtils.loadLocationList().get(index).getName();
    }

    private static List<String> names(List<ItemWeatherLocation> locations) {
        List<String> names = new ArrayList<>();
        for (ItemWeatherLocation location : locations) {
            names.add(location.getName());
        }
        return names;
    }
}
