/*
 * Shows a list of colour names and, when one is tapped, saves the matching colour as THEME_COLOR
 * in the face's shared config through DigitalWatchFaceUtil, then closes itself. The Wearable
 * client is built in onCreate, connected while the screen is started and disconnected when it
 * stops.
 */
package com.belrelia.beautifulstuddedwatchface;

import android.app.ListActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

/**
 * Lists the theme colours. Picking one writes it to the config as THEME_COLOR and closes the list.
 */
public class ColorList extends ListActivity {
    /**
     * NAMES and COLORS are parallel arrays: the row at position p shows NAMES[p] and saves
     * COLORS[p], so both must keep the same length and order. For example, row 2 shows Navy and
     * saves rgb(0, 0, 128).
     */
    private static final String[] NAMES = {"Violet", "Black", "Navy", "Teal", "Crimson", "Gold"};
    private static final int[] COLORS = {Color.rgb(127, 0, 255), Color.BLACK, Color.rgb(0, 0, 128),
            Color.rgb(0, 128, 128), Color.rgb(220, 20, 60), Color.rgb(212, 175, 55)};
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NAMES));
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        DataMap configKeysToOverwrite = new DataMap();
        configKeysToOverwrite.putInt("THEME_COLOR", COLORS[position]);
        // This only starts the read-modify-write; the list closes right after, without waiting for
        // the stored config to change.
        DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
        finish();
    }
}
