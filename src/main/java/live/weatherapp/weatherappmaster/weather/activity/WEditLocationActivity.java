/*
 * Lets the user manage the saved location list that arrives through the intent. The same list
 * object backs the edit adapter, so adding and deleting change what is shown, and each change is
 * saved through WeatherUtils. Name searches run on SearchTask and fill a second list and adapter;
 * picking a result appends it to the saved list. Tapping a row returns its position to the caller
 * as the activity result.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;

/**
 * Edits the saved locations: open one, select and delete rows from 1 on, and add places found by
 * name. Every change is saved at once, so the main screen reloads the saved list on return.
 */
public class WEditLocationActivity extends AppCompatActivity implements
        EditLocationAdapter.OnEditLocationListener, SearchLocationAdapter.OnSearchLocationListener {

    /**
     * Shared with editAdapter, so every change here must be followed by a notify call on that
     * adapter.
     */
    private ArrayList<ItemWeatherLocation> locations;
    /**
     * Backs searchAdapter; showResults replaces its contents in place so the adapter keeps the
     * same list object.
     */
    private ArrayList<ItemWeatherLocation> searchResults = new ArrayList<>();
    private EditLocationAdapter editAdapter;
    private SearchLocationAdapter searchAdapter;
    private EditText searchField;
    private View selectionBar;
    private Button selectAllButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_location);

        locations = getIntent().getParcelableArrayListExtra("EXTRA_LIST_ITEM_EDIT_LOCATION");
        editAdapter = new EditLocationAdapter(this, locations).setListener(this);
        RecyclerView editList = findViewById(R.id.rv_edit_location);
        editList.setLayoutManager(new LinearLayoutManager(this));
        editList.setAdapter(editAdapter);

        searchAdapter = new SearchLocationAdapter(this, searchResults).setListener(this);
        RecyclerView searchList = findViewById(R.id.rv_search_location);
        searchList.setLayoutManager(new LinearLayoutManager(this));
        searchList.setAdapter(searchAdapter);

        searchField = findViewById(R.id.et_search_location);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning true consumes it,
                // and other actions pass through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        selectionBar = findViewById(R.id.layout_selection);
        selectAllButton = findViewById(R.id.btn_select_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectAll does not call the listener, so the bar is updated here.
                editAdapter.selectAll(!editAdapter.allSelected());
                updateSelectionBar();
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    /**
     * Blank queries are ignored; others are URL-encoded into the search API string and fetched on
     * the thread pool, so they do not queue behind other AsyncTasks on the serial executor.
     */
    private void search(String query) {
        if (query.isEmpty()) {
            return;
        }
        new SearchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                getString(R.string.api_search_location, Uri.encode(query)));
    }

    private void showResults(ArrayList<ItemWeatherLocation> results) {
        searchResults.clear();
        searchResults.addAll(results);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the delete bar while any row is selected, and labels the button by what the next click
     * will do: clear the selection when every row is selected, otherwise select all.
     */
    private void updateSelectionBar() {
        selectionBar.setVisibility(editAdapter.hasSelected() ? View.VISIBLE : View.GONE);
        selectAllButton.setText(editAdapter.allSelected() ? R.string.edit_select_none : R.string.edit_select_all);
    }

    /**
     * Deletion happens only after a positive answer; the list is then saved and the bar is hidden
     * once nothing is selected.
     */
    private void confirmDelete() {
        WeatherUtils.showConfirmDialog(this, getString(R.string.edit_delete_title),
                getString(R.string.edit_delete_message), true, new WeatherUtils.DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // Backwards, so removals don't shift the rows still to check; row 0 stays.
                        for (int i = locations.size() - 1; i > 0; i--) {
                            if (locations.get(i).isSelected()) {
                                locations.remove(i);
                            }
                        }
                        editAdapter.notifyDataSetChanged();
                        WeatherUtils.saveLocationList(locations);
                        updateSelectionBar();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                    }
                });
    }

    @Override
    public void onSelectionChanged(ArrayList<ItemWeatherLocation> locations, boolean hasSelected) {
        updateSelectionBar();
    }

    @Override
    public void onLocationClicked(ItemWeatherLocation location, int position) {
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_LOCATION_POS", position));
        finish();
    }

    @Override
    public void onCurrentLocationClicked() {
        Toast.makeText(this, R.string.edit_current_not_selectable, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationSelected(ItemWeatherLocation location) {
        locations.add(location);
        editAdapter.notifyItemInserted(locations.size() - 1);
        WeatherUtils.saveLocationList(locations);
        searchField.setText("");
        showResults(new ArrayList<ItemWeatherLocation>());
        WeatherUtils.hideKeyboard(this, searchField);
    }

    @Override
    public void onBackPressed() {
        // Saves again before leaving, so the main screen reads the latest list even if a change
        // was not written.
        WeatherUtils.saveLocationList(locations);
        super.onBackPressed();
    }

    /**
     * Fetches and parses the search answer off the UI thread; the list is shown on it.
     */
    private static class SearchTask extends AsyncTask<String, Void, ArrayList<ItemWeatherLocation>> {
        /**
         * Kept so onPostExecute, which runs on the UI thread, can hand the parsed results to the
         * activity.
         */
        private final WEditLocationActivity activity;

        SearchTask(WEditLocationActivity activity) {
            this.activity = activity;
        }

        @Override
        protected ArrayList<ItemWeatherLocation> doInBackground(String... urls) {
            return WeatherDataUtils.parseLocationList(UrlFetcher.fetchUrl(urls[0]));
        }

        @Override
        protected void onPostExecute(ArrayList<ItemWeatherLocation> results) {
            activity.showResults(results);
        }
    }
}
