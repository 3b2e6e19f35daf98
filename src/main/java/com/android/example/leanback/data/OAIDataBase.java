package com.android.example.leanback.data;

import com.android.example.leanback.fastlane.BroseFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Downloads the on-demand catalogue from the player's server: records
 * "id|description|title|category|rating|thumb|year|tags|url" joined by '@'.
 */
public class OAIDataBase {
    private static final String CATALOGUE_URL = "http://iptv.tvservice.example/tvapp/php/ondemand.php";

    // The records of the last download, read by VideoDatabase when it fills video_item
    static List<String[]> RECORDS = new ArrayList<String[]>();

    // Keeps the records and sets BroseFragment.HEADERS to their categories, in the order they
    // first appear.
    public static void GetCategorias() {
        List<String[]> records = new ArrayList<String[]>();
        LinkedHashSet<String> categories = new LinkedHashSet<String>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(CATALOGUE_URL).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String catalogue = "";
            String line;
            while ((line = reader.readLine()) != null) {
                catalogue += line;
            }
            connection.disconnect();

            for (String record : catalogue.split("@")) {
                String[] fields = record.split("\\|", -1);
                if (fields.length == 9) {
                    records.add(fields);
                    categories.add(fields[3]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        RECORDS = records;
        BroseFragment.HEADERS = categories.toArray(new String[categories.size()]);
    }
}
