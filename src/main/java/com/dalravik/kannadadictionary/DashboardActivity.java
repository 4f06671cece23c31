/*
 * Home screen shown after start-up: onCreate inflates the dashboard layout and wires its two
 * buttons, one opening the Words of day list and one opening Settings.
 */
package com.dalravik.kannadadictionary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen after start-up. Opens Words of day, telling it that it came from here, and
 * Settings.
 */
public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        this.findViewById(R.id.btnWordsOfDay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashboardActivity.this, WordsofdayActivity.class);
                // The "Dashboard" value lets WordsofdayActivity tell this launch from one without
                // the extra; DashboardTest shows that leaving after this launch only finishes,
                // while leaving after a launch without it starts a new dashboard.
                intent.putExtra("FROM_ACTIVITY", "Dashboard");
                startActivity(intent);
            }
        });

        this.findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DashboardActivity.this, SettingsActivity.class));
            }
        });
    }
}
