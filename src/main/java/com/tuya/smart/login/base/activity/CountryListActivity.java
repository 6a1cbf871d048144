package com.tuya.smart.login.base.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tuya.smart.login.R;

/**
 * Lists the countries (R.array.country_names and their calling codes, R.array.country_codes) and
 * answers the one chosen. The first is the default.
 */
public class CountryListActivity extends ListActivity {
    public static final int REQUEST_CODE = 1;
    public static final String EXTRA_NAME = "country_name";
    public static final String EXTRA_CODE = "country_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.country_names)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent data = new Intent();
        data.putExtra(EXTRA_NAME, getResources().getStringArray(R.array.country_names)[position]);
        data.putExtra(EXTRA_CODE, getResources().getStringArray(R.array.country_codes)[position]);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * @return the default country's name and code
     */
    public static String[] getDefaultCountry(Context context) {
        Resources resources = context.getResources();
        return new String[]{resources.getStringArray(R.array.country_names)[0], resources.getStringArray(R.array.country_codes)[0]};
    }

    public static void open(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CountryListActivity.class), REQUEST_CODE);
    }

    /**
     * @return the chosen country's name and code, or null when the result is not a chosen country
     */
    public static String[] getChosenCountry(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != RESULT_OK || null == data) {
            return null;
        }
        return new String[]{data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_CODE)};
    }
}
