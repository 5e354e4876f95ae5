/*
 * Shows an order-confirmation screen whose only action is a button that starts the home activity
 * and finishes the current one.
 */
package com.rensaza.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rensaza.Class_Global;
import com.rensaza.R;

public class Fragment_Thank_You extends Fragment{


    private View myview;
    private Button btn_home;
    private Class_Global class_global;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview=inflater.inflate(R.layout.xml_thank_you, container, false);
        class_global = new Class_Global(getActivity());

        init();

        return myview;
    }

    public void init(){
        btn_home=(Button)myview.findViewById(R.id.btn_home);

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishing the current activity after starting home means back from home does not
                // return to this screen or the screens behind it.
                Intent intent = new Intent(getActivity(), Act_Home.class);
                startActivity(intent);
                getActivity().finish();

            }
        });
    }
}
