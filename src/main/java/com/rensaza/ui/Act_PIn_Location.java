/*
 * Lets the user type or correct a latitude and longitude and keeps them in Class_Global. init
 * fills the two fields from the extras, or from the values Class_Global already holds when an
 * extra is absent. The button parses both values and stores them before closing the screen.
 */
package com.rensaza.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rensaza.Class_Global;
import com.rensaza.R;

/**
 * Where the user pins the delivery point. No map is drawn: the latitude and longitude passed in
 * the extras are shown for editing, and the button keeps them in Class_Global for the address.
 */
public class Act_PIn_Location extends AppCompatActivity {

    private EditText et_latitude, et_longitude;
    private Button btn_save_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_pin_location);
        init();
    }

    public void init() {
        et_latitude = (EditText) findViewById(R.id.et_latitude);
        et_longitude = (EditText) findViewById(R.id.et_longitude);
        btn_save_location = (Button) findViewById(R.id.btn_save_location);

        // getDoubleExtra falls back to Class_Global's value only when the extra is missing, so
        // opening without extras shows the last saved point.
        et_latitude.setText(String.valueOf(getIntent().getDoubleExtra("latitude", Class_Global.getmLatitude())));
        et_longitude.setText(String.valueOf(getIntent().getDoubleExtra("longitude", Class_Global.getmLongitude())));

        btn_save_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Both values are parsed before either is stored. A latitude of "12.97" with
                    // an empty longitude leaves Class_Global unchanged and keeps the screen open
                    // with the toast.
                    double latitude = Double.parseDouble(et_latitude.getText().toString().trim());
                    double longitude = Double.parseDouble(et_longitude.getText().toString().trim());
                    Class_Global.setmLatitude(latitude);
                    Class_Global.setmLongitude(longitude);
                    Toast.makeText(getApplicationContext(), "Your location pinned successfully..!", Toast.LENGTH_LONG).show();
                    finish();
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Please Enter Valid Latitude and Longitude..!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
